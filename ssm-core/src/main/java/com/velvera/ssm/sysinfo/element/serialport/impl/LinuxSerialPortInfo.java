/*
 * Lists Linux serial ports by combining three shell commands. getRecords counts ports reported by
 * setserial, then parses the kernel serial driver table with execute into one row per port with a
 * known UART type. Descriptions come from lshal and are cached per UART type in this instance, so
 * a repeated type runs lshal once. When setserial reports at least as many ports as were parsed,
 * every row is tagged as an RS232 port.
 */
package com.velvera.ssm.sysinfo.element.serialport.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxSerialPortInfo extends AbstractSerialPortInfo implements
		ICommandParser {

	private static Logger logger = LoggerFactory
			.getLogger(LinuxSerialPortInfo.class);

	private int mComPortCount = 0;

	public String[][] getRecords() {
		String[][] arresult = new String[][] {};

		try {
			// get available serial port count
			String output = CommandShell.execute(new String[] { "/bin/sh", "-c",
					"setserial -bg /dev/ttyS*" });

			// Reset on each call so a count from an earlier call never carries over.
			mComPortCount = 0;
			if (null != output && !output.equals("")) {
				mComPortCount = this.getComPortCount(output);
			}

			output = CommandShell.execute(new String[] { "/bin/sh", "-c",
					"if [ -f /proc/tty/driver/serial ] ; then cat /proc/tty/driver/serial ; fi" });

			if (null != output && !output.equals("")) {
				arresult = execute(output);

				// if com count >= num, set last field as 'RS232 Serial Port'
				if (this.mComPortCount >= arresult.length) {
					for (int i = 0; i < arresult.length; i++) {
						arresult[i][7] = "RS232 Serial Port";
					}
				}
			}
		} catch (Exception e) {
			logger.error("Failed to read serial port info.", e);
		}
		return arresult;
	}

	private int getComPortCount(String command) {
		String[] line = command.split("\n");
		// Each line of setserial output counts as one port.
		return line.length;
	}

	/*
	 * Sample: /proc/tty/driver/serialinfo 0: uart:XXXXXXXXXXXXXX
	 * 
	 * We use lshal command to get the corresponding device.
	 */
	public String[][] execute(String content) {
		List<String[]> list = new LinkedList<String[]>();
		StringTokenizer st = new StringTokenizer(content, "\n");
		// Example: 0: uart:16550A port:000003F8 irq:4 gives name 0 and type 16550A.
		String regex = "([\\d]*): uart:([\\S]*) port";
		Pattern p = null;
		String line = null;
		String name = "";
		String type = "";
		Matcher m = null;
		String[] field = null;
		if (st.hasMoreTokens()) {
			// get first title line.
			line = st.nextToken();
		}
		while (st.hasMoreTokens()) {
			line = st.nextToken();
			p = Pattern.compile(regex);
			m = p.matcher(line);
			if (m.find()) {
				name = m.group(1).trim();
				type = m.group(2).trim();
			}
			// if type unkown, jump over
			if (type.equalsIgnoreCase("unknown")) {
				continue;
			}

			field = new String[] { 
					name, 
					getDeviceDescription(type),
					"",
					"" };
			combineResult(list, field);
		}
		logger.debug("{} serial port found.", list.size());
		return list.toArray(new String[list.size()][]);
	}

	/**
	 * Per-instance cache from UART type to description, filled lazily and never cleared.
	 */
	private Map<String, String> despMap = new HashMap<String, String>();

	/**
	 * Add cache in case of execute shell cmd many times
	 */
	private String getDeviceDescription(String type) {
		String result = null;
		if (null == despMap.get(type)) {
			despMap.put(type, getDescriptionFromCmd(type));
		}
		result = despMap.get(type);
		return result;
	}

	private String getDescriptionFromCmd(String type) {
		String result = "";
		// escape single quotes so the type stays one shell argument
		String command = "lshal | grep '" + type.replace("'", "'\\''") + "'";
		String content = CommandShell.execute(new String[] { "/bin/sh", "-c",
				command });

		StringTokenizer st = new StringTokenizer(content, "\n");

		String line = "";
		while (st.hasMoreTokens()) {
			line = st.nextToken().trim();
			// The first line that mentions the type and holds a quote decides the result, taking
			// the text between its first and last single quote. Example: info.product =
			// '16550A-compatible port' (string) gives 16550A-compatible port.
			if (line.contains(type)) {
				if (-1 != line.indexOf("'")) {
					result = line.substring(line.indexOf("'") + 1, line
							.lastIndexOf("'"));
					break;
				}
			}
		}

		// Without a quoted match, the raw UART type serves as the description.
		if (result.equals("")) {
			result = type;
		}
		return result;
	}

	public String getCommand() {
		return "if [ -f /proc/tty/driver/serial ] ; then cat /proc/tty/driver/serial ; fi";
	}

	public String getDescription() {
		return "SerialPort parser on Linux(RehHat and Suse) platform";
	}	
}
