/*
 * Builds element readers for a CMM target over two access paths. Baseboard, computer system and
 * chassis readers use the BMC command provider, while ipmi, power supply and switch readers use
 * Redfish through the content. Unhandled names give null.
 */
package com.velvera.ssm.sysinfo.oob;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.cmm.element.RedfishCmmPowerSupplyInfo;
import com.velvera.ssm.sysinfo.oob.cmm.element.RedfishCmmSwitchInfo;
import com.velvera.ssm.sysinfo.oob.cmm.element.RmcpCmmBaseboardInfo;
import com.velvera.ssm.sysinfo.oob.cmm.element.RmcpCmmComputerSystemInfo;
import com.velvera.ssm.sysinfo.oob.cmm.element.RmcpCmmSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishBmcInfoSSMImpl;

public class RmcpCmmElementInfoFactory implements IElementInfoFactory {

    private SysinfoContent mSysInfoContent = null;
    private BMCCommandProvider cmdProvider = null;

    private RmcpCmmElementInfoFactory() {}

    public static RmcpCmmElementInfoFactory getInstance(SysinfoContent sysinfoContent) {
        RmcpCmmElementInfoFactory factory = new RmcpCmmElementInfoFactory();
        factory.mSysInfoContent = sysinfoContent;
        // The default provider comes from BMCCommandProvider.get() when the factory is created.
        factory.cmdProvider = BMCCommandProvider.get();
        return factory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IElementInfo> T getObject(SysInfoNameEnum sysInfoName) {
        switch (sysInfoName) {
            case baseboard:
                // The provider is read from the field on each call, so a replacement set later
                // affects only readers created afterwards.
                return (T) new RmcpCmmBaseboardInfo(cmdProvider, mSysInfoContent);
            case computersystem:
                return (T) new RmcpCmmComputerSystemInfo(cmdProvider, mSysInfoContent);
            case chassis:
                return (T) new RmcpCmmSystemEnclosureInfo(cmdProvider, mSysInfoContent);
            case ipmi:
                return (T) new RedfishBmcInfoSSMImpl(mSysInfoContent);
            case powersupply:
                return (T) new RedfishCmmPowerSupplyInfo(mSysInfoContent);
            case cmmSwitch:
                return (T) new RedfishCmmSwitchInfo(mSysInfoContent);
            default:
                return null;
        }
    }

    /**
     * Replaces the provider used by later getObject calls; readers already returned keep the one
     * they were built with.
     */
    public void setBMCCommandProvider(BMCCommandProvider provider) {
        this.cmdProvider = provider;
    }
}
