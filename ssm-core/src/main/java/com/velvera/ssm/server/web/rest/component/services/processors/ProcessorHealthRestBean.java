/*
 * Carries one processor's health record from the list endpoint's interactor to the client. Jackson
 * writes it under the PascalCase names fixed by each @JsonProperty, passed through the
 * fieldsFilter filter. Every field is a plain get/set pair except the license list, whose getter
 * and setter copy the list so the bean keeps its own instance. Counts, speed and IDs are held as
 * strings; only the host object id, the support flag, the license list and the last-check time
 * have other types.
 */
package com.velvera.ssm.server.web.rest.component.services.processors;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The serializing ObjectMapper must supply a filter for the fieldsFilter id through its filter
 * provider, or Jackson fails to write this bean.
 */
@JsonFilter("fieldsFilter")
public class ProcessorHealthRestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("ProcessorID")
    private String processorID;

    /**
     * The controller's default sort puts this field first, descending, and StatusInfo query
     * filters are translated by QueryStringUtil.translateComponentStatusInfo.
     */
    @JsonProperty("StatusInfo")
    private String statusInfo;

    @JsonProperty("ProcessorName")
    private String processorName;

    /**
     * Written as HostOID in the output even though the Java name is hostObjectId.
     */
    @JsonProperty("HostOID")
    private Integer hostObjectId;

    @JsonProperty("HostName")
    private String hostName;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("Version")
    private String version;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    /**
     * Kept as text, while a CurrentSpeed query filter is translated separately by
     * QueryStringUtil.translateProcessorCurrentSpeed.
     */
    @JsonProperty("CurrentSpeed")
    private String currentSpeed;

    @JsonProperty("SocketDesignation")
    private String socketDesignation;

    @JsonProperty("CoreCount")
    private String coreCount;

    @JsonProperty("CoreEnabled")
    private String coreEnabled;

    @JsonProperty("ThreadCount")
    private String threadCount;

    @JsonProperty("CpuID")
    private String cpuId;

    /**
     * Being primitive, it is false until set and never null, and the matching query filter is
     * converted to a boolean by the controller.
     */
    @JsonProperty("IntelOnDemandSupported")
    private boolean intelOnDemandSupported;

    /**
     * Each element is written with the license bean's own output names.
     */
    @JsonProperty("IntelOnDemandLicenses")
    private List<IntelOnDemandLicensesHealthRestBean> intelOnDemandLicenses;

    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getProcessorID() {
        return processorID;
    }

    public void setProcessorID(String processorID) {
        this.processorID = processorID;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getProcessorName() {
        return processorName;
    }

    public void setProcessorName(String processorName) {
        this.processorName = processorName;
    }

    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(String currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public String getSocketDesignation() {
        return socketDesignation;
    }

    public void setSocketDesignation(String socketDesignation) {
        this.socketDesignation = socketDesignation;
    }

    public String getCoreCount() {
        return coreCount;
    }

    public void setCoreCount(String coreCount) {
        this.coreCount = coreCount;
    }

    public String getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    public String getCpuId() {
        return cpuId;
    }

    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getCoreEnabled() {
        return coreEnabled;
    }

    public void setCoreEnabled(String coreEnabled) {
        this.coreEnabled = coreEnabled;
    }

    public boolean getIntelOnDemandSupported() {
        return intelOnDemandSupported;
    }

    public void setIntelOnDemandSupported(boolean intelOnDemandSupported) {
        this.intelOnDemandSupported = intelOnDemandSupported;
    }

    /**
     * Copies on both read and write, so changes to a returned or passed-in list never reach the
     * bean. Either call throws NullPointerException when given or holding null, so the list must
     * be set before it is read.
     */
    public List<IntelOnDemandLicensesHealthRestBean> getIntelOnDemandLicenses() {
        return new ArrayList<>(intelOnDemandLicenses);
    }

    public void setIntelOnDemandLicenses(List<IntelOnDemandLicensesHealthRestBean> intelOnDemandLicenses) {
        this.intelOnDemandLicenses = new ArrayList<>(intelOnDemandLicenses);
    }
}
