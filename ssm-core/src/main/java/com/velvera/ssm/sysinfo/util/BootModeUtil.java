/*
 * Reports the firmware boot mode string by running a platform-specific command object and
 * returning its parsed result. On Windows, a second detection command runs only when the first
 * parses to "Unknown".
 */
package com.velvera.ssm.sysinfo.util;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CheckBootModeCmd;
import com.velvera.ssm.sysinfo.command.windows.impl.BcdEditCmd;
import com.velvera.ssm.sysinfo.command.windows.impl.DetectEfiCmd;

public class BootModeUtil {
	public static String getBootModeOnLinux() {
		ICommand cmd = new CheckBootModeCmd();
		return (String) cmd.parse(cmd.execute());
	}

	public static String getBootModeOnWindows() {
		ICommand cmd = new BcdEditCmd();
		String result = (String) cmd.parse(cmd.execute());
		// The parsed value is compared by exact text, so only the literal "Unknown" triggers the
		// fallback command.
		if (result.equals("Unknown")) {
			ICommand newCmd = new DetectEfiCmd();
			result = (String) newCmd.parse(newCmd.execute());
		}

		return result;
	}
}
