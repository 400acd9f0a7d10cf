/*
 * Maps host type names to constants. Six constants override getIcon with an icon path under res/,
 * and every other constant returns an empty string. createHostManagementMenu matches these names
 * against classification names, and parseName does the reverse lookup.
 */
package com.velvera.ssm.server.web.admin;

import java.util.Arrays;
import java.util.stream.StreamSupport;

public enum HostTypeEnum
{
	IPMI_HOST("ipmi_host") {
		@Override
		public String getIcon() {
			return "res/ipmiIcon.gif";
		}
	},
	IPMI_ATEN_HOST("ipmi_aten_host"),
	IPMI_AMI_HOST("ipmi_ami_host"),
	IPMI_PEPPECON_HOST("ipmi_peppercon_host"),
	AGENT_MANAGED_HOST("agent_managed_host") {
		@Override
		public String getIcon() {
			return "res/agentIcon.gif";
		}
	},
	WINDOWS_HOST("windows_host") {
		@Override
		public String getIcon() {
			return "res/windowsIcon.gif";
		}
	},
	LINUX_HOST("linux_host") {
		@Override
		public String getIcon() {
			return "res/linuxIcon.gif";
		}
	},
	AGENTLESS_HOST("agent_less_host") {
		@Override
		public String getIcon() {
			return "res/agentlessIcon.gif";
		}
	},
	CDU_HOST("cdu_host"),
	
	NM_HOST("nm_host"), 		
	NM_15_HOST("nm_1.5_host"),
	NM_20_HOST("nm_2.0_host"),
	NM_30_HOST("nm_3.0_host"),
	REDFISH_HOST("redfish_host") {
		@Override
		public String getIcon() {
			return "res/redfishIcon.gif";
		}
	},
	UNKNOWN_HOST("unknown_host");
	
	private String typeName;
	
	HostTypeEnum(String name)
	{
		typeName = name;
	}
	
	public String getName()
	{
		return typeName;
	}
	
	public String getIcon() {
		return "";
	}
	
	/**
	 * Linear, case-sensitive exact match on the type name. Unknown or null input returns null; for
	 * example, "nm_2.0_host" returns NM_20_HOST.
	 */
	public static HostTypeEnum parseName(String name)
	{
		return StreamSupport.stream(Arrays.asList(HostTypeEnum.values()).spliterator(), false).filter(
            type -> type.typeName.equals(name)).findFirst().orElse(null);
	}
}
