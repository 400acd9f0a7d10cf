package com.velvera.ssm.sysinfo.core;

import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;

/**
 * AbstractElementInfo reads the provider again on every containsNullObject call.
 */
public interface ISysInfoSupport
{

    /**
     * 
     * @return a SmBios Object
     */
    ISmBiosProvider getSmBiosProvider();

    /**
     * 
     * @param pro
     *            - a SmBios Object
     */
    void setSmBiosProvider( ISmBiosProvider pro );
}
