/*
 * Holds one on-demand license entry of a processor, nested in ProcessorHealthRestBean's license
 * list. Its output names are fixed by @JsonProperty, and output goes through the fieldsFilter
 * filter. The two feature lists are copied on every get and set, so no caller shares the bean's
 * own lists.
 */
package com.velvera.ssm.server.web.rest.component.services.processors;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonFilter("fieldsFilter")
public class IntelOnDemandLicensesHealthRestBean implements Serializable {
    private static final long serialVersionUID = 1L;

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

    /**
     * new ArrayList of null throws NullPointerException, so a setter rejects a null list, and each
     * getter needs its list set before it is called.
     */
    public List<String> getEnabledFeatures() {
        return new ArrayList<>(enabledFeatures);
    }

    public void setEnabledFeatures(List<String> enabledFeatures) {
        this.enabledFeatures = new ArrayList<>(enabledFeatures);
    }

    public List<String> getCapabilityFeatures() {
        return new ArrayList<>(capabilityFeatures);
    }

    public void setCapabilityFeatures(List<String> capabilityFeatures) {
        this.capabilityFeatures = new ArrayList<>(capabilityFeatures);
    }
}
