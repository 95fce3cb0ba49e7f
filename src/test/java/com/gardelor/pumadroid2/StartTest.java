/*
 * Robolectric tests of the start-up path. splash picks integration or login from the stored
 * parameters, login checks the entered user against its extras, and the menu shows only the
 * entries that mnu parameters switch on. user stores a full user profile through prm, and the
 * second test runs it before splash is built.
 */
package com.gardelor.pumadroid2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 3: splash, login and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	private static void user() {
		String[][] p = { { "pda.kullanici_id", "1" }, { "pda.kullanici_adi", "ali" },
				{ "pda.kullanici_sifre", "123" }, { "pda.depo_id", "5" }, { "pda.depo_kod", "D5" },
				{ "pda.depo_isim", "Araç" }, { "pda.cari_id", "7" }, { "pda.cari_kod", "C7" },
				{ "pda.cari_kisaunvan", "Merkez" }, { "ytk.sevkiyat_fiyat", "1" } };
		for (String[] kv : p)
			prm(kv[0], kv[1]);
	}

	@Test
	public void splashOnEmptyDatabaseOpensIntegration() throws Exception {
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		Intent intent = started(s, 5000);
		assertEquals("com.gardelor.pumadroid.DB_ENTEGRE", intent.getAction());
		// On an empty database no extras are passed.
		assertNull(intent.getExtras());
		assertTrue(open(intent) instanceof db_entegre);
	}

	@Test
	public void splashWithParametersOpensLoginAndRightPasswordOpensMenu() throws Exception {
		user();
		prm("mnu.1000", "1");
		prm("mnu.1010", "1");
		prm("mnu.1020", "0");
		prm("mnu.9000", "1");
		prm("mnu.9010", "1");
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		Intent intent = started(s, 5000);
		assertEquals("com.gardelor.pumadroid.USR_LOGIN", intent.getAction());
		assertEquals("com.gardelor.pumadroid2", intent.getPackage()); // the password stays in the app
		assertEquals("ali", intent.getStringExtra("pda.kullanici_adi"));
		assertEquals("1", intent.getStringExtra("ytk.sevkiyat_fiyat"));
		// The mnu flags are not forwarded to login.
		assertFalse(intent.hasExtra("mnu.1010"));

		usr_login login = open(intent);
		EditText name = login.findViewById(R.id.txtUserName);
		EditText pass = login.findViewById(R.id.txtUserPassword);
		Button btn = login.findViewById(R.id.btnLogin);
		// empty, then wrong ones stay on login
		btn.performClick();
		name.setText("ali");
		pass.setText("999");
		btn.performClick();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		pass.setText("123");
		btn.performClick();
		assertTrue(login.isFinishing());
		assertEquals("com.gardelor.pumadroid2", shadowOf(login).peekNextStartedActivity().getPackage());
		menu m = next(login);
		ExpandableListView list = m.getExpandableListView();
		// With mnu.1020 set to 0, the first group shows only one child.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

		list.expandGroup(1);
		// With group 0 collapsed, flat position 0 is group 0, 1 is group 1 and 2 is its first
		// child, which opens DB_ENTEGRE.
		list.performItemClick(null, 2, 0);
		Intent item = started(m, 0);
		assertEquals("com.gardelor.pumadroid.DB_ENTEGRE", item.getAction());
		assertEquals("com.gardelor.pumadroid2", item.getPackage());
		// The user's extras travel on to the menu entry.
		assertEquals("ali", item.getStringExtra("pda.kullanici_adi"));
	}

	@Test
	public void loginWithoutRequiredParametersStays() throws Exception {
		Bundle b = new Bundle();
		b.putString("pda.kullanici_adi", "ali");
		b.putString("pda.kullanici_sifre", "123");
		usr_login login = Robolectric.buildActivity(usr_login.class, new Intent().putExtras(b)).setup().get();
		((EditText) login.findViewById(R.id.txtUserName)).setText("ali");
		((EditText) login.findViewById(R.id.txtUserPassword)).setText("123");
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		// Only name and password are given, so login starts nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
