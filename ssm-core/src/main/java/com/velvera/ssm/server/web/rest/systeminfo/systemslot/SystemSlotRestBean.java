package com.velvera.ssm.server.web.rest.systeminfo.systemslot;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * The system-slot information data object.
 *
 */
@JsonFilter("fieldsFilter")
public class SystemSlotRestBean implements Serializable {

    /**
     * Serialized through the Jackson filter named "fieldsFilter", so the mapper must have a filter
     * provider registered under that id or writing this bean fails.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("Number")
    private Integer cnNumber;

    @JsonProperty("SlotDesignation")
    private String slotDesignation;

    @JsonProperty("Type")
    private String slotType;

    @JsonProperty("DataBusWidth")
    private String dataBusWidth;

    /**
     * The controller fills this from the stored value through StringUtil.getBooleanValue. Boolean
     * rather than boolean keeps null apart from false.
     */
    @JsonProperty("PMESignal")
    private Boolean pmeSignal;

    /**
     * A "LastCheck" query value is rewritten by QueryStringUtil.translateLastCheck before it
     * reaches the repository.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    /**
     * Get the number (CN) for slot.
     *
     * @return number
     */
    public Integer getCnNumber() {
        return cnNumber;
    }

    /**
     * Get the reference designation of the slot.
     *
     * @return reference designation
     */
    public String getSlotDesignation() {
        return slotDesignation;
    }

    /**
     * Get the width of the slot's data bus.
     *
     * @return width of the data bus
     */
    public String getDataBusWidth() {
        return dataBusWidth;
    }

    /**
     * Get the value of whether the slot supports PME signals.
     *
     * @return value
     */
    public Boolean getPmeSignal() {
        return pmeSignal;
    }

    /**
     * Get time of data collection.
     *
     * @return time of data collection
     */
    public Date getLastCheck() {
        return lastCheck;
    }

    /**
     * Set the number (CN) for slot.
     *
     * @param cnNumber number
     */
    public void setCnNumber(Integer cnNumber) {
        this.cnNumber = cnNumber;
    }

    /**
     * Set the reference designation of the slot.
     *
     * @param slotDesignation reference designation
     */
    public void setSlotDesignation(String slotDesignation) {
        this.slotDesignation = slotDesignation;
    }

    /**
     * Set the width of the slot's data bus.
     *
     * @param dataBusWidth width of the data bus
     */
    public void setDataBusWidth(String dataBusWidth) {
        this.dataBusWidth = dataBusWidth;
    }

    /**
     * Set the value of whether the slot supports PME signals.
     *
     * @param pmeSignal value
     */
    public void setPmeSignal(Boolean pmeSignal) {
        this.pmeSignal = pmeSignal;
    }

    /**
     * Set time of data collection.
     *
     * @param lastCheck time of data collection
     */
    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    /**
     * Get the slot type.
     *
     * @return slot type
     */
    public String getSlotType() {
        return slotType;
    }

    /**
     * Set the slot type.
     *
     * @param slotType the slot type
     */
    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

}
