/*
 * Describes one custom script as an entry in a list response. Unlike CustomScriptRestBeanForGet,
 * it also writes CustomScriptID, so each entry can be told apart.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFilter("fieldsFilter")
public class CustomScriptRestBeanForGetList {
    @JsonProperty("CustomScriptID")
    private String customScriptId;

    @JsonProperty("File")
    private String file;

    @JsonProperty("Arguments")
    private String arguments;

    public String getCustomScriptId() {
        return customScriptId;
    }

    public void setCustomScriptId(String aCustomScriptId) {
        customScriptId = aCustomScriptId;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String aArguments) {
        arguments = aArguments;
    }

    /**
     * Stores a file name as text.
     */
    public void setFile(String aFileName) {
        file = aFileName;
    }

    public String getFile() {
        return file;
    }
}
