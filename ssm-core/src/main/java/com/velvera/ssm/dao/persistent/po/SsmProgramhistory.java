/*
 * Records one program run for an instance: a start time, an end time and a running flag. The
 * five-argument constructor assigns every field at once, or the setters assign them one by one.
 * Nothing checks that the end time comes after the start time.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmProgramhistory implements Serializable {

    /**
     * The ids and the running flag are primitive ints, so they can never be null and read as 0
     * when unset. The two Date fields start as null.
     */
    private int programhistoryId;
    private int instanceId;
    private Date programStartTime;
    private Date programEndTime;
    private int isRunning;

    public SsmProgramhistory() {
    }

    /**
     * Assigns every field as passed. Either Date may be null, since neither is checked.
     */
    public SsmProgramhistory(int programhistoryId, int instanceId, Date programStartTime, Date programEndTime, int isRunning) {
        this.programhistoryId = programhistoryId;
        this.instanceId = instanceId;
        this.programStartTime = programStartTime;
        this.programEndTime = programEndTime;
        this.isRunning = isRunning;
    }

    public int getProgramhistoryId() {
        return this.programhistoryId;
    }

    public void setProgramhistoryId(int programhistoryId) {
        this.programhistoryId = programhistoryId;
    }

    public int getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public Date getProgramStartTime() {
        return this.programStartTime;
    }

    public void setProgramStartTime(Date programStartTime) {
        this.programStartTime = programStartTime;
    }

    public Date getProgramEndTime() {
        return this.programEndTime;
    }

    public void setProgramEndTime(Date programEndTime) {
        this.programEndTime = programEndTime;
    }

    public int getIsRunning() {
        return this.isRunning;
    }

    public void setIsRunning(int isRunning) {
        this.isRunning = isRunning;
    }

}
