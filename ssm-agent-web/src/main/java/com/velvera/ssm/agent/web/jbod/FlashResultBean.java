package com.velvera.ssm.agent.web.jbod;

import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.Serializable;

/**
 * One result row per expander: firmware and mfg values, the ExitCodeEnum status of each, and flags
 * for whether each column is shown. Setters return this so a row can be built in one chained
 * expression. Serializable because it can be held in Wicket page state, which is serialized with
 * the page.
 */
public class FlashResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    String expander;
    String firmware;
    String mfg;
    ExitCodeEnum firmwareStatus;
    ExitCodeEnum mfgStatus;
    boolean firmwareVisible;
    boolean mfgVisible;

    /**
     * Package-private, so rows are created only within this package; every field starts null or
     * false.
     */
    FlashResultBean() {

    }

    /**
     * @return the expander
     */
    public String getExpander() {
        return expander;
    }

    /**
     * @param expander the expander to set
     */
    public FlashResultBean setExpander(String expander) {
        this.expander = expander;
        return this;
    }

    /**
     * @return the firmware
     */
    public String getFirmware() {
        return firmware;
    }

    /**
     * @param firmware the firmware to set
     */
    public FlashResultBean setFirmware(String firmware) {
        this.firmware = firmware;
        return this;
    }

    /**
     * @return the mfg
     */
    public String getMfg() {
        return mfg;
    }

    /**
     * @param mfg the mfg to set
     */
    public FlashResultBean setMfg(String mfg) {
        this.mfg = mfg;
        return this;
    }

    /**
     * @return the firmwareStatus
     */
    public ExitCodeEnum getFirmwareStatus() {
        return firmwareStatus;
    }

    /**
     * @param firmwareStatus the firmwareStatus to set
     */
    public FlashResultBean setFirmwareStatus(ExitCodeEnum firmwareStatus) {
        this.firmwareStatus = firmwareStatus;
        return this;
    }

    /**
     * @return the mfgStatus
     */
    public ExitCodeEnum getMfgStatus() {
        return mfgStatus;
    }

    /**
     * @param mfgStatus the mfgStatus to set
     */
    public FlashResultBean setMfgStatus(ExitCodeEnum mfgStatus) {
        this.mfgStatus = mfgStatus;
        return this;
    }

    /**
     * @return the firmwareVisible
     */
    public boolean getFirmwareVisible() {
        return firmwareVisible;
    }

    /**
     * @param firmwareVisible the firmwareVisible to set
     */
    public FlashResultBean setFirmwareVisible(boolean firmwareVisible) {
        this.firmwareVisible = firmwareVisible;
        return this;
    }

    /**
     * @return the mfgVisible
     */
    public boolean getMfgVisible() {
        return mfgVisible;
    }

    /**
     * @param mfgVisible the mfgVisible to set
     */
    public FlashResultBean setMfgVisible(boolean mfgVisible) {
        this.mfgVisible = mfgVisible;
        return this;
    }

}
