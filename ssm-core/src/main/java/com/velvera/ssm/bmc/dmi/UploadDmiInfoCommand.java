/*
 * Contract for a BMC command that sends a DmiInfoData object, failing with
 * BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.dmi;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface UploadDmiInfoCommand extends BMCCommand {
    void upload(DmiInfoData dmiInfo) throws BMCCommandRequestException;
}
