/*
 * Lets the user view and change the stored price of one shipped stock item for one customer, on a
 * shipment date taken from the launching intent. onCreate loads the customer and date, then
 * init_activity fills the Taze/Bayat and stock spinners. Any change there runs birim_listele,
 * which rebuilds the unit spinner, and a unit selection runs fiyat_goster, which loads the
 * customer's 410 price cards for that stock and shows the price for the date. The numeric dialog
 * sets dblFiyat, and Kaydet runs fiyat_kaydet, which writes a card, reprices matching Islem rows
 * and sets RESULT_OK. SeciliStok, Fiyatlar and dblFiyat are shared by these steps and are reset
 * whenever a selection above them changes.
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
import com.gardelor.pumadroid2.lib.Fiyat;
import com.gardelor.pumadroid2.lib.FiyatList;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.Stok;
import com.gardelor.pumadroid2.lib.StokBirim;
import com.gardelor.pumadroid2.lib.StokBirimList;
import com.gardelor.pumadroid2.lib.StokList;
import com.gardelor.pumadroid2.lib.dlg_numeric;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class sevkiyat_fiyat extends Activity {
	
	/**
	 * Extras of the launching intent; onCreate reads "sevkiyat.tarih" and "sevkiyat.bayiid" from
	 * it.
	 */
	private Bundle bndPrm = null;
	
	private StokList Stoklar = new StokList();
	/**
	 * Stock at the stock spinner's position, set by birim_listele; while it is null no price is
	 * shown, accepted from the dialog or saved.
	 */
	private Stok SeciliStok = null;
	private Cari SeciliCari = new Cari();
	/**
	 * Price cards of type 410 for the selected customer and stock, ordered by Baslangic and Bitis;
	 * cleared on every reselection so a list loaded for an earlier stock or unit is not matched
	 * again.
	 */
	private FiyatList Fiyatlar = new FiyatList();
	
	private Spinner spnBayat = null;
	private Spinner spnStok = null;
	private Spinner spnBirim = null;
	private EditText txtFiyat = null;
	private Button btnKaydet = null;
	
	private TextView lblTarih = null;
	private TextView lblCariKisaUnvan = null;
	
	private Date dateSevkiyat = new Date();
	/**
	 * Price shown in txtFiyat; 0.0 means none was found or entered, and fiyat_kaydet refuses to
	 * save it.
	 */
	private Double dblFiyat = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevkiyat_fiyat);
		
		bndPrm = getIntent().getExtras(); 	
		dateSevkiyat = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));
		
		// Cari bilgisi getir...
		db_local dbHlpr = new db_local(this);
		SQLiteDatabase db = dbHlpr.getReadableDatabase();
		// The customer is looked up by the row ID passed as "sevkiyat.bayiid"; its ID and code
		// feed every price query and every new card.
		SeciliCari.Load(db, "ID=" + bndPrm.getLong("sevkiyat.bayiid"));		
		db.close();
		
		lblTarih = (TextView) findViewById(R.id.lblTarih);
		lblCariKisaUnvan = (TextView) findViewById(R.id.lblCariKisaUnvan);
		
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", java.util.Locale.getDefault());     
		
		lblTarih.setText(df.format(dateSevkiyat));
		lblCariKisaUnvan.setText(SeciliCari.getKisaUnvan());
				
		spnBayat = (Spinner) findViewById(R.id.spnBayat);
		spnStok = (Spinner) findViewById(R.id.spnStok);
		spnBirim = (Spinner) findViewById(R.id.spnBirim);
		txtFiyat = (EditText) findViewById(R.id.txtFiyat);
		btnKaydet = (Button) findViewById(R.id.btnKaydet);
		
		// Bayat / Taze secimi...
		spnBayat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				birim_listele();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
				birim_listele();
			}
		});
		
		// Stok secimi...
		spnStok.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				birim_listele();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
				birim_listele();
			}
		});
		
		// Birim secimi...
		spnBirim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				fiyat_goster();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
				fiyat_goster();
			}
		});				
		
		txtFiyat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final dlg_numeric dlg = new dlg_numeric(sevkiyat_fiyat.this, 5);
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override 									
					public void onDismiss(DialogInterface dialog) {
						
						// Only a confirmed dialog with a positive value, for a selected stock,
						// changes the price. Cancel or zero leaves the field as it was.
						if (dlg.m_blnOK && dlg.getNumber(dblFiyat) > 0.0 && SeciliStok != null) {
							
							dblFiyat = dlg.getNumber(dblFiyat);
							
							// Position 1 is "Bayat" in the list built by init_activity.
							boolean blnBayat = (spnBayat.getSelectedItemPosition() == 1);
							Fiyat sf = etc_tools.stok_fiyat_nesne_getir(Fiyatlar, 410, 0, 0, 
																		SeciliStok.getID(), SeciliCari.getID(), 
																		dateSevkiyat, blnBayat, 
																		"TL", spnBirim.getSelectedItem().toString());
							
							// An entry below the card's discount is replaced by the discounted
							// card price: with Fiyat 12 and IskontoTutar 2, entering 1.5 shows 12
							// - 2 = 10, while entering 9 stays 9.
							if (sf != null) {
								
								// Iskonto tutarindan kucukse kayitli (iskontolu) fiyati kullan...
								if (dblFiyat < sf.getIskontoTutar()) 
									dblFiyat = sf.getFiyat() - sf.getIskontoTutar();
							}

							txtFiyat.setText(etc_tools.FormatDouble(dblFiyat, 5));
						}
				}});
				dlg.setTitle("Fiyat Girişi");
				dlg.show();
			}
		});
		
		btnKaydet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				fiyat_kaydet();
			}
		});		
		
		init_activity();
	}
	
	private void init_activity(){
		
		// TYPE_NULL keeps the soft keyboard closed, so the price changes only through the numeric
		// dialog opened on click.
		txtFiyat.setInputType(InputType.TYPE_NULL);	
		
		Stoklar.clear();
		SeciliStok = null;
		Fiyatlar.clear();
		dblFiyat = 0.0;
		txtFiyat.setText(etc_tools.FormatDouble(dblFiyat, 5));
		
		// Taze / Bayat listesini ekrana yaz...
		ArrayList<String> lstBayat = new ArrayList<String>();
		
		lstBayat.add("Taze");
		lstBayat.add("Bayat");
		
		ArrayAdapter<String> adpBayat = new ArrayAdapter<String>(this, 
				android.R.layout.simple_dropdown_item_1line, lstBayat);
		spnBayat.setAdapter(adpBayat);
		
		if (!lstBayat.isEmpty())
			spnBayat.setSelection(0);
		
		// Sevk edilen stoklari alip ekrana yaz...
		db_local dbHlpr = new db_local(this);
		SQLiteDatabase db = dbHlpr.getReadableDatabase();
				
		// Only stocks with StokSevk=1 are listed, sorted by Isim; lstStok is built in Stoklar's
		// order so a spinner position indexes the same stock in birim_listele.
		Stoklar.Load(db, "StokSevk=1", "Isim");
		
		db.close();
		
		ArrayList<String> lstStok = new ArrayList<String>();
		
		for (Stok stk: Stoklar.getList()) {
		
			lstStok.add(stk.getIsim().toString());
		}		

		ArrayAdapter<String> adpStok = new ArrayAdapter<String>(this, 
				android.R.layout.simple_dropdown_item_1line, lstStok);
		spnStok.setAdapter(adpStok);
		
		if (!Stoklar.getList().isEmpty())
			spnStok.setSelection(0);
	}
	
	/**
	 * Resets the stock, cards and shown price, then fills the unit spinner: Taze (position 0)
	 * offers only the stock's own unit, while Bayat offers each unit returned by
	 * etc_tools.stok_birimler.
	 */
	private void birim_listele(){
		
		SeciliStok = null;
		
		Fiyatlar.clear();
		
		dblFiyat = 0.0;
		txtFiyat.setText(etc_tools.FormatDouble(dblFiyat, 5));
		
		// Birm Listesini Getir...
		ArrayList<String> lstBirim = new ArrayList<String>();
		
		// An empty adapter is set first so the unit spinner is blank whenever the method returns
		// early below.
		ArrayAdapter<String> adpBirim = new ArrayAdapter<String>(this, 
				android.R.layout.simple_dropdown_item_1line, lstBirim);
		spnBirim.setAdapter(adpBirim);
		
		if (spnBayat.getSelectedItemPosition() < 0 || spnStok.getSelectedItemPosition() < 0) 
			return;
		
		// Relies on Stoklar being in the same order as the stock spinner's items.
		SeciliStok = Stoklar.get(spnStok.getSelectedItemPosition());		
		if (SeciliStok != null) {
		
			if (spnBayat.getSelectedItemPosition() == 0)
				lstBirim.add(SeciliStok.getBirim());
			else {
				
				db_local dbHlpr = new db_local(this);
				SQLiteDatabase db = dbHlpr.getReadableDatabase();
				
				StokBirimList StkBrmLst = etc_tools.stok_birimler(db, SeciliStok);
				
				for (StokBirim brm: StkBrmLst.getList())
					lstBirim.add(brm.getBirim());
				
				db.close();				
			}
			
			adpBirim = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, lstBirim);
			spnBirim.setAdapter(adpBirim);
			
			// Selecting the first unit lets the unit listener run fiyat_goster, which loads and
			// shows the price.
			if (!lstBirim.isEmpty())
				spnBirim.setSelection(0);
		}
	}
	
	/**
	 * Shows 0 unless a customer with a positive ID and a stock are selected; otherwise reloads the
	 * 410 cards for the pair and lets etc_tools.stok_fiyat_getir pick the price for the shipment
	 * date, Taze/Bayat and unit.
	 */
	private void fiyat_goster() {
		
		Fiyatlar.clear();
		
		dblFiyat = 0.0;
		txtFiyat.setText(etc_tools.FormatDouble(dblFiyat, 5));
		
		if (SeciliCari.getID() <= 0 || SeciliStok == null || 
			spnBayat.getSelectedItemPosition() < 0) return;
		
		// Fiyat listesini getir...
		db_local dbHlpr = new db_local(this);
		SQLiteDatabase db = dbHlpr.getReadableDatabase();
		
		String strKosul = "IslemTipi=410 and CariID=" + SeciliCari.getID() + 
				" and StokID=" + SeciliStok.getID();
		
		Fiyatlar.Load(db, strKosul, "Baslangic,Bitis");
		
		db.close();	
		
		// Fiyat bilgisi getir...
		boolean blnBayat = (spnBayat.getSelectedItemPosition() == 1);
		
		dblFiyat = etc_tools.stok_fiyat_getir(Fiyatlar, SeciliStok.getID(), SeciliCari.getID(), 
											  dateSevkiyat, blnBayat, spnBirim.getSelectedItem().toString());
		
		txtFiyat.setText(etc_tools.FormatDouble(dblFiyat, 5));	
	}
	
	/**
	 * A missing selection or a price of 0 or less only refreshes the shown price and writes
	 * nothing.
	 */
	private void fiyat_kaydet() {
		
		if (SeciliCari.getID() <= 0 || SeciliStok == null  || 
			spnBayat.getSelectedItemPosition() < 0 || dblFiyat <= 0) {
		
			fiyat_goster();
			return;
		}
		
		// Fiyat bilgisi getir...
		String strBirim = spnBirim.getSelectedItem().toString();
		
		boolean blnBayat = (spnBayat.getSelectedItemPosition() == 1);
		
		boolean blnKayit = false;
		
		Calendar cal = Calendar.getInstance(); 		
		// Date takes the year minus 1900 and a zero-based month, numbered as Calendar's are. A new
		// card runs from the shipment date to the last day of the current year.
		Date dateBitis = new Date((cal.get(Calendar.YEAR) - 1900), Calendar.DECEMBER, 31);
		
		db_local dbHlpr = new db_local(this);
		SQLiteDatabase db = dbHlpr.getWritableDatabase();
		
		// Looks for a card matching stock, customer, shipment date, Taze/Bayat, "TL" and unit
		// among the cards fiyat_goster loaded.
		Fiyat sf = etc_tools.stok_fiyat_nesne_getir(Fiyatlar, 410, 0, 0, 
													SeciliStok.getID(), SeciliCari.getID(), 
													dateSevkiyat, blnBayat, 
													"TL", spnBirim.getSelectedItem().toString());
		
		// Without such a card, a new one runs from the shipment date to 31 December of the current
		// year at the entered price with no discount.
		if (sf == null) {
			
			// Bir kart yok ise ekle...
			Fiyat fyt = new Fiyat(db, SeciliStok.getKod(), SeciliCari.getKod(), 410, 
									  0, 0, blnBayat, strBirim, dateSevkiyat, dateBitis, "TL");
			fyt.setCariID(SeciliCari.getID());
			fyt.setCariKisaUnvan(SeciliCari.getKisaUnvan());
			fyt.setStokID(SeciliStok.getID());
			fyt.setStokIsim(SeciliStok.getIsim());
			fyt.setFiyat(dblFiyat);
			fyt.setIskontoTutar(0.0);
			
			fyt.Save(db);
			
			blnKayit = true;
		} else {
			
			// With a card present, the new card covers only the shipment date, and dateBitis is
			// taken from that date so the Islem range below starts and ends on it.
			dateBitis = etc_tools.LongToDate(etc_tools.DateToLong(dateSevkiyat));			
			
			Fiyat fyt = new Fiyat(db, SeciliStok.getKod(), SeciliCari.getKod(), 410, 
					  			  0, 0, blnBayat, strBirim, dateSevkiyat, dateSevkiyat, "TL");
						
			fyt.setCariID(SeciliCari.getID());
			fyt.setCariKisaUnvan(SeciliCari.getKisaUnvan());
			fyt.setStokID(SeciliStok.getID());
			fyt.setStokIsim(SeciliStok.getIsim());
			
			// Kart varsa guncelle...
			if (sf.getIskontoTutar() == 0) {
				
				fyt.setFiyat(dblFiyat);
				fyt.setIskontoTutar(0.0);
			} else {
				
				// Iskonto tutari var ise fiyata ekleyerek sakla...
				if (dblFiyat > sf.getIskontoTutar()) {
					
					fyt.setFiyat(dblFiyat + sf.getIskontoTutar());
					fyt.setIskontoTutar(sf.getIskontoTutar());
				} else {
					
					// Closed here because this early return skips the close further down.
					db.close();
					fiyat_goster();
					return;
				}
			}
			
			// A card equal to the found one is not written: with Fiyat 12 and IskontoTutar 2
			// stored, entering 10 gives 10 + 2 = 12, so blnKayit stays false and the screen only
			// refreshes.
			if (fyt.getFiyat().doubleValue() != sf.getFiyat().doubleValue()) {
			
				fyt.Save(db);
				blnKayit = true;
			}
		}
		
		if (blnKayit) {
			
			// The cards are reloaded after the write so the shown price and the Islem updates use
			// what stok_fiyat_getir now resolves, not the typed value.
			Fiyatlar.Load(db, "IslemTipi=410 and CariID=" + SeciliCari.getID() + " and StokID=" + SeciliStok.getID(),
					"Baslangic,Bitis");
			dblFiyat = etc_tools.stok_fiyat_getir(Fiyatlar, SeciliStok.getID(), SeciliCari.getID(), dateSevkiyat, 
					 							  blnBayat, strBirim);
						
			txtFiyat.setText(etc_tools.FormatDouble(dblFiyat, 5));
			
			// Takip edilen islemleri bul...			
			String strKosul = "CariID=" + SeciliCari.getID() + " and StokID=" + SeciliStok.getID() +
					" and Birim1='" + strBirim.replace("'", "''") +
					"' and Tarih>=" + etc_tools.DateToLong(dateSevkiyat) +
					" and Tarih<=" + etc_tools.DateToLong(dateBitis);
			
			// Bayat prices are applied to StkHrk430 rows and Taze prices to StkHrk410 and
			// StkHrk420 rows, matched on customer, stock, unit (quotes doubled for SQL) and the
			// date range.
			if (blnBayat) {
				
				strKosul = strKosul + " and Kod='StkHrk430'";
			}
			else {
				
				strKosul = strKosul + " and (Kod='StkHrk410' or Kod='StkHrk420')";
			}
			
			IslemList isllst = new IslemList(db, strKosul, "");
			
			// Takip edilen islemlerin fiyatlarini ve tutarlarini guncelle...
			for (Islem islem: isllst.getList()) {
				
				// Each matched row's price fields are overwritten, and its amount is recomputed by
				// islem_tutar_hesapla from Miktar1 and the row's own KDV settings.
				islem.setFiyat(dblFiyat);
				islem.setDFiyat(dblFiyat);
				
				Double dblTutar = etc_tools.islem_tutar_hesapla(islem.getMiktar1(), dblFiyat, islem.getKDVDahil(),
						  										islem.getKDVYuzde(), false, 0.0);
				
				islem.setTutar(dblTutar);
				islem.setDTutar(dblTutar);
				
				islem.Save(db);
			}  
		}
		
		db.close();
		
		if (blnKayit) {
			
			Intent intent = getIntent();			
			// RESULT_OK is set only when a card was written; the activity stays open for further
			// edits.
			setResult(RESULT_OK, intent);  								// Basarili sinyali ver...
			Toast.makeText(getApplicationContext(), "Fiyat kaydedildi!..", Toast.LENGTH_LONG).show();
		} else
			fiyat_goster();
	}
}
