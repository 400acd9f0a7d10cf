/*
 * Describes a system information element together with the elements beneath it, forming a tree
 * that Jackson writes as nested objects with keys Id, Name, Type and Children.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of an available system information element (and its available children), with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class AvailableElementRestBean {
    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Type")
    private String type;

    /**
     * Each child has this same type, so serialization descends until a node has a null or empty
     * list. Under the JsonMapper a null list is omitted, while an empty one is written as [].
     */
    @JsonProperty("Children")
    private List<AvailableElementRestBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<AvailableElementRestBean> getChildren() {
        return children;
    }

    public void setChildren(List<AvailableElementRestBean> children) {
        this.children = children;
    }
}
