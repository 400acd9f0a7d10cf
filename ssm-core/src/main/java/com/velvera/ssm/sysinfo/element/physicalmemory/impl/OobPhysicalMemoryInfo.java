/*
 * Builds physical memory records from out-of-band asset data instead of SMBIOS. getRecords parses
 * the injected support object's content into a tag finder and probes memory slots 1 to 16. It
 * emits one row for each slot whose locator key is present, in the same column order as the
 * SMBIOS-based records, with bank, row position, channel and widths left empty.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobAssetSupportImpl;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobPhysicalMemoryInfo extends AbstractPhysicalMemoryInfo {

	private static Logger logger = LoggerFactory.getLogger(OobPhysicalMemoryInfo.class);
	
	/**
	 * Stays null with the no-argument constructor, so getRecords then returns an empty result.
	 */
	private IOobSysinfoSupport mSysinfoSupport = null;
	
	public OobPhysicalMemoryInfo() {} 
	
	public OobPhysicalMemoryInfo(IOobSysinfoSupport sysinfoSupport) {
		mSysinfoSupport = sysinfoSupport;
	}
	
	/**
	 * Returns true when records can't be read: there is no support object, or it is not an
	 * OobAssetSupportImpl.
	 */
	protected boolean containsNullObject() {
		if (null == mSysinfoSupport) {
			return true;
		}
		
		if (!(mSysinfoSupport instanceof OobAssetSupportImpl)) {
			return true;
		}
		
		return false; 
	}
	
	@Override
	public String[][] getRecords() {
		List<String[]> list = new ArrayList<String[]>();
		
		if (containsNullObject()) {
			return returnResult(list);
		}
		
		try {
			ITagFinder find = mSysinfoSupport.parseSysinfoContent();
			String key = null;
			// Slots are probed independently, so ids follow slot numbers and may have gaps; for
			// example, slots 1 and 3 give "Physical Memory 1" and "Physical Memory 3".
			for (int i = 1; i <= 16; i++) {
				key = "MEM(" + i + ").Locator";
				if (null == find.find(key)) {
					continue;
				}
				
				// Unlike the other fields, the date has single quotes stripped and the speed goes
				// through trimSpeedUint rather than fVal.
				combineResult(list, new String[] {
						"Physical Memory " + i, // id
						"Physical Memory", // description
						"", // Bank
						fVal(find.find(SysInfoUtil.getOobPropertyKey(i, "MEM", "Locator"))), // Device
						"", // position in row
						"", // channel
						fVal(find.find(SysInfoUtil.getOobPropertyKey(i, "MEM", "Manufacturer"))), // manufacturer
						fVal(find.find(SysInfoUtil.getOobPropertyKey(i, "MEM", "Part Number"))), // part number
						String.valueOf(Converter.toBytes(find.find(SysInfoUtil.getOobPropertyKey(i, "MEM", "Size")))), // Size
						"", // Data Width
						"", // total Width
						fVal(find.find(SysInfoUtil.getOobPropertyKey(i, "MEM", "Serial Number"))), // Serial number
						StringUtil.removeQuotes(find.find(SysInfoUtil.getOobPropertyKey(i, "MEM", "Manufacturing Date (YY/WW)")),'\''), // Date
						SysInfoUtil.trimSpeedUint(find.find(SysInfoUtil.getOobPropertyKey(i, "MEM", "Speed"))) // speed
				});
			}
		} catch(Exception e) {
			// A failure keeps any rows already added, and the count below still gets logged.
			logger.error("Fails to get Memory Info via OOB(Asset).", e);
		}
		
		logger.info("Found {} instances of Memory via Asset.", returnResult(list).length);
		
		return returnResult(list);
	}
}
