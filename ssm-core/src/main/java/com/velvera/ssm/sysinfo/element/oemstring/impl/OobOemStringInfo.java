/*
 * Builds OEM string records from out-of-band system information instead of local SMBIOS tables. It
 * works only when it was built with a support object of type OobDmiSupportImpl. The parsed content
 * is then searched for the OES1 and OES2 tags, which become one two-column record.
 */
package com.velvera.ssm.sysinfo.element.oemstring.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobDmiSupportImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobOemStringInfo extends AbstractOemStringInfo
{
	private static Logger logger = LoggerFactory.getLogger(OobOemStringInfo.class);
	
	private IOobSysinfoSupport mSysinfoSupport = null;
	
	/**
	 * Leaves the support object null, so every getRecords call returns an empty result.
	 */
	public OobOemStringInfo()
	{
		
	}

	public OobOemStringInfo(IOobSysinfoSupport impl)
	{
		mSysinfoSupport = impl;
	}
	
	/**
	 * Also returns true for a support object of any other implementation type, so only
	 * OobDmiSupportImpl content is ever parsed.
	 */
	protected boolean containsNullObject()
	{
	    if (null == mSysinfoSupport)
	    {
	    	return true;
	    }
	    else if (!(mSysinfoSupport instanceof OobDmiSupportImpl))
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
			// The content is parsed again on each call; the tag values go into the record
			// unchanged, as find returns them.
			ITagFinder tagfinder = mSysinfoSupport.parseSysinfoContent();
			
			combineResult(result, 
		                  new String[]
		                  {
		    		         tagfinder.find("OES1"), 
		    		         tagfinder.find("OES2")
		                  });
		}
		catch (Exception e)
		{
			// Parse or lookup failures are logged and the empty list is returned.
			logger.error("Fails to get oem string.", e);
		}

		return returnResult(result);
	}
}
