/*
 * Response body for an accepted task: its ID, location and any result URLs, serialized by Jackson
 * with null properties left out.
 */
package com.velvera.ssm.server.web.rest.tasks;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Serialization needs a filter named fieldsFilter registered with the ObjectMapper, and that
 * filter decides which properties appear.
 */
@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AcceptedTaskRestBean {
    @JsonProperty("TaskID")
    private String taskID;

    @JsonProperty("Location")
    private String location;
    
    /**
     * Stays null, and so is left out of the JSON, until addResultUrl adds the first URL.
     */
    @JsonProperty("ResultURL")
    private List<String> resultURL = null;
    
    public String getTaskID() {
        return taskID;
    }
    public void setTaskID(String mTaskID) {
        taskID = mTaskID;
    }
    public String getLocation() {
        return location;
    }
    public void setLocation(String mLocation) {
        location = mLocation;
    }
    
    public void addResultUrl(String url) {
        if (resultURL == null) {
            resultURL = new ArrayList<>();
        }
        resultURL.add(url);
    }
}
