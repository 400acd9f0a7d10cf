/*
 * Enumerates the system-information device kinds, each with a short name and an integer code, and
 * maps each kind to the class that holds its data. valueOf(int) and parseString look up a kind by
 * code or by short name, scanning in declaration order and returning null when nothing matches.
 * getDeviceBeanClass resolves the data class for a kind.
 */
package com.velvera.ssm.dao.systeminfo.internal;

import com.velvera.ssm.dao.persistent.po.SysteminfoFru;
import com.velvera.ssm.dao.persistent.po.SysteminfoOemstring;
import com.velvera.ssm.dao.persistent.po.SysteminfoPowersupply;
import com.velvera.ssm.dao.persistent.po.SysteminfoStartupcommand;
import com.velvera.ssm.dao.persistent.po.SysteminfoSystemcfgoption;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.AccountBean;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.CdromBean;
import com.velvera.ssm.dao.systemInfo.vo.ChassisBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSummaryBean;
import com.velvera.ssm.dao.systemInfo.vo.DesktopMonitorBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.FloppyBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.dao.systemInfo.vo.KeyboardBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.NetworkBean;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.ParallelPortBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.systemInfo.vo.PointingDeviceBean;
import com.velvera.ssm.dao.systemInfo.vo.PortConnectorBean;
import com.velvera.ssm.dao.systemInfo.vo.PrinterBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.systemInfo.vo.SerialPortBean;
import com.velvera.ssm.dao.systemInfo.vo.ServiceBean;
import com.velvera.ssm.dao.systemInfo.vo.ShareBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemSlotBean;
import com.velvera.ssm.dao.systemInfo.vo.TimeZoneBean;
import com.velvera.ssm.dao.systemInfo.vo.VideoControllerBean;

public enum DeviceEnum
{
    /**
     * Short names equal the constant names, except for systemEnclos, whose short name is fru.
     */
    account("account", 0),
    baseboard("baseboard", 1),
    bios("bios", 2),
    cdrom("cdrom", 3),
    chassis("chassis", 4),
    computer("computer", 5),
    disk("disk", 6),
    floppy("floppy", 7),
    keyboard("keyboard", 8),
    logicaldisk("logicaldisk", 9),
    logicalmemory("logicalmemory", 10),
    memory("memory", 11),
    monitor("monitor", 12),
    network("network", 13),
    os("os", 14),
    processor("processor", 15),
    process("process", 16),
    portconnector("portconnector", 17),
    pointingdevice("pointingdevice", 18),
    parallelport("parallelport", 19),
    printer("printer", 20),
    service("service", 21),
    /**
     * No constant uses code 22, so valueOf(22) returns null.
     */
    share("share", 23),
    serialport("serialport", 24),
    systemslot("systemslot", 25),
    summary("summary", 26),
    timezone("timezone", 27),
    videocontroller("videocontroller", 28),
    bioslog("bioslog", 29),
    ipmi("ipmi", 30),
    lsiAdapter("lsiAdapter", 31),
    lsiVD("lsiVD", 32),
    lsiPD("lsiPD", 33),
    startupcommand("startupcommand", 34),
    fru("fru", 35),
    /**
     * systemEnclos repeats fru's short name and code, so both valueOf(35) and parseString("fru")
     * return the earlier fru. This constant is reached only by direct reference or by the built-in
     * name lookup.
     */
    systemEnclos("fru", 35),
    oemString("oemString", 36),
    systemCfgOption("systemCfgOption", 37),
    powerSupply("powerSupply", 38);
    
    /**
     * Each constant passes its short name and code here.
     */
    private DeviceEnum(String name, int value)
    {
        mShortname = name;
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }
   
    public String getName()
    {
        return mShortname;
    }

    /**
     * Overloads the built-in lookup by constant name with a search by code. Unlike
     * Enum.valueOf(String), it returns null instead of throwing when no constant matches, for
     * example for a negative code.
     */
    public static DeviceEnum valueOf(int value)
    {
        DeviceEnum returnFeature = null;
        for (DeviceEnum feature : DeviceEnum.values())
        {
            // Scanning stops at the first match, so with duplicate codes the earlier-declared
            // constant wins.
            if (feature.getValue() == value)
            {
                returnFeature = feature;
                break;
            }
        }
        
        return returnFeature;
    }
    
    /**
     * Matches the short name exactly and case-sensitively. A null argument matches nothing, since
     * equals(null) is false, so null is returned.
     */
    public static DeviceEnum parseString(String value)
    {
        DeviceEnum returnFeature = null;
        for (DeviceEnum feature : DeviceEnum.values())
        {
            if (feature.getName().equals(value))
            {
                returnFeature = feature;
                break;
            }
        }
        
        return returnFeature;
    }
    
    /**
     * logicalmemory, bioslog and systemEnclos have no case here, so they fall out of the switch
     * and get null. Callers must handle null before using the class.
     */
    public Class<?> getDeviceBeanClass()
    {
        switch (this)
        {
            case account:
                return AccountBean.class;
            case baseboard:
                return BaseboardBean.class;
            case bios:
                return BiosBean.class;
            case cdrom:
                return CdromBean.class;
            case chassis:
                return ChassisBean.class;
            case computer:
                return ComputerBean.class;
            case disk:
                return DiskDriveBean.class;
            case floppy:
                return FloppyBean.class;
            case keyboard:
                return KeyboardBean.class;
            case logicaldisk:
                return LogicalDiskBean.class;
            // memory maps to the physical-memory bean, while logicalmemory has no bean.
            case memory:
                return PhysicalMemoryBean.class;
            case monitor:
                return DesktopMonitorBean.class;
            case network:
                return NetworkBean.class;
            case os:
                return OSBean.class;
            case processor:
                return ProcessorBean.class;
            case process:
                return ProcessBean.class;
            case portconnector:
                return PortConnectorBean.class;
            case pointingdevice:
                return PointingDeviceBean.class;
            case parallelport:
                return ParallelPortBean.class;
            case printer:
                return PrinterBean.class;
            case service:
                return ServiceBean.class;
            case share:
                return ShareBean.class;
            case serialport:
                return SerialPortBean.class;
            case systemslot:
                return SystemSlotBean.class;
            // summary has its own bean, separate from the one for computer.
            case summary:
                return ComputerSummaryBean.class;
            case timezone:
                return TimeZoneBean.class;
            case videocontroller:
                return VideoControllerBean.class;
            case ipmi:
                return IPMIBean.class;
            // The three lsi kinds map to beans from the RAID value-object package.
            case lsiAdapter:
                return AdapterBean.class;
            case lsiVD:
                return VirtualDriveBean.class;
            case lsiPD:
                return PhysicalDeviceBean.class;
            // The remaining kinds map to persistent-object classes rather than value beans.
            case startupcommand:
                return SysteminfoStartupcommand.class;
            case fru:
                return SysteminfoFru.class;
            case oemString:
                return SysteminfoOemstring.class;
            case systemCfgOption:
                return SysteminfoSystemcfgoption.class;
            case powerSupply:
                return SysteminfoPowersupply.class;
        }
            
        return null;
    }
    
    /**
     * Both fields are set once in the constructor. The numeric code, not ordinal(), is what
     * valueOf(int) compares.
     */
    private final int mValue;
    private final String mShortname;
}
