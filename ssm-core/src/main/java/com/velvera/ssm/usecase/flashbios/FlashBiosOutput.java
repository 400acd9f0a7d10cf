package com.velvera.ssm.usecase.flashbios;

import com.velvera.ssm.domain.usecase.Output;

/**
 * Result of a BIOS flash: the summary of the flash tool, and whether the new BIOS takes effect only
 * after a manual reboot (otherwise the platform's root of trust applies it while shutting down).
 */
public class FlashBiosOutput implements Output {

    private static final long serialVersionUID = 1L;

    private boolean manuallyRebootRequired = true;
    private String summary;

    public boolean isManuallyRebootRequired() {
        return manuallyRebootRequired;
    }

    public void setManuallyRebootRequired(boolean manuallyRebootRequired) {
        this.manuallyRebootRequired = manuallyRebootRequired;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
