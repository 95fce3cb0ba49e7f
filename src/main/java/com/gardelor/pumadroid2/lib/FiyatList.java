/*
 * Holds an in-memory list of Fiyat objects, filled from the Fiyat table by Load or by the caller
 * through add. Load builds each item from its cursor row without another query. It passes the ten
 * key columns to the Fiyat key constructor and sets the remaining columns through setters. The
 * key-based get and indexOf scan the list linearly for the first item whose ten key fields all
 * equal the arguments.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FiyatList {
	/**
	 * Created in each constructor and never replaced; getList returns this same list, so changes
	 * made through it show up here.
	 */
	private List<Fiyat> m_objList = null;

	public FiyatList() {
		m_objList = new ArrayList<Fiyat>();
	}

	public FiyatList(SQLiteDatabase db, String strWhere, String strOrder) {
		m_objList = new ArrayList<Fiyat>();
		Load(db, strWhere, strOrder);
	}

	/**
	 * Replaces the contents with every row matching strWhere, ordered by strOrder. Both are raw
	 * SQL fragments without the WHERE or ORDER BY keywords and are passed to the query unchanged.
	 */
	public void Load(SQLiteDatabase db, String strWhere, String strOrder) {
		m_objList.clear();
		Cursor dbcur = db.query("Fiyat", null, strWhere, null, "", "", strOrder);
		while (dbcur.moveToNext()) {
			String StokKod = dbcur.getString(dbcur.getColumnIndex("StokKod"));
			String CariKod = dbcur.getString(dbcur.getColumnIndex("CariKod"));
			String StokBirim = dbcur.getString(dbcur
					.getColumnIndex("StokBirim"));
			String ParaBirimi = dbcur.getString(dbcur
					.getColumnIndex("ParaBirimi"));
			Integer IslemTipi = dbcur.getInt(dbcur.getColumnIndex("IslemTipi"));
			Integer ListeNo = dbcur.getInt(dbcur.getColumnIndex("ListeNo"));
			Integer VadeGun = dbcur.getInt(dbcur.getColumnIndex("VadeGun"));
			Date Baslangic = etc_tools.LongToDate(dbcur.getLong(dbcur
					.getColumnIndex("Baslangic")));
			Date Bitis = etc_tools.LongToDate(dbcur.getLong(dbcur
					.getColumnIndex("Bitis")));
			// A nonzero integer means true, as in Fiyat.Load.
			Boolean BayatStok = (dbcur.getInt(dbcur
					.getColumnIndex("BayatStok")) != 0);

			// The key constructor does no database access, so each row is read once here rather
			// than queried again per item.
			Fiyat objData = new Fiyat(StokKod, CariKod, IslemTipi, ListeNo,
					VadeGun, BayatStok, StokBirim, Baslangic, Bitis, ParaBirimi);

			objData.setStokIsim(dbcur.getString(dbcur
					.getColumnIndex("StokIsim")));
			objData.setCariKisaUnvan(dbcur.getString(dbcur
					.getColumnIndex("CariKisaUnvan")));
			objData.setFiyat(dbcur.getDouble(dbcur.getColumnIndex("Fiyat")));
			objData.setAltLimit(dbcur.getDouble(dbcur
					.getColumnIndex("AltLimit")));
			objData.setUstLimit(dbcur.getDouble(dbcur
					.getColumnIndex("UstLimit")));
			objData.setIskontoYuzde(dbcur.getDouble(dbcur
					.getColumnIndex("IskontoYuzde")));
			objData.setIskontoTutar(dbcur.getDouble(dbcur
					.getColumnIndex("IskontoTutar")));
			objData.setStokID(dbcur.getLong(dbcur.getColumnIndex("StokID")));
			objData.setCariID(dbcur.getLong(dbcur.getColumnIndex("CariID")));

			m_objList.add(objData);
		}
		dbcur.close();
	}

	public List<Fiyat> getList() {
		return m_objList;
	}

	public void clear() {
		m_objList.clear();
	}

	public void add(Fiyat object) {
		m_objList.add(object);
	}

	public void add(int location, Fiyat object) {
		m_objList.add(location, object);
	}

	public void remove(int location) {
		m_objList.remove(location);
	}

	public void remove(Fiyat object) {
		m_objList.remove(object);
	}

	public Fiyat get(int location) {
		return m_objList.get(location);
	}

	/**
	 * Returns the first item whose ten key fields equal the arguments, or null if none does. Each
	 * check calls equals on the item's value, so a null argument never matches; dates match when
	 * Date.equals sees the same millisecond value.
	 */
	public Fiyat get(String StokKod, String CariKod, Integer IslemTipi,
			Integer ListeNo, Integer VadeGun, Boolean BayatStok,
			String StokBirim, Date Baslangic, Date Bitis, String ParaBirimi) {
		for (Iterator<Fiyat> iterator = m_objList.iterator(); iterator
				.hasNext();) {
			Fiyat fiyat = iterator.next();
			Boolean blnOk = true;

			if (!fiyat.getStokKod().equals(StokKod))
				blnOk = false;
			if (!fiyat.getCariKod().equals(CariKod))
				blnOk = false;
			if (!fiyat.getIslemTipi().equals(IslemTipi))
				blnOk = false;
			if (!fiyat.getListeNo().equals(ListeNo))
				blnOk = false;
			if (!fiyat.getVadeGun().equals(VadeGun))
				blnOk = false;
			if (!fiyat.getBayatStok().equals(BayatStok))
				blnOk = false;
			if (!fiyat.getStokBirim().equals(StokBirim))
				blnOk = false;
			if (!fiyat.getBaslangic().equals(Baslangic))
				blnOk = false;
			if (!fiyat.getBitis().equals(Bitis))
				blnOk = false;
			if (!fiyat.getParaBirimi().equals(ParaBirimi))
				blnOk = false;

			if (blnOk)
				return fiyat;
		}

		return null;
	}

	/**
	 * Fiyat declares no equals, so this finds the same instance, not another object with equal key
	 * fields.
	 */
	public int indexOf(Fiyat object) {
		return m_objList.indexOf(object);
	}

	/**
	 * Uses the same matching as the key-based get but returns a position, or -1 when nothing
	 * matches. The position comes from indexOf on the matched instance, which is its first
	 * occurrence in the list.
	 */
	public int indexOf(String StokKod, String CariKod, Integer IslemTipi,
			Integer ListeNo, Integer VadeGun, Boolean BayatStok,
			String StokBirim, Date Baslangic, Date Bitis, String ParaBirimi) {
		for (Fiyat objItem : m_objList) {
			Boolean blnOk = true;

			if (!objItem.getStokKod().equals(StokKod))
				blnOk = false;
			if (!objItem.getCariKod().equals(CariKod))
				blnOk = false;
			if (!objItem.getIslemTipi().equals(IslemTipi))
				blnOk = false;
			if (!objItem.getListeNo().equals(ListeNo))
				blnOk = false;
			if (!objItem.getVadeGun().equals(VadeGun))
				blnOk = false;
			if (!objItem.getBayatStok().equals(BayatStok))
				blnOk = false;
			if (!objItem.getStokBirim().equals(StokBirim))
				blnOk = false;
			if (!objItem.getBaslangic().equals(Baslangic))
				blnOk = false;
			if (!objItem.getBitis().equals(Bitis))
				blnOk = false;
			if (!objItem.getParaBirimi().equals(ParaBirimi))
				blnOk = false;

			if (blnOk)
				return m_objList.indexOf(objItem);
		}

		return -1;
	}

}
