/*
 * Carries one config file record as a serializable bean: ids, type, file path, order, two name
 * strings and optional content, with a plain getter and setter for each field and no validation.
 * One constructor fills the core fields and the other fills all of them; any field a constructor
 * skips keeps its Java default.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmConfigfiles implements Serializable {

    /**
     * An explicit serialVersionUID of 1 pins the version of the serialized form, so stored or
     * transmitted instances stay readable across recompiles.
     */
    private static final long serialVersionUID = 1L;
    private int configfileId;
    private String configType;
    private String configFilepath;
    /**
     * instanceId and objectId are Integer, so the no-arg and six-argument constructors leave them
     * null rather than 0.
     */
    private Integer instanceId;
    private int configOrder;
    private String name1;
    private String name2;
    private Integer objectId;
    private String content;

    public SsmConfigfiles() {
    }

    /**
     * Sets only the six core fields, so instanceId, objectId and content stay null. A caller that
     * unboxes getInstanceId() or getObjectId() into an int must check for null first, or it throws
     * NullPointerException.
     */
    public SsmConfigfiles(int configfileId, String configType, String configFilepath, int configOrder, String name1, String name2) {
        this.configfileId = configfileId;
        this.configType = configType;
        this.configFilepath = configFilepath;
        this.configOrder = configOrder;
        this.name1 = name1;
        this.name2 = name2;
    }

    /**
     * Takes its arguments in field order, with instanceId between configFilepath and configOrder.
     * Because int and Integer convert through autoboxing, swapping those two arguments still
     * compiles and silently stores them in the wrong fields.
     */
    public SsmConfigfiles(int configfileId, String configType, String configFilepath, Integer instanceId, int configOrder, String name1, String name2, Integer objectId, String content) {
        this.configfileId = configfileId;
        this.configType = configType;
        this.configFilepath = configFilepath;
        this.instanceId = instanceId;
        this.configOrder = configOrder;
        this.name1 = name1;
        this.name2 = name2;
        this.objectId = objectId;
        this.content = content;
    }

    public int getConfigfileId() {
        return this.configfileId;
    }

    public void setConfigfileId(int configfileId) {
        this.configfileId = configfileId;
    }

    public String getConfigType() {
        return this.configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getConfigFilepath() {
        return this.configFilepath;
    }

    public void setConfigFilepath(String configFilepath) {
        this.configFilepath = configFilepath;
    }

    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public int getConfigOrder() {
        return this.configOrder;
    }

    public void setConfigOrder(int configOrder) {
        this.configOrder = configOrder;
    }

    public String getName1() {
        return this.name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return this.name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public Integer getObjectId() {
        return this.objectId;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
