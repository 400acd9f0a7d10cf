/*
 * Key names and values for the JSON service rows that plugins return from getConfigArray,
 * including host template names and the ALL parameter value.
 */
package com.velvera.ssm.agent.plugin.util;

public interface ConfigConstants {
	String USE = "use";
	String USE_WINDOWS_HOST = "windows_host";
	String USE_LINUX_HOST = "linux_host";
	String USE_AGENT_MANAGED_HOST = "agent_managed_host";
	String USE_IPMI_HOST = "ipmi_host";
	String USE_IPMI_ATEN_HOST = "ipmi_aten_host";
    String USE_IPMI_AMI_HOST = "ipmi_ami_host";
    String USE_IPMI_PEPPERCON_HOST = "ipmi_peppercon_host";
	String SERVICE_DESCRIPTION = "service_description";
	String CHECK_COMMAND = "check_command";
	String ALL = "ALL";
}
