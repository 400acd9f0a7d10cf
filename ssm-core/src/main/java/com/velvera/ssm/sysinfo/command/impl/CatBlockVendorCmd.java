/*
 * Builds a shell command that prints the vendor string for the block device named by the first
 * argument and returns the trimmed output. It checks two sysfs locations in order and prints
 * Unknown if both give empty output. setArgument must supply at least one value before execute or
 * parse, because both of them call getCommand, which throws otherwise.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatBlockVendorCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(CatBlockVendorCmd.class);
	/**
	 * Only element 0 is read. The empty default routes an unset command into the exception in
	 * getCommand.
	 */
	private String[] mArgs = new String[0];

	@Override
	public void setArgument(String ... args) {
		mArgs = args;
	}

	@Override
	public String getCommand() {
		// $ARG1$: e.g. sda.
		// if [ -n "$(cat /sys/block/$ARG1$/device/vendor 2>/dev/null)" ] ; then cat /sys/block/$ARG1$/device/vendor 2>/dev/null ; elif [ -n "$(cat /sys/block/$ARG1$/device/device/vendor 2>/dev/null)" ] ; then cat /sys/block/$ARG1$/device/device/vendor 2>/dev/null ; else echo Unknown ; fi

		StringBuilder builder = new StringBuilder();

		// This also covers null and zero-length argument arrays.
		if (null == mArgs || 0 == mArgs.length) {
			// No arguments are provided.
			throw new SysInfoRuntimeException("No arguments is provided.");
		}

		//     $ARG1$: e.g. sda,
		//     /sys/block/$ARG1$/device/vendor
		builder.append("if [ -n \"$(cat /sys/block/");
		// For "sda" the first probe is /sys/block/sda/device/vendor. Its errors are discarded, so
		// a missing file counts as empty output.
		builder.append(mArgs[0]);
		builder.append("/device/vendor 2>/dev/null)\" ] ; ");
		builder.append("then cat /sys/block/");
		builder.append(mArgs[0]);
		builder.append("/device/vendor 2>/dev/null ; ");

		// The second probe goes one directory deeper, for example
		// /sys/block/sda/device/device/vendor. It is read only when the first probe printed
		// nothing.
		builder.append("elif [ -n \"$(cat /sys/block/");
		builder.append(mArgs[0]);
		builder.append("/device/device/vendor 2>/dev/null)\" ] ; ");
		builder.append("then cat /sys/block/");
		builder.append(mArgs[0]);
		builder.append("/device/device/vendor 2>/dev/null ; ");

		// Prints a fixed word, so the output is never empty when both files are missing or empty.
		builder.append("else echo Unknown ; fi");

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

		// A null result is returned as an empty string rather than null.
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
		// This overload ignores both of its arguments and always returns null.
		return null;
	}

}
