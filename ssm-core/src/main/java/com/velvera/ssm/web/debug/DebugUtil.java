/*
 * Collects diagnostic material for an install: it picks out log, config and version files under a
 * home directory, writes a text report of hardware and OS details taken from an ISystemInfo
 * source, and packs chosen paths into a temporary zip. getSD5ListOfFilePath and
 * getSSMListOfFilePath each turn a directory into a list of absolute paths, which zipFiles then
 * archives one path at a time. createSystemInfo builds the whole report in memory through
 * getSystemInfo, generateDeviceInfoSB and convert, then writes it to a temp file. main runs that
 * report step on its own, using beans from a Spring context, and copies the result into the
 * install directory.
 */
package com.velvera.ssm.web.debug;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.filter.DeviceLookupEnum;
import com.velvera.ssm.dao.systemInfo.filter.SystemInfoFilter;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.CdromBean;
import com.velvera.ssm.dao.systemInfo.vo.ChassisBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.NetworkBean;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.systemInfo.vo.PrinterBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemSlotBean;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DebugUtil {
    /**
     * Shared by every static method; debug output traces zip entry names and skipped IPMI or OS
     * sections.
     */
    private static Logger logger = LoggerFactory.getLogger(DebugUtil.class);

    /**
     * Without a trim prefix, each entry is named after the file's full path, minus one leading
     * separator.
     */
    public static File zipFiles(List<String> filePathList) {
        return zipFiles(filePathList, "");
    }

    /**
     * Returns the temp zip even when some paths fail; it is null only if the temp file could not
     * be created. Entries appear in the order of filePathList.
     */
    public static File zipFiles(List<String> filePathList, String trimHomePath) {

        logger.debug("trimHomePath={}", trimHomePath);
        FileOutputStream fos = null;
        CheckedOutputStream checksum = null;
        ZipOutputStream zos = null;

        File zipFile = null;
        try {
            // The timestamp plus the random part that createTempFile adds keep names from clashing
            // between runs.
            String currentDateTime = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
            zipFile = File.createTempFile("log_" + currentDateTime + "_", ".zip");
            // The archive is removed when the JVM exits, so callers must read or copy it before
            // then.
            zipFile.deleteOnExit();

            zipFile.createNewFile();

            fos = new FileOutputStream(zipFile);
            checksum = new CheckedOutputStream(fos, new CRC32());
            zos = new ZipOutputStream(new BufferedOutputStream(checksum));

            // Each path gets one entry and no more; a directory contributes only its own entry, so
            // the caller's list must name every file it wants archived.
            for (String filePath : filePathList) {
                File fileOrDir = new File(filePath);
                if (fileOrDir.exists()) {
                    try {
                        zipFile(zos, fileOrDir, trimHomePath);
                    } catch (IOException ie) {
                        // A failure on one path is printed and the loop moves on, so the archive
                        // can be partial.
                        ie.printStackTrace();
                    }
                } else {
                    logger.error("Source File doesn't exist! " + fileOrDir.getAbsolutePath());
                }
            }
            // closeEntry ends the last open entry; close then writes the zip's central directory
            // and closes the chained streams. With no entries at all, ZipOutputStream.close throws
            // a ZipException, which is caught below.
            zos.closeEntry();
            zos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // These close the underlying streams when an exception skipped zos.close above.
            Cleaner.close(fos);
            Cleaner.close(checksum);
        }
        return zipFile;
    }

    /**
     * Adds a single entry for f, named relative to trimHomePath when that prefix occurs in its
     * path.
     */
    private static void zipFile(ZipOutputStream out, File f, String trimHomePath)
            throws IOException {
        if (f.exists()) {
            // Example: trimHomePath "/opt/ssm" and path "/opt/ssm/logs/a.log" give "/logs/a.log".
            // If the path equals the prefix or lacks it, substringAfter yields "", so the bare
            // file name is used instead.
            String zipEntryPathTokenCandidate = StringUtils.isEmpty(trimHomePath) ? f.getPath() :
                    (StringUtils.isEmpty(StringUtils.substringAfter(f.getPath(), trimHomePath)) ? f.getName() : StringUtils
                            .substringAfter(f.getPath(), trimHomePath));

            // Only one leading separator is removed, so "/logs/a.log" becomes "logs/a.log".
            String zipEntryPath = StringUtils.startsWith(zipEntryPathTokenCandidate, File.separator) ? StringUtils
                    .substringAfter(zipEntryPathTokenCandidate, File.separator)
                    : zipEntryPathTokenCandidate;
            // Zip entry names use '/', so on Windows "logs\a.log" becomes "logs/a.log".
            zipEntryPath = zipEntryPath.replace(File.separatorChar, '/');

            if (f.isDirectory()) { // directories get an entry of their own
                logger.debug("zip entry path={}", zipEntryPath + "/");
                // The trailing "/" is what marks a zip entry as a directory; its contents are not
                // walked here.
                out.putNextEntry(new ZipEntry(zipEntryPath + "/")); // Add sub Directory here
            } else {
                logger.debug("zip entry path={}", zipEntryPath);
                out.putNextEntry(new ZipEntry(zipEntryPath));
                // Copies the file in 2048-byte chunks; read returns -1 at end of file, which ends
                // the loop.
                byte[] b = new byte[2048];
                FileInputStream origin = new FileInputStream(f);
                try {
                    int count;
                    while ((count = origin.read(b)) > 0) {
                        out.write(b, 0, count);
                    }
                } finally {
                    // The input is closed even if a write fails; the still-open entry is ended by
                    // the next putNextEntry or by closeEntry in zipFiles.
                    origin.close();
                }
            }
        } else {
            logger.error(f.getAbsolutePath() + " not exist!");
        }
    }

    /**
     * Returns the report file, or a path that no longer exists after a write error, or null if the
     * temp file could not be made. Runtime exceptions thrown while building the report are not
     * caught here and reach the caller.
     */
    public static File createSystemInfo(List<String> systeminfoList, ISystemInfo systemInfo) {
        FileOutputStream fos = null;
        BufferedWriter bw = null;

        File systemInfoFile = null;

        try {
            // The temp file also gets deleteOnExit, so main copies it elsewhere to keep it past
            // the JVM's exit.
            systemInfoFile = File.createTempFile("sysinfo_", ".csv");
            systemInfoFile.deleteOnExit();

            systemInfoFile.createNewFile();

            fos = new FileOutputStream(systemInfoFile);
            // OutputStreamWriter without a charset encodes with the platform default.
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(getSystemInfo(new StringBuffer(), systeminfoList, systemInfo));
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial report is removed rather than returned: main's copy then fails, and the
            // web's log downloads, which add the returned path, skip the missing file.
            Cleaner.close(bw);
            Cleaner.close(fos);
            if (systemInfoFile != null) {
                systemInfoFile.delete();
            }
        } finally {
            Cleaner.close(bw);
            Cleaner.close(fos);
        }

        return systemInfoFile;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static String getSystemInfo(StringBuffer sb, List<String> systeminfoList, ISystemInfo systemInfo) {
        sb.append("-----------------------------\r\n");
        sb.append("Report for System Information - Begin\r\n");
        sb.append("-----------------------------\r\n");
        sb.append("\r\n");

        SystemInfoFilter filter = new SystemInfoFilter();

        if (systeminfoList.contains("bios")) {
            String biosFormat = "BIOS\r\n";

            List<BiosBean> biosList = (List<BiosBean>) (List) systemInfo.getBiosesById(0);
            // The section header is repeated before every device, so two processors produce two
            // "Processor" blocks.
            for (BiosBean bios : biosList) {
                sb.append(biosFormat);
                sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(bios, DeviceLookupEnum.BIOS)));
            }
        }

        if (systeminfoList.contains("baseboard")) {
            String baseboardFormat = "BaseBoard\r\n";

            List<BaseboardBean> baseboardList = (List<BaseboardBean>) (List) systemInfo.getBaseboardsById(0);
            for (BaseboardBean baseboard : baseboardList) {
                sb.append(baseboardFormat);
                sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(baseboard, DeviceLookupEnum.BASEBOARD)));
            }
        }

        if (systeminfoList.contains("chassis")) {
            String chassisFormat = "Chassis\r\n";

            List<ChassisBean> chassisList = (List<ChassisBean>) (List) systemInfo.getChassisById(0);
            for (ChassisBean chassis : chassisList) {
                sb.append(chassisFormat);
                sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(chassis, DeviceLookupEnum.CHASSIS)));
            }
        }

        // The single "disk" key covers three sections: physical drives, logical drives and optical
        // drives.
        if (systeminfoList.contains("disk")) {
            String diskdriveFormat = "Hard Drives\r\n";
            List<DiskDriveBean> diskdrivesList = (List<DiskDriveBean>) (List) systemInfo.getDiskDrivesById(0);
            for (DiskDriveBean diskdrive : diskdrivesList) {
                sb.append(diskdriveFormat);
                sb.append((generateDeviceInfoSB(filter.getDeviceFieldPairList(diskdrive, DeviceLookupEnum.DISK))));
            }

            String logicalFormat = "Logical Drives\r\n";
            List<LogicalDiskBean> logicaldisksList = (List<LogicalDiskBean>) (List) systemInfo.getLogicalDisksById(0);
            for (LogicalDiskBean logicaldisk : logicaldisksList) {
                sb.append(logicalFormat);
                sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(logicaldisk,
                        DeviceLookupEnum.LOGICALDISK)));
            }

            String cdromFormat = "CD and DVD Drives\r\n";
            List<CdromBean> cdromsList = (List<CdromBean>) (List) systemInfo.getCdromsById(0);
            for (CdromBean cdrom : cdromsList) {
                sb.append(cdromFormat);
                sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(cdrom, DeviceLookupEnum.CDROM)));
            }
        }

        if (systeminfoList.contains("memory")) {
            String physicalMemoryFormat = "Physical Memory\r\n";
            List<PhysicalMemoryBean> physicalMemoryList = (List<PhysicalMemoryBean>) (List) systemInfo
                    .getPhysicalMemoriesById(0);
            for (PhysicalMemoryBean physicalMemory : physicalMemoryList) {
                sb.append(physicalMemoryFormat);
                sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(physicalMemory,
                        DeviceLookupEnum.PHYSICALMEMORY)));
            }
        }

        if (systeminfoList.contains("network")) {
            String networkFormat = "Network\r\n";
            List<NetworkBean> networkList = (List<NetworkBean>) (List) systemInfo.getNetworksById(0);
            for (NetworkBean network : networkList) {
                sb.append(networkFormat);
                sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(network, DeviceLookupEnum.NETWORK)));
            }
        }

        if (systeminfoList.contains("printer")) {
            String printerFormat = "Printer\r\n";
            List<PrinterBean> printerList = (List<PrinterBean>) (List) systemInfo.getPrintersById(0);
            for (PrinterBean printer : printerList) {
                sb.append(printerFormat);
                sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(printer, DeviceLookupEnum.PRINTER)));
            }
        }

        if (systeminfoList.contains("processor")) {
            String processorFormat = "Processor\r\n";
            List<ProcessorBean> processorList = (List<ProcessorBean>) (List) systemInfo.getProcessorsById(0);
            for (ProcessorBean processor : processorList) {
                sb.append(processorFormat);
                sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(processor, DeviceLookupEnum.PROCESSOR)));
            }
        }

        if (systeminfoList.contains("slot")) {
            String systemSlotFormat = "System Slot\r\n";
            List<SystemSlotBean> systemSlotList = (List<SystemSlotBean>) (List) systemInfo.getSystemSlotsById(0);
            for (SystemSlotBean systemSlot : systemSlotList) {
                sb.append(systemSlotFormat);
                sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(systemSlot, DeviceLookupEnum.SYSTEMSLOT)));
            }
        }

        if (systeminfoList.contains("ipmi")) {
            String ipmiFormat = "IPMI\r\n";
            // Only the IPMI and OS sections swallow exceptions. A failure there is logged at debug
            // and leaves that section out, while errors in other sections abort the whole report.
            try {
                List<IPMIBean> ipmiList = (List<IPMIBean>) (List) systemInfo.getIPMIById(0);
                for (IPMIBean ipmi : ipmiList) {
                    sb.append(ipmiFormat);
                    sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(ipmi, DeviceLookupEnum.IPMI)));
                }
            } catch (Exception e) {
                logger.debug("Maybe no IPMI device!!");
            }
        }

        if (systeminfoList.contains("os")) {
            String osFormat = "Operating System\r\n";
            try {
                List<OSBean> osList = (List<OSBean>) (List) systemInfo.getOSesById(0);
                for (OSBean os : osList) {
                    sb.append(osFormat);
                    sb.append(generateDeviceInfoSB(filter.getDeviceFieldPairList(os, DeviceLookupEnum.OS)));
                }
            } catch (Exception e) {
                logger.debug("Maybe no Operating System!!");
            }
        }

        sb.append("-----------------------------\r\n");
        sb.append("Report for System Information - End\r\n");
        sb.append("-----------------------------\r\n");

        // kk is the 1-24 hour, and Locale.US keeps day and month names in English whatever the
        // default locale.
        String reportTimeFormat = "EEE MMM dd kk:mm:ss yyyy";
        sb.append("Generated at " + new SimpleDateFormat(reportTimeFormat, Locale.US).format(new Date())
                + "\r\n");

        return sb.toString();
    }

    /**
     * Writes one "name,value" line per field pair in list order, and ends with a blank line that
     * separates this device from the next.
     */
    private static StringBuffer generateDeviceInfoSB(List<Pair<String, Object>> deviceInfoList) {
        StringBuffer sb = new StringBuffer();

        for (Pair<String, Object> pair : deviceInfoList) {
            sb.append(pair.getFirst());
            sb.append(",");
            sb.append(convert(pair.getSecond()));
            sb.append("\r\n");
        }
        sb.append("\r\n");
        return sb;
    }

    /**
     * null becomes an empty field, a Date becomes MM/dd/yy in the default locale, and anything
     * else uses its toString.
     */
    private static String convert(Object obj) {
        if (obj == null) {
            return "";
        }

        if (obj instanceof Date) {
            String dateFormat = "MM/dd/yy";
            return new SimpleDateFormat(dateFormat).format(obj);
        } else {
            return obj.toString();
        }
    }

    /**
     * Looks only at the top level of homeDir plus one level inside the directories it selects.
     * Each selected directory is listed first, then its direct files. That depth matters because
     * zipFiles does not walk directory contents. A homeDir that is not a directory yields an empty
     * list.
     */
    public static List<String> getSD5ListOfFilePath(File homeDir) {
        List<String> filePathList = new ArrayList<String>();
        if (homeDir.isDirectory() == true) {
            FileFilter homeDirFileFilter = new FileFilter() {
                public boolean accept(File file) {
                    // "config", "cache", "syslog" and the two version files must match exactly;
                    // installLog and wrapper.log may appear anywhere in the name.
                    if (file.getName().equals("config")) {
                        return true;
                    }
                    if (file.getName().equals("cache")) {
                        return true;
                    }
                    if (file.getName().contains("installLog")) {
                        return true;
                    }
                    if (file.getName().equals("syslog")) {
                        return true;
                    }
                    if (file.getName().contains("wrapper.log")) {
                        return true;
                    }
                    if (file.getName().equals("version.properties")) {
                        return true;
                    }
                    if (file.getName().equals("version.agent.properties")) {
                        return true;
                    }
                    return false;
                }
            };

            FileFilter theDirFileFilter = new FileFilter() {
                public boolean accept(File file) {

                    // Subdirectories are skipped, as are names containing ".csv" or ".zip"
                    // anywhere, so sysinfo_*.csv reports and archives kept there are not
                    // collected.
                    if (file.isDirectory()) {
                        return false;
                    }
                    if (file.getName().contains(".csv")) {
                        return false;
                    }
                    if (file.getName().contains(".zip")) {
                        return false;
                    }
                    return true;
                }
            };

            for (File file : homeDir.listFiles(homeDirFileFilter)) {
                filePathList.add(file.getAbsolutePath());

                if (file.isDirectory()) {
                    for (File theDir : file.listFiles(theDirFileFilter)) {
                        filePathList.add(theDir.getAbsolutePath());
                    }
                }
            }
        }

        return filePathList;
    }

    /**
     * Walks the whole tree under homeDir; an empty list comes back when homeDir is not a
     * directory.
     */
    public static List<String> getSSMListOfFilePath(File homeDir) {
        ArrayList<String> filePathList = new ArrayList<String>();
        if (homeDir.isDirectory() == true) {
            recursiveFindPath(homeDir, filePathList);
        }

        return filePathList;
    }

    /**
     * Depth-first: a directory's matching entries are added before any of its subdirectories are
     * visited, so paths come out grouped by directory.
     */
    private static void recursiveFindPath(File curDir, List<String> filePathList) {
        FileFilter filterForLogFile = new FileFilter() {
            public boolean accept(File file) {
                // The name test does not check for files, so a directory whose name contains
                // ".log" or ".properties" is added too, and is also descended into below.
                if (file.getName().contains(".log")) {
                    return true;
                }
                if (file.getName().contains("installer_debug")) {
                    return true;
                }
                if (file.getName().contains(".properties")) {
                    return true;
                }
                if (file.getName().equals("syslog")) {
                    return true;
                }
                if (file.getName().contains("wrapper.log")) {
                    return true;
                }
                if (file.getName().equals("version.properties")) {
                    return true;
                }
                return false;
            }
        };

        for (File file : curDir.listFiles(filterForLogFile)) {
            filePathList.add(file.getAbsolutePath());
        }

        FileFilter filterDirFile = new FileFilter() {
            public boolean accept(File file) {
                // Directories named jre or WEB-INF are pruned at every depth, along with
                // everything beneath them.
                if (file.isDirectory() && file.getName().equals("jre")) {
                    return false;
                }
                if (file.isDirectory() && file.getName().equals("WEB-INF")) {
                    return false;
                }
                if (file.isDirectory()) {
                    return true;
                }
                return false;
            }
        };
        for (File dir : curDir.listFiles(filterDirFile)) {
            recursiveFindPath(dir, filePathList);
        }
    }


    /**
     * Holds every section key getSystemInfo recognises; main passes it to get a full report. The
     * list is public, static and mutable, so any change made elsewhere alters what main reports.
     */
    public static List<String> systeminfoList = new ArrayList<String>(Arrays.asList("bios", "baseboard",
            "chassis", "disk", "memory", "network", "printer", "processor", "slot", "ipmi", "os"));

    /**
     * An optional single argument names the target directory. It is used only if it exists, and
     * otherwise the current directory "." is used.
     */
    public static void main(String[] args) {

        try {
            String installDir = ".";

            if (args.length == 1) {
                if (new File(args[0]).exists()) {
                    installDir = args[0];
                }
            }

            // Both XML files are loaded from the classpath, and the "systemInfo" bean must
            // implement ISystemInfo or the cast throws.
            ApplicationContext context = new ClassPathXmlApplicationContext("SSMAgentWeb.xml",
                    "systeminfodao.xml");
            ISystemInfo systemInfo = (ISystemInfo) context.getBean("systemInfo");

            File systemInfoFile = DebugUtil.createSystemInfo(systeminfoList, systemInfo);

            // The copy keeps the temp name, random part included, so every run leaves a new
            // sysinfo_*.csv in installDir; the temp original is still removed at exit.
            FileUtil.copy(systemInfoFile.getAbsolutePath(), installDir + "/" + systemInfoFile.getName());

            System.exit(0);
        } catch (Throwable t) {
            System.out.println("Create systeminfo file failed: " + t.getMessage());
            System.exit(2);
        }
    }
}
