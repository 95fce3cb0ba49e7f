/*
 * Keeps an in-memory list of Depo objects, filled by hand or by Load from the Depo table with a
 * filter and order the caller supplies. Lookups by code scan the list in order and take the first
 * match, and Load clears the list before adding one object per row.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DepoList {
    private List<Depo> m_objList = null;

    public List<Depo> getList(){return m_objList;}
    public void clear() { m_objList.clear();}
    public void add(Depo object) { m_objList.add(object);}
    public void add(int location, Depo object) { m_objList.add(location, object);}
    public void remove (int location) { m_objList.remove(location);}
    public void remove (Depo object) { m_objList.remove(object);}
    public Depo get (int location) { return m_objList.get(location);}
    /**
     * Returns the first item whose code equals strKod, or null if there is none.
     */
    public Depo get (String strKod)
    {
        Depo objData = null;
        for (Depo objItem : m_objList)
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
    public int indexOf (Depo object) { return m_objList.indexOf(object);}
    /**
     * Returns -1 when no code matches.
     */
    public int indexOf (String strKod)
    {
        int intIndex = -1;
        for (Depo objItem : m_objList)
        {
            Boolean blnOk = true;
            if (!(objItem.getKod().equals(strKod)))
                blnOk = false;
            if (blnOk)
            {
                // Depo does not override equals, so this finds the position of the same object by
                // reference.
                intIndex = m_objList.indexOf(objItem);
                break;
            }
        }
        return intIndex;
    }
    public DepoList()
    {
        m_objList = new ArrayList<Depo>();
    }
    public DepoList(SQLiteDatabase dbCon, String strWhere, String strOrder)
    {
        m_objList = new ArrayList<Depo>();
        Load(dbCon, strWhere, strOrder);
    }
    /**
     * The where and order strings are used as given, and an empty where string returns every row;
     * earlier contents are cleared first.
     */
    public void Load(SQLiteDatabase dbCon, String strWhere, String strOrder)
    {
        Depo objData;
        m_objList.clear();
        Cursor dbCur = dbCon.query("Depo", null, strWhere, null, "", "", strOrder);
        while (dbCur.moveToNext()) {
            String strKod = dbCur.getString(dbCur.getColumnIndex("Kod"));
            // Each row is built from its code plus three setters, with no per-row query.
            objData = new Depo(strKod);
            objData.setIsim(dbCur.getString(dbCur.getColumnIndex("Isim")));
            objData.setTip(dbCur.getInt(dbCur.getColumnIndex("Tip")));
            objData.setID(dbCur.getLong(dbCur.getColumnIndex("ID")));
            m_objList.add(objData);
        }
        dbCur.close();
    }
}
