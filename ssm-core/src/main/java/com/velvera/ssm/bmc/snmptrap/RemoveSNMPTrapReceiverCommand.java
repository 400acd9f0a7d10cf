package com.velvera.ssm.bmc.snmptrap;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * BMC command which could remove SNMP trap receiver.
 */
public interface RemoveSNMPTrapReceiverCommand extends BMCCommand {

    /**
     * Remove snmp trap receiver.
     *
     * @param receiverIP The IP of receiver that you want to remove
     * @throws BMCCommandRequestException fail to remove
     */
    void execute(String receiverIP) throws BMCCommandRequestException;

}
