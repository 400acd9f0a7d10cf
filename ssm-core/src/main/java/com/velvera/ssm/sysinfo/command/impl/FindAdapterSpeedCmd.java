/*
 * Looks up the link speed of the network interface named by the first argument, using ethtool.
 * getCommand builds a shell test that prints the "Speed" line when ethtool reports one and
 * "Unknown" otherwise; execute runs it through /bin/sh and parse cuts out the value. parse returns
 * null for null output, a "No such file" message, a missing "Speed" or any "Unknown".
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FindAdapterSpeedCmd implements ICommand {

	private static Logger logger = LoggerFactory.getLogger(FindAdapterSpeedCmd.class);
	private String[] mArgs = new String[0];

	@Override
	public void setArgument(String... arguments) {
		mArgs = arguments;
	}

	@Override
	public String getCommand() {
		// At least one argument is required, and only the first is used.
		if (null == mArgs || 0 == mArgs.length){
			throw new SysInfoRuntimeException("No arguments is provided.");
		}
		
		StringBuilder cmd = new StringBuilder();

		cmd.append("if [ -n ")
		.append("\"$(")
		.append("ethtool ")
		.append(mArgs[0])
		.append(" | grep Speed")
		.append(")\"")
		.append(" ] ; ") 
		.append("then ")
		.append("ethtool ")
		.append(mArgs[0])
		.append(" | grep Speed ; ")
		.append("else echo Unknown ; fi");

		return cmd.toString();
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
		return CommandShell.execute(new String[]{"/bin/sh", "-c", getCommand()});
    }

	@Override
	public Object parse(String content) {

		logger.debug("cmd = {}",getCommand());
		logger.debug("content = {}",content);

		if (null == content){
			return null;
		}

		if (-1 != content.indexOf("No such file")) {
			return null;
		}

		int p = content.indexOf("Speed");

		if (-1 == p) {
			return null;
		}

		if (-1 != content.indexOf("Unknown")) {
			return null;
		}

		try {
			// Skips "Speed" plus the two characters after it, so "Speed: 1000Mb/s" yields
			// "1000Mb/s" and everything after it to the end of the output.
			return content.substring(p+"Speed".length()+2,content.length());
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
