package com.velvera.ssm.bmc.mel;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.MELRecord;

import java.util.List;

/**
 * Retrieves MEL entries from the BMC.
 */
public interface GetMELEntriesCommand extends BMCCommand {
    /**
     * Retrieves MEL entries from the BMC.
     *
     * @return A list of {@link MELRecord} objects containing the log entries.
     * @throws BMCCommandRequestException If a BMC command request error occurs.
     */
    List<MELRecord> getMELEntries() throws BMCCommandRequestException;
}
