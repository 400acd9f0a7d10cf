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
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.LinkedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides memory module information and ECC check results based on
 * SysInfo records and the BIOS log file.
 */
public class MemoryInfoProvider {

	private static Logger logger = LoggerFactory
			.getLogger(MemoryInfoProvider.class);

    /** memory rows keyed by bank and locator */
	private Map<String, String[]> mMemoryRowMap;

	/** event logs and biosLog mapping table */
	private Map<LogErrorTypeEnum, List<String>> mBiosLogMap;

	public static final String DEFAULT_BIOS_LOG_PATH = Consts.SD5_PATH
			+ "/config/bioslogs.txt"; //$NON-NLS-1$

	/** text file of BIOS log array */
	private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;
	
	/** last read bios log file modified date */
	private long mLastModified = 0;
	
	/** SysInfo instance */
	private ISysInfoFactory mSysinfo;
	
	private Double mMemTotalSize = null;
	private Integer mRamNum = null;
	
	/**
	 * 1024^3 = 1073741824 fits in int. Because the byte count is divided as a long, the result is
	 * truncated: 17179869184 bytes gives 16, and 536870912 bytes gives 0.
	 */
	private long GB_SIZE = 1024*1024*1024;

	/**
	 * Constructor of MemoryInfoProvider class.
	 * 
	 * @param sysinfo ISysInfoFactory instance
	 */
	public MemoryInfoProvider(ISysInfoFactory sysinfo) {
		this.mSysinfo = sysinfo;
	}

	/**
	 * Constructor of MemoryInfoProvider class.
	 */
	public MemoryInfoProvider() {
		this(OSPlatform.getDefaultSysInfoFactory());
	}
	
	/**
	 * update ISysInfoFactory instance
	 * 
	 * @param sysinfo
	 *            ISysInfoFactory instance
	 */
	public void setSysinfo(ISysInfoFactory sysinfo) {
		this.mSysinfo = sysinfo;
	}

	/**
	 * 
	 * Setup memory row map.
	 * 
	 * @param memoryRowMap
	 *            memory rows keyed by bank and locator
	 * 
	 * 
	 */
	public void setMemRowMap(Map<String, String[]> memoryRowMap) {
	    this.mMemoryRowMap = memoryRowMap;
	}
	
	/**
	 * 
	 * Setup BIOS Log path.
	 * 
	 * @param biosLogPath
	 *            BIOS Log path
	 * 
	 * 
	 */
	public void setBiosLogPath(String biosLogPath) {
		this.mBiosLogPath = biosLogPath;
	}
	
	/**
	 * 
	 * Get SysInfo instance
	 * 
	 * @return SysInfo ISysInfoFactory
	 */
	public ISysInfoFactory getSysinfo() {
		return mSysinfo;
	}
	
	/**
	 * 
	 * Load DMI event log and BIOS log mapping table
	 */
	protected void loadBiosLogMap() {
		// File.lastModified returns 0 for a missing file. In that case mLastModified stays 0 and
		// the file is read again on every call.
		long lastModified = new File(mBiosLogPath).lastModified();

		// When the BIOS Log file was not read before or modified 
		if(mLastModified == 0 || lastModified > mLastModified) {
			mBiosLogMap = BiosLogUtil.readBiosLogFromFile(mBiosLogPath, "2y");
			mLastModified = lastModified;
		}
	}

	public void setLastModified(long mLastModified) {
		this.mLastModified = mLastModified;
	}
	
	/**
	 * Totals are reset before summing, so repeated calls recompute instead of accumulating. Column
	 * 17 is treated as the size in bytes.
	 */
	public synchronized void calculateMemInfo() {
		try {
			List<String[]> memRecords = this.getMemoryRowList();
			mMemTotalSize = 0D;
			mRamNum = 0;
			for(String[] mem : memRecords) {
				double memUsedGB = Long.parseLong(mem[17])/GB_SIZE;
				// Modules under 1 GB truncate to 0 here, so they count toward neither the total
				// nor the module count.
				if(memUsedGB != 0) {
					mMemTotalSize += memUsedGB;
					mRamNum++;
				}
			}
		} catch (SysInfoException e) {
			logger.error("Caculate Memory info failure", e);
		}
	}
	
	/**
	 * Computed once, on first access. Later calls return the cached value until calculateMemInfo
	 * runs again.
	 */
	public double getMemTotalSize() {
		if ( null == mMemTotalSize) {
			this.calculateMemInfo();
		}

		return null == mMemTotalSize ? 0D : mMemTotalSize;
	}
	
	public int getRamNumber()
	{
		if(null == mRamNum) {
			this.calculateMemInfo();
		}
		return null == mRamNum ? 0 : mRamNum;
	}
	
	/**
	 *  Check how many uncorrectable ECC count within the duration.
	 * 
	 * @param conditionMap BIOS log condition map
	 * @return Memory exists uncorrectable ECC list
	 */
	
	public List <MemECCBean> getMemUECCCheckResult (Map <String, BiosLogCondition> conditionMap) {
		// The map must hold key "M" for uncorrectable errors; correctable errors use lower-case
		// "m".
		BiosLogCondition c = conditionMap.get("M");
		String duration = c.dateLimitStr;
		
		List<MemECCBean> list = new ArrayList<MemECCBean>();
		
		List<DMIEventLog> logs = this.getMultiEccDmiEventLogs(duration);
		
		try {
			List<String[]> result = this.getMemoryRowList();
			
			// The uncorrectable limit is failNum as given. Unlike the correctable limit, it is not
			// scaled by module size.
			int failLimit = c.failNum;
			
			for(String[] str : result) {
				String bank = str[5];
				String locator = str[7];
				
				//Get actual DIMM size converted to GB.
				double sizeGB = Long.parseLong(str[17])/GB_SIZE;
				
				logger.debug("locator:{}, sizeGB:{}, failLimit:{}", locator, sizeGB, failLimit);
				
				MemECCBean bean = null;
				// Empty slots get a count of 0 without scanning the logs.
				if (sizeGB == 0) {	
					bean = new MemECCBean(bank, locator, sizeGB, 0, failLimit);
				} else {
					int count = BiosLogUtil.checkMultiEccCount(bank+locator, logs);
					logger.debug("count:{}",count);	
					
					bean = new MemECCBean(bank, locator, sizeGB, count, failLimit);
				}

				list.add(bean);
			}
			
			// Events under "NA" go to one unknown entry appended after all rows, so the list
			// always ends with it unless reading rows throws.
			int unknownCount = BiosLogUtil.checkMultiEccCount("NA", logs);
			MemECCBean bean = MemECCBean.createUnknownMemECCBean(unknownCount, c.failNum);
			list.add(bean);
			
			
		} catch (SysInfoException e) {
			logger.error("Get Memory info fail",e);
		}

		return list;
	}
	

	/**
	 *  Check how many correctable ECC count within the duration.
	 * 
	 * @param conditionMap BIOS log condition map
	 * 
	 * @return Memory exists exceed of correctable ECC list
	 */
	
	public List <MemECCBean> getMemCECCCheckResult (Map <String, BiosLogCondition> conditionMap) {
		BiosLogCondition c = conditionMap.get("m");
		
		String duration = c.dateLimitStr;
		logger.debug("durationStr={}",duration);
		List<MemECCBean> list = new ArrayList<MemECCBean>();
		
		List<DMIEventLog> logs = this.getSingleEccDmiEventLogs(duration);
		
		try {
			List<String[]> result = this.getMemoryRowList();
			
			for(String[] str : result) {
				String bank = str[5];
				String locator = str[7];
				
				//Get actual DIMM size converted to GB.
				double sizeGB = Long.parseLong(str[17])/GB_SIZE;
				// The cast applies to sizeGB before the multiply. For example, 16 GB with failNum
				// 10 gives a limit of 160.
				int failLimit = (int)sizeGB*c.failNum;
				logger.debug("locator:{}, sizeGB:{}, failLimit:{}", locator, sizeGB, failLimit);
				
				MemECCBean bean = null;
				if (sizeGB == 0) {
					bean = new MemECCBean(bank, locator, sizeGB, 0, 0);
				} else {
					int count = BiosLogUtil.checkSingleEccCount(bank+locator, logs);
					logger.debug("count:{}",count);
					bean = new MemECCBean(bank, locator, sizeGB, count, failLimit);
				}

				list.add(bean);
			}
			
			int unknownCount = BiosLogUtil.checkSingleEccCount("NA", logs);
			MemECCBean bean = MemECCBean.createUnknownMemECCBean(unknownCount,c.failNum);
			list.add(bean);
			
			// Only logs warnings for unmatched events; the returned list is not affected.
			this.checkMemoryExistedOnLogs(result, logs);
			
		} catch (SysInfoException e) {
			logger.error("Get Memory info fail",e);
		}

		return list;
	}
 
	
	/**
	 * Module keys are bank+locator as reported. Log keys are upper-cased and trimmed, so a module
	 * reported in lower case never matches and gets a warning.
	 */
	private void checkMemoryExistedOnLogs(List<String[]> list, List<DMIEventLog> logs) {

		Set<String> memMap = new HashSet<String>();
		for(String[] mem : list) {
			String bank = mem[5];
			String locator = mem[7];
			memMap.add(bank+locator);
		}
		
		for(DMIEventLog log:logs) {
			String logKey = "";
			Map<String, Object> dataMap = log.getJsonData();
			String bankLocator = dataMap.get("BankLocator").toString().toUpperCase().trim();
			String deviceLocator = dataMap.get("DeviceLocator").toString().toUpperCase().trim();
			logKey = bankLocator+deviceLocator;
			
			if (!memMap.contains(logKey)) {
				logger.warn("DMI event logs can't be matched the memory moduel.(logkey:{})",logKey);
			}
		}
	}

	/**
	 * Rows are loaded once into an insertion-ordered map keyed by bank+locator; a later row with
	 * the same key replaces the earlier one. The cache is only replaced through setMemRowMap.
	 * Callers get a new list, so changing it leaves the cache untouched.
	 */
	public List<String[]> getMemoryRowList() throws SysInfoException{
		if(null == this.mMemoryRowMap) {
			Map<String, String[]> rowMap = new LinkedMap();
        	for(String[] mem: mSysinfo.getRecords(SysInfoNameEnum.memory)){
        		String key = getMemoryKey(mem[5], mem[7]);
        		rowMap.put(key, mem);
        	}
        	this.mMemoryRowMap = rowMap;
		}
		
		return new ArrayList<String[]>(this.mMemoryRowMap.values());
	}
	
	
	public String getMemoryKey(String bank, String locator) {
		// No separator is used, so different bank/locator splits that concatenate to the same text
		// share one key.
		return bank+locator;
	}
	
	/**
	 * get DMI event logs converted to the multi-bit ECC
	 * 
	 * @param durationStr The duration string
	 * @return	DMI event logs of response multi-bit ECC
	 */
	private List<DMIEventLog> getMultiEccDmiEventLogs(String durationStr) {
		// Must run before reading mBiosLogMap, which stays null until the first load.
		this.loadBiosLogMap();
		List<String> multiECCLogs = mBiosLogMap.get(LogErrorTypeEnum.MULTI_BIT_ECC);
		return BiosLogUtil.convertDmiEventLogs(durationStr, multiECCLogs);
	}
	
	/**
	 * get DMI event logs converted to the single-bit ECC
	 * 
	 * @param durationStr The duration string
	 * @return	DMI event logs of response single-bit ECC
	 */
	private List<DMIEventLog> getSingleEccDmiEventLogs(String durationStr) {
		this.loadBiosLogMap();
		List<String> singleECCLogs = mBiosLogMap.get(LogErrorTypeEnum.SINGLE_BIT_ECC);
		return BiosLogUtil.convertDmiEventLogs(durationStr, singleECCLogs);
	}

 }
