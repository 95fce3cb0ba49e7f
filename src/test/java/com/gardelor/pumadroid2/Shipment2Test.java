/*
 * Robolectric tests that drive the shipment screens through their views and check what lands in
 * the database and on screen. They cover a dealer price saved from a shipment line, delivery of a
 * dealer's order lines, setting and clearing an invoice serial, the report over two days, and
 * collections along a route. Each test starts from the sevkiyat_kayit screen given by kayit and
 * moves between activities by handing an Intent from started or next to open. Results are fed back
 * to the calling screen with receiveResult, and islemler and db read the stored records.
 */
package com.gardelor.pumadroid2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.gardelor.pumadroid2.lib.FiyatList;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemBilgi;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 to 15: dealer price, order delivery, waybill/invoice, route collections, report. */
@RunWith(RobolectricTestRunner.class)
public class Shipment2Test extends AppTest {

	/** A shipment line from SEVKIYAT_ISLEM for the selected dealer. */
	private static sevkiyat_islem line(sevkiyat_kayit k, String islem, String gurup, String urun, String miktar)
			throws Exception {
		// The product is picked before the quantity because confirming the quantity with btnOK is
		// what leaves a stored record, as the callers find one right after this helper returns.
		k.findViewById(R.id.btnIslemGiris).performClick();
		sevkiyat_islem s = next(k);
		idle();
		select(s, R.id.spnIslem, islem);
		select(s, R.id.spnGurup, gurup);
		select(s, R.id.spnUrun, urun);
		s.findViewById(R.id.txtMiktar1).performClick();
		keypad(miktar, R.id.btnOK);
		return s;
	}

	@Test
	public void dealerPriceIsSavedAndRepricesTheDaysRecords() throws Exception {
		sevkiyat_kayit k = kayit(false);
		sevkiyat_islem s = line(k, "Sevk", "Fırın", "Ekmek", "10");
		assertTrue(s.findViewById(R.id.lblFiyat).isEnabled()); // ytk.sevkiyat_fiyat=1
		s.findViewById(R.id.lblFiyat).performClick();
		// The Intent is kept in fi because the same one is needed later to route the price
		// screen's result back to s.
		Intent fi = started(s, 0);
		sevkiyat_fiyat f = open(fi);
		idle();
		select(f, R.id.spnStok, "Ekmek");
		// 2.25 is the dealer's current list price for Ekmek, shown with five decimals.
		assertEquals("2.25000", text(f, R.id.txtFiyat));

		f.findViewById(R.id.txtFiyat).performClick();
		keypad("0", R.id.btnOK); // a price of 0 is not taken
		assertEquals("2.25000", text(f, R.id.txtFiyat));
		f.findViewById(R.id.btnKaydet).performClick();
		// The price is unchanged, so saving shows no confirmation toast.
		assertFalse(ShadowToast.showedToast("Fiyat kaydedildi!.."));

		f.findViewById(R.id.txtFiyat).performClick();
		keypad("2.5", R.id.btnOK);
		f.findViewById(R.id.btnKaydet).performClick();
		assertTrue(ShadowToast.showedToast("Fiyat kaydedildi!.."));
		// RESULT_OK tells the caller that a new price was stored.
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());

		// Saving also reprices the day's Ekmek record: the 10 entered through line now carry 2.5,
		// so Tutar is 10 × 2.5 = 25.0.
		List<Islem> l = islemler("Kod='StkHrk410'");
		assertEquals(2.5, l.get(0).getFiyat(), 1e-9);
		assertEquals(25.0, l.get(0).getTutar(), 1e-9);
		SQLiteDatabase db = db();
		// Exactly one price row must exist for this dealer (CariID 101) and Ekmek (StokID 1001) at
		// 2.5.
		FiyatList fl = new FiyatList(db, "CariID=101 and StokID=1001 and Fiyat=2.5", "");
		db.close();
		assertEquals(1, fl.getList().size());

		// the shipment line takes the new price from then on
		shadowOf(s).receiveResult(fi, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		idle();
		select(s, R.id.spnUrun, "Ekmek");
		assertEquals("2.50000", text(s, R.id.lblFiyat));

		// a price under the card's discount gives the stored net price back, and saving it changes nothing
		select(k, R.id.spnBayi, "Büfe Can"); // 2.50 less 0.25
		s = line(k, "Sevk", "Fırın", "Ekmek", "1");
		s.findViewById(R.id.lblFiyat).performClick();
		f = open(started(s, 0));
		idle();
		select(f, R.id.spnStok, "Ekmek");
		// The screen shows the net 2.25, the stored 2.50 less the card's 0.25 discount.
		assertEquals("2.25000", text(f, R.id.txtFiyat));
		f.findViewById(R.id.txtFiyat).performClick();
		keypad("0.1", R.id.btnOK);
		// 0.1 is below the discount, so the field goes back to the net 2.25 and does not take it.
		assertEquals("2.25000", text(f, R.id.txtFiyat));
		f.findViewById(R.id.btnKaydet).performClick();
		db = db();
		// No price row of CariID 103 differs from 2.5, so this save left the stored price alone.
		assertEquals(0, new FiyatList(db, "CariID=103 and Fiyat<>2.5", "").getList().size());
		db.close();
	}

	@Test
	public void orderLineIsDeliveredIntoAShipmentRecord() throws Exception {
		sevkiyat_kayit k = kayit(false);
		assertFalse(k.findViewById(R.id.btnSevkiyatSiparis).isEnabled()); // Bakkal Ali has no order
		select(k, R.id.spnBayi, "Market Veli");
		// Market Veli has an open order, so both the order screen and the deliver-all button are
		// enabled.
		assertTrue(k.findViewById(R.id.btnSevkiyatSiparis).isEnabled());
		assertTrue(k.findViewById(R.id.btnSiparisTeslim).isEnabled());

		k.findViewById(R.id.btnSevkiyatSiparis).performClick();
		Intent si = started(k, 0);
		sevkiyat_siparis o = open(si);
		idle();
		select(o, R.id.spnUrun, "Ekmek");
		// The order asks for 2 KL of Ekmek with the criterion Dilimli.
		assertEquals("2 KL", text(o, R.id.lblSiparisMiktar1));
		assertEquals("Dilimli", text(o, R.id.lblKriter));
		// Delivering copies the ordered quantity into one StkHrk410 record; 40 in Miktar2 against
		// 2 KL in Miktar1 means 20 per KL.
		o.findViewById(R.id.btnTeslimEt).performClick();
		List<Islem> l = islemler("Kod='StkHrk410'");
		assertEquals(1, l.size());
		assertEquals(2.0, l.get(0).getMiktar1(), 1e-9);
		assertEquals("KL", l.get(0).getBirim1());
		assertEquals(40.0, l.get(0).getMiktar2(), 1e-9);

		// a smaller delivered quantity moves the record by the difference
		o.findViewById(R.id.txtTeslimMiktar1).performClick();
		// The keypad entry saves at once: 1 KL rewrites the record to 1 and 1 × 20 = 20.
		keypad("1", R.id.btnOK);
		l = islemler("Kod='StkHrk410'");
		assertEquals(1.0, l.get(0).getMiktar1(), 1e-9);
		assertEquals(20.0, l.get(0).getMiktar2(), 1e-9);
		SQLiteDatabase db = db();
		// The delivered quantity is also kept as the TeslimMiktar info of SRV0000001, as the text
		// "1".
		assertEquals("1", new IslemBilgi(db, "SRV0000001", "TeslimMiktar", 1).getBilgiDeger());
		db.close();
		select(o, R.id.spnGurup, "Pastane"); // the order's other group
		select(o, R.id.spnUrun, "Kek");
		o.findViewById(R.id.btnTeslimEt).performClick();
		// Delivering Kek adds a second record and leaves the Ekmek one as it was.
		assertEquals(2, islemler("Kod='StkHrk410'").size());

		shadowOf(k).receiveResult(si, Activity.RESULT_OK, shadowOf(o).getResultIntent());
		idle();
		// Both order lines are now delivered, so once the result comes back the deliver-all button
		// is off.
		assertFalse(k.findViewById(R.id.btnSiparisTeslim).isEnabled());

		// the Kek record picked under Kayıtlar reopens on its own group and product
		k.findViewById(R.id.btnIslemlerSevk).performClick();
		Intent li = started(k, 0);
		List<String> rows = li.getStringArrayListExtra("liste_data");
		// The Kek row is found by its last field, not by a fixed position.
		int kek = 0;
		while (!rows.get(kek).endsWith(";Kek"))
			kek++;
		pick(k, li, kek);
		// A record that came from an order reopens in sevkiyat_siparis, not in the line screen.
		sevkiyat_siparis again = next(k);
		idle();
		assertEquals("Pastane", ((android.widget.Spinner) again.findViewById(R.id.spnGurup)).getSelectedItem());
		assertEquals("Kek", ((android.widget.Spinner) again.findViewById(R.id.spnUrun)).getSelectedItem());
	}

	@Test
	public void deliverAllThenWaybillSetAndClearedAndReport() throws Exception {
		sevkiyat_kayit k = kayit(false);
		select(k, R.id.spnBayi, "Market Veli");
		k.findViewById(R.id.btnSiparisTeslim).performClick();
		idle();
		List<Islem> l = islemler("Kod='StkHrk410' and CariID=102");
		assertEquals(2, l.size());
		// Deliver-all makes one record for each of the two order lines, and their amounts add up
		// to 146.45.
		assertEquals(146.45, l.get(0).getTutar() + l.get(1).getTutar(), 1e-9);
		assertFalse(k.findViewById(R.id.btnSiparisTeslim).isEnabled()); // once only

		k.findViewById(R.id.btnIrsFatKes).performClick();
		Intent ii = started(k, 0);
		sevkiyat_irsfat w = open(ii);
		select(w, R.id.spnEvrakTip, "Fatura");
		((EditText) w.findViewById(R.id.txtMakbuzSNo)).setText("fa12");
		w.findViewById(R.id.btnEvrakKaydet).performClick();
		// fa12 is not yet in serial form, so saving keeps the screen open.
		assertFalse(w.isFinishing()); // not a serial yet
		w.findViewById(R.id.btnMakbuzSNo).performClick();
		// btnMakbuzSNo normalises the text: letters upper-cased and the number padded to six
		// digits, so fa12 becomes FA000012.
		assertEquals("FA000012", text(w, R.id.txtMakbuzSNo));
		w.findViewById(R.id.btnEvrakKaydet).performClick();
		assertTrue(w.isFinishing());
		// Every StkHrk410 record of dealer 102 gets the type Fatura620 and the serial.
		for (Islem i : islemler("Kod='StkHrk410' and CariID=102")) {
			assertEquals("Fatura620", i.getEvrakTip());
			assertEquals("FA000012", i.getEvrakSeriNo());
		}
		shadowOf(k).receiveResult(ii, Activity.RESULT_OK, shadowOf(w).getResultIntent());
		k.findViewById(R.id.btnIrsFatKes).performClick();
		sevkiyat_irsfat w2 = next(k);
		// Reopening shows the saved document type again.
		assertEquals("Fatura", ((android.widget.Spinner) w2.findViewById(R.id.spnEvrakTip)).getSelectedItem());
		w2.findViewById(R.id.btnEvrakSil).performClick();
		assertTrue(w2.isFinishing());
		// btnEvrakSil clears the serial on the dealer's records to an empty string.
		assertEquals("", islemler("Kod='StkHrk410' and CariID=102").get(0).getEvrakSeriNo());

		// a dealer without official title, tax id and address gets no waybill
		select(k, R.id.spnBayi, "Büfe Can");
		// The Bedelsiz Sevk line gives Büfe Can a record on this day, so there is something a
		// waybill could cover.
		line(k, "Bedelsiz Sevk", "Fırın", "Ekmek", "3");
		idle();
		k.findViewById(R.id.btnIrsFatKes).performClick();
		assertNull(shadowOf(k).getNextStartedActivity());

		// the report over the day: totals, then per dealer with details
		sevkiyat_giris g = open(new Intent("com.gardelor.pumadroid.SEVKIYAT_GIRIS").putExtras(k.getIntent()));
		g.findViewById(R.id.btnSorgu).performClick();
		sevkiyat_sorgu q = next(g);
		((CheckBox) q.findViewById(R.id.chkDetay)).setChecked(true);
		q.findViewById(R.id.txtBaslangic).performClick(); // the range starts a day earlier
		android.app.DatePickerDialog dp = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		java.util.Calendar dun = java.util.Calendar.getInstance();
		dun.add(java.util.Calendar.DATE, -1);
		// Moves the dialog's date to yesterday before confirming it.
		dp.updateDate(dun.get(java.util.Calendar.YEAR), dun.get(java.util.Calendar.MONTH), dun.get(java.util.Calendar.DATE));
		dp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		q.findViewById(R.id.btnSorgu).performClick();
		Intent web = null;
		// The report is built in the background, so the test polls up to 200 times at 20 ms, about
		// 4 s, for the WEB_GOSTER intent.
		for (int i = 0; i < 200 && web == null; i++) {
			Thread.sleep(20);
			idle();
			web = shadowOf(q).getNextStartedActivity();
		}
		assertEquals("com.gardelor.pumadroid.WEB_GOSTER", web.getAction());
		String html = web.getStringExtra("data.html");
		assertTrue(html.contains("Toplam Tutar : 146.45 TL"));
		assertTrue(html.contains("Market Veli"));
		// Market Veli opens the range at 0.00 and closes at 146.45 on the B side after the
		// deliveries.
		assertTrue(html.contains("Devir Bakiye    : 0.00 - 146.45 (B)"));
		assertTrue(html.contains("Devir Bakiye    : 80.00 (A) - 80.00 (A)")); // a credit balance
		assertTrue(html.contains(">Büfe Can<"));
		web_goster wg = open(web);
		String shown = shadowOf((WebView) wg.findViewById(R.id.webData)).getLastLoadDataWithBaseURL().data;
		// The page handed to the WebView carries non-ASCII letters as numeric entities, so ü
		// arrives as &#252;, while the report extra holds it as is.
		assertTrue(shown.contains("B&#252;fe Can"));
		android.util.TypedValue bg = new android.util.TypedValue();
		wg.getTheme().resolveAttribute(android.R.attr.colorBackground, bg, true);
		assertTrue(android.graphics.Color.luminance(bg.data) < 0.2f); // white headings stay readable
	}

	@Test
	public void routeCollectionsListEveryDealerAndSaveAnAmount() throws Exception {
		sevkiyat_giris g = menu("Sevkiyat Girişi");
		((CheckBox) g.findViewById(R.id.chkTahsilat)).setChecked(true);
		g.findViewById(R.id.btnSevkiyatGiris).performClick();
		sevkiyat_tahsilat t = next(g);
		ListView lv = t.findViewById(R.id.lstTahsilatlar);
		// One row for each dealer on the route.
		assertEquals(3, lv.getAdapter().getCount());
		SevkiyatTahsilat first = (SevkiyatTahsilat) lv.getAdapter().getItem(0);
		assertEquals("Bakkal Ali", first.getCariKisaUnvan());
		assertEquals(200.0, first.getBakiye(), 1e-9);
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		// The row shows the balance with two decimals.
		assertEquals("200.00", ((android.widget.TextView) row.findViewById(R.id.lblBakiye)).getText().toString());

		// Clicking a row opens the keypad for that dealer's collection; 50 against 200 leaves 150
		// and stores one CarHrk210 record on the Alacak side.
		lv.performItemClick(null, 0, 0);
		keypad("50", R.id.btnOK);
		assertEquals("Toplam Tahsilat : 50.00 TL", text(t, R.id.lblToplamTahsilat));
		first = (SevkiyatTahsilat) lv.getAdapter().getItem(0);
		assertEquals(150.0, first.getBakiye(), 1e-9);
		List<Islem> l = islemler("Kod='CarHrk210'");
		assertEquals(1, l.size());
		assertEquals(50.0, l.get(0).getTutar(), 1e-9);
		assertEquals("Alacak", l.get(0).getBA());

		lv.performItemClick(null, 0, 0);
		keypad("0", R.id.btnOK); // 0 removes the collection
		assertEquals(0, islemler("Kod='CarHrk210'").size());
		assertEquals("Toplam Tahsilat : 0.00 TL", text(t, R.id.lblToplamTahsilat));

		lv.performItemClick(null, 2, 0); // Büfe Can is 80 in credit
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The dialog title shows the credit balance with its (A) side.
		assertEquals("80.00 (A)", ((android.widget.TextView) dlg.findViewById(R.id.lblTitle)).getText().toString());
	}
}
