/*
 * Keeps an ordered in-memory list of Parametre records loaded from the Parametre table, using
 * WHERE and ORDER BY text supplied by the caller. Load clears the list before refilling it. The
 * remaining methods either forward to the ArrayList or scan it for a Kod. getList returns the
 * backing list itself rather than a copy made here, so edits through it change this object.
 */
package com.gardelor.pumadroid2.lib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParametreList
{    
    ////////////////////////////////////////////////
	//+ MEMBERS
	private List<Parametre> m_objList = null;
	////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////
	//+ CONSTRUCTORS
	public ParametreList()
	{
		m_objList = new ArrayList<Parametre>();
	}
	public ParametreList(android.database.sqlite.SQLiteDatabase db, String strWhere, String strOrder) 
	{
		m_objList = new ArrayList<Parametre>();
		Load(db, strWhere, strOrder);
	}
	////////////////////////////////////////////////
	
		
	////////////////////////////////////////////////
	//+ DATABASE
	public void Load(android.database.sqlite.SQLiteDatabase db, String strWhere, String strOrder)
	{
		m_objList.clear();
		
		// strWhere and strOrder reach SQLite exactly as given, so the caller quotes any values.
		// Each row is built with the Kod constructor, and then Baslik and Deger are set.
		android.database.Cursor dbcur = db.query("Parametre", null, strWhere, null, "", "", strOrder);
		while(dbcur.moveToNext())
		{
			String Kod = dbcur.getString(dbcur.getColumnIndex("Kod"));
			Parametre objData = new Parametre(Kod);
			
			objData.setBaslik(dbcur.getString(dbcur.getColumnIndex("Baslik")));
			objData.setDeger(dbcur.getString(dbcur.getColumnIndex("Deger")));

			m_objList.add(objData);
		}
		dbcur.close();
	}
	////////////////////////////////////////////////

    
	////////////////////////////////////////////////
	//+ MANIPULATION
	public List<Parametre> getList()
	{
		return m_objList;
	}

	public void clear()
	{
		m_objList.clear();
	}

	public void add(Parametre object)
	{
		m_objList.add(object);
	}

	public void add(int location, Parametre object)
	{
		m_objList.add(location, object);
	}
	
	public void remove(int location)
	{
		m_objList.remove(location);
	}
	
	public void remove(Parametre object)
	{
		m_objList.remove(object);
	}
	
	public Parametre get(int location)
	{
		return m_objList.get(location);		
	}
	
	public Parametre get(String Kod)
	{
		// Returns the first element whose Kod equals the argument, or null if none does. Elements
		// with a duplicate Kod further along are never returned.
		Parametre objData = null;

		Iterator<Parametre> it = m_objList.iterator();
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

	public int indexOf(Parametre object)
	{
		return m_objList.indexOf(object);		
	}

	public int indexOf(String Kod)
	{
		for (Parametre objItem : m_objList) 
		{
			Boolean blnOk = true;
			if(!objItem.getKod().equals(Kod)) blnOk = false;
			// Parametre keeps Object's identity equals, so this yields the position the loop
			// reached. The method returns -1 when nothing matches.
			if(blnOk) return m_objList.indexOf(objItem);
		}

		return -1;
	}
	////////////////////////////////////////////////
    
    
}
