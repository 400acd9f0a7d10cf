/*
 * Carries one BIOS configuration text along with the boot mode and boot device to apply to it;
 * content and the mode-support flag are fixed by the constructor, while mode and device stay null
 * until their setters are called.
 */
package com.velvera.ssm.plugin.command.bios.bootoption;

import com.velvera.ssm.bmc.bios.bootoption.BootOption;

public class IPMIBootOption implements BootOption {
    private String content;
    private BootModeEnum bootMode;
    private BootDeviceEnum bootDevice;
    /**
     * Whether the configuration supports the boot mode requested when it was read; it cannot
     * change after construction.
     */
    private boolean isBootModeSupported = false;

    public IPMIBootOption(String aContent, boolean isModeSupported) {
        this.content = aContent;
        this.isBootModeSupported = isModeSupported;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public BootModeEnum getBootMode() {
        return this.bootMode;
    }

    public void setBootMode(BootOption.BootModeEnum aBootMode) {
        this.bootMode = aBootMode;
    }

    @Override
    public BootDeviceEnum getBootDevice() {
        return this.bootDevice;
    }

    public void setBootDevice(BootOption.BootDeviceEnum aBootDevice) {
        this.bootDevice = aBootDevice;
    }

    public boolean isBootModeSupported() {
        return isBootModeSupported;
    }
}
