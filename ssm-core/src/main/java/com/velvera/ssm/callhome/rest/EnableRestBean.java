/*
 * Request body carrying one SetupID, which must be non-null whenever bean validation is applied to
 * it.
 */
package com.velvera.ssm.callhome.rest;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * With this filter id, Jackson serialization of the class needs a filter registered under
 * fieldsFilter and fails without one.
 */
@JsonFilter("fieldsFilter")
public class EnableRestBean implements Serializable {

    private static final long serialVersionUID = 1L;


    @JsonProperty("SetupID")
    @NotNull
    private String setupID;

    public String getSetupID() {
        return setupID;
    }

    public void setSetupID(String setupID) {
        this.setupID = setupID;
    }
}
