package com.velvera.ssm.bmc.swfru;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * BMC command which could write SWFRU if target has.
 */
public interface SWFRUWriteCommand extends BMCCommand {

    /**
     * Write data to specific location.
     *
     * @param fruIndex swfru index 0 ~ 255.
     * @param data     write
     * @throws BMCCommandRequestException error occurred.
     */
    void write(byte fruIndex, byte[] data) throws BMCCommandRequestException;

    /**
     * Write data to target.
     *
     * @param aSwfruData data that will be write to target.
     * @throws BMCCommandRequestException error occurred.
     */
    default void write(SWFRUData aSwfruData) throws BMCCommandRequestException {
    }
}
