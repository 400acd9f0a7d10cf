/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.TaskState;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.List;

/**
 * Redfish Task.
 */
@OdataTypes({"#Task(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Task"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskResource extends ExternalServiceResourceImpl {
    @JsonProperty("TaskState")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<TaskState> taskState = Ref.unassigned();

    @JsonProperty("TaskStatus")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> taskStatus = Ref.unassigned();

    @JsonProperty("TaskMonitor")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> taskMonitor = Ref.unassigned();

    @JsonProperty("PercentComplete")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> percentComplete = Ref.unassigned();

    @JsonProperty("StartTime")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> startTime = Ref.unassigned();

    @JsonProperty("EndTime")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> endTime = Ref.unassigned();

    public Ref<TaskState> getTaskState() {
        return taskState;
    }

    public Ref<String> getTaskStatus() {
        return taskStatus;
    }

    public Ref<String> getTaskMonitor() {
        return taskMonitor;
    }

    public Ref<Integer> getPercentComplete() {
        return percentComplete;
    }

    public Ref<String> getStartTime() {
        return startTime;
    }

    public Ref<String> getEndTime() {
        return endTime;
    }
}
