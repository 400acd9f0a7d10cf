/*
 * Builds operating system records from out-of-band system information, using an
 * OobSysUtilSupportImpl support object given at construction. The OS name and version tags are
 * read from the parsed content and normalised by getCaptionAndVersion into a caption and a
 * version. These fill the first three columns of a single record whose remaining seventeen columns
 * are empty.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.core.impl.OSTypeEnum;
import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobSysUtilSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobOperatingSystemInfo extends AbstractOperatingSystemInfo
{
	private static Logger logger = LoggerFactory.getLogger(OobOperatingSystemInfo.class);
	
	private IOobSysinfoSupport mSysinfoSupport = null;
	
	public OobOperatingSystemInfo()
	{
		
	}
	
	public OobOperatingSystemInfo(IOobSysinfoSupport impl)
	{
		mSysinfoSupport = impl;
	}
	
	/**
	 * True for a missing support object or one that is not OobSysUtilSupportImpl; getRecords then
	 * returns an empty result without parsing.
	 */
	protected boolean containsNullObject()
	{
	    if (null == mSysinfoSupport)
	    {
	    	return true;
	    }
	    else if (!(mSysinfoSupport instanceof OobSysUtilSupportImpl))
	    {
	    	return true;
	    }
	    
	    return false;
	}
	
	public String[][] getRecords()
	{
		List result  = new ArrayList();
		
		if (containsNullObject())
		{
			return returnResult(result);
		}

		try
		{
			ITagFinder tagfinder = mSysinfoSupport.parseSysinfoContent();
			
			// Both values come from the parsed content by their dotted tag names; either may be
			// whatever find yields for an absent tag.
			String osString  = tagfinder.find("OS.OS Name");
			String osVersion = tagfinder.find("OS.OS Version");
			
			
			Pair captionAndVersion = getCaptionAndVersion(osString, osVersion);
			
			
			// For a non-Windows known type the second value is "", so this string ends in a space,
			// e.g. "Name release 7.9 ", which trim removes below.
			String caption = (String) captionAndVersion.getFirst() + " " + (String) captionAndVersion.getSecond();
			
			
			// Record of 20 columns: short caption, full caption, version, then 17 empty
			// placeholders whose order must match the column layout expected by the consumer.
			combineResult(result, 
		                  new String[]
		                  {
		    		         (String) captionAndVersion.getFirst(), //-caption
		    		         caption.trim(),
		    		         (String) captionAndVersion.getSecond(),//-version,
		    		         "",//-build type
		    		         "",// - csd version
		    		         "",//Manufacturer
		    		         "",//SerialNumber
		    		         "",//RegisteredUser
		    		         "",//Organization
		    		         "",//WindowDirectory
		    		         "", //SystemDirectory
		    		         "", // getfreephysicalmemory
		    		         "", // free space in paging files
		    		         "",// getfreevirtualmemory
		    		         "", // max process memory
		    		         "", // getnumberofprocesses
		    		         "",//get logined users
		    		         "", //gettotalswapspaceSize
		    		         "", //gettotalvirtualmemory size
		    		         ""//gettotalvisiblememory size
		                  });

		}
		catch (Exception e)
		{
			// Any failure is logged and the list is returned as collected, normally empty.
			logger.error("Fails to get baseboard via OOB(Asset).", e);
		}

		// Logs the number of records, which here is 0 or 1.
		logger.debug("{} operating system found.", result.size());
		
		return returnResult(result);
	}
	
	/**
	 * UNKNOWN keeps the raw name and version; WINDOWS swaps in the long name and keeps the
	 * version. Any other type folds the version into the caption as "longName release version" and
	 * returns an empty version. A null version is appended by StringBuffer as the text "null".
	 */
	private Pair<String, String> getCaptionAndVersion(String oobName, String verString)
	{
		OSTypeEnum type = OSTypeEnum.parseOobName(oobName);
		StringBuffer caption = new StringBuffer();
		
		if (type == OSTypeEnum.UNKNOWN)
		{
			return new Pair<String, String>(oobName, verString);
		}
		else if(type == OSTypeEnum.WINDOWS)
		{
		    return new Pair<String, String>(type.getLongName(), verString);
		}
		else
		{
			caption.append(type.getLongName()).append(" release ").append(verString);
			return new Pair<String, String>(caption.toString(), "");
		}
	}
}
