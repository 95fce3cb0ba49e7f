/*
 * Lets a user view and edit four quantities of one stock item for a vehicle dispatch: fresh out,
 * fresh return, stale out and stale return. The dispatch is identified by its number, date and
 * depot, all passed in the intent extras. init_activity fills the group spinner and preselects the
 * passed stock's group. That selection fires gurup_secim, which loads the group's stocks and
 * selects the passed stock, and the stock selection fires stok_secim, which sums the stored Islem
 * records into the four totals. Saving deletes every matching record and writes one new record per
 * positive total, and an integrated record disables all editing.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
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

import java.util.ArrayList;
import java.util.Date;

public class aracsevk_islem extends Activity {
	
	/**
	 * Besides init_activity, gurup_secim reads the stock code from these extras on every group
	 * selection to find the stock to preselect.
	 */
	private Bundle bndPrm = null;
	
	/**
	 * Stocks of the selected group in name order; positions match lstStokIsim and spnStok, so a
	 * spinner position indexes this list directly.
	 */
	private StokList Stoklar = new StokList();
	
	/**
	 * Replaced with a new Stok whenever the group or stock selection changes, before the real
	 * selection is looked up.
	 */
	private Stok SeciliStok = new Stok();
	
	private Depo SeciliDepo = new Depo();
	
	/**
	 * The date and dispatch number, together with the depot and stock IDs, form the condition that
	 * selects the records this screen reads and replaces.
	 */
	private Long lngKullaniciID = 0L;
	private Date dateAracSevk = new Date();
	private Integer intSevkNo;
	/**
	 * Decimal places for the numeric dialogs and for rounding before save; stok_secim sets it from
	 * the stock's unit, with 2 as the default.
	 */
	private Integer intOndalik = 2;
	
	/**
	 * Set when any loaded record is integrated; every click handler and islem_kaydet check it, so
	 * nothing is changed while it holds.
	 */
	private Boolean blnEntegrasyon = false;

	/**
	 * Totals for the selected stock, filled by stok_secim, edited through the dialogs and written
	 * back by islem_kaydet.
	 */
	private Double dblTazeSevk = 0.0;
	private Double dblTazeIade = 0.0;
	private Double dblBayatSevk = 0.0;
	private Double dblBayatIade = 0.0;
	
	/**
	 * Distinct group names in the same order as spnGurup's entries.
	 */
	private ArrayList<String> lstGurupIsim = new ArrayList<String>();
	private ArrayList<String> lstStokIsim = new ArrayList<String>();

	private Spinner spnGurup = null;
	private Spinner spnStok = null;

	private EditText txtTazeSevk = null;
	private EditText txtTazeIade = null;
	private EditText txtBayatSevk = null;
	private EditText txtBayatIade = null;
	
	private Button btnIslemKaydet = null;
	private Button btnIslemSil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aracsevk_islem);

		// Gelen parametreleri hafizaya al (mutlaka olacak, referans kontrol edilmedi...)
		bndPrm = this.getIntent().getExtras();
		
		// Ekran nesnelerini tanimla
		spnGurup = (Spinner)findViewById(R.id.spnGurup);
		spnStok = (Spinner)findViewById(R.id.spnStok);
		txtTazeSevk = (EditText)findViewById(R.id.txtTazeSevk);
		txtTazeIade = (EditText)findViewById(R.id.txtTazeIade);
		txtBayatSevk = (EditText)findViewById(R.id.txtBayatSevk);
		txtBayatIade = (EditText)findViewById(R.id.txtBayatIade);

		btnIslemKaydet = (Button)findViewById(R.id.btnIslemKaydet);
		btnIslemSil = (Button)findViewById(R.id.btnIslemSil);
		
		// Ekran kontrollerinin varsayilan degerleri
		init_activity();
		
		// Nesne event tanimlamalari
		spnGurup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Fires for the selection made in init_activity as well as for user choices, which
				// starts the chain down to stok_secim.
				gurup_secim();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected, gurup_secim still clears the stock lists.
				gurup_secim();
			}
	    });
		
		spnStok.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Reloads the totals from the database, so any unsaved dialog entries are
				// discarded.
				stok_secim();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				stok_secim();
			}
	    });
		
		txtTazeSevk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integrated records are read-only, so no dialog is opened.
				if(!blnEntegrasyon){
					final dlg_numeric dlg = new dlg_numeric(aracsevk_islem.this, intOndalik, true);
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Applied only when the dialog was confirmed; both calls receive the
							// value from before the dialog, which is why the text is set before
							// dblTazeSevk is overwritten.
							if(dlg.m_blnOK){
								txtTazeSevk.setText(dlg.getNumberText(dblTazeSevk) + " " + SeciliStok.getBirim());
								dblTazeSevk = dlg.getNumber(dblTazeSevk);
							}
						}
					});
					dlg.setTitle("Taze Giriş (" + SeciliStok.getBirim() + ")");
					dlg.show();
				}
			}
		});
		
		// Same pattern as fresh out, for the fresh return total (StkHrk320).
		txtTazeIade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!blnEntegrasyon){
					final dlg_numeric dlg = new dlg_numeric(aracsevk_islem.this, intOndalik, true);
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(dlg.m_blnOK){
								txtTazeIade.setText(dlg.getNumberText(dblTazeIade) + " " + SeciliStok.getBirim());
								dblTazeIade = dlg.getNumber(dblTazeIade);
							}
						}
					});
					dlg.setTitle("Taze Çıkış (" + SeciliStok.getBirim() + ")");
					dlg.show();
				}
			}
		});
		
		// Same pattern, for the stale out total (StkHrk330).
		txtBayatSevk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!blnEntegrasyon){
					final dlg_numeric dlg = new dlg_numeric(aracsevk_islem.this, intOndalik, true);
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(dlg.m_blnOK){
								txtBayatSevk.setText(dlg.getNumberText(dblBayatSevk) + " " + SeciliStok.getBirim());
								dblBayatSevk = dlg.getNumber(dblBayatSevk);
							}
						}
					});
					dlg.setTitle("Bayat Giriş (" + SeciliStok.getBirim() + ")");
					dlg.show();
				}
			}
		});
		
		// Same pattern, for the stale return total (StkHrk340).
		txtBayatIade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!blnEntegrasyon){
					final dlg_numeric dlg = new dlg_numeric(aracsevk_islem.this, intOndalik, true);
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(dlg.m_blnOK){
								txtBayatIade.setText(dlg.getNumberText(dblBayatIade) + " " + SeciliStok.getBirim());
								dblBayatIade = dlg.getNumber(dblBayatIade);
							}
						}
					});
					dlg.setTitle("Bayat Çıkış (" + SeciliStok.getBirim() + ")");
					dlg.show();
				}
			}
		});

		btnIslemKaydet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!blnEntegrasyon){
					// Saves the totals, then sets the result to OK with the launching intent; the
					// screen stays open.
					islem_kaydet();
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
				}
			}
		});
		
		btnIslemSil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!blnEntegrasyon){
		    		// Zeroing all four makes islem_kaydet delete the matching records and write
		    		// none back.
		    		dblTazeSevk = 0.0;
		    		dblTazeIade = 0.0;
		    		dblBayatSevk = 0.0;
		    		dblBayatIade = 0.0;
		    		islem_kaydet();
		    		stok_secim(); // Alanlar silinen kayıtlara göre yenilenir
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
				}
			}
		});
		
	}

	private void init_activity(){
		// Miktar yazi kutucuklari standart klavyesiz ayarlandi (dialog ile girilecekler)
		txtTazeSevk.setInputType(InputType.TYPE_NULL);
		txtTazeIade.setInputType(InputType.TYPE_NULL);
		txtBayatSevk.setInputType(InputType.TYPE_NULL);
		txtBayatIade.setInputType(InputType.TYPE_NULL);
		
		// Parametrelerden alinan degerler
		lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));
		// The date arrives as a long; stok_secim and islem_kaydet convert it back to a long for
		// their queries.
		dateAracSevk = etc_tools.LongToDate(bndPrm.getLong("aracsevk.tarih"));
		intSevkNo = bndPrm.getInt("aracsevk.sevkno");
		
		// Stoklari temizle/tazele
		lstGurupIsim.clear();
		Stoklar.clear();
		lstStokIsim.clear();
		SeciliStok = new Stok();
		
		// Veritabanini ac
		SQLiteDatabase db = new db_local(this).getReadableDatabase();
		
		// Depoyu coz
		SeciliDepo = new Depo(db, bndPrm.getString("aracsevk.depokod"));
		// The group of the stock picked from the list, so that gurup_secim can preselect it.
		String strStokGurup = new Stok(db, bndPrm.getString("aracsevk.stokkod")).getGurupIsim();

		// Listeyi getir
		String[] cols = new String[] {"GurupIsim"};
		// Distinct group names across all stocks, sorted by name.
		Cursor dbcur = db.query(true,"Stok", cols, "", null,"","", "GurupIsim", "");
	    while(dbcur.moveToNext()){
	    	lstGurupIsim.add(dbcur.getString(0));
	    }
	    dbcur.close();
	    db.close();

		// Cozulen listeyi ekrandaki listeye ata...	    
	    ArrayAdapter<String> adpGurup = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lstGurupIsim);
	    spnGurup.setAdapter(adpGurup);
	    // indexOf gives -1 when the passed stock's group is not listed, and Math.max turns that
	    // into the first group; for groups [A, B, C] with the stock in B, position 1 is selected.
	    spnGurup.setSelection(Math.max(0, lstGurupIsim.indexOf(strStokGurup)));
	}
	
	private void gurup_secim(){
		// Stoklari temizle/tazele
		Stoklar.clear();
		lstStokIsim.clear();
		// Clearing first means an empty group leaves the stock spinner empty rather than still
		// showing the previous group's stocks.
		SeciliStok = new Stok();

		// Secim yapilmis mi?
		if(spnGurup.getSelectedItemPosition() >= 0){
			// Veritabanini ac
			SQLiteDatabase db = new db_local(this).getReadableDatabase();
			
			// Listeyi getir (tek tirnaklar SQL icin kacirilir)
			Stoklar.Load(db, "GurupIsim='" + lstGurupIsim.get(spnGurup.getSelectedItemPosition()).replace("'", "''") + "'", "Isim");
			db.close();
			
			// Cozulen listeyi ekrandaki listeye ata...	    
			for (Stok stok : Stoklar.getList()) {
				// Names are added in Stoklar's order, so spinner position n refers to
				// Stoklar.get(n) in stok_secim.
				lstStokIsim.add(stok.getIsim());
			}
			
			ArrayAdapter<String> adpStok = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lstStokIsim);
			spnStok.setAdapter(adpStok);

			String strStokKod = bndPrm.getString("aracsevk.stokkod").toString();
			if(!lstStokIsim.isEmpty()){
				// Looked up by stock code; a code not in this group gives -1, and the first stock
				// is selected instead.
				int intStokIndex = Stoklar.indexOf(strStokKod);
				if(intStokIndex < 0) intStokIndex = 0;
				spnStok.setSelection(intStokIndex);
				// When a stock code was passed in, both spinners are locked so only that stock can
				// be edited.
				if(!strStokKod.equals("")){
					spnGurup.setEnabled(false);
					spnStok.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the totals for the selected stock from stored records and locks or unlocks the
	 * controls to match.
	 */
	private void stok_secim(){
		// Stok sec...
		SeciliStok = new Stok();
		if(spnStok.getSelectedItemPosition() >= 0){
			SeciliStok = Stoklar.get(spnStok.getSelectedItemPosition());
		}

		// Stok secildi, gerekli degerleri hazirla...
		blnEntegrasyon = false;
		dblTazeSevk = 0.0;
		dblTazeIade = 0.0;
		dblBayatSevk = 0.0;
		dblBayatIade = 0.0;

		// Veritabanini ac
		SQLiteDatabase db = new db_local(this).getReadableDatabase();
			    
	    // Stok icin ondalik ayari belirle
		intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(db, SeciliStok.getBirim(), 2);; // Birim ve yapilandirma bazli ondalik sayisi...
		
	    // Bu stoga ait islemleri getir...
		String strKosul = "KayitTip='AracSevk" + intSevkNo + "'" +
							" and Tarih=" + etc_tools.DateToLong(dateAracSevk) +
							" and DepoID=" + SeciliDepo.getID() +
							" and StokID=" + SeciliStok.getID();
		// islem_kaydet uses the same condition, so the records summed here are exactly the ones a
		// save replaces.
		IslemList Islemler = new IslemList(db, strKosul, "");

		db.close();

		// Islem uzerinden hesapla
		for (Islem islem  : Islemler.getList()) {
			// A single integrated record is enough to lock the whole stock.
			if(islem.getEntegrasyon()) blnEntegrasyon = true;
			// Taze giris
			if(islem.getKod().equals("StkHrk310")){
				// Records with the same code add up: two StkHrk310 records of 5 and 3 give a fresh
				// out total of 8.
				dblTazeSevk += islem.getMiktar2();
			}
			// Taze cikis
			if(islem.getKod().equals("StkHrk320")){
				dblTazeIade += islem.getMiktar2();
			}
			// Bayat giris
			if(islem.getKod().equals("StkHrk330")){
				dblBayatSevk += islem.getMiktar2();
			}
			// Bayat cikis
			if(islem.getKod().equals("StkHrk340")){
				dblBayatIade += islem.getMiktar2();
			}
		}

		txtTazeSevk.setText(etc_tools.FormatDouble(dblTazeSevk, 2) + " " + SeciliStok.getBirim());
		txtTazeIade.setText(etc_tools.FormatDouble(dblTazeIade, 2) + " " + SeciliStok.getBirim());
		txtBayatSevk.setText(etc_tools.FormatDouble(dblBayatSevk, 2) + " " + SeciliStok.getBirim());
		txtBayatIade.setText(etc_tools.FormatDouble(dblBayatIade, 2) + " " + SeciliStok.getBirim());
		
		// Eger entegrasyon varsa, ekrandaki nesneler kilitli olsun....
		txtTazeSevk.setEnabled(!blnEntegrasyon);
		txtTazeIade.setEnabled(!blnEntegrasyon);
		txtBayatSevk.setEnabled(!blnEntegrasyon);
		txtBayatIade.setEnabled(!blnEntegrasyon);
		
		// Save and delete follow the same lock that the click handlers check.
		btnIslemKaydet.setEnabled(!blnEntegrasyon);
		btnIslemSil.setEnabled(!blnEntegrasyon);
	}
	
	/**
	 * Builds one Islem record for the selected depot and stock under a newly generated reference
	 * and saves it; if no reference is generated, nothing is written.
	 */
	private void islem_olustur(SQLiteDatabase db, String strKOD, String strIsim, Double dblMiktar){
		String Referans = etc_tools.GenerateReferans(db, "Islem", "Referans");
		if(!Referans.equals("")){
			Islem oIslem = new Islem(db, Referans);
			oIslem.setKod(strKOD);
			oIslem.setIsim(strIsim);
			oIslem.setTarih(dateAracSevk);
			oIslem.setDepoID(SeciliDepo.getID());
			oIslem.setDepoKod(SeciliDepo.getKod());
			oIslem.setDepoIsim(SeciliDepo.getIsim());
			oIslem.setStokGurupID(SeciliStok.getGurupID());
			oIslem.setStokGurupKod(SeciliStok.getGurupKod());
			oIslem.setStokGurupIsim(SeciliStok.getGurupIsim());
			oIslem.setStokID(SeciliStok.getID());
			oIslem.setStokKod(SeciliStok.getKod());
			oIslem.setStokIsim(SeciliStok.getIsim());

			// Taze/bayat ayrimi
			if(strKOD.equals("StkHrk310") || strKOD.equals("StkHrk320"))
				oIslem.setBayatStok(false);
			// Codes 310 and 320 are fresh stock, 330 and 340 are stale; any other code leaves the
			// stale flag unset.
			if(strKOD.equals("StkHrk330") || strKOD.equals("StkHrk340"))
				oIslem.setBayatStok(true);
			
			// Giris/cikis yonu
			if(strKOD.equals("StkHrk310") || strKOD.equals("StkHrk330"))
				oIslem.setGC("Cikis");
			// Dispatch codes 310 and 330 are recorded as stock leaving (Cikis), and returns 320
			// and 340 as stock entering (Giris).
			if(strKOD.equals("StkHrk320") || strKOD.equals("StkHrk340"))
				oIslem.setGC("Giris");
			
			// The same quantity and unit go into both slots; stok_secim reads Miktar2 back.
			oIslem.setMiktar1(dblMiktar);
			oIslem.setBirim1(SeciliStok.getBirim());
			oIslem.setMiktar2(dblMiktar);
			oIslem.setBirim2(SeciliStok.getBirim());
			// Together with the date set above, this KayitTip makes the record match the query in
			// stok_secim and islem_kaydet.
			oIslem.setKayitTip("AracSevk" + intSevkNo);
			oIslem.setKullaniciID(lngKullaniciID);
			oIslem.Save(db);
		}
	}
	
	/**
	 * Replaces this stock's records for the dispatch by deleting all matches, rounding the totals
	 * and writing one record per positive total; totals 8, 0, 2, 0 give one StkHrk310 and one
	 * StkHrk330 record. Does nothing while integrated or when the dispatch number, depot ID or
	 * stock ID is not positive.
	 */
	private void islem_kaydet(){
		if(!blnEntegrasyon && intSevkNo > 0 && SeciliDepo.getID() > 0 && SeciliStok.getID() > 0){
			SQLiteDatabase db = new db_local(this).getWritableDatabase();

			// Mevcut islemleri al ve silsin...
			// Bu stoga ait islemleri getir...
			String strKosul = "KayitTip='AracSevk" + intSevkNo + "'" +
								" and Tarih=" + etc_tools.DateToLong(dateAracSevk) +
								" and DepoID=" + SeciliDepo.getID() +
								" and StokID=" + SeciliStok.getID();
			// Deleting before recreating leaves one record per code, even where several records
			// had been summed.
			IslemList isList = new IslemList(db, strKosul, "");
			for (Islem isItem : isList.getList()) {
				isItem.Delete(db);
			}
			
			// Miktarlari yuvarla...
			dblTazeSevk = etc_tools.RoundDouble(dblTazeSevk, intOndalik);
			dblTazeIade = etc_tools.RoundDouble(dblTazeIade, intOndalik);
			dblBayatSevk = etc_tools.RoundDouble(dblBayatSevk, intOndalik);
			dblBayatIade = etc_tools.RoundDouble(dblBayatIade, intOndalik);
			
			// Ardindan yeniden olustur (Miktari sifir olmadigi surece...)
			if(dblTazeSevk > 0.0)
				islem_olustur(db, "StkHrk310", "Araç Sevk", dblTazeSevk);
			if(dblTazeIade > 0.0)
				islem_olustur(db, "StkHrk320", "Araç Sevk İade", dblTazeIade);
			if(dblBayatSevk > 0.0)
				islem_olustur(db, "StkHrk330", "Araç Sevk (Bayat)", dblBayatSevk);
			if(dblBayatIade > 0.0)
				islem_olustur(db, "StkHrk340", "Araç Sevk İade (Bayat)", dblBayatIade);
			
			db.close();
		}
	}
}
