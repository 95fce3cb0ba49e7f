/*
 * Shows criteria grouped under headings in an expandable list with a checkbox each, and keeps the
 * chosen labels in a 10-slot list. Group names index the map of KriterSecim lists. Each checkbox
 * click updates both the KriterSecim flag and the slot list, capping selections at 10. getSecim
 * and getSecimSayi expose the slots and the count of filled ones.
 */
package com.gardelor.pumadroid2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class KriterSecimAdapter extends BaseExpandableListAdapter {
	
	private Context m_objContext;
	private ArrayList<String> m_lstGurup;
	private HashMap<String, ArrayList<KriterSecim>> m_mapKriter;
	/**
	 * Filled slots are kept at the front with empty strings after them, so a new selection can be
	 * written at index getSecimSayi().
	 */
	private ArrayList<String> m_lstSecim;

	public KriterSecimAdapter(Context context,
							ArrayList<String> gurups, HashMap<String, ArrayList<KriterSecim>> kriters,
							ArrayList<String> kriter_secim){
		m_objContext = context;
	    m_lstGurup = gurups;
	    m_mapKriter = kriters;

	    // Seçim sonuç listesi oluşturuluyor. 10 adet eleman koyuyoruz, seçim var ya da yok.
	    if (m_lstSecim == null) m_lstSecim = new ArrayList<String>();
	    else m_lstSecim.clear();
	    // Copies at most the first 10 given selections and pads with empty strings, and null input
	    // gives 10 empty slots. Example: 3 given labels fill slots 0-2 and leave slots 3-9 empty.
	    for (int i = 1; i<= 10; i++)
	    	if (kriter_secim == null)
	    		m_lstSecim.add("");
	    	else {
	    		if (i <= kriter_secim.size())
	    			m_lstSecim.add(kriter_secim.get(i-1));
	    		else m_lstSecim.add("");
	    	}
	}
	
	/**
	 * Returns the adapter's own list, so callers see later clicks.
	 */
	public ArrayList<String> getSecim() {
	    return m_lstSecim;		
	}
	
	public int getSecimSayi() {
		
		int intSecim = 0;
		
		if (m_lstSecim != null)
			for (String strItem : m_lstSecim)
				if (!strItem.equals("")) intSecim++;
		
		return intSecim;
		
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_mapKriter.get(m_lstGurup.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which hasStableIds reports as stable.
		return childPosition;
	}

	@Override
	public View getChildView(final int group_pos, final int child_pos, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) m_objContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.kriter_secim_satir, null);
		}
 
		KriterSecim ks = (KriterSecim)getChild(group_pos, child_pos);
		if (ks != null) {
			TextView lblKSKriter = (TextView) convertView.findViewById(R.id.lblKSKriter);
			final CheckBox chkKSSecim = (CheckBox) convertView.findViewById(R.id.chkKSSecim);
 
			lblKSKriter.setText(ks.getKriter().toString());
			chkKSSecim.setChecked(ks.getSecim());
			
			// Bir seçenek seçilirse.
			chkKSSecim.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				
					// State is read from the data rather than the CheckBox, because the click has
					// already toggled the box.
					boolean blnSecim = ((KriterSecim) getChild(group_pos, child_pos)).getSecim();
					final String strKriter = ((KriterSecim) getChild(group_pos, child_pos)).getKriter();
					
					// Eğer seçiliyse bu seçeneği kaldırıyoruz.
					if (blnSecim) {
						((KriterSecim) getChild(group_pos, child_pos)).setSecim(false);
						// Removing shifts later labels left, and the appended empty string
						// restores the slot count. Example: A,B,C with B deselected becomes A,C
						// followed by empty slots.
						m_lstSecim.remove(strKriter.toString());
						m_lstSecim.add(""); // Temizleniyor
					}
					// Değilse bu seçeneği ekliyoruz.
					else {
						// Artık seçemeyiz. 10 tane yetti. Tıklamanın işaretlediği kutu geri alınır.
						if (getSecimSayi() >= 10) {
							// At 10 selections the click's toggle is undone and nothing is stored.
							chkKSSecim.setChecked(false);
							return;
						}
						((KriterSecim) getChild(group_pos, child_pos)).setSecim(true);
						// With n filled slots the first empty one is index n; for example, 4
						// selections put the new label in slot 4.
						m_lstSecim.set(getSecimSayi(), strKriter);
					}
					
					// Check kutusunu yeniliyoruz.
					blnSecim = ((KriterSecim) getChild(group_pos, child_pos)).getSecim();
					// The box is reset from the data so it always shows the stored state.
					chkKSSecim.setChecked(blnSecim);
				}
			});
		}
			
		return convertView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return m_mapKriter.get(m_lstGurup.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.m_lstGurup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.m_lstGurup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) m_objContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.kriter_secim_gurup, null);
		}
 
		TextView lblKSGurup = (TextView) convertView.findViewById(R.id.lblKSGurup);
		lblKSGurup.setText(getGroup(groupPosition).toString());
 
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
