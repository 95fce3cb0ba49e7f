/*
 * Start screen for shipment work: the user picks a date (today by default), a shipment number from
 * 1 to 10 or the bulk option, and a route read from the Guzergah table. The two buttons copy these
 * choices into the extras bundle this screen was started with and launch an action inside this
 * package. Entry goes to SEVKIYAT_TAHSILAT when only Tahsilat is ticked and to SEVKIYAT_KAYIT
 * otherwise, while the query button goes to SEVKIYAT_SORGU. The keys written are "sevkiyat.tarih",
 * "sevkiyat.sevkno", "sevkiyat.guzergahid" and, for entry only, "sevkiyat.tahsilat".
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.gardelor.pumadroid2.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class sevkiyat_giris extends Activity {
	
	/**
	 * Extras of the launching intent, reused and extended on each click, so values put by an
	 * earlier click stay in it.
	 */
	private Bundle bndPrm = null;
	
	/**
	 * Shipment date with no time part, set in init_activity and by the date picker, sent as a long
	 * via etc_tools.DateToLong.
	 */
	private Date dateSevkiyat;
	/**
	 * lstGuzergahID and lstGuzergahIsim are filled in the same loop, so one route spinner position
	 * indexes both.
	 */
	private ArrayList<String> lstGuzergahID = new ArrayList<String>();
	private ArrayList<String> lstGuzergahIsim = new ArrayList<String>();
	private ArrayList<String> lstSevkNo = new ArrayList<String>();
	
	private EditText txtSevkiyatTarihi = null;
	private Spinner spnSevkNo = null;
	private Spinner spnGuzergah = null;
	private CheckBox chkSevkiyat = null;
	private CheckBox chkTahsilat = null;
	private CheckBox chkTopluSevkiyat = null;
	private Button btnSevkiyatGiris = null;
	private Button btnSevkiyatSorgu = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevkiyat_giris);
		
		bndPrm = getIntent().getExtras();
		
		txtSevkiyatTarihi = (EditText) findViewById(R.id.txtSevkiyatTarihi);
		spnSevkNo = (Spinner) findViewById(R.id.spnSevkNo);
		spnGuzergah = (Spinner) findViewById(R.id.spnGuzergah);
		chkSevkiyat = (CheckBox) findViewById(R.id.chkSevkiyat);
		chkTahsilat = (CheckBox) findViewById(R.id.chkTahsilat);
		chkTopluSevkiyat = (CheckBox) findViewById(R.id.chkTopluSevkiyat);
		btnSevkiyatGiris = (Button) findViewById(R.id.btnSevkiyatGiris);
		btnSevkiyatSorgu = (Button) findViewById(R.id.btnSorgu);
		
		init_activity();
		
		chkTopluSevkiyat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// While bulk is ticked the number spinner is disabled, and its value is ignored
				// because 0 is sent instead.
				spnSevkNo.setEnabled(!isChecked);
			}
		});
		
		txtSevkiyatTarihi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Calendar cal = Calendar.getInstance();				
				cal.setTime(dateSevkiyat);
				
				int intYear = cal.get(Calendar.YEAR);
				int intMonth = cal.get(Calendar.MONTH);
				int intDay = cal.get(Calendar.DAY_OF_MONTH);
				
				DatePickerDialog dlg = new DatePickerDialog(sevkiyat_giris.this, 
																		new DatePickerDialog.OnDateSetListener() {
				        public void onDateSet(DatePicker view, int year,
				        		int monthOfYear, int dayOfMonth) {
				        	
				        	// DatePicker's zero-based month matches Date's, and the year is offset
				        	// by 1900; picking 5 March 2024 gives new Date(124, 2, 5) at midnight.
				        	dateSevkiyat = new Date(year - 1900, monthOfYear, dayOfMonth);
				    		SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", java.util.Locale.getDefault());
				    		txtSevkiyatTarihi.setText(df.format(dateSevkiyat));
						}
				}, intYear, intMonth, intDay);  
				
				dlg.show();	
			}
		});
		
		btnSevkiyatGiris.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent intent = null;
				
				// Nothing happens unless a number and a route are selected and at least one of
				// Sevkiyat or Tahsilat is ticked.
				if (spnSevkNo.getSelectedItem() == null || spnGuzergah.getSelectedItem() == null || 
					!(chkSevkiyat.isChecked() || chkTahsilat.isChecked())) {
				} else {
					
					// Tahsilat alone opens SEVKIYAT_TAHSILAT; Sevkiyat alone or both ticked open
					// SEVKIYAT_KAYIT.
					if (!chkSevkiyat.isChecked() && chkTahsilat.isChecked())
						intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_TAHSILAT");
					else
						intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_KAYIT");
					
					if (intent != null) {  	
												
						bndPrm.putLong("sevkiyat.tarih", etc_tools.DateToLong(dateSevkiyat));
						
						// Bulk is sent as number 0; otherwise the selected text, one of "1" to
						// "10", is parsed back to an int.
						if (chkTopluSevkiyat.isChecked())
							bndPrm.putInt("sevkiyat.sevkno", 0);
						else
							bndPrm.putInt("sevkiyat.sevkno", Integer.parseInt(spnSevkNo.getSelectedItem().toString()));
						
						bndPrm.putLong("sevkiyat.guzergahid", 
								Long.parseLong(lstGuzergahID.get(spnGuzergah.getSelectedItemPosition())));
						bndPrm.putBoolean("sevkiyat.tahsilat", chkTahsilat.isChecked());
						
						intent.setPackage(getPackageName()); // Bundle şifreyi taşır
						intent.putExtras(bndPrm);
						startActivity(intent);
					}
				}
			}
		});
		
		btnSevkiyatSorgu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = null;
				
				// The query skips the checkbox test and sets no "sevkiyat.tahsilat", though a
				// value from an earlier entry click stays in the bundle.
				if (spnSevkNo.getSelectedItem() == null || spnGuzergah.getSelectedItem() == null) {
				} else {
					
					intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_SORGU");				
											
					bndPrm.putLong("sevkiyat.tarih", etc_tools.DateToLong(dateSevkiyat));
					
					if (chkTopluSevkiyat.isChecked())
						bndPrm.putInt("sevkiyat.sevkno", 0);
					else
						bndPrm.putInt("sevkiyat.sevkno", Integer.parseInt(spnSevkNo.getSelectedItem().toString()));
					
					bndPrm.putLong("sevkiyat.guzergahid", 
							Long.parseLong(lstGuzergahID.get(spnGuzergah.getSelectedItemPosition())));
					
					intent.setPackage(getPackageName()); // Bundle şifreyi taşır
					intent.putExtras(bndPrm);
					startActivity(intent);					
				}				
			}
		});
	}
	
	private void init_activity() {
		
		txtSevkiyatTarihi.setInputType(InputType.TYPE_NULL);
		
		SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", java.util.Locale.getDefault());     
		Calendar cal = Calendar.getInstance();
		
		// Rebuilding the date from year, month and day drops the current time, so the stored date
		// is midnight of today.
		dateSevkiyat = new Date((cal.get(Calendar.YEAR) - 1900), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));  
		txtSevkiyatTarihi.setText(df.format(cal.getTime()));
		
		// Sevkiyat numarasi listesi olustur...
		lstSevkNo.clear();
		
		// Numbers 1 to 10 are offered as strings and parsed back with Integer.parseInt on click.
		for (int sno = 1; sno <= 10; sno ++) {
			
			lstSevkNo.add(Integer.toString(sno));
		}
		
		ArrayAdapter<String> adpSevkNo = new ArrayAdapter<String>(this, 
				android.R.layout.simple_dropdown_item_1line, lstSevkNo);
		spnSevkNo.setAdapter(adpSevkNo);
		spnSevkNo.setSelection(0);
			
		// Guzergah listesini olustur...
		lstGuzergahID.clear();
		lstGuzergahIsim.clear();
		
		String[] cols = { "ID", "Isim" };
		
		db_local dbHlpr = new db_local(this);
		SQLiteDatabase db = dbHlpr.getReadableDatabase();
		
		// Distinct query over all Guzergah rows sorted by Isim; IDs are kept as strings and parsed
		// with Long.parseLong on click.
		Cursor dbcur = db.query(true, "Guzergah", cols, "", null, "", "", "Isim", "");
		while(dbcur.moveToNext()){

			lstGuzergahID.add(dbcur.getString(0));
			lstGuzergahIsim.add(dbcur.getString(1));
		}
		
		dbcur.close();		
		db.close();

		ArrayAdapter<String> adpGuzergah = new ArrayAdapter<String>(this, 
				android.R.layout.simple_dropdown_item_1line, lstGuzergahIsim);
		spnGuzergah.setAdapter(adpGuzergah);
		
		if (!lstGuzergahIsim.isEmpty())
			spnGuzergah.setSelection(0);		
	}
}
