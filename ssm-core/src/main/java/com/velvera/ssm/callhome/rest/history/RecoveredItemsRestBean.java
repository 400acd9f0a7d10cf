/*
 * Jackson group of recovered items for one level: a level label, a summary text and the item list
 * under "Items". Null members are omitted. It has the same shape as ProblematicItemsRestBean, so
 * the two are serialized alike.
 */
package com.velvera.ssm.callhome.rest.history;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The recovered items of an event log for one level, with its summary.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RecoveredItemsRestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("Level")
    private String level;

    @JsonProperty("Summary")
    private String summary;

    /**
     * In JSON this list is called "Items", not itemRestBeans. A null list omits the key entirely,
     * while an empty list is written as [].
     */
    @JsonProperty("Items")
    private List<ItemRestBean> itemRestBeans;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<ItemRestBean> getItemRestBeans() {
        return itemRestBeans;
    }

    public void setItemRestBeans(List<ItemRestBean> itemRestBeans) {
        this.itemRestBeans = itemRestBeans;
    }
}
