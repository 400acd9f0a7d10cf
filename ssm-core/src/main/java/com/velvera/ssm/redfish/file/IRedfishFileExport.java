package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Has a BMC export its files to this server and hands them over; {@link #cleanUp()} removes what
 * was received.
 */
public interface IRedfishFileExport {
    IAllInOneFileExport getOuput(FileActionRequest request) throws BMCCommandRequestException;

    void cleanUp();
}
