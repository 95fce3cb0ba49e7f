/*
 * Draws each list item, a semicolon-separated string, across up to fourteen text columns of an
 * inflated row layout. A matching semicolon-separated format string sets each column's alignment,
 * text size and width. When the header flag is set, row 0 is drawn red and bold. The other rows
 * get back the text colour saved from the first inflated row.
 */
package com.gardelor.pumadroid2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListeAdapter extends ArrayAdapter<String> {

	private ArrayList<String> items;
	/**
	 * Per-column codes separated by ';': "C" centers, "R" right-aligns, "M" or "L" sets medium or
	 * large text, and any digits give the width. For example "C;R40" centers column 0 and
	 * right-aligns column 1 with width 40.
	 */
	private String strFormat="";
	private Boolean blnHeader = false;
	/**
	 * Taken once from the first inflated row, so non-header rows can be reset after reuse of a
	 * header view.
	 */
	private android.content.res.ColorStateList clrDefault = null;

	public ListeAdapter(Context context, int textViewResourceId, ArrayList<String> items, Boolean blnHeaderVar, String strFormatVar) {
		super(context, textViewResourceId, items);
		this.items = items;
		// Calling toString means a null format string throws here.
		strFormat = strFormatVar.toString();
		blnHeader = blnHeaderVar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.liste_satir, null);
			if (clrDefault == null)
				clrDefault = ((TextView) v.findViewById(R.id.lblCol00)).getTextColors();
		}

		// Index matches the data field index; fields past the fourteenth are never shown.
		TextView[] lblCols = {
				(TextView) v.findViewById(R.id.lblCol00)
				,(TextView) v.findViewById(R.id.lblCol01)
				,(TextView) v.findViewById(R.id.lblCol02)
				,(TextView) v.findViewById(R.id.lblCol03)
				,(TextView) v.findViewById(R.id.lblCol04)
				,(TextView) v.findViewById(R.id.lblCol05)
				,(TextView) v.findViewById(R.id.lblCol06)
				,(TextView) v.findViewById(R.id.lblCol07)
				,(TextView) v.findViewById(R.id.lblCol08)
				,(TextView) v.findViewById(R.id.lblCol09)
				,(TextView) v.findViewById(R.id.lblCol10)
				,(TextView) v.findViewById(R.id.lblCol11)
				,(TextView) v.findViewById(R.id.lblCol12)
				,(TextView) v.findViewById(R.id.lblCol13)};

		int intCol;
		// For example "Ali;12;3.5" fills columns 0 to 2 and hides 3 to 13. String.split drops
		// trailing empty fields, so "a;b;;" yields only two columns.
		String saData[] = items.get(position).split(";");
		String saFormat[] = strFormat.split(";");

		for(intCol=0; intCol <=13; intCol ++){
			if(intCol<saData.length){
				// A recycled row may have hidden this column for a shorter row.
				lblCols[intCol].setVisibility(View.VISIBLE);
				lblCols[intCol].setText(saData[intCol].toString());
				// Header styling goes to row 0 only; a recycled header view gets the default back.
				if(blnHeader && position == 0){
					lblCols[intCol].setTextColor(Color.RED);
					lblCols[intCol].setTypeface(Typeface.DEFAULT_BOLD);
				}else if(blnHeader){
					lblCols[intCol].setTextColor(clrDefault);
					lblCols[intCol].setTypeface(Typeface.DEFAULT);
				}
				
				if(intCol < saFormat.length && !saFormat[intCol].equals("")){
					if(saFormat[intCol].indexOf("C")>=0){
						lblCols[intCol].setGravity(Gravity.CENTER_HORIZONTAL);
					}

					// If an entry has both "C" and "R", this later call wins; likewise "L" wins
					// over "M" below.
					if(saFormat[intCol].indexOf("R")>=0){
						lblCols[intCol].setGravity(Gravity.RIGHT);
					}

					if(saFormat[intCol].indexOf("M")>=0){
						lblCols[intCol].setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
					}

					if(saFormat[intCol].indexOf("L")>=0){
						lblCols[intCol].setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
					}

					// digits in the format entry give the column width
					String strSize="";
					String strNum="0123456789";
					int intPos;
					
					// Digits are gathered wherever they appear, so "R1M2" gives "12" and a width
					// of 12.
					for(intPos=0;intPos<saFormat[intCol].length();intPos++){
						if(strNum.indexOf(saFormat[intCol].toCharArray()[intPos])>=0){
							strSize += saFormat[intCol].toCharArray()[intPos];
						}
					}
					if(!strSize.equals("")){
						lblCols[intCol].setWidth(Integer.parseInt(strSize));
					}
				}
			}else{
				// Columns past the row's last field take no space.
				lblCols[intCol].setVisibility(View.GONE);
			}
		}

		return v;
	}
}
