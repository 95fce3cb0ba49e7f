/*
 * Maps one row of the SQLite table IslemBilgi. A row is identified by IslemReferans, BilgiTip and
 * BilgiNo, and BilgiDeger is the only value that can change. Load, Save and Delete each build
 * their WHERE text from that key. Save first checks for a matching row to choose between update
 * and insert. The database constructor loads by key and then puts the arguments back into the key
 * fields, so a missing row still gives an object with that key and an empty BilgiDeger, which can
 * then be saved as a new row.
 */
package com.gardelor.pumadroid2.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IslemBilgi {
    private String m_strIslemReferans;
    private String m_strBilgiTip;
    private Integer m_intBilgiNo;
    private String m_strBilgiDeger; 
    
    public String getIslemReferans() { return m_strIslemReferans; }
    public String getBilgiTip() { return m_strBilgiTip; }
    public Integer getBilgiNo() { return m_intBilgiNo; }
    public String getBilgiDeger() { return m_strBilgiDeger; }
    
    /**
     * Key fields have no setters; only the constructors and Load assign them.
     */
    public void setBilgiDeger(String value) { m_strBilgiDeger = value; }
    
   //-----------------------------------------------------------------
   //Constructer
   //-----------------------------------------------------------------
    public IslemBilgi(){
         Init();
    }
    
    public IslemBilgi(String IslemReferans, String BilgiTip, Integer BilgiNo){
         Init();
         
         m_strIslemReferans = IslemReferans;
         m_strBilgiTip = BilgiTip;
         m_intBilgiNo = BilgiNo;
     }    
   
    public IslemBilgi(SQLiteDatabase db, String IslemReferans, String BilgiTip, Integer BilgiNo){
         Init();
         
         String strWhere = "";
         // Each part starts with " and " so all parts are appended the same way. Single quotes are
         // doubled so the value stays inside the SQL literal, e.g. a'b becomes 'a''b'.
         strWhere += " and IslemReferans = '" + String.valueOf(IslemReferans).replace("'", "''") + "'";
         strWhere += " and BilgiTip = '" + String.valueOf(BilgiTip).replace("'", "''") + "'";
         strWhere += " and BilgiNo = " + BilgiNo;
         // Drops the first " and " (five characters), so " and IslemReferans = 'R1' and ..." now
         // starts at IslemReferans.
         strWhere = strWhere.substring(5);
         Load(db, strWhere);
         
         m_strIslemReferans = IslemReferans;
         m_strBilgiTip = BilgiTip;
         m_intBilgiNo = BilgiNo;
     }
    
    
	private void Init() {
		m_strIslemReferans = "";
		m_strBilgiTip = "";
		m_intBilgiNo = 0;
		m_strBilgiDeger = "";
	}
	
	public void Load(SQLiteDatabase db, String strWhere) {
		// Resetting first means a WHERE that matches nothing leaves the defaults, not values from
		// an earlier load.
		Init();
		
		// A null column list selects all columns, and the empty strings add no GROUP BY, HAVING or
		// ORDER BY. Only the first row is read.
		Cursor dbcur = db.query("IslemBilgi", 
			                    null, 
			                    strWhere,
			                    null, 
			                    "", 
			                    "", 
			                    "");
		if (dbcur.moveToNext()) {
			m_strIslemReferans = dbcur.getString(dbcur.getColumnIndex("IslemReferans"));
			m_strBilgiTip = dbcur.getString(dbcur.getColumnIndex("BilgiTip"));
			m_strBilgiDeger = dbcur.getString(dbcur.getColumnIndex("BilgiDeger"));
			m_intBilgiNo = dbcur.getInt(dbcur.getColumnIndex("BilgiNo"));
			}
		dbcur.close();
		}

	public void Save(SQLiteDatabase db) {
		String strWhere = "";
		strWhere += " and IslemReferans='" + String.valueOf(m_strIslemReferans).replace("'", "''") + "'";
		strWhere += " and BilgiTip='" + String.valueOf(m_strBilgiTip).replace("'", "''") + "'";
		strWhere += " and BilgiNo=" + m_intBilgiNo;
		strWhere = strWhere.substring(5);
	
		Boolean blnUpdate = false;
		Cursor dbcur = db.query("IslemBilgi", 
				null, 
				strWhere,

				null, 
				"", 
				"", 
				"");
		// Any matching row makes this an update, which rewrites every row with this key; otherwise
		// a new row is inserted.
		if (dbcur.moveToNext()) {
			blnUpdate = true;
		}
		dbcur.close();
		
		ContentValues data = new ContentValues();
        data.put("IslemReferans", m_strIslemReferans);
		data.put("BilgiTip", m_strBilgiTip);
		data.put("BilgiDeger", m_strBilgiDeger); 
		data.put("BilgiNo", m_intBilgiNo);
        
		if (blnUpdate) {
			db.update("IslemBilgi",
            		data,
                    strWhere,
                    null);
        } else {
        	db.insert("IslemBilgi",
        			null,
        			data);
        }
	}
	
	public void Delete(SQLiteDatabase db) {
		String strWhere = "";
		strWhere += " and IslemReferans='" + String.valueOf(m_strIslemReferans).replace("'", "''") + "'";
		strWhere += " and BilgiTip='" + String.valueOf(m_strBilgiTip).replace("'", "''") + "'";
		strWhere += " and BilgiNo=" + m_intBilgiNo;
		strWhere = strWhere.substring(5);

		db.delete("IslemBilgi", strWhere, null);
	}	
	
}
