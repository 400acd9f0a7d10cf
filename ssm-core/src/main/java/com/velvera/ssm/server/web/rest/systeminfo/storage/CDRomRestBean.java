/*
 * Describes one optical drive for REST output, with each field written under the capitalized key
 * from its @JsonProperty. All values except LastCheck are strings, including size and transfer
 * rate, so the bean does no unit conversion or numeric checking. The class-level
 * @JsonFilter("fieldsFilter") means serialization fails unless the mapper's FilterProvider defines
 * that id.
 */
package com.velvera.ssm.server.web.rest.systeminfo.storage;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of cd rom, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class CDRomRestBean {
    @JsonProperty("Drive")
    private String drive;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("VolumeName")
    private String volumeName;

    @JsonProperty("VolumeSerialNumber")
    private String volumeSerialNumber;

    @JsonProperty("MediaType")
    private String mediaType;

    @JsonProperty("LastCheck")
    private Date lastCheck;

    /**
     * Size and TransferRate are held as text, so their JSON values are quoted strings. Callers
     * must parse them before doing any arithmetic, and nothing here checks units or sign.
     */
    @JsonProperty("Size")
    private String size;

    @JsonProperty("TransferRate")
    private String transferRate;

    /**
     * Like every accessor in this bean, this returns the field as stored with no default value, so
     * an unset drive yields null.
     */
    public String getDrive() {
        return drive;
    }

    public void setDrive(String drive) {
        this.drive = drive;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public String getVolumeSerialNumber() {
        return volumeSerialNumber;
    }

    public void setVolumeSerialNumber(String volumeSerialNumber) {
        this.volumeSerialNumber = volumeSerialNumber;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTransferRate() {
        return transferRate;
    }

    public void setTransferRate(String transferRate) {
        this.transferRate = transferRate;
    }
}
