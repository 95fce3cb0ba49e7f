/*
 * Holds one row of the Masraf table in memory and copies it to and from an Android SQLiteDatabase.
 * Load fills the fields from the first row that a WHERE text selects. Save updates the row with
 * the same Kod, or inserts one if none exists. Delete removes rows by Kod. Kod is the key for all
 * three and has no setter, so it comes only from a constructor or from Load.
 */
package com.gardelor.pumadroid2.lib;

public class Masraf 
{
	
	////////////////////////////////////////////////
	//+ GETTERS
	public Long   getID() { return m_lngID; }
	public String getKod() { return m_strKod; }
	public String getIsim() { return m_strIsim; }
	public Boolean getMerkez() { return m_blnMerkez; }
	////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////
	//+ SETTERS
	public void setID(Long value) { m_lngID = value; }
	public void setIsim(String value) { m_strIsim = value; }
	public void setMerkez(Boolean value) { m_blnMerkez = value; }
	////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////
	//+ MEMBERS
	private Long   m_lngID;
	private String m_strKod;
	private String m_strIsim;
	private Boolean m_blnMerkez;;
	////////////////////////////////////////////////

	
	////////////////////////////////////////////////
	//+ CONSTRUCTORS
	public Masraf() { Init(); }	
	public Masraf(String Kod) { Init(); m_strKod = Kod; }
	/**
	 * Looks the row up by Kod. If no row matches, Load leaves the Init defaults, and Kod is still
	 * set afterwards, so a later Save inserts a new row with that Kod.
	 */
	public Masraf(android.database.sqlite.SQLiteDatabase db, String Kod)
	{
		Init();
		String strWhere = "";
		// substring(5) cuts the leading " and ", which is five characters. For a Kod of A'B the
		// clause becomes Kod = 'A''B'.
		strWhere += " and Kod = '" + SqlQuote(Kod) + "'"; strWhere = strWhere.substring(5);
		Load(db, strWhere);
		m_strKod = Kod;
	}
	////////////////////////////////////////////////


	////////////////////////////////////////////////
	//+ INITIALIZATION
	private void Init()
	{
		// Every field gets a non-null default, and this is what a lookup that finds no row leaves
		// behind.
		m_lngID = 0l;
		m_strKod = "";
		m_strIsim = "";
		m_blnMerkez = false;
	}
	////////////////////////////////////////////////


	////////////////////////////////////////////////
	//+ DATABASE
	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String SqlQuote(String value)
	{
		// String.valueOf turns a null value into the text null instead of throwing, so a null key
		// is searched as that text.
		return String.valueOf(value).replace("'", "''");
	}

	public void Load(android.database.sqlite.SQLiteDatabase db, String strWhere)
	{
		Init();
		android.database.Cursor dbcur = db.query("Masraf", null, strWhere, null, "", "", "");
		// Only the first matching row is read, and any further matches are ignored. Merkez is
		// stored as an integer, and any nonzero value reads as true.
		if(dbcur.moveToNext())
		{
			m_strKod = dbcur.getString(dbcur.getColumnIndex("Kod"));
			m_strIsim = dbcur.getString(dbcur.getColumnIndex("Isim"));
			m_lngID = dbcur.getLong(dbcur.getColumnIndex("ID"));
			m_blnMerkez = dbcur.getInt(dbcur.getColumnIndex("Merkez")) != 0;
		}
		dbcur.close();
	}

	public void Save(android.database.sqlite.SQLiteDatabase db)
	{
		String strWhere = "";
		strWhere += " and Kod='" + SqlQuote(m_strKod) + "'"; strWhere = strWhere.substring(5);
		// Probes for an existing row with the same Kod to choose between update and insert. The
		// update then rewrites every row that matches the key.
		Boolean blnUpdate = false;
		android.database.Cursor dbcur = db.query("Masraf", null, strWhere, null, "", "", "");
		if(dbcur.moveToNext())
		{
			blnUpdate = true;
		}
		dbcur.close();
		
		android.content.ContentValues data = new android.content.ContentValues();
		data.put("Kod", m_strKod);
		data.put("Isim", m_strIsim);
		data.put("ID", m_lngID);
		data.put("Merkez", m_blnMerkez);
		if(blnUpdate)
		{
			db.update("Masraf", data, strWhere, null);
		}
		else
		{
			db.insert("Masraf", null, data);
		}
	}
	
	public void Delete(android.database.sqlite.SQLiteDatabase db)
	{
		String strWhere = "";
		strWhere += " and Kod='" + SqlQuote(m_strKod) + "'"; strWhere = strWhere.substring(5);
		db.delete("Masraf", strWhere, null);
	}
	////////////////////////////////////////////////

    
}
