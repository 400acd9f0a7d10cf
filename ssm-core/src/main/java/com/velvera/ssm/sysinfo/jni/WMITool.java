/*
 * Declares native methods that run WMI queries for the given field codes in a namespace and return
 * the results as strings.
 */
package com.velvera.ssm.sysinfo.jni;

public class WMITool
{
    public native String query(int[] fields, boolean isClassQuery, String namespace);
    
    public native String getSD3SpecificSysInfo(int[] fields, String namespace);
}
