/*
 * Reads System Configuration Options from dmidecode output as a fallback source. The constructor
 * runs dmidecode once and keeps its text. getRecords passes that text to execute, which finds the
 * SMBIOS type 12 entries and returns at most one single-cell row holding the first option string.
 */
package com.velvera.ssm.sysinfo.element.syscfgopt.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.syscfgopt.SysCfgOptionEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiSysCfgOptionInfo extends AbstractSysCfgOptionInfo implements ICommandParser {
	private static Logger logger = LoggerFactory.getLogger(DmiSysCfgOptionInfo.class);
	private String mDmiContent = null;

	/**
	 * If the output is empty or contains "command not found", mDmiContent stays null, and
	 * getRecords then returns an empty result.
	 */
	public DmiSysCfgOptionInfo(){
		String contents = CommandShell.execute("dmidecode");
		if(!contents.equals("") && -1 == contents.indexOf("command not found")){
			mDmiContent = contents;
		}
	}

	public String[][] getRecords(){
        return execute(mDmiContent);
    }

	@Override
	public String[][] execute(String input) {
		List<String[]> rs = new LinkedList<String[]>();
		if(null == input){
			return returnResult(rs);
		}
		try {
			DMITypeInfo info = new DMITypeInfo(input);
			// SMBIOS type 12: System Configuration Options
			String[] key =null != info ? info.getDMITypeInfoString(12) : null; 
			if(null == key || 0 == key.length){
				return returnResult(rs);
			}
			String[] oem = new String[1];
			// Only the first type 12 record is read, and only its first option.
			oem[0] = info.getValue(key[0], SysCfgOptionEnum.OPTION_1);
			combineResult(rs,oem);
		} catch (Exception e) {
			logger.error("Fails to get System Cfg Options via dmidecode.", e);
		}
		return returnResult(rs);
	}

	@Override
	public String getCommand() {
		return "dmidecode";
	}

	@Override
	public String getDescription() {
		return "Oem Strings(dmidecode) parser on Linux(RehHat and Suse) platform";
	}
}
