/*
 * Holds one row of the Parametre table, with the text fields Kod, Baslik and Deger, and copies it
 * to and from an Android SQLiteDatabase. Load reads the first row that a WHERE text selects. Save
 * updates the row with the same Kod or inserts one, and Delete removes rows by Kod. Kod has no
 * setter, so only a constructor or Load decides which row Save and Delete touch.
 */
package com.gardelor.pumadroid2.lib;

public class Parametre 
{
	
	////////////////////////////////////////////////
	//+ GETTERS
	public String getKod() { return m_strKod; }
	public String getBaslik() { return m_strBaslik; }
	public String getDeger() { return m_strDeger; }
	////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////
	//+ SETTERS
	public void setBaslik(String value) { m_strBaslik = value; }
	public void setDeger(String value) { m_strDeger = value; }
	////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////
	//+ MEMBERS
	private String m_strKod;
	private String m_strBaslik;
	private String m_strDeger;
	////////////////////////////////////////////////

	
	////////////////////////////////////////////////
	//+ CONSTRUCTORS
	public Parametre() { Init(); }	
	public Parametre(String Kod) { Init(); m_strKod = Kod; }
	/**
	 * Kod is assigned after Load, so a missing row still leaves an object that carries its key,
	 * with empty Baslik and Deger. Saving that object inserts the row.
	 */
	public Parametre(android.database.sqlite.SQLiteDatabase db, String Kod)
	{
		Init();
		String strWhere = "";
		// substring(5) drops the leading " and ". A Kod of X'Y gives the clause Kod = 'X''Y'.
		strWhere += " and Kod = '" + SqlQuote(Kod) + "'"; strWhere = strWhere.substring(5);
		Load(db, strWhere);
		m_strKod = Kod;
	}
	////////////////////////////////////////////////


	////////////////////////////////////////////////
	//+ INITIALIZATION
	private void Init()
	{
		// All three fields start as empty text, never null, until Load or a setter replaces them.
		m_strKod = "";
		m_strBaslik = "";
		m_strDeger = "";
	}
	////////////////////////////////////////////////


	////////////////////////////////////////////////
	//+ DATABASE
	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String SqlQuote(String value)
	{
		// A null value becomes the text null through String.valueOf rather than throwing.
		return String.valueOf(value).replace("'", "''");
	}

	public void Load(android.database.sqlite.SQLiteDatabase db, String strWhere)
	{
		Init();
		android.database.Cursor dbcur = db.query("Parametre", null, strWhere, null, "", "", "");
		// Only the first matching row is copied. If nothing matches, the Init defaults remain,
		// including an empty Kod.
		if(dbcur.moveToNext())
		{
			m_strKod = dbcur.getString(dbcur.getColumnIndex("Kod"));
			m_strBaslik = dbcur.getString(dbcur.getColumnIndex("Baslik"));
			m_strDeger = dbcur.getString(dbcur.getColumnIndex("Deger"));
		}
		dbcur.close();
	}

	public void Save(android.database.sqlite.SQLiteDatabase db)
	{
		String strWhere = "";
		strWhere += " and Kod='" + SqlQuote(m_strKod) + "'"; strWhere = strWhere.substring(5);
		// A query on the same Kod decides between update and insert. The update rewrites every row
		// sharing that Kod.
		Boolean blnUpdate = false;
		android.database.Cursor dbcur = db.query("Parametre", null, strWhere, null, "", "", "");
		if(dbcur.moveToNext())
		{
			blnUpdate = true;
		}
		dbcur.close();
		
		android.content.ContentValues data = new android.content.ContentValues();
		data.put("Kod", m_strKod);
		data.put("Baslik", m_strBaslik);
		data.put("Deger", m_strDeger);
		if(blnUpdate)
		{
			db.update("Parametre", data, strWhere, null);
		}
		else
		{
			db.insert("Parametre", null, data);
		}
	}
	
	public void Delete(android.database.sqlite.SQLiteDatabase db)
	{
		String strWhere = "";
		strWhere += " and Kod='" + SqlQuote(m_strKod) + "'"; strWhere = strWhere.substring(5);
		db.delete("Parametre", strWhere, null);
	}
	////////////////////////////////////////////////

    
}
