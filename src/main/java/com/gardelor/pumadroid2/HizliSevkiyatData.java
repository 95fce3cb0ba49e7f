/*
 * Holds one row of the quick shipment grid: a stock, its customer, price, decimal places and
 * shipped and returned quantities. Every setter recomputes the net amount. VAT inclusion and
 * percentage are fixed at construction from the customer and stock.
 */
package com.gardelor.pumadroid2;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.Stok;
import com.gardelor.pumadroid2.lib.etc_tools;

public class HizliSevkiyatData {
	
	private Cari m_objCari = null;
	private Stok m_objStok = null;
	private int m_intOndalik = 2;
	private double m_dblSevk = 0;
	private double m_dblIade = 0;
	private double m_dblFiyat = 0;
	private double m_dblTutar = 0;
	private double m_dblKDVYuzde = 0;
	private boolean m_blnKDVDahil = false;
	
	public HizliSevkiyatData(Cari cari, Stok stok, double fiyat, int ondalik) {
		m_objCari = cari;
		m_objStok = stok;
		
		// A null customer or stock is replaced by an empty object, so the VAT lookups and getters
		// never see null.
		if (m_objCari == null) m_objCari = new Cari();
		if (m_objStok == null) m_objStok = new Stok();
		
		m_intOndalik = ondalik;
		m_dblSevk = 0;
		m_dblIade = 0;
		// The amount stays 0 until a setter runs, since the constructor does not call
		// TutarHesapla.
		m_dblTutar = 0;
		
		m_blnKDVDahil = etc_tools.islem_kdvdahil(m_objCari, m_objStok, false);
		m_dblKDVYuzde = etc_tools.islem_kdvyuzde(m_objCari, m_objStok);
		
		m_dblFiyat = fiyat;
	}

	public Cari getCari() {
		return m_objCari;
	}

	public Stok getStok() {
		return m_objStok;
	}
	
	public int getOndalik() {
		return m_intOndalik;
	}	

	public double getSevk() {
		return m_dblSevk;
	}
	
	public double getIade() {
		return m_dblIade;
	}	
	
	public double getFiyat() {
		return m_dblFiyat;
	}
	
	public double getTutar() {
		return m_dblTutar;
	}
	
	public void setSevk(double miktar) {
		m_dblSevk = miktar;
		TutarHesapla();
	}
	
	public void setIade(double miktar) {
		m_dblIade = miktar;
		TutarHesapla();
	}	

	public void setFiyat(double fiyat) {
		m_dblFiyat = fiyat;
		TutarHesapla();
	}
	
	/**
	 * The net amount is the shipment amount minus the return amount at the same price and VAT, so
	 * it goes negative when the return part is larger.
	 */
	private void TutarHesapla() {
		
		
		m_dblTutar = etc_tools.islem_tutar_hesapla(m_dblSevk, 
					m_dblFiyat, m_blnKDVDahil, m_dblKDVYuzde, false, 0.0);
		
		m_dblTutar -= etc_tools.islem_tutar_hesapla(m_dblIade, 
					m_dblFiyat, m_blnKDVDahil, m_dblKDVYuzde, false, 0.0);
		
	}
}
