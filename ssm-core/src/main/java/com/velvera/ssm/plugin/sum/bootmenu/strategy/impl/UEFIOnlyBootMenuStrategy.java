package com.velvera.ssm.plugin.sum.bootmenu.strategy.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.sum.bootmenu.strategy.BootMenuStrategy;
import com.velvera.ssm.plugin.sum.bootmenu.strategy.BootMenuStrategyException;

/**
 * This strategy works to change the UEFI boot menu option order
 */
public class UEFIOnlyBootMenuStrategy implements BootMenuStrategy {
	
	@Override
	public boolean isSupport(String content) {
		// matches() must cover the whole string. [\S\s]* is used because it spans line breaks,
		// which '.' does not. A null content throws NullPointerException.
		return content.matches("[\\S\\s]*UEFI Boot Option #1=[\\S\\s]*");
	}
	
	@Override
	public boolean isSupportUEFIBoot() {
		return true;
	}
	
	@Override
	public boolean isSupportLegacyBoot() {
		return false;
	}

	@Override
	public String bootFromUEFICDRom(String content) throws BootMenuStrategyException {
		// The array order is the boot priority. Entry i is written into the i-th "UEFI Boot" line.
		String[] list = {
				"0004",	// CD/DVD
				"0002",	// Hard Disk
				"0000",	// USB CD/DVD
				"0001", // USB Hard Disk
				"0003", // USB Key
				"0005", // USB Floppy
				"0006", // Network
				"0007", // UEFI AP
				"0008"  // Disabled
		};
		return replaceBootMenu(content, list);
	}

	@Override
	public String bootFromUEFIHD(String content) throws BootMenuStrategyException {
		String[] list = {
				"0002",	// Hard Disk
				"0000",	// USB CD/DVD
				"0001", // USB Hard Disk
				"0003", // USB Key
				"0004",	// CD/DVD
				"0005", // USB Floppy
				"0006", // Network
				"0007", // UEFI AP
				"0008"  // Disabled
		};
		return replaceBootMenu(content, list);
	}
	
	private String replaceBootMenu(String content, String[] list) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		int length = list.length;
		for (String line : StringUtil.splitToLines(content)) {
			if (line.startsWith("UEFI Boot")) {
				// Any "UEFI Boot" line past the ninth reuses the last entry, "0008".
				if (i >= length) {
					// Rewrites every "=" run followed by characters from [\d+a-fA-F] on the line.
					// The class also admits a literal '+'.
					line = line.replaceAll("=[\\d+a-fA-F]+","=" + list[length - 1]);
				} else {
					line = line.replaceAll("=[\\d+a-fA-F]+","=" + list[i]);
				}
				i++;
			}
			// Lines are rejoined with "\n" whatever the input used, and the result always ends
			// with "\n".
			sb.append(line).append("\n");
		}
		return sb.toString();
	}
}
