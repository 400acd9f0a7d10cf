/*
 * Jackson data holder that maps a recipient's JSON object onto eight private string fields. Each
 * field is bound to a capitalised key such as "RecipientID" or "Country" by @JsonProperty, and
 * plain accessors expose it. With NON_NULL inclusion, a null field is omitted from the output
 * instead of appearing as null. The layout matches CustomerRestBean except that "RecipientID"
 * replaces the customer id key.
 */
package com.velvera.ssm.callhome.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A call-home recipient as read and written by the REST API. Contact ids are one comma-separated string.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RecipientRestBean implements Serializable {

    /**
     * Fixed serial version keeps serialized instances compatible while the field set stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Clients must send and will receive the key "RecipientID" as spelled in the annotation, not
     * "recipientId".
     */
    @JsonProperty("RecipientID")
    private String recipientId;

    @JsonProperty("Company")
    private String company;

    @JsonProperty("Address")
    private String address;

    @JsonProperty("City")
    private String city;

    @JsonProperty("State")
    private String state;

    @JsonProperty("ZipCode")
    private String zipCode;

    @JsonProperty("Country")
    private String country;

    /**
     * Nothing in this bean splits or validates the string; a value such as "3,7" passes through
     * unchanged.
     */
    @JsonProperty("ContactIDs")
    private String contactIds;

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getContactIds() {
        return contactIds;
    }

    public void setContactIds(String contactIds) {
        this.contactIds = contactIds;
    }
}
