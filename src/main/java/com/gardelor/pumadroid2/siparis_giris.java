/*
 * Lets a user pick a depot, a shipment number or bulk shipment, an order date and, for one order
 * type, a dealer, and then work with the order records in the local SQLite database that match
 * that selection. init_activity reads the type and user id from the launching bundle and fills
 * every spinner from the database, so it must run before siparis_kontrol. siparis_kontrol rebuilds
 * the shared Siparisler list and the blnEntegre flag, and sets the three buttons from them. Every
 * selection change, date pick, copy, delete or successful return from the items screen calls it
 * again. siparis_getir copies transferred records from an earlier date to the current one,
 * siparis_sil removes untransferred ones, and the items button passes the selection on in the
 * bundle.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.CariList;
import com.gardelor.pumadroid2.lib.Depo;
import com.gardelor.pumadroid2.lib.DepoList;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemBilgi;
import com.gardelor.pumadroid2.lib.IslemBilgiList;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class siparis_giris extends Activity {
	/**
	 * Extras of the launching intent. init_activity reads "siparis.tip" and "pda.kullanici_id"
	 * from it, and the items button writes the selection into this same object before passing it
	 * on.
	 */
	private Bundle bndPrm = null;
	
	/**
	 * Order type from the bundle. It is used as Kod in every query and in every copied record.
	 */
	private String strSiparisTip = "";
	/**
	 * True only when the type equals "Siparis250". Only then are dealers loaded and shown, and
	 * only then must a dealer be selected before any action.
	 */
	private Boolean blnBayiSiparis = false;
	/**
	 * Set by siparis_kontrol when any matching record reports integration. siparis_getir and
	 * siparis_sil do nothing while it is true.
	 */
	private Boolean blnEntegre = false;
	private Long lngKullaniciID = 0L;
	
	/**
	 * Spinner positions index straight into these lists. This works because lstBayi and lstDepo
	 * are built by iterating the same lists in the same order.
	 */
	private CariList Bayiler = new CariList();
	private DepoList Depolar = new DepoList();
	/**
	 * Records matching the current selection, reloaded by every siparis_kontrol call. Its size is
	 * shown on the items button.
	 */
	private IslemList Siparisler = new IslemList();
	
	private ArrayList<String> lstDepo = new ArrayList<String>();
	private ArrayList<String> lstSevkNo = new ArrayList<String>();
	private ArrayList<String> lstBayi = new ArrayList<String>();
	private ArrayList<String> lstSGTip = new ArrayList<String>();

	private EditText txtSiparisTarihi = null;
	private EditText txtTeslimTarihi = null;
	private EditText txtSGMiktar = null;
	
	private Spinner spnSiparisDepo = null;
	private Spinner spnSiparisSevkNo = null;
	private Spinner spnSiparisBayi = null;
	private Spinner spnSGTip = null;
	
	private CheckBox chkSiparisTopluSevk = null;
	
	private TextView lblSiparisBayi = null;
	
	private Button btnSiparisGetir = null;
	private Button btnSiparisSil = null;
	private Button btnSiparisKalem = null;

	/**
	 * dateSiparis is always built without a time of day. dateTeslim is always one day later.
	 */
	private Date dateSiparis;
	private Date dateTeslim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Call Inherited
		super.onCreate(savedInstanceState);

		// Set Layout
		setContentView(R.layout.siparis_giris);

		// Get New Params.
		bndPrm = getIntent().getExtras();

		// register GUI Variables
		txtSiparisTarihi = (EditText)findViewById(R.id.txtSiparisTarihi);
		txtTeslimTarihi = (EditText)findViewById(R.id.txtTeslimTarihi);
		txtSGMiktar = (EditText)findViewById(R.id.txtSGMiktar);

		spnSiparisDepo = (Spinner)findViewById(R.id.spnSiparisDepo);
		spnSiparisSevkNo = (Spinner)findViewById(R.id.spnSiparisSevkNo);
		spnSiparisBayi = (Spinner)findViewById(R.id.spnSiparisBayi);
		spnSGTip = (Spinner)findViewById(R.id.spnSGTip);
		
		chkSiparisTopluSevk = (CheckBox)findViewById(R.id.chkSiparisTopluSevk);
		
		lblSiparisBayi = (TextView)findViewById(R.id.lblSiparisBayi);
		
		btnSiparisGetir = (Button)findViewById(R.id.btnSiparisGetir);
		btnSiparisSil = (Button)findViewById(R.id.btnSiparisSil);
		btnSiparisKalem = (Button)findViewById(R.id.btnSiparisKalem);

		// Initilize Activity
		init_activity();
		// Runs once the spinners have adapters and defaults, so the buttons match the initial
		// selection.
		siparis_kontrol();
		
		// Event Handling
		txtSiparisTarihi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the order date opens a picker. The delivery date field is disabled and
				// always follows from the order date.
				tarih_al("Siparis");
			}
		});

		spnSiparisDepo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				siparis_kontrol();
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				siparis_kontrol();
			}
		});

		spnSiparisSevkNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				siparis_kontrol();
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				siparis_kontrol();
			}
		});

		spnSiparisBayi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				siparis_kontrol();
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				siparis_kontrol();
			}
		});
		
		chkSiparisTopluSevk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Sevk No is not used for bulk shipment.
				spnSiparisSevkNo.setEnabled(!isChecked);
				// Checking the box switches the shipment number from 1..10 to 0, so the matching
				// records change and must be reloaded.
				siparis_kontrol();
			}
		});

		btnSiparisGetir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				siparis_getir();
			}
		});

		btnSiparisSil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				siparis_sil();
			}
		});
		
		btnSiparisKalem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select items.
				Depo depo = null;
				Cari bayi = null;
				// -1 means no usable shipment number, and the check below then blocks the launch.
				int intSevkNo = -1;
				
				if (spnSiparisDepo.getSelectedItemPosition() >= 0)
					depo = Depolar.get(spnSiparisDepo.getSelectedItemPosition());
				
				if (spnSiparisBayi.getSelectedItemPosition() >= 0)
					bayi = Bayiler.get(spnSiparisBayi.getSelectedItemPosition());

				if (chkSiparisTopluSevk.isChecked()) {
					// Toptan Sevkiyat
					intSevkNo = 0;
				} else if (spnSiparisSevkNo.getSelectedItemPosition() >= 0) {
					// Adetli Sevkiyat.
					intSevkNo = spnSiparisSevkNo.getSelectedItemPosition() + 1;  // Sevk number do not support 0
				}
				
				// Do Check and pass
				if (intSevkNo >= 0 && (!blnBayiSiparis || bayi != null) && depo != null) {
					// Orders without a dealer use an empty Cari.
					if (bayi == null) {
						// This Cari only supplies the ID written under "siparis.cariid" when no
						// dealer is involved.
						bayi = new Cari();
					}
					// Create new intent
					Intent intent = new Intent("com.gardelor.pumadroid.SIPARIS_KALEM");
					
					// Update Bundle and add extras
					bndPrm.putInt("siparis.sevkno", intSevkNo);
					// The keys go into the activity's own bundle, so they overwrite the previous
					// values on each launch. Dates are converted with etc_tools.DateToLong, the
					// same conversion used for EvrakTarih in the queries.
					bndPrm.putLong("siparis.depoid", depo.getID());
					bndPrm.putLong("siparis.cariid", bayi.getID());
					bndPrm.putLong("siparis.tarih", etc_tools.DateToLong(dateSiparis));
					bndPrm.putLong("siparis.teslimtarih", etc_tools.DateToLong(dateTeslim));
					// Limits the implicit action intent to activities of this app's own package.
					intent.setPackage(getPackageName()); // Bundle şifreyi taşır
					intent.putExtras(bndPrm);

					// Load new activity
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 finishing with RESULT_OK triggers a reload, so the item count on the
		// button reflects what the items screen saved. A cancel leaves the current state
		// untouched.
		super.onActivityResult(requestCode, resultCode, data);
		
		// Refresh after the items screen returns.
		if (resultCode == RESULT_OK && requestCode == 0)
			siparis_kontrol();
	}

	/**
	 * Reads the parameters, sets both date fields and fills the depot, shipment, day/week and
	 * dealer spinners.
	 */
	private void init_activity() {
		// Get input params
		if (bndPrm.containsKey("siparis.tip")) {
			strSiparisTip = bndPrm.getString("siparis.tip");
		}
		if (strSiparisTip.equals("")) finish(); // Invalid Siparis type.
		
		// The user id arrives as a string and is parsed. A value of zero or below ends the
		// activity.
		lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));
		if (lngKullaniciID <= 0) finish();  // Invalid kullanici id.
		
		blnBayiSiparis = strSiparisTip.equals("Siparis250");
		lblSiparisBayi.setEnabled(blnBayiSiparis);
		// For other order types, the dealer label and spinner are disabled and removed from the
		// layout, so they take no space.
		if (!blnBayiSiparis) lblSiparisBayi.setVisibility(View.GONE);
		spnSiparisBayi.setEnabled(blnBayiSiparis);
		if (!blnBayiSiparis) spnSiparisBayi.setVisibility(View.GONE);
		
		// Set Siparis Date editbox : Enable onClick but Disable onText
		txtSiparisTarihi.setInputType(android.text.InputType.TYPE_NULL);
		txtTeslimTarihi.setInputType(android.text.InputType.TYPE_NULL);
		txtTeslimTarihi.setEnabled(false);
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		//noinspection deprecation
		dateSiparis = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		txtSiparisTarihi.setText(df.format(dateSiparis));

		// cal still holds the current time here, so the first delivery date is tomorrow at the
		// current clock time, not at midnight.
		cal.add(Calendar.DATE, 1);
		dateTeslim = cal.getTime();
		txtTeslimTarihi.setText(df.format(dateTeslim));
		
		// Set Sevk stuff.
		chkSiparisTopluSevk.setChecked(false);
		
		lstSevkNo.clear();
		// Spinner position p stands for shipment number p + 1. For example, position 0 is shipment
		// 1 and position 9 is shipment 10.
		for (int i = 1; i <= 10; i++) {
			lstSevkNo.add("" + i);
		}
		// Set Adapter.
		ArrayAdapter<String> adpSevkNo = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstSevkNo);
		spnSiparisSevkNo.setAdapter(adpSevkNo);

		// Default is 1.
		spnSiparisSevkNo.setSelection(0);

		// Load StokGrup Day/Week Info.
		txtSGMiktar.setText("1");
		
		// Position 0 means days and position 1 means weeks. siparis_getir multiplies the amount by
		// 7 for position 1.
		lstSGTip.clear();
		lstSGTip.add("Gün");
		lstSGTip.add("Hafta");
		
		// Set Adapter.
		ArrayAdapter<String> adpSG = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstSGTip);
		spnSGTip.setAdapter(adpSG);

		// Default is Gün.
		spnSGTip.setSelection(0);
		
		// Load Depolar and Bayiler.
		SQLiteDatabase db = (new db_local(this)).getReadableDatabase();
		if (blnBayiSiparis) {
			Bayiler.Load(db, "Tip=20", "KisaUnvan");
		}
		// Only depots whose Kod appears as a Parametre value whose key matches 'sip_depo%_kod' are
		// offered, sorted by name.
		Depolar.Load(db, "Kod in (select Deger from Parametre where Kod like 'sip_depo%_kod')", "Isim");
		db.close();
		
		// Set Adapter.
		// Set Depo.
		lstDepo.clear();
		for (Depo depo : Depolar.getList()) {
			lstDepo.add(depo.getIsim());
		}

		ArrayAdapter<String> adpDepo = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstDepo);
		spnSiparisDepo.setAdapter(adpDepo);

		// Default is 1.
		if (Depolar.getList().size() > 0) {
			spnSiparisDepo.setSelection(0);
		}
		
		// Set Bayi.
		lstBayi.clear();
		for (Cari cari : Bayiler.getList()) {
			lstBayi.add(cari.getKisaUnvan());
		}

		ArrayAdapter<String> adpBayi = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstBayi);
		spnSiparisBayi.setAdapter(adpBayi);

		// Default is 1.
		if (Bayiler.getList().size() > 0) {
			spnSiparisBayi.setSelection(0);
		}
	}

	/**
	 * Starts from a clean state with no records, items enabled, delete disabled and get enabled,
	 * then loads the records for the selection. For example, three untransferred records give
	 * "Kalemler (3)" with delete enabled. If any one is integrated, all three buttons are
	 * disabled. An incomplete selection disables all three buttons.
	 */
	private void siparis_kontrol() {
		// New control starting means we are erase the old one.
		Siparisler.clear();
		blnEntegre = false;
		
		btnSiparisKalem.setText("Kalemler");
		btnSiparisKalem.setEnabled(true);
		btnSiparisSil.setEnabled(false);
		btnSiparisGetir.setEnabled(true);

		// Select items.
		Depo depo = null;
		Cari bayi = null;
		int intSevkNo = -1;
		
		if (spnSiparisDepo.getSelectedItemPosition() >= 0)
			depo = Depolar.get(spnSiparisDepo.getSelectedItemPosition());
			
		if (spnSiparisBayi.getSelectedItemPosition() >= 0)
			bayi = Bayiler.get(spnSiparisBayi.getSelectedItemPosition());

		if (chkSiparisTopluSevk.isChecked()) {
			// Toptan Sevkiyat
			intSevkNo = 0;
		} else if (spnSiparisSevkNo.getSelectedItemPosition() >= 0) {
			// Adetli Sevkiyat.
			intSevkNo = spnSiparisSevkNo.getSelectedItemPosition() + 1;  // Sevk number do not support 0
		}
				
		// Do Check and pass
		if (intSevkNo >= 0 && (!blnBayiSiparis || bayi != null) && depo != null) {
			// Orders without a dealer use an empty Cari.
			if (bayi == null) {
				bayi = new Cari();
			}
			// Condition
			String strKosul = "Kod='" + strSiparisTip + "' and KayitTip='Siparis" + intSevkNo + "' and CariID=" + bayi.getID() + " and DepoID=" + depo.getID();
			strKosul += " and EvrakTarih='" + etc_tools.DateToLong(dateSiparis) + "'";

			// Load 'em
			SQLiteDatabase db = new db_local(this).getReadableDatabase();
			Siparisler.Load(db, strKosul, "");
			db.close();

			// With no matching records, the defaults set at the top stay in place.
			if (Siparisler.getList().size() > 0) {  // At least 1 shipment.
				// Find out if anyone is entegrated?
				for (Islem siparis : Siparisler.getList()) {
					if (siparis.getEntegrasyon()) blnEntegre = true;
				}
				
				// One shipment was already transfered -> disable updates.
				if (blnEntegre) {
					btnSiparisKalem.setEnabled(false);
					btnSiparisSil.setEnabled(false);
					btnSiparisGetir.setEnabled(false);
				}

				// Update Button name.
				btnSiparisKalem.setText("Kalemler (" + Siparisler.getList().size() + ")");
				btnSiparisSil.setEnabled(!blnEntegre);
			}
		} else {
			// No actions!
			btnSiparisKalem.setEnabled(false);
			btnSiparisSil.setEnabled(false);
			btnSiparisGetir.setEnabled(false);
		}
	}

	/**
	 * Copies the records saved a chosen number of days or weeks before the order date into new
	 * records dated on the order date, for the same type, shipment, dealer and depot.
	 */
	private void siparis_getir() {
		// Only when shipment not transfered.
		if (!blnEntegre) {
			if (txtSGMiktar.getText().toString().equals("")) return;

			// Number of days to go back for the old shipment.
			int intGun = Integer.parseInt(txtSGMiktar.getText().toString());
			if (spnSGTip.getSelectedItemPosition() == 1) intGun *= 7; // It's a week.
			
			// A value of zero or below copies nothing.
			if (intGun > 0) {  // Zero day shipment is waste of time.
				// And check everything  is done well.
				if (!txtSGMiktar.getText().toString().equals("") && spnSGTip.getSelectedItemPosition() >= 0) {
					Depo depo = null;
					Cari bayi = null;
					int intSevkNo = -1;

					// Load selected depo/bayi/sevkno.
					if (spnSiparisDepo.getSelectedItemPosition() >= 0)
						depo = Depolar.get(spnSiparisDepo.getSelectedItemPosition());

					if (spnSiparisBayi.getSelectedItemPosition() >= 0)
						bayi = Bayiler.get(spnSiparisBayi.getSelectedItemPosition());

					if (chkSiparisTopluSevk.isChecked()) {
						// Bulk shipment.
						intSevkNo = 0;
					} else if (spnSiparisSevkNo.getSelectedItemPosition() >= 0) {
						// Multiple regular shipment.
						intSevkNo = spnSiparisSevkNo.getSelectedItemPosition() + 1;  // Sevk number do not support 0
					}
                    
                    // Do the check.
                    if (intSevkNo >= 0 && (!blnBayiSiparis || bayi != null) && depo != null) {
                    	// Orders without a dealer use an empty Cari.
                        if (bayi == null) {
                            bayi = new Cari();
                        }
                        // Set Dates.
                        Calendar cal = Calendar.getInstance();
						cal.setTime(dateSiparis);
						// dateEski keeps the midnight time of dateSiparis, so its DateToLong value
						// matches how order dates are set on this screen.
						cal.add(Calendar.DATE, intGun * -1);
						Date dateEski = cal.getTime();

                        // Find eski shipment based on right condition.
                        String strKosul = "Kod='" + strSiparisTip + "' and KayitTip='Siparis" + intSevkNo + "' and CariID=" + bayi.getID() + " and DepoID=" + depo.getID();
                        strKosul += " and EvrakTarih='" + etc_tools.DateToLong(dateEski) + "'";
						// Only shipments that were already transferred.
						strKosul += " and Entegrasyon=1 and EvrakSeriNo<>''";

                        // Open database
                        SQLiteDatabase db = new db_local(this).getWritableDatabase();
                        
                        // Create list.
                        IslemList eskiSiparisler = new IslemList(db, strKosul, "");
						Islem islem;

						// Do foreach.
                        for (Islem eskisip : eskiSiparisler.getList()) {
                            // Create new stuff
							islem = null;

							// Create referance.
							String strRef = etc_tools.GenerateReferans(db, "Islem", "Referans");
                            if (!strRef.equals("")){
                                islem = new Islem(strRef);
                            }

                            if (islem == null) {
								db.close();
								siparis_kontrol(); // Copies saved so far are counted.
								return;  // If no referance no action. No need to continue.
							}

                            // The new record's Tarih is the source Tarih moved forward by intGun,
                            // so it keeps the same distance from the order date as the original
                            // had.
                            cal.setTime(eskisip.getTarih());
                            cal.add(Calendar.DATE, intGun);
                            Date dateYeniTeslim = cal.getTime();
                            
                            // Copy data.
                            islem.setKod(strSiparisTip);
                            islem.setIsim("Sipariş");
                            islem.setTarih(dateYeniTeslim);

                            // Dealer and depot come from the current selection. The query has
                            // already matched them against the source record's CariID and DepoID.
                            islem.setCariID(bayi.getID());
                            islem.setCariKod(bayi.getKod());
                            islem.setCariKisaUnvan(bayi.getKisaUnvan());
                            islem.setDepoID(depo.getID());
                            islem.setDepoKod(depo.getKod());
                            islem.setDepoIsim(depo.getIsim());

                            islem.setStokGurupID(eskisip.getStokGurupID());
                            islem.setStokGurupKod(eskisip.getStokGurupKod());
                            islem.setStokGurupIsim(eskisip.getStokGurupIsim());
                            islem.setStokID(eskisip.getStokID());
                            islem.setStokKod(eskisip.getStokKod());
                            islem.setStokIsim(eskisip.getStokIsim());
                            islem.setMiktar1(eskisip.getMiktar1());
                            islem.setBirim1(eskisip.getBirim1());
                            islem.setMiktar2(eskisip.getMiktar2());
                            islem.setBirim2(eskisip.getBirim2());
                            islem.setKDVDahil(eskisip.getKDVDahil());
                            islem.setKDVYuzde(eskisip.getKDVYuzde());
                            islem.setFiyat(eskisip.getFiyat());
                            islem.setDFiyat(eskisip.getDFiyat());
                            islem.setTutar(eskisip.getTutar());
                            islem.setDTutar(eskisip.getDTutar());

                            // The current order date and an empty series number mean
                            // siparis_kontrol finds the copy, and siparis_sil can later delete it.
                            islem.setEvrakTarih(dateSiparis);
                            islem.setEvrakTip("Siparis");
                            islem.setEvrakSeriNo("");
                            islem.setAciklama(eskisip.getAciklama());
                            islem.setKayitTip("Siparis" + intSevkNo);

                            islem.setKullaniciID(lngKullaniciID);
                            
                            // Save new guy.
                            islem.Save(db);
                            
                            // Create IslemBilgi's
                            IslemBilgiList eskikrtlar = new IslemBilgiList(db, "IslemReferans='" + eskisip.getReferans() + "' and BilgiTip='StokKriter'", "BilgiNo");
                            IslemBilgi bilgi;

                            // Foreach
                            for (IslemBilgi eskikrt : eskikrtlar.getList()) {
                                bilgi = new IslemBilgi(db, strRef, eskikrt.getBilgiTip(), eskikrt.getBilgiNo());
                                bilgi.setBilgiDeger(eskikrt.getBilgiDeger());
                                bilgi.Save(db);
                            }
                        }
                        
                        // Close database.
                        db.close();
                        
                        // Reset Buttons.
						siparis_kontrol();
					} else {
						// No actions!
						btnSiparisKalem.setEnabled(false);
						btnSiparisSil.setEnabled(false);
						btnSiparisGetir.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Deletes the records matching the current selection and order date, together with their
	 * IslemBilgi rows.
	 */
	private void siparis_sil() {
		// Only when shipment not transfered.
		if (!blnEntegre) {
			// Select items.
			Depo depo = null;
			Cari bayi = null;
			int intSevkNo = -1;
			
			if (spnSiparisDepo.getSelectedItemPosition() >= 0)
				depo = Depolar.get(spnSiparisDepo.getSelectedItemPosition());
				
			if (spnSiparisBayi.getSelectedItemPosition() >= 0)
				bayi = Bayiler.get(spnSiparisBayi.getSelectedItemPosition());
	
			if (chkSiparisTopluSevk.isChecked()) {
				// Toptan Sevkiyat
				intSevkNo = 0;
			} else if (spnSiparisSevkNo.getSelectedItemPosition() >= 0) {
				// Adetli Sevkiyat.
				intSevkNo = spnSiparisSevkNo.getSelectedItemPosition() + 1;  // Sevk number do not support 0
			}
					
			// Do Check and pass
			if (intSevkNo >= 0 && (!blnBayiSiparis || bayi != null) && depo != null) {
				// Orders without a dealer use an empty Cari.
				if (bayi == null) {
					bayi = new Cari();
				}
				// Condition
				String strKosul = "Kod='" + strSiparisTip + "' and KayitTip='Siparis" + intSevkNo + "' and CariID=" + bayi.getID() + " and DepoID=" + depo.getID();
				strKosul += " and EvrakTarih='" + etc_tools.DateToLong(dateSiparis) + "'";
				// Only shipments not yet transferred.
				strKosul += " and Entegrasyon=0 and EvrakSeriNo=''";
	
				// Load 'em
				SQLiteDatabase db = new db_local(this).getReadableDatabase();
				IslemList Islemler = new IslemList(db, strKosul, "");  // Create list.
				for (Islem islem : Islemler.getList()) {
					// Info rows are removed by reference before their record, so no rows are left
					// pointing at a deleted record.
					db.delete("IslemBilgi", "IslemReferans=?", new String[] { islem.getReferans() });  // Delete islembilgi guys.
					islem.Delete(db);  // Delete islem guy.
				}
				db.close();

				// Reset buttons.
				siparis_kontrol();
			} else {
				// No actions!
				btnSiparisKalem.setEnabled(false);
				btnSiparisSil.setEnabled(false);
				btnSiparisGetir.setEnabled(false);
			}
		}
	}

    /**
     * Opens a date picker starting at dateSiparis for "Siparis", at dateTeslim for "Teslim", or at
     * today for any other value.
     */
    private void tarih_al(final String saha) {
		final Calendar cal = Calendar.getInstance();
		final SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

		if (saha.equals("Siparis"))
			cal.setTime(dateSiparis);

		if (saha.equals("Teslim"))
			cal.setTime(dateTeslim);

		int intYear = cal.get(Calendar.YEAR);
		int intMonth = cal.get(Calendar.MONTH);
		int intDay = cal.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (saha.equals("Siparis")) {
					// Select date
                    //noinspection deprecation
                    dateSiparis = new Date(year - 1900, monthOfYear, dayOfMonth);
                    txtSiparisTarihi.setText(df.format(dateSiparis));

					// Calculate delivery date
					cal.setTime(dateSiparis);
					// Here cal starts from a midnight date, so the delivery date becomes midnight
					// of the next day. Any date set, including a "Teslim" pick, ends with a
					// siparis_kontrol reload.
					cal.add(Calendar.DATE, 1);
					dateTeslim = cal.getTime();
					txtTeslimTarihi.setText(df.format(dateTeslim));
				}

				// Check Shipment exits.
				siparis_kontrol();
			}
		}, intYear, intMonth, intDay);

		// Nothing changes until the user confirms a date, so cancelling keeps both dates and the
		// button state as they were.
		dlg.show();
    }

}
