/*
 * Pairs a component name with its reading text; both are set once by the constructor.
 */
package com.velvera.ssm.cdu.gateway.syslog.po;

public class DeviceReading
{
    private String componentName;
    private String reading;

    /**
     * Either argument may be null, since neither is checked.
     */
    public DeviceReading(String componentName, String reading) {
        this.componentName = componentName;
        this.reading = reading;
    }

    public String getComponentName() {
        return this.componentName;
    }

    public String getReading() {
        return this.reading;
    }
}
