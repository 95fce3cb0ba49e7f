/*
 * Maps one row of the Guzergah table, identified by the pair Kod and SiraNo, to an object that can
 * load, upsert and delete that row. Kod and SiraNo have no setters, so a constructor or Load fixes
 * them, while the name, Cari fields, ID and GPSData can be changed and saved. Init resets
 * defaults, and Load reads the first matching row. Save updates when a row with the key exists and
 * otherwise inserts.
 */
package com.gardelor.pumadroid2.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Guzergah {

	/**
	 * ID is not part of the key; Save writes it as an ordinary column and Load reads it back.
	 */
	private Long m_lngID;
	private String m_strKod;
	private String m_strIsim;
	private Integer m_intSiraNo;
	private Long m_lngCariID;
	private String m_strCariKod;
	private String m_strCariKisaUnvan;
	private String m_strGPSData;

	public Long getID() {
		return this.m_lngID;
	}

	public String getKod() {
		return this.m_strKod;
	}

	public String getIsim() {
		return this.m_strIsim;
	}

	public Integer getSiraNo() {
		return this.m_intSiraNo;
	}

	public Long getCariID() {
		return this.m_lngCariID;
	}

	public String getCariKod() {
		return this.m_strCariKod;
	}

	public String getCariKisaUnvan() {
		return this.m_strCariKisaUnvan;
	}

	public String getGPSData() {
		return this.m_strGPSData;
	}

	public void setID(Long value) {
		this.m_lngID = value;
	}

	public void setIsim(String value) {
		this.m_strIsim = value;
	}

	public void setCariID(Long value) {
		this.m_lngCariID = value;
	}

	public void setCariKod(String value) {
		this.m_strCariKod = value;
	}

	public void setCariKisaUnvan(String value) {
		this.m_strCariKisaUnvan = value;
	}

	public void setGPSData(String value) {
		this.m_strGPSData = value;
	}

	public Guzergah() {
		Init();
	}

	public Guzergah(String Kod, Integer SiraNo) {
		Init();
		this.m_strKod = Kod;
		this.m_intSiraNo = SiraNo;
	}

	/**
	 * Loads the row for this Kod and SiraNo, then assigns the arguments again. The key therefore
	 * always equals them, even when no row exists and the other fields keep their Init defaults.
	 */
	public Guzergah(SQLiteDatabase db, String Kod, Integer SiraNo) {
		Init();

		String strWhere = "";
		strWhere += " and Kod = '" + EscapeSql(Kod) + "'";
		strWhere += " and SiraNo = " + SiraNo;
		// Strips the leading " and ", giving for example Kod = 'R1' and SiraNo = 3.
		strWhere = strWhere.substring(5);

		Load(db, strWhere);
		this.m_strKod = Kod;
		this.m_intSiraNo = SiraNo;
	}

	// Doubles single quotes so the value is safe inside a quoted SQL literal
	private static String EscapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Zeros and empty strings, so a lookup that finds no row does not keep values from an earlier
	 * Load.
	 */
	private void Init() {
		this.m_lngID = 0l;
		this.m_strKod = "";
		this.m_strIsim = "";
		this.m_intSiraNo = 0;
		this.m_lngCariID = 0l;
		this.m_strCariKod = "";
		this.m_strCariKisaUnvan = "";
		this.m_strGPSData = "";
	}

	/**
	 * Only the first matching row is read; a direct call also replaces Kod and SiraNo with that
	 * row's values.
	 */
	public void Load(SQLiteDatabase db, String strWhere) {
		Init();
		Cursor dbcur = db.query("Guzergah", null, strWhere, null, "", "", "");
		if (dbcur.moveToNext()) {
			this.m_strKod = dbcur.getString(dbcur.getColumnIndex("Kod"));
			this.m_strIsim = dbcur.getString(dbcur.getColumnIndex("Isim"));
			this.m_strCariKod = dbcur
					.getString(dbcur.getColumnIndex("CariKod"));
			this.m_strCariKisaUnvan = dbcur.getString(dbcur
					.getColumnIndex("CariKisaUnvan"));
			this.m_strGPSData = dbcur
					.getString(dbcur.getColumnIndex("GPSData"));
			this.m_intSiraNo = dbcur.getInt(dbcur.getColumnIndex("SiraNo"));
			this.m_lngID = dbcur.getLong(dbcur.getColumnIndex("ID"));
			this.m_lngCariID = dbcur.getLong(dbcur.getColumnIndex("CariID"));
		}
		dbcur.close();
	}

	/**
	 * Updates every row with this Kod and SiraNo if one exists, otherwise inserts one; every
	 * column, including ID, is written.
	 */
	public void Save(SQLiteDatabase db) {
		String strWhere = "";
		strWhere += " and Kod='" + EscapeSql(this.m_strKod) + "'";
		strWhere += " and SiraNo=" + this.m_intSiraNo;
		strWhere = strWhere.substring(5);

		Boolean blnUpdate = false;
		Cursor dbcur = db.query("Guzergah", null, strWhere, null, "", "", "");
		while (dbcur.moveToNext()) {
			blnUpdate = true;
		}
		dbcur.close();

		ContentValues data = new ContentValues();
		data.put("Kod", this.m_strKod);
		data.put("Isim", this.m_strIsim);
		data.put("CariKod", this.m_strCariKod);
		data.put("CariKisaUnvan", this.m_strCariKisaUnvan);
		data.put("GPSData", this.m_strGPSData);
		data.put("SiraNo", this.m_intSiraNo);
		data.put("ID", this.m_lngID);
		data.put("CariID", this.m_lngCariID);
		if (blnUpdate)
			db.update("Guzergah", data, strWhere, null);
		else
			db.insert("Guzergah", null, data);
	}

	/**
	 * Removes every row with the current Kod and SiraNo; the other fields are ignored.
	 */
	public void Delete(SQLiteDatabase db) {
		String strWhere = "";
		strWhere += " and Kod='" + EscapeSql(this.m_strKod) + "'";
		strWhere += " and SiraNo=" + this.m_intSiraNo;
		strWhere = strWhere.substring(5);

		db.delete("Guzergah", strWhere, null);
	}
}
