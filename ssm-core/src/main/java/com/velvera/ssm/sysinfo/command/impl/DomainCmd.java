/*
 * Reports the host's DNS domain name by running a shell test through /bin/sh and returning its
 * output unchanged. The command prints either the domain or "unknown".
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(DomainCmd.class);

	@Override
	public void setArgument(String... args) {
	}

	/**
	 * The first probe merges stderr into the pipe so grep can match the resolver's error text, and
	 * an empty domain from the second probe also falls through to "unknown".
	 */
	@Override
	public String getCommand() {
		// Report "unknown" when the domain lookup fails or times out.
		return "if [ -n \"$( timeout 2 hostname -d 2>&1 | grep -e \"lookup failure\" -e \"not known\")\" ]; then "
				+ "echo unknown ; elif [ -n \"$(timeout 2 hostname -d)\" ]; then echo $(hostname -d); else echo unknown; fi";
	}

	@Override
	public String execute() {
		return CommandShell.execute(new String[]{"/bin/sh", "-c", getCommand()});
	}

	@Override
	public String parse(String content) {

		logger.debug("cmd = {}",getCommand());
		logger.debug("content = {}",content);

		// The text is returned as is, with no trimming or checks.
		return content;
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
	public Object parse(String content, IParseStrategy strategy) {
		if (null == strategy){
			return parse(content);
		}
		throw new UnhandledException("Not supported.");
	}
}
