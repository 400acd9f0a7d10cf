/*
 * Links an object id to a policy object id. Its own Integer id stays null until setPolicyObjId is
 * called, because the argument constructor sets only the two int ids.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmPolicyObject implements Serializable {

    private Integer policyObjId;
    /**
     * Both ids are primitive ints and start at 0, so after the no-argument constructor the record
     * links 0 to 0 until both setters run.
     */
    private int objectId;
    private int policyObjectId;

    public SsmPolicyObject() {
    }

    public SsmPolicyObject(int objectId, int policyObjectId) {
        this.objectId = objectId;
        this.policyObjectId = policyObjectId;
    }

    public Integer getPolicyObjId() {
        return this.policyObjId;
    }

    public void setPolicyObjId(Integer policyObjId) {
        this.policyObjId = policyObjId;
    }

    public int getObjectId() {
        return this.objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getPolicyObjectId() {
        return this.policyObjectId;
    }

    public void setPolicyObjectId(int policyObjectId) {
        this.policyObjectId = policyObjectId;
    }

}
