/*
 * Holds one row of the StokBirim table, keyed by the pair StokKod and Birim, and copies it to and
 * from an Android SQLiteDatabase. Load reads the first row that a WHERE text selects. Save updates
 * the row with the same pair or inserts one, and Delete removes rows with that pair. Neither key
 * field has a setter, so both come from a constructor or from Load. StokID and StokIsim are plain
 * saved values and are not looked up from Stok here.
 */
package com.gardelor.pumadroid2.lib;

public class StokBirim 
{
	
	////////////////////////////////////////////////
	//+ GETTERS
	public Long   getStokID() { return m_lngStokID; }
	public String getStokKod() { return m_strStokKod; }
	public String getStokIsim() { return m_strStokIsim; }
	public String getBirim() { return m_strBirim; }
	public Double getCarpan() { return m_dblCarpan; }
	public Double getBolen() { return m_dblBolen; }
	public Boolean getDegisken() { return m_blnDegisken; }
	////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////
	//+ SETTERS
	public void setStokID(Long value) { m_lngStokID = value; }
	public void setStokIsim(String value) { m_strStokIsim = value; }
	public void setCarpan(Double value) { m_dblCarpan = value; }
	public void setBolen(Double value) { m_dblBolen = value; }
	public void setDegisken(Boolean value) { m_blnDegisken = value; }
	////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////
	//+ MEMBERS
	private Long   m_lngStokID;
	private String m_strStokKod;
	private String m_strStokIsim;
	private String m_strBirim;
	private Double m_dblCarpan;
	private Double m_dblBolen;
	private Boolean m_blnDegisken;;
	////////////////////////////////////////////////

	
	////////////////////////////////////////////////
	//+ CONSTRUCTORS
	public StokBirim() { Init(); }	
	public StokBirim(String StokKod, String Birim) { Init(); m_strStokKod = StokKod; m_strBirim = Birim; }
	/**
	 * Both key parts are assigned after Load. A pair with no row therefore keeps the Init defaults
	 * but still carries its key, and a later Save inserts it.
	 */
	public StokBirim(android.database.sqlite.SQLiteDatabase db, String StokKod, String Birim)
	{
		Init();
		String strWhere = "";
		strWhere += " and StokKod = '" + SqlQuote(StokKod) + "'";
		// Each clause starts with " and ", and substring(5) strips only the first one. StokKod A1
		// with Birim KG gives StokKod = 'A1' and Birim = 'KG'.
		strWhere += " and Birim = '" + SqlQuote(Birim) + "'"; strWhere = strWhere.substring(5);
		Load(db, strWhere);
		m_strStokKod = StokKod;
		m_strBirim = Birim;
	}
	////////////////////////////////////////////////


	////////////////////////////////////////////////
	//+ INITIALIZATION
	private void Init()
	{
		m_lngStokID = 0l;
		m_strStokKod = "";
		m_strStokIsim = "";
		m_strBirim = "";
		// Carpan and Bolen both default to 0.0, and this class does no arithmetic with them. They
		// are only read, stored and returned.
		m_dblCarpan = 0.0;
		m_dblBolen = 0.0;
		m_blnDegisken = false;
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
		android.database.Cursor dbcur = db.query("StokBirim", null, strWhere, null, "", "", "");
		// Only the first matching row is copied, and any further matches are ignored. Degisken is
		// stored as an integer, and nonzero reads as true.
		if(dbcur.moveToNext())
		{
			m_strStokKod = dbcur.getString(dbcur.getColumnIndex("StokKod"));
			m_strStokIsim = dbcur.getString(dbcur.getColumnIndex("StokIsim"));
			m_strBirim = dbcur.getString(dbcur.getColumnIndex("Birim"));
			m_dblCarpan = dbcur.getDouble(dbcur.getColumnIndex("Carpan"));
			m_dblBolen = dbcur.getDouble(dbcur.getColumnIndex("Bolen"));
			m_lngStokID = dbcur.getLong(dbcur.getColumnIndex("StokID"));
			m_blnDegisken = dbcur.getInt(dbcur.getColumnIndex("Degisken")) != 0;
		}
		dbcur.close();
	}

	public void Save(android.database.sqlite.SQLiteDatabase db)
	{
		String strWhere = "";
		strWhere += " and StokKod='" + SqlQuote(m_strStokKod) + "'";
		// Save and Delete rebuild the same two-part key from the current fields. Both therefore
		// act on every row where StokKod and Birim are both equal, and a row matching only one
		// part is left alone.
		strWhere += " and Birim='" + SqlQuote(m_strBirim) + "'"; strWhere = strWhere.substring(5);
		Boolean blnUpdate = false;
		android.database.Cursor dbcur = db.query("StokBirim", null, strWhere, null, "", "", "");
		if(dbcur.moveToNext())
		{
			blnUpdate = true;
		}
		dbcur.close();
		
		android.content.ContentValues data = new android.content.ContentValues();
		data.put("StokKod", m_strStokKod);
		data.put("StokIsim", m_strStokIsim);
		data.put("Birim", m_strBirim);
		data.put("Carpan", m_dblCarpan);
		data.put("Bolen", m_dblBolen);
		data.put("StokID", m_lngStokID);
		data.put("Degisken", m_blnDegisken);
		// Every column, including both key parts, is written on update as well as insert, so the
		// update leaves the key unchanged.
		if(blnUpdate)
		{
			db.update("StokBirim", data, strWhere, null);
		}
		else
		{
			db.insert("StokBirim", null, data);
		}
	}
	
	public void Delete(android.database.sqlite.SQLiteDatabase db)
	{
		String strWhere = "";
		strWhere += " and StokKod='" + SqlQuote(m_strStokKod) + "'";
		strWhere += " and Birim='" + SqlQuote(m_strBirim) + "'"; strWhere = strWhere.substring(5);
		db.delete("StokBirim", strWhere, null);
	}
	////////////////////////////////////////////////

    
}
