/*
 * Holds one license record as plain mutable state. Three constructors fill different subsets of
 * fields, and each getter and setter pair reads or replaces one field, with no validation and no
 * logic that ties fields together. A field that the chosen constructor does not take stays null
 * until its setter runs, so callers should only rely on the fields they passed in.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmLicense implements Serializable {

    /**
     * No constructor assigns this field, so only setLicenseId ever gives it a value.
     */
    private String licenseId;
    private String swVersion;
    /**
     * Declared as Integer, so it may hold null after the no-argument constructor or after
     * setInstanceId(null), even though the full constructor takes a primitive.
     */
    private Integer instanceId;
    private Integer hostObjectId;
    private String name;
    private Date creationDate;
    private Date expirationDate;
    private String property;
    private String invoiceNum;
    private Date lastCheck;
    private Date bmcDate;

    public SsmLicense() {
    }

    /**
     * Sets only lastCheck, so every other field, licenseId included, starts as null.
     */
    public SsmLicense(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    /**
     * instanceId is a primitive int here and is boxed into the Integer field. A caller who passes
     * a null Integer therefore gets a NullPointerException from unboxing, while setInstanceId
     * accepts null. licenseId, swVersion, invoiceNum and bmcDate are not parameters, so they stay
     * null.
     */
    public SsmLicense(int instanceId, Integer hostObjectId, String name, Date creationDate, Date expirationDate, String property, Date lastCheck) {
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.name = name;
        this.creationDate = creationDate;
        this.expirationDate = expirationDate;
        this.property = property;
        this.lastCheck = lastCheck;
    }

    public String getLicenseId() {
        return this.licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getProperty() {
        return this.property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getSwVersion() {
        return this.swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }
    
    public Date getLastCheck() {
        return this.lastCheck;
    }
    
    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public Date getBmcDate() {
        return bmcDate;
    }

    public void setBmcDate(Date aBmcDate) {
        bmcDate = aBmcDate;
    }

}
