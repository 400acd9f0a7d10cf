/*
 * Base for the platform SMBIOS readers: subclasses supply the raw table through retrieveRawData
 * and an entry point through getSMBiosEntryPoint. getInstance lazily creates one shared provider,
 * WMISmBiosProvider on Windows and LinuxJnaSmBiosProvider elsewhere. The other subclasses are
 * reached only by constructing them directly.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;

public abstract class SystemSmBiosProvider extends AbstractSmBiosProvider
{
    private static SystemSmBiosProvider mDefaultProvider = null;

    /**
     * synchronized so that concurrent first calls create just one provider.
     */
    public static synchronized SystemSmBiosProvider getInstance()
    {
        if (null == mDefaultProvider)
        {
            if (PlatformUtil.isWindows())
            {
                mDefaultProvider = new WMISmBiosProvider();
            } else
            {
                mDefaultProvider = new LinuxJnaSmBiosProvider();
            }
        }

        return mDefaultProvider;
    }
    
    public SystemSmBiosProvider()
    {
    	// init() runs inside the base constructor, before any subclass field initializers have
    	// run.
    	init();
    }

    protected abstract void retrieveRawData();
    
    public abstract SMBiosEntryPoint getSMBiosEntryPoint();
}
