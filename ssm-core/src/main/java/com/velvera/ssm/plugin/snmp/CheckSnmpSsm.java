/*
 * Runs an SNMP-based health check against one host and reports a plugin exit code plus a message.
 * main parses the command-line options and applies timeout, community and debug settings. It then
 * either walks a raw OID range or calls checkHealthByType, which builds a list of result providers
 * from the requested type letters, runs each one and merges their states and summaries into
 * mMessage. Providers receive this object; CpuProvider, for one, reads the lazily parsed BIOS-log
 * condition map back from it. The dump methods step through or fetch single OIDs for inspection,
 * and each closes the SNMP request in a finally block.
 */
package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;

public class CheckSnmpSsm {
	/**
	 * Accepts zero or more device-count groups, each a letter from M, m, p or d followed by
	 * digits, with optional commas; "m2,p1,d3" and "m2p1" both match, and so does the empty
	 * string.
	 */
	private static final String PATTERN_CHECK_DEVICE_NUM = "(([Mmpd]\\d+)+,?)*";
	/**
	 * Picks out each single letter-and-digits group from a string already accepted by
	 * PATTERN_CHECK_DEVICE_NUM; used by getCheckDeviceNumMap.
	 */
	private static final String PATTERN_SPLIT_DEVICE_NUM = "[Mmpd]\\d+";
	private static final Logger logger = LoggerFactory.getLogger(CheckSnmpSsm.class);
	String mIp;
	/**
	 * Current Object ID (OID).The initial OID is the top node of the Velvera SNMP MIB.
	 * It is updated by dumpNext() and dumpGet().
	 */
	private String mCurrentOid = "1.3.6.1.4.1.10876";
	SnmpRequest mSnmpRequest;
	private String mMessage = "";
	boolean isDebugMode = false;
	private List<ISnmpResultProvider> mProviderList = new ArrayList<ISnmpResultProvider>();
	/**
	 * Written by both setDefaultLimitedFailNum and setProcessorFailNum, so whichever is called
	 * last wins.
	 */
	int mDefaultFailLimitedNum = 0;
	String mDefaultCheckLimitedDate = "1d";
	/**
	 * Set to true only by setBiosLogCondition; when true, checkHealthByType builds the raw-log CPU
	 * and memory providers instead of the default ones.
	 */
	private boolean isCheckByRawLog = false;
	private String mBiosLogCondition = "";
	/**
	 * Cache built on the first call to getBiosLogConditionMap and reset to null whenever the
	 * condition string changes.
	 */
	private Map<String, BiosLogCondition> mBiosLogConditionMap;
	private String mCheckDeviceNum;
	/**
	 * Cache built on the first call to getCheckDeviceNumMap and reset to null by
	 * setCheckDeviceNum.
	 */
	private Map<String, Integer> mCheckDeviceNumMap;
 	
	public void setDefaultLimitedFailNum(int aDefaultLimitedFailNum) {
		mDefaultFailLimitedNum = aDefaultLimitedFailNum;
	}
	
	public void setDefaultCheckDateLimit(String aDefaultCheckLimitedDate) {
		mDefaultCheckLimitedDate = aDefaultCheckLimitedDate;
	}
	
	/**
	 * Option handling runs in a fixed order. Parse errors and -h exit first, -i is required, and
	 * timeout, community and debug are applied before any SNMP request. If -os and -op are both
	 * given, the walk runs and the process exits, so -bc, -cn and -t are ignored in that mode;
	 * otherwise control falls through to the type-filtered health check, which defaults to "a" for
	 * all types.
	 */
	public static void main(String[] args) {
		BasicParser parser = new BasicParser();
		CommandLine cl = null;
		try {
			cl = parser.parse(getOptions(), args);
		} catch (ParseException e) {
			System.out.println(e.toString());
			// System.exit does not return, so cl is never dereferenced while null after a parse
			// failure.
			System.exit(ExitCodeEnum.CRITICAL.ordinal());
		}
		if (cl.hasOption("h")) {
            HelpFormatter formatter = new HelpFormatter();
            // getHelpOptions omits -os and -op, so the printed help does not list the walk
            // options.
            formatter.printHelp("Check Health by SNMP", 
            		getHelpOptions());
            System.exit(0);
        }
		
		String ip = null;
		if (cl.hasOption("i")) {
			ip = cl.getOptionValue("i");
		} else {
			System.out.println("Invalid options. Three options must be provided for -i (--ip).");
			System.exit(2);
		}
		CheckSnmpSsm checkSnmpSsm = new CheckSnmpSsm(ip);
		if (cl.hasOption("d")) {
			checkSnmpSsm.setDebugMode(true);
		}
		if (cl.hasOption("to")) {
			try {
				// A non-numeric value such as "15s" throws NumberFormatException and ends the run
				// with exit status 2.
				int sec = Integer.parseInt(cl.getOptionValue("to"));
				checkSnmpSsm.setSnmpTimeout(sec);
			} catch (NumberFormatException ex) {
				System.out.println("Invalid timeout seconds format. please input integer number.");
				System.exit(2);
			}
		}
		if(cl.hasOption("co")) {
			checkSnmpSsm.setCommunity(cl.getOptionValue("co"));
		}
		// -os and -op must be given together; either one alone exits with status 2.
		if(cl.hasOption("os")&&!cl.hasOption("op")){
			System.out.println("Invalid options. \"-op\" option must be provided.");
			System.exit(2);
		}
		if(cl.hasOption("op")&&!cl.hasOption("os")){
			System.out.println("Invalid options. \"-os\" option must be provided.");
			System.exit(2);
		}
		if(cl.hasOption("os")&&cl.hasOption("op")){
			String os=cl.getOptionValue("os");
			String op=cl.getOptionValue("op");
			ExitCodeEnum exitCode = checkSnmpSsm.getSnmpWalkResult(os, op);
			System.out.println(checkSnmpSsm.getMessage());
			System.exit(exitCode.getValue());
		}
		setupCustomCheckLimit(cl, checkSnmpSsm);
		String paramTypes = "a";
        if (cl.hasOption("t")) {
        	paramTypes = cl.getOptionValue("t");
        }
		ExitCodeEnum exitCode = checkSnmpSsm.checkHealthByType(paramTypes);
		System.out.println(checkSnmpSsm.getMessage());
		System.exit(exitCode.getValue());
	}

	/**
	 * Both options are checked against a pattern before being stored, and an invalid value ends
	 * the run with the WARNING exit value. Each -bc group needs a letter, digits, one of m, s, M,
	 * d, h or y, then more digits, so "m1d1,p2d1" passes and "m1" does not.
	 */
	private static void setupCustomCheckLimit(CommandLine cl, CheckSnmpSsm checkSnmpSsm) {
		if (cl.hasOption("bc")) {
			String bc = cl.getOptionValue("bc");
			if (!Pattern.matches("(([MmPpd]\\d+[msMdhy]\\d+)+,?)*", bc)) {
				System.out.println("Please input correct bios log conditions.");
				System.out.println("Example:");
				System.out.println("\t -i [ip] -bc m1d1,p2d1");
				System.exit(ExitCodeEnum.WARNING.getValue());
			}
			// Storing a condition also switches on raw-log checking through setBiosLogCondition.
			checkSnmpSsm.setBiosLogCondition(cl.getOptionValue("bc"));
		}
		
		if (cl.hasOption("cn")) {
			String cn = cl.getOptionValue("cn");
			if (!Pattern.matches(PATTERN_CHECK_DEVICE_NUM, cn)) {
				System.out.println("Please input checking device number conditions.");
				System.out.println("Example:");
				System.out.println("\t -i [ip] -cn m1,p2");
				System.exit(ExitCodeEnum.WARNING.getValue());
			}
			checkSnmpSsm.setCheckDeviceNum(cl.getOptionValue("cn"));
		}
		
	}

	private static Options getOptions() {
		Options options = new Options();
		Option option = new Option("i", "ip",	true, "ip address");
		options.addOption(option);
		option = new Option("t", "type", true, "filter item type. (a:all, w:power, f:fan, c:current, "
				+ "d:disk, m:memory, t:temperature, v:voltage, s:switch, p:processor, r:raid)");
		options.addOption(option);
		option = new Option("to", "timeout", true, "SNMP request timeout seconds. (Default 15 sec)");
		options.addOption(option);
		option = new Option("co", "community", true, "SNMP Comunity name. (Default \"public\")");
		options.addOption(option);
		option = new Option("d", "debug", false, "Enable debug mode.");
		options.addOption(option);
		option = new Option("bc", "biosLogCondition", true, "Bios Log Condition. [log type][Date Limit][Fail Number],... \n" +
				"Example: m2d4,p1d3,M1h1. \n" +
				"  (log type: m=ECC,M=UECC, p:CPU)");
		options.addOption(option);
		option = new Option("cn", "checkNumber", true, "Check device number. [device type][number limit],... \n" +
				"Example: m2,p1,d3. ");
		options.addOption(option);
		option = new Option("os", "startOid", true, " Object ID (OID) of first SNMP variable to walk");
		options.addOption(option);
		option = new Option("op", "stopOid", true, "Object ID (OID) of last SNMP variable to walk");
		options.addOption(option);
		options.addOption(new Option("h", "help", false, "Help"));
		return options;
	}
	
	private static Options getHelpOptions() {
		Options options = new Options();
		Option option = new Option("i", "ip",	true, "ip address");
		options.addOption(option);
		option = new Option("t", "type", true, "filter item type. (a:all, w:power, f:fan, c:current, "
				+ "d:disk, m:memory, t:temperature, v:voltage, s:switch, p:processor, r:raid)");
		options.addOption(option);
		option = new Option("to", "timeout", true, "SNMP request timeout seconds. (Default 15 sec)");
		options.addOption(option);
		option = new Option("co", "community", true, "SNMP Comunity name. (Default \"public\")");
		options.addOption(option);
		option = new Option("d", "debug", false, "Enable debug mode.");
		options.addOption(option);
		option = new Option("bc", "biosLogCondition", true, "Bios Log Condition. [log type][Date Limit][Fail Number],... \n" +
				"Example: m2d4,p1d3,M1h1. \n" +
				"  (log type: m=ECC,M=UECC, p:CPU)");
		options.addOption(option);
		option = new Option("cn", "checkNumber", true, "Check device number. [device type][number limit],... \n" +
				"Example: m2,p1,d3. ");
		options.addOption(option);
		options.addOption(new Option("h", "help", false, "Help"));
		return options;
	}

	/**
	 * @param aIp target ip.
	 */
	public CheckSnmpSsm(String aIp) {
		this.mIp = aIp;
		mSnmpRequest = new SnmpRequest();
	}

	/**
	 * Walk the Velvera MIB specification.
	 */
	public ExitCodeEnum dumpWalk() {
		// Prints the single PDU that walkSnmp returns, labelled as the final one. An IOException
		// is logged and yields CRITICAL, while no response still yields OK.
		try {
			PDU respPDU = mSnmpRequest.walkSnmp(mIp, "1.3.6.1.4.1.10876");
			if (null == respPDU) {
				System.out.println("No response.");
			} else {
				Pair<String, String> result = mSnmpRequest.getValue(respPDU);
				System.out.println("Final PDU : " + result.getFirst() + "=" + result.getSecond());
			}
		} catch (IOException ex) {
			logger.error("dump snmp walk fail:",ex);
			return ExitCodeEnum.CRITICAL;
		} finally {
			mSnmpRequest.closeSnmp();
		}
		return ExitCodeEnum.OK;
	}
	
	/**
	 * Dump next OID and its associated data.
	 */
	public ExitCodeEnum dumpNext() {

		// Each call asks for the OID after mCurrentOid and then stores the OID that comes back, so
		// repeated calls step through the MIB one variable at a time from the top node.
		try {
			PDU respPDU = mSnmpRequest.nextSnmp(mIp, mCurrentOid);
			if (null == respPDU) {
				System.out.println("No response.");
			} else {
				Pair<String,String> result = mSnmpRequest.getValue(respPDU);
				mCurrentOid = result.getFirst();
				System.out.println("OID = " + result.getFirst());
				System.out.println("Value = " + result.getSecond());
			}
		} catch (IOException ex) {
			logger.error("dump snmp walk fail:",ex);
			return ExitCodeEnum.CRITICAL;
		} finally {
			mSnmpRequest.closeSnmp();
		}
		return ExitCodeEnum.OK;
	}
	
	/**
	 * Dump result by get OID.
	 * @param aOID Object ID (OID).
	 */
	public ExitCodeEnum dumpGet(String aOID) {
		// Unlike dumpWalk and dumpNext, a missing response is only logged at trace level. A
		// successful get also moves mCurrentOid, so a following dumpNext continues from this OID.
		try {
			PDU respPDU = mSnmpRequest.getSnmp(mIp, aOID);
			if (null == respPDU) {
				logger.trace("No response.");
			} else {
				Pair<String,String> result = mSnmpRequest.getValue(respPDU);
				mCurrentOid = result.getFirst();
				System.out.println("OID = " + result.getFirst());
				System.out.println("Value = " + result.getSecond());
			}
		} catch (IOException ex) {
			logger.error("dump snmp walk fail:",ex);
			return ExitCodeEnum.CRITICAL;
		} finally {
			mSnmpRequest.closeSnmp();
		}
		return ExitCodeEnum.OK;
	}
	
	/**
	 * get the health status info for the requested item types
	 */
	public ExitCodeEnum checkHealthByType(String aParamTypes) {
		// The result is the exit code of the last provider whose state is not OK, in the order
		// health, disk, RAID, CPU, memory; the summaries of every non-OK provider are
		// concatenated.
		ExitCodeEnum exitCode = ExitCodeEnum.OK;
		StringBuffer itemErrMsg = new StringBuffer();
		int totalMonitorItemNum = 0;
		// The agent MIB version is fetched and handed to OidFactory before any provider is built;
		// it is null when the fetch fails.
		OidFactory.setMIBVersion(fetchAgentVersion());
		// Cleared so that repeated calls on the same object do not rerun providers from an earlier
		// call.
		mProviderList.clear();
		
		// Each type letter is a substring test, so "fd" adds the health provider (for f) and the
		// disk provider, and "a" adds all five providers.
		if (isContainSMHealthType(aParamTypes) || aParamTypes.contains("a")) {
			mProviderList.add(new HealthInfoProvider(this,aParamTypes));
		} 
		
		if (aParamTypes.contains("a") || aParamTypes.contains("d")) {
			mProviderList.add(new HardDiskProvider(this));
		} 
		
		if (aParamTypes.contains("a") || aParamTypes.contains("r")) {
			mProviderList.add(new RaidProvider(this));
		}
		
		if (aParamTypes.contains("a") || aParamTypes.contains("p")) {
			// Raw-log variants are chosen only after setBiosLogCondition has been called.
			if (isCheckByRawLog) {
				mProviderList.add(new CpuRowLogProvider(this));
			} else {
				mProviderList.add(new CpuProvider(this));
			}
		}
		
		if (aParamTypes.contains("a") || aParamTypes.contains("m")) {
			if (isCheckByRawLog) {
				mProviderList.add(new MemoryRowLogProvider(this));
			} else {
				mProviderList.add(new MemoryProvider(this));
			}
		}
		
		for (ISnmpResultProvider provider : mProviderList) {
			IPluginState state = provider.checkResult();
			totalMonitorItemNum += provider.getCheckedNum();
			if (state.getExitCode() != ExitCodeEnum.OK) {
				exitCode = state.getExitCode();
				itemErrMsg.append(state.getSummary());
			}
		}
		
		// With zero checked items, a CRITICAL result falls through so its summaries become the
		// message. Any other exit code, including OK, returns WARNING with a fixed message and
		// drops the collected summaries.
		if (totalMonitorItemNum == 0 && exitCode == ExitCodeEnum.CRITICAL) {
			//skip
		} else if (totalMonitorItemNum == 0) {
			mMessage = " No health information from SNMP was fetched.";
			return ExitCodeEnum.WARNING;
		}
		
		StringBuffer finalErrMsg = new StringBuffer();
		IPluginState systeminfoState = null;
		// System information is fetched only for type "a", and its summary replaces the item-count
		// text when everything is OK.
		if (aParamTypes.contains("a")) {
			systeminfoState = new SystemInfo(mSnmpRequest, mIp).getResult();
		}
		if (null != systeminfoState && exitCode == ExitCodeEnum.OK) {
			finalErrMsg.append("OK - " + systeminfoState.getSummary());
		} else if (exitCode == ExitCodeEnum.OK) {
			finalErrMsg.append("Check ").append(totalMonitorItemNum).append(" Monitor Items OK!");
		}
		
		// The trailing comma is cut from the joined summaries: "Processor [X] needs attention, "
		// trims to end in "attention," and then loses the comma.
		if (exitCode != ExitCodeEnum.OK) {
			//remove last comma
			String itemEErMsgStr = itemErrMsg.toString().trim();
			itemEErMsgStr = itemEErMsgStr.endsWith(",") ? itemEErMsgStr
					.substring(0, itemEErMsgStr.length() - 1) : itemEErMsgStr;
			finalErrMsg.append(itemEErMsgStr);
		}
		mMessage = finalErrMsg.toString();
		return exitCode;
	}
	
	public ExitCodeEnum getSnmpWalkResult(String aOIDStart, String aOIDStop){
		// The walk result becomes the message directly. A null result becomes "No response." but
		// still returns OK, and only an IOException returns CRITICAL.
		try {
			mMessage=mSnmpRequest.getWalkRsult(mIp,aOIDStart,aOIDStop);
			if(null==mMessage){
				mMessage="No response.";
			}
		} catch (IOException ex) {
			mMessage="snmp walk fail";		
			logger.error("snmp walk fail:",ex);
			return ExitCodeEnum.CRITICAL;
		} finally {
			mSnmpRequest.closeSnmp();
		}
		return ExitCodeEnum.OK;
	}
	
	/**
	 * @param aParamTypes requested item types
	 * @return whether a fan, voltage, temperature, current, power or switch type is requested
	 */
	private boolean isContainSMHealthType(String aParamTypes) {
		// Disk, RAID, processor and memory letters are absent here because each of those has its
		// own provider.
		return aParamTypes.contains("f") || aParamTypes.contains("v")
				|| aParamTypes.contains("t") || aParamTypes.contains("c")
				|| aParamTypes.contains("w") || aParamTypes.contains("s");
	}
	
	/**
	 * get fetched message.
	 * @return Fetched message.
	 */
	public String getMessage() {
		return mMessage;
	}
	
	public void setSNMPRequest(SnmpRequest snmpRequest) {
		this.mSnmpRequest = snmpRequest;
	}

	public void setSnmpTimeout(int aSec) {
		mSnmpRequest.setTimeoutSec(aSec);
	}
	
	public void setCommunity(String aCommunity) {
        mSnmpRequest.setCommunity(aCommunity);
    }
	
	public int getSnmpTimeout() {
		return mSnmpRequest.getTimeoutSec();
	}
	
	public String getCommunity() {
        return mSnmpRequest.getCommunity();
    }
	
	public void setDebugMode(boolean aIsDebugMode) {
		isDebugMode = aIsDebugMode;
		// Besides this object's field, the flag is also passed to the static
		// AbstractSnmpResultProvider.setDebugMode.
		AbstractSnmpResultProvider.setDebugMode(aIsDebugMode);
	}
	
	public void setProcessorFailNum(int aProcessorFailNum) {
		mDefaultFailLimitedNum = aProcessorFailNum;
	}

	public void setProcessorFailDateLimit(String aCheckDateLimit) {
		mDefaultCheckLimitedDate = aCheckDateLimit;
	}
	
	public String getBiosLogCondition() {
		return mBiosLogCondition;
	}

	public void setBiosLogCondition(String aBiosLogCondition) {
		this.mBiosLogCondition = aBiosLogCondition;
		this.isCheckByRawLog = true;
		// Clearing the cache forces getBiosLogConditionMap to parse the new string on its next
		// call.
		mBiosLogConditionMap = null;
	}
	
	protected Map<String, BiosLogCondition> getBiosLogConditionMap() {
		// Parsed once and reused until setBiosLogCondition changes the string.
		if (mBiosLogConditionMap != null) {
			return mBiosLogConditionMap;
		}
		mBiosLogConditionMap = BiosLogUtil
				.createBiosLogConditionMap(mBiosLogCondition);
		return mBiosLogConditionMap;
	}

	public void setCheckDeviceNum(String aCheckDeviceNum) {
		this.mCheckDeviceNum = aCheckDeviceNum;
		mCheckDeviceNumMap = null;
	}
	
	protected Map<String, Integer> getCheckDeviceNumMap() {
		// Builds a letter-to-limit map once and caches it; with no condition set, it caches an
		// empty map. For "m2,p1,d3" the matches m2, p1 and d3 give {m=2, p=1, d=3} in input order.
		// A repeated letter keeps its last value, and a digit run too large for an int makes
		// Integer.parseInt throw NumberFormatException.
		if(mCheckDeviceNumMap != null) {
			return mCheckDeviceNumMap;
		}
		mCheckDeviceNumMap = new LinkedHashMap<String, Integer>();
		if(mCheckDeviceNum == null) {
			return mCheckDeviceNumMap;
		}
		Pattern p1 = Pattern.compile(PATTERN_SPLIT_DEVICE_NUM);
		Matcher m1 = p1.matcher(mCheckDeviceNum);
		while (m1.find()) {
			String str = m1.group();
			logger.debug("num={}", str);
			// The first character is the device letter and the rest are digits, as
			// PATTERN_SPLIT_DEVICE_NUM guarantees.
			String key = str.substring(0, 1);
			String valueStr = str.substring(1, str.length());
			int value = Integer.parseInt(valueStr);
			mCheckDeviceNumMap.put(key, value);
		}

		return mCheckDeviceNumMap;
	}
	
	
	public String fetchAgentVersion() {
		// A null pair or an IOException both yield null instead of propagating, so
		// checkHealthByType still goes on to build providers.
		try {
			PDU pdu = mSnmpRequest.getSnmp(mIp, OidFactory.getAgentMIBVersion());
			Pair<String, String> pair = mSnmpRequest.getValue(pdu);
			if(pair == null) {
				return null;
			}
			return pair.getSecond();
		} catch (IOException ex) {
			logger.warn("fetch Agent version fail", ex);
			return null;
		}
	}
}
