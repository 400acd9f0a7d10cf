/*
 * Carries one task's state to JSON through Jackson, with each field written under the capitalized
 * key named in its @JsonProperty. The class-level @JsonFilter("fieldsFilter") means the writer
 * needs a property filter registered under that id, and that filter can drop fields from the
 * output. Fields marked NON_NULL are left out when null. Message, TargetResources, Metadata and
 * Progress have no inclusion rule here, so they follow the mapper's default. SubTasks holds
 * further TaskRestBean instances, so a task tree is written recursively. The accessors only store
 * and return references.
 */
package com.velvera.ssm.server.web.rest.tasks;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.mappers.KeySerializer;
import com.velvera.ssm.server.web.rest.mappers.OptionalProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The REST bean to reveal task information.
 */
@JsonFilter("fieldsFilter")
public class TaskRestBean implements Serializable {

    /**
     * Fixed version id for Java serialization, which the class supports through Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so it is 0 until it is set and is always written.
     */
    @JsonProperty(value = "TaskID", required = true)
    private long taskID;
    
    /**
     * Not marked NON_NULL, so a null status follows the mapper's default inclusion rather than
     * being dropped.
     */
    @JsonProperty(value = "Status", required = true)
    private String status;

    @JsonProperty(value = "Message")
    private String message;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "StartTime")
    private Date startTime;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "DoneTime")
    private Date doneTime;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "TaskName")
    private String taskName;
    
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Source")
    private String source;
    
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "ExitCode")
    private ExitCodeEnum exitCode;

    /**
     * An Integer rather than an int, so null can mean "no raw code" and the key is omitted.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "RawExitCode")
    private Integer rawExitCode;

    /**
     * Nests child tasks of the same type inside OutputData, which makes serialization recursive
     * down the task tree.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "SubTasks")
    private OutputData<List<TaskRestBean>> subTasks;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Artifacts")
    private OutputData<List<String>> artifacts;

    @JsonProperty(value = "TargetResources")
    private List<String> targetResources;

    /**
     * keyUsing makes KeySerializer write the map's keys, in place of Jackson's default key
     * handling.
     */
    @JsonProperty(value = "Metadata")
    @OptionalProperty
    @JsonSerialize(keyUsing = KeySerializer.class)
    private Map<String, Object> metadata;

    @JsonProperty(value = "Progress")
    private ProgressRestBean progress;
    
    /**
     * Declared as Object, so Jackson picks the serializer from the runtime type of whatever value
     * is set.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Result")
    private Object result;
    
    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String aTaskName) {
        taskName = aTaskName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String aStatus) {
        status = aStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String aMessage) {
        message = aMessage;
    }

    public long getTaskID() {
        return taskID;
    }

    public void setTaskID(long aTaskId) {
        taskID = aTaskId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date aStartTime) {
        startTime = aStartTime;
    }

    public Date getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(Date aDoneTime) {
        doneTime = aDoneTime;
    }

    public ExitCodeEnum getExitCode() {
        return exitCode;
    }

    public void setExitCode(ExitCodeEnum aExitCode) {
        exitCode = aExitCode;
    }

    public OutputData<List<TaskRestBean>> getSubTasks() {
        return subTasks;
    }

    public void setSubTasks(OutputData<List<TaskRestBean>> aSubTasks) {
        subTasks = aSubTasks;
    }

    public OutputData<List<String>> getArtifacts() {
        return artifacts;
    }

    public void setArtifacts(OutputData<List<String>> aArtifacts) {
        artifacts = aArtifacts;
    }


    public List<String> getTargetResources() {
        return targetResources;
    }

    public void setTargetResources(List<String> targetResources) {
        this.targetResources = targetResources;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Integer getRawExitCode() {
        return rawExitCode;
    }

    public void setRawExitCode(Integer rawExitCode) {
        this.rawExitCode = rawExitCode;
    }

    public ProgressRestBean getProgress() {
        return progress;
    }

    public void setProgress(ProgressRestBean progress) {
        this.progress = progress;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
