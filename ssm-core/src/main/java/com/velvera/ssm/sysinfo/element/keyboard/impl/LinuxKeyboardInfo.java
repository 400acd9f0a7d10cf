/*
 * Lists keyboards on Linux by first checking /proc/ioports for a keyboard entry and then choosing
 * a parser by distribution type. If no ioports line matches, nothing is returned. SUSE runs hwinfo
 * and parses its keyboard blocks, and RHEL parses the dmesg keyboard line. Other or unknown types
 * parse the ioports lines themselves. Each parser builds rows of name, description and an empty
 * third field through combineResult.
 */
package com.velvera.ssm.sysinfo.element.keyboard.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxKeyboardInfo extends AbstractKeyboardInfo implements
		ICommandParser {
	private static Logger logger = LoggerFactory
			.getLogger(LinuxKeyboardInfo.class);

	public String[][] getRecords() {
		String[][] keyboards = new String[0][];
		String command = "cat /proc/ioports | grep keyboard";
		String result = CommandShell.execute(new String[] { "/bin/sh", "-c",
				command });

		// The ioports check gates every branch, so null or empty output means no keyboard even on
		// SUSE or RHEL.
		if (null == result || result.equals(""))
			return keyboards;

		OperatingSystem os = (OperatingSystem) OSPlatform
				.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.os)
				.getFirst();

		OSTypeEnum type = null;

		if (null != os) {
			type = os.getType();
		}

		// With no operating system object or no type, the ioports output is parsed directly, and
		// the debug log below is skipped.
		if (null == type)
			return execute(result);

		switch (type) {
		case SUSE:
			command = "hwinfo --keyboard";
			result = CommandShell.execute(new String[] { "/bin/sh", "-c",
					command });
			keyboards = executeOnSuse(result);
			break;
		case RHEL:
			command = "dmesg | grep keyboard";
			result = CommandShell.execute(new String[] { "/bin/sh", "-c",
					command });
			keyboards = executeOnRHEL(result);
			break;
		default:
			keyboards = execute(result);
			break;

		}

		logger.debug("{} keyboard found.", keyboards.length);
		return keyboards;
	}

	public String[][] executeOnSuse(String result) {

		List<String[]> valuesList = new LinkedList<String[]>();

		StringTokenizer tokens = new StringTokenizer(result, "\n");

		String token = null;

		while (tokens.hasMoreTokens()) {
			token = tokens.nextToken();
			// Each line containing "10800 Keyboard" starts one keyboard block. The inner loop can
			// stop on the next header, so this while handles that header without reading a new
			// line.
			while (token.indexOf("10800 Keyboard") != -1) {
				Map<String, String> keyboard = new HashMap<String, String>();

				// skip the line after the keyboard header
				tokens.nextToken().trim();
				token = tokens.nextToken().trim();

				// The line read just above only serves this loop test, so parsing starts with the
				// line after it. The tokenizer already drops empty lines, so only a
				// whitespace-only line trims to the empty stop value. The loop also stops at the
				// next header or the end of input.
				while (tokens.hasMoreTokens() && null != token
						&& !token.equals("")
						&& token.indexOf("10800 Keyboard") == -1) {
					token = tokens.nextToken().trim();
					String[] str = new String[2];

					if (-1 != token.indexOf(":")) {
						str[0] = token.substring(0, token.indexOf(":"));
						str[1] = token.substring(token.indexOf(":") + 1);
						keyboard.put(str[0].trim(), str[1].trim());
					}

				}

				// Quotes are stripped from the model. For example, Model "Generic Keyboard" with
				// Device File /dev/input/event0 gives the name Generic Keyboard and the
				// description Generic Keyboard(/dev/input/event0).
				String name = fVal(keyboard.get("Model")).replace("\"", "");

				String description = name + "("
						+ fVal(keyboard.get("Device File")) + ")";

				String[] values = { name, description, "" };

				combineResult(valuesList, values);
			}
		}

		String[][] ret = new String[valuesList.size()][];

		return valuesList.toArray(ret);
	}

	public String[][] executeOnRHEL(String str) {
		List<String[]> valuesList = new LinkedList<String[]>();

		// The dmesg output must contain both a colon and " as ". Otherwise the result is empty.
		if (null == str || -1 == str.indexOf(":") || -1 == str.indexOf(" as ")) {
			String[][] ret = new String[valuesList.size()][];
			return valuesList.toArray(ret);
		}

		// Only the first colon and the first " as " are used, so at most one keyboard is returned.
		// For example, "input: Kbd as /devices/x\nmore" gives the name Kbd and the description
		// Kbd(/devices/x).
		String name = str.substring(str.indexOf(":") + 1, str.indexOf(" as "))
				.trim();
		String description = name + "("
				+ str.substring(str.indexOf(" as ") + 4).split("\n")[0].trim() + ")";

		String[] values = { name, description, "" };

		combineResult(valuesList, values);

		String[][] ret = new String[valuesList.size()][];

		return valuesList.toArray(ret);
	}

	public String[][] execute(String result) {
		List<String[]> valuesList = new LinkedList<String[]>();

		StringTokenizer tokens = new StringTokenizer(result, "\n");

		Map<String, String> map = new HashMap<String, String>();

		while (tokens.hasMoreTokens()) {
			String str = tokens.nextToken();
			// Each ioports line is split on colons, and the second piece is taken as the name. For
			// example, " 0060-0060 : keyboard" yields "keyboard" after trimming.
			String[] tempStr = Pattern.compile(":").split(str);
			// The map keeps only the latest untrimmed name under one key, so a name is skipped
			// only when it repeats the line just before it. Two consecutive keyboard lines give
			// one row, but two that are not consecutive give two.
			if (!map.containsValue(tempStr[1])) {
				map.put("Name", tempStr[1]);

				String[] values = { tempStr[1].trim(), "", "" };

				combineResult(valuesList, values);
			}
		}

		String[][] ret = new String[valuesList.size()][];

		return valuesList.toArray(ret);
	}

	/**
	 * This is the same ioports command that getRecords runs first.
	 */
	public String getCommand() {
		return "cat /proc/ioports | grep keyboard";
	}

	public String getDescription() {
		return "Keyboard parser on Linux(RehHat and Suse) platform";
	}
}
