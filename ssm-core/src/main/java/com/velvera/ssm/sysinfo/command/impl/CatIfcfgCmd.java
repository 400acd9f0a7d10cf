/*
 * Reads the Red Hat-style ifcfg file for the adapter named by the first argument and fills a
 * NetworkAdapter with its name, gateway, DHCP flag and DNS entries. getCommand builds a
 * conditional shell statement over two possible file locations, then substitutes the adapter name
 * into it. Every method that builds the command, including the logging in parse, needs setArgument
 * to have been called with at least one value.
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

public class CatIfcfgCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(CatIfcfgCmd.class);
	private String[] mArgs = new String[0];

	@Override
	public void setArgument(String ... args) {
		mArgs = args;
	}

	@Override
	public String getCommand() {
		// Macro $ARG1$: adapter name(e.g. eth0)
		String cmdTemplate1 = "/etc/sysconfig/network-scripts/ifcfg-$ARG1$";
		// The first template is a bare path, not a command. It is handed to
		// CommandShell.getIfFileEmptyThenElseStmt together with the two cat commands, which serve
		// as its alternatives.
		String cmdTemplate2 = "cat /etc/sysconfig/network-scripts/ifcfg-$ARG1$";
		String cmdTemplate3 = "cat /etc/sysconfig/networking/devices/ifcfg-$ARG1$";

		// Rejects both null and empty argument arrays.
		if (null == mArgs || 0 == mArgs.length) {
			// No arguments are provided.
			throw new SysInfoRuntimeException("No arguments is provided.");
		}

		// The macro substitution runs on the combined statement, so $ARG1$ is replaced in all
		// three templates at once.
		return MacroUtil.replaceArgumentMacros(CommandShell.getIfFileEmptyThenElseStmt(cmdTemplate1, cmdTemplate2, cmdTemplate3), mArgs);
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

		// A null result returns an adapter with no fields set.
		NetworkAdapter obj = new NetworkAdapter();

		if (null == result) {
			return obj;
		}

		/*
		 * File format:
		 * DEVICE="eth0"
		 * BOOTPROTO=dhcp(or static)
		 * GATEWAY="xxx.xxx.xxx.xxx"
		 * DNS1=sss.sss.sss.sss
		 * DNS2=ttt.ttt.ttt.ttt
		 */

		obj.setName(SysInfoUtil.getValue(result, "DEVICE", '=').replace('"', ' ').trim());
		obj.setDefaultIpGateway(SysInfoUtil.getValue(result, "GATEWAY", '=').replace('"', ' ').trim());
		// The comparison ignores case, so BOOTPROTO="DHCP" gives TRUE. Any other value, such as
		// static, gives FALSE.
		obj.setDhcpEnabled(SysInfoUtil.getValue(result, "BOOTPROTO", '=').replace('"', ' ').trim().equalsIgnoreCase("dhcp") ? "TRUE" : "FALSE");
		// DNS1 and DNS2 are joined by one space and trimmed, so if one value is empty only the
		// other remains. Unlike the other fields, quotes are not removed here.
		obj.setDhcpServer(
			(SysInfoUtil.getValue(result, "DNS1", '=') + " " + SysInfoUtil.getValue(result, "DNS2", '='))
			.trim());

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
