/*
 * Shared string keys for host types, service types scoped to a host type, and the resource groups
 * used for web command titles, plus the warning shown before opening many windows.
 */
package com.velvera.ssm.web.commands;

public interface Consts {
public final static String HOST_TYPE_CMM_IPMI   ="cmm_ipmi_host";
public final static String HOST_TYPE_IPMI   ="ipmi_host";
public final static String HOST_TYPE_REDFISH   			="redfish_host";
public final static String HOST_TYPE_CMM_REDFISH   				="cmm_redfish_host";
public final static String HOST_TYPE_CDU   ="cdu_host";

/**
 * A service type key is the host type key, a dot, then the service name.
 */
public final static String SERVICE_TYPE_CMM_IPMI_SEL_HEALTH ="cmm_ipmi_host.ipmi_sel_health";
public final static String SERVICE_TYPE_CMM_REDFISH_SEL_HEALTH ="cmm_redfish_host.redfish_sel_health";


public final static Integer windowSize=20; 
/**
 * Format arguments are the host count (%d) and two label parts (%s); %n is the platform line
 * break. The \\\" escape leaves a backslash before each quote in the string.
 */
public final static String windowSizeMsg="You have selected more than %d hosts to execute the command of \\\"%s - %s\\\". This will open many browser windows.%nAre you sure to continue?";

/**
 * These group names are what getRunTitle passes to the context as the title group.
 */
public static final String REDFISH_GROUP="redfish_webcommand";
public static final String IPMI_GROUP="ipmi_webcommand";
public static final String CMM_GROUP="cmm_ipmi_webcommand";
public static final String CMM_REDFISH_GROUP ="cmm_redfish_webcommand";

}
