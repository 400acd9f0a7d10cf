package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.BootOptionResource;
import com.intel.podm.client.resources.redfish.ComputerSystemResource;
import com.intel.podm.common.types.PowerState;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * The computer system of a BMC (/redfish/v1/Systems/1): its state, boot settings, power actions
 * and BIOS reset.
 */
public class SystemResourceController extends AbstractResourceController<SystemResourceController> {
    static final String RESET_BIOS_ACTION = RedfishUrlConsts.SYSTEMS_BIOS + "/Actions/Bios.ResetBios";

    public ComputerSystemResource getSystemResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS), ComputerSystemResource.class);
    }

    public String getComputerSystemResourceRawContent() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS), String.class);
    }

    public ComputerSystemResource.Boot getBoot() throws ResourceRequestException {
        return getSystemResource().getBoot();
    }

    public String getBiosVersion() throws ResourceRequestException {
        return getSystemResource().getBiosVersion().orElseThrow(() -> new FieldNotFoundException("BiosVersion"));
    }

    public PowerState getPowerState() throws ResourceRequestException {
        return getSystemResource().getPowerState().orElseThrow(() -> new FieldNotFoundException("PowerState"));
    }

    /**
     * The current boot override as a boot option the deployment can change and send back.
     */
    public RedfishBootOption getBootOption() throws ResourceRequestException {
        ComputerSystemResource.Boot boot = getBoot();
        return new RedfishBootOption(boot.getBootSourceOverrideMode().orElse(null),
                boot.getBootSourceOverrideTarget().orElse(null));
    }

    public void changeBootOption(RedfishBootOption bootOption) throws ResourceRequestException {
        getWebClient().doPatch(URI.create(RedfishUrlConsts.SYSTEMS), bootOption.getContent());
    }

    /**
     * The first boot option, in the order the BMC lists them, that matches; empty when the system
     * lists none or none matches. A boot option that cannot be read is a failure.
     */
    public Optional<BootOptionResource> findBootOptionResource(Predicate<BootOptionResource> predicate)
            throws ResourceRequestException {
        Optional<ODataId> bootOptions = Optional.ofNullable(getBoot().getBootOptions().orElse(null));
        if (bootOptions.isEmpty() || bootOptions.get().toUri() == null) {
            return Optional.empty();
        }
        MembersListResource members = getWebClient().doGet(bootOptions.get().toUri(), MembersListResource.class);
        for (ODataId member : members.getMembers()) {
            BootOptionResource option = getWebClient().doGet(member.toUri(), BootOptionResource.class);
            if (predicate.test(option)) {
                return Optional.of(option);
            }
        }
        return Optional.empty();
    }

    /**
     * Sends a ComputerSystem.Reset with the given type ("On", "GracefulShutdown", "GracefulRestart",
     * "ForceOff"...).
     */
    public URI reset(String resetType) throws ResourceRequestException {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("ResetType", resetType);
        return getWebClient().doPost(URI.create(RedfishUrlConsts.SYSTEMS_RESET), body);
    }

    /**
     * Whether the BIOS resource offers the reset-to-defaults action.
     */
    public boolean isResetBiosSettingSupported() throws ResourceRequestException {
        try {
            String bios = getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS_BIOS), String.class);
            return bios != null && bios.contains("#Bios.ResetBios");
        } catch (ResourceNotFoundException e) {
            return false;
        }
    }

    /**
     * Resets the BIOS settings to their defaults; they apply on the next boot.
     */
    public void resetBiosSetting() throws ResourceRequestException {
        getWebClient().doPost(URI.create(RESET_BIOS_ACTION), new LinkedHashMap<String, Object>());
    }
}
