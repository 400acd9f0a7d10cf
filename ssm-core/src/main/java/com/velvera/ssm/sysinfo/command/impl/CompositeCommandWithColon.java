/*
 * A composite command that joins its children with ";" instead of "&&", so every child runs even
 * if an earlier one fails.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.ICommand;

public class CompositeCommandWithColon extends CompositeCommand {
	@Override
	public String getCommand() {
		StringBuilder sb = new StringBuilder();

		for (ICommand cmd : mCommands) {
			sb.append(cmd.getCommand());
			sb.append(" ");
			sb.append(this.getSpillterString());
			sb.append(" ");
		}

		// Drop the trailing " ;" separator.
		String retStr = sb.toString().trim();
		if (0 != retStr.length()) {
			// Cuts 2 characters instead of 3 because the separator is one character. For example,
			// "a ; b ; " trims to "a ; b ;", and removing 2 characters leaves "a ; b".
			retStr = retStr.substring(0, retStr.length() - 2).trim();
		}

		return retStr;
	}

	@Override
	public String getSpillterString() {
		return ";";
	}
}
