/*
 * Lists the host type filter choices, each with the exact string used to match it.
 */
package com.velvera.ssm.server.web.monitor.host;

public enum HostTypeFilterEnum {
	AGENT_MANAGED("Agent Managed"),
	AGENTLESS("Agentless"),
	IPMI("IPMI"),
	REDFISH("Redfish"),
	NM("NM"),
	LINUX("Linux"),
	WINDOWS("Windows"),
	CMM_IPMI("CMM_IPMI"),
	CMM_REDFISH("CMM_Redfish"),
	CDU("CDU");


	String type;

	private HostTypeFilterEnum(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Exact, case-sensitive comparison against each constant's string, for example "CMM_Redfish"
	 * gives CMM_REDFISH while "cmm_redfish" gives null. Unknown strings give null, and a null
	 * argument throws NullPointerException.
	 */
	public static HostTypeFilterEnum parseType(String type) {
		if (type.equals(AGENT_MANAGED.getType())) return HostTypeFilterEnum.AGENT_MANAGED;
		else if (type.equals(AGENTLESS.getType())) return HostTypeFilterEnum.AGENTLESS;
		else if (type.equals(IPMI.getType())) return HostTypeFilterEnum.IPMI;
		else if (type.equals(REDFISH.getType())) return HostTypeFilterEnum.REDFISH;
		else if (type.equals(NM.getType())) return HostTypeFilterEnum.NM;
		else if (type.equals(LINUX.getType())) return HostTypeFilterEnum.LINUX;
		else if (type.equals(WINDOWS.getType())) return HostTypeFilterEnum.WINDOWS;
		else if (type.equals(CMM_IPMI.getType())) return HostTypeFilterEnum.CMM_IPMI;
		else if (type.equals(CMM_REDFISH.getType())) return HostTypeFilterEnum.CMM_REDFISH;
		else if (type.equals(CDU.getType())) return HostTypeFilterEnum.CDU;
		else return null;
	}

}
