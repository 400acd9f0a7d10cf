/*
 * Serializable bean that ties a classifyObjectId to an objectId under its own
 * classificationObjectId; all three are ints that stay 0 until set.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmClassificationObject implements Serializable {

    private int classificationObjectId;

    private int classifyObjectId;

    /**
     * Only a number; no object is loaded or checked through it.
     */
    private int objectId;

    public SsmClassificationObject() {
    }

    /**
     * Parameter order matches the fields; swapping classifyObjectId and objectId still compiles,
     * since both are int.
     */
    public SsmClassificationObject(int classificationObjectId,
                                   int classifyObjectId, int objectId) {
        super();
        this.classificationObjectId = classificationObjectId;
        this.classifyObjectId = classifyObjectId;
        this.objectId = objectId;
    }

    public int getClassificationObjectId() {
        return classificationObjectId;
    }

    public void setClassificationObjectId(int classificationObjectId) {
        this.classificationObjectId = classificationObjectId;
    }

    public int getClassifyObjectId() {
        return classifyObjectId;
    }

    public void setClassifyObjectId(int classifyObjectId) {
        this.classifyObjectId = classifyObjectId;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

}
