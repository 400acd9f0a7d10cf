/*
 * Builds sysinfo element objects for out-of-band collection, each fed from one shared
 * SysinfoContent. A caller gets a factory from getInstance with that content and then asks
 * getObject for an element by name. The factory picks the element class and asks the content for
 * that element's input: a parsed support over captured text for most names, IPMI and Node Manager
 * access for ipmi, both IPMI and a support for baseboard, and the content itself for service.
 */
package com.velvera.ssm.sysinfo.oob;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.element.BmcInfoSSMImpl;
import com.velvera.ssm.sysinfo.oob.element.OobBaseboardInfo;
import com.velvera.ssm.sysinfo.oob.element.OobBiosInfo;
import com.velvera.ssm.sysinfo.oob.element.OobComputerSummaryInfo;
import com.velvera.ssm.sysinfo.oob.element.OobComputerSystemInfo;
import com.velvera.ssm.sysinfo.oob.element.OobDiskDriveInfo;
import com.velvera.ssm.sysinfo.oob.element.OobLogicalDiskInfo;
import com.velvera.ssm.sysinfo.oob.element.OobNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.oob.element.OobOemStringInfo;
import com.velvera.ssm.sysinfo.oob.element.OobOperatingSystemInfo;
import com.velvera.ssm.sysinfo.oob.element.OobPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.oob.element.OobProcessorInfo;
import com.velvera.ssm.sysinfo.oob.element.OobServiceInfo;
import com.velvera.ssm.sysinfo.oob.element.OobSysCfgOptionInfo;
import com.velvera.ssm.sysinfo.oob.element.OobSysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.oob.element.OobSystemEnclosureInfo;

/**
 * Object factory creating element infos backed by a SysinfoContent
 * 
 */
public class SumElementInfoFactory implements IElementInfoFactory {

    /**
     * Set only by getInstance; getObject dereferences it for every matched name, so it must be
     * non-null before elements are requested.
     */
    private SysinfoContent mSysinfoContent = null;

    private SumElementInfoFactory() {
        // Forbidden instance
    }

    /**
     * Each call returns a new factory bound to the given content.
     */
    public static SumElementInfoFactory getInstance(SysinfoContent aSysinfoContent) {
        SumElementInfoFactory factory = new SumElementInfoFactory();
        factory.mSysinfoContent = aSysinfoContent;
        return factory;
    }

    /**
     * The casts are unchecked and T is chosen by the caller, so asking for a type that does not
     * match the built class fails with ClassCastException at the caller's assignment, not here.
     */
    @Override
    public <T extends IElementInfo> T getObject(SysInfoNameEnum aSysInfoName) {
        // A null name throws NullPointerException. The support from createSuppport is null when
        // none of the sources a name reads was loaded, e.g. disk with no SYSUTIL text.
        switch (aSysInfoName) {
            case systemcfgoptions:
                return (T) new OobSysCfgOptionInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case ipmi:
                // Both arguments are null unless the content has an address, account and password,
                // so file-backed content gives this element no BMC access.
                return (T) new BmcInfoSSMImpl(
                        mSysinfoContent.createSsmIpmi(), mSysinfoContent.createNMCommand());
            case disk:
                return (T) new OobDiskDriveInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case logicaldisk:
                return (T) new OobLogicalDiskInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case network:
                return (T) new OobNetworkAdapterInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case baseboard:
                return (T) new OobBaseboardInfo(mSysinfoContent.createSsmIpmi(),
                        mSysinfoContent.createSuppport(aSysInfoName));
            case bios:
                return (T) new OobBiosInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case os:
                return (T) new OobOperatingSystemInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case powersupply:
                return (T) new OobSysPowerSupplyInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case computersystem:
                return (T) new OobComputerSystemInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case processor:
                return (T) new OobProcessorInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case memory:
                return (T) new OobPhysicalMemoryInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case computersummary:
                return (T) new OobComputerSummaryInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case chassis:
                return (T) new OobSystemEnclosureInfo(mSysinfoContent.createSuppport(aSysInfoName));
            case service:
                // Gets the whole content rather than one support, so it can reach files,
                // credentials or stored data directly.
                return (T) new OobServiceInfo(mSysinfoContent);
            case oemstrings:
                return (T) new OobOemStringInfo(mSysinfoContent.createSuppport(aSysInfoName));
        }

        // Reached for any name without a case above; callers get null instead of an exception.
        return null;
    }
}
