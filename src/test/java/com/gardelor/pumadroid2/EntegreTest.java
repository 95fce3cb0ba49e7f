package com.gardelor.pumadroid2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.Parametre;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 to 6: reset, update and send data through DB_ENTEGRE against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EntegreTest extends AppTest {

	/**
	 * Saves a collection record without going through any screen. With entegre false it is
	 * pending: the update button refuses while it exists, and the send button delivers it.
	 */
	private static Islem tahsilat(String ref, long cariID, double tutar, Date tarih, boolean entegre) {
		Islem i = new Islem(ref);
		i.setKod("CarHrk210");
		i.setIsim("Tahsilat");
		i.setTarih(tarih);
		i.setGuzergahID(1L);
		i.setCariID(cariID);
		i.setBA("Alacak");
		i.setTutar(tutar);
		i.setKayitTip("Sevkiyat1");
		i.setEntegrasyon(entegre);
		SQLiteDatabase db = db();
		i.Save(db);
		db.close();
		return i;
	}

	/**
	 * Counts Islem rows that match a raw SQL where clause, with no ordering.
	 */
	private static long count(String where) {
		SQLiteDatabase db = db();
		long n = new IslemList(db, where, "").getList().size();
		db.close();
		return n;
	}

	@Test
	public void resetFillsTablesAndOpensLoginWithServedUser() throws Exception {
		db_entegre e = open(new Intent("com.gardelor.pumadroid.DB_ENTEGRE"));
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriSifirla));

		SQLiteDatabase db = db();
		assertEquals("127.0.0.1", new Parametre(db, "prm.Sunucu").getDeger());
		assertEquals("Bakkal Ali", new Cari(db, "B001").getKisaUnvan());
		db.close();

		// After a reset, splash goes on to the login screen and passes it the user name that the
		// server served.
		Intent login = started(Robolectric.buildActivity(splash.class).setup().get(), 5000);
		assertEquals("com.gardelor.pumadroid.USR_LOGIN", login.getAction());
		assertEquals("ahmet", login.getStringExtra("pda.kullanici_adi"));
		// the next screen shows the address kept
		db_entegre again = open(new Intent("com.gardelor.pumadroid.DB_ENTEGRE"));
		assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.txtSunucu)).getText().toString());
	}

	@Test
	public void updateIsRefusedWhileRecordsAreNotIntegrated() throws Exception {
		// This earlier user name shows that a refused update leaves the parameters untouched.
		prm("pda.kullanici_adi", "eski");
		tahsilat("T1", 101, 50, new Date(), false);
		db_entegre e = open(new Intent("com.gardelor.pumadroid.DB_ENTEGRE"));
		assertEquals("Entegre edilmemiş kayıtlar var!..", press(e, "127.0.0.1", R.id.btnVeriGuncelle));
		SQLiteDatabase db = db();
		assertEquals("eski", new Parametre(db, "pda.kullanici_adi").getDeger());
		db.close();

		// once integrated, the update brings the served data and keeps the device's records
		db().execSQL("update Islem set Entegrasyon=1");
		// With nothing pending, the update passes and replaces the parameters with the served
		// ones. T1 was made on the device and survives, so the count stays 1.
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriGuncelle));
		db = db();
		assertEquals("ahmet", new Parametre(db, "pda.kullanici_adi").getDeger());
		db.close();
		assertEquals(1, count("Referans='T1'"));
	}

	@Test
	public void sendDeliversRecordsMarksThemBooksBalancesAndDeletesOldOnes() throws Exception {
		db_entegre e = open(new Intent("com.gardelor.pumadroid.DB_ENTEGRE"));
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriSifirla));
		// This record is already integrated and far older than the 30 days kept below, so the
		// delete option should remove it.
		Date old = etc_tools.LongToDate(20200105000000L);
		tahsilat("OLD", 102, 10, old, true);
		tahsilat("T2", 101, 50, new Date(), false);
		tahsilat("T3", 103, 30, new Date(), false);
		// This is the number of lines the server held before the send, so the checks below count
		// only what this send adds.
		int before = StandIn.received().size();

		((CheckBox) e.findViewById(R.id.chkVeriEntegreSil)).setChecked(true);
		((EditText) e.findViewById(R.id.txtVeriTutGun)).setText("30");
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriEntegreEt));

		List<String> got = StandIn.received();
		// Only the two pending records go out, one line each, T2 first and then T3. OLD is already
		// integrated and is not resent.
		assertEquals(2, got.size() - before);
		assertTrue(got.get(before).contains("{SevkiyatTahsilat ") && got.get(before).contains(".Tutar=50.0;"));
		assertTrue(got.get(before + 1).contains(".CariID=103; .Tutar=30.0;"));
		assertEquals(0, count("Entegrasyon=0"));
		assertEquals(0, count("Referans='OLD'"));
		assertEquals(5, count("Entegrasyon=1")); // and the three served orders
		SQLiteDatabase db = db();
		Cari ali = new Cari(db, "B001");
		db.close();
		assertEquals(150.0, ali.getBakiye(), 1e-9); // 200 served, 50 collected
		assertEquals(1050.0, ali.getToplamAlacak(), 1e-9);

		// nothing left to send: nothing more reaches the stand-in
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriEntegreEt));
		assertEquals(before + 2, StandIn.received().size());
	}

	@Test
	public void refusedSendIsAnErrorAndAnEmptyDaysFieldCountsAsZero() throws Exception {
		reset();
		db_entegre e = open(new Intent("com.gardelor.pumadroid.DB_ENTEGRE"));
		tahsilat("T5", 101, 5, new Date(), false);
		// The server writes what it receives to received.txt under StandIn.data. The finally block
		// restores that file from kept.
		java.nio.file.Path kayit = StandIn.data.resolve("received.txt");
		List<String> kept = StandIn.received();
		java.nio.file.Files.deleteIfExists(kayit);
		java.nio.file.Files.createDirectory(kayit); // the server cannot keep the records
		try {
			assertTrue(press(e, "127.0.0.1", R.id.btnVeriEntegreEt).startsWith("Hata : "));
		} finally {
			java.nio.file.Files.delete(kayit);
			java.nio.file.Files.write(kayit, kept, java.nio.charset.StandardCharsets.UTF_8);
		}
		// The failed send leaves T5 pending.
		assertEquals(1, count("Entegrasyon=0"));

		((CheckBox) e.findViewById(R.id.chkVeriEntegreSil)).setChecked(true);
		((EditText) e.findViewById(R.id.txtVeriTutGun)).setText("");
		// With the delete option on and an empty days field, T5 is sent and then deleted at once,
		// as if zero days were kept.
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriEntegreEt));
		assertEquals(kept.size() + 1, StandIn.received().size());
		assertEquals(0, count("Referans='T5'"));
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriEntegreEt));
		assertEquals(kept.size() + 1, StandIn.received().size()); // not sent twice
	}

	@Test
	public void phoneThatWithholdsItsDeviceIdUsesTheAndroidId() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setReadPhoneStatePermission(false); // as Android 10 and later do
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		db_entegre e = open(new Intent("com.gardelor.pumadroid.DB_ENTEGRE"));
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriSifirla));
		tahsilat("T6", 101, 5, new Date(), false);
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriEntegreEt));
		List<String> got = StandIn.received();
		// The first tab-separated field of a sent line is the device identity. With the
		// phone-state permission withheld, it is the ANDROID_ID set above and not the device id
		// that phone() gives.
		assertEquals("a1b2c3d4e5f60708", got.get(got.size() - 1).split("\t")[0]);
	}

	@Test
	public void unreachableServerEndsInErrorAndEmptyFieldDoesNothing() throws Exception {
		db_entegre e = open(new Intent("com.gardelor.pumadroid.DB_ENTEGRE"));
		// The wrong address ends in a "Hata : " message. The correct one right after it still
		// works on the same screen.
		assertTrue(press(e, "127.0.0.2", R.id.btnVeriSifirla).startsWith("Hata : "));
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriSifirla));
		tahsilat("T4", 101, 5, new Date(), false);
		assertTrue(press(e, "127.0.0.2", R.id.btnVeriEntegreEt).startsWith("Hata : "));
		// The failed send leaves T4 pending.
		assertEquals(1, count("Entegrasyon=0"));

		android.app.Dialog last = ShadowDialog.getLatestDialog();
		((EditText) e.findViewById(R.id.txtSunucu)).setText("");
		e.findViewById(R.id.btnVeriSifirla).performClick();
		// With an empty address no dialog opens, so the latest dialog is still the one saved in
		// last.
		assertSame(last, ShadowDialog.getLatestDialog());
	}
}
