/*
 * Builds a shell command that prints the model string of the block device named by the first
 * argument, runs it with /bin/sh -c, and returns the trimmed output. The command tries the sysfs
 * model file first, then a smartctl "Model Number" line, then a smartctl "Device Model" line, and
 * prints Unknown if none of them gives output. setArgument must be called with at least one value
 * first: execute and both logging calls in parse build the command through getCommand, which
 * throws without an argument.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatBlockModelCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(CatBlockModelCmd.class);
	/**
	 * Starts as an empty array, so a command that was never given arguments fails the length check
	 * in getCommand instead of dereferencing null. Only element 0 is ever read.
	 */
	private String[] mArgs = new String[0];

	@Override
	public void setArgument(String ... args) {
		mArgs = args;
	}

	@Override
	public String getCommand() {
		// $ARG1$: e.g. sda

		StringBuilder builder = new StringBuilder();

		// if [ -n "$(cat /sys/block/$ARG1$/device/model 2>/dev/null)" ] ; then cat /sys/block/$ARG1$/device/model 2>/dev/null ; elif [ -n "$(smartctl -i /dev/$ARG1$ 2>&1 | grep -i "Model Number")" ] ; then smartctl -i /dev/$ARG1$ 2>&1 | grep -i "Model Number" ; elif [ -n "$(smartctl -i /dev/$ARG1$ 2>&1 | grep -i "Device Model")" ] ; then smartctl -i /dev/$ARG1$ 2>&1 | grep -i "Device Model" ; else echo Unknown ; fi
		if (null == mArgs || 0 == mArgs.length) {
			// Also thrown when setArgument was called with null or with no values.
			throw new SysInfoRuntimeException("No arguments is provided.");
		}

		// Each branch runs its probe twice: once inside [ -n "$(...)" ] to test for non-empty
		// output, then again to print it. Errors go to /dev/null, so a missing file counts as
		// empty and the next branch is tried.
		builder.append("if [ -n \"$(cat /sys/block/");
		builder.append(mArgs[0]);
		builder.append("/device/model 2>/dev/null)\" ] ; ");
		builder.append("then cat /sys/block/");
		builder.append(mArgs[0]);
		builder.append("/device/model 2>/dev/null ; ");

		// smartctl's stderr is merged into stdout so that grep sees everything. The match ignores
		// case, and the whole matching line, label included, is printed.
		builder.append("elif [ -n \"$(smartctl -i /dev/");
		builder.append(mArgs[0]);
		builder.append(" 2>&1 | grep -i \"Model Number\")\" ] ; ");
		builder.append("then smartctl -i /dev/");
		builder.append(mArgs[0]);
		builder.append(" 2>&1 | grep -i \"Model Number\" ; ");

		// This is only reached when no "Model Number" line was found.
		builder.append("elif [ -n \"$(smartctl -i /dev/");
		builder.append(mArgs[0]);
		builder.append(" 2>&1 | grep -i \"Device Model\")\" ] ; ");
		builder.append("then smartctl -i /dev/");
		builder.append(mArgs[0]);
		builder.append(" 2>&1 | grep -i \"Device Model\" ; ");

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

		// A null result becomes an empty string, never null.
		if (null == result) {
			return "";
		}

		// Trimming removes the trailing newline that cat, grep or echo leave.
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

	/**
	 * This overload ignores both of its arguments and always returns null.
	 */
	@Override
	public Object parse(String result, IParseStrategy strategy) {
		return null;
	}

}
