/*
 * Holds Guzergah records in memory, filled from the SQLite table "Guzergah" by Load and then read
 * or edited through list-style wrappers. Load clears the list first, so each call replaces the
 * contents instead of appending. The lookups by Kod and SiraNo scan the list in order and return
 * the first record matching both.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class GuzergahList {
    private List<Guzergah> m_objList=null;

    public GuzergahList() {
        m_objList=new ArrayList<Guzergah>();
    }

    public GuzergahList(SQLiteDatabase db, String strWhere, String strOrder) {
        m_objList=new ArrayList<Guzergah>();
        Load(db, strWhere, strOrder);
    }

    public void Load(SQLiteDatabase db, String strWhere, String strOrder) {

        m_objList.clear();

        // A null column array selects every column, and strWhere and strOrder are passed through
        // unchanged, so a null strWhere loads every row of the table.
        Cursor dbcur = db.query("Guzergah", null, strWhere, null, "", "", strOrder);

        // The cursor starts before the first row, so this loop visits each row exactly once.
        while (dbcur.moveToNext()) {
            String Kod=dbcur.getString(dbcur.getColumnIndex("Kod"));
            Integer SiraNo=dbcur.getInt(dbcur.getColumnIndex("SiraNo"));

            Guzergah objData=new Guzergah(Kod, SiraNo);
            objData.setIsim(dbcur.getString(dbcur.getColumnIndex("Isim")));
            objData.setCariKod(dbcur.getString(dbcur.getColumnIndex("CariKod")));
            objData.setCariKisaUnvan(dbcur.getString(dbcur.getColumnIndex("CariKisaUnvan")));
            objData.setGPSData(dbcur.getString(dbcur.getColumnIndex("GPSData")));

            objData.setID(dbcur.getLong(dbcur.getColumnIndex("ID")));
            objData.setCariID(dbcur.getLong(dbcur.getColumnIndex("CariID")));

            m_objList.add(objData);
        }

        dbcur.close();

    }

    /**
     * Returns the backing list itself, so changes made by the caller change this object's
     * contents.
     */
    public List<Guzergah> getList() {
        return m_objList;
    }

    public void clear() {
        m_objList.clear();
    }

    public void add(Guzergah object) {
        m_objList.add(object);
    }

    public void add(int location, Guzergah object) {
        m_objList.add(location, object);
    }

    public void remove(int location) {
        m_objList.remove(location);
    }

    public void remove(Guzergah object) {
        m_objList.remove(object);
    }

    public Guzergah get(int location) {
        return m_objList.get(location);
    }

    public Guzergah get(String Kod, Integer SiraNo) {

        for (Guzergah guzergah : m_objList) {
            Boolean blnOk=true;

            // Both Kod and SiraNo must match by equals; a null argument never matches.
            if (!guzergah.getKod().equals(Kod)) {
                blnOk=false;
            }

            if (!guzergah.getSiraNo().equals(SiraNo)) {
                blnOk=false;
            }

            if (blnOk) {
                return guzergah;
            }

        }

        return null;
    }

    public int indexOf(Guzergah object) {
        return m_objList.indexOf(object);
    }

    public int indexOf(String Kod, Integer SiraNo) {
        for (Guzergah objItem : m_objList) {
            Boolean blnOk=true;

            if (!objItem.getKod().equals(Kod)) {
                blnOk=false;
            }

            if (!objItem.getSiraNo().equals(SiraNo)) {
                blnOk=false;
            }

            if (blnOk) {
                // Rescans the list with equals to find the position, instead of counting positions
                // during the loop.
                return m_objList.indexOf(objItem);
            }

        }

        // Same not-found value as List.indexOf.
        return -1;
    }

}
