/*
 * Robolectric tests for the shipment start screen, the dealer record screen, single and quick
 * shipment lines and the LISTE picker. Each test drives views and the keypad, then checks the
 * records stored through islemler or the Intent a screen starts. The expected figures come from
 * the test data: three dealers on route 1, Bakkal Ali at 200.00 (B), Büfe Can at 80.00 (A) and
 * Ekmek at 2.25 for the first dealer. Most lines are saved the moment a quantity is confirmed, so
 * no separate save step appears.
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
import android.widget.Spinner;

import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 10 and 20: shipment start, dealer shipment, shipment line, quick shipment, list picker. */
@RunWith(RobolectricTestRunner.class)
public class ShipmentTest extends AppTest {

	@Test
	public void startOpensShipmentCollectionOrReportOnlyWithRouteAndChoice() throws Exception {
		sevkiyat_giris g = menu("Sevkiyat Girişi");
		// Ten shipment numbers are offered.
		assertEquals(10, ((Spinner) g.findViewById(R.id.spnSevkNo)).getCount());
		g.findViewById(R.id.btnSevkiyatGiris).performClick();
		assertNull(shadowOf(g).getNextStartedActivity()); // neither check box

		((CheckBox) g.findViewById(R.id.chkTahsilat)).setChecked(true);
		g.findViewById(R.id.btnSevkiyatGiris).performClick();
		Intent i = started(g, 0);
		assertEquals("com.gardelor.pumadroid.SEVKIYAT_TAHSILAT", i.getAction());
		// The first shipment number and route 1 are passed on as extras.
		assertEquals(1, i.getIntExtra("sevkiyat.sevkno", -1));
		assertEquals(1L, i.getLongExtra("sevkiyat.guzergahid", -1));

		((CheckBox) g.findViewById(R.id.chkTopluSevkiyat)).setChecked(true);
		g.findViewById(R.id.btnSorgu).performClick();
		i = started(g, 0);
		assertEquals("com.gardelor.pumadroid.SEVKIYAT_SORGU", i.getAction());
		// With chkTopluSevkiyat ticked, the report is asked for with sevkno 0 instead of the
		// selected number.
		assertEquals(0, i.getIntExtra("sevkiyat.sevkno", -1));
	}

	@Test
	public void dealerShipmentListsRouteMovesFiltersAndSavesCollection() throws Exception {
		sevkiyat_kayit k = kayit(true);
		Spinner bayi = k.findViewById(R.id.spnBayi);
		// Dealers are listed in route order.
		assertEquals("Bakkal Ali", bayi.getItemAtPosition(0));
		assertEquals("Market Veli", bayi.getItemAtPosition(1));
		assertEquals("Büfe Can", bayi.getItemAtPosition(2));
		assertEquals("Bakiye : 200.00 (B)", text(k, R.id.lblBakiye));

		k.findViewById(R.id.btnBayiIleri).performClick();
		idle();
		assertEquals(1, bayi.getSelectedItemPosition());
		// Market Veli shows no figure after the label.
		assertEquals("Bakiye : ", text(k, R.id.lblBakiye));
		k.findViewById(R.id.btnBayiGeri).performClick();
		idle();
		assertEquals(0, bayi.getSelectedItemPosition());
		((EditText) k.findViewById(R.id.txtBayi)).setText("Büfe");
		idle();
		// The text filters dealers by name; Büfe leaves only Büfe Can, whose balance is then
		// shown.
		assertEquals(1, bayi.getCount());
		assertEquals("Bakiye : 80.00 (A)", text(k, R.id.lblBakiye));

		// a collection with a receipt serial is saved and shown again, under their captions
		assertEquals("Tahsilat", text(k, R.id.lblTahsilat));
		assertEquals("Makbuz Seri No", text(k, R.id.lblMakbuzSNo));
		k.findViewById(R.id.txtTahsilat).performClick();
		keypad("25", R.id.btnOK);
		((EditText) k.findViewById(R.id.txtMakbuzSNo)).setText("ab12");
		k.findViewById(R.id.btnTahsilatKaydet).performClick();
		idle();
		List<Islem> t = islemler("Kod='CarHrk210'");
		assertEquals(1, t.size());
		assertEquals(25.0, t.get(0).getTutar(), 1e-9);
		assertEquals(103L, (long) t.get(0).getCariID());
		// The typed serial ab12 is stored normalised as AB000012.
		assertEquals("AB000012", t.get(0).getEvrakSeriNo());
		assertEquals("25.00", text(k, R.id.txtTahsilat));
		assertEquals("25.00", text(k, R.id.lblToplamTahsilat));
		// 80.00 (A) plus the 25.00 collection gives 105.00 (A).
		assertEquals("Bakiye : 105.00 (A)", text(k, R.id.lblBakiye));

		// the same serial for another dealer is refused; the amount is still saved
		((EditText) k.findViewById(R.id.txtBayi)).setText("");
		idle();
		k.findViewById(R.id.txtTahsilat).performClick();
		keypad("10", R.id.btnOK);
		((EditText) k.findViewById(R.id.txtMakbuzSNo)).setText("AB000012");
		k.findViewById(R.id.btnTahsilatKaydet).performClick();
		// AB000012 already belongs to CariID 103, so the toast appears and the 10 is stored with
		// an empty serial.
		assertTrue(ShadowToast.showedToast("Seri numarası kullanılıyor!.."));
		t = islemler("Kod='CarHrk210' and CariID=101");
		assertEquals(10.0, t.get(0).getTutar(), 1e-9);
		assertEquals("", t.get(0).getEvrakSeriNo());
	}

	@Test
	public void shipmentLinesSaveWithListPriceFollowTotalsAndDelete() throws Exception {
		sevkiyat_kayit k = kayit(false);
		k.findViewById(R.id.btnIslemGiris).performClick();
		Intent si = started(k, 0);
		sevkiyat_islem s = open(si);
		idle();
		select(s, R.id.spnGurup, "Fırın");
		select(s, R.id.spnUrun, "Ekmek");
		select(s, R.id.spnBirim1, "AD");
		assertEquals("2.25000", text(s, R.id.lblFiyat)); // dealer's list price
		((EditText) s.findViewById(R.id.txtAciklama)).setText("Kapıda");
		s.findViewById(R.id.txtMiktar1).performClick();
		// Confirming the quantity saves the line: one record exists straight away, carrying the
		// note typed before.
		keypad("10", R.id.btnOK);
		List<Islem> l = islemler("Kod like 'StkHrk%'");
		assertEquals(1, l.size());
		assertEquals("Kapıda", l.get(0).getAciklama());
		select(s, R.id.spnIslem, "Bedelsiz Sevk"); // has no note of its own
		select(s, R.id.spnGurup, "Fırın");
		select(s, R.id.spnUrun, "Ekmek");
		s.findViewById(R.id.txtMiktar1).performClick();
		keypad("1", R.id.btnOK);
		// The StkHrk410 record still holds the note Kapıda after the second line is saved.
		assertEquals("Kapıda", islemler("Kod='StkHrk410'").get(0).getAciklama());
		// btnIslemSil removes the line now on screen, the Bedelsiz Sevk one, and leaves the Sevk
		// record.
		s.findViewById(R.id.btnIslemSil).performClick();
		assertEquals(1, islemler("Kod like 'StkHrk%'").size());
		select(s, R.id.spnIslem, "Sevk");
		// l was read before the delete and holds the Sevk record: 10 × 2.25 = 22.5 on the Borc
		// side.
		assertEquals("StkHrk410", l.get(0).getKod());
		assertEquals(10.0, l.get(0).getMiktar1(), 1e-9);
		assertEquals(22.5, l.get(0).getTutar(), 1e-9);
		assertEquals("Borc", l.get(0).getBA());

		select(s, R.id.spnIslem, "İade");
		select(s, R.id.spnGurup, "Pastane");
		select(s, R.id.spnUrun, "Kek");
		s.findViewById(R.id.txtMiktar1).performClick();
		keypad("1", R.id.btnOK);
		assertEquals(2, islemler("Kod like 'StkHrk%'").size());
		shadowOf(k).receiveResult(si, Activity.RESULT_OK,
				shadowOf(s).getResultIntent());
		idle();
		assertEquals("8.50", text(k, R.id.lblTutar)); // 22.50 sevk less 14.00 iade
		assertEquals("8.50", text(k, R.id.lblToplamTutar));

		// the records list opens in LISTE and a picked record opens for editing
		k.findViewById(R.id.btnIslemlerSevk).performClick();
		Intent li = started(k, 0);
		ArrayList<String> rows = li.getStringArrayListExtra("liste_data");
		// Row 1 is the İade line, as operation, quantity, unit and product.
		assertEquals("İade;1;AD;Kek", rows.get(1));
		pick(k, li, 1);
		sevkiyat_islem edit = next(k);
		idle();
		assertEquals("İade", ((Spinner) edit.findViewById(R.id.spnIslem)).getSelectedItem());
		assertEquals("Pastane", ((Spinner) edit.findViewById(R.id.spnGurup)).getSelectedItem());
		assertEquals("Kek", ((Spinner) edit.findViewById(R.id.spnUrun)).getSelectedItem());
		assertEquals("1.00", text(edit, R.id.txtMiktar1));
		assertFalse(edit.findViewById(R.id.spnBirim1).isEnabled()); // unit fixed by the day's record
		edit.findViewById(R.id.btnIslemSil).performClick();
		assertEquals(1, islemler("Kod like 'StkHrk%'").size());
		assertEquals("StkHrk410", islemler("Kod like 'StkHrk%'").get(0).getKod());

		// per-dealer summary: header row, then stock;sevk;iade;bayat;bedelsiz
		k.findViewById(R.id.btnIslemlerBayi).performClick();
		li = started(k, 0);
		assertEquals(";Sevk;İade;Bayat;Bedelsiz", li.getStringArrayListExtra("liste_data").get(0));
		// Ekmek has 10 under Sevk; Kek is gone because its İade line was deleted.
		assertEquals("Ekmek;10;0;0;0", li.getStringArrayListExtra("liste_data").get(1));
	}

	@Test
	public void quickShipmentSavesRowQuantitiesAndFollowsTotal() throws Exception {
		sevkiyat_kayit k = kayit(false);
		k.findViewById(R.id.btnHizliSevkiyatGiris).performClick();
		// Threads are recorded before the screen starts, so the Timer thread it creates can be
		// told apart later.
		java.util.Set<Thread> before = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
		org.robolectric.android.controller.ActivityController<sevkiyat_hizli> hc = org.robolectric.Robolectric
				.buildActivity(sevkiyat_hizli.class, started(k, 0)).setup();
		sevkiyat_hizli h = hc.get();
		ListView lv = h.findViewById(R.id.lstSevkiyat);
		HizliSevkiyatAdapter adp = (HizliSevkiyatAdapter) lv.getAdapter();
		assertEquals(3, adp.getCount()); // Ekmek, Poğaça and Kek are priced for this dealer
		android.view.View row = adp.getView(0, null, lv);
		// The row label is the stock code followed by its unit.
		assertEquals("EK01 (AD)", ((android.widget.TextView) row.findViewById(R.id.txtStok)).getText().toString());
		row.findViewById(R.id.txtSevk).performClick();
		// btnEkle adds to the figure already there, so 4 and then 6 store 10, as the single Sevk
		// record shows.
		keypad("4", R.id.btnEkle);
		row.findViewById(R.id.txtSevk).performClick();
		keypad("6", R.id.btnEkle);
		row.findViewById(R.id.txtIade).performClick();
		keypad("1", R.id.btnOK);
		List<Islem> l = islemler("Kod like 'StkHrk%'");
		assertEquals(2, l.size());
		assertEquals(10.0, l.get(0).getMiktar1(), 1e-9);
		assertEquals(1.0, l.get(1).getMiktar1(), 1e-9);
		// 20.25 = 10 × 2.25 sevk less 1 × 2.25 iade.
		assertEquals(20.25, adp.getToplamTutar(), 1e-9);
		// The label is refreshed by a timer, so the test waits up to 20 × 50 ms for it.
		for (int i = 0; i < 20 && !text(h, R.id.lblToplamTutar).contains("20.25"); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals("Toplam Tutar : 20.25 TL", text(h, R.id.lblToplamTutar));

		// 0 removes the row's sevk record
		row.findViewById(R.id.txtSevk).performClick();
		keypad("0", R.id.btnOK);
		assertEquals(1, islemler("Kod like 'StkHrk%'").size());

		// closing the screen stops the timer that follows the total
		Thread timer = null;
		// java.util.Timer names its thread Timer- followed by a number by default.
		for (Thread th : Thread.getAllStackTraces().keySet())
			if (!before.contains(th) && th.getName().startsWith("Timer-"))
				timer = th;
		assertNotNull(timer);
		h.findViewById(R.id.btnKapat).performClick();
		hc.pause().stop().destroy();
		timer.join(2000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void listPickerHeaderRowReturnsNothing() throws Exception {
		ArrayList<String> data = new ArrayList<>();
		data.add("Başlık;Miktar");
		data.add("Ekmek;5");
		liste l = open(new Intent("com.gardelor.pumadroid.LISTE").putStringArrayListExtra("liste_data", data)
				.putExtra("liste_format", "80;R50").putExtra("liste_header", true).putExtra("liste_getpos", true));
		l.getListView().performItemClick(null, 0, 0);
		assertFalse(l.isFinishing());
		l.getListView().performItemClick(null, 1, 0);
		assertTrue(l.isFinishing());
		// liste_pos counts data rows after the header, so the first data row gives 0.
		assertEquals(0, shadowOf(l).getResultIntent().getIntExtra("liste_pos", -1));
	}
}
