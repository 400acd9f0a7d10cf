/*
 * Decides whether memory PFA is supported. If the MemoryPFA resource is not found, the answer is
 * false. A resource whose MemoryPFAInit is missing or null also gives false. Any other request
 * error is turned into a BMC command exception by BmcCmdRequestExceptionMapper rather than
 * reported as false.
 */
package com.velvera.ssm.redfish.pfa.memory;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.pfa.memory.IsMemoryPFASupportedCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.manager.MemoryPFAResource;

/**
 * Memory PFA is supported when the BMC has the vendor MemoryPFA resource and reports its setting.
 */
@Order(1)
public class RedfishIsMemoryPFASupportedCommand extends AbstractRedfishCommand implements IsMemoryPFASupportedCommand {

    @Override
    public boolean isSupported() throws BMCCommandRequestException {
        ManagerResourceController controller = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        try {
            MemoryPFAResource resource = controller.getMemoryPfaResource();
            // Only the current setting is checked; MemoryPFANext and AlertID do not affect the
            // answer.
            return resource.getMemoryPfaInit().isAssigned();
        } catch (ResourceNotFoundException e) {
            return false;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
