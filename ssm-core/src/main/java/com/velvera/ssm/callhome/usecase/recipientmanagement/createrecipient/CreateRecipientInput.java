/*
 * Mutable carrier for a new recipient, with the same layout as CreateCustomerInput. Company is a
 * plain string, and the five address parts are Optionals that start empty; their setters wrap the
 * argument with Optional.ofNullable, so a getter never returns a null Optional. The contact list
 * and validation flag are plain fields.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;
import java.util.Optional;

/**
 * Data of a recipient to create. Company is required; the other text fields are optional and stay absent when set to null.
 */
public class CreateRecipientInput implements Input {
    /**
     * Plain String, not wrapped like the fields below, so it stays null until set.
     */
    private String company;
    /**
     * Starts empty, so reading it before any setter returns Optional.empty(); the same holds for
     * the four fields below.
     */
    private Optional<String> address = Optional.empty();
    private Optional<String> city = Optional.empty();
    private Optional<String> state = Optional.empty();
    private Optional<String> zipCode = Optional.empty();
    private Optional<String> country = Optional.empty();
    /**
     * Not wrapped, so it is null until setContactOids is called.
     */
    private List<String> contactOids;
    /**
     * Defaults to false, so validation does not run unless a caller enables it.
     */
    private boolean runValidation;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Optional<String> getAddress() {
        return address;
    }

    /**
     * Null becomes empty: setAddress(null) after setAddress("Main St") leaves getAddress() empty.
     */
    public void setAddress(String address) {
        this.address = Optional.ofNullable(address);
    }

    public Optional<String> getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = Optional.ofNullable(city);
    }

    public Optional<String> getState() {
        return state;
    }

    public void setState(String state) {
        this.state = Optional.ofNullable(state);
    }

    public Optional<String> getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = Optional.ofNullable(zipCode);
    }

    public Optional<String> getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = Optional.ofNullable(country);
    }

    public List<String> getContactOids() {
        return contactOids;
    }

    public void setContactOids(List<String> contactOids) {
        this.contactOids = contactOids;
    }

    public boolean isRunValidation() {
        return runValidation;
    }

    public void setRunValidation(boolean runValidation) {
        this.runValidation = runValidation;
    }
}
