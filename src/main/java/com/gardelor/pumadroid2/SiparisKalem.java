/*
 * Holds one order line: a stock, its unit, two quantities, a price, a delivery date, a description
 * and a one-based list of Kriter strings. It is built in one of two ways. The first reads a stored
 * Islem by reference, along with its Stok, the matching unit and its StokKriter info rows. The
 * second starts fresh from a stock, unit, price and date, with an empty reference. setMiktar1
 * derives Miktar2 from the unit, so a setMiktar2 call must come after it to keep its own value.
 */
package com.gardelor.pumadroid2;

import android.database.sqlite.SQLiteDatabase;

import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemBilgi;
import com.gardelor.pumadroid2.lib.IslemBilgiList;
import com.gardelor.pumadroid2.lib.Stok;
import com.gardelor.pumadroid2.lib.StokBirim;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

public class SiparisKalem {

	private String m_strReferans = "";
	private Boolean m_blnEntegrasyon = false;
	private Stok m_objStok = null;
	private StokBirim m_objBirim = null;
	private Double m_dblMiktar1=0.0;
	private Double m_dblMiktar2=0.0;
	private Double m_dblFiyat=0.0;
	private String m_strAciklama="";
	private ArrayList<String> m_lstKriter = null;
	private Date m_dtmTeslimZamani;

	public SiparisKalem(SQLiteDatabase dbDatabase, String strIslemReferans){
		this.load(dbDatabase, strIslemReferans);
	}
	
	public SiparisKalem(Stok objStok, StokBirim objBirim, Double dblFiyat, Date dtmTarih){
		m_strReferans = "";
		m_blnEntegrasyon = false;
		// The field starts null, so in this constructor a new list is always created.
		if(m_lstKriter==null){
			m_lstKriter = new ArrayList<String>();
		}else{
			m_lstKriter.clear();
		}
		m_objStok = objStok;
		// Null stock or unit becomes an empty object, so getBirim1 and getBirim2 can still call
		// through it.
		if(m_objStok==null){
			m_objStok = new Stok();
		}
		m_objBirim = objBirim;
		if(m_objBirim == null){
			m_objBirim = new StokBirim();
		}
		m_dblMiktar1 = 0.0;
		m_dblMiktar2 = 0.0;
		m_dblFiyat = dblFiyat.doubleValue();
		m_strAciklama = "";
		// Keeps only the calendar day, so a 14:35 time becomes 00:00 of the same day.
		m_dtmTeslimZamani = new Date(dtmTarih.getYear(), dtmTarih.getMonth(), dtmTarih.getDate(),0,0,0);
	}
	
	public String getReferans(){
		return m_strReferans;
	}
	
	public Boolean getEntegrasyon(){
		return m_blnEntegrasyon;
	}
	
	public Stok getStok(){
		return m_objStok;
	}
	
	public StokBirim getBirim(){
		return m_objBirim;
	}
	
	public Double getMiktar1(){
		return m_dblMiktar1;
	}

	public String getBirim1(){
		return m_objBirim.getBirim();
	}

	public Double getMiktar2(){
		return m_dblMiktar2;
	}
	
	public String getBirim2(){
		return m_objStok.getBirim();
	}

	public Double getFiyat(){
		return m_dblFiyat;
	}

	public Date getTeslimZamani(){
		return m_dtmTeslimZamani;
	}

	public String getAciklama(){
		return m_strAciklama;
	}
	
	public ArrayList<String> getKriterListe(){
		return m_lstKriter;
	}
	
	/**
	 * One-based: index 1 reads element 0. Index 0 or anything past the list size returns "".
	 */
	public String getKriter(int intIndex){
		String strSonuc = "";
		if(intIndex >=1 && intIndex<=m_lstKriter.size()){
			strSonuc = m_lstKriter.get(intIndex-1);
		}
		return strSonuc;
	}
	
	/**
	 * Joins the non-empty criteria with commas, so ["A","","B"] gives "A,B".
	 */
	public String getKriterler(){
		String strSonuc = "";
		for(String strKriter : m_lstKriter){
			if(!strKriter.equals("")){
				if(!strSonuc.equals("")){
					strSonuc += ",";
				}
				strSonuc += strKriter;
			}
		}
		return strSonuc;
	}
	

	/**
	 * Miktar2 is recomputed from the current unit each time. A null argument throws.
	 */
	public void setMiktar1(Double dblMiktar1){
		m_dblMiktar1 = dblMiktar1.doubleValue();
		m_dblMiktar2 = etc_tools.islem_miktar2_hesapla(dblMiktar1, m_objBirim).doubleValue();
	}

	public void setMiktar2(Double dblMiktar2){
		m_dblMiktar2 = dblMiktar2.doubleValue();
	}
	
	public void setFiyat(Double dblFiyat){
		m_dblFiyat=dblFiyat.doubleValue();
	}
	
	public void setTeslimZamani(Date dtmTeslim){
		m_dtmTeslimZamani = dtmTeslim;
	}
	
	public void setAciklama(String strAciklama){
		m_strAciklama=strAciklama.toString();
	}

	/**
	 * Only indexes 1 to 10 are accepted, and others are ignored. Gaps are padded with "", so
	 * setting index 3 on an empty list gives ["","","X"].
	 */
	public void setKriter(int intIndex, String strKriter){
		if(intIndex >=1 && intIndex<=10){
			while(m_lstKriter.size()<intIndex){
				m_lstKriter.add("");
			}
			m_lstKriter.set(intIndex - 1, strKriter);			
		}
	}

	/**
	 * Stores the caller's list itself, so the caller's later changes show up here too.
	 */
	public void setKriterList(ArrayList<String> strKriterListe){
		m_lstKriter=strKriterListe;
	}
	
	/**
	 * Replaces every field from the stored Islem with this reference. Miktar2 is read as stored,
	 * not recomputed through setMiktar1.
	 */
	public void load(SQLiteDatabase dbDatabase, String strIslemReferans){
		Islem objIslem = new Islem(dbDatabase, strIslemReferans);
		
		m_strReferans = objIslem.getReferans().toString();
		m_blnEntegrasyon = objIslem.getEntegrasyon().booleanValue();
		m_objStok = new Stok(dbDatabase, objIslem.getStokKod());
		m_dblMiktar1 = objIslem.getMiktar1().doubleValue();
		m_dblMiktar2 = objIslem.getMiktar2().doubleValue();
		m_dblFiyat = objIslem.getFiyat().doubleValue();
		m_dtmTeslimZamani = objIslem.getTarih();
		m_strAciklama = objIslem.getAciklama().toString();
		
		// From the stock's units, which hold its base unit too.
		m_objBirim = etc_tools.stok_birimler(dbDatabase, m_objStok).get(objIslem.getStokKod(), objIslem.getBirim1());
		// With no matching unit, an empty StokBirim stands in.
		if(m_objBirim == null) m_objBirim = new StokBirim();
		
		if(m_lstKriter==null){
			m_lstKriter = new ArrayList<String>();
		}else{
			m_lstKriter.clear();
		}
		
		// Rows are ordered by BilgiNo, so list position i becomes criterion i+1 for getKriter.
		IslemBilgiList Bilgiler = new IslemBilgiList(dbDatabase, "IslemReferans='" + objIslem.getReferans() + "' and BilgiTip='StokKriter'", "BilgiNo");
		
		for (IslemBilgi Bilgi : Bilgiler.getList()) {
			m_lstKriter.add(Bilgi.getBilgiDeger().toString());
		}		
	}
	
	/**
	 * Stock, unit, price and delivery date are kept, so the same line can be filled in again.
	 */
	public void reset(){
		m_strReferans = "";
		m_blnEntegrasyon = false;
		if(m_lstKriter==null){
			m_lstKriter = new ArrayList<String>();
		}else{
			m_lstKriter.clear();
		}
		m_dblMiktar1=0.0;
		m_dblMiktar2=0.0;
		m_strAciklama="";
	}
	
}
