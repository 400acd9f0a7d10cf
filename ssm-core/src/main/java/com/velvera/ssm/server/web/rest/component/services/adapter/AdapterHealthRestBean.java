/*
 * Carries one storage adapter's health record for REST output, made by the adapter presenter from
 * a database view row. Each field gets its JSON or XML name from the @JsonProperty on the field
 * itself, for example "AdapterID" or "HostOID". The "fieldsFilter" id ties the bean to whatever
 * property filter of that name the serializer has registered, which decides which properties
 * appear. The class is Serializable with a fixed serialVersionUID. Apart from that it only stores
 * values, and nothing here checks or changes them.
 */
package com.velvera.ssm.server.web.rest.component.services.adapter;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

@JsonFilter("fieldsFilter")
public class AdapterHealthRestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty(value = "AdapterID")
    private Integer adapterID;

    /**
     * Holds the status as a string label; the presenter produces it from the index the view row
     * stores.
     */
    @JsonProperty(value = "StatusInfo")
    private String statusInfo;

    @JsonProperty(value = "HostOID")
    private Integer hostOID;

    @JsonProperty(value = "HostName")
    private String hostName;

    @JsonProperty(value = "ProductName")
    private String productName;

    @JsonProperty(value = "Version")
    private String version;

    @JsonProperty(value = "SerialNumber")
    private String serialNumber;

    @JsonProperty(value = "BiosBootMode")
    private String biosBootMode;

    @JsonProperty(value = "JbodMode")
    private String jbodMode;

    @JsonProperty(value = "LastCheck")
    private Date lastCheck;

    /**
     * The presenter uses this constructor; every field stays null until its setter is called.
     */
    public AdapterHealthRestBean() {

    }

    public Integer getAdapterID() {
        return adapterID;
    }

    public void setAdapterID(Integer adapterID) {
        this.adapterID = adapterID;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public Integer getHostOID() {
        return hostOID;
    }

    public void setHostOID(Integer hostOID) {
        this.hostOID = hostOID;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBiosBootMode() {
        return biosBootMode;
    }

    public void setBiosBootMode(String biosBootMode) {
        this.biosBootMode = biosBootMode;
    }

    public String getJbodMode() {
        return jbodMode;
    }

    public void setJbodMode(String jbodMode) {
        this.jbodMode = jbodMode;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
