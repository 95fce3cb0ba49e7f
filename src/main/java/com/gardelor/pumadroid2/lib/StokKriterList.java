/*
 * Loads rows of the StokKriter table into a list of StokKriter objects, and offers list edits and
 * key lookups over it. Load builds each object from its four key columns through the key
 * constructor, then sets the remaining columns through setters. The get and indexOf overloads that
 * take a key compare all four fields against each item in list order.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>SQLite Database Tablosu Olan StokKriter Tablosunun Liste Sınıfı</b>
 */
public class StokKriterList {

    /**
     * Created by each constructor and returned directly by getList, so callers share this list
     * rather than a copy.
     */
    private List<StokKriter> m_objList = null;

    public StokKriterList() {
        this.m_objList = new ArrayList<StokKriter>();
    }

    public StokKriterList(SQLiteDatabase db, String strWhere, String strOrder) {
        this.m_objList = new ArrayList<StokKriter>();
        this.Load(db, strWhere, strOrder);
    }

    /**
     * Clears the list before reading, so it holds exactly the rows of this query. A null strWhere
     * reads all rows, and strOrder becomes the ORDER BY text.
     */
    public void Load(SQLiteDatabase db, String strWhere, String strOrder) {
        this.m_objList.clear();

        Cursor dbcur = db.query("StokKriter", null, strWhere, null, "", "", strOrder);
        while (dbcur.moveToNext()) {
            String StokKod = dbcur.getString(dbcur.getColumnIndex("StokKod"));
            String KrtierTip = dbcur.getString(dbcur.getColumnIndex("KrtierTip"));
            // getInt returns a primitive that is boxed here. get and indexOf later compare these
            // values with Integer.equals, which compares values rather than references.
            Integer GurupNo = dbcur.getInt(dbcur.getColumnIndex("GurupNo"));
            Integer KriterNo = dbcur.getInt(dbcur.getColumnIndex("KriterNo"));

            StokKriter objData = new StokKriter(StokKod, KrtierTip, GurupNo, KriterNo);

            objData.setStokIsim(dbcur       .getString(dbcur.getColumnIndex("StokIsim")));
            objData.setGurup(dbcur          .getString(dbcur.getColumnIndex("Gurup")));
            objData.setKriter(dbcur         .getString(dbcur.getColumnIndex("Kriter")));
            objData.setFiyatYuzde(dbcur     .getDouble(dbcur.getColumnIndex("FiyatYuzde")));
            objData.setFiyatTutar(dbcur     .getDouble(dbcur.getColumnIndex("FiyatTutar")));
            objData.setStokID(dbcur         .getLong(dbcur.getColumnIndex("StokID")));

            this.m_objList.add(objData);
        }
        dbcur.close();
    }

    public List<StokKriter> getList() {
        return this.m_objList;
    }

    public void clear() {
        this.m_objList.clear();
    }

    public void add(StokKriter object) {
        this.m_objList.add(object);
    }

    public void add(int location, StokKriter object) {
        this.m_objList.add(location, object);
    }

    public void remove(int location) {
        this.m_objList.remove(location);
    }

    public void remove(StokKriter object) {
        this.m_objList.remove(object);
    }

    public StokKriter get(int location) {
        return this.m_objList.get(location);
    }

    /**
     * Returns the first item whose four key fields all equal the arguments, for example StokKod X,
     * KrtierTip Y, GurupNo 2 and KriterNo 5. Returns null when no item matches.
     */
    public StokKriter get(String StokKod, String KrtierTip, Integer GurupNo, Integer KriterNo) {
        for (StokKriter objItem : this.m_objList) {
            Boolean blnOk = true;

            if (!objItem.getStokKod().equals(StokKod)) {
                blnOk = false;
            }
            if (!objItem.getKrtierTip().equals(KrtierTip)) {
                blnOk = false;
            }
            if (!objItem.getGurupNo().equals(GurupNo)) {
                blnOk = false;
            }
            if (!objItem.getKriterNo().equals(KriterNo)) {
                blnOk = false;
            }

            if (blnOk) {
                return objItem;
            }
        }
        return null;
    }

    public int indexOf(StokKriter object) {
        return this.m_objList.indexOf(object);
    }

    /**
     * Uses the same match rule as get. The position comes from indexOf on the matched object, and
     * because StokKriter does not override equals, that finds the same reference. Returns -1 when
     * nothing matches.
     */
    public int indexOf(String StokKod, String KrtierTip, Integer GurupNo, Integer KriterNo) {
        for (StokKriter objItem : this.m_objList) {
            Boolean blnOk = true;

            if (!objItem.getStokKod().equals(StokKod)) {
                blnOk = false;
            }
            if (!objItem.getKrtierTip().equals(KrtierTip)) {
                blnOk = false;
            }
            if (!objItem.getGurupNo().equals(GurupNo)) {
                blnOk = false;
            }
            if (!objItem.getKriterNo().equals(KriterNo)) {
                blnOk = false;
            }

            if (blnOk) {
                return this.m_objList.indexOf(objItem);
            }
        }
        return -1;
    }
}
