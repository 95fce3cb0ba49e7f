/*
 * Lets a user add, edit or delete an expense entry (Islem) tied to a shipment, then returns
 * RESULT_OK to the calling screen. onCreate binds the views and calls init_activity, which reads
 * the shipment parameters from the intent extras. It loads expense records from the local SQLite
 * database, splitting them into centers and expense items, and, when a "sevkiyat.masrafref"
 * reference is passed, loads that entry and preselects its values. The save and delete buttons
 * both go through MasrafKaydet and close the screen only when it reports success.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.gardelor.pumadroid2.lib.Guzergah;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.Masraf;
import com.gardelor.pumadroid2.lib.MasrafList;
import com.gardelor.pumadroid2.lib.dlg_numeric;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

public class sevkiyat_masraf_islem extends Activity {

    /**
     * Intent extras from the caller; init_activity and MasrafKaydet both read keys from it, so the
     * caller must supply them.
     */
    private Bundle bndPrm = null;

    private Long lngKullaniciID = 0L;
    private Date dateSevkiyat = new Date();
    private Integer intSevkNo;
    /**
     * Amount as a number. The text field only displays it, because typing into the field is
     * disabled and values arrive through the numeric dialog.
     */
    private Double dblTutar = 0D;

    /**
     * Merkezler/lstMerkez and Masraflar/lstMasraf are filled in the same order, so a spinner
     * position is also the index of the matching Masraf object.
     */
    private MasrafList Merkezler = new MasrafList();
    private MasrafList Masraflar = new MasrafList();
    /**
     * An entry with an empty reference means a new, unsaved expense; a non-empty one means an
     * existing entry being edited or deleted.
     */
    private Islem SeciliIslem = new Islem();

    private ArrayList<String> lstMerkez = new ArrayList<String>();
    private ArrayList<String> lstMasraf = new ArrayList<String>();

    private Spinner spnMasMer = null;
    private Spinner spnMasraf = null;
    private EditText txtTutar = null;
    private EditText txtAciklama = null;
    private Button btnMasrafKaydet = null;
    private Button btnMasrafSil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sevkiyat_masraf_islem);

        bndPrm = getIntent().getExtras();

        spnMasMer = (Spinner) findViewById(R.id.spnMasMer);
        spnMasraf = (Spinner) findViewById(R.id.spnMasraf);
        txtTutar = (EditText) findViewById(R.id.txtTutar);
        txtAciklama = (EditText) findViewById(R.id.txtAciklama);
        btnMasrafKaydet = (Button) findViewById(R.id.btnMasrafKaydet);
        btnMasrafSil = (Button) findViewById(R.id.btnMasrafSil);

        // Aktiviteyi ilklendir
        init_activity();

        // Tutar girişi
        txtTutar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final dlg_numeric dlg = new dlg_numeric(sevkiyat_masraf_islem.this, 2);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a confirmed dialog updates the amount; cancelling leaves dblTutar
                        // and the text unchanged.
                        if (dlg.m_blnOK) {
                            dblTutar = dlg.getNumber(dblTutar);
                            txtTutar.setText(dlg.getNumberText(dblTutar));
                        }
                    }
                });

                dlg.setTitle("Tutar Girişi");
                dlg.show();
            }
        });

        // Masrafı Kaydet
        btnMasrafKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MasrafKaydet(false)) {
                    // Bilgileri geri yolla
                    Intent intent = getIntent();
                    // Returns the same intent that started the screen, so the caller gets its own
                    // extras back.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Masrafı Sil
        btnMasrafSil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MasrafKaydet(true)) {
                    // Bilgileri geri yolla
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }


    private void init_activity() {

        // TYPE_NULL keeps the soft keyboard from opening, so a tap reaches the click listener that
        // opens the numeric dialog instead.
        txtTutar.setInputType(InputType.TYPE_NULL);
        txtTutar.setText(etc_tools.FormatDouble(0D, 2));

        // The user id arrives as a string and is parsed here, while the date and shipment number
        // are stored as long and int extras.
        lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));
        dateSevkiyat = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));
        intSevkNo = bndPrm.getInt("sevkiyat.sevkno");

        SeciliIslem = new Islem();
        String strReferans = "";
        if (bndPrm.containsKey("sevkiyat.masrafref")) {
            strReferans = bndPrm.getString("sevkiyat.masrafref");
        }

        // With no reference there is nothing to delete, so the delete button is hidden for new
        // entries.
        if (strReferans.equals("")) btnMasrafSil.setVisibility(View.GONE);

        // Masrafları Oku
        db_local dbl = new db_local(this);
        SQLiteDatabase db = dbl.getReadableDatabase();
        MasrafList mlData = new MasrafList(db, "", "Isim");
        for (Masraf masraf : mlData.getList()) {
            // Records flagged by getMerkez become cost centers; all others become expense items.
            // Each object and its name are appended together to keep the parallel lists aligned.
            if (masraf.getMerkez()) {
                Merkezler.add(masraf);
                lstMerkez.add(masraf.getIsim());
            } else {
                Masraflar.add(masraf);
                lstMasraf.add(masraf.getIsim());
            }
        }

        // Seçili veriyi oku
        if (!strReferans.equals("")) {
            // The selected entry is read before the database is closed below.
            SeciliIslem = new Islem(db, strReferans);
        }

        // Veritabanını kapat
        db.close();

        // Listeler boşsa çık
        if (lstMerkez.isEmpty() || lstMasraf.isEmpty()) finish();

        // Spinners
        ArrayAdapter<String> adpMasMer = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, lstMerkez);
        spnMasMer.setAdapter(adpMasMer);
        spnMasMer.setSelection(0);

        ArrayAdapter<String> adpMasraf = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, lstMasraf);
        spnMasraf.setAdapter(adpMasraf);
        spnMasraf.setSelection(0);

        // Seçili masrafı ata
        if (!SeciliIslem.getReferans().equals("")) {
            // Looks up the stored code in the center list; because the lists are parallel, the
            // index is also the spinner position. When the code is not found (-1), the first item
            // stays selected.
            int pos = Merkezler.indexOf(SeciliIslem.getMasrafMerkeziKod());
            if (pos >= 0) spnMasMer.setSelection(pos);

            pos = Masraflar.indexOf(SeciliIslem.getMasrafKod());
            if (pos >= 0) spnMasraf.setSelection(pos);

            // Copying the stored amount into dblTutar lets an edited entry be saved without
            // reopening the dialog.
            dblTutar = SeciliIslem.getTutar().doubleValue();
            txtTutar.setText(etc_tools.FormatDouble(dblTutar, 2));
            txtAciklama.setText(SeciliIslem.getAciklama());

        }


    }


    /**
     * Saves or deletes the expense record. Returns true when both selected entries are non-null
     * and the record has a reference, and the callers then close the screen with RESULT_OK.
     */
    private Boolean MasrafKaydet(Boolean Sil) {

        // Masraf seçili mi?
        if (Sil) {
            // Delete needs an existing entry. Save needs both spinners set and a positive amount;
            // with the default amount of 0 the method returns false and the screen stays open.
            if (SeciliIslem.getReferans().equals("")) return false;
        } else {
            if (spnMasMer.getSelectedItemPosition() < 0) return false;
            if (spnMasraf.getSelectedItemPosition() < 0) return false;
            if (dblTutar <= 0) return false;
        }

        // Masrafları oku
        Masraf masmer = Merkezler.get(spnMasMer.getSelectedItemPosition());
        Masraf masraf = Masraflar.get(spnMasraf.getSelectedItemPosition());

        if (!(masmer == null) && !(masraf == null)) {

            // Veritabanını aç
            db_local dbl = new db_local(this);
            SQLiteDatabase db = dbl.getWritableDatabase();

            // Masrafların güzergahını okumak için sevkiyat güzergahını oku
            Guzergah SeciliGuzergah = new Guzergah();
            // The route is loaded with a filter built from the passed id, e.g. 42 gives "ID=42".
            // Its ID, code and name are copied onto the saved entry.
            SeciliGuzergah.Load(db, "ID=" + Long.toString(bndPrm.getLong("sevkiyat.guzergahid")));

            if (Sil) {

                // Seçili işlemi sil
                SeciliIslem.Delete(db);

            } else {

                // Seçili işlem referans yoksa yeni yarat
                if (SeciliIslem.getReferans().equals("")) {
                    // If no reference can be generated, the record keeps an empty reference and
                    // the block below returns false without saving.
                    String strRef = etc_tools.GenerateReferans(db, "Islem", "Referans");
                    if (!strRef.equals("")) {
                        SeciliIslem = new Islem(db, strRef);
                    }
                }


                // Masraf referansı oluştuysa değerleri yerleştir
                if (!SeciliIslem.getReferans().equals("")) {
                    // Every save rewrites all fields from the current screen state, so an edited
                    // entry takes the newly selected center, expense, amount and note.
                    SeciliIslem.setKod("CarHrk220");
                    SeciliIslem.setIsim("Ödeme");
                    SeciliIslem.setTarih(dateSevkiyat);
                    SeciliIslem.setMasrafMerkeziID(masmer.getID());
                    SeciliIslem.setMasrafMerkeziKod(masmer.getKod());
                    SeciliIslem.setMasrafMerkeziIsim(masmer.getIsim());
                    SeciliIslem.setMasrafID(masraf.getID());
                    SeciliIslem.setMasrafKod(masraf.getKod());
                    SeciliIslem.setMasrafIsim(masraf.getIsim());
                    SeciliIslem.setTutar(dblTutar);
                    SeciliIslem.setDTutar(dblTutar);
                    SeciliIslem.setBA("Alacak");
                    SeciliIslem.setAciklama(txtAciklama.getText().toString());
                    // Tags the entry with its shipment, e.g. shipment number 15 gives
                    // "Sevkiyat15".
                    SeciliIslem.setKayitTip("Sevkiyat" + intSevkNo.toString());
                    SeciliIslem.setKullaniciID(lngKullaniciID);
                    SeciliIslem.setGuzergahID(SeciliGuzergah.getID());
                    SeciliIslem.setGuzergahKod(SeciliGuzergah.getKod());
                    SeciliIslem.setGuzergahIsim(SeciliGuzergah.getIsim());

                    SeciliIslem.Save(db);
                } else {
                    // Referans oluşmadıysa kayıt yok, başarı bildirilmez
                    db.close();
                    return false;
                }

            }

            // Veritabanını kapat ve çık
            db.close();

            return true;
        }

        return false;
    }
}
