/*
 * Maps one row of the StokKriter table, keyed by StokKod, KrtierTip, GurupNo and KriterNo, to an
 * object that can load, save and delete itself. Init resets every field to a non-null default, and
 * each constructor and Load call it first, so any field a query does not fill stays empty or zero.
 * Save and Delete build their where clause from the four key fields. Those fields have no setters
 * and change only through the constructors or Load. Save looks the key up first and then chooses
 * between update and insert.
 */
package com.gardelor.pumadroid2.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * <b>SQLite Database Tablosu Olan StokKriter Tablosu</b>
 */
public class StokKriter {

    private String m_strStokKod;
    private String m_strStokIsim;
    private String m_strKrtierTip;
    private Integer m_intGurupNo;
    private String m_strGurup;
    private Integer m_intKriterNo;
    private String m_strKriter;
    private Double m_dblFiyatYuzde;
    private Double m_dblFiyatTutar;
    private Long m_lngStokID;

    public Long getStokID() {return m_lngStokID;}

    public String getStokKod() {return m_strStokKod;}

    public String getStokIsim() {return m_strStokIsim;}

    public String getKrtierTip() {return m_strKrtierTip;}

    public Integer getGurupNo() {return m_intGurupNo;}

    public String getGurup() {return m_strGurup;}

    public Integer getKriterNo() {return m_intKriterNo;}

    public String getKriter() {return m_strKriter;}

    public Double getFiyatYuzde() {return m_dblFiyatYuzde;}

    public Double getFiyatTutar() {return m_dblFiyatTutar;}

    public void setStokID(Long value) {m_lngStokID = value;}

    public void setStokIsim(String value) {m_strStokIsim = value;}

    public void setGurup(String value) {m_strGurup = value;}

    public void setKriter(String value) {m_strKriter = value;}

    public void setFiyatYuzde(Double value){m_dblFiyatYuzde = value;}

    public void setFiyatTutar(Double value){m_dblFiyatTutar = value;}

    public StokKriter() {
        Init();
    }

    /**
     * Sets only the key. The other fields keep the Init defaults until setters run, which is how
     * StokKriterList.Load fills them.
     */
    public StokKriter(String StokKod, String KrtierTip, Integer GurupNo, Integer KriterNo) {
        Init();

        this.m_strStokKod = StokKod;
        this.m_strKrtierTip = KrtierTip;
        this.m_intGurupNo = GurupNo;
        this.m_intKriterNo = KriterNo;
    }

    public StokKriter(SQLiteDatabase db, String StokKod, String KrtierTip, Integer GurupNo, Integer KriterNo) {
        Init();

        String strWhere = "";
        // Each clause starts with " and ", and single quotes are doubled so that a'b becomes
        // 'a''b' inside the SQL literal. String.valueOf turns a null code into the text null.
        strWhere += " and StokKod = '" + String.valueOf(StokKod).replace("'", "''") + "'";
        strWhere += " and KrtierTip = '" + String.valueOf(KrtierTip).replace("'", "''") + "'";
        strWhere += " and GurupNo = " + GurupNo;
        strWhere += " and KriterNo = " + KriterNo;
        // Drops the first five characters, the leading " and ", so " and StokKod = 'X' and ..."
        // becomes "StokKod = 'X' and ...".
        strWhere = strWhere.substring(5);

        this.Load(db, strWhere);

        // The key fields are set after Load, so the object keeps the requested key even when no
        // row matched and Load left the defaults. A later Save then inserts a row with that key.
        this.m_strStokKod = StokKod;
        this.m_strKrtierTip = KrtierTip;
        this.m_intGurupNo = GurupNo;
        this.m_intKriterNo = KriterNo;
    }

    private void Init() {
        this.m_lngStokID = 0L;
        this.m_strStokKod = "";
        this.m_strStokIsim = "";
        this.m_strKrtierTip = "";
        this.m_intGurupNo = 0;
        this.m_strGurup = "";
        this.m_intKriterNo = 0;
        this.m_strKriter = "";
        this.m_dblFiyatYuzde = 0.00D;
        this.m_dblFiyatTutar= 0.00D;
    }

    /**
     * Reads only the first row of the result. When there is no row, all fields keep their Init
     * values.
     */
    public void Load(SQLiteDatabase db, String strWhere) {
        Init();

        Cursor dbcur = db.query("StokKriter", null, strWhere, null, "", "", "");
        if (dbcur.moveToNext()) {
            this.m_strStokKod = dbcur       .getString( dbcur.getColumnIndex("StokKod"));
            this.m_strStokIsim = dbcur      .getString( dbcur.getColumnIndex("StokIsim"));
            this.m_strKrtierTip = dbcur     .getString( dbcur.getColumnIndex("KrtierTip"));
            this.m_strGurup = dbcur         .getString( dbcur.getColumnIndex("Gurup"));
            this.m_strKriter = dbcur        .getString( dbcur.getColumnIndex("Kriter"));
            this.m_dblFiyatYuzde = dbcur    .getDouble( dbcur.getColumnIndex("FiyatYuzde"));
            this.m_dblFiyatTutar = dbcur    .getDouble( dbcur.getColumnIndex("FiyatTutar"));
            this.m_intGurupNo = dbcur       .getInt(    dbcur.getColumnIndex("GurupNo"));
            this.m_intKriterNo = dbcur      .getInt(    dbcur.getColumnIndex("KriterNo"));
            this.m_lngStokID = dbcur        .getLong(   dbcur.getColumnIndex("StokID"));
        }
        dbcur.close();
    }

    /**
     * Writes this object back to the table. A lookup on the same key decides between update and
     * insert, so calling Save twice on a new key inserts once and then updates.
     */
    public void Save(SQLiteDatabase db) {
        String strWhere = "";
        strWhere += " and StokKod='" + String.valueOf(this.m_strStokKod).replace("'", "''") + "'";
        strWhere += " and KrtierTip='" + String.valueOf(this.m_strKrtierTip).replace("'", "''") + "'";
        strWhere += " and GurupNo=" + this.m_intGurupNo;
        strWhere += " and KriterNo=" + this.m_intKriterNo;
        strWhere = strWhere.substring(5);

        Boolean blnUpdate = false;
        Cursor dbcur = db.query("StokKriter", null, strWhere, null, "", "", "");
        // The cursor only answers whether the key already exists, and it is closed before any
        // write.
        if (dbcur.moveToNext()) {blnUpdate = true;}
        dbcur.close();

        ContentValues data = new ContentValues();

        data.put("StokKod", this.m_strStokKod);
        data.put("StokIsim", this.m_strStokIsim);
        data.put("KrtierTip", this.m_strKrtierTip);
        data.put("Gurup", this.m_strGurup);
        data.put("Kriter", this.m_strKriter);
        data.put("FiyatYuzde", this.m_dblFiyatYuzde);
        data.put("FiyatTutar", this.m_dblFiyatTutar);
        data.put("GurupNo", this.m_intGurupNo);
        data.put("KriterNo", this.m_intKriterNo);
        data.put("StokID", this.m_lngStokID);

        if (blnUpdate) {db.update("StokKriter", data, strWhere, null);}
        else {db.insert("StokKriter", null, data);}
    }

    /**
     * Removes the rows that match the four key fields; the fields in memory are left unchanged.
     */
    public void Delete(SQLiteDatabase db) {
        String strWhere = "";
        strWhere += " and StokKod='" + String.valueOf(this.m_strStokKod).replace("'", "''") + "'";
        strWhere += " and KrtierTip='" + String.valueOf(this.m_strKrtierTip).replace("'", "''") + "'";
        strWhere += " and GurupNo=" + this.m_intGurupNo;
        strWhere += " and KriterNo=" + this.m_intKriterNo;
        strWhere = strWhere.substring(5);

        db.delete("StokKriter", strWhere, null);
    }

}
