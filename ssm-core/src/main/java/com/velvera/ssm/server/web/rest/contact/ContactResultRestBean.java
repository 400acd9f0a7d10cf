/*
 * Response body returned after a contact operation, giving the contact's object id and a location
 * string.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL leaves a field out of the JSON when it is null, so a response may carry only ContactOID
 * or only Location.
 */
@JsonFilter("fieldsFilter")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ContactResultRestBean {
    @JsonProperty("ContactOID")
    private Integer contactObjectId;

    @JsonProperty("Location")
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String mLocation) {
        location = mLocation;
    }

    public Integer getContactObjectId() {
        return contactObjectId;
    }

    public void setContactObjectId(Integer contactObjectId) {
        this.contactObjectId = contactObjectId;
    }
}
