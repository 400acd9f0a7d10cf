/*
 * Returns an empty string for the Redfish version without contacting the BMC, whatever the
 * configuration.
 */
package com.velvera.ssm.ipmi.command.global;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.GetRedfishVersionCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

@Order(3)
public class IPMIGetRedfishVersionCommand extends AbstractIPMICommand implements GetRedfishVersionCommand {
    @Override
    public String getRedfishVersion() throws BMCCommandRequestException {
        return "";
    }
}
