package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data bean used by REST API for Intel On-Demand License information.
 */
@JsonFilter("fieldsFilter")
public class IntelOnDemandLicensesRestBean implements Serializable {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Integer, so CAPIndex may be null when not set.
     */
    @JsonProperty("CAPIndex")
    private Integer capIndex;

    @JsonProperty("IntelCAPID")
    private String intelCAPID;

    @JsonProperty("EnabledFeatures")
    private List<String> enabledFeatures;

    @JsonProperty("CapabilityFeatures")
    private List<String> capabilityFeatures;

    public Integer getCapIndex() {
        return capIndex;
    }

    public void setCapIndex(Integer capIndex) {
        this.capIndex = capIndex;
    }

    public String getIntelCAPID() {
        return intelCAPID;
    }

    public void setIntelCAPID(String intelCAPID) {
        this.intelCAPID = intelCAPID;
    }

    public List<String> getEnabledFeatures() {
        // Returns a copy, so callers cannot change the bean's list. This returns
        // null if the list was never set.
        return enabledFeatures == null ? null : new ArrayList<>(enabledFeatures) ;
    }

    public void setEnabledFeatures(List<String> enabledFeatures) {
        // Copies the argument, so later caller changes do not reach the bean. A null argument
        // throws NullPointerException.
        this.enabledFeatures = new ArrayList<>(enabledFeatures);
    }

    public List<String> getCapabilityFeatures() {
        // Same copy rule as getEnabledFeatures: a fresh list is returned, and an unset list gives
        // null.
        return capabilityFeatures == null ? null : new ArrayList<>(capabilityFeatures);
    }

    public void setCapabilityFeatures(List<String> capabilityFeatures) {
        this.capabilityFeatures = new ArrayList<>(capabilityFeatures);
    }
}
