/*
 * Mutable record of one sensor reading: exit code, component name, separate warning and alert
 * monitoring flags, a value and its unit.
 */
package com.velvera.ssm.cdu.domain;

import com.velvera.ssm.plugin.ExitCodeEnum;

public class SensorStatus
{
    private ExitCodeEnum exitCode;
    private String componentName;
    private boolean isWarningMonitored;
    private boolean isAlertMonitored;
    /**
     * Boxed Float so a reading can be absent; it stays null until setValue, so callers unboxing it
     * must check first.
     */
    private Float value;
    /**
     * Null until setUnit is called.
     */
    private CduComponentUnit unit;

    public void setExitCode(ExitCodeEnum exitCode)
    {
        this.exitCode = exitCode;
    }

    public ExitCodeEnum getExitCode()
    {
        return this.exitCode;
    }

   public void setComponentName(String componentName)
    {
        this.componentName = componentName;
    }
    
    public String getCduComponentName()
    {
        return this.componentName;
    }

    public boolean isWarningMonitored()
    {
        return isWarningMonitored;
    }

    /**
     * Returns this so the two monitoring setters can be chained, e.g. new
     * SensorStatus().setWarningMonitored(true).setAlertMonitored(false); the other setters return
     * void.
     */
    public SensorStatus setWarningMonitored(boolean isWarningMonitored) 
    {
        this.isWarningMonitored = isWarningMonitored;
        return this;
    }

    public boolean isAlertMonitored()
    {
        return isAlertMonitored;
    }

    public SensorStatus setAlertMonitored(boolean isAlertMonitored) 
    {
        this.isAlertMonitored = isAlertMonitored;
        return this;
    }

    public Float getValue()
    {
        return value;
    }

    public CduComponentUnit getUnit()
    {
        return unit;
    }

    public void setValue(Float value)
    {
        this.value = value;
    }

    public void setUnit(CduComponentUnit unit)
    {
        this.unit = unit;
    }
}
