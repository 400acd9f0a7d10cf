/*
 * Pairs an action log category ID with its display name, both strings under capitalized JSON keys,
 * for output through the "fieldsFilter" Jackson filter; either stays null until its setter is
 * called.
 */
package com.velvera.ssm.server.web.rest.actionlog;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of action log category type, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ActionLogCategoryTypeRestBean {
    @JsonProperty("CategoryID")
    private String categoryID;

    @JsonProperty("CategoryName")
    private String categoryName;

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
