/*
 * Carries one port connector row in the REST response for a host. The controller's converter fills
 * its seven nullable fields through the setters, and Jackson reads them back through the getters.
 * Each field is written under the capitalized JSON name given by @JsonProperty.
 */
package com.velvera.ssm.server.web.rest.systeminfo.portconnector;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Jackson asks the filter registered under the id "fieldsFilter" which of these properties to
 * write, so the fields a client sees depend on that filter.
 */
@JsonFilter("fieldsFilter")
public class PortConnectorRestBean implements Serializable {

    /**
     * Fixed at 1, so serialized copies stay compatible only while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Serialized as "Seq". The controller also checks "Seq" query values as integers and uses it
     * as the default sort.
     */
    @JsonProperty("Seq")
    private Integer seq;

    @JsonProperty("InternalReferenceDesignator")
    private String internalReferenceDesignator;

    @JsonProperty("InternalConnectorType")
    private String internalConnectorType;

    @JsonProperty("ExternalReferenceDesignator")
    private String externalReferenceDesignator;

    @JsonProperty("ExternalConnectorType")
    private String externalConnectorType;

    @JsonProperty("PortType")
    private String portType;

    /**
     * A "LastCheck" query value is translated by the controller before filtering, while this field
     * holds the stored timestamp as is.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getInternalReferenceDesignator() {
        return this.internalReferenceDesignator;
    }

    public String getInternalConnectorType() {
        return this.internalConnectorType;
    }

    public String getExternalReferenceDesignator() {
        return this.externalReferenceDesignator;
    }

    public String getExternalConnectorType() {
        return this.externalConnectorType;
    }

    public String getPortType() {
        return this.portType;
    }

    public Date getLastCheck() {
        return this.lastCheck;
    }

    public void setInternalReferenceDesignator(String newReferenceDesignator) {
        this.internalReferenceDesignator = newReferenceDesignator;
    }

    public void setInternalConnectorType(String newConnectorType) {
        this.internalConnectorType = newConnectorType;
    }

    public void setExternalReferenceDesignator(String newReferenceDesignator) {
        this.externalReferenceDesignator = newReferenceDesignator;
    }

    public void setExternalConnectorType(String newConnectorType) {
        this.externalConnectorType = newConnectorType;
    }

    public void setPortType(String newPortType) {
        this.portType = newPortType;
    }

    public void setLastCheck(Date newDate) {
        this.lastCheck = newDate;
    }

    public Integer getSeq() {
        return this.seq;
    }

    public void setSeq(Integer newSeq) {
        this.seq = newSeq;
    }
}
