/*
 * Maps the JSON of the Redfish UpdateService for Jackson, ignoring unknown properties at every
 * level. Optional properties are wrapped in Ref and start unassigned, so a property the response
 * omits stays unassigned instead of null. The vendor install action is read through a chain of
 * nested classes mirroring Actions, then Oem, then the action object. getUpdateServiceInstallURI
 * flattens that chain into one Ref.
 */
package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.net.URI;

/**
 * The Redfish UpdateService (/redfish/v1/UpdateService).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateFwServiceResource {
    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    @JsonProperty("ServiceEnabled")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> serviceEnabled = Ref.unassigned();

    @JsonProperty("MultipartHttpPushUri")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<URI> multipartHttpPushUri = Ref.unassigned();

    @JsonProperty("FirmwareInventory")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<ODataId> firmwareInventory = Ref.unassigned();

    /**
     * Defaults to an empty Actions, so a response without "Actions" still leaves a non-null chain
     * down to install.
     */
    @JsonProperty("Actions")
    private Actions actions = new Actions();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<Boolean> getServiceEnabled() {
        return serviceEnabled;
    }

    public Ref<URI> getMultipartHttpPushUri() {
        return multipartHttpPushUri;
    }

    public Ref<ODataId> getFirmwareInventory() {
        return firmwareInventory;
    }

    /**
     * The target of the vendor install action ("#SmcUpdateService.Install" under Actions/Oem), when
     * the service offers it.
     */
    public Ref<String> getUpdateServiceInstallURI() {
        // Each link is checked because an explicit JSON null replaces the default Actions or
        // OemActions object with null, and install is null whenever the action is absent. For
        // example, "Actions": {"Oem": {}} gives unassigned, while a target of "/x" gives
        // Ref.of("/x").
        if (actions != null && actions.oem != null && actions.oem.install != null && actions.oem.install.target != null) {
            return Ref.of(actions.oem.install.target);
        }
        return Ref.unassigned();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Actions {
        @JsonProperty("Oem")
        private OemActions oem = new OemActions();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class OemActions {
        @JsonProperty("#SmcUpdateService.Install")
        private Action install;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Action {
        @JsonProperty("target")
        private String target;
    }
}
