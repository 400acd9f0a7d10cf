/*
 * Maps element names to CMM element readers built on Redfish, creating each one anew per call from
 * the content given to getInstance. Names outside the six handled cases give null.
 */
package com.velvera.ssm.sysinfo.oob;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.cmm.element.RedfishCmmBaseboardInfo;
import com.velvera.ssm.sysinfo.oob.cmm.element.RedfishCmmComputerSystemInfo;
import com.velvera.ssm.sysinfo.oob.cmm.element.RedfishCmmPowerSupplyInfo;
import com.velvera.ssm.sysinfo.oob.cmm.element.RedfishCmmSwitchInfo;
import com.velvera.ssm.sysinfo.oob.cmm.element.RedfishCmmSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishBmcInfoSSMImpl;

public class RedfishCmmElementInfoFactory implements IElementInfoFactory {

    private SysinfoContent mSysInfoContent = null;

    /**
     * The private constructor leaves getInstance as the only way to build one, so the content is
     * always set, possibly to null.
     */
    private RedfishCmmElementInfoFactory() {}

    public static RedfishCmmElementInfoFactory getInstance(SysinfoContent sysinfoContent) {
        RedfishCmmElementInfoFactory factory = new RedfishCmmElementInfoFactory();
        factory.mSysInfoContent = sysinfoContent;
        return factory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IElementInfo> T getObject(SysInfoNameEnum sysInfoName) {
        switch (sysInfoName) {
            case baseboard:
                return (T) new RedfishCmmBaseboardInfo(mSysInfoContent);
            case computersystem:
                return (T) new RedfishCmmComputerSystemInfo(mSysInfoContent);
            case chassis:
                return (T) new RedfishCmmSystemEnclosureInfo(mSysInfoContent);
            case ipmi:
                // The ipmi case reuses the non-CMM Redfish BMC reader rather than a CMM-specific
                // one.
                return (T) new RedfishBmcInfoSSMImpl(mSysInfoContent);
            case powersupply:
                return (T) new RedfishCmmPowerSupplyInfo(mSysInfoContent);
            case cmmSwitch:
                return (T) new RedfishCmmSwitchInfo(mSysInfoContent);
            default:
                return null;
        }
    }
}
