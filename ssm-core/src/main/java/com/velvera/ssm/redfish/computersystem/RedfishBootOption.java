package com.velvera.ssm.redfish.computersystem;

import com.velvera.ssm.bmc.bios.bootoption.BootOption;

import java.util.LinkedHashMap;
import java.util.Map;

import com.velvera.ssm.common.json.JacksonUtil;

/**
 * The one-time boot override of a system as read over Redfish. Its content is the PATCH body that
 * applies the chosen mode and device on the next boot.
 */
public class RedfishBootOption implements BootOption {
    static final String UEFI = "UEFI";
    static final String LEGACY = "Legacy";

    private final boolean currentUEFI;
    private final boolean bootModeSupported;
    private BootModeEnum bootMode;
    private BootDeviceEnum bootDevice;

    /**
     * @param currentMode the BootSourceOverrideMode the system reports, null when it reports none
     * @param currentTarget the BootSourceOverrideTarget the system reports
     */
    public RedfishBootOption(String currentMode, String currentTarget) {
        this.currentUEFI = UEFI.equalsIgnoreCase(currentMode);
        this.bootModeSupported = currentMode != null;
        this.bootMode = currentUEFI ? BootModeEnum.UEFI_BOOT : BootModeEnum.LEGACY_BOOT;
        if ("Cd".equalsIgnoreCase(currentTarget)) {
            this.bootDevice = BootDeviceEnum.BOOT_FROM_CDROM;
        } else if ("Hdd".equalsIgnoreCase(currentTarget)) {
            this.bootDevice = BootDeviceEnum.BOOT_FROM_HDD;
        } else {
            this.bootDevice = BootDeviceEnum.BOOT_FROM_NONE;
        }
    }

    /**
     * Whether the system boots in UEFI mode now, before any change made here.
     */
    public boolean isCurrentUEFI() {
        return currentUEFI;
    }

    @Override
    public String getContent() {
        Map<String, Object> boot = new LinkedHashMap<>();
        if (bootDevice == BootDeviceEnum.BOOT_FROM_NONE) {
            boot.put("BootSourceOverrideEnabled", "Disabled");
            boot.put("BootSourceOverrideTarget", "None");
        } else {
            boot.put("BootSourceOverrideEnabled", "Once");
            boot.put("BootSourceOverrideTarget", bootDevice == BootDeviceEnum.BOOT_FROM_CDROM ? "Cd" : "Hdd");
        }
        if (bootModeSupported) {
            boot.put("BootSourceOverrideMode", bootMode == BootModeEnum.UEFI_BOOT ? UEFI : LEGACY);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("Boot", boot);
        return JacksonUtil.toJson(body);
    }

    @Override
    public BootModeEnum getBootMode() {
        return bootMode;
    }

    @Override
    public void setBootMode(BootModeEnum bootMode) {
        this.bootMode = bootMode;
    }

    @Override
    public BootDeviceEnum getBootDevice() {
        return bootDevice;
    }

    @Override
    public void setBootDevice(BootDeviceEnum bootDevice) {
        this.bootDevice = bootDevice;
    }

    @Override
    public boolean isBootModeSupported() {
        return bootModeSupported;
    }
}
