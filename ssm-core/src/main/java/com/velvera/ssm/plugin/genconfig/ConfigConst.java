/*
 * Collects the keys, template names, service names, command names and fixed interval values that
 * ConfigInteractor writes into host and service definition JSON. Template keys are built by
 * putting "redfish_" or "ipmi_" in front of a template name, so renaming a template name changes
 * every key derived from it.
 */
package com.velvera.ssm.plugin.genconfig;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated.
 */
public final class ConfigConst {
    // Common
    public static final String USE = "use";
    public static final String SERVICE_DESC = "service_description";
    public static final String CHECK_CMD = "check_command";

    // Host
    public static final String IPMI_ID = "ipmi_id";
    public static final String IPMI_PASSWD = "ipmi_password";
    public static final String IPMI_ADDR = "ipmi_address";
    public static final String ALIAS = "alias";
    public static final String DISPLAY_NAME = "display_name";
    /**
     * Unlike its neighbours this key is camel case, and ConfigInteractor stores a boolean under
     * it, not a string.
     */
    public static final String IS_VALID_PWD = "isValidPwd";
    public static final String IPMI_MAC_ADDR = "ipmi_mac_address";

    // Check interval
    public static final String CHECK_INTERVAL = "check_interval";
    public static final String PASSIVE_CHECKS_ENABLED = "passive_checks_enabled";
    /**
     * Interval values are kept as strings and written as JSON strings. 7200 is 24 times
     * ACTIVECHECK_INTERVAL, and MEMORY_PFA_CHECK_INTERVAL is 24 times this value. ConfigInteractor
     * picks this one when passive checks are supported and 300 otherwise.
     */
    public static final String PASSIVECHECK_INTERVAL = "7200";
    public static final String ACTIVECHECK_INTERVAL = "300";
    public static final String MEMORY_PFA_CHECK_INTERVAL = "172800";

    // Template name
    public static final String SENSOR_HEALTH = "health_all";
    public static final String SEL_HEALTH = "sel_health";
    public static final String SYSTEMINFO = "systeminfo_oob";
    public static final String HEALTH_COMPARE = "health_compare";
    public static final String POWER_USAGE = "power_consumption";
    public static final String CHECK_SUM_SUPPORT = "check_sum_support";
    public static final String CHECK_CDU= "check_cdu";

    // Service template key
    public static final String REDFISH_SENSOR_HEALTH_KEY = "redfish_" + SENSOR_HEALTH;
    public static final String IPMI_SENSOR_HEALTH_KEY = "ipmi_" + SENSOR_HEALTH;
    public static final String REDFISH_SEL_HEALTH_KEY = "redfish_" + SEL_HEALTH;
    public static final String IPMI_SEL_HEALTH_KEY = "ipmi_" + SEL_HEALTH;
    /**
     * The sysinfo keys are written out in full rather than built from SYSTEMINFO, so
     * "systeminfo_oob" and these keys change independently.
     */
    public static final String REDFISH_SYSINFO_KEY = "redfish_systeminfo";
    public static final String IPMI_SYSINFO_KEY = "ipmi_systeminfo";
    public static final String IPMI_HEALTH_COMPARE_KEY = "ipmi_" + HEALTH_COMPARE;
    public static final String REDFISH_POWER_USAGE_KEY = "redfish_" + POWER_USAGE;
    public static final String IPMI_POWER_USAGE_KEY = "ipmi_" + POWER_USAGE;
    /**
     * ConfigInteractor also matches this as an action token, so "redfish_memory_pfa" is both the
     * action name and the template key of the memory PFA service.
     */
    public static final String MEMORY_PFA = "redfish_memory_pfa";
    /**
     * CDU_SERVICE_KEY, CHECK_CDU and CHECK_CDU_CMD all hold the same string, "check_cdu".
     */
    public static final String CDU_SERVICE_KEY = "check_cdu";

    // Host template key
    public static final String REDFISH_HOST_KEY = "redfish_host";
    public static final String IPMI_HOST_KEY = "ipmi_host";
    public static final String CMM_REDFISH_HOST_KEY = "cmm_redfish_host";
    public static final String CMM_IPMI_HOST_KEY = "cmm_ipmi_host";
    /**
     * The only host key containing a dot.
     */
    public static final String NM_20_HOST_KEY = "nm_2.0_host";
    public static final String CDU_HOST_KEY = "cdu_host";
    public static final String AGENT_LESS_HOST_KEY = "agent_less_host";

    // Service name
    public static final String REDFISH_SENSOR_HEALTH_NAME = "Redfish Sensor Health";
    public static final String IPMI_SENSOR_HEALTH_NAME = "IPMI Sensor Health";
    public static final String REDFISH_SEL_HEALTH_NAME = "Redfish SEL Health";
    public static final String IPMI_SEL_HEALTH_NAME = "IPMI SEL Health";
    public static final String REDFISH_SYSINFO_NAME = "Redfish System Information";
    public static final String IPMI_SYSINFO_NAME = "IPMI System Information";
    public static final String REDFISH_POWER_USAGE_NAME = "Redfish Power Consumption";
    public static final String IPMI_POWER_USAGE_NAME = "IPMI Power Consumption";
    public static final String CHECK_SUM_SUPPORT_NAME = "Check SUM Support";
    public static final String REDFISH_MEMORY_PFA_NAME = "Memory PFA";
    public static final String CHECK_CDU_NAME = "Check CDU";

    // Command name
    public static final String REDFISH_SENSOR_HEALTH_CMD = "check_redfish_sensor_health";
    public static final String IPMI_SENSOR_HEALTH_CMD = "check_ipmi_sensor_health";
    public static final String REDFISH_SEL_HEALTH_CMD = "check_redfish_sel_health";
    public static final String IPMI_SEL_HEALTH_CMD = "check_ipmi_sel_health";
    public static final String REDFISH_SYSINFO_CMD = "check_redfish_sysinfo";
    public static final String IPMI_SYSINFO_CMD = "check_ipmi_sysinfo";
    public static final String IPMI_HEALTH_COMPARE_CMD = "check_ipmi_health";
    public static final String REDFISH_POWER_USAGE_CMD = "check_redfish_power_consumption";
    public static final String IPMI_POWER_USAGE_CMD = "check_ipmi_power_consumption";
    public static final String REDFISH_MEMORY_PFA_CMD = "check_redfish_memory_pfa";
    public static final String CHECK_CDU_CMD = "check_cdu";

    // Power consumption arguments
    public static final String MAX_POWER_LIMIT = "max_power_limit";
    public static final String MIN_POWER_LIMIT = "min_power_limit";
    public static final String MAX_CORRECTION_TIME = "max_correction_time";
    public static final String MIN_CORRECTION_TIME = "min_correction_time";
    public static final String MAX_REPORT_PERIOD = "max_report_period";
    public static final String MIN_REPORT_PERIOD = "min_report_period";
    public static final String POWER_LIMIT_TYPE = "power_limit_type";
    public static final String POWER_LIMIT_BASE = "power_limit_base";
    public static final String DERATED_DC_POWER = "derated_dc_power";
    public static final String DERATED_AC_POWER = "derated_ac_power";
    public static final String MAX_PS_OUTPUT = "max_ps_output";

    // Empty command argument
    public static final String EMPTY_ARGS = "!\"\"";

    private ConfigConst() {
    }
}
