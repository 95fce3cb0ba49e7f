/*
 * Edits the fresh and stale, in and out quantities of one stock in one warehouse at one date-time,
 * stored as Islem rows of record type StokTransfer. onCreate reads the extras and calls
 * init_activity, which fills the group spinner. Selecting a group runs gurup_secim, which loads
 * that group's stocks, and selecting a stock runs stok_secim, which sums the stored rows into the
 * four quantity fields. Numeric dialogs change the four totals, and islem_kaydet replaces the
 * stored rows with one row per positive total. blnEntegrasyon is recomputed on each stock
 * selection, and while it is true every field and both buttons are locked.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.gardelor.pumadroid2.lib.Depo;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.Stok;
import com.gardelor.pumadroid2.lib.StokList;
import com.gardelor.pumadroid2.lib.dlg_numeric;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class stoktransfer_islem extends Activity {
	
	/**
	 * Extras of the starting intent. init_activity reads them, and gurup_secim reads the stock
	 * code from them again on every group change, so they must be present for the screen to work.
	 */
	private Bundle     bndPrm       = null;
	
	/**
	 * Stocks of the selected group, in the same order as lstStokIsim. A position in spnStok is
	 * used directly as an index into this list.
	 */
	private StokList   Stoklar      = new StokList();
	/**
	 * Replaced by a fresh Stok whenever the lists are rebuilt. islem_kaydet only saves when its ID
	 * is above zero.
	 */
	private Stok       SeciliStok   = new Stok();
	private Depo       SeciliDepo   = new Depo();
	private Long       lngKullaniciID = 0L;
	/**
	 * Date from the extras plus the time as an HHmm00 number. It is matched exactly as Tarih in
	 * both queries and becomes the date of new rows.
	 */
	private Long       lngTarihSaat = 0L;
	private String     strSaat = "";
	/**
	 * Decimal places for the numeric dialogs and for rounding before a save. stok_secim sets it
	 * again for each stock's unit, with 2 as the default.
	 */
	private Integer    intOndalik = 2;
	/**
	 * True when any stored row for the current stock is marked integrated. In that case every
	 * input handler and button handler does nothing.
	 */
	private Boolean    blnEntegrasyon = false;
	/**
	 * The four totals are loaded by stok_secim, changed by the dialogs and written by
	 * islem_kaydet.
	 */
	private Double     dblTazeGiris = 0.0;
	private Double     dblTazeCikis = 0.0;
	private Double     dblBayatGiris = 0.0;
	private Double     dblBayatCikis = 0.0;

	private ArrayList<String> lstGurupIsim = new ArrayList<String>();
	private ArrayList<String> lstStokIsim  = new ArrayList<String>();
	
	private Spinner    spnGurup       = null;
	private Spinner    spnStok        = null;
	private EditText   txtTazeGiris   = null;
	private EditText   txtTazeCikis   = null;
	private EditText   txtBayatGiris  = null;
	private EditText   txtBayatCikis  = null;
	private Button     btnIslemKaydet = null;
	private Button     btnIslemSil    = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stoktransfer_islem);

		// Tüm uygulama tarafından kullanılacak parametreleri al
		bndPrm = getIntent().getExtras();

		spnGurup = (Spinner) findViewById(R.id.spnGurup);
		spnStok = (Spinner) findViewById(R.id.spnStok);
		txtTazeGiris = (EditText) findViewById(R.id.txtTazeGiris);
		txtTazeCikis = (EditText) findViewById(R.id.txtTazeCikis);
		txtBayatGiris = (EditText) findViewById(R.id.txtBayatGiris);
		txtBayatCikis = (EditText) findViewById(R.id.txtBayatCikis);
		btnIslemKaydet = (Button) findViewById(R.id.btnIslemKaydet);
		btnIslemSil = (Button) findViewById(R.id.btnIslemSil);
		
		// Must run after the view lookups because it uses the fields and spinners. The spinner
		// selection it makes still reaches the listeners set below, because Spinner reports
		// selection on its later layout pass.
		init_activity();
		
		// Stok gurup değişince
		spnGurup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				gurup_secim();
			}
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected the position is negative, so gurup_secim only clears the
				// lists.
				gurup_secim();
			}
			});

		// Stok değişince
		spnStok.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				stok_secim();
			}
			public void onNothingSelected(AdapterView<?> parent) {
				stok_secim();
			}
			});

		// Taze Giriş sayı girmek için
		txtTazeGiris.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!blnEntegrasyon) {
	                // Quantities are entered only through this dialog, since init_activity turns
	                // off keyboard input on the field.
	                final dlg_numeric dlg = new dlg_numeric(stoktransfer_islem.this, intOndalik, true);
	                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
					          // Only a confirmed dialog changes the text and the total. A
					          // cancelled dialog leaves both as they were.
					          if (dlg.m_blnOK) {
					        	  txtTazeGiris.setText(dlg.getNumberText(dblTazeGiris) + " " + SeciliStok.getBirim());
					        	  dblTazeGiris = dlg.getNumber(dblTazeGiris);
					          }
						}
	                });
	                dlg.setTitle("Taze Giri\u015f (" + SeciliStok.getBirim() + ")");
	                dlg.show();
				}
			}
		});

		// Taze Çıkış sayı girmek için
		txtTazeCikis.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!blnEntegrasyon) {
	                final dlg_numeric dlg = new dlg_numeric(stoktransfer_islem.this, intOndalik, true);
	                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
					          // Same pattern as the fresh-in field: only a confirmed dialog
					          // updates the text and dblTazeCikis.
					          if (dlg.m_blnOK) {
					        	  txtTazeCikis.setText(dlg.getNumberText(dblTazeCikis) + " " + SeciliStok.getBirim());
					        	  dblTazeCikis = dlg.getNumber(dblTazeCikis);
					          }
						}
	                });
	                dlg.setTitle("Taze \u00c7\u0131k\u0131\u015f (" + SeciliStok.getBirim() + ")");
	                dlg.show();
				}
			}
		});

		// Bayat Giriş sayı girmek için
		txtBayatGiris.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!blnEntegrasyon) {
	                final dlg_numeric dlg = new dlg_numeric(stoktransfer_islem.this, intOndalik, true);
	                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
					          // Same confirm-only update, applied to the stale-in total.
					          if (dlg.m_blnOK) {
					        	  txtBayatGiris.setText(dlg.getNumberText(dblBayatGiris) + " " + SeciliStok.getBirim());
					        	  dblBayatGiris = dlg.getNumber(dblBayatGiris);
					          }
						}
	                });
	                dlg.setTitle("Bayat Giri\u015f (" + SeciliStok.getBirim() + ")");
	                dlg.show();
				}
			}
		});

		// Bayat Çıkış sayı girmek için
		txtBayatCikis.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!blnEntegrasyon) {
	                final dlg_numeric dlg = new dlg_numeric(stoktransfer_islem.this, intOndalik, true);
	                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
					          // Same confirm-only update, applied to the stale-out total.
					          if (dlg.m_blnOK) {
					        	  txtBayatCikis.setText(dlg.getNumberText(dblBayatCikis) + " " + SeciliStok.getBirim());
					        	  dblBayatCikis = dlg.getNumber(dblBayatCikis);
					          }
						}
	                });
	                dlg.setTitle("Bayat \u00c7\u0131k\u0131\u015f (" + SeciliStok.getBirim() + ")");
	                dlg.show();
				}
			}
		});

		// İşlemi kaydet butonu
		btnIslemKaydet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!blnEntegrasyon) {
					// RESULT_OK is set even when islem_kaydet skipped the save, and the activity
					// stays open.
					islem_kaydet();
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
				}
			}
		});
		
		// İşlemi Sil butonu
		btnIslemSil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!blnEntegrasyon) {
					// Setting all four totals to zero before saving deletes the stored rows and
					// writes none, because islem_kaydet only writes totals above zero.
					dblTazeGiris = 00.0;	
					dblTazeCikis = 0.00;
					dblBayatGiris = 0.00;
					dblBayatCikis = 0.00;
					islem_kaydet();
					stok_secim(); // Alanlar silinen kayıtlara göre yenilenir
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
				}
			}
		});
	}
	
	private void init_activity() {

		// Klavye açılmasın, sayılar diyalogla girilir
		txtTazeGiris.setInputType(android.text.InputType.TYPE_NULL);
		txtTazeCikis.setInputType(android.text.InputType.TYPE_NULL);
		txtBayatGiris.setInputType(android.text.InputType.TYPE_NULL);
		txtBayatCikis.setInputType(android.text.InputType.TYPE_NULL);

		// Parametreleri oku
		lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));
		
		// Bundle.getLong returns 0 when the date extra is absent. An empty time string is replaced
		// by the current local time.
		long lngTarih = bndPrm.getLong("stoktransfer.tarih");
		strSaat = bndPrm.getString("stoktransfer.saat");
		if (strSaat.equals(""))
		{
			SimpleDateFormat sdfSaat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			strSaat = sdfSaat.format(cal.getTime());
		}
		// Example: the time "09:05" becomes "090500", which is 90500, and that is added to
		// lngTarih.
		lngTarihSaat = Long.parseLong(strSaat.replaceAll(":", "") + "00") + lngTarih;

		// Listeleri temizle
		lstGurupIsim.clear();
		Stoklar.clear();
		lstStokIsim.clear();
		SeciliStok = new Stok();
		
		// Each method opens its own helper and database and closes it before returning. No
		// connection is kept between methods.
		db_local dbHelper = new db_local(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		SeciliDepo = new Depo(db, bndPrm.getString("stoktransfer.depokod"));
		// The group of the stock that came in the extras, so that gurup_secim can preselect it.
		String strStokGurup = new Stok(db, bndPrm.getString("stoktransfer.stokkod")).getGurupIsim();
		
		String[] cols = {"GurupIsim"};
		// A distinct query over the Stok table gives each group name once, sorted by name.
		Cursor dbcur = db.query(true, "Stok", cols, "", null, "", "", "GurupIsim", "");
		while (dbcur.moveToNext()){
			lstGurupIsim.add(dbcur.getString(0));
		}
		dbcur.close();

		db.close();

		// Stok gurup listesini doldur
		ArrayAdapter<String> adpGurup = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,  lstGurupIsim); 
		spnGurup.setAdapter(adpGurup);
		// Selecting the stock's group, else position 0, triggers gurup_secim through the listener.
		// With no groups the position stays negative and no stock list is built.
		spnGurup.setSelection(Math.max(0, lstGurupIsim.indexOf(strStokGurup)));
		
	}

	private void gurup_secim() {
		
		// Listeleri temizle
		Stoklar.clear();
		// Clearing both lists before reloading keeps spinner positions aligned with Stoklar.
		lstStokIsim.clear();
		SeciliStok = new Stok();

		// Eğer gurup seçilmişse stokları listele
		if (spnGurup.getSelectedItemPosition() >= 0) {
			// Runs only when a group is selected. An empty spinner reports a negative position.
			db_local dbHelper = new db_local(this);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Gurup ismindeki tırnaklar SQL için kaçırılır
			String strGurupIsim = lstGurupIsim.get(spnGurup.getSelectedItemPosition()).replace("'", "''");
			// Single quotes in the group name are doubled above, so a'b becomes a''b. Stocks load
			// ordered by Isim, and the loop below copies their names in that order.
			Stoklar.Load(db, "GurupIsim='" + strGurupIsim + "'", "Isim");
			db.close();

			for (Stok stok : Stoklar.getList()) {
				lstStokIsim.add(stok.getIsim());
			}

			// Stok listesini doldur
			ArrayAdapter<String> adpStok = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,  lstStokIsim); 
			// Setting the new adapter and selection below reaches stok_secim through the spnStok
			// listener.
			spnStok.setAdapter(adpStok);
			
			String strStokKod = bndPrm.getString("stoktransfer.stokkod").toString();

			// Seçimi geri al
			if (!lstStokIsim.isEmpty()) {
				// Verilen stok kodu listede yoksa ilk stok seçilir
				int pos = Stoklar.indexOf(strStokKod);
				// A negative index means the given code is not in this group.
				if (pos < 0)
					pos = 0;
				spnStok.setSelection(pos);

				// listelerin seçimini kapat
				if (!strStokKod.equals("")) {
					// A stock code in the extras pins the screen to that stock. With an empty code
					// both spinners stay usable.
					spnGurup.setEnabled(false);
					spnStok.setEnabled(false);
				}
			}
		}
	}

	private void stok_secim() {

		// Resets to an empty Stok first, so that with no selection the query below runs with that
		// empty stock's values.
		SeciliStok = new Stok();
		if (spnStok.getSelectedItemPosition() >= 0)
			SeciliStok = Stoklar.get(spnStok.getSelectedItemPosition());

		// The flag and totals must be reset before summing, or the previous stock's amounts would
		// be added in.
		blnEntegrasyon = false;
		dblTazeGiris = 00.0;	
		dblTazeCikis = 0.00;
		dblBayatGiris = 0.00;
		dblBayatCikis = 0.00;

		// The decimal places depend on the unit of the selected stock.
		db_local dbHelper = new db_local(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Miktar ondalık ayarı
		intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(db, SeciliStok.getBirim(), 2);
		
		// Stok transfer işlemlerini getir
		String strKosul = "KayitTip='StokTransfer' and Tarih=" + String.valueOf(lngTarihSaat) + " and DepoID=" + String.valueOf(SeciliDepo.getID()) + " and StokID=" + String.valueOf(SeciliStok.getID());
		// This condition must stay identical to the one in islem_kaydet, so that a save replaces
		// exactly the rows summed here.
		IslemList Islemler = new IslemList(db, strKosul, "");

		db.close();
		
		// İşlem miktarlarını topla
		for (Islem islem : Islemler.getList()) {

			// A single integrated row is enough to lock the whole stock for this date-time.
			if (islem.getEntegrasyon())
				blnEntegrasyon = true;

			// Each row adds its Miktar2 to the total chosen by GC and BayatStok. A GC other than
			// "Giris" or "Cikis" adds to none. Example: fresh Giris rows of 1.5 and 2 give
			// dblTazeGiris 3.5.
			if (islem.getGC().equals("Giris") && !islem.getBayatStok())
				dblTazeGiris += islem.getMiktar2();
			
			if (islem.getGC().equals("Cikis") && !islem.getBayatStok())
				dblTazeCikis += islem.getMiktar2();
			
			if (islem.getGC().equals("Giris") && islem.getBayatStok())
				dblBayatGiris += islem.getMiktar2();
			
			if (islem.getGC().equals("Cikis") && islem.getBayatStok())
				dblBayatCikis += islem.getMiktar2();
		}
		
		// Loaded totals are shown with two decimals here. Dialog-entered values are shown by
		// getNumberText.
		txtTazeGiris.setText(etc_tools.FormatDouble(dblTazeGiris, 2) + " " + SeciliStok.getBirim());
		txtTazeCikis.setText(etc_tools.FormatDouble(dblTazeCikis, 2) + " " + SeciliStok.getBirim());
		txtBayatGiris.setText(etc_tools.FormatDouble(dblBayatGiris, 2) + " " + SeciliStok.getBirim());
		txtBayatCikis.setText(etc_tools.FormatDouble(dblBayatCikis, 2) + " " + SeciliStok.getBirim());

		// Eğer entegre edilmiş bir kayıt varsa girişlere dokunma.
		txtTazeGiris.setEnabled(!blnEntegrasyon);
		txtTazeCikis.setEnabled(!blnEntegrasyon);
		txtBayatGiris.setEnabled(!blnEntegrasyon);
		txtBayatCikis.setEnabled(!blnEntegrasyon);

		// Eğer entegre edilmiş bir kayıt varsa butonları aktif yapma.
		btnIslemKaydet.setEnabled(!blnEntegrasyon);
		btnIslemSil.setEnabled(!blnEntegrasyon);
		
	}

	/**
	 * Writes one row with the same quantity and unit in both the first and second amount fields.
	 * The caller passes a database opened for writing and closes it afterwards.
	 */
	private void islem_olustur(SQLiteDatabase db, String gc, Boolean bayat, Double miktar) {

		// İşlem referans numarası üretilmeli
		String strRef = etc_tools.GenerateReferans(db, "Islem", "Referans");
		// If no reference could be generated, no row is written and nothing is reported.
		if (!strRef.equals("")) {

			Islem islem = new Islem(db, strRef);
			islem.setKod("StkHrk690");
			islem.setIsim("Transfer");
			// Uses the same lngTarihSaat that stok_secim and islem_kaydet match on.
			islem.setTarih(etc_tools.LongToDate(lngTarihSaat));
			islem.setDepoID(SeciliDepo.getID());
			islem.setDepoKod(SeciliDepo.getKod());
			islem.setDepoIsim(SeciliDepo.getIsim());
			islem.setStokGurupID(SeciliStok.getGurupID());
			islem.setStokGurupKod(SeciliStok.getGurupKod());
			islem.setStokGurupIsim(SeciliStok.getGurupIsim());
			islem.setStokID(SeciliStok.getID());
			islem.setStokKod(SeciliStok.getKod());
			islem.setStokIsim(SeciliStok.getIsim());
			islem.setGC(gc);
			islem.setBayatStok(bayat);
			islem.setMiktar1(miktar);
			islem.setBirim1(SeciliStok.getBirim());
			islem.setMiktar2(miktar);
			islem.setBirim2(SeciliStok.getBirim());
			// This record type is what both queries filter on.
			islem.setKayitTip("StokTransfer");
			islem.setKullaniciID(lngKullaniciID);
			islem.Save(db);
		}
		
	}
	
	private void islem_kaydet() {
		
		// Nothing happens if the stock is integrated, or if the warehouse or the stock has no
		// positive ID.
		if (!blnEntegrasyon &&
			SeciliDepo.getID() > 0 && SeciliStok.getID() > 0) {

			db_local dbHelper = new db_local(this);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// Eski işlemleri sil.
			String strKosul = "KayitTip='StokTransfer' and Tarih=" + String.valueOf(lngTarihSaat) + " and DepoID=" + String.valueOf(SeciliDepo.getID()) + " and StokID=" + String.valueOf(SeciliStok.getID());
			// Every existing row for this date-time, warehouse and stock is deleted first, so the
			// stored rows then come only from the four current totals.
			IslemList isList = new IslemList(db, strKosul, "");
			for (Islem isItem : isList.getList()) {
				isItem.Delete(db);
			}
			
			// Taze ve Bayat Giriş/Çıkış işlemlerini yaz.
			// Sayıların yuvarlanması gerekli.
			dblTazeGiris = etc_tools.RoundDouble(dblTazeGiris, intOndalik);
			// Rounding happens before the positive check, so a total that rounds to zero writes no
			// row.
			dblTazeCikis = etc_tools.RoundDouble(dblTazeCikis, intOndalik);
			dblBayatGiris = etc_tools.RoundDouble(dblBayatGiris, intOndalik);
			dblBayatCikis = etc_tools.RoundDouble(dblBayatCikis, intOndalik);
			
			// Only positive totals create rows. Zero or negative totals leave nothing stored.
			if (dblTazeGiris > 0.0)
				islem_olustur(db, "Giris", false, dblTazeGiris);
			if (dblTazeCikis > 0.0)
				islem_olustur(db, "Cikis", false, dblTazeCikis);
			if (dblBayatGiris > 0.0)
				islem_olustur(db, "Giris", true, dblBayatGiris);
			if (dblBayatCikis > 0.0)
				islem_olustur(db, "Cikis", true, dblBayatCikis);

			db.close();
		}
	}

}
