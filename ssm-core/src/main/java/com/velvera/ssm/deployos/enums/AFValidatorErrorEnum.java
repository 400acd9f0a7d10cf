/*
 * Pairs each answer-file validation problem, whether required, advised or duplicated, with its
 * message ID string, keeping Unknown as the fallback.
 */
package com.velvera.ssm.deployos.enums;

/**
 * AnswerFile Validation Error Message ID
 *
 */
public enum AFValidatorErrorEnum {
  Keyboard_Required("keyboardRequired"),
  Lang_Required("langRequired"),
  Partition_Required("partitionRequired"),
  Partition_Duplicated("partitionDuplicated"),
  Rootpw_Required("rootpwRequired"),
  Timezone_Required("timezoneRequired"),
  Bootloader_Required("bootloaderRequired"),
  Reboot_Required("rebootRequired"),
  CDRom_Required("cdromRequired"),
  Network_Required("networkRequired"),
  Network_NoIPv4("networkNoIPv4"),
  Network_NoOnBoot("networkNoOnBoot"),

  UnsupportedHardware_Advised("unsupported_hardwareAdvised"),
  Zerombr_Advised("zerombrAdvised"),
  Ignoredisk_Advised("ignorediskAdvised"),

  Install_Required("installRequired"),
  Auth_Required("authRequired"),
  Auth_Duplicated("authDuplicated"),

  Unknown("Unknown");

  private String mName;

  private AFValidatorErrorEnum(String aName) {
    this.mName = aName;
  }

  public String getName() {
    return this.mName;
  }

  /**
   * Linear scan with a case-sensitive exact match on the message ID; any unmatched key, including
   * null, returns Unknown, e.g. "langRequired" gives Lang_Required but "LangRequired" gives
   * Unknown.
   */
  public static AFValidatorErrorEnum parse(String key) {
    AFValidatorErrorEnum[] values = AFValidatorErrorEnum.values();
    for (AFValidatorErrorEnum e : values) {
      if (e.getName().equals(key)) {
        return e;
      }
    }
    return Unknown;
  }

}
