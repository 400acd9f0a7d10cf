/*
 * Names three Redfish operations: BMC log export, secure erase and BIOS flashing.
 */
package com.velvera.ssm.tasks.callable;

public enum RedfishCallableEnum {
  EXPORT_BMC_LOG,
  SECURE_ERASE,
  FLASH_BIOS
}
