package com.velvera.ssm.redfish.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A Redfish Task resource as the BMC reports it, with its link and task monitor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BmcTask extends Task {
    @JsonProperty("@odata.id")
    private String odataId;

    @JsonProperty("TaskMonitor")
    private String taskMonitor;

    public String getOdataId() {
        return odataId;
    }

    public String getTaskMonitor() {
        return taskMonitor;
    }
}
