/*
 * Serializable bean for one association row: its own classificationAssociatedId plus two object
 * ids, targetClassifyObjectId and classificationObjectId, each an int that reads 0 until set.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmClassificationAssociated implements Serializable {

    private int classificationAssociatedId;

    /**
     * Both ids are plain ints with no reference to other objects, so nothing here checks that they
     * name existing records or that they differ.
     */
    private int targetClassifyObjectId;

    private int classificationObjectId;

    public SsmClassificationAssociated() {
    }

    /**
     * Arguments follow field order: association id, target classify object id, classification
     * object id.
     */
    public SsmClassificationAssociated(int classificationAssociatedId,
                                       int targetClassifyObjectId, int classificationObjectId) {
        super();
        this.classificationAssociatedId = classificationAssociatedId;
        this.targetClassifyObjectId = targetClassifyObjectId;
        this.classificationObjectId = classificationObjectId;
    }

    public int getClassificationAssociatedId() {
        return classificationAssociatedId;
    }

    public void setClassificationAssociatedId(int classificationAssociatedId) {
        this.classificationAssociatedId = classificationAssociatedId;
    }

    public int getTargetClassifyObjectId() {
        return targetClassifyObjectId;
    }

    public void setTargetClassifyObjectId(int targetClassifyObjectId) {
        this.targetClassifyObjectId = targetClassifyObjectId;
    }

    public int getClassificationObjectId() {
        return classificationObjectId;
    }

    public void setClassificationObjectId(int classificationObjectId) {
        this.classificationObjectId = classificationObjectId;
    }

}
