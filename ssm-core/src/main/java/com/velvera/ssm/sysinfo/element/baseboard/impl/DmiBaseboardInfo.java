/*
 * Builds one baseboard record from dmidecode output. The constructor runs dmidecode once and keeps
 * its text. getRecords passes that text to execute, which takes the first type 2 entry from
 * DMITypeInfo and reads six fields into one row. Null content or no type 2 entry gives an empty
 * result. Any exception during parsing is logged, and the rows gathered so far go through
 * returnResult.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.baseboard.BaseboardEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiBaseboardInfo extends AbstractBaseboardInfo implements ICommandParser {
	private static Logger logger = LoggerFactory.getLogger(DmiBaseboardInfo.class);

	private String mDmiContent = null;

	public DmiBaseboardInfo() {
		String tDmidecode = CommandShell.execute("dmidecode");
		// Output that is empty or contains "command not found" leaves mDmiContent null, so execute
		// later returns an empty result.
		if (!tDmidecode.equals("") &&
			-1 == tDmidecode.indexOf("command not found")) {
			mDmiContent = tDmidecode;
		}
	}
	
	public String[][] getRecords() {
		return execute(mDmiContent);
	}

	@Override
	public String[][] execute(String content) {
		ArrayList<String []> result = new ArrayList<String []>();
		if (null == content) {
			return returnResult(result);
		}
		
		try {
		    // here only return one line based on the following fields:
		    // index : field name : value
		    // -----------------------------
		    // 1     : product    : 
		    // 2     : caption    : product
		    // 3     : manufacturer: 
			// 4     : serial no  : 
		    // 5     : asset tag  : 
		    // 6     : version
			DMITypeInfo mDMITypeInfo = new DMITypeInfo(content);
			// Only the first type 2 entry is read, so several baseboards still yield a single row.
			String [] baseboardRecords = (null != mDMITypeInfo) ? (mDMITypeInfo.getDMITypeInfoString(2)) : null;
			if (null == baseboardRecords || 0 == baseboardRecords.length) {
				return returnResult(result);
			}
	
			// PRODUCT_NAME fills both the product and the caption columns, as the index table
			// above lays out.
			String [] baseboardInfo = {
					mDMITypeInfo.getValue(baseboardRecords[0], BaseboardEnum.PRODUCT_NAME),
					mDMITypeInfo.getValue(baseboardRecords[0], BaseboardEnum.PRODUCT_NAME),
					mDMITypeInfo.getValue(baseboardRecords[0], BaseboardEnum.MANUFACTURER),
					mDMITypeInfo.getValue(baseboardRecords[0], BaseboardEnum.SERIAL_NO),
					mDMITypeInfo.getValue(baseboardRecords[0], BaseboardEnum.ASSET_TAG),
					mDMITypeInfo.getValue(baseboardRecords[0], BaseboardEnum.VERSION)
			};
			
			combineResult(result, baseboardInfo);
		} catch (Exception e) {
			logger.error("Fails to get baseboard via dmidecode.", e);
		}

		return returnResult(result);
	}

	@Override
	public String getCommand() {
		return "dmidecode";
	}

	@Override
	public String getDescription() {
		return "Baseboard(dmidecode) parser on Linux(RehHat and Suse) platform";
	}
}
