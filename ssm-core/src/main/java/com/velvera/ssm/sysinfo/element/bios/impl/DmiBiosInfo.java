package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.bios.BiosEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiBiosInfo extends AbstractBiosInfo implements ICommandParser {
	private static Logger logger = LoggerFactory.getLogger(DmiBiosInfo.class);

	private String mDmiContent = null;

	/**
	 * Empty dmidecode output or a "command not found" reply leaves mDmiContent null, so getRecords
	 * returns no rows.
	 */
	public DmiBiosInfo() {
		String tDmidecode = CommandShell.execute("dmidecode");
		if (!tDmidecode.equals("") &&
			-1 == tDmidecode.indexOf("command not found")) {
			mDmiContent = tDmidecode;
		}
	}
	
	@Override
	public String[][] execute(String content) {
		ArrayList<String []> result = new ArrayList<String []>();
		if (null == content) {
			return returnResult(result);
		}
		
		try {
		    // here only return one line based on the following fields:
		    // index : field name    : value
		    // -----------------------------
		    // 1     : bios caption  : Default System BIOS
		    // 2     : manufacturer  : 
			// 3     : version       : 
		    // 4     : bios revision : 
		    // 5     : release date  : 
		    // 6     : language      : 
		    // 7     : smbiosPresent : 
			// 8     : smbios major ver: 
			// 9     : smbios minor ver: 
			// 10    : uefi         :
			// 11    : uuid         :
			// 12    : romSize      :
			DMITypeInfo mDMITypeInfo = new DMITypeInfo(content);
			String [] biosRecords = (null != mDMITypeInfo) ? (mDMITypeInfo.getDMITypeInfoString(0)) : null;
			if (null == biosRecords || 0 == biosRecords.length) {
				return returnResult(result);
			}

			// Type 13 supplies the language. When it is absent, that column is empty rather than
			// failing.
			String [] languageRecords = mDMITypeInfo.getDMITypeInfoString(13);
				
			// Columns must follow the index table above. smbiosPresent and uefi are always "TRUE",
			// and uuid is always empty. The last six of the eighteen columns stay empty, as in BiosInfo.
			String [] biosInfo = {"Default System BIOS",
								 mDMITypeInfo.getValue(biosRecords[0], BiosEnum.VENDOR),
								 mDMITypeInfo.getValue(biosRecords[0], BiosEnum.VERSION),
								 mDMITypeInfo.getValue(biosRecords[0], BiosEnum.BIOS_REVISION),
								 mDMITypeInfo.getValue(biosRecords[0], BiosEnum.RELEASE_DATE),
								 (0 != languageRecords.length) ? (mDMITypeInfo.getValue(languageRecords[0], "Currently Installed Language")) : "",
								 "TRUE",
								 mDMITypeInfo.getSMBIOSMajorVersion(),
								 mDMITypeInfo.getSMBIOSMinorVersion(),
								 "TRUE",
								 "",
								 ignoreSizeUnit(mDMITypeInfo.getValue(biosRecords[0], BiosEnum.ROM_SIZE)),
								 "", "", "", "", "", ""};
			combineResult(result, biosInfo);
		} catch (Exception e){
			logger.error("Fails to get bios via dmidecode.", e);
		}

		return returnResult(result);
	}
	
	@Override
	public String getCommand() {
		return "dmidecode";
	}

	@Override
	public String getDescription() {
		return "BIOS(dmidecode) parser on Linux(RehHat and Suse) platform";
	}

	public String[][] getRecords() {
		return execute(mDmiContent);
	}
	/**
	 * Keeps the text before the first space, so "64 kB" becomes "64". A value without a space is
	 * returned unchanged. A null value throws, and execute then drops the whole row.
	 */
	private String ignoreSizeUnit(String size) {
		if (-1 != size.indexOf(" ")) {
			return size.substring(0, size.indexOf(" ")).trim();
		}
		return size;
	}
}
