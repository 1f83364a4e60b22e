/*
 * Holds constants shared by the classes that implement this interface: OS properties read once at
 * class load, the server banner built from them, the HTTP version string and CRLF.
 */
package com.fenbenia.webserver;

public interface MyState {
	public final static String 
		osName=(
			System.getProperties().
				getProperty("os.name")),
		osVer=
			System.getProperties().
				getProperty("os.version"),
		osArch=
			System.getProperties().
				getProperty("os.arch"),

		server_type=
			"kangaroo-egg webserver "+
			"0.2.8"+"/"+"0.2.2"+
			" ("+
			osName+
			" ver"+
			osVer+
			" "+
			osArch+
			")"
		,

		httpVer="HTTP/1.1"
		,

		rt=
			"\r\n"		
	;
}
