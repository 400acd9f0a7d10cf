/*
 * Supplies the SMBIOS provider for system information. The getter returns the instance from
 * SystemSmBiosProvider.getInstance().
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;

public class SystemSupportImpl implements ISysInfoSupport{

    @Override
    public ISmBiosProvider getSmBiosProvider() {
        return SystemSmBiosProvider.getInstance();
    }

    /**
     * Ignores the given provider, so a later getSmBiosProvider call still returns the system
     * instance.
     */
    @Override
    public void setSmBiosProvider(ISmBiosProvider parser) {
        //SystemSmBiosProvider will used always.
        return;
    }

}
