/*
 * Holds an uploaded custom script and its arguments for an add request, and echoes back an id, a
 * message and a location. Only customScriptId, message and location are written as JSON. Jackson
 * ignores file, fileName and arguments, so they are set through the constructor or the setters.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

import org.springframework.web.multipart.MultipartFile;

@JsonFilter("fieldsFilter")
public class CustomScriptRestBeanForAdd {
    @JsonProperty("customScriptId")
    private String customScriptId;

    /**
     * Bean validation rejects the bean when no file is attached. The upload arrives as a multipart
     * part, not in the JSON body.
     */
    @JsonIgnore
    @NotNull
    private MultipartFile file;

    @JsonIgnore
    private String fileName;

    @JsonIgnore
    private String arguments;

    @JsonProperty("message")
    private String message;

    @JsonProperty("location")
    private String location;

    public CustomScriptRestBeanForAdd() {
    }

    /**
     * Fills only the file and the arguments; id, message, location and fileName stay null until
     * set.
     */
    public CustomScriptRestBeanForAdd(MultipartFile aFile, String aArgs) {
        this.file = aFile;
        this.arguments = aArgs;
    }

    public String getCustomScriptId() {
        return customScriptId;
    }

    public void setCustomScriptId(String aCustomScriptId) {
        customScriptId = aCustomScriptId;
    }

    public MultipartFile getFile() {
        return file;
    }

    public void setFile(MultipartFile aFile) {
        file = aFile;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String aArguments) {
        arguments = aArguments;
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

    public void setFileName(String aFileName) {
        fileName = aFileName;
    }

    public String getFileName() {
        return fileName;
    }
}
