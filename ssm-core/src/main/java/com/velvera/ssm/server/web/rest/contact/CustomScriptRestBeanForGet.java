/*
 * Describes one custom script for a single-item read, and its JSON shows only File and Arguments.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFilter("fieldsFilter")
public class CustomScriptRestBeanForGet {
    /**
     * Kept for use in code only; Jackson neither writes nor reads it.
     */
    @JsonIgnore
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
     * Takes a file name as text, not the file content.
     */
    public void setFile(String aFileName) {
        file = aFileName;
    }

    public String getFile() {
        return file;
    }
}
