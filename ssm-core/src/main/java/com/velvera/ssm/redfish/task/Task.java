package com.velvera.ssm.redfish.task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.intel.podm.common.types.TaskState;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A task the BMC runs (a firmware update, a secure erase, a setting change...), as read from its
 * Redfish Task resource. Times are kept as epoch milliseconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Task {
    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("TaskState")
    private TaskState taskState;

    @JsonProperty("TaskStatus")
    private String taskStatus;

    @JsonIgnore
    private int percentage;

    @JsonIgnore
    private Optional<Long> startTime = Optional.empty();

    @JsonIgnore
    private Optional<Long> endTime = Optional.empty();

    @JsonProperty("Messages")
    private List<Message> messages = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    /**
     * Percent complete, 0 when the BMC does not tell.
     */
    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    @JsonSetter("PercentComplete")
    void readPercentComplete(Integer percentComplete) {
        this.percentage = percentComplete == null ? 0 : percentComplete;
    }

    public Optional<Long> getStartTime() {
        return startTime;
    }

    @JsonSetter("StartTime")
    void readStartTime(String startTime) {
        this.startTime = toEpochMillis(startTime);
    }

    /**
     * Present once the task has ended, however it ended.
     */
    public Optional<Long> getEndTime() {
        return endTime;
    }

    public void setEndTime(Optional<Long> endTime) {
        this.endTime = endTime == null ? Optional.empty() : endTime;
    }

    @JsonSetter("EndTime")
    void readEndTime(String endTime) {
        this.endTime = toEpochMillis(endTime);
    }

    public List<Message> getMessages() {
        return messages == null ? new ArrayList<>() : messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * A Redfish date-time ("2024-05-01T10:00:00+00:00") as epoch milliseconds; empty for none. A
     * time the BMC writes in another form still counts as present (0).
     */
    private static Optional<Long> toEpochMillis(String dateTime) {
        if (dateTime == null || dateTime.isBlank()) {
            return Optional.empty();
        }
        try {
            return Optional.of(OffsetDateTime.parse(dateTime.trim()).toInstant().toEpochMilli());
        } catch (DateTimeParseException e) {
            return Optional.of(0L);
        }
    }

    @Override
    public String toString() {
        return "Task[id=" + id + ", name=" + name + ", state=" + taskState + ", percent=" + percentage + "]";
    }
}
