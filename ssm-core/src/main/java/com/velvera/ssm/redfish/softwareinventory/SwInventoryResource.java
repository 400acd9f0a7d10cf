/*
 * Maps one SoftwareInventory body to Java and ignores unknown properties. The identity strings
 * (odata id, id, name, description) stay null when absent. Every other property is a Ref that
 * starts unassigned, so a caller can tell an omitted property from a sent one. Oem nests one
 * object per vendor key. The getters of Oem and of this class return a fresh empty object when the
 * body sent an explicit null, so a chain such as getOem().getAmdOem().getVersionID() never
 * dereferences null.
 */
package com.velvera.ssm.redfish.softwareinventory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

/**
 * A Redfish SoftwareInventory entry (firmware or software inventory of the update service).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SwInventoryResource {
    @JsonProperty("@odata.id")
    private String odataId;

    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("Version")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> version = Ref.unassigned();

    @JsonProperty("Updateable")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> updateable = Ref.unassigned();

    @JsonProperty("SoftwareId")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> softwareId = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    /**
     * The Redfish key is the singular "RelatedItem", yet it holds a list of links.
     */
    @JsonProperty("RelatedItem")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<ODataId>> relatedItems = Ref.unassigned();

    @JsonProperty("Manufacturer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> manufacturer = Ref.unassigned();

    @JsonProperty("ReleaseDate")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> releaseDate = Ref.unassigned();

    @JsonProperty("WriteProtected")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> writeProtected = Ref.unassigned();

    /**
     * Initialized so that an absent Oem still gives an empty object. Jackson overwrites it with
     * null only when the body sends "Oem": null, which getOem covers.
     */
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public String getOdataId() {
        return odataId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Ref<String> getVersion() {
        return version;
    }

    public Ref<Boolean> getUpdateable() {
        return updateable;
    }

    public Ref<String> getSoftwareId() {
        return softwareId;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<List<ODataId>> getRelatedItems() {
        return relatedItems;
    }

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    public Ref<String> getReleaseDate() {
        return releaseDate;
    }

    public Ref<Boolean> getWriteProtected() {
        return writeProtected;
    }

    public Oem getOem() {
        // A new Oem is built on each call while the field is null, so changes to it are not kept.
        return oem == null ? new Oem() : oem;
    }

    /**
     * The vendor objects of the entry's "Oem".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Oem {
        /**
         * An explicit null under this vendor key sets the field to null; the getter below then
         * returns a new empty object.
         */
        @JsonProperty("AMD")
        private AmdOem amdOem = new AmdOem();

        @JsonProperty("Supermicro")
        private SmcOem smcOem = new SmcOem();

        public AmdOem getAmdOem() {
            return amdOem == null ? new AmdOem() : amdOem;
        }

        public SmcOem getSMCOem() {
            return smcOem == null ? new SmcOem() : smcOem;
        }
    }

    /**
     * Content of the vendor key that Oem maps to amdOem. Its only property is a nested object,
     * mapped by VersionID.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AmdOem {
        @JsonProperty("VersionID")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<VersionID> versionID = Ref.unassigned();

        public Ref<VersionID> getVersionID() {
            return versionID;
        }
    }

    /**
     * Content of the vendor key that Oem maps to smcOem.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SmcOem {
        @JsonProperty("UFFN")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> uffn = Ref.unassigned();

        /**
         * Unassigned when the vendor object or its UFFN property is missing.
         */
        public Ref<String> getUFFN() {
            return uffn;
        }
    }
}
