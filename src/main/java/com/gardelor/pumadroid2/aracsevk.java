/*
 * Lets the user pick a dispatch date, a dispatch number from 1 to 10 and a depot, then builds
 * per-stock totals of the matching transactions from the local SQLite database. Any change to the
 * date or either spinner calls islem_listele, which refills lstIslemSatir and lstIslemStokKod. The
 * list button hands lstIslemSatir to a list activity (request code 0), and a picked row's stock
 * code goes with the date, depot code and dispatch number into bndPrm for the transaction activity
 * (request code 1). A successful return from that activity refreshes the totals.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.gardelor.pumadroid2.lib.Depo;
import com.gardelor.pumadroid2.lib.DepoList;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class aracsevk extends Activity {

    /**
     * Kept at local midnight by both writers (init_activity and the date dialog), and converted
     * with etc_tools.DateToLong for the Tarih condition, so its time part must stay zeroed for the
     * date to match.
     */
    private Date dateAracSevk;
    /**
     * Extras of the launching intent, reused and overwritten with the aracsevk.* keys before each
     * launch of the transaction activity.
     */
    private Bundle bndPrm = null;

    private ArrayList<String> lstSevkNo = new ArrayList<String>();
    private ArrayList<String> lstDepoIsim = new ArrayList<String>();
    /**
     * Display rows for the list activity: index 0 is the header, then one semicolon-separated row
     * per stock.
     */
    private ArrayList<String> lstIslemSatir = new ArrayList<String>();
    /**
     * Stock codes, one per data row of lstIslemSatir; there is no entry for the header row.
     */
    private ArrayList<String> lstIslemStokKod = new ArrayList<String>();

    /**
     * Zero means no dispatch number is selected, which both launch paths treat as "do nothing".
     */
    private Integer intSevkNo = 0;

    private DepoList Depolar = new DepoList();
    private Depo SeciliDepo = new Depo();

    private EditText txtSevkTarihi = null;
    private Spinner spnSevkNo = null;
    private Spinner spnSevkDepo = null;
    private Button btnAracSevk = null;
    private Button btnAracSevkListe = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aracsevk);

        //Parametreleri Al
        bndPrm = getIntent().getExtras();

        // Nesne iliskileri
        txtSevkTarihi = (EditText) findViewById(R.id.txtSevkTarihi);
        spnSevkNo = (Spinner) findViewById(R.id.spnSevkNo);
        spnSevkDepo = (Spinner) findViewById(R.id.spnSevkDepo);
        btnAracSevk = (Button) findViewById(R.id.btnAracSevk);
        btnAracSevkListe = (Button) findViewById(R.id.btnAracSevkListe);

        // Activity init
        init_activity();

        // Tarih Getir
        txtSevkTarihi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // Opens the dialog on the currently chosen date rather than on today.
                cal.setTime(dateAracSevk);
                int intYear = cal.get(Calendar.YEAR);
                int intMonth = cal.get(Calendar.MONTH);
                int intDay = cal.get(Calendar.DATE);

                DatePickerDialog dlg = new DatePickerDialog(aracsevk.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The deprecated Date constructor takes years since 1900 and a zero-based
                        // month, which is what DatePicker supplies, so the stored value is
                        // midnight of the picked day.
                        dateAracSevk = new Date(year - 1900, monthOfYear, dayOfMonth);
                        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                        txtSevkTarihi.setText(df.format(dateAracSevk));
                        islem_listele();
                    }
                }, intYear, intMonth, intDay);

                dlg.show();
            }
        });

        // Sevkno
        spnSevkNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // lstSevkNo holds "1" to "10" in spinner order, so position 0 parses to 1.
                intSevkNo = Integer.parseInt(lstSevkNo.get(position));
                islem_listele();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Leaves 0, which blocks the transaction button and queries KayitTip 'AracSevk0'.
                intSevkNo = 0;
                islem_listele();
            }
        });

        // Depo
        spnSevkDepo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Depot names were added to lstDepoIsim in the order Depolar.getList returned
                // them, so the spinner position is used directly as the index into Depolar.
                SeciliDepo = Depolar.get(spnSevkDepo.getSelectedItemPosition());
                islem_listele();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SeciliDepo = new Depo();
                islem_listele();
            }
        });

        // Buton
        btnAracSevk.setOnClickListener(new View.OnClickListener() {
            // Launch with an empty stock code, unlike the list path, which passes the code of the
            // chosen row.
            public void onClick(View v) {
                // Bu Activity
                // Sorgulanabilir
                if (intSevkNo > 0 && SeciliDepo.getID() > 0) {
                    bndPrm.putLong("aracsevk.tarih", etc_tools.DateToLong(dateAracSevk));
                    bndPrm.putString("aracsevk.stokkod", "");
                    bndPrm.putString("aracsevk.depokod", SeciliDepo.getKod());
                    bndPrm.putInt("aracsevk.sevkno", intSevkNo);
                    Intent intent = new Intent("com.gardelor.pumadroid.ARACSEVK_ISLEM");
                    intent.setPackage(getPackageName()); // Bundle şifreyi taşır
                    intent.putExtras(bndPrm);
                    // Request code 1 marks the transaction activity; onActivityResult refreshes
                    // the totals when it returns RESULT_OK.
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Buton
        btnAracSevkListe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Bu Activity
                // Listelenebilir
                Intent intent = new Intent("com.gardelor.pumadroid.LISTE");
                intent.putStringArrayListExtra("liste_data", lstIslemSatir);
                // Column layout for the list activity, five entries for the stock name plus the
                // four total columns built in islem_listele.
                intent.putExtra("liste_format", "150;R100;R70;R70;R70");
                intent.putExtra("liste_header", true);
                // Asks the list activity to return the picked row in "liste_pos", read in
                // onActivityResult.
                intent.putExtra("liste_getpos", true);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Liste Activitysinden Gelen
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (intSevkNo > 0 && SeciliDepo.getID() > 0) {
                // -1 is the fallback when the result carries no position; the method then returns
                // without launching anything.
                Integer pos = data.getIntExtra("liste_pos", -1);
                if (pos < 0) {
                    return;
                }

                bndPrm.putLong("aracsevk.tarih", etc_tools.DateToLong(dateAracSevk));
                // The position is used directly as the index into lstIslemStokKod, which has no
                // entry for the header row.
                bndPrm.putString("aracsevk.stokkod", lstIslemStokKod.get(pos));
                bndPrm.putString("aracsevk.depokod", SeciliDepo.getKod());
                bndPrm.putInt("aracsevk.sevkno", intSevkNo);
                Intent intent = new Intent("com.gardelor.pumadroid.ARACSEVK_ISLEM");
                intent.setPackage(getPackageName()); // Bundle şifreyi taşır
                intent.putExtras(bndPrm);
                startActivityForResult(intent, 1);
            }
        }

        // Islem Activityden Gelen
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Totals may have changed in the transaction activity, so the lists are rebuilt.
            islem_listele();
        }
    }

    // - Sub & Function'lar - //

    private void init_activity() {
        // Tarih
        txtSevkTarihi.setInputType(InputType.TYPE_NULL);
        // Listleri Temizle
        Depolar.clear();
        lstSevkNo.clear();

        // Varsayilan Tarih
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // Built from year, month and day only, so the default date has no time part.
        dateAracSevk = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        txtSevkTarihi.setText(df.format(cal.getTime()));

        // Arac Sevk Nolar
        for (int sno = 1; sno <= 10; sno++) {
            lstSevkNo.add(Integer.toString(sno));
        }

        ArrayAdapter<String> adpSevkNo = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lstSevkNo);
        spnSevkNo.setAdapter(adpSevkNo);
        spnSevkNo.setSelection(0);

        // Depolar
        SQLiteDatabase db = (new db_local(this)).getReadableDatabase();
        // Loads depots of Tip 15 or 20 whose ID is stored in a Parametre row with a Kod matching
        // 'str.depo%id', sorted by Isim.
        Depolar.Load(db, "(Tip=15 or Tip=20) and ID in (select Deger from Parametre where Kod like 'str.depo%id')", "Isim");

        for (Depo depo : Depolar.getList()) {
            lstDepoIsim.add(depo.getIsim());
        }
        // Closed before the adapter is set, because the depot names are already copied into
        // lstDepoIsim.
        db.close();

        ArrayAdapter<String> adpDepo = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lstDepoIsim);
        spnSevkDepo.setAdapter(adpDepo);
        // With no depots there is nothing to select, so SeciliDepo keeps the Depo created when the
        // field was initialised.
        if (!lstDepoIsim.isEmpty()) {
            spnSevkDepo.setSelection(0);
        }

    }

    /**
     * Rebuilds the rows from scratch on every call, opening and closing its own database
     * connection.
     */
    private void islem_listele() {
        // Listeyi Temizle
        lstIslemSatir.clear();
        lstIslemStokKod.clear();

        // Header row with labels for the four totals, in the same column order as the
        // StkHrk310/320/330/340 sums below.
        lstIslemSatir.add(";T.G.;T.Ç.;B.G.;B.Ç.");

        SQLiteDatabase db = (new db_local(this)).getReadableDatabase();

        // Islemleri Getir
        String strKosul = "KayitTip='AracSevk" + intSevkNo + "' " +
                "and Tarih=" + etc_tools.DateToLong(dateAracSevk) +
                " and DepoID=" + SeciliDepo.getID();

        // Records come back sorted by StokIsim, so all records of one stock are adjacent and the
        // loop can group them by watching for a name change.
        IslemList Islemler = new IslemList(db, strKosul, "StokIsim");

        // Listeyi Olustur
        Boolean blnEntegrasyon = false;
        Double dblTS = 0.0d;
        Double dblTI = 0.0d;
        Double dblBS = 0.0d;
        Double dblBI = 0.0d;
        // An empty strStokIsim means no group is open yet. That state is checked on the first
        // record and again after the loop, so an empty result adds no data row.
        String strStokKod = "0";
        String strStokIsim = "";
        String strSatir = "";

        // The row string is rebuilt after every record, so when a group ends it already holds that
        // stock's full totals. For example, records with StkHrk310 Miktar2 3 and StkHrk330 Miktar2
        // 1.5 give "name;3;0;1.5;0", formatted to the row's decimal places.
        for (Islem islem : Islemler.getList()) {
            // Yeni Stok
            if (!strStokIsim.equals(islem.getStokIsim())) {
                // Ilk Satir mi?
                if (!strStokIsim.equals("")) {
                    // Oncekini Satir Listeye Ekle
                    lstIslemSatir.add(strSatir.toString());
                    // Flushes the finished group before its totals are reset for the new stock.
                    lstIslemStokKod.add(strStokKod.toString());
                }
                // Degiskenleri Sifirla
                blnEntegrasyon = false;
                dblTS = 0.0d;
                dblTI = 0.0d;
                dblBS = 0.0d;
                dblBI = 0.0d;
                strStokKod = islem.getStokKod().toString();
                strStokIsim = islem.getStokIsim().toString();
            }

            // Hareket Kodu Miktarlara Ekle
            if (islem.getEntegrasyon()) {
                // One integrated record in a group is enough to mark the whole row.
                blnEntegrasyon = true;
            }

            // Arac Sevklerde Miktar2 Kullanilir
            if (islem.getKod().equals("StkHrk310")) {
                dblTS = dblTS + islem.getMiktar2();
            }
            if (islem.getKod().equals("StkHrk320")) {
                dblTI = dblTI + islem.getMiktar2();
            }
            if (islem.getKod().equals("StkHrk330")) {
                dblBS = dblBS + islem.getMiktar2();
            }
            if (islem.getKod().equals("StkHrk340")) {
                dblBI = dblBI + islem.getMiktar2();
            }

            // Yazmak icin Gerekecek
            Integer intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(db, islem.getBirim2(), 2);
            // Decimal places come from the Birim2 of the latest record in the group, with 2 passed
            // as the last argument.
            strSatir = strStokIsim + ";" +
                        etc_tools.FormatDouble(dblTS, intOndalik) + ";" +
                        etc_tools.FormatDouble(dblTI, intOndalik) + ";" +
                        etc_tools.FormatDouble(dblBS, intOndalik) + ";" +
                        etc_tools.FormatDouble(dblBI, intOndalik);

            // Entegrasyonlu Ise
            if (blnEntegrasyon) {
                // A ". " prefix marks rows that contain integrated records.
                strSatir = ". " + strSatir;
            }
        }

        // Yazilmamis Veriyi Satir Listeye Ekle
        if (!strStokIsim.equals("")) {
            // The last group is never followed by a name change, so it is added here.
            lstIslemSatir.add(strSatir.toString());
            lstIslemStokKod.add(strStokKod.toString());
        }

        db.close();

    }

} // aracsevk
