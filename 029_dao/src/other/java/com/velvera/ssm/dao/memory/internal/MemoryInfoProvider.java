/*
 * Sums installed memory and counts ECC errors per memory slot by joining the system's memory
 * records with DMI event logs read from a BIOS log file. Memory rows are fetched once from the
 * system info factory and cached by bank locator plus locator, and the size total and module count
 * are computed lazily from them. The log map is reloaded only when the file's modification time
 * moves forward. Each ECC check builds one bean per slot plus one for log entries under "NA".
 */
package com.velvera.ssm.dao.memory.internal;

import com.velvera.ssm.common.Consts;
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.LinkedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryInfoProvider {

	private static Logger logger = LoggerFactory.getLogger(MemoryInfoProvider.class);

    /**
     * Default BIOS log location; setBiosLogPath overrides it per instance.
     */
    public static final String DEFAULT_BIOS_LOG_PATH = Consts.SD5_PATH + "/config/bioslogs.txt";

	/**
	 * Cache of memory rows keyed by bank locator plus locator, in insertion order; null means not
	 * yet loaded.
	 */
	private Map<String, String[]> mMemoryRowMap;
	private Map<LogErrorTypeEnum, List<String>> mBiosLogMap;

	private ISysInfoFactory mSysinfo;

    private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;
    /**
     * Modification time of the last loaded log file; zero forces a reload on the next read.
     */
    private long mLastModified = 0;

    /**
     * Null until calculateMemInfo succeeds, so the getters know to compute it.
     */
    private  Double mMemTotalSize = null;
    private  Integer mRamNum = null;
    private  long GB_SIZE = 1073741824;

	public MemoryInfoProvider() {
	    this(OSPlatform.getDefaultSysInfoFactory());
	}

    public MemoryInfoProvider(ISysInfoFactory sysinfo) {
        mSysinfo = sysinfo;
    }

    public void setSysinfo(ISysInfoFactory sysinfo) {
        this.mSysinfo = sysinfo;
	}

	/**
	 * Replaces the row cache; passing null makes the next getMemoryRowList query the system info
	 * factory again.
	 */
	public void setMemRowMap(Map<String, String[]> newMap) {
		mMemoryRowMap = newMap;
	}

	public void setBiosLogPath(String biosLogPath) {
	    this.mBiosLogPath = biosLogPath;
	}

	public ISysInfoFactory getSysinfo() {
		return mSysinfo;
	}

	protected void loadBiosLogMap() {
	    File file = new File(mBiosLogPath);
	    // File.lastModified returns 0 for a missing file, so a missing log is re-read on every
	    // call while mLastModified stays 0.
	    final long modifiedTime = file.lastModified();
	    // Reloads only when the file is newer than the last load; an older or equal timestamp
	    // keeps the cached map.
	    if(mLastModified == 0 || modifiedTime > mLastModified) {
	        //load biosLog file
	        mBiosLogMap = BiosLogUtil.readBiosLogFromFile(mBiosLogPath, "2y");
	        mLastModified = modifiedTime;
	    }
	}

	public void setLastModified(long lastModified) {
	    this.mLastModified = lastModified;
	}

    /**
     * Synchronized so concurrent calls don't interleave the resets and sums on the shared fields.
     */
    public synchronized void calculateMemInfo() {
        try {
            List<String[]> memoryRowList = this.getMemoryRowList();

            // Reset only after rows are fetched: if getMemoryRowList throws, the fields keep their
            // old values (null on first use) and the getters fall back to zero.
            mMemTotalSize = 0.0;
            mRamNum = 0;
            for(String[] memoryRow : memoryRowList) {
                // Long division before widening keeps whole gibibytes only: 17179869184 bytes
                // gives 16.0, while 536870912 bytes gives 0.0 and is skipped as an empty slot.
                double memoryGb = Long.parseLong(memoryRow[17]) / GB_SIZE;
                if(memoryGb != 0.0) {
                    mMemTotalSize += memoryGb;
                    ++mRamNum;
                }
            }
        }catch (SysInfoException e) {
            logger.error("Caculate Memory info failure", e);
        }

    }

    /**
     * Computes on first call; returns 0.0 if computation failed, and tries again on the next call.
     */
    public double getMemTotalSize(){

        if(mMemTotalSize == null) { // initialize
            calculateMemInfo();
        }

        return mMemTotalSize == null ? 0.0 : mMemTotalSize;
    }


    /**
     * Same lazy pattern as getMemTotalSize, counting only slots with a nonzero whole-gibibyte
     * size.
     */
    public int getRamNumber() {
        if(mRamNum == null) {
            calculateMemInfo();
        }

        return mRamNum == null ? 0 : mRamNum;
    }

	/**
	 * Multi-bit ECC check under the "M" condition, with one fail limit for every slot. Event logs
	 * are loaded before the try, so on a system info failure the list holds only the beans added
	 * before the error.
	 */
	public List<MemECCBean> getMemUECCCheckResult(Map<String, BiosLogCondition> conditions) {
	    final BiosLogCondition condition = conditions.get("M");

		String durationStr = condition.dateLimitStr;

		List<MemECCBean> result = new ArrayList<MemECCBean>();

		List<DMIEventLog> dmiEventLogs = getMultiEccDmiEventLogs(durationStr);

        try {
            List<String[]> memoryRowList = this.getMemoryRowList();
            int failLimit = condition.failNum;
            for(String[] memoryRow : memoryRowList) {
                String bankLocator = memoryRow[5];
                String locator = memoryRow[7];
                double memoryGb = Long.parseLong(memoryRow[17]) / GB_SIZE;
                MemECCBean memECCBean = null;
                logger.debug("locator:{}, sizeGB:{}, failLimit:{}", locator, memoryGb, failLimit);
                if(memoryGb == 0) {
                    memECCBean = new MemECCBean(bankLocator, locator, memoryGb, 0, failLimit);
                }else {
                    // Log entries are matched by the same bank locator plus locator key used for
                    // the row cache.
                    final int count = BiosLogUtil.checkMultiEccCount(bankLocator + locator, dmiEventLogs);
                    logger.debug("count:{}", count);
                    memECCBean = new MemECCBean(bankLocator, locator, memoryGb, count, failLimit);
                }

                result.add(memECCBean);
            }
            final int count = BiosLogUtil.checkMultiEccCount("NA", dmiEventLogs);
            result.add(MemECCBean.createUnknownMemECCBean(count, condition.failNum));
        } catch (SysInfoException e) {
            logger.error("Get Memory info fail", e);
        }

		return result;
	}

    /**
     * Single-bit ECC check using the "m" condition, whose fail number is per gibibyte so the limit
     * scales with module size; afterwards it warns about logs that match no installed slot.
     */
    public List<MemECCBean> getMemCECCCheckResult(Map<String, BiosLogCondition> conditions) {
        final BiosLogCondition condition = conditions.get("m");
        String durationStr = condition.dateLimitStr;

        logger.debug("durationStr={}", durationStr);

        List<MemECCBean> result = new ArrayList<MemECCBean>();
        List<DMIEventLog> dmiEventLogs = getSingleEccDmiEventLogs(durationStr);
        try {
            List<String[]> memoryRowList = this.getMemoryRowList();

            for(String[] memoryRow : memoryRowList) {
                String bankLocator = memoryRow[5];
                String locator = memoryRow[7];
                double memoryGb = Long.parseLong(memoryRow[17]) / GB_SIZE;
                MemECCBean memECCBean = null;

                // caculate the failed elimit for each Memory module
                int failLimit = condition.failNum * ((int)memoryGb);

                // Example: failNum 5 on a 16 GB module gives a limit of 80; the "NA" bean below
                // uses the unscaled failNum.
                logger.debug("locator:{}, sizeGB:{}, failLimit:{}", locator, memoryGb, failLimit);
                if(memoryGb == 0) {
                    memECCBean = new MemECCBean(bankLocator, locator, memoryGb, 0, 0);
                }else {
                    final int count = BiosLogUtil.checkSingleEccCount(bankLocator + locator, dmiEventLogs);
                    logger.debug("count:{}", count);
                    memECCBean = new MemECCBean(bankLocator, locator, memoryGb, count, failLimit);
                }

                result.add(memECCBean);
            }
            final int count = BiosLogUtil.checkSingleEccCount("NA", dmiEventLogs);
            result.add(MemECCBean.createUnknownMemECCBean(count, condition.failNum));

            this.checkMemoryExistedOnLogs(memoryRowList, dmiEventLogs);
        } catch (SysInfoException e) {
            logger.error("Get Memory info fail", e);
        }

        return result;
    }

    private void checkMemoryExistedOnLogs(List<String[]> memoryRowList, List<DMIEventLog> dmiEventLogs) {
        Set<String> memoryRowSet = new HashSet<String>();

        for(String[] memoryRow : memoryRowList) {
            String bankLocator = memoryRow[5];
            String locator = memoryRow[7];
            String memoryInfo = bankLocator + locator;
            memoryRowSet.add(memoryInfo);
        }

        for(DMIEventLog dmiLog: dmiEventLogs) {
            final Map<String, Object> logObject = dmiLog.getJsonData();

            // Log locators are upper-cased with an English locale and trimmed, while row keys are
            // used as stored, so a match needs rows already in that form.
            final String bankLocatorOnLog = logObject.get("BankLocator").toString().toUpperCase(Locale.ENGLISH).trim();
            final String locatorOnLog = logObject.get("DeviceLocator").toString().toUpperCase(Locale.ENGLISH).trim();

            String logInfo = bankLocatorOnLog + locatorOnLog;

            if(!memoryRowSet.contains(logInfo)) {
                logger.warn("DMI event logs can't be matched the memory moduel.(logkey:{})", logInfo);
            }

        }
    }

	/**
	 * Loads rows from the system info factory once; later calls return a new list of the cached
	 * rows, so changing that list leaves the cache intact. A later row with the same key replaces
	 * an earlier one.
	 */
	public List<String[]> getMemoryRowList() throws SysInfoException {
        if(mMemoryRowMap == null) {
            mMemoryRowMap = new LinkedMap();
            for(String[] memoryRow : mSysinfo.getRecords(SysInfoNameEnum.memory)) {
                String bankLocator = memoryRow[5];
                String locator = memoryRow[7];
                String key = getMemoryKey(bankLocator, locator);
                mMemoryRowMap.put(key, memoryRow);
            }
        }

        return new ArrayList<String[]>(mMemoryRowMap.values());

	}

    /**
     * Concatenates bank locator and locator with no separator, the same form used when counting
     * log entries.
     */
    public String getMemoryKey(String bankLocator, String locator) {
        return bankLocator + locator;
    }
	

    /**
     * Refreshes the log map if needed, then converts only multi-bit ECC lines for the given time
     * window.
     */
    private List<DMIEventLog> getMultiEccDmiEventLogs(String durationStr) {
        loadBiosLogMap();
        final List<String> logMessages = mBiosLogMap.get(LogErrorTypeEnum.MULTI_BIT_ECC);
        final List<DMIEventLog> dmiEventLogs = BiosLogUtil.convertDmiEventLogs(durationStr, logMessages);
        return dmiEventLogs;

    }

    private List<DMIEventLog> getSingleEccDmiEventLogs(String durationStr) {
        loadBiosLogMap();
        final List<String> logMessages = mBiosLogMap.get(LogErrorTypeEnum.SINGLE_BIT_ECC);
        final List<DMIEventLog> dmiEventLogs = BiosLogUtil.convertDmiEventLogs(durationStr, logMessages);
        return dmiEventLogs;

    }
	

}
