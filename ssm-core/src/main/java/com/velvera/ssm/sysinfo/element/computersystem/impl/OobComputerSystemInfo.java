/*
 * Builds one computer-system record from out-of-band system information instead of probing the
 * local host. getRecords parses every source once, takes the DMI and asset tag finders, and fills
 * fixed positions of a string row, choosing per field which source wins and which is the fallback.
 * Processor count and memory size come from the default sysinfo factory, after the raw ASSET, DMI
 * and SYSUTIL contents are published in static fields of SysInfoNameEnum, so that state is shared
 * by every instance. Failures are logged and produce an empty result.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.OobSysinfoEnum;
import com.velvera.ssm.sysinfo.oob.impl.OobCompoundSysinfoImpl;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobComputerSystemInfo extends AbstractComputerSystemInfo
{
	private static Logger logger = LoggerFactory.getLogger(OobComputerSystemInfo.class);
	
	protected String mOwner = "";
	protected String mHostName = "";
	protected String mDomainName = "";
	protected List<ISmBiosTable> mDmiType1s = null;
	
	/**
	 * Stays null when the no-argument constructor is used, which makes getRecords return an empty
	 * result.
	 */
	private IOobSysinfoSupport mSysinfoSupport = null;
	
	public OobComputerSystemInfo()
	{
		super();
	}
	
	public OobComputerSystemInfo(IOobSysinfoSupport aSysinfoSupport)
	{
		mSysinfoSupport = aSysinfoSupport;
	}

	/**
	 * Only an OobCompoundSysinfoImpl passes, so any other support type yields no records instead
	 * of being parsed.
	 */
	protected boolean containsNullObject()
	{
		if (null == mSysinfoSupport)
		{
			return true;
		}
		
		if (!(mSysinfoSupport instanceof OobCompoundSysinfoImpl))
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	public String[][] getRecords() 
	{
		List<String[]> outList = new ArrayList<String[]>();

		if (this.containsNullObject())
		{
			return returnResult(outList);
		}
		
		List<String> cha = null;
		
		try 
		{
			Map<String, ITagFinder> sumy = mSysinfoSupport.parseAllSysinfoContent();
			ITagFinder dmiFinder = sumy.get(OobSysinfoEnum.DMI);
			ITagFinder assetFinder = sumy.get(OobSysinfoEnum.ASSET);
			
			// Both sources are required; if either is missing, no partial record is built.
			if ((null == dmiFinder) || (null == assetFinder))
			{
				return returnResult(outList);
			}
			
			// Positions are fixed by the row layout, and empty strings fill fields these sources
			// do not supply. Product name and serial number prefer the asset value, while UUID and
			// version prefer the DMI value.
			String fr[] = new String[]{
					"",
					"",
					"",
					fVal(dmiFinder.find("SYMF")),
					fVal(chooseValue(assetFinder.find("System.Product Name"), 
							dmiFinder.find("SYPD"))),
					getTotalProcessorCount(),
					getTotalPhysicalMemory(),
					"",
					"",
					"",
					"",
					"",
					fVal(chooseValue(dmiFinder.find("SYUU"), 
							assetFinder.find("System.UUID"))),
				     "",
				     fVal(chooseValue(dmiFinder.find("SYVS"), 
				    		 assetFinder.find("System.Version"))),
				     fVal(chooseValue(assetFinder.find("System.Serial Number"), 
				    		 dmiFinder.find("SYSN"))),
				     fVal(dmiFinder.find("SYKN")),
				     fVal(dmiFinder.find("SYFM"))};
			
			combineResult(outList, fr);
		} 
		catch (Exception e) 
		{
			// combineResult is the last step in the try, so any exception here leaves outList
			// empty.
			logger.error("Fails to get computer system.", e);
		}	
		
		return returnResult(outList);
	}
	
	/**
	 * Falls back whenever the first value is null or only whitespace; ("  ", "X") gives "X", and
	 * (null, null) gives null, which is passed on to fVal.
	 */
	private String chooseValue(String aValue1, String aValue2)
	{
		if ((null != aValue1) && (!aValue1.trim().equals("")))
		{
			return aValue1;
		}
		
		return aValue2;
	}

	private String getTotalProcessorCount()
	{
		SysInfoNameEnum.IS_OOB_SUPPORTED = true;
		// Each call builds a fresh map holding only the sources present, then replaces the static
		// map with it.
		Map<String, String> contentMap = new HashMap<String, String>();
		if (mSysinfoSupport.getSysinfoSupports().containsKey(OobSysinfoEnum.ASSET))
		{
			contentMap.put(OobSysinfoEnum.ASSET, mSysinfoSupport.getSysinfoSupports().get(OobSysinfoEnum.ASSET).getSysinfoContent());	
		}
		
		if (mSysinfoSupport.getSysinfoSupports().containsKey(OobSysinfoEnum.DMI))
		{
			contentMap.put(OobSysinfoEnum.DMI, mSysinfoSupport.getSysinfoSupports().get(OobSysinfoEnum.DMI).getSysinfoContent());
		}
		
		if (mSysinfoSupport.getSysinfoSupports().containsKey(OobSysinfoEnum.SYSUTIL))
		{
			contentMap.put(OobSysinfoEnum.SYSUTIL, mSysinfoSupport.getSysinfoSupports().get(OobSysinfoEnum.SYSUTIL).getSysinfoContent());
		}
			
		SysInfoNameEnum.OOB_CONTENT_MAP = contentMap;
		IProcessorInfo processorObject = (IProcessorInfo) OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.processor);
		return String.valueOf(processorObject.getTotalCount());
	}
	
	private String getTotalPhysicalMemory() 
	{
		SysInfoNameEnum.IS_OOB_SUPPORTED = true;
		Map<String, String> contentMap = new HashMap<String, String>();
		if (mSysinfoSupport.getSysinfoSupports().containsKey(OobSysinfoEnum.ASSET))
		{
			contentMap.put(OobSysinfoEnum.ASSET, mSysinfoSupport.getSysinfoSupports().get(OobSysinfoEnum.ASSET).getSysinfoContent());	
		}
		
		if (mSysinfoSupport.getSysinfoSupports().containsKey(OobSysinfoEnum.DMI))
		{
			contentMap.put(OobSysinfoEnum.DMI, mSysinfoSupport.getSysinfoSupports().get(OobSysinfoEnum.DMI).getSysinfoContent());
		}
		
		if (mSysinfoSupport.getSysinfoSupports().containsKey(OobSysinfoEnum.SYSUTIL))
		{
			contentMap.put(OobSysinfoEnum.SYSUTIL, mSysinfoSupport.getSysinfoSupports().get(OobSysinfoEnum.SYSUTIL).getSysinfoContent());
		}
					
		SysInfoNameEnum.OOB_CONTENT_MAP = contentMap;
		IPhysicalMemoryInfo memoryObject = (IPhysicalMemoryInfo) OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.memory);
		// Scales the factory's total capacity by 1024 with exact BigDecimal math, so 16 becomes
		// "16384".
		return String.valueOf(memoryObject.getTotalCapacity().multiply(new BigDecimal(1024)));
	}
}
