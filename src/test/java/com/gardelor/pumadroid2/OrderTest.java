/*
 * Drives order entry from the menu: siparis_giris picks depot and dealer, and siparis_kalem lists
 * the products, whose rows open the keypad, the criteria dialog, a time picker and a note field.
 * Each edit is written at once as an Islem record, with Kod Siparis250 for dealer orders and
 * Siparis260 for depot orders. Chosen criteria become IslemBilgi rows of type StokKriter. row()
 * builds a fresh row view from the adapter each time, so every check and click sees what the
 * adapter derives from the database at that moment. Sending through DB_ENTEGRE then checks the
 * line the server receives and the read-only look of sent lines.
 */
package com.gardelor.pumadroid2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid2.lib.IslemBilgiList;
import com.gardelor.pumadroid2.lib.Islem;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: order entry, order lines and the criteria dialog. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

	/**
	 * No recycled view is passed, so each call builds a new row and wires its own listeners.
	 */
	private static View row(siparis_kalem k, int pos) {
		ListAdapter adp = k.getListAdapter();
		return adp.getView(pos, null, k.getListView());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Lists the non-empty criteria values saved for one order record, ordered by BilgiNo.
	 */
	private static List<String> kriterler(String ref) {
		SQLiteDatabase db = db();
		List<String> l = new java.util.ArrayList<>();
		for (com.gardelor.pumadroid2.lib.IslemBilgi b : new IslemBilgiList(db,
				"IslemReferans='" + ref + "' and BilgiTip='StokKriter' and BilgiDeger<>''", "BilgiNo").getList())
			l.add(b.getBilgiDeger());
		db.close();
		return l;
	}

	/**
	 * Opens the order screen through the menu item with that title. A null bayi leaves the dealer
	 * spinner alone, which the depot order needs because it has no dealer.
	 */
	private static siparis_giris giris(String menu, String depo, String bayi) throws Exception {
		siparis_giris g = menu(menu);
		idle();
		select(g, R.id.spnSiparisDepo, depo);
		if (bayi != null)
			select(g, R.id.spnSiparisBayi, bayi);
		return g;
	}

	@Test
	public void dealerOrderLineIsSavedWithCriteriaReopenedAndDeleted() throws Exception {
		siparis_giris g = giris("Sipariş (Bayi)", "Araç 1", "Bakkal Ali");
		assertEquals("Bayi", text(g, R.id.lblSiparisBayi));
		assertEquals("Kalemler", ((Button) g.findViewById(R.id.btnSiparisKalem)).getText().toString());
		assertFalse(g.findViewById(R.id.btnSiparisSil).isEnabled());
		g.findViewById(R.id.btnSiparisKalem).performClick();
		Intent ki = started(g, 0);
		siparis_kalem k = open(ki);
		assertEquals(3, k.getListAdapter().getCount()); // the dealer's priced products
		assertEquals("Kek", text(row(k, 2), R.id.lblSKStokIsim));

		// Tapping the first quantity opens the keypad. OK with 3 saves a new order line right
		// away, with no save button.
		row(k, 2).findViewById(R.id.lblSKMiktar1).performClick();
		keypad("3", R.id.btnOK);
		List<Islem> l = islemler("Kod='Siparis250' and Entegrasyon=0");
		assertEquals(1, l.size());
		Islem o = l.get(0);
		assertEquals(3.0, o.getMiktar1(), 1e-9);
		// The line takes the AD unit, the price of Kek for this dealer, dealer 101 and depot 10,
		// which belongs to Araç 1.
		assertEquals("AD", o.getBirim1());
		assertEquals(14.0, o.getFiyat(), 1e-9);
		assertEquals("Siparis1", o.getKayitTip());
		assertEquals(101L, (long) o.getCariID());
		assertEquals(10L, (long) o.getDepoID());
		// The row shows the saved quantity followed by its unit.
		assertEquals("3.0 AD", text(row(k, 2), R.id.lblSKMiktar1));

		// criteria from the dialog
		row(k, 2).findViewById(R.id.btnSKKriter).performClick();
		dlg_kriter_secim d = (dlg_kriter_secim) ShadowDialog.getLatestDialog();
		ExpandableListView elv = d.findViewById(R.id.elvKriterler);
		assertEquals("Çeşit", elv.getExpandableListAdapter().getGroup(0));
		// getChildView builds the first child of the Çeşit group. Ticking its box and confirming
		// writes one StokKriter row, and the row label shows it.
		View kakaolu = elv.getExpandableListAdapter().getChildView(0, 0, false, null, elv);
		kakaolu.findViewById(R.id.chkKSSecim).performClick();
		d.findViewById(R.id.btnKSOnay).performClick();
		idle();
		assertEquals("[Kakaolu]", kriterler(o.getReferans()).toString());
		assertEquals("Kakaolu", text(row(k, 2), R.id.lblSKKriterler));

		// delivery time and note
		row(k, 2).findViewById(R.id.lblSKTeslimZamani).performClick();
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(9, 30);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		EditText not = row(k, 2).findViewById(R.id.txtSKAciklama);
		not.setText("Kapıya");
		// The note is saved by the editor's done action, not by typing alone.
		not.onEditorAction(EditorInfo.IME_ACTION_DONE);
		o = islemler("Kod='Siparis250' and Entegrasyon=0").get(0);
		// The delivery time is stored in the record's Tarih, so only hour and minute are compared.
		assertEquals("09:30", new SimpleDateFormat("HH:mm").format(o.getTarih()));
		assertEquals("Kapıya", o.getAciklama());

		// back on the order screen, which takes the result that the lines screen holds
		k.onBackPressed();
		assertTrue(k.isFinishing());
		// The order screen is handed the result of the lines screen, as the system would on
		// return. The button then shows the line count, and deletion becomes possible.
		shadowOf(g).receiveResult(ki, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
		assertEquals("Kalemler (1)", ((Button) g.findViewById(R.id.btnSiparisKalem)).getText().toString());
		assertTrue(g.findViewById(R.id.btnSiparisSil).isEnabled());
		// reopening shows the saved line
		siparis_kalem k2 = open(ki);
		View r = row(k2, 2);
		assertEquals("3.0 AD", text(r, R.id.lblSKMiktar1));
		assertEquals("09:30", text(r, R.id.lblSKTeslimZamani));
		assertEquals("Kakaolu", text(r, R.id.lblSKKriterler));

		// a changed quantity updates the same record
		r.findViewById(R.id.lblSKMiktar1).performClick();
		keypad("5", R.id.btnOK);
		l = islemler("Kod='Siparis250' and Entegrasyon=0");
		// Still one record: the edit changes the existing line instead of adding another.
		assertEquals(1, l.size());
		assertEquals(5.0, l.get(0).getMiktar2(), 1e-9);

		row(k2, 2).findViewById(R.id.btnSKSil).performClick();
		// Deleting the row removes the order record and its criteria rows together.
		assertEquals(0, islemler("Kod='Siparis250' and Entegrasyon=0").size());
		assertEquals(0, kriterler(o.getReferans()).size());
	}

	@Test
	public void sentLineStaysReadOnlyInARecycledRowAndIncompleteExtrasClose() throws Exception {
		siparis_giris g = giris("Sipariş (Bayi)", "Araç 1", "Bakkal Ali");
		g.findViewById(R.id.btnSiparisKalem).performClick();
		Intent ki = started(g, 0);
		siparis_kalem k = open(ki);
		row(k, 2).findViewById(R.id.lblSKMiktar1).performClick();
		keypad("3", R.id.btnOK);
		db_entegre e = open(new Intent("com.gardelor.pumadroid.DB_ENTEGRE"));
		// Sending marks the line integrated, which makes its row read-only below.
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriEntegreEt));

		k = open(ki);
		ListAdapter adp = k.getListAdapter();
		View v = adp.getView(2, null, k.getListView()); // the sent line
		assertFalse(v.findViewById(R.id.btnSKSil).isEnabled());
		int gri = ((TextView) v.findViewById(R.id.lblSKStokIsim)).getCurrentTextColor();
		// Reusing the sent row's view for an editable product must enable delete again and reset
		// the text color, so a recycled view does not carry the read-only look over.
		v = adp.getView(0, v, k.getListView());
		assertEquals("Ekmek", text(v, R.id.lblSKStokIsim));
		assertTrue(v.findViewById(R.id.btnSKSil).isEnabled());
		assertNotEquals(gri, ((TextView) v.findViewById(R.id.lblSKStokIsim)).getCurrentTextColor());
		// In the other direction, an editable view recycled into the sent row must ignore taps.
		// The latest dialog staying the same shows that no keypad opened.
		v = adp.getView(2, adp.getView(0, null, k.getListView()), k.getListView());
		android.app.Dialog last = ShadowDialog.getLatestDialog();
		v.findViewById(R.id.lblSKMiktar1).performClick();
		assertSame(last, ShadowDialog.getLatestDialog());

		Intent eksik = new Intent(ki);
		// Without the siparis.tarih extra, the lines screen finishes as soon as it opens.
		eksik.removeExtra("siparis.tarih");
		assertTrue(open(eksik).isFinishing());
	}

	@Test
	public void earlierOrdersAreFetchedWithCriteriaAndDeleted() throws Exception {
		siparis_giris g = giris("Sipariş (Bayi)", "Araç 1", "Bakkal Ali");
		((EditText) g.findViewById(R.id.txtSGMiktar)).setText("1"); // 1 day back: the served order
		g.findViewById(R.id.btnSiparisGetir).performClick();
		List<Islem> l = islemler("Kod='Siparis250' and Entegrasyon=0");
		assertEquals(1, l.size());
		// The fetched order copies the served product and its two criteria into a new pending
		// record, with an empty document serial.
		assertEquals("Yaş Pasta", l.get(0).getStokIsim());
		assertEquals("", l.get(0).getEvrakSeriNo());
		assertEquals("[Çikolatalı, Büyük]", kriterler(l.get(0).getReferans()).toString());
		assertEquals("Kalemler (1)", ((Button) g.findViewById(R.id.btnSiparisKalem)).getText().toString());
		android.widget.CheckBox toplu = g.findViewById(R.id.chkSiparisTopluSevk);
		toplu.setChecked(true); // bulk shipment has no orders
		assertEquals("Kalemler", ((Button) g.findViewById(R.id.btnSiparisKalem)).getText().toString());
		assertFalse(g.findViewById(R.id.btnSiparisSil).isEnabled());
		toplu.setChecked(false);

		// Only the device's pending orders are deleted. The served order stays, and the button
		// drops its count.
		g.findViewById(R.id.btnSiparisSil).performClick();
		assertEquals(0, islemler("Kod='Siparis250' and Entegrasyon=0").size());
		assertEquals(1, islemler("Kod='Siparis250' and Referans='SRV0000003'").size()); // served one stays
		assertEquals("Kalemler", ((Button) g.findViewById(R.id.btnSiparisKalem)).getText().toString());
	}

	@Test
	public void depotOrderHasNoDealerSavesLinesAndIsSent() throws Exception {
		siparis_giris g = giris("Sipariş (Depo)", "Merkez Depo", null);
		// A depot order hides the dealer spinner.
		assertEquals(View.GONE, g.findViewById(R.id.spnSiparisBayi).getVisibility());
		g.findViewById(R.id.btnSiparisKalem).performClick();
		siparis_kalem k = next(g);
		assertEquals(8, k.getListAdapter().getCount()); // every product and unit
		int pasta = -1;
		// Finds the Yaş Pasta row whose first quantity label ends in AD. If several rows match,
		// the last one wins.
		for (int i = 0; i < 8; i++)
			if (text(row(k, i), R.id.lblSKStokIsim).equals("Yaş Pasta") && text(row(k, i), R.id.lblSKMiktar1).endsWith("AD"))
				pasta = i;
		row(k, pasta).findViewById(R.id.lblSKMiktar1).performClick();
		keypad("4", R.id.btnOK);
		row(k, pasta).findViewById(R.id.lblSKMiktar2).performClick(); // a variable unit takes a second quantity
		keypad("2.5", R.id.btnOK);
		List<Islem> l = islemler("Kod='Siparis260'");
		assertEquals(1, l.size());
		assertEquals(4.0, l.get(0).getMiktar1(), 1e-9);
		assertEquals(2.5, l.get(0).getMiktar2(), 1e-9);
		// The dealer is 0 because a depot order has none.
		assertEquals(0L, (long) l.get(0).getCariID());

		db_entegre e = open(new Intent("com.gardelor.pumadroid.DB_ENTEGRE"));
		int before = StandIn.received().size();
		assertEquals("İşlem başarıyla tamamlandı.", press(e, "127.0.0.1", R.id.btnVeriEntegreEt));
		List<String> got = StandIn.received();
		assertEquals(before + 1, got.size());
		// The sent line carries type 260, dealer 0, depot 20 for Merkez Depo, and product 1003.
		assertTrue(got.get(before).contains("{Siparis .Tip=260; .SevkNo=1; .CariID=0; .DepoID=20; .StokID=1003;"));
	}
}
