/*
 * Answers the CMM board part number by reading FRU device 1 through an IPMIReadBmcFruCommand
 * configured with this command's BMC settings. RETRY_TIMES is passed as the retry count, and the
 * board part number is taken from the parsed FRUBean.
 */
package com.velvera.ssm.ipmi.cmm.command;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.cmm.GetCmmBoardPartNumberCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.fru.IPMIReadBmcFruCommand;
import com.velvera.ssm.ipmi.fru.FRUBean;

@Order(3)
public class IPMIGetCmmBoardPartNumberCommand extends AbstractIPMICommand implements GetCmmBoardPartNumberCommand {

    private static final int RETRY_TIMES = 3;

    public IPMIGetCmmBoardPartNumberCommand() {
    }

    @Override
    public String execute() throws BMCCommandRequestException {
        IPMIReadBmcFruCommand command = new IPMIReadBmcFruCommand();
        command.setBMCInterfaceConfig(this.bmcConfig);
        FRUBean bean = command.read((byte) 1, RETRY_TIMES);
        return bean.getBoardPartNumber();
    }
}
