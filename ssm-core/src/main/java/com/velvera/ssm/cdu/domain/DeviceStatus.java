/*
 * Mutable record of one device's state: its exit code, component name, whether it is monitored and
 * its component status, each stored and returned unchanged.
 */
package com.velvera.ssm.cdu.domain;

import com.velvera.ssm.plugin.ExitCodeEnum;

public class DeviceStatus
{
    private ExitCodeEnum exitCode;
    private String componentName;
    /**
     * Defaults to false until setMonitored is called.
     */
    private boolean isMonitored;
    private CduComponentStatus componentStatus;

    public ExitCodeEnum getExitCode()
    {
        return exitCode;
    }

    public void setExitCode(ExitCodeEnum exitCode)
    {
        this.exitCode = exitCode;
    }

   public void setComponentName(String componentName)
    {
        this.componentName = componentName;
    }
    
    /**
     * Returns the name stored by setComponentName; the getter and setter names differ but share
     * one field.
     */
    public String getCduComponentName()
    {
        return this.componentName;
    }

    public boolean isMonitored()
    {
        return isMonitored;
    }

    public void setMonitored(boolean isMonitored)
    {
        this.isMonitored = isMonitored;
    }

    public CduComponentStatus getComponentStatus()
    {
        return componentStatus;
    }

    public void setComponentStatus(CduComponentStatus componentStatus)
    {
        this.componentStatus = componentStatus;
    }
}
