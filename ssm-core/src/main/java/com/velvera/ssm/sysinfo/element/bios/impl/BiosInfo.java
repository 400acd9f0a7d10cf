/*
 * Builds at most one eighteen-column BIOS row from SMBIOS data, in the order
 * AbstractBiosInfo.displayFields names. The first type 0 table is required and supplies vendor,
 * version, revision, release date, the UEFI flag and ROM size. The first type 13 table and the
 * entry point are optional and fill the language and SMBIOS version columns when present. Any
 * exception yields an empty result after logging.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;
import com.velvera.ssm.sysinfo.smbios.table.Type0;
import com.velvera.ssm.sysinfo.smbios.table.Type13;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiosInfo extends AbstractBiosInfo
{
    private static Logger logger = LoggerFactory.getLogger(BiosInfo.class);
    
    public BiosInfo(ISysInfoSupport aSysInfoSupport)
    {
        mSysInfoSupport = aSysInfoSupport;
    }
    
    @Override
    public String[][] getRecords()
    {
        List<String[]> result = new LinkedList<String[]>();
        
        // An empty result is returned before any SMBIOS lookup when containsNullObject reports
        // true.
        if (containsNullObject())
        {
            return returnResult(result);
        }
        
        String[] values = null;
        
        try
        {
            ISmBiosProvider smBios = mSmBiosProvider;
            
            List<ISmBiosTable> dmiType0 = smBios.getTablesByType(0);
            List<ISmBiosTable> dmiType13 = smBios.getTablesByType(13);
            
            if (0 == dmiType0.size())
            {
                logger.warn("Fails to get bios.");
                return returnResult(result);
            }
            
            Type0 type0 = (Type0)dmiType0.get(0);
            // Missing type 13 data leaves the language column as an empty string rather than
            // failing.
            Type13 type13 = (0 != dmiType13.size()) ? (Type13)dmiType13.get(0) : null;
            SMBiosEntryPoint entryPoint = smBios.getSMBiosEntryPoint();
            
            // Name and primary flag are fixed strings; without an entry point both version columns
            // are empty and SMBIOS Present is "FALSE".
            values = new String[] 
            {
                "Default System BIOS",
                fVal(type0.getVendor()),
                fVal(type0.getBiosVersion()),
                fVal(type0.getSystemBiosRevision()),
                fVal(type0.getBiosReleaseDate()),
                (null != type13) ? fVal(type13.getCurrentLanguage()) : "",
                "TRUE",
                (null != entryPoint) ? fVal(entryPoint.getSMBiosMajorVersion()) : "",
                (null != entryPoint) ? fVal(entryPoint.getSMBiosMinorVersion()) : "",
                (null != entryPoint) ? "TRUE" : "FALSE",
                isUefiSupported(type0.getBiosCharacteristicsExt2String()) ? "TRUE" : "FALSE",
                fVal(String.valueOf(type0.getBiosRomSize())),
                "",
                "",
                "",
                "",
                "",
                "",
            };
            
            // Reached only after the whole array is built, so an exception above leaves result
            // empty.
            combineResult(result, values);
        }
        catch (Exception e)
        {
            logger.error("Fails to get bios.", e);
        }
        
        return returnResult(result);
    }
}
