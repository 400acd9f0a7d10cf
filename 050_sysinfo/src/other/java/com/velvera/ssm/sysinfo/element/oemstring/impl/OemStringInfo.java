/*
 * Reads the OEM strings from the first SMBIOS type 11 table through the shared provider instance
 * and turns them into at most one record of two values. When no such table exists or any step
 * throws, the problem is logged and an empty result is returned instead.
 */
package com.velvera.ssm.sysinfo.element.oemstring.impl;

import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type11;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OemStringInfo extends AbstractOemStringInfo
{
	private static Logger logger = LoggerFactory.getLogger(OemStringInfo.class);
	
	public String[][] getRecords()
	{
		List result  = new ArrayList();
		
		try
		{
			List tables = AbstractSmBiosProvider.getInstance().getTablesByType(11);

			// With no type 11 table the warning is logged and the still-empty list is returned, so
			// callers get an empty result rather than an exception.
			if (0 == tables.size())
			{
				logger.warn("Fails to get Oem String.");
				return returnResult(result);
			}
			
			// Only the first type 11 table is read; any further tables are ignored.
			Type11 table = (Type11) tables.get(0);
			
			// One record with exactly two columns is built; for example, a table holding a single
			// OEM string yields that string and "" for the second column, both passed through
			// fVal.
			combineResult(result, 
		                  new String[] 
		                  {
		                     fVal(table.getOEMStrings().length > 0 ? 
		                    	  table.getOEMStrings()[0] : ""),
		                     fVal(table.getOEMStrings().length > 1 ? 
		                    	  table.getOEMStrings()[1] : "")
		                  });
		}
		catch (Exception e)
		{
			// The exception is swallowed after logging, and control falls through to return the
			// list as it stands, normally still empty.
			logger.error("Fails to get Oem String.", e);
		}
		
		return returnResult(result);		
	}
}
