package com.gardelor.pumadroid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.Parametre;

import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Helpers shared by the tests: the local database and the activity that an intent opens. */
public abstract class AppTest {

	/** Robolectric's phone has no device id; a real phone has one. */
	@Before
	public void phone() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("357000111222333");
	}

	protected static SQLiteDatabase db() {
		return new db_local(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	protected static void prm(String kod, String deger) {
		SQLiteDatabase db = db();
		Parametre prm = new Parametre(kod);
		prm.setBaslik(kod);
		prm.setDeger(deger);
		prm.Save(db);
		db.close();
	}

	/** Veri Sıfırla from the stand-in, as a new user does on a fresh install. */
	protected static void reset() throws Exception {
		db_entegre e = open(new Intent("com.gardelor.pumadroid.DB_ENTEGRE"));
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriSifirla));
	}

	/** After a reset: splash, login as the served user, and the menu item with that title. */
	protected static <T extends Activity> T menu(String item) throws Exception {
		reset();
		usr_login login = open(started(Robolectric.buildActivity(splash.class).setup().get(), 5000));
		((EditText) login.findViewById(R.id.txtUserName)).setText("ahmet");
		((EditText) login.findViewById(R.id.txtUserPassword)).setText("1234");
		login.findViewById(R.id.btnLogin).performClick();
		menu m = next(login);
		android.widget.ExpandableListView list = m.getExpandableListView();
		android.widget.ExpandableListAdapter adp = list.getExpandableListAdapter();
		for (int g = 0; g < adp.getGroupCount(); g++)
			for (int c = 0; c < adp.getChildrenCount(g); c++)
				if (((java.util.Map<?, ?>) adp.getChild(g, c)).get("NAME").equals(item)) {
					list.expandGroup(g);
					list.performItemClick(null,
							list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return next(m);
				}
		throw new AssertionError("no menu item " + item);
	}

	/** The keypad that the last click opened: types the keys and presses the given button. */
	protected static void keypad(String keys, int button) {
		com.gardelor.pumadroid2.lib.dlg_numeric dlg = (com.gardelor.pumadroid2.lib.dlg_numeric) org.robolectric.shadows.ShadowDialog
				.getLatestDialog();
		for (char c : keys.toCharArray())
			dlg.findViewById(c == '.' ? R.id.btnKeyDP : KEYS[c - '0']).performClick();
		dlg.findViewById(button).performClick();
		idle();
	}

	public static final int[] KEYS = { R.id.btnKey0, R.id.btnKey1, R.id.btnKey2, R.id.btnKey3, R.id.btnKey4,
			R.id.btnKey5, R.id.btnKey6, R.id.btnKey7, R.id.btnKey8, R.id.btnKey9 };

	/** Selects a spinner's item by its text and lets the selection listeners run. */
	protected static void select(Activity a, int spinner, String text) {
		android.widget.Spinner spn = a.findViewById(spinner);
		idle();
		for (int i = 0; i < spn.getCount(); i++)
			if (spn.getItemAtPosition(i).toString().equals(text)) {
				spn.setSelection(i);
				idle();
				return;
			}
		throw new AssertionError("no " + text + " in spinner");
	}

	/** Lets the main looper run what is due, frames and selection listeners included. */
	protected static void idle() {
		for (int i = 0; i < 5; i++)
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** The next intent that activity started, waiting up to ms for a background thread. */
	protected static Intent started(Activity activity, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		return intent;
	}

	/** Starts the activity that the manifest gives for the intent, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, ri);
		Class<T> cls = (Class<T>) Class.forName(ri.activityInfo.name);
		return Robolectric.buildActivity(cls, new Intent(intent)).setup().get();
	}

	/** Taps a row of the list that li opened and hands the list's result back to the caller. */
	protected static void pick(Activity caller, Intent li, int row) throws Exception {
		liste list = open(li);
		list.getListView().performItemClick(null, row, 0);
		assertTrue(list.isFinishing());
		shadowOf(caller).receiveResult(li, Activity.RESULT_OK, shadowOf(list).getResultIntent());
	}

	protected static <T extends Activity> T next(Activity activity) throws Exception {
		Intent intent = started(activity, 0);
		assertNotNull("nothing was started", intent);
		return open(intent);
	}

	protected static List<Islem> islemler(String where) {
		SQLiteDatabase db = db();
		List<Islem> l = new IslemList(db, where, "Kod").getList();
		db.close();
		return l;
	}

	/** MENU 1010, today, shipment no 1 and the served route, shipment checked. */
	protected static sevkiyat_kayit kayit(boolean tahsilat) throws Exception {
		sevkiyat_giris g = menu("Sevkiyat Girişi");
		select(g, R.id.spnGuzergah, "Merkez Hattı");
		((android.widget.CheckBox) g.findViewById(R.id.chkSevkiyat)).setChecked(true);
		((android.widget.CheckBox) g.findViewById(R.id.chkTahsilat)).setChecked(tahsilat);
		g.findViewById(R.id.btnSevkiyatGiris).performClick();
		sevkiyat_kayit k = next(g);
		idle();
		return k;
	}

	/** Types the server, presses the button and waits for the message that the screen shows. */
	protected static String press(db_entegre e, String server, int button) throws Exception {
		StandIn.start();
		ShadowAlertDialog.reset();
		((EditText) e.findViewById(R.id.txtSunucu)).setText(server);
		e.findViewById(button).performClick();
		AlertDialog dlg = null;
		// the progress dialog shows first; the message follows when the work is done
		for (int i = 0; i < 500 && (dlg == null || dlg instanceof android.app.ProgressDialog); i++) {
			Thread.sleep(20);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			dlg = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull("no message", dlg);
		return org.robolectric.Shadows.shadowOf(dlg).getMessage().toString();
	}
}
