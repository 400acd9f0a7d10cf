/*
 * Partial-update request in which only the id and the validation flag are plain values. Every
 * other field starts as an empty Optional, and each setter wraps its argument with
 * Optional.ofNullable. An empty getter result therefore means "leave the stored value". The id
 * stays raw text, and the validation flag defaults to false.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;
import java.util.Optional;

/**
 * Partial update of a customer. A field set to null (or never set) stays absent and leaves the
 * stored value unchanged; the contact list, when present, replaces the stored contacts.
 */
public class UpdateCustomerInput implements Input {

    private String customerId;
    /**
     * Optional here, unlike CreateCustomerInput where company is a plain string, because an update
     * may leave it out.
     */
    private Optional<String> company = Optional.empty();
    private Optional<String> address = Optional.empty();
    private Optional<String> city = Optional.empty();
    private Optional<String> state = Optional.empty();
    private Optional<String> zipCode = Optional.empty();
    private Optional<String> country = Optional.empty();
    /**
     * The list itself is wrapped, so an absent list and an empty list differ. Optional.empty()
     * keeps the stored contacts, while Optional.of(emptyList) is present and replaces them with
     * none.
     */
    private Optional<List<String>> contactOids = Optional.empty();
    private boolean runValidation;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Optional<String> getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = Optional.ofNullable(company);
    }

    public Optional<String> getAddress() {
        return address;
    }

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

    public Optional<List<String>> getContactOids() {
        return contactOids;
    }

    /**
     * setContactOids(null) gives Optional.empty(), never an Optional holding null, so isPresent()
     * returning true always means a non-null list.
     */
    public void setContactOids(List<String> contactOids) {
        this.contactOids = Optional.ofNullable(contactOids);
    }

    public boolean isRunValidation() {
        return runValidation;
    }

    public void setRunValidation(boolean runValidation) {
        this.runValidation = runValidation;
    }
}
