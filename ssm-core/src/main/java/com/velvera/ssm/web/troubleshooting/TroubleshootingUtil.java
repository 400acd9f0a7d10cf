/*
 * Gathers troubleshooting material from a running installation. It builds a CSV-style system
 * information report for the categories named in a caller's list, collects log and configuration
 * file paths by name filters, and packs given paths into a timestamped temporary zip through
 * JarUtil. createSystemInfo writes the text from getSystemInfo, which uses generateDeviceInfoSB
 * for each device bean and convert for each value. getSD5ListOfFilePath scans a folder and its
 * direct subfolders, while getSSMListOfFilePath walks the whole tree through recursiveFindPath.
 * Failures in file creation are logged, and the caller then gets whatever was produced, which may
 * be null.
 */
package com.velvera.ssm.web.troubleshooting;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.filter.DeviceLookupEnum;
import com.velvera.ssm.dao.systemInfo.filter.SystemInfoFilter;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.CdromBean;
import com.velvera.ssm.dao.systemInfo.vo.ChassisBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.NetworkBean;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.systemInfo.vo.PrinterBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemSlotBean;
import com.velvera.ssm.web.util.ProcessorIODInfoUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TroubleshootingUtil
{
    private static Logger logger = LoggerFactory.getLogger(TroubleshootingUtil.class);

    /**
     * Category keys that getSystemInfo recognizes. A section appears only when the caller's list
     * contains the exact key, since List.contains uses equals, so "storageAdapter" must keep its
     * capital A.
     */
    public static List<String> systeminfoList = new ArrayList<String>(
                Arrays.asList("bios", "baseboard", "chassis", "disk", "memory", "network",
                              "printer", "processor", "slot", "ipmi", "os", "computersystem", "storageAdapter"));

    /**
     * SSMDB/data/log is built with the default file system separator, the same one File.getPath
     * uses, so the substring test in recursiveFindPath matches on any platform.
     */
    private static final String SSM_DBDATA_LOG_PATH = Paths.get("SSMDB", "data", "log").toString();

    /**
     * Creates a temp file named log_<timestamp>_<random>.zip and lets JarUtil.zip fill it from the
     * given paths, passing trimHomePath through. Any exception is only logged. If the temp file
     * cannot be created the result is null, while a failure inside the zip step still returns the
     * created file.
     */
    public static File zipFiles(List<String> list, String trimHomePath)
    {
        logger.debug("trimHomePath={}", trimHomePath);
        File targetZip = null;
        try
        {
            // createTempFile adds its own random part after this timestamp, so two calls in the
            // same second still get distinct files.
            String date = new SimpleDateFormat("yyyyMMddhhmmss").format(new java.util.Date());
            targetZip = File.createTempFile("log_" + date + "_", ".zip");
            JarUtil.zip(list, targetZip.getAbsolutePath(), trimHomePath);
        }
        catch (Exception e)
        {
            logger.error("", e);
        }

        return targetZip;
    }

    /**
     * Writes the whole report as one UTF-8 string to a new sysinfo_*.csv temp file and returns it.
     * An IOException is logged as a warning. The result is null if the temp file could not be
     * created, or an empty or partial file if writing failed.
     */
    public static File createSystemInfo(List<String> aResultList, ISystemInfo systemInfo)
    {
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        File targetFile = null;

        try
        {
            targetFile = File.createTempFile("sysinfo_", ".csv");
            fos = new FileOutputStream(targetFile);
            bw = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            bw.write(getSystemInfo(sb, aResultList, systemInfo));
        }
        catch (IOException e)
        {
            logger.warn("", e);
        }
        finally
        {
            // bw must close before fos, because closing it flushes the buffered text into fos, and
            // that flush would fail on an already closed stream.
            Cleaner.close(bw);
            Cleaner.close(fos);
        }

        return targetFile;
    }

    /**
     * Builds the report in sb between Begin and End banners, using CRLF line ends. Sections come
     * in a fixed order that does not depend on the list's order. For each key present, the
     * matching getXxxById(0) lookup supplies beans, and each bean gets a heading line followed by
     * its name,value lines. Unknown keys are ignored, so an empty list yields only the banners and
     * the trailer timestamp.
     */
    private static String getSystemInfo(StringBuilder sb, List<String> aResultList,
                                        ISystemInfo systemInfo)
    {
        sb.append("-----------------------------\r\n");
        sb.append("Report for System Information - Begin\r\n");
        sb.append("-----------------------------\r\n");
        sb.append("\r\n");
        // Both variables are replaced for every bean rather than accumulated.
        List<Pair<String, Object>> pairList = null;
        StringBuffer temp = null;
        SystemInfoFilter systemInfoFilter = new SystemInfoFilter();

        // The heading is written once per bean, so two BIOS beans give two separate BIOS blocks.
        if (aResultList.contains("bios"))
        {
            for (BiosBean bean : systemInfo.getBiosesById(0))
            {
                sb.append("BIOS\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.BIOS);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }

        }

        if (aResultList.contains("baseboard"))
        {
            for (BaseboardBean bean : systemInfo.getBaseboardsById(0))
            {
                sb.append("BaseBoard\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.BASEBOARD);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }
        }

        if (aResultList.contains("chassis"))
        {
            for (ChassisBean bean : systemInfo.getChassisById(0))
            {
                sb.append("Chassis\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.CHASSIS);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }
        }

        // The disk key covers three sources in turn: physical drives, logical drives and CD/DVD
        // drives, each under its own heading.
        if (aResultList.contains("disk"))
        {
            for (DiskDriveBean bean : systemInfo.getDiskDrivesById(0))
            {
                sb.append("Hard Drives\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.DISK);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }

            for (LogicalDiskBean bean : systemInfo.getLogicalDisksById(0))
            {
                sb.append("Logical Drives\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.LOGICALDISK);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }

            for (CdromBean bean : systemInfo.getCdromsById(0))
            {
                sb.append("CD and DVD Drives\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.CDROM);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }
        }

        if (aResultList.contains("memory"))
        {
            for (PhysicalMemoryBean bean : systemInfo.getPhysicalMemoriesById(0))
            {
                sb.append("Physical Memory\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PHYSICALMEMORY);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }
        }

        if (aResultList.contains("network"))
        {
            for (NetworkBean bean : systemInfo.getNetworksById(0))
            {
                sb.append("Network\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.NETWORK);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }
        }

        if (aResultList.contains("printer"))
        {
            for (PrinterBean bean : systemInfo.getPrintersById(0))
            {
                sb.append("Printer\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PRINTER);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }
        }

        if (aResultList.contains("processor"))
        {
            for (ProcessorBean bean : systemInfo.getProcessorsById(0))
            {
                sb.append("Processor\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PROCESSOR);
                String IodLicenseInfo = ProcessorIODInfoUtil.convertIODLicenseToInfo(bean.getIodLicenseCAPInfo());
                // Relies on getDeviceFieldPairList returning a modifiable list. The license text
                // is wrapped in double quotes so that commas inside it stay in one CSV field; for
                // example, a,b is written as "a,b".
                pairList.add(new Pair<String, Object>("Intel On Demand Licenses", String.format("\"%s\"", IodLicenseInfo)));
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }
        }

        if (aResultList.contains("slot"))
        {
            for (SystemSlotBean bean : systemInfo.getSystemSlotsById(0))
            {
                sb.append("System Slot\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.SYSTEMSLOT);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }
        }

        if (aResultList.contains("ipmi"))
        {
            // Only the IPMI and OS sections catch exceptions. A failure here is logged at debug
            // level and ends that section, but blocks already appended for earlier beans stay in
            // sb. An exception in any other section leaves getSystemInfo.
            try
            {
                for (IPMIBean bean : systemInfo.getIPMIById(0))
                {
                    sb.append("IPMI\r\n");
                    pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.IPMI);
                    temp = generateDeviceInfoSB(pairList);
                    sb.append(temp);
                }
            }
            catch (Exception e)
            {
                logger.debug("Maybe no IPMI device!!");
            }
        }

        if (aResultList.contains("os"))
        {
            try
            {
                for (OSBean bean : systemInfo.getOSesById(0))
                {
                    sb.append("Operating System\r\n");
                    pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.OS);
                    temp = generateDeviceInfoSB(pairList);
                    sb.append(temp);
                }
            }
            catch (Exception e)
            {
                logger.debug("Maybe no Operating System!!");
            }
        }

        if (aResultList.contains("computersystem"))
        {
            for (ComputerSystemBean bean : systemInfo.getComputerSystemById(0))
            {
                sb.append("Computer System\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.COMPUTERSYSTEM);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }
        }

        if (aResultList.contains("storageAdapter"))
        {
            for(AdapterBean bean : systemInfo.getLsiAdapterById(0)) {
                sb.append("Storage Adapter\r\n");
                pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.STORAGEADAPTER);
                temp = generateDeviceInfoSB(pairList);
                sb.append(temp);
            }
        }

        sb.append("-----------------------------\r\n");
        sb.append("Report for System Information - End\r\n");
        sb.append("-----------------------------\r\n");

        // The US locale keeps day and month names in English whatever the server locale is. The kk
        // pattern prints hours from 1 to 24.
        sb.append("Generated at " + new SimpleDateFormat("EEE MMM dd kk:mm:ss yyyy", Locale.US).format(new java.util.Date()) + "\r\n");

        return sb.toString();
    }

    /**
     * Turns each pair into one name,value line, formatting the value with convert, and ends the
     * block with a blank line. For example, ("Name","A") and ("Size",null) give Name,A then Size,
     * then an empty line. An empty list yields only the blank line.
     */
    private static StringBuffer generateDeviceInfoSB(List<Pair<String, Object>> deviceFieldDisplayList)
    {
        Pair<String, Object> deviceField = null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < deviceFieldDisplayList.size(); i++)
        {
            deviceField = deviceFieldDisplayList.get(i);
            sb.append(deviceField.getFirst());
            sb.append(",");
            sb.append(convert(deviceField.getSecond()));
            sb.append("\r\n");
        }
        sb.append("\r\n");

        return sb;
    }

    /**
     * null becomes an empty field, and a Date is shortened to MM/dd/yy in the default locale and
     * time zone. Any other value uses its toString.
     */
    private static String convert(Object obj)
    {
        if (obj == null)
        {
            return "";
        }
        if (obj instanceof Date)
        {
            return new SimpleDateFormat("MM/dd/yy").format(obj);
        }
        return obj.toString();
    }

    /**
     * Returns the absolute paths of the top-level entries whose names match a fixed set, such as
     * config, cache, syslog, archive, the two version property files and names containing
     * installLog or wrapper.log. For each matching entry that is a folder, the folder's own path
     * is listed, then its direct files, skipping subfolders and names containing .csv or .zip. The
     * scan goes one level deep only. A non-directory argument gives an empty list.
     */
    public static List<String> getSD5ListOfFilePath(File directory)
    {
        List<String> list = new ArrayList<>();
        if (directory.isDirectory() == false)
            return list;
        FileFilter filter = new FileFilter()
        {
            @Override
            public boolean accept(File pathname)
            {
                if (pathname.getName().equals("config")==true) return true;
                if (pathname.getName().equals("cache")==true) return true;
                if (pathname.getName().contains("installLog")==true) return true;
                if (pathname.getName().equals("syslog")==true) return true;
                if (pathname.getName().contains("wrapper.log")==true) return true;
                if (pathname.getName().equals("version.properties")==true) return true;
                if (pathname.getName().equals("version.agent.properties")==true) return true;
                if (pathname.getName().equals("archive")==true) return true;
                return false;
            }
        };
        FileFilter filter2 = new FileFilter(){
            @Override
            public boolean accept(File pathname)
            {
                if (pathname.isDirectory()) return false;
                if (pathname.getName().contains(".csv")) return false;
                if (pathname.getName().contains(".zip")) return false;
                return true;
            }
        };

        // File.listFiles returns null when the path cannot be listed or an I/O error occurs, hence
        // the null checks here and below.
        File[] files = directory.listFiles(filter);
        if (files != null) {
            for(File f : files) {
                list.add(f.getAbsolutePath());
                if (f.isDirectory()) {
                    File[] children = f.listFiles(filter2);
                    if (children != null) {
                        for (File file : children) {
                            list.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Collects matching files from the whole tree under directory and logs each path at info
     * level. A non-directory argument gives an empty list.
     */
    public static List<String> getSSMListOfFilePath(File directory) {
        List<String> list = new ArrayList<>();
        if (directory.isDirectory() == false)
            return list;
        recursiveFindPath(directory, list);
        //dump
        list.stream().forEach(f -> logger.info("f={}", f));
        return list;
    }

    /**
     * Works depth-first. It first appends the entries of this folder that pass the name or path
     * filter, then recurses into every subfolder except those named jre or WEB-INF. The filter
     * also applies to folders, so a folder such as one named CallHomeData is listed itself and
     * then its contents are listed again through recursion.
     */
    private static void recursiveFindPath(File file, List<String> list) {
        FileFilter filter = new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                // These are substring tests, so .log also catches names like a.log.1, and
                // .properties already covers version.properties.
                if (file.getName().contains(".log")==true) return true;
                if (file.getName().contains("installer_debug")==true) return true;
                if (file.getName().contains(".properties")==true)  return true;
                if (file.getName().equals("syslog")==true) return true;
                if (file.getName().contains("wrapper.log")==true) return true;
                if (file.getName().equals("version.properties")==true) return true;
                if (file.getName().contains(".cfg")==true) return true;
                if (file.getName().equals("EventLogs.csv")==true) return true;
                // These path tests accept any entry whose full path contains the fragment,
                // including every file below such a folder, whatever its name.
                if (file.getPath().contains("CallHomeData")==true) return true;
                if (file.getName().contains("job.csv")==true) return true;
                if (file.getPath().contains("DownloadDebugInfo")==true) return true;
                // Files under SSMDB/data/log are taken when their name contains .csv. Elsewhere,
                // CSV files pass only as EventLogs.csv, through job.csv, or through the path
                // tests.
                if (file.getPath().contains(SSM_DBDATA_LOG_PATH)==true && file.getName().contains(".csv")==true) return true;
                return false;
            }
        };

        File[] files = file.listFiles(filter);
        if (files != null) {
            for (File f : files) {
                list.add(f.getAbsolutePath());
            }
        }

        File[] dirs = file.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                // Skipping jre and WEB-INF means no file inside them is ever visited, at any
                // depth.
                if (file.isDirectory() && file.getName().equals("jre")==true) return false;
                if (file.isDirectory() && file.getName().equals("WEB-INF")==true) return false;
                if (file.isDirectory()) return true;
                return false;
            }
        });
        if (dirs != null) {
            for (File dir : dirs) {
                recursiveFindPath(dir, list);
            }
        }
    }
}
