/*
 * Maps element names to Redfish-backed reader objects, creating a new one on every call and
 * passing each the content captured by getInstance. It covers fourteen names, and any other name
 * returns null.
 */
package com.velvera.ssm.sysinfo.oob;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.element.RedfishBaseboardInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishBiosInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishBmcInfoSSMImpl;
import com.velvera.ssm.sysinfo.oob.element.RedfishComputerSystemInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishDiskDriveInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishGpuInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishLSIStorageVDInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishPowerSupplyInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishProcessorInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishStorageAdapterInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishStoragePDInfo;
import com.velvera.ssm.sysinfo.oob.element.RedfishSystemEnclosureInfo;

public class RedfishElementInfoFactory implements IElementInfoFactory {

    private SysinfoContent mSysinfoContent = null;

    private RedfishElementInfoFactory() {}

    /**
     * Each call builds a separate factory bound to the given content, and factories share no state
     * with each other.
     */
    public static RedfishElementInfoFactory getInstance(SysinfoContent aSysinfoContent) {
        RedfishElementInfoFactory factory = new RedfishElementInfoFactory();
        factory.mSysinfoContent = aSysinfoContent;
        return factory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IElementInfo> T getObject(SysInfoNameEnum aSysInfoName) {
        switch (aSysInfoName) {
            case baseboard:
                return (T) new RedfishBaseboardInfo(mSysinfoContent);
            case bios:
                return (T) new RedfishBiosInfo(mSysinfoContent);
            case chassis:
                return (T) new RedfishSystemEnclosureInfo(mSysinfoContent);
            case computersystem:
                // Only the computer system reader also receives this factory, which gives it the
                // same name-to-object mapping alongside the content.
                return (T) new RedfishComputerSystemInfo(this, mSysinfoContent);
            case disk:
                return (T) new RedfishDiskDriveInfo(mSysinfoContent);
            case storageAdapter:
                return (T) new RedfishStorageAdapterInfo(mSysinfoContent);
            case storagePD:
                return (T) new RedfishStoragePDInfo(mSysinfoContent);
            case storageVD:
                // storageVD maps to RedfishLSIStorageVDInfo rather than a generically named
                // reader.
                return (T) new RedfishLSIStorageVDInfo(mSysinfoContent);
            case ipmi:
                return (T) new RedfishBmcInfoSSMImpl(mSysinfoContent);
            case network:
                return (T) new RedfishNetworkAdapterInfo(mSysinfoContent);
            case processor:
                return (T) new RedfishProcessorInfo(mSysinfoContent);
            case memory:
                return (T) new RedfishPhysicalMemoryInfo(mSysinfoContent);
            case powersupply:
                return (T) new RedfishPowerSupplyInfo(mSysinfoContent);
            case gpu:
                return (T) new RedfishGpuInfo(mSysinfoContent);
            // Names this factory does not handle, such as computersummary, service, oemstrings or
            // cmmSwitch, fall through to null, so callers must check for it.
            default:
                return null;
        }
    }
}
