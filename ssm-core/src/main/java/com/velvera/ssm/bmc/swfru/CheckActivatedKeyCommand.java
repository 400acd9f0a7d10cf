package com.velvera.ssm.bmc.swfru;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * To check OOB Key activated in this computer or not.
 */
public interface CheckActivatedKeyCommand extends BMCCommand {

    /**
     * To check OOB Key activated in this computer or not.
     *
     * @throws BMCCommandRequestException Key is not activated in this computer if throws this exception.
     *                                    Or the BMC can't achieve this key activated status.
     */
    void checkActivatedKey() throws BMCCommandRequestException;
}
