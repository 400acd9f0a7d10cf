/*
 * Boot option contract: a text content, a readable and writable boot mode and boot device, and a
 * flag telling whether boot mode is supported.
 */
package com.velvera.ssm.bmc.bios.bootoption;

public interface BootOption {
	public enum BootModeEnum {
		LEGACY_BOOT,
		UEFI_BOOT
	}

	public enum BootDeviceEnum {
		BOOT_FROM_HDD,
		BOOT_FROM_CDROM,
		BOOT_FROM_NONE
	}

	String getContent();
	
	BootModeEnum getBootMode();
	
	void setBootMode(BootModeEnum bootMode);

	BootDeviceEnum getBootDevice();
	
	void setBootDevice(BootDeviceEnum bootDevice);

	boolean isBootModeSupported();
}
