/*
 * Classifies a host by case-insensitive substring matches on its host type text, so one host can
 * satisfy several checks at once.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;

import java.util.Locale;

public final class HostTypeChecker {
	private static final String REDFISH_STRING = "redfish";
	private static final String IPMI_STRING = "ipmi";
	private static final String AGENT_STRING = "agent managed";
	private static final String AGENTLESS_STRING = "agentless";
	private static final String CDU_STRING = "cdu";

	private HostTypeChecker() {
	}
	
	public static boolean isBmcHostType(SsmViewHostdetail host) {
		// Lowercasing with Locale.ENGLISH keeps the matching the same under any default locale. A
		// null host type throws NullPointerException here.
		String type = host.getHostType().toLowerCase(Locale.ENGLISH);
		return type.contains(REDFISH_STRING) || type.contains(IPMI_STRING);
	}
	
	public static boolean isAgentHostType(SsmViewHostdetail host) {
		String type = host.getHostType().toLowerCase(Locale.ENGLISH);
		// The text "agentless" does not contain "agent managed", so agentless hosts fail this
		// check.
		return type.contains(AGENT_STRING);
	}

	public static boolean isAgentlessHostType(SsmViewHostdetail host) {
		String type = host.getHostType().toLowerCase(Locale.ENGLISH);
		return type.contains(AGENTLESS_STRING);
	}

	public static boolean isCDUHostType(SsmViewHostdetail host) {
		String type = host.getHostType().toLowerCase(Locale.ENGLISH);
		return type.contains(CDU_STRING);
	}
}
