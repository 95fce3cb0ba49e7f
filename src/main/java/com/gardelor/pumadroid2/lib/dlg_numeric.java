package com.gardelor.pumadroid2.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gardelor.pumadroid2.R;

/**
 * Numeric keypad dialog for amounts. After it closes, the caller reads m_blnOK and asks for
 * getNumber(old) or getNumberText(old), old being the value held before this entry.
 * OK gives the typed number; with add/subtract enabled, + and - give old plus or minus the typed
 * number. With nothing typed the old value comes back unchanged.
 */
public class dlg_numeric extends Dialog
{
	public boolean m_blnOK = false;

	private int m_intOndalik = 0;
	private boolean m_blnEkleCikar = false;
	// 1 adds the typed number to the old value, -1 subtracts it, 0 replaces it.
	private int m_intIslem = 0;
	private String m_strGiris = "";
	private CharSequence m_strTitle = "";
	private TextView lblTitle = null;
	private TextView txtDisplay = null;

	// Sizes asked for before the dialog is shown: {height, text size}, 0 keeps the layout's.
	private int[] m_intTitleSize = { 0, 0 };
	private int[] m_intDisplaySize = { 0, 0 };
	private int[] m_intButtonSize = { 0, 0 };
	private int[] m_intOKSize = { 0, 0 };

	public dlg_numeric(Context context, int ondalik)
	{
		this(context, ondalik, false);
	}

	public dlg_numeric(Context context, int ondalik, boolean ekleCikar)
	{
		super(context);
		m_intOndalik = ondalik;
		m_blnEkleCikar = ekleCikar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_numeric);

		lblTitle = (TextView) findViewById(R.id.lblTitle);
		txtDisplay = (TextView) findViewById(R.id.txtDisplay);
		lblTitle.setText(m_strTitle);
		boyut(lblTitle, m_intTitleSize);
		boyut(txtDisplay, m_intDisplaySize);

		int[] ids = { R.id.btnKey0, R.id.btnKey1, R.id.btnKey2, R.id.btnKey3, R.id.btnKey4, R.id.btnKey5,
				R.id.btnKey6, R.id.btnKey7, R.id.btnKey8, R.id.btnKey9 };
		for (int i = 0; i < ids.length; i++)
		{
			final String strRakam = Integer.toString(i);
			Button btn = (Button) findViewById(ids[i]);
			boyut(btn, m_intButtonSize);
			btn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					int intNokta = m_strGiris.indexOf('.');
					// No more decimals than the dialog allows.
					if (intNokta < 0 || m_strGiris.length() - intNokta - 1 < m_intOndalik)
						goster(m_strGiris + strRakam);
				}
			});
		}

		Button btnKeyDP = (Button) findViewById(R.id.btnKeyDP);
		boyut(btnKeyDP, m_intButtonSize);
		btnKeyDP.setEnabled(m_intOndalik > 0);
		btnKeyDP.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (m_strGiris.indexOf('.') < 0)
					goster((m_strGiris.equals("") ? "0" : m_strGiris) + ".");
			}
		});

		Button btnKeyC = (Button) findViewById(R.id.btnKeyC);
		boyut(btnKeyC, m_intButtonSize);
		btnKeyC.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				goster("");
			}
		});

		bitir((Button) findViewById(R.id.btnOK), 0, m_intOKSize);
		bitir((Button) findViewById(R.id.btnEkle), 1, m_intButtonSize);
		bitir((Button) findViewById(R.id.btnCikar), -1, m_intButtonSize);
		if (!m_blnEkleCikar)
		{
			findViewById(R.id.btnEkle).setVisibility(View.GONE);
			findViewById(R.id.btnCikar).setVisibility(View.GONE);
		}
	}

	private void bitir(Button btn, final int islem, int[] size)
	{
		boyut(btn, size);
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				m_intIslem = islem;
				m_blnOK = true;
				dismiss();
			}
		});
	}

	private void goster(String strGiris)
	{
		m_strGiris = strGiris;
		txtDisplay.setText(m_strGiris);
	}

	private void boyut(TextView view, int[] size)
	{
		if (size[0] > 0)
			view.setHeight(size[0]);
		if (size[1] > 0)
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size[1]);
	}

	public Double getNumber(Double old)
	{
		if (m_strGiris.equals(""))
			return old;
		Double dblGiris = etc_tools.ParseDouble(m_strGiris);
		return m_intIslem == 0 ? dblGiris : old + m_intIslem * dblGiris;
	}

	public String getNumberText(Double old)
	{
		return etc_tools.FormatDouble(getNumber(old), m_intOndalik);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		m_strTitle = title;
		if (lblTitle != null)
			lblTitle.setText(title);
	}

	public void setTitleSize(int height, int textSize)
	{
		m_intTitleSize = new int[] { height, textSize };
	}

	public void setDisplaySize(int height, int textSize)
	{
		m_intDisplaySize = new int[] { height, textSize };
	}

	/** "OK" sizes the OK button, "" the keys. */
	public void setButtonSize(String button, int height, int textSize)
	{
		if (button.equals("OK"))
			m_intOKSize = new int[] { height, textSize };
		else
			m_intButtonSize = new int[] { height, textSize };
	}
}
