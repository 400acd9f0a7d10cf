package com.velvera.ssm.sysinfo.element.storageadapter.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get LSI storage adapter information
 */
public class LSIStorageAdapterInfo extends AbstractElementInfo implements IStorageAdapterInfo, ICommandParser {
    private static Logger logger = LoggerFactory.getLogger(LSIStorageAdapterInfo.class);
    /**
     * Holds the last parsed result. getAdapterNumbers reuses it instead of running MegaCli again.
     */
    protected String[][] mData = null;
    public static final String ADAPTER_KEYWORD = "Adapter #";

    /**
     * Get the absolute path string of MegaCli.exe file and it is a constant value.
     */
    public static final String mMegaCliFilePath = LSIUtil.getMegaCliPath();
    /**
     * Content given through setBBUStatusContent takes precedence. execute uses the command
     * output from mRealBBUStatusContent only while this is still null.
     */
    private String mBBUStatusContent = null;
    private String mRealBBUStatusContent = null;

    /**
     * Positions matter. execute reads entries 1-6 and 12-15 from the adapter output and entries
     * 7-11 from the BBU output, so reordering changes what is parsed.
     */
    private static String displayFields[] = {
            "Adapter ID", "Product Name", "Serial No",
            "FW Package Build", "FW Version", "BIOS Version",
            "BBU", "BBU Status", "BBU ChargeTime",
            "BBU Capacity Info", "BBU Status Info", "BBU Properties",
            "Vendor Id", "Device Id", "SubVendorId", "SubDeviceId"
    };

    /**
     * Returns a fresh copy, so callers cannot alter the shared static array.
     */
    public String[] getDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    @Override
    public String[][] getRecords() {
        logger.debug("filePath = {}", mMegaCliFilePath);

        String[][] result = new String[0][];
        String content = null;

        StringBuilder sb = new StringBuilder();
        StringBuilder bbuSb = new StringBuilder();
        try {
            // On Linux the executable path is only quoted; elsewhere it runs through "cmd /c". The
            // quotes keep a path containing spaces as one argument.
            if (PlatformUtil.isLinux()) {
                sb.append("\"");
                bbuSb.append("\"");
            } else {
                sb.append("cmd /c ");
                sb.append("\"");

                bbuSb.append("cmd /c ");
                bbuSb.append("\"");
            }
            sb.append(mMegaCliFilePath);
            sb.append("\"");
            sb.append(" -AdpAllInfo -aALL");

            bbuSb.append(mMegaCliFilePath);
            bbuSb.append("\"");
            bbuSb.append(" -AdpBbuCmd -aALL");

            content = CommandShell.smartExecute(sb.toString());
            // If no any adapter information, don't get BBU status.
            if ((null != content) && !content.trim().equals("")) {
                mRealBBUStatusContent = CommandShell.smartExecute(bbuSb.toString());
            }

            result = execute(content);
            mData = result;
        } catch (Exception e) {
            return result;
        } finally {
            // Temp files are cleared even when a command or the parse throws.
            LSIUtil.clearTempFiles();
        }

        return result;
    }

    @Override
    public String[][] execute(String content) {
        List list = new LinkedList();

        // Parse adapter numbers
        List<Integer> numbers = parseAdapterNumbers(content);
        // Acts as a flag. Once the BBU output is found missing it stays 0, and every BBU column of
        // each following adapter shows "NA".
        int fwPkgBuild = 1;
        String mBBUStatusContent = this.mBBUStatusContent;
        for (Integer std_id : numbers) {
            String adapterContent = getAdapterContent(numbers.size(), std_id, content);
            // adapter context maybe other data, not exactly data of MegaCli
            if (-1 == adapterContent.indexOf(ADAPTER_KEYWORD + std_id)) {
                continue;
            }

            if (null == mBBUStatusContent) {
                mBBUStatusContent = mRealBBUStatusContent;
            }

            if ((null == mBBUStatusContent) || "".equals(mBBUStatusContent.trim())) {
                fwPkgBuild = 0;
            }

            // Column order follows displayFields, and column 0 is the adapter number.
            String adapterInfo[] = {
                    String.valueOf(std_id),
                    fVal(SysInfoUtil.getValue(adapterContent, displayFields[1])),
                    fVal(SysInfoUtil.getValue(adapterContent, displayFields[2])),
                    fVal(SysInfoUtil.getValue(adapterContent, displayFields[3])),
                    fVal(SysInfoUtil.getValue(adapterContent, displayFields[4])),
                    fVal(SysInfoUtil.getValue(adapterContent, displayFields[5])),
                    fVal(SysInfoUtil.getValue(adapterContent, displayFields[6])),
                    (fwPkgBuild == 0) ? "NA" : fVal(getDetailedBBUStatus(mBBUStatusContent, std_id, displayFields[7])),
                    (fwPkgBuild == 0) ? "NA" : fVal(getDetailedBBUStatus(mBBUStatusContent, std_id, displayFields[8])),
                    (fwPkgBuild == 0) ? "NA" : fVal(getDetailedBBUStatus(mBBUStatusContent, std_id, displayFields[9])),
                    (fwPkgBuild == 0) ? "NA" : fVal(getDetailedBBUStatus(mBBUStatusContent, std_id, displayFields[10])),
                    (fwPkgBuild == 0) ? "NA" : fVal(getDetailedBBUStatus(mBBUStatusContent, std_id, displayFields[11])),
                    fVal(SysInfoUtil.getValue(adapterContent, displayFields[12])),
                    fVal(SysInfoUtil.getValue(adapterContent, displayFields[13])),
                    fVal(SysInfoUtil.getValue(adapterContent, displayFields[14])),
                    fVal(SysInfoUtil.getValue(adapterContent, displayFields[15])),
            };
            combineResult(list, adapterInfo);
        }
        return (String[][]) list.toArray(new String[list.size()][]);
    }

    /**
     * Get adapter content with given adapterId for parsing
     *
     * @param count      adapter count
     * @param adapterId  the given adapter ID in MegaCli output
     * @param rawContent MegaCli output
     * @return Adapter content
     */

    private String getAdapterContent(int count, int adapterId, String rawContent) {
        // Sections are assumed to be numbered consecutively. For adapter 0 in "Adapter #0 ...
        // Adapter #1 ...", the section ends where "Adapter #1" begins. If adapterId + 1 never
        // appears, the section runs to the end of the output.
        int startIndex = rawContent.indexOf(ADAPTER_KEYWORD + adapterId);
        int endIndex;

        if (-1 == startIndex) {
            return "";
        }

        if (0 == count) {
            return "";
        }
        // With a single adapter the whole output is returned, including any text before its
        // header.
        if (1 == count) {
            return rawContent;
        }

        endIndex = rawContent.indexOf(ADAPTER_KEYWORD + String.valueOf(adapterId + 1));
        if (-1 != endIndex) {
            return rawContent.substring(startIndex, endIndex);
        } else {
            return rawContent.substring(startIndex);
        }
    }

    /**
     * Parse the adapter numbers from the MegaCli output. The adapter name like Adapter #0, Adapter #1, etc...
     *
     * @param content MegaCli output
     * @return A list of adapter numbers
     */
    private List<Integer> parseAdapterNumbers(String content) {
        // A line such as "Adapter #2" gives 2. A line whose text after the keyword is not an
        // integer is skipped. A number that appears on several lines is added each time.
        List adapterNos = new ArrayList<Integer>();

        if ((null != content) && !content.equals("")) {
            String line = "";
            StringTokenizer oTmp = new StringTokenizer(content, "\n");
            while (oTmp.hasMoreTokens()) {
                line = oTmp.nextToken();
                if (line.indexOf(ADAPTER_KEYWORD) != -1) {
                    int adpNo = -1;
                    try {
                        adpNo = Integer.parseInt(line.substring(line.indexOf(ADAPTER_KEYWORD) + ADAPTER_KEYWORD.length()).trim());
                        adapterNos.add(adpNo);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                } else {
                    continue;
                }
            }
        }
        return adapterNos;
    }

    @Override
    public String getCommand() {
        return "MegaCli -AdpAllInfo -aALL";
    }

    @Override
    public String getDescription() {
        return "StorageAdapter parser on Windows/Linux platform";
    }

    /**
     * Get the adapter numbers from the adapter information MegaCli output
     *
     * @param rawData MegaCli output
     * @return A list of adapter numbers
     */
    public List<Integer> getAdapterNumbers(String rawData) {
        // Parses rawData only when nothing is cached. Later calls ignore their argument.
        if (null == mData) {
            mData = execute(rawData);
        }
        return getAdapterNumbers(mData);
    }

    /**
     * Get the adapter numbers from the adapter information MegaCli output
     *
     * @return A list of adapter numbers
     */
    public List<Integer> getAdapterNumbers() {
        // MegaCli runs only on the first call; later calls reuse mData.
        if (null == mData) {
            mData = getRecords();
        }
        return getAdapterNumbers(mData);
    }

    /**
     * Get the adapter numbers from the adapter information MegaCli output
     *
     * @param data Adapter information data record, here we need the adapter numbers.
     * @return A list of adapter numbers
     */
    private List<Integer> getAdapterNumbers(String[][] data) {
        List adapterNos = new ArrayList<Integer>();

        int adpNo = -1;
        for (int i = 0; i < mData.length; i++) {
            try {
                adpNo = Integer.parseInt(mData[i][1]);
                adapterNos.add(adpNo);
            } catch (NumberFormatException nfe) {

            }
        }

        return adapterNos;
    }

    //***************************
    // Setter/Getter area
    //***************************

    /**
     * Save adapter BBU information.
     *
     * @param content data of adapter BBU information
     */
    public void setBBUStatusContent(String content) {
        mBBUStatusContent = content;
    }

    /**
     * Get BBU status with given adapter.
     *
     * @param bbuContent Adapter bbu status information.
     * @param std_id     Current adapter ID(in MegaCli output)
     * @param field      Display field in UI
     * @return The specified field value(BBU information).
     */
    private String getDetailedBBUStatus(String bbuContent, int std_id, String field) {
        // On a line "Adapter 0: Get BBU Status Failed.", group 1 is "Failed". The capture stops at
        // a line break, and the final "." consumes the last character of the line.
        Pattern pattern = Pattern.compile("Adapter " + std_id + ": Get " + field + "[ ]*([\\S|\" \"]*).");
        Matcher matcher = pattern.matcher(bbuContent);

        String status = "";
        if (matcher.find()) {
            status = matcher.group(1);
        }
        // Yields an empty string when no matching line exists.
        return status.trim();
    }

    /**
     * Check if there is RAID information on windows platform
     *
     * @return true if there is at least one known RAID.
     */
    protected static boolean hasRAID() {
        // Returns true only for a nonzero controller count. Any failure while running or parsing
        // counts as no RAID.
        logger.debug("filePath = {}", mMegaCliFilePath);

        String content = null;
        StringBuilder sb = new StringBuilder();
        int nCount = 0;
        try {
            if (PlatformUtil.isLinux()) {
                sb.append("\"");
            } else {
                sb.append("cmd /c ");
                sb.append("\"");
            }
            sb.append(LSIUtil.getMegaCliOnWindows());
            sb.append("\"");
            sb.append(" -adpCount");

            content = CommandShell.forceExecute(sb.toString());
            nCount = getAdapterCount(content);
        } catch (Exception ignore) {
        }

        return (nCount != 0);
    }

    /**
     * Get storage controller count number from MegaCli output
     *
     * @param content MegaCli output
     * @return adapter count
     */
    private static int getAdapterCount(String content) {
        // "Controller Count: 2." gives 2. At least one character must follow the digits. Unmatched
        // or unparsable text gives 0.
        Pattern pattern = Pattern.compile("Controller Count: (\\d+).");
        Matcher matcher = pattern.matcher(content);

        String status = "";
        if (matcher.find()) {
            status = matcher.group(1);
        }
        int count = 0;
        try {
            count = Integer.parseInt(status);
        } catch (NumberFormatException e) {
        }
        logger.info("Storage Controller Count = {}", count);
        return count;
    }
}
