package com.velvera.ssm.bmc.swfru;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Checking if target supports SWFRU or not?
 */
public interface SWFRUSupportCommand extends BMCCommand {

    /**
     * Checking if target supports SWFRU or not.
     *
     * @return true if supports, else false.
     * @throws BMCCommandRequestException error occurred.
     */
    boolean isSWFRUSupported() throws BMCCommandRequestException;
}
