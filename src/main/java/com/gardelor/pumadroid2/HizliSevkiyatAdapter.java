/*
 * Builds and edits a quick shipment grid for one customer, route, date and shipment number. The
 * constructor reads the customer's prices, the stocks priced for that customer and the existing
 * StkHrk410 ("Sevk") and StkHrk420 ("İade") records. It then fills the shared row list with one
 * HizliSevkiyatData per eligible stock. getView shows each row and opens a numeric dialog on the
 * shipment or return cell. The entered value goes through Kaydet, which inserts, updates or
 * deletes the matching record and then recomputes the total read by getToplamTutar.
 */
package com.gardelor.pumadroid2;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.FiyatList;
import com.gardelor.pumadroid2.lib.Guzergah;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.Stok;
import com.gardelor.pumadroid2.lib.StokList;
import com.gardelor.pumadroid2.lib.dlg_numeric;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

public class HizliSevkiyatAdapter  extends ArrayAdapter<HizliSevkiyatData> {

	/**
	 * Static, so every adapter instance shares one row list; the constructor clears it, so
	 * creating a second adapter replaces the rows of the first.
	 */
	private static ArrayList<HizliSevkiyatData> m_lstData = new ArrayList<HizliSevkiyatData>();
	private Context m_objContext = null;
	private Guzergah m_objGuzergah = null;
	private Cari m_objCari = null;
	private Date m_dtmTarih = null;
	/**
	 * Joined as "Sevkiyat" plus this number into KayitTip, both to find existing records and to
	 * tag saved ones, so reading and writing use the same key.
	 */
	private int m_intSevkNo = 0;
	private long m_lngKullaniciID = 0;
	/**
	 * Sum of row amounts, refreshed only by ToplamTutarHesapla, which runs at the end of the
	 * constructor and of Kaydet.
	 */
	private double m_dblToplamTutar = 0;
	/**
	 * Document fields are copied from a loaded record and stamped on every record SevkiyatKaydet
	 * writes. They stay empty when no loaded record has a non-empty type other than Makbuz
	 * together with a non-empty serial.
	 */
	private String m_strEvrakTip = "";
	private String m_strEvrakSeriNo = "";
	private String m_strKarsiEvrakSeriNo = "";

	public HizliSevkiyatAdapter(Context context,
								Guzergah guzergah, Cari cari, Date tarih, int sevk_no, long kullanici_id){
		super(context, 0, m_lstData);

		m_objContext = context;
		m_objGuzergah = guzergah;
		m_objCari = cari;
		m_dtmTarih = tarih;
		m_intSevkNo = sevk_no;
		m_lngKullaniciID = kullanici_id;

		m_strEvrakTip = "";
		m_strEvrakSeriNo = "";
		m_strKarsiEvrakSeriNo = "";

		m_lstData.clear();
		m_dblToplamTutar = 0;

		db_local dbhlp = new db_local(m_objContext);
		SQLiteDatabase db = dbhlp.getReadableDatabase();
		// This customer's price rows, ordered by Baslangic then Bitis, are passed to
		// stok_fiyat_getir with the date to get each stock's price.
		FiyatList fiyat_list = new FiyatList(db, "CariID=" + m_objCari.getID(),
												"Baslangic,Bitis");
		// Only stocks that appear in this customer's price table are listed, sorted by Kod.
		StokList stok_list = new StokList(db,
				"ID in (select distinct StokID from Fiyat where CariID=" +
						m_objCari.getID() +
						")",
				"Kod");
		// Existing shipment and return records for exactly this shipment number, date, route and
		// customer; Kaydet rebuilds the same filter, split by Kod.
		IslemList sevkiyat_list = new IslemList(db, 
				"(Kod='StkHrk410' or Kod='StkHrk420') and " +
						"KayitTip='Sevkiyat" + m_intSevkNo + "' and " +
						"Tarih=" + etc_tools.DateToLong(m_dtmTarih) + " and " +
						"GuzergahID=" + m_objGuzergah.getID() + " and " +
						"CariID=" + m_objCari.getID(),
				"");
		for (Stok stok : stok_list.getList()) {

			int intOndalik = etc_tools.PrmStk_MiktarOndalikGetir(db, stok.getBirim(), 2);
			double dblSevk = 0;
			double dblIade = 0;
			double dblFiyat = etc_tools.stok_fiyat_getir(fiyat_list, stok.getID(), 
					m_objCari.getID(), tarih, false, stok.getBirim());
			boolean blnEntegrasyon = false;
			boolean blnBirim = false;

			// İşlemlerde var mı?
			for (Islem islem : sevkiyat_list.getList()) {
				// Several records may match one stock; for each Kod the last match sets the
				// quantity, read from Miktar2, which SevkiyatKaydet writes with the same value as
				// Miktar1.
				if (stok.getID().longValue() == islem.getStokID().longValue()) {
					
					// A matching record with a real document overwrites the adapter-wide document
					// fields, so the last such record found across all stocks wins.
					if (!islem.getEvrakTip().equals("") && 
							!islem.getEvrakTip().equals("Makbuz") &&
							!islem.getEvrakSeriNo().equals("")) {
						m_strEvrakTip = islem.getEvrakTip();
						m_strEvrakSeriNo = islem.getEvrakSeriNo();
						m_strKarsiEvrakSeriNo = islem.getKarsiEvrakSeriNo();
					}

					if (islem.getKod().equals("StkHrk410"))
						dblSevk = islem.getMiktar2();
					if (islem.getKod().equals("StkHrk420"))
						dblIade = islem.getMiktar2();

					if (islem.getEntegrasyon())
						blnEntegrasyon = true; // Entegrasyondan geldi.
					
					if (!islem.getBirim1().equals(stok.getBirim()))
						blnBirim = true; // İşlemin birimi stok biriminden farklı
				}
			}

			// A stock gets no row when any of its records came from integration, when a record's
			// unit differs from the stock unit, or when no positive price was found, so it cannot
			// be edited here. Example: a stock priced 12.5 whose only record is a shipment in its
			// own unit, not from integration, is kept with that quantity.
			if (!blnEntegrasyon && !blnBirim && dblFiyat > 0) {
				HizliSevkiyatData hsd = new HizliSevkiyatData(m_objCari, stok, 
						dblFiyat, intOndalik);
				hsd.setSevk(dblSevk);
				hsd.setIade(dblIade);
				m_lstData.add(hsd);
			}
		}
		db.close();
		
		ToplamTutarHesapla();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.sevkiyat_hizli_satir,
				null);
		}

		// The row is captured as final so the listeners below act on this position's data. They
		// are reassigned on every bind, so a recycled view never keeps an older row's handler.
		final HizliSevkiyatData hsd = m_lstData.get(position);
		
		TextView txtStok = (TextView) convertView.findViewById(R.id.txtStok);
		TextView txtSevk = (TextView) convertView.findViewById(R.id.txtSevk);
		TextView txtIade = (TextView) convertView.findViewById(R.id.txtIade);
		TextView txtTutar = (TextView) convertView.findViewById(R.id.txtTutar);
		
		txtStok.setBackgroundColor(Color.DKGRAY);
		txtStok.setTextColor(Color.RED);
		txtTutar.setBackgroundColor(Color.DKGRAY);
		txtTutar.setTextColor(Color.BLACK);
		txtSevk.setTextColor(Color.RED);
		txtIade.setTextColor(Color.RED);
		
		txtStok.setText(hsd.getStok().getKod() + " (" + hsd.getStok().getBirim() + ")");
		txtSevk.setText(etc_tools.FormatDouble(hsd.getSevk(), hsd.getOndalik()));
		txtIade.setText(etc_tools.FormatDouble(hsd.getIade(), hsd.getOndalik()));
		txtTutar.setText(etc_tools.FormatDouble(hsd.getTutar(), 2) + " TL");
		
		txtSevk.setOnClickListener(new View.OnClickListener() {
			// Sevk alanına tıklarsa
			public void onClick(View view) {
				// The result is applied only when the dialog closes with m_blnOK set. Negative
				// input is clamped to 0, which Kaydet treats as deleting the record.
				final dlg_numeric dlg = new dlg_numeric(m_objContext, hsd.getOndalik(), true);
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (dlg.m_blnOK) {
							double dblMiktar = dlg.getNumber(hsd.getSevk());
							if (dblMiktar < 0) dblMiktar = 0;
							hsd.setSevk(dblMiktar);
							
							// The row is saved and the total recomputed before
							// notifyDataSetChanged, so the redrawn list shows the stored values.
							Kaydet(hsd);
							notifyDataSetChanged();
						}
					}
				});
				dlg.setTitle("Sevk Miktarı");
				dlg.show();
			}
		});

		txtIade.setOnClickListener(new View.OnClickListener() {
			// İade alanına tıklarsa
			public void onClick(View view) {
				final dlg_numeric dlg = new dlg_numeric(m_objContext, hsd.getOndalik(), true);
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (dlg.m_blnOK) {
							double dblMiktar = dlg.getNumber(hsd.getIade());
							if (dblMiktar < 0) dblMiktar = 0;
							hsd.setIade(dblMiktar);
							
							Kaydet(hsd);
							notifyDataSetChanged();
						}
					}
				});
				dlg.setTitle("İade Miktarı");
				dlg.show();
			}
		});
		
		return convertView;
	}

	/**
	 * Syncs both records of one row with the database, whichever cell was edited. Each Kod is
	 * looked up by the full key plus StokID. An existing record (non-empty Referans) whose
	 * quantity is now 0 or less is deleted, and a positive quantity is written through
	 * SevkiyatKaydet. Example: shipment 0 and return 3 deletes any StkHrk410 record and saves a
	 * StkHrk420 one.
	 */
	private void Kaydet(HizliSevkiyatData hsd) {
		
		db_local dbhlp = new db_local(m_objContext);
		SQLiteDatabase db = dbhlp.getWritableDatabase();

		// Öncelikle sevk
		String strKosul = "Kod='StkHrk410' and " +
				"KayitTip='Sevkiyat" + m_intSevkNo + "' and " +
				"Tarih=" + etc_tools.DateToLong(m_dtmTarih) + " and " +
				"GuzergahID=" + m_objGuzergah.getID() + " and " +
				"CariID=" + m_objCari.getID() + " and " +
				"StokID=" + hsd.getStok().getID();
		// Load fills this object when a record matches; an empty Referans afterwards is taken to
		// mean none was found.
		Islem islem = new Islem();
		islem.Load(db, strKosul);
		
		if (!islem.getReferans().equals("") && hsd.getSevk() <= 0)
			islem.Delete(db);
		
		if (hsd.getSevk() > 0)
			SevkiyatKaydet(db, hsd, islem, "StkHrk410", hsd.getSevk());

		// Sonra iade
		strKosul = "Kod='StkHrk420' and " +
				"KayitTip='Sevkiyat" + m_intSevkNo + "' and " +
				"Tarih=" + etc_tools.DateToLong(m_dtmTarih) + " and " +
				"GuzergahID=" + m_objGuzergah.getID() + " and " +
				"CariID=" + m_objCari.getID() + " and " +
				"StokID=" + hsd.getStok().getID();
		Islem islem1 = new Islem();
		islem1.Load(db, strKosul);
		
		if (!islem1.getReferans().equals("") && hsd.getIade() <= 0)
			islem1.Delete(db);
		
		if (hsd.getIade() > 0)
			SevkiyatKaydet(db, hsd, islem1, "StkHrk420", hsd.getIade());
		
		db.close();
		ToplamTutarHesapla();
	}
	
	private void SevkiyatKaydet(SQLiteDatabase db, HizliSevkiyatData hsd,
			Islem islem, String islem_kod, double miktar) {
		
		String strIsim = "";
		boolean blnBayat = false;
		
		if (islem_kod.endsWith("410")) strIsim = "Sevk";
		if (islem_kod.endsWith("420")) {
			strIsim = "İade";
			blnBayat = true;
		}
		
		// A found record keeps its reference and is updated in place. Otherwise a new reference is
		// generated and a new Islem is built from it, so the empty object from Kaydet is not
		// reused.
		String strRef = islem.getReferans().toString();
		if (strRef.equals(""))
			strRef = etc_tools.GenerateReferans(db, "Islem", "Referans");
		if (!islem.getReferans().equals(strRef))
			islem = new Islem(db, strRef);
		
		islem.setKod(islem_kod);
		islem.setIsim(strIsim);
		islem.setTarih(m_dtmTarih);
		
		islem.setGuzergahID(m_objGuzergah.getID());
		islem.setGuzergahKod(m_objGuzergah.getKod());
		islem.setGuzergahIsim(m_objGuzergah.getIsim());
		
		islem.setCariID(m_objCari.getID());
		islem.setCariKod(m_objCari.getKod());
		islem.setCariKisaUnvan(m_objCari.getKisaUnvan());
		
		islem.setStokGurupID(hsd.getStok().getGurupID());
		islem.setStokGurupKod(hsd.getStok().getGurupKod());
		islem.setStokGurupIsim(hsd.getStok().getGurupIsim());
		
		islem.setStokID(hsd.getStok().getID());
		islem.setStokKod(hsd.getStok().getKod());
		islem.setStokIsim(hsd.getStok().getIsim());
		islem.setBayatStok(blnBayat);
		
		// Quantity and unit go into both the first and second fields using the stock unit,
		// matching the unit check the constructor applies when loading.
		islem.setMiktar1(miktar);
		islem.setBirim1(hsd.getStok().getBirim());
		islem.setMiktar2(miktar);
		islem.setBirim2(hsd.getStok().getBirim());
		
		islem.setKDVDahil(etc_tools.islem_kdvdahil(m_objCari, hsd.getStok(), false));
		islem.setKDVYuzde(etc_tools.islem_kdvyuzde(m_objCari, hsd.getStok()));
		
		islem.setFiyat(hsd.getFiyat());
		islem.setDFiyat(hsd.getFiyat());
		
		// The amount uses the row price and the same VAT inputs as HizliSevkiyatData, so each
		// stored amount matches its part of the row's net amount.
		double dblTutar = etc_tools.islem_tutar_hesapla(miktar, islem.getFiyat(), islem.getKDVDahil(),
				islem.getKDVYuzde(), false, 0.0);
		islem.setTutar(dblTutar);
		islem.setDTutar(dblTutar);
		
		islem.setEvrakTip(m_strEvrakTip);
		islem.setEvrakSeriNo(m_strEvrakSeriNo);
		islem.setKarsiEvrakSeriNo(m_strKarsiEvrakSeriNo);
		
		// Returns get Alacak/Giris and BayatStok true; shipments get Borc/Cikis.
		if (blnBayat) {
			islem.setBA("Alacak");
			islem.setGC("Giris");
		}
		else {
			islem.setBA("Borc");
			islem.setGC("Cikis");	
		}
			
		islem.setVadeTarihi(etc_tools.islem_vade_tarihi(m_dtmTarih, m_objCari.getVadeGun()));	
		// The tag carries the shipment number so the filters in the constructor and Kaydet find
		// this record again.
		islem.setKayitTip("Sevkiyat" + m_intSevkNo);
		islem.setKullaniciID(m_lngKullaniciID);
		islem.Save(db);

	}


	/**
	 * Recomputed from scratch on each call, so an empty list gives 0 and no stale sum survives
	 * edits.
	 */
	private void ToplamTutarHesapla(){
		m_dblToplamTutar = 0;
		for(HizliSevkiyatData hsdItem: m_lstData) m_dblToplamTutar += hsdItem.getTutar();
	}

	public double getToplamTutar(){
		return m_dblToplamTutar;
	}

}
