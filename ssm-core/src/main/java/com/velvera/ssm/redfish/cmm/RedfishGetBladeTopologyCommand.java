package com.velvera.ssm.redfish.cmm;

import com.velvera.ssm.bmc.cmm.blades.GetBladeTopologyCommand;
import com.velvera.ssm.bmc.cmm.blades.data.BladeTopology;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

/**
 * The blades and nodes a CMM lists among its Redfish chassis members; a BMC that is no CMM lists none.
 */
public class RedfishGetBladeTopologyCommand extends AbstractRedfishCommand implements GetBladeTopologyCommand {

    @Override
    public BladeTopology execute() throws BMCCommandRequestException {
        CmmResourceController controller = resourceCtrlProvider.provide(Cmm6DmtfComplianceResourceController.class, bmcConfig);
        try {
            return new BladeTopology(controller.getBlades());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
