/*
 * Status messages for system-information results; interface fields are implicitly public static
 * final.
 */
package com.velvera.ssm.plugin.sysinfo;

/**
 * 
 * constant for get/display system information
 * 
 */
public interface SystemInfoConsts {
    String GET_SYSTEM_INFO_SUCCESS = "Got system information successfully.";
    /**
     * The RMCP strategy appends the TAS info text directly after this message.
     */
    String CANNOT_DOWNLOAD_SMBIOS_FILE = "Failed to get the system information. Cannot download the SMBIOS file.";

}
