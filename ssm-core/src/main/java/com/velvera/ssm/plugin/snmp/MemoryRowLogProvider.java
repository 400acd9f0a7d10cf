/*
 * Judges each memory module from BIOS ECC event logs read over SNMP instead of from the device
 * status column. The inherited table walk calls the overriding getState once per module. It checks
 * multi-bit errors first and single-bit errors second, and either one over its limit makes the
 * module CRITICAL. Both ECC log tables are walked once, on first use, and cached in fields, so
 * every module in the walk is matched against the same lists. The single-bit limit scales with the
 * module size that SystemInfo reports for the item key.
 */
package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;

class MemoryRowLogProvider extends MemoryProvider {
	
	private static Logger logger = LoggerFactory.getLogger(MemoryRowLogProvider.class);
	
	private SystemInfo mSystemInfo;
	/**
	 * Null until the first lookup; after that the cached list is reused for every module this
	 * instance checks.
	 */
	private List<DMIEventLog> mSingleECCLogList;
	private List<DMIEventLog> mMultiECCLogList;

	MemoryRowLogProvider(CheckSnmpSsm aCheckSnmpSsm) {
		super(aCheckSnmpSsm);
		// SystemInfo shares this provider's SNMP request object and target address.
		mSystemInfo = new SystemInfo(mSnmpRequest, mIp);
	}

	/**
	 * Never returns null, so every module row is kept. Unlike the base version, it does not touch
	 * the OK and fail counters.
	 */
	@Override
	protected Integer getState(ItemBean aIb, int aIndex) {
		
		if (checkMultiBitEcc(aIb) != ExitCodeEnum.OK) {
			return ExitCodeEnum.CRITICAL.getValue();
		}
		
		if (checkSingleBitEcc(aIb) != ExitCodeEnum.OK ) {
			return ExitCodeEnum.CRITICAL.getValue();
		}
		
		return ExitCodeEnum.OK.getValue();
	}
	
	/**
	 * Uses the "M" fail limit. A module is CRITICAL only when its count is strictly above the
	 * limit: with a limit of 1, a count of 1 is OK and a count of 2 is CRITICAL.
	 */
	private ExitCodeEnum checkMultiBitEcc(ItemBean aIb) {
		
		List<DMIEventLog> multiECCLogs = getMultiBitECCLogs();
		int failLimit = getFailLimitedNum("M");
		int count = BiosLogUtil.checkMultiEccCount(aIb.getKey(), multiECCLogs);
		logger.trace("[{}] Multi ECC count={},failLimitedNum= {}", aIb.getName(), count, failLimit );
		if(isDebugMode()){
			System.out.println(">> ["+aIb.getName()+"] Multi ECC count="+count+", failNum="+failLimit);
		}
		
		if (count > failLimit) {
			return ExitCodeEnum.CRITICAL;
		}
		return ExitCodeEnum.OK;
	}
	
	private ExitCodeEnum checkSingleBitEcc(ItemBean aIb) {
		List<DMIEventLog> singleECCLogs = getSingleBitECCLogs();
		// The limit is per-GB, scaled by module size in getFailNumPer1GB; the count comes from the
		// cached single-bit list matched against the item key.
		int failLimit = getFailNumPer1GB(aIb.getKey());
		int count = BiosLogUtil.checkSingleEccCount(aIb.getKey(), singleECCLogs);
		logger.trace("[{}] Single ECC count={}, failNumPer1G={}", aIb.getName(), count, failLimit);
		if(isDebugMode()){
			System.out.println(">> ["+aIb.getName()+"] Single ECC count="+count+", failNumPer1G="+failLimit);
		}

		if(count > failLimit){
			return ExitCodeEnum.CRITICAL;
		}
		return ExitCodeEnum.OK;
	}
	
	/**
	 * Walks the single-bit log table from row 1 until one of these happens: no response; an OID
	 * outside the table prefix, meaning the walk has left the table; a null or "NULL" value,
	 * matched case-insensitively; or the first entry older than the "m" date cutoff. Later rows
	 * are then never read, and an entry that DMIEventLog.create cannot parse is skipped without
	 * ending the walk.
	 */
	private List<DMIEventLog> getSingleBitECCLogs() {
		if (mSingleECCLogList != null)
			return mSingleECCLogList;
		
		mSingleECCLogList = new ArrayList<DMIEventLog>();
		
		Pair<String, String> result = null;
		int index = 1;
		logger.debug("================Begin get SingleBitECC log========");
		while (true) {
			try{
				String logInfoOID = OidFactory.getDmiLogSbECCLogInfo(index);
				// Index advances before the request. An IOException ends the walk with the rows
				// read so far.
				index++;
				logger.trace("Do next memory device table entry with {}", logInfoOID);
				PDU respPDU = mSnmpRequest.getSnmp(mIp, logInfoOID);
				if(respPDU==null){
					logger.trace("#respPDU == null");
					break;
				}
				
				result = mSnmpRequest.getValue(respPDU);
	
				String oid = result.getFirst();
				String resultStr = result.getSecond();
				
				logger.trace("oid={}", oid);
				logger.debug("resultStr={}", resultStr);
				if (!oid.startsWith(OidFactory.getDmiLogSbECCTable()) || resultStr == null || resultStr.toUpperCase(Locale.ENGLISH).equals("NULL")) {
					logger.trace("#resultStr = null {}", resultStr);
					break;
				}
				
				DMIEventLog dmiEventLog = DMIEventLog.create(resultStr);
				if(dmiEventLog != null){
					
					// The cutoff is recomputed for each entry, from the "m" condition or the "1d"
					// default.
					Date limitDate = getLimitedDate("m");
					logger.trace("check date limited={}", limitDate);
						
					if (dmiEventLog.getLogDate().getTime() < limitDate.getTime()){
						logger.trace("#dmiEventLog date exired ");	
						break;
					}
					
					mSingleECCLogList.add(dmiEventLog);
				}
	
			} catch (IOException e) {
				logger.error("Get Memory SingleBit failure: {}", e.getMessage());
				break;
			}
		}
		logger.debug("================End get SingleBitECC log========");
		return mSingleECCLogList;
	}
	
	/**
	 * Same walk as the single-bit list, but over the multi-bit table, with the date cutoff taken
	 * from the "M" condition.
	 */
	private List<DMIEventLog> getMultiBitECCLogs() {
		if (mMultiECCLogList != null)
			return mMultiECCLogList;

		mMultiECCLogList = new ArrayList<DMIEventLog>();
		
		
		Pair<String, String> result = null;
		int index = 1;
		logger.debug("================Begin get MultiBitECC log========");
		while (true) {
			try {
				String logInfoOID = OidFactory.getDmiLogMbECCLogInfo(index);
				index++;
				logger.trace("Do next memory device table entry with {}", logInfoOID);
				PDU respPDU = mSnmpRequest.getSnmp(mIp, logInfoOID);
				if(respPDU==null){
					logger.trace("#respPDU == null");
					break;
				}
				
				result = mSnmpRequest.getValue(respPDU);
	
				String oid = result.getFirst();
				String resultStr = result.getSecond();
				
				logger.trace("oid={}", oid);
				logger.debug("resultStr={}", resultStr);
				
				if (!oid.startsWith(OidFactory.getDmiLogMbECCTable()) || resultStr == null || resultStr.toUpperCase(Locale.ENGLISH).equals("NULL")) {
					logger.trace("resultStr = null {}", resultStr);
					break;
				}
				
				DMIEventLog dmiEventLog = DMIEventLog.create(resultStr);
				if(dmiEventLog != null){
					
					Date limitDate = getLimitedDate("M");
					logger.trace("check date limited={}", limitDate);
						
					if (dmiEventLog.getLogDate().getTime() < limitDate.getTime()){
						logger.trace("#dmiEventLog date exired ");	
						break;
					}
					
					logger.debug("check log={}", dmiEventLog);
					mMultiECCLogList.add(dmiEventLog);
				}
			
			} catch (IOException e) {
	            logger.error("Get Memory MultiBit failure: {}", e.getMessage());
	            break;
			}
		}
		logger.debug("================End get MultiBitECC log========");
		return mMultiECCLogList;
	}

	/**
	 * Multiplies the "m" fail limit by the module size in whole GB, truncated by intValue. For
	 * example, a limit of 2 and a 16.0 GB module give 32. A null or zero size counts as 1 GB, so
	 * the limit itself applies.
	 */
	private int getFailNumPer1GB(String aItemKey) {
		int failLimitPerGB = getFailLimitedNum("m");
		Double memSize = mSystemInfo.getMemoryGbSize(aItemKey);
		if(memSize==null || memSize==0){
			memSize = 1D;
		}
		return memSize.intValue() * failLimitPerGB;
	}

}
