/*
 * Builds a shipment report as HTML from the local SQLite database and opens it in a separate
 * web-view activity. onCreate wires the views, init_activity fills the date range, shipment-number
 * list and dealer list from the intent extras, and the query button runs Sorgula on a background
 * thread behind a progress dialog. Sorgula writes its result into strHtml, the thread then cancels
 * the dialog, and the dialog's cancel listener starts the viewer when strHtml is non-empty. The
 * two date fields and Cariler are shared state between the picker callbacks, init_activity and
 * Sorgula.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.CariList;
import com.gardelor.pumadroid2.lib.Guzergah;
import com.gardelor.pumadroid2.lib.GuzergahList;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.Stok;
import com.gardelor.pumadroid2.lib.StokList;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class sevkiyat_sorgu extends Activity {

private Bundle bndPrm = null;						// Parametre
/**
 * Filled in init_activity in the same order as the dealer spinner, whose position 0 is a blank
 * entry, so spinner position p maps to Cariler index p-1.
 */
private CariList Cariler = new CariList();			// Güzergahtaki cariler

/**
 * Written by the background thread and read in the dialog's cancel listener; an empty value means
 * no report is opened.
 */
String strHtml = "";
private ProgressDialog dlgPD = null;

/**
 * Set in init_activity from the extra or from today, replaced by the date pickers, and used as the
 * inclusive bounds of the query.
 */
Date dateBaslangic;
Date dateBitis;

EditText txtBaslangic = null;
EditText txtBitis = null;
Spinner spnSevkNo = null;
Spinner spnBayi = null;
CheckBox chkDetay = null;
Button btnSorgu = null;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sevkiyat_sorgu);
    
    // Parametre
    bndPrm = getIntent().getExtras();
    
    // Kontroller
    txtBaslangic = (EditText) findViewById(R.id.txtBaslangic);
    txtBitis = (EditText) findViewById(R.id.txtBitis);
    spnSevkNo = (Spinner) findViewById(R.id.spnSevkNo);
    spnBayi = (Spinner) findViewById(R.id.spnBayi);
    chkDetay = (CheckBox) findViewById(R.id.chkDetay);
    btnSorgu = (Button) findViewById(R.id.btnSorgu);
	
    // Hazırlıkları yap
    init_activity();
    
    // Rapor al
	btnSorgu.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			
			// setCancelable(false) blocks the back key, so the only cancel path is the thread's
			// dlgPD.cancel() call, which fires the listener below.
			dlgPD = ProgressDialog.show(sevkiyat_sorgu.this, "Sevkiyat Sorgulama", "Lütfen bekleyiniz..", true);
			dlgPD.setCancelable(false);
			
			// İptal ederken çalışacak olan kod
			dlgPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
		            
		            if(!strHtml.equals(""))
		            {
		            	// The HTML is passed under the key "data.html" to whatever activity
		            	// handles this action string.
		            	Intent web = new Intent("com.gardelor.pumadroid.WEB_GOSTER");
		            	Bundle bndWeb = new Bundle();
		            	bndWeb.putString("data.html", strHtml);
		                web.putExtras(bndWeb);
		                startActivity(web);
		            }
				}
			});
			
			// İşlemi paralel threadta baslatiyoruz
			Thread th = new Thread() {
				public void run() {
					
					strHtml = Sorgula();
					
					dlgPD.cancel();
				}
			};
			th.start();
		}
	});
    
	// Baslangic Tarihi
	txtBaslangic.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Calendar cal = Calendar.getInstance();
		    // Seeds the picker with the current start date; Calendar.MONTH is zero-based, which is
		    // what DatePickerDialog expects.
		    cal.setTime(dateBaslangic);
			
		    int intYear = cal.get(Calendar.YEAR);
			int intMonth = cal.get(Calendar.MONTH);
			int intDay = cal.get(Calendar.DATE);

			// Tarih secmesini sagla
			DatePickerDialog dlg = new DatePickerDialog(sevkiyat_sorgu.this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The deprecated Date(int,int,int) constructor takes the year minus 1900 and a
					// zero-based month, matching the picker's values, and yields local midnight of
					// that day.
					dateBaslangic = new Date(year - 1900, monthOfYear, dayOfMonth);
				    SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
					txtBaslangic.setText(df.format(dateBaslangic));
				}
			}, intYear, intMonth, intDay);
			
			dlg.show();
		}
	});
	
	// Bitis Tarihi
	txtBitis.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Calendar cal = Calendar.getInstance();
		    cal.setTime(dateBitis);
			
		    int intYear = cal.get(Calendar.YEAR);
			int intMonth = cal.get(Calendar.MONTH);
			int intDay = cal.get(Calendar.DATE);

			// Tarih secmesini sagla
			DatePickerDialog dlg = new DatePickerDialog(sevkiyat_sorgu.this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					dateBitis = new Date(year - 1900, monthOfYear, dayOfMonth);
				    SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
					txtBitis.setText(df.format(dateBitis));
				}
			}, intYear, intMonth, intDay);
			
			dlg.show();
		}
	});
}

private void init_activity()
{
	// Tarihler
	txtBaslangic.setInputType(InputType.TYPE_NULL);
	txtBitis.setInputType(InputType.TYPE_NULL);
	
	java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
	// When a date is passed in, both bounds are set to that same day, so the report covers a
	// single day.
	if(bndPrm.containsKey("sevkiyat.tarih")) {
		dateBaslangic = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));
		dateBitis = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));

		txtBaslangic.setText(df.format(dateBaslangic));
		txtBitis.setText(df.format(dateBitis));
	} else {
		Calendar cal = Calendar.getInstance();
		// Rebuilding the Date from year, month and day drops the current time, so both bounds fall
		// on today's midnight.
		dateBaslangic = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		dateBitis = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DATE));    

		txtBaslangic.setText(df.format(dateBaslangic));
		txtBitis.setText(df.format(dateBitis));
	}
	
	// Sevkiyatlar
	ArrayList<String> lstSevkNo = new ArrayList<String>();
	// Position 0 is "Hepsi", followed by "0" to "10", so Sorgula turns position p into shipment
	// number p-1, and -1 means every shipment number.
	lstSevkNo.add("Hepsi");
	for(int sno=0;sno<=10;sno++) lstSevkNo.add(Integer.toString(sno));
	
	// Sevk No
	ArrayAdapter<String> adpSevkNo = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstSevkNo);
	spnSevkNo.setAdapter(adpSevkNo);
	spnSevkNo.setSelection(0);
	
	// Bayi
	Cariler.clear();
	ArrayList<String> lstBayiIsim = new ArrayList<String>();
	ArrayAdapter<String> adpBayiSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstBayiIsim);
	spnBayi.setAdapter(adpBayiSpinner);
	
	    // Veritabanını aç
	    SQLiteDatabase db = (new db_local(this)).getReadableDatabase();
	
	    // Seçili guzergah
	    Guzergah SeciliGuzergah = new Guzergah();
	    // Without this extra, SeciliGuzergah keeps its default ID, and that ID is still used in
	    // the condition built below.
	    if(bndPrm.containsKey("sevkiyat.guzergahid")) {
	    	Long lngGuzergahID = bndPrm.getLong("sevkiyat.guzergahid");
	    	SeciliGuzergah.Load(db, "ID=" + lngGuzergahID);
	    }
	    
	ArrayList<String> lstBayiIsim1 = new ArrayList<String>();
	GuzergahList gzgList = new GuzergahList();
	// Loads the route rows matching the selected ID in SiraNo order; each row adds a Cari loaded
	// by its code and its short title, keeping Cariler and the name list aligned.
	String strKosul = "ID=" + SeciliGuzergah.getID(); 
	gzgList.Load(db, strKosul, "SiraNo");
	for(Guzergah gzg : gzgList.getList())
	{
			Cari cari = new Cari(db, gzg.getCariKod());

			Cariler.add(cari);
			lstBayiIsim1.add(gzg.getCariKisaUnvan());
	}

    // Veritabanını kapat
    db.close();
	
	// The blank entry at index 0 means no dealer filter; it shifts every name up by one, matching
	// the p-1 lookup in Sorgula.
	lstBayiIsim1.add(0, "");
	ArrayAdapter<String> adpBayiSpinner1 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstBayiIsim1);
	spnBayi.setAdapter(adpBayiSpinner1);
	if(lstBayiIsim1.size()>0) spnBayi.setSelection(0);
}

private String Sorgula()
{
	// Stays empty, and is returned as is, only when the shipment spinner has no selection.
	String strSonuc = "";

	int sevkno;
	Cari cari;
	Double dblSevk;
	Double dblIade;
	Double dblBayat;
	Double dblBedelsiz;
	Double dblTutar;
	int ond;
	String strKosul;
	String strToplam;
	String strBakiye0;
	String strBakiye1;
	String strDetay;
	Double dblBakiye0;
	Double dblBakiye1;
	Double dblToplamTutar;
	Double dblToplamTahsilat;
	
	if(spnSevkNo.getSelectedItemPosition() >= 0)
	{
		// Position 0 gives -1, meaning all shipment numbers; position 3 gives shipment number 2.
		sevkno = spnSevkNo.getSelectedItemPosition() - 1;

		cari = null;
		
    	// Leaving the blank entry selected keeps cari null, and it is replaced with a new Cari.
    	// The getID() checks below treat ID 0 as no dealer filter.
    	if(spnBayi.getSelectedItemPosition() > 0) cari = Cariler.get(spnBayi.getSelectedItemPosition() - 1);
    	if(cari == null) cari = new Cari();

		// Veritabanını aç
		SQLiteDatabase db = (new db_local(this)).getReadableDatabase();    		
		
		// With sevkno 2 and dealer ID 15, this builds "(Tarih between A and B) and
		// KayitTip='Sevkiyat2' and CariID=15". A and B are the long forms of the two dates.
		strKosul = "(Tarih between " + etc_tools.DateToLong(dateBaslangic) + " and " + etc_tools.DateToLong(dateBitis) + ")";
    	if(sevkno>=0) strKosul += " and KayitTip='Sevkiyat" + String.valueOf(sevkno) + "'";
    	else strKosul += " and KayitTip like 'Sevkiyat%'";
    	if(cari.getID() != 0) strKosul += " and CariID=" + cari.getID();
    	
    	// Both lists use the same strKosul, so Stoklar holds only the stock items that appear in
    	// the matching Islem rows, sorted by name.
    	StokList Stoklar = new StokList(db, "ID in (select distinct StokID from Islem where " + strKosul + ")", "Isim");
		IslemList Islemler = new IslemList(db, strKosul, "Tarih,KayitTip,Kod");
		
		strToplam = "";
		dblSevk = 0.0;
		dblIade = 0.0;
		dblBayat = 0.0;
		dblBedelsiz = 0.0;
		dblTutar = 0.0;
		dblToplamTutar = 0.0;
		dblToplamTahsilat = 0.0;
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		
		// Toplam Tahsilatlar
		dblToplamTahsilat = 0.0;
		// The summary collection total adds up the CarHrk210 amounts across all matched dealers
		// and shipment numbers.
		for(Islem islem : Islemler.getList())		
			if(islem.getKod().equals("CarHrk210"))
				dblToplamTahsilat += islem.getTutar();
		
		// Stoklar
		dblToplamTutar = 0.0;
		// Per stock item, code 410 adds quantity and amount, 420 adds quantity but subtracts
		// amount, 430 adds both, and 670 adds quantity only. For example, 410 at 100, 420 at 20
		// and 430 at 5 give dblTutar 85, which also adds 85 to dblToplamTutar.
		for(Stok stok : Stoklar.getList())
		{
			dblSevk = 0.0;
			dblIade = 0.0;
			dblBayat = 0.0;
			dblBedelsiz = 0.0;
			dblTutar = 0.0;
			
			// ond is used as the decimal count for quantities, while amounts always use 2
			// decimals.
			ond = etc_tools.PrmStk_MiktarOndalikGetir(db, stok.getBirim(), 2);
			
			for(Islem islem : Islemler.getList())
			{
				// The IDs are compared through longValue() because == on Long objects would
				// compare references.
				if(islem.getStokID().longValue() == stok.getID().longValue())
				{
					if(islem.getKod().equals("StkHrk410")) 
					{
						dblSevk += islem.getMiktar2();
						dblTutar += islem.getTutar();
						dblToplamTutar += islem.getTutar();
					}

					if(islem.getKod().equals("StkHrk420")) 
					{
						dblIade += islem.getMiktar2();
						dblTutar -= islem.getTutar();
						dblToplamTutar -= islem.getTutar();
					}

					if(islem.getKod().equals("StkHrk430")) 
					{
						dblBayat += islem.getMiktar2();
						dblTutar += islem.getTutar();
						dblToplamTutar += islem.getTutar();
					}

					if(islem.getKod().equals("StkHrk670")) dblBedelsiz += islem.getMiktar2();
				}
			}
			
			// Stok Bilgileri
			if(!strToplam.equals("")) strToplam += ";";
			// strToplam is one flat semicolon-separated list with seven fields per stock item,
			// read in groups of seven by convertDataToHtml below.
			strToplam += stok.getIsim() + ";" + stok.getBirim() + ";";
			strToplam += etc_tools.FormatDouble(dblSevk, ond) + ";" + etc_tools.FormatDouble(dblIade, ond) + ";";
			strToplam += etc_tools.FormatDouble(dblBayat, ond) + ";" + etc_tools.FormatDouble(dblBedelsiz, ond) + ";";
			strToplam += etc_tools.FormatDouble(dblTutar, 2);
		}
		
		strSonuc = "<b><font size=\"5\" color=\"red\">Toplamlar</font>";
		strSonuc += "<br/><font size=\"3\" color=\"white\">Toplam Tutar : " + etc_tools.FormatDouble(dblToplamTutar, 2) + " TL</font>";
		strSonuc += "<br/><font size=\"3\" color=\"white\">Toplam Tahsilat : " + etc_tools.FormatDouble(dblToplamTahsilat, 2) + " TL</font></b>";
		// The header list and the alignment list each have seven entries, matching the seven
		// fields written per stock item.
		strSonuc += "<br/>" + etc_tools.convertDataToHtml(strToplam,  7, "Stok;Birim;Sevk;İade;Bayat;Bedelsiz;Tutar (TL)", "l;c;r;r;r;r;r", false);
		
		if(chkDetay.isChecked())
		{
			// The detail loops go over shipment numbers 0 to 10 when every number is selected, or
			// over the single chosen number otherwise.
			int sno1 = 0;
			int sno2 = 10;
			if(sevkno>=0)
			{
				sno1 = sevkno;
				sno2 = sevkno;    				
			}
			
			// Collects each distinct day string once, in the order first seen; Islemler is sorted
			// by Tarih, so the days are listed in that order.
			ArrayList<String> lstTarih = new ArrayList<String>();
			for(Islem islem : Islemler.getList())
			{
				String strTrh = sdf.format(islem.getTarih());
				if(lstTarih.indexOf(strTrh) < 0) lstTarih.add(strTrh);
			}
				// Loops over the route's dealers, so dealers outside Cariler get no detail section
				// even when no dealer is selected.
				for(Cari carItem : Cariler.getList())
				{
					if(carItem.getID().longValue() == cari.getID().longValue() || cari.getID()==0)
					{
						strDetay = "";
						// The totals are reset for each dealer; the summary figures have already
						// been written to strSonuc, so reusing these variables is harmless.
						dblToplamTutar = 0.0;
						dblToplamTahsilat = 0.0;
						
						for(String tarih : lstTarih)
						{
							for(int sno=sno1;sno<=sno2;sno++)
							{
								// Önce tahsilat
								for(Islem islem : Islemler.getList())
									if(islem.getCariID().longValue() == carItem.getID().longValue())
									if(islem.getKod().equals("CarHrk210"))
									if(islem.getKayitTip().equals("Sevkiyat" + String.valueOf(sno)))
									if(sdf.format(islem.getTarih()).equals(tarih))
									{
										dblToplamTahsilat += islem.getTutar();
										
										if(!strDetay.equals("")) strDetay += ";";
										// A collection row fills all nine columns: date, number,
										// "Tahsilat", five blanks, and the negated amount, so
										// collections appear as negative values.
										strDetay += tarih + ";" + sno + ";" + "Tahsilat;;;;;;" + etc_tools.FormatDouble(islem.getTutar()*-1, 2);
									}
								
								// Sonra stoklara bak
								for(Stok stok : Stoklar.getList())
								{
									dblSevk = 0.0;
									dblIade = 0.0;
									dblBayat = 0.0;
									dblBedelsiz = 0.0;
									dblTutar = 0.0;
									
									ond = etc_tools.PrmStk_MiktarOndalikGetir(db, stok.getBirim(), 2);
									
									// A stock row is written only if at least one of the four
									// codes matched for this dealer, day and shipment number.
									boolean blnKayitVar = false;
									for(Islem islem : Islemler.getList())
									{
										if(islem.getCariID().longValue() == carItem.getID().longValue())
										if(islem.getStokID().longValue() == stok.getID().longValue())
										if(islem.getKayitTip().equals("Sevkiyat" + String.valueOf(sno)))
										if(sdf.format(islem.getTarih()).equals(tarih))
										{
											if(islem.getKod().equals("StkHrk410")) 
											{
												blnKayitVar = true;
												dblSevk += islem.getMiktar2();
												dblTutar += islem.getTutar();
												dblToplamTutar += islem.getTutar();
											}
				
											if(islem.getKod().equals("StkHrk420")) 
											{
												blnKayitVar = true;
												dblIade += islem.getMiktar2();
												dblTutar -= islem.getTutar();
												dblToplamTutar -= islem.getTutar();
											}
				
											if(islem.getKod().equals("StkHrk430")) 
											{
												blnKayitVar = true;
												dblBayat += islem.getMiktar2();
												dblTutar += islem.getTutar();
												dblToplamTutar += islem.getTutar();
											}
				
											if(islem.getKod().equals("StkHrk670")) 
											{
												blnKayitVar = true;
												dblBedelsiz += islem.getMiktar2();
											}
										}									
									}
									
									if(blnKayitVar) {
										if(!strDetay.equals("")) strDetay += ";";
										
										// Starts a nine-field row, matching the nine columns
										// passed to convertDataToHtml for the detail table.
										strDetay += tarih + ";" + sno + ";";
										
										// Stok Bilgileri
										strDetay += stok.getIsim() + ";" + stok.getBirim() + ";";
										strDetay += etc_tools.FormatDouble(dblSevk, ond) + ";" + etc_tools.FormatDouble(dblIade, ond) + ";";
										strDetay += etc_tools.FormatDouble(dblBayat, ond) + ";" + etc_tools.FormatDouble(dblBedelsiz, ond) + ";";
										strDetay += etc_tools.FormatDouble(dblTutar, 2);
									}
								}
							}
						}
						
						// A dealer gets a section only if it has at least one collection or stock
						// row in the range.
						if(!strDetay.equals(""))
						{
							// Balances are computed at the start and end dates. A positive value
							// is shown with "(B)", a negative one as its absolute value with
							// "(A)", and zero as a formatted 0.
							dblBakiye0 = etc_tools.cari_durum_hesapla(db, carItem, dateBaslangic, "");
							strBakiye0 = etc_tools.FormatDouble(0.0, 2);
							if(dblBakiye0 > 0) strBakiye0 = etc_tools.FormatDouble(dblBakiye0, 2) + " (B)";
							if(dblBakiye0 < 0) strBakiye0 = etc_tools.FormatDouble((dblBakiye0 * -1), 2) + " (A)";

							dblBakiye1 = etc_tools.cari_durum_hesapla(db, carItem, dateBitis, "");
							strBakiye1 = etc_tools.FormatDouble(0.0, 2);
							if(dblBakiye1 > 0) strBakiye1 = etc_tools.FormatDouble(dblBakiye1, 2) + " (B)";
							if(dblBakiye1 < 0) strBakiye1 = etc_tools.FormatDouble((dblBakiye1 * -1), 2) + " (A)";
							
							strSonuc += "<p>";
							strSonuc += "<b><font size=\"5\" color=\"red\">" + carItem.getKisaUnvan() + "</font>";
							strSonuc += "<br><font size=\"3\" color=\"white\">Devir Bakiye    : " + strBakiye0 + " - " + strBakiye1 + "</font>";
							strSonuc += "<br><font size=\"3\" color=\"white\">Toplam Tutar : " + etc_tools.FormatDouble(dblToplamTutar, 2) + " TL</font>";
							strSonuc += "<br><font size=\"3\" color=\"white\">Toplam Tahsilat : " + etc_tools.FormatDouble(dblToplamTahsilat, 2) + " TL</font></b>";
							strSonuc += "<br>" + etc_tools.convertDataToHtml(strDetay,9, "Tarih;S.No;Stok;Birim;Sevk;İade;Bayat;Bedelsiz;Tutar (TL)", "l;c;l;c;r;r;r;r;r", false);    								
						}
					}
				}
		}

		db.close();
		
		// Wraps the fragments in the opening and closing markup returned by getHtmlBody(true) and
		// getHtmlBody(false).
		strSonuc = etc_tools.getHtmlBody(true) + strSonuc + etc_tools.getHtmlBody(false); 
	}
	
	// The background thread stores this value in strHtml before cancelling the dialog.
	return strSonuc;
}

}
