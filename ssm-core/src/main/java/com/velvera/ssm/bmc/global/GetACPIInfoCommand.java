package com.velvera.ssm.bmc.global;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Returns the ipmi library's ACPIInfo type directly; failures are thrown.
 */
public interface GetACPIInfoCommand extends BMCCommand {

    /**
     * Get the ACPI Power State
     *
     * @return {@link ACPIInfo}
     * @throws BMCCommandRequestException if fail to get the ACPI info
     */
    ACPIInfo getACPIInfo() throws BMCCommandRequestException;
}
