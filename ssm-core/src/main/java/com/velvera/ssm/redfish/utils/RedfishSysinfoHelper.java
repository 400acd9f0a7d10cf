package com.velvera.ssm.redfish.utils;

import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.FwInventoryEnum;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads firmware versions from a BMC's firmware inventory for the system information.
 */
public final class RedfishSysinfoHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishSysinfoHelper.class);

    private RedfishSysinfoHelper() {
    }

    /**
     * The known firmware the inventory lists.
     */
    public static List<FwInventoryEnum> getFwType(UpdateFwServiceResourceController controller)
            throws ResourceRequestException {
        List<FwInventoryEnum> types = new ArrayList<>();
        for (ODataId member : controller.getFwInventoryMembersListResource().getMembers()) {
            FwInventoryEnum type = member.toString() == null ? null : FwInventoryEnum.getFwEnum(member.toString());
            if (type != null && !types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * The version of the firmware, "" when the inventory does not list it or it cannot be read.
     */
    public static String getFwVersion(List<FwInventoryEnum> fwList, FwInventoryEnum type,
            UpdateFwServiceResourceController controller) {
        if (!fwList.contains(type)) {
            return "";
        }
        try {
            return controller.getFwInventory(type).getVersion().orElse("");
        } catch (ResourceRequestException e) {
            LOGGER.warn("Failed to read the version of {}", type, e);
            return "";
        }
    }

    /**
     * The UFFN (update file name) of the firmware, "" when not reported.
     */
    public static String getUffn(List<FwInventoryEnum> fwList, FwInventoryEnum type,
            UpdateFwServiceResourceController controller) {
        if (!fwList.contains(type)) {
            return "";
        }
        try {
            return Objects.requireNonNullElse(controller.getFwInventory(type).getUffn().orElse(""), "");
        } catch (ResourceRequestException e) {
            LOGGER.warn("Failed to read the UFFN of {}", type, e);
            return "";
        }
    }
}
