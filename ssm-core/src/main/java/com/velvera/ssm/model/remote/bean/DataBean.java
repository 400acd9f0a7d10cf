package com.velvera.ssm.model.remote.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The result a CLI command hands to a view: rows of name/value maps, in order, with optional
 * column descriptions (meta), the target the rows belong to, and an error message and help text.
 */
public class DataBean {

    private List<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();

    private List<MetaBean> meta = new ArrayList<MetaBean>();

    private String target;

    private String errorMessage;

    private String helper;

    /**
     * Adds one row; its key order is kept.
     */
    public void addData(Map<String, String> aRow) {
        data.add(aRow instanceof LinkedHashMap ? (LinkedHashMap<String, String>) aRow
                : new LinkedHashMap<String, String>(aRow));
    }

    /**
     * The live list of rows.
     */
    public List<LinkedHashMap<String, String>> getData() {
        return data;
    }

    public void setData(List<LinkedHashMap<String, String>> data) {
        this.data = data;
    }

    /**
     * The live list of column descriptions; empty when the rows are shown by their own keys.
     */
    public List<MetaBean> getMeta() {
        return meta;
    }

    public void setMeta(List<MetaBean> meta) {
        this.meta = meta;
    }

    public void addMeta(MetaBean aMeta) {
        meta.add(aMeta);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getHelper() {
        return helper;
    }

    public void setHelper(String helper) {
        this.helper = helper;
    }
}
