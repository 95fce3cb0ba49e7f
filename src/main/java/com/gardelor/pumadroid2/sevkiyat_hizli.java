/*
 * Shows a quick-shipment list for one dealer on one route and keeps a running total on screen.
 * onCreate looks up the views and then calls init_activity, which fills the labels and list and so
 * must come after the lookups. init_activity reads the user ID, date, shipment number, route ID
 * and dealer ID from the intent extras, loads the route and dealer from the local SQLite database,
 * and binds a HizliSevkiyatAdapter to the list. A Timer polls the adapter's total every 100 ms and
 * posts the label update to the UI thread; onDestroy cancels it.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.Guzergah;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class sevkiyat_hizli extends Activity {

    // Activity parametreleri
    private Bundle bndPrm = null;

    // Seçili güzergah ve cari
    private Guzergah SeciliGuzergah = new Guzergah();
    private Cari SeciliCari = new Cari();

    private long lngKullaniciID = 0;
    private Date dateSevkiyat =new Date();
    private int intSevkNo = 0;

    /**
     * The last total seen by the timer thread; the UI runnable also reads it. The timer only sets
     * a result when the adapter's total differs from this value.
     */
    private double dblToplamTutar = 0;

    // Timer
    private Timer tmrSevkiyat = null;

    // List view adapter
    private HizliSevkiyatAdapter adpSevkiyat = null;

    // Kontrol referansları
    private Button btnKapat = null;
    private TextView lblBayiBilgi = null;
    private TextView lblToplamTutar = null;
    private ListView lstSevkiyat = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity layout
        setContentView(R.layout.sevkiyat_hizli);
        bndPrm = getIntent().getExtras();

        // Kontrol referansları
        btnKapat = (Button) findViewById(R.id.btnKapat);
        lblBayiBilgi = (TextView) findViewById(R.id.lblBayiBilgi);
        lblToplamTutar = (TextView) findViewById(R.id.lblToplamTutar);
        lstSevkiyat = (ListView) findViewById(R.id.lstSevkiyat);

        // Aktivite datalarını çek ve değişkenleri ata.
        init_activity();

        // Sevkiyat timer event
        tmrSevkiyat = new Timer();
        // With delay 0 and period 100 ms, the task runs at once and then ten times a second on the
        // Timer's own thread, so the label can only be changed through runOnUiThread.
        tmrSevkiyat.schedule(new TimerTask() {
            @Override
            public void run() {

                double dblToplam = 0;
                // The total stays 0 while there is no adapter.
                if (adpSevkiyat != null)
                    dblToplam = adpSevkiyat.getToplamTutar();

                // Toplam tutar değişmişse
                if (dblToplam != dblToplamTutar) {
                    // The result is set once per change. For example, if the total goes from 0 to
                    // 12.5, RESULT_OK is set once and later ticks at 12.5 skip this block. If the
                    // total never changes, no result is set here.
                    dblToplamTutar = dblToplam;

                    // Result, UI thread a dönmeden önce set olayım...
                    Intent intent = getIntent();
                    setResult(Activity.RESULT_OK, intent);
                }

                // UI Thread
                runOnUiThread(new Runnable() {
                    // The label is redrawn on every tick, even when the total has not changed.
                    public void run() {
                        // TOPLAM TUTARI EKRANA BAS.
                        lblToplamTutar.setText("Toplam Tutar : " + etc_tools.FormatDouble(dblToplamTutar, 2) + " TL");
                    }
                });
            }
        }, 0, 100);

        // Event : Kapat butonu
        btnKapat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Without cancel, the timer would keep posting label updates after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        // Timer thread'i ekranla birlikte durur
        tmrSevkiyat.cancel();
        super.onDestroy();
    }

    private void init_activity() {

        // Seçili cari bilgilerini al (pda.kullanici_id,
        // sevkiyat.bayiid,sevkiyat.tarih,sevkiyat.sevkno,sevkiyat.guzergahid)
        dblToplamTutar = 0;
        lblBayiBilgi.setText("");
        lblToplamTutar.setText("Toplam Tutar : " + etc_tools.FormatDouble(dblToplamTutar, 2) + " TL");

        // The user ID arrives as a string, and parseLong throws if it is not numeric.
        lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));
        dateSevkiyat = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));
        intSevkNo = bndPrm.getInt("sevkiyat.sevkno");

        // The route ID is optional; when it is missing, the route is loaded with the condition
        // "ID=0".
        long lngGuzergahID = 0;
        if (bndPrm.containsKey("sevkiyat.guzergahid"))
            lngGuzergahID = bndPrm.getLong("sevkiyat.guzergahid");

        SeciliGuzergah = new Guzergah();
        SeciliCari = new Cari();

        db_local sqlPumaDB = new db_local(this);
        // The database is opened only for the two loads and closed before the adapter is built, so
        // the adapter receives the loaded objects rather than the database.
        SQLiteDatabase db = sqlPumaDB.getReadableDatabase();

        SeciliGuzergah.Load(db, "ID=" + lngGuzergahID);
        SeciliCari.Load(db, "ID=" + bndPrm.getLong("sevkiyat.bayiid"));

        db.close();

        lblBayiBilgi.setText(SeciliCari.getKisaUnvan().toString());

        adpSevkiyat = new HizliSevkiyatAdapter(this, SeciliGuzergah, SeciliCari, dateSevkiyat, intSevkNo, lngKullaniciID);
        lstSevkiyat.setAdapter(adpSevkiyat);

    }


}
