/*
 * Robolectric tests for expenses, vehicle loading and stock transfer. Each opens its screen from
 * the menu, enters figures through the keypad, saves, and checks the stored records by KayitTip or
 * Kod. It then feeds the result back to the list screen with receiveResult and checks the totals,
 * the LISTE rows, and that a picked row reopens the same record for change or delete.
 */
package com.gardelor.pumadroid2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.gardelor.pumadroid2.lib.Islem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 16 to 18: expenses, vehicle loading and stock transfer. */
@RunWith(RobolectricTestRunner.class)
public class StockTest extends AppTest {

	@Test
	public void expenseIsAddedListedChangedAndDeleted() throws Exception {
		sevkiyat_masraf m = menu("Masraflar");
		idle();
		m.findViewById(R.id.btnYeniMasraf).performClick();
		Intent ni = started(m, 0);
		sevkiyat_masraf_islem e = open(ni);
		select(e, R.id.spnMasMer, "Araç Giderleri");
		select(e, R.id.spnMasraf, "Yakıt");
		e.findViewById(R.id.btnMasrafKaydet).performClick();
		// The save button does nothing until an amount is given.
		assertFalse(e.isFinishing()); // an amount of 0 saves nothing
		e.findViewById(R.id.txtTutar).performClick();
		keypad("120.5", R.id.btnOK);
		// 120.5 is shown with two decimals.
		assertEquals("120.50", text(e, R.id.txtTutar));
		((EditText) e.findViewById(R.id.txtAciklama)).setText("Mazot");
		e.findViewById(R.id.btnMasrafKaydet).performClick();
		assertTrue(e.isFinishing());
		List<Islem> l = islemler("Kod='CarHrk220'");
		assertEquals(1, l.size());
		// The expense is stored with KayitTip Sevkiyat1, the code MS01 of Yakıt and the expense
		// centre 1.
		assertEquals("Sevkiyat1", l.get(0).getKayitTip());
		assertEquals("MS01", l.get(0).getMasrafKod());
		assertEquals(1L, (long) l.get(0).getMasrafMerkeziID());

		shadowOf(m).receiveResult(ni, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals("Toplam Masraf : 120.50 TL", text(m, R.id.lblMasrafToplam));
		m.findViewById(R.id.btnMasrafListe).performClick();
		Intent li = started(m, 0);
		ArrayList<String> rows = li.getStringArrayListExtra("liste_data");
		// Row 0 is the header; row 1 holds name, amount and note.
		assertEquals("Yakıt;120.50;Mazot", rows.get(1));
		pick(m, li, 1);
		// Picking a row starts the edit screen for that expense.
		Intent ei = started(m, 0);
		sevkiyat_masraf_islem edit = open(ei);
		assertEquals("Yakıt", ((Spinner) edit.findViewById(R.id.spnMasraf)).getSelectedItem());
		edit.findViewById(R.id.txtTutar).performClick();
		keypad("80", R.id.btnOK);
		edit.findViewById(R.id.btnMasrafKaydet).performClick();
		assertEquals(80.0, islemler("Kod='CarHrk220'").get(0).getTutar(), 1e-9);
		shadowOf(m).receiveResult(ei, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("Toplam Masraf : 80.00 TL", text(m, R.id.lblMasrafToplam));

		// The same Intent opens the expense again, this time to delete it.
		sevkiyat_masraf_islem del = open(ei);
		del.findViewById(R.id.btnMasrafSil).performClick();
		assertTrue(del.isFinishing());
		assertEquals(0, islemler("Kod='CarHrk220'").size());

		// one without a note has two columns; its row, recycled, shows the header's three
		m.findViewById(R.id.btnYeniMasraf).performClick();
		ni = started(m, 0);
		e = open(ni);
		e.findViewById(R.id.txtTutar).performClick();
		keypad("50", R.id.btnOK);
		e.findViewById(R.id.btnMasrafKaydet).performClick();
		shadowOf(m).receiveResult(ni, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		m.findViewById(R.id.btnMasrafListe).performClick();
		liste list = open(started(m, 0));
		android.view.View row = list.getListAdapter().getView(1, null, list.getListView());
		assertEquals(android.view.View.GONE, row.findViewById(R.id.lblCol02).getVisibility());
		// Reusing the hidden-column row for the header must show lblCol02 again, so the adapter
		// resets visibility on recycled views.
		row = list.getListAdapter().getView(0, row, list.getListView());
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.lblCol02).getVisibility());
	}

	@Test
	public void vehicleLoadingSavesQuantitiesListsAndReopensAProduct() throws Exception {
		aracsevk a = menu("Araç Yükleme");
		idle();
		select(a, R.id.spnSevkDepo, "Araç 1");
		a.findViewById(R.id.btnAracSevk).performClick();
		Intent ai = started(a, 0);
		aracsevk_islem i = open(ai);
		idle();
		select(i, R.id.spnGurup, "Pastane");
		select(i, R.id.spnStok, "Kek");
		i.findViewById(R.id.txtTazeSevk).performClick();
		// btnEkle adds 30 and keeps the keypad open for the next field.
		keypad("30", R.id.btnEkle);
		i.findViewById(R.id.txtTazeIade).performClick();
		keypad("4", R.id.btnOK);
		i.findViewById(R.id.txtBayatIade).performClick();
		keypad("2", R.id.btnOK);
		i.findViewById(R.id.btnIslemKaydet).performClick();
		List<Islem> l = islemler("KayitTip='AracSevk1'");
		// Three records: taze sevk, taze iade and bayat iade.
		assertEquals(3, l.size());
		assertEquals("StkHrk310", l.get(0).getKod());
		assertEquals(30.0, l.get(0).getMiktar2(), 1e-9);
		assertEquals("Cikis", l.get(0).getGC());
		assertEquals("StkHrk340", l.get(2).getKod());
		assertTrue(l.get(2).getBayatStok());
		// The stored DepoID 10 is the depot of Araç 1.
		assertEquals(10L, (long) l.get(0).getDepoID());

		shadowOf(a).receiveResult(ai, Activity.RESULT_OK, shadowOf(i).getResultIntent());
		a.findViewById(R.id.btnAracSevkListe).performClick();
		Intent li = started(a, 0);
		// Kek's row reads 30 sevk, 4 iade, 0 in the unused column and 2 bayat.
		assertEquals("Kek;30;4;0;2", li.getStringArrayListExtra("liste_data").get(1));
		pick(a, li, 1);
		aracsevk_islem again = next(a);
		idle();
		assertEquals("Kek", ((Spinner) again.findViewById(R.id.spnStok)).getSelectedItem());
		// The product is fixed when a saved product is reopened.
		assertFalse(again.findViewById(R.id.spnStok).isEnabled());
		assertEquals("30.00 AD", text(again, R.id.txtTazeSevk));
		// Deleting removes all three records of the product.
		again.findViewById(R.id.btnIslemSil).performClick();
		assertEquals(0, islemler("KayitTip='AracSevk1'").size());
	}

	@Test
	public void stockTransferSavesAtATimeAndListsTheDay() throws Exception {
		stoktransfer t = menu("Stok Transferi");
		idle();
		select(t, R.id.spnDepo, "Merkez Depo");
		// Before any transfer, the time list holds only one entry.
		assertEquals(1, ((Spinner) t.findViewById(R.id.spnSaat)).getCount()); // "Yeni" only
		t.findViewById(R.id.btnTransfer).performClick();
		Intent ti = started(t, 0);
		stoktransfer_islem s = open(ti);
		idle();
		select(s, R.id.spnGurup, "Fırın");
		select(s, R.id.spnStok, "Poğaça");
		s.findViewById(R.id.txtTazeGiris).performClick();
		keypad("50", R.id.btnOK);
		s.findViewById(R.id.txtBayatCikis).performClick();
		keypad("5", R.id.btnOK);
		s.findViewById(R.id.btnIslemKaydet).performClick();
		List<Islem> l = islemler("KayitTip='StokTransfer'");
		assertEquals(2, l.size());
		assertEquals("StkHrk690", l.get(0).getKod());
		assertEquals(20L, (long) l.get(0).getDepoID());

		shadowOf(t).receiveResult(ti, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		idle();
		Spinner saat = t.findViewById(R.id.spnSaat);
		assertEquals(2, saat.getCount());
		// A saved transfer adds its time as HH:mm, taken from the first record's Tarih.
		String hhmm = new java.text.SimpleDateFormat("HH:mm").format(l.get(0).getTarih());
		assertEquals(hhmm, saat.getItemAtPosition(1));

		t.findViewById(R.id.btnTransferListe).performClick();
		Intent li = started(t, 0);
		// Poğaça's row reads 50 taze giriş and 5 bayat çıkış.
		assertEquals("Poğaça;50;0;0;5", li.getStringArrayListExtra("liste_data").get(1));

		// the time reopens the same transfer
		select(t, R.id.spnSaat, hhmm);
		t.findViewById(R.id.btnTransfer).performClick();
		stoktransfer_islem again = next(t);
		idle();
		select(again, R.id.spnStok, "Poğaça");
		assertEquals("50.00 AD", text(again, R.id.txtTazeGiris));
	}
}
