package com.velvera.ssm.ipmi.command.global;

/**
 * A class the constant value is defined related to ACPI values.
 */
public interface ACPIConst {
     /**
      * Each constant is an ACPI sleep-state number stored as a byte.
      */
     byte SYSTEM_WORKING = 0x00;  // S0, working
     byte SYSTEM_HIBERNATING = 0x04;  // S4, hibernating
}
