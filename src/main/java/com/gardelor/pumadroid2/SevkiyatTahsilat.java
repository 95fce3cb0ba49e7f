/*
 * Snapshots the ID and KisaUnvan of a Cari when built. Later reassignments inside that Cari are
 * not seen here. Its Bakiye and Tutar can still be replaced through the setters.
 */
package com.gardelor.pumadroid2;

import com.gardelor.pumadroid2.lib.Cari;

public class SevkiyatTahsilat {
	private Long m_lngCariID = 0L;
	private String m_strCariKisaUnvan = "";
	private Double m_dblBakiye;
	private Double m_dblTutar = 0.0;

	/**
	 * objCari must not be null, since both getters are called on it.
	 */
	public SevkiyatTahsilat(Cari objCari, Double dblBakiye, Double dblTutar){
		this.m_lngCariID = objCari.getID();
		this.m_strCariKisaUnvan = objCari.getKisaUnvan();
		this.m_dblBakiye = dblBakiye;
		this.m_dblTutar = dblTutar;		
	}
	
	public Long getCariID(){
		return m_lngCariID;
	}
	
	public String getCariKisaUnvan(){
		return m_strCariKisaUnvan;
	}
	
	public Double getBakiye(){
		return m_dblBakiye;
	}
	
	public Double getTutar(){
		return m_dblTutar;
	}
	
	public void setBakiye(Double dblBakiye){
		m_dblBakiye=dblBakiye;
	}

	public void setTutar(Double dblTutar){
		m_dblTutar=dblTutar;
	}
}
