/*
 * Supplies per-module ECC counts by joining system memory records with ECC events read from a bios
 * log file. Memory rows are fetched once from the sysinfo factory and cached by bank plus locator,
 * and the log file is reread only when its modification time grows. For each query, a condition
 * from the given map supplies a duration that filters events and a fail number that sets the
 * limit. Every row becomes a MemECCBean, followed by one unknown bucket. Total installed size and
 * module count are computed once at construction.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryInfoProvider {
	private static Logger logger = LoggerFactory.getLogger(MemoryInfoProvider.class);
	/**
	 * Cache of memory rows keyed by bank plus locator. It stays null until the first read, so
	 * setMemRowMap can preset it and skip the sysinfo call.
	 */
	private Map<String, String[]> mMemoryRowMap;
	private Map<LogErrorTypeEnum, List<String>> mBiosLogMap;
	public static final String DEFAULT_BIOS_LOG_PATH = Consts.SD5_PATH
			+ "/config/bioslogs.txt";
	private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;
	/**
	 * Modification time of the bios log at the last load; a value of zero forces the next load.
	 */
	private long mLastModified = 0;
	private ISysInfoFactory mSysinfo = null;
	private double mMemTotalSize = 0;
	private int mRamNum = 0;
	/**
	 * Sizes are divided with long arithmetic, so they come out as whole gibibytes, truncated:
	 * 8589934592 bytes gives 8, and anything under 1073741824 gives 0.
	 */
	private long GB_SIZE = 1024 * 1024 * 1024;

	/**
	 * Reads memory rows at once, which also fills the row cache; a factory set later through
	 * setSysinfo is not used for rows already cached.
	 */
	public MemoryInfoProvider(ISysInfoFactory sysinfo) {
		this.mSysinfo = sysinfo;
		initMemoryInfo();
	}

	public MemoryInfoProvider() {
		this(OSPlatform.getDefaultSysInfoFactory());
	}

	public void setSysinfo(ISysInfoFactory sysinfo) {
		this.mSysinfo = sysinfo;
	}

	public void setMemRowMap(Map<String, String[]> memRowMap) {
		mMemoryRowMap = memRowMap;
	}

	public void setBiosLogPath(String path) {
		mBiosLogPath = path;
	}

	public ISysInfoFactory getSysinfo() {
		return mSysinfo;
	}

	private void initMemoryInfo() {
		try {
			calculateMemInfo();
		} catch (SysInfoException e) {
			logger.error("Caculate Memory info failure", e);
		}
	}

	protected void loadBiosLogMap() {
		long lastModified = new File(mBiosLogPath).lastModified();
		// Loads on first use or when the file is newer. A missing file reports 0 from
		// lastModified, so while nothing has been recorded the file is read on every call.
		if ((mLastModified == 0) || (lastModified > mLastModified)) {
			mBiosLogMap = BiosLogUtil.readBiosLogFromFile(mBiosLogPath, "2y");
			mLastModified = lastModified;
		}
	}
	
	/**
	 * Setting 0 forces the next query to reread the log.
	 */
	public void setLastModified(long lastModified) {
		mLastModified = lastModified;
	}

	public void calculateMemInfo() throws SysInfoException {
		List<String[]> memoryRows = getMemoryRowList();

		mMemTotalSize = 0;
		mRamNum = 0;
		// Only modules of at least one whole gibibyte count toward the total size and the module
		// number.
		for (String[] mr: memoryRows) {
			double sizeGB = Long.parseLong(mr[17]) / GB_SIZE;
			if(sizeGB != 0) {
				mMemTotalSize += sizeGB;
				mRamNum += 1;
			}
		}
	}

	public double getMemTotalSize() {
		return mMemTotalSize;
	}

	public int getRamNumber() {
		return mRamNum;
	}

	public List<MemECCBean> getMemUECCCheckResult(Map<String, BiosLogCondition> conditions) {
		// The condition keyed "M" must be present. Its dateLimitStr filters events, and its
		// failNum is a flat limit for every module.
		BiosLogCondition condition = conditions.get("M");
		String durationStr = condition.dateLimitStr;

		List<MemECCBean> memECCBeans = new ArrayList<MemECCBean>();
		List<DMIEventLog> dmiEventLogs = getMultiEccDmiEventLogs(durationStr);
		try {
			List<String[]> memoryRows = getMemoryRowList();
			int failLimit = condition.failNum;
			for (String[] mr : memoryRows) {
				String bank = mr[5];
				String locator = mr[7];
				double sizeGB = Long.parseLong(mr[17]) / GB_SIZE;
				MemECCBean memECCBean = null;

				logger.debug("locator:{}, sizeGB:{}, failLimit:{}", locator, sizeGB, failLimit);

				// Empty slots get a zero count, so with any limit of zero or more they are within
				// limit.
				if(sizeGB == 0.0) {
					int count = 0;
					memECCBean = new MemECCBean(bank, locator, sizeGB, count, failLimit);
				} else {
					// Events are matched on bank and locator concatenated, the same key the row
					// cache uses.
					int count = BiosLogUtil.checkMultiEccCount((bank + locator), dmiEventLogs);
					logger.debug("count:{}", count);
					memECCBean = new MemECCBean(bank, locator, sizeGB, count, failLimit);
				}
				memECCBeans.add(memECCBean);
			}

			// Events counted under "NA" go to the unknown bucket, appended last, with the unscaled
			// failNum as its limit.
			int count = BiosLogUtil.checkMultiEccCount("NA", dmiEventLogs);
			memECCBeans.add(MemECCBean.createUnknownMemECCBean(count, condition.failNum));

		} catch (SysInfoException e) {
			logger.error("Get Memory info fail", e);
		}
		return memECCBeans;
	}

	public List<MemECCBean> getMemCECCCheckResult(Map<String, BiosLogCondition> conditions) {

		BiosLogCondition condition = conditions.get("m");
		String durationStr = condition.dateLimitStr;
		logger.debug("durationStr={}", durationStr);
		List<MemECCBean> memECCBeans = new ArrayList<MemECCBean>();
		List<DMIEventLog> dmiEventLogs = getSingleEccDmiEventLogs(durationStr);
		try {
			List<String[]> memoryRows = getMemoryRowList();
			for (String[] mr : memoryRows) {
				String bank = mr[5];
				String locator = mr[7];
				double sizeGB = Long.parseLong(mr[17]) / GB_SIZE;
				MemECCBean memECCBean = null;

				// The correctable limit scales with size: a failNum of 1 on a 16 GB module gives
				// 16, and the size is truncated to whole gibibytes first.
				int failLimit = condition.failNum * (int)sizeGB;

				logger.debug("locator:{}, sizeGB:{}, failLimit:{}", locator, sizeGB, failLimit);

				if(sizeGB == 0.0) {
					int count = 0;
					// Empty slots get limit 0 with count 0, so their state is within limit.
					memECCBean = new MemECCBean(bank, locator, sizeGB, count, 0);
				} else {
						int count = BiosLogUtil.checkSingleEccCount((bank + locator), dmiEventLogs);
						logger.debug("count:{}", count);
						memECCBean = new MemECCBean(bank, locator, sizeGB, count, failLimit);
				}
				memECCBeans.add(memECCBean);
			}

			int count = BiosLogUtil.checkSingleEccCount("NA", dmiEventLogs);
			memECCBeans.add(MemECCBean.createUnknownMemECCBean(count, condition.failNum));

			// Only logs warnings for events whose bank and locator match no row; the results are
			// not changed.
			checkMemoryExistedOnLogs(memoryRows, dmiEventLogs);

		} catch (SysInfoException e) {
			logger.error("Get Memory info fail", e);
		}
		return memECCBeans;
	}

	private void checkMemoryExistedOnLogs(List<String[]> memoryRows, List<DMIEventLog> eventLogs) {
		Set<String> memorys = new HashSet<String>();
		for (String[] mr : memoryRows) {
			String bank = mr[5];
			String locator = mr[7];
			
			memorys.add(bank+locator);
		}
		
		for (DMIEventLog log : eventLogs) {
			Map<?, ?> data = log.getJsonData();
			// Event fields are uppercased and trimmed before the key is built, while row keys are
			// used as read.
			String bank = data.get("BankLocator").toString().toUpperCase().trim();
			String locator = data.get("DeviceLocator").toString().toUpperCase().trim();
			
			String logkey = bank + locator;
			
			if (memorys.contains(logkey) == false) {
				logger.warn("DMI event logs can't be matched the memory moduel.(logkey:{})", logkey);
			}
		}
	}

	public List<String[]> getMemoryRowList() throws SysInfoException {
		if (mMemoryRowMap == null) {
			mMemoryRowMap = new HashMap<String, String[]>();
			List<String[]> memoryRows = mSysinfo.getRecords(SysInfoNameEnum.memory);
			for (String[] row: memoryRows) {
				String bank = row[5];
				String locator = row[7];
				String key = getMemoryKey(bank, locator);
				mMemoryRowMap.put(key, row);
			}
		}

		// Returns a fresh list in the hash map's order, so callers may change it without touching
		// the cache. Rows sharing a key keep only the last one put.
		return new ArrayList<String[]>(mMemoryRowMap.values());
	}

	public String getMemoryKey(String bank, String locator) {
		return (bank + locator);
	}

	private List<DMIEventLog> getMultiEccDmiEventLogs(String durationStr) {
		loadBiosLogMap();
		return BiosLogUtil.convertDmiEventLogs(durationStr, mBiosLogMap.get(LogErrorTypeEnum.MULTI_BIT_ECC));
	}

	private List<DMIEventLog> getSingleEccDmiEventLogs(String durationStr) {
		loadBiosLogMap();
		return BiosLogUtil.convertDmiEventLogs(durationStr, mBiosLogMap.get(LogErrorTypeEnum.SINGLE_BIT_ECC));
	}


}
