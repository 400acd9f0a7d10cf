/*
 * Flashes a firmware image to a BMC or BIOS over Redfish and shows progress as a console bar.
 * flash runs the steps in order. For a BMC it first reads a version and build string from the
 * image file and probes the current bmc_active inventory. It then uploads the file, polls the task
 * created by the upload until it reports 100 percent, optionally requests a graceful BMC restart,
 * and waits up to fifteen minutes for the controller to answer again. The instance is its own
 * Progress listener, so upload and task percentages both feed setValue, which draws '>' marks and
 * keeps the last percentage in valueBak; resetValue must zero it before each new bar.
 */
package com.velvera.redfish;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RedfishFlashARM implements IPMIDCMOEMCommand.Progress {

    /**
     * Filled by checkImageVersion and printed by flash; null when the image lacks the "version="
     * key.
     */
    private String imageVersion;
    private String imageBuildDate;
    /**
     * Overwritten by every getFirmwareInventoryInfo call, including the repeated probes in
     * checkBMCStatus; empty string when the reply lacks the field.
     */
    private String inventoryVersion;
    private String inventoryBuildDate;
    private MOut mout = MOut.G();
    private IPMIDCMOEMCommand.Progress progress;
    /**
     * Static, so one search position is shared by every instance and by main; findMatchString
     * moves it to each match, and the next search starts from there.
     */
    private static int imageOffset;

    public RedfishFlashARM() {
        // Routes progress to this instance, so the upload client and the task poller draw into the
        // same bar.
        progress = this;
    }

    public void setDebugMessageDisable(boolean enable) {
        // With true the three client loggers go to FINEST, otherwise OFF; wire and header logging
        // stay off either way, and the properties below set commons-logging to SimpleLog at ERROR
        // level. flash passes true only when the debug level is above zero.
        Logger.getLogger("org.apache.http").setLevel(enable ? Level.FINEST : Level.OFF);
        Logger.getLogger("org.apache.http.impl").setLevel(enable ? Level.FINEST : Level.OFF);
        Logger.getLogger("org.apache.http.impl.execchain.RetryExec").setLevel(enable ? Level.FINEST : Level.OFF);
        Logger.getLogger("org.apache.http.wire").setLevel(Level.OFF);
        Logger.getLogger("org.apache.http.headers").setLevel(Level.OFF);
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "false");
        System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "ERROR");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http", "ERROR");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers", "ERROR");
    }

    public boolean flash(IPMIInterfaceConfig iic, String fileImagePath, boolean isBmc, boolean reboot) throws Exception {
        boolean result = false;

        setDebugMessageDisable(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0);

        // Only a BMC image gets the version check and the pre-flash inventory probe; a BIOS image
        // goes straight to upload.
        if (isBmc) {
            mout.print("Check firmware file...");
            if (!checkImageVersion(fileImagePath)) {
                mout.println(" Failed");
                resetValue();
                return result;
            }
            mout.println(" Done (ver:" + imageVersion + ", build:" + imageBuildDate + ")");

            mout.print("Check BMC status...");
            if (!getFirmwareInventoryInfo(iic, isBmc)) {
                mout.println(" Failed");
                resetValue();
                return result;
            }
            mout.println(" Done (ver:" + inventoryVersion + ", build:" + inventoryBuildDate + ")");
        }

        mout.print("Uploading file ");
        BasicAuthClient bc = new BasicAuthClient(iic);
        int statusCode = bc.send_https_post_uploadFile(getRestfulUrlUpdateService(iic), fileImagePath, progress);

        // Any status from 200 to 210 counts as success here and in the other requests; anything
        // else ends the flash with false and no message.
        if (!(statusCode >= 200 && statusCode <= 210)) {
            resetValue();
            return result;
        }

        // valueBak still holds the last upload percentage that setValue recorded.
        mout.println(" " + valueBak + "%");

        // Zeroing valueBak lets the update bar start from zero; otherwise setValue would ignore
        // task percentages up to the upload's last value.
        resetValue();
        mout.print("Updating       ");
        if (pollingTaskProgress(bc, iic)) {
            if (reboot) {
                mout.print("Resetting BMC  ");
                if (!setBMCReboot(bc, iic, false)) {
                    mout.print(" Failed");
                    resetValue();
                    return result;
                }
            }

            // Runs even without a reboot; for a BIOS flash it waits for the bios_active inventory
            // entry to answer.
            if (!checkBMCStatus(iic, isBmc)) {
                mout.println("\nFailed");
            } else {
                mout.println((isBmc ? "\n" : "") + "Done");
                result = true;
            }

        } else {
            mout.print(" Failed");
        }

        resetValue();

        return result;
    }

    /**
     * Polls once a second until the task reports 100, reports a state other than Running or
     * Completed, or six errors accumulate. HTTP errors and exceptions share errCnt, and a valid
     * percentage resets it. For example, six -2 replies in a row fail on the sixth because
     * ++errCnt reaches 6, above 5; the exception branch fails when errCnt is already 5, also on
     * the sixth.
     */
    private boolean pollingTaskProgress(BasicAuthClient bc, IPMIInterfaceConfig iic) {
        final long POLLING_INTERVAL = 1000;
        final int RETRY_ERROR_MAX = 5;

        int pct = 0;
        int errCnt = 0;
        boolean result = false;
        String url = null;

        while (true) {
            try {
                // Before the first poll bc has only sent the upload POST, so the task Id is read
                // from that reply; once url is set the lookup is not repeated.
                if (url == null) {
                    url = getRestfulUrlCurrentTask(bc, iic);
                }

                // A value of -1 (task neither Running nor Completed) ends polling as a failure. A
                // value of -2 (HTTP error) counts an error and keeps polling until the retry limit.
                pct = url != null ? getTaskPercentage(bc, url) : -1;

                if (pct >= 0) {
                    errCnt = 0;
                    progress.setValue(pct);
                    if (pct == 100) {
                        result = true;
                        mout.println(" " + valueBak + "%");
                        break;
                    }
                } else if (pct == -1) {
                    break;
                } else {
                    if (++errCnt > RETRY_ERROR_MAX) {
                        // Draws the remaining marks so the bar reaches full width before Failed is
                        // printed.
                        progress.setValue(100);
                        mout.println(" Failed");
                        break;
                    }
                }
            } catch (Exception e) {
                if (errCnt++ == RETRY_ERROR_MAX) {
                    progress.setValue(100);
                    mout.println(" Failed");
                    break;
                }
                if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                    mout.println(e.getMessage());
                }
            }
            try {
                // An interrupt is only logged; the loop keeps polling.
                Thread.sleep(POLLING_INTERVAL);
            } catch (InterruptedException e) {
                if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                    mout.println(e.getMessage());
                }
            }
        }
        return result;
    }


    /**
     * Reads the whole file into memory and returns true only when "version=" is found; a missing
     * BuildId leaves imageBuildDate null without failing the check.
     */
    private boolean checkImageVersion(String fileImagePath) throws IOException {
        File myImageFile = new File(fileImagePath);
        byte[] fileData = Files.readAllBytes(myImageFile.toPath());
        String keyVer = "version=";
        String keyBuild = "BuildId=";

        imageOffset = 0;
        imageVersion = null;
        imageBuildDate = null;

        imageVersion = findMatchString(fileData, keyVer, imageOffset);
        // findMatchString has moved imageOffset to the "version=" match, so this search starts
        // there and only finds a BuildId at or after the version key.
        imageBuildDate = findMatchString(fileData, keyBuild, imageOffset);

        return (imageVersion != null);
    }

    /**
     * Returns false on a status outside 200 to 210 or on any exception, printing details only in
     * debug mode.
     */
    private boolean getFirmwareInventoryInfo(IPMIInterfaceConfig iic, boolean isBmc) {
        inventoryVersion = null;
        inventoryBuildDate = null;

        String url = getFirmwareInventoryURL(iic, isBmc);
        RedfishHttpUtils r = new RedfishHttpUtils();

        try {
            int result = r.sendRedfishProbe(iic, url, true);
            if (200 <= result && result <= 210) {
                HashMap<String, String> info = r.getEntry();
                inventoryVersion = Optional.ofNullable(info.get("Version")).orElse("");
                inventoryBuildDate = Optional.ofNullable(info.get("ReleaseDate")).orElse("");
                return true;
            } else {
                if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                    RedfishHttpUtils.printFailMessage(result, r.getRedfishResponse());
                }
            }
        } catch (IOException e) {
            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                mout.println(e.getMessage());
            }
        } catch (Exception e) {
            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
                mout.println(e.getMessage());
            }
        }
        return false;
    }

    private String getFirmwareInventoryURL(IPMIInterfaceConfig iic, boolean isBmc) {
        return "https://" + RedfishHttpUtils.getUrlIP(iic.getIp()) + "/redfish/v1/UpdateService/" +
                "FirmwareInventory" + (isBmc ? "/bmc_active" : "/bios_active");
    }

    private String getRestfulUrlUpdateService(IPMIInterfaceConfig iic) {
        return "https://" + RedfishHttpUtils.getUrlIP(iic.getIp()) + "/redfish/v1/UpdateService/";
    }

    private String getRestfulUrlTaskService(IPMIInterfaceConfig iic) {
        return "https://" + RedfishHttpUtils.getUrlIP(iic.getIp()) + "/redfish/v1/TaskService/" + "Tasks";
    }

    private String getRestfulUrlBMCReboot(IPMIInterfaceConfig iic) {
        return "https://" + RedfishHttpUtils.getUrlIP(iic.getIp()) + "/redfish/" + "v1/" + "Managers/bmc/Actions/Manager.Reset";
    }

    private String getRestfulUrlCurrentTask(BasicAuthClient bc, IPMIInterfaceConfig iic) throws Exception {

        ObjectMapper mapper = new ObjectMapper();
        // Jackson's path never returns null, so a reply without Id yields a URL ending in
        // "Tasks/".
        JsonNode root = mapper.readTree(bc.getResponseString());
        JsonNode odataIdNode = root != null ? root.path("Id") : null;
        return odataIdNode != null ? getRestfulUrlTaskService(iic) + "/" + odataIdNode.asText() : "";
    }

    /** Returns the task percentage, -1 if the task is neither running nor completed, -2 on an HTTP error. */
    private int getTaskPercentage(BasicAuthClient bc, String aUrl) throws Exception {
        int result;
        int code = bc.send_https_get(aUrl);

        if (200 <= code && code <= 210) {

            ObjectMapper mapper = new ObjectMapper();
            JsonNode root = mapper.readTree(bc.getResponseString());

            // A missing PercentComplete reads as 0 through asInt, and the poller stops only on
            // 100, so a Completed task below 100 keeps being polled.
            JsonNode percentNode = root.path("PercentComplete");
            JsonNode taskStateNode = root.path("TaskState");

            String taskStateText = taskStateNode.asText();
            result = taskStateText.equalsIgnoreCase("Running")
                    || taskStateText.equalsIgnoreCase("Completed")
                    ? percentNode.asInt()
                    : -1;

        } else {
            result = -2;
        }

        return result;
    }

    private boolean setBMCReboot(BasicAuthClient bc, IPMIInterfaceConfig iic, boolean forceReboot) throws Exception {
        // flash passes false, so it always sends GracefulRestart.
        final String BODY = "{\"ResetType\":\"" + (forceReboot ? "ForceRestart" : "GracefulRestart") + "\"}";
        int code = bc.send_https_post(getRestfulUrlBMCReboot(iic), BODY);
        if (200 <= code && code <= 210) {
            return true;
        }
        return false;
    }

    private boolean checkBMCStatus(IPMIInterfaceConfig iic, boolean isBmc) throws InterruptedException, IOException {

        // Each round pings with a 10 s timeout and then probes the inventory, and success needs
        // both. Rounds are spaced by a 1 s sleep plus the ping time, the loop gives up after 15
        // minutes, and a dot is printed whenever at least 10 s have passed since the last one.
        long durationBackup = 0;
        Instant beginTimestamp = Instant.now();
        // The name is resolved once before the loop; an unresolvable host throws an IOException
        // out through flash.
        InetAddress address = InetAddress.getByName(iic.getIp());
        final int REACH_TIMEOUT = 10 * 1000;
        final long CHECK_TIMEOUT = 15 * 60 * 1000;
        final long CHECK_INTERVAL = 1000;
        final long PRINT_INTERVAL = 10000;

        while (true) {
            boolean isReachable = address.isReachable(REACH_TIMEOUT);

            if (isReachable && getFirmwareInventoryInfo(iic, isBmc)) {
                return true;
            }

            Instant currentTimestamp = Instant.now();
            long durationMills = Duration.between(beginTimestamp, currentTimestamp).toMillis();
            if (durationMills > CHECK_TIMEOUT) {
                break;
            }

            if (durationMills - durationBackup >= PRINT_INTERVAL) {
                mout.print(".");
                durationBackup = durationMills;
            }
            Thread.sleep(CHECK_INTERVAL);
        }

        return false;
    }

    public void resetValue() {
        valueBak = 0;
    }

    public void printPercentage() {
        // Prints " 100%" only when the bar has reached exactly 100.
        if(valueBak == 100) {
            mout.print(" 100%");
        }
    }

    /**
     * Last percentage drawn; setValue draws only for the part above it.
     */
    int valueBak=0;
    @Override
    public void setValue(int value) {

        // one '>' per two percent of progress
        if (value > valueBak) {
            for (int i = 0; i < value - valueBak; i++) {
                if (((i + value) % 2 == 0)) {
                    mout.print(">");
                }
            }
            valueBak = value;
        }
    }

    @Override
    public void message(String message) {
        // Starts on a new line so the message does not run into the bar.
        mout.print("\n" + message);
    }

    @Override
    public void left(long i) {
    }


    // Knuth-Morris-Pratt search for pattern in data, starting at dataOffset
    public int indexOf(byte[] data, byte[] pattern, int dataOffset) {
        // Returns the index of the first byte of the match. On a mismatch j falls back to
        // failure[j-1] instead of restarting, so no data byte is read twice.
        if (data.length == 0) return -1;
        int[] failure = computeFailure(pattern);

        int j = 0;

        for (int i = dataOffset; i < data.length; i++) {
            while (j > 0 && pattern[j] != data[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == data[i]) {
                j++;
            }
            if (j == pattern.length) {
                return i - pattern.length + 1;
            }
        }
        return -1;
    }

    private int[] computeFailure(byte[] pattern) {
        // failure[i] is the length of the longest proper prefix of pattern that is also a suffix
        // of pattern[0..i]; for "abab" it is [0,0,1,2].
        int[] failure = new int[pattern.length];

        int j = 0;
        for (int i = 1; i < pattern.length; i++) {
            while (j > 0 && pattern[j] != pattern[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == pattern[i]) {
                j++;
            }
            failure[i] = j;
        }

        return failure;
    }

    /**
     * Returns the bytes after the first key found at or past offset, up to the next CR or LF or
     * the end of data; for example "version=1.2\r\n" gives "1.2". Returns null when the key is
     * absent or the value is empty, and stores the match position in imageOffset.
     */
    public String findMatchString(byte[] buf, String key, int offset) {
        String returnString = null;
        byte[] data = buf;
        byte[] pattern = key.getBytes();
        int patternLen = key.length();
        int dataLen = buf.length;
        int returnIndex = indexOf(data, pattern, offset);
        if (returnIndex >= 0) {
            imageOffset = returnIndex;

            int j = 0;
            byte[] returnData;
            // value runs until the end of the line
            for (int i = returnIndex + patternLen; i < dataLen; i++) {
                if (data[i] == (byte)0x0D || data[i] == (byte)0x0A) {
                    break;
                } else {
                    j++;
                }
            }

            if (j > 0) {
                returnData = new byte[j];
                System.arraycopy(data, returnIndex + patternLen, returnData, 0, returnData.length);
                returnString = new String(returnData);
            }

        }
        return returnString;
    }


    /**
     * Runs the same two searches as checkImageVersion on a fixed local file and prints each result
     * in brackets, so a missing key shows as [null].
     */
    public static void main(String[] args) throws IOException {
        String fileImagePath = "D:\\resources\\FW\\R12\\BIOS\\BIOS_R12SPD-1C5F_20221031_1.1_STD.tar";
        File myImageFile = new File(fileImagePath);
        byte[] fileData = Files.readAllBytes(myImageFile.toPath());
        String keyVer = "version=";
        String keyBuild = "BuildId=";
        String imageVersion = "";
        String imageBuildDate = "";
        imageOffset = 0;

        RedfishFlashARM cf = new RedfishFlashARM();
        imageVersion = cf.findMatchString(fileData, keyVer, imageOffset);
        imageBuildDate = cf.findMatchString(fileData, keyBuild, imageOffset);

        System.out.println("version: [" + imageVersion + "]");
        System.out.println("buildDate: [" + imageBuildDate + "]");
    }
}
