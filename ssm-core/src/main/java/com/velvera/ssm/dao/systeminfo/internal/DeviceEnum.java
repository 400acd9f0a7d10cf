/*
 * Enumerates system-information categories, each with a short name and a numeric code, and maps
 * each category to the class that holds its data. valueOf(int) and parseString find a category by
 * code or by name with a linear scan over values() in declaration order. They return the first
 * match, or null when nothing matches. getDeviceBeanClass then gives the data class for the
 * category found. The codes skip a number, so from one point on they differ from ordinal(), and
 * callers must look up by code rather than by position.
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

public enum DeviceEnum {
    /**
     * Codes run from 0 to 38 with no constant for 22, so from share onward getValue() and
     * ordinal() disagree; for example, share has code 23 but ordinal 22, and powerSupply has code
     * 38 but ordinal 38 only because systemEnclos repeats a code.
     */
    account("account", 0), baseboard("baseboard", 1), bios("bios", 2), cdrom("cdrom", 3), chassis("chassis", 4), computer("computer", 5), disk("disk", 6), floppy(
            "floppy", 7), keyboard("keyboard", 8), logicaldisk("logicaldisk", 9), logicalmemory("logicalmemory", 10), memory("memory",
                    11), monitor("monitor", 12), network("network", 13), os("os", 14), processor("processor", 15), process("process", 16), portconnector(
                            "portconnector", 17), pointingdevice("pointingdevice", 18), parallelport("parallelport", 19), printer("printer", 20), service(
                                    "service", 21), share("share", 23), serialport("serialport", 24), systemslot("systemslot", 25), summary("summary",
                                            26), timezone("timezone", 27), videocontroller("videocontroller", 28), bioslog("bioslog", 29), ipmi("ipmi", 30), lsiAdapter("lsiAdapter",31), lsiVD("lsiVD", 32),
    /**
     * systemEnclos repeats fru's name and code 35. Because both lookups stop at the first match in
     * declaration order, valueOf(35) and parseString("fru") both return fru, and neither lookup
     * can produce systemEnclos.
     */
    lsiPD("lsiPD", 33), startupcommand("startupcommand", 34), fru("fru", 35), systemEnclos("fru", 35), oemString("oemString", 36), systemCfgOption("systemCfgOption", 37),
    powerSupply("powerSupply", 38);

    /**
     * Key compared by parseString. It equals the constant's name() for every constant except
     * systemEnclos, whose short name is "fru".
     */
    private final String mShortname;
    /**
     * Code compared by valueOf(int).
     */
    private final int mValue;

    private DeviceEnum(String shortname, int value) {
        this.mShortname = shortname;
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return mShortname;
    }

    /**
     * Adds a code-based overload beside the implicit name-based valueOf(String). An unknown code
     * such as 22 or -1 returns null instead of throwing, so callers must check for null.
     */
    public static DeviceEnum valueOf(int value) {
        DeviceEnum[] values = DeviceEnum.values();
        DeviceEnum result = null;
        for (DeviceEnum e : values) {
            if (e.getValue() == value) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Exact, case-sensitive match against the short name, so "Fru" or "FRU" find nothing. A null
     * argument returns null without throwing, because equals is called on the stored short name
     * and not on the argument.
     */
    public static DeviceEnum parseString(String value) {
        DeviceEnum[] values = DeviceEnum.values();
        DeviceEnum result = null;
        for (DeviceEnum e : values) {
            if (e.getName().equals(value)) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Categories from startupcommand through powerSupply map to persistent entity classes, while
     * the other mapped categories map to view beans, including the RAID beans for the three lsi
     * constants. logicalmemory, bioslog and systemEnclos have no case, so they fall through to the
     * default and get null.
     */
    public Class<?> getDeviceBeanClass() {
        switch (this) {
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
            case summary:
                return ComputerSummaryBean.class;
            case timezone:
                return TimeZoneBean.class;
            case videocontroller:
                return VideoControllerBean.class;
            case ipmi:
                return IPMIBean.class;
            case lsiAdapter:
                return AdapterBean.class;
            case lsiVD:
                // The fully qualified name refers to the same VirtualDriveBean class that is
                // imported above.
                return com.velvera.ssm.dao.raid.vo.VirtualDriveBean.class;
            case lsiPD:
                return PhysicalDeviceBean.class;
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
            // Reached only by the three constants without a case, and the method then returns
            // null.
            default:
                break;
        }
        return null;
    }
}
