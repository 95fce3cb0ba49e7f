/*
 * Loads rows of the Konum table into a list of Konum objects and provides list editing plus lookup
 * by the key Kaynak, NesneTip and NesneID. Load clears the list and runs the caller's WHERE and
 * ORDER BY text. It builds each item from the key constructor, then sets KonumID, Enlem, Boylam
 * and Entegrasyon. Changes to items are stored only through each Konum's own Save or Delete.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KonumList {
	private List<Konum> m_objList = null;
	
	//-----------------------------------------------------------------
	//Constructer
	//-----------------------------------------------------------------
	public KonumList(){
		m_objList = new ArrayList<Konum>();
	}

	public KonumList(SQLiteDatabase db, String strWhere, String strOrder){
		m_objList = new ArrayList<Konum>();
		
		Load(db, strWhere, strOrder);
	}
	
	//-----------------------------------------------------------------
	//Load 
	//-----------------------------------------------------------------
	public void Load(SQLiteDatabase db, String strWhere, String strOrder) {
		// Clearing first makes repeated Load calls replace the contents.
		m_objList.clear();
	
		Cursor dbcur = db.query("Konum", 
			                    null, 
			                    strWhere, 
			                    null, 
			                    "", 
			                    "", 
			                    strOrder);
    
		while ((dbcur.moveToNext())) {
			String Kaynak = dbcur.getString(dbcur.getColumnIndex("Kaynak"));
			String NesneTip = dbcur.getString(dbcur.getColumnIndex("NesneTip"));
			// NesneID is read as long and boxed to Long, the key type that get and indexOf compare
			// with equals.
			Long NesneID = dbcur.getLong(dbcur.getColumnIndex("NesneID"));

			Konum objData = new Konum(Kaynak, 
                                                NesneTip, 
                                                NesneID);
			objData.setKonumID(dbcur.getString(dbcur.getColumnIndex("KonumID")));
			objData.setEnlem(dbcur.getDouble(dbcur.getColumnIndex("Enlem")));
			objData.setBoylam(dbcur.getDouble(dbcur.getColumnIndex("Boylam")));
			// Zero reads as false, and any other stored integer as true.
			objData.setEntegrasyon(dbcur.getInt(dbcur.getColumnIndex("Entegrasyon")) == 0 ? false : true);
			
			m_objList.add(objData);
		}
        dbcur.close();
	}   

	//-----------------------------------------------------------------
	// List işlemleri
	//-----------------------------------------------------------------
	public List<Konum> getList() {
		// Returns the internal list itself; callers that modify it modify this object.
		return m_objList;
	}

	public void clear() {
		m_objList.clear();
	}

	public void add(Konum object) {
		m_objList.add(object);
	}

	public void add(int location, Konum object) {
		m_objList.add(location, object);
    }

	public void remove(int location) {
		m_objList.remove(location);
	}

	public void remove(Konum object) {
		m_objList.remove(object);
	}

	public Konum get(int location) {
		return m_objList.get(location);
	}
    
    /**
     * Returns the first item whose three key values all equal the arguments, or null. NesneID uses
     * Long.equals, so the argument must be a Long with the same value, e.g. 7L matches a stored 7.
     */
    public Konum get(String Kaynak, String NesneTip, Long NesneID) { 
		Iterator<Konum> iterator = m_objList.iterator();	    	
		
		Konum objItem;
		while (iterator.hasNext()) {
			objItem = iterator.next();
		
			Boolean blnOk = true;
			if (objItem.getKaynak().equals(Kaynak) == false) blnOk = false; 
			if (objItem.getNesneTip().equals(NesneTip) == false) blnOk = false; 
			if (objItem.getNesneID().equals(NesneID) == false) blnOk = false; 
			
			if (blnOk) return objItem;
		}
    	return null;
	}
    
	public int indexOf(Konum object) {
		return m_objList.indexOf(object);
    }

    public int indexOf(String Kaynak, String NesneTip, Long NesneID) { 
		for (Konum objItem : m_objList) {
		
			Boolean blnOk = true;
			if (objItem.getKaynak().equals(Kaynak) == false) blnOk = false; 
			if (objItem.getNesneTip().equals(NesneTip) == false) blnOk = false; 
			if (objItem.getNesneID().equals(NesneID) == false) blnOk = false; 
			
			// Konum does not override equals, so this index is the position of the matched object
			// itself; -1 below means no key matched.
			if (blnOk) return m_objList.indexOf(objItem);
		}
	    return -1;
    }
}
