/*
 * Reports a contact group's id and location back to a REST client. Because of NON_NULL, a field
 * left unset is omitted: setting only the location, for example, yields a body with a Location key
 * and no ContactGroupOID.
 */
package com.velvera.ssm.server.web.rest.contactgroup;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ContactGroupResultRestBean {

    @JsonProperty("ContactGroupOID")
    private Integer contactGroupObjectId;

    @JsonProperty("Location")
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String mLocation) {
        this.location = mLocation;
    }

    public Integer getContactGroupObjectId() {
        return contactGroupObjectId;
    }

    public void setContactGroupObjectId(Integer contactGroupObjectId) {
        this.contactGroupObjectId = contactGroupObjectId;
    }

}
