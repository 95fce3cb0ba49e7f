/*
 * Gathers static helpers for a stock and account application: HTML report tables, a decimal-count
 * parameter, dates stored as 14-digit numbers, and rounding, parsing and formatting of numbers.
 * Other helpers total stock and account movements from the Islem table, resolve VAT mode and rate
 * from account and stock records, pick prices from a price list, normalize serial numbers and draw
 * random references. DateToLong supplies the numeric Tarih bound in the balance queries, and
 * RoundDouble fixes each intermediate amount of a line total. Price lookup is a chain:
 * stok_fiyat_getir asks stok_fiyat_nesne_getir for a price record, which first asks
 * stok_fiyat_vadebul which payment term to match.
 */
package com.gardelor.pumadroid2.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no fields, so each method works only on its arguments and the database passed in, and calls
 * may come in any order.
 */
public class etc_tools {

	// #region [ Public Methods ]

	public static String getHtmlBody(Boolean init) {
		if (init)
			return "<html> <body>";
		else
			return "</body> </html>";
	}
	
	// #endregion [ Public Methods ]
	
	// #region [ Public Methods - Rapor ]

	public static String convertDataToHtml(String data, Integer noc, String titles, String aligns, Boolean body) {
		// Builds a gray bordered table from semicolon-separated cells, filling rows of noc cells
		// left to right, and returns an empty string when noc is not positive or the inputs do not
		// fit. Example: noc 2, data "a;b;c", titles "X;Y" and aligns "l;r" give a header row X,Y,
		// a row a,b and a last row holding only c.
		String strHtml = "";

		if (noc > 0) {
			String strAligns = aligns.toString();
			// Hizalama verilmemişse her sütun için boş hizalama
			if (strAligns.equals(""))
				while (strAligns.length() < noc - 1)
					strAligns += ";";

			String[] saData = data.split(";");
			// Limit -1 keeps the trailing empty codes of the padded string, e.g. noc 3 pads to
			// ";;" and splits into three empty codes. A non-empty aligns uses limit 0, which drops
			// trailing empty codes, so it must end with a real code to yield noc parts.
			String[] saAlign = strAligns.split(";", aligns.equals("") ? -1 : 0);
			// Anything other than exactly noc codes, or fewer cells than one full row, leaves the
			// result empty.
			if ((saData.length >= noc) && (saAlign.length == noc)) {
				strHtml = "<table bgcolor=\"gray\" border=\"1\">";

				if (!titles.equals("")) {
					String[] saTitle = titles.split(";");

					int ind = 0;
					strHtml += "<tr>";
					for (String title : saTitle) {
						// Each title takes the code at its own position. Codes l, r and c become
						// align attributes, and any other text is put into the tag as given, so an
						// empty code adds nothing.
						String align = saAlign[ind];
						if (align.equals("l"))
							align = "align=\"left\"";
						if (align.equals("r"))
							align = "align=\"right\"";
						if (align.equals("c"))
							align = "align=\"center\"";

						strHtml += "<th nowrap=\"nowrap\" " + align + ">" + title + "</th>";

						ind++;
					}
					strHtml += "</tr>";
				}

				if (!data.equals("")) {
					String strRow = "";
					for (int i = 1; i <= saData.length; i++) {
						// The modulo reuses the noc codes on every row, e.g. with noc 3 the fourth
						// cell takes the first column's code.
						String align = saAlign[(i - 1) % noc];
						if (align.equals("l"))
							align = "align=\"left\"";
						if (align.equals("r"))
							align = "align=\"right\"";
						if (align.equals("c"))
							align = "align=\"center\"";

						strRow += "<td nowrap=\"nowrap\" " + align + "><font color=\"white\">" + saData[i - 1]
								+ "</font></td>";
						// Every noc cells close a row; leftover cells, if any, go into the final row
						// after the loop.
						if (i % noc == 0) {
							strHtml += "<tr>" + strRow + "</tr>";
							strRow = "";
						}
					}
					if (!strRow.equals(""))
						strHtml += "<tr>" + strRow + "</tr>";
				}

				strHtml += "</table>";

				// With body true the result is a whole HTML document; with false it is only the
				// table.
				if (body) {
					strHtml = getHtmlBody(true) + strHtml + getHtmlBody(false);
				}
			}
		}
		return strHtml;
	}
	
	// #endregion [ Public Methods - Rapor ]
	
	// #region [ Public Methods - Parametre Tabanlı Ayarlar ]

	public static Integer PrmStk_MiktarOndalikGetir(SQLiteDatabase db, String birim, Integer Varsayilan) {
		// Reads the parameter named stk_birim_<birim>_ondalik, e.g. birim KG gives
		// stk_birim_KG_ondalik, and returns its integer value. An empty value keeps Varsayilan,
		// and a non-numeric one makes Integer.parseInt throw NumberFormatException.
		Integer intOndalik = Varsayilan;

		Parametre prm = new Parametre(db, "stk_birim_" + birim.toString() + "_ondalik");
		if (!prm.getDeger().equals(""))
			intOndalik = Integer.parseInt(prm.getDeger());

		return intOndalik;
	}
	
	// #endregion [ Public Methods - Parametre Tabanlı Ayarlar ]

	// #region [ Public Methods - Tarih Saat ]

	// Tarihi yyyyMMddHHmmss biçiminde sayıya çevirir.
	public static Long DateToLong(Date date) {
		// The digits run from year down to second on a 24-hour clock, so a later time gives a
		// larger number; the Tarih<= filters in the balance queries rely on this order.
		Format df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		return Long.parseLong(df.format(date));
	}

	// yyyyMMddHHmmss biçimindeki sayıyı tarihe çevirir.
	public static Date LongToDate(Long date) {
		Date date1;
		// Reads the digits with the same pattern DateToLong writes; a number that does not parse
		// falls to the fixed fallback below.
		Format df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		try {
			date1 = (Date) df.parseObject(date.toString());
		} catch (ParseException e) {
			date1 = new Date(0, 0, 1); // 1 Ocak 1900
		}
		return date1;
	}
	
	// #endregion [ Public Methods - Tarih Saat ]

	// #region [ Public Methods - Matematik ]

	public static Double RoundDouble(Double dblNumber, Integer intDecimal) {
		// Shifts the decimal point intDecimal places, rounds to a whole number through
		// DecimalFormat, whose default mode sends halves to the even neighbour, then shifts back:
		// 0.125 with 2 gives 12.5, then 12, then 0.12. A count of zero or less returns dblNumber
		// as it came in.
		if (intDecimal <= 0)
			return dblNumber; // i.e., no decimal places
		Double dblScale = Math.pow(10, intDecimal);
		Double dblResult = dblNumber * dblScale;

		DecimalFormat decim = new DecimalFormat("0");
		return Double.valueOf(Double.parseDouble(decim.format(dblResult)) / dblScale);
	}

	/**
	 * Strips every comma as a grouping mark, so "1,234.5" gives 1234.5. Any parse failure,
	 * including a null string, returns 0.0.
	 */
	public static Double ParseDouble(String strNumber) {
		Double dblNumber = 0.0;

		try {
			dblNumber = Double.parseDouble(strNumber.replace(",", ""));
		} catch (Exception er) {
		}

		return dblNumber;
	}

	/**
	 * Builds a pattern with grouping and exactly intDecimals fraction digits, e.g. 2 gives
	 * "#,##0.00" and 1234.5 prints as 1,234.50 in an English locale. A count of zero or less
	 * prints a whole number; separators come from the default locale.
	 */
	public static String FormatDouble(Double dblNumber, Integer intDecimals) {
		String strFormat = "#,##0";

		if (intDecimals > 0) {
			strFormat += ".";

			for (int i = 1; i <= intDecimals; i++) {
				strFormat += "0";
			}
		}

		DecimalFormat df = new DecimalFormat(strFormat);
		return df.format(dblNumber);
	}
	
	// #endregion [ Public Methods - Matematik ]

	// #region [ Public Methods - Temel Hesaplamalar ]

	public static Double stok_durum_hesapla(SQLiteDatabase db, Stok stok, Date tarih, String GC) {
		// Starts from the stock record's own figure chosen by GC, then adds Miktar2 sums of this
		// stock's Islem rows with Entegrasyon=0, BayatStok=0 and Tarih up to the date. GC "" gives
		// TazeMevcut plus inflow minus outflow, e.g. 10 + 5 - 3 = 12. "G"/"Giris" gives TazeGiris
		// plus inflow, and "C"/"Cikis" gives TazeCikis plus outflow. Any other GC returns 0.0.
		Double dblSonuc = 0.0;

		if (GC.equals(""))
			dblSonuc = stok.getTazeMevcut();
		if ((GC.equals("G")) || (GC.equals("Giris")))
			dblSonuc = stok.getTazeGiris();
		if ((GC.equals("C")) || (GC.equals("Cikis")))
			dblSonuc = stok.getTazeCikis();

		Double dblToplamGiris = 0.0;
		Double dblToplamCikis = 0.0;

		// Both sums are queried whatever GC is. A sum without GROUP BY yields exactly one row even
		// when nothing matches, so moveToNext succeeds and the row then holds the SQL NULL of an
		// empty sum.
		Cursor dbcur = db.rawQuery("select sum(Miktar2) from Islem where " + "Entegrasyon=0 and " + "BayatStok=0 and "
				+ "GC='Giris' and " + "Tarih<=" + etc_tools.DateToLong(tarih) + " and " + "StokID=" + stok.getID(),
				null);
		if (dbcur.moveToNext()) {
			dblToplamGiris = dbcur.getDouble(0);
		}
		dbcur.close();

		dbcur = db.rawQuery("select sum(Miktar2) from Islem where " + "Entegrasyon=0 and " + "BayatStok=0 and "
				+ "GC='Cikis' and " + "Tarih<=" + etc_tools.DateToLong(tarih) + " and " + "StokID=" + stok.getID(),
				null);
		if (dbcur.moveToNext()) {
			dblToplamCikis = dbcur.getDouble(0);
		}
		dbcur.close();

		if (GC.equals(""))
			dblSonuc += dblToplamGiris - dblToplamCikis;
		if ((GC.equals("G")) || (GC.equals("Giris")))
			dblSonuc += dblToplamGiris;
		if ((GC.equals("C")) || (GC.equals("Cikis")))
			dblSonuc += dblToplamCikis;

		return dblSonuc;
	}

	/**
	 * Same calculation as the dated overload, but without the Tarih filter, so every matching
	 * Islem row of the stock counts.
	 */
	public static Double stok_durum_hesapla(SQLiteDatabase db, Stok stok, String GC) {
		Double dblSonuc = 0.0;

		if (GC.equals(""))
			dblSonuc = stok.getTazeMevcut();
		if ((GC.equals("G")) || (GC.equals("Giris")))
			dblSonuc = stok.getTazeGiris();
		if ((GC.equals("C")) || (GC.equals("Cikis")))
			dblSonuc = stok.getTazeCikis();

		Double dblToplamGiris = 0.0;
		Double dblToplamCikis = 0.0;

		Cursor dbcur = db.rawQuery("select sum(Miktar2) from Islem where " + "Entegrasyon=0 and " + "BayatStok=0 and "
				+ "GC='Giris' and " + "StokID=" + stok.getID(), null);
		if (dbcur.moveToNext()) {
			dblToplamGiris = dbcur.getDouble(0);
		}
		dbcur.close();

		dbcur = db.rawQuery("select sum(Miktar2) from Islem where " + "Entegrasyon=0 and " + "BayatStok=0 and "
				+ "GC='Cikis' and " + "StokID=" + stok.getID(), null);
		if (dbcur.moveToNext()) {
			dblToplamCikis = dbcur.getDouble(0);
		}
		dbcur.close();

		if (GC.equals(""))
			dblSonuc += dblToplamGiris - dblToplamCikis;
		if ((GC.equals("G")) || (GC.equals("Giris")))
			dblSonuc += dblToplamGiris;
		if ((GC.equals("C")) || (GC.equals("Cikis")))
			dblSonuc += dblToplamCikis;

		return dblSonuc;
	}

	/**
	 * Adds VadeGun calendar days in the default time zone, letting Calendar carry into the next
	 * month or year, e.g. 10 days after the 25th of a 30-day month gives the 5th of the next
	 * month. A zero or negative term returns the same Date object.
	 */
	public static Date islem_vade_tarihi(Date tarih, Integer VadeGun) {
		if (VadeGun.compareTo(0) > 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(tarih);
			cal.add(Calendar.DAY_OF_MONTH, VadeGun);
			tarih = cal.getTime();
		}

		return tarih;
	}

	/**
	 * Converts a quantity in birim1 to the stock's base unit as quantity × Carpan / Bolen, e.g. 3
	 * with Carpan 12 and Bolen 1 gives 36. A null unit or a zero factor gives 0.0 instead of a
	 * division by zero.
	 */
	public static Double islem_miktar2_hesapla(Double dblMiktar1, StokBirim birim1) {
		Double dblMiktar2 = 0.0;

		if (birim1 != null) {
			if ((!birim1.getCarpan().equals(0.0)) && (!birim1.getBolen().equals(0.0)))
				dblMiktar2 = dblMiktar1 * birim1.getCarpan() / birim1.getBolen();
		}

		return dblMiktar2;
	}

	/**
	 * Computes a line total in steps, each rounded to two decimals: gross, the discount (a
	 * percentage of the net or a fixed amount), the taxable base, its VAT, and their sum. Example:
	 * quantity 2, price 50, VAT excluded at 18%, 10% discount gives 100, discount 10, base 90, VAT
	 * 16.2 and total 106.2.
	 */
	public static Double islem_tutar_hesapla(Double dblMiktar, Double dblFiyat, Boolean blnKDVDahil,
			Double dblKDVYuzde, Boolean blnIskontoYuzde, Double dblIskonto) {
		// When the price includes VAT, the gross is divided by 1 + rate/100 below, e.g. 118 at 18%
		// becomes 100, so the discount and VAT are worked out on the pre-tax amount.
		Double dblTemp = dblFiyat * dblMiktar;

		// KDV Dahil ise KDV Düşülüyor
		if (blnKDVDahil.equals(true))
			dblTemp = dblTemp / (1.0 + (dblKDVYuzde / 100.0));

		Double dblIskontoTutar = dblIskonto;
		if (blnIskontoYuzde.equals(true))
			dblIskontoTutar = (dblTemp * dblIskonto) / 100.0;
		// Rounding the discount, base and VAT separately keeps each part at two decimals before it
		// feeds the next step.
		dblIskontoTutar = RoundDouble(dblIskontoTutar, 2);

		Double dblMatrahTutar = dblTemp - dblIskontoTutar;
		dblMatrahTutar = RoundDouble(dblMatrahTutar, 2);

		Double dblKDVTutar = (dblMatrahTutar * dblKDVYuzde) / 100.0;
		dblKDVTutar = RoundDouble(dblKDVTutar, 2);

		Double dblTutar = dblMatrahTutar + dblKDVTutar;

		// Sonuç
		return RoundDouble(dblTutar, 2);
	}

	// Aktif İslem KDV Dahil Durumu
	// Stok ve cari dersinden öncelik cari derste
	public static Boolean islem_kdvdahil(SQLiteDatabase db, Long lngCariID, Long lngStokID, Boolean blnVarsayilan) {
		// CarilerdeKDVSekli Sekil = 10-->Haric,20--->Dahil,30--->Yok
		if ((lngCariID != 0) || (lngStokID != 0)) {
			String[] cols1;
			String[] cols2;

			// Sonuç
			Boolean blnKDVDahil = blnVarsayilan;

			// Cari - Stok
			cols1 = new String[] { "KDVSekli" };
			cols2 = new String[] { "KDVDahil" };

			// The account's KDVSekli decides first: 10 gives false, 20 gives true, and any other
			// value defers to the stock's KDVDahil flag, true only when it equals 1. If no Cariler
			// row has lngCariID, blnVarsayilan is returned and the stock is not read. With both
			// IDs 0, neither table is read.
			Cursor dbcur = db.query("Cariler", cols1, "ID=" + lngCariID, null, "", "", "");
			if (dbcur.moveToNext()) {
				switch (dbcur.getInt(0)) {
				case 10:
					blnKDVDahil = false;
					break;
				case 20:
					blnKDVDahil = true;
					break;
				default:
					dbcur.close();
					dbcur = db.query("Stoklar", cols2, "ID=" + lngStokID, null, "", "", "");
					if (dbcur.moveToNext()) {
						blnKDVDahil = (dbcur.getInt(0) == 1);
					}
					dbcur.close();
					break;
				}
			} else
				dbcur.close();

			// Sonuç
			return blnKDVDahil;
		}

		return blnVarsayilan;
	}

	// Sabit Değerlerle
	// Stok ve cari dersinden öncelik cari derste
	public static Boolean islem_kdvdahil(Cari cari, Stok stok, Boolean blnVarsayilan) {
		// CarilerdeKDVSekli Sekil = 10-->Haric,20--->Dahil,30--->Yok
		if ((cari.getID() != 0) || (stok.getID() != 0)) {
			// Sonuç
			Boolean blnKDVDahil = blnVarsayilan;

			// Cari - Stok
			if (cari.getID() != 0) {
				// The account decides first. An account ID of 0 keeps blnVarsayilan even when the
				// stock has an ID. A KDVSekli other than 10 or 20 takes stok.getKDVDahil() only
				// for a stock with a non-zero ID.
				switch (cari.getKDVSekli()) {
				case 10:
					blnKDVDahil = false;
					break;
				case 20:
					blnKDVDahil = true;
					break;
				default:
					if (stok.getID() != 0) {
						blnKDVDahil = stok.getKDVDahil();
					}
					break;
				}
			}

			// Sonuç
			return blnKDVDahil;
		}

		return blnVarsayilan;
	}

	// Stok ve cari dersinden öncelik cari derste
	public static Double islem_kdvyuzde(SQLiteDatabase db, Long lngCariID, Long lngStokID) {
		// CarilerdeKDVSekli 10-->Haric,20--->Dahil,30--->Yok
		if ((lngCariID != 0) || (lngStokID != 0)) {
			String[] cols1;
			String[] cols2;

			// Sonuç
			Double dblKDVYuzde = 0.0;

			// Cari - Stok
			cols1 = new String[] { "KDVSekli" };
			cols2 = new String[] { "KDVYuzde" };

			// The rate is the stock's KDVYuzde unless the account's KDVSekli is 30, which gives
			// 0.0. A missing account row or missing stock row also gives 0.0.
			Cursor dbcur = db.query("Cariler", cols1, "ID=" + lngCariID, null, "", "", "");
			if (dbcur.moveToNext()) {
				if (dbcur.getInt(0) != 30) {
					dbcur.close();
					dbcur = db.query("Stoklar", cols2, "ID=" + lngStokID, null, "", "", "");
					if (dbcur.moveToNext()) {
						dblKDVYuzde = dbcur.getDouble(0);
					}
					dbcur.close();
				}
			} else
				dbcur.close();

			// Sonuç
			return dblKDVYuzde;
		}

		return 0.0;
	}

	// Sabit değerlerle
	// Stok ve cari dersinden öncelik cari derste
	public static Double islem_kdvyuzde(Cari cari, Stok stok) {
		// Same rule from in-memory records: the stock's rate applies only when both IDs are
		// non-zero and KDVSekli is not 30; otherwise 0.0.
		if ((cari.getID() != 0) || (stok.getID() != 0)) {
			// Sonuç
			Double dblKDVYuzde = 0.0;

			if (cari.getID() != 0) {
				if (cari.getKDVSekli() != 30) {
					if (stok.getID() != 0) {
						dblKDVYuzde = stok.getKDVYuzde();
					}
				}
			}

			// Sonuç
			return dblKDVYuzde;
		}

		return 0.0;
	}

	/*
	 * Tarihli cari durumu
	 */
	public static Double cari_durum_hesapla(SQLiteDatabase db, Cari cari, Date tarih, String BA) {
		// Mirrors stok_durum_hesapla for an account. It starts from Bakiye, ToplamBorc or
		// ToplamAlacak by BA ("", "B"/"Borc", "A"/"Alacak") and adds Tutar sums of this account's
		// Islem rows with Entegrasyon=0 and Tarih up to the date, without a BayatStok filter. BA
		// "" gives Bakiye plus debits minus credits, e.g. 100 + 40 - 25 = 115; any other BA gives
		// 0.0.
		Double dblSonuc = 0.0;

		if (BA.equals(""))
			dblSonuc = cari.getBakiye();
		if ((BA.equals("B")) || (BA.equals("Borc")))
			dblSonuc = cari.getToplamBorc();
		if ((BA.equals("A")) || (BA.equals("Alacak")))
			dblSonuc = cari.getToplamAlacak();

		Double dblToplamBorc = 0.0;
		Double dblToplamAlacak = 0.0;

		Cursor dbcur = db.rawQuery("select sum(Tutar) from Islem where " + "Entegrasyon=0 and " + "BA='Borc' and "
				+ "Tarih<=" + etc_tools.DateToLong(tarih) + " and " + "CariID=" + cari.getID(), null);
		if (dbcur.moveToNext()) {
			dblToplamBorc = dbcur.getDouble(0);
		}
		dbcur.close();

		dbcur = db.rawQuery("select sum(Tutar) from Islem where " + "Entegrasyon=0 and " + "BA='Alacak' and "
				+ "Tarih<=" + etc_tools.DateToLong(tarih) + " and " + "CariID=" + cari.getID(), null);
		if (dbcur.moveToNext()) {
			dblToplamAlacak = dbcur.getDouble(0);
		}
		dbcur.close();

		if (BA.equals(""))
			dblSonuc += dblToplamBorc - dblToplamAlacak;
		if ((BA.equals("B")) || (BA.equals("Borc")))
			dblSonuc += dblToplamBorc;
		if ((BA.equals("A")) || (BA.equals("Alacak")))
			dblSonuc += dblToplamAlacak;

		return dblSonuc;
	}

	/**
	 * Undated form: every Islem row of the account with Entegrasyon=0 counts, whatever its Tarih.
	 */
	public static Double cari_durum_hesapla(SQLiteDatabase db, Cari cari, String BA) {
		Double dblSonuc = 0.0;

		if (BA.equals(""))
			dblSonuc = cari.getBakiye();
		if ((BA.equals("B")) || (BA.equals("Borc")))
			dblSonuc = cari.getToplamBorc();
		if ((BA.equals("A")) || (BA.equals("Alacak")))
			dblSonuc = cari.getToplamAlacak();

		Double dblToplamBorc = 0.0;
		Double dblToplamAlacak = 0.0;

		Cursor dbcur = db.rawQuery("select sum(Tutar) from Islem where " + "Entegrasyon=0 and "
				+ "BA='Borc' and " + "CariID=" + cari.getID(), null);
		if (dbcur.moveToNext()) {
			dblToplamBorc = dbcur.getDouble(0);
		}
		dbcur.close();

		dbcur = db.rawQuery("select sum(Tutar) from Islem where " + "Entegrasyon=0 and " + "BA='Alacak' and "
				+ "CariID=" + cari.getID(), null);
		if (dbcur.moveToNext()) {
			dblToplamAlacak = dbcur.getDouble(0);
		}
		dbcur.close();

		if (BA.equals(""))
			dblSonuc += dblToplamBorc - dblToplamAlacak;
		if ((BA.equals("B")) || (BA.equals("Borc")))
			dblSonuc += dblToplamBorc;
		if ((BA.equals("A")) || (BA.equals("Alacak")))
			dblSonuc += dblToplamAlacak;

		return dblSonuc;
	}

	/**
	 * Chooses the payment term to match in the price list. stok_fiyat_nesne_getir calls it once
	 * for account-specific prices and once with CariID 0 for the general ones.
	 */
	public static Integer stok_fiyat_vadebul(FiyatList FiyatListe, Integer IslemTipi, Integer ListeNo, Integer VadeGun,
			Long StokID, Long CariID, Date Tarih, Boolean BayatStok, String ParaBirimi, String StokBirim) {

		Integer intVadeGun = 0;

		Integer intMaxVadeGun;
		Date dtmTarih;

		Date dtmMinTarih = LongToDate(19000101000000L);

		// The term returned comes from the price list: the longest one that does not exceed
		// VadeGun, and 0 when VadeGun is not positive.
		if (VadeGun > 0) {

			intMaxVadeGun = 0;

			dtmTarih = dtmMinTarih;
			// A price qualifies here if it has not ended by Tarih (its start is not checked) and
			// starts later than the last accepted price, because dtmTarih moves to each accepted
			// start, so list order matters. Example with VadeGun 90: a 30-day price listed before
			// a 60-day price that starts earlier gives 30, since the 60-day one fails on its
			// start.
			for (Fiyat fiyat : FiyatListe.getList()) {
				if (fiyat.getIslemTipi().equals(IslemTipi) && fiyat.getListeNo().equals(ListeNo)
						&& fiyat.getVadeGun() <= VadeGun && fiyat.getCariID().equals(CariID)
						&& fiyat.getStokID().equals(StokID) && fiyat.getBayatStok().equals(BayatStok)
						&& fiyat.getParaBirimi().equals(ParaBirimi) && fiyat.getStokBirim().equals(StokBirim)
						&& (Tarih.compareTo(fiyat.getBitis())) <= 0 && fiyat.getBaslangic().after(dtmTarih)) {

					dtmTarih = fiyat.getBaslangic();

					// intVadeGun and intMaxVadeGun always move together, so this keeps the longest
					// term among accepted prices.
					if (intVadeGun.compareTo(fiyat.getVadeGun()) < 0
							&& (fiyat.getVadeGun().compareTo(intMaxVadeGun)) > 0) {
						intVadeGun = fiyat.getVadeGun();
						intMaxVadeGun = fiyat.getVadeGun();
					}

				}
			}

			Integer intFark = -1;
			dtmTarih = dtmMinTarih;
			for (Fiyat fiyat : FiyatListe.getList()) {
				if (fiyat.getIslemTipi().equals(IslemTipi) && fiyat.getListeNo().equals(ListeNo)
						&& fiyat.getVadeGun().equals(intVadeGun) && fiyat.getCariID().equals(CariID)
						&& fiyat.getStokID().equals(StokID) && fiyat.getBayatStok().equals(BayatStok)
						&& fiyat.getParaBirimi().equals(ParaBirimi) && fiyat.getStokBirim().equals(StokBirim)
						&& (Tarih.compareTo(fiyat.getBaslangic())) >= 0 && (Tarih.compareTo(fiyat.getBitis())) <= 0
						&& fiyat.getBaslangic().after(dtmTarih)) {

					dtmTarih = fiyat.getBaslangic();

					if (intFark.compareTo(0) < 0 || ((fiyat.getVadeGun().compareTo(intMaxVadeGun)) > 0
							&& (fiyat.getVadeGun() - intMaxVadeGun) < intFark)) {
						intFark = fiyat.getVadeGun() - intMaxVadeGun;
					}

				}
			}

			if (intFark >= 0) {
				intVadeGun += intFark;
			}

		}

		return intVadeGun;
	}

	/**
	 * Returns the price record for the filters. Account-specific prices are tried first, and the
	 * stock's general prices (CariID 0) are used when none fits or CariID is not positive. Null
	 * means neither level has one.
	 */
	public static Fiyat stok_fiyat_nesne_getir(FiyatList FiyatListe, Integer IslemTipi, Integer ListeNo,
			Integer VadeGun, Long StokID, Long CariID, Date Tarih, Boolean BayatStok, String ParaBirimi,
			String StokBirim) {

		Fiyat fiyatSonuc = null;

		Integer intVadeGun = 0;
		Date dtmTarih;

		Date dtmMinTarih = LongToDate(19000101000000L);

		// 1. Cari + Stok
		if (CariID > 0) {

			intVadeGun = stok_fiyat_vadebul(FiyatListe, IslemTipi, ListeNo, VadeGun, StokID, CariID, Tarih, BayatStok,
					ParaBirimi, StokBirim); // VadeGun

			dtmTarih = dtmMinTarih;
			// Among prices with the chosen term whose start-to-end range contains Tarih, the last
			// accepted one wins. A price is accepted only if it starts after the previous accepted
			// one, so with the list sorted by start the latest-starting current price is returned.
			for (Fiyat fiyat : FiyatListe.getList()) {
				if (fiyat.getIslemTipi().equals(IslemTipi) && fiyat.getListeNo().equals(ListeNo)
						&& fiyat.getVadeGun().equals(intVadeGun) && fiyat.getCariID().equals(CariID)
						&& fiyat.getStokID().equals(StokID) && fiyat.getBayatStok().equals(BayatStok)
						&& fiyat.getParaBirimi().equals(ParaBirimi) && fiyat.getStokBirim().equals(StokBirim)
						&& (Tarih.compareTo(fiyat.getBaslangic())) >= 0 && (Tarih.compareTo(fiyat.getBitis())) <= 0
						&& fiyat.getBaslangic().after(dtmTarih)) {

					dtmTarih = fiyat.getBaslangic();

					fiyatSonuc = fiyat;
				}
			}

		}

		// 2. Sadece Stok
		if (fiyatSonuc == null) {

			// The fallback finds its own term from the general prices, which can differ from the
			// account-level term.
			intVadeGun = stok_fiyat_vadebul(FiyatListe, IslemTipi, ListeNo, VadeGun, StokID, 0L, Tarih, BayatStok,
					ParaBirimi, StokBirim); // VadeGun

			dtmTarih = dtmMinTarih;
			for (Fiyat fiyat : FiyatListe.getList()) {
				if (fiyat.getIslemTipi().equals(IslemTipi) && fiyat.getListeNo().equals(ListeNo)
						&& fiyat.getVadeGun().equals(intVadeGun) && fiyat.getCariID().equals(0L)
						&& fiyat.getStokID().equals(StokID) && fiyat.getBayatStok().equals(BayatStok)
						&& fiyat.getParaBirimi().equals(ParaBirimi) && fiyat.getStokBirim().equals(StokBirim)
						&& (Tarih.compareTo(fiyat.getBaslangic())) >= 0 && (Tarih.compareTo(fiyat.getBitis())) <= 0
						&& fiyat.getBaslangic().after(dtmTarih)) {

					dtmTarih = fiyat.getBaslangic();

					fiyatSonuc = fiyat;
				}
			}

		}

		return fiyatSonuc;
	}

	/**
	 * Returns the net unit price of the chosen record, or 0.0 when there is none. The fixed
	 * discount is subtracted first and the percentage is then taken of the reduced price, e.g. 100
	 * with 10 off and 5% gives 90, then 85.5.
	 */
	public static Double stok_fiyat_getir(FiyatList FiyatListe, Integer IslemTipi, Integer ListeNo, Integer VadeGun,
			Long StokID, Long CariID, Date Tarih, Boolean BayatStok, String ParaBirimi, String StokBirim) {

		Double dblFiyat = 0.0;

		Fiyat sf = stok_fiyat_nesne_getir(FiyatListe, IslemTipi, ListeNo, VadeGun, StokID, CariID, Tarih, BayatStok,
				ParaBirimi, StokBirim);

		if (sf == null)
			return 0.0;

		dblFiyat = sf.getFiyat();

		if (sf.getIskontoTutar() != 0)
			dblFiyat -= sf.getIskontoTutar();
		if (sf.getIskontoYuzde() != 0)
			dblFiyat -= (dblFiyat * sf.getIskontoYuzde()) / 100.0;

		return dblFiyat;
	}

	/*
	 * Basitleştirilmiş (Genel Kullanımlar için) Kullanımlar
	 * 
	 * Liste: 0, Tipi: Satış, ParaBirimi: TL
	 */

	public static Double stok_fiyat_getir(FiyatList FiyatListe, Long StokID, Long CariID, Date Tarih, Boolean BayatStok,
			String StokBirim) {
		// Passes VadeGun 0, which makes stok_fiyat_vadebul return 0, so only zero-term prices can
		// match.
		return stok_fiyat_getir(FiyatListe, 410, 0, 0, StokID, CariID, Tarih, BayatStok, "TL", StokBirim);
	}

	/*
	 * Basitleştirilmiş (Genel Kullanımlar için) Kullanımlar
	 * 
	 * Liste: 0, Tipi: Satış, ParaBirimi: TL, Bayat Stok: False
	 */

	public static Double stok_fiyat_getir(FiyatList FiyatListe, Long StokID, Long CariID, Date Tarih, String StokBirim) {
		// Same defaults as the overload above, with BayatStok fixed to false.
		return stok_fiyat_getir(FiyatListe, 410, 0, 0, StokID, CariID, Tarih, false, "TL", StokBirim);
	}

	/**
	 * Loads the stock's units by StokKod. It puts the stock's own base unit at the front when
	 * indexOf does not already find it; that unit has Carpan and Bolen 1, so islem_miktar2_hesapla
	 * leaves its quantities unchanged.
	 */
	public static StokBirimList stok_birimler(SQLiteDatabase db, Stok stok) {
		// Stok Birimlerini Al

		StokBirimList Birimler = new StokBirimList(db, "StokKod='" + stok.getKod() + "'", "");

		// Default Birimi ekle

		StokBirim birim = new StokBirim(stok.getKod(), stok.getBirim());
		birim.setStokID(stok.getID());
		birim.setStokIsim(stok.getIsim());
		birim.setBolen(1.0);
		birim.setCarpan(1.0);
		birim.setDegisken(false);

		if (Birimler.indexOf(birim) < 0)
			Birimler.add(0, birim);

		// Sonuç

		return Birimler;
	}

	/**
	 * Normalizes a serial to two series letters plus six digits. Letters from the set and digits
	 * are collected separately, each in its own order, and everything else is dropped. "ab-123"
	 * gives "AB000123", "a5" gives "A 000005" and "1A2" gives "A 000012". More than two letters,
	 * no digit or more than six digits give "".
	 */
	public static String serino_format(String serino) {
		String strHarfler = "ABCÇDEFGĞHIİJKLMNOÖPQRSŞTUÜWXYZ";
		String strRakamlar = "0123456789";

		String strSeri = "";
		String strNo = "";
		String strVeri = serino.toUpperCase(Locale.getDefault());

		for (int i = 0; i < strVeri.length(); i++) {
			String strCH = strVeri.toCharArray()[i] + "";

			if (strHarfler.indexOf(strCH) >= 0)
				strSeri += strCH;
			if (strRakamlar.indexOf(strCH) >= 0)
				strNo += strCH;
		}

		if ((strSeri.length() > 2) || (strNo.length() <= 0) || (strNo.length() > 6))
			return "";

		while (strSeri.length() < 2)
			strSeri += " ";

		while (strNo.length() < 6)
			strNo = "0" + strNo;

		// Seri 2 Hane
		// No 6 Hane
		return strSeri + strNo;
	}

	/**
	 * Tests the whole string against the pattern rather than searching for a substring, so "abc"
	 * fails "b" but passes ".*b.*". An invalid pattern throws a RuntimeException, which is caught
	 * and gives false.
	 */
	public static Boolean RegExMatch(String s, String pattern) {

		Boolean b;

		try {
			Pattern patt = Pattern.compile(pattern);
			Matcher matcher = patt.matcher(s);
			b = matcher.matches();
		} catch (RuntimeException e) // Invalid pattern
		{
			b = false;
		}

		return b;
	}

	// #endregion [ Public Methods - Temel Hesaplamalar ]

	// #region [ Public Methods - Sık Kullanılan DB işlemleri ]

	public static String GenerateReferans(SQLiteDatabase db, String DBTable, String DBColumn) {
		// Draws 10 characters from 62 letters and digits. With a table or column given, it retries
		// up to 10 times until no row of DBTable holds that value in DBColumn, and ten collisions
		// return "". Both names empty skip the database and return the first draw.
		String strMask = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		String strWhere;
		String strSonuc;
		
		for (Integer intTry = 1; intTry <= 10; intTry++) {
			strSonuc = "";
			
			Random rnd = new Random();
			
			while(strSonuc.length() < 10){
				int pos = rnd.nextInt(strMask.length());
				strSonuc += strMask.toCharArray()[pos];
			}
			
			if(DBTable.equals("") && DBColumn.equals(""))
				return strSonuc;
			
			strWhere = DBColumn + "='"+ strSonuc +"'";
			// Any existing row with the value counts as a collision; only an empty result lets the
			// reference be returned.
			Cursor dbcur = db.query(DBTable, null, strWhere, null, null, null, null);
			if(!dbcur.moveToNext()){
				dbcur.close();
				return strSonuc;
			}
			dbcur.close();
		}
		
		return "";
	}
	
	// #endregion [ Public Methods - Sık Kullanılan DB işlemleri ]

}
