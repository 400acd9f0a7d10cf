/*
 * Extends the SysteminfoBios record with four extra string values, namely two MCU versions, ROM
 * size and UEFI support, which are declared here rather than inherited and are read and written
 * through plain getters and setters. Nothing is derived or checked: each getter returns exactly
 * what its setter last stored, or null if it was never set.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoBios;

import java.io.Serializable;

public class BiosBean extends SysteminfoBios implements Serializable {
    private static final long serialVersionUID = -7784183640168246521L;

    // Activate MCU version
    private String activateMCUVersion;

    // Staging MCU version
    private String stagingMCUVersion;

    // BIOS ROM size in KB and UEFI support, as the system information gives them (the flash BIOS page)
    private String romSizeKb;

    /**
     * Kept as a string like the ROM size, so any text the caller sets comes back unchanged and no
     * boolean parsing happens here.
     */
    private String uefiSupported;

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

    public String getRomSizeKb() {
        return romSizeKb;
    }

    public void setRomSizeKb(String romSizeKb) {
        this.romSizeKb = romSizeKb;
    }

    public String getUefiSupported() {
        return uefiSupported;
    }

    public void setUefiSupported(String uefiSupported) {
        this.uefiSupported = uefiSupported;
    }

}
