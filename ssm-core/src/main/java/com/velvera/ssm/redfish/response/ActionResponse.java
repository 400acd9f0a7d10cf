package com.velvera.ssm.redfish.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The body a BMC replies to an action or a PATCH. For a change run as a task (HTTP 202) it is the
 * task: its id, link and state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionResponse {
    @JsonProperty("@odata.id")
    private String odataId;

    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("TaskState")
    private String taskState;

    @JsonProperty("TaskStatus")
    private String taskStatus;

    @JsonProperty("Messages")
    private JsonNode messages;

    @JsonProperty("@Message.ExtendedInfo")
    private JsonNode extendedInfo;

    public String getOdataId() {
        return odataId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The task id: "Id" when given, else the last segment of "@odata.id"
     * (e.g. "/redfish/v1/TaskService/Tasks/3" gives "3"); null when neither is.
     */
    public String getTaskId() {
        if (id != null && !id.isEmpty()) {
            return id;
        }
        if (odataId != null) {
            String path = odataId.endsWith("/") ? odataId.substring(0, odataId.length() - 1) : odataId;
            return path.substring(path.lastIndexOf('/') + 1);
        }
        return null;
    }

    public String getTaskState() {
        return taskState;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public JsonNode getMessages() {
        return messages;
    }

    public JsonNode getExtendedInfo() {
        return extendedInfo;
    }
}
