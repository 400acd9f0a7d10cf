package com.velvera.ssm.server.web.rest.actionlog;


import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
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
