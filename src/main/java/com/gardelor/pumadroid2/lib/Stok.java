/*
 * Holds one row of the Stok table, with its group fields, flags and the Taze and Bayat quantity
 * columns, and copies it to and from an Android SQLiteDatabase. Load fills every field from the
 * first row that a WHERE text selects. Save updates the row with the same Kod or inserts one, and
 * Delete removes rows by Kod. Kod has no setter, so only a constructor or Load fixes it, and Kod
 * alone decides which row Save and Delete touch. Nothing here derives TazeMevcut or BayatMevcut
 * from the Giris and Cikis values; each is stored exactly as set.
 */
package com.gardelor.pumadroid2.lib;

public class Stok 
{
	
	////////////////////////////////////////////////
	//+ GETTERS
	public Long   getID() { return m_lngID; }
	public String getKod() { return m_strKod; }
	public Integer getTip() { return m_intTip; }
	public String getIsim() { return m_strIsim; }
	public Long   getGurupID() { return m_lngGurupID; }
	public String getGurupKod() { return m_strGurupKod; }
	public String getGurupIsim() { return m_strGurupIsim; }
	public Integer getSiraNo() { return m_intSiraNo; }
	public String getBirim() { return m_strBirim; }
	public Double getKDVYuzde() { return m_dblKDVYuzde; }
	public Boolean getKDVDahil() { return m_blnKDVDahil; }
	public Boolean getStokSevk() { return m_blnStokSevk; }
	public Boolean getStokSevkIade() { return m_blnStokSevkIade; }
	public Boolean getStokAlis() { return m_blnStokAlis; }
	public Boolean getStokSatis() { return m_blnStokSatis; }
	public Double getTazeGiris() { return m_dblTazeGiris; }
	public Double getTazeCikis() { return m_dblTazeCikis; }
	public Double getTazeMevcut() { return m_dblTazeMevcut; }
	public Double getBayatGiris() { return m_dblBayatGiris; }
	public Double getBayatCikis() { return m_dblBayatCikis; }
	public Double getBayatMevcut() { return m_dblBayatMevcut; }
	////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////
	//+ SETTERS
	public void setID(Long value) { m_lngID = value; }
	public void setTip(Integer value) { m_intTip = value; }
	public void setIsim(String value) { m_strIsim = value; }
	public void setGurupID(Long value) { m_lngGurupID = value; }
	public void setGurupKod(String value) { m_strGurupKod = value; }
	public void setGurupIsim(String value) { m_strGurupIsim = value; }
	public void setSiraNo(Integer value) { m_intSiraNo = value; }
	public void setBirim(String value) { m_strBirim = value; }
	public void setKDVYuzde(Double value) { m_dblKDVYuzde = value; }
	public void setKDVDahil(Boolean value) { m_blnKDVDahil = value; }
	public void setStokSevk(Boolean value) { m_blnStokSevk = value; }
	public void setStokSevkIade(Boolean value) { m_blnStokSevkIade = value; }
	public void setStokAlis(Boolean value) { m_blnStokAlis = value; }
	public void setStokSatis(Boolean value) { m_blnStokSatis = value; }
	public void setTazeGiris(Double value) { m_dblTazeGiris = value; }
	public void setTazeCikis(Double value) { m_dblTazeCikis = value; }
	public void setTazeMevcut(Double value) { m_dblTazeMevcut = value; }
	public void setBayatGiris(Double value) { m_dblBayatGiris = value; }
	public void setBayatCikis(Double value) { m_dblBayatCikis = value; }
	public void setBayatMevcut(Double value) { m_dblBayatMevcut = value; }
	////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////
	//+ MEMBERS
	private Long   m_lngID;
	private String m_strKod;
	private Integer m_intTip;
	private String m_strIsim;
	/**
	 * The group is kept both as GurupID and as GurupKod and GurupIsim. The class keeps no link
	 * between them, and each is saved as set.
	 */
	private Long   m_lngGurupID;
	private String m_strGurupKod;
	private String m_strGurupIsim;
	private Integer m_intSiraNo;
	private String m_strBirim;
	private Double m_dblKDVYuzde;
	private Boolean m_blnKDVDahil;
	private Boolean m_blnStokSevk;
	private Boolean m_blnStokSevkIade;
	private Boolean m_blnStokAlis;
	private Boolean m_blnStokSatis;
	/**
	 * The six Taze and Bayat amounts are independent Doubles, and setting one never changes
	 * another.
	 */
	private Double m_dblTazeGiris;
	private Double m_dblTazeCikis;
	private Double m_dblTazeMevcut;
	private Double m_dblBayatGiris;
	private Double m_dblBayatCikis;
	private Double m_dblBayatMevcut;;
	////////////////////////////////////////////////

	
	////////////////////////////////////////////////
	//+ CONSTRUCTORS
	public Stok() { Init(); }	
	public Stok(String Kod) { Init(); m_strKod = Kod; }
	/**
	 * Kod is assigned after Load, so a Kod with no row gives an object of Init defaults that still
	 * carries the key. A later Save then inserts that row.
	 */
	public Stok(android.database.sqlite.SQLiteDatabase db, String Kod)
	{
		Init();
		String strWhere = "";
		// substring(5) removes the leading " and ". A Kod of K'1 becomes Kod = 'K''1'.
		strWhere += " and Kod = '" + SqlQuote(Kod) + "'"; strWhere = strWhere.substring(5);
		Load(db, strWhere);
		m_strKod = Kod;
	}
	////////////////////////////////////////////////


	////////////////////////////////////////////////
	//+ INITIALIZATION
	private void Init()
	{
		// Each field defaults to zero, empty text or false. A Stok that is built without a
		// matching row therefore saves zeros and empty strings rather than nulls.
		m_lngID = 0l;
		m_strKod = "";
		m_intTip = 0;
		m_strIsim = "";
		m_lngGurupID = 0l;
		m_strGurupKod = "";
		m_strGurupIsim = "";
		m_intSiraNo = 0;
		m_strBirim = "";
		m_dblKDVYuzde = 0.0;
		m_blnKDVDahil = false;
		m_blnStokSevk = false;
		m_blnStokSevkIade = false;
		m_blnStokAlis = false;
		m_blnStokSatis = false;
		m_dblTazeGiris = 0.0;
		m_dblTazeCikis = 0.0;
		m_dblTazeMevcut = 0.0;
		m_dblBayatGiris = 0.0;
		m_dblBayatCikis = 0.0;
		m_dblBayatMevcut = 0.0;
	}
	////////////////////////////////////////////////


	////////////////////////////////////////////////
	//+ DATABASE
	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String SqlQuote(String value)
	{
		// A null value becomes the text null through String.valueOf rather than causing an
		// exception.
		return String.valueOf(value).replace("'", "''");
	}

	public void Load(android.database.sqlite.SQLiteDatabase db, String strWhere)
	{
		Init();
		// Only the first row of the result is read. Every named column must exist in Stok, since
		// getColumnIndex returns -1 for a missing one.
		android.database.Cursor dbcur = db.query("Stok", null, strWhere, null, "", "", "");
		if(dbcur.moveToNext())
		{
			m_strKod = dbcur.getString(dbcur.getColumnIndex("Kod"));
			m_strIsim = dbcur.getString(dbcur.getColumnIndex("Isim"));
			m_strGurupKod = dbcur.getString(dbcur.getColumnIndex("GurupKod"));
			m_strGurupIsim = dbcur.getString(dbcur.getColumnIndex("GurupIsim"));
			m_strBirim = dbcur.getString(dbcur.getColumnIndex("Birim"));
			m_dblKDVYuzde = dbcur.getDouble(dbcur.getColumnIndex("KDVYuzde"));
			m_dblTazeGiris = dbcur.getDouble(dbcur.getColumnIndex("TazeGiris"));
			m_dblTazeCikis = dbcur.getDouble(dbcur.getColumnIndex("TazeCikis"));
			m_dblTazeMevcut = dbcur.getDouble(dbcur.getColumnIndex("TazeMevcut"));
			m_dblBayatGiris = dbcur.getDouble(dbcur.getColumnIndex("BayatGiris"));
			m_dblBayatCikis = dbcur.getDouble(dbcur.getColumnIndex("BayatCikis"));
			m_dblBayatMevcut = dbcur.getDouble(dbcur.getColumnIndex("BayatMevcut"));
			// Tip and SiraNo come back as ints, and ID and GurupID come back as longs. The five
			// flag columns are integers, where any nonzero value means true.
			m_intTip = dbcur.getInt(dbcur.getColumnIndex("Tip"));
			m_intSiraNo = dbcur.getInt(dbcur.getColumnIndex("SiraNo"));
			m_lngID = dbcur.getLong(dbcur.getColumnIndex("ID"));
			m_lngGurupID = dbcur.getLong(dbcur.getColumnIndex("GurupID"));
			m_blnKDVDahil = dbcur.getInt(dbcur.getColumnIndex("KDVDahil")) != 0;
			m_blnStokSevk = dbcur.getInt(dbcur.getColumnIndex("StokSevk")) != 0;
			m_blnStokSevkIade = dbcur.getInt(dbcur.getColumnIndex("StokSevkIade")) != 0;
			m_blnStokAlis = dbcur.getInt(dbcur.getColumnIndex("StokAlis")) != 0;
			m_blnStokSatis = dbcur.getInt(dbcur.getColumnIndex("StokSatis")) != 0;
		}
		dbcur.close();
	}

	public void Save(android.database.sqlite.SQLiteDatabase db)
	{
		String strWhere = "";
		strWhere += " and Kod='" + SqlQuote(m_strKod) + "'"; strWhere = strWhere.substring(5);
		Boolean blnUpdate = false;
		// Checks whether a row with this Kod exists, to pick update or insert. The update rewrites
		// every row with that Kod.
		android.database.Cursor dbcur = db.query("Stok", null, strWhere, null, "", "", "");
		if(dbcur.moveToNext())
		{
			blnUpdate = true;
		}
		dbcur.close();
		
		// Every field, including Kod and ID, is written on both update and insert. The
		// ContentValues keys must therefore match the column names that Load reads.
		android.content.ContentValues data = new android.content.ContentValues();
		data.put("Kod", m_strKod);
		data.put("Isim", m_strIsim);
		data.put("GurupKod", m_strGurupKod);
		data.put("GurupIsim", m_strGurupIsim);
		data.put("Birim", m_strBirim);
		data.put("KDVYuzde", m_dblKDVYuzde);
		data.put("TazeGiris", m_dblTazeGiris);
		data.put("TazeCikis", m_dblTazeCikis);
		data.put("TazeMevcut", m_dblTazeMevcut);
		data.put("BayatGiris", m_dblBayatGiris);
		data.put("BayatCikis", m_dblBayatCikis);
		data.put("BayatMevcut", m_dblBayatMevcut);
		data.put("Tip", m_intTip);
		data.put("SiraNo", m_intSiraNo);
		data.put("ID", m_lngID);
		data.put("GurupID", m_lngGurupID);
		// The flags are put as Boolean objects. Load reads the same columns back with getInt and
		// treats nonzero as true.
		data.put("KDVDahil", m_blnKDVDahil);
		data.put("StokSevk", m_blnStokSevk);
		data.put("StokSevkIade", m_blnStokSevkIade);
		data.put("StokAlis", m_blnStokAlis);
		data.put("StokSatis", m_blnStokSatis);
		if(blnUpdate)
		{
			db.update("Stok", data, strWhere, null);
		}
		else
		{
			db.insert("Stok", null, data);
		}
	}
	
	public void Delete(android.database.sqlite.SQLiteDatabase db)
	{
		String strWhere = "";
		strWhere += " and Kod='" + SqlQuote(m_strKod) + "'"; strWhere = strWhere.substring(5);
		// Removes every row with this Kod. The fields in memory keep their values afterwards.
		db.delete("Stok", strWhere, null);
	}
	////////////////////////////////////////////////

    
}
