/*
 * Shows a dialog listing one stok item's criteria under their group names, with the entries whose
 * text is in the caller's list ticked in advance. The constructor fills m_lstGurup and
 * m_mapKriter, and onCreate hands those same collections to KriterSecimAdapter. The button copies
 * the adapter's selection back and sets the confirmation flag, which callers read after the dialog
 * closes.
 */
package com.gardelor.pumadroid2;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.gardelor.pumadroid2.lib.StokKriter;
import com.gardelor.pumadroid2.lib.StokKriterList;

import java.util.ArrayList;
import java.util.HashMap;

public class dlg_kriter_secim extends Dialog
{
	private Context m_objContext = null;
	private boolean m_blnOnay = false;
	private KriterSecimAdapter m_objAdapter = null;
	private ArrayList<String> m_lstSecim = new ArrayList<String>();
	private ArrayList<String> m_lstGurup = new ArrayList<String>();
	private HashMap<String, ArrayList<KriterSecim>> m_mapKriter = new  HashMap<String, ArrayList<KriterSecim>>();
	
	public dlg_kriter_secim(Context context, long stokid, ArrayList<String> secim)
	{
		super(context);
		
		m_objContext = context;
		m_blnOnay = false;
		m_lstSecim = secim;
		
		kriter_data(stokid);
	}
	
	/**
	 * Stays false until the button is pressed. Closing the dialog any other way leaves it false
	 * and leaves getSecimList returning the list passed in.
	 */
	public boolean getOnay()
	{
		return m_blnOnay;
	}
	
	public ArrayList<String> getSecimList()
	{
		return m_lstSecim;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_kriter_secim);
		
		ExpandableListView elvKriterler = (ExpandableListView)findViewById(R.id.elvKriterler);
		Button btnOnay = (Button)findViewById(R.id.btnKSOnay);
		
		m_objAdapter = new KriterSecimAdapter(m_objContext, m_lstGurup, m_mapKriter, m_lstSecim);
		elvKriterler.setAdapter(m_objAdapter);
		
		btnOnay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The field is replaced rather than the caller's list being edited, so the caller
				// must fetch the result through getSecimList.
				m_lstSecim = m_objAdapter.getSecim();
				m_blnOnay = true;
				if (dlg_kriter_secim.this.isShowing())
					dlg_kriter_secim.this.dismiss();
			}
		});
	}
	
	private void kriter_data(long stokid)
	{
		m_lstGurup.clear();
		m_mapKriter.clear();
		
		// Kriterler bulunuyor.
		db_local helper = new db_local(m_objContext);
		SQLiteDatabase db = helper.getReadableDatabase();
		
		// Sorting by GurupNo and then KriterNo keeps each group's rows together, which the loop
		// below needs.
		StokKriterList Kriterler = new StokKriterList(db, "StokID="+stokid, "GurupNo,KriterNo");
		
		db.close();
		
		ArrayList<KriterSecim> lstKriter = null;
		for (StokKriter kriter : Kriterler.getList())
		{
			// A new list starts only the first time a group name is seen. For example, rows A/1,
			// A/2, B/1 give [1,2] under A and [1] under B.
			if (m_lstGurup.indexOf(kriter.getGurup().toString()) < 0)
			{
				m_lstGurup.add(kriter.getGurup().toString());
				lstKriter = new ArrayList<KriterSecim>();
			}

			KriterSecim ks = new KriterSecim(kriter.getKriter().toString());
			// Matching is by criterion text alone, so the same text under two groups is ticked in
			// both.
			if (m_lstSecim.indexOf(ks.getKriter().toString()) >= 0)
				ks.setSecim(true);
			lstKriter.add(ks);
			
			m_mapKriter.put(kriter.getGurup().toString(), lstKriter);
		}
	}
	
}
