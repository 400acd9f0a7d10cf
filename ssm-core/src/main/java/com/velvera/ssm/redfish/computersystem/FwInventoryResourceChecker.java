package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.FwInventoryEnum;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;

import java.util.List;

/**
 * Tells from the firmware inventory what the platform supports.
 */
public class FwInventoryResourceChecker {
    private final ResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;

    public FwInventoryResourceChecker(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
    }

    /**
     * A platform with a hardware root of trust keeps backup and golden images of its firmware; it
     * lists the BMC backup or golden image in its firmware inventory.
     */
    public boolean isROT() throws ResourceRequestException {
        UpdateFwServiceResourceController controller = provider.provide(UpdateFwServiceResourceController.class, bmcConfig);
        List<ODataId> members = controller.getFwInventoryMembersListResource().getMembers();
        return members.stream().map(ODataId::toString).anyMatch(id ->
                FwInventoryEnum.BMC_BACKUP.getId().equals(id) || FwInventoryEnum.BMC_GOLDEN.getId().equals(id));
    }
}
