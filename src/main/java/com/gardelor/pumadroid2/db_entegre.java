/*
 * Screen that moves data between the local SQLite database and a server on port 6302, through
 * three buttons. Reset and Update download SQL statements and run them locally. Integrate packs
 * the unintegrated local rows into text records and sends them. Only when the server confirms does
 * it update customer balances, mark rows as integrated and optionally purge old rows. Each button
 * runs its work on a background thread that writes the shared strSonuc field and then cancels
 * dlgPD. The dialog's cancel listener then shows strSonuc in an alert.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.CariList;
import com.gardelor.pumadroid2.lib.Guzergah;
import com.gardelor.pumadroid2.lib.GuzergahList;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemBilgi;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.Konum;
import com.gardelor.pumadroid2.lib.KonumList;
import com.gardelor.pumadroid2.lib.Parametre;
import com.gardelor.pumadroid2.lib.etc_nettools;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class db_entegre extends Activity {

	/**
	 * Device identifier put in front of every server command; while it is empty, all three buttons
	 * ignore clicks.
	 */
	private String strDeviceID = "";
	private EditText txtSunucu = null;
	private EditText txtVeriTutGun = null;
	private CheckBox chkVeriEntegreSil = null;
	private Button btnVeriSifirla = null;
	private Button btnVeriEntegreEt = null;
	private Button btnVeriGuncelle = null;
	/**
	 * Progress dialog of the running operation; the worker thread cancels it to signal completion,
	 * and its cancel listener is what reports the result.
	 */
	private ProgressDialog dlgPD = null;
	/**
	 * Result text passed from the worker thread to the cancel listener; empty means no error so
	 * far, until the finally block turns it into the success or "Hata : " message.
	 */
	private String strSonuc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_entegre);

		// Device ID almak için..
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only devices that report a phone type are asked for the telephony ID; a
		// SecurityException leaves the ID empty so the ANDROID_ID fallback below runs.
		if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
			try {
				strDeviceID = tm.getDeviceId();
			} catch (SecurityException e) {
				// Yeni Android sürümleri IMEI vermez, ANDROID_ID kullanılır
			}
		// Falls back to ANDROID_ID on API levels above 8 when no telephony ID was obtained.
		if ((strDeviceID == null || strDeviceID.equals("")) && Build.VERSION.SDK_INT > 8)
			strDeviceID = Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		// Keeps the later equals("") checks from meeting null.
		if (strDeviceID == null)
			strDeviceID = "";

		// Form nesnelerini ilişkilendir
		txtSunucu = (EditText) findViewById(R.id.txtSunucu);
		txtVeriTutGun = (EditText) findViewById(R.id.txtVeriTutGun);
		chkVeriEntegreSil = (CheckBox) findViewById(R.id.chkVeriEntegreSil);
		btnVeriSifirla = (Button) findViewById(R.id.btnVeriSifirla);
		btnVeriGuncelle = (Button) findViewById(R.id.btnVeriGuncelle);
		btnVeriEntegreEt = (Button) findViewById(R.id.btnVeriEntegreEt);

		// Parametreleri oku ve forma aktar
		db_local dbHelper = new db_local(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The server address is the parameter row "prm.Sunucu"; it is read here, and the Reset and
		// Update cancel listeners write it back, so an edited address is stored only after one of
		// those runs ends.
		Parametre prm = new Parametre(db, "prm.Sunucu");
		txtSunucu.setText(prm.getDeger().toString());
		db.close();

		// Buraya kadar lokaldi, burdan sonra server bağlantıları var..
		btnVeriSifirla.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Kontroller
				final String strSunucu = txtSunucu.getText().toString();
				// An empty server field or device ID makes the click do nothing.
				if (strSunucu.equals("") || strDeviceID.equals(""))
					return;

				dlgPD = ProgressDialog.show(db_entegre.this, "Veri Sıfırlama",
						"Lütfen bekleyiniz..", true);
				// The user cannot cancel it, so onCancel fires only when the worker thread calls
				// cancel.
				dlgPD.setCancelable(false);
				dlgPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// The address is saved after the worker ends, whether the reset succeeded
						// or failed.
						db_local dbHelper = new db_local(db_entegre.this);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						Parametre prm = new Parametre(db, "prm.Sunucu");
						prm.setBaslik("Sunucu");
						prm.setDeger(strSunucu.toString());
						prm.Save(db);
						db.close();
						AlertDialog.Builder dlg = new AlertDialog.Builder(
								db_entegre.this);
						dlg.setTitle("Veri Sıfırlama");
						dlg.setMessage(strSonuc);
						dlg.show();
					}
				});

				// Network and database work run off the UI thread; pdaResetData runs inside one
				// transaction, so a failed download or SQL statement rolls back every statement
				// already executed.
				new Thread() {
					public void run() {
						db_local dbHelper = new db_local(db_entegre.this);
						SQLiteDatabase db = dbHelper.getWritableDatabase();

						try {
							db.beginTransaction(); // Başla

							// Cleared first so that a message left by an earlier run is not
							// reported as this run's error.
							strSonuc = ""; // Hata için..
							pdaResetData(db, strSunucu, false);

							db.setTransactionSuccessful(); // Bitir
						} catch (Throwable e) {
							// A non-empty value here is later prefixed with "Hata : ", e.g. an
							// exception with message "timeout" is shown as "Hata : timeout".
							strSonuc = hata(e); // Hatalı ise
						} finally {
							db.endTransaction();
							db.close();

							// A run that raised nothing leaves strSonuc empty, which becomes the
							// success message.
							if (strSonuc.equals(""))
								strSonuc = "İşlem başarıyla tamamlandı.";
							else
								strSonuc = "Hata : " + strSonuc;

							// Progress'i kapat
							dlgPD.cancel();
						}
					}
				}.start();
			}
		});

		// Update follows the Reset flow but calls pdaResetData with the update flag, and refuses
		// to start while unintegrated rows exist.
		btnVeriGuncelle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Kontroller
				final String strSunucu = txtSunucu.getText().toString();
				if (strSunucu.equals("") || strDeviceID.equals(""))
					return;

				dlgPD = ProgressDialog.show(db_entegre.this,
						"Veri Güncelleme", "Lütfen bekleyiniz..", true);
				dlgPD.setCancelable(false);
				dlgPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						db_local dbHelper = new db_local(db_entegre.this);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						Parametre prm = new Parametre(db, "prm.Sunucu");
						prm.setBaslik("Sunucu");
						prm.setDeger(strSunucu.toString());
						prm.Save(db);
						db.close();

						AlertDialog.Builder dlg = new AlertDialog.Builder(
								db_entegre.this);
						dlg.setTitle("Veri Güncelleme");
						dlg.setMessage(strSonuc);
						dlg.show();
					}
				});

				new Thread() {
					public void run() {
						db_local dbHelper = new db_local(db_entegre.this);
						SQLiteDatabase db = dbHelper.getWritableDatabase();

						// Entegre edilmemiş kayıt var mı kontrol et
						IslemList islemList = new IslemList(db,
								"Entegrasyon=0", "");
						// Any Islem row with Entegrasyon=0 blocks the update; this return comes
						// before the try, so the message is shown without the "Hata : " prefix.
						if (islemList.getList().size() > 0) {
							db.close();
							strSonuc = "Entegre edilmemiş kayıtlar var!..";

							// Progress'i kapat
							dlgPD.cancel();
							return;
						}

						try {
							db.beginTransaction(); // Başla

							strSonuc = ""; // Hata için..
							pdaResetData(db, strSunucu, true);

							db.setTransactionSuccessful(); // Bitir
						} catch (Throwable e) {
							strSonuc = hata(e); // Hatalı ise
						} finally {
							db.endTransaction();
							db.close();

							if (strSonuc.equals(""))
								strSonuc = "İşlem başarıyla tamamlandı.";
							else
								strSonuc = "Hata : " + strSonuc;

							// Progress'i kapat
							dlgPD.cancel();
						}
					}
				}.start();
			}
		});

		// Integration runs in three steps: collect records, send them, and change local rows only
		// after the server confirms.
		btnVeriEntegreEt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Kontroller
				final String strSunucu = txtSunucu.getText().toString();
				if (strSunucu.equals("") || strDeviceID.equals(""))
					return;

				dlgPD = ProgressDialog.show(db_entegre.this,
						"Veri Entegrasyon", "Lütfen bekleyiniz..", true);
				dlgPD.setCancelable(false);
				dlgPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						AlertDialog.Builder dlg = new AlertDialog.Builder(
								db_entegre.this);
						dlg.setTitle("Veri Entegrasyon");
						dlg.setMessage(strSonuc);
						dlg.show();
					}
				});

				new Thread() {
					public void run() {
						try {
							ArrayList<String> lstData;
							strSonuc = ""; // Hata için..

							lstData = pdaSyncData_Step1(); // Veriler hazırlanıyor..
							// When Step2 returns false it has already put the server's reply in
							// strSonuc, so the finally block reports it as an error and no local
							// row is changed.
							if (pdaSyncData_Step2(strSunucu, lstData)) {
								db_local dbHelper = new db_local(db_entegre.this);
								SQLiteDatabase db = dbHelper
										.getWritableDatabase();

								// pdaSyncData_Step2 başarılı ise devam..
								db.beginTransaction(); // Başla
								// Balance updates, marking and purging commit together or not at
								// all; an exception rolls back and then reaches the outer catch.
								try {
									pdaSyncData_Step3(db); // Entegrasyonları güncelle

									db.setTransactionSuccessful(); // Bitir
								} finally {
									db.endTransaction();
									db.close();
								}
							}

						} catch (Throwable e) {
							strSonuc = hata(e); // Hatalı ise
						} finally {
							if (strSonuc.equals(""))
								strSonuc = "İşlem başarıyla tamamlandı.";
							else
								strSonuc = "Hata : " + strSonuc;

							// Progress'i kapat
							dlgPD.cancel();
						}
					}
				}.start();
			}
		});
	}

	/**
	 * Sends a Reset or Update command, receives a list of SQL statements and executes each one on
	 * db. The caller owns the transaction. The socket is closed before any statement runs;
	 * connecting times out after 3 s and each read after 30 s.
	 */
	private void pdaResetData(SQLiteDatabase db, String strServer,
							  Boolean blnUpdate) throws Throwable {
		Socket sck = new Socket();
		SocketAddress address = new InetSocketAddress(strServer, 6302);
		ArrayList<String> lstSQL;
		try {
			sck.connect(address, 3000); // 3sn
			sck.setSoTimeout(30000); // 30 sn. Data çok büyük olabilir
			String strCmd;

			// Puma Mobil ResetData / UpdateData komutu gönder
			if (blnUpdate)
				strCmd = strDeviceID + ">pumaMOC_UpdateData";
			else
				strCmd = strDeviceID + ">pumaMOC_ResetData";
			// Command format is the device ID, then ">", then pumaMOC_ResetData or
			// pumaMOC_UpdateData.
			etc_nettools.sendString(sck, strCmd);

			// Dönen ResetData'yı işle
			lstSQL = etc_nettools.receiveList(sck, "+Tamam", "-Hata");
		} finally {
			// The socket is closed even when sending or receiving throws.
			sck.close();
		}

		// A null list executes nothing; statements run in the order the server sent them.
		if (lstSQL != null)
			for (String sql : lstSQL)
				// Datayı SQL importu et
				db.execSQL(sql);
	}

	/** The exception's message, or its class and message where the message is null or empty. */
	private static String hata(Throwable e) {
		// When the message is null or empty, toString() is used, so the report is never blank.
		return e.getMessage() == null || e.getMessage().equals("") ? e.toString() : e.getMessage();
	}

	/**
	 * Reads pending rows and formats each as a "{Type .Field=value; ...}" text record. The order
	 * is locations, vehicle dispatches, stock transfers, route sales and collections, expenses,
	 * and orders. The database is only read. The list is empty when nothing is pending.
	 */
	private ArrayList<String> pdaSyncData_Step1() {
		// Açık dbler
		db_local dbHelper = new db_local(db_entegre.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Json için stringler
		ArrayList<String> lstData = new ArrayList<String>();

		SimpleDateFormat dfTarih = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		SimpleDateFormat dfTarihSaat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// /////////////////////////////////////////////////////////////////////////////////
		// Konumlar kaydet..
		KonumList Konumlar = new KonumList(db,
				"Kaynak='GoogleMaps' and NesneTip='CariKart' and Entegrasyon=0", "");
		// Uses the same GoogleMaps/CariKart filter that Step3 uses when marking locations as
		// integrated.
		for (Konum konum : Konumlar.getList()) {
			String strData = "{Konum .CariID=" + konum.getNesneID() + "; .KonumID=" + konum.getKonumID() + ";";
			strData += " .Enlem=" + konum.getEnlem() + "; .Boylam=" + konum.getBoylam() + ";}";
			lstData.add(strData);
		}

		// /////////////////////////////////////////////////////////////////////////////////
		// AracSevk kaydet..
		IslemList Islemler = new IslemList(db,
				"KayitTip like 'AracSevk%' and Entegrasyon=0",
				"Tarih,KayitTip,DepoID");
		for (Islem islem : Islemler.getList()) {
			String strData = "{AracSevk .Tarih=" + dfTarih.format(islem.getTarih()) + ";";
			// SevkNo is KayitTip with "AracSevk" removed, e.g. "AracSevk3" gives "3".
			strData += " .SevkNo=" + islem.getKayitTip().replaceAll("AracSevk", "") + ";";
			strData += " .DepoID=" + islem.getDepoID() + "; .IslemTipi=" + islem.getKod() + ";";
			strData += " .StokID=" + islem.getStokID() + "; .Miktar=" + islem.getMiktar2() + ";}";
			lstData.add(strData);
		}

		// /////////////////////////////////////////////////////////////////////////////////
		// Depo transferi kaydet..
		Islemler = new IslemList(db, "KayitTip='StokTransfer' and Entegrasyon=0",
				"Tarih,DepoID");
		for (Islem islem : Islemler.getList()) {
			// Transfers carry date and time, while the other record types carry only the date.
			String strData = "{StokTransfer .Tarih=" + dfTarihSaat.format(islem.getTarih()) + ";";
			strData += " .GC=" + islem.getGC() + "; .Bayat=" + islem.getBayatStok() + ";";
			strData += " .DepoID=" + islem.getDepoID() + "; .IslemTipi=" + islem.getKod() + ";";
			strData += " .StokID=" + islem.getStokID() + "; .Miktar=" + islem.getMiktar2() + ";}";
			lstData.add(strData);
		}

		// /////////////////////////////////////////////////////////////////////////////////
		// Sevkiyat kaydet..
		GuzergahList gzgList;
		// An empty filter loads every route, ordered by ID and SiraNo; the Islemler object is
		// reused through Load for each route.
		gzgList = new GuzergahList(db, "", "ID,SiraNo");
		for (Guzergah gzg : gzgList.getList()) { // Güzergah güzergah işlemleri al

			// Stok Hareketleri kaydediliyor..
			Islemler.Load(db, "KayitTip like 'Sevkiyat%' and Entegrasyon=0"
							+ " and GuzergahID=" + gzg.getID() + " and CariID="
							+ gzg.getCariID(),
					"Tarih,KayitTip,StokID,Kod");
			for (Islem islem : Islemler.getList()) {
				// Rows whose Kod starts with StkHrk become stock movements; StkHrk410 and
				// StkHrk420 also carry document type, serial number and description.
				if (islem.getKod().startsWith("StkHrk")) {
					String strData = "{Sevkiyat .Tarih=" + dfTarih.format(islem.getTarih()) + ";";
					strData += " .SevkNo=" + islem.getKayitTip().replaceAll("Sevkiyat", "") + ";";
					strData += " .GuzergahID=" + gzg.getID() + "; .IslemTipi=" + islem.getKod() + ";";
					strData += " .CariID=" + islem.getCariID() + "; .StokID=" + islem.getStokID() + ";";
					strData += " .Miktar=" + islem.getMiktar1() + "; .Miktar2=" + islem.getMiktar2() + ";";
					strData += " .Birim=" + islem.getBirim1() + "; .Fiyat=" + islem.getFiyat() + ";";
					if (islem.getKod().equals("StkHrk410") || islem.getKod().equals("StkHrk420")) {
						strData += " .EvrakTip=" + islem.getEvrakTip() + "; .EvrakSNo=" + islem.getEvrakSeriNo() + ";";
						strData += " .Aciklama=" + islem.getAciklama() + ";";
					}
					strData += "}";
					lstData.add(strData);
				}

				// Tahsil ediliyor..
				if (islem.getKod().equals("CarHrk210") && islem.getTutar() > 0) {
					String strData = "{SevkiyatTahsilat .Tarih=" + dfTarih.format(islem.getTarih()) + ";";
					strData += " .SevkNo=" + islem.getKayitTip().replaceAll("Sevkiyat", "") + ";";
					strData += " .GuzergahID=" + gzg.getID() + "; .MakbuzSNo=" + islem.getEvrakSeriNo()+ ";";
					strData += " .CariID=" + gzg.getCariID() + "; .Tutar=" + islem.getTutar() + ";}";
					lstData.add(strData);
				}
			}
		}

		// //////////////////////////////////////////////////////////////////
		// Güzergah ile ilgisi olmayan masraflı giderler
		Islemler
				.Load(db,
						"KayitTip like 'Sevkiyat%' and Kod='CarHrk220' and Entegrasyon=0 and Tutar>0",
						"Tarih,KayitTip");
		// Positive CarHrk220 expenses are collected across all routes, with each row's own
		// GuzergahID.
		for (Islem islem : Islemler.getList()) {
			String strData = "{SevkiyatMasraf .Tarih=" + dfTarih.format(islem.getTarih()) + ";";
			strData += " .SevkNo=" + islem.getKayitTip().replaceAll("Sevkiyat", "") + ";";
			strData += " .GuzergahID=" + islem.getGuzergahID() + ";";
			strData += " .MasrafMerkeziID=" + islem.getMasrafMerkeziID() + "; .MasrafID=" + islem.getMasrafID() + ";";
			strData += " .Tutar=" + islem.getTutar() + "; .Aciklama=" + islem.getAciklama() + ";}";
			lstData.add(strData);
		}

		// /////////////////////////////////////////////////////////////////////////////////
		// Siparişler kaydet..
		Islemler.Load(db,
				"Kod like 'Siparis%' and Entegrasyon=0 and EvrakSeriNo=''",
				"EvrakTarih,Tarih");
		for (Islem islem : Islemler.getList()) {
			// Delivery time is formatted to the minute from Tarih, while the order date comes from
			// EvrakTarih.
			SimpleDateFormat dfTeslim = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.getDefault());
			String strData = "{Siparis .Tip=" + islem.getKod().replaceFirst("Siparis", "") + ";";
			strData += " .SevkNo=" + islem.getKayitTip().replaceAll("Siparis", "") + ";";
			strData += " .CariID=" + islem.getCariID() + ";";
			strData += " .DepoID=" + islem.getDepoID() + ";";
			strData += " .StokID=" + islem.getStokID() + ";";
			strData += " .Tarih=" + dfTarih.format(islem.getEvrakTarih()) + ";";
			strData += " .Teslim=" + dfTeslim.format(islem.getTarih()) + ";";
			strData += " .Miktar=" + islem.getMiktar1() + "; .Miktar2=" + islem.getMiktar2() + ";";
			strData += " .Birim=" + islem.getBirim1() + "; .Aciklama=" + islem.getAciklama() + ";";

			// Appends StokKriter1 to StokKriter10, each looked up by the row's reference with a
			// separate IslemBilgi query.
			for (int i = 1; i <= 10; i++) {
				IslemBilgi bilgi = new IslemBilgi(db, islem.getReferans(),
						"StokKriter", i);
				strData += " .StokKriter" + i + "=" + bilgi.getBilgiDeger() + ";";
			}
			lstData.add(strData);
		}

		// The database is closed before the list goes to Step2.
		db.close();
		return lstData;
	}

	/**
	 * An empty list returns true without connecting, so Step3 still marks rows. Otherwise the
	 * records are sent as one JSON array of strings after the command and a space, with a 10 s
	 * read timeout.
	 */
	private Boolean pdaSyncData_Step2(String strServer, ArrayList<String> data)
			throws Throwable {
		// /////////////////////////////////////////////////////////////////////////////////
		// Kayıtları gönder..
		String strOnay;
		if (data.size() <= 0)
			return true; // Bir satır bile data yoksa onay verilecek
		else {
			JSONArray jarr = new JSONArray(data);

			Socket sck = new Socket();
			SocketAddress address = new InetSocketAddress(strServer, 6302);
			try {
				sck.connect(address, 3000); // 3sn
				sck.setSoTimeout(10000); // 10 sn

				// Puma Mobil SaveData komutu gönder
				String strCmd = strDeviceID + ">pumaMOC_SaveData " + jarr.toString();
				etc_nettools.sendString(sck, strCmd);
				strOnay = etc_nettools.receiveString(sck);
			} finally {
				sck.close();
			}

			// Eğer onay gelmemiş ise sunucunun cevabını hata olarak bırak ve false döndür..
			if (!strOnay.equals("+Tamam:" + data.size())) {
				strSonuc = "Sunucu onay vermedi: " + strOnay;
				return false;
			}

			return true;
		}
	}

	/**
	 * Applies unintegrated debit and credit rows to customer totals, marks rows and locations as
	 * integrated, and, if the checkbox is set, deletes integrated rows and orders; the caller's
	 * transaction covers all of it.
	 */
	private void pdaSyncData_Step3(SQLiteDatabase db) {
		// Seçimler
		// Boş bırakılan gün 0 (layout'taki varsayılan) sayılır
		String strVeriTutGun = txtVeriTutGun.getText().toString();
		// An empty field counts as 0; non-numeric text throws NumberFormatException, which rolls
		// back the transaction and is reported as an error.
		int intVeriTutGun = strVeriTutGun.equals("") ? 0 : Integer.parseInt(strVeriTutGun);

		// Cari bakiyelerini güncelle..
		String strKosulCari = "CariID>0 and Entegrasyon=0 and (BA='Borc' or BA='Alacak')";
		// Hangi carilerin bakiyeleri değişmiş bak..
		CariList cariList = new CariList(db, "ID in (select distinct CariID from Islem where "
				+ strKosulCari + ")", "");
		for (Cari cari : cariList.getList()) {
			// Carinin entegre edilmemiş işlemleri
			IslemList islemList = new IslemList(db, "CariID=" + cari.getID()
					+ " and Entegrasyon=0 and (BA='Borc' or BA='Alacak')", "");
			// Borc adds Tutar to total debit and to the balance, while Alacak adds to total credit
			// and subtracts from the balance. For example, balance 100 with Borc 30 and Alacak 50
			// ends at 80. The customer is saved after each row.
			for (Islem islem : islemList.getList()) {
				if (cari != null) {
					if (islem.getBA().equals("Borc")) { // Borç ver
						cari.setToplamBorc(cari.getToplamBorc() + islem.getTutar());
						cari.setBakiye(cari.getBakiye() + islem.getTutar());
					}
					if (islem.getBA().equals("Alacak")) { // Alacak ver
						cari.setToplamAlacak(cari.getToplamAlacak() + islem.getTutar());
						cari.setBakiye(cari.getBakiye() - islem.getTutar());
					}
					cari.Save(db);
				}
			}
		}

		// İşlemlerin tamamını entegre edildi olarak işaretle..
		db.execSQL("update Islem set Entegrasyon=1 where Entegrasyon=0");

		// Yeni oluşmuş koordinatları entegre edildi olarak işaretle..
		db.execSQL("update Konum set Entegrasyon=1 where Kaynak='GoogleMaps' and NesneTip='CariKart' and Entegrasyon=0");

        /////////////////////////////////////////////////////////////////////////////////
        // Tutma süresinden eski entegre edilmiş kayıtları temizle...
        if (chkVeriEntegreSil.isChecked()) {
            // By default every integrated row is deleted.
            String strKosul = "Entegrasyon=1";

            // Tutma gün süresini belirt..
            if (intVeriTutGun > 0) {
                Calendar cal = Calendar.getInstance();
                // Example: with 7 days, the cutoff is midnight seven days ago (the Date has no
                // time part), and rows with Tarih up to that value are deleted; the year is passed
                // minus 1900 as this Date constructor expects.
                cal.add(Calendar.DAY_OF_MONTH, intVeriTutGun * -1); // X gün önce
                Date dtmKosul = new Date(cal.get(Calendar.YEAR) - 1900,
                        cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                strKosul += " and Tarih<=" + etc_tools.DateToLong(dtmKosul);
            }

            // Önce bilgileri sil..
            db.execSQL("delete from IslemBilgi where IslemReferans in (select Referans from Islem where "
                    + strKosul + ")");

            // İşlemleri sil..
            db.execSQL("delete from Islem where " + strKosul);

			// Siparişleri sil..
			strKosul = "Kod like 'Siparis%' and EvrakSeriNo=''";

			// Önce bilgileri sil..
			db.execSQL("delete from IslemBilgi where IslemReferans in (select Referans from Islem where "
					+ strKosul + ")");

			// İşlemleri sil..
			db.execSQL("delete from Islem where " + strKosul);
		}
	}
}
