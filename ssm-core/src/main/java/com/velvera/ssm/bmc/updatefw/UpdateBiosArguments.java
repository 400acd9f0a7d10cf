package com.velvera.ssm.bmc.updatefw;

import static com.velvera.ssm.bmc.updatefw.DefaultUpdateBiosArgs.*;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * Serializable holder of BIOS update flags. Every flag starts false, including reboot,
 * preserveSMBIOS and the others that DefaultUpdateBiosArgs defaults to true. A fresh instance
 * therefore does not carry those defaults; callers that want them must set each flag.
 */
public class UpdateBiosArguments implements Serializable {

  /** The serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /**
   * Not a DefaultUpdateBiosArgs key, so it never appears in the map returned by
   * getUpdateBiosArguments.
   */
  private boolean supportInternalFwVersion = false;

  private boolean preserveSMBIOS = false;

  private boolean backupImg = false;

  private boolean preserveNVRAM = false;

  private boolean preserveME = false;

  private boolean preserveSetupConfig = false;

  private boolean preserveSetupPassword = false;

  private boolean preserveSecureBootKeys = false;

  private boolean preserveBootOptionsConfig = false;

  private boolean preserveOA = false;

  private boolean reboot = false;

  private boolean stagedUpdate = false;

  /**
   * Gets the update bios arguments.
   *
   * @return the update bios arguments
   */
  public Map<DefaultUpdateBiosArgs, Boolean> getUpdateBiosArguments() {

    // EnumMap iterates in enum declaration order, so the map follows DefaultUpdateBiosArgs order,
    // not insertion order. A new map is built on every call, and changing it does not change this
    // object.
    Map<DefaultUpdateBiosArgs, Boolean> argsMap = new EnumMap<>(DefaultUpdateBiosArgs.class);

    // One put per enum constant. A constant added to DefaultUpdateBiosArgs without a matching
    // field and put here is absent from the map, and get on it returns null rather than false.
    argsMap.put(PRESERVE_SMBIOS, this.preserveSMBIOS);
    argsMap.put(BACKUP_IMG, this.backupImg);
    argsMap.put(PRESERVE_NVRAM, this.preserveNVRAM);
    argsMap.put(PRESERVE_ME, this.preserveME);
    argsMap.put(PRESERVE_SETUP_CONFIG, this.preserveSetupConfig);
    argsMap.put(PRESERVE_SETUP_PASSWORD, this.preserveSetupPassword);
    argsMap.put(PRESERVE_SECURE_BOOTKEYS, this.preserveSecureBootKeys);
    argsMap.put(PRESERVE_BOOT_OPTIONS_CONFIG, this.preserveBootOptionsConfig);
    argsMap.put(PRESERVE_OA, this.preserveOA);
    argsMap.put(REBOOT, this.reboot);
    argsMap.put(STAGED_UPDATE, this.stagedUpdate);

    return argsMap;
  }
  
  /**
   * Gets the supportInternalFwVersion.
   *
   * @return the supportInternalFwVersion
   */
  public boolean isSupportInternalFwVersion() {
    return supportInternalFwVersion;
  }

  /**
   * Sets the supportInternalFwVersion.
   *
   * @param supportInternalFwVersion the supportInternalFwVersion
   */
  public void setSupportInternalFwVersion(boolean supportInternalFwVersion) {
    this.supportInternalFwVersion = supportInternalFwVersion;
  }

  /**
   * Gets value of the preserveSMBIOS.
   *
   * @return the preserveSMBIOS
   */
  public boolean isPreserveSMBIOS() {
    return this.preserveSMBIOS;
  }

  /**
   * Sets the preserveSMBIOS.
   *
   * @param preserveSMBIOS the preserveSMBIOS
   */
  public void setPreserveSMBIOS(boolean preserveSMBIOS) {
    this.preserveSMBIOS = preserveSMBIOS;
  }

  /**
   * Gets value of the backupImg.
   *
   * @return the backupImg
   */
  public boolean isBackupImg() {
    return this.backupImg;
  }

  /**
   * Sets the backupImg.
   *
   * @param backupImg the backupImg
   */
  public void setBackupImg(boolean backupImg) {
    this.backupImg = backupImg;
  }

  /**
   * Gets value of the preserveNVRAM.
   *
   * @return the preserveNVRAM
   */
  public boolean isPreserveNVRAM() {
    return this.preserveNVRAM;
  }

  /**
   * Sets the preserveNVRAM.
   *
   * @param preserveNVRAM the preserveNVRAM
   */
  public void setPreserveNVRAM(boolean preserveNVRAM) {
    this.preserveNVRAM = preserveNVRAM;
  }

  /**
   * Gets value of the preserveME.
   *
   * @return the preserveME
   */
  public boolean isPreserveME() {
    return this.preserveME;
  }

  /**
   * Sets the preserveME.
   *
   * @param preserveME the preserveME
   */
  public void setPreserveME(boolean preserveME) {
    this.preserveME = preserveME;
  }

  /**
   * Gets value of the preserveSetupConfig.
   *
   * @return the preserveSetupConfig
   */
  public boolean isPreserveSetupConfig() {
    return this.preserveSetupConfig;
  }

  /**
   * Sets the preserveSetupConfig.
   *
   * @param preserveSetupConfig the preserveSetupConfig
   */
  public void setPreserveSetupConfig(boolean preserveSetupConfig) {
    this.preserveSetupConfig = preserveSetupConfig;
  }

  /**
   * Gets value of the preserveSetupPassword.
   *
   * @return the preserveSetupPassword
   */
  public boolean isPreserveSetupPassword() {
    return this.preserveSetupPassword;
  }

  /**
   * Sets the preserveSetupPassword.
   *
   * @param preserveSetupPassword the preserveSetupPassword
   */
  public void setPreserveSetupPassword(boolean preserveSetupPassword) {
    this.preserveSetupPassword = preserveSetupPassword;
  }

  /**
   * Gets value of the preserveSecureBootKeys.
   *
   * @return the preserveSecureBootKeys
   */
  public boolean isPreserveSecureBootKeys() {
    return this.preserveSecureBootKeys;
  }

  /**
   * Sets the preserveSecureBootKeys.
   *
   * @param preserveSecureBootKeys the preserveSecureBootKeys
   */
  public void setPreserveSecureBootKeys(boolean preserveSecureBootKeys) {
    this.preserveSecureBootKeys = preserveSecureBootKeys;
  }

  /**
   * Gets value of the preserveBootOptionsConfig.
   *
   * @return the preserveBootOptionsConfig
   */
  public boolean isPreserveBootOptionsConfig() {
    return this.preserveBootOptionsConfig;
  }

  /**
   * Sets the preserveBootOptionsConfig.
   *
   * @param preserveBootOptionsConfig the preserveBootOptionsConfig
   */
  public void setPreserveBootOptionsConfig(boolean preserveBootOptionsConfig) {
    this.preserveBootOptionsConfig = preserveBootOptionsConfig;
  }

  /**
   * Gets value of the preserveOA.
   *
   * @return the preserveOA
   */
  public boolean isPreserveOA() {
    return this.preserveOA;
  }

  /**
   * Sets the preserveOA.
   *
   * @param preserveOA the preserveOA
   */
  public void setPreserveOA(boolean preserveOA) {
    this.preserveOA = preserveOA;
  }

  /**
   * Gets value of the reboot.
   *
   * @return the reboot
   */
  public boolean isReboot() {
    return this.reboot;
  }

  /**
   * Sets the reboot.
   *
   * @param reboot the reboot
   */
  public void setReboot(boolean reboot) {
    this.reboot = reboot;
  }

  /**
   * Gets value of the stagedUpdate.
   *
   * @return the stagedUpdate
   */
  public boolean isStagedUpdate() {
    return this.stagedUpdate;
  }

  /**
   * Sets the stagedUpdate.
   *
   * @param stagedUpdate the stagedUpdate
   */
  public void setStagedUpdate(boolean stagedUpdate) {
    this.stagedUpdate = stagedUpdate;
  }  
}
