/*
 * Holds process-wide text as StringBuilder constants: region, language, HTML charset, time zone
 * and the enable/disable labels. It also holds message arrays grouped by the component that prints
 * them. The references are fixed, but each builder's contents can change. The arrays start with
 * null elements, so each slot must be filled before use; LogUnit, for instance, calls toString on
 * E_L_LogUnit[0].
 */
package com.fenbenia.region;

public interface Version {
	
	public static final StringBuilder	region			= new StringBuilder();
	public static final StringBuilder	language		= new StringBuilder();
	public static final StringBuilder	htmlCharSet		= new StringBuilder();
	public static final StringBuilder	timeZone		= new StringBuilder();

	public static final StringBuilder	enable			= new StringBuilder();	// 是否启用
	public static final StringBuilder	disable			= new StringBuilder();	// 是否禁用

	/**
	 * Each array length sets how many messages that component can hold, so adding a message means
	 * raising the length here.
	 */
	public static final StringBuilder	I_StartServer[] 	= new StringBuilder[6];
	public static final StringBuilder	E_StartServer[] 	= new StringBuilder[4];

	public static final StringBuilder	E_C_CreateJava[]	= new StringBuilder[18];
	public static final StringBuilder	E_D_MyOut[]		= new StringBuilder[1];
	public static final StringBuilder	E_D_DRequest[]	= new StringBuilder[1];
	public static final StringBuilder	E_D_DResponse[]	= new StringBuilder[3];
	public static final StringBuilder	E_D_DApplication[]	= new StringBuilder[1];
	public static final StringBuilder	E_D_DSession[]	= new StringBuilder[1];
	public static final StringBuilder	I_D_DSessionTable[]	= new StringBuilder[1];
	public static final StringBuilder	E_D_DCookie[]		= new StringBuilder[1];
	public static final StringBuilder	E_D_DMpFormData[]= new StringBuilder[15];
	public static final StringBuilder	I_W_ListFile[]	  = new StringBuilder[4];
	public static final StringBuilder	E_W_MyURLDecoder[]		= new StringBuilder[1];
	public static final StringBuilder 	E_S_WebSystem[]			= new StringBuilder[19];
	public static final StringBuilder 	A_T_Rebuild[]			= new StringBuilder[14];
	public static final StringBuilder 	E_L_LogUnit[]			= new StringBuilder[1];
}
