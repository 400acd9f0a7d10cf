/*
 * Holds one variable of a config file as a serializable bean: its name, value, comment and order,
 * the config file id it belongs to, and an optional instance id. Each field has its own getter and
 * setter, with no checks.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * any change to its members can make earlier serialized copies unreadable.
 */
public class SsmConfigfilevariables implements Serializable {

    private int configfilevariableId;
    private int configfileId;
    private String varname;
    private String varvalue;
    /**
     * This is the only nullable field; every other id and the order are int and read 0 when never
     * set, as after the no-arg constructor.
     */
    private Integer instanceId;
    private String configComment;
    private int configOrder;

    public SsmConfigfilevariables() {
    }

    /**
     * Leaves instanceId null. For example, new SsmConfigfilevariables(5, 2, name, value, note, 1)
     * gives getInstanceId() == null while getConfigfileId() returns 2.
     */
    public SsmConfigfilevariables(int configfilevariableId, int configfileId, String varname, String varvalue, String configComment, int configOrder) {
        this.configfilevariableId = configfilevariableId;
        this.configfileId = configfileId;
        this.varname = varname;
        this.varvalue = varvalue;
        this.configComment = configComment;
        this.configOrder = configOrder;
    }

    /**
     * Same as the six-argument form plus instanceId, placed after varvalue; passing an int there
     * autoboxes and passing null is accepted.
     */
    public SsmConfigfilevariables(int configfilevariableId, int configfileId, String varname, String varvalue, Integer instanceId, String configComment, int configOrder) {
        this.configfilevariableId = configfilevariableId;
        this.configfileId = configfileId;
        this.varname = varname;
        this.varvalue = varvalue;
        this.instanceId = instanceId;
        this.configComment = configComment;
        this.configOrder = configOrder;
    }

    public int getConfigfilevariableId() {
        return this.configfilevariableId;
    }

    public void setConfigfilevariableId(int configfilevariableId) {
        this.configfilevariableId = configfilevariableId;
    }

    public int getConfigfileId() {
        return this.configfileId;
    }

    public void setConfigfileId(int configfileId) {
        this.configfileId = configfileId;
    }

    public String getVarname() {
        return this.varname;
    }

    public void setVarname(String varname) {
        this.varname = varname;
    }

    public String getVarvalue() {
        return this.varvalue;
    }

    public void setVarvalue(String varvalue) {
        this.varvalue = varvalue;
    }

    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public String getConfigComment() {
        return this.configComment;
    }

    public void setConfigComment(String configComment) {
        this.configComment = configComment;
    }

    public int getConfigOrder() {
        return this.configOrder;
    }

    public void setConfigOrder(int configOrder) {
        this.configOrder = configOrder;
    }

}
