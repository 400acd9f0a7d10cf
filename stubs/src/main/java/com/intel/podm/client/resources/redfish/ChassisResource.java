/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.ChassisType;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.velvera.ssm.redfish.chassis.PhysicalSecurity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Redfish Chassis.
 */
@OdataTypes({"#Chassis(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Chassis"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChassisResource extends ManageResource {
    @JsonProperty("ChassisType")
    private ChassisType chassisType;

    @JsonProperty("UUID")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> gUID = Ref.unassigned();

    public ChassisType getChassisType() {
        return chassisType;
    }

    public Ref<String> getGUID() {
        return gUID;
    }

    @JsonProperty("PhysicalSecurity")
    private PhysicalSecurity physicalSecurity;

    @JsonProperty("Power")
    private ODataId power;

    @JsonProperty("PowerSubsystem")
    private ODataId powerSubsystem;

    @JsonProperty("Thermal")
    private ODataId thermal;

    @JsonProperty("ThermalSubsystem")
    private ODataId thermalSubsystem;

    @JsonProperty("EnvironmentMetrics")
    private ODataId environmentMetrics;

    @JsonProperty("Controls")
    private ODataId controls;

    @JsonProperty("Sensors")
    private ODataId sensors;

    @JsonProperty("Links")
    private Links links = new Links();

    @JsonProperty("Drives")
    private ODataId drivesCollection;

    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public PhysicalSecurity getPhysicalSecurity() {
        return physicalSecurity;
    }

    public Ref<String> getBoardId() {
        return oem.supermicro != null ? oem.supermicro.boardId : Ref.unassigned();
    }

    public Ref<String> getBoardSerialNumber() {
        return oem.supermicro != null ? oem.supermicro.boardSerialNumber : Ref.unassigned();
    }

    public ResourceSupplier getPower() {
        return toSupplier(power);
    }

    public ResourceSupplier getPowerSubsystem() {
        return toSupplier(powerSubsystem);
    }

    public ResourceSupplier getThermal() {
        return toSupplier(thermal);
    }

    public ResourceSupplier getThermalSubsystem() {
        return toSupplier(thermalSubsystem);
    }

    public ResourceSupplier getEnvironmentMetrics() {
        return toSupplier(environmentMetrics);
    }

    public ResourceSupplier getControls() {
        return toSupplier(controls);
    }

    public ResourceSupplier getSensors() {
        return toSupplier(sensors);
    }

    /**
     * The link of the chassis management module, assigned only on a blade system with a CMM.
     */
    public Ref<ODataId> getCMM() {
        return oem.supermicro != null ? oem.supermicro.cmm : Ref.unassigned();
    }

    /**
     * The drives linked from the chassis; the collection form ("Drives" as a link to a collection)
     * is read through the client.
     */
    public Iterable<ResourceSupplier> getDrives() throws WebClientRequestException {
        if (links.drives.isEmpty() && drivesCollection != null) {
            return processMembersListResource(drivesCollection);
        }
        return toSuppliers(links.drives);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Links {
        @JsonProperty("Drives")
        private List<ODataId> drives = new ArrayList<>();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Oem extends RedfishOem {
        @JsonProperty("Supermicro")
        private VendorOem supermicro = new VendorOem();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VendorOem {
        @JsonProperty("BoardID")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> boardId = Ref.unassigned();

        @JsonProperty("BoardSerialNumber")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> boardSerialNumber = Ref.unassigned();

        @JsonProperty("CMM")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<ODataId> cmm = Ref.unassigned();
    }
}
