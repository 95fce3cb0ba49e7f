/*
 * Fills each row of a list of SevkiyatTahsilat items, reusing a recycled row view when one is
 * given and otherwise inflating the layout passed to the constructor. Each row shows the item's
 * short title, and its balance and amount with two decimals.
 */
package com.gardelor.pumadroid2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.ArrayList;

/**
 * One row per dealer of the route: its short title, balance and collected amount.
 */
public class SevkiyatTahsilatAdapter extends ArrayAdapter<SevkiyatTahsilat> {

	/**
	 * The constructor's textViewResourceId is used again here as the layout for every new row.
	 */
	private int m_intLayout;

	public SevkiyatTahsilatAdapter(Context context, int textViewResourceId, ArrayList<SevkiyatTahsilat> items) {
		super(context, textViewResourceId, items);
		m_intLayout = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a missing recycled view is inflated. A reused view still has all three texts
		// overwritten below, so values from its earlier row never stay.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(m_intLayout, null);
		}

		SevkiyatTahsilat st = getItem(position);
		((TextView) v.findViewById(R.id.lblCariKisaUnvan)).setText(st.getCariKisaUnvan());
		((TextView) v.findViewById(R.id.lblBakiye)).setText(etc_tools.FormatDouble(st.getBakiye(), 2));
		((TextView) v.findViewById(R.id.lblTahsilat)).setText(etc_tools.FormatDouble(st.getTutar(), 2));

		return v;
	}
}
