/*
 * Lists the expense records for a chosen shipment date and shipment number (1–10) and opens a
 * separate screen to add or edit an expense. The date changes only through a DatePickerDialog and
 * the number through a spinner; both call MasrafListele, which rebuilds the display rows, the
 * matching reference list and the total. The list button opens a generic list activity with
 * request 0, and the returned position picks a reference to edit. Editor results come back as
 * request 1 and refresh the list. The received bndPrm bundle is changed in place and forwarded
 * with the date, number and expense reference.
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
import android.widget.TextView;

import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class sevkiyat_masraf extends Activity {

    // Activity parametreleri
    private Bundle bndPrm = null;

    // Masraf listeleri ve sevkiyat bilgileri
    private ArrayList<String> lstMasrafRef = new ArrayList<String>();
    private ArrayList<String> lstMasraf = new ArrayList<String>();
    /**
     * Holds the strings "1" to "10", so spinner position p means shipment number p+1.
     */
    private ArrayList<String> lstSevkNo = new ArrayList<String>();
    /**
     * Always a day at local midnight, built from year, month and day, so comparisons through
     * DateToLong ignore the time of day.
     */
    private Date dateSevkiyat;
    private Integer intSevkNo = 0;

    // Kontrol referansları
    private EditText txtSevkiyatTarihi = null;
    private Spinner spnSevkNo = null;
    private Button btnMasrafListe = null;
    private Button btnYeniMasraf = null;
    private TextView lblMasrafToplam = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity layout
        setContentView(R.layout.sevkiyat_masraf);
        bndPrm = getIntent().getExtras();

        // Kontrol referansları
        txtSevkiyatTarihi = (EditText) findViewById(R.id.txtSevkiyatTarihi);
        spnSevkNo = (Spinner) findViewById(R.id.spnSevkNo);
        btnMasrafListe = (Button) findViewById(R.id.btnMasrafListe);
        btnYeniMasraf = (Button) findViewById(R.id.btnYeniMasraf);
        lblMasrafToplam = (TextView) findViewById(R.id.lblMasrafToplam);

        // Aktivite datalarını çek ve değişkenleri ata.
        init_activity();


        // Sevkiyat tarihi değiştirme event
        txtSevkiyatTarihi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                cal.setTime(dateSevkiyat);
                int intYear = cal.get(Calendar.YEAR);
                int intMonth = cal.get(Calendar.MONTH);
                int intDay = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dlg = new DatePickerDialog(sevkiyat_masraf.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The Date constructor counts years from 1900 and takes the 0-based month
                        // that DatePicker supplies.
                        dateSevkiyat = new Date(year - 1900, monthOfYear, dayOfMonth);
                        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                        txtSevkiyatTarihi.setText(df.format(dateSevkiyat));
                        MasrafListele();
                    }
                }, intYear, intMonth, intDay);

                dlg.show();
            }
        });

        // Event : Sevk no spinner
        spnSevkNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 0 parses to shipment number 1.
                intSevkNo = Integer.parseInt(lstSevkNo.get(position));
                MasrafListele();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With 0, the new-expense button does nothing, and the list queries KayitTip
                // 'Sevkiyat0'.
                intSevkNo = 0;
                MasrafListele();
            }

        });


        // Event : Masrafı düzenlemek için
        btnMasrafListe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent("com.gardelor.pumadroid.LISTE");
                intent.putStringArrayListExtra("liste_data", lstMasraf);
                // Bu formatta olacak:
                // Masraf;Tutar (TL);Açıklama
                intent.putExtra("liste_format", "150;R150;");
                intent.putExtra("liste_header", true);
                intent.putExtra("liste_getpos", true);
                // Request code 0 routes the chosen position to the edit branch of
                // onActivityResult.
                startActivityForResult(intent, 0);
            }
        });

        // Event : Masraf gir butonu
        btnYeniMasraf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Eğer bir sevk numarası seçilmişse...
                if (intSevkNo > 0) {

                    // A new expense is marked by an empty masrafref, unlike the edit path, which
                    // passes the chosen reference.
                    Intent intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_MASRAF_ISLEM");

                    // These puts change the shared bndPrm, so every later intent carries the
                    // latest values.
                    bndPrm.putLong("sevkiyat.tarih", etc_tools.DateToLong(dateSevkiyat));
                    bndPrm.putInt("sevkiyat.sevkno", intSevkNo);
                    bndPrm.putString("sevkiyat.masrafref", "");

                    intent.setPackage(getPackageName()); // Bundle şifreyi taşır
                    intent.putExtras(bndPrm);

                    startActivityForResult(intent, 1);

                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 0) {

            // Düzenle
            Integer pos = data.getIntExtra("liste_pos", -1);
            // -1 is the default when the list screen returns no position.
            if (pos < 0) return;
            String strIslemRef = lstMasrafRef.get(pos);

            // Masraf
            db_local sqlPumaDB = new db_local(this);
            SQLiteDatabase db = sqlPumaDB.getReadableDatabase();

            Islem islem = new Islem(db, strIslemRef);
            db.close();

            // Integrated expenses open no editor; these are the rows MasrafListele prefixes with
            // ". ".
            if (islem.getEntegrasyon().equals(true)) return;

            Intent intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_MASRAF_ISLEM");

            bndPrm.putLong("sevkiyat.tarih", etc_tools.DateToLong(dateSevkiyat));
            // The number comes from the spinner's selected text rather than intSevkNo; the two
            // match whenever an item is selected.
            bndPrm.putInt("sevkiyat.sevkno", Integer.parseInt(spnSevkNo.getSelectedItem().toString()));
            bndPrm.putString("sevkiyat.masrafref", strIslemRef);

            intent.setPackage(getPackageName()); // Bundle şifreyi taşır
            intent.putExtras(bndPrm);

            startActivityForResult(intent, 1);

        }

        // A RESULT_OK from the editor, whether for a new or an edited expense, reloads the list
        // and total.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Masrafları tekrar listele
            MasrafListele();
        }

    }

    private void init_activity() {

        // TYPE_NULL keeps the keyboard closed, so the date can only change through the picker.
        txtSevkiyatTarihi.setInputType(InputType.TYPE_NULL);

        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();

        // Today at midnight. The label uses cal.getTime(), which includes the current time, but
        // the format shows only the day.
        dateSevkiyat = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        txtSevkiyatTarihi.setText(df.format(cal.getTime()));

        intSevkNo = 0;
        lstSevkNo.clear();
        for (int sno = 1; sno <= 10; sno++)
            lstSevkNo.add(Integer.toString(sno));

        ArrayAdapter<String> adpSevkNo = new ArrayAdapter<String>(
                this, android.R.layout.simple_dropdown_item_1line, lstSevkNo);
        spnSevkNo.setAdapter(adpSevkNo);
        // Position 0 starts the screen on shipment number 1.
        spnSevkNo.setSelection(0);

    }

    /**
     * Resets both lists and the total label, then queries CarHrk220 records with a positive
     * MasrafMerkeziID and MasrafID for the current shipment number and date. It adds the header
     * row and one "name;amount;description" row per expense, and the reference at the same index.
     * For example, expenses of 12.50 and 7.25 give two data rows and a total of 19.75. Integrated
     * expenses are included in the total.
     */
    private void MasrafListele() {

        lstMasrafRef.clear();
        lstMasraf.clear();
        Double dblMasrafToplam = 0.0;
        lblMasrafToplam.setText("Toplam Masraf : " + etc_tools.FormatDouble(dblMasrafToplam, 2) + " TL");

        db_local sqlPumaDB = new db_local(this);
        SQLiteDatabase db = sqlPumaDB.getWritableDatabase();

        String strKosul = "MasrafMerkeziID>0 and " +
                "MasrafID>0 and " +
                "Kod='CarHrk220' and " +
                "KayitTip='Sevkiyat" + intSevkNo + "' and " +
                "Tarih=" + etc_tools.DateToLong(dateSevkiyat);

        IslemList Masraflar = new IslemList(db, strKosul, "");

        // The query has already run inside the IslemList constructor, and its list is read after
        // the close.
        db.close();

        lstMasraf.add("Masraf;Tutar (TL);Açıklama");
        // Masrafları listele
        for (Islem masraf : Masraflar.getList()) {
            String strMasraf = masraf.getMasrafIsim() + ";" +
                    etc_tools.FormatDouble(masraf.getTutar(), 2) + ";" +
                    masraf.getAciklama();
            // The ". " prefix marks integrated rows, which onActivityResult refuses to edit.
            if (masraf.getEntegrasyon()) strMasraf = ". " + strMasraf;

            lstMasraf.add(strMasraf);
            lstMasrafRef.add(masraf.getReferans());

            dblMasrafToplam += masraf.getTutar();
        }

        lblMasrafToplam.setText("Toplam Masraf : " + etc_tools.FormatDouble(dblMasrafToplam, 2) + " TL");
    }

}
