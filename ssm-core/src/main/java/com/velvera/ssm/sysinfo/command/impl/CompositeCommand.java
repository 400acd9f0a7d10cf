/*
 * Joins child commands into one shell line, separated by the string that getSpillterString
 * returns, runs it once, and hands each output line to the matching child's parse. Results come
 * back as a list in the order the children were added. This only works when each child prints
 * exactly one line. Children must already have their own arguments set, because setArgument here
 * does nothing.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompositeCommand implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(CompositeCommand.class);
	/**
	 * The order of insertion sets both the order of commands in the shell line and which output
	 * line each child receives.
	 */
	protected List<ICommand> mCommands = new LinkedList<ICommand>();
	protected String[] mArgs = new String[0];
	/**
	 * Read only through getSpillterString. Subclasses override that getter rather than this field.
	 */
	protected String SPILLTER = "&&";

	@Override
	public void setArgument(String ...args) {
	}

	@Override
	public String getCommand() {
		StringBuilder sb = new StringBuilder();

		// Every child is followed by " <separator> ", including the last one, and that trailing
		// separator is cut off below.
		for (ICommand cmd : mCommands) {
			sb.append(cmd.getCommand());
			sb.append(" ");
			sb.append(this.getSpillterString());
			sb.append(" ");
		}

		// Drop the trailing " &&" separator.
		String retStr = sb.toString().trim();
		if (0 != retStr.length()) {
			// This cut assumes a two-character separator. For children a and b: "a && b && " trims
			// to "a && b &&", and removing 3 characters leaves "a && b". With no children the
			// string is empty and is returned as-is.
			retStr = retStr.substring(0, retStr.length() - 3).trim();
		}

		return retStr;
	}

	@Override
	public String execute() {
		return CommandShell.execute(new String[]{"/bin/sh", "-c", this.getCommand()});
	}

	@Override
	public Object parse(String result) {
		logger.debug("cmd = {}", this.getCommand());
		logger.debug("content = {}", result);
		if (null == result) {
			return null;
		}

		List<Object> list = new LinkedList<Object>();
		// String.split drops trailing empty strings, so "x\ny\n" gives two lines. A blank line in
		// the middle still counts as a line.
		String [] lines = result.split( "[\n]" );

		// Any mismatch returns null instead of a partial list, for example when one child prints
		// two lines.
		if (lines.length != mCommands.size()) {
			logger.warn("Inconsistent count of commands and results.");
			return null;
		}

		Iterator<ICommand> cmdIt = mCommands.iterator();
		Iterator<String> resultIt = Arrays.asList(lines).iterator();

		while (cmdIt.hasNext() && resultIt.hasNext()) {
			ICommand cmd = cmdIt.next();
			String line = resultIt.next();

			// Each child parses only its own line, through its single-argument parse.
			list.add(cmd.parse(line));
		}

		return list;
	}

    @Override
    public boolean add(ICommand cmd) {
		// Duplicates are allowed; the same command then appears twice in the shell line.
		return this.mCommands.add(cmd);
    }

    @Override
    public boolean remove(ICommand cmd) {
		return this.mCommands.remove(cmd);
    }

	@Override
	public Object parse(String result, IParseStrategy strategy) {

		if (null == strategy) {
			return this.parse(result);
		}

		throw new UnhandledException("Not supported.");
	}

	/**
	 * getCommand uses this value for the separator.
	 */
	public String getSpillterString() {
		return SPILLTER;
	}
}
