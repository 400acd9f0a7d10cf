/*
 * Describes one target that action log entries can refer to: a numeric ID, a name, a numeric type
 * and an address, each under a capitalized JSON key and written through the "fieldsFilter" Jackson
 * filter.
 */
package com.velvera.ssm.server.web.rest.actionlog;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of action log target, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ActionLogTargetRestBean {
    /**
     * Integer, so it can be null when unset; it matches the Integer TargetID in ActionLogRestBean.
     */
    @JsonProperty("Id")
    private Integer id;

    @JsonProperty("Target")
    private String target;

    @JsonProperty("TargetType")
    private Integer targetType;

    @JsonProperty("Address")
    private String address;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
