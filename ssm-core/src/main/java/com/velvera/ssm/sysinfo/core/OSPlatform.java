/*
 * Static entry point that hands out the system-information factory and the Windows WMI element.
 * Loading the class first injects the SD5InjectModule module into SysInfoNameEnum and OSTypeEnum,
 * so that setup runs before either getter returns. getWindowsElement builds a new JacobElementImpl
 * on each call.
 */
package com.velvera.ssm.sysinfo.core;

import com.google.inject.Module;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.impl.JacobElementImpl;
import com.velvera.ssm.sysinfo.core.impl.SD5InjectModule;
import com.velvera.ssm.sysinfo.core.impl.SysInfoFactoryImpl;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OSPlatform {
    private static Logger logger = LoggerFactory.getLogger(OSPlatform.class);

    static {
        SysInfoNameEnum.inject(new Module[]{SD5InjectModule.get()});
        OSTypeEnum.inject(new Module[]{SD5InjectModule.get()});
    }

    public static ISysInfoFactory getDefaultSysInfoFactory() {
        return SysInfoFactoryImpl.getInstance();
    }

    public static IWindowsElement getWindowsElement() {
        logger.debug("Using Jacob solution in systeminfo.");
        return new JacobElementImpl();
    }
}
