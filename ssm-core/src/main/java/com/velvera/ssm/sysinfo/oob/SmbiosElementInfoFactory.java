/*
 * Builds element readers for one target by mixing three sources. The sysinfo support object serves
 * chassis, summary, OEM strings, slots and configuration options, and an IPMI handle serves
 * baseboard and computer system. Redfish readers on the content serve storage, memory, network,
 * processor, power supply and GPU, while bios uses both support and content and service uses the
 * content. The ipmi name yields a composite that wraps both an IPMI-based and a Redfish-based BMC
 * reader. Every call creates a new reader, and unhandled names give null.
 */
package com.velvera.ssm.sysinfo.oob;

import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.element.computersummary.impl.ComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.oemstring.impl.OemStringInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.impl.SysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.SystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemslot.impl.SystemSlotInfo;
import com.velvera.ssm.sysinfo.oob.element.BiosInfoSSMImpl;
import com.velvera.ssm.sysinfo.oob.element.BmcInfoSSMImpl;
import com.velvera.ssm.sysinfo.oob.element.ComplexBmcInfoSSMImpl;
import com.velvera.ssm.sysinfo.oob.element.ComplexComputerSystemInfo;
import com.velvera.ssm.sysinfo.oob.element.OobServiceInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishBmcInfoSSMImpl;
import com.velvera.ssm.sysinfo.oob.element.RedfishDiskDriveInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishGpuInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishLSIStorageVDInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishPowerSupplyInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishProcessorInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishStorageAdapterInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishStoragePDInfo;
import com.velvera.ssm.sysinfo.oob.element.SsmBaseBoardInfo;

public class SmbiosElementInfoFactory implements IElementInfoFactory {

    private ISysInfoSupport mSysinfoSupport = null;
    private SysinfoContent mSysinfoContent = null;
    private SsmIPMI ssmipmi = null;

    private SmbiosElementInfoFactory() { }

    /**
     * The IPMI handle is created once here and shared by every baseboard and computer system
     * reader this factory builds.
     */
    public static SmbiosElementInfoFactory getInstance(ISysInfoSupport aSysinfoSupport, SysinfoContent aSysinfoContent) {
        SmbiosElementInfoFactory factory = new SmbiosElementInfoFactory();

        // With null content no handle is made, so those readers receive a null handle.
        if (aSysinfoContent != null) {
            factory.ssmipmi = aSysinfoContent.createSsmIpmi();
        }

        factory.mSysinfoSupport = aSysinfoSupport;
        factory.mSysinfoContent = aSysinfoContent;

        return factory;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public <T extends IElementInfo> T getObject(SysInfoNameEnum aSysInfoName) {

        switch (aSysInfoName) {
            case baseboard:
                return (T) new SsmBaseBoardInfo(mSysinfoSupport, ssmipmi);
            case bios:
                return (T) new BiosInfoSSMImpl(mSysinfoSupport, mSysinfoContent);
            case chassis:
                return (T) new SystemEnclosureInfo(mSysinfoSupport);
            case computersummary:
                // The summary and computer system readers also receive this factory, which gives
                // them the same name mapping.
                return (T) new ComputerSummaryInfo(this, mSysinfoSupport);
            case computersystem:
                return (T) new ComplexComputerSystemInfo(this, mSysinfoSupport, ssmipmi);
            case disk:
                return (T) new RedfishDiskDriveInfo(mSysinfoContent);
            case storageAdapter:
                return (T) new RedfishStorageAdapterInfo(mSysinfoContent);
            case storagePD:
                return (T) new RedfishStoragePDInfo(mSysinfoContent);
            case storageVD:
                return (T) new RedfishLSIStorageVDInfo(mSysinfoContent);
            case ipmi:
                // Unlike baseboard, this case makes a fresh IPMI handle and an NM command from the
                // content on each call instead of reusing the stored handle. It calls the content
                // directly, so the content must be non-null here or a NullPointerException is
                // thrown.
                return (T) new ComplexBmcInfoSSMImpl(mSysinfoContent, new BmcInfoSSMImpl(mSysinfoContent.createSsmIpmi(), mSysinfoContent.createNMCommand()), new RedfishBmcInfoSSMImpl(mSysinfoContent));
            case memory:
                return (T) new RedfishPhysicalMemoryInfo(mSysinfoContent);
            case network:
                return (T) new RedfishNetworkAdapterInfo(mSysinfoContent);
            case oemstrings:
                return (T) new OemStringInfo(mSysinfoSupport);
            case processor:
                return (T) new RedfishProcessorInfo(mSysinfoContent);
            case powersupply:
                return (T) new RedfishPowerSupplyInfo(mSysinfoContent);
            case service:
                return (T)  new OobServiceInfo(mSysinfoContent);
            case systemslot:
                return (T) new SystemSlotInfo(mSysinfoSupport);
            case systemcfgoptions:
                return (T) new SysCfgOptionInfo(mSysinfoSupport);
            case gpu:
                return (T) new RedfishGpuInfo(mSysinfoContent);
            // Names such as cmmSwitch are not handled and give null.
            default:
                return null;
        }

    }

}
