/*
 * Carries a partial self-update request as raw strings, where null means "leave unchanged". Each
 * getter wraps its field with Optional.fromNullable, so callers test presence rather than null,
 * and parsing into numbers or booleans is left to the interactor. An empty string counts as
 * present, not absent.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserself;

import com.google.common.base.Optional;
import com.velvera.ssm.domain.usecase.Input;

public class UpdateUserselfInput implements Input {
    private static final long serialVersionUID = 1L;
    
    private String phoneNumber;
    private String address;
    /**
     * Held as text, for example "30"; it is only turned into an int when the user record is built.
     */
    private String refreshInterval;
    private String numPerPage;
    private String role;
    private String timezone;
    private String enabled;
    
    /**
     * Being transient, the flag is lost on serialization, so a deserialized copy reads false and
     * its fields are applied without any checks.
     */
    private transient boolean runValidation;
    
    public Optional<String> getPhoneNumber() {
        return Optional.fromNullable(this.phoneNumber);
    }
    
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    public Optional<String> getAddress() {
        return Optional.fromNullable(this.address);
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public Optional<String> getRefreshInterval() {
        return Optional.fromNullable(this.refreshInterval);
    }
    
    public void setRefreshInterval(String refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
    
    public Optional<String> getNumPerPage() {
        return Optional.fromNullable(this.numPerPage);
    }
    
    public void setNumPerPage(String numPerPage) {
        this.numPerPage = numPerPage;
    }
    
    public Optional<String> getRole() {
        return Optional.fromNullable(this.role);
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Optional<String> getTimezone() {
        return Optional.fromNullable(this.timezone);
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Optional<String> getEnabled() {
        return Optional.fromNullable(this.enabled);
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public boolean isRunValidation() {
        return runValidation;
    }
    
    public void setRunValidation(boolean runValidation) {
        this.runValidation = runValidation;
    }
    
}
