/*
 * Builds the main menu from Parametre rows whose Kod starts with mnu. and whose Deger is 1, read
 * in Kod order. A Kod ending in 00 opens a new group, and each later enabled code becomes a child
 * of the latest group, both in the display lists and in Menuler. Menuler is indexed by the same
 * group and child positions as the display. A child tap looks up the stored Kod, picks an intent
 * action for it and starts that activity with the extras this screen was launched with.
 */
package com.gardelor.pumadroid2;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.gardelor.pumadroid2.lib.Parametre;
import com.gardelor.pumadroid2.lib.ParametreList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class menu extends ExpandableListActivity
{
	private static final String NAME = "NAME";

	private ExpandableListAdapter mAdapter;
	
	/**
	 * Runs parallel to groupData and childData: Menuler.get(g).get(c) is the Parametre shown at
	 * group g, child c.
	 */
	private ArrayList<ParametreList> Menuler = new ArrayList<ParametreList>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
		Intent intent = getIntent();
		final Bundle bndPrm = intent.getExtras();

		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
        ArrayList<Map<String, String>> children = null;
        
        ParametreList MenuGurup = null;
        
		db_local helper = new db_local(this);
		SQLiteDatabase db = helper.getReadableDatabase();

		ParametreList Parametreler = new ParametreList(db, "Kod like 'mnu.%'", "Kod");
		
		// Relies on the first enabled code being a 00 header, because MenuGurup and children are
		// only created there. Children of a disabled header join the previous group. For example,
		// enabled mnu.1000, mnu.1010 and mnu.1020 give one group with two children.
		for (Parametre prm : Parametreler.getList())
		{
			if (prm.getDeger().equals("1") == true)
			{
				if (prm.getKod().endsWith("00") == true)
				{
					// A group is only stored when the next one starts, so the group still open
					// after the loop is added below.
					if (MenuGurup != null)
						Menuler.add(MenuGurup);
					MenuGurup = new ParametreList();

					if (children != null)
						childData.add(children);

					Map<String, String> curGroupMap = new HashMap<String, String>();
                    groupData.add(curGroupMap);
                    curGroupMap.put(NAME, prm.getBaslik().toString());
                
                    children = new ArrayList<Map<String, String>>();
				}
				else
				{
					MenuGurup.add(prm);

					Map<String, String> curChildMap = new HashMap<String, String>();
                    children.add(curChildMap);
                    curChildMap.put(NAME, prm.getBaslik().toString());
				}
			}
		}
		if (MenuGurup != null)
			Menuler.add(MenuGurup);

        if (children != null)
        	childData.add(children);

		db.close();

        mAdapter = new SimpleExpandableListAdapter(
                this,
                groupData,
                android.R.layout.simple_expandable_list_item_1,
                new String[] { NAME },
                new int[] { android.R.id.text1 },
                childData,
                android.R.layout.simple_expandable_list_item_2,
                new String[] { NAME },
                new int[] { android.R.id.text1 }
                );
        setListAdapter(mAdapter);
        
        getExpandableListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener()
    	{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				Intent intent = null;
				
				// Codes not matched here leave intent null, so nothing starts. For example, a tap
				// on mnu.1010 starts the SEVKIYAT_GIRIS action.
				if (Menuler.get(groupPosition).get(childPosition).getKod().equals("mnu.1010") == true)
					intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_GIRIS");
				
				if (Menuler.get(groupPosition).get(childPosition).getKod().equals("mnu.1020") == true)
					intent = new Intent("com.gardelor.pumadroid.SEVKIYAT_MASRAF");

				if (Menuler.get(groupPosition).get(childPosition).getKod().equals("mnu.1030") == true)
					intent = new Intent("com.gardelor.pumadroid.ARACSEVK");

				if (Menuler.get(groupPosition).get(childPosition).getKod().equals("mnu.1031") == true)
					intent = new Intent("com.gardelor.pumadroid.STOKTRANSFER");

				if (Menuler.get(groupPosition).get(childPosition).getKod().equals("mnu.1040") == true)
				{
					// This writes into the shared bndPrm, so siparis.tip stays in it and goes to
					// every later activity started from this menu.
					bndPrm.putString("siparis.tip", "Siparis260");
					intent = new Intent("com.gardelor.pumadroid.SIPARIS_GIRIS");
				}

				if (Menuler.get(groupPosition).get(childPosition).getKod().equals("mnu.1050") == true)
				{
					bndPrm.putString("siparis.tip", "Siparis250");
					intent = new Intent("com.gardelor.pumadroid.SIPARIS_GIRIS");
				}

				if (Menuler.get(groupPosition).get(childPosition).getKod().equals("mnu.9010") == true)
					intent = new Intent("com.gardelor.pumadroid.DB_ENTEGRE");
				
				if (intent != null)
				{
					intent.setPackage(getPackageName()); // Bundle şifreyi taşır
					intent.putExtras(bndPrm);
					startActivity(intent);
				}
				// Returning false reports the click to the list view as not handled.
				return false;
			}
    	});
    }
}
