/*
 * Models a disk's name, status and serial number plus its partition entries, and converts them to
 * and from a text form where a disk block reads HD;name:status:serial; and partition blocks begin
 * with PT;. toString and getInfoList write that form, and parse and both parseToList overloads
 * read it. Reading parses the disk body first and attaches each later PT block to the most recent
 * disk. PartitionUtilInfo handles partition bodies, and malformed input raises RuntimeException.
 */
package com.velvera.ssm.ipmi;

import java.util.ArrayList;
import java.util.List;

public class HDDUtilInfo
{
	private String mName = "";
	private String mStatus = "";
	private String mSerialNum = "";
	private List<PartitionUtilInfo> mPartUtilInfoList = new ArrayList<>();

	public static final String INFO_SEPARATOR = ":";
	public static final String BLOCK_SEPARATOR = ";";
	public static final String BLOCK_PREFIX_NAME = "HD";
	public static final String BLOCK_PREFIX = "HD" + BLOCK_SEPARATOR;
	
	public void setName(final String aName)
	{
		this.mName = aName;
	}
	
	public void setStatus(final String aStatus)
	{
		this.mStatus = aStatus;
	}
	
	public void setSerialNum(final String aSerialNum)
	{
		this.mSerialNum = aSerialNum;
	}

	public int getPTCount()
	{
		return mPartUtilInfoList.size();
	}

	/**
	 * Element 0 is the disk block, followed by one string per partition in insertion order, so the
	 * length is the partition count plus one.
	 */
	public String[] getInfoList()
	{
		String[] ret = new String[1 + mPartUtilInfoList.size()];
		StringBuffer sb = new StringBuffer(BLOCK_PREFIX);

		sb.append(mName).append(INFO_SEPARATOR);
		sb.append(mStatus).append(INFO_SEPARATOR);
		sb.append(mSerialNum).append(BLOCK_SEPARATOR);
		
		ret[0] = sb.toString();
		for (int i = 0; i < mPartUtilInfoList.size(); i++)
		{
			PartitionUtilInfo info = mPartUtilInfoList.get(i);
			ret[i + 1] = info.toString();
		}

		return ret;
	}
	
	/**
	 * Requires exactly three colon-separated fields, so a colon inside any field is rejected; the
	 * trailing block separator is stripped from the serial.
	 */
	private static HDDUtilInfo parseHDDBody(String aInfo)
	{
		String[] temp = aInfo.split(INFO_SEPARATOR);
		if(temp.length != 3)
		{
			throw new RuntimeException("Format error: HDD info format is incorrect. [" + aInfo + "]");
		}
		
		HDDUtilInfo ret = new HDDUtilInfo();
		ret.setName(temp[0]);
		ret.setStatus(temp[1]);
		ret.setSerialNum(temp[2].replace(BLOCK_SEPARATOR, ""));
		
		return ret;
	}

	/**
	 * Expects text with HD; already removed, e.g. "d0:OK:S1;PT;x" splits into ["d0:OK:S1;", "x"].
	 * Text starting with PT; leaves an empty first piece that is skipped, so the next piece hits
	 * the ordering error; empty text returns null.
	 */
	public static HDDUtilInfo parseHDDInfoAll(String aInfo)
	{
		String[] infoArray = aInfo.split("PT;");
		HDDUtilInfo info = null;
		for(int i = 0; i < infoArray.length; i++)
		{
			if(infoArray[i].isEmpty())
			{
				continue;
			}
			
			if(i == 0)
			{
				info = HDDUtilInfo.parseHDDBody(infoArray[i]);
			}
			else if(info != null)
			{
				PartitionUtilInfo partInfo = PartitionUtilInfo.parseBody(infoArray[i]);
				info.addPartitionUtilInfo(partInfo);
			}
			else
			{
				throw new RuntimeException("Format error: HD block should be declared before PT block. [" + aInfo + "]");
			}
		}
		
		return info;
	}
	
	public void addPartitionUtilInfo(PartitionUtilInfo aPTInfo)
	{
		mPartUtilInfoList.add(aPTInfo);
	}
	
	/**
	 * Each entry carries its own HD; or PT; prefix, and PT entries join the latest HD entry, so
	 * order matters.
	 */
	public static List<HDDUtilInfo> parseToList(final List<String> aList)
	{
		List<HDDUtilInfo> rets = new ArrayList<>();

		HDDUtilInfo info = null;
		for (final String data : aList)
		{
			if (data.startsWith(BLOCK_PREFIX))
			{
				info = parseHDDBody(data.substring(BLOCK_PREFIX.length()));
				rets.add(info);
			}
			else if (data.startsWith("PT;"))
			{
				if (info == null)
				{
					throw new RuntimeException("Format error: HD block should be declared before PT block. [" + data + "]");
				}
				
				PartitionUtilInfo partInfo = PartitionUtilInfo.parseBody(data.substring("PT;".length()));
				info.addPartitionUtilInfo(partInfo);
			}
			else
			{
				throw new RuntimeException("Format error: HD/PT data should start with HD or PT. [" + data + "]");
			}
		}
		
		return rets;
	}
	
	/**
	 * Splits at each HD;, skipping the empty piece before the first one, and parses each disk with
	 * its partitions.
	 */
	public static List<HDDUtilInfo> parseToList(String aInfo)
	{
		String[] infoArray = aInfo.split(BLOCK_PREFIX);
		List<HDDUtilInfo> rets = new ArrayList<>();
		
		for(int i = 0; i < infoArray.length; i++)
		{
			if(infoArray[i].isEmpty())
			{
				continue;
			}
			
			HDDUtilInfo info = HDDUtilInfo.parseHDDInfoAll(infoArray[i]);			
			rets.add(info);
		}
		
		return rets;
	}

	/**
	 * Returns the first disk only, or null when the text holds none.
	 */
	public static HDDUtilInfo parse(String aInfo)
	{
		List<HDDUtilInfo> rets = parseToList(aInfo);

		if (rets.size() == 0)
		{
			return null;
		}

		return rets.get(0);
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer(BLOCK_PREFIX);
		sb.append(mName).append(INFO_SEPARATOR);
		sb.append(mStatus).append(INFO_SEPARATOR);
		sb.append(mSerialNum).append(BLOCK_SEPARATOR);
		for(PartitionUtilInfo partInfo : mPartUtilInfoList)
		{
			sb.append(partInfo.toString());
		}
		
		return sb.toString();
	}
}
