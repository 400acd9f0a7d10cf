/*
 * Contract for a BMC command whose download returns DMI data as DmiInfoData, failing with
 * BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.dmi;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface DownloadDmiInfoCommand extends BMCCommand {
    DmiInfoData download() throws BMCCommandRequestException;
}
