package com.velvera.ssm.sysinfo.element.storagevd.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.element.storagevd.IStorageVDInfo;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Virtual Drive: 0 (Target Id: 0)
 * Name                :
 * RAID Level          : Primary-1, Secondary-0, RAID Level Qualifier-0
 * Size                : 931.005 GB
 * State               : Optimal
 * Strip Size          : 256 KB
 * Number Of Drives per span:2
 * Span Depth          : 1
 * Default Cache Policy: WriteBack, ReadAhead, Direct, No Write Cache if Bad BBU
 * Current Cache Policy: WriteBack, ReadAhead, Direct, No Write Cache if Bad BBU
 * Access Policy       : Read/Write
 * Disk Cache Policy   : Disabled
 * Encryption Type     : Unkown
 *
 * Virtual Drive: 253 (Target Id: 253)
 * Name                :
 * RAID Level          : Primary-1, Secondary-0, RAID Level Qualifier-0
 * Size                : 931.005 GB
 * State               : Recovery
 */


public class LSIStorageVDInfo extends AbstractStorageVDInfo implements IStorageVDInfo, ICommandParser {
	/**
	 * Parsed rows are cached here on the first getAdapterAndDiskgroup call. Later calls reuse them
	 * and ignore any new content passed in.
	 */
	protected String[][] mData = null;
	private List<Integer> mAdapterNumbers = null;	
	private static final int DEFAULT_DG_ID = -1;
	private List<DiskGroup> mDGList = null;

	/*
	 * Runs MegaCli and parses its output; called by getAdapterAndDiskgroup().
	 * execute() can be called directly with already captured command output.
	 */
	public String[][] getRecords(){
		String[][] records = new String[0][];

		// Adapter numbers are looked up once and then kept. setAdapterNumbers can supply them
		// beforehand, and then no adapter query runs.
		if(null == mAdapterNumbers) {
			IStorageAdapterInfo iAdapterInfo = new LSIStorageAdapterInfo();
			mAdapterNumbers = iAdapterInfo.getAdapterNumbers();
		}

		// number of adapters on this server is 0
		if(0 == mAdapterNumbers.size()) {
			return records;
		}

		// make diskgroups info for getting DGID for storage VD info
		LSIStorageVDwDGInfo lsiDG = new LSIStorageVDwDGInfo();
		// The disk group list must exist before execute runs, because getDiskGroupId reads mDGList
		// for every drive. Without it every DiskGroupID is -1.
		lsiDG.setAdapterNumbers(mAdapterNumbers);
		mDGList = lsiDG.getDGListWithVGs();

		String result = null;
		StringBuilder commandBuilder = new StringBuilder();
		try  {
			// The executable path is quoted so that a path with spaces stays one argument. On
			// Windows the whole line goes through cmd /c.
			if(PlatformUtil.isLinux()) {
				commandBuilder.append("\"");
			} else {
				commandBuilder.append("cmd /c ");
				commandBuilder.append("\"");
			}
			commandBuilder.append(LSIStorageAdapterInfo.mMegaCliFilePath);
			commandBuilder.append("\"");
			commandBuilder.append(" -LDInfo -Lall -aAll");
			
			// If the command or the parsing fails, records stays the empty array. Temp files are
			// cleared in every case.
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

		for(Integer adapterNumber : mAdapterNumbers) {
			String adapterText = getAdapterContent(adapterNumber, content);
			int start = adapterText.indexOf("Virtual Drive:");
			int end;
			String targetText;
			String virtualDriveValue;

			while(-1 != start) {
				// The slice for every drive except the last runs up to the next header, so it holds
				// only the lines of that drive.
				end = adapterText.indexOf("Virtual Drive:", start + 1);
				targetText = null;
				if(-1 != end) {
					// up to the next virtual drive
					targetText = adapterText.substring(start,end);
				} else {
					// last virtual drive
					targetText = adapterText.substring(start);
				}

				// For "Virtual Drive: 0 (Target Id: 0)" the value is "0 (Target Id: 0)". That
				// gives VD id "0 " before fVal and target id "0".
				virtualDriveValue = SysInfoUtil.getValue(targetText, "Virtual Drive");
				String drivesPerSpan = SysInfoUtil.getValue(targetText, getDisplayFields()[9]);
				// Falls back to the label as it is spelled in the sample output above.
				if(drivesPerSpan.trim().equals("")) {
					drivesPerSpan = SysInfoUtil.getValue(targetText, "Number Of Drives per span");
				}

				String spanDepth = SysInfoUtil.getValue(targetText, getDisplayFields()[10]);
				String targetId = getTargetId(virtualDriveValue);

				// fill the values into array
				result = new String[]{
					String.valueOf(adapterNumber), 						// AdapterID
					String.valueOf(getDiskGroupId(adapterNumber, targetId)), 	// DiskGroupID
					fVal(virtualDriveValue.substring(0,virtualDriveValue.indexOf("("))),// VirtualDriveID
					fVal(targetId), 									// DeviceID
					fVal(SysInfoUtil.getValue(targetText, "Name")), 		// Name
					translateRAIDLevel(fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[5])), spanDepth), // RaidLevel
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[6])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[7])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[8])),
					fVal(drivesPerSpan),
					fVal(spanDepth),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[11])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[12])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[13])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[14])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[15])), 
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[16])), 
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[17])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[18])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[19])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[20])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[21])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[22])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[23])),
					fVal(SysInfoUtil.getValue(targetText, getDisplayFields()[24]))
				};
				combineResult(list, result);
				// skip past the current "Virtual Drive: <value>" header
				start = adapterText.indexOf("Virtual Drive:", start + ("Virtual Drive: " + virtualDriveValue).length());
			}
		}
		return list.toArray(new String[list.size()][]);
	}

	/*
	 *  Primary-1, Secondary-0, RAID Level Qualifier-0
	 *  Translates the text above to a RAID name; when span is neither "1" nor empty,
	 *  "0" is appended (e.g. RAID 1 -> RAID 10).
	*/
	private String translateRAIDLevel(String primary, String span) {
		// Level texts not listed below keep this value.
		String raidLevel = "Unknown";
		boolean raid10Flag = false;

		// Example: "Primary-1, Secondary-0, RAID Level Qualifier-0" with span depth "2" gives
		// "RAID 10". With "1" or an empty span it stays "RAID 1".
		if(!span.equals("1") && !span.equals("")) {
			raid10Flag = true;
		}
		if(primary.equals("Primary-1, Secondary-0, RAID Level Qualifier-0")) {
			raidLevel = "RAID 1";
		} else if(primary.equals("Primary-0, Secondary-0, RAID Level Qualifier-0")){
			raidLevel = "RAID 0";
		} else if(primary.trim().equals("Primary-0, Secondary-0")){
			raidLevel = "RAID 0";
		} else if(primary.equals("Primary-5, Secondary-0, RAID Level Qualifier-3")){
			raidLevel = "RAID 5";
		} else if(primary.equals("Primary-6, Secondary-0, RAID Level Qualifier-3")){
			raidLevel = "RAID 6";
		}

		if(raid10Flag && !raidLevel.equals("Unknown")) {
			raidLevel += "0";
		}
		return raidLevel;
	}

	// implement interface ICommandParser
	@Override
	public String getCommand() {
		return "MegaCli64 -CfgDsply -aAll";
	}

	@Override
	public String getDescription() {
		return "StorageVD parser on Windows/Linux platform";
	}

	public void setAdapterNumbers(List<Integer> adapterNumbers) {
		mAdapterNumbers = adapterNumbers;
	}

	public List<Pair<Integer, Integer>> getAdapterAndDiskgroup() {
		if (null == mData) {
			mData = getRecords();
		}
		return getAdapterAndDiskgroup(mData);
	}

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

	private String getAdapterContent(Integer adapterNumber, String content) {
		int start, end;
		String result = "";

		// The section runs from this adapter's header to the header of adapterNumber + 1, or to
		// the end if that header is absent. An adapter whose header is missing gets "" and yields
		// no rows.
		start = content.indexOf("Adapter " + adapterNumber +" -- Virtual Drive Information:");
		if(-1 == start) {
			// If adapter number is not found in buffer, return empty
			return result;
		}

		int size = mAdapterNumbers.size();
		if(0 == size){
			// If mAdapterNumbers.size() = 0, return empty
			return result;
		}
		// With a single adapter the whole output is used, including any text before its header.
		if(1 == size) {
			// only one adapter, return directly
			return content;
		} else {
			end = content.indexOf("Adapter " + String.valueOf(adapterNumber + 1) +" -- Virtual Drive Information:");
			if(-1 != end) {
				result = content.substring(start,end);
			}
			else {
				result = content.substring(start);
			}
		}
		return result;
	}

	private String getTargetId(String itemText) {
		// Only the first "Target Id: <digits>" match is used. If there is no match the result is
		// "".
		Pattern pattern = Pattern.compile("Target Id: (\\d+)");
		Matcher matcher = pattern.matcher(itemText);
		String result = "";
		while(matcher.find()) {
			result = matcher.group(1);
			break;
		}
		return result.trim();
	}

	/**
	 * Returns -1 when no list is set or when no group on this adapter lists the target id. The
	 * first matching group wins.
	 */
	private int getDiskGroupId(int qAdapterId, String qVirtualDriveId) {
		if (null == mDGList) {
			return DEFAULT_DG_ID;
		}
		int dgID = DEFAULT_DG_ID;
		for (DiskGroup dg : mDGList) {
			if (dg.getAdapterId() == qAdapterId) {
				if (dg.getVDs().contains(qVirtualDriveId)) {
					dgID = dg.getDiskGroupId();
					break;
				}
			}
		}
		return dgID;
	}

	/**
	 * Lets a caller of execute() with captured output provide the list, since only getRecords
	 * builds it itself.
	 */
	public void setDGList(List<DiskGroup> dgList) {
		this.mDGList = dgList;
	}
}
