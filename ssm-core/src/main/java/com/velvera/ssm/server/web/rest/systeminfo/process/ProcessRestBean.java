/*
 * Describes one process for REST output, with each field mapped to a capitalized JSON key through
 * @JsonProperty. Callers fill it through the setters, and Jackson reads it back through the
 * getters. The class-level @JsonFilter("fieldsFilter") means the mapper must supply a
 * FilterProvider for that id before any instance can be written. Most values, including times and
 * priority, are kept as text rather than numbers.
 */
package com.velvera.ssm.server.web.rest.systeminfo.process;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of process, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ProcessRestBean {
    @JsonProperty("Caption")
    private String caption;

    @JsonProperty("ExecutablePath")
    private String executablePath;

    @JsonProperty("Handle")
    private String handle;

    /**
     * KernelModeTime, Priority and UserModeTime are held as text, so Jackson writes them as quoted
     * JSON strings. Nothing here parses, sums or range-checks them, and each keeps whatever units
     * the source string had.
     */
    @JsonProperty("KernelModeTime")
    private String kernelModeTime;

    @JsonProperty("LastCheck")
    private Date lastCheck;

    @JsonProperty("User")
    private String user;

    @JsonProperty("Priority")
    private String priority;

    @JsonProperty("UserModeTime")
    private String userModeTime;

    /**
     * The only primitive field. It defaults to 0 and is never null, so an unset bean still writes
     * "Seq": 0, and under Jackson defaults a JSON null read into it also becomes 0.
     */
    @JsonProperty("Seq")
    private int seq;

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

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getKernelModeTime() {
        return kernelModeTime;
    }

    public void setKernelModeTime(String kernelModeTime) {
        this.kernelModeTime = kernelModeTime;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getUserModeTime() {
        return userModeTime;
    }

    public void setUserModeTime(String userModeTime) {
        this.userModeTime = userModeTime;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
