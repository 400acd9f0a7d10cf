/*
 * Counts installed memory modules and their total size, and compares each module's ECC error count
 * from BIOS DMI event logs against configured limits. Memory rows are read from the sys-info
 * factory once and cached in insertion order, keyed by bank locator plus locator; the size totals
 * and both ECC checks read that cache. The BIOS log file is parsed into a map by error type and
 * parsed again only when its modification time moves forward. Total size and module count are
 * computed lazily on first request. Each ECC check returns one result per module plus one for logs
 * keyed "NA".
 */
package com.velvera.ssm.dao.memory.internal;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.LinkedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryInfoProvider
{
    private static Logger logger = LoggerFactory.getLogger(MemoryInfoProvider.class);

    public static final String DEFAULT_BIOS_LOG_PATH = Consts.SD5_PATH + "/config/bioslogs.txt";

    private ISysInfoFactory mSysinfo;

    /**
     * Read on every BIOS log load, so a new path set with setBiosLogPath takes effect at the next
     * check, as long as that file's timestamp passes the staleness test in loadBiosLogMap.
     */
    private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;
    private Map<LogErrorTypeEnum, List<String>> mBiosLogMap;
    /**
     * Zero means no log has been loaded yet, so calling setLastModified(0) forces the next ECC
     * check to parse the file again.
     */
    private long mLastModified;

    /**
     * Once non-null, getMemoryRowList serves rows from this map and never queries the sys-info
     * factory again; setMemRowMap can replace it.
     */
    private Map<String, String[]> mMemoryRowMap;
    /**
     * Null means not yet computed; the getters use null to decide whether to run calculateMemInfo.
     */
    private Double mMemTotalSize;
    private Integer mRamNum;

    public MemoryInfoProvider(ISysInfoFactory sysinfo)
    {
        mLastModified = 0;
        mMemTotalSize = null;
        mRamNum = null;

        mSysinfo = sysinfo;
    }

    public MemoryInfoProvider()
    {
        this(OSPlatform.getDefaultSysInfoFactory());
    }

    public void setSysinfo(ISysInfoFactory sysinfo)
    {
        mSysinfo = sysinfo;
    }

    public void setMemRowMap(Map<String, String[]> memoryRowMap)
    {
        mMemoryRowMap = memoryRowMap;
    }

    public void setBiosLogPath(String path)
    {
        mBiosLogPath = path;
    }

    public ISysInfoFactory getSysinfo()
    {
        return mSysinfo;
    }

    protected void loadBiosLogMap()
    {
        File f = new File(mBiosLogPath);
        long currentModifiedTime = f.lastModified();
        // File.lastModified returns 0 for a missing file, so the first call always parses, and
        // later calls parse only when the file is newer than the last load.
        if (mLastModified == 0 || currentModifiedTime > mLastModified) {
            mBiosLogMap = BiosLogUtil.readBiosLogFromFile(mBiosLogPath, "2y");
            mLastModified = currentModifiedTime;
        }
    }

    public void setLastModified(long lastModified)
    {
        mLastModified = lastModified;
    }

    /**
     * Synchronized so that concurrent callers do not interleave the reset and the summing of the
     * two shared totals. Column 17 is parsed as a long and converted to GB. If getMemoryRowList
     * throws, both fields keep their earlier values.
     */
    public synchronized void calculateMemInfo() {
        try {
            List<String[]> memoryRowList = getMemoryRowList();
            mMemTotalSize = 0d;
            mRamNum = 0;
            for (String[] memoryRow : memoryRowList) {
                double sizeSingleBank = UnitConverter.convertByteUnit(Long.parseLong(memoryRow[17]),
                        UnitConverter.CapacityUnitEnum.GB);
                // Rows whose size converts to zero are left out of both totals; for example, rows
                // of 8 GB, 0 and 8 GB give a total of 16.0 and a count of 2.
                if (sizeSingleBank != 0) {
                    mMemTotalSize += sizeSingleBank;
                    mRamNum++;
                }
            }
        }
        catch (SysInfoException e) {
            logger.error("Caculate Memory info failure", e);
        }
    }

    public double getMemTotalSize() {
        if (mMemTotalSize == null) {
            calculateMemInfo();
        }
        // Falls back to 0 when the calculation failed before the field was first set.
        return mMemTotalSize == null ? 0d : mMemTotalSize;
    }

    public int getRamNumber() {
        if (mRamNum == null) {
            calculateMemInfo();
        }
        return mRamNum == null ? 0 : mRamNum;
    }

    /**
     * Uses the "M" condition, and every module gets the same unscaled failNum as its limit.
     * Zero-size rows get a count of 0 without any log lookup. If reading the rows fails, the list
     * returned may be empty and lacks the "NA" entry.
     */
    public List<MemECCBean> getMemUECCCheckResult(final Map<String, BiosLogCondition> conditionMap)
    {
        BiosLogCondition condition = conditionMap.get("M");
        String durationStr = condition.dateLimitStr;
        List<MemECCBean> memCheckResults = new ArrayList<MemECCBean>();
        // Fetched before the try block, so the BIOS log is reloaded even when reading the memory
        // rows later fails.
        List<DMIEventLog> dmiEventLogs = getMultiEccDmiEventLogs(durationStr);
        try {
            List<String[]> memoryRowList = getMemoryRowList();
            int count;
            int failLimit = condition.failNum;
            for (String[] memoryRow : memoryRowList) {
                String bankLocator = memoryRow[5];
                String locator = memoryRow[7];
                double sizeGB = UnitConverter.convertByteUnit(Long.parseLong(memoryRow[17]),
                        UnitConverter.CapacityUnitEnum.GB);
                count = 0;
                logger.debug("locator:{}, sizeGB:{}, failLimit:{}", locator, sizeGB, failLimit);
                MemECCBean memECCBean = null;
                if (sizeGB == 0) {
                    memECCBean = new MemECCBean(bankLocator, locator, sizeGB, count, failLimit);
                } else {
                    // bankLocator + locator, same form as {@link #getMemoryKey(String, String)}
                    String checkKey = bankLocator + locator;
                    count = BiosLogUtil.checkMultiEccCount(checkKey, dmiEventLogs);
                    logger.debug("count:{}", count);
                    memECCBean = new MemECCBean(bankLocator, locator, sizeGB, count, failLimit);
                }
                memCheckResults.add(memECCBean);
            }

            // Collects multi-bit events whose locator key is "NA" into one extra result with the
            // same limit.
            MemECCBean unknownMemECCBean = MemECCBean.createUnknownMemECCBean(
                    BiosLogUtil.checkMultiEccCount("NA", dmiEventLogs),
                    condition.failNum);
            memCheckResults.add(unknownMemECCBean);
        }
        catch (SysInfoException e) {
            logger.error("Get Memory info fail", e);
        }
        return memCheckResults;
    }

    /**
     * Uses the "m" condition, with a limit that scales with module size. Zero-size rows get a
     * limit of 0. The "NA" entry uses the unscaled failNum. After the results are built, any log
     * entry that matches no module is reported.
     */
    public List<MemECCBean> getMemCECCCheckResult(final Map<String, BiosLogCondition> conditionMap)
    {
        BiosLogCondition condition = conditionMap.get("m");
        String durationStr = condition.dateLimitStr;
        logger.debug("durationStr={}", durationStr);
        List<MemECCBean> memCheckResults = new ArrayList<MemECCBean>();
        List<DMIEventLog> dmiEventLogs = getSingleEccDmiEventLogs(durationStr);
        try {
            List<String[]> memoryRowList = getMemoryRowList();
            int count;
            for (String[] memoryRow : memoryRowList) {
                String bankLocator = memoryRow[5];
                String locator = memoryRow[7];
                double sizeGB = UnitConverter.convertByteUnit(Long.parseLong(memoryRow[17]),
                        UnitConverter.CapacityUnitEnum.GB);
                count = 0;
                // The int cast truncates the size: failNum 10 on a 16 GB module gives 160, while a
                // 0.5 GB module gives 0.
                int failLimit = condition.failNum * (int)sizeGB;
                logger.debug("locator:{}, sizeGB:{}, failLimit:{}", locator, sizeGB, failLimit);
                MemECCBean memECCBean = null;
                if (sizeGB == 0) {
                    memECCBean = new MemECCBean(bankLocator, locator, sizeGB, count, 0);
                } else {
                    // bankLocator + locator, same form as {@link #getMemoryKey(String, String)}
                    String checkKey = bankLocator + locator;
                    count = BiosLogUtil.checkSingleEccCount(checkKey, dmiEventLogs);
                    logger.debug("count:{}", count);
                    memECCBean = new MemECCBean(bankLocator, locator, sizeGB, count, failLimit);
                }
                memCheckResults.add(memECCBean);
            }

            MemECCBean unknownMemECCBean = MemECCBean.createUnknownMemECCBean(
                    BiosLogUtil.checkSingleEccCount("NA", dmiEventLogs),
                    condition.failNum);
            memCheckResults.add(unknownMemECCBean);

            // Only logs warnings and leaves the results unchanged; the multi-bit check does not
            // run it.
            checkMemoryExistedOnLogs(memoryRowList, dmiEventLogs);
        }
        catch (SysInfoException e) {
            logger.error("Get Memory info fail", e);
        }
        return memCheckResults;
    }

    /**
     * Log locators are upper-cased with the English locale and trimmed before they are joined,
     * while module keys are joined exactly as the sys-info rows report them.
     */
    private void checkMemoryExistedOnLogs(List<String[]> memoryRows, List<DMIEventLog> checkLogs)
    {
        // init all mapping of memory's bankLocator+locator
        Set<String> set = new HashSet<String>();
        for (String[] memoryRow : memoryRows) {
            String bankLocator = memoryRow[5];
            String locator = memoryRow[7];
            set.add(bankLocator + locator);
        }

        for (DMIEventLog el : checkLogs) {
            Map<String, Object> elMap = el.getJsonData();
            String bankLocator = elMap.get("BankLocator").toString().toUpperCase(Locale.ENGLISH).trim();
            String devLocator = elMap.get("DeviceLocator").toString().toUpperCase(Locale.ENGLISH).trim();
            String logKey = bankLocator + devLocator;
            if (!set.contains(logKey)) {
                logger.warn("DMI event logs can't be matched the memory moduel.(logkey:{})", logKey);
            }
        }
    }

    public List<String[]> getMemoryRowList() throws SysInfoException
    {
        if (mMemoryRowMap == null) {
            // LinkedMap keeps the order in which the factory returned the rows. If two rows share
            // a key, the later row replaces the earlier one's value.
            mMemoryRowMap = new LinkedMap();
            List<String[]> memoryRowList = Arrays.asList(mSysinfo.getRecords(SysInfoNameEnum.memory));
            for (String[] memoryRow : memoryRowList) {
                String bankLocator = memoryRow[5];
                String locator = memoryRow[7];
                String memKey = getMemoryKey(bankLocator, locator);
                mMemoryRowMap.put(memKey, memoryRow);
            }
        }

        // Returns a new list each time, so callers can change it without altering the cache.
        return new ArrayList<String[]>(mMemoryRowMap.values());
    }

    /**
     * A plain join with no separator: "BANK 0" and "DIMM_A1" give "BANK 0DIMM_A1". The ECC checks
     * build their lookup keys the same way.
     */
    public String getMemoryKey(String bankLocator, String locator) {
        return bankLocator + locator;
    }

    /**
     * Gets the multi-bit ECC DMI event logs within the given duration.
     *
     * @return the multi-bit ECC DMI event logs
     */
    private List<DMIEventLog> getMultiEccDmiEventLogs(String durationStr)
    {
        // re-load the BIOS logs if the file has changed
        loadBiosLogMap();
        // Gets the multi-bit entries from the reloaded map and filters them by the duration
        // string.
        return BiosLogUtil.convertDmiEventLogs(durationStr, mBiosLogMap.get(LogErrorTypeEnum.MULTI_BIT_ECC));
    }

    /**
     * Gets the single-bit ECC DMI event logs within the given duration.
     *
     * @return the single-bit ECC DMI event logs
     */
    private List<DMIEventLog> getSingleEccDmiEventLogs(String durationStr)
    {
        // re-load the BIOS logs if the file has changed
        loadBiosLogMap();
        // Gets the single-bit entries from the reloaded map and filters them by the duration
        // string.
        return BiosLogUtil.convertDmiEventLogs(durationStr, mBiosLogMap.get(LogErrorTypeEnum.SINGLE_BIT_ECC));
    }
}
