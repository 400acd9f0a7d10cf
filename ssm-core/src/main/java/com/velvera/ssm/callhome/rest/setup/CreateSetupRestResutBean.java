/*
 * Serializable carrier for a created setup's ID and location, written to JSON as SetupID and
 * Location.
 */
package com.velvera.ssm.callhome.rest.setup;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Null fields are omitted from the JSON. A filter must be registered under the fieldsFilter id
 * when writing, since Jackson fails on an unknown filter id by default.
 */
@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateSetupRestResutBean implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    @JsonProperty("SetupID")
    private String setupId;
    
    @JsonProperty("Location")
    private String location;
    
    public String getSetupId(){
        return setupId;
    }
    
    public void setSetupId(String setupId){
        this.setupId = setupId;
    }
    
    public String getLocation(){
        return location;
    }
    
    public void setLocation(String location){
        this.location = location;
    }
}
