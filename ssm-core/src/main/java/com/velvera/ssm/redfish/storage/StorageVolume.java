/*
 * Mutable holder for one logical volume, filled by StorageResourceController.toStorageVolume.
 * There, missing text becomes an empty string and missing numbers become 0, so an empty
 * controllerId means the volume link had no number before /Volumes/.
 */
package com.velvera.ssm.redfish.storage;

/**
 * One logical volume (virtual drive) of a RAID controller.
 */
public class StorageVolume {
    private String controllerId;

    private String volumeId;

    private String name;

    /**
     * RAIDType when given, else VolumeType, so it may hold values from either property.
     */
    private String raidType;

    private long capacity;

    /**
     * From the number of drive links, else the odata count, else 0.
     */
    private int numberofDrives;

    public String getControllerId() {
        return controllerId;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRaidType() {
        return raidType;
    }

    public void setRaidType(String raidType) {
        this.raidType = raidType;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public int getNumberofDrives() {
        return numberofDrives;
    }

    public void setNumberofDrives(int numberofDrives) {
        this.numberofDrives = numberofDrives;
    }
}
