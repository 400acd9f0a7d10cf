/*
 * Pairs each BIOS-update option with the key string returned by getArgsName and a default flag.
 * UpdateBiosArguments.getUpdateBiosArguments uses these constants as map keys, but it takes the
 * values from its own fields, not from defaultValue.
 */
package com.velvera.ssm.bmc.updatefw;

public enum DefaultUpdateBiosArgs {

  PRESERVE_SMBIOS("preserveSMBIOS", true),
  BACKUP_IMG("backupImg", false),
  PRESERVE_NVRAM("preserveNVRAM", false),
  PRESERVE_ME("preserveME", false),
  PRESERVE_SETUP_CONFIG("preserveSetupConfig", true),
  PRESERVE_SETUP_PASSWORD("preserveSetupPassword", true),
  PRESERVE_SECURE_BOOTKEYS("preserveSecureBootKeys", true),
  PRESERVE_BOOT_OPTIONS_CONFIG("preserveBootOptionsConfig", true),
  PRESERVE_OA("preserveOA", true),
  REBOOT("reboot", true),
  STAGED_UPDATE("stagedUpdate", false);

  /**
   * These fields are package-private and not final, so code in this package can reassign them on
   * the shared constants.
   */
  String argsName;

  boolean defaultValue;

  private DefaultUpdateBiosArgs(String argsName, boolean defaultValue) {
    this.argsName = argsName;
    this.defaultValue = defaultValue;
  }

  public String getArgsName() {
    return this.argsName;
  }

  public boolean getDefaultValue() {
    return this.defaultValue;
  }

}
