/*
 * Reads rows of the Islem table into a list of Islem objects and supports list edits and lookup by
 * Referans. Load sends the caller's WHERE and ORDER BY text to SQLite and replaces the list. For
 * each row it creates an Islem from Referans, then copies every other column through its setters.
 * Columns are read by storage type: text as String, ten numeric columns as double, IDs as long,
 * the four date columns as longs passed to etc_tools.LongToDate, and flags as integers where zero
 * means false. Like the other list classes, it never writes to the database.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IslemList {
	private List<Islem> m_objList = null;
	
	//-----------------------------------------------------------------
	//Constructer
	//-----------------------------------------------------------------
	public IslemList(){
		m_objList = new ArrayList<Islem>();
	}

	/**
	 * Same as the empty constructor followed by Load.
	 */
	public IslemList(SQLiteDatabase db, String strWhere, String strOrder){
		m_objList = new ArrayList<Islem>();
		
		Load(db, strWhere, strOrder);
	}
	
	//-----------------------------------------------------------------
	//Load 
	//-----------------------------------------------------------------
	public void Load(SQLiteDatabase db, String strWhere, String strOrder) {
		// Clearing first so a second Load replaces the earlier rows instead of adding to them.
		m_objList.clear();
	
		// Null columns select all of them, so each getColumnIndex below resolves by name. The
		// empty group and having strings add no clauses, and a null or empty strOrder leaves the
		// row order to SQLite.
		Cursor dbcur = db.query("Islem", 
			                    null, 
			                    strWhere, 
			                    null, 
			                    "", 
			                    "", 
			                    strOrder);
    	
		while ((dbcur.moveToNext())) {
			String Referans = dbcur.getString(dbcur.getColumnIndex("Referans"));

			// Referans is the only value passed to the constructor; it is also the key used by
			// get(String) and indexOf(String).
			Islem objData = new Islem(Referans);
			objData.setKod(dbcur.getString(dbcur.getColumnIndex("Kod")));
			objData.setIsim(dbcur.getString(dbcur.getColumnIndex("Isim")));
			objData.setGuzergahKod(dbcur.getString(dbcur.getColumnIndex("GuzergahKod")));
			objData.setGuzergahIsim(dbcur.getString(dbcur.getColumnIndex("GuzergahIsim")));
			objData.setCariKod(dbcur.getString(dbcur.getColumnIndex("CariKod")));
			objData.setCariKisaUnvan(dbcur.getString(dbcur.getColumnIndex("CariKisaUnvan")));
			objData.setStokGurupKod(dbcur.getString(dbcur.getColumnIndex("StokGurupKod")));
			objData.setStokGurupIsim(dbcur.getString(dbcur.getColumnIndex("StokGurupIsim")));
			objData.setStokKod(dbcur.getString(dbcur.getColumnIndex("StokKod")));
			objData.setStokIsim(dbcur.getString(dbcur.getColumnIndex("StokIsim")));
			objData.setBirim1(dbcur.getString(dbcur.getColumnIndex("Birim1")));
			objData.setBirim2(dbcur.getString(dbcur.getColumnIndex("Birim2")));
			objData.setParaBirimi(dbcur.getString(dbcur.getColumnIndex("ParaBirimi")));
			objData.setBA(dbcur.getString(dbcur.getColumnIndex("BA")));
			objData.setGC(dbcur.getString(dbcur.getColumnIndex("GC")));
			objData.setEvrakTip(dbcur.getString(dbcur.getColumnIndex("EvrakTip")));
			objData.setEvrakSeriNo(dbcur.getString(dbcur.getColumnIndex("EvrakSeriNo")));
			objData.setMasrafMerkeziKod(dbcur.getString(dbcur.getColumnIndex("MasrafMerkeziKod")));
			objData.setMasrafMerkeziIsim(dbcur.getString(dbcur.getColumnIndex("MasrafMerkeziIsim")));
			objData.setMasrafKod(dbcur.getString(dbcur.getColumnIndex("MasrafKod")));
			objData.setMasrafIsim(dbcur.getString(dbcur.getColumnIndex("MasrafIsim")));
			objData.setDepoKod(dbcur.getString(dbcur.getColumnIndex("DepoKod")));
			objData.setDepoIsim(dbcur.getString(dbcur.getColumnIndex("DepoIsim")));
			objData.setAciklama(dbcur.getString(dbcur.getColumnIndex("Aciklama")));
			objData.setKarsiEvrakSeriNo(dbcur.getString(dbcur.getColumnIndex("KarsiEvrakSeriNo")));
			objData.setKayitTip(dbcur.getString(dbcur.getColumnIndex("KayitTip")));
			objData.setKayitGPSData(dbcur.getString(dbcur.getColumnIndex("KayitGPSData")));
			// These ten columns are read as double and passed on unchanged; no value here is
			// computed from another.
			objData.setMiktar1(dbcur.getDouble(dbcur.getColumnIndex("Miktar1")));
			objData.setMiktar2(dbcur.getDouble(dbcur.getColumnIndex("Miktar2")));
			objData.setKDVYuzde(dbcur.getDouble(dbcur.getColumnIndex("KDVYuzde")));
			objData.setDFiyat(dbcur.getDouble(dbcur.getColumnIndex("DFiyat")));
			objData.setFiyat(dbcur.getDouble(dbcur.getColumnIndex("Fiyat")));
			objData.setIskontoYuzde(dbcur.getDouble(dbcur.getColumnIndex("IskontoYuzde")));
			objData.setIskontoDTutar(dbcur.getDouble(dbcur.getColumnIndex("IskontoDTutar")));
			objData.setIskontoTutar(dbcur.getDouble(dbcur.getColumnIndex("IskontoTutar")));
			objData.setDTutar(dbcur.getDouble(dbcur.getColumnIndex("DTutar")));
			objData.setTutar(dbcur.getDouble(dbcur.getColumnIndex("Tutar")));
			// The eight ID columns are read with getLong and stored as they are.
			objData.setGuzergahID(dbcur.getLong(dbcur.getColumnIndex("GuzergahID")));
			objData.setCariID(dbcur.getLong(dbcur.getColumnIndex("CariID")));
			objData.setStokGurupID(dbcur.getLong(dbcur.getColumnIndex("StokGurupID")));
			objData.setStokID(dbcur.getLong(dbcur.getColumnIndex("StokID")));
			objData.setMasrafMerkeziID(dbcur.getLong(dbcur.getColumnIndex("MasrafMerkeziID")));
			objData.setMasrafID(dbcur.getLong(dbcur.getColumnIndex("MasrafID")));
			objData.setDepoID(dbcur.getLong(dbcur.getColumnIndex("DepoID")));
			objData.setKullaniciID(dbcur.getLong(dbcur.getColumnIndex("KullaniciID")));
			// Dates are stored as integers, and each one goes through etc_tools.LongToDate before
			// its setter.
			objData.setTarih(etc_tools.LongToDate(dbcur.getLong(dbcur.getColumnIndex("Tarih"))));
			objData.setEvrakTarih(etc_tools.LongToDate(dbcur.getLong(dbcur.getColumnIndex("EvrakTarih"))));
			objData.setVadeTarihi(etc_tools.LongToDate(dbcur.getLong(dbcur.getColumnIndex("VadeTarihi"))));
			objData.setKayitZamani(etc_tools.LongToDate(dbcur.getLong(dbcur.getColumnIndex("KayitZamani"))));
			// Flags are stored as integers: 0 gives false and any other value, such as 1 or -1,
			// gives true.
			objData.setBayatStok(dbcur.getInt(dbcur.getColumnIndex("BayatStok")) == 0 ? false : true);
			objData.setKDVDahil(dbcur.getInt(dbcur.getColumnIndex("KDVDahil")) == 0 ? false : true);
			objData.setEntegrasyon(dbcur.getInt(dbcur.getColumnIndex("Entegrasyon")) == 0 ? false : true);
			
			// Items are added in cursor order, so strOrder decides the list order.
			m_objList.add(objData);
		}
        // The cursor is closed once all rows are copied; the list keeps no link to the database.
        dbcur.close();
	}   

	//-----------------------------------------------------------------
	// List işlemleri
	//-----------------------------------------------------------------
	public List<Islem> getList() {
		// Returns the live internal list, not a copy, so edits through it change this object.
		return m_objList;
	}

	public void clear() {
		m_objList.clear();
	}

	public void add(Islem object) {
		m_objList.add(object);
	}

	public void add(int location, Islem object) {
		m_objList.add(location, object);
    }

	public void remove(int location) {
		m_objList.remove(location);
	}

	public void remove(Islem object) {
		m_objList.remove(object);
	}

	public Islem get(int location) {
		return m_objList.get(location);
	}
    
    /**
     * Linear scan that returns the first Islem whose Referans equals the argument, or null. With
     * duplicate Referans values, only the first is found.
     */
    public Islem get(String Referans) { 
		Iterator<Islem> iterator = m_objList.iterator();	    	
		
		Islem objItem;
		while (iterator.hasNext()) {
			objItem = iterator.next();
		
			Boolean blnOk = true;
			if (objItem.getReferans().equals(Referans) == false) blnOk = false; 
			
			if (blnOk) return objItem;
		}
    	return null;
	}
    
	public int indexOf(Islem object) {
		return m_objList.indexOf(object);
    }

    /**
     * Same scan as get(String), but it reports the position, or -1 when no Referans matches.
     */
    public int indexOf(String Referans) { 
		for (Islem objItem : m_objList) {
		
			Boolean blnOk = true;
			if (objItem.getReferans().equals(Referans) == false) blnOk = false; 
			
			if (blnOk) return m_objList.indexOf(objItem);
		}
	    return -1;
    }
}
