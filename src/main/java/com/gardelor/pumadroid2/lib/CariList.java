/*
 * Holds an in-memory list of Cari objects, either built by hand through the add and remove
 * wrappers or filled from the Cari table by Load. Lookups by code scan the list in order and stop
 * at the first match. Load empties the list and then adds one object per row of a query whose
 * filter and order the caller passes in.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CariList {
    /**
     * Created in both constructors; every method here assumes it is non-null.
     */
    private List<Cari> m_objList = null;

    public List<Cari> getList(){return m_objList;}
    public void clear() { m_objList.clear();}
    public void add(Cari object) { m_objList.add(object);}
    public void add(int location, Cari object) { m_objList.add(location, object);}
    public void remove (int location) { m_objList.remove(location);}
    public void remove (Cari object) { m_objList.remove(object);}
    public Cari get (int location) { return m_objList.get(location);}
    /**
     * Linear scan that returns the first item whose code equals strKod, or null when none matches;
     * an empty list also gives null.
     */
    public Cari get (String strKod)
    {
        Cari objData = null;
        for (Cari objItem : m_objList)
        {
            Boolean blnOk = true;
            if (!(objItem.getKod().equals(strKod)))
                blnOk = false;
            if (blnOk)
            {
                objData = objItem;
                break;
            }
        }
        return objData;
    }
    public int indexOf (Cari object) { return m_objList.indexOf(object);}
    /**
     * Returns -1 when no code matches, or the position of the first match.
     */
    public int indexOf (String strKod)
    {
        int intIndex = -1;
        for (Cari objItem : m_objList)
        {
            Boolean blnOk = true;
            if (!(objItem.getKod().equals(strKod)))
                blnOk = false;
            if (blnOk)
            {
                // Cari does not override equals, so indexOf compares references and gives the
                // position of this same object, which is the first match.
                intIndex = m_objList.indexOf(objItem);
                break;
            }
        }
        return intIndex;
    }
    public CariList()
    {
        m_objList = new ArrayList<Cari>();
    }
    /**
     * The where and order strings go to the query unchanged, so the caller must quote any values
     * it puts in them.
     */
    public CariList(SQLiteDatabase dbCon, String strWhere, String strOrder)
    {
        m_objList = new ArrayList<Cari>();
        Load(dbCon, strWhere, strOrder);
    }
    /**
     * Clears any earlier contents before querying, so a reload replaces the list rather than
     * appending to it.
     */
    public void Load(SQLiteDatabase dbCon, String strWhere, String strOrder)
    {
        Cari objData;
        m_objList.clear();
        // An empty where string adds no WHERE clause and returns every row; strOrder becomes the
        // ORDER BY clause.
        Cursor dbCur = dbCon.query("Cari", null, strWhere, null, "", "", strOrder);
        while (dbCur.moveToNext()) {
            String strKod = dbCur.getString(dbCur.getColumnIndex("Kod"));
            // Builds the object from its code alone, so each row costs no extra query; the columns
            // below mirror those read by Cari.Load.
            objData = new Cari(strKod);
            objData.setKisaUnvan(dbCur.getString(dbCur.getColumnIndex("KisaUnvan")));
            objData.setResmiUnvan(dbCur.getString(dbCur.getColumnIndex("ResmiUnvan")));
            objData.setVergiDairesi(dbCur.getString(dbCur.getColumnIndex("VergiDairesi")));
            objData.setVergiNo(dbCur.getString(dbCur.getColumnIndex("VergiNo")));
            objData.setTCKimlikNo(dbCur.getString(dbCur.getColumnIndex("TCKimlikNo")));
            objData.setAdres(dbCur.getString(dbCur.getColumnIndex("Adres")));
            objData.setTelefon(dbCur.getString(dbCur.getColumnIndex("Telefon")));
            objData.setFaks(dbCur.getString(dbCur.getColumnIndex("Faks")));
            objData.setGSM(dbCur.getString(dbCur.getColumnIndex("GSM")));
            objData.setEposta(dbCur.getString(dbCur.getColumnIndex("Eposta")));
            objData.setKrediLimiti(dbCur.getDouble(dbCur.getColumnIndex("KrediLimiti")));
            objData.setRiskLimiti(dbCur.getDouble(dbCur.getColumnIndex("RiskLimiti")));
            objData.setToplamBorc(dbCur.getDouble(dbCur.getColumnIndex("ToplamBorc")));
            objData.setToplamAlacak(dbCur.getDouble(dbCur.getColumnIndex("ToplamAlacak")));
            objData.setBakiye(dbCur.getDouble(dbCur.getColumnIndex("Bakiye")));
            objData.setRiskBorc(dbCur.getDouble(dbCur.getColumnIndex("RiskBorc")));
            objData.setRiskAlacak(dbCur.getDouble(dbCur.getColumnIndex("RiskAlacak")));
            objData.setRiskBakiye(dbCur.getDouble(dbCur.getColumnIndex("RiskBakiye")));
            objData.setTip(dbCur.getInt(dbCur.getColumnIndex("Tip")));
            objData.setKDVSekli(dbCur.getInt(dbCur.getColumnIndex("KDVSekli")));
            objData.setVadeGun(dbCur.getInt(dbCur.getColumnIndex("VadeGun")));
            objData.setID(dbCur.getLong(dbCur.getColumnIndex("ID")));
            // Any nonzero stored value becomes true, the same rule as in Cari.Load.
            objData.setAltCari(((dbCur.getInt(dbCur.getColumnIndex("AltCari")) == 0) ? false : true));
            m_objList.add(objData);
        }
        dbCur.close();
    }
}
