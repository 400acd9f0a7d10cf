/*
 * Declares native methods that fill caller-supplied byte arrays with the SMBIOS entry point and
 * structure table, and return the table length.
 */
package com.velvera.ssm.sysinfo.jni;

public class SMBiosTool
{
    public static native int getSMBiosEntryPoint(byte[] buf);

    public static native int getSMBiosStructureTableLength();

    public static native int getSMBiosStructureTable(byte[] buf);
}
