/*
 * Holds one firmware inventory entry read from a BMC's update service, as plain getters and
 * setters with no logic of their own. The core fields id, name and updateable stay null until set.
 * Every other property starts as Optional.empty(), so its getter yields an empty Optional rather
 * than null until a setter fills it. The CPLD inventory factories read id, name, version and
 * updateable from it to build FwInventoryComponent entries.
 */
package com.velvera.ssm.redfish.firmware;

import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Status;

import java.util.List;
import java.util.Optional;

/**
 * One firmware inventory entry of the update service, its optional properties empty when the BMC leaves them out.
 */
public class FwInventoryObject {
    private String id;

    private String name;

    /**
     * Boxed, so it is null when never set; CpldFwInventoryFactory copies it unchanged into
     * FwInventoryComponent.setUpdatable.
     */
    private Boolean updateable;

    /**
     * CpldFwInventoryFactory turns an empty version into the empty string.
     */
    private Optional<String> version = Optional.empty();

    private Optional<String> softwareId = Optional.empty();

    private Optional<Status> status = Optional.empty();

    /**
     * Empty means no related items were recorded; a present Optional may still hold an empty list.
     */
    private Optional<List<ODataId>> relatedItem = Optional.empty();

    private Optional<String> manufacturer = Optional.empty();

    private Optional<String> releaseDate = Optional.empty();

    private Optional<Boolean> writeProtected = Optional.empty();

    private Optional<String> uffn = Optional.empty();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getUpdateable() {
        return updateable;
    }

    public void setUpdateable(Boolean updateable) {
        this.updateable = updateable;
    }

    public Optional<String> getVersion() {
        return version;
    }

    /**
     * Each Optional setter stores the Optional it is given as is, replacing the empty default.
     */
    public void setVersion(Optional<String> version) {
        this.version = version;
    }

    public Optional<String> getSoftwareId() {
        return softwareId;
    }

    public void setSoftwareId(Optional<String> softwareId) {
        this.softwareId = softwareId;
    }

    public Optional<Status> getStatus() {
        return status;
    }

    public void setStatus(Optional<Status> status) {
        this.status = status;
    }

    public Optional<List<ODataId>> getRelatedItem() {
        return relatedItem;
    }

    public void setRelatedItem(Optional<List<ODataId>> relatedItem) {
        this.relatedItem = relatedItem;
    }

    public Optional<String> getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(Optional<String> manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Optional<String> getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Optional<String> releaseDate) {
        this.releaseDate = releaseDate;
    }

    public Optional<Boolean> getWriteProtected() {
        return writeProtected;
    }

    public void setWriteProtected(Optional<Boolean> writeProtected) {
        this.writeProtected = writeProtected;
    }

    public Optional<String> getUffn() {
        return uffn;
    }

    public void setUffn(Optional<String> uffn) {
        this.uffn = uffn;
    }
}
