/*
 * Holds an in-memory list of IslemBilgi rows read from the IslemBilgi table, with list operations
 * and lookups by the three-part key. Load runs the caller's WHERE and ORDER BY text, replaces the
 * list contents, and builds each item through the key constructor followed by setBilgiDeger.
 * Nothing here writes back to the database; items are saved or deleted through IslemBilgi itself.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IslemBilgiList {
	private List<IslemBilgi> m_objList = null;
	
	//-----------------------------------------------------------------
	//Constructer
	//-----------------------------------------------------------------
	public IslemBilgiList(){
		m_objList = new ArrayList<IslemBilgi>();
	}

	/**
	 * strWhere and strOrder go to SQLite unchanged, so they must already be valid SQL fragments; a
	 * null strWhere selects every row.
	 */
	public IslemBilgiList(SQLiteDatabase db, String strWhere, String strOrder){
		m_objList = new ArrayList<IslemBilgi>();
		
		Load(db, strWhere, strOrder);
	}
	
	//-----------------------------------------------------------------
	//Load 
	//-----------------------------------------------------------------
	public void Load(SQLiteDatabase db, String strWhere, String strOrder) {
		// Clearing first makes a reload replace earlier results instead of appending to them.
		m_objList.clear();
	
		Cursor dbcur = db.query("IslemBilgi", 
			                    null, 
			                    strWhere, 
			                    null, 
			                    "", 
			                    "", 
			                    strOrder);
    
		while ((dbcur.moveToNext())) {
			String IslemReferans = dbcur.getString(dbcur.getColumnIndex("IslemReferans"));
			String BilgiTip = dbcur.getString(dbcur.getColumnIndex("BilgiTip"));
			Integer BilgiNo = dbcur.getInt(dbcur.getColumnIndex("BilgiNo"));

			// The key constructor needs no database, so each item is built from the cursor alone,
			// with no extra query per row.
			IslemBilgi objData = new IslemBilgi(IslemReferans, 
                                                BilgiTip, 
                                                BilgiNo);
			objData.setBilgiDeger(dbcur.getString(dbcur.getColumnIndex("BilgiDeger")));
			
			m_objList.add(objData);
		}
        dbcur.close();
	}   

	//-----------------------------------------------------------------
	// List işlemleri
	//-----------------------------------------------------------------
	public List<IslemBilgi> getList() {
		// Returns the internal list itself, so changes made through it show up in this object.
		return m_objList;
	}

	public void clear() {
		m_objList.clear();
	}

	public void add(IslemBilgi object) {
		m_objList.add(object);
	}

	public void add(int location, IslemBilgi object) {
		m_objList.add(location, object);
    }

	public void remove(int location) {
		m_objList.remove(location);
	}

	public void remove(IslemBilgi object) {
		m_objList.remove(object);
	}

	public IslemBilgi get(int location) {
		return m_objList.get(location);
	}
    
    /**
     * Linear search that returns the first item whose three key values all equal the arguments, or
     * null if none does.
     */
    public IslemBilgi get(String IslemReferans, String BilgiTip, Integer BilgiNo) { 
		Iterator<IslemBilgi> iterator = m_objList.iterator();	    	
		
		IslemBilgi objItem;
		while (iterator.hasNext()) {
			objItem = iterator.next();
		
			Boolean blnOk = true;
			if (objItem.getIslemReferans().equals(IslemReferans) == false) blnOk = false; 
			if (objItem.getBilgiTip().equals(BilgiTip) == false) blnOk = false; 
			if (objItem.getBilgiNo().equals(BilgiNo) == false) blnOk = false; 
			
			if (blnOk) return objItem;
		}
    	return null;
	}
    
	public int indexOf(IslemBilgi object) {
		return m_objList.indexOf(object);
    }

    public int indexOf(String IslemReferans, String BilgiTip, Integer BilgiNo) { 
		for (IslemBilgi objItem : m_objList) {
		
			Boolean blnOk = true;
			if (objItem.getIslemReferans().equals(IslemReferans) == false) blnOk = false; 
			if (objItem.getBilgiTip().equals(BilgiTip) == false) blnOk = false; 
			if (objItem.getBilgiNo().equals(BilgiNo) == false) blnOk = false; 
			
			// IslemBilgi keeps the default identity equals, so this gives the current position of
			// the matched object itself.
			if (blnOk) return m_objList.indexOf(objItem);
		}
	    return -1;
    }
}
