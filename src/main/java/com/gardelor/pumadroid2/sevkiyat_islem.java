/*
 * Android screen for entering, editing and deleting shipment lines (Islem records) for one dealer
 * account on a given shipment date and shipment number, stored in the local SQLite database. The
 * operation, group, product and unit spinners form a chain: each selection listener clears the
 * lists below it, refills them from the database and selects an entry, which fires the next
 * listener until birim1_sec fills price, quantities and amount. The chosen operation's position
 * (Sevk, İade, Bayat Sevk, Bedelsiz Sevk) drives stock filtering, price source, unit choice and
 * the saved record's direction. Quantity dialogs save the line through islem_kaydet, and after
 * each save or delete the activity returns RESULT_OK to its caller. Selection state, lists and
 * numeric values live in shared fields that the chain methods reset and refill in order.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.FiyatList;
import com.gardelor.pumadroid2.lib.Guzergah;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.Stok;
import com.gardelor.pumadroid2.lib.StokBirim;
import com.gardelor.pumadroid2.lib.StokBirimList;
import com.gardelor.pumadroid2.lib.StokList;
import com.gardelor.pumadroid2.lib.dlg_numeric;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

/**
 * Sevkiyat İşlem aktivitesini tanımlar. Seçilen cariye dahilinde stok işlemlerinin
 * yapıldığı aktivitedir.
 */
public class sevkiyat_islem extends Activity
{
    // Private değişkenler
    private Bundle bndPrm = null;               // Aktiviteye gelen mesaj parametreleri.

    /**
     * Stocks that match the current operation and group, in the same order as lstUrunIsim, so a
     * product spinner position indexes both lists.
     */
    private StokList Stoklar = new StokList();                  // Seçilen cari için uygun stoklar.
    private StokBirimList Birimler = new StokBirimList();       // Seçilen stok için uygun birimler.
    /**
     * Price list rows for the dealer, loaded once per init_activity; stok_liste and birim1_sec
     * look prices up in memory from this list instead of querying again.
     */
    private FiyatList Fiyatlar = new FiyatList();               // Seçilen cari için Stok fiyatları.

    /**
     * Route the shipment belongs to; its ID comes from the optional "sevkiyat.guzergahid" extra
     * and is 0 when the extra is absent.
     */
    private Guzergah SeciliGuzergah = new Guzergah();           // Seçili(Hareket yapılan) General Güzergahı.
    private Cari SeciliCari = new Cari();                       // Seçili(Hareket yapılan) Bayi Carisi.
    private Stok SeciliStok = new Stok();                       // Seçili(Hareket için) Stok.
    /**
     * The record that already exists for the chosen operation, dealer, stock, shipment number and
     * date; an empty reference means nothing has been saved yet for that combination.
     */
    private Islem SeciliIslem = new Islem();                    // Seçili(Gösterilmesi için) İşlem.
    /**
     * Points to the same object SeciliIslem held after init_activity, so it keeps the record
     * opened from the caller after SeciliIslem is replaced; islem_sec and gurup_sec use it to
     * preselect that record's group and product.
     */
    private Islem AcilanIslem = new Islem();                    // Listeden açılan işlem.

    private ArrayList<String> lstGurupIsim = new ArrayList<String>();  // Stok grup listesi.
    private ArrayList<String> lstUrunIsim = new ArrayList<String>();   // Stok listesi.
    /**
     * Parallel to lstIslem: the same index gives the display name and the Islem.Kod stored in the
     * database, e.g. index 1 gives "İade" and "StkHrk420".
     */
    private ArrayList<String> lstIslemKod = new ArrayList<String>();   // İşlem kodları listesi.
    private ArrayList<String> lstIslem = new ArrayList<String>();      // İşlem tipleri listesi.
    /**
     * Unit names in the same order as Birimler, so a unit spinner position also indexes Birimler's
     * entries.
     */
    private ArrayList<String> lstBirim1 = new ArrayList<String>();     // Uygun Birim1 listesi.

    private Spinner spnGurup = null;              // Stok grup spinner arayüzü.
    private Spinner spnUrun = null;               // Stok spinner arayüzü.
    private Spinner spnIslem = null;              // İşlem tipleri spinner araızüzü.
    private Spinner spnBirim1 = null;             // Birim1 spinner arayüzü.

    private TextView lblBayiBilgi = null;         // Bayi bilgi label arayüzü.
    private TextView lblMevcut = null;            // Mevcut miktar. Birim1 e göre.
    private TextView lblTutar = null;             // Seçili miktar için tutar.
    private EditText txtFiyat = null;             // Seçili miktar için uygulanan birim fiyat.
    private EditText txtMiktar1 = null;           // Seçili stok ve birim için belirlenen miktar. Birim1 e göre.
    private EditText txtMiktar2 = null;           // Seçili stok ve birim için belirlenen miktar. Stokun anabirim miktarı.
    private EditText txtAciklama = null;           // İşleme yazılacak açıklama.

    private Button btnKapat = null;               // Bu formu kapat arayüzü.
    private Button btnIslemKaydet = null;         // Yapılan işlemi kaydet arayüzü.
    private Button btnIslemSil = null;            // Verilen işlemi sil arayüzü.
    private Button btnIslemListe = null;          // Yapılan işlem listesini göster arayüzü.

    /**
     * Written into every saved record as its user ID; parsed from the "pda.kullanici_id" string
     * extra.
     */
    private Long lngKullaniciID = 0L;             // Kullanıcı id.
    private Date dateSevkiyat = new Date(); // Sevkiyat tarihi.
    /**
     * Part of the KayitTip written and queried as "Sevkiyat" + intSevkNo, and of the order type
     * "Siparis" + intSevkNo, which keeps separate shipment rounds of the same day apart.
     */
    private Integer intSevkNo;                    // Sevk numarası.
    /**
     * Decimal places for Miktar1, taken from the selected unit in birim1_sec; used by the Miktar 1
     * dialog and by rounding before a save.
     */
    private Integer intOndalik1 = 2;              // Birim1 deki miktar için toplanan işlemlerde uygulanıacak ondalık.
    /**
     * Decimal places for Miktar2, taken from the stock's own unit in stok_sec.
     */
    private Integer intOndalik2 = 2;              // Stok birimindeki miktarın ondalık gösterilmesi.
    /**
     * Unit price shown in txtFiyat; set in birim1_sec from the last matching record or the price
     * list, and written to both Fiyat and DFiyat when saving.
     */
    private Double dblFiyat = 0d;                 // Yapılan işlemdeki birim fiyat.
    private Double dblMiktar1 = 0d;               // Seçili miktar için bazı işlemler.
    private Double dblMiktar2 = 0d;               // Seçili miktar için bazı işlemler.
    /**
     * Computed by tutar_goster from dblMiktar1 and dblFiyat and stored as both Tutar and DTutar on
     * save.
     */
    private Double dblTutar = 0d;                 // Seçili miktar için tutar.

    /**
     * İlk çalışmada çağrılan metotdur.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // All view lookups must finish before init_activity, because it writes to the spinners and
        // text boxes directly.
        super.onCreate(savedInstanceState);

        // Arayüzü bağla.
        setContentView(R.layout.sevkiyat_islem);

        // Activity parametreleri.
        bndPrm = getIntent().getExtras();

        // Gelen nesneleri bağla.
        spnGurup = (Spinner) findViewById(R.id.spnGurup);
        spnUrun = (Spinner) findViewById(R.id.spnUrun);
        spnIslem = (Spinner) findViewById(R.id.spnIslem);
        spnBirim1 = (Spinner) findViewById(R.id.spnBirim1);
        lblBayiBilgi = (TextView) findViewById(R.id.lblBayiBilgi);
        lblMevcut = (TextView) findViewById(R.id.lblMevcut);
        lblTutar = (TextView) findViewById(R.id.lblTutar);
        txtFiyat = (EditText) findViewById(R.id.lblFiyat);
        txtMiktar1 = (EditText) findViewById(R.id.txtMiktar1);
        txtMiktar2 = (EditText) findViewById(R.id.txtMiktar2);
        txtAciklama = (EditText) findViewById(R.id.txtAciklama);
        btnIslemKaydet = (Button) findViewById(R.id.btnIslemKaydet);
        btnIslemSil = (Button) findViewById(R.id.btnIslemSil);
        btnIslemListe = (Button) findViewById(R.id.btnIslemListe);
        btnKapat = (Button) findViewById(R.id.btnKapat);

        // Arayüzü parametrelere göre hazırla.
        init_activity();


        // İşlem seçenekleri arayüzünü gündemle.
        spnIslem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Each spinner listener calls the chain method for its level, so a selection made in
            // code (setSelection, setAdapter) runs the same refill path as a selection by the
            // user.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                islem_sec();
            }

            // Called on "nothing selected" as well, e.g. when the adapter is replaced with an
            // empty list; the method then only clears downstream state, because its position
            // checks fail with -1.
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                islem_sec();
            }
        });

        // Grup seçenekleri arayüzünü gündemle.
        spnGurup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Rebuilds the product list for the chosen group; see gurup_sec.
                gurup_sec();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                gurup_sec();
            }
        });

        // Ürün seçenekleri arayüzünü gündemle.
        spnUrun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Rebuilds the units, current stock level and existing record for the chosen
                // product; see stok_sec.
                stok_sec();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                stok_sec();
            }
        });

        // Birim1 seçenekleri arayüzünü gündemle.
        spnBirim1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Recomputes price, quantities and amount for the chosen unit; see birim1_sec.
                birim1_sec();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                birim1_sec();
            }
        });

        // Fiyat ekranını açar.
        txtFiyat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the price screen with request code 0, which onActivityResult recognises;
                // it is reachable only when islem_sec has enabled txtFiyat.
                Intent newIntent = new Intent("com.gardelor.pumadroid.SEVKIYAT_FIYAT");
                newIntent.setPackage(getPackageName()); // Bundle şifreyi taşır
                // Forwards this activity's own extras, so the price screen receives the same
                // dealer, date and shipment keys.
                newIntent.putExtras(bndPrm);
                startActivityForResult(newIntent, 0);
            }
        });

        // Açılacak Miktar 1 numpad arayüzünü gündemle.
        txtMiktar1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Miktar 1 numpad arayüzü.
                final dlg_numeric dlg = new dlg_numeric(sevkiyat_islem.this, intOndalik1, true);

                // The dialog works asynchronously; values are applied only when it is dismissed
                // and only if the user confirmed, so cancelling leaves quantities and the saved
                // record untouched.
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (dlg.m_blnOK)
                        {
                            // getNumberText and getNumber both get the old dblMiktar1 as their
                            // argument; the text is set before the field is overwritten.
                            txtMiktar1.setText(dlg.getNumberText(dblMiktar1));
                            // Order matters: miktar2_hesapla converts the new Miktar1 into
                            // Miktar2, tutar_goster prices it, and only then islem_kaydet saves,
                            // so the record never holds a stale amount.
                            dblMiktar1 = dlg.getNumber(dblMiktar1);

                            // Yeni miktar için diğer istenmesi durumunda hazırlanan diğer alanları gündemle.
                            miktar2_hesapla();

                            // Yeni miktar için tutar göster.
                            tutar_goster();

                            // İşlemi kaydet.
                            islem_kaydet();
                        }
                    }
                });

                dlg.setTitle("Miktar 1 Girişi");
                dlg.show();
            }
        });

        // Açılacak Miktar 2 numpad arayüzünü gündemle.
        txtMiktar2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Miktar 2 numpad arayüzü.
                final dlg_numeric dlg = new dlg_numeric(sevkiyat_islem.this, intOndalik2, true);

                dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Miktar2 can only be typed in when miktar2_hesapla enabled txtMiktar2
                        // (unit without multiplier or divisor, or flagged variable); the amount is
                        // not recomputed because tutar_goster depends on Miktar1 only.
                        if (dlg.m_blnOK)
                        {
                            txtMiktar2.setText(dlg.getNumberText(dblMiktar2));
                            dblMiktar2 = dlg.getNumber(dblMiktar2);

                            // İşlemi kaydet.
                            islem_kaydet();
                        }
                    }
                });

                dlg.setTitle("Miktar 2 Girişi");
                dlg.show();
            }
        });

        // Sil düğmesini gündemle.
        btnIslemSil.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deletes the currently loaded record, if there is one and it did not come from
                // integration.
                islem_sil();
            }
        });

        // Kaydet düğmesini gündemle.
        btnIslemKaydet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saves with the current values; islem_kaydet returns silently when a quantity,
                // the stock or the dealer is not set.
                islem_kaydet();
            }
        });

        // İşlem liste düğmesini gündemle.
        btnIslemListe.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the day's lines for this dealer in a read-only list screen; each row is
                // the semicolon-joined text built by islem_liste.
                Intent newIntent = new Intent("com.gardelor.pumadroid.LISTE");
                newIntent.putStringArrayListExtra("liste_data", islem_liste());
                newIntent.putExtra("liste_format", "80;R100;50;");
                // With the header and position-return flags false, the list screen is started
                // without a result and nothing comes back to this activity.
                newIntent.putExtra("liste_header", false);
                newIntent.putExtra("liste_getpos", false);
                startActivity(newIntent);
            }
        });

        // Kapat düğmesini gündemle.
        btnKapat.setOnClickListener(new View.OnClickListener()
        {
            // Closing does not set a result itself; RESULT_OK reaches the caller only if an
            // earlier save, delete or price change set it.
            @Override
            public void onClick(View v)
            {
                // Bu aktiviteyi kapat.
                finish();
            }
        });

    }

    /**
     * Farklı aktivitelerden reverenslerin alındığı yer burasıdır.
     *
     * @param requestCode Reversin aktiviteyi çağıran uygulama tarafında benzersiz numarası.
     * @param resultCode  Reversin statüsü.
     * @param data        Döndürülen parametreler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the OK result of request 0 (the price screen) is handled; any other result or
        // request code leaves the screen as it is.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            // Sevkiyat_fiyat ekranından döndü.
            if (requestCode == 0)
            {
                // Passes success on to this activity's caller, then rebuilds everything through
                // init_activity so Fiyatlar is reloaded with the changed prices.
                Intent newIntent = getIntent();
                setResult(RESULT_OK, newIntent);
                init_activity();
            }
        }
    }

    /**
     * Aktiviteyi gelen parametrelere göre hazırlayan metottur.
     */
    private void init_activity()
    {
        // Text kutuları sadece aşağıdan açılacak.
        txtFiyat.setInputType(InputType.TYPE_NULL);
        // TYPE_NULL stops the soft keyboard, so price and quantities change only through the click
        // handlers that open the numeric dialog and the price screen.
        txtMiktar1.setInputType(InputType.TYPE_NULL);
        txtMiktar2.setInputType(InputType.TYPE_NULL);
        txtMiktar1.requestFocus();

        lblBayiBilgi.setText("");

        // Parametreleri oku.
        lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));
        // "sevkiyat.tarih" and "sevkiyat.sevkno" are read unconditionally; a missing key gives the
        // Bundle default (0) for these primitives.
        dateSevkiyat = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));
        intSevkNo = bndPrm.getInt("sevkiyat.sevkno");

        // An empty reference means a new entry; a non-empty one makes SeciliIslem load that record
        // below.
        String strReferans = "";
        if (bndPrm.containsKey("sevkiyat.islemref"))
        {
            strReferans = bndPrm.getString("sevkiyat.islemref");
        }

        Long lngGuzergahID = 0L;
        if (bndPrm.containsKey("sevkiyat.guzergahid"))
        {
            lngGuzergahID = bndPrm.getLong("sevkiyat.guzergahid");
        }

        // listeleri temizle.
        Stoklar.clear();
        // Everything is cleared before reloading because init_activity also runs again after the
        // price screen returns.
        Birimler.clear();
        Fiyatlar.clear();

        // Değişkenleri resetle
        SeciliGuzergah = new Guzergah();
        SeciliCari = new Cari();
        SeciliStok = new Stok();
        lstGurupIsim.clear();
        lstUrunIsim.clear();
        lstBirim1.clear();
        lstIslem.clear();
        lstIslemKod.clear();

        // The add order fixes the spinner positions that the rest of the class tests: 0 Sevk, 1
        // İade, 2 Bayat Sevk, 3 Bedelsiz Sevk; reordering these lines changes filtering, pricing
        // and the stored direction.
        lstIslem.add("Sevk");
        lstIslemKod.add("StkHrk410");
        lstIslem.add("İade");
        lstIslemKod.add("StkHrk420");
        lstIslem.add("Bayat Sevk");
        lstIslemKod.add("StkHrk430");
        lstIslem.add("Bedelsiz Sevk");
        lstIslemKod.add("StkHrk670");

        // İşlem tip arayüzünü hazırla.
        ArrayAdapter<String> adpIslem = new ArrayAdapter(
                this, android.R.layout.simple_dropdown_item_1line, lstIslem);

        // Setting the adapter and position 0 lets the listener run islem_sec, which starts the
        // group, product and unit chain.
        spnIslem.setAdapter(adpIslem);
        spnIslem.setSelection(0);

        // One readable connection is used for route, dealer, record and price loading and closed
        // right after, before any view text depends on the loaded objects.
        SQLiteDatabase db = new db_local(this).getReadableDatabase();

        SeciliGuzergah.Load(db, "ID=" + lngGuzergahID);
        // "sevkiyat.bayiid" is required; without it the dealer ID is 0 and islem_kaydet refuses to
        // save.
        SeciliCari.Load(db, "ID=" + bndPrm.getLong("sevkiyat.bayiid"));
        SeciliIslem = new Islem(db, strReferans);
        // Same object reference; later code replaces SeciliIslem with new objects but leaves
        // AcilanIslem pointing at the opened record.
        AcilanIslem = SeciliIslem;

        // Price rows for this dealer ordered by start and end; every later price lookup in this
        // class reads this list.
        Fiyatlar = new FiyatList(db, "CariID=" + SeciliCari.getID(), "Baslangic,Bitis");

        db.close();

        lblBayiBilgi.setText(SeciliCari.getKisaUnvan().toString());

        // For an opened record, tries to put the spinners on its operation, group, product and
        // unit.
        if (!SeciliIslem.getReferans().equals(""))
        {
            spnIslem.setSelection(lstIslemKod.indexOf(SeciliIslem.getKod()));
            spnGurup.setSelection(0);
            spnUrun.setSelection(Stoklar.indexOf(SeciliIslem.getStokKod().toString()));
            spnBirim1.setSelection(lstBirim1.indexOf(SeciliIslem.getBirim1().toString()));
        }

    }

    /**
     * DB de uygun stokları getiren ortak metottur.
     *
     * @param db       SQLite DB arayüzü.
     * @param Kosul    Birim arayüz sql where ifadesi.
     * @param Siralama Birim arayüz sql order ifadesi.
     * @return Seçimlere uygun liste.
     */
    private StokList stok_liste(SQLiteDatabase db, String Kosul, String Siralama)
    {
        // Returned empty when no operation is selected (position -1), so callers then build empty
        // group and product lists.
        StokList stkList = new StokList();

        int pos = spnIslem.getSelectedItemPosition();

        String strKosul = "";
        switch (pos)
        {
            // Positions 0, 2 and 3 need the StokSevk flag and position 1 (İade) needs
            // StokSevkIade, e.g. İade with a group condition becomes "StokSevkIade=1 and (ID not
            // in (...) and GurupIsim='X')".
            case 0:
                strKosul = "StokSevk=1";
                break;
            case 1:
                strKosul = "StokSevkIade=1";
                break;
            case 2:
                strKosul = "StokSevk=1";
                break;
            case 3:
                strKosul = "StokSevk=1";
                break;
            // Seçim yoksa boş liste döndür.
            default:
                return stkList;
        }

        // The caller's condition is wrapped in parentheses so its own "and"/"or" parts cannot
        // change how the flag filter combines.
        if (!Kosul.equals(""))
            strKosul += " and (" + Kosul + ")";

        StokList stkList1 = new StokList(db, strKosul, Siralama);

        for (Stok stok : stkList1.getList())
        {
            // Per stock, the loop keeps the first positive normal price and the first positive
            // stale (bayat) price found across its units; e.g. a stock with units A and B priced
            // only for B still gets B's price and stays in a Sevk list.
            double dblFiyat = 0d;
            double dblBayatFiyat = 0d;

            // Stok fiyatları bulunmadan seçim yapmayalım.
            for (StokBirim birim : etc_tools.stok_birimler(db, stok).getList())
            {
                // Once a positive price is found the lookup is skipped for the remaining units.
                if (dblFiyat == 0d)
                    dblFiyat = etc_tools.stok_fiyat_getir(Fiyatlar, stok.getID(), SeciliCari.getID(), dateSevkiyat, false, birim.getBirim());

                if (dblBayatFiyat == 0d)
                    dblBayatFiyat = etc_tools.stok_fiyat_getir(Fiyatlar, stok.getID(), SeciliCari.getID(), dateSevkiyat, true, birim.getBirim());
            }


            // Sevk veya iade ise
            if (pos == 0 || pos == 1)
                if (dblFiyat > 0d)
                    stkList.add(stok);

            // Bayatsa
            if (pos == 2)
                if (dblBayatFiyat > 0d)
                    stkList.add(stok);

            // Bedelsizse
            if (pos == 3)
                stkList.add(stok);

        }

        return stkList;
    }

    /**
     * Seçilen işleme(Sevk,İade or Bayat Sevk) göre arayüzü hazırlayan metottur.
     */
    private void islem_sec()
    {
        // Price editing is allowed only when the caller passes "ytk.sevkiyat_fiyat" equal to "1".
        Boolean blnFiyat = false;;

        if (bndPrm.containsKey("ytk.sevkiyat_fiyat"))
            if (bndPrm.getString("ytk.sevkiyat_fiyat").equals("1"))
                blnFiyat = true;

        // listeleri ve işlem değişkenini temizle.
        Stoklar.clear();
        // Changing the operation resets everything below it: stocks, units, the loaded record and
        // the selected stock.
        Birimler.clear();
        SeciliIslem = new Islem();
        SeciliStok = new Stok();

        lstGurupIsim.clear();
        lstUrunIsim.clear();
        lstBirim1.clear();

        // grup tip arayüzünü boşalt.
        ArrayAdapter<String> adpGurup = new ArrayAdapter(
                this, android.R.layout.simple_dropdown_item_1line, lstGurupIsim);

        // Empty adapters are set first so the spinners never show entries from the previous
        // operation while the new lists are built.
        spnGurup.setAdapter(adpGurup);

        // ürün tip arayüzünü boşalt.
        ArrayAdapter<String> adpUrun = new ArrayAdapter(
                this, android.R.layout.simple_dropdown_item_1line, lstUrunIsim);

        spnUrun.setAdapter(adpUrun);

        // Seçimi setlerken selection ı asla resetle...
        if (spnIslem.getSelectedItemPosition() >= 0)
        {

            // Fiyatın giriş olanaklığı.
            if (spnIslem.getSelectedItemPosition() <= 2)
                txtFiyat.setEnabled(blnFiyat);
            else
                txtFiyat.setEnabled(false);

            txtAciklama.setText("");
            // Notes can be typed only for Sevk and İade; for Bayat and Bedelsiz the box is cleared
            // and disabled, and islem_kaydet writes notes only for positions 0 and 1.
            if (spnIslem.getSelectedItemPosition() >= 2)
                txtAciklama.setEnabled(false);
            else
                txtAciklama.setEnabled(true);

            SQLiteDatabase db = new db_local(this).getReadableDatabase();

            // The spinner position indexes lstIslemKod directly, which relies on both lists being
            // filled in the same order in init_activity.
            String strIslemKod = lstIslemKod.get(spnIslem.getSelectedItemPosition());
            SeciliIslem.Load(db, "Kod='" + strIslemKod + "' and CariID=" + SeciliCari.getID() + " and StokID=" + SeciliStok.getID() +
                    " and KayitTip='Sevkiyat" + intSevkNo + "'" +
                    " and Tarih=" + etc_tools.DateToLong(dateSevkiyat));

            // O gün belirlenen sipariş listesi stok listesi yapılır...
            String strKosul = "ID not in " +
                    "(select distinct StokID from Islem where Kod='Siparis250' and KayitTip='Siparis" + intSevkNo + "' and CariID=" + SeciliCari.getID() + " " +
                    "and cast(Tarih as text) like " + "'" + etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8) + "%'" + ")";

            // Distinct group names are collected in stock order, which is sorted by GurupIsim, so
            // the group spinner lists them alphabetically without duplicates.
            StokList stkList = stok_liste(db, strKosul, "GurupIsim");

            for (Stok stok : stkList.getList())
            {
                // Bu Grup daha önce eklenmiyorsa ekle.
                if (lstGurupIsim.indexOf(stok.getGurupIsim()) < 0)
                    lstGurupIsim.add(stok.getGurupIsim());
            }

            // The database is closed before the group spinner is selected, because that selection
            // runs gurup_sec, which opens its own connection.
            db.close();

            // grup tipi arayüzünü hazırla.
            ArrayAdapter<String> adpGurup1 = new ArrayAdapter(
                    this, android.R.layout.simple_dropdown_item_1line, lstGurupIsim);

            spnGurup.setAdapter(adpGurup1);
            // Selecting the group (the opened record's, else the first) starts the chain through the
            // listeners: group → product → unit. Each step clears its downstream lists and adapters
            // before filling them again.
            spnGurup.setSelection(Math.max(0, lstGurupIsim.indexOf(AcilanIslem.getStokGurupIsim())));

        } // If

    }

    /**
     * Grup arayüzünü hazırlayıp ürünleri listeleyen metottur.
     */
    private void gurup_sec()
    {
        // Group change resets products and units but keeps the operation and the dealer.
        Stoklar.clear();
        Birimler.clear();
        SeciliStok = new Stok();

        lstUrunIsim.clear();
        lstBirim1.clear();

        // ürün tip arayüzünü boşalt.
        ArrayAdapter<String> adpUrun = new ArrayAdapter(
                this, android.R.layout.simple_dropdown_item_1line, lstUrunIsim);

        spnUrun.setAdapter(adpUrun);

        // Seçimi setlerken selection ı asla resetle...
        if (spnIslem.getSelectedItemPosition() >= 0)
            if (spnGurup.getSelectedItemPosition() >= 0)
            {

                // O gün belirlenen sipariş listesi stok listesi yapılır...
                String strKosul = "ID not in " +
                        "(select distinct StokID from Islem where Kod='Siparis250' and KayitTip='Siparis" + intSevkNo + "' and CariID=" + SeciliCari.getID() + " " +
                        "and cast(Tarih as text) like " + "'" + etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8) + "%'" + ")";

                // Same exclusion as in islem_sec, narrowed to the selected group; the group
                // spinner position indexes lstGurupIsim.
                strKosul += " and GurupIsim='" + lstGurupIsim.get(spnGurup.getSelectedItemPosition()) + "'";

                SQLiteDatabase db = new db_local(this).getReadableDatabase();
                // Stoklar is replaced, not filled, so it holds only this group's stocks sorted by
                // name, matching lstUrunIsim entry for entry.
                Stoklar = stok_liste(db, strKosul, "Isim");

                for (Stok stok : Stoklar.getList())
                    lstUrunIsim.add(stok.getIsim());

                db.close();

                // ürün tipi arayüzünü hazırla.
                ArrayAdapter<String> adpUrun1 = new ArrayAdapter(
                        this, android.R.layout.simple_dropdown_item_1line, lstUrunIsim);

                spnUrun.setAdapter(adpUrun1);

                // The opened record's product, else the first, is selected only if one exists, which
                // fires stok_sec.
                if (!lstUrunIsim.isEmpty())
                    spnUrun.setSelection(Math.max(0, Stoklar.indexOf(AcilanIslem.getStokKod())));

            } // If

    }

    /**
     * Stok arayüzünü hazırlayıp uygun birimleri listeleyen metottur.
     */
    private void stok_sec()
    {
        Birimler.clear();
        // The record is reloaded further down for the new stock, so nothing from the previous
        // product survives.
        SeciliIslem = new Islem();
        SeciliStok = new Stok();
        lstBirim1.clear();
        // Re-enabled here because an earlier product with an existing Sevk or İade record may have
        // locked the unit spinner.
        spnBirim1.setEnabled(true);

        // Seçimi setlerken selection ı asla resetle...
        if (spnIslem.getSelectedItemPosition() >= 0)
            if (spnUrun.getSelectedItemPosition() >= 0)
            {
                // Position in the product spinner equals position in Stoklar, since gurup_sec
                // built both lists from the same loop.
                SeciliStok = Stoklar.get(spnUrun.getSelectedItemPosition());
                Double dblMevcut = 0d;

                txtAciklama.setText("");
                if (spnIslem.getSelectedItemPosition() >= 2)
                    txtAciklama.setEnabled(false);
                else
                    txtAciklama.setEnabled(true);

                SQLiteDatabase db = new db_local(this).getReadableDatabase();

                // Both decimal counts start from the stock's own unit; birim1_sec later changes
                // intOndalik1 to match the chosen unit.
                intOndalik2 = etc_tools.PrmStk_MiktarOndalikGetir(db, SeciliStok.getBirim(), 2);
                intOndalik1 = intOndalik2;

                // Bayat veya bedelsiz sevkiyat ise bu ürünün anabirimi...
                if (spnIslem.getSelectedItemPosition() >= 2)
                    Birimler.add(etc_tools.stok_birimler(db, SeciliStok).get(0));
                else
                {
                    // Seçili işlemi kontrol et. Üzerinde işlem yapılmışsa seçilen aynı kalmalı...
                    Islem islem = new Islem();
                    // Looks for any Sevk or İade record already saved for this stock in the same
                    // shipment round, date and dealer.
                    islem.Load(db, "KayitTip='Sevkiyat" + intSevkNo + "'" +
                            " and Tarih=" + etc_tools.DateToLong(dateSevkiyat) +
                            " and CariID=" + SeciliCari.getID() +
                            " and StokID=" + SeciliStok.getID() +
                            " and (Kod='StkHrk410' or Kod='StkHrk420')");

                    // With no such record every unit is offered; with one, only that record's
                    // Birim1 is offered and the spinner is locked, so Sevk and İade lines of one
                    // stock share a unit.
                    if (islem.getReferans().equals(""))
                        Birimler = etc_tools.stok_birimler(db, SeciliStok);
                    else
                    {
                        Birimler.add(etc_tools.stok_birimler(db, SeciliStok).get(SeciliStok.getKod(), islem.getBirim1()));
                        spnBirim1.setEnabled(false);
                    }

                }

                for (StokBirim birim : Birimler.getList())
                    lstBirim1.add(birim.getBirim());

                // The stock level is computed with an empty condition and shown in the stock's own
                // unit with two decimals.
                dblMevcut = etc_tools.stok_durum_hesapla(db, SeciliStok, "");

                // The saved record for the current operation, dealer, stock, round and date;
                // birim1_sec copies its values into the form when the units match.
                String strIslemKod = lstIslemKod.get(spnIslem.getSelectedItemPosition());
                SeciliIslem.Load(db, "Kod='" + strIslemKod + "' and CariID=" + SeciliCari.getID() + " and StokID=" + SeciliStok.getID() +
                        " and KayitTip='Sevkiyat" + intSevkNo + "'" +
                        " and Tarih=" + etc_tools.DateToLong(dateSevkiyat));

                // Closed before the unit adapter is set, because selecting a unit runs birim1_sec,
                // which opens its own connection.
                db.close();

                // Mevcut gösterilmesi.
                lblMevcut.setText("Mevcut : " + etc_tools.FormatDouble(dblMevcut, 2) + " " + SeciliStok.getBirim());

                // biririm1 tipi arayüzünü hazırla.
                ArrayAdapter<String> adpBirim1 = new ArrayAdapter(
                        this, android.R.layout.simple_dropdown_item_1line, lstBirim1);

                spnBirim1.setAdapter(adpBirim1);

                // Selecting the first unit only when one exists; with an empty list the listener's
                // "nothing selected" path still runs birim1_sec, which then only clears values.
                if (!lstBirim1.isEmpty())
                    spnBirim1.setSelection(0);

            } // If

    }

    /**
     * Birim1 a göre fiyat miktar vs hesaplayan metotdur.
     */
    private void birim1_sec()
    {
        // Price, both quantities and Miktar2 editing are reset first, so a failed position check
        // leaves zeros instead of values from the previous unit.
        txtFiyat.setText(etc_tools.FormatDouble(0d, 5));
        dblFiyat = 0d;

        txtMiktar1.setText(etc_tools.FormatDouble(0d, 2));
        dblMiktar1 = 0d;

        txtMiktar2.setText(etc_tools.FormatDouble(0d, 2));
        dblMiktar2 = 0d;
        txtMiktar2.setEnabled(false);

        if (spnIslem.getSelectedItemPosition() >= 0)
            if (spnBirim1.getSelectedItemPosition() >= 0)
                if (spnUrun.getSelectedItemPosition() >= 0)
                {
                    SQLiteDatabase db = new db_local(this).getReadableDatabase();

                    // Miktar1 decimals now follow the selected unit, e.g. a unit set to 0 decimals
                    // makes the Miktar 1 dialog and rounding work in whole numbers.
                    intOndalik1 = etc_tools.PrmStk_MiktarOndalikGetir(db, spnBirim1.getSelectedItem().toString(), 2);

                    // Bedelsiz sevkiyatta fiyat yok...
                    if (spnIslem.getSelectedItemPosition() < 3)
                    {
                        // Bayat Sevkiyat ise o tarihede geçerli bayat fiyatı.
                        if (spnIslem.getSelectedItemPosition() == 2)
                            dblFiyat = etc_tools.stok_fiyat_getir(Fiyatlar, SeciliStok.getID(), SeciliCari.getID(), dateSevkiyat, true, spnBirim1.getSelectedItem().toString());
                        else
                        {
                            // Seçili birim için varsa son sevkiyat/iade işlemindeki fiyat gelsin.
                            String strKosul = "(Kod='StkHrk410' or Kod='StkHrk420') and KayitTip like 'Sevkiyat%' and CariID=" + SeciliCari.getID() +
                                    " and StokID=" + SeciliStok.getID() + " and Birim1='" + spnBirim1.getSelectedItem().toString() + "' and BayatStok=0";

                            // The condition is reused inside a subquery so only records on the
                            // latest matching date are returned; if several share that date, the
                            // first row returned is used.
                            strKosul += " and Tarih=(select max(Tarih) from Islem where " + strKosul + ")";

                            IslemList islList = new IslemList(db, strKosul, "");

                            // Önceki işlem yoksa fiyat listesinden getir.
                            if (islList.getList().size() > 0)
                                dblFiyat = islList.getList().get(0).getDFiyat();
                            else
                                dblFiyat = etc_tools.stok_fiyat_getir(Fiyatlar, SeciliStok.getID(), SeciliCari.getID(), dateSevkiyat, false, spnBirim1.getSelectedItem().toString());

                        }
                    }

                    db.close();

                    txtFiyat.setText(etc_tools.FormatDouble(dblFiyat, 5));

                    // Seçili işlem varsa işlemi yükle.
                    if (!SeciliIslem.getReferans().equals(""))
                    {
                        // An existing record's price, quantities and amount are copied only if it
                        // was saved with the unit now selected; its note is copied in either case.
                        if (SeciliIslem.getBirim1().equals(lstBirim1.get(spnBirim1.getSelectedItemPosition())))
                        {
                            dblFiyat = SeciliIslem.getFiyat();
                            txtFiyat.setText(etc_tools.FormatDouble(dblFiyat, 5));

                            dblMiktar1 = SeciliIslem.getMiktar1();
                            txtMiktar1.setText(etc_tools.FormatDouble(dblMiktar1, 2));

                            dblMiktar2 = SeciliIslem.getMiktar2();
                            txtMiktar2.setText(etc_tools.FormatDouble(dblMiktar2, 2));

                            dblTutar = SeciliIslem.getTutar();
                            lblTutar.setText("Tutar : " + etc_tools.FormatDouble(dblTutar, 2));
                        }

                        txtAciklama.setText(SeciliIslem.getAciklama());

                    }

                    // Birim1 e göre miktar2 hesapla/göster
                    miktar2_hesapla();

                    // miktar2_hesapla runs before tutar_goster and converts Miktar1 into Miktar2
                    // again, so the shown Miktar2 always follows the current Miktar1 and unit.
                    tutar_goster();
                }

    }

    /**
     * Birim1 miktar2'ye çevirir.
     */
    private void miktar2_hesapla()
    {
        dblMiktar2 = 0d;
        txtMiktar2.setText(etc_tools.FormatDouble(dblMiktar2, 2));
        // Manual Miktar2 entry stays disabled unless the unit found below requires it.
        txtMiktar2.setEnabled(false);

        // Without a selected unit no Birimler lookup is done, Miktar2 stays 0, and islem_kaydet
        // then refuses to save.
        StokBirim birim = spnBirim1.getSelectedItemPosition() < 0 ? null
                : Birimler.get(SeciliStok.getKod(), lstBirim1.get(spnBirim1.getSelectedItemPosition()));

        // Birimi varsa...
        if (birim != null)
        {
            // Bulunan birim üzerinde hesapla...
            dblMiktar2 = etc_tools.islem_miktar2_hesapla(dblMiktar1, birim);
            // The converted quantity is rounded to the stock's own unit decimals before it is
            // shown and stored.
            dblMiktar2 = etc_tools.RoundDouble(dblMiktar2, intOndalik2);
            // Çarpan değeri yoksa, bölen değeri yoksa veya miktar2 degiskense miktar2 değerini elle girmek gerekir.
            if (birim.getCarpan().equals(0d) || birim.getBolen().equals(0d) || birim.getDegisken().equals(true))
                txtMiktar2.setEnabled(true);

            txtMiktar2.setText(etc_tools.FormatDouble(dblMiktar2, intOndalik2));
        }

    }

    /**
     * Uygulanan fiyat, miktar vs. göre tutar hesaplar. Ekrana ve tutar alanına
     * tutarı basar.
     */
    private void tutar_goster()
    {
        // The amount comes from Miktar1 and the unit price, with VAT-inclusion and VAT rate taken
        // from the dealer and stock.
        dblTutar = etc_tools.islem_tutar_hesapla(dblMiktar1,
                dblFiyat,
                etc_tools.islem_kdvdahil(SeciliCari, SeciliStok, false),
                etc_tools.islem_kdvyuzde(SeciliCari, SeciliStok),
                true, 0d);

        // Tutar yazısı oluştur.
        lblTutar.setText("Tutar : " + etc_tools.FormatDouble(dblTutar, 2));
    }

    /**
     * İşlem listesinde seçilen işlemi siler.
     */
    private void islem_sil()
    {
        // seçili işlem yoksa veya silinemez ise çıkar.
        if (SeciliIslem.getReferans().equals(""))
            return;

        // Records that came from integration are never deleted here.
        if (SeciliIslem.getEntegrasyon())
            return;

        // A writable connection is needed for Delete; it is closed before the result is set.
        SQLiteDatabase db = new db_local(this).getWritableDatabase();
        // İşlem sil...
        SeciliIslem.Delete(db);

        db.close();

        // Ana activiteye başarılı olduğu döndürülsün...
        Intent newIntent = getIntent();
        // Tells the caller that data changed, even if the user closes this screen without saving
        // anything else.
        setResult(RESULT_OK, newIntent);

        // islem_sec rebuilds the operation level, which also clears the loaded record and
        // reselects group and product.
        Toast.makeText(getApplicationContext(), "İşlem silindi!..", Toast.LENGTH_LONG).show();

        // Aktiviteyi resetle.
        islem_sec();
    }

    /**
     * Yapılan işlem catalog nesnesine kaydedilir.
     */
    private void islem_kaydet()
    {
        // Arayüz elemanı yok ise çıkalım...
        if (spnIslem.getSelectedItemPosition() < 0 || spnBirim1.getSelectedItemPosition() < 0 || spnUrun.getSelectedItemPosition() < 0)
            return;

        // Miktalar belirlenmemişse çıkalım...
        dblMiktar1 = etc_tools.RoundDouble(dblMiktar1, intOndalik1);
        // Both quantities are rounded to their decimal counts and must stay above zero after
        // rounding, and both the stock and the dealer need positive IDs; otherwise nothing is
        // saved.
        dblMiktar2 = etc_tools.RoundDouble(dblMiktar2, intOndalik2);
        if (dblMiktar1.compareTo(0d) <= 0 || dblMiktar2.compareTo(0d) <= 0 || SeciliStok.getID().compareTo(0L) <= 0 || SeciliCari.getID().compareTo(0L) <= 0)
            return;

        // Çıkış izni veya bedelsizmi
        String strGC = "Cikis";
        Boolean blnBayat = false;
        Boolean blnBedelsiz = false;

        // Position 1 (İade) is stored as an incoming movement (Giris) and position 0 as outgoing;
        // position 2 sets the bayat flag and position 3 the free-of-charge flag.
        switch (spnIslem.getSelectedItemPosition())
        {
            case 1:
                blnBayat = true;
                strGC = "Giris";
                break;
            case 2:
                blnBayat = true;
                break;
            case 3:
                blnBedelsiz = true;
                break;
            // Sevk ise
            default:
                break;
        }

        // Bedelsiz değilse bedel kontrolüne gir.
        if (!blnBedelsiz.equals(false) || dblFiyat.compareTo(0d) > 0)
        {
            SQLiteDatabase db = new db_local(this).getWritableDatabase();

            String strIslemKod = lstIslemKod.get(spnIslem.getSelectedItemPosition());
            // The existing record is looked up again at save time with the same key stok_sec uses,
            // so a line saved earlier in this session is updated rather than duplicated.
            SeciliIslem.Load(db, "Kod='" + strIslemKod.toString() + "' and CariID=" + SeciliCari.getID() + " and StokID=" + SeciliStok.getID() +
                    " and KayitTip='Sevkiyat" + intSevkNo + "'" +
                    " and Tarih=" + etc_tools.DateToLong(dateSevkiyat));

            // Yeni veya edit...
            Islem islem = null;
            // No existing record: a new reference is generated; if generation yields an empty
            // string the Islem stays null and the save is abandoned.
            if (SeciliIslem.getReferans().equals(""))
            {
                String strRef = etc_tools.GenerateReferans(db, "Islem", "Referans");
                if (!strRef.equals("")) islem = new Islem(strRef);
            } else
                islem = new Islem(db, SeciliIslem.getReferans());

            // Referans alınamadı ise
            if (islem == null)
            {
                // Every early exit closes the connection before returning.
                db.close();
                return;
            } else
                // Entegrasyon ise
                if (islem.getEntegrasyon())
                {
                    // An integrated record is not overwritten; the form keeps its values and
                    // nothing is saved.
                    db.close();
                    return;
                } else
                {
                    // Descriptive fields of route, dealer, stock group and stock are copied onto
                    // the record, so its rows can be listed without joining the source tables.
                    islem.setKod(lstIslemKod.get(spnIslem.getSelectedItemPosition()));
                    islem.setIsim(spnIslem.getSelectedItem().toString());
                    islem.setTarih(dateSevkiyat);

                    islem.setGuzergahID(SeciliGuzergah.getID());
                    islem.setGuzergahKod(SeciliGuzergah.getKod());
                    islem.setGuzergahIsim(SeciliGuzergah.getIsim());

                    islem.setCariID(SeciliCari.getID());
                    islem.setCariKod(SeciliCari.getKod());
                    islem.setCariKisaUnvan(SeciliCari.getKisaUnvan());

                    islem.setStokGurupID(SeciliStok.getGurupID());
                    islem.setStokGurupKod(SeciliStok.getGurupKod());
                    islem.setStokGurupIsim(SeciliStok.getGurupIsim());

                    islem.setStokID(SeciliStok.getID());
                    islem.setStokKod(SeciliStok.getKod());
                    islem.setStokIsim(SeciliStok.getIsim());

                    islem.setBayatStok(blnBayat);

                    islem.setMiktar1(dblMiktar1);
                    islem.setBirim1(lstBirim1.get(spnBirim1.getSelectedItemPosition()));

                    islem.setMiktar2(dblMiktar2);
                    // Birim2 is the stock's own unit, in which Miktar2 is expressed.
                    islem.setBirim2(SeciliStok.getBirim());

                    // VAT settings are derived the same way as in tutar_goster, so the stored
                    // Tutar matches the VAT values saved with it.
                    islem.setKDVDahil(etc_tools.islem_kdvdahil(SeciliCari, SeciliStok, false));
                    islem.setKDVYuzde(etc_tools.islem_kdvyuzde(SeciliCari, SeciliStok));

                    // Fiyat and DFiyat receive the same value, as do Tutar and DTutar below.
                    islem.setFiyat(dblFiyat);
                    islem.setDFiyat(dblFiyat);

                    islem.setTutar(dblTutar);
                    islem.setDTutar(dblTutar);

                    // Giris (only İade) is stored with BA "Alacak" and Cikis (all other
                    // operations) with "Borc".
                    if (strGC.equals("Giris"))
                        islem.setBA("Alacak");
                    if (strGC.equals("Cikis"))
                        islem.setBA("Borc");

                    islem.setGC(strGC);
                    // The due date is the shipment date moved by the dealer's due-day count.
                    islem.setVadeTarihi(etc_tools.islem_vade_tarihi(dateSevkiyat, SeciliCari.getVadeGun()));
                    islem.setKayitTip("Sevkiyat" + intSevkNo);

                    islem.setKullaniciID(lngKullaniciID);

                    // The record is saved before the follow-up passes so the queries below also
                    // find it.
                    islem.Save(db);

                    // Tutar hesaplamalarının doğru yapıldığından emin olmak için tekrar bir geçelim...
                    if (spnIslem.getSelectedItemPosition() <= 1)
                    {
                        // For Sevk and İade, every Sevk or İade record of this stock and dealer on
                        // the date, in any shipment round, gets the new unit price.
                        String strKosul = "(Kod='StkHrk410' or Kod='StkHrk420') and KayitTip like 'Sevkiyat%' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) +
                                " and CariID=" + SeciliCari.getID() + " and StokID=" + SeciliStok.getID();

                        IslemList islList = new IslemList(db, strKosul, "");

                        for (Islem islItem : islList.getList())
                            // Aynı bayat durumundaki işlemlerin fiyatını güncelle...
                            if (islItem.getBayatStok().booleanValue() == islem.getBayatStok().booleanValue())
                            {
                                islItem.setDFiyat(dblFiyat);
                                islItem.setFiyat(dblFiyat);
                                islItem.setDTutar(etc_tools.islem_tutar_hesapla(islItem.getMiktar1(), dblFiyat,
                                        islItem.getKDVDahil(), islItem.getKDVYuzde(),
                                        true, 0d));
                                islItem.setTutar(islItem.getDTutar());

                                islItem.Save(db);
                            }
                    }

                    // Sevkiyat ise, iade ise evrak bilgilerini tamamlayalım.
                    {
                        // Document fields are applied to every non-integrated Sevk and İade record
                        // of this round, date and dealer, not only the one just saved.
                        String strKosul = "(Kod='StkHrk410' or Kod='StkHrk420') and KayitTip='Sevkiyat" + intSevkNo + "' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) +
                                " and CariID=" + SeciliCari.getID();

                        IslemList islList = new IslemList(db, strKosul, "");

                        for (Islem isl : islList.getList())
                            if (isl.getEntegrasyon().equals(false))
                            {
                                isl.setEvrakTarih(dateSevkiyat);

                                // Each document field is first reset to empty and then filled from
                                // the extras when present, so a key missing from the extras clears
                                // any earlier value.
                                isl.setEvrakTip("");
                                if (bndPrm.containsKey("sevkiyat.evraktip"))
                                    isl.setEvrakTip(bndPrm.getString("sevkiyat.evraktip"));

                                isl.setEvrakSeriNo("");
                                if (bndPrm.containsKey("sevkiyat.evraksno"))
                                    isl.setEvrakSeriNo(bndPrm.getString("sevkiyat.evraksno"));

                                isl.setKarsiEvrakSeriNo("");
                                if (bndPrm.containsKey("sevkiyat.karsievraksno"))
                                    isl.setKarsiEvrakSeriNo(bndPrm.getString("sevkiyat.karsievraksno"));

                                // Bu stokta açıklama varsa (yalnız Sevk ve İade girer; diğerlerinde alan boş ve kapalı)
                                if (isl.getStokID().longValue() == SeciliStok.getID().longValue() && spnIslem.getSelectedItemPosition() <= 1)
                                    isl.setAciklama(txtAciklama.getText().toString());

                                isl.Save(db);
                            }
                    }

                    // All writes of one save share this connection, which is closed before the
                    // result and toast.
                    db.close();

                    // Ana activiteye başarılı olduğu döndürülsün...
                    Intent newIntent = getIntent();
                    // The caller receives RESULT_OK so it can refresh its own data.
                    setResult(RESULT_OK, newIntent);

                    Toast.makeText(getApplicationContext(), "İşlem kaydedildi!..", Toast.LENGTH_LONG).show();

                    // Aktiviteyi resetle.
                    stok_sec();

                } // If

        } // If

    }


    /**
     * Data bağlantısı olmadan internal veri tabanından sevkiyat listesi gösterilir.
     */
    private ArrayList<String> islem_liste()
    {
        // Local variable that hides the lstIslem field; the list built here is handed only to the
        // list screen.
        ArrayList<String> lstIslem = new ArrayList<String>();

        SQLiteDatabase db = new db_local(this).getReadableDatabase();

        // All lines of this round, date and dealer, sorted by stock name and then operation code.
        String strKosul = "KayitTip='Sevkiyat" + intSevkNo + "' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) + " and CariID=" + SeciliCari.getID();
        IslemList Islemler = new IslemList();
        Islemler.Load(db, strKosul, "StokIsim,Kod");

        for (Islem islem : Islemler.getList())
        {
            String strIslem = "";

            // Only the four operation codes of this screen get a label; records with any other
            // code are left out of the list.
            if (islem.getKod().equals("StkHrk410"))
                strIslem = "Sevk";
            if (islem.getKod().equals("StkHrk420"))
                strIslem = "İade";
            if (islem.getKod().equals("StkHrk430"))
                strIslem = "Bayat";
            if (islem.getKod().equals("StkHrk670"))
                strIslem = "Bedelsiz";


            if (!strIslem.equals(""))
            {
                // Each quantity is formatted with the decimals of its own unit, e.g. a line of 12
                // in a two-decimal unit gives the row "Sevk;12.00;<unit>;<stock name>" when
                // FormatDouble uses a dot.
                Integer intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(db, islem.getBirim1(), 2);
                strIslem += ";" + etc_tools.FormatDouble(islem.getMiktar1(), intOndalik) + ";" + islem.getBirim1() + ";"
                        + islem.getStokIsim();

                // Entegrasyondan geldiyse...
                if (islem.getEntegrasyon().equals(true))
                    strIslem = ". " + strIslem;

                lstIslem.add(strIslem);
            }

        }

        // Closed after all decimal lookups, because PrmStk_MiktarOndalikGetir uses this same
        // connection for every row.
        db.close();

        return lstIslem;
    }
}
