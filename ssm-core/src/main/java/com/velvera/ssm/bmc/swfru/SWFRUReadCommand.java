package com.velvera.ssm.bmc.swfru;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.Collections;
import java.util.List;

/**
 * BMC command which could read SWFRU if target has.
 */
public interface SWFRUReadCommand extends BMCCommand {

    /**
     * Read SWFRU from given index.
     *
     * @param fruIndex SWFRU index. (0~255)
     * @return SWFRU content
     * @throws BMCCommandRequestException error occurred.
     */
    byte[] read(byte fruIndex) throws BMCCommandRequestException;

    /**
     * Read All SWFRU from given board.
     *
     * @return List of read SWFRU data.
     * @throws BMCCommandRequestException any error occurred.
     * @deprecated use {@link #readSWFRUDataAll()} instead.
     */
    @Deprecated
    default List<byte[]> readAll() throws BMCCommandRequestException {
        // Implementations that do not override this return an empty list instead of failing.
        return Collections.emptyList();
    }

    /**
     * Read all SWFRU data.
     *
     * @return all SWFRU data.
     * @throws BMCCommandRequestException any error occurred.
     */
    default SWFRUData readSWFRUDataAll() throws BMCCommandRequestException {
        // By default no SWFRU entries are reported, so callers see size 0 rather than an error.
        return new SWFRUData();
    }

    /**
     * Read SWFRU data by index.
     *
     * @param aIndexs SWFRU index
     * @return SWFRU data.
     * @throws BMCCommandRequestException any error occurred.
     */
    default SWFRUData readSWFRUData(int... aIndexs) throws BMCCommandRequestException {
        // The default ignores the requested indexes and returns empty data.
        return new SWFRUData();
    }

}
