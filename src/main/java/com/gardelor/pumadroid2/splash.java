/*
 * Shows the splash layout, copies stored parameters whose codes start with "pda." or "ytk." into a
 * Bundle, and brings the local schema up to date on the main thread. It creates two tables if they
 * are absent and adds missing columns to three existing ones. A background thread then waits three
 * seconds. With no parameters it opens the database integration screen; otherwise it opens the
 * login screen carrying the parameters. The splash activity then finishes.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.gardelor.pumadroid2.lib.Parametre;
import com.gardelor.pumadroid2.lib.ParametreList;

public class splash extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Splash ekranını göster...
        setContentView(R.layout.splash);

        //Uygulama parametreleri yükle ve varsa bir sonraki ekrana aktar...
        final Bundle bndPrm = new Bundle();
        SQLiteDatabase db = new db_local(this).getReadableDatabase();
        // In LIKE the dot is literal and % matches any tail, so for example "pda.kullanici_id" is
        // included.
        ParametreList prmList = new ParametreList(db, "Kod like 'pda.%' or Kod like 'ytk.%'", "");
        for (Parametre prm : prmList.getList()) {
            // Each code becomes a Bundle key, and a repeated code keeps the last value read.
            bndPrm.putString(prm.getKod(), prm.getDeger());
        }
        db.close();
        db = null;
        prmList = null;

        //Alter table ile yeni alanları ekleyelim...
        //Önce tablo oluştur...
        db = new db_local(this).getWritableDatabase();

        // "if not exists" makes this safe to run on every start; an existing table keeps its
        // columns unchanged.
        db.execSQL("create table if not exists Konum (" +
                "Kaynak text(20) not null " +
                ",NesneTip text(20) not null " +
                ",NesneID integer not null " +
                ",KonumID text(20) not null " +
                ",Enlem real not null " +
                ",Boylam real not null " +
                ",Entegrasyon numeric not null " +
                ",primary key(Kaynak,NesneTip,NesneID));");
        db.execSQL("create table if not exists AracKilometre (" +
                "Tarih numeric not null " +
                ",SevkNo integer not null " +
                ",Gidis real not null " +
                ",Donus real not null " +
                ",Aciklama text(50) not null " +
                ",Entegrasyon numeric not null " +
                ",primary key(Tarih,SevkNo));");

        //Var olmayan kolonları ekle...
        Cursor cur = db.rawQuery("select * from Fiyat;", null);
        // The select is run only to read column names; getColumnIndex returns -1 for an absent
        // column, which triggers the add.
        if (cur.getColumnIndex("IskontoYuzde") < 0)
            db.execSQL("alter table Fiyat add column IskontoYuzde real not null default 0;");
        if (cur.getColumnIndex("IskontoTutar") < 0)
            db.execSQL("alter table Fiyat add column IskontoTutar real not null default 0;");
        cur.close();
        cur = db.rawQuery("select * from Stok;", null);
        if (cur.getColumnIndex("StokSevk") < 0)
            db.execSQL("alter table Stok add column StokSevk numeric not null default 0;");
        if (cur.getColumnIndex("StokSevkIade") < 0)
            db.execSQL("alter table Stok add column StokSevkIade numeric not null default 0;");
        if (cur.getColumnIndex("StokAlis") < 0)
            db.execSQL("alter table Stok add column StokAlis numeric not null default 0;");
        if (cur.getColumnIndex("StokSatis") < 0)
            db.execSQL("alter table Stok add column StokSatis numeric not null default 0;");
        cur.close();
        cur = db.rawQuery("select * from StokBirim;", null);
        if (cur.getColumnIndex("Siparis") < 0)
            db.execSQL("alter table StokBirim add column Siparis numeric not null default 0;");
        cur.close();
        db.close();
        db = null;
        cur = null;

        //Splash ekranını yükleyeceğiz. Bu ekranı belli bir süre sonra kapatıp asıl ekrana geçeceğiz...
        Thread thrSplash = new Thread() {
            @Override
            public void run() {
                try {
                    // Waits 3000 ms on this background thread, not on the UI thread.
                    sleep(3000);

                    //Bu bundle'ı varsa bir sonraki activity'e aktar...
                    if (bndPrm.isEmpty()) {
                        // An empty Bundle means no matching parameters were stored, so integration
                        // comes before login.
                        Intent entegre = new Intent("com.gardelor.pumadroid.DB_ENTEGRE");
                        startActivity(entegre);
                    } else {
                        Intent login = new Intent("com.gardelor.pumadroid.USR_LOGIN");
                        // Limits delivery of the parameter Bundle to activities in this package.
                        login.setPackage(getPackageName()); // Bundle şifreyi taşır
                        login.putExtras(bndPrm);
                        startActivity(login);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after either branch and also after an interruption, so the splash
                    // screen never stays open.
                    finish();
                }
            }
        };

        thrSplash.start();
    }
}
