/*
 * Reports whether the machine booted through UEFI or legacy BIOS, by testing for the
 * /sys/firmware/efi directory. parse wraps the raw output as a parenthesised suffix.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckBootModeCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(CheckBootModeCmd.class);

	@Override
	public void setArgument(String ... args) {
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
	public String getCommand() {
		// The && / || chain prints exactly one of the two phrases, because echo succeeds.
		return "[ -d /sys/firmware/efi ] && echo UEFI boot || echo Legacy BIOS boot";
	}

	@Override
	public String execute() {
		return CommandShell.execute(new String[]{"/bin/sh", "-c", this.getCommand()});
	}

	@Override
	public Object parse(String result) {
		logger.debug("cmd = {}", this.getCommand());
		logger.debug("content = {}", result);

		// The output is not trimmed or checked. For example, "UEFI boot" becomes " (UEFI boot)",
		// and null becomes " (null)" through string concatenation.
		return " (" + result + ")";
	}

	@Override
	public Object parse(String result, IParseStrategy strategy) {
		if (null == strategy) {
			return parse(result);
		}

		throw new UnhandledException("Not supported.");
	}
}
