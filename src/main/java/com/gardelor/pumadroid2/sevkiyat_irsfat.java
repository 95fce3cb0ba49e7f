/*
 * Attaches a document type and serial numbers to one shipment's stock records for one dealer, or
 * clears them. init_activity pre-fills the type spinner and both serial fields from the intent
 * extras and loads the dealer. The Save and Delete buttons both call evrak_kaydet, with false and
 * true. Only when it returns true does the activity set RESULT_OK and finish; otherwise the screen
 * stays open.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

public class sevkiyat_irsfat extends Activity {

    // Activity parametreleri
    private Bundle bndPrm = null;

    // Seçili cari
    private Cari SeciliCari=new Cari();

    // Evrak tipleri ve sevkiyat bilgileri
    private ArrayList<String> lstEvrakTip = new ArrayList<String>();
    private Date dateSevkiyat = new Date();
    /**
     * Together with the date and dealer ID, this selects the records through the KayitTip value
     * "Sevkiyat" plus this number.
     */
    private Integer intSevkNo = 0;


    // Kontrol referansları
    private Spinner spnEvrakTip = null;
    private EditText txtEvrakSeriNo = null;
    private EditText txtKarsiEvrakSeriNo = null;
    private Button btnEvrakSeriNo = null;
    private Button btnEvrakKaydet = null;
    private Button btnEvrakSil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity layout
        setContentView(R.layout.sevkiyat_irsfat);
        bndPrm = getIntent().getExtras();

        // Kontrol referansları
        spnEvrakTip = (Spinner) findViewById(R.id.spnEvrakTip);
        txtEvrakSeriNo = (EditText) findViewById(R.id.txtMakbuzSNo);
        txtKarsiEvrakSeriNo = (EditText) findViewById(R.id.txtKarsiEvrakSeriNo);

        btnEvrakSeriNo = (Button) findViewById(R.id.btnMakbuzSNo);
        btnEvrakKaydet = (Button) findViewById(R.id.btnEvrakKaydet);
        btnEvrakSil = (Button) findViewById(R.id.btnEvrakSil);

        // Aktivite datalarını çek ve değişkenleri ata.
        init_activity();

        // Event : Evrak seri no butonu
        btnEvrakSeriNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rewrites the typed serial in place through etc_tools.serino_format.
                txtEvrakSeriNo.setText(etc_tools.serino_format(txtEvrakSeriNo.getText().toString()));
            }
        });

        // Event : Evrak kaydet
        btnEvrakKaydet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A false return leaves the user on the screen to correct the input. The
                // duplicate-serial case also shows a toast.
                if (evrak_kaydet(false)) {
                    Intent intent = getIntent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });

        // Event : Evrak sil
        btnEvrakSil.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // With true, validation and the duplicate check are skipped and the document
                // fields of the matched records are blanked.
                if (evrak_kaydet(true)) {
                    Intent intent = getIntent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });


    }

    private void init_activity() {

        // Seçili cari bilgilerini al
        dateSevkiyat = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));
        intSevkNo = bndPrm.getInt("sevkiyat.sevkno");

        lstEvrakTip.clear();
        // The order matters: evrak_kaydet maps position 0 to "Irsaliye620" and position 1 to
        // "Fatura620".
        lstEvrakTip.add("İrsaliye");
        lstEvrakTip.add("Fatura");
        ArrayAdapter<String> adpEvrakTip = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstEvrakTip);
        spnEvrakTip.setAdapter(adpEvrakTip);
        spnEvrakTip.setSelection(0);

        // A stored type that starts with "Fatura" selects position 1; any other value keeps
        // position 0.
        if (bndPrm.getString("sevkiyat.evraktip").startsWith("Fatura")) spnEvrakTip.setSelection(1);

        txtEvrakSeriNo.setText(bndPrm.getString("sevkiyat.evraksno"));
        txtKarsiEvrakSeriNo.setText(bndPrm.getString("sevkiyat.karsievraksno"));

        // Cari
        db_local sqlPumaDB = new db_local(this);
        SQLiteDatabase db = sqlPumaDB.getReadableDatabase();

        // If no dealer loads, its ID stays 0 and evrak_kaydet refuses to save.
        SeciliCari.Load(db, "ID=" + bndPrm.getLong("sevkiyat.bayiid"));

        db.close();

    }

    /**
     * Returns false for a dealer with ID 0, a serial that fails validation, or a serial already
     * used elsewhere with the same type. Otherwise it updates every non-integrated record of this
     * shipment and returns true, even when no record matched.
     */
    private Boolean evrak_kaydet(Boolean EvrakSil) {

        String strEvrakTip = "";
        String strSeriNo = txtEvrakSeriNo.getText().toString();
        String strKarsiSeriNo = txtKarsiEvrakSeriNo.getText().toString();

        // Kontroller
        if (SeciliCari.getID() == 0) return false;

        if (EvrakSil.equals(false)) {
            // Two capitals or spaces followed by six digits; for example, "AB123456" fits and
            // "AB12345" does not.
            if (etc_tools.RegExMatch(strSeriNo, "[A-Z ]{2}[0-9]{6}").equals(false)) return false;

            // Two leading spaces are allowed, but exactly one is not. For example, "  123456"
            // passes and " A123456" is rejected.
            if (strSeriNo.startsWith("  ") == false) {
                if (strSeriNo.startsWith(" ") == true) return false;
            }

            if (spnEvrakTip.getSelectedItemPosition() == 0) strEvrakTip = "Irsaliye620";
            if (spnEvrakTip.getSelectedItemPosition() == 1) strEvrakTip = "Fatura620";

            // This catches a spinner with no selection, whose position matches neither case.
            if (strEvrakTip.equals("")) return false;
        }

        // Seri no aynı evrak tipiyle bu sevkiyatın dışındaki bir işlemde kullanılmışsa
        // kayıt yapılmayacak.
        db_local sqlPumaDB = new db_local(this);
        SQLiteDatabase db = sqlPumaDB.getWritableDatabase();

        // Selects this shipment's stock movements. For shipment 3, the condition becomes Kod
        // StkHrk410 or StkHrk420, KayitTip 'Sevkiyat3', the same date as a long, and this dealer.
        String strKosul = "(Kod='StkHrk410' or Kod='StkHrk420') and " +
                "KayitTip='Sevkiyat" + intSevkNo + "' and " +
                "Tarih=" + etc_tools.DateToLong(dateSevkiyat) + " and " +
                "CariID=" + SeciliCari.getID();

        if (EvrakSil.equals(false)) {
            // Any record outside this shipment with the same type and serial blocks the save. The
            // typed serial is escaped with sqlEscapeString because it is user text; the other
            // values are numbers or fixed strings.
            String strKosul2 = "EvrakTip='" + strEvrakTip + "' and " +
                    "EvrakSeriNo=" + DatabaseUtils.sqlEscapeString(strSeriNo) + " and " +
                    "not (" + strKosul + ")";

            IslemList ilKontrol = new IslemList(db, strKosul2, "");
            if (ilKontrol.getList().size() > 0) {
                // The database is closed before the early return, just as it is at the end.
                db.close();
                Toast.makeText(this, "Seri numarası kullanılıyor!..", Toast.LENGTH_LONG).show();
                return false;
            }
        }


        // Gir
        IslemList Islemler = new IslemList(db, strKosul, "");
        for (Islem isl : Islemler.getList()) {
            // Records marked as integrated are left unchanged in both modes.
            if (isl.getEntegrasyon().equals(false)) {

                if (EvrakSil.equals(true)) {
                    // On delete, the document date falls back to the record's own creation time.
                    isl.setEvrakTarih(isl.getKayitZamani());
                    isl.setEvrakTip("");
                    isl.setEvrakSeriNo("");
                    isl.setKarsiEvrakSeriNo("");
                } else {
                    isl.setEvrakTarih(dateSevkiyat);
                    isl.setEvrakTip(strEvrakTip);
                    isl.setEvrakSeriNo(strSeriNo);
                    isl.setKarsiEvrakSeriNo(strKarsiSeriNo);
                }

                // Each record is saved through the same writable connection, which is closed only
                // after the loop.
                isl.Save(db);
            }
        }

        db.close();

        return true;
    }



}
