/*
 * Jackson reads a switch reply into this object; nothing here writes it back. Every property
 * except Name is a Ref that starts as Ref.unassigned(), and Jackson replaces that only when the
 * reply carries the property. The plain and "Product"-prefixed FRU fields are held apart, and this
 * class does not pick between them.
 */
package com.velvera.ssm.redfish.chassis.cmmswitch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.PowerState;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

/**
 * A CMM switch module (/redfish/v1/Oem/Supermicro/Switch/{id}). Some firmware reports the FRU
 * fields with a "Product" prefix, so both forms are read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CmmSwitchResource {
    /**
     * A plain String, unlike the other fields, so a missing Name simply leaves it null.
     */
    @JsonProperty("Name")
    private String name;

    @JsonProperty("Location")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> location = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    /**
     * Switch type, module name and the MAC addresses are kept as strings, exactly as the service
     * reports them.
     */
    @JsonProperty("SwitchType")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> switchType = Ref.unassigned();

    @JsonProperty("ModuleName")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> moduleName = Ref.unassigned();

    /**
     * Read as PowerState rather than a string, so the reported value must be one Jackson can map
     * to that type.
     */
    @JsonProperty("PowerStatus")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<PowerState> powerStatus = Ref.unassigned();

    @JsonProperty("UID")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> uid = Ref.unassigned();

    @JsonProperty("FWVersion")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> fwVersion = Ref.unassigned();

    /**
     * PowerConsumption is a string, not a number, so any unit or format stays as the firmware
     * sends it.
     */
    @JsonProperty("PowerConsumption")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> powerConsumption = Ref.unassigned();

    /**
     * The only field that names WHEN_EMPTY_COLLECTION next to WHEN_NULL. It is the one collection
     * in the class, and it holds the switch's network entries as NetworkConfig objects.
     */
    @JsonProperty("NetworkConfig")
    @AsUnassigned({AsUnassigned.Strategy.WHEN_NULL, AsUnassigned.Strategy.WHEN_EMPTY_COLLECTION})
    private Ref<List<NetworkConfig>> networkConfig = Ref.unassigned();

    @JsonProperty("GaMgmt1MACAddress")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> gaMgmt1MACAddress = Ref.unassigned();

    @JsonProperty("GaMgmt2MACAddress")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> gaMgmt2MACAddress = Ref.unassigned();

    /**
     * Manufacturer and ProductManufacturer, like the three pairs after them, are separate JSON
     * names that firmware uses for one value. Both are read, and either may be the one that is
     * filled.
     */
    @JsonProperty("Manufacturer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> manufacturer = Ref.unassigned();

    @JsonProperty("ProductManufacturer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> productManufacturer = Ref.unassigned();

    @JsonProperty("SerialNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> serialNumber = Ref.unassigned();

    @JsonProperty("ProductSerialNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> productSerialNumber = Ref.unassigned();

    @JsonProperty("Version")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> version = Ref.unassigned();

    @JsonProperty("ProductVersion")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> productVersion = Ref.unassigned();

    @JsonProperty("AssetTag")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> assetTag = Ref.unassigned();

    @JsonProperty("ProductAssetTag")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> productAssetTag = Ref.unassigned();

    public String getName() {
        return name;
    }

    public Ref<String> getLocation() {
        return location;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<String> getSwitchType() {
        return switchType;
    }

    public Ref<String> getModuleName() {
        return moduleName;
    }

    public Ref<PowerState> getPowerStatus() {
        return powerStatus;
    }

    public Ref<String> getUID() {
        return uid;
    }

    public Ref<String> getFWVersion() {
        return fwVersion;
    }

    public Ref<String> getPowerConsumption() {
        return powerConsumption;
    }

    public Ref<List<NetworkConfig>> getNetworkConfig() {
        return networkConfig;
    }

    public Ref<String> getGaMgmt1MACAddress() {
        return gaMgmt1MACAddress;
    }

    public Ref<String> getGaMgmt2MACAddress() {
        return gaMgmt2MACAddress;
    }

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    /**
     * Read next to getManufacturer: this class returns each of the pair as read and never falls
     * back from one to the other.
     */
    public Ref<String> getProductManufacturer() {
        return productManufacturer;
    }

    public Ref<String> getSerialNumber() {
        return serialNumber;
    }

    public Ref<String> getProductSerialNumber() {
        return productSerialNumber;
    }

    public Ref<String> getVersion() {
        return version;
    }

    public Ref<String> getProductVersion() {
        return productVersion;
    }

    public Ref<String> getAssetTag() {
        return assetTag;
    }

    public Ref<String> getProductAssetTag() {
        return productAssetTag;
    }
}
