package com.gardelor.pumadroid2.lib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Socket messages exchanged with the PC-side server. The wire format is UTF-8 text, one message
 * per line ending in '\n': the device sends one command line; the server answers either one line
 * (for example "+Tamam:5") or a list of lines closed by a line that starts with the success marker
 * ("+Tamam"), or a line that starts with the error marker ("-Hata") followed by its message.
 */
public class etc_nettools {

	public static void sendString(Socket sck, String data) throws Exception {
		OutputStream out = sck.getOutputStream();
		out.write((data + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Reads one line; null when the stream has ended before any byte. */
	public static String receiveString(Socket sck) throws Exception {
		// Byte by byte, so that nothing after the line is read ahead and lost.
		InputStream in = sck.getInputStream();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0 && b != '\n')
			line.write(b);
		if (b < 0 && line.size() == 0)
			return null;
		String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * Returns the lines before the one that starts with strOK; throws with the server's message on
	 * a line that starts with strError, or when the stream ends first.
	 */
	public static ArrayList<String> receiveList(Socket sck, String strOK, String strError) throws Exception {
		ArrayList<String> lstData = new ArrayList<String>();
		String strLine;
		while ((strLine = receiveString(sck)) != null) {
			if (strLine.startsWith(strOK))
				return lstData;
			if (strLine.startsWith(strError))
				throw new Exception(strLine.substring(strError.length()).replaceFirst("^[:\\s]+", ""));
			lstData.add(strLine);
		}
		throw new Exception("Sunucu bağlantısı kapandı.");
	}
}
