/*
 * Plain holder for the update service's properties: identity, status, whether the service is
 * enabled, and the three URIs a firmware update needs. Those URIs say where multipart images are
 * pushed, where the firmware inventory is listed, and where the vendor install action is posted.
 * It has no logic; the three URIs start as Optional.empty() so an absent link reads as empty,
 * while the other fields are null until set.
 */
package com.velvera.ssm.redfish.firmware;

import com.intel.podm.common.types.Status;

import java.net.URI;
import java.util.Optional;

/**
 * The update service of a BMC: where firmware images are pushed and where the inventory is.
 */
public class UpdateFwServiceObject {
    private String id;

    private String name;

    private String description;

    private Status status;

    /**
     * Boxed, so null means the value was never set rather than false.
     */
    private Boolean serviceEnabled;

    /**
     * An empty Optional here means no push URI was recorded, so a multipart upload has no
     * destination.
     */
    private Optional<URI> multipartHttpPushUri = Optional.empty();

    private Optional<URI> firmwareInventory = Optional.empty();

    private Optional<URI> updateServiceInstallURI = Optional.empty();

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Boolean getServiceEnabled() {
        return serviceEnabled;
    }

    public void setServiceEnabled(Boolean serviceEnabled) {
        this.serviceEnabled = serviceEnabled;
    }

    public Optional<URI> getMultipartHttpPushUri() {
        return multipartHttpPushUri;
    }

    public void setMultipartHttpPushUri(Optional<URI> multipartHttpPushUri) {
        this.multipartHttpPushUri = multipartHttpPushUri;
    }

    public Optional<URI> getFirmwareInventory() {
        return firmwareInventory;
    }

    public void setFirmwareInventory(Optional<URI> firmwareInventory) {
        this.firmwareInventory = firmwareInventory;
    }

    public Optional<URI> getUpdateServiceInstallURI() {
        return updateServiceInstallURI;
    }

    public void setUpdateServiceInstallURI(Optional<URI> updateServiceInstallURI) {
        this.updateServiceInstallURI = updateServiceInstallURI;
    }
}
