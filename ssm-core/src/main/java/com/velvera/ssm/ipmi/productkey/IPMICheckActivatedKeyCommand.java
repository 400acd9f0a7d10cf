/*
 * Checks activation by building a fetch tool for the command's BMC config, fetching the keys, and
 * throwing AccessDeniedException when the fetched result is not marked activated. On success it
 * returns without a value.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.exception.AccessDeniedException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.swfru.CheckActivatedKeyCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

/**
 * The command is to check whether the BMC has been activated or not.
 *
 */
public class IPMICheckActivatedKeyCommand extends AbstractIPMICommand implements CheckActivatedKeyCommand {

    @Override
    public void checkActivatedKey() throws BMCCommandRequestException {
        final ProductKeyTool productKeyTool = ProductKeyTool.createFetchTool(bmcConfig);
        final ProductKeyResult result = productKeyTool.fetch();
        if (!result.isActivated()) {
            throw new AccessDeniedException(bmcConfig);
        }
    }

}
