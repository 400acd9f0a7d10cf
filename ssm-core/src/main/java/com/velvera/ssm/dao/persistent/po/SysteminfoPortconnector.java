/*
 * Carries one port-connector record as a mutable bean with three constructors and a getter and
 * setter per field, with no validation or derived values. The full constructor takes its five
 * String attributes in a different order from their declaration, so callers must follow the
 * parameter list, not the field list.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Default serialization applies, since no custom serialization methods are declared, so all ten
 * fields are written.
 */
public class SysteminfoPortconnector implements Serializable {

    private String portconnectorId;
    /**
     * Primitive int: 0 unless set, and never null.
     */
    private int seq;
    private Date lastCheck;
    private String portType;
    private String externalReferenceDesignator;
    private String externalConnectorType;
    private String internalReferenceDesignator;
    private String internalConnectorType;
    private Integer instanceId;
    private Integer hostObjectId;

    public SysteminfoPortconnector() {
    }

    /**
     * Sets only the three core fields; the five connector Strings and both Integers stay null.
     */
    public SysteminfoPortconnector(String portconnectorId, int seq, Date lastCheck) {
        this.portconnectorId = portconnectorId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }

    /**
     * Parameters run externalConnectorType, externalReferenceDesignator, internalConnectorType,
     * internalReferenceDesignator, then portType, while the fields are declared with portType
     * first and each designator before its type. All five are Strings, so an argument list written
     * in field order compiles but puts the portType value into externalConnectorType and the
     * external designator into externalReferenceDesignator's neighbour slot.
     */
    public SysteminfoPortconnector(String portconnectorId, int seq, Date lastCheck, String externalConnectorType, String externalReferenceDesignator, String internalConnectorType, String internalReferenceDesignator, String portType, Integer instanceId, Integer hostObjectId) {
        this.portconnectorId = portconnectorId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.externalConnectorType = externalConnectorType;
        this.externalReferenceDesignator = externalReferenceDesignator;
        this.internalConnectorType = internalConnectorType;
        this.internalReferenceDesignator = internalReferenceDesignator;
        this.portType = portType;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
    }

    public String getPortconnectorId() {
        return this.portconnectorId;
    }

    public void setPortconnectorId(String portconnectorId) {
        this.portconnectorId = portconnectorId;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Returns the stored Date reference, so a caller that mutates it changes this record;
     * setLastCheck keeps the caller's instance.
     */
    public Date getLastCheck() {
        return this.lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getExternalReferenceDesignator() {
        return this.externalReferenceDesignator;
    }

    public void setExternalReferenceDesignator(String externalReferenceDesignator) {
        this.externalReferenceDesignator = externalReferenceDesignator;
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


    public String getPortType() {
        return portType;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    public String getExternalConnectorType() {
        return externalConnectorType;
    }

    public void setExternalConnectorType(String externalConnectorType) {
        this.externalConnectorType = externalConnectorType;
    }

    public String getInternalReferenceDesignator() {
        return internalReferenceDesignator;
    }

    public void setInternalReferenceDesignator(String internalReferenceDesignator) {
        this.internalReferenceDesignator = internalReferenceDesignator;
    }

    public String getInternalConnectorType() {
        return internalConnectorType;
    }

    public void setInternalConnectorType(String internalConnectorType) {
        this.internalConnectorType = internalConnectorType;
    }
}
