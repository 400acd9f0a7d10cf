/*
 * Builds one chassis row from dmidecode output. The constructor captures the command's text once,
 * and getRecords feeds it to execute. execute reads the first SMBIOS type 3 record through
 * DMITypeInfo into a fixed eleven-cell row, turning the lock field into "TRUE" or "FALSE". If an
 * exception is thrown while parsing, it is logged and the rows collected so far are returned.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.systemenclosure.SystemEnclosureEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiSystemEnclosureInfo extends AbstractSystemEnclosureInfo implements ICommandParser {
	private static Logger logger = LoggerFactory.getLogger(DmiSystemEnclosureInfo.class);
	private String mDmiContent = null;
	/**
	 * If the output is empty or holds a "command not found" message, mDmiContent stays null, so
	 * execute returns an empty result.
	 */
	public DmiSystemEnclosureInfo(){
		String contents = CommandShell.execute("dmidecode");
		if(!contents.equals("") && -1 == contents.indexOf("command not found")){
			mDmiContent = contents;
		}
	}

	@Override
	public String[][] execute(String input) {
		List<String[]> rs = new LinkedList<String[]>();
		if(null == input){
			return returnResult(rs);
		}
		try {
			DMITypeInfo info = new DMITypeInfo(input);
			// SMBIOS type 3: chassis
			String[] key =null != info ? info.getDMITypeInfoString(3) : null; 
			if(null == key || 0 == key.length){
				return returnResult(rs);
			}
			String[] enc = new String[11];
			enc[0] = "System Enclosure"; //TODO need to get multiple chassis
			enc[1] = info.getValue(key[0], SystemEnclosureEnum.VERSION);
			enc[2] = info.getValue(key[0], SystemEnclosureEnum.MANUFACTURER);
			enc[3] = getLockStatus(info.getValue(key[0], SystemEnclosureEnum.LOCK));
			// Cells 4 and 5 have no dmidecode source and stay blank.
			enc[4] = "";
			enc[5] = "";
			enc[6] = info.getValue(key[0], SystemEnclosureEnum.SERIAL_NO);
			enc[7] = info.getValue(key[0], SystemEnclosureEnum.ASSET_TAG);
			enc[8] = info.getValue(key[0], SystemEnclosureEnum.BOOTUP_STATE);
			enc[9] = info.getValue(key[0], SystemEnclosureEnum.TYPE);
			enc[10] = info.getValue(key[0], SystemEnclosureEnum.OEM_INFO);
			combineResult(rs,enc);
		} catch (Exception e) {
			logger.error("Fails to get chassis via dmidecode.", e);
		}
		return returnResult(rs);
	}

	/**
	 * The test is case-sensitive: "Not Present" gives "FALSE", while "Present" or any text without
	 * "Not" gives "TRUE".
	 */
	private String getLockStatus(String status) {
		if(status.indexOf("Not") != -1){
			return "FALSE";
		}
		return "TRUE";
	}

	@Override
	public String getCommand() {
		return "dmidecode";
	}

	@Override
	public String getDescription() {
		return "SystemEnclosure(dmidecode) parser on Linux(RehHat and Suse) platform";
	}

	@Override
	public String[][] getRecords() {
		return execute(mDmiContent);
	}
}
