/*
 * Robolectric tests that drive the numeric keypad dialog by clicking its buttons and then read the
 * amount it returns, plus an encrypt and decrypt round trip through aes. Each keypad case gets its
 * own activity and dialog from the helper.
 */
package com.gardelor.pumadroid2.lib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gardelor.pumadroid2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 21 and 22: the amount keypad and aes. */
@RunWith(RobolectricTestRunner.class)
public class LibTest {

	/**
	 * Maps each key character to a button: '.' is the decimal point, 'C' is clear, and a digit
	 * indexes AppTest.KEYS. It then clicks bitir, or leaves the dialog open when bitir is 0.
	 */
	private static dlg_numeric keypad(boolean ekleCikar, int ondalik, String keys, int bitir) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		dlg_numeric dlg = new dlg_numeric(a, ondalik, ekleCikar);
		dlg.setTitle("Miktar");
		dlg.show();
		for (char c : keys.toCharArray()) {
			int id = c == '.' ? R.id.btnKeyDP : c == 'C' ? R.id.btnKeyC : com.gardelor.pumadroid2.AppTest.KEYS[c - '0'];
			dlg.findViewById(id).performClick();
		}
		assertEquals("Miktar", ((TextView) dlg.findViewById(R.id.lblTitle)).getText().toString());
		if (bitir != 0)
			dlg.findViewById(bitir).performClick();
		return dlg;
	}

	@Test
	public void keypadGivesTypedAddedAndSubtractedAmounts() {
		dlg_numeric dlg = keypad(false, 2, "12.345", R.id.btnOK);
		assertTrue(dlg.m_blnOK);
		assertFalse(dlg.isShowing());
		assertEquals(12.34, dlg.getNumber(5.0), 1e-9); // no more decimals than asked
		assertEquals("12.34", dlg.getNumberText(5.0));
		assertEquals(View.GONE, dlg.findViewById(R.id.btnEkle).getVisibility());

		// In add and subtract mode the typed 3 is applied to the old value 4, giving 4+3=7 with
		// btnEkle and 4-3=1 with btnCikar.
		assertEquals(7.0, keypad(true, 0, "3", R.id.btnEkle).getNumber(4.0), 1e-9);
		assertEquals(1.0, keypad(true, 0, "3", R.id.btnCikar).getNumber(4.0), 1e-9);
		// With zero decimals asked, the decimal point key ends up disabled.
		assertFalse(keypad(true, 0, ".", R.id.btnOK).findViewById(R.id.btnKeyDP).isEnabled());
	}

	@Test
	public void keypadClearedOrClosedKeepsTheOldValue() {
		dlg_numeric dlg = keypad(false, 2, "99C", R.id.btnOK);
		assertTrue(dlg.m_blnOK);
		// Clear wipes the typed 99, so OK returns the old value 5.0 unchanged.
		assertEquals(5.0, dlg.getNumber(5.0), 1e-9);
		dlg = keypad(false, 2, "7", 0);
		dlg.cancel();
		assertFalse(dlg.m_blnOK);
	}

	@Test
	public void aesRoundTrip() throws Throwable {
		String enc = aes.encrypt("Şifreli metin", "parola");
		assertNotEquals("Şifreli metin", enc);
		assertEquals("Şifreli metin", aes.decrypt(enc, "parola"));
		try {
			assertNotEquals("Şifreli metin", aes.decrypt(enc, "başka"));
		} catch (Exception e) {
			// a wrong password may also fail the padding
		}
	}
}
