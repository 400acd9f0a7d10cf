/*
 * Names the request parameters of a BIOS update host command as string constants, so every caller
 * shares one spelling for each key. Every value is a lower-case snake_case key, and the class
 * holds nothing but these constants.
 */
package com.velvera.ssm.server.web.rest.host;

public class HostCommandRestConstants {

	// Update BIOS
	public static final String UPDATE_BIOS_PARAM_HOSTS = "hosts";
	public static final String UPDATE_BIOS_PARAM_FILE = "file";
	public static final String UPDATE_BIOS_PARAM_IMAGE_URL = "image_url";
	public static final String UPDATE_BIOS_PARAM_REBOOT = "reboot";
	public static final String UPDATE_BIOS_PARAM_FLASH_SMBIOS = "flash_smbios";
	public static final String UPDATE_BIOS_PARAM_PRESERVE_NV = "preserve_nv";
	public static final String UPDATE_BIOS_PARAM_PRESERVE_MER = "preserve_mer";
	/**
	 * The wire name is backup_img, which is shorter than the constant name suggests, so refer to
	 * the constant rather than typing the key by hand.
	 */
	public static final String UPDATE_BIOS_PARAM_BACKUP_IMAGE = "backup_img";
	public static final String UPDATE_BIOS_PARAM_PRESERVE_SETUP_CONFIG = "preserve_setup_config";
	public static final String UPDATE_BIOS_PARAM_PRESERVE_SETUP_PASSWORD = "preserve_setup_password";
	public static final String UPDATE_BIOS_PARAM_PRESERVE_SECURE_KEYS = "preserve_secure_keys";
	public static final String UPDATE_BIOS_PARAM_PRESERVE_BOOT_OPTIONS_CONFIG = "preserve_boot_options_config";
	public static final String UPDATE_BIOS_PARAM_PRESERVE_OA = "preserve_oa";
	public static final String UPDATE_BIOS_PARAM_STAGED_UPDATE = "staged_update";
	
	// Prevent this class from being instantiated
	private HostCommandRestConstants() {
	}
}
