package com.velvera.ssm.redfish.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.TaskState;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A Redfish Task resource as the BMC reports it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BmcTask implements Task {
    @JsonProperty("@odata.id")
    private String odataId;

    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("TaskState")
    private TaskState taskState;

    @JsonProperty("TaskStatus")
    private String taskStatus;

    @JsonProperty("PercentComplete")
    private Integer percentComplete;

    @JsonProperty("StartTime")
    private String startTime;

    @JsonProperty("EndTime")
    private String endTime;

    @JsonProperty("TaskMonitor")
    private String taskMonitor;

    @JsonProperty("Messages")
    private List<Message> messages = new ArrayList<>();

    public String getOdataId() {
        return odataId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TaskState getTaskState() {
        return taskState;
    }

    @Override
    public String getTaskStatus() {
        return taskStatus;
    }

    @Override
    public int getPercentage() {
        return percentComplete == null ? 0 : percentComplete;
    }

    @Override
    public Optional<String> getStartTime() {
        return Optional.ofNullable(startTime).filter(s -> !s.isEmpty());
    }

    @Override
    public Optional<String> getEndTime() {
        return Optional.ofNullable(endTime).filter(s -> !s.isEmpty());
    }

    public String getTaskMonitor() {
        return taskMonitor;
    }

    @Override
    public List<Message> getMessages() {
        return messages == null ? new ArrayList<>() : messages;
    }

    @Override
    public String toString() {
        return "Task[id=" + id + ", name=" + name + ", state=" + taskState + ", percent=" + getPercentage() + "]";
    }
}
