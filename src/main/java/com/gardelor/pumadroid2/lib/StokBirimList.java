/*
 * Reads rows of the StokBirim table into an in-memory list of StokBirim objects, and lets callers
 * edit and search that list. Load runs one query with the caller's where and order text. It builds
 * one object per row from StokKod and Birim, then fills the other fields through setters. The
 * lookup methods scan the same list by the StokKod and Birim pair and return the first match.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>SQLite Database Tablosu Olan StokBirim Tablosunun Liste Sınıfı</b>
 */
public class StokBirimList {

    /**
     * Backing list used by every method and never null after either constructor. getList hands out
     * this same instance, so edits made through it show here.
     */
    private List<StokBirim> m_objList = null;

    public StokBirimList() {
        this.m_objList = new ArrayList<StokBirim>();
    }

    public StokBirimList(SQLiteDatabase db, String strWhere, String strOrder) {
        this.m_objList = new ArrayList<StokBirim>();
        this.Load(db, strWhere, strOrder);
    }

    /**
     * Replaces the list contents. The list is cleared first, so calling Load twice does not
     * duplicate rows. A null strWhere reads the whole table, and strOrder is passed as the ORDER
     * BY text.
     */
    public void Load(SQLiteDatabase db, String strWhere, String strOrder) {
        this.m_objList.clear();

        Cursor dbcur = db.query("StokBirim", null, strWhere, null, "", "", strOrder);
        while (dbcur.moveToNext()) {
            String StokKod = dbcur.getString(dbcur.getColumnIndex("StokKod"));
            String Birim = dbcur.getString(dbcur.getColumnIndex("Birim"));

            StokBirim objData = new StokBirim(StokKod, Birim);

            objData.setStokIsim(dbcur          .getString(dbcur.getColumnIndex("StokIsim")));
            objData.setCarpan(dbcur            .getDouble(dbcur.getColumnIndex("Carpan")));
            objData.setBolen(dbcur             .getDouble(dbcur.getColumnIndex("Bolen")));
            objData.setStokID(dbcur            .getLong(  dbcur.getColumnIndex("StokID")));
            // The integer column is read as a boolean: 0 gives false and any other value gives
            // true.
            objData.setDegisken(dbcur.getInt(dbcur.getColumnIndex("Degisken")) != 0);

            this.m_objList.add(objData);
        }
        dbcur.close();
    }

    public List<StokBirim> getList() {return this.m_objList;}

    public void clear() {this.m_objList.clear();}

    public void add(StokBirim object) {this.m_objList.add(object);}

    public void add(int location, StokBirim object) {this.m_objList.add(location, object);}

    public void remove(int location) {this.m_objList.remove(location);}

    public void remove(StokBirim object) {this.m_objList.remove(object);}

    public StokBirim get(int location) {return this.m_objList.get(location);}

    /**
     * Linear scan in list order. Both codes must be equal, and the first such item is returned, or
     * null when nothing matches or the list is empty.
     */
    public StokBirim get(String StokKod, String Birim) {
        for (StokBirim objItem : this.m_objList){
            Boolean blnOk = true;

            if (!objItem.getStokKod().equals(StokKod)) {blnOk = false;}
            if (!objItem.getBirim().equals(Birim)) {blnOk = false;}

            if (blnOk) {return objItem;}
        }
        return null;
    }

    public int indexOf(StokBirim object) {return  this.m_objList.indexOf(object);}

    public int indexOf(String StokKod, String Birim) {
        for (StokBirim objItem : this.m_objList){
            Boolean blnOk = true;

            if (!objItem.getStokKod().equals(StokKod)) {blnOk = false;}
            if (!objItem.getBirim().equals(Birim)) {blnOk = false;}

            if (blnOk) {return this.m_objList.indexOf(objItem);}
        }
        return -1;
    }
}
