package com.velvera.ssm.bmc.license;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.List;

/**
 * Query added HSM related data from BMC
 */
public interface QueryLicenseCommand extends BMCCommand {
    /**
     * Gets the licenses.
     *
     * @return The query result.
     *
     * @throws BMCCommandRequestException If a BMC command request error occurs.
     */
    List<License> queryKey () throws BMCCommandRequestException;
}
