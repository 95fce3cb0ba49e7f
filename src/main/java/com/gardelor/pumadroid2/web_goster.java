/*
 * Shows an HTML string passed in the extras inside a transparent WebView. A blank page is loaded
 * first, and then data.html, if present, is loaded after HtmlTR turns its Turkish letters into
 * numeric character references.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class web_goster extends Activity {
	
	private Bundle bndPrm = null;
	private WebView webData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_goster);

		// Bu ekrana gelirken gelen tüm parametreler
		bndPrm = getIntent().getExtras();
		webData = (WebView) findViewById(R.id.webData);
		
		// Web sayfasını temizle.
		webData.setBackgroundColor(Color.TRANSPARENT);
		// The empty page leaves the view blank when no data.html extra was passed.
		webData.loadDataWithBaseURL("fake-url", "<html></html>", "text/html", "ISO-8859-9", null);
		
		// Sayfa bilgisini göster
		if (bndPrm.containsKey("data.html"))
			// loadData would read '#' and '%' as URL syntax and cut the page at the first '&#'
			webData.loadDataWithBaseURL("fake-url", HtmlTR(bndPrm.getString("data.html")), "text/html", "ISO-8859-9", null);
		
	}

	// Türkçe karakterleri HTML karakter referanslarına çevirir
	public static String HtmlTR(String strHtml) {
		
		String strResult = "";
		
		strResult = strHtml.toString().replaceAll("\u00e7", "&#231;");  
		strResult = strResult.replaceAll("\u0131", "&#305;");
		strResult = strResult.replaceAll("\u011f", "&#287;");
		strResult = strResult.replaceAll("\u00f6", "&#246;");
		strResult = strResult.replaceAll("\u015f", "&#351;");
		strResult = strResult.replaceAll("\u00fc", "&#252;");
		strResult = strResult.replaceAll("\u00c7", "&#199;");
		strResult = strResult.replaceAll("\u0130", "&#304;");
		strResult = strResult.replaceAll("\u011e", "&#286;");
		strResult = strResult.replaceAll("\u00d6", "&#214;");
		strResult = strResult.replaceAll("\u015e", "&#350;");
		strResult = strResult.replaceAll("\u00dc", "&#220;");
		return strResult;
	}
	
}
