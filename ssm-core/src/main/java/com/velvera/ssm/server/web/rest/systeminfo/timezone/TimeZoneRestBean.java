package com.velvera.ssm.server.web.rest.systeminfo.timezone;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * The TimeZone information data object.
 *
 */
@JsonFilter("fieldsFilter")
public class TimeZoneRestBean implements Serializable {

    /**
     * Serialized through the Jackson filter named "fieldsFilter"; a filter provider with that id
     * must be registered or serialization fails.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("StandardName")
    private String standardName;

    @JsonProperty("Description")
    private String description;

    /**
     * Copied unchanged from the persistent record.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    /**
     * Get the standard name of the current time zone.
     *
     * @return the standard name of the current time zone
     */
    public String getStandardName() {
        return standardName;
    }

    /**
     * Get the description of the current time zone.
     *
     * @return the description of the current time zone
     */
    public String getDescription() {
        return description;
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
     * Set the standard name of the current time zone.
     *
     * @param standardName standard name of the current time zone
     */
    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    /**
     * Set the description of the current time zone.
     *
     * @param description description of the current time zone
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set time of data collection.
     *
     * @param lastCheck time of data collection
     */
    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

}
