/*
 * Builds one record per storage controller from StorCli output: model, serial, firmware and BIOS
 * versions, BBU state, battery or CacheVault status, and subvendor and subdevice ids. getRecords
 * builds a quoted command prefix and runs "/call show all". Only if that output is not blank does
 * it also run the BBU query. It then parses the output with execute and keeps the rows in mData.
 * execute maps each controller id to its own part of the output. When the BBU query reports
 * failure for a controller, execute falls back to a CacheVault query that runs only when first
 * needed. Content passed to setBBUStatusContent or setCVContent is used instead of running those
 * queries.
 */
package com.velvera.ssm.sysinfo.element.storageadapter.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get LSI storage adapter information
 */

public class LSIStorageAdapterInfoStorCli extends AbstractStorageAdapterInfo implements
        IStorageAdapterInfo, ICommandParser {
    private static Logger logger = LoggerFactory.getLogger(LSIStorageAdapterInfoStorCli.class);
    /**
     * Text that comes before the controller id, as in "Controller = 0"; both getControllerInfo and
     * execute search for it.
     */
    public static final String ADAPTER_KEYWORD = "Controller = ";
    public static final char STORCLI_SPLITCHAR = '=';

    /**
     * The path of the StorCli executable; it is a constant value.
     */
    public static final String mStorCliFilePath = LSIUtil.getStorCliPath();
    protected String[][] mData = null;
    /**
     * Set only in getRecords. getCVContent builds its command from this prefix, so when execute is
     * called without getRecords, CacheVault content should be supplied through setCVContent.
     */
    private String mCmdPrefix = null;
    /**
     * The BBU content that execute uses. Once it is filled, by setBBUStatusContent or by copying
     * mRealBbuContent, it is kept for every later execute call, including those from later
     * getRecords runs.
     */
    private String mAllBbuContent = null;
    private String mRealBbuContent = null;
    /**
     * Filled by setCVContent, or by getCVContent on first use. It is reused as long as it is not
     * null.
     */
    private String mAllCVContent = null;

    @Override
    public String[][] getRecords() {
        logger.debug("Get adapter records. filePath = {}", mStorCliFilePath);

        String[][] result = new String[0][];
        String content = null;

        StringBuilder paramsBBU = null;
        StringBuilder paramsBasic = null;

        try {
            if (PlatformUtil.isLinux()) {
                // On Linux the prefix is just the opening quote; on Windows the command runs
                // through "cmd /c".
                mCmdPrefix = StringUtil.apendStrings("\"");
            } else {
                mCmdPrefix = StringUtil.apendStrings("cmd /c ", "\"");
            }

            // Closes the quote around the path and adds the space before the arguments, so the
            // Linux basic command reads: quote, path, quote, space, "/call show all".
            mCmdPrefix = StringUtil.apendStrings(mCmdPrefix, mStorCliFilePath, "\" ");

            paramsBasic = new StringBuilder(mCmdPrefix);
            paramsBasic.append("/call show all");

            paramsBBU = new StringBuilder(mCmdPrefix);
            paramsBBU.append("/call/bbu show J");

            content = CommandShell.smartExecute(paramsBasic.toString());
            // If no any adapter information, don't get BBU status.
            if ((null != content) && !content.trim().equals("")) {
                // Skipped when the basic query returned nothing, so no controller means no BBU
                // command is run.
                mRealBbuContent = CommandShell.forceExecute(paramsBBU.toString());
            }

            result = execute(content);
            // mData lets getAdapterNumbers reuse these rows. It is left unchanged when an
            // exception is thrown.
            mData = result;
        } catch (Exception e) {
            logger.warn("Failed to get adapter records", e);
            // result is assigned only from the return value of execute, so a failure here always
            // returns an empty array.
            return result;
        } finally {
            // Temporary files are cleared on the normal path and on the failure path.
            LSIUtil.clearTempFiles();
        }

        logger.debug("Leave LSIStorageAdapterInfoStorCli getRecords");
        return result;
    }

    @Override
    public String[][] execute(String content) {
        List recordList = new LinkedList();

        // Parse mAdapterMap
        Map<Integer, String> mAdapterMap = getControllerInfo(content);

        // Content set through setBBUStatusContent takes precedence over the command output.
        if (null == mAllBbuContent) {
            mAllBbuContent = mRealBbuContent;
        }

        // Parse adapter content
        Set<Integer> adpIdSet = mAdapterMap.keySet();
        // Rows follow the HashMap's key order, which is not guaranteed to be sorted by id.
        for (Integer std_id : adpIdSet) {
            String adapterContent = mAdapterMap.get(std_id);

            // adapter context maybe other data, not exactly data of StorCli
            if (-1 == adapterContent.indexOf(ADAPTER_KEYWORD + std_id)) {
                continue;
            }

            // The state read from the HwCfg block decides whether the battery or CacheVault lookup
            // is done at all.
            String bbuStatus = getBBUStateFromAdapter(adapterContent);
            String bbuOrCVStatus = parseBBUOrCVStatus(std_id, mAllBbuContent, bbuStatus);

            String adapterInfo[] = {
                    String.valueOf(std_id),
                    fVal(SysInfoUtil.getValue(adapterContent, "Model", STORCLI_SPLITCHAR)),
                    fVal(SysInfoUtil.getValue(adapterContent, "Serial Number", STORCLI_SPLITCHAR)),
                    fVal(SysInfoUtil.getValue(adapterContent, "Firmware Package Build",
                            STORCLI_SPLITCHAR)),
                    fVal(SysInfoUtil.getValue(adapterContent, "Firmware Version",
                            STORCLI_SPLITCHAR)),
                    fVal(SysInfoUtil.getValue(adapterContent, "Bios Version", STORCLI_SPLITCHAR)),
                    fVal(bbuStatus),
                    fVal(bbuOrCVStatus),
                    fVal(SysInfoUtil.getValue(adapterContent, getDisplayFields()[8],
                            STORCLI_SPLITCHAR)),
                    fVal(SysInfoUtil.getValue(adapterContent, getDisplayFields()[9],
                            STORCLI_SPLITCHAR)),
                    fVal(SysInfoUtil.getValue(adapterContent, "SubVendor Id", STORCLI_SPLITCHAR)),
                    fVal(SysInfoUtil.getValue(adapterContent, "SubDevice Id", STORCLI_SPLITCHAR)),
            };

            combineResult(recordList, adapterInfo);
        }
        return (String[][]) recordList.toArray(new String[recordList.size()][]);
    }

    /**
     * Map each controller ID to its section of the StorCli output
     */
    private Map<Integer, String> getControllerInfo(String content) {
        Map<Integer, String> mAdapterMap = new HashMap<>();

        if (Strings.isNullOrEmpty(content)) {
            return mAdapterMap;
        }

        // Cuts the output at each banner line, so each piece holds at most one controller's
        // details.
        String[] contents = content.split("Generating detailed summary of the adapter, it may take a while to complete.");

        for (String adapter : contents) {
            String line = "";
            StringTokenizer oTmp = new StringTokenizer(adapter, "\n");
            while (oTmp.hasMoreTokens()) {
                line = oTmp.nextToken();
                if (line.indexOf(ADAPTER_KEYWORD) == -1) {
                    continue;
                }

                int adpNo = -1;
                try {
                    // The id is the trimmed rest of the line after the keyword; for example
                    // "Controller = 1" gives 1. A later piece with the same id replaces the
                    // earlier one.
                    adpNo = Integer.parseInt(line.substring(line.indexOf(ADAPTER_KEYWORD) + ADAPTER_KEYWORD.length()).trim());
                    mAdapterMap.put(adpNo, adapter);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    // A line that cannot be parsed as an id lets the search go on to the next line
                    // of the same piece.
                    continue;
                }
                // Only the first valid id line in each piece is used.
                break;
            }
        }
        return mAdapterMap;
    }

    /**
     * Get BBU state string from the "HwCfg" section of the adapter content.
     */
    private String getBBUStateFromAdapter(String adapterContent) {
        // Narrows the BBU lookup to the block from "HwCfg :" up to just before "Policies :". If
        // either header is missing or they are out of order, no state is read.
        int i = adapterContent.indexOf("HwCfg :");
        // Example: if "HwCfg :" is at 100 and "Policies :" is at 250, the block is substring(100,
        // 249). If "Policies :" is missing, j is -2, so the method returns an empty string.
        int j = adapterContent.indexOf("Policies :") - 1;
        if (i < 0 || j < i) {
            return "";
        }
        String hwCfgContent = adapterContent.substring(i, j);
        return SysInfoUtil.getValue(hwCfgContent, getDisplayFields()[6], STORCLI_SPLITCHAR);
    }

    private String parseBBUOrCVStatus(int adpId, String rawContent, String bbuStatusFromAdapter) {
        // The check ignores letter case, so "Absent" also gives an empty status.
        if (bbuStatusFromAdapter.equalsIgnoreCase("absent")) {
            return "";
        }

        String bbuStatus = "";
        // Takes this controller's part of the BBU output and turns it into a map keyed by dotted
        // path names.
        Map tableBased = LSIUtil.getContentMap(LSIUtil.getContentByAdapterId(adpId, rawContent));

        // A missing map or a failed command status means there is no battery result, so the
        // CacheVault state is read instead.
        if ((tableBased == null) || (tableBased.get("Command Status.Status").equals("Failure"))) {
            bbuStatus = getCVStatus(adpId);
        } else {
            bbuStatus = ((String) tableBased.get("Response Data.BBU_Info.State")).replace("(Needs Attention)", "").trim();
        }

        // The rename also applies to CacheVault states returned by getCVStatus.
        return bbuStatus.equals("Dgd") ? "Degraded" : bbuStatus;
    }

    private String getCVStatus(int adpId) {
        Map tableBased = LSIUtil.getContentMap(LSIUtil.getContentByAdapterId(adpId, getCVContent()));
        // The same lookup as for the BBU, on CacheVault content. A failure gives an empty status.
        if ((tableBased == null) || (tableBased.get("Command Status.Status").equals("Failure"))) {
            return "";
        }

        return (String) tableBased.get("Response Data.Cachevault_Info.State");
    }

    private String getCVContent() {
        try {
            if (mAllCVContent == null) {
                // Runs at most once while it returns non-null output. The result is kept for all
                // controllers of this instance.
                mAllCVContent = CommandShell.smartExecuteIgnoreExitCode(StringUtil.apendStrings(mCmdPrefix, "/call/cv show J"));
            }
        } catch (Exception ex) {
            // Returns an empty string on failure without storing it, so the next call tries the
            // command again.
            return "";
        } finally {
            LSIUtil.clearTempFiles();
        }

        return mAllCVContent;
    }

    @Override
    public String getCommand() {
        return "storcli64 /call show all";
    }

    @Override
    public String getDescription() {
        return "StorageAdapter parser on Windows/Linux platform";
    }

    /**
     * Get the adapter numbers from the adapter information StorCli output
     */
    public List<Integer> getAdapterNumbers(String rawData) {
        if (null == mData) {
            // Once mData is set, rawData is ignored on later calls.
            mData = execute(rawData);
        }
        return getAdapterNumbers(mData);
    }

    /**
     * Get the adapter numbers from the adapter information StorCli output
     */
    @Override
    public List<Integer> getAdapterNumbers() {
        if (null == mData) {
            // Runs the commands only when no rows are stored yet.
            mData = getRecords();
        }
        return getAdapterNumbers(mData);
    }

    /**
     * Get the adapter numbers from the adapter information data records
     */
    private List<Integer> getAdapterNumbers(String[][] data) {
        List adapterNos = new ArrayList();

        int adpNo = -1;
        for (int i = 0; i < data.length; i++) {
            try {
                // Values in column 1 that do not parse as integers are skipped without error.
                adpNo = Integer.parseInt(data[i][1]);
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
        // Must be called before execute to take precedence over mRealBbuContent.
        mAllBbuContent = content;
    }

    /**
     * Save adapter CV information.
     *
     * @param content data of adapter CV information
     */
    public void setCVContent(String content) {
        // Once this content is set, getCVContent never runs the CacheVault command.
        mAllCVContent = content;
    }

    /**
     * Check if there is RAID information on windows platform
     *
     * @return true if there is at least one known RAID.
     */
    protected static boolean hasRAID() {
        // Builds the command the same way getRecords does, with "-adpCount". Returns true only
        // when a non-zero count is parsed; any exception leaves the count at 0.
        logger.debug("filePath = {}", mStorCliFilePath);

        String content = null;
        StringBuilder params = new StringBuilder();
        int nCount = 0;
        try {
            if (PlatformUtil.isLinux()) {
                params.append("\"");
            } else {
                params.append("cmd /c ");
                params.append("\"");
            }
            params.append(mStorCliFilePath);
            params.append("\"");
            params.append(" -adpCount");

            content = CommandShell.forceExecute(params.toString());
            nCount = getAdapterCount(content);
        } catch (Exception e) {

        }

        return (nCount != 0);
    }

    private static int getAdapterCount(String content) {
        // Example: "Controller Count: 2." gives "2". The pattern needs one more character after
        // the digits. With no match, parsing the empty string fails and the count stays 0.
        Pattern pattern = Pattern.compile("Controller Count: (\\d+).");
        Matcher matcher = pattern.matcher(content);

        String status = "";
        if (matcher.find()) {
            status = matcher.group(1);
        }
        int count = 0;
        try {
            count = Integer.parseInt(status);
        } catch (NumberFormatException ne) {
        }
        logger.info("Storage Controller Count = {}", count);
        return count;
    }
}
