/*
 * Holds a notification command entry for a contact: the contact id, notification type, an argument
 * string, and optional instance and command object ids. Each field is read and written through a
 * plain getter and setter.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the version of the serialized form is computed from the
 * class and changes with its members.
 */
public class SsmContactNotifycommands implements Serializable {

    /**
     * No constructor assigns contactNotifycommandId, so it stays 0 until its setter runs.
     */
    private int contactNotifycommandId;
    private int contactId;
    private int notificationType;
    private String commandArgs;
    private Integer instanceId;
    private Integer commandObjectId;

    public SsmContactNotifycommands() {
    }

    /**
     * Sets only the three required values and leaves instanceId and commandObjectId null. Callers
     * that unbox either into an int must check for null first.
     */
    public SsmContactNotifycommands(int contactId, int notificationType, String commandArgs) {
        this.contactId = contactId;
        this.notificationType = notificationType;
        this.commandArgs = commandArgs;
    }

    /**
     * commandObjectId comes last, after instanceId. Both are Integer, so swapping them here
     * compiles and silently stores the wrong ids.
     */
    public SsmContactNotifycommands(int contactId, int notificationType, String commandArgs, Integer instanceId, Integer commandObjectId) {
        this.contactId = contactId;
        this.notificationType = notificationType;
        this.commandArgs = commandArgs;
        this.instanceId = instanceId;
        this.commandObjectId = commandObjectId;
    }

    public int getContactNotifycommandId() {
        return this.contactNotifycommandId;
    }

    public void setContactNotifycommandId(int contactNotifycommandId) {
        this.contactNotifycommandId = contactNotifycommandId;
    }

    public int getContactId() {
        return this.contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getNotificationType() {
        return this.notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public String getCommandArgs() {
        return this.commandArgs;
    }

    public void setCommandArgs(String commandArgs) {
        this.commandArgs = commandArgs;
    }

    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getCommandObjectId() {
        return this.commandObjectId;
    }

    public void setCommandObjectId(Integer commandObjectId) {
        this.commandObjectId = commandObjectId;
    }

}
