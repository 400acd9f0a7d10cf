/*
 * Carries a partial device update request: a device id string, nullable flags, a site location id
 * with three states and a validation switch. Getters wrap each flag in Optional, so the interactor
 * changes only the fields whose flag was set and leaves the others as stored.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

public class UpdateDeviceInput implements Input {
    private String deviceId;
    /**
     * A null value in this or any of the flags below means "leave unchanged"; true and false
     * become 1 and 0 on the device.
     */
    private Boolean isEnable;
    private Boolean isHostNameIncluded;
    private Boolean isAssetTagIncluded;
    private Boolean isMbModelNumberIncluded;
    private Boolean isMbSerialNumberIncluded;
    private Boolean isSystemModelNumberIncluded;
    private Boolean isSystemSerialNumberIncluded;
    private Boolean isIpAddressIncluded;
    private Boolean isGroupNameIncluded;
    private Boolean isProductKeyIncluded;
    private Boolean isSiteLocationIncluded;
    /**
     * Has three states. Optional.empty is the default and keeps the current contract id. A null
     * value, set by passing null, clears it. A present value sets it.
     */
    private Optional<String> siteLocationId = Optional.empty();
    /**
     * When false, the site location id is checked neither for format nor for existence, so an
     * unparseable value ends up as a null contract id.
     */
    private boolean runValidation;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Optional<Boolean> getIsEnable() {
        return Optional.ofNullable(isEnable);
    }

    public void setIsEnable(Boolean isEnable) {
        this.isEnable = isEnable;
    }

    public Optional<Boolean> getIsHostNameIncluded() {
        return Optional.ofNullable(isHostNameIncluded);
    }

    public void setIsHostNameIncluded(Boolean isHostNameIncluded) {
        this.isHostNameIncluded = isHostNameIncluded;
    }

    public Optional<Boolean> getIsAssetTagIncluded() {
        return Optional.ofNullable(isAssetTagIncluded);
    }

    public void setIsAssetTagIncluded(Boolean isAssetTagIncluded) {
        this.isAssetTagIncluded = isAssetTagIncluded;
    }

    public Optional<Boolean> getIsMbModelNumberIncluded() {
        return Optional.ofNullable(isMbModelNumberIncluded);
    }

    public void setIsMbModelNumberIncluded(Boolean isMbModelNumberIncluded) {
        this.isMbModelNumberIncluded = isMbModelNumberIncluded;
    }

    public Optional<Boolean> getIsMbSerialNumberIncluded() {
        return Optional.ofNullable(isMbSerialNumberIncluded);
    }

    public void setIsMbSerialNumberIncluded(Boolean isMbSerialNumberIncluded) {
        this.isMbSerialNumberIncluded = isMbSerialNumberIncluded;
    }

    public Optional<Boolean> getIsSystemModelNumberIncluded() {
        return Optional.ofNullable(isSystemModelNumberIncluded);
    }

    public void setIsSystemModelNumberIncluded(Boolean isSystemModelNumberIncluded) {
        this.isSystemModelNumberIncluded = isSystemModelNumberIncluded;
    }

    public Optional<Boolean> getIsSystemSerialNumberIncluded() {
        return Optional.ofNullable(isSystemSerialNumberIncluded);
    }

    public void setIsSystemSerialNumberIncluded(Boolean isSystemSerialNumberIncluded) {
        this.isSystemSerialNumberIncluded = isSystemSerialNumberIncluded;
    }

    public Optional<Boolean> getIsIpAddressIncluded() {
        return Optional.ofNullable(isIpAddressIncluded);
    }

    public void setIsIpAddressIncluded(Boolean isIpAddressIncluded) {
        this.isIpAddressIncluded = isIpAddressIncluded;
    }

    public Optional<Boolean> getIsGroupNameIncluded() {
        return Optional.ofNullable(isGroupNameIncluded);
    }

    public void setIsGroupNameIncluded(Boolean isGroupNameIncluded) {
        this.isGroupNameIncluded = isGroupNameIncluded;
    }

    public Optional<Boolean> getIsProductKeyIncluded() {
        return Optional.ofNullable(isProductKeyIncluded);
    }

    public void setIsProductKeyIncluded(Boolean isProductKeyIncluded) {
        this.isProductKeyIncluded = isProductKeyIncluded;
    }

    public Optional<Boolean> getIsSiteLocationIncluded() {
        return Optional.ofNullable(isSiteLocationIncluded);
    }

    public void setIsSiteLocationIncluded(Boolean isSiteLocationIncluded) {
        this.isSiteLocationIncluded = isSiteLocationIncluded;
    }

    /**
     * May return null as well as an empty Optional, so callers must check for null before calling
     * isPresent.
     */
    public Optional<String> getSiteLocationId() {
        return siteLocationId;
    }

    /**
     * Sets site location id (Optional)
     * @param siteLocationId site location id (string), it can be null.
     */
    public void setSiteLocationId(String siteLocationId) {
        // Null is stored as a null Optional rather than Optional.empty so that an explicit clear
        // stays distinct from never calling this setter.
        if (siteLocationId == null) {
            this.siteLocationId = null;
        } else {
            this.siteLocationId = Optional.of(siteLocationId);
        }
    }

    public boolean isRunValidation() {
        return runValidation;
    }

    public void setRunValidation(boolean runValidation) {
        this.runValidation = runValidation;
    }
}
