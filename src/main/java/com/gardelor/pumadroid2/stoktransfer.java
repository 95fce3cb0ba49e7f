/*
 * Lets the user pick a date and a depot, lists the times of that day's stock-transfer records in a
 * spinner, and opens the transfer screen for a new or an existing time. init_activity sets today's
 * date, loads the depots named in parameters, and fills the depot spinner. The date picker, the
 * depot spinner and a successful return from the transfer screen each rebuild the time list
 * through saat_listele, using the shared dateTarih and SeciliDepo. islem_listele groups that day's
 * records by stock into semicolon-separated rows with four summed quantities for the generic list
 * screen.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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

public class stoktransfer extends Activity {

    private Bundle bndPrm = null;
    /**
     * Filled in Depolar order, so a spinner position indexes both lists.
     */
    private ArrayList<String> lstDepoIsim = new ArrayList<String>();
    /**
     * Row 0 is the header, and every other row is one stock's name and four totals.
     */
    private ArrayList<String> lstIslemSatir = new ArrayList<String>();
    /**
     * Has no header entry, so a row index here is one less than in lstIslemSatir.
     */
    private ArrayList<String> lstIslemStokKod = new ArrayList<String>();
    private DepoList Depolar = new DepoList();
    /**
     * Starts as an empty Depo, and each use tests getID() > 0 before relying on it.
     */
    private Depo SeciliDepo = new Depo();
    /**
     * Midnight of the selected day, set in init_activity before any listener can read it.
     */
    private Date dateTarih;
    //Activity elemanları
    private EditText txtTarih = null;
    private Spinner spnDepo = null;
    private Spinner spnSaat = null;
    private Button btnTransfer = null;
    private Button btnTransferListe = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stoktransfer);

        // The extras Bundle is later modified and forwarded, so this screen must be started with
        // extras, and keys added earlier persist across clicks.
        this.bndPrm = getIntent().getExtras();

        //Elemanları yükle...
        this.txtTarih = (EditText) findViewById(R.id.txtTarih);
        this.spnDepo = (Spinner) findViewById(R.id.spnDepo);
        this.spnSaat = (Spinner) findViewById(R.id.spnSaat);
        this.btnTransfer = (Button) findViewById(R.id.btnTransfer);
        this.btnTransferListe = (Button) findViewById(R.id.btnTransferListe);

        //Veri tabanından depoları yükle
        init_activity();

        //Tarih tıklandığında
        this.txtTarih.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateTarih);
                int intYear = cal.get(Calendar.YEAR);
                int intMonth = cal.get(Calendar.MONTH);
                int intDay = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dlg = new DatePickerDialog(stoktransfer.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                //Seçilen tarihi göster
                                dateTarih = new Date(year - 1900, monthOfYear, dayOfMonth);
                                // The picker shows numeric dd.MM.yyyy, while init_activity shows
                                // the month name.
                                SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                                txtTarih.setText(df.format(dateTarih));
                                saat_listele();
                            }
                        },
                        intYear, intMonth, intDay);
                dlg.show();
            }
        });

        //Seçili depo değişirse
        this.spnDepo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads Depolar by the spinner position, which matches because both lists are
                // filled in the same order.
                SeciliDepo = Depolar.get(spnDepo.getSelectedItemPosition());
                saat_listele();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SeciliDepo = new Depo();
                saat_listele();
            }
        });

        //Yeni yada açık işlemin açılacağı butona tıklanınca
        this.btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a loaded depot; position 0 ("Yeni") is accepted as well as an existing
                // time.
                if ((SeciliDepo.getID() > 0) && (spnSaat.getSelectedItemPosition() >= 0)) {
                    bndPrm.putLong("stoktransfer.tarih", etc_tools.DateToLong(dateTarih));
                    // Position 0 sends an empty time for a new transfer, while other positions
                    // send the chosen HH:mm text.
                    if (spnSaat.getSelectedItemPosition() <= 0) bndPrm.putString("stoktransfer.saat", "");
                    else bndPrm.putString("stoktransfer.saat", spnSaat.getSelectedItem().toString());
                    bndPrm.putString("stoktransfer.depokod", SeciliDepo.getKod());
                    bndPrm.putString("stoktransfer.stokkod", "");
                    Intent intent = new Intent("com.gardelor.pumadroid.STOKTRANSFER_ISLEM");
                    intent.setPackage(getPackageName()); // Bundle şifreyi taşır
                    intent.putExtras(bndPrm);
                    // Request code 0 is the code that onActivityResult checks.
                    startActivityForResult(intent, 0);
                }
            }
        });

        //Transfer işlemlerinin listesini görmek için butona tıklandığında
        btnTransferListe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the rows right before sending them, so the list reflects the current
                // date and depot.
                islem_listele();

                Intent intent = new Intent("com.gardelor.pumadroid.LISTE");
                intent.putStringArrayListExtra("liste_data", lstIslemSatir);
                // Five columns, one for each semicolon-separated field in a row.
                intent.putExtra("liste_format", "150;R100;R70;R70;R70");
                intent.putExtra("liste_header", true);
                intent.putExtra("liste_getpos", false);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Açılan işlem tamam deyip kapanırsa
        if ((resultCode == RESULT_OK) && (requestCode == 0)) {
            // A returned transfer may have created a record at a new time, so the time list is
            // rebuilt.
            saat_listele();
        }
    }

    private void init_activity() {
        //Txt alanını girdi kabul etmeyecek yap
        this.txtTarih.setInputType(android.text.InputType.TYPE_NULL);

        //Depoları veri tabanından oku.
        Depolar.clear();
        //Elemanları listede göster
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // Drops the time of day so dateTarih is today's midnight, though the text shows only the
        // day.
        dateTarih = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        txtTarih.setText(df.format(cal.getTime()));
        //Depoları veri tabanından al
        SQLiteDatabase db = new db_local(this).getReadableDatabase();
        // Takes depots of type 15 or 20 whose ID is stored as a parameter value with a code like
        // str.depo…id, sorted by name.
        Depolar.Load(db, "(Tip=15 or Tip=20) and ID in (select Deger from Parametre where Kod like 'str.depo%id')", "Isim");
        //DepoList sadece isimlerini göster...
        for (Depo depo : Depolar.getList()) {
            lstDepoIsim.add(depo.getIsim());
        }
        db.close();
        db = null;
        ArrayAdapter<String> adpDepo = new ArrayAdapter<String>(stoktransfer.this, android.R.layout.simple_spinner_item, lstDepoIsim);
        spnDepo.setAdapter(adpDepo);
        // SeciliDepo is still the initial empty Depo here until the spinner reports the selection,
        // so the call below lists only "Yeni".
        if (!lstDepoIsim.isEmpty()) spnDepo.setSelection(0);
        //Saatleri listele...
        saat_listele();
    }

    private void saat_listele() {
        // "Yeni" is always entry 0, which btnTransfer treats as a new transfer.
        ArrayList<String> lstSaat = new ArrayList<String>();
        lstSaat.add("Yeni");
        if (SeciliDepo.getID() > 0) {
            //Seçilen tarih içinde ve seçilen depoya ait olan işlemleri diziye al
            SQLiteDatabase db = new db_local(this).getReadableDatabase();
            long lngBaslangic = etc_tools.DateToLong(dateTarih);
            // The window runs from the day's long value up to, but not including, that value plus
            // 1000000.
            long lngBitis = lngBaslangic + 1000000;
            String strKosul = "KayitTip='StokTransfer' and Tarih>=" + lngBaslangic + " and Tarih<" + lngBitis + " and DepoID=" + SeciliDepo.getID();
            IslemList Islemler = new IslemList(db, strKosul, "Tarih desc");
            db.close();
            db = null;

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            for (Islem islem : Islemler.getList()) {
                String strSaat = sdf.format(islem.getTarih());
                // Records within the same minute collapse into one entry, and the descending order
                // puts the latest time first.
                if (lstSaat.indexOf(strSaat) < 0) lstSaat.add(strSaat);
            }
        }
        ArrayAdapter<String> adpSaat = new ArrayAdapter<String>(stoktransfer.this, android.R.layout.simple_spinner_item, lstSaat);
        spnSaat.setAdapter(adpSaat);
        spnSaat.setSelection(0);
    }

    private void islem_listele() {
        //Seçilen tarih içinde ve seçilen depoya ait olan işlemleri diziye al
        lstIslemSatir.clear();
        lstIslemStokKod.clear();
        // Header matching the four sums built below, with an empty first column for the stock
        // name.
        lstIslemSatir.add(";T.G.;T.Ç.;B.G.;B.Ç.");
        //Veri tabanından oku
        SQLiteDatabase db = new db_local(this).getReadableDatabase();
        long lngBaslangic = etc_tools.DateToLong(dateTarih);
        long lngBitis = lngBaslangic + 1000000;
        String strKosul = "KayitTip='StokTransfer' and Tarih>=" + lngBaslangic + " and Tarih<" + lngBitis + " and DepoID=" + SeciliDepo.getID();
        // Sorting by stock name keeps each stock's records adjacent, which the grouping below
        // relies on.
        IslemList Islemler = new IslemList(db, strKosul, "StokIsim");
        Boolean blnEntegrasyon = false;
        Double dblTG = 0.0, dblTC = 0.0, dblBG = 0.0, dblBC = 0.0;
        String strStokKod = "0";
        String strStokIsim = "";
        String strSatir = "";
        for (Islem islem : Islemler.getList()) {
            //Eğer stok değişmişse listeye ekle...
            if (!strStokIsim.equals(islem.getStokIsim())) {
                // The first record finds strStokIsim empty and starts a group without writing a
                // row.
                if (!strStokIsim.equals("")) {
                    lstIslemSatir.add(strSatir.toString());
                    lstIslemStokKod.add(strStokKod.toString());
                }
                blnEntegrasyon = false;
                dblTG = 0.0;
                dblTC = 0.0;
                dblBG = 0.0;
                dblBC = 0.0;
                strStokKod = islem.getStokKod().toString();
                strStokIsim = islem.getStokIsim().toString();
            }
            //Eğer bu işlem entegre ise bu satırı entegre olarak belirt...
            if (islem.getEntegrasyon()) blnEntegrasyon = true;
            // Non-stale records add to the first pair of totals and stale ones (getBayatStok) to
            // the second pair. For example, entries of 5 and 3 plus a stale exit of 2 give totals
            // 8, 0, 0, 2.
            if (islem.getGC().equals("Giris") && !islem.getBayatStok())
                dblTG = dblTG + islem.getMiktar2();
            if (islem.getGC().equals("Cikis") && !islem.getBayatStok())
                dblTC = dblTC + islem.getMiktar2();
            if (islem.getGC().equals("Giris") && islem.getBayatStok())
                dblBG = dblBG + islem.getMiktar2();
            if (islem.getGC().equals("Cikis") && islem.getBayatStok())
                dblBC = dblBC + islem.getMiktar2();
            // Decimal places come from the current record's unit, with 2 passed as the fallback.
            Integer intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(db, islem.getBirim2(), 2);
            // The row is rebuilt after every record, so when the stock changes it holds the last
            // record's totals.
            strSatir = strStokIsim + ";" +
                    etc_tools.FormatDouble(dblTG, intOndalik) + ";" +
                    etc_tools.FormatDouble(dblTC, intOndalik) + ";" +
                    etc_tools.FormatDouble(dblBG, intOndalik) + ";" +
                    etc_tools.FormatDouble(dblBC, intOndalik);
            // Integrated groups get a ". " prefix before the stock name.
            if (blnEntegrasyon) strSatir = ("." + " " + strSatir);
        }
        //Son kalanları ekle.
        if (!strStokIsim.equals("")) {
            lstIslemSatir.add(strSatir.toString());
            lstIslemStokKod.add(strStokKod.toString());
        }
        db.close();
        db = null;
    }
}
