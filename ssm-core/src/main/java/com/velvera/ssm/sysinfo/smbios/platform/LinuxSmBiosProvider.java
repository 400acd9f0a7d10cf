/*
 * Reads SMBIOS data on Linux through the native jsmbiostool library wrapped by SMBiosTool.
 * retrieveRawData loads the library, fetches the 31-byte entry point and asks for the table
 * length. It then fills mSmBiosRawData with a table buffer of exactly that length. The parsed
 * entry point is kept for getSMBiosEntryPoint, which returns null until retrieveRawData has run.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.jni.SMBiosTool;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;

public class LinuxSmBiosProvider extends SystemSmBiosProvider
{
    private int smbiosDataLen;

    private SMBiosEntryPoint mEntryPoint;

    @Override
    protected void retrieveRawData()
    {
    	loadNativeLibrary();
    	
    	// Get SMBios entry point
    	byte[] mEntryBuf = new byte[31];
        // The native call returns 0 on failure, and a zero table length is treated the same way
        // below.
        if (0 == SMBiosTool.getSMBiosEntryPoint(mEntryBuf))
        {
            throw new UnhandledException("Can not get SMBios structure entry point!");
        }
        
        // get SMBios structure table length
        smbiosDataLen = SMBiosTool.getSMBiosStructureTableLength();
        if (0 == smbiosDataLen)
        {
            throw new UnhandledException("Can not get the SMBios structure table length!");
        }
        
        // build SMBios structure entry point
        mEntryPoint = new SMBiosEntryPoint(mEntryBuf);

        // Get SMBios structure table
        mSmBiosRawData = new byte[smbiosDataLen];
        SMBiosTool.getSMBiosStructureTable(mSmBiosRawData);
    }
    
    private boolean loadNativeLibrary()
    {
        boolean result = false;
        try
        {
            // The library name follows the JVM's bitness, so a 64-bit JVM loads the 64-bit build.
            System.loadLibrary(PlatformUtil.is64BitJava()? "jsmbiostool64" : "jsmbiostool32");
            result = true;
        } catch (Error e)
        {
            e.printStackTrace();
            // The Error is rethrown after printing, so the method either returns true or does not
            // return at all.
            throw e;
        }
        return result;
    }
    
    @Override
    public SMBiosEntryPoint getSMBiosEntryPoint()
    {
        return mEntryPoint;
    }
}
