/*
 * Answers the CMM product name by reading the FRU at device ID 0x2 through an
 * IPMIReadBmcFruCommand that shares this command's BMC configuration. RETRY_TIMES is passed as the
 * retry count, and the product name field of the result is returned.
 */
package com.velvera.ssm.ipmi.cmm.command;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.cmm.GetCmmProductNameCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.fru.IPMIReadBmcFruCommand;

@Order(3)
public class IPMIGetCmmProductNameCommand extends AbstractIPMICommand implements GetCmmProductNameCommand {

    private static final int RETRY_TIMES = 3;
    public static final byte FRU_DEVICE_ID_MIDDLE_PLANE = 0x2;

    public IPMIGetCmmProductNameCommand() {
    }

    @Override
    public String execute() throws BMCCommandRequestException {
        IPMIReadBmcFruCommand command = new IPMIReadBmcFruCommand();
        command.setBMCInterfaceConfig(this.bmcConfig);
        return command.read(FRU_DEVICE_ID_MIDDLE_PLANE, RETRY_TIMES).getProductName();
    }
}
