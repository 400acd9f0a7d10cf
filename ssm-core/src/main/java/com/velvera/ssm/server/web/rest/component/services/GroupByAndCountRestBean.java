/*
 * Holds one row of a grouped count, a group label and the number of items in it, under the JSON
 * keys "Group" and "Count"; Count is Integer, so it stays null, not 0, until set.
 */
package com.velvera.ssm.server.web.rest.component.services;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of group by and count, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class GroupByAndCountRestBean {
    @JsonProperty("Group")
    private String group;

    @JsonProperty("Count")
    private Integer count;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
