/*
 * Carries one printer record as a mutable bean with a no-argument, a three-field and an all-field
 * constructor, plus a plain getter and setter per field, with no checks or derived values. Fields
 * other than the identifier, seq and lastCheck may be null.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Default serialization writes all twelve fields, since no custom serialization methods are
 * declared.
 */
public class SysteminfoPrinter implements Serializable {

    private String printerId;
    /**
     * Primitive int: 0 unless set, and never null.
     */
    private int seq;
    private Date lastCheck;
    private String name;
    private String caption;
    private String description;
    private String location;
    private String driverName;
    private String printJobDataType;
    private String printProcessor;
    private Integer instanceId;
    private Integer hostObjectId;

    /**
     * Leaves seq at 0 and all reference fields null, for setter-based filling.
     */
    public SysteminfoPrinter() {
    }

    public SysteminfoPrinter(String printerId, int seq, Date lastCheck) {
        this.printerId = printerId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }

    /**
     * Sets all twelve fields in declaration order; seven String parameters in a row, from name
     * through printProcessor, mean a swapped pair such as caption and description compiles without
     * error.
     */
    public SysteminfoPrinter(String printerId, int seq, Date lastCheck, String name, String caption, String description, String location, String driverName, String printJobDataType, String printProcessor, Integer instanceId, Integer hostObjectId) {
        this.printerId = printerId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.name = name;
        this.caption = caption;
        this.description = description;
        this.location = location;
        this.driverName = driverName;
        this.printJobDataType = printJobDataType;
        this.printProcessor = printProcessor;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
    }

    public String getPrinterId() {
        return this.printerId;
    }

    public void setPrinterId(String printerId) {
        this.printerId = printerId;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Returns the stored Date reference, so mutating it changes this record; setLastCheck keeps
     * the caller's instance.
     */
    public Date getLastCheck() {
        return this.lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDriverName() {
        return this.driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPrintJobDataType() {
        return this.printJobDataType;
    }

    public void setPrintJobDataType(String printJobDataType) {
        this.printJobDataType = printJobDataType;
    }

    public String getPrintProcessor() {
        return this.printProcessor;
    }

    public void setPrintProcessor(String printProcessor) {
        this.printProcessor = printProcessor;
    }

    /**
     * Boxed Integer; unboxing it or hostObjectId while null throws NullPointerException.
     */
    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getHostObjectId() {
        return this.hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }
}
