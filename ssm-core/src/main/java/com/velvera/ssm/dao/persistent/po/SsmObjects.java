/*
 * Represents one object record with a type id, two names, an active flag and an optional instance
 * id. The only logic keeps name2 from becoming null through its initializer or its setter, by
 * using a single space in place of null.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmObjects implements Serializable {

    /**
     * A single space, used both as the initial value of name2 and as the value the setter stores
     * in place of null.
     */
    private static String EMPTY = " ";

    private int objectId;
    private int objecttypeId;
    private String name1;
    private String name2 = EMPTY;
    /**
     * A primitive int, so it reads as 0 when never set. instanceId is the only nullable number in
     * this class.
     */
    private int isActive;
    private Integer instanceId;

    public SsmObjects() {
    }

    /**
     * name2 keeps its initial single space and instanceId stays null.
     */
    public SsmObjects(int objectId, int objecttypeId, String name1, int isActive) {
        this.objectId = objectId;
        this.objecttypeId = objecttypeId;
        this.name1 = name1;
        this.isActive = isActive;
    }

    /**
     * Assigns name2 directly, so a null passed here is stored. Only setName2 swaps null for the
     * single space.
     */
    public SsmObjects(int objectId, int objecttypeId, String name1, String name2, int isActive, Integer instanceId) {
        this.objectId = objectId;
        this.objecttypeId = objecttypeId;
        this.name1 = name1;
        this.name2 = name2;
        this.isActive = isActive;
        this.instanceId = instanceId;
    }

    public int getObjectId() {
        return this.objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getObjecttypeId() {
        return this.objecttypeId;
    }

    public void setObjecttypeId(int objecttypeId) {
        this.objecttypeId = objecttypeId;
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
        // For example, setName2(null) leaves getName2() returning " ". Any non-null argument is
        // stored unchanged.
        if (name2 == null)
            name2 = EMPTY;
        this.name2 = name2;
    }

    public int getIsActive() {
        return this.isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

}
