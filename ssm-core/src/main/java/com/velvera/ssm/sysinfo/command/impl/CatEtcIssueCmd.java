package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.Locale;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatEtcIssueCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(CatEtcIssueCmd.class);

	@Override
	public void setArgument(String ... args) {
	}

	/**
	 * /etc/redhat-release takes priority over /etc/issue; when neither exists the command prints
	 * nothing.
	 */
	@Override
	public String getCommand() {
		/*
		 * Should meet follow requirement.
		 * 1. support redhat.
		 * 2. support suse.
		 * 3. support ubuntu.
		 * */
		return "if [ -f /etc/redhat-release ] ; then cat /etc/redhat-release ; elif [ -f /etc/issue ] ; then cat /etc/issue ; fi";
	}

    @Override
    public boolean add(ICommand cmd) {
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

		String line = null;
		if (null == result) {
			return "";
		}

		StringTokenizer st = new StringTokenizer(result.trim(), "\n");

		// After the trim the first token already starts with a non-space, so the loop stops there.
		// A blank result has no tokens, leaves line null and returns "".
		while (st.hasMoreTokens()) {
			line = st.nextToken();
			if (line.trim().isEmpty()){
				continue;
			}

			break;
		}

		if (null != line) {
			return parseOSCaption(line);
		}

		return "";
	}

	/**
	 * parse out OS Caption from /etc/issue. e.g.
	 * Welcome to SUSE Linux Enterprise Server 11 SP3 for LES  (x86_64) - Kernel \r (\l).
	 * SUSE Linux Enterprise Server 11 SP3
	 *
	 * CentOS Linux release 7.2.1511 (Core)
	 * CentOS Linux release 7.2.1511
	 *
	 * Red Hat Enterprise Linux Server release 7.4 (Maipo)
	 * Red Hat Enterprise Linux Server release 7.4
	 *
	 * Ubuntu 16.04.2 LTS \n \l
	 * Ubuntu 16.04.2 LTS
	 *
	 * OpenSuSE 11.2 - 12.3 or openSUSE 12.1 (x86-64)
	 * OpenSuSE 11.2 - 12.3
	 *
	 * @param osCaption first non-empty line of the release file
	 * @return the cleaned-up OS caption
	 */
	private static String parseOSCaption(String osCaption) {
		//Null Check before this

		if (osCaption.indexOf("Welcome to") != -1) {
			// Removes the first 10 characters, the length of "Welcome to".
			osCaption = osCaption.substring(10);
		}

		// Matches the literal backslash escapes \r and \l as written in /etc/issue, not control
		// characters.
		if (-1 != osCaption.indexOf("- Kernel \\r (\\l)")) {
			osCaption = osCaption.substring(0, osCaption.indexOf("- Kernel \\r (\\l)"));
		}
		/* e.g. CentOS Linux release 7.2.1511 (Core)
		 * The "(" is removed.
		 */
		if (osCaption.indexOf("(") > 1 && osCaption.indexOf("(") > osCaption.toUpperCase(Locale.ENGLISH).indexOf("LINUX")) {
			// Cuts at the first "(" only past index 1 and after "LINUX" in any case. For example,
			// "CentOS Linux release 7.2.1511 (Core)" becomes "CentOS Linux release 7.2.1511".
			// Without "LINUX", indexOf gives -1, so any "(" past index 1 qualifies.
			osCaption = osCaption.substring(0, osCaption.indexOf("("));
		}
		/* e.g. RedHat Linux 6.1.1 (Code name) "SuperTOI"*/
		if (osCaption.indexOf("\"") > 1 && osCaption.lastIndexOf("\"") > osCaption.indexOf("\"")) {
			// Needs two distinct double quotes; everything from the first one on is dropped.
			osCaption = osCaption.substring(0, osCaption.indexOf("\""));
		}

		/*Format string*/
		osCaption = osCaption.replace("\\n", "");
		// Literal \n and \l escapes are removed, e.g. "Ubuntu 16.04.2 LTS \n \l" becomes "Ubuntu
		// 16.04.2 LTS".
		osCaption = osCaption.replace("\\l", "");

		return osCaption.trim();
	}

	@Override
	public boolean remove(ICommand cmd) {
		throw new UnhandledException("Not supported.");
	}

	@Override
	public Object parse(String result, IParseStrategy strategy) {
		if (null == strategy) {
			return parse(result);
		}

		throw new UnhandledException("Not supported.");
	}
}
