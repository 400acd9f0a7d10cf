/*
 * Maps each system-information category to a long display name, a short-name code and a factory
 * for the object that collects that category's data. Collection has two modes, chosen by the
 * shared static flag IS_OOB_SUPPORTED. In local mode, getObject picks a Linux or non-Linux
 * collector through PlatformUtil.isLinux(). In out-of-band mode, it loads raw text stored in
 * OOB_CONTENT_MAP under a DMI, ASSET or SYSUTIL key into a matching support object and passes that
 * to an Oob collector; it returns null when the category has no usable out-of-band source. Both
 * static fields are read on every getObject call, so they must be set first. valueOf(int) turns a
 * numeric code back into a constant, and getModelObject supplies an empty model instance for the
 * categories that define one.
 */
package com.velvera.ssm.sysinfo.cli;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;
import com.velvera.ssm.sysinfo.element.baseboard.impl.BaseboardInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.LinuxBaseboardInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.OobBaseboardInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.OobBaseboardInfoViaAsset;
import com.velvera.ssm.sysinfo.element.bios.impl.Bios;
import com.velvera.ssm.sysinfo.element.bios.impl.LinuxBiosInfo;
import com.velvera.ssm.sysinfo.element.bios.impl.OobBiosInfo;
import com.velvera.ssm.sysinfo.element.bios.impl.WindowsBiosInfo;
import com.velvera.ssm.sysinfo.element.bioslog.impl.LinuxBiosLogInfo;
import com.velvera.ssm.sysinfo.element.bioslog.impl.WindowsBiosLogInfo;
import com.velvera.ssm.sysinfo.element.cdrom.impl.LinuxCdromDriveInfo;
import com.velvera.ssm.sysinfo.element.cdrom.impl.WindowsCdromDriveInfo;
import com.velvera.ssm.sysinfo.element.computersummary.impl.LinuxComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersummary.impl.OobComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersummary.impl.WindowsComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;
import com.velvera.ssm.sysinfo.element.computersystem.impl.LinuxComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.OobComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.WindowsComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.desktopmonitor.impl.LinuxDesktopMonitorInfo;
import com.velvera.ssm.sysinfo.element.desktopmonitor.impl.WindowsDesktopMonitorInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.LinuxDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.OobDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.WindowsDiskDriveInfo;
import com.velvera.ssm.sysinfo.element.floppydrive.impl.LinuxFloppyDriveInfo;
import com.velvera.ssm.sysinfo.element.floppydrive.impl.WindowsFloppyDriveInfo;
import com.velvera.ssm.sysinfo.element.ipmi.impl.IPMIInfo;
import com.velvera.ssm.sysinfo.element.keyboard.impl.LinuxKeyboardInfo;
import com.velvera.ssm.sysinfo.element.keyboard.impl.WindowsKeyboardInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.impl.LinuxLogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.impl.LogicalDisk;
import com.velvera.ssm.sysinfo.element.logicaldisk.impl.OobLogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.impl.WindowsLogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LinuxLogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LogicalMemory;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.WindowsLogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.LinuxNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.OobNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.WindowsNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.oemstring.impl.LinuxOemStringInfo;
import com.velvera.ssm.sysinfo.element.oemstring.impl.OemStringInfo;
import com.velvera.ssm.sysinfo.element.oemstring.impl.OobOemStringInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.LinuxOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OobOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.WindowsOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.parallelport.impl.LinuxParallelPortInfo;
import com.velvera.ssm.sysinfo.element.parallelport.impl.WindowsParallelPortInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.LinuxPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.OobPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.PhysicalMemory;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.PhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.LinuxPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.pointingdevice.impl.WindowsPointingDeviceInfo;
import com.velvera.ssm.sysinfo.element.portconnector.impl.LinuxPortConnectorInfo;
import com.velvera.ssm.sysinfo.element.portconnector.impl.PortConnectorInfo;
import com.velvera.ssm.sysinfo.element.powersupply.impl.LinuxSysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.powersupply.impl.OobSysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.powersupply.impl.PsuFruInfo;
import com.velvera.ssm.sysinfo.element.powersupply.impl.SysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.printer.impl.LinuxPrinterInfo;
import com.velvera.ssm.sysinfo.element.printer.impl.WindowsPrinterInfo;
import com.velvera.ssm.sysinfo.element.process.impl.LinuxProcessInfo;
import com.velvera.ssm.sysinfo.element.process.impl.WindowsProcessInfo;
import com.velvera.ssm.sysinfo.element.processor.impl.LinuxProcessorInfo;
import com.velvera.ssm.sysinfo.element.processor.impl.OobProcessorInfo;
import com.velvera.ssm.sysinfo.element.processor.impl.Processor;
import com.velvera.ssm.sysinfo.element.processor.impl.ProcessorInfo;
import com.velvera.ssm.sysinfo.element.serialport.impl.LinuxSerialPortInfo;
import com.velvera.ssm.sysinfo.element.serialport.impl.WindowsSerialPortInfo;
import com.velvera.ssm.sysinfo.element.service.impl.LinuxServiceInfo;
import com.velvera.ssm.sysinfo.element.service.impl.WindowsServiceInfo;
import com.velvera.ssm.sysinfo.element.share.impl.LinuxShareInfo;
import com.velvera.ssm.sysinfo.element.share.impl.WindowsShareInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.impl.LinuxStartupCommandInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.impl.WindowsStartupCommandInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storagepd.impl.LSIStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.impl.LSIStorageVDInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.impl.LinuxSysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.impl.OobSysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.impl.SysCfgOptionInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.LinuxSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.OobSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.SystemEnclosure;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.WindowsSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemslot.impl.LinuxSystemSlotInfo;
import com.velvera.ssm.sysinfo.element.systemslot.impl.WindowsSystemSlotInfo;
import com.velvera.ssm.sysinfo.element.timezone.impl.LinuxTimeZoneInfo;
import com.velvera.ssm.sysinfo.element.timezone.impl.TimeZone;
import com.velvera.ssm.sysinfo.element.timezone.impl.WindowsTimeZoneInfo;
import com.velvera.ssm.sysinfo.element.useraccount.impl.LinuxUserAccountInfo;
import com.velvera.ssm.sysinfo.element.useraccount.impl.WindowsUserAccountInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.LinuxVideoControllerInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.VideoController;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.WindowsVideoControllerInfo;
import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.OobSysinfoEnum;
import com.velvera.ssm.sysinfo.oob.impl.OobAssetSupportImpl;
import com.velvera.ssm.sysinfo.oob.impl.OobCompoundSysinfoImpl;
import com.velvera.ssm.sysinfo.oob.impl.OobDmiSupportImpl;
import com.velvera.ssm.sysinfo.oob.impl.OobSysUtilSupportImpl;

import java.util.Map;

/**
 * Each getObject body builds a new collector on every call, so nothing is cached. The mode used is
 * whatever the static fields hold at that moment. A null result means the category cannot be
 * collected in the current mode, and callers have to check for it.
 */
public enum SysInfoNameEnum {

    /**
     * Local-only category. In out-of-band mode it returns null before OOB_CONTENT_MAP is read, so
     * it works even while the map is still null.
     */
    account("account", SysInfoShortnameEnum.a) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }

            // Linux gets the Linux collector and every other platform gets the Windows one. The
            // cast to T is unchecked, so a caller who asks for the wrong type gets a
            // ClassCastException where the result is assigned, not inside this method.
            return PlatformUtil.isLinux() ? (T) new LinuxUserAccountInfo() : (T) new WindowsUserAccountInfo();
        }
    },
    /**
     * Baseboard has two alternative out-of-band sources. DMI text is preferred, and ASSET text is
     * used only when the map has no DMI entry.
     */
    baseboard("baseboard", SysInfoShortnameEnum.b) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            IOobSysinfoSupport sysinfoSupport = null;
            // The flag is tested first, so the map is touched only in out-of-band mode. When the
            // flag is true, the map must be non-null or get throws NullPointerException. A key
            // mapped to null is treated the same as a missing key.
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI)) {
                // The support object is created empty and then loaded with the raw DMI text. This
                // happens before the collector is built around it, so the collector sees the
                // content from the start.
                sysinfoSupport = new OobDmiSupportImpl();
                sysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI));
                
                return (T) new OobBaseboardInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET)) {
                sysinfoSupport = new OobAssetSupportImpl();
                sysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET));
                
                // Example: a map holding only ASSET content fails the DMI test, passes this one,
                // and yields the asset-based baseboard collector.
                return (T) new OobBaseboardInfoViaAsset(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                // Out-of-band mode with neither DMI nor ASSET content returns null instead of
                // falling back to local collection.
                return null;
            }
            // The non-Linux branch builds BaseboardInfo rather than a Windows-prefixed class.
            return PlatformUtil.isLinux() ? (T) new LinuxBaseboardInfo() : (T) new BaseboardInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new Baseboard();
        }
    },
    /**
     * BIOS data has DMI as its only out-of-band source. It follows the baseboard pattern without
     * the ASSET fallback.
     */
    bios("bios", SysInfoShortnameEnum.B) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            IOobSysinfoSupport sysinfoSupport = null;
            // Same guard as for baseboard: in out-of-band mode without a DMI entry, the result is
            // null.
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI)) {
                sysinfoSupport = new OobDmiSupportImpl();
                sysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI));
                return (T) new OobBiosInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxBiosInfo() : (T) new WindowsBiosInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new Bios();
        }
    },
    /**
     * Local-only: out-of-band mode always gives null here.
     */
    cdrom("cdrom", SysInfoShortnameEnum.c) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxCdromDriveInfo() : (T) new WindowsCdromDriveInfo();
        }
    },
    /**
     * The command name chassis maps to the system enclosure collectors and model. DMI is its only
     * out-of-band source.
     */
    chassis("chassis", SysInfoShortnameEnum.ch) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            IOobSysinfoSupport sysinfoSupport = null;
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI)) {
                sysinfoSupport = new OobDmiSupportImpl();
                sysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI));
                return (T) new OobSystemEnclosureInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            // Linux uses the Linux enclosure collector; any other platform uses the Windows one.
            return PlatformUtil.isLinux() ? (T) new LinuxSystemEnclosureInfo() : (T) new WindowsSystemEnclosureInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new SystemEnclosure();
        }
    },
    /**
     * Unlike the single-source categories, this one merges every out-of-band source that is
     * present into one compound support object.
     */
    computersystem("computer system", SysInfoShortnameEnum.cs) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            
            if (IS_OOB_SUPPORTED) {
                // The compound object is created before any key is checked. So in out-of-band mode
                // a collector is always returned, even when the map has none of the three keys and
                // the compound holds no source.
                IOobSysinfoSupport sysinfoSupport = new OobCompoundSysinfoImpl();
                
                // One temporary variable is reused across the three checks. Each present source
                // still gets its own new support instance, registered under its own OobSysinfoEnum
                // key so the compound can look sources up by kind.
                IOobSysinfoSupport tempSysinfoSupport = null;
                if (null != OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI)) {
                    tempSysinfoSupport = new OobDmiSupportImpl();
                    tempSysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI));
                    // Sources are registered in the order DMI, ASSET, SYSUTIL. A key whose map
                    // value is null is simply not registered.
                    sysinfoSupport.addSysinfoSupport(OobSysinfoEnum.DMI, tempSysinfoSupport);
                }
                if (null != OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET)) {
                    tempSysinfoSupport = new OobAssetSupportImpl();
                    tempSysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET));
                    sysinfoSupport.addSysinfoSupport(OobSysinfoEnum.ASSET, tempSysinfoSupport);
                }
                if (null != OOB_CONTENT_MAP.get(OobSysinfoEnum.SYSUTIL)) {
                    tempSysinfoSupport = new OobSysUtilSupportImpl();
                    tempSysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.SYSUTIL));
                    sysinfoSupport.addSysinfoSupport(OobSysinfoEnum.SYSUTIL, tempSysinfoSupport);
                }
                // The compound object, with zero to three sources, is handed to the
                // computer-system collector.
                return (T) new OobComputerSystemInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            // Local mode falls through here only when the flag is false.
            return PlatformUtil.isLinux() ? (T) new LinuxComputerSystemInfo() : (T) new WindowsComputerSystemInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new ComputerSystem();
        }
    },
    /**
     * Disk data out of band comes only from SYSUTIL content.
     */
    disk("disk", SysInfoShortnameEnum.d) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            // Example: a map with DMI and ASSET but no SYSUTIL entry fails this test and returns
            // null in out-of-band mode.
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.SYSUTIL)) {
                IOobSysinfoSupport sysinfoSupport = new OobSysUtilSupportImpl();
                sysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.SYSUTIL));   
                return (T) new OobDiskDriveInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            // Local mode picks the Linux or Windows disk drive collector by platform.
            return PlatformUtil.isLinux() ? (T) new LinuxDiskDriveInfo() : (T) new WindowsDiskDriveInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new DiskDrive();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    floppy("floppy", SysInfoShortnameEnum.f) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxFloppyDriveInfo() : (T) new WindowsFloppyDriveInfo();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    keyboard("keyboard", SysInfoShortnameEnum.k) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxKeyboardInfo() : (T) new WindowsKeyboardInfo();
        }
    },
    /**
     * Logical disks, like physical disks, use SYSUTIL as their only out-of-band source.
     */
    logicaldisk("logical disk", SysInfoShortnameEnum.ld) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED  && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.SYSUTIL)) {
                IOobSysinfoSupport ostInfoSupport = new OobSysUtilSupportImpl();
                ostInfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.SYSUTIL));   
                return (T) new OobLogicalDiskInfo(ostInfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            // Linux uses the Linux logical disk collector; other platforms use the Windows one.
            return PlatformUtil.isLinux() ? (T) new LinuxLogicalDiskInfo() : (T) new WindowsLogicalDiskInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new LogicalDisk();
        }
    },
    /**
     * Local-only for collection, yet it defines a model. In out-of-band mode getModelObject still
     * returns a LogicalMemory while getObject returns null.
     */
    logicalmemory("logical memory", SysInfoShortnameEnum.lm) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxLogicalMemoryInfo() : (T) new WindowsLogicalMemoryInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            // Returns a new LogicalMemory model on every call.
            return (T) new LogicalMemory();
        }
    },
    /**
     * Physical memory is read from ASSET content out of band.
     */
    memory("memory", SysInfoShortnameEnum.m) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET)) {
                IOobSysinfoSupport sysinfoSupport = new OobAssetSupportImpl();
                sysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET));   
                return (T) new OobPhysicalMemoryInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            // The non-Linux branch uses PhysicalMemoryInfo, which has no Windows prefix.
            return PlatformUtil.isLinux() ? (T) new LinuxPhysicalMemoryInfo() : (T) new PhysicalMemoryInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new PhysicalMemory();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    desktopmonitor("desktop monitor", SysInfoShortnameEnum.dm) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxDesktopMonitorInfo() : (T) new WindowsDesktopMonitorInfo();
        }
    },
    /**
     * Network adapters use ASSET content out of band. This constant does not override
     * getModelObject, so that method returns null here.
     */
    network("network", SysInfoShortnameEnum.n) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET)) {
                IOobSysinfoSupport sysinfoSupport = new OobAssetSupportImpl();
                sysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET));   
                return (T) new OobNetworkAdapterInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            // Linux gets the Linux adapter collector; other platforms get the Windows one.
            return PlatformUtil.isLinux() ? (T) new LinuxNetworkAdapterInfo() : (T) new WindowsNetworkAdapterInfo();
        }
    },
    /**
     * Operating system data out of band comes from SYSUTIL content.
     */
    os("os", SysInfoShortnameEnum.o) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.SYSUTIL)) {
                IOobSysinfoSupport osInfoSupport = new OobSysUtilSupportImpl();
                osInfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.SYSUTIL));   
                return (T) new OobOperatingSystemInfo(osInfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxOperatingSystemInfo() : (T) new WindowsOperatingSystemInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new OperatingSystem();
        }
    },
    /**
     * Processor data out of band comes from ASSET content, like memory and network.
     */
    processor("processor", SysInfoShortnameEnum.P) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET)) {
                IOobSysinfoSupport processorInfoSupport = new OobAssetSupportImpl();
                processorInfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET));   
                return (T) new OobProcessorInfo(processorInfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            // The non-Linux branch uses ProcessorInfo rather than a Windows-prefixed class.
            return PlatformUtil.isLinux() ? (T) new LinuxProcessorInfo() : (T) new ProcessorInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new Processor();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    process("process", SysInfoShortnameEnum.p) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxProcessInfo() : (T) new WindowsProcessInfo();
        }
    },
    /**
     * Local-only. Its non-Linux branch uses PortConnectorInfo.
     */
    portconnector("port connector", SysInfoShortnameEnum.pc) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxPortConnectorInfo() : (T) new PortConnectorInfo();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    pointingdevice("pointing device", SysInfoShortnameEnum.pd) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxPointingDeviceInfo() : (T) new WindowsPointingDeviceInfo();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    parallelport("parallel port", SysInfoShortnameEnum.pp) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxParallelPortInfo() : (T) new WindowsParallelPortInfo();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    printer("printer", SysInfoShortnameEnum.pr) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxPrinterInfo() : (T) new WindowsPrinterInfo();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    service("service", SysInfoShortnameEnum.s) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxServiceInfo() : (T) new WindowsServiceInfo();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    share("share", SysInfoShortnameEnum.sh) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxShareInfo() : (T) new WindowsShareInfo();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    serialport("serial port", SysInfoShortnameEnum.sp) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxSerialPortInfo() : (T) new WindowsSerialPortInfo();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    systemslot("system slot", SysInfoShortnameEnum.ss) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxSystemSlotInfo() : (T) new WindowsSystemSlotInfo();
        }
    },
    /**
     * Builds the same compound out-of-band support as computersystem, but passes it to the
     * computer-summary collector. This constant has no model override.
     */
    computersummary("computer summary", SysInfoShortnameEnum.CS) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                // As with computersystem, the compound is returned even when no source key is
                // present, so out-of-band mode never yields null here.
                IOobSysinfoSupport sysinfoSupport = new OobCompoundSysinfoImpl();

                IOobSysinfoSupport tempSysinfoSupport = null;
                if (null != OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI)) {
                    tempSysinfoSupport = new OobDmiSupportImpl();
                    tempSysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI));
                    sysinfoSupport.addSysinfoSupport(OobSysinfoEnum.DMI, tempSysinfoSupport);
                }
                if (null != OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET)) {
                    tempSysinfoSupport = new OobAssetSupportImpl();
                    tempSysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.ASSET));
                    sysinfoSupport.addSysinfoSupport(OobSysinfoEnum.ASSET, tempSysinfoSupport);
                }
                if (null != OOB_CONTENT_MAP.get(OobSysinfoEnum.SYSUTIL)) {
                    tempSysinfoSupport = new OobSysUtilSupportImpl();
                    tempSysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.SYSUTIL));
                    sysinfoSupport.addSysinfoSupport(OobSysinfoEnum.SYSUTIL, tempSysinfoSupport);
                }
                return (T) new OobComputerSummaryInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            // Local mode picks the Linux or Windows summary collector by platform.
            return PlatformUtil.isLinux() ? (T) new LinuxComputerSummaryInfo() : (T) new WindowsComputerSummaryInfo();
        }
    },
    /**
     * Local-only for collection, but it defines a TimeZone model that is returned in either mode.
     */
    timezone("time zone", SysInfoShortnameEnum.tz) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxTimeZoneInfo() : (T) new WindowsTimeZoneInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new TimeZone();
        }
    },
    /**
     * Local-only for collection, with a VideoController model available in either mode.
     */
    videocontroller("video controller", SysInfoShortnameEnum.vc) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxVideoControllerInfo() : (T) new WindowsVideoControllerInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElement> T getModelObject() {
            return (T) new VideoController();
        }
    },
    /**
     * Local-only category; out-of-band mode returns null.
     */
    bioslog("bios log", SysInfoShortnameEnum.bl) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxBiosLogInfo() : (T) new WindowsBiosLogInfo();
        }
    },
    /**
     * In local mode the same collector class is used on every platform, and PlatformUtil is not
     * consulted.
     */
    ipmi("ipmi", SysInfoShortnameEnum.i) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return (T) new IPMIInfo();
        }
    },
    /**
     * The identifier uses mixed case, so name() and getName() return storageAdapter, while the
     * long name is storage adapter.
     */
    storageAdapter("storage adapter", SysInfoShortnameEnum.sa) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            // One collector class is used regardless of platform.
            return (T) new LSIStorageAdapterInfo();
        }
    },
    /**
     * Local-only, with a single platform-independent collector.
     */
    storageVD("storage virtual drive", SysInfoShortnameEnum.sv) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return (T) new LSIStorageVDInfo();
        }
    },
    /**
     * Local-only, with a single platform-independent collector.
     */
    storagePD("storage physical disk", SysInfoShortnameEnum.spd) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return (T) new LSIStoragePDInfo();
        }
    },
    /**
     * Local-only category, split by platform like most others.
     */
    startupcommand("startup command", SysInfoShortnameEnum.cmd) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxStartupCommandInfo() : (T) new WindowsStartupCommandInfo();
        }
    },
    /**
     * In local mode this always builds PsuFruInfo, a class from the power-supply package, on any
     * platform.
     */
    fru("fru", SysInfoShortnameEnum.fru) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            if (IS_OOB_SUPPORTED) {
                return null;
            }
            return (T) new PsuFruInfo();
        }
    },
    /**
     * OEM strings use DMI content out of band. The non-Linux branch uses OemStringInfo.
     */
    oemstrings("oem strings", SysInfoShortnameEnum.oem) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            IOobSysinfoSupport sysinfoSupport = null;
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI)) {
                sysinfoSupport = new OobDmiSupportImpl();
                sysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI));
                return (T) new OobOemStringInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            // Linux gets the Linux collector; other platforms get OemStringInfo.
            return PlatformUtil.isLinux() ? (T) new LinuxOemStringInfo() : (T) new OemStringInfo();
        }
    },
    /**
     * System configuration options use DMI content out of band. The non-Linux branch uses
     * SysCfgOptionInfo.
     */
    systemcfgoptions("system cfg options", SysInfoShortnameEnum.sco) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            IOobSysinfoSupport sysinfoSupport = null;
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI)) {
                sysinfoSupport = new OobDmiSupportImpl();
                sysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI));
                return (T) new OobSysCfgOptionInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxSysCfgOptionInfo() : (T) new SysCfgOptionInfo();
        }
    },
    /**
     * Power supplies use DMI content out of band. The non-Linux branch uses SysPowerSupplyInfo.
     * This is the last constant, so its body ends the constant list.
     */
    powersupply("power supply", SysInfoShortnameEnum.sps) {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends IElementInfo> T getObject() {
            IOobSysinfoSupport sysinfoSupport = null;
            if (IS_OOB_SUPPORTED && null != OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI)) {
                sysinfoSupport = new OobDmiSupportImpl();
                sysinfoSupport.setSysinfoContent(OOB_CONTENT_MAP.get(OobSysinfoEnum.DMI));
                return (T) new OobSysPowerSupplyInfo(sysinfoSupport);
            } else if (IS_OOB_SUPPORTED) {
                return null;
            }
            return PlatformUtil.isLinux() ? (T) new LinuxSysPowerSupplyInfo() : (T) new SysPowerSupplyInfo();
        }
    };

    /**
     * Human-readable label that may contain spaces, for example "computer system". getLongName
     * returns it; toString does not include it.
     */
    private final String mLongname;
    /**
     * getShortName and getValue both delegate to this referenced enum, and valueOf(int) matches
     * against its value.
     */
    private final SysInfoShortnameEnum mRefShortnameEnum;

    /**
     * Shared by all constants and read on every getObject call. It defaults to false, meaning
     * local collection. It is public and mutable, so changing it changes the result of later
     * getObject calls on every constant.
     */
    public static boolean IS_OOB_SUPPORTED = false;
    /**
     * Raw out-of-band text keyed by source kind. It starts null. While IS_OOB_SUPPORTED is true,
     * every constant that has an out-of-band collector reads it and needs it non-null.
     */
    public static Map<OobSysinfoEnum, String> OOB_CONTENT_MAP = null;

    /**
     * Enum constructors are implicitly private. Each constant passes its long name and its
     * short-name reference here exactly once, at class initialization.
     */
    private SysInfoNameEnum(String longname, SysInfoShortnameEnum refEnum) {
        mLongname = longname;
        mRefShortnameEnum = refEnum;
    }

    public String getLongName() {
        return mLongname;
    }

    /**
     * The short name comes from the referenced enum rather than from this constant.
     */
    public String getShortName() {
        return mRefShortnameEnum.getName();
    }

    /**
     * The numeric code is the referenced enum's value, which valueOf(int) uses for reverse lookup.
     */
    public int getValue() {
        return mRefShortnameEnum.getValue();
    }

    /**
     * Returns the constant's identifier, for example computersystem, not the long name "computer
     * system".
     */
    public String getName() {
        return name();
    }

    /**
     * Searches values() linearly in declaration order, taking a new array on each call. The first
     * constant whose value matches is returned, so if two constants ever shared a value the
     * earlier-declared one would win. This overloads the implicit valueOf(String) that looks a
     * constant up by identifier.
     */
    public static SysInfoNameEnum valueOf(int value) {
        boolean isInRange = false;
        SysInfoNameEnum returnValue = null;
        SysInfoNameEnum[] values = SysInfoNameEnum.values();
        for (SysInfoNameEnum tmp : values) {
            if (tmp.getValue() == value) {
                isInRange = true;
                returnValue = tmp;
                break;
            }
        }
        // An unmatched code throws instead of returning null, so callers get a failure rather than
        // a null constant.
        if (!isInRange) {
            // Example: an unmatched code 99 produces the message "value is out of range, code =
            // 99".
            throw new RuntimeException("value is out of range, code = " + value);
        }
        return returnValue;
    }

    @Override
    public String toString() {
        // The result starts with a line break, followed by name, ShortName and Value lines. The
        // long name is left out.
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("name = ");
        builder.append(name());
        builder.append("\n");
        builder.append("ShortName = ");
        builder.append(getShortName());
        builder.append("\n");
        builder.append("Value = ");
        builder.append(getValue());

        return builder.toString();
    }

    /*
     * overridden by each enum constant
     */
    public <T extends IElementInfo> T getObject() {
        // A new constant without its own body would inherit this null and appear unavailable in
        // both modes.
        return null;
    }

    /**
     * Only some constants override this; account, cdrom, network and computersummary, among
     * others, inherit null, so callers must handle a missing model.
     */
    public <T extends IElement> T getModelObject() {
        return null;
    }

}
