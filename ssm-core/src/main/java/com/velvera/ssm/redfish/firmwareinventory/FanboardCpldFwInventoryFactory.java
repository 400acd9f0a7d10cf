/*
 * Lists the fan board CPLD components by handing its own pattern and the FANBOARD_CPLD type to
 * CpldFwInventoryFactory.createComponents.
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The fan board CPLDs: inventory entries named "CPLD_Fanboard[_n]" or "Fanboard_CPLD[_n]".
 */
public class FanboardCpldFwInventoryFactory implements FwInventoryFactory {
    /**
     * Unlike the motherboard pattern, both forms take an optional number, so ".../Fanboard_CPLD"
     * and ".../Fanboard_CPLD_3" both match.
     */
    private static final Pattern URI_PATTERN = Pattern.compile("^.*/(CPLD_Fanboard(_\\d+)?|Fanboard_CPLD(_\\d+)?)$");

    @Override
    public List<FwInventoryComponent> create(ResourceControllerProvider controllerProvider, BmcInterfaceConfig bmcConfig)
            throws ResourceRequestException {
        return CpldFwInventoryFactory.createComponents(controllerProvider, bmcConfig, URI_PATTERN,
                FwInventoryType.FANBOARD_CPLD);
    }
}
