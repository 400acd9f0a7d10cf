/*
 * Turns an NM version byte into display text: 0x10 gives "BMC NM 1.0", and any other byte gives an
 * "unknown(...)" string built around it.
 */
package com.velvera.ssm.ipmi.command.nm;

import com.velvera.ssm.common.StringUtil;

public class BMCNMVersionConverter {
	
	private static final String BMC_NM = "BMC NM ";
	
	private BMCNMVersionConverter() {}
	
	public static String convert(byte nmVer) {
		String str = null;
		switch (nmVer) {
		case 0x10:
			str = BMC_NM + "1.0";
			break;
		default:
			str = StringUtil.apendStrings("unknown(", nmVer, ")");
			break;
		}
		
		return str;
	}
}
