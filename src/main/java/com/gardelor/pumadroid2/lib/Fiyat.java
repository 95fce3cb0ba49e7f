/*
 * Maps one row of the Fiyat SQLite table to an object and loads, writes and deletes that row. A
 * row is identified by ten columns: StokKod, CariKod, StokBirim, ParaBirimi, IslemTipi, ListeNo,
 * VadeGun, Baslangic, Bitis and BayatStok. The database constructor, Save and Delete each build
 * the same AND-joined WHERE clause from them. The key fields have no setters, so only a
 * constructor or Load sets them. The price, limit, discount, name and ID fields can be changed and
 * then written with Save. Init resets every field before construction and before each Load, so a
 * lookup that finds nothing leaves defaults.
 */
package com.gardelor.pumadroid2.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class Fiyat {

	private Long m_lngStokID;
	private String m_strStokKod;
	private String m_strStokIsim;
	private Long m_lngCariID;
	private String m_strCariKod;
	private String m_strCariKisaUnvan;
	private Integer m_intIslemTipi;
	private Integer m_intListeNo;
	private Integer m_intVadeGun;
	/**
	 * Stored as an integer column: Load reads any nonzero value as true, and the WHERE clauses
	 * compare it with 1 or 0.
	 */
	private Boolean m_blnBayatStok;
	private String m_strStokBirim;
	/**
	 * Baslangic and Bitis are part of the key and are compared in SQL after conversion by
	 * etc_tools.DateToLong, so a date matches only when the converted numbers are equal.
	 */
	private Date m_dtmBaslangic;
	private Date m_dtmBitis;
	private String m_strParaBirimi;
	private Double m_dblFiyat;
	private Double m_dblAltLimit;
	private Double m_dblUstLimit;
	private Double m_dblIskontoYuzde;
	private Double m_dblIskontoTutar;

	public Long getStokID() {
		return this.m_lngStokID;
	}

	public String getStokKod() {
		return this.m_strStokKod;
	}

	public String getStokIsim() {
		return this.m_strStokIsim;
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

	public Integer getIslemTipi() {
		return this.m_intIslemTipi;
	}

	public Integer getListeNo() {
		return this.m_intListeNo;
	}

	public Integer getVadeGun() {
		return this.m_intVadeGun;
	}

	public Boolean getBayatStok() {
		return this.m_blnBayatStok;
	}

	public String getStokBirim() {
		return this.m_strStokBirim;
	}

	public Date getBaslangic() {
		return this.m_dtmBaslangic;
	}

	public Date getBitis() {
		return this.m_dtmBitis;
	}

	public String getParaBirimi() {
		return this.m_strParaBirimi;
	}

	public Double getFiyat() {
		return this.m_dblFiyat;
	}

	public Double getAltLimit() {
		return this.m_dblAltLimit;
	}

	public Double getUstLimit() {
		return this.m_dblUstLimit;
	}

	public Double getIskontoYuzde() {
		return this.m_dblIskontoYuzde;
	}

	public Double getIskontoTutar() {
		return this.m_dblIskontoTutar;
	}

	/**
	 * Setters exist only for non-key fields, so the row that Save and Delete target depends only
	 * on how the object was constructed or last loaded.
	 */
	public void setStokID(Long value) {
		this.m_lngStokID = value;
	}

	public void setStokIsim(String value) {
		this.m_strStokIsim = value;
	}

	public void setCariID(Long value) {
		this.m_lngCariID = value;
	}

	public void setCariKisaUnvan(String value) {
		this.m_strCariKisaUnvan = value;
	}

	public void setFiyat(Double value) {
		this.m_dblFiyat = value;
	}

	public void setAltLimit(Double value) {
		this.m_dblAltLimit = value;
	}

	public void setUstLimit(Double value) {
		this.m_dblUstLimit = value;
	}

	public void setIskontoYuzde(Double value) {
		this.m_dblIskontoYuzde = value;
	}

	public void setIskontoTutar(Double value) {
		this.m_dblIskontoTutar = value;
	}

	/**
	 * Leaves every field at its Init default, including Baslangic and Bitis set to the time of
	 * construction.
	 */
	public Fiyat() {
		Init();
	}

	/**
	 * Builds an object in memory with the given key and defaults for all other fields, without
	 * reading the database. FiyatList.Load fills in the rest through setters.
	 */
	public Fiyat(String StokKod, String CariKod, Integer IslemTipi,
			Integer ListeNo, Integer VadeGun, Boolean BayatStok,
			String StokBirim, Date Baslangic, Date Bitis, String ParaBirimi) {
		Init();
		this.m_strStokKod = StokKod;
		this.m_strCariKod = CariKod;
		this.m_intIslemTipi = IslemTipi;
		this.m_intListeNo = ListeNo;
		this.m_intVadeGun = VadeGun;
		this.m_blnBayatStok = BayatStok;
		this.m_strStokBirim = StokBirim;
		this.m_dtmBaslangic = Baslangic;
		this.m_dtmBitis = Bitis;
		this.m_strParaBirimi = ParaBirimi;
	}

	/**
	 * Looks up the row with exactly this key and loads its values. If none exists, the non-key
	 * fields keep their Init defaults. The arguments are assigned again after Load, so the key
	 * fields always equal the arguments, even when no row matched.
	 */
	public Fiyat(SQLiteDatabase db, String StokKod, String CariKod,
			Integer IslemTipi, Integer ListeNo, Integer VadeGun,
			Boolean BayatStok, String StokBirim, Date Baslangic, Date Bitis,
			String ParaBirimi) {
		Init();

		String strWhere = "";
		// String values are quoted with single quotes doubled; a null value becomes the text null
		// through String.valueOf.
		strWhere += " and StokKod = '" + EscapeSql(StokKod) + "'";
		strWhere += " and CariKod = '" + EscapeSql(CariKod) + "'";
		strWhere += " and StokBirim = '" + EscapeSql(StokBirim) + "'";
		strWhere += " and ParaBirimi = '" + EscapeSql(ParaBirimi) + "'";
		strWhere += " and IslemTipi = " + IslemTipi;
		strWhere += " and ListeNo = " + ListeNo;
		strWhere += " and VadeGun = " + VadeGun;
		strWhere += " and Baslangic = " + etc_tools.DateToLong(Baslangic);
		strWhere += " and Bitis = " + etc_tools.DateToLong(Bitis);

		// BayatStok is unboxed here, so it must not be null.
		if (BayatStok)
			strWhere += " and BayatStok=1";
		else
			strWhere += " and BayatStok=0";
		// Every clause begins with the five characters " and ", so dropping them turns " and
		// StokKod = 'A' and CariKod = 'B'" into "StokKod = 'A' and CariKod = 'B'".
		strWhere = strWhere.substring(5);

		Load(db, strWhere);
		this.m_strStokKod = StokKod;
		this.m_strCariKod = CariKod;
		this.m_intIslemTipi = IslemTipi;
		this.m_intListeNo = ListeNo;
		this.m_intVadeGun = VadeGun;
		this.m_blnBayatStok = BayatStok;
		this.m_strStokBirim = StokBirim;
		this.m_dtmBaslangic = Baslangic;
		this.m_dtmBitis = Bitis;
		this.m_strParaBirimi = ParaBirimi;
	}

	// Doubles single quotes so the value is safe inside a quoted SQL literal
	private static String EscapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Sets zeros, false, empty strings and the current time, so a lookup that finds no row does
	 * not keep values from an earlier Load.
	 */
	private void Init() {
		this.m_lngStokID = 0l;
		this.m_strStokKod = "";
		this.m_strStokIsim = "";
		this.m_lngCariID = 0l;
		this.m_strCariKod = "";
		this.m_strCariKisaUnvan = "";
		this.m_intIslemTipi = 0;
		this.m_intListeNo = 0;
		this.m_intVadeGun = 0;
		this.m_blnBayatStok = false;
		this.m_strStokBirim = "";
		this.m_dtmBaslangic = new Date();
		this.m_dtmBitis = new Date();
		this.m_strParaBirimi = "";
		this.m_dblFiyat = 0.0;
		this.m_dblAltLimit = 0.0;
		this.m_dblUstLimit = 0.0;
		this.m_dblIskontoYuzde = 0.0;
		this.m_dblIskontoTutar = 0.0;
	}

	/**
	 * Reads only the first row matching strWhere, a raw SQL condition without the WHERE keyword;
	 * any further rows are ignored, and no row leaves the Init defaults. Called directly, it also
	 * overwrites the key fields with the row's values.
	 */
	public void Load(SQLiteDatabase db, String strWhere) {
		Init();
		Cursor dbcur = db.query("Fiyat", null, strWhere, null, "", "", "");
		if (dbcur.moveToNext()) {
			this.m_strStokKod = dbcur.getString(dbcur
					.getColumnIndex("StokKod"));
			this.m_strStokIsim = dbcur.getString(dbcur
					.getColumnIndex("StokIsim"));
			this.m_strCariKod = dbcur
					.getString(dbcur.getColumnIndex("CariKod"));
			this.m_strCariKisaUnvan = dbcur.getString(dbcur
					.getColumnIndex("CariKisaUnvan"));
			this.m_strStokBirim = dbcur.getString(dbcur
					.getColumnIndex("StokBirim"));
			this.m_strParaBirimi = dbcur.getString(dbcur
					.getColumnIndex("ParaBirimi"));
			this.m_dblFiyat = dbcur.getDouble(dbcur.getColumnIndex("Fiyat"));
			this.m_dblAltLimit = dbcur.getDouble(dbcur
					.getColumnIndex("AltLimit"));
			this.m_dblUstLimit = dbcur.getDouble(dbcur
					.getColumnIndex("UstLimit"));
			this.m_dblIskontoYuzde = dbcur.getDouble(dbcur
					.getColumnIndex("IskontoYuzde"));
			this.m_dblIskontoTutar = dbcur.getDouble(dbcur
					.getColumnIndex("IskontoTutar"));
			this.m_intIslemTipi = dbcur.getInt(dbcur
					.getColumnIndex("IslemTipi"));
			this.m_intListeNo = dbcur.getInt(dbcur.getColumnIndex("ListeNo"));
			this.m_intVadeGun = dbcur.getInt(dbcur.getColumnIndex("VadeGun"));
			this.m_lngStokID = dbcur.getLong(dbcur.getColumnIndex("StokID"));
			this.m_lngCariID = dbcur.getLong(dbcur.getColumnIndex("CariID"));
			this.m_dtmBaslangic = etc_tools.LongToDate(dbcur.getLong(dbcur
					.getColumnIndex("Baslangic")));
			this.m_dtmBitis = etc_tools.LongToDate(dbcur.getLong(dbcur
					.getColumnIndex("Bitis")));
			this.m_blnBayatStok = (dbcur.getInt(dbcur
					.getColumnIndex("BayatStok")) != 0);
		}
		dbcur.close();
	}

	/**
	 * Upserts by key: it first checks whether any row matches, then updates every matching row, or
	 * inserts a new row when none matched.
	 */
	public void Save(SQLiteDatabase db) {
		String strWhere = "";
		strWhere += " and StokKod='" + EscapeSql(this.m_strStokKod) + "'";
		strWhere += " and CariKod='" + EscapeSql(this.m_strCariKod) + "'";
		strWhere += " and StokBirim='" + EscapeSql(this.m_strStokBirim) + "'";
		strWhere += " and ParaBirimi='" + EscapeSql(this.m_strParaBirimi) + "'";
		strWhere += " and IslemTipi=" + this.m_intIslemTipi;
		strWhere += " and ListeNo=" + this.m_intListeNo;
		strWhere += " and VadeGun=" + this.m_intVadeGun;
		strWhere += " and Baslangic="
				+ etc_tools.DateToLong(this.m_dtmBaslangic);
		strWhere += " and Bitis=" + etc_tools.DateToLong(this.m_dtmBitis);

		if (this.m_blnBayatStok)
			strWhere += " and BayatStok=1";
		else
			strWhere += " and BayatStok=0";
		strWhere = strWhere.substring(5);

		Boolean blnUpdate = false;
		Cursor dbcur = db.query("Fiyat", null, strWhere, null, "", "", "");
		// The loop only records whether any row matched; the cursor is closed before anything is
		// written.
		while (dbcur.moveToNext()) {
			blnUpdate = true;
		}
		dbcur.close();

		// All columns are written, including the key columns; in the update case these equal the
		// WHERE values, so the key stays unchanged.
		ContentValues data = new ContentValues();
		data.put("StokKod", this.m_strStokKod);
		data.put("StokIsim", this.m_strStokIsim);
		data.put("CariKod", this.m_strCariKod);
		data.put("CariKisaUnvan", this.m_strCariKisaUnvan);
		data.put("StokBirim", this.m_strStokBirim);
		data.put("ParaBirimi", this.m_strParaBirimi);
		data.put("Fiyat", this.m_dblFiyat);
		data.put("AltLimit", this.m_dblAltLimit);
		data.put("UstLimit", this.m_dblUstLimit);
		data.put("IskontoYuzde", this.m_dblIskontoYuzde);
		data.put("IskontoTutar", this.m_dblIskontoTutar);
		data.put("IslemTipi", this.m_intIslemTipi);
		data.put("ListeNo", this.m_intListeNo);
		data.put("VadeGun", this.m_intVadeGun);
		data.put("StokID", this.m_lngStokID);
		data.put("CariID", this.m_lngCariID);
		data.put("Baslangic", etc_tools.DateToLong(this.m_dtmBaslangic));
		data.put("Bitis", etc_tools.DateToLong(this.m_dtmBitis));
		data.put("BayatStok", this.m_blnBayatStok);
		if (blnUpdate)
			db.update("Fiyat", data, strWhere, null);
		else
			db.insert("Fiyat", null, data);
	}

	/**
	 * Deletes every row matching the current key fields; the non-key fields play no part, and when
	 * nothing matches the table is unchanged.
	 */
	public void Delete(SQLiteDatabase db) {
		String strWhere = "";
		strWhere += " and StokKod='" + EscapeSql(this.m_strStokKod) + "'";
		strWhere += " and CariKod='" + EscapeSql(this.m_strCariKod) + "'";
		strWhere += " and StokBirim='" + EscapeSql(this.m_strStokBirim) + "'";
		strWhere += " and ParaBirimi='" + EscapeSql(this.m_strParaBirimi) + "'";
		strWhere += " and IslemTipi=" + this.m_intIslemTipi;
		strWhere += " and ListeNo=" + this.m_intListeNo;
		strWhere += " and VadeGun=" + this.m_intVadeGun;
		strWhere += " and Baslangic="
				+ etc_tools.DateToLong(this.m_dtmBaslangic);
		strWhere += " and Bitis=" + etc_tools.DateToLong(this.m_dtmBitis);

		if (this.m_blnBayatStok)
			strWhere += " and BayatStok=1";
		else
			strWhere += " and BayatStok=0";
		strWhere = strWhere.substring(5);

		db.delete("Fiyat", strWhere, null);
	}

}
