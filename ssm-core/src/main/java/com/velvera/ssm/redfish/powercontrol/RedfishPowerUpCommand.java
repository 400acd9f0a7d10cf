/*
 * Powers the system on through SystemResourceController.reset with "On". Any Redfish request
 * failure is rethrown as a BMCCommandRequestException mapped for the configured BMC.
 */
package com.velvera.ssm.redfish.powercontrol;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powercontrol.PowerUpCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

/**
 * Power-up by the system's ComputerSystem.Reset action with the reset type "On".
 */
@Order(1)
public class RedfishPowerUpCommand extends AbstractRedfishCommand implements PowerUpCommand {

    @Override
    public void powerUp() throws BMCCommandRequestException {
        try {
            // The controller is obtained from the provider on each call, for this command's BMC
            // config.
            resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig).reset("On");
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
