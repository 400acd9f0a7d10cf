/*
 * Builds "cat /sys/block/<name>/device/scsi_level" from the first argument, runs it through
 * /bin/sh with LANG=C in cat's environment, and returns the trimmed text. There is no fallback
 * branch, so the result is exactly what cat prints. Every path through getCommand, including the
 * logging in parse, needs setArgument to have been called with at least one value.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatBlockScsiLevelCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(CatBlockScsiLevelCmd.class);
	/**
	 * Only element 0 is used. The empty default makes an unset command fail the check in
	 * getCommand.
	 */
	private String[] mArgs = new String[0];

	@Override
	public void setArgument(String ... args) {
		mArgs = args;
	}

	@Override
	public String getCommand() {
		// cat /sys/block/$ARG1$/device/scsi_level

		StringBuilder builder = new StringBuilder();

		// This also covers setArgument(null) and setArgument() with no values.
		if (null == mArgs || 0 == mArgs.length) {
			// No arguments are provided.
			throw new SysInfoRuntimeException("No arguments is provided.");
		}

		//     $ARG1$: e.g. sda

		builder.append("cat /sys/block/");
		// For example, "sda" gives cat /sys/block/sda/device/scsi_level.
		builder.append(mArgs[0]);
		builder.append("/device/scsi_level");

		return builder.toString();
	}

	@Override
	public String execute() {
		return CommandShell.execute(new String[]{"/bin/sh", "-c", "LANG=C " + this.getCommand()});
	}

	@Override
	public Object parse(String result) {
		logger.debug("cmd = {}", this.getCommand());
		logger.debug("content = {}", result);

		// A null result becomes an empty string; any other result is trimmed of surrounding
		// whitespace and newlines.
		if (null == result) {
			return "";
		}

		return result.trim();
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
	public Object parse(String result, IParseStrategy strategy) {
		return null;
	}

}
