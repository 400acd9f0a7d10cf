/*
 * Signals that the BMC failed the SNMP passive-check probe; the exception carries the BMC config
 * and an empty message.
 */
package com.velvera.ssm.ipmi.command.snmptrap;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public class NotSupportSNMPPassiveCheckException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;
    
    public NotSupportSNMPPassiveCheckException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, "");
    }
}
