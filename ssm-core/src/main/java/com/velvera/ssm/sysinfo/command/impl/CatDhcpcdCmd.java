/*
 * Reads the dhcpcd lease file for the adapter named by the first argument and fills a
 * NetworkAdapter from its KEY='value' lines. Only INTERFACE, GATEWAYS and DNSSERVERS are read.
 * Values have their single quotes turned into spaces and are then trimmed. setArgument must be
 * called first, since both getCommand and the logging in parse need an argument.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatDhcpcdCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(CatDhcpcdCmd.class);
	private String[] mArgs = new String[0];

	@Override
	public void setArgument(String ... args) {
		mArgs = args;
	}

	@Override
	public String getCommand() {
		// $ARG1$: adapter name, e.g. eth0
		String cmdTemplate = "cat /var/lib/dhcpcd/dhcpcd-$ARG1$.info";

		// This also covers setArgument(null) and an empty argument list.
		if (null == mArgs || 0 == mArgs.length) {
			// No arguments are provided.
			throw new SysInfoRuntimeException("No arguments is provided.");
		}

		// Uses MacroUtil to put the arguments into the $ARG1$ placeholder, for example eth0 gives
		// cat /var/lib/dhcpcd/dhcpcd-eth0.info.
		return MacroUtil.replaceArgumentMacros(cmdTemplate, mArgs);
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
		return CommandShell.execute(new String[]{"/bin/sh", "-c", this.getCommand()});
	}

	@Override
	public Object parse(String result) {
		logger.debug("cmd = {}", this.getCommand());
		logger.debug("content = {}", result);

		// A null result still yields an adapter object, with no fields set.
		NetworkAdapter obj = new NetworkAdapter();

		if (null == result) {
			return obj;
		}

		/*
		 * File format:
		 * INTERFACE='eth0'
		 * ADDRESS='10.136.3.120'
		 * NETMASK='255.255.240.0'
		 * BROADCAST='10.136.15.255'
		 * NETWORK='10.136.0.0'
		 * SERVERID='10.123.5.4'
		 * GATEWAYS='10.136.0.1'
		 * DNSSERVERS='10.136.1.1	10.136.1.2'
		 * STARTTIME='1520841573'
		 * LEASETIME='604800'
		 * RENEWALTIME='302400'
		 * REBINDTIME='529200'
		 */
		obj.setName(SysInfoUtil.getValue(result, "INTERFACE", '=').replace('\'', ' ').trim());
		obj.setDefaultIpGateway(SysInfoUtil.getValue(result, "GATEWAYS", '=').replace('\'', ' ').trim());
		obj.setDhcpServer(SysInfoUtil.getValue(result, "DNSSERVERS", '=').replace('\'', ' ').trim());

		return obj;
	}

	@Override
	public Object parse(String result, IParseStrategy strategy) {
		if (null == strategy) {
			return parse(result);
		}

		throw new UnhandledException("Not supported.");
	}
}
