package com.gardelor.pumadroid2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.gardelor.pumadroid2.lib.Parametre;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

	/** The next intent that activity started, waiting up to ms for a background thread. */
	protected static Intent started(Activity activity, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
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
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T next(Activity activity) throws Exception {
		Intent intent = started(activity, 0);
		assertNotNull("nothing was started", intent);
		return open(intent);
	}
}
