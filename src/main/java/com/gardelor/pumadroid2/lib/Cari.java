/*
 * Maps one row of the SQLite table Cari to an object and back, keyed on the Kod column. Init gives
 * every field a default; the string constructor only sets the code, while the database constructor
 * builds a Kod filter and fills the fields through Load. Save checks whether a row with the
 * current code exists, then updates or inserts. Delete removes rows by that code. Each database
 * method opens its own cursor and closes it before returning.
 */
package com.gardelor.pumadroid2.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Cari {

    /**
     * Written to and read from the ID column, but Load by code, Save and Delete all select rows by
     * Kod, never by this value.
     */
    private  Long m_lngID;
    /**
     * Has no setter, so it changes only in the constructors or in Load; Save and Delete use it as
     * the row key.
     */
    private  String m_strKod;
    private  Integer m_intTip;
    private  String m_strKisaUnvan;
    private  Boolean m_blnAltCari;
    private  String m_strResmiUnvan;
    private  String m_strVergiDairesi;
    private  String m_strVergiNo;
    private  String m_strTCKimlikNo;
    private  String m_strAdres;
    private  String m_strTelefon;
    private  String m_strFaks;
    private  String m_strGSM;
    private  String m_strEposta;
    private  Integer m_intKDVSekli;
    private  Integer m_intVadeGun;
    private  Double m_dblKrediLimiti;
    private  Double m_dblRiskLimiti;
    private  Double m_dblToplamBorc;
    private  Double m_dblToplamAlacak;
    private  Double m_dblBakiye;
    private  Double m_dblRiskBorc;
    private  Double m_dblRiskAlacak;
    private  Double m_dblRiskBakiye;
    public Long getID() { return m_lngID;}
    public String getKod() { return m_strKod;}
    public Integer getTip() { return m_intTip;}
    public String getKisaUnvan() { return m_strKisaUnvan;}
    public Boolean getAltCari() { return m_blnAltCari;}
    public String getResmiUnvan() { return m_strResmiUnvan;}
    public String getVergiDairesi() { return m_strVergiDairesi;}
    public String getVergiNo() { return m_strVergiNo;}
    public String getTCKimlikNo() { return m_strTCKimlikNo;}
    public String getAdres() { return m_strAdres;}
    public String getTelefon() { return m_strTelefon;}
    public String getFaks() { return m_strFaks;}
    public String getGSM() { return m_strGSM;}
    public String getEposta() { return m_strEposta;}
    public Integer getKDVSekli() { return m_intKDVSekli;}
    public Integer getVadeGun() { return m_intVadeGun;}
    public Double getKrediLimiti() { return m_dblKrediLimiti;}
    public Double getRiskLimiti() { return m_dblRiskLimiti;}
    public Double getToplamBorc() { return m_dblToplamBorc;}
    public Double getToplamAlacak() { return m_dblToplamAlacak;}
    public Double getBakiye() { return m_dblBakiye;}
    public Double getRiskBorc() { return m_dblRiskBorc;}
    public Double getRiskAlacak() { return m_dblRiskAlacak;}
    public Double getRiskBakiye() { return m_dblRiskBakiye;}
    public void setID(Long value) { m_lngID=value;}
    public void setTip(Integer value) { m_intTip=value;}
    public void setKisaUnvan(String value) { m_strKisaUnvan=value;}
    public void setAltCari(Boolean value) { m_blnAltCari=value;}
    public void setResmiUnvan(String value) { m_strResmiUnvan=value;}
    public void setVergiDairesi(String value) { m_strVergiDairesi=value;}
    public void setVergiNo(String value) { m_strVergiNo=value;}
    public void setTCKimlikNo(String value) { m_strTCKimlikNo=value;}
    public void setAdres(String value) { m_strAdres=value;}
    public void setTelefon(String value) { m_strTelefon=value;}
    public void setFaks(String value) { m_strFaks=value;}
    public void setGSM(String value) { m_strGSM=value;}
    public void setEposta(String value) { m_strEposta=value;}
    public void setKDVSekli(Integer value) { m_intKDVSekli=value;}
    public void setVadeGun(Integer value) { m_intVadeGun=value;}
    public void setKrediLimiti(Double value) { m_dblKrediLimiti=value;}
    public void setRiskLimiti(Double value) { m_dblRiskLimiti=value;}
    public void setToplamBorc(Double value) { m_dblToplamBorc=value;}
    public void setToplamAlacak(Double value) { m_dblToplamAlacak=value;}
    public void setBakiye(Double value) { m_dblBakiye=value;}
    public void setRiskBorc(Double value) { m_dblRiskBorc=value;}
    public void setRiskAlacak(Double value) { m_dblRiskAlacak=value;}
    public void setRiskBakiye(Double value) { m_dblRiskBakiye=value;}

    /**
     * Leaves every field at its Init default: ID 0, Tip 20, empty strings, zero amounts and
     * AltCari false.
     */
    public Cari()
    {
        Init();
    }
    /**
     * Sets the code without any database access; CariList.Load uses this constructor and then
     * fills the other fields with setters.
     */
    public Cari(String strKod)
    {
        Init();
        m_strKod = strKod;
    }
    /**
     * String.valueOf turns a null code into the text null rather than throwing.
     */
    public Cari(SQLiteDatabase dbCon, String strKod)
    {
        Init();
        String strWhere = "";
        // single quotes are doubled so the code stays a literal inside the where clause
        strWhere = strWhere + " and Kod = '" + String.valueOf(strKod).replace("'", "''") + "'";
        // Drops the leading " and " (five characters); for code AB the filter becomes Kod = 'AB'.
        strWhere = strWhere.substring(5);
        Load(dbCon, strWhere);
        // Set again after Load so the object keeps the requested code even when no row matched; a
        // later Save then inserts a new row under that code.
        m_strKod = strKod;
    }
    /**
     * Called at the start of every constructor and of Load, so fields from an earlier row never
     * survive a reload that finds nothing.
     */
    private void Init()
    {
        m_lngID = 0L;
        m_strKod = "";
        // Cari defaults Tip to 20, while Depo's Init uses 0.
        m_intTip = 20;
        m_strKisaUnvan = "";
        m_blnAltCari = false;
        m_strResmiUnvan = "";
        m_strVergiDairesi = "";
        m_strVergiNo = "";
        m_strTCKimlikNo = "";
        m_strAdres = "";
        m_strTelefon = "";
        m_strFaks = "";
        m_strGSM = "";
        m_strEposta = "";
        m_intKDVSekli = 0;
        m_intVadeGun = 0;
        m_dblKrediLimiti = 0.0;
        m_dblRiskLimiti = 0.0;
        m_dblToplamBorc = 0.0;
        m_dblToplamAlacak = 0.0;
        m_dblBakiye = 0.0;
        m_dblRiskBorc = 0.0;
        m_dblRiskAlacak = 0.0;
        m_dblRiskBakiye = 0.0;
    }
    /**
     * The caller supplies the raw where clause and must escape it; with no matching row the object
     * keeps Init's defaults, and with several rows only the first is read.
     */
    public void Load(SQLiteDatabase dbCon, String strWhere)
    {
        Init();
        // A null column list selects every column, and the empty group, having and order strings
        // add no clauses.
        Cursor dbCur = dbCon.query("Cari", null, strWhere, null, "", "", "");
        if (dbCur.moveToNext()) {
            // A NULL text column comes back as null and replaces Init's empty string; a NULL
            // numeric column reads as 0.
            m_strKod = dbCur.getString(dbCur.getColumnIndex("Kod"));
            m_strKisaUnvan = dbCur.getString(dbCur.getColumnIndex("KisaUnvan"));
            m_strResmiUnvan = dbCur.getString(dbCur.getColumnIndex("ResmiUnvan"));
            m_strVergiDairesi = dbCur.getString(dbCur.getColumnIndex("VergiDairesi"));
            m_strVergiNo = dbCur.getString(dbCur.getColumnIndex("VergiNo"));
            m_strTCKimlikNo = dbCur.getString(dbCur.getColumnIndex("TCKimlikNo"));
            m_strAdres = dbCur.getString(dbCur.getColumnIndex("Adres"));
            m_strTelefon = dbCur.getString(dbCur.getColumnIndex("Telefon"));
            m_strFaks = dbCur.getString(dbCur.getColumnIndex("Faks"));
            m_strGSM = dbCur.getString(dbCur.getColumnIndex("GSM"));
            m_strEposta = dbCur.getString(dbCur.getColumnIndex("Eposta"));
            m_dblKrediLimiti = dbCur.getDouble(dbCur.getColumnIndex("KrediLimiti"));
            m_dblRiskLimiti = dbCur.getDouble(dbCur.getColumnIndex("RiskLimiti"));
            m_dblToplamBorc = dbCur.getDouble(dbCur.getColumnIndex("ToplamBorc"));
            m_dblToplamAlacak = dbCur.getDouble(dbCur.getColumnIndex("ToplamAlacak"));
            m_dblBakiye = dbCur.getDouble(dbCur.getColumnIndex("Bakiye"));
            m_dblRiskBorc = dbCur.getDouble(dbCur.getColumnIndex("RiskBorc"));
            m_dblRiskAlacak = dbCur.getDouble(dbCur.getColumnIndex("RiskAlacak"));
            m_dblRiskBakiye = dbCur.getDouble(dbCur.getColumnIndex("RiskBakiye"));
            m_intTip = dbCur.getInt(dbCur.getColumnIndex("Tip"));
            m_intKDVSekli = dbCur.getInt(dbCur.getColumnIndex("KDVSekli"));
            m_intVadeGun = dbCur.getInt(dbCur.getColumnIndex("VadeGun"));
            m_lngID = dbCur.getLong(dbCur.getColumnIndex("ID"));
            // Any nonzero stored value counts as true, so a stored 2 or -1 also loads as true.
            m_blnAltCari = (dbCur.getInt(dbCur.getColumnIndex("AltCari")) == 0) ? false : true;
        }
        dbCur.close();
    }
    /**
     * Writes the object whether the row is new or already exists. First it looks for a row with
     * the same code, then it sends the full set of columns to either update or insert.
     */
    public void Save(SQLiteDatabase dbCon)
    {
        String strWhere = "";
        strWhere = strWhere + " and Kod='" + String.valueOf(m_strKod).replace("'", "''") + "'";
        // Strips the leading " and ", as in the database constructor; the same filter is used for
        // the existence check and for the update.
        strWhere = strWhere.substring(5);
        Boolean blnUpdate = false;
        // This query decides between update and insert; a Kod that has never been saved leads to
        // an insert.
        Cursor dbCur = dbCon.query("Cari", null, strWhere, null, "", "", "");
        if (dbCur.moveToNext()) {
            blnUpdate = true;
        }
        dbCur.close();
        ContentValues cvVal = new ContentValues();
        cvVal.put("Kod", m_strKod);
        cvVal.put("KisaUnvan", m_strKisaUnvan);
        cvVal.put("ResmiUnvan", m_strResmiUnvan);
        cvVal.put("VergiDairesi", m_strVergiDairesi);
        cvVal.put("VergiNo", m_strVergiNo);
        cvVal.put("TCKimlikNo", m_strTCKimlikNo);
        cvVal.put("Adres", m_strAdres);
        cvVal.put("Telefon", m_strTelefon);
        cvVal.put("Faks", m_strFaks);
        cvVal.put("GSM", m_strGSM);
        cvVal.put("Eposta", m_strEposta);
        cvVal.put("KrediLimiti", m_dblKrediLimiti);
        cvVal.put("RiskLimiti", m_dblRiskLimiti);
        cvVal.put("ToplamBorc", m_dblToplamBorc);
        cvVal.put("ToplamAlacak", m_dblToplamAlacak);
        cvVal.put("Bakiye", m_dblBakiye);
        cvVal.put("RiskBorc", m_dblRiskBorc);
        cvVal.put("RiskAlacak", m_dblRiskAlacak);
        cvVal.put("RiskBakiye", m_dblRiskBakiye);
        cvVal.put("Tip", m_intTip);
        cvVal.put("KDVSekli", m_intKDVSekli);
        cvVal.put("VadeGun", m_intVadeGun);
        // ID is written on both paths, so an update overwrites the stored ID with the in-memory
        // value, which is 0 for an object that was never loaded.
        cvVal.put("ID", m_lngID);
        // Load reads this column as an integer and treats any nonzero value as true.
        cvVal.put("AltCari", m_blnAltCari);
        if (blnUpdate)
            dbCon.update("Cari", cvVal, strWhere, null);
        else
            dbCon.insert("Cari", null, cvVal);
    }
    /**
     * Deletes every row whose Kod matches the current code; the fields of this object are left
     * unchanged.
     */
    public void Delete(SQLiteDatabase dbCon)
    {
        String strWhere = "";
        strWhere = strWhere + " and Kod='" + String.valueOf(m_strKod).replace("'", "''") + "'";
        strWhere = strWhere.substring(5);
        dbCon.delete("Cari", strWhere, null);
    }
}
