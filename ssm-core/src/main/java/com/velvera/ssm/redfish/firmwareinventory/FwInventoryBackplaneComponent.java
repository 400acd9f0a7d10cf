/*
 * Holds one backplane CPLD firmware entry, adding model, backplane name and CPLD id to the fields
 * it inherits from FwInventoryCpldComponent. Jackson writes the three extra fields under the names
 * given in their JsonProperty annotations.
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * BackplaneCpld component for querying backplane CPLD inventories.
 * 
 */
public class FwInventoryBackplaneComponent extends FwInventoryCpldComponent {
    private static final long serialVersionUID = 1L;

    @JsonProperty("backplaneModel")
    private String backplaneModel;

    @JsonProperty("backplaneName")
    private String backplaneName;

    /**
     * When filled by BackplaneCpldFwInventoryFactory, holds the digits after "CPLD_ID:" or an
     * empty string when the version text has none.
     */
    @JsonProperty("cpldId")
    private String cpldId;

    public String getBackplaneModel() {
        return backplaneModel;
    }

    public void setBackplaneModel(String backplaneModel) {
        this.backplaneModel = backplaneModel;
    }

    public String getBackplaneName() {
        return backplaneName;
    }

    public void setBackplaneName(String backplaneName) {
        this.backplaneName = backplaneName;
    }

    public String getCpldId() {
        return cpldId;
    }

    public void setCpldId(String cpldId) {
        this.cpldId = cpldId;
    }
}
