/*
 * Defines the app's local SQLite database through SQLiteOpenHelper: a file named pumaDroid.db at
 * schema version 1, with thirteen tables created in one pass the first time the file is opened.
 * Other classes build a helper from a Context, take a readable or writable database from it and
 * close that database when done, as the dialog and menu code here do. Every column is declared not
 * null, so each insert must supply a value for every column. Most tables are keyed on text codes
 * rather than on their integer ID columns.
 */
package com.gardelor.pumadroid2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class db_local extends SQLiteOpenHelper
{
	/**
	 * This only records the file name and version. The file is opened, and onCreate run, on the
	 * first getReadableDatabase or getWritableDatabase call, not here.
	 */
	public db_local(Context context)
	{
		super(context, "pumaDroid.db", null, 1);
	}
	
	/**
	 * This runs only when pumaDroid.db does not exist yet. SQLiteOpenHelper wraps it in a
	 * transaction, so if any statement throws, no table is kept and the next open runs it again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// SQLite does not enforce the n in text(n), so longer strings are stored whole. A second
		// row with an existing Kod breaks the primary key, while ID has no unique constraint and
		// may repeat.
		db.execSQL(
			"create table Stok (" +
			"ID integer not null " +
			",Kod text(20) not null " +
			",Tip integer not null " +
			",Isim text(50) not null " +
			",GurupID integer not null " +
			",GurupKod text(20) not null " +
			",GurupIsim text(50) not null " +
			",SiraNo integer not null " +
			",Birim text(5) not null " +
			",KDVYuzde real not null " +
			",KDVDahil numeric not null " +
			",StokSevk numeric not null " +
			",StokSevkIade numeric not null " +
			",StokAlis numeric not null " +
			",StokSatis numeric not null " +
			",TazeGiris real not null " +
			",TazeCikis real not null " +
			",TazeMevcut real not null " +
			",BayatGiris real not null " +
			",BayatCikis real not null " +
			",BayatMevcut real not null " +
			",primary key(Kod));");
		// Keying on StokKod plus Birim lets one item have several units, but each unit only once.
		db.execSQL(
			"create table StokBirim (" +
			"StokID integer not null " +
			",StokKod text(20) not null " +
			",StokIsim text(50) not null " +
			",Birim text(5) not null " +
			",Carpan real not null " +
			",Bolen real not null " +
			",Degisken numeric not null " +
			",Siparis numeric not null " +
			",primary key(StokKod,Birim));");
		// The key uses the column name KrtierTip, so queries must spell it exactly that way. The
		// four-column key allows the same KriterNo under different groups or types.
		db.execSQL(
			"create table StokKriter (" +
			"StokID integer not null " +
			",StokKod text(20) not null " +
			",StokIsim text(50) not null " +
			",KrtierTip text(20) not null " +
			",GurupNo integer not null " +
			",Gurup text(50) not null " +
			",KriterNo integer not null " +
			",Kriter text(50) not null " +
			",FiyatYuzde real not null " +
			",FiyatTutar real not null " +
			",primary key(StokKod,KrtierTip,GurupNo,KriterNo));");
		db.execSQL(
			"create table Depo (" +
			"ID integer not null " +
			",Kod text(20) not null " +
			",Tip integer not null " +
			",Isim text(50) not null " +
			",primary key(Kod));");
		db.execSQL(
			"create table Cari (" +
			"ID integer not null " +
			",Kod text(20) not null " +
			",Tip integer not null " +
			",KisaUnvan text(50) not null " +
			",AltCari numeric not null " +
			",ResmiUnvan text(150) not null " +
			",VergiDairesi text(20) not null " +
			",VergiNo text(20) not null " +
			",TCKimlikNo text(20) not null " +
			",Adres text(150) not null " +
			",Telefon text(50) not null " +
			",Faks text(50) not null " +
			",GSM text(50) not null " +
			",Eposta text(50) not null " +
			",KDVSekli integer not null " +
			",VadeGun integer not null " +
			",KrediLimiti real not null " +
			",RiskLimiti real not null " +
			",ToplamBorc real not null " +
			",ToplamAlacak real not null " +
			",Bakiye real not null " +
			",RiskBorc real not null " +
			",RiskAlacak real not null " +
			",RiskBakiye real not null " +
			",primary key(Kod));");
		// Keying on Kod and SiraNo together lets one Kod hold many ordered rows, each naming one
		// Cari.
		db.execSQL(
			"create table Guzergah (" +
			"ID integer not null " +
			",Kod text(20) not null " +
			",Isim text(50) not null " +
			",SiraNo integer not null " +
			",CariID integer not null " +
			",CariKod text(20) not null " +
			",CariKisaUnvan text(50) not null " +
			",GPSData text(50) not null " +
			",primary key(Kod,SiraNo));");
		// With the ten-column key, a price row is unique only per full combination of item, Cari,
		// IslemTipi, ListeNo, VadeGun, BayatStok, unit, Baslangic, Bitis and ParaBirimi. A change
		// in any one of these adds a new row instead of clashing with an existing one.
		db.execSQL(
			"create table Fiyat (" +
			"StokID integer not null " +
			",StokKod text(20) not null " +
			",StokIsim text(50) not null " +
			",CariID integer not null " +
			",CariKod text(20) not null " +
			",CariKisaUnvan text(50) not null " +
			",IslemTipi integer not null " +
			",ListeNo integer not null " +
			",VadeGun integer not null " +
			",BayatStok numeric not null " +
			",StokBirim text(5) not null " +
			",Baslangic numeric not null " +
			",Bitis numeric not null " +
			",ParaBirimi text(5) not null " +
			",Fiyat real not null " +
			",AltLimit real not null " +
			",UstLimit real not null " +
			",IskontoYuzde real not null " +
			",IskontoTutar real not null " +
			",primary key(StokKod,CariKod,IslemTipi,ListeNo,VadeGun,BayatStok,StokBirim,Baslangic,Bitis,ParaBirimi));");
		db.execSQL(
			"create table Iskonto (" +
			"ID integer not null " +
			",IslemTipi integer not null " +
			",IskontoNo integer not null " +
			",Isim text(50) not null " +
			",Baslangic numeric not null " +
			",Bitis numeric not null " +
			",IskontoTip integer not null " +
			",IskontoDegeri real not null " +
			",AltLimit real not null " +
			",UstLimit real not null " +
			",primary key(IslemTipi,IskontoNo,Baslangic,Bitis));");
		db.execSQL(
			"create table Masraf (" +
			"ID integer not null " +
			",Kod text(20) not null " +
			",Isim text(50) not null " +
			",Merkez numeric not null " +
			",primary key(Kod));");
		// Rows are key-value pairs keyed on Kod. The menu screen reads the rows whose Kod starts
		// with mnu. and compares Deger with the string 1.
		db.execSQL(
			"create table Parametre (" +
			"Kod text(50) not null " +
			",Baslik text(50) not null " +
			",Deger text(50) not null " +
			",primary key(Kod));");
		// The widest table is keyed only on the text Referans, so two rows with the same Referans
		// cannot coexist, however their other columns differ.
		db.execSQL(
			"create table Islem (" +
			"Referans text(10) not null " +
			",Kod text(10) not null " +
			",Isim text(20) not null " +
			",Tarih numeric not null " +
			",GuzergahID integer not null " +
			",GuzergahKod text(20) not null " +
			",GuzergahIsim text(50) not null " +
			",CariID integer not null " +
			",CariKod text(20) not null " +
			",CariKisaUnvan text(50) not null " +
			",StokGurupID integer not null " +
			",StokGurupKod text(20) not null " +
			",StokGurupIsim text(50) not null " +
			",StokID integer not null " +
			",StokKod text(20) not null " +
			",StokIsim text(50) not null " +
			",BayatStok numeric not null " +
			",Miktar1 real not null " +
			",Birim1 text(5) not null " +
			",Miktar2 real not null " +
			",Birim2 text(5) not null " +
			",KDVDahil numeric not null " +
			",KDVYuzde real not null " +
			",ParaBirimi text(5) not null " +
			",DFiyat real not null " +
			",Fiyat real not null " +
			",IskontoYuzde real not null " +
			",IskontoDTutar real not null " +
			",IskontoTutar real not null " +
			",DTutar real not null " +
			",Tutar real not null " +
			",BA text(10) not null " +
			",GC text(5) not null " +
			",EvrakTip text(20) not null " +
			",EvrakTarih numeric not null " +
			",EvrakSeriNo text(10) not null " +
			",VadeTarihi numeric not null " +
			",MasrafMerkeziID integer not null " +
			",MasrafMerkeziKod text(20) not null " +
			",MasrafMerkeziIsim text(50) not null " +
			",MasrafID integer not null " +
			",MasrafKod text(20) not null " +
			",MasrafIsim text(50) not null " +
			",DepoID integer not null " +
			",DepoKod text(20) not null " +
			",DepoIsim text(50) not null " +
			",Aciklama text(50) not null " +
			",KarsiEvrakSeriNo text(20) not null " +
			",Entegrasyon numeric not null " +
			",KayitTip text(20) not null " +
			",KayitZamani numeric not null " +
			",KayitGPSData text(50) not null " +
			",KullaniciID integer not null " +
			",primary key(Referans));");
		// These are extra values for an Islem row, linked by IslemReferans. No foreign key is
		// declared, so SQLite does not check that the Referans exists.
		db.execSQL(
			"create table IslemBilgi (" +
			"IslemReferans text(10) not null " +
			",BilgiTip text(20) not null " +
			",BilgiNo integer not null " +
			",BilgiDeger text(50) not null " +
			",primary key(IslemReferans,BilgiTip,BilgiNo));");
		// Each Kaynak, NesneTip and NesneID triple keeps a single location row.
		db.execSQL(
			"create table Konum (" +
			"Kaynak text(20) not null " +
			",NesneTip text(20) not null " +
			",NesneID integer not null " +
			",KonumID text(20) not null " +
			",Enlem real not null " +
			",Boylam real not null " +
			",Entegrasyon numeric not null " +
			",primary key(Kaynak,NesneTip,NesneID));");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
