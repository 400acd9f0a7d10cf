/*
 * Carries the check settings of one service to the client from the service-properties endpoint,
 * where an interactor fills it and the controller wraps it in OutputData. It is a plain bean
 * holding one string and seven integer settings, each exposed under a capitalized JSON name.
 */
package com.velvera.ssm.server.web.rest.service;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * NON_NULL drops any field left null, so a setting the interactor did not set is absent from the
 * output rather than written as null; the fields are boxed Integer so they can be null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonFilter("fieldsFilter")
public class ServicePropertiesRestBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The Java field displayName is written as ServiceName, the same JSON name that
     * ServiceRestBean gives its serviceDescription field.
     */
    @JsonProperty("ServiceName")
    private String displayName;
    @JsonProperty("CheckInterval")
    private Integer checkInterval;
    @JsonProperty("CheckTimeout")
    private Integer checkTimeout;
    @JsonProperty("RetryInterval")
    private Integer retryInterval;
    @JsonProperty("MaxCheckAttempts")
    private Integer maxCheckAttempts;
    @JsonProperty("ContainPerfData")
    private Integer containPerfData;
    @JsonProperty("ProcessPerfData")
    private Integer processPerfData;
    @JsonProperty("PassiveChecksEnabled")
    private Integer passiveChecksEnabled;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getCheckInterval() {
        return checkInterval;
    }

    public void setCheckInterval(Integer checkInterval) {
        this.checkInterval = checkInterval;
    }

    public Integer getCheckTimeout() {
        return checkTimeout;
    }

    public void setCheckTimeout(Integer checkTimeout) {
        this.checkTimeout = checkTimeout;
    }

    public Integer getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(Integer retryInterval) {
        this.retryInterval = retryInterval;
    }

    public Integer getMaxCheckAttempts() {
        return maxCheckAttempts;
    }

    public void setMaxCheckAttempts(Integer maxCheckAttempts) {
        this.maxCheckAttempts = maxCheckAttempts;
    }

    public Integer getContainPerfData() {
        return containPerfData;
    }

    public void setContainPerfData(Integer containPerfData) {
        this.containPerfData = containPerfData;
    }

    public Integer getProcessPerfData() {
        return processPerfData;
    }

    public void setProcessPerfData(Integer processPerfData) {
        this.processPerfData = processPerfData;
    }

    public Integer getPassiveChecksEnabled() {
        return passiveChecksEnabled;
    }

    public void setPassiveChecksEnabled(Integer passiveChecksEnabled) {
        this.passiveChecksEnabled = passiveChecksEnabled;
    }
}
