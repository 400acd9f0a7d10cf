/*
 * Holds share details for REST output under capitalized JSON keys. Serializing it requires a
 * FilterProvider that defines the "fieldsFilter" id named on the class.
 */
package com.velvera.ssm.server.web.rest.systeminfo.share;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of share, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ShareRestBean {
    @JsonProperty("Name")
    private String name;

    @JsonProperty("Caption")
    private String caption;

    @JsonProperty("Path")
    private String path;

    /**
     * Under default mapper settings this is written as epoch milliseconds, and it is null when
     * never set.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
