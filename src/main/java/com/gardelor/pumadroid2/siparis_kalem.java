/*
 * Builds the line items of an order-entry list shown in landscape from the extras that started it.
 * init reads and checks the order type, user, shipment number, depot, customer and both dates,
 * then loads the depot and customer records. data then walks the loaded stocks and each of their
 * units, reusing saved order records that match and otherwise creating a fresh line priced from
 * the customer's price list. The collected Kalemler, with the same context values, is handed to
 * SiparisKalemAdapter.
 */
package com.gardelor.pumadroid2;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.Depo;
import com.gardelor.pumadroid2.lib.FiyatList;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.Stok;
import com.gardelor.pumadroid2.lib.StokBirim;
import com.gardelor.pumadroid2.lib.StokList;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

public class siparis_kalem extends ListActivity {
	
	private Bundle bndPrm   = null;
	private Depo objDepo  = null;
	private Cari objCari  = null;
	private ArrayList<SiparisKalem> Kalemler = new ArrayList<SiparisKalem>();
	private String        strSiparisTip = "";
	private Boolean       blnBayiSiparis = false;
	private Long          lngKullaniciID = 0L;
	/**
	 * Starts at -1 so a missing "siparis.sevkno" extra fails the range check in init.
	 */
	private Integer       intSevkNo = -1;
	private Date          dateSiparis = null;
	private Date          dateTeslim = null;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
    	//Ok olduğunu belirterek veriyi geri gönder
        // Set here: Android takes the result when finish() runs, before onDestroy.
    	Intent intent = getIntent();
        setResult(RESULT_OK,intent);
        
        //Gelen parametreleri al ve eğer gerekliyse yönlendir
        bndPrm = getIntent().getExtras();
        init();
        // init calls finish() on a missing or invalid extra; data() would then fail on it.
        if (isFinishing()) return;
        
        data();
        
        SiparisKalemAdapter adp = new SiparisKalemAdapter(this,
        		R.layout.siparis_kalem_satir,
        		Kalemler,
        		strSiparisTip,
        		objDepo,
        		objCari,
        		dateSiparis,
        		dateTeslim,
        		intSevkNo,
        		lngKullaniciID);
        this.setListAdapter(adp);
    }
    
    /* Private Methods */
    
    private void init()
    {
    	if (bndPrm.containsKey("siparis.tip")) strSiparisTip = bndPrm.getString("siparis.tip");
    	// finish() only marks the activity as finishing, so init keeps running the remaining steps
    	// after this call.
    	if (strSiparisTip.equals("")) finish();
    	//Bayi sipariş mi?
    	blnBayiSiparis = strSiparisTip.equals("Siparis250");
    	
    	Long lngDepoID = 0L;
    	Long lngCariID = 0L;
    	
    	// getString returns null when the extra is absent, and parseLong then throws
    	// NumberFormatException, so the user id must arrive as a numeric string.
    	lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));
    	if (bndPrm.containsKey("siparis.sevkno")) intSevkNo = bndPrm.getInt("siparis.sevkno");
    	if (bndPrm.containsKey("siparis.depoid")) lngDepoID = bndPrm.getLong("siparis.depoid");
    	if (bndPrm.containsKey("siparis.cariid")) lngCariID = bndPrm.getLong("siparis.cariid");
    	
    	// A depot is always required, while a customer is required only for a dealer order.
    	if ((lngKullaniciID <= 0L) || (intSevkNo < 0) || (lngDepoID <= 0L)) finish();
    	if (blnBayiSiparis && (lngCariID <= 0L)) finish();
    	
    	if (bndPrm.containsKey("siparis.tarih")) dateSiparis = etc_tools.LongToDate(bndPrm.getLong("siparis.tarih"));
    	if (bndPrm.containsKey("siparis.teslimtarih")) dateTeslim = etc_tools.LongToDate(bndPrm.getLong("siparis.teslimtarih"));
    	if ((dateSiparis == null) || (dateTeslim == null)) finish();
    	
    	//Depo ve Cari bilgilerini yükle
    	SQLiteDatabase db = new db_local(this).getReadableDatabase();
    	// For a non-dealer order lngCariID stays 0, so the customer is loaded with the condition
    	// ID=0.
    	objCari = new Cari(); objCari.Load(db, "ID=" + lngCariID.toString());
    	objDepo = new Depo(); objDepo.Load(db, "ID=" + lngDepoID.toString());
    	db.close(); db = null;
    }
    
    private void data()
    {
    	Kalemler.clear();
    	
		String strKosulStok = "";
		// Keeps only type-410 positive prices for this customer whose validity covers the whole
		// span, starting on or before the order date and ending on or after the delivery date.
		String strKosulFiyat = "IslemTipi=410 and Fiyat>0 and CariID=" + objCari.getID() + " and Baslangic<=" + etc_tools.DateToLong(dateSiparis).toString() + " and Bitis>=" + etc_tools.DateToLong(dateTeslim).toString();
		// Dealer orders list only stocks that have such a price, while other orders pass an empty
		// condition.
		if (blnBayiSiparis) strKosulStok = "ID in (select StokID from Fiyat where " + strKosulFiyat + ")";
		
		SQLiteDatabase db = new db_local(this).getReadableDatabase();
		
		FiyatList Fiyatlar = new FiyatList();
		// Other orders leave Fiyatlar empty, so the price lookup receives an unloaded list.
		if (blnBayiSiparis) Fiyatlar.Load(db, strKosulFiyat, "");
		StokList Stoklar = new StokList(db, strKosulStok, "GurupKod,Kod");
		
		Double dblFiyat = 0.0;
		for (Stok stok : Stoklar.getList())
		{
			
			for (StokBirim birim : etc_tools.stok_birimler(db, stok).getList())
			{
				//Bayi siparişi ve fiyatı 0 ise bu kaydı atla
				dblFiyat = etc_tools.stok_fiyat_getir(Fiyatlar, stok.getID(), objCari.getID(), dateSiparis, birim.getBirim());
				// Only the first eight characters of the delivery date's long form are compared,
				// so any Tarih sharing that prefix matches.
				String strKosulSiparis = "Kod='" + strSiparisTip + "' and KayitTip='Siparis" + intSevkNo.toString() + "' and CariID=" + objCari.getID() + " and cast(Tarih as text) like '" + etc_tools.DateToLong(dateTeslim).toString().substring(0, 8) + "%'";
				strKosulSiparis = strKosulSiparis + " and EvrakTarih=" + etc_tools.DateToLong(dateSiparis) + " and DepoID=" + objDepo.getID() + " and StokID=" + stok.getID() + " and Birim1='" + birim.getBirim() + "'";
				IslemList Siparisler = new IslemList(db, strKosulSiparis, "");
				// A dealer line with no positive price is dropped only when no saved record
				// exists, so saved orders still show at price 0.
				if (!(dblFiyat > 0) && blnBayiSiparis && (Siparisler.getList().size() <= 0)) continue;
				//Sipariş listede varsa listeyi oraya göre oluştur...
				if (Siparisler.getList().size() > 0)
				{
					for (Islem siparis : Siparisler.getList())
					{
						// Each matching saved record adds its own line, so several records for one
						// stock and unit give several lines.
						Kalemler.add(new SiparisKalem(db, siparis.getReferans()));
					}
				}
				else //Yoksa mantıklı bir şekilde oluştur..
				{				
					// New lines carry the looked-up price, or 0 when none is found, plus the
					// delivery date.
					Kalemler.add(new SiparisKalem(stok, birim, dblFiyat, dateTeslim));
					
				}
				
			}
		}
		db.close(); db=null;
    }
    
    
}
