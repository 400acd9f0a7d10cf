/*
 * Forces the system off through SystemResourceController.reset with "ForceOff". Any Redfish
 * request failure is rethrown as a BMCCommandRequestException mapped for the configured BMC.
 */
package com.velvera.ssm.redfish.powercontrol;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powercontrol.PowerDownCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

/**
 * Power-down by the system's ComputerSystem.Reset action with the reset type "ForceOff".
 */
@Order(1)
public class RedfishPowerDownCommand extends AbstractRedfishCommand implements PowerDownCommand {

    @Override
    public void powerDown() throws BMCCommandRequestException {
        try {
            // The controller is obtained from the provider on each call, for this command's BMC
            // config.
            resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig).reset("ForceOff");
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
