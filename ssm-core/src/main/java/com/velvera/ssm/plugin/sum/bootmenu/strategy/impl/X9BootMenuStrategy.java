package com.velvera.ssm.plugin.sum.bootmenu.strategy.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.sum.bootmenu.strategy.BootMenuStrategy;

/**
 * This strategy works to change the boot menu order on X9 platform 
 */
public class X9BootMenuStrategy implements BootMenuStrategy {

	@Override
	public boolean isSupportUEFIBoot() {
		return false;
	}

	@Override
	public boolean isSupportLegacyBoot() {
		return true;
	}

	@Override
	public boolean isSupport(String content) {
		// A null content throws NullPointerException.
		return content.matches("[\\S\\s]*1st Boot Device=[\\S\\s]*");
	}

	@Override
	public String bootFromCDRom(String content) {
		// Seven entries, assigned to "Boot Device=" lines in file order ("1st", then the next, and
		// so on).
		String[] list = {
				"0000",	// CD/DVD
				"0002",	// Floppy/USB Floppy
				"0005",	// Others
				"0001", // Hard Disk
				"0003", // USB CD/DVD
				"0004", // USB Hard Disk
				"0006", // Disabled
		};
		return replaceBootMenu(content, list);
	}

	@Override
	public String bootFromHD(String content) {
		String[] list = {
				"0001",	// Hard Disk
				"0000",	// CD/DVD
				"0002",	// Floppy/USB Floppy
				"0003", // USB CD/DVD
				"0004", // USB Hard Disk
				"0005", // Others
				"0006", // Disabled
		};
		return replaceBootMenu(content, list);
	}
	
	private String replaceBootMenu(String content, String[] list) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		int length = list.length;
		for (String line : StringUtil.splitToLines(content)) {
			// Matches every "...Boot Device=" line, not just "1st Boot Device=". Each one consumes
			// the next list entry.
			if (line.contains("Boot Device=")) {
				// The eighth and later lines get the last entry, "0006", in both lists.
				if (i >= length) {
					line = line.replaceAll("=[\\d+a-fA-F]+","=" + list[length - 1]);
				} else {
					line = line.replaceAll("=[\\d+a-fA-F]+","=" + list[i]);
				}
				i++;
			}
			sb.append(line).append("\n");
		}
		return sb.toString();
	}
}
