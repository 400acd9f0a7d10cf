/*
 * Pairs a component name with a sensor's reading text; both are set once by the constructor.
 */
package com.velvera.ssm.cdu.gateway.syslog.po;

public class SensorReading
{
    private String componentName;
    private String reading;

    /**
     * Neither argument is checked, so a null name or reading is stored as given.
     */
    public SensorReading(String componentName, String reading) {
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
