/*
 * Checks the typed user name and password against values carried in the extras, and on a match
 * opens the menu with the same extras. All three conditions must pass: nine keys present, the
 * user, warehouse and account IDs positive, and both typed fields non-empty and equal to the
 * stored ones. When any check fails the screen stays as it is, with no message.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class usr_login extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_login);

		// Final because the click listener reads it.
		final Bundle bndPrm = getIntent().getExtras();

		final EditText txtUserName = (EditText) findViewById(R.id.txtUserName);
		final EditText txtUserPassword = (EditText) findViewById(R.id.txtUserPassword);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);

		// Giriş yap butonu
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Kullanıcı bilgilerini oku ve eşleşmeye bak
				String strUserName = txtUserName.getText().toString();
				// The unbraced ifs below chain like a single and-condition. Failing any one of
				// them makes the click do nothing.
				String strUserPassword = txtUserPassword.getText().toString();
				
				// Zorunlu alanlar dolu olmalı
		        if (bndPrm.containsKey("pda.kullanici_id") &&
		        	bndPrm.containsKey("pda.kullanici_adi") &&
		        	bndPrm.containsKey("pda.kullanici_sifre") &&
		        	bndPrm.containsKey("pda.depo_id") &&
		        	bndPrm.containsKey("pda.depo_kod") &&
		        	bndPrm.containsKey("pda.depo_isim") &&
		        	bndPrm.containsKey("pda.cari_id") &&
		        	bndPrm.containsKey("pda.cari_kod") &&
		        	bndPrm.containsKey("pda.cari_kisaunvan"))
		        if (Long.parseLong(bndPrm.getString("pda.kullanici_id")) > 0 &&
		        	Long.parseLong(bndPrm.getString("pda.depo_id")) > 0 &&
		        	Long.parseLong(bndPrm.getString("pda.cari_id")) > 0)
		        if (!strUserName.equals("") && !strUserPassword.equals("")) {
					// The comparison is exact and case-sensitive. Long.parseLong above throws if
					// an ID string is not a number.
					if (strUserName.equals(bndPrm.getString("pda.kullanici_adi")) && 
						strUserPassword.equals(bndPrm.getString("pda.kullanici_sifre"))) {
						// The whole bundle is forwarded to the menu, inside this package only.
						// finish() keeps Back from returning to the login screen.
						Intent intent = new Intent("com.gardelor.pumadroid.MENU");
						intent.setPackage(getPackageName());
						intent.putExtras(bndPrm);
						startActivity(intent);
						finish();
					}
		        }
			}
		});
	}

}
