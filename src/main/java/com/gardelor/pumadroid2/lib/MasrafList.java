/*
 * Keeps an ordered in-memory list of Masraf records and fills it from the Masraf table, using
 * WHERE and ORDER BY text built by the caller. Load replaces the whole contents. The other methods
 * pass straight through to the ArrayList or scan it by Kod. getList hands out the backing list
 * itself, so changes made through it show up here.
 */
package com.gardelor.pumadroid2.lib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MasrafList
{    
    ////////////////////////////////////////////////
	//+ MEMBERS
	private List<Masraf> m_objList = null;
	////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////
	//+ CONSTRUCTORS
	public MasrafList()
	{
		m_objList = new ArrayList<Masraf>();
	}
	public MasrafList(android.database.sqlite.SQLiteDatabase db, String strWhere, String strOrder) 
	{
		m_objList = new ArrayList<Masraf>();
		Load(db, strWhere, strOrder);
	}
	////////////////////////////////////////////////
	
		
	////////////////////////////////////////////////
	//+ DATABASE
	public void Load(android.database.sqlite.SQLiteDatabase db, String strWhere, String strOrder)
	{
		m_objList.clear();
		
		// strWhere and strOrder are passed to SQLite unchanged, so callers quote any values
		// themselves. Each row is built with the Kod constructor and then its setters, and Merkez
		// is read as true when nonzero.
		android.database.Cursor dbcur = db.query("Masraf", null, strWhere, null, "", "", strOrder);
		while(dbcur.moveToNext())
		{
			String Kod = dbcur.getString(dbcur.getColumnIndex("Kod"));
			Masraf objData = new Masraf(Kod);
			
			objData.setIsim(dbcur.getString(dbcur.getColumnIndex("Isim")));
			objData.setID(dbcur.getLong(dbcur.getColumnIndex("ID")));
			objData.setMerkez(dbcur.getInt(dbcur.getColumnIndex("Merkez")) != 0);

			m_objList.add(objData);
		}
		dbcur.close();
	}
	////////////////////////////////////////////////

    
	////////////////////////////////////////////////
	//+ MANIPULATION
	public List<Masraf> getList()
	{
		return m_objList;
	}

	public void clear()
	{
		m_objList.clear();
	}

	public void add(Masraf object)
	{
		m_objList.add(object);
	}

	public void add(int location, Masraf object)
	{
		m_objList.add(location, object);
	}
	
	public void remove(int location)
	{
		m_objList.remove(location);
	}
	
	public void remove(Masraf object)
	{
		m_objList.remove(object);
	}
	
	public Masraf get(int location)
	{
		return m_objList.get(location);		
	}
	
	public Masraf get(String Kod)
	{
		// Linear scan that returns the first element whose Kod equals the argument, or null when
		// none does. When Kods are duplicated, the later elements are never returned.
		Masraf objData = null;

		Iterator<Masraf> it = m_objList.iterator();
		while (it.hasNext()) 
		{
			objData = it.next();
			Boolean blnOk = true;
			if(!objData.getKod().equals(Kod)) blnOk = false;
			if(blnOk) return objData;
		}
		
		objData = null;
		return objData;
	}

	public int indexOf(Masraf object)
	{
		return m_objList.indexOf(object);		
	}

	public int indexOf(String Kod)
	{
		for (Masraf objItem : m_objList) 
		{
			Boolean blnOk = true;
			if(!objItem.getKod().equals(Kod)) blnOk = false;
			// Masraf keeps Object's identity equals, so indexOf finds the element the loop just
			// reached. The method returns -1 when no Kod matches.
			if(blnOk) return m_objList.indexOf(objItem);
		}

		return -1;
	}
	////////////////////////////////////////////////
    
    
}
