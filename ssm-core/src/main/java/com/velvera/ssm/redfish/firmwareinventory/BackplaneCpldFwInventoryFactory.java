/*
 * Builds the list of backplane CPLD firmware inventory components for one BMC. create gets an
 * update-firmware controller from the provider, keeps only inventory entries whose URI ends in
 * Backplane_<n>_CPLD_<n>, and turns each entry into a FwInventoryBackplaneComponent through
 * fetchComponentData. That method fills the backplane model, name and CPLD id by running regex
 * patterns over the entry's name, id and version text. fetchDataByPattern returns the first
 * capture group of the first match, or an empty string when nothing matches.
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.FwInventoryObject;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BackplaneCpldFwInventoryFactory class, implements FwInventoryFactory interface
 */
public class BackplaneCpldFwInventoryFactory implements FwInventoryFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(BackplaneCpldFwInventoryFactory.class);
    /**
     * Captures the non-space token after "Rev:", so "CPLD_ID: 3 Rev: 1.02" yields "1.02".
     */
    private static final Pattern FW_VERSION_PATTERN = Pattern.compile("Rev:\\s*(\\S+)");
    /**
     * Needs "Backplane" followed by exactly one capital letter and whitespace, then captures the
     * next token of the entry's name.
     */
    private static final Pattern BACKPLANE_MODEL_PATTERN = Pattern.compile("Backplane[A-Z]\\s+(\\S+)");
    /**
     * Anchored at the start of the id, so "Backplane_2_CPLD_1" yields "Backplane_2" and an id with
     * any prefix yields nothing.
     */
    private static final Pattern BACKPLANE_NAME_PATTERN = Pattern.compile("^(Backplane_\\d+)");
    /**
     * Captures only the digits between "CPLD_ID:" and "Rev", so "CPLD_ID: 3 Rev: 1.02" yields "3".
     */
    private static final Pattern CPLD_ID_PATTERN = Pattern.compile("CPLD_ID:\\s*(\\d+)\\s*Rev");
    /**
     * Used with matches(), so the whole URI must fit; the leading ".*" lets any path prefix
     * through, but the URI must end exactly in Backplane_<digits>_CPLD_<digits>.
     */
    private static final Pattern URI_PATTERN = Pattern.compile("^.*/Backplane_\\d+_CPLD_\\d+$");

    /**
     * Create backplane CPLD FW inventory components.
     * 
     * @param controllerProvider controller Provider
     * @param bmcConfig BMC Configurations
     * @return backplane CPLD FW inventory components
     * @throws ResourceRequestException error handling resource
     */
    @Override
    public List<FwInventoryComponent> create(ResourceControllerProvider controllerProvider, 
        BmcInterfaceConfig bmcConfig) throws ResourceRequestException {
        List<FwInventoryComponent> cpldComponents = new ArrayList<>();
        UpdateFwServiceResourceController resourceController = controllerProvider
            .provide(UpdateFwServiceResourceController.class, bmcConfig);
        List<FwInventoryObject> fwInventoryList = resourceController
            .getFwInventoryList(odataId -> URI_PATTERN.matcher(odataId.toUri().toString()).matches());
        for (FwInventoryObject inventory : fwInventoryList) {
            // fetchComponentData always returns a present Optional, so every fetched entry ends up
            // in the result.
            fetchComponentData(inventory).ifPresent(cpldComponents::add);
        }
        return cpldComponents;
    }

    /**
     * Fetch component data
     * 
     * @param fwInventory FW inventory object
     * @return FW inventory component
     */
    private Optional<FwInventoryComponent> fetchComponentData(FwInventoryObject fwInventory) {
        FwInventoryBackplaneComponent cpldComponent = new FwInventoryBackplaneComponent();
        cpldComponent.setId(fwInventory.getId());
        cpldComponent.setFwVersion(parseVersion(fwInventory.getVersion()));
        cpldComponent.setUpdatable(fwInventory.getUpdateable());
        cpldComponent.setTargetedComponent(FwInventoryType.BACKPLANE_CPLD.getType());
        cpldComponent.setBackplaneModel(fetchDataByPattern(fwInventory.getName(), BACKPLANE_MODEL_PATTERN));
        cpldComponent.setBackplaneName(fetchDataByPattern(fwInventory.getId(), BACKPLANE_NAME_PATTERN));
        // An absent version becomes "", which gives an empty CPLD id instead of an exception.
        cpldComponent.setCpldId(fetchDataByPattern(fwInventory.getVersion().orElse(""), CPLD_ID_PATTERN));
        return Optional.of(cpldComponent);
    }

    private static String parseVersion(Optional<String> version) {
        String rawVersion = version.orElse("");
        String parsedVersion = fetchDataByPattern(rawVersion, FW_VERSION_PATTERN);
        // When no "Rev:" token is found, the raw version text is kept as is; an absent version
        // gives "".
        return parsedVersion.isEmpty() ? rawVersion : parsedVersion;
    }

    private static String fetchDataByPattern(String text, Pattern pattern) {
        Matcher matcher  = pattern.matcher(text);
        // find() scans the whole text, unless the pattern itself is anchored, and only the first
        // match is used.
        if (matcher.find()) {
            String result = matcher.group(1);
            LOGGER.info("fetch data: {} from fw information: {}", result, text);
            return result;
        }
        return "";
    }
}
