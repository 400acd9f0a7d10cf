/*
 * Describes one sdo task as JSON with capitalized keys, covering identity, host, stage, timing,
 * outcome and free-form metadata. Values arrive through the setters and leave through Jackson.
 * Under the JsonMapper, object fields that are null are dropped, the two Date fields become ISO
 * 8601 UTC text, and the primitive TaskId and Stage are always present.
 */
package com.velvera.ssm.server.web.rest.superdiag;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of sdo task, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class SdoTaskRestBean {
    /**
     * A primitive long, so an unset id is written as 0 rather than left out.
     */
    @JsonProperty("TaskId")
    private long taskId;

    @JsonProperty("Status")
    private String status;

    @JsonProperty("HostName")
    private String hostName;

    @JsonProperty("Address")
    private String address;

    /**
     * A primitive int: 0 when unset, and never dropped by the non-null rule.
     */
    @JsonProperty("Stage")
    private int stage;

    @JsonProperty("StageDescription")
    private String stageDescription;

    /**
     * Written in UTC with milliseconds and a trailing Z, so 08:00 local time at UTC+1 becomes
     * 07:00:00.000Z after the date part; null is left out.
     */
    @JsonProperty("StartTime")
    private Date startTime;

    /**
     * Uses the same format as StartTime and is likewise omitted when null.
     */
    @JsonProperty("DoneTime")
    private Date doneTime;

    @JsonProperty("TaskName")
    private String taskName;

    @JsonProperty("TargetResources")
    private List<String> targetResources;

    @JsonProperty("Source")
    private String source;

    /**
     * Held as text, not a number, so it is written as a JSON string and may be absent.
     */
    @JsonProperty("ExitCode")
    private String exitCode;

    /**
     * Each value is written by its runtime type, so Date values inside the map also get the ISO
     * 8601 form. The map's own keys are written as they are, without the capitalization of the
     * bean's keys.
     */
    @JsonProperty("MetaData")
    private Map<String, Object> metaData;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getStageDescription() {
        return stageDescription;
    }

    public void setStageDescription(String stageDescription) {
        this.stageDescription = stageDescription;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(Date doneTime) {
        this.doneTime = doneTime;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public List<String> getTargetResources() {
        return targetResources;
    }

    public void setTargetResources(List<String> targetResources) {
        this.targetResources = targetResources;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExitCode() {
        return exitCode;
    }

    public void setExitCode(String exitCode) {
        this.exitCode = exitCode;
    }

    public Map<String, Object> getMetaData() {
        return metaData;
    }

    public void setMetaData(Map<String, Object> metaData) {
        this.metaData = metaData;
    }
}
