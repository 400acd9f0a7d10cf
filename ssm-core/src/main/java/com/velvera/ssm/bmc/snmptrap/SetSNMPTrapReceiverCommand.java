package com.velvera.ssm.bmc.snmptrap;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * BMC Command which could set SNMP Trap configuration include specific trap receiver which the target will
 * send trap message to.
 */
public interface SetSNMPTrapReceiverCommand extends BMCCommand {

    /**
     * Set snmp trap receiver by given config object.
     *
     * @param config snmp trap configuration
     * @throws BMCCommandRequestException error request
     */
    void execute(SnmpTrapConfig config) throws BMCCommandRequestException;

}
