/*
 * Carries one process record as a mutable bean with a no-argument, a three-field and an all-field
 * constructor, plus a getter and setter per field. Values are stored exactly as given: times,
 * priority and state are neither checked nor combined, and any field besides seq may be null.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Default serialization writes all fourteen fields, since no custom serialization methods are
 * declared.
 */
public class SysteminfoProcess implements Serializable {

    private String processId;
    /**
     * Primitive int, so it is 0 when unset and never null.
     */
    private int seq;
    private Date lastCheck;
    private String caption;
    private String executablePath;
    /**
     * kernelModeTime and userModeTime are boxed Longs kept apart; nothing here adds them, and
     * unboxing either while null throws NullPointerException.
     */
    private Long kernelModeTime;
    private Long userModeTime;
    private Integer priority;
    private String description;
    private String handle;
    /**
     * Boxed Short taken as given, with no range check.
     */
    private Short executionState;
    private Integer instanceId;
    private Integer hostObjectId;
    private String owner;

    /**
     * Leaves seq at 0 and every reference field null.
     */
    public SysteminfoProcess() {
    }

    public SysteminfoProcess(String processId, int seq, Date lastCheck) {
        this.processId = processId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }

    /**
     * Sets all fourteen fields in declaration order. kernelModeTime and userModeTime are adjacent
     * Longs and instanceId and hostObjectId adjacent Integers, so swapping either pair compiles
     * without error.
     */
    public SysteminfoProcess(String processId, int seq, Date lastCheck, String caption, String executablePath, Long kernelModeTime, Long userModeTime, Integer priority, String description, String handle, Short executionState, Integer instanceId, Integer hostObjectId, String owner) {
        this.processId = processId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.caption = caption;
        this.executablePath = executablePath;
        this.kernelModeTime = kernelModeTime;
        this.userModeTime = userModeTime;
        this.priority = priority;
        this.description = description;
        this.handle = handle;
        this.executionState = executionState;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.owner = owner;
    }

    public String getProcessId() {
        return this.processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this record;
     * setLastCheck keeps the caller's instance.
     */
    public Date getLastCheck() {
        return this.lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getExecutablePath() {
        return executablePath;
    }

    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    public Long getKernelModeTime() {
        return kernelModeTime;
    }

    public void setKernelModeTime(Long kernelModeTime) {
        this.kernelModeTime = kernelModeTime;
    }

    public Long getUserModeTime() {
        return userModeTime;
    }

    public void setUserModeTime(Long userModeTime) {
        this.userModeTime = userModeTime;
    }

    /**
     * Boxed Integer, stored without a range check; null means no priority was set.
     */
    public Integer getPriority() {
        return this.priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHandle() {
        return this.handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public Short getExecutionState() {
        return this.executionState;
    }

    public void setExecutionState(Short executionState) {
        this.executionState = executionState;
    }

    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getHostObjectId() {
        return this.hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
