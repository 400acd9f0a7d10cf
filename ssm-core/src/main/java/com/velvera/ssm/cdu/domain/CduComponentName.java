package com.velvera.ssm.cdu.domain;

/**
 * Each constant carries four names for the same component, one per source: web GUI, alert
 * settings, syslog and display. The static lookups below scan in declaration order and return the
 * first match, so reordering constants can change which one a shared name resolves to.
 */
public enum CduComponentName {
    POWER_TOP("Power Top", "power1", "PowerT", "Power Unit 1 (Top)"),
    POWER_BOTTOM("Power Bottom", "power2", "PowerB", "Power Unit 2 (Bottom)"),
    PUMP_LEFT("Pump Left", "pump1", "PumpL", "Pump 1 (Left)"),
    PUMP_RIGHT("Pump Right", "pump2", "PumpR", "Pump 2 (Right)"),
    VALVE_LEFT("Valve Left", "valv1", "ValveL", "Valve 1 (Left)"),
    VALVE_RIGHT("Valve Right", "valv2", "ValveR", "Valve 2 (Right)"),
    LEAK_EXTERNAL_CH1("Leak (External Ch1)", "leak_ext_ch1", "ExLeak1", "External Leak Sensor (CH1)"),
    LEAK_EXTERNAL_CH2("Leak (External Ch2)", "leak_ext_ch2", "ExLeak2", "External Leak Sensor (CH2)"),
    LIQUID_LEVEL_EXTERNAL_CH1("Liquid Level (External Ch1)", "level_ext_ch1", "ExLevel1", "External Liquid Level (CH1)"),
    LIQUID_LEVEL_EXTERNAL_CH2("Liquid Level (External Ch2)", "level_ext_ch2", "ExLevel2", "External Liquid Level (CH2)"),
    
    TEMP_FROM_SERVER("Temperature (From Server)", "temp_from_server", "Temp from server(C)", "Coolant Return Temperature"),
    TEMP_TO_SERVER("Temperature (To Server)", "temp_to_server", "Temp to server(C)", "Coolant Supply Temperature"),
    TEMP_FROM_FACILITY("Temperature (From Facility)", "temp_from_facility", "Temp from facility(C)", "Facility Water Supply Temperature"),
    TEMP_TO_FACILITY("Temperature (To Facility)", "temp_to_facility", "Temp to facility(C)", "Facility Water Return Temperature"),
    PRESS_SERVER("Pressure (Server)", "press_server", "Pressure server(MPa)", "Coolant Pressure"),
    PRESS_FACILITY("Pressure (Facility)", "press_facility", "Pressure facility(MPa)", "Facility Pressure"),
    FLOW_SERVER("Flow Rate (Server)", "flow_server", "Flow rate server(L/min)", "Coolant Flow Rate"),
    FLOW_FACILITY("Flow Rate (Facility)", "flow_facility", "Flow rate facility(L/min)", "Facility Water Flow Rate"),
    /**
     * Several constants here share an empty alert setting name, so a lookup by that name always
     * returns the first of them in declaration order.
     */
    LIQUID_LEVEL("Liquid Level", "", "Level", "CDU Liquid Level"),
    /**
     * These two share an empty syslog name, so a lookup by that name returns the earlier one.
     */
    LIQUID_LEVEL_OK("Liquid Level OK", "level_upper", "", "Liquid Level OK"),
    LIQUID_LEVEL_LOW("Liquid Level Low", "level_lower", "", "Liquid Level Low"),
    CONTROL_UNIT("Control Unit", "cunit", "CU", "Control Unit"),
    SENSOR_MODULE("Sensor Module", "sensor", "Sensor", "Sensor Module"),
    LEAK_DETECTION("Leak Detection", "leak", "Leak", "CDU Leak Detection"),
    HUMIDITY_SENSOR("Humidity Sensor", "humidity", "Humidity", "Humidity Sensor"),
    DEW_POINT("Dew Point", "", "Dew point(C)", "Dew Point"),
    AMBIENT_TEMPERATURE("Temperature (Ambient)", "", "Temp ambient(C)", "Ambient Temperature"),
    HEAT_LOAD("Heat Load", "", "Heat Load(kW)", "Heat Dissipated"),
    HUMIDITY("Humidity", "", "Humidity(%)", "Humidity");

    private final String webGuiName;
    private final String alertSettingName;
    private final String syslogName;
    private final String displayName;

    /**
     * Argument order is web GUI name, alert setting name, syslog name, display name. Swapping two
     * strings in a constant compiles fine but silently breaks the matching lookup.
     */
    CduComponentName(String webGuiName, String alertSettingName, String syslogName, String displayName) {
        this.webGuiName = webGuiName;
        this.alertSettingName = alertSettingName;
        this.syslogName = syslogName;
        this.displayName = displayName;
    }

    public String getWebGuiName() {
        return webGuiName;
    }

    public String getAlertSettingName() {
        return alertSettingName;
    }
    
    public String getSyslogName() {
        return syslogName;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    /**
     * Get the CDU field by alert setting name. eg. "power1"
     *
     * @param alertSettingName The alert setting name of the field.
     * @return The CDU field enum corresponding to the provided alert setting name, or null if none matches.
     */
    public static CduComponentName getCduFieldByAlertSettingName(String alertSettingName) { 
        for (CduComponentName cduField : values()) { 
            // The match is exact and case-sensitive. A null argument never matches, so the method
            // returns null rather than throwing.
            if (cduField.alertSettingName.equals(alertSettingName)) { 
                return cduField; 
            }
        }return null; // Return null if not found
    }

    /**
     * Get the CDU field by syslog name. eg. "PowerT"
     *
     * @param syslogName The syslog name of the field.
     * @return The CDU field enum corresponding to the provided syslog name, or null if none matches.
     */
    public static CduComponentName getCduFieldBySyslogName(String syslogName) { 
        for (CduComponentName cduField : values()) { 
            // The match is exact and case-sensitive. A null argument never matches, so the method
            // returns null.
            if (cduField.syslogName.equals(syslogName)) { 
                return cduField; 
            }
        }return null; // Return null if not found
    }
    
    /**
     * Get the CDU field by web GUI name. eg. "Power Top"
     *
     * @param webGuiName The web GUI name of the field.
     * @return The CDU field enum corresponding to the provided web GUI name, or null if none matches.
     */
    public static CduComponentName getCduFieldByWebGuiName(String webGuiName) { 
        for (CduComponentName cduField : values()) { 
            // The match is exact and case-sensitive. A null argument never matches, so the method
            // returns null.
            if (cduField.webGuiName.equals(webGuiName)) { 
                return cduField; 
            }
        }return null; // Return null if not found
    }
}
