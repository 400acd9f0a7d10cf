/*
 * Carries one storage adapter's identity, firmware, BIOS, mode and health values to the REST layer
 * as a plain mutable bean. Jackson writes it with the capitalised keys taken from the field
 * annotations. The class-level filter lets the caller choose which of those keys appear.
 */
package com.velvera.ssm.server.web.rest.systeminfo.storage;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Serialising this bean needs a filter provider that registers the fieldsFilter id on the writer;
 * Jackson fails by default when that id cannot be resolved.
 */
@JsonFilter("fieldsFilter")
public class StorageAdapterRestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("AdapterId")
    private int adapterId;

    @JsonProperty("ProductName")
    private String productName;

    /**
     * The JSON key comes from this annotation, so renaming the field or its accessors leaves
     * SerialNumber unchanged for clients.
     */
    @JsonProperty("SerialNumber")
    private String serialNo;

    @JsonProperty("FwPackageBuild")
    private String fwPackageBuild;

    @JsonProperty("FwVersion")
    private String fwVersion;

    @JsonProperty("BiosVersion")
    private String biosVersion;

    @JsonProperty("BiosBootMode")
    private String biosBootMode;

    @JsonProperty("JbodMode")
    private String jbodMode;

    /**
     * Exposed under the plain key State, the same key the virtual-drive bean uses for its own
     * state.
     */
    @JsonProperty("State")
    private String compState;

    @JsonProperty("Health")
    private String health;

    /**
     * Time of the last inspection; its JSON form follows the date settings of whichever mapper
     * writes the bean.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    public int getAdapterId() {
        return this.adapterId;
    }

    public void setAdapterId(int adapterId) {
        this.adapterId = adapterId;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSerialNo() {
        return this.serialNo;
    }

    public void setSerialNo(String serialNumber) {
        // The parameter name differs from the field, but only the field annotation decides the
        // output key.
        this.serialNo = serialNumber;
    }

    public String getFwVersion() {
        return this.fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getBiosVersion() {
        return this.biosVersion;
    }

    public void setBiosVersion(String biosVersion) {
        this.biosVersion = biosVersion;
    }

    public String getFwPackageBuild() {
        return this.fwPackageBuild;
    }

    public void setFwPackageBuild(String fwPackageBuild) {
        this.fwPackageBuild = fwPackageBuild;
    }

    public String getBiosBootMode() {
        return this.biosBootMode;
    }

    public void setBiosBootMode(String biosBootMode) {
        this.biosBootMode = biosBootMode;
    }

    public String getJbodMode() {
        return this.jbodMode;
    }

    public void setJbodMode(String jBodMode) {
        this.jbodMode = jBodMode;
    }

    public String getCompState() {
        return this.compState;
    }

    public void setCompState(String compState) {
        this.compState = compState;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
