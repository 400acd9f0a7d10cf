/*
 * Collects the machine's physical disks and gives each one the index a SMART tool can address it
 * by. getAllPhysicalDisk reads disk records from the platform's default sys-info factory and turns
 * each flat key/value record into a map. It keeps only IDE, SATA, SAS and SCSI disks. For each
 * kept disk, convertDiskNameToSmartIndex derives a SmartIndex from its name, or on Windows from an
 * NVMe serial table fetched once per call.
 */
package com.velvera.ssm.dao.storage.util;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.element.diskdrive.DiskDriveEnum;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.WindowsSmartToolHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageUtil {
    private static Logger logger = LoggerFactory.getLogger(StorageUtil.class);

    /**
     * Matches whole names such as "csmi0,1": the literal "csmi", digits, a comma, then digits.
     */
    private static final String CSMI_PATTERN = "csmi\\d+,\\d+";

    public static List<Map<String, String>> getAllPhysicalDisk() throws SysInfoException {
        logger.debug("Enter getAllPhysicalDisk");
        List<Map<String, String>> tmpPhysicalDisks = new ArrayList<>();
        logger.debug("Get ISysInfoFactory");
        ISysInfoFactory factory = OSPlatform.getDefaultSysInfoFactory();

        logger.debug("Get Disk data, sysinfoFactory: {}", factory);
        String[][] all = factory.getRecords(SysInfoNameEnum.disk);

        logger.debug("Setup disk data, data length: {}", all.length);
        for (int i = 0; i < all.length; i++) {
            Map<String, String> tmpPdiskMap = new HashMap<>();
            // each record is a flat list of key/value pairs
            for (int j = 0; j < all[i].length; j += 2) {
                tmpPdiskMap.put(all[i][j], all[i][j + 1]);
            }
            tmpPhysicalDisks.add(tmpPdiskMap);
        }

        List<Map<String, String>> physicalDisks = new ArrayList<>();
        // Built once before the loop and shared by every disk's lookup.
        Map<String, String> nvmeTable = getNvmeDevicesMap();
        for (Map<String, String> tmpPhysicalDisk : tmpPhysicalDisks) {
            // Other interface types are dropped from the result, and the comparison is done in
            // upper case.
            String interfaceType = tmpPhysicalDisk.get("Interface Type").toUpperCase(Locale.ENGLISH);
            if (interfaceType.equals("IDE") || interfaceType.equals("SATA") || interfaceType.equals("SAS") || interfaceType.equals("SCSI")) {
                String smartIndex = convertDiskNameToSmartIndex(tmpPhysicalDisk, nvmeTable);
                // The SmartIndex entry is added to the same map that is returned, next to the
                // factory's own keys.
                tmpPhysicalDisk.put("SmartIndex", smartIndex);
                physicalDisks.add(tmpPhysicalDisk);
            }
        }
        logger.debug("Leave getAllPhysicalDisk");
        return physicalDisks;
    }

    private static String convertDiskNameToSmartIndex(Map<String, String> diskInfo, Map<String, String> nvmeTable) {
        String diskName = diskInfo.get(DiskDriveEnum.NAME.getDisplayName());
        String serialNumber = diskInfo.get(DiskDriveEnum.SERIAL_NUMBER.getDisplayName());

        //For non-Windows platforms
        if (!PlatformUtil.isWindows()) {
            return diskName;
        }

        //For Windows
        Pattern p = Pattern.compile(CSMI_PATTERN);
        // matches() needs the whole name to fit the pattern, so a CSMI address is passed through
        // unchanged.
        if (p.matcher(diskName).matches()) {
            return diskName;
        }

        // Looking up by serial number gives null when the disk is not in the table, which is
        // always the case off Windows.
        String smartIdx = nvmeTable.get(serialNumber);
        if (smartIdx != null) {
            return smartIdx;
        }

        String pdString = "PHYSICALDRIVE";
        // The result is "pd" plus whatever follows the index that findEndIndex returns. If that
        // index falls just after "PHYSICALDRIVE", a name ending in PHYSICALDRIVE3 becomes "pd3".
        int beginIndex = StringSerachUtil.findEndIndex(diskName, pdString);
        return "pd" + diskName.substring(beginIndex, diskName.length());
    }

    private static Map<String, String> getNvmeDevicesMap() {
        // An empty map is the default, so on other platforms the serial lookups return null and
        // the tool helper is never created.
        Map<String, String> nvmeTable = Collections.emptyMap();
        if (PlatformUtil.isWindows()) {
            WindowsSmartToolHelper toolHelper = new WindowsSmartToolHelper();
            nvmeTable = toolHelper.getAllNVMEDevices();
        }
        return nvmeTable;
    }

    /**
     * Prints the index found in a sample drive name and the suffix taken from it.
     */
    public static void main(String[] args) {
        String diskName = "///PHYSICALDRIVE10";
        String pdString = "PHYSICALDRIVE";
        int beginIndex = StringSerachUtil.findEndIndex(diskName, pdString);
        System.out.println(beginIndex + "");

        System.out.println(diskName.substring(beginIndex, diskName.length()));
    }
}
