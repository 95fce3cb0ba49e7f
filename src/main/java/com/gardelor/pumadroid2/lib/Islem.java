/*
 * Holds one row of the SQLite table "Islem" as a mutable object and copies it between memory and
 * the database. Every constructor first calls Init to set default values. The database constructor
 * then calls Load, which fills the fields from the first row matching a where clause. Save checks
 * whether a row with the current reference already exists and then updates it or inserts a new
 * one, and Delete removes the rows with that reference. Dates are stored as longs through
 * etc_tools, and flags are stored as integers.
 */
package com.gardelor.pumadroid2.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/******************************************************************************
 *
 *                             Islemler objesi                              *
 *	                          ºººººººººººººººººººº                           *
 *******************************************************************************/
public class Islem {

  /**
   * Key column for every where clause built here (database constructor, Save, Delete); there is no
   * setter, so only the constructors, Init and Load assign it.
   */
  private String m_strReferans;
  private String m_strKod;
  private String m_strIsim;
  private String m_strGuzergahKod;
  private String m_strGuzergahIsim;
  private String m_strCariKod;
  private String m_strCariKisaUnvan;
  private String m_strStokGurupKod;
  private String m_strStokGurupIsim;
  private String m_strStokKod;
  private String m_strStokIsim;
  private String m_strBirim1;
  private String m_strBirim2;
  private String m_strParaBirimi;
  private String m_strBA;
  private String m_strGC;
  private String m_strEvrakTip;
  private String m_strEvrakSeriNo;
  private String m_strMasrafMerkeziKod;
  private String m_strMasrafMerkeziIsim;
  private String m_strMasrafKod;
  private String m_strMasrafIsim;
  private String m_strDepoKod;
  private String m_strDepoIsim;
  private String m_strAciklama;
  private String m_strKarsiEvrakSeriNo;
  private String m_strKayitTip;
  private String m_strKayitGPSData;
  /**
   * Amounts and prices; Init sets each one to 0, and Load and Save pass them to the REAL-style
   * cursor and ContentValues methods unchanged.
   */
  private Double m_dblMiktar1;
  private Double m_dblMiktar2;
  private Double m_dblKDVYuzde;
  private Double m_dblDFiyat;
  private Double m_dblFiyat;
  private Double m_dblIskontoYuzde;
  private Double m_dblIskontoDTutar;
  private Double m_dblIskontoTutar;
  private Double m_dblDTutar;
  private Double m_dblTutar;
  /**
   * Numeric ids of related records; each one is paired with a code and name string field that is
   * stored alongside it in the same row rather than looked up.
   */
  private Long m_lngGuzergahID;
  private Long m_lngCariID;
  private Long m_lngStokGurupID;
  private Long m_lngStokID;
  private Long m_lngMasrafMerkeziID;
  private Long m_lngMasrafID;
  private Long m_lngDepoID;
  private Long m_lngKullaniciID;
  /**
   * Each date gets its own instance set to the time Init ran, and is written to the table as a
   * long through etc_tools.DateToLong.
   */
  private Date m_dtmTarih;
  private Date m_dtmEvrakTarih;
  private Date m_dtmVadeTarihi;
  private Date m_dtmKayitZamani;
  /**
   * Stored in the table as integers; Load reads any nonzero value as true.
   */
  private Boolean m_blnBayatStok;
  private Boolean m_blnKDVDahil;
  private Boolean m_blnEntegrasyon;

  // Objenin tanimi
  public String getReferans() {
    // Getters hand back the field object itself, with no copy.
    return m_strReferans;
  }

  public String getKod() {
    return m_strKod;
  }

  public String getIsim() {
    return m_strIsim;
  }

  public Date getTarih() {
    // The Date returned is the same instance this object holds, so changing it with setTime also
    // changes what a later Save writes.
    return m_dtmTarih;
  }

  public Long getGuzergahID() {
    return m_lngGuzergahID;
  }

  public String getGuzergahKod() {
    return m_strGuzergahKod;
  }

  public String getGuzergahIsim() {
    return m_strGuzergahIsim;
  }

  public Long getCariID() {
    return m_lngCariID;
  }

  public String getCariKod() {
    return m_strCariKod;
  }

  public String getCariKisaUnvan() {
    return m_strCariKisaUnvan;
  }

  public Long getStokGurupID() {
    return m_lngStokGurupID;
  }

  public String getStokGurupKod() {
    return m_strStokGurupKod;
  }

  public String getStokGurupIsim() {
    return m_strStokGurupIsim;
  }

  public Long getStokID() {
    return m_lngStokID;
  }

  public String getStokKod() {
    return m_strStokKod;
  }

  public String getStokIsim() {
    return m_strStokIsim;
  }

  public Boolean getBayatStok() {
    return m_blnBayatStok;
  }

  public Double getMiktar1() {
    return m_dblMiktar1;
  }

  public String getBirim1() {
    return m_strBirim1;
  }

  public Double getMiktar2() {
    return m_dblMiktar2;
  }

  public String getBirim2() {
    return m_strBirim2;
  }

  public Boolean getKDVDahil() {
    return m_blnKDVDahil;
  }

  public Double getKDVYuzde() {
    return m_dblKDVYuzde;
  }

  public String getParaBirimi() {
    return m_strParaBirimi;
  }

  public Double getDFiyat() {
    return m_dblDFiyat;
  }

  public Double getFiyat() {
    return m_dblFiyat;
  }

  public Double getIskontoYuzde() {
    return m_dblIskontoYuzde;
  }

  public Double getIskontoDTutar() {
    return m_dblIskontoDTutar;
  }

  public Double getIskontoTutar() {
    return m_dblIskontoTutar;
  }

  public Double getDTutar() {
    return m_dblDTutar;
  }

  public Double getTutar() {
    return m_dblTutar;
  }

  public String getBA() {
    return m_strBA;
  }

  public String getGC() {
    return m_strGC;
  }

  public String getEvrakTip() {
    return m_strEvrakTip;
  }

  public Date getEvrakTarih() {
    return m_dtmEvrakTarih;
  }

  public String getEvrakSeriNo() {
    return m_strEvrakSeriNo;
  }

  public Date getVadeTarihi() {
    return m_dtmVadeTarihi;
  }

  public Long getMasrafMerkeziID() {
    return m_lngMasrafMerkeziID;
  }

  public String getMasrafMerkeziKod() {
    return m_strMasrafMerkeziKod;
  }

  public String getMasrafMerkeziIsim() {
    return m_strMasrafMerkeziIsim;
  }

  public Long getMasrafID() {
    return m_lngMasrafID;
  }

  public String getMasrafKod() {
    return m_strMasrafKod;
  }

  public String getMasrafIsim() {
    return m_strMasrafIsim;
  }

  public Long getDepoID() {
    return m_lngDepoID;
  }

  public String getDepoKod() {
    return m_strDepoKod;
  }

  public String getDepoIsim() {
    return m_strDepoIsim;
  }

  public String getAciklama() {
    return m_strAciklama;
  }

  public String getKarsiEvrakSeriNo() {
    return m_strKarsiEvrakSeriNo;
  }

  public Boolean getEntegrasyon() {
    return m_blnEntegrasyon;
  }

  public String getKayitTip() {
    return m_strKayitTip;
  }

  public Date getKayitZamani() {
    return m_dtmKayitZamani;
  }

  public String getKayitGPSData() {
    return m_strKayitGPSData;
  }

  public Long getKullaniciID() {
    return m_lngKullaniciID;
  }

  // Gerekirse tanimlama islemi
  public void setKod(String value) {
    // Setters store the value exactly as given, including null, with no check or conversion; none
    // of them touches the reference.
    m_strKod = value;
  }

  public void setIsim(String value) {
    m_strIsim = value;
  }

  public void setTarih(Date value) {
    m_dtmTarih = value;
  }

  public void setGuzergahID(Long value) {
    m_lngGuzergahID = value;
  }

  public void setGuzergahKod(String value) {
    m_strGuzergahKod = value;
  }

  public void setGuzergahIsim(String value) {
    m_strGuzergahIsim = value;
  }

  public void setCariID(Long value) {
    m_lngCariID = value;
  }

  public void setCariKod(String value) {
    m_strCariKod = value;
  }

  public void setCariKisaUnvan(String value) {
    m_strCariKisaUnvan = value;
  }

  public void setStokGurupID(Long value) {
    m_lngStokGurupID = value;
  }

  public void setStokGurupKod(String value) {
    m_strStokGurupKod = value;
  }

  public void setStokGurupIsim(String value) {
    m_strStokGurupIsim = value;
  }

  public void setStokID(Long value) {
    m_lngStokID = value;
  }

  public void setStokKod(String value) {
    m_strStokKod = value;
  }

  public void setStokIsim(String value) {
    m_strStokIsim = value;
  }

  public void setBayatStok(Boolean value) {
    m_blnBayatStok = value;
  }

  public void setMiktar1(Double value) {
    m_dblMiktar1 = value;
  }

  public void setBirim1(String value) {
    m_strBirim1 = value;
  }

  public void setMiktar2(Double value) {
    m_dblMiktar2 = value;
  }

  public void setBirim2(String value) {
    m_strBirim2 = value;
  }

  public void setKDVDahil(Boolean value) {
    m_blnKDVDahil = value;
  }

  public void setKDVYuzde(Double value) {
    m_dblKDVYuzde = value;
  }

  public void setParaBirimi(String value) {
    m_strParaBirimi = value;
  }

  public void setDFiyat(Double value) {
    m_dblDFiyat = value;
  }

  public void setFiyat(Double value) {
    m_dblFiyat = value;
  }

  public void setIskontoYuzde(Double value) {
    m_dblIskontoYuzde = value;
  }

  public void setIskontoDTutar(Double value) {
    m_dblIskontoDTutar = value;
  }

  public void setIskontoTutar(Double value) {
    m_dblIskontoTutar = value;
  }

  public void setDTutar(Double value) {
    m_dblDTutar = value;
  }

  public void setTutar(Double value) {
    m_dblTutar = value;
  }

  public void setBA(String value) {
    m_strBA = value;
  }

  public void setGC(String value) {
    m_strGC = value;
  }

  public void setEvrakTip(String value) {
    m_strEvrakTip = value;
  }

  public void setEvrakTarih(Date value) {
    m_dtmEvrakTarih = value;
  }

  public void setEvrakSeriNo(String value) {
    m_strEvrakSeriNo = value;
  }

  public void setVadeTarihi(Date value) {
    m_dtmVadeTarihi = value;
  }

  public void setMasrafMerkeziID(Long value) {
    m_lngMasrafMerkeziID = value;
  }

  public void setMasrafMerkeziKod(String value) {
    m_strMasrafMerkeziKod = value;
  }

  public void setMasrafMerkeziIsim(String value) {
    m_strMasrafMerkeziIsim = value;
  }

  public void setMasrafID(Long value) {
    m_lngMasrafID = value;
  }

  public void setMasrafKod(String value) {
    m_strMasrafKod = value;
  }

  public void setMasrafIsim(String value) {
    m_strMasrafIsim = value;
  }

  public void setDepoID(Long value) {
    m_lngDepoID = value;
  }

  public void setDepoKod(String value) {
    m_strDepoKod = value;
  }

  public void setDepoIsim(String value) {
    m_strDepoIsim = value;
  }

  public void setAciklama(String value) {
    m_strAciklama = value;
  }

  public void setKarsiEvrakSeriNo(String value) {
    m_strKarsiEvrakSeriNo = value;
  }

  public void setEntegrasyon(Boolean value) {
    m_blnEntegrasyon = value;
  }

  public void setKayitTip(String value) {
    m_strKayitTip = value;
  }

  public void setKayitZamani(Date value) {
    m_dtmKayitZamani = value;
  }

  public void setKayitGPSData(String value) {
    m_strKayitGPSData = value;
  }

  public void setKullaniciID(Long value) {
    m_lngKullaniciID = value;
  }

  // Islem icin constructorlar
  public Islem() {
    // Leaves the reference empty, so a Save on this object keys on an empty Referans.
    Init();
  }

  public Islem(String Referans) {
    // Init runs first so that it does not blank the reference assigned on the next line.
    Init();
    m_strReferans = Referans;
  }

  public Islem(SQLiteDatabase db, String Referans) {
    // Fields start from defaults so that a reference with no matching row still yields a usable
    // object.
    Init();
    String strWhere = "";
    // The clause is built with a leading " and " and doubled single quotes; for reference A'1 this
    // gives " and Referans = 'A''1'". A null reference becomes the text null through
    // String.valueOf.
    strWhere = strWhere + " and Referans = '" + String.valueOf(Referans).replace("'", "''") + "'";
    // Drops the five characters " and ", leaving "Referans = 'A''1'" for the example above.
    strWhere = strWhere.substring(5);

    Load(db, strWhere);
    // Assigned after Load because Load's own Init empties the reference when no row matches; the
    // object then keeps the requested key, and a later Save inserts a row under it.
    m_strReferans = Referans;
  }

  // objenin sifirlanmasini yapan islem degerleri
  private void Init() {
    // Sets every field to its default: empty strings, zero numbers, false flags and the current
    // time for dates. Load calls it too, so no value from an earlier load survives.
    m_strReferans = "";
    m_strKod = "";
    m_strIsim = "";
    m_dtmTarih = new Date();
    m_lngGuzergahID = 0L;
    m_strGuzergahKod = "";
    m_strGuzergahIsim = "";
    m_lngCariID = 0L;
    m_strCariKod = "";
    m_strCariKisaUnvan = "";
    m_lngStokGurupID = 0L;
    m_strStokGurupKod = "";
    m_strStokGurupIsim = "";
    m_lngStokID = 0L;
    m_strStokKod = "";
    m_strStokIsim = "";
    m_blnBayatStok = false;
    m_dblMiktar1 = 0D;
    m_strBirim1 = "";
    m_dblMiktar2 = 0D;
    m_strBirim2 = "";
    m_blnKDVDahil = false;
    m_dblKDVYuzde = 0D;
    // Currency is the only string field that defaults to a non-empty value.
    m_strParaBirimi = "TL";
    m_dblDFiyat = 0D;
    m_dblFiyat = 0D;
    m_dblIskontoYuzde = 0D;
    m_dblIskontoDTutar = 0D;
    m_dblIskontoTutar = 0D;
    m_dblDTutar = 0D;
    m_dblTutar = 0D;
    m_strBA = "";
    m_strGC = "";
    m_strEvrakTip = "";
    m_dtmEvrakTarih = new Date();
    m_strEvrakSeriNo = "";
    m_dtmVadeTarihi = new Date();
    m_lngMasrafMerkeziID = 0L;
    m_strMasrafMerkeziKod = "";
    m_strMasrafMerkeziIsim = "";
    m_lngMasrafID = 0L;
    m_strMasrafKod = "";
    m_strMasrafIsim = "";
    m_lngDepoID = 0L;
    m_strDepoKod = "";
    m_strDepoIsim = "";
    m_strAciklama = "";
    m_strKarsiEvrakSeriNo = "";
    m_blnEntegrasyon = false;
    m_strKayitTip = "";
    m_dtmKayitZamani = new Date();
    m_strKayitGPSData = "";
    m_lngKullaniciID = 0L;
  }

  /**
   * strWhere is passed to SQLite as raw selection text with no arguments, so callers must escape
   * any quotes themselves, as the constructor and Save do.
   */
  public void Load(SQLiteDatabase db, String strWhere) {
    // Resetting first means a clause that matches nothing leaves all defaults, and fields from an
    // earlier load are cleared.
    Init();

    // Veriyi okutalim
    Cursor dbcur;
    // A null column list returns all columns. The empty group, having and order strings add no
    // clause, so when several rows match, which one comes first is not fixed.
    dbcur = db.query("Islem", null, strWhere, null, "", "", "");
    // On a fresh cursor moveToNext goes to the first row and returns false when there are none;
    // only that one row is read.
    if (dbcur.moveToNext()) {
      // Each value is looked up by column name, so the table must have every column named below.
      m_strReferans = dbcur.getString(dbcur.getColumnIndex("Referans"));
      m_strKod = dbcur.getString(dbcur.getColumnIndex("Kod"));
      m_strIsim = dbcur.getString(dbcur.getColumnIndex("Isim"));
      m_strGuzergahKod = dbcur.getString(dbcur.getColumnIndex("GuzergahKod"));
      m_strGuzergahIsim = dbcur.getString(dbcur.getColumnIndex("GuzergahIsim"));
      m_strCariKod = dbcur.getString(dbcur.getColumnIndex("CariKod"));
      m_strCariKisaUnvan = dbcur.getString(dbcur
          .getColumnIndex("CariKisaUnvan"));
      m_strStokGurupKod = dbcur
          .getString(dbcur.getColumnIndex("StokGurupKod"));
      m_strStokGurupIsim = dbcur.getString(dbcur
          .getColumnIndex("StokGurupIsim"));
      m_strStokKod = dbcur.getString(dbcur.getColumnIndex("StokKod"));
      m_strStokIsim = dbcur.getString(dbcur.getColumnIndex("StokIsim"));
      m_strBirim1 = dbcur.getString(dbcur.getColumnIndex("Birim1"));
      m_strBirim2 = dbcur.getString(dbcur.getColumnIndex("Birim2"));
      m_strParaBirimi = dbcur.getString(dbcur.getColumnIndex("ParaBirimi"));
      m_strBA = dbcur.getString(dbcur.getColumnIndex("BA"));
      m_strGC = dbcur.getString(dbcur.getColumnIndex("GC"));
      m_strEvrakTip = dbcur.getString(dbcur.getColumnIndex("EvrakTip"));
      m_strEvrakSeriNo = dbcur.getString(dbcur.getColumnIndex("EvrakSeriNo"));
      m_strMasrafMerkeziKod = dbcur.getString(dbcur
          .getColumnIndex("MasrafMerkeziKod"));
      m_strMasrafMerkeziIsim = dbcur.getString(dbcur
          .getColumnIndex("MasrafMerkeziIsim"));
      m_strMasrafKod = dbcur.getString(dbcur.getColumnIndex("MasrafKod"));
      m_strMasrafIsim = dbcur.getString(dbcur.getColumnIndex("MasrafIsim"));
      m_strDepoKod = dbcur.getString(dbcur.getColumnIndex("DepoKod"));
      m_strDepoIsim = dbcur.getString(dbcur.getColumnIndex("DepoIsim"));
      m_strAciklama = dbcur.getString(dbcur.getColumnIndex("Aciklama"));
      m_strKarsiEvrakSeriNo = dbcur.getString(dbcur
          .getColumnIndex("KarsiEvrakSeriNo"));
      m_strKayitTip = dbcur.getString(dbcur.getColumnIndex("KayitTip"));
      m_strKayitGPSData = dbcur.getString(dbcur
          .getColumnIndex("KayitGPSData"));

      m_dblMiktar1 = dbcur.getDouble(dbcur.getColumnIndex("Miktar1"));
      m_dblMiktar2 = dbcur.getDouble(dbcur.getColumnIndex("Miktar2"));
      m_dblKDVYuzde = dbcur.getDouble(dbcur.getColumnIndex("KDVYuzde"));
      m_dblDFiyat = dbcur.getDouble(dbcur.getColumnIndex("DFiyat"));
      m_dblFiyat = dbcur.getDouble(dbcur.getColumnIndex("Fiyat"));
      m_dblIskontoYuzde = dbcur.getDouble(dbcur
          .getColumnIndex("IskontoYuzde"));
      m_dblIskontoDTutar = dbcur.getDouble(dbcur
          .getColumnIndex("IskontoDTutar"));
      m_dblIskontoTutar = dbcur.getDouble(dbcur
          .getColumnIndex("IskontoTutar"));
      m_dblDTutar = dbcur.getDouble(dbcur.getColumnIndex("DTutar"));
      m_dblTutar = dbcur.getDouble(dbcur.getColumnIndex("Tutar"));

      m_lngGuzergahID = dbcur.getLong(dbcur.getColumnIndex("GuzergahID"));
      m_lngCariID = dbcur.getLong(dbcur.getColumnIndex("CariID"));
      m_lngStokGurupID = dbcur.getLong(dbcur.getColumnIndex("StokGurupID"));
      m_lngStokID = dbcur.getLong(dbcur.getColumnIndex("StokID"));
      m_lngMasrafMerkeziID = dbcur.getLong(dbcur
          .getColumnIndex("MasrafMerkeziID"));
      m_lngMasrafID = dbcur.getLong(dbcur.getColumnIndex("MasrafID"));
      m_lngDepoID = dbcur.getLong(dbcur.getColumnIndex("DepoID"));
      m_lngKullaniciID = dbcur.getLong(dbcur.getColumnIndex("KullaniciID"));

      // Dates come back through etc_tools.LongToDate, the reverse of the DateToLong calls in Save,
      // so both must use the same encoding.
      m_dtmTarih = etc_tools.LongToDate(dbcur.getLong(dbcur.getColumnIndex("Tarih")));
      m_dtmEvrakTarih = etc_tools.LongToDate(dbcur.getLong(dbcur
          .getColumnIndex("EvrakTarih")));
      m_dtmVadeTarihi = etc_tools.LongToDate(dbcur.getLong(dbcur
          .getColumnIndex("VadeTarihi")));
      m_dtmKayitZamani = etc_tools.LongToDate(dbcur.getLong(dbcur
          .getColumnIndex("KayitZamani")));

      // Nonzero means true; for example 1 or 2 gives true and 0 gives false, which matches the 1
      // or 0 that Save's Boolean puts are bound as.
      m_blnBayatStok = (dbcur.getInt(dbcur.getColumnIndex("BayatStok")) != 0);
      m_blnKDVDahil = (dbcur.getInt(dbcur.getColumnIndex("KDVDahil")) != 0);
      m_blnEntegrasyon = (dbcur.getInt(dbcur.getColumnIndex("Entegrasyon")) != 0);
    }
    // The cursor is closed whether or not a row was found, and no cursor is kept on the object.
    dbcur.close();
  }

  public void Save(SQLiteDatabase db) {
    // Same clause shape as the database constructor, but built from the current reference, so Save
    // and Delete act on whatever Load or a constructor last set it to.
    String strWhere = "";
    strWhere = strWhere + " and Referans='" + String.valueOf(m_strReferans).replace("'", "''") + "'";
    strWhere = strWhere.substring(5);

    // Nesneyi okuyalim bakalim veritabanýnda var mý?
    Boolean blnUpdate = false;
    Cursor dbcur;
    // This query serves only as an existence check; any matching row switches the write below to
    // an update.
    dbcur = db.query("Islem", null, strWhere, null, "", "", "");
    if (dbcur.moveToNext()) {
      blnUpdate = true;
    }
    // Closed before writing, so the read cursor is not open during the update or insert.
    dbcur.close();

    // Verileri yazalim
    ContentValues data = new ContentValues();
    // Referans is written too, so an update rewrites the key with the same value and an insert
    // creates the row under it.
    data.put("Referans", m_strReferans);
    data.put("Kod", m_strKod);
    data.put("Isim", m_strIsim);
    data.put("GuzergahKod", m_strGuzergahKod);
    data.put("GuzergahIsim", m_strGuzergahIsim);
    data.put("CariKod", m_strCariKod);
    data.put("CariKisaUnvan", m_strCariKisaUnvan);
    data.put("StokGurupKod", m_strStokGurupKod);
    data.put("StokGurupIsim", m_strStokGurupIsim);
    data.put("StokKod", m_strStokKod);
    data.put("StokIsim", m_strStokIsim);
    data.put("Birim1", m_strBirim1);
    data.put("Birim2", m_strBirim2);
    data.put("ParaBirimi", m_strParaBirimi);
    data.put("BA", m_strBA);
    data.put("GC", m_strGC);
    data.put("EvrakTip", m_strEvrakTip);
    data.put("EvrakSeriNo", m_strEvrakSeriNo);
    data.put("MasrafMerkeziKod", m_strMasrafMerkeziKod);
    data.put("MasrafMerkeziIsim", m_strMasrafMerkeziIsim);
    data.put("MasrafKod", m_strMasrafKod);
    data.put("MasrafIsim", m_strMasrafIsim);
    data.put("DepoKod", m_strDepoKod);
    data.put("DepoIsim", m_strDepoIsim);
    data.put("Aciklama", m_strAciklama);
    data.put("KarsiEvrakSeriNo", m_strKarsiEvrakSeriNo);
    data.put("KayitTip", m_strKayitTip);
    data.put("KayitGPSData", m_strKayitGPSData);

    // Boxed values are put directly; the Init defaults ensure each one starts at 0 rather than
    // null.
    data.put("Miktar1", m_dblMiktar1);
    data.put("Miktar2", m_dblMiktar2);
    data.put("KDVYuzde", m_dblKDVYuzde);
    data.put("DFiyat", m_dblDFiyat);
    data.put("Fiyat", m_dblFiyat);
    data.put("IskontoYuzde", m_dblIskontoYuzde);
    data.put("IskontoDTutar", m_dblIskontoDTutar);
    data.put("IskontoTutar", m_dblIskontoTutar);
    data.put("DTutar", m_dblDTutar);
    data.put("Tutar", m_dblTutar);

    data.put("GuzergahID", m_lngGuzergahID);
    data.put("CariID", m_lngCariID);
    data.put("StokGurupID", m_lngStokGurupID);
    data.put("StokID", m_lngStokID);
    data.put("MasrafMerkeziID", m_lngMasrafMerkeziID);
    data.put("MasrafID", m_lngMasrafID);
    data.put("DepoID", m_lngDepoID);
    data.put("KullaniciID", m_lngKullaniciID);

    // Dates become longs here; Load converts them back with LongToDate.
    data.put("Tarih", etc_tools.DateToLong(m_dtmTarih));
    data.put("EvrakTarih", etc_tools.DateToLong(m_dtmEvrakTarih));
    data.put("VadeTarihi", etc_tools.DateToLong(m_dtmVadeTarihi));
    data.put("KayitZamani", etc_tools.DateToLong(m_dtmKayitZamani));

    // ContentValues keeps these as Booleans, which SQLite receives as 1 or 0.
    data.put("BayatStok", m_blnBayatStok);
    data.put("KDVDahil", m_blnKDVDahil);
    data.put("Entegrasyon", m_blnEntegrasyon);

    // The update uses the same clause as the check, so it rewrites every row sharing this
    // reference; the insert runs only when none existed.
    if (blnUpdate) {
      db.update("Islem", data, strWhere, null);
    } else {
      db.insert("Islem", null, data);
    }
  }

  /**
   * Removes every row whose Referans equals the current reference; the object's fields stay as
   * they are, so a later Save inserts the row again.
   */
  public void Delete(SQLiteDatabase db) {
    String strWhere = "";
    strWhere = strWhere + " and Referans='" + String.valueOf(m_strReferans).replace("'", "''") + "'";
    // Strips the leading " and " just as in Save, so both methods match exactly the same rows.
    strWhere = strWhere.substring(5);

    db.delete("Islem", strWhere, null);
  }
}
