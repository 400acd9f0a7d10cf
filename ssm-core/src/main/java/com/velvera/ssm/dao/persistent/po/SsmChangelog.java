/*
 * Serializable bean describing one change-log entry: a numeric operation type, a type name, two
 * name strings, the instance and object ids it concerns, when it was entered, an isTrigger flag
 * and free-text content.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmChangelog implements Serializable {

    /**
     * Fixed serial version id, so a change to the class shape does not by itself change the id
     * that serialized streams are checked against.
     */
    private static final long serialVersionUID = 1L;

    private int changelogId;

    private int operateType;

    private String typeName;

    private String name1;

    private String name2;

    private int instanceId;

    private int objectId;

    private Date entryTime;

    /**
     * An int rather than a boolean, defaulting to 0 when unset; this class does not limit it to
     * any range.
     */
    private int isTrigger;

    private String content;

    public SsmChangelog() {
    }

    /**
     * Assigns each argument to the field in the same position; the last parameter fills content.
     * The Date is stored as given, not copied, so later changes the caller makes to that Date
     * object show up in entryTime.
     */
    public SsmChangelog(int changelogId, int operateType, String typeName,
                        String name1, String name2, int instanceId, int objectId, Date entryTime, int isTrigger,
                        String contnet) {
        super();
        this.changelogId = changelogId;
        this.operateType = operateType;
        this.typeName = typeName;
        this.name1 = name1;
        this.name2 = name2;
        this.instanceId = instanceId;
        this.objectId = objectId;
        this.entryTime = entryTime;
        this.isTrigger = isTrigger;
        this.content = contnet;
    }

    public int getChangelogId() {
        return changelogId;
    }

    public void setChangelogId(int aChangelogId) {
        this.changelogId = aChangelogId;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int aOperateType) {
        this.operateType = aOperateType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String aTypeName) {
        this.typeName = aTypeName;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String aName1) {
        this.name1 = aName1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String aName2) {
        this.name2 = aName2;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int aInstanceId) {
        this.instanceId = aInstanceId;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int aObjectId) {
        this.objectId = aObjectId;
    }

    public Date getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(Date aEntryTime) {
        this.entryTime = aEntryTime;
    }

    public int getIsTrigger() {
        return isTrigger;
    }

    public void setIsTrigger(int aIsTrigger) {
        this.isTrigger = aIsTrigger;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String aContent) {
        this.content = aContent;
    }

}
