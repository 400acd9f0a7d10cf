/*
 * Holds keyboard details for REST output, with each field written under the capitalized key set by
 * its @JsonProperty instead of its Java name. The class carries @JsonFilter("fieldsFilter"), so
 * Jackson can serialize it only when the mapper has a FilterProvider that defines that filter id;
 * without one, writing throws an exception.
 */
package com.velvera.ssm.server.web.rest.systeminfo.keyboard;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of keyboard, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class KeyboardRestBean {
    @JsonProperty("Name")
    private String name;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("LastCheck")
    private Date lastCheck;

    /**
     * Boxed Short, so unlike a primitive it can stay null and is then written as JSON null unless
     * the mapper is set to drop nulls.
     */
    @JsonProperty("NumberOfFunctionKeys")
    private Short numberOfFunctionKeys;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public Short getNumberOfFunctionKeys() {
        return numberOfFunctionKeys;
    }

    public void setNumberOfFunctionKeys(Short numberOfFunctionKeys) {
        this.numberOfFunctionKeys = numberOfFunctionKeys;
    }
}
