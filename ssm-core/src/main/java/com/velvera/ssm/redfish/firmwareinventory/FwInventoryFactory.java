package com.velvera.ssm.redfish.firmwareinventory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

/**
 * Reads the firmware components of one kind from a BMC's firmware inventory.
 */
public interface FwInventoryFactory {
    List<FwInventoryComponent> create(ResourceControllerProvider controllerProvider, BmcInterfaceConfig bmcConfig)
            throws ResourceRequestException;
}
