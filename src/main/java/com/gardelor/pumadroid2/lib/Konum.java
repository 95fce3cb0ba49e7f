/*
 * Maps one row of the SQLite table Konum, identified by the key columns Kaynak, NesneTip and
 * NesneID. KonumID, Enlem, Boylam and Entegrasyon are the values that can change. Load, Save and
 * Delete each build their WHERE text from the key, and Save checks for an existing row before it
 * updates or inserts. The database constructor loads by key and then restores the key fields from
 * its arguments, so a missing row still yields an object with that key and default values.
 */
package com.gardelor.pumadroid2.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Konum {
    private String m_strKaynak;
    private String m_strNesneTip;
    private Long m_lngNesneID;
    private String m_strKonumID; 
    private Double m_dblEnlem;
    private Double m_dblBoylam;
    private Boolean m_blnEntegrasyon;
    
    public String getKaynak() { return m_strKaynak; }
    public String getNesneTip() { return m_strNesneTip; }
    public Long getNesneID() { return m_lngNesneID; }
    public String getKonumID() { return m_strKonumID; }
    public Double getEnlem() { return m_dblEnlem; }
    public Double getBoylam() { return m_dblBoylam; }
    public Boolean getEntegrasyon() { return m_blnEntegrasyon; }
    
    public void setKonumID(String value) { m_strKonumID = value; }
    public void setEnlem(Double value) { m_dblEnlem = value; }
    public void setBoylam(Double value) { m_dblBoylam = value; }
    /**
     * Key fields have no setters; only the constructors and Load assign them.
     */
    public void setEntegrasyon(Boolean value) { m_blnEntegrasyon = value; }
    
   //-----------------------------------------------------------------
   //Constructer
   //-----------------------------------------------------------------
    public Konum(){
         Init();
    }
    
    public Konum(String Kaynak, String NesneTip, Long NesneID){
         Init();
         
         m_strKaynak = Kaynak;
         m_strNesneTip = NesneTip;
         m_lngNesneID = NesneID;
     }    
   
    public Konum(SQLiteDatabase db, String Kaynak, String NesneTip, Long NesneID){
         Init();
         
         String strWhere = "";
         strWhere += " and Kaynak = '" + String.valueOf(Kaynak).replace("'", "''") + "'";
         strWhere += " and NesneTip = '" + String.valueOf(NesneTip).replace("'", "''") + "'";
         // NesneID is appended as a number. A null NesneID becomes the text null, and an SQL
         // comparison with NULL matches no row. Example: Kaynak a'b, NesneTip T and NesneID 7 give
         // "Kaynak = 'a''b' and NesneTip = 'T' and NesneID = 7" after the cut below.
         strWhere += " and NesneID = " + NesneID;
         strWhere = strWhere.substring(5);
         Load(db, strWhere);
         
         m_strKaynak = Kaynak;
         m_strNesneTip = NesneTip;
         m_lngNesneID = NesneID;
     }
    
    
	/**
	 * Defaults kept when no row is found: empty strings, zero ID and coordinates, and false.
	 */
	private void Init() {
		m_strKaynak = "";
		m_strNesneTip = "";
		m_lngNesneID = 0L;
		m_strKonumID = "";
		m_dblEnlem = 0.0;
		m_dblBoylam = 0.0;
		m_blnEntegrasyon = false;
	}
	
	public void Load(SQLiteDatabase db, String strWhere) {
		Init();
		
		Cursor dbcur = db.query("Konum", 
			                    null, 
			                    strWhere,
			                    null, 
			                    "", 
			                    "", 
			                    "");
		if (dbcur.moveToNext()) {
			m_strKaynak = dbcur.getString(dbcur.getColumnIndex("Kaynak"));
			m_strNesneTip = dbcur.getString(dbcur.getColumnIndex("NesneTip"));
			m_strKonumID = dbcur.getString(dbcur.getColumnIndex("KonumID"));
			m_dblEnlem = dbcur.getDouble(dbcur.getColumnIndex("Enlem"));
			m_dblBoylam = dbcur.getDouble(dbcur.getColumnIndex("Boylam"));
			m_lngNesneID = dbcur.getLong(dbcur.getColumnIndex("NesneID"));
			// Stored as an integer; any nonzero value reads as true.
			m_blnEntegrasyon = dbcur.getInt(dbcur.getColumnIndex("Entegrasyon")) == 0 ? false : true;
			}
		dbcur.close();
		}

	public void Save(SQLiteDatabase db) {
		String strWhere = "";
		strWhere += " and Kaynak='" + String.valueOf(m_strKaynak).replace("'", "''") + "'";
		strWhere += " and NesneTip='" + String.valueOf(m_strNesneTip).replace("'", "''") + "'";
		strWhere += " and NesneID=" + m_lngNesneID;
		strWhere = strWhere.substring(5);
	
		// Existence check: one matching row is enough to choose update, which then rewrites every
		// row with this key.
		Boolean blnUpdate = false;
		Cursor dbcur = db.query("Konum", 
				null, 
				strWhere,

				null, 
				"", 
				"", 
				"");
		if (dbcur.moveToNext()) {
			blnUpdate = true;
		}
		dbcur.close();
		
		ContentValues data = new ContentValues();
        data.put("Kaynak", m_strKaynak);
		data.put("NesneTip", m_strNesneTip);
		data.put("KonumID", m_strKonumID);
		data.put("Enlem", m_dblEnlem); 
		data.put("Boylam", m_dblBoylam); 
		data.put("NesneID", m_lngNesneID);
		// ContentValues takes the Boolean directly, and Load reads it back by testing for nonzero.
		data.put("Entegrasyon", m_blnEntegrasyon);
        
		if (blnUpdate) {
			db.update("Konum",
            		data,
                    strWhere,
                    null);
        } else {
        	db.insert("Konum",
        			null,
        			data);
        }
	}
	
	public void Delete(SQLiteDatabase db) {
		String strWhere = "";
		strWhere += " and Kaynak='" + String.valueOf(m_strKaynak).replace("'", "''") + "'";
		strWhere += " and NesneTip='" + String.valueOf(m_strNesneTip).replace("'", "''") + "'";
		strWhere += " and NesneID=" + m_lngNesneID;
		strWhere = strWhere.substring(5);

		// Deletes all rows matching the current key; nothing fails when none exists.
		db.delete("Konum", strWhere, null);
	}	
	
}
