package com.velvera.ssm.usecase.editbmcsetting;

import java.util.List;
import java.util.Map;

/**
 * One element of the edit-BMC-setting JSON array: a feature category and its attributes, each
 * attribute a one-entry map of name to value. Read by Gson through the field names.
 */
public class BmcFeatureSettings {

    private String category;
    private List<Map<String, Object>> attributes;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<Map<String, Object>> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Map<String, Object>> attributes) {
        this.attributes = attributes;
    }
}
