/*
 * Decides whether a BMC can be managed over Redfish by running one check request through
 * ServiceCheckController. It runs only when the BMC is configured for the Redfish protocol.
 */
package com.velvera.ssm.redfish.global;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.global.CheckManageableCommand;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

/**
 * The BMC can be managed over Redfish when it answers an authenticated request with the configured
 * account; a refusal is the Result's error.
 */
@Order(1)
public class RedfishCheckManageableCommand extends AbstractRedfishCommand implements CheckManageableCommand {

    @Override
    public Result checkManageable() {
        // Starts as failed, so any ResourceRequestException leaves success false with the mapped
        // errors attached.
        Result result = new Result(false);
        try {
            resourceCtrlProvider.provide(ServiceCheckController.class, bmcConfig).check();
            // Reached only when check() returns without throwing.
            result.setSuccess(true);
        } catch (ResourceRequestException e) {
            result.addErrors(BmcCmdRequestExceptionMapper.map(bmcConfig, e));
        }
        return result;
    }

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        return BmcProtocol.isRedfishProtocol(bmcConfig.getProtocol());
    }
}
