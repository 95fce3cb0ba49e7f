/*
 * Pairs a criterion label with a selected flag that starts false and is changed only through
 * setSecim.
 */
package com.gardelor.pumadroid2;

public class KriterSecim {
	
	private String m_strKriter = "";
	private Boolean m_blnSecim = false;
	
	public KriterSecim(String kriter){
		m_strKriter = kriter.toString();
		m_blnSecim = false;
	}
	
	public String getKriter(){
		return m_strKriter;
	}
	
	public boolean getSecim(){
		return m_blnSecim;
	}
	
	public void setSecim(boolean secim){
		m_blnSecim = secim;
	}
}
