/*
 * Defines notification options as six single-bit short flags with matching one-letter codes, and
 * declares a test for each flag plus a string form.
 */
package com.velvera.ssm.model.server;

import java.io.Serializable;

public interface IServiceNotificationOption extends Serializable{
	// Key
	short vFLAPPING = 1;// f
	short vSDOWNTIME = 1 << 1;// s
	short vOK = 1 << 2;// r
	short vWARNING = 1 << 3;// w
	short vCRITICAL = 1 << 4;// c
	short vUNKNOWN = 1 << 5;// u
	
	// Special value
	short vNONE = 0;
	/**
	 * ORs all six flags together: 1|2|4|8|16|32 gives 63.
	 */
	short vDEFAULT = vWARNING | vUNKNOWN | vCRITICAL | vOK | vFLAPPING
	        | vSDOWNTIME;
	
	// Value
	String sFLAPPING = "f";
	String sSDOWNTIME = "s";
	String sOK = "r";
	String sWARNING = "w";
	String sCRITICAL = "c";
	String sUNKNOWN = "u";
	
	// Special value
	String sNONE = "n";
	/**
	 * Joins the six codes in the order warning, unknown, critical, ok, flapping and downtime,
	 * giving "w,u,c,r,f,s".
	 */
	String vDEFAULT_STRING = sWARNING + "," + sUNKNOWN + "," + sCRITICAL + ","
	        + sOK + "," + sFLAPPING + "," + sSDOWNTIME;
	
	boolean isOk();
	
	boolean isWarning();
	
	boolean isCritical();
	
	boolean isUnknown();
	
	boolean isFlapping();
	
	boolean isScheduledDowntime();
	
	boolean isNone();
	
	String getStringValue();
}
