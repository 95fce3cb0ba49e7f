/*
 * Reads rows of the Stok table into a list of Stok objects keyed by Kod, and offers list edits and
 * lookups over that list. Load creates each object from Kod and copies the other text, numeric, id
 * and integer-flag columns through setters. The get and indexOf overloads that take a Kod walk the
 * same list in order and stop at the first item whose Kod is equal.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>SQLite Database Tablosu Olan Stok Tablosunun Liste Sınıfı</b>
 */
public class StokList {
    /**
     * Used by every method and handed out unchanged by getList, so outside edits to that list
     * change this one.
     */
    private List<Stok> m_objList = null;

    public StokList() {
        this.m_objList = new ArrayList<Stok>();
    }

    public StokList(SQLiteDatabase db, String strWhere, String strOrder) {
        this.m_objList = new ArrayList<Stok>();
        this.Load(db, strWhere, strOrder);
    }

    /**
     * Clears the list first, so repeated calls replace the contents rather than append to them. A
     * null strWhere reads the whole table, and strOrder is the ORDER BY text.
     */
    public void Load(SQLiteDatabase db, String strWhere, String strOrder) {
        this.m_objList.clear();

        Cursor dbcur = db.query("Stok", null, strWhere, null, "", "", strOrder);
        while (dbcur.moveToNext()) {
            String Kod = dbcur.getString(dbcur.getColumnIndex("Kod"));

            Stok objData = new Stok(Kod);

            objData.setIsim(dbcur           .getString(dbcur.getColumnIndex("Isim")));
            objData.setGurupKod(dbcur       .getString(dbcur.getColumnIndex("GurupKod")));
            objData.setGurupIsim(dbcur      .getString(dbcur.getColumnIndex("GurupIsim")));
            objData.setBirim(dbcur          .getString(dbcur.getColumnIndex("Birim")));
            objData.setKDVYuzde(dbcur       .getDouble(dbcur.getColumnIndex("KDVYuzde")));
            objData.setTazeGiris(dbcur      .getDouble(dbcur.getColumnIndex("TazeGiris")));
            objData.setTazeCikis(dbcur      .getDouble(dbcur.getColumnIndex("TazeCikis")));
            objData.setTazeMevcut(dbcur     .getDouble(dbcur.getColumnIndex("TazeMevcut")));
            objData.setBayatGiris(dbcur     .getDouble(dbcur.getColumnIndex("BayatGiris")));
            objData.setBayatCikis(dbcur     .getDouble(dbcur.getColumnIndex("BayatCikis")));
            objData.setBayatMevcut(dbcur    .getDouble(dbcur.getColumnIndex("BayatMevcut")));
            objData.setTip(dbcur            .getInt(dbcur.getColumnIndex("Tip")));
            objData.setSiraNo(dbcur         .getInt(dbcur.getColumnIndex("SiraNo")));
            // ID and GurupID are read with getLong, so values beyond the int range are kept.
            objData.setID(dbcur             .getLong(dbcur.getColumnIndex("ID")));
            objData.setGurupID(dbcur        .getLong(dbcur.getColumnIndex("GurupID")));
            // These five columns are stored as integers: 0 maps to false and any other value to
            // true.
            objData.setKDVDahil(dbcur       .getInt(dbcur.getColumnIndex("KDVDahil")) != 0);
            objData.setStokSevk(dbcur       .getInt(dbcur.getColumnIndex("StokSevk")) != 0);
            objData.setStokSevkIade(dbcur   .getInt(dbcur.getColumnIndex("StokSevkIade")) != 0);
            objData.setStokAlis(dbcur       .getInt(dbcur.getColumnIndex("StokAlis")) != 0);
            objData.setStokSatis(dbcur      .getInt(dbcur.getColumnIndex("StokSatis")) != 0);

            this.m_objList.add(objData);
        }
        dbcur.close();
    }

    public List<Stok> getList() {
        return this.m_objList;
    }

    public void clear() {
        this.m_objList.clear();
    }

    public void add(Stok object) {
        this.m_objList.add(object);
    }

    public void add(int location, Stok object) {
        this.m_objList.add(location, object);
    }

    public void remove(int location) {
        this.m_objList.remove(location);
    }

    public void remove(Stok object) {
        this.m_objList.remove(object);
    }

    public Stok get(int location) {
        return this.m_objList.get(location);
    }

    /**
     * Linear search by Kod. Returns the first item whose Kod equals the argument, or null when
     * none does or the list is empty.
     */
    public Stok get(String Kod) {
        for (Stok objItem : this.m_objList) {
            Boolean blnOk = true;

            if (!objItem.getKod().equals(Kod)) {
                blnOk = false;
            }

            if (blnOk) {
                return objItem;
            }
        }
        return null;
    }

    public int indexOf(Stok object) {
        return this.m_objList.indexOf(object);
    }

    /**
     * Finds the first item with this Kod, then asks the list for that object's position, which is
     * a second scan. Returns -1 when no item matches.
     */
    public int indexOf(String Kod) {
        for (Stok objItem : this.m_objList) {
            Boolean blnOk = true;

            if (!objItem.getKod().equals(Kod)) {
                blnOk = false;
            }

            if (blnOk) {
                return this.m_objList.indexOf(objItem);
            }
        }
        return -1;
    }
}
