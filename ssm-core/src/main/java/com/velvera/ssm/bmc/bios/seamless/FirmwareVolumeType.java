/*
 * Result kinds returned by BIOSCapsuleParser.parse, which gives OTHER whenever any check fails.
 */
package com.velvera.ssm.bmc.bios.seamless;

public enum FirmwareVolumeType {
	BIOS_CAPSULE,
	ME,
	MCU,
	OTHER
}
