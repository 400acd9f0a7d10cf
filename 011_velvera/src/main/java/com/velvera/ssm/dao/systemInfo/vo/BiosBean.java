package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoBios;

import java.io.Serializable;

/**
 * Adds activate and staging MCU version strings on top of SysteminfoBios.
 */
public class BiosBean extends SysteminfoBios implements Serializable {
    private static final long serialVersionUID = -7784183640168246521L;

    // Activate MCU version
    private String activateMCUVersion;

    // Staging MCU version
    private String stagingMCUVersion;

    /**
     * Neither MCU field comes from SysteminfoBios; both stay null until their setters run.
     */
    public String getActivateMCUVersion() {
        return activateMCUVersion;
    }

    public void setActivateMCUVersion(String activateMCUVersion) {
        this.activateMCUVersion = activateMCUVersion;
    }

    public String getStagingMCUVersion() {
        return stagingMCUVersion;
    }

    public void setStagingMCUVersion(String stagingMCUVersion) {
        this.stagingMCUVersion = stagingMCUVersion;
    }

}
