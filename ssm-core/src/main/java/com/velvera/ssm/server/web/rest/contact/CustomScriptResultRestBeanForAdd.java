/*
 * Response to adding a custom script, carrying the new script id, a message and a location. These
 * use capitalized JSON names, unlike the lower-case names CustomScriptRestBeanForAdd uses for the
 * same three values.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFilter("fieldsFilter")
public class CustomScriptResultRestBeanForAdd {
    @JsonProperty("CustomScriptID")
    private String customScriptId;

    @JsonProperty("Message")
    private String message;

    @JsonProperty("Location")
    private String location;

    public String getCustomScriptId() {
        return customScriptId;
    }

    public void setCustomScriptId(String aCustomScriptId) {
        customScriptId = aCustomScriptId;
    }

    public void setMessage(String aMessage) {
        message = aMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String mLocation) {
        location = mLocation;
    }
}
