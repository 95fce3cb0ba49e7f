/*
 * Maps one row of the SQLite table Depo to an object, with the same pattern as Cari but only ID,
 * Kod, Tip and Isim. The database constructor builds a Kod filter and calls Load, which resets
 * defaults and copies the first matching row. Save looks for an existing row by Kod to choose
 * update or insert, and Delete removes rows by Kod.
 */
package com.gardelor.pumadroid2.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Depo {

    private  Long m_lngID;
    /**
     * Has no setter; it is set by the constructors or Load and serves as the row key for Save and
     * Delete.
     */
    private  String m_strKod;
    private  Integer m_intTip;
    private  String m_strIsim;
    public Long getID() { return m_lngID;}
    public String getKod() { return m_strKod;}
    public Integer getTip() { return m_intTip;}
    public String getIsim() { return m_strIsim;}
    public void setID(Long value) { m_lngID=value;}
    public void setTip(Integer value) { m_intTip=value;}
    public void setIsim(String value) { m_strIsim=value;}

    public Depo()
    {
        Init();
    }
    /**
     * Sets the code without a query; DepoList.Load uses this constructor for each row.
     */
    public Depo(String strKod)
    {
        Init();
        m_strKod = strKod;
    }
    public Depo(SQLiteDatabase dbCon, String strKod)
    {
        Init();
        String strWhere = "";
        // single quotes are doubled so the code stays a literal inside the where clause
        strWhere = strWhere + " and Kod = '" + String.valueOf(strKod).replace("'", "''") + "'";
        // Removes the leading " and " so the filter reads Kod = '...'.
        strWhere = strWhere.substring(5);
        Load(dbCon, strWhere);
        // Set after Load so an unmatched code is kept, and a later Save inserts it as a new row.
        m_strKod = strKod;
    }
    private void Init()
    {
        m_lngID = 0L;
        m_strKod = "";
        m_intTip = 0;
        m_strIsim = "";
    }
    /**
     * Init runs first, so no match leaves ID 0, Tip 0 and empty strings; only the first matching
     * row is read.
     */
    public void Load(SQLiteDatabase dbCon, String strWhere)
    {
        Init();
        Cursor dbCur = dbCon.query("Depo", null, strWhere, null, "", "", "");
        if (dbCur.moveToNext()) {
            m_strKod = dbCur.getString(dbCur.getColumnIndex("Kod"));
            m_strIsim = dbCur.getString(dbCur.getColumnIndex("Isim"));
            m_intTip = dbCur.getInt(dbCur.getColumnIndex("Tip"));
            m_lngID = dbCur.getLong(dbCur.getColumnIndex("ID"));
        }
        dbCur.close();
    }
    /**
     * The existence check and the update share one Kod filter; a code not yet present leads to an
     * insert.
     */
    public void Save(SQLiteDatabase dbCon)
    {
        String strWhere = "";
        strWhere = strWhere + " and Kod='" + String.valueOf(m_strKod).replace("'", "''") + "'";
        strWhere = strWhere.substring(5);
        Boolean blnUpdate = false;
        Cursor dbCur = dbCon.query("Depo", null, strWhere, null, "", "", "");
        if (dbCur.moveToNext()) {
            blnUpdate = true;
        }
        dbCur.close();
        ContentValues cvVal = new ContentValues();
        cvVal.put("Kod", m_strKod);
        cvVal.put("Isim", m_strIsim);
        cvVal.put("Tip", m_intTip);
        // ID goes into both the update and the insert, so an update rewrites the stored ID with
        // the in-memory value.
        cvVal.put("ID", m_lngID);
        if (blnUpdate)
            dbCon.update("Depo", cvVal, strWhere, null);
        else
            dbCon.insert("Depo", null, cvVal);
    }
    /**
     * Removes all rows with the current code and leaves the object's fields as they are.
     */
    public void Delete(SQLiteDatabase dbCon)
    {
        String strWhere = "";
        strWhere = strWhere + " and Kod='" + String.valueOf(m_strKod).replace("'", "''") + "'";
        strWhere = strWhere.substring(5);
        dbCon.delete("Depo", strWhere, null);
    }
}
