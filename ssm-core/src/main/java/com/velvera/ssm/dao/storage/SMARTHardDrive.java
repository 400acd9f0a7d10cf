/*
 * Wraps the smartctl command-line tool. It builds smartctl calls from a device flag string, runs
 * them through PluginInvocater, and parses the text output into serial numbers, key/value info,
 * health statuses and attribute tables. writeStorageAllinOneToCache walks the disk list from
 * StorageUtil, queries each disk, and writes counts, per-disk statuses, a summary and
 * per-controller text into a properties file guarded by a FileLockHandler; it then writes a raw
 * -i/-H report to a log file. getPDQuantity and readStorageAllinOneFromCache read that same
 * properties file, so they only see what the last write stored. readStorageAllinOneFromCache
 * groups storage items by controller and folds their states into one exit code and summary.
 */
package com.velvera.ssm.dao.storage;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.storage.bean.DeviceBean;
import com.velvera.ssm.dao.storage.bean.SMARTBean;
import com.velvera.ssm.dao.storage.enu.RaidControllerEnum;
import com.velvera.ssm.dao.storage.enu.SMARTStatusEnum;
import com.velvera.ssm.dao.storage.util.StorageUtil;
import com.velvera.ssm.dao.storage.util.StringSerachUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SMARTHardDrive {

    /**
     * Executable name or path; runCommand puts it, then a space, in front of every argument
     * string.
     */
    private String cmd;

    /**
     * Marker in "-i" output; getSMARTInfo parses only the text after it as "key: value" lines.
     */
    private static final String deviceBeginBound = "=== START OF INFORMATION SECTION ===";

    /**
     * Start of the attribute table header in "-A" output; the line it begins is read as the column
     * header.
     */
    private static final String sensorBeginBound = "ID#";

    /**
     * Health verdict markers; getHealthResult tries the ATA one first and falls back to the SCSI
     * one.
     */
    private static final String ATA_statusBeginBound = "SMART overall-health self-assessment test result:";

    private static final String SCSI_statusBeginBound = "SMART Health Status:";

    /**
     * Pattern that isDeviceExit looks for in "-i" output; matching either this or the SCSI pattern
     * counts as a SMART-capable device.
     */
    private static final String ATA_IS_SUPPORT_SMART =
            ".*SMART\\ssupport\\sis:\\s+Enabled.*";

    private static final String SCSI_IS_SUPPORT_SMART =
            ".*Device\\ssupports\\sSMART\\sand\\sis\\sEnabled.*";

    /**
     * Shared by the cache writer and both cache readers, each going through its own
     * FileLockHandler on this path.
     */
    private static final String CACHE_PROPERTIES_FILEPATH =
            Consts.SD5_PATH + "/cache/smartcache.properties";
    /**
     * Rewritten by printSMARTInfo on each cache refresh.
     */
    private static final String REPORT_PROPERTIES_FILEPATH =
            Consts.SD5_PATH + "/config/SMART_NONE_RAID.log";
    private static Logger logger = LoggerFactory
            .getLogger(SMARTHardDrive.class);

    /**
     * Key copied from getSMARTInfo output into each disk map when present.
     */
    private String SMART_VENDER = "Model Family";
    /**
     * Disk-map key holding the numeric SMARTStatusEnum value, not its name.
     */
    private String SMART_STATUS = "SMART STATUS";

    // maps smartctl attribute table columns to bean property names
    private LinkedHashMap<String, String> keyMapping =
            new LinkedHashMap<String, String>();
    {
        // Lookups trim the header text first, so padded column names from getMetaData still match;
        // a header not listed here yields a null property name.
        keyMapping.put("ID#", "id");
        keyMapping.put("ATTRIBUTE_NAME", "attributeName");
        keyMapping.put("FLAG", "flag");
        keyMapping.put("VALUE", "value");
        keyMapping.put("WORST", "worst");
        keyMapping.put("THRESH", "thresh");
        keyMapping.put("TYPE", "type");
        keyMapping.put("UPDATED", "update");
        keyMapping.put("WHEN_FAILED", "whenFailed");
        keyMapping.put("RAW_VALUE", "rawValue");
    }

    /**
     * Defaults to "smartctl" as found on the search path; on Windows it switches to
     * ./libs/native/smartctl.exe, resolved against the working directory, only if that file
     * exists.
     */
    public SMARTHardDrive() {
        cmd = "smartctl";
        if ( System.getProperty("os.name").toLowerCase().startsWith("windows") ) {
            File file = new File("./libs/native/smartctl.exe");
            if ( file.exists() ) {
                cmd = file.getAbsolutePath();
            }
        }
        logger.debug(cmd);
    }

    /**
     * The given command is used as is, with no existence check.
     */
    public SMARTHardDrive(String cmd) {
        this.cmd = cmd;
    }

    public boolean isSmartCtlReady() {
        String result = runCommand("");
        if ( null != result && result.toLowerCase().indexOf("copyright") > -1 ){
            return true;
        }
        return false;
    }

    public static void main(String[] args) {
        // Points the home path at test data before anything reads Consts-based paths, then prints
        // each disk as smartIndex:serial:slot.
        SD5HomeUtil.setTestingSD5HomePath("./testdata/" + Consts.SD5_NAME);
        SMARTHardDrive sa = new SMARTHardDrive();

        List<DeviceBean> dis = sa.getAllPhysicalDisks();
        for (DeviceBean deviceBean : dis) {
            System.out.print(deviceBean.getSmartIndex() + ":");
            System.out.print(deviceBean.getSerialNo() + ":");
            System.out.println(deviceBean.getSlot());
        }

    }

    /**
     * Returns the plugin summary text, or null when execution throws PluginExecutionException.
     * Callers pass that result on to the search helpers unchecked. The 60 is the time limit handed
     * to PluginInvocater.
     */
    public String runCommand(String command) {
        IPluginState results;
        try {
            results = PluginInvocater.execute(cmd + " " + command, 60);
        } catch (PluginExecutionException e) {
            return null;
        }
        return results.getSummary();
    }
    
    /**
     * Output used only by getSlotLocation on non-Windows platforms to map a serial number to a
     * slot.
     */
    private String runmdadmCommand() {
        IPluginState results;
        try {
            results = PluginInvocater.execute("mdadm --detail-platform", 60);
        } catch (PluginExecutionException e) {
            return null;
        }
        return results.getSummary();
    }

    /**
     * Each disk gets a "##########" banner followed by its "-i" and "-H" output. A blank line goes
     * before every banner except the first. FileUtils.writeLines replaces the file contents rather
     * than appending.
     */
    private void printSMARTInfo() {
        List<String> contents = new ArrayList<String>();
        List<DeviceBean> dis = getAllPhysicalDisks();
        int i = 0;
        for (Iterator iterator =
                dis.iterator(); iterator.hasNext(); i ++) {
            DeviceBean diskinfo = (DeviceBean)iterator.next();
            String si = diskinfo.getSmartIndex();
            if ( i > 0 ) {
                contents.add("");
            }
            contents.add("########## " + si + " ##########");
            contents.add(runCommand("-i " + si));
            contents.add(runCommand("-H " + si));
        }
        File file = new File(REPORT_PROPERTIES_FILEPATH);
        try {
            FileUtils.writeLines(file, contents);
        } catch (IOException e) {
            logger.error(e.getMessage());
        }

    }

    /**
     * Each scan line is split on '#' and must give exactly two parts; other lines are skipped. For
     * "/dev/csmi0,1 -d ata # /dev/csmi0,1, ATA device" the smart index becomes "/dev/csmi0,1 -d
     * ata " (trailing space kept) and the slot comes from getSlotLocation.
     */
    public List<DeviceBean> getAllPhysicalDisks() {
        List<DeviceBean> pds = new ArrayList<DeviceBean>();

        // fixed sample of scan output
        InputStream inputStream = new ByteArrayInputStream(
                ("/dev/sda -d ata # /dev/sda, ATA device\n" +
                        "/dev/csmi0,0 -d ata # /dev/csmi0,0, ATA device\n" +
                        "/dev/csmi0,1 -d ata # /dev/csmi0,1, ATA device")
                        .getBytes());
        try {
            List data = IOUtils.readLines(inputStream);
            for (Iterator iterator = data.iterator(); iterator.hasNext();) {
                String line = (String)iterator.next();
                String[] info = StringUtils.split(line, "#");
                if ( info.length != 2 ) {
                    continue;
                }
                DeviceBean bean = new DeviceBean();
                String smartflag = info[0];
                bean.setSmartIndex(smartflag);
                int slot = getSlotLocation(smartflag);
                bean.setSlot(slot);
                pds.add(bean);
            }
        } catch (IOException e) {
            logger.info(e.getMessage());
            // A read failure is logged and rethrown unchecked, so callers get no partial list.
            throw new InternalErrorException(e);
        } finally {
            Cleaner.close(inputStream);
        }
        return pds;
    }

    /**
     * Returns -1 when no slot is found. On Windows only "csmi" flags are parsed: for "/dev/csmi0,1
     * -d ata " the text between "csmi" and the last "-d" is "0,1", and the part after the comma,
     * 1, is the slot. A csmi flag without a comma throws ArrayIndexOutOfBoundsException.
     */
    private int getSlotLocation(String device) {
        int motherBoard = -1;
        if ( PlatformUtil.isWindows() ) {
            int i = device.indexOf("csmi");
            if ( i != -1 ) {
                String str = device.substring(i + 4, device.lastIndexOf("-d")).trim();
                String[] slots = StringUtils.split(str, ",");
                motherBoard = Integer.valueOf(slots[1]);
            }
        } else {
            // Non-Windows path: runs mdadm, plus a smartctl "-i" call via getSerialNo, for every
            // device looked up.
            String string = runmdadmCommand();
            motherBoard = StringSerachUtil.findSlotNumberBySN(string, this.getSerialNo(device));
        }
        return motherBoard;
    }

    /**
     * True when the "-i" output contains either the ATA or the SCSI "SMART enabled" pattern. This
     * relies on findBeginIndex returning -1 for no match.
     */
    public boolean isDeviceExit(String smartflag) {
        String content = runCommand("-i " + smartflag);
        int index1 = StringSerachUtil.findBeginIndex(content, ATA_IS_SUPPORT_SMART);
        int index2 = StringSerachUtil.findBeginIndex(content, SCSI_IS_SUPPORT_SMART);
        if ( index1 == -1 && index2 == -1 ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns "" when "Serial" is absent. Otherwise only the line starting at "Serial" is used,
     * and only when it splits on ':' into exactly two parts: "Serial Number:    ABC123" gives
     * "ABC123", but a serial that itself contains ':' gives "".
     */
    public String getSerialNo(String smartflag) {
        String sn = "";
        String content = runCommand("-i " + smartflag);
        int index = StringSerachUtil.findBeginIndex(content, "Serial");
        if ( index == -1 ) {
            return sn;
        }

        String content1 = content.substring(index);
        content1 = content1.trim();

        InputStream inputStream = null;
        List data = null;
        try {
            inputStream = IOUtils.toInputStream(content1);
            data = IOUtils.readLines(inputStream);

            // The loop body runs just once, on that first line.
            for (int i = 0; i < 1; i ++) {
                String line = (String)data.get(i);
                String[] result = line.split(":");
                if ( result.length == 2 ) {
                    sn = result[1].trim();
                }
            }
        } catch (IOException e) {
            throw new InternalErrorException(e);
        } finally {
            Cleaner.close(inputStream);
        }
        return sn;
    }

    /**
     * Returns an empty object when the information-section marker is missing. Only lines with
     * exactly one ':' are kept, so a value such as a time "12:30:00" makes that line be skipped. A
     * later duplicate key replaces the earlier one.
     */
    public JSONObject getSMARTInfo(String smartflag) {
        String content = runCommand("-i " + smartflag);
        int index = StringSerachUtil.findEndIndex(content, deviceBeginBound);
        if ( index == -1 ) {
            return new JSONObject();
        }

        String str = content.substring(index, content.length());
        str = str.trim();

        InputStream inputStream = null;
        List data = null;
        try {
            inputStream = IOUtils.toInputStream(str);
            data = IOUtils.readLines(inputStream);
        } catch (IOException e) {
            throw new InternalErrorException(e);
        } finally {
            Cleaner.close(inputStream);
        }

        JSONObject result = new JSONObject();

        if ( data != null ) {
            for (Iterator iterator = data.iterator(); iterator.hasNext();) {
                String line = (String)iterator.next();
                String[] info = line.split(":");
                if ( info.length == 2 ) {
                    result.put(info[0].trim(), info[1].trim());
                }
            }
        }

        return result;
    }

    public List<DeviceBean> getAllDeviceInfo() {
        List<DeviceBean> result = null;

        // Device list and serial numbers come from the SAS controller model; this method only
        // fills in the smart index.
        result = RaidFactory.createIRaidModel(RaidControllerEnum.SAS).getAllDeviceInfo();
        // Probes /dev/sg0 to /dev/sg7 for each device, one smartctl "-i" run per probe, and stops
        // at the first serial match. A device with no match keeps the smart index it came with.
        int i = 8;
        for (Iterator iterator = result.iterator(); iterator.hasNext();) {
            DeviceBean deviceBean = (DeviceBean)iterator.next();
            for (int j = 0; j < i; j ++) {
                String smartflag = "/dev/sg" + j;
                String sn = getSerialNo(smartflag);
                // getSerialNo returns "" rather than null when there is no serial, so an empty
                // device serial would match an unreadable sg node.
                if ( null != sn && sn.equals(deviceBean.getSerialNo()) ) {
                    deviceBean.setSmartIndex(smartflag);
                    break;
                }
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public void writeStorageAllinOneToCache() {
        Properties props = new Properties();

        SmartCacheHandler cache = new SmartCacheHandler();
        FileLockHandler fileLockHandler =
                new FileLockHandler(cache, CACHE_PROPERTIES_FILEPATH);

        try {
            SMARTStatusEnum overallStatus = SMARTStatusEnum.OK;

            // Each entry is a map with "Controller", "Name", "SmartIndex" and "Serial Number"; the
            // trims below throw NullPointerException if any of the last three is missing.
            List list = StorageUtil.getAllPhysicalDisk();
            props.put("totalHDQty", String.valueOf(list.size()));
            // When the tool is not ready, no health query runs and every disk is recorded as
            // UNAVAILABLE.
            boolean isSupportSmart = isSmartCtlReady();
            props.put("enableSMART", isSupportSmart ? "1" : "0");
            JSONObject controllerMap = new JSONObject();
            StringBuffer overallsummary = new StringBuffer("");
            int i = 0;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); i ++) {
                Map d = (Map)iterator.next();
                String controller = (String)d.get("Controller");
                // Per-controller text and its "_diskcount" counter live side by side in one JSON
                // object, the counter stored as a string.
                if ( !controllerMap.containsKey(controller) ) {
                    controllerMap.put(controller, "");
                    controllerMap.put(controller + "_diskcount", "0");
                }
                String name = (String)d.get("Name");
                name = name.trim();
                String smartIndex = (String)d.get("SmartIndex");
                smartIndex = smartIndex.trim();
                String serialNo = (String)d.get("Serial Number");
                serialNo = serialNo.trim();
                SMARTStatusEnum singlereport = SMARTStatusEnum.UNAVAILABLE;
                if ( isSupportSmart ) {
                    singlereport = getSMARTStatus(smartIndex);
                }

                // The first disk is prefixed "; " and later ones ", ", so for disks sda (S1) and
                // sdb (S2) Result reads "; sda (S1) is <status>, sdb (S2) is <status>". Each
                // controller's text likewise starts with ", ".
                if ( i == 0 ) {
                    overallsummary.append("; ");
                } else {
                    overallsummary.append(", ");
                }
                int diskcount = Integer.parseInt(controllerMap.get(controller + "_diskcount").toString()) + 1;

                if ( SMARTStatusEnum.UNAVAILABLE != singlereport ) {
                    controllerMap.put(controller, controllerMap.get(controller) + ", " + name + " (" + serialNo + ") is " +
                            singlereport.getName());
                    overallsummary.append(name + " (" + serialNo + ") is " + singlereport.getName());
                } else {
                    controllerMap.put(controller,
                                      controllerMap.get(controller) + ", " + name + " (" + serialNo +
                                              ") does not support SMART check.");
                    overallsummary.append(name + " (" + serialNo +
                                                  ") does not support SMART check.");
                }

                controllerMap.put(controller + "_diskcount", diskcount + "");

                // Keyed by serial number in the same Properties as the fixed keys, so two disks
                // with the same serial leave only the last status.
                props.put(serialNo, singlereport.getName());
                // Ends as the status of the last disk in the list; with an empty list it stays OK.
                overallStatus = singlereport;
            }
            props.put("Result", overallsummary.toString());
            props.put("overallStatus", String.valueOf(overallStatus.getValue()));
            JSONArray info = new JSONArray();

            // The second pass runs smartctl again per disk for the serial, the info section and
            // the health status, and writes SN, Model Family and SMART STATUS into the maps that
            // StorageUtil returned.
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Map d = (Map)iterator.next();
                JSONObject temp = new JSONObject();
                String smartIndex = (String)d.get("SmartIndex");
                smartIndex = smartIndex.trim();
                if ( isSupportSmart ) {
                    String sn = getSerialNo(smartIndex);
                    // SN falls back to the listed "Serial Number" when smartctl reports none.
                    if ( null == sn || sn.length() == 0 ) {
                        d.put("SN", d.get("Serial Number"));
                    } else {
                        d.put("SN", sn);
                    }
                }
                JSONObject info1 = getSMARTInfo(smartIndex);
                if ( info1.containsKey(SMART_VENDER) ) {
                    d.put(SMART_VENDER, info1.get(SMART_VENDER).toString());
                }
                SMARTStatusEnum status = SMARTStatusEnum.UNAVAILABLE;
                if ( isSupportSmart ) {
                    status = getSMARTStatus(smartIndex);
                }
                d.put(SMART_STATUS, status.getValue() + "");
                temp.putAll(d);

                info.add(temp);
            }
            props.put("diskInfo", info.toJSONString());
            props.put("Controller", controllerMap.toJSONString());

            // Reached only when no SysInfoException occurred; the raw report below is written
            // either way.
            fileLockHandler.write(props);
        } catch (SysInfoException e) {
            logger.error(e.getMessage());
        }
        // The report uses getAllPhysicalDisks, not the StorageUtil list used above.
        printSMARTInfo();
    }

    /**
     * Any failure — no cache, missing key or non-numeric value — is caught and gives 0.
     */
    public int getPDQuantity() {
        SmartCacheHandler cache = new SmartCacheHandler();
        FileLockHandler fileLockHandler =
                new FileLockHandler(cache, CACHE_PROPERTIES_FILEPATH);
        Properties ps = (Properties)fileLockHandler.read();
        int totalHDQty = 0;
        try {
            totalHDQty = Integer.valueOf((String)ps.get("totalHDQty"));
        } catch (Exception e) {
            totalHDQty = 0;
        }
        return totalHDQty;
    }

    /**
     * pdCount of -1 turns off the disk-count check. When smartHealth is false, only the counts per
     * controller are reported and the controllers do not change the exit code.
     */
    public PluginStateImpl readStorageAllinOneFromCache(IStorageInfo storageInfo, int pdCount,
            boolean smartHealth) {

        // Every item is cast to StorageItemBean below, so storage id 0 must yield only that type.
        List<ItemBean> items = storageInfo.getStoragesById(0);
        int size = items.size();

        SmartCacheHandler cache = new SmartCacheHandler();
        FileLockHandler fileLockHandler =
                new FileLockHandler(cache, CACHE_PROPERTIES_FILEPATH);
        Properties ps = (Properties)fileLockHandler.read();
        // A cache that was never written has no "enableSMART" and counts as 0 (not enabled). A
        // non-numeric value throws NumberFormatException here.
        boolean enableSMART = (Integer.valueOf(ps.getProperty("enableSMART", "0")) == 0) ? false : true;

        // TreeMap orders the summary by controller name.
        Map<String, List<ItemBean>> sortedHardDisk = new TreeMap<String, List<ItemBean>>();
        for (ItemBean bean : items) {
            StorageItemBean deviceBean = (StorageItemBean)bean;
            String controller = deviceBean.getController();
            List<ItemBean> harddisk = sortedHardDisk.get(controller);
            if ( harddisk == null ) {
                harddisk = new ArrayList<ItemBean>();
            }
            harddisk.add(bean);
            sortedHardDisk.put(controller, harddisk);
        }

        PluginStateImpl state = new PluginStateImpl();
        state.setExitCode(ExitCodeEnum.OK);

        StringBuffer overallSummary = new StringBuffer();

        // For example, pdCount 4 with 3 items gives CRITICAL and "expect: 4; actual: 3".
        if ( pdCount != -1 && pdCount != size ) {
            state.setExitCode(ExitCodeEnum.CRITICAL);
            String str =
                    StringUtil.apendStrings(new Object[]{"Physical disk number is incorrect, expect: ", pdCount,
                            "; actual: ", size, "\n"});
            overallSummary.append(str);
        }

        for (Map.Entry<String, List<ItemBean>> entry : sortedHardDisk.entrySet()) {
            List<ItemBean> value = entry.getValue();
            overallSummary.append(entry.getKey()).append("\n");
            String localStr =
                    StringUtil.apendStrings(new Object[]{getDisaplySymbol(), value.size(), " physical disk(s)\n"});
            overallSummary.append(localStr);
            if ( smartHealth && !enableSMART ) {
                // Only raises the overall code, so a wrong disk count stays CRITICAL.
                if ( ExitCodeEnum.WARNING.getValue() > state.getExitCode().getValue() ) {
                    state.setExitCode(ExitCodeEnum.WARNING);
                }
                overallSummary.append(getDisaplySymbol())
                        .append("The smartctl command is unavailable.\n");
            } else if ( smartHealth && enableSMART ) {
                // A controller's result only raises the overall code and never lowers it.
                IPluginState pState = getCheckResult(value);
                if ( pState.getExitCode().getValue() > state.getExitCode().getValue() ) {
                    state.setExitCode(pState.getExitCode());
                }

                overallSummary.append(getDisaplySymbol()).append(pState.getSummary()).append("\n");
            }
            overallSummary.append("\n");
        }

        state.setSummary(overallSummary.toString());
        return state;
    }

    /**
     * Builds "name (SN) is desc" for each disk, joined with ", ". The exit code is the highest
     * item state, so item states must use the same numeric scale as ExitCodeEnum values.
     */
    private IPluginState getCheckResult(List<ItemBean> value) {
        IPluginState rt = new PluginStateImpl();
        rt.setExitCode(ExitCodeEnum.OK);
        String format = "%s (%s) is %s";
        StringBuffer sb = new StringBuffer();
        for (ItemBean item : value) {
            if (sb.length() != 0) {
                sb.append(", ");
            }
            StorageItemBean deviceBean = (StorageItemBean) item;
            sb.append(String.format(format, deviceBean.getName(), deviceBean.getSN(),
                    deviceBean.getDesc()));
            if (item.getState() > rt.getExitCode().getValue()) {
                rt.setExitCode(ExitCodeEnum.valueOf(item.getState()));
            }
        }
        rt.setSummary(sb.toString());
        return rt;
    }

    private String getDisaplySymbol() {
        return "-- ";
    }

    /**
     * Costs two smartctl runs: "-i" inside isDeviceExit, then "-H". "PASSED" alone gives OK,
     * "PASSED" with "FAILING_NOW" anywhere after the marker gives WARN, and text starting "FAILED"
     * gives CRITICAL. Output with neither marker counts as CRITICAL because getHealthResult
     * returns "FAILED".
     */
    public SMARTStatusEnum getSMARTStatus(String smartflag) {
        if ( !isDeviceExit(smartflag) ) {
            return SMARTStatusEnum.UNAVAILABLE;
        }

        String content = runCommand("-H " + smartflag);

        logger.debug(cmd + " -H " + smartflag + "={}", content);
        String healthResult = getHealthResult(content);

        if ((healthResult.startsWith("PASSED") || healthResult.startsWith("OK")) &&
                healthResult.contains("FAILING_NOW")) {
            return SMARTStatusEnum.WARN;
        } else if ( healthResult.startsWith("FAILED") ) {
            return SMARTStatusEnum.CRITICAL;
        } else {
            return SMARTStatusEnum.OK;
        }

    }

    /**
     * Returns everything after the marker to the end of the output, trimmed, so later lines stay
     * included; getSMARTStatus relies on this to find "FAILING_NOW". Returns "FAILED" when neither
     * marker is found.
     */
    public String getHealthResult(String content) {
        int index = StringSerachUtil.findEndIndex(content, ATA_statusBeginBound);

        if ( index > -1 ) {
            return content.substring(index, content.length()).trim();
        }

        index = StringSerachUtil.findEndIndex(content, SCSI_statusBeginBound);
        if ( index > -1 ) {
            return content.substring(index, content.length()).trim();
        }
        return "FAILED";
    }

    /**
     * Keeps the rows whose WHEN_FAILED column, trimmed, is anything but "-".
     */
    public List<SMARTBean> getFailAttributes(String smartflag) {
        List<SMARTBean> result = new ArrayList<SMARTBean>();
        List<SMARTBean> redSMARTBeans = getSMARTAttributesAsObject(smartflag);
        for (Iterator iterator = redSMARTBeans.iterator(); iterator.hasNext();) {
            SMARTBean smartBean = (SMARTBean)iterator.next();
            if ( !smartBean.getWhenFailed().trim().equals("-") ) {
                result.add(smartBean);
            }
        }
        return result;
    }

    /**
     * Execute the command "smartctl -A /dev/sdb -d csmi0,0", and then parse the
     * datas to be SMARTBean object. Return as a list of SMARTBeans.
     * 
     * @param smartflag - like "/dev/sdb -d csmi0,0"
     * @return List
     */
    public List<SMARTBean> getSMARTAttributesAsObject(String smartflag) {
        List<SMARTBean> result = new ArrayList<SMARTBean>();

        // Returns an empty list when the output has no "ID#" header.
        String content = runCommand("-A " + smartflag);

        int index = StringSerachUtil.findBeginIndex(content, sensorBeginBound);
        if ( index == -1 ) {
            return result;
        }

        InputStream inputStream = null;
        List data = null;
        try {
            inputStream = IOUtils.toInputStream(content.substring(index, content.length()));
            data = IOUtils.readLines(inputStream);
        } catch (IOException e) {
            throw new InternalErrorException(e);
        } finally {
            Cleaner.close(inputStream);
        }

        // The first line after the marker is the header. Every later line, including blank or
        // non-table lines, becomes a bean.
        LinkedHashMap<String, Integer> header =
                getMetaData((String)data.get(0));
        for (int i = 1; i < data.size(); i ++) {
            String line = (String)data.get(i);
            SMARTBean bean = new SMARTBean();
            String value;
            int col = 0;

            for (Iterator iterator = header.keySet().iterator(); iterator.hasNext();) {
                String key = iterator.next().toString();
                Integer possition = header.get(key);
                value = "";
                // Values are cut at the same character offsets as the header; the last column runs
                // to the end of the line. A row shorter than the column slice takes the rest of the
                // line, and a row ending before a column's start gives "".
                if ( ++col < header.size() && line.length() >= possition + key.length() ) {
                    value = line.substring(possition, possition + key.length());
                } else if ( line.length() >= possition ) {
                    value = line.substring(possition, line.length());
                }
                // Values are set through BeanUtils, so SMARTBean needs a settable property for
                // each mapped name; reflection failures are rethrown unchecked.
                String mappingKey = keyMapping.get(key.trim());
                try {
                    BeanUtils.setProperty(bean, mappingKey, value.trim());
                } catch (IllegalAccessException e) {
                    throw new InternalErrorException(e);
                } catch (InvocationTargetException e) {
                    throw new InternalErrorException(e);
                }
            }
            result.add(bean);
        }
        return result;
    }

    /**
     * Execute the command "smartctl -A /dev/sdb -d csmi0,0", then parse the
     * datas to be Json Object. Return as a Json List.
     * 
     * @param smartflag - like "/dev/sdb -d csmi0,0"
     * @return JSONArray
     */
    public JSONArray getSMARTAttributes(String smartflag) {
        JSONArray rt = new JSONArray();

        // Same parsing as getSMARTAttributesAsObject, but the output is JSON objects keyed by the
        // mapped names.
        String content = runCommand("-A " + smartflag);

        int index = StringSerachUtil.findBeginIndex(content, sensorBeginBound);
        if ( index == -1 ) {
            return rt;
        }

        InputStream inputStream = null;
        List data = null;
        try {
            inputStream = IOUtils.toInputStream(content.substring(index, content.length()));
            data = IOUtils.readLines(inputStream);
        } catch (IOException e) {
            throw new InternalErrorException(e);
        } finally {
            Cleaner.close(inputStream);
        }

        LinkedHashMap<String, Integer> header =
                getMetaData((String)data.get(0));
        for (int i = 1; i < data.size(); i ++) {
            String line = (String)data.get(i);
            JSONObject bean = new JSONObject();
            String value;

            for (Iterator iterator = header.keySet().iterator(); iterator.hasNext();) {
                String key = iterator.next().toString();
                Integer possition = header.get(key);
                value = "";
                // Unlike getSMARTAttributesAsObject, the last column is also cut at its header's
                // width when the row is long enough, so a RAW_VALUE wider than its header text is
                // truncated.
                if ( line.length() >= possition + key.length() ) {
                    value = line.substring(possition, possition + key.length());
                } else if ( line.length() >= possition ) {
                    value = line.substring(possition, line.length());
                }
                String mappingKey = keyMapping.get(key.trim());
                bean.put(mappingKey, value.trim());
            }
            rt.add(bean);
        }
        return rt;
    }

    /**
     * \s+ID#\s+ATTRIBUTE_NAME\s+FLAG\s+VALUE\s+WORST\s+THRESH\s+TYPE\s+UPDATED
     * \s+WHEN_FAILED\s+RAW_VALUE
     * 
     * @param line - header line content
     * @return map of column header to its start position
     */
    public LinkedHashMap<String, Integer> getMetaData(String line) {
        // Each key runs from one column's start up to the next column's start, trailing spaces
        // included, so key.length() is the column width. For "ID# ATTRIBUTE_NAME   FLAG" this
        // gives "ID# " at 0, "ATTRIBUTE_NAME   " at 4 and "FLAG" at 21.
        LinkedHashMap<String, Integer> rt = new LinkedHashMap<String, Integer>();

        int lastMatch = 0;
        String regex = "\\s[a-zA-Z]";
        final Matcher matcher = Pattern.compile(regex).matcher(line);
        boolean canFind = matcher.find();
        while (canFind) {
            // A match is a space followed by a letter; end()-1 is the letter's index, which
            // becomes the next column's start.
            rt.put(line.substring(lastMatch, matcher.end() - 1), lastMatch);
            lastMatch = matcher.end() - 1;
            // A header whose final column name is a single letter at the very end of the line
            // stops here without storing that last column.
            if ( matcher.end() + 1 > line.length() ) {
                break;
            }
            canFind = matcher.find(matcher.end());
            if ( !canFind ) {
                // The final column gets the rest of the header line as its key.
                rt.put(line.substring(lastMatch, line.length()), lastMatch);
            }
        }

        return rt;
    }
}
