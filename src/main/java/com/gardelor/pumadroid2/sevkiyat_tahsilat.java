/*
 * Shows one shipment route's customers with each balance and the collection amount recorded for
 * that shipment, and lets the user change a collection by tapping its row. init_activity reads the
 * user id, shipment date, shipment number and route id from the intent extras, sums the matching
 * CarHrk210 records per customer, and fills the list and the total label. A tap opens dlg_numeric
 * titled with the customer's balance. A confirmed, changed value is written by TahsilatKaydet,
 * then mirrored in the row, the running total and a fresh adapter.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.Guzergah;
import com.gardelor.pumadroid2.lib.GuzergahList;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.dlg_numeric;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

public class sevkiyat_tahsilat extends Activity
{
	private Bundle bndPrm = null;
	private ArrayList<SevkiyatTahsilat> Tahsilatlar = new ArrayList<SevkiyatTahsilat>();
	private Long lngKullaniciID = 0L;
	private Date dateSevkiyat = new Date();
	private Integer intSevkNo = 0;
	/**
	 * Set to true by init_activity when any loaded transaction carries the integration flag; while
	 * true, row taps do nothing.
	 */
	private Boolean blnEntegrasyon = false;
	/**
	 * Sum of the loaded collection amounts; each edit swaps the row's old amount for the new one,
	 * e.g. total 500, row 200, new 150 gives 450.
	 */
	private Double dblTahsilatToplam = 0.0;

	private TextView lblTahsilatToplam = null;
	private ListView lstTahsilatlar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sevkiyat_tahsilat);

		bndPrm = this.getIntent().getExtras();

		// Layout İçindeki Nesnelere Eriş
		this.lblTahsilatToplam = (TextView) findViewById(R.id.lblToplamTahsilat);
		this.lstTahsilatlar = (ListView) findViewById(R.id.lstTahsilatlar);

		init_activity();

		lstTahsilatlar.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(final AdapterView<?> parent, View view, int pos, long id)
			{
				// Editing is possible only while no loaded record is integrated.
				if (!sevkiyat_tahsilat.this.blnEntegrasyon.equals(true))
				{
					SevkiyatTahsilat stData = sevkiyat_tahsilat.this.Tahsilatlar.get(pos);

					if (stData != null)
					{
						final dlg_numeric dlg = new dlg_numeric(sevkiyat_tahsilat.this, 2);

						dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							public void onDismiss(DialogInterface dialog)
							{
								// The result is ignored when the dialog is cancelled or the number
								// equals the row's current amount; getNumber falls back to 0.0.
								if ((dlg.m_blnOK) && (dlg.getNumber(0.0).doubleValue() != stData.getTutar().doubleValue()))
								{
									Double dblTahsilat = dlg.getNumber(0.0);

									// Tahsilatı Kaydet
									TahsilatKaydet(stData.getCariID(), dblTahsilat);

									// Toplamı Revize et
									dblTahsilatToplam = (dblTahsilatToplam - stData.getTutar()) + dblTahsilat;

									lblTahsilatToplam.setText("Toplam Tahsilat : "
											+ etc_tools.FormatDouble(dblTahsilatToplam, 2) + " TL");

									// Bakiyeyi Revize Et
									Double dblBakiye = stData.getBakiye() + stData.getTutar() - dblTahsilat;

									// The row keeps the new amount and a balance that adds back
									// the old amount and subtracts the new, e.g. balance 1000, old
									// 200, new 150 gives 1050.
									Tahsilatlar.get(pos).setTutar(dblTahsilat);
									Tahsilatlar.get(pos).setBakiye(dblBakiye);

									SevkiyatTahsilatAdapter adpST = new SevkiyatTahsilatAdapter(sevkiyat_tahsilat.this,
											R.layout.sevkiyat_tahsilat_satir, Tahsilatlar);
									lstTahsilatlar.setAdapter(adpST);
								}
							}
						});

						// The title shows the balance's absolute value with (A) when negative and
						// (B) when positive, e.g. -250 appears as 250 with (A); zero shows a
						// formatted 0.0 with no suffix.
						Double dblBakiye = stData.getBakiye();
						String strBakiye = etc_tools.FormatDouble(0.0, 2);

						if (dblBakiye < 0.0)
						{
							dblBakiye = dblBakiye * -1;
							strBakiye = etc_tools.FormatDouble(dblBakiye, 2) + " (A)";
						}

						else if (dblBakiye > 0.0)
							strBakiye = etc_tools.FormatDouble(dblBakiye, 2) + " (B)";

						dlg.setTitle(strBakiye);

						dlg.show();
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the rows and the total from the database; the total label is reset first so it
	 * reads zero until loading finishes.
	 */
	private void init_activity()
	{
		// Daha önce itemler ekli ise temizle
		Tahsilatlar.clear();

		this.lblTahsilatToplam
				.setText("Toplam Tahsilat : " + etc_tools.FormatDouble(0.0, 2) + " TL");

		// Kullanıcı, sevkiyat tarihi ve sevk no parametrelerini oku
		lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));

		dateSevkiyat = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));

		intSevkNo = bndPrm.getInt("sevkiyat.sevkno");

		dblTahsilatToplam = 0.0;

		db_local vt = new db_local(this);

		// SELECT başlat
		SQLiteDatabase db = vt.getReadableDatabase();

		// Loads the route entries by route id, ordered by SiraNo; each entry becomes one list row
		// in that order.
		String strKosul = "ID=" + Long.toString(bndPrm.getLong("sevkiyat.guzergahid"));

		GuzergahList gzgList = new GuzergahList(db, strKosul, "SiraNo");

		for (Guzergah gzgItem : gzgList.getList())
		{
			Cari cari = new Cari(db, gzgItem.getCariKod());

			Double dblTahsilat = 0.0;

			// Tahsilatları oku
			strKosul = "Kod='CarHrk210'";
			// The shipment number is part of the KayitTip text; TahsilatKaydet builds the same
			// filter, so records it saves are found here on the next load.
			strKosul = strKosul + " and KayitTip='Sevkiyat" + intSevkNo + "'";
			strKosul = strKosul + " and Tarih=" + etc_tools.DateToLong(dateSevkiyat);
			strKosul = strKosul + " and CariID=" + gzgItem.getCariID();
			IslemList Islemler = new IslemList(db, strKosul, "");

			for (Islem islem : Islemler.getList())
			{
				if (islem.getEntegrasyon().equals(true))
					blnEntegrasyon = true;

				// Every matching record is summed whatever its name, while TahsilatKaydet only
				// updates records named Tahsilat.
				dblTahsilat = dblTahsilat + islem.getTutar();
			}

			// Bakiye ve listeyi ekle
			Double dblBakiye = etc_tools.cari_durum_hesapla(db, cari, dateSevkiyat, "");
			Tahsilatlar.add(new SevkiyatTahsilat(cari, dblBakiye, dblTahsilat));

			dblTahsilatToplam = dblTahsilatToplam + dblTahsilat;
		}

		db.close();

		this.lblTahsilatToplam
				.setText("Toplam Tahsilat : " + etc_tools.FormatDouble(dblTahsilatToplam, 2) + " TL");

		SevkiyatTahsilatAdapter adpST = new SevkiyatTahsilatAdapter(this, R.layout.sevkiyat_tahsilat_satir, Tahsilatlar);
		lstTahsilatlar.setAdapter(adpST);
	}

	/**
	 * Does nothing for a customer id of 0 or a negative amount. Each non-integrated Tahsilat
	 * record is deleted when the amount is zero and overwritten otherwise. Integrated ones stay
	 * unchanged but still count as existing.
	 */
	private void TahsilatKaydet(Long lngCariID, Double dblTahsilat)
	{
		if ((lngCariID != 0L) && !(dblTahsilat < 0))
		{
			db_local vt = new db_local(this);
			SQLiteDatabase db = vt.getWritableDatabase();

			Cari SeciliCari = new Cari();
			SeciliCari.Load(db, "ID=" + lngCariID);

			Guzergah SeciliGuzergah = new Guzergah();
			SeciliGuzergah.Load(db, "ID=" + Long.toString(bndPrm.getLong("sevkiyat.guzergahid")));

			String strKosul = "Kod='CarHrk210'";
			strKosul = strKosul + " and KayitTip='Sevkiyat" + intSevkNo + "'";
			strKosul = strKosul + " and Tarih=" + etc_tools.DateToLong(dateSevkiyat);
			strKosul = strKosul + " and CariID=" + SeciliCari.getID();

			IslemList Islemler = new IslemList(db, strKosul, "");
			Boolean blnKayitVar = false;

			for (Islem islem : Islemler.getList())
			{
				if (islem.getIsim().equals("Tahsilat"))
				{
					blnKayitVar = true;

					if (!islem.getEntegrasyon())
					{
						if (dblTahsilat.equals(0.0))
							islem.Delete(db);
						else
						{
							islem.setTutar(dblTahsilat);
							islem.setDTutar(dblTahsilat);
							islem.setKayitZamani(new Date());
							islem.setKullaniciID(lngKullaniciID);

							islem.Save(db);
						}
					}
				}
			}

			// A new record is created only when no Tahsilat record matched the filter; nothing is
			// saved when the generated reference is empty.
			if (blnKayitVar.equals(false))
			{
				String strRef = etc_tools.GenerateReferans(db, "Islem", "Referans");

				if (!strRef.equals(""))
				{
					Islem tahsilat = new Islem(strRef);
					tahsilat.setKod("CarHrk210");
					tahsilat.setIsim("Tahsilat");
					tahsilat.setTarih(dateSevkiyat);
					tahsilat.setGuzergahID(SeciliGuzergah.getID());
					tahsilat.setGuzergahKod(SeciliGuzergah.getKod());
					tahsilat.setGuzergahIsim(SeciliGuzergah.getIsim());
					tahsilat.setCariID(SeciliCari.getID());
					tahsilat.setCariKod(SeciliCari.getKod());
					tahsilat.setCariKisaUnvan(SeciliCari.getKisaUnvan());
					// The new record is posted on the credit side and copies the route and
					// customer identity so it matches the filter used on reload.
					tahsilat.setBA("Alacak");
					tahsilat.setTutar(dblTahsilat);
					tahsilat.setDTutar(dblTahsilat);
					tahsilat.setKayitTip("Sevkiyat" + intSevkNo);
					tahsilat.setKullaniciID(lngKullaniciID);

					tahsilat.Save(db);
				}
			}

			db.close();
		}
	}
}
