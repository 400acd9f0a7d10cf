/*
 * Builds the motherboard CPLD components of a host by filtering the BMC's firmware inventory on
 * the last segment of each entry's URI. Its static createComponents does the work for any pattern
 * and type, and FanboardCpldFwInventoryFactory uses it too.
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.FwInventoryObject;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The motherboard CPLDs: inventory entries named "CPLD_Motherboard[_n]" or "Motherboard_CPLD_n".
 */
public class CpldFwInventoryFactory implements FwInventoryFactory {
    /**
     * Anchored at both ends on the final path segment. ".../CPLD_Motherboard",
     * ".../CPLD_Motherboard_2" and ".../Motherboard_CPLD_1" match, but ".../Motherboard_CPLD"
     * needs its number, and a trailing slash defeats any match.
     */
    private static final Pattern URI_PATTERN = Pattern.compile("^.*/(CPLD_Motherboard(_\\d+)?|Motherboard_CPLD_\\d+)$");

    @Override
    public List<FwInventoryComponent> create(ResourceControllerProvider controllerProvider, BmcInterfaceConfig bmcConfig)
            throws ResourceRequestException {
        return createComponents(controllerProvider, bmcConfig, URI_PATTERN, FwInventoryType.MB_CPLD);
    }

    static List<FwInventoryComponent> createComponents(ResourceControllerProvider controllerProvider,
            BmcInterfaceConfig bmcConfig, Pattern uriPattern, FwInventoryType type) throws ResourceRequestException {
        UpdateFwServiceResourceController controller = controllerProvider
                .provide(UpdateFwServiceResourceController.class, bmcConfig);
        // Passes a predicate that tests the whole URI string of an ODataId against the given
        // pattern.
        List<FwInventoryObject> inventories = controller
                .getFwInventoryList(odataId -> uriPattern.matcher(odataId.toUri().toString()).matches());
        List<FwInventoryComponent> components = new ArrayList<>();
        for (FwInventoryObject inventory : inventories) {
            FwInventoryCpldComponent component = new FwInventoryCpldComponent();
            component.setId(inventory.getId());
            component.setName(inventory.getName());
            // A missing version becomes the empty string, while a null updateable passes through
            // unchanged.
            component.setFwVersion(inventory.getVersion().orElse(""));
            component.setUpdatable(inventory.getUpdateable());
            component.setTargetedComponent(type.getType());
            components.add(component);
        }
        return components;
    }
}
