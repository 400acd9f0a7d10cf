/*
 * Gets CPLD firmware inventory components for the Agent node by trying Redfish first and then the
 * IPMI command. The Redfish path asks a factory for the motherboard CPLD inventory using
 * redfishBmcConfig. If that config is null, or the Redfish lookup yields nothing, the IPMI command
 * path runs against the superclass's bmcConfig through bmcCmdProvider. Both paths log request
 * exceptions and return empty lists, so callers get a list rather than a thrown request error.
 */
package com.velvera.ssm.componentinfo.domain.cpld;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetCPLDVersionCommand;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryComponent;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryFactory;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryFactoryFactory;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryType;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used for getting CPLD components from the Agent node.
 */
public class AgentCpldComponentInfoFetcher extends AbstractCpldComponentInfoFetcher {
    private final static Logger LOGGER = LoggerFactory.getLogger(AgentCpldComponentInfoFetcher.class);

    private final ResourceControllerProvider controllerProvider;
    private final BmcInterfaceConfig redfishBmcConfig;

    /**
     * kcsBmcConfig goes to the superclass and serves both the GUID check and the IPMI fallback;
     * redfishBmcConfig may be null to skip Redfish.
     */
    public AgentCpldComponentInfoFetcher(BMCCommandProvider bmcCmdProvider,
        ResourceControllerProvider controllerProvider,
        BmcInterfaceConfig kcsBmcConfig,
        BmcInterfaceConfig redfishBmcConfig) {
        super(bmcCmdProvider, kcsBmcConfig);

        this.controllerProvider = controllerProvider;
        this.redfishBmcConfig = redfishBmcConfig;
    }

    @Override
    protected List<FwInventoryComponent> fetchInternal() {
        if (redfishBmcConfig != null) {
            List<FwInventoryComponent> redfishResult = getCpldVersionFromRedfish(redfishBmcConfig);

            // An empty Redfish list, whether nothing was found or the request failed, is treated
            // like a missing config and falls through to the command.
            if (!redfishResult.isEmpty()) {
                return redfishResult;
            }
        }
        // bmcConfig is the superclass field set from kcsBmcConfig, not the Redfish config.
        return getCpldVersionFromCommand(bmcConfig);
    }

    private List<FwInventoryComponent> getCpldVersionFromRedfish(BmcInterfaceConfig bmcConfig) {
        // A new factory is built on each call and set to the motherboard CPLD inventory type.
        FwInventoryFactory cpldFwInventoryFactory = (new FwInventoryFactoryFactory()).create(FwInventoryType.MB_CPLD);

        try {
            // The parameter shadows the superclass field bmcConfig, so this uses the Redfish
            // config passed in.
            return cpldFwInventoryFactory.create(controllerProvider, bmcConfig);
        } catch (ResourceRequestException e) {
            // The empty list returned here is what makes fetchInternal fall back to the IPMI
            // command.
            LOGGER.error("", e);
            return Collections.emptyList();
        }
    }

    /**
     * Takes the KCS config from fetchInternal. A failed command is logged and gives an empty list,
     * never an exception.
     */
    private List<FwInventoryComponent> getCpldVersionFromCommand(BmcInterfaceConfig bmcConfig) {
        try {
            LOGGER.debug("Get cpld version from command");

            GetCPLDVersionCommand cmd = bmcCmdProvider.createCommand(bmcConfig, GetCPLDVersionCommand.class);
            // The raw version from the command is turned into inventory components in the IPMI
            // protocol form.
            return ComponentsAssembler.assembleComponentsForIpmiProtocol(cmd.getCPLDVersion());
        } catch (BMCCommandRequestException e) {
            LOGGER.error("", e);

            return Collections.emptyList();
        }
    }

}
