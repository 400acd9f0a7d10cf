/*
 * Rewrites a line-based BIOS configuration so its boot mode and dual boot order follow a fixed
 * priority list of hex codes. Each boot method picks one of four 16-entry lists and passes it to
 * replaceBootMenu. That method walks the lines once, rewrites matching values in place and keeps
 * every other line as it is.
 */
package com.velvera.ssm.plugin.sum.bootmenu.strategy.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.sum.bootmenu.strategy.BootMenuStrategy;

/**
 * This strategy works to change the boot menu order on X10 platform 
 */
public class X10BootMenuStrategy implements BootMenuStrategy {
	
	@Override
	public boolean isSupport(String content) {
		// Requires a "Boot Mode Select=" entry somewhere before a "Legacy Boot Order #1=" entry;
		// [\S\s]* spans line breaks, so the pattern can match across the whole text.
		return content.matches("[\\S\\s]*Boot Mode Select=[\\S\\s]*Legacy Boot Order #1=[\\S\\s]*");
	}

	@Override
	public String bootFromCDRom(String content) {
		String[] list = {
				"0009",
				"000B",
				"0007",
				"0000",
				"0001",
				"0002",
				"0003",
				"0004",
				"0005",
				"0006",
				"0008",
				"000A",
				"000C",
				"000D",
				"000E",
				"000F",
		};
		return replaceBootMenu(content, list);
	}

	@Override
	public String bootFromUEFICDRom(String content) {
		String[] list = {
				"0003",
				"0001",
				"0007",
				"0000",
				"0002",
				"0004",
				"0005",
				"0006",
				"0008",
				"0009",
				"000A",
				"000B",
				"000C",
				"000D",
				"000E",
				"000F",
		};
		return replaceBootMenu(content, list);
	}

	@Override
	public String bootFromHD(String content) {
		String[] list = {
				"0008",
				"000A",
				"0009",
				"000B",
				"000C",
				"000D",
				"000E",
				"0000",
				"0001",
				"0002",
				"0003",
				"0004",
				"0005",
				"0006",
				"0007",
				"000F",
		};
		return replaceBootMenu(content, list);
	}

	@Override
	public String bootFromUEFIHD(String content) {
		String[] list = {
				"0000",
				"0002",
				"0008",
				"000A",
				"0003",
				"0001",
				"000B",
				"000C",
				"000D",
				"000E",
				"0009",
				"0004",
				"0005",
				"0006",
				"0007",
				"000F",
		};
		return replaceBootMenu(content, list);
	}
	
	private String replaceBootMenu(String content, String[] list) {
		StringBuilder sb = new StringBuilder();
		boolean bootMode = false;
		int i = 0;
		int length = list.length;
		for (String line : StringUtil.splitToLines(content)) {
			// Only the first Boot Mode Select line is rewritten; any later one falls through to
			// the Dual Boot Order test.
			if (!bootMode && line.contains("Boot Mode Select=")) {
				// Dual
				line = line.replaceAll("Boot Mode Select=\\d+","Boot Mode Select=02");
				bootMode = true;
			} else if (line.contains("Dual Boot Order #")) {
				// The n-th Dual Boot Order line gets list[n-1]; past the 16th, each line reuses
				// the last entry, so the 17th and 18th lines both become "000F".
				if (i >= length) {
					line = line.replaceAll("=[\\d+a-fA-F]+","=" + list[length - 1]);
				} else {
					// The class [\d+a-fA-F] also admits '+', and replaceAll rewrites every
					// "=value" run on the line, not just the first.
					line = line.replaceAll("=[\\d+a-fA-F]+","=" + list[i]);
				}
				i++;
			}
			// Every line is re-joined with '\n', so the result ends with a newline even when the
			// input did not.
			sb.append(line).append("\n");
		}
		return sb.toString();
	}
	
	@Override
	public boolean isSupportUEFIBoot() {
		return true;
	}
	
	@Override
	public boolean isSupportLegacyBoot() {
		return true;
	}
}
