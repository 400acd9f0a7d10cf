package com.velvera.ssm.bmc.fru;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.fru.FRUBean;

/**
 * Implementations are looked up by this interface type through the command creators.
 */
public interface ReadBmcFruDataCommand extends BMCCommand {

    /**
     * Read BMC's fru data
     *
     * @return the FRUBean of BMC, containing BMC's fru data
     * @throws BMCCommandRequestException when failed to read/parse the FRU
     */
    FRUBean read() throws BMCCommandRequestException;

    /**
     * Read BMC's fru data of the specific FRU id
     * @param id the FRU id
     *
     * @return the FRUBean of BMC, containing BMC's fru data
     * @throws BMCCommandRequestException when failed to read/parse the FRU
     */
    FRUBean read(byte id) throws BMCCommandRequestException;

    /**
     * Read BMC's fru data of the specific FRU id and retry specified times
     * @param id the FRU id
     * @param retryTime the number to retry
     *
     * @return the FRUBean of BMC, containing BMC's fru data
     * @throws BMCCommandRequestException when failed to read/parse the FRU
     */
    default FRUBean read(byte id, int retryTime) throws BMCCommandRequestException {
        // The default ignores retryTime and reads exactly once. Implementations that need retries
        // must override this method.
        return this.read(id);
    }
}
