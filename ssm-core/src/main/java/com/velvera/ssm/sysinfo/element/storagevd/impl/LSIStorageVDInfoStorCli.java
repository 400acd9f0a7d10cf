/*
 * Builds one row of virtual-drive details per drive on each LSI controller from StorCli output.
 * getRecords finds the adapter numbers (unless setAdapterNumbers supplied them), runs "/call/vall
 * show all" and hands the text to execute. execute slices the text per controller, then per
 * "/cN/vM :" header, and turns each slice into a map keyed by display-field names through
 * parseVdInfo. That map draws on two sources: the tokenized DG/VD table row and "key = value"
 * lines. getAdapterAndDiskgroup caches the parsed rows in mData on first use.
 */
package com.velvera.ssm.sysinfo.element.storagevd.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfoStorCli;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.element.storagevd.IStorageVDInfo;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIStorageVDInfoStorCli extends AbstractStorageVDInfo implements IStorageVDInfo, ICommandParser {
	/**
	 * Null until the first getAdapterAndDiskgroup call, after which every call reuses these rows.
	 */
	protected String[][] mData = null;
	/**
	 * Must be non-null before execute is called directly; getRecords fills it only when it is
	 * still null.
	 */
	private List<Integer> mAdapterNumbers = null;	
	private static Logger logger = LoggerFactory.getLogger(LSIStorageVDInfoStorCli.class);

	/*
	 * Runs StorCli and parses its output; called by getAdapterAndDiskgroup().
	 * execute() can be called directly with already captured command output.
	 */
	public String[][] getRecords() {
		logger.debug("Get vd records. filePath = {}", LSIStorageAdapterInfoStorCli.mStorCliFilePath);
		String[][] records = new String[0][];
		if (null == mAdapterNumbers) {
			IStorageAdapterInfo iAdapterInfo = new LSIStorageAdapterInfoStorCli();
			mAdapterNumbers = iAdapterInfo.getAdapterNumbers();
		}
		if (0 == mAdapterNumbers.size()) {
			return records;
		}
		String result = null;
		StringBuilder commandBuilder = new StringBuilder();
		// On Linux the path is wrapped in quotes; otherwise it is run through "cmd /c". Any
		// exception from running or parsing leaves records empty, and the finally block clears
		// temp files on every path.
		try {
			if (PlatformUtil.isLinux()) {
				commandBuilder.append("\"");
			} else {
				commandBuilder.append("cmd /c ");
				commandBuilder.append("\"");
			}
			commandBuilder.append(LSIStorageAdapterInfoStorCli.mStorCliFilePath);
			commandBuilder.append("\"");
			commandBuilder.append(" /call/vall show all");
			result = CommandShell.smartExecute(commandBuilder.toString());
			records = execute(result);
		} catch (Exception exception) {
		} finally {
			LSIUtil.clearTempFiles();
		}
		return records;
	}

	@Override
	public String[][] execute(String content) {
		List<String[]> list = new LinkedList<String[]>();
		String[] result = null;
		for (Integer adapterNumber : mAdapterNumbers) {
			String adapterText = getVdContentByAdapter(adapterNumber, content);
			// Controller sections whose Description reads "No VDs have been configured" produce no
			// rows.
			if (SysInfoUtil.getValue(adapterText, "Description", '=').equals("No VDs have been configured")) {
				logger.debug("No VDs have been configured");
				continue;
			}
			// The split puts the text before the first drive header at index 0, so the loop starts
			// at 1. The split also drops the captured drive number, so the drive ID comes from the
			// table row instead.
			String[] vdArray = getVdContent(adapterNumber, adapterText);
			for (int i = 1; i < vdArray.length; i++) {
				Map<String, String> retMap = parseVdInfo(vdArray[i]);
				// Column 0 is the adapter number; every other column is looked up by display-field
				// name, so keys parseVdInfo never set reach fVal as null.
				result = new String[] {
					String.valueOf(adapterNumber),
 					fVal(retMap.get(getDisplayFields()[1])),
 					fVal(retMap.get(getDisplayFields()[2])),
 					fVal(retMap.get(getDisplayFields()[3])), 
 					fVal(retMap.get(getDisplayFields()[4])),
 					fVal(retMap.get(getDisplayFields()[5])),
 					fVal(retMap.get(getDisplayFields()[6])),
 					fVal(retMap.get(getDisplayFields()[7])),
 					fVal(retMap.get(getDisplayFields()[8])),
 					fVal(retMap.get(getDisplayFields()[9])),
 					fVal(retMap.get(getDisplayFields()[10])),
 					fVal(retMap.get(getDisplayFields()[11])),
 					fVal(retMap.get(getDisplayFields()[12])),
 					fVal(retMap.get(getDisplayFields()[13])),
 					fVal(retMap.get(getDisplayFields()[14])),
 					fVal(retMap.get(getDisplayFields()[15])),
 					fVal(retMap.get(getDisplayFields()[16])),
 					fVal(retMap.get(getDisplayFields()[17])),
 					fVal(retMap.get(getDisplayFields()[18])),
 					fVal(retMap.get(getDisplayFields()[19])),
 					fVal(retMap.get(getDisplayFields()[20])),
 					fVal(retMap.get(getDisplayFields()[21])),
 					fVal(retMap.get(getDisplayFields()[22])),
 					fVal(retMap.get(getDisplayFields()[23])),
 					fVal(retMap.get(getDisplayFields()[24])),
 					};
				combineResult(list, result);
			}
		}
		return list.toArray(new String[list.size()][]);
	}

	private String[] getVdContent(Integer adapterNumber, String adapterText) {
		// For adapter 0 the pattern is "/c0/v(\d+) :", which matches a header such as "/c0/v1 :".
		String regex = "/c" + adapterNumber + "/v(\\d+) :";
		return adapterText.split(regex);
	}

	private Map<String, String> parseVdInfo(String vdText) {
		Map<String, String> map = new HashMap<String, String>();
		if (Strings.isNullOrEmpty(vdText)) {
			return map;
		}
		// A failure part-way, such as a table row with fewer than 12 tokens, is only logged, and
		// the map keeps whatever entries were put before it.
		try {
			char qSplit = '=';
			List<String> tableValueList = parseVdTableInfo(vdText);
			// Token positions follow the table columns: 0 DG, 1 VD, 2 TYPE, 3 State, 4 Access, 5
			// Consist, 6 Cache, 7 Cac, 8 sCC, 9 and 10 the size number and unit, 11 the name.
			// Because the tokenizer splits on '/' and spaces, "0/1" becomes two tokens and "931.0
			// GB" becomes two.
			map.put(getDisplayFields()[1],tableValueList.get(0)); //drive group id
			map.put(getDisplayFields()[2],tableValueList.get(1)); //virtual drive id
			map.put(getDisplayFields()[4],tableValueList.get(11));// name
			map.put(getDisplayFields()[5], tableValueList.get(2));// raid level
			map.put(getDisplayFields()[6], StringUtil.apendStrings(tableValueList.get(9), " ", tableValueList.get(10)));// capacity
			map.put(getDisplayFields()[12], getCurrentCacheDesc(tableValueList.get(6)));// current cache policy
			map.put(getDisplayFields()[14], getCurrentAccessDesc(tableValueList.get(4)));// access
			map.put(getDisplayFields()[24], getStateDesc(tableValueList.get(3)));// state
			map.put(getDisplayFields()[8], SysInfoUtil.getValue(vdText, getDisplayFields()[8], qSplit));
			map.put(getDisplayFields()[9], SysInfoUtil.getValue(vdText, "Number of Drives Per Span", qSplit));// drives per span
			map.put(getDisplayFields()[10], SysInfoUtil.getValue(vdText, getDisplayFields()[10], qSplit));
			map.put(getDisplayFields()[11], SysInfoUtil.getValue(vdText, "Write Cache(initial setting)", qSplit));// initial write cache
			map.put(getDisplayFields()[15], SysInfoUtil.getValue(vdText, getDisplayFields()[15], qSplit));
			map.put(getDisplayFields()[16], SysInfoUtil.getValue(vdText, "Encryption", qSplit));//encryption
		} catch (Exception e) {
			logger.debug("Parse vd records fail, Exception = {}", e.getMessage());
		}
		return map;
	}

	private List<String> parseVdTableInfo(String vdText) {
		// The "( )+" groups let the header match however many spaces separate the column names.
		String regex = "DG/VD( )+TYPE( )+State( )+Access( )+Consist( )+Cache( )+Cac( )+sCC( )+Size Name";
		List<String> tableValueList = parseTable(vdText, regex);
		// if the vd has no name, the row ends with the size unit; add an empty name
		if (tableValueList.get(tableValueList.size() - 1).equals("MB")
				|| tableValueList.get(tableValueList.size() - 1).equals("GB")
				|| tableValueList.get(tableValueList.size() - 1).equals("TB")) {
			tableValueList.add("");
		}
		return tableValueList;
	}

	private List<String> parseTable(String content, String regex) {
		List<String> list = new ArrayList<String>();
		// Lines are split on the platform line separator, so the text must use this platform's
		// line endings. Index 0 is whatever follows "Name" on the header line, and index 1 is the
		// separator line that is taken as tokenFlag.
		String[] vdTableList = content.split(regex)[1].split(System.lineSeparator());
		String tokenFlag = vdTableList[1];
		int splitCount = 0;
		// Only tokens from lines between the first two separator lines are collected; reaching the
		// second separator stops the loop.
		for (String tableStr : vdTableList) {
			if (tableStr.equals(tokenFlag)) {
				splitCount++;
			} else {
				StringTokenizer stz = new StringTokenizer(tableStr, "/ ");
				while (stz.hasMoreTokens()) {
					String tableVal = stz.nextToken();
					// Joined forms such as "RAID1" become "RAID 1".
					if (tableVal.startsWith("RAID")) {
						tableVal = "RAID " + tableVal.substring(4);
					}
					list.add(tableVal);
				}
			}
			if (splitCount == 2) {
				break;
			}
		}
		return list;
	}

	/**
	 * Reads the cache code in three parts. For example, "NRWBD" gives "No Read Ahead, WriteBack,
	 * Direct IO". A code ending in neither C nor D leaves a trailing ", ".
	 */
	private String getCurrentCacheDesc(String vdWriteCache) {
		StringBuilder builder = new StringBuilder();
		// read policy
		if (vdWriteCache.startsWith("NR")) {
			builder.append("No Read Ahead");
		} else {
			builder.append("Read Ahead");
		}
		builder.append(", ");
		// cache policy
		if (vdWriteCache.contains("AWB")) {
			builder.append("Always WriteBack");
		} else if (vdWriteCache.contains("WT")) {
			builder.append("WriteThrough");
		} else {
			builder.append("WriteBack");
		}
		builder.append(", ");
		// IO policy
		if (vdWriteCache.endsWith("C")) {
			builder.append("Cached IO");
		} else if (vdWriteCache.endsWith("D")) {
			builder.append("Direct IO");
		}
		return builder.toString();
	}

	private String getCurrentAccessDesc(String accesss) {
		// Codes not listed come back unchanged.
		switch (accesss) {
		case "RO":
			accesss = "Read Only";
			break;
		case "RW":
			accesss = "Read Write";
			break;
		case "HD":
			accesss = "Hidden";
			break;
		case "TRANS":
			accesss = "TransportReady";
			break;
		case "B":
			accesss = "Blocked";
			break;
		default:
		}
		return accesss;
	}

	private String getStateDesc(String state) {
		// States not listed, for example a code the switch lacks, come back unchanged.
		switch (state) {
		case "Cac":
			state = "CacheCade";
			break;
		case "Rec":
			state = "Recovery";
			break;
		case "OfLn":
			state = "OffLine";
			break;
		case "Pdgd":
			state = "Partially Degraded";
			break;
		case "Dgrd":
			state = "Degraded";
			break;
		case "Optl":
			state = "Optimal";
			break;
		default:
		}
		return state;
	}

	// implement interface ICommandParser
	@Override
	public String getCommand() {
		return "StorCli64 /call/vall show all";
	}

	@Override
	public String getDescription() {
		return "StorageVD parser on Windows/Linux platform";
	}

	public void setAdapterNumbers(List<Integer> adapterNumbers) {
		mAdapterNumbers = adapterNumbers;
	}

	/**
	 * Does nothing; in this class the disk-group ID is read from the table row.
	 */
	public void setDGList(List<DiskGroup> dgList) {
	}

	public List<Pair<Integer, Integer>> getAdapterAndDiskgroup() {
		if (null == mData) {
			mData = getRecords();
		}
		return getAdapterAndDiskgroup(mData);
	}

	/**
	 * The content is parsed only when mData is still null; otherwise it is ignored and the cached
	 * rows are used.
	 */
	public List<Pair<Integer, Integer>> getAdapterAndDiskgroup(String content) {
		if (null == mData) {
			mData = execute(content);
		}
		return getAdapterAndDiskgroup(mData);
	}

	private List<Pair<Integer, Integer>> getAdapterAndDiskgroup(String[][] data) {
		List<Pair<Integer, Integer>> list = new ArrayList<Pair<Integer, Integer>>();
		Pair<Integer, Integer> pair = null;
		Integer adapter = null;
		Integer diskgroup = null;
		// Reads mData rather than the parameter, which is the same array in both callers. It pairs
		// the integer in column 1 with the one in column 3, and a row where either does not parse
		// is skipped silently.
		for (int i = 0; i < mData.length; i++) {
			try {
				adapter = Integer.parseInt(mData[i][1]);
				diskgroup = Integer.parseInt(mData[i][3]);
				pair = new Pair<Integer, Integer>(adapter, diskgroup);
				list.add(pair);
			} catch (NumberFormatException nfe) {
			}
		}
		return list;
	}

	private String getVdContentByAdapter(Integer adapterNumber, String content) {
		int start, end;
		String result = "";
		// With a single adapter the whole content is returned once the header is found. With
		// several, the slice ends at the header of the next number in sequence, or runs to the end
		// of the text if that header is absent.
		start = content.indexOf("Controller = " + adapterNumber);
		if (-1 == start) {
			// If adapter number is not found in buffer, return empty
			return result;
		}
		int size = mAdapterNumbers.size();
		if (0 == size) {
			// If mAdapterNumbers.size() = 0, return empty
			return result;
		}
		if (1 == size) {
			// only one adapter, return directly
			return content;
		} else {
			end = content.indexOf("Controller = " + String.valueOf(adapterNumber + 1));
			if (-1 != end) {
				result = content.substring(start, end);
			} else {
				result = content.substring(start);
			}
		}
		return result;
	}

}
