package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To parse and get CSMI device by using smartool on windows os.
 *
 */
public class WindowsSmartToolHelper {

    private static Logger logger = LoggerFactory.getLogger(WindowsSmartToolHelper.class);

    private static final String BASE_PATH = "." + File.separator + "libs" + File.separator + "native" + File.separator;
    private String smarttoolPath = getSmartToolPath();
    private static final int DEFAULT_TIMEOUT = 60;

    private static final String KEY_USER_CAPACITY = "User Capacity";
    private static final String KEY_DEVICE_MODEL = "Device Model";
    private static final String KEY_SERIAL_NUMBER = "Serial Number";
    private static final String KEY_SMART_SUPPORT = "SMART support is";
    private static final String CDDVD = "CD/DVD";
    private static final String SMART_TOOL = "smartctl.exe";
    private static final String CSMI_PATTERN = "csmi\\d+,\\d+";
    private static final String NVME_PATTERN = "nvme\\d+";

    /**
     * get the path of smartttol
     * @return path of smartctl
     */
    private String getSmartToolPath() {
        File file = new FileFinder(new String[]{BASE_PATH}).find(SMART_TOOL);
        if (null != file) {
            return file.getPath();
        }
        // Falls back to the default relative path even when the file was not found, so the path is
        // never null. It resolves against the working directory.
        return BASE_PATH + SMART_TOOL;
    }

    /**
     * run smartctl with the default timeout
     * @param args specified arguments
     * @return output of smartctl
     */
    private String runCommand(String args) {
        return this.runCommand(args, DEFAULT_TIMEOUT);
    }

    private String runCommand(String args, int timeout) {
        if (null == smarttoolPath) {
            return null;
        }
        // The path is quoted so that directories with spaces stay one argument.
        return PluginInvocater.execute
            ("\"" + smarttoolPath + "\" " + args, timeout).getSummary();
    }

    /**
     * get all CSMI devices from smartctl
     * @return information of CSMI devices
     */
    public List<Device> getAllCSMIDevices() {
        List<Device> deviceDatas = new ArrayList<Device>();
        // Any failure, including a null command summary, ends the scan. The devices gathered so
        // far are returned, possibly none.
        try {
            String response = runCommand("-d csmi --scan");
            BufferedReader reader = new BufferedReader(new StringReader(response));
            String line = null;
            while ((line = reader.readLine()) != null) {
                String name = parseDeviceName(line, CSMI_PATTERN);
                if (name == null) {
                    continue;
                }
                Device device = getCSMIDeviceByName(name);
                if (device != null) {
                    deviceDatas.add(device);
                }
            }
        } catch (Exception e) {
            logger.error("Failed to fetch CSMI Device", e);
        }
        return deviceDatas;
    }

    /**
     * get all NVME devices from smartctl
     * @return map of serial number to device name of NVME devices
     */
    public Map<String, String> getAllNVMEDevices() {
        Map<String, String> deviceDatas = new HashMap<String, String>();
        try {
            String response = runCommand("-d nvme --scan");
            BufferedReader reader = new BufferedReader(new StringReader(response));
            String line = null;
            while ((line = reader.readLine()) != null) {
                String name = parseDeviceName(line, NVME_PATTERN);
                if (name == null) {
                    continue;
                }
                putSNFromSmartCtl(deviceDatas, name);
            }
        } catch (Exception e) {
            logger.error("Failed to fetch NVME Device", e);
        }
        return deviceDatas;
    }

    /**
     * find the device name in a line of smartctl output
     * @param strLine source string
     * @param devPrifix pattern of device name
     * @return device name, or null if not found
     */
    private String parseDeviceName(String strLine, String devPrifix) {
        Pattern pattern = Pattern.compile(devPrifix);
        Matcher matcher = pattern.matcher(strLine);
        // Takes the first match anywhere in the line, for example "csmi0,1" from a longer scan
        // line.
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * get serial number the device from smartctl
     * @param deviceDatas map of device datas
     * @param name device name
     */
    private void putSNFromSmartCtl(Map<String, String> deviceDatas, String name) {
        String response = runCommand("-i " + name);
        // Keyed by serial number. A missing serial gives a null key, and a duplicate serial keeps
        // the last device name.
        deviceDatas.put(getValue(KEY_SERIAL_NUMBER, response), name);
    }

    /**
     * get CSMI device information
     * @param name device name
     * @return format of CSMI devices
     */
    public Device getCSMIDeviceByName(String name) {
        String response = runCommand("-i " + name);
        //ignore CD/DVD
        if(isInvalidDevice(response)){
            return null;
        }
        Device device = new Device();
        device.setName(name);
        device.setCapacity(convertCapacity(getValue(KEY_USER_CAPACITY, response)));
        device.setModel(getValue(KEY_DEVICE_MODEL, response));
        device.setSerialNumber(getValue(KEY_SERIAL_NUMBER, response));
        return device;
    }

    /**
     * whether the device is invalid or not
     * @param response response of smartool
     * @return whether device is invalid or not
     */
    private boolean isInvalidDevice(String response) {
        String value = getValue(KEY_SMART_SUPPORT, response);
        // Devices whose SMART support line mentions CD/DVD are skipped.
        return value != null && value.contains(CDDVD);
    }

    /**
     * take the first token of the capacity and strip its commas
     * @param source source value
     * @return string of capacity
     */
    private String convertCapacity(String source){
        if(source == null){
            return null;
        }
        // Keeps the first space-separated token without grouping commas. For example,
        // "1,000,204,886,016 bytes [1.00 TB]" becomes "1000204886016".
        return source.split(" ")[0].replaceAll(",", "");
    }

    /**
     * get the value of key
     * @param key key of data
     * @param response response of smartool
     * @return string of value
     */
    private String getValue(String key, String response) {
        String value = null;
        // The key is used as a regex. Because "." stops at a line break, only the rest of the
        // first matching line is taken. If the key is absent, the result is null.
        Pattern pattern = Pattern.compile(key + ".+");
        Matcher matcher = pattern.matcher(response);
        if (matcher.find()) {
            // Removes the key and the first colon, then trims. For example, "Serial Number:
            // AB12" gives "AB12".
            value = matcher.group().replace(key, "").replaceFirst(":", "").trim();
        }
        return value;
    }

}
