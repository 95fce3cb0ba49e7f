/*
 * Records one day's shipment for the dealers on a route, using the local SQLite database.
 * BayiListele fills the dealer spinner from the route's rows, filtered by the typed name. Each
 * dealer selection runs BayiSecim, which resets all per-dealer state and reloads that dealer's
 * records for the shipment date and sevk number into totals, list rows and button states. Buttons
 * start other activities by action string and pass them the shared bndPrm bundle with the dealer
 * and document fields. TahsilatKaydet and siparis_teslim write to the database and call BayiSecim
 * again, as does any request-code-1 result.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.CariList;
import com.gardelor.pumadroid2.lib.Guzergah;
import com.gardelor.pumadroid2.lib.GuzergahList;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemBilgi;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.dlg_numeric;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

public class sevkiyat_kayit extends Activity {
	
	/**
	 * Launch extras, kept as one object for the activity's lifetime; the button handlers and
	 * onActivityResult add sevkiyat.* keys to it before passing it on, so keys written for one
	 * child activity remain for the next.
	 */
	private Bundle bndPrm = null;
		
	/**
	 * Index-aligned with lstBayiIsim and the spinner: spinner position n selects Cariler.get(n).
	 */
	private CariList Cariler = new CariList();
	private Cari SeciliCari = new Cari();
	private Guzergah SeciliGuzergah = new Guzergah();
	private ArrayList<String> lstBayiIsim = new ArrayList<>();
	/**
	 * Parallel to lstIslem: entry n holds the reference of the record shown as row n, so a
	 * position returned by the list activity indexes this list.
	 */
	private ArrayList<String> lstIslemRef = new ArrayList<>();
	private ArrayList<String> lstIslem = new ArrayList<>();
	/**
	 * Set by BayiSecim when any of the dealer's records for this sevk number is integrated; while
	 * true, the entry, invoice, order and collection actions are blocked.
	 */
	private Boolean blnEntegrasyon = false;
	/**
	 * True only when the launch extra ytk.sevkiyat_makbuz equals "1"; it enables the receipt
	 * serial controls.
	 */
	private Boolean blnMakbuzSNo = false;
	private Long lngKullaniciID = 0L;
	private Date dateSevkiyat = new Date();
	/**
	 * Appended to "Sevkiyat" and "Siparis" to build the KayitTip values in every query, so each
	 * sevk number keeps separate records.
	 */
	private Integer intSevkNo = 0;
	/**
	 * Collection amount, set by the numeric dialog or loaded from an existing CarHrk210 record;
	 * BayiSecim resets it to 0.
	 */
	private Double dblTahsilat = 0D;
	/**
	 * These three document fields come from the last qualifying record BayiSecim reads and are
	 * passed on to child activities.
	 */
	private String strEvrakTip = "";
	private String strEvrakSeriNo = "";
	private String strKarsiEvrakSeriNo = "";

	private TextView lblBakiye = null;
	private TextView lblTutar = null;
	private TextView lblToplamTutar = null;
	private TextView lblTahsilat = null;
	private TextView lblToplamTahsilat = null;
	private TextView lblMakbuzSNo = null;
	private EditText txtBayi = null;
	private Spinner spnBayi = null;
	private EditText txtTahsilat = null;
	private EditText txtMakbuzSNo = null;
	private Button btnBayiGeri = null;
	private Button btnBayiIleri = null;
	private Button btnTahsilatKaydet = null;
	private Button btnMakbuzSNo = null;
	private Button btnHizliSevkiyatGiris = null;
	private Button btnIslemGiris = null;
	private Button btnSevkiyatSiparis = null;
	private Button btnSiparisTeslim = null;
	private Button btnIrsFatKes = null;
	private Button btnIslemlerSevk = null;
	private Button btnIslemlerBayi = null;
	
    /**
     * View lookups must come before init_activity, because that method and the BayiListele call
     * inside it use the views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sevkiyat_kayit);

		bndPrm = getIntent().getExtras();

		//<editor-fold desc="Form kontrolleri">
		lblBakiye = (TextView)findViewById(R.id.lblBakiye);
		lblTutar = (TextView)findViewById(R.id.lblTutar);
		lblToplamTutar = (TextView)findViewById(R.id.lblToplamTutar);
		lblToplamTahsilat = (TextView)findViewById(R.id.lblToplamTahsilat);
		lblTahsilat = (TextView)findViewById(R.id.lblTahsilat);
		lblMakbuzSNo = (TextView)findViewById(R.id.lblMakbuzSNo);
		txtBayi = (EditText)findViewById(R.id.txtBayi);
		spnBayi = (Spinner)findViewById(R.id.spnBayi);
		txtTahsilat = (EditText)findViewById(R.id.txtTahsilat);
		txtMakbuzSNo = (EditText)findViewById(R.id.txtMakbuzSNo);
		btnBayiGeri = (Button)findViewById(R.id.btnBayiGeri);
		btnBayiIleri = (Button)findViewById(R.id.btnBayiIleri);
		btnMakbuzSNo = (Button)findViewById(R.id.btnMakbuzSNo);
		btnTahsilatKaydet = (Button)findViewById(R.id.btnTahsilatKaydet);
		btnHizliSevkiyatGiris = (Button)findViewById(R.id.btnHizliSevkiyatGiris);
		btnIslemGiris = (Button)findViewById(R.id.btnIslemGiris);
		btnSevkiyatSiparis = (Button)findViewById(R.id.btnSevkiyatSiparis);
		btnSiparisTeslim = (Button)findViewById(R.id.btnSiparisTeslim);
		btnIrsFatKes = (Button)findViewById(R.id.btnIrsFatKes);
		btnIslemlerSevk = (Button)findViewById(R.id.btnIslemlerSevk);
		btnIslemlerBayi = (Button)findViewById(R.id.btnIslemlerBayi);
		//</editor-fold>

        init_activity();

		//<editor-fold desc="btnMakbuzSNo.Onclick">
        btnMakbuzSNo.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
         		// Rewrites the typed receipt serial with serino_format; TahsilatKaydet formats it
         		// again before it checks the serial.
         		txtMakbuzSNo.setText( etc_tools.serino_format( txtMakbuzSNo.getText().toString() ) );
			}
		});
		//</editor-fold>

		//<editor-fold desc="btnIslemlerSevk.Onclick">
        btnIslemlerSevk.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
				// Shows the selected dealer's record rows; request code 0 combined with
				// liste_getpos makes onActivityResult receive the chosen row position.
				Intent intent = new Intent("com.gardelor.pumadroid.LISTE");

         		intent.putStringArrayListExtra("liste_data", lstIslem);
         		intent.putExtra("liste_format", "80;R100;50;");
         		intent.putExtra("liste_header", false);
         		intent.putExtra("liste_getpos", true);
         		
         		startActivityForResult(intent, 0);
			}
		});
		//</editor-fold>

		//<editor-fold desc="btnIslemlerBayi.Onclick">
        btnIslemlerBayi.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.gardelor.pumadroid.LISTE");

         		// IslemlerBayi builds a per-stock summary whose first row is the header; no
         		// position is requested and no result is awaited.
         		intent.putStringArrayListExtra("liste_data", IslemlerBayi());
         		intent.putExtra("liste_format", "120;R100;R60;R60;R100");
         		intent.putExtra("liste_header", true);
         		intent.putExtra("liste_getpos", false);
         		
         		startActivity(intent);
			}
		});
		//</editor-fold>

		//<editor-fold desc="btnHizliSevkiyatGiris.Onclick">
        btnHizliSevkiyatGiris.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
         		
         		// Acts only when a dealer is selected (ID above 0); integrated records block new
         		// entries.
         		if (SeciliCari.getID().compareTo(0L) > 0)
         		{
		         	if (blnEntegrasyon.equals(true)) { return; }
		         		
		         	Intent intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_HIZLI");
		
		         	bndPrm.putLong("sevkiyat.bayiid", SeciliCari.getID());
					// islemref is cleared because bndPrm is shared and onActivityResult may have
					// left a record reference in it.
					bndPrm.putString("sevkiyat.islemref", "");
					bndPrm.putString("sevkiyat.evraktip", strEvrakTip);
					bndPrm.putString("sevkiyat.evraksno", strEvrakSeriNo);
					bndPrm.putString("sevkiyat.karsievraksno", strKarsiEvrakSeriNo);

					// setPackage limits intent resolution to activities in this application.
					intent.setPackage(getPackageName()); // Bundle şifreyi taşır
					intent.putExtras(bndPrm);
		         	
		         	// Request code 1 makes onActivityResult rerun BayiSecim, so the totals reflect
		         	// whatever the child activity saved.
		         	startActivityForResult(intent, 1);
         		}	
			}
		});
		//</editor-fold>

		//<editor-fold desc="btnIslemGiris.Onclick">
        btnIslemGiris.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
         		
         		if (SeciliCari.getID().compareTo(0L) > 0)
         		{
		         	if (blnEntegrasyon.equals(true)) { return; }
		         		
		         	Intent intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_ISLEM");
		
		         	bndPrm.putLong("sevkiyat.bayiid", SeciliCari.getID());
					bndPrm.putString("sevkiyat.islemref", "");
					bndPrm.putString("sevkiyat.evraktip", strEvrakTip);
					bndPrm.putString("sevkiyat.evraksno", strEvrakSeriNo);
					bndPrm.putString("sevkiyat.karsievraksno", strKarsiEvrakSeriNo);

					intent.setPackage(getPackageName()); // Bundle şifreyi taşır
					intent.putExtras(bndPrm);
		         	
		         	startActivityForResult(intent, 1);
         		}	
			}
		});
		//</editor-fold>

		//<editor-fold desc="btnSevkiyatSiparis.Onclick">
        btnSevkiyatSiparis.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
				
         		if (SeciliCari.getID().compareTo(0L) > 0)
         		{
		         	if (blnEntegrasyon.equals(true)) { return; }
		         		
		         	Intent intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_SIPARIS");
		        	bndPrm.putLong("sevkiyat.bayiid", SeciliCari.getID());
					bndPrm.putString("sevkiyat.islemref", "");
					bndPrm.putString("sevkiyat.evraktip", strEvrakTip);
					bndPrm.putString("sevkiyat.evraksno", strEvrakSeriNo);
					bndPrm.putString("sevkiyat.karsievraksno", strKarsiEvrakSeriNo);

					intent.setPackage(getPackageName()); // Bundle şifreyi taşır
					intent.putExtras(bndPrm);
		         	
		         	startActivityForResult(intent, 1);
         		}	
			}
		});
		//</editor-fold>

		//<editor-fold desc="btnSiparisTeslim.Onclick">
        btnSiparisTeslim.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
		         // Selection is not checked here; BayiSecim disables this button unless the
		         // selected dealer has pending integrated orders.
		         if (blnEntegrasyon.equals(true)) { return; }
         		siparis_teslim();
			}
		});
		//</editor-fold>

		//<editor-fold desc="btnIrsFatKes.Onclick">
        btnIrsFatKes.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
         		
         		if (SeciliCari.getID().compareTo(0L) > 0)
         		{
			         if (blnEntegrasyon.equals(true)) { return; }
			         // An invoice needs at least one stock row for this dealer; a collection alone
			         // leaves lstIslem empty.
			         if (lstIslem.isEmpty()) { return; }	
			        
			         
					// The dealer needs an official title, an address and at least one of tax
					// office, tax number or national ID; if any is missing the click does nothing.
					if (SeciliCari.getResmiUnvan().equals("") ||
					   (SeciliCari.getVergiDairesi().equals("") &&
					    SeciliCari.getVergiNo().equals("") &&
					    SeciliCari.getTCKimlikNo().equals("")) ||
					    SeciliCari.getAdres().equals(""))
					{
						return;
					}
					 
		         	Intent intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_IRSFAT");
		         	
		         	bndPrm.putLong("sevkiyat.bayiid", SeciliCari.getID());
					bndPrm.putString("sevkiyat.islemref", "");
					bndPrm.putString("sevkiyat.evraktip", strEvrakTip);
					bndPrm.putString("sevkiyat.evraksno", strEvrakSeriNo);
					bndPrm.putString("sevkiyat.karsievraksno", strKarsiEvrakSeriNo);
					
					intent.setPackage(getPackageName()); // Bundle şifreyi taşır
					intent.putExtras(bndPrm);
		
		         	startActivityForResult(intent, 1);
         		}	
			}
		});
		//</editor-fold>

		//<editor-fold desc="btnBayiGeri.Onclick">
        btnBayiGeri.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
				
         		// Back goes to the first item when nothing is selected and stays put on the first
         		// item.
         		if (lstBayiIsim.isEmpty()) { return; }
         		int intInd = spnBayi.getSelectedItemPosition();
         		
         		if (intInd < 0) { 
         			spnBayi.setSelection(0); 
         		}
         		else
         		if (intInd > 0) { 
         			spnBayi.setSelection(intInd - 1); 
         		}
         	}
		});
		//</editor-fold>

		//<editor-fold desc="btnBayiIleri.Onclick">
        btnBayiIleri.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
         		// Forward goes to the last item when nothing is selected and stays put on the last
         		// item; with 5 dealers, index 4 stays at 4.
         		if (lstBayiIsim.isEmpty()) { return; }
         		int intInd = spnBayi.getSelectedItemPosition();
         		
         		if (intInd < 0)
         		{ 
         			spnBayi.setSelection( (lstBayiIsim.size() - 1)); 
         		}
         		else
         		if (intInd < (lstBayiIsim.size() - 1) ) { 
         			spnBayi.setSelection(intInd + 1); 
         		}
         	}
		});
		//</editor-fold>

		//<editor-fold desc="txtBayi.BeforeTextChange && TextChange && AfterTextChaged">
		txtBayi.addTextChangedListener(new TextWatcher() {
			
			
		    @Override
		    public void afterTextChanged(Editable s) {}
		
		    @Override
			public void beforeTextChanged(CharSequence s, int start,
				  int count, int after) { }

		    @Override
			public void onTextChanged(CharSequence s, int start,
				  int before, int count) {
		    	
		    	// Each keystroke queries the database again, rebuilds the spinner and resets the
		    	// selection to the first match.
		    	BayiListele();
		    }
		});
		//</editor-fold>

		//<editor-fold desc="spnBayi.OnItemSelected && OnNothingSelected">
		spnBayi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			  @Override
			  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			  {
				  // Both callbacks run BayiSecim; with no selection it only clears the per-dealer
				  // state and display.
				  BayiSecim();
			  }

			  @Override
			  public void onNothingSelected(AdapterView<?> parent)
			  {
				  BayiSecim();
			  }
			});
		//</editor-fold>

		//<editor-fold desc="txtTahsilat.OnClick">
		txtTahsilat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final dlg_numeric dlg = new dlg_numeric(sevkiyat_kayit.this, 2);

				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The value is applied only when the dialog reports OK. The text is
						// formatted before dblTahsilat is replaced, and both calls receive the
						// previous amount.
						if (dlg.m_blnOK) {
							txtTahsilat.setText(dlg.getNumberText(dblTahsilat));
							dblTahsilat = dlg.getNumber(dblTahsilat);
						}
					}
				});

				dlg.setTitle("Tahsilat Girişi");
				dlg.show();
			}
		});
		//</editor-fold>

		//<editor-fold desc="btnTahsilatKaydet.OnClick">
		btnTahsilatKaydet.setOnClickListener(new View.OnClickListener() {
			
         	@Override
			public void onClick(View v) {
		        // An integrated dealer's collection cannot be changed.
		        if (blnEntegrasyon.equals(true)) { return; }
         		TahsilatKaydet();
			}
		});
		//</editor-fold>
    }
    
    /**
     * Only RESULT_OK is handled: code 0 opens the picked record for editing, code 1 refreshes the
     * dealer. A cancelled child therefore triggers no refresh.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	
	    	if (resultCode == RESULT_OK)
	    	{
	    		if (requestCode == 0)
	    		{
					// -1 is the default when the list returns no position; a valid position
					// indexes lstIslemRef, which is parallel to the lstIslem data sent to the
					// list.
					Integer pos = data.getIntExtra("liste_pos", -1);
		    		if (pos < 0) { return; }
		    		
		    		String strIslemRef = lstIslemRef.get(pos);
		    		
		    		db_local db = new db_local(this);
		    		SQLiteDatabase dbr = db.getReadableDatabase();
		    		
		    		Islem islem = new Islem(dbr, strIslemRef);

					// Only integrated orders that have a document serial are matched. They must
					// also be for the same sevk number, dealer and stock, on a Tarih whose text
					// starts with the record's day (yyyyMMdd).
					String strKosul = "Kod='Siparis250' and KayitTip='Siparis" + intSevkNo + "' and CariID=" + islem.getCariID() +
									" and cast(Tarih as text) like '" + etc_tools.DateToLong(islem.getTarih()).toString().substring(0, 8) + "%' and StokID=" + islem.getStokID() + " and Entegrasyon=1 and EvrakSeriNo<>''";
		    		
		    		// Finds integrated orders that match the picked record; if any exist, the
		    		// record is edited in the order screen rather than the plain entry screen.
		    		IslemList Siparisler = new IslemList( dbr, strKosul, "");
		    		
		    		// Both the Islem and the order list are loaded before the database is closed,
		    		// so the checks below use memory only.
		    		dbr.close();
		    		
		    		// Entegrasyon işlemi ise
		    		if (islem.getEntegrasyon().equals(true)) { return; }
		    		
		    		// No matching order sends the record to the plain entry screen; otherwise it
		    		// goes to the order screen with the counter-document serial as well.
		    		if (Siparisler.getList().size() <= 0) {
			    		
		    			Intent intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_ISLEM");
			    		
			    		bndPrm.putLong("sevkiyat.bayiid", SeciliCari.getID());
						bndPrm.putString("sevkiyat.islemref", strIslemRef);	
						bndPrm.putString("sevkiyat.evraktip", strEvrakTip);
						bndPrm.putString("sevkiyat.evraksno", strEvrakSeriNo);

						intent.setPackage(getPackageName()); // Bundle şifreyi taşır
						intent.putExtras(bndPrm);
						
			    		startActivityForResult(intent, 1);
		    		}
		    		else {
			    		Intent intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_SIPARIS");
			    		
			    		bndPrm.putLong("sevkiyat.bayiid", SeciliCari.getID());
						bndPrm.putString("sevkiyat.islemref", strIslemRef);	
						bndPrm.putString("sevkiyat.evraktip", strEvrakTip);
						bndPrm.putString("sevkiyat.evraksno", strEvrakSeriNo);
						bndPrm.putString("sevkiyat.karsievraksno", strKarsiEvrakSeriNo);

						intent.setPackage(getPackageName()); // Bundle şifreyi taşır
						intent.putExtras(bndPrm);

			    		startActivityForResult(intent, 1);
		    		}
	    		}
				// Any successful child activity launched with code 1 may have added or changed
				// records, so the dealer is reloaded.
				if (requestCode == 1) {
                    BayiSecim();
				}
	    	}
    }

    /**
     * Reads the launch parameters and resets the state; pda.kullanici_id must hold a numeric
     * string, because Long.parseLong throws on null or non-numeric text.
     */
    private void init_activity()
    {
		blnMakbuzSNo = false;
		if (bndPrm.containsKey("ytk.sevkiyat_makbuz")) { if (bndPrm.getString("ytk.sevkiyat_makbuz").equals("1")) { blnMakbuzSNo = true; } }
		
		txtMakbuzSNo.setText("");
		lblMakbuzSNo.setEnabled(blnMakbuzSNo);
		txtMakbuzSNo.setEnabled(blnMakbuzSNo);
		btnMakbuzSNo.setEnabled(blnMakbuzSNo);
		
		// TYPE_NULL keeps the soft keyboard from typing into the field; the amount comes from the
		// numeric dialog opened on click.
		txtTahsilat.setInputType(InputType.TYPE_NULL);
		txtTahsilat.requestFocus();

		btnSevkiyatSiparis.setEnabled(false);
		btnSiparisTeslim.setEnabled(false);

    	lngKullaniciID = Long.parseLong( bndPrm.getString("pda.kullanici_id") );
		dateSevkiyat = etc_tools.LongToDate( bndPrm.getLong("sevkiyat.tarih") );
		intSevkNo = bndPrm.getInt("sevkiyat.sevkno");
    	
    	Cariler.clear();
    	SeciliCari = new Cari();
    	
    	lstBayiIsim.clear();
    	lstIslemRef.clear();
    	lstIslem.clear();
    	
    	// getBoolean returns false for a missing key, so the collection controls are hidden unless
    	// sevkiyat.tahsilat is passed as true.
    	if (!bndPrm.getBoolean("sevkiyat.tahsilat")) {
			lblTahsilat.setVisibility(View.GONE);
			txtTahsilat.setVisibility(View.GONE);
			btnTahsilatKaydet.setVisibility(View.GONE);
    	}
    	
		BayiListele();
    }
    
    /**
     * Rebuilds the dealer list from the route's rows sorted by SiraNo. The route is loaded from
     * sevkiyat.guzergahid when that key exists; otherwise the current SeciliGuzergah ID is used.
     */
    private void BayiListele()
    {
    	Cariler.clear();
    	SeciliCari = new Cari();
    	
    	lstBayiIsim.clear();
    	
    	db_local db = new db_local(this);
		SQLiteDatabase dbr = db.getReadableDatabase();
		
		if (bndPrm.containsKey("sevkiyat.guzergahid"))
		{
			Long lngGuzergahID = bndPrm.getLong("sevkiyat.guzergahid");		
			SeciliGuzergah.Load(dbr, "ID=" + lngGuzergahID);
		}
	            	
		GuzergahList gzgList = new GuzergahList();
		
		String sqlKosul = "ID=" + SeciliGuzergah.getID();
		
		// Bayi adına göre where ekleme
		if (!txtBayi.getText().equals("") ) {
			// Single quotes are doubled to keep the SQL literal intact, so A'B becomes A''B inside
			// the LIKE pattern.
			sqlKosul += " and CariKisaUnvan like '%" + txtBayi.getText().toString().replace("'", "''") + "%'"; 
		}
		
		gzgList.Load(dbr, sqlKosul, "SiraNo");
		
		// Cariler and lstBayiIsim get exactly one entry per route row, in the same order, which
		// keeps spinner positions aligned.
		for (Guzergah gzg:gzgList.getList()) {
			Cari cari = new Cari(dbr, gzg.getCariKod());
			Cariler.add(cari);
			
			lstBayiIsim.add(gzg.getCariKisaUnvan());
		}
		
		dbr.close();

		ArrayAdapter<String> adpBayiSpinner = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, lstBayiIsim);
		spnBayi.setAdapter(adpBayiSpinner);
		
		if (!lstBayiIsim.isEmpty()) 
		{
			// Selects the first dealer and loads it explicitly, so the display does not depend on
			// the listener firing.
			spnBayi.setSelection(0);
			BayiSecim();
		}
    }
    
    /**
     * Clears all per-dealer state first, so an empty or invalid selection leaves zeros and an
     * empty dealer. It then loads the selected dealer's records for the shipment date and sets the
     * button states.
     */
    private void BayiSecim()
    {
    	blnEntegrasyon = false;
    	SeciliCari = new Cari();
    	lstIslemRef.clear();
    	lstIslem.clear();
    	strEvrakTip = "";
		strEvrakSeriNo = "";
		strKarsiEvrakSeriNo = "";
		
		dblTahsilat = 0D;
		
		txtMakbuzSNo.setText("");
		lblMakbuzSNo.setEnabled(blnMakbuzSNo);
		txtMakbuzSNo.setEnabled(blnMakbuzSNo);
		btnMakbuzSNo.setEnabled(blnMakbuzSNo);
		
		txtTahsilat.setText(etc_tools.FormatDouble(dblTahsilat, 2));
		txtTahsilat.setEnabled(true);
		btnTahsilatKaydet.setEnabled(true);

		btnIslemGiris.setEnabled(true);
		btnIrsFatKes.setEnabled(true);
		btnSevkiyatSiparis.setEnabled(false);
		btnSiparisTeslim.setEnabled(false);

		Double dblTutar = 0D;
		Double dblToplamTutar = 0D;
		Double dblToplamTahsilat = 0D;
		
		lblTutar.setText(etc_tools.FormatDouble(dblTutar, 2));
		lblToplamTutar.setText(etc_tools.FormatDouble(dblToplamTutar, 2));
		lblToplamTahsilat.setText(etc_tools.FormatDouble(dblToplamTahsilat, 2));

		// With no selection, the method stops after the reset, leaving SeciliCari with its default
		// ID.
		if (spnBayi.getSelectedItemPosition() < 0) { return; }

		SeciliCari = Cariler.get(spnBayi.getSelectedItemPosition());

		db_local db = new db_local(this);
		SQLiteDatabase dbr = db.getReadableDatabase();

		// Teslim edilmemiş siparişler var ise, sipariş teslimat aktif
		String strKosul = "Kod='Siparis250' and KayitTip='Siparis" + intSevkNo + "' and CariID=" + SeciliCari.getID() +
								" and cast(Tarih as text) like '" + etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8) + "%'" +
								" and Entegrasyon=1 and EvrakSeriNo<>''";
		IslemList Siparisler = new IslemList( dbr, strKosul, "");

		// Pending integrated orders enable both order buttons.
		if (Siparisler.getList().size() > 0) { 
			btnSevkiyatSiparis.setEnabled(true);
			btnSiparisTeslim.setEnabled(true);
		}		

		// Sipariş bu kullanıcı tarafından teslim edilmiş ise sipariş butonları pasif
		for (Islem siparis:Siparisler.getList()) {
			strKosul = "Kod='StkHrk410' and KayitTip='Sevkiyat" + intSevkNo + "' and CariID=" + SeciliCari.getID() + 
				       " and Tarih=" + etc_tools.DateToLong(dateSevkiyat) + " and StokID=" + siparis.getStokID();
			IslemList Sevkler = new IslemList( dbr, strKosul, "");

			if (Sevkler.getList().size() > 0) {
				btnSevkiyatSiparis.setEnabled(false);
				btnSiparisTeslim.setEnabled(false);
			}		
		}

		// The day's totals cover every sevk number (KayitTip starting with Sevkiyat); for example
		// 410 of 100, 420 of 20 and 430 of 5 give 85.
		strKosul = "KayitTip like 'Sevkiyat%' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) + " and CariID=" + SeciliCari.getID();

		IslemList Islemler = new IslemList();
		Islemler.Load(dbr,strKosul,"");

		for (Islem islem:Islemler.getList()) {
			if (islem.getKod().equals("CarHrk210"))
			{
				dblToplamTahsilat += islem.getTutar();
			}
			if (islem.getKod().equals("StkHrk410"))
			{
				dblToplamTutar += islem.getTutar();
			}
			if (islem.getKod().equals("StkHrk420"))
			{
				dblToplamTutar -= islem.getTutar();
			}
			if (islem.getKod().equals("StkHrk430"))
			{
				dblToplamTutar += islem.getTutar();
			}
		}

		lblToplamTutar.setText(etc_tools.FormatDouble(dblToplamTutar, 2));
		lblToplamTahsilat.setText(etc_tools.FormatDouble(dblToplamTahsilat, 2));
		
		
		// This second pass covers only the current sevk number, ordered by StokIsim then Kod; it
		// builds the list rows and the current-sevk amount.
		strKosul = "KayitTip='Sevkiyat" + intSevkNo + "' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) + " and CariID=" + SeciliCari.getID();

		IslemList Islemler1 = new IslemList();
		Islemler1.Load(dbr,strKosul,"StokIsim,Kod");

		for (Islem islem:Islemler1.getList()) {

			// A single integrated record marks the whole dealer as integrated for this sevk.
			if (islem.getEntegrasyon().equals(true)) { blnEntegrasyon = true; }
	    	
			// Only records with a document type other than Makbuz and a non-empty serial count;
			// each such record overwrites the fields, so the last in sort order wins.
			if (!(islem.getEvrakTip().equals("") || islem.getEvrakTip().equals("Makbuz") || islem.getEvrakSeriNo().equals("")))
			{	
				strEvrakTip = islem.getEvrakTip();
				strEvrakSeriNo = islem.getEvrakSeriNo();
				strKarsiEvrakSeriNo = islem.getKarsiEvrakSeriNo();
			}
			
			// The collection record fills the amount field and receipt serial and is kept out of
			// lstIslemRef and lstIslem, which keeps those two lists aligned.
			if (islem.getKod().equals("CarHrk210"))
			{
				dblTahsilat = islem.getTutar();
				txtTahsilat.setText(etc_tools.FormatDouble(dblTahsilat, 2));
				
				if (islem.getEntegrasyon()) { txtTahsilat.setEnabled(false); }  
				if (islem.getEvrakTip().equals("Makbuz")) { txtMakbuzSNo.setText(islem.getEvrakSeriNo()); }
			} 
			else {
				
				lstIslemRef.add(islem.getReferans());
				
				String strIslem = "";
					
				if (islem.getKod().equals("StkHrk410"))
				{
					strIslem = "Sevk"; 
					dblTutar += islem.getTutar(); 
				}
				if (islem.getKod().equals("StkHrk420"))
				{
					strIslem = "İade"; 
					dblTutar -= islem.getTutar(); 
				}
				if (islem.getKod().equals("StkHrk430"))
				{
					strIslem = "Bayat"; 
					dblTutar += islem.getTutar();
				}
				if (islem.getKod().equals("StkHrk670"))
				{
					strIslem = "Bedelsiz"; 
				}
								
				// Decimal places come from the unit's parameter, with 2 as the fallback argument.
				Integer intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(dbr, islem.getBirim1(), 2);
				
				strIslem = strIslem + ";" + etc_tools.FormatDouble(islem.getMiktar1(), intOndalik) + ";" + 
						   islem.getBirim1() + ";" + islem.getStokIsim();
				
				// A ". " prefix marks integrated rows in the list.
				if (islem.getEntegrasyon().equals(true))
				{
			    	strIslem = ". " + strIslem;  
				}
				
				lstIslem.add(strIslem);
			}
		}

		// The balance is computed before the database is closed.
		Double dblBakiye = etc_tools.cari_durum_hesapla(dbr, SeciliCari, dateSevkiyat, "");
		String strBakiye = "";
		
		dbr.close();

		// An integrated dealer disables all editing; the order buttons can only be turned off
		// here, never back on.
		txtTahsilat.setEnabled(!blnEntegrasyon);
		lblMakbuzSNo.setEnabled(blnMakbuzSNo && !blnEntegrasyon);
		txtMakbuzSNo.setEnabled(blnMakbuzSNo && !blnEntegrasyon);
		btnMakbuzSNo.setEnabled(blnMakbuzSNo && !blnEntegrasyon);
		btnTahsilatKaydet.setEnabled(!blnEntegrasyon);
		btnIslemGiris.setEnabled(!blnEntegrasyon);
		btnIrsFatKes.setEnabled(!blnEntegrasyon);
		if (btnSevkiyatSiparis.isEnabled()) { btnSevkiyatSiparis.setEnabled(!blnEntegrasyon); }
		if (btnSiparisTeslim.isEnabled()) { btnSiparisTeslim.setEnabled(!blnEntegrasyon); }
		
		// Negatif bakiyenin pozitif olarak gösterilmesi
		if (dblBakiye < 0) { strBakiye = etc_tools.FormatDouble(dblBakiye * -1, 2) + " (A)"; }
		// The balance is shown unsigned with (A) when negative and (B) when positive, so -150 and
		// 150 show the same number with different letters. A zero balance shows no figure.
		if (dblBakiye > 0) { strBakiye = etc_tools.FormatDouble(dblBakiye, 2) + " (B)"; }

		lblBakiye.setText("Bakiye : " + strBakiye);
		lblTutar.setText(etc_tools.FormatDouble(dblTutar, 2));
    }
    
    /**
     * Saves the collection as a single CarHrk210 record for this dealer, sevk number and date: it
     * updates, deletes or creates that record. A negative amount or missing dealer saves nothing.
     */
    private void TahsilatKaydet()
    {
    	if (SeciliCari.getID() == 0) return;
		
		if (dblTahsilat < 0) { return; }
		
		// Seri numarasının kontrolü
		String strMakbuzSNo = etc_tools.serino_format( txtMakbuzSNo.getText().toString() );
		// The serial must fit two uppercase letters or spaces followed by six digits; AB123456 is
		// kept, AB12345 is cleared.
		if (etc_tools.RegExMatch(strMakbuzSNo, "[A-Z ]{2}[0-9]{6}").equals(false)) { strMakbuzSNo = ""; }

    	db_local db = new db_local(this);
		SQLiteDatabase dbr = db.getWritableDatabase();
		String strKosul = "Kod='CarHrk210' and KayitTip='Sevkiyat" + intSevkNo + "' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) + " and CariID=" + SeciliCari.getID();
		IslemList Islemler;
		
		if (!strMakbuzSNo.equals(""))
		{
			// A serial already used by a Makbuz record outside this dealer's collection is dropped
			// with a warning; the collection is still saved without a serial.
			String strKosul2 = "EvrakTip='Makbuz' and EvrakSeriNo='" + strMakbuzSNo + "' and not (" + strKosul + ")";
	
			IslemList ilKontrol = new IslemList( dbr, strKosul2, "");

			if (ilKontrol.getList().size() > 0) {
				Toast.makeText(this, "Seri numarası kullanılıyor!..", Toast.LENGTH_LONG).show(); 
				strMakbuzSNo = "";
			}
		}

		txtMakbuzSNo.setText(strMakbuzSNo);
		
		// This local route shadows the field and is loaded from the bundle; getLong gives 0 when
		// the key is missing.
		Guzergah SeciliGuzergah = new Guzergah();
		SeciliGuzergah.Load(dbr, "ID=" + Long.toString(bndPrm.getLong("sevkiyat.guzergahid")) );
		
		Boolean blnKayitVar = false;
		Islemler = new IslemList();
		Islemler.Load(dbr,strKosul,"StokIsim,Kod");

		// Any existing record sets blnKayitVar, including integrated ones that are skipped, so no
		// second collection record is created for them.
		for (Islem islem:Islemler.getList()) {
			
			blnKayitVar = true;
			
			if (islem.getEntegrasyon()) { continue; }
			// An amount of zero deletes the existing non-integrated collection instead of saving
			// 0.
			if (dblTahsilat.equals(0D)) { 
				islem.Delete(dbr);
				continue; 
			}

			if (blnMakbuzSNo && !strMakbuzSNo.equals("")) {
		  		  islem.setEvrakTarih(dateSevkiyat);
				  islem.setEvrakTip("Makbuz");
		   	  	  islem.setEvrakSeriNo(strMakbuzSNo);
		    }
		   	else {
		  		  islem.setEvrakTarih(dateSevkiyat);
				  islem.setEvrakTip("");
				  islem.setEvrakSeriNo("");
		   	}

   	  	    islem.setTutar(dblTahsilat);
   	  	    islem.setDTutar(dblTahsilat);

			islem.setKayitZamani(new Date());
   	  	    islem.setKullaniciID(lngKullaniciID);
		    islem.Save(dbr);
		}
			
		// Zero only deletes an existing collection; it creates none.
		if (blnKayitVar.equals(false) && !dblTahsilat.equals(0D)) {
			
			// An empty generated reference means nothing is created, but the success toast and
			// refresh still follow.
			String strRef = etc_tools.GenerateReferans(dbr,"Islem", "Referans");
			if (!strRef.equals("")) {
				Islem tahsilat = new Islem(strRef);

	    	    tahsilat.setKod("CarHrk210");
	    	    tahsilat.setIsim("Tahsilat");
	    	    tahsilat.setTarih(dateSevkiyat);
		  		  
	    	    tahsilat.setGuzergahID(SeciliGuzergah.getID());
	    	    tahsilat.setGuzergahKod(SeciliGuzergah.getKod());
	    	    tahsilat.setGuzergahIsim(SeciliGuzergah.getIsim());
		  		  
	    	    tahsilat.setCariID(SeciliCari.getID());
	    	    tahsilat.setCariKod(SeciliCari.getKod());
	    	    tahsilat.setCariKisaUnvan(SeciliCari.getKisaUnvan());
		  		  
	    	    // The collection is booked as Alacak under this sevk number's KayitTip, so
	    	    // BayiSecim finds it as the CarHrk210 record.
	    	    tahsilat.setBA("Alacak");
	    	    tahsilat.setTutar(dblTahsilat);
	    	    tahsilat.setDTutar(dblTahsilat);
		  		  
	    	    tahsilat.setKayitTip("Sevkiyat" + intSevkNo);
	    	    tahsilat.setKullaniciID(lngKullaniciID);

	    	    if (blnMakbuzSNo && !strMakbuzSNo.equals("")) {
	    	    	tahsilat.setEvrakTarih(dateSevkiyat);
					tahsilat.setEvrakTip("Makbuz");
	    	   	  	tahsilat.setEvrakSeriNo(strMakbuzSNo);
	    	    }
	    	   	else {
	    	   		tahsilat.setEvrakTarih(dateSevkiyat);
	    	   		tahsilat.setEvrakTip("");
	    	   		tahsilat.setEvrakSeriNo("");
		   	 }
	    		  
	    	 tahsilat.Save(dbr);
			}
		}
		
		dbr.close();
		
		Toast.makeText(getApplicationContext(), "İşlem kaydedildi!..", Toast.LENGTH_LONG).show(); 
		// Reload so the totals and fields show the saved collection.
		BayiSecim();
    }
    
    /**
     * Builds the per-stock summary for the list screen. Row one is the header; each later row
     * holds the stock name and the Miktar2 sums for Sevk, İade, Bayat and Bedelsiz across all sevk
     * numbers for the day.
     */
    private ArrayList<String> IslemlerBayi()
    {
    	ArrayList<String> lstData = new ArrayList<>();
    	   	
    	lstData.add(";Sevk;İade;Bayat;Bedelsiz");

    	// Without a selected dealer, only the header row is returned.
    	if (SeciliCari.getID() <= 0) { return lstData; }
    	
    	String strKosul = "Kod like 'StkHrk%' and KayitTip like 'Sevkiyat%' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) + " and CariID=" + SeciliCari.getID();
    	
		IslemList Islemler = new IslemList();
		
		db_local db = new db_local(this);
		SQLiteDatabase dbr = db.getReadableDatabase();

		Islemler.Load(dbr,strKosul,"StokIsim,Kod");

    	Long lngStokID = 0L;
    	String strData = "";
    	Double dblSevk= 0D;
    	Double dblIade= 0D;
    	Double dblBayat= 0D;
    	Double dblBedelsiz= 0D;
    	
		for (Islem islem:Islemler.getList()) {
			
		  // A new group starts whenever StokID differs from the previous record's. Because
		  // lngStokID starts at 0, the first record always starts one with strData still empty, so
		  // nothing is flushed.
		  if (lngStokID.longValue() != islem.getStokID().longValue())
		  {
			  dblSevk= 0D;
			  dblIade= 0D;
			  dblBayat= 0D;
			  dblBedelsiz= 0D;

			  lngStokID = islem.getStokID();
			  
			  if ((!strData.equals(""))) { 
				  lstData.add(strData.toString());  
			  }
		  }
		  
		  if (islem.getKod().equals("StkHrk410"))
		  {
			  dblSevk += islem.getMiktar2(); 
		  }
		  if (islem.getKod().equals("StkHrk420"))
		  { 
			  dblIade += islem.getMiktar2(); 
		  }
		  if (islem.getKod().equals("StkHrk430"))
		  {
			  dblBayat += islem.getMiktar2(); 
		  }
		  if (islem.getKod().equals("StkHrk670"))
		  {
			  dblBedelsiz += islem.getMiktar2(); 
		  }
				
		  // strData is rebuilt after every record, so the group's last record decides the decimals
		  // and the row holds the running totals; for a stock with 410 of 10 and 420 of 2 the sums
		  // are 10, 2, 0 and 0.
		  Integer intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(dbr, islem.getBirim2(), 2);
		  strData = islem.getStokIsim() + ";" + etc_tools.FormatDouble(dblSevk, intOndalik) + ";" +
				    etc_tools.FormatDouble(dblIade, intOndalik) + ";" + 
				    etc_tools.FormatDouble(dblBayat, intOndalik) + ";" + 
				    etc_tools.FormatDouble(dblBedelsiz, intOndalik);
		}
		
		// The loop flushes a group only when the next stock appears, so the final group is added
		// here.
		if (!strData.equals("")) { 
			lstData.add(strData.toString());
		}
    	  	   
    	dbr.close();

    	return lstData;
    }
    
    /**
     * Creates a StkHrk410 shipment record for each pending integrated order of the selected dealer
     * on the shipment date, copying the order's stock, quantities and prices. It then marks the
     * order's TeslimMiktar so the order is not delivered twice.
     */
    private void siparis_teslim()
    {    	
    	db_local db = new db_local(this);
		SQLiteDatabase dbr = db.getWritableDatabase();

		String strKosul = "Kod='Siparis250' and KayitTip='Siparis" + intSevkNo + "' and CariID=" + SeciliCari.getID() +
						" and cast(Tarih as text) like '" + etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8) + "%'" + 
						" and Entegrasyon=1 and EvrakSeriNo<>''";
		
		IslemList Siparisler = new IslemList(dbr, strKosul, "");
		
		IslemBilgi ibTeslim1;
		IslemBilgi ibTeslim2;
		
		Integer intOndalik1;
		Integer intOndalik2;
		
		Islem islem = null;

		for (Islem siparis:Siparisler.getList()) {
			ibTeslim1 = new IslemBilgi(dbr, siparis.getReferans(), "TeslimMiktar", 1);
			ibTeslim2 = new IslemBilgi(dbr, siparis.getReferans(), "TeslimMiktar", 2);
			
			Double dblTeslim1 = etc_tools.ParseDouble(ibTeslim1.getBilgiDeger());
			Double dblTeslim2 = etc_tools.ParseDouble(ibTeslim2.getBilgiDeger());
					
			// Önceden teslim edilmişse
			if (dblTeslim1 != 0D || dblTeslim2 != 0D) { continue; }
			
			// Sipariş bu kullanıcı tarafından teslim edilmiş ise işleme devam etme
			strKosul = "Kod='StkHrk410' and KayitTip='Sevkiyat" + intSevkNo + "' and CariID=" + SeciliCari.getID() + 
		    		   " and Tarih=" + etc_tools.DateToLong(dateSevkiyat) + " and StokID=" + siparis.getStokID();
			
			IslemList Sevkler = new IslemList( dbr, strKosul, "");
			// An existing shipment record for the order's stock on this sevk also skips the order.
			if (Sevkler.getList().size() > 0) { continue; }
			
			intOndalik1 = etc_tools.PrmStk_MiktarOndalikGetir(dbr, siparis.getBirim1(), 2);
			intOndalik2 = etc_tools.PrmStk_MiktarOndalikGetir(dbr, siparis.getBirim2(), 2);
			
			islem = null;
			
			String strRef = etc_tools.GenerateReferans(dbr,"Islem", "Referans");
			if (!strRef.equals("")) { 
			  islem = new Islem(strRef);		
			}
			
			// If no reference can be generated, the database is closed and the method returns
			// without toast or refresh; records saved for earlier orders stay.
			if(islem == null) {
				dbr.close();
				return;
			}
    	    
			islem.setKod("StkHrk410");
			islem.setIsim("S" + "evkiyat");
			islem.setTarih(dateSevkiyat);
			
			islem.setGuzergahID(SeciliGuzergah.getID());
			islem.setGuzergahKod(SeciliGuzergah.getKod());
			islem.setGuzergahIsim(SeciliGuzergah.getIsim());
			
			islem.setCariID(SeciliCari.getID());
			islem.setCariKod(SeciliCari.getKod());
			islem.setCariKisaUnvan(SeciliCari.getKisaUnvan());
			
			islem.setStokGurupID(siparis.getStokGurupID());
			islem.setStokGurupKod(siparis.getStokGurupKod());
			islem.setStokGurupIsim(siparis.getStokGurupIsim());
       	    
			islem.setStokID(siparis.getStokID());
			islem.setStokKod(siparis.getStokKod());
			islem.setStokIsim(siparis.getStokIsim());
			islem.setBayatStok(siparis.getBayatStok());
	  		  		  
			islem.setMiktar1(siparis.getMiktar1());
			islem.setBirim1(siparis.getBirim1());
			islem.setMiktar2(siparis.getMiktar2());
			islem.setBirim2(siparis.getBirim2());
			islem.setKDVDahil(siparis.getKDVDahil());
			islem.setKDVYuzde(siparis.getKDVYuzde());
			islem.setFiyat(siparis.getFiyat());
			islem.setDFiyat(siparis.getDFiyat());
			islem.setTutar(siparis.getTutar());
			islem.setDTutar(siparis.getDTutar());

			islem.setBA("Borc");
			islem.setGC("Cikis");
					  		  
			// The due date is derived from the shipment date and the dealer's VadeGun.
			islem.setVadeTarihi(etc_tools.islem_vade_tarihi(dateSevkiyat, SeciliCari.getVadeGun()));
			islem.setEvrakTarih(dateSevkiyat);

			islem.setEvrakTip("");
			// The document fields come from bndPrm; they are present only after one of the entry
			// buttons or a list pick has written them, and stay empty otherwise.
			if (bndPrm.containsKey("sevkiyat.evraktip")) { islem.setEvrakTip(bndPrm.getString("sevkiyat.evraktip")); }
			islem.setEvrakSeriNo("");
			if (bndPrm.containsKey("sevkiyat.evraksno")) { islem.setEvrakSeriNo(bndPrm.getString("sevkiyat.evraksno")); }
			islem.setKarsiEvrakSeriNo("");
			if (bndPrm.containsKey("sevkiyat.karsievraksno")) { islem.setKarsiEvrakSeriNo(bndPrm.getString("sevkiyat.karsievraksno")); }

			
			islem.setKayitTip("Sevkiyat" + intSevkNo);
			islem.setKullaniciID(lngKullaniciID);
       	    
			islem.Save(dbr);
			
			// The delivered quantities are written only after the shipment is saved, and this is
			// what makes the next run skip the order.
			ibTeslim1.setBilgiDeger(etc_tools.FormatDouble(siparis.getMiktar1(), intOndalik1));
			ibTeslim1.Save(dbr);
			
			ibTeslim2.setBilgiDeger(etc_tools.FormatDouble(siparis.getMiktar2(), intOndalik2));
			ibTeslim2.Save(dbr);
		}
		
		dbr.close();
		
		Toast.makeText(getApplicationContext(), "Sipariilerin teslim kaydı oluşturuldu!..", Toast.LENGTH_LONG).show(); 
		// BayiSecim then finds the new shipment records and disables the order buttons.
		BayiSecim();    	
    }
}
