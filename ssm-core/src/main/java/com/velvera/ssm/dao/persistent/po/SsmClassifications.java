/*
 * Serializable bean for one classification: its own id, the classify object id of its parent, a
 * string type id, a name, the instance it belongs to and its classificationObjectId. The
 * classificationObjectId field has the same name as the ids held by SsmClassificationObject and
 * SsmClassificationAssociated, though nothing in this class links them.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmClassifications implements Serializable {

    private int classificationId;

    /**
     * Stored as an int, so an unset parent reads as 0 rather than null; the class gives 0 no
     * special meaning.
     */
    private int parentClassifyObjectId;

    /**
     * Unlike the other ids, this one is a String.
     */
    private String classificationTypeId;

    private String classificationName;

    private int instanceId;

    private int classificationObjectId;

    public SsmClassifications() {
    }

    /**
     * The last argument, classificationObjId, fills classificationObjectId; the other arguments
     * follow field order.
     */
    public SsmClassifications(int classificationId,
                              int parentClassifyObjectId, String classificationTypeId,
                              String classificationName, int instanceId, int classificationObjId) {
        super();
        this.classificationId = classificationId;
        this.parentClassifyObjectId = parentClassifyObjectId;
        this.classificationTypeId = classificationTypeId;
        this.classificationName = classificationName;
        this.instanceId = instanceId;
        this.classificationObjectId = classificationObjId;
    }

    public int getClassificationId() {
        return classificationId;
    }

    public void setClassificationId(int classificationId) {
        this.classificationId = classificationId;
    }

    public int getParentClassifyObjectId() {
        return parentClassifyObjectId;
    }

    public void setParentClassifyObjectId(int parentClassifyObjectId) {
        this.parentClassifyObjectId = parentClassifyObjectId;
    }

    public String getClassificationTypeId() {
        return classificationTypeId;
    }

    public void setClassificationTypeId(String classificationTypeId) {
        this.classificationTypeId = classificationTypeId;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int aInstanceId) {
        this.instanceId = aInstanceId;
    }

    public int getClassificationObjectId() {
        return classificationObjectId;
    }

    public void setClassificationObjectId(int classificationObjId) {
        this.classificationObjectId = classificationObjId;
    }

}
