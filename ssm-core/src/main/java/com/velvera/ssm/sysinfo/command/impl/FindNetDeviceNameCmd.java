/*
 * Finds the name of the network interface under a PCI device in sysfs. getCommand builds three
 * path patterns holding the placeholder $ARG1$, joins them with
 * CommandShell.getIfFileEmptyThenElseStmt and fills the placeholders from the arguments through
 * MacroUtil. execute runs the result through /bin/sh, and parse takes the name out of the printed
 * path, returning null when there is none.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FindNetDeviceNameCmd implements ICommand {

	private static Logger logger = LoggerFactory.getLogger(FindNetDeviceNameCmd.class);
	private String[] mArgs = new String[0];

	@Override
	public void setArgument(String... arguments) {
		mArgs = arguments;
	}

	@Override
	public String getCommand() {
		if (null == mArgs || 0 == mArgs.length) {
			throw new SysInfoRuntimeException("No arguments is provided.");
		}

		// The second argument must be present; when it is seven characters long, every path gets
		// the "0000:" prefix before the placeholder.
		String domain = mArgs[1];
		StringBuffer single = new StringBuffer();
		single.append(domain.length() == 7 ? "/sys/bus/pci/devices/0000:" : "/sys/bus/pci/devices/").append("$ARG1$").append("/net/*/address");

		// Two listing forms: "net/<name>" and "net:<name>".
		StringBuffer multiple1 = new StringBuffer();
		multiple1.append(domain.length() == 7 ? "ls /sys/bus/pci/devices/0000:" : "ls /sys/bus/pci/devices/")
				.append("$ARG1$")
				.append("/net/*/address");

		StringBuffer multiple2 = new StringBuffer();
		multiple2.append(domain.length() == 7 ? "ls /sys/bus/pci/devices/0000:" : "ls /sys/bus/pci/devices/")
				.append("$ARG1$")
				.append("/net:*/address");

		String cmd = CommandShell.getIfFileEmptyThenElseStmt(single.toString(), multiple1.toString(), multiple2.toString());
		return MacroUtil.replaceArgumentMacros(cmd, mArgs);
	}

	@Override
	public boolean add(ICommand cmd) {
		throw new UnhandledException("Not supported.");
	}

	@Override
	public boolean remove(ICommand cmd) {
		throw new UnhandledException("Not supported.");
	}

	@Override
	public String execute() {
		return CommandShell.execute(new String[] { "/bin/sh", "-c", getCommand() });
	}

	@Override
	public Object parse(String content) {

		logger.debug("cmd = {}", getCommand());
		logger.debug("content = {}", content);

		if (null == content) {
			return null;
		}

		if (-1 != content.indexOf("No such file")) {
			return null;
		}

		// Output that lacks "0000:" is treated as no match.
		int p = content.indexOf("0000:");

		if (-1 == p) {
			return null;
		}

		try {
			// Adding 5 skips "/net/" or "/net:", so ".../0000:02:00.0/net/eth0/address" yields
			// "eth0". A missing "/address" makes substring throw, and the catch returns null.
			return content.substring(content.indexOf("/net") + 5, content.indexOf("/address"));
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public Object parse(String content, IParseStrategy strategy) {
		if (null == strategy){
			return parse(content);
		}
		throw new UnhandledException("Not supported.");
	}
}
