/*
 * Mutable holder for a user save or update request, with every field kept as a raw string. Each
 * text getter wraps its field in Guava's Optional, so an unset field reads as absent rather than
 * null. The isUpdate flag marks an update, and runValidation carries a validation switch. The
 * password and runValidation fields are transient, so Java serialization drops them and they come
 * back as null and false.
 */
package com.velvera.ssm.usecase.usermanagement.saveorupdateuser;

import com.google.common.base.Optional;
import com.velvera.ssm.domain.usecase.Input;

public class SaveOrUpdateUserInput implements Input {

    private static final long serialVersionUID = 1L;

    private String userId;

    private String username;

    /**
     * Transient, so the password is left out of any serialized copy.
     */
    private transient String password;

    private String phoneNumber;

    private String address;

    private String refreshInterval;

    private String numPerPage;

    private String role;

    private String timezone;

    private String enabled;

    /**
     * Defaults to false; setIsUpdate(true) marks the request as an update.
     */
    private boolean isUpdate = false;

    /**
     * Transient and unset by default, so both new and deserialized inputs read false.
     */
    private transient boolean runValidation;

    /**
     * Optional.fromNullable maps a null field to absent, while an empty string stays present.
     */
    public Optional<String> getUserId() {
        return Optional.fromNullable(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Optional<String> getUsername() {
        return Optional.fromNullable(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Optional<String> getPassword() {
        return Optional.fromNullable(password);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Optional<String> getPhoneNumber() {
        return Optional.fromNullable(phoneNumber);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Optional<String> getAddress() {
        return Optional.fromNullable(address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Optional<String> getRefreshInterval() {
        return Optional.fromNullable(refreshInterval);
    }

    public void setRefreshInterval(String refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public Optional<String> getNumPerPage() {
        return Optional.fromNullable(numPerPage);
    }

    public void setNumPerPage(String numPerPage) {
        this.numPerPage = numPerPage;
    }

    public Optional<String> getRole() {
        return Optional.fromNullable(role);
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Optional<String> getTimezone() {
        return Optional.fromNullable(timezone);
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Optional<String> getEnabled() {
        return Optional.fromNullable(enabled);
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isRunValidation() {
        return runValidation;
    }

    public void setRunValidation(boolean runValidation) {
        this.runValidation = runValidation;
    }


}
