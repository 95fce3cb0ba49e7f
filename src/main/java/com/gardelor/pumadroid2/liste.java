/*
 * Shows a string list passed in the launching intent's extras. When liste_getpos is set, it
 * returns the tapped row's index to the caller in liste_pos with RESULT_OK.
 */
package com.gardelor.pumadroid2;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class liste extends ListActivity
{
	private Intent intent = null;
	private Bundle bndPrm = null;
	private ArrayList<String> lstItems = null;
	private String strFormat = "";
	private Boolean blnGetPos = false;
	private Boolean blnHeader = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		intent = getIntent();
		// Seeds liste_pos with -1 in the intent that is later handed back through setResult.
		intent.putExtra("liste_pos", -1);
		bndPrm = intent.getExtras();
		
		lstItems = bndPrm.getStringArrayList("liste_data");
		strFormat = bndPrm.getString("liste_format");
		blnGetPos = bndPrm.getBoolean("liste_getpos", false);
		blnHeader = bndPrm.getBoolean("liste_header", false);
		
		ListeAdapter adp = new ListeAdapter(this, android.R.layout.simple_list_item_1, lstItems, blnHeader, strFormat);
		setListAdapter(adp);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (blnGetPos == true)
				if ( (blnHeader == false) ||
						 (blnHeader == true && position > 0) )
				{
					// With a header, the first row is not data. A tap on position 3 returns 2, and
					// taps on position 0 are ignored.
					if (blnHeader == true)
						intent.putExtra("liste_pos", position - 1);
					else
						intent.putExtra("liste_pos", position);
					
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
