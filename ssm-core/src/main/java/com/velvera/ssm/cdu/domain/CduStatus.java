/*
 * Enumerates CDU status labels, each tied to the exact text it is matched by. The grouping
 * comments order them from error through alert and warning to OK, and the lookup below maps raw
 * text back to a constant.
 */
package com.velvera.ssm.cdu.domain;

import java.util.Optional;

/**
 * The enumeration of possible CDU status names.
 */
public enum CduStatus 
{
    // ERROR
    EMERGENCY_STOPPED("Emergency stopped"),
    MEMORY_ERROR("Memory Error"),
    CONDENSATION_MAY_OCCUR("Condensation may occur"),
    
    // ALERT
    ALERT_CHECK_DEVICE_AND_SENSOR("ALERT : Check device and sensor"),
    ALERT_CHECK_DEVICE_STATUS("ALERT : Check device status"),
    ALERT_CHECK_SENSOR_VALUE("ALERT : Check sensor value"),
    ALERT_CONTROL_UNIT_RIGHT_IS_NG("ALERT : Control Unit Right is NG"),
    ALERT_CONTROL_UNIT_LEFT_IS_NG("ALERT : Control Unit Left is NG"),
    
    // WARNING
    WARNING_CHECK_SENSOR_VALUE("WARNING : Check sensor value"),
    
    // OK
    OK("OK"),
    OK_CONTROL_UNIT_RIGHT_IS_RUNNING("OK : Control Unit Right is running");

    private final String value;
    
    private CduStatus(String name) 
    {
        this.value = name;
    }

    public String getValue() 
    {
        return value;
    }

    /**
     * Scans the constants in declaration order and compares whole strings ignoring case, so "ok"
     * gives OK. A null or unknown string gives an empty Optional rather than an exception.
     */
    public static Optional<CduStatus> getCduStatusByRawValue(String cduStatusString)
    {
        for (CduStatus status : CduStatus.values())
        {
            if (status.getValue().equalsIgnoreCase(cduStatusString))
            {
                return Optional.of(status);
            }
        }
        return Optional.empty();
    }
}
