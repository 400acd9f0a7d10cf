/*
 * Maps textual exit-code keys to fixed, human-readable messages for several groups of BIOS
 * flashing and management tool results. Each constant pairs a key string (a lowercase group prefix
 * such as "ami_aptio5_" or "sum_", followed by two lowercase hex digits) with a message. The hex
 * digits repeat the suffix of the constant's name. Callers turn a key into a constant with
 * parseString, then read getMessage for display or getCode to get the key back. The same two-digit
 * number carries different meanings in different groups, so a lookup always needs the full
 * prefixed key, never the bare number. The constants hold no state beyond the two strings set at
 * construction.
 */
package com.velvera.ssm.dao.bios.internal;

/**
 * The exit code of BIOS.
 *
 */
public enum BIOSExitCodeEnum {
    /**
     * The AMI_CORE8 group runs from 0x00 to 0x19 in ascending order with no gaps, 26 constants in
     * all. Its keys use the prefix "ami_core8_". Like every other group, it represents success as
     * its own 00 entry, so a caller cannot treat every match as a failure.
     */
    AMI_CORE8_0x00("ami_core8_00", "No error."),
    /**
     * The suffix 01 is reused with other meanings: "ami_aptio4_01" means invalid command line
     * arguments, and "sum_01" means an unexpected GetOpt option code. Only the prefix tells these
     * cases apart, which is why parseString matches on the whole key.
     */
    AMI_CORE8_0x01("ami_core8_01", "Unknown command"),
    AMI_CORE8_0x02("ami_core8_02", "Can't open ROM ID file"),
    AMI_CORE8_0x03("ami_core8_03", "ROM ID file is not a ROM file"),
    AMI_CORE8_0x04("ami_core8_04", "Invalid MAC address"),
    AMI_CORE8_0x05("ami_core8_05", "Invalid retry count"),
    AMI_CORE8_0x06("ami_core8_06", "System doesn't support MAC programming"),
    AMI_CORE8_0x07("ami_core8_07", "This program can not run under this operating system"),
    AMI_CORE8_0x08("ami_core8_08", "Flash part is not supported"),
    AMI_CORE8_0x09("ami_core8_09", "Problem extracting module from ROM file"),
    /**
     * The name suffix and the key suffix are both lowercase here ("0x0a" and "0a"). parseString
     * compares case-sensitively, so the lowercase form in the key string is the one that matters
     * for lookups.
     */
    AMI_CORE8_0x0a("ami_core8_0a", "Can not analyze ROM file. ROM file may be corrupted"),
    AMI_CORE8_0x0b("ami_core8_0b", "NCB error"),
    AMI_CORE8_0x0c("ami_core8_0c", "Invalid option"),
    AMI_CORE8_0x0d("ami_core8_0d", "BIOS does not support AFU"),
    AMI_CORE8_0x0e("ami_core8_0e", "ROM file size incorrect"),
    AMI_CORE8_0x0f("ami_core8_0f", "File ROM ID incorrect"),
    AMI_CORE8_0x10("ami_core8_10", "Bootblock error"),
    AMI_CORE8_0x11("ami_core8_11", "Loading driver"),
    AMI_CORE8_0x12("ami_core8_12", "Unloading driver"),
    AMI_CORE8_0x13("ami_core8_13", "Invalid NCB"),
    AMI_CORE8_0x14("ami_core8_14", "Closing memory manager"),
    AMI_CORE8_0x15("ami_core8_15", "Mapping BIOS data buffer error"),
    AMI_CORE8_0x16("ami_core8_16", "Problem allocating memory"),
    AMI_CORE8_0x17("ami_core8_17", "Problem freeing memory"),
    AMI_CORE8_0x18("ami_core8_18", "Problem allocating BIOS buffer"),
    AMI_CORE8_0x19("ami_core8_19", "Problem freeing BIOS buffer"),
    /**
     * The AMI_APTIO4_OLD group is declared in no numeric order. Lookups do not depend on position,
     * because parseString scans every constant until it finds a match. Its keys use the prefix
     * "ami_aptio4_old_", which keeps them distinct from the "ami_aptio4_" group that follows.
     */
    AMI_APTIO4_OLD_0x46("ami_aptio4_old_46", "Error in getting flash information."),
    AMI_APTIO4_OLD_0x95("ami_aptio4_old_95", "Error: Invalid load current CMOS option."),
    AMI_APTIO4_OLD_0x30("ami_aptio4_old_30", "Error opening input file."),
    AMI_APTIO4_OLD_0x20("ami_aptio4_old_20", "Error initializing memory manager."),
    AMI_APTIO4_OLD_0x9f("ami_aptio4_old_9f", "Error: Can not analyze ROM file. ROM file may be corrupted."),
    AMI_APTIO4_OLD_0x26("ami_aptio4_old_26", "Error mapping BIOS code."),
    AMI_APTIO4_OLD_0x10("ami_aptio4_old_10", "Error loading flash device driver."),
    AMI_APTIO4_OLD_0xa3("ami_aptio4_old_a3", "Error: Invalid EC ROM file."),
    AMI_APTIO4_OLD_0xa9("ami_aptio4_old_a9", "Error: Writting EC flash memory fail."),
    /**
     * The success entry sits in the middle of this unordered group. A key of "ami_aptio4_old_00"
     * still resolves to it, because parseString compares keys and does not rely on ordering.
     */
    AMI_APTIO4_OLD_0x00("ami_aptio4_old_00", "No error."),
    AMI_APTIO4_OLD_0xad("ami_aptio4_old_ad", "Error: EC does not permit BIOS update."),
    AMI_APTIO4_OLD_0x06("ami_aptio4_old_06", "Unsupported Non-critical block."),
    AMI_APTIO4_OLD_0x45("ami_aptio4_old_45", "Error verifying BIOS flash."),
    AMI_APTIO4_OLD_0x94("ami_aptio4_old_94", "Error: Invalid MAC address."),
    /**
     * The constant name uses an uppercase hex letter (0x0B), but the key is "ami_aptio4_old_0b".
     * parseString("ami_aptio4_old_0B") therefore returns null. Keys passed in must use lowercase
     * hex, whatever the constant's name looks like.
     */
    AMI_APTIO4_OLD_0x0B("ami_aptio4_old_0b", "ROMHOLE not exist."),
    AMI_APTIO4_OLD_0x9e("ami_aptio4_old_9e", "Error: Restore SETUP setting error."),
    AMI_APTIO4_OLD_0x25("ami_aptio4_old_25", "Error releasing memory for BIOS interface."),
    AMI_APTIO4_OLD_0xa2("ami_aptio4_old_a2", "Error: BIOS does not support ME Ignition Firmware update."),
    AMI_APTIO4_OLD_0xa8("ami_aptio4_old_a8", "Error: EC flash data transmit error."),
    AMI_APTIO4_OLD_0xac("ami_aptio4_old_ac", "Error: Invalid EC Header Table."),
    AMI_APTIO4_OLD_0x05("ami_aptio4_old_05", "BOOT BLOCK checksum error."),
    AMI_APTIO4_OLD_0x44("ami_aptio4_old_44", "Error writing BIOS flash."),
    AMI_APTIO4_OLD_0x93("ami_aptio4_old_93", "Error: ROM ID file with wrong size."),
    /**
     * This entry has the same case split as 0x0B: the name ends in 0x0A, while the key ends in
     * "0a". Only the lowercase key resolves through parseString.
     */
    AMI_APTIO4_OLD_0x0A("ami_aptio4_old_0a", "Unable to update ROM hole."),
    AMI_APTIO4_OLD_0x99("ami_aptio4_old_99", "Error: ROM File ID don't exist."),
    AMI_APTIO4_OLD_0x9d("ami_aptio4_old_9d", "Error: Store SETUP setting error."),
    AMI_APTIO4_OLD_0x24("ami_aptio4_old_24", "Error allocating memory for BIOS interface."),
    AMI_APTIO4_OLD_0xa1("ami_aptio4_old_a1", "Error: BIOS does not support ME Entire Firmware update."),
    AMI_APTIO4_OLD_0x14("ami_aptio4_old_14", "Non-critical blocks in ROM image file do not match those in the system."),
    AMI_APTIO4_OLD_0xa7("ami_aptio4_old_a7", "Error: Initial EC programming fail."),
    AMI_APTIO4_OLD_0xab("ami_aptio4_old_ab", "Error: ROM Chip ID mismatch."),
    AMI_APTIO4_OLD_0x04("ami_aptio4_old_04", "BIOS ROM tag different in file and ROM."),
    AMI_APTIO4_OLD_0x43("ami_aptio4_old_43", "Error erasing BIOS flash."),
    AMI_APTIO4_OLD_0x92("ami_aptio4_old_92", "Error: Can't open ROM ID file."),
    AMI_APTIO4_OLD_0x49("ami_aptio4_old_49", "Firmware has prevented flashing."),
    AMI_APTIO4_OLD_0x98("ami_aptio4_old_98", "Error: Invalid SMI."),
    AMI_APTIO4_OLD_0x33("ami_aptio4_old_33", "Error writing output file."),
    AMI_APTIO4_OLD_0x82("ami_aptio4_old_82", "Error: Bootblock checksum error."),
    AMI_APTIO4_OLD_0xb0("ami_aptio4_old_b0", "Error: Restore DMI Data error."),
    AMI_APTIO4_OLD_0x9c("ami_aptio4_old_9c", "Error: BIOS donn't support SETUP preserve funtion."),
    AMI_APTIO4_OLD_0x23("ami_aptio4_old_23", "Error releasing memory."),
    AMI_APTIO4_OLD_0xa0("ami_aptio4_old_a0", "Error: Can not analyze the ME Data. ROM file may be corrupted."),
    AMI_APTIO4_OLD_0x29("ami_aptio4_old_29", "Error unmapping BIOS data."),
    AMI_APTIO4_OLD_0x13("ami_aptio4_old_13", "Requested non-critical block not available in ROM file."),
    AMI_APTIO4_OLD_0xa6("ami_aptio4_old_a6", "Error: Erasing EC flash memory fail."),
    AMI_APTIO4_OLD_0xaa("ami_aptio4_old_aa", "Error: Exit EC programming mode fail."),
    AMI_APTIO4_OLD_0x03("ami_aptio4_old_03", "BIOS ROM file with wrong size."),
    AMI_APTIO4_OLD_0x09("ami_aptio4_old_09", "Size of ROM file does not match the size of system ROM."),
    AMI_APTIO4_OLD_0x42("ami_aptio4_old_42", "Error reading BIOS flash."),
    AMI_APTIO4_OLD_0x91("ami_aptio4_old_91", "Error: Error to restart...."),
    AMI_APTIO4_OLD_0x48("ami_aptio4_old_48", "Error power cord not plugged in."),
    AMI_APTIO4_OLD_0x32("ami_aptio4_old_32", "Error opening output file."),
    AMI_APTIO4_OLD_0x97("ami_aptio4_old_97", "Error: Invalid defined ROM ID length."),
    AMI_APTIO4_OLD_0x81("ami_aptio4_old_81", "Error: ROM ID mismatch."),
    AMI_APTIO4_OLD_0x9b("ami_aptio4_old_9b", "Error: Password error."),
    AMI_APTIO4_OLD_0x22("ami_aptio4_old_22", "Error allocating memory."),
    AMI_APTIO4_OLD_0x28("ami_aptio4_old_28", "Error mapping BIOS data."),
    AMI_APTIO4_OLD_0x12("ami_aptio4_old_12", "Invalid Non Critical Block request by user."),
    AMI_APTIO4_OLD_0xa5("ami_aptio4_old_a5", "Error: Can't entry EC flash mode."),
    AMI_APTIO4_OLD_0x02("ami_aptio4_old_02", "BIOS not supporting AFU utilities."),
    AMI_APTIO4_OLD_0xaf("ami_aptio4_old_af", "Error: Store DMI Data error."),
    AMI_APTIO4_OLD_0x08("ami_aptio4_old_08", "Invalid user options in BIOS flashing."),
    AMI_APTIO4_OLD_0x41("ami_aptio4_old_41", "Error closing BIOS flashing interface."),
    AMI_APTIO4_OLD_0x90("ami_aptio4_old_90", "Error: Error to shutdown."),
    AMI_APTIO4_OLD_0x47("ami_aptio4_old_47", "Error in getting firmware ID."),
    AMI_APTIO4_OLD_0x31("ami_aptio4_old_31", "Error reading input file."),
    AMI_APTIO4_OLD_0x96("ami_aptio4_old_96", "Error: Invalid retry count."),
    AMI_APTIO4_OLD_0x80("ami_aptio4_old_80", "Error: Size of system ROM mismatches size of ROM file."),
    AMI_APTIO4_OLD_0x9a("ami_aptio4_old_9a", "Error: System ROM ID don't exist."),
    AMI_APTIO4_OLD_0x21("ami_aptio4_old_21", "Error closing memory manager."),
    AMI_APTIO4_OLD_0x70("ami_aptio4_old_70", "Error accesing IO driver in BSD."),
    AMI_APTIO4_OLD_0x27("ami_aptio4_old_27", "Error unmapping BIOS code."),
    AMI_APTIO4_OLD_0x11("ami_aptio4_old_11", "Error unloading flash device driver."),
    AMI_APTIO4_OLD_0x60("ami_aptio4_old_60", "Error accessing Windows registry."),
    AMI_APTIO4_OLD_0xa4("ami_aptio4_old_a4", "Error: EC ROM file checksum error."),
    AMI_APTIO4_OLD_0x01("ami_aptio4_old_01", "Invalid command line arguments."),
    AMI_APTIO4_OLD_0x50("ami_aptio4_old_50", "DOS executable cannot run under Windows."),
    AMI_APTIO4_OLD_0xae("ami_aptio4_old_ae", "Error: BIOS doesn't support OEMCMD function."),
    AMI_APTIO4_OLD_0x07("ami_aptio4_old_07", "BIOS modules checksum error."),
    AMI_APTIO4_OLD_0x40("ami_aptio4_old_40", "Error opening BIOS flashing interface."),
    /**
     * The AMI_APTIO4 group repeats the AMI_APTIO4_OLD group suffix for suffix and message for
     * message, in the same declaration order. The only difference is the prefix "ami_aptio4_". For
     * example, "ami_aptio4_30" and "ami_aptio4_old_30" both resolve to "Error opening input
     * file.", but to two distinct constants.
     */
    AMI_APTIO4_0x46("ami_aptio4_46", "Error in getting flash information."),
    AMI_APTIO4_0x95("ami_aptio4_95", "Error: Invalid load current CMOS option."),
    AMI_APTIO4_0x30("ami_aptio4_30", "Error opening input file."),
    AMI_APTIO4_0x20("ami_aptio4_20", "Error initializing memory manager."),
    AMI_APTIO4_0x9f("ami_aptio4_9f", "Error: Can not analyze ROM file. ROM file may be corrupted."),
    AMI_APTIO4_0x26("ami_aptio4_26", "Error mapping BIOS code."),
    AMI_APTIO4_0x10("ami_aptio4_10", "Error loading flash device driver."),
    AMI_APTIO4_0xa3("ami_aptio4_a3", "Error: Invalid EC ROM file."),
    AMI_APTIO4_0xa9("ami_aptio4_a9", "Error: Writting EC flash memory fail."),
    AMI_APTIO4_0x00("ami_aptio4_00", "No error."),
    AMI_APTIO4_0xad("ami_aptio4_ad", "Error: EC does not permit BIOS update."),
    AMI_APTIO4_0x06("ami_aptio4_06", "Unsupported Non-critical block."),
    AMI_APTIO4_0x45("ami_aptio4_45", "Error verifying BIOS flash."),
    AMI_APTIO4_0x94("ami_aptio4_94", "Error: Invalid MAC address."),
    /**
     * This entry has the same uppercase name and lowercase key split as the matching old-group
     * entry. "ami_aptio4_0b" resolves, and "ami_aptio4_0B" yields null.
     */
    AMI_APTIO4_0x0B("ami_aptio4_0b", "ROMHOLE not exist."),
    AMI_APTIO4_0x9e("ami_aptio4_9e", "Error: Restore SETUP setting error."),
    AMI_APTIO4_0x25("ami_aptio4_25", "Error releasing memory for BIOS interface."),
    AMI_APTIO4_0xa2("ami_aptio4_a2", "Error: BIOS does not support ME Ignition Firmware update."),
    AMI_APTIO4_0xa8("ami_aptio4_a8", "Error: EC flash data transmit error."),
    AMI_APTIO4_0xac("ami_aptio4_ac", "Error: Invalid EC Header Table."),
    AMI_APTIO4_0x05("ami_aptio4_05", "BOOT BLOCK checksum error."),
    AMI_APTIO4_0x44("ami_aptio4_44", "Error writing BIOS flash."),
    AMI_APTIO4_0x93("ami_aptio4_93", "Error: ROM ID file with wrong size."),
    AMI_APTIO4_0x0A("ami_aptio4_0a", "Unable to update ROM hole."),
    AMI_APTIO4_0x99("ami_aptio4_99", "Error: ROM File ID don't exist."),
    AMI_APTIO4_0x9d("ami_aptio4_9d", "Error: Store SETUP setting error."),
    AMI_APTIO4_0x24("ami_aptio4_24", "Error allocating memory for BIOS interface."),
    AMI_APTIO4_0xa1("ami_aptio4_a1", "Error: BIOS does not support ME Entire Firmware update."),
    AMI_APTIO4_0x14("ami_aptio4_14", "Non-critical blocks in ROM image file do not match those in the system."),
    AMI_APTIO4_0xa7("ami_aptio4_a7", "Error: Initial EC programming fail."),
    AMI_APTIO4_0xab("ami_aptio4_ab", "Error: ROM Chip ID mismatch."),
    AMI_APTIO4_0x04("ami_aptio4_04", "BIOS ROM tag different in file and ROM."),
    AMI_APTIO4_0x43("ami_aptio4_43", "Error erasing BIOS flash."),
    AMI_APTIO4_0x92("ami_aptio4_92", "Error: Can't open ROM ID file."),
    AMI_APTIO4_0x49("ami_aptio4_49", "Firmware has prevented flashing."),
    AMI_APTIO4_0x98("ami_aptio4_98", "Error: Invalid SMI."),
    AMI_APTIO4_0x33("ami_aptio4_33", "Error writing output file."),
    AMI_APTIO4_0x82("ami_aptio4_82", "Error: Bootblock checksum error."),
    AMI_APTIO4_0xb0("ami_aptio4_b0", "Error: Restore DMI Data error."),
    AMI_APTIO4_0x9c("ami_aptio4_9c", "Error: BIOS donn't support SETUP preserve funtion."),
    AMI_APTIO4_0x23("ami_aptio4_23", "Error releasing memory."),
    AMI_APTIO4_0xa0("ami_aptio4_a0", "Error: Can not analyze the ME Data. ROM file may be corrupted."),
    AMI_APTIO4_0x29("ami_aptio4_29", "Error unmapping BIOS data."),
    AMI_APTIO4_0x13("ami_aptio4_13", "Requested non-critical block not available in ROM file."),
    AMI_APTIO4_0xa6("ami_aptio4_a6", "Error: Erasing EC flash memory fail."),
    AMI_APTIO4_0xaa("ami_aptio4_aa", "Error: Exit EC programming mode fail."),
    AMI_APTIO4_0x03("ami_aptio4_03", "BIOS ROM file with wrong size."),
    AMI_APTIO4_0x09("ami_aptio4_09", "Size of ROM file does not match the size of system ROM."),
    AMI_APTIO4_0x42("ami_aptio4_42", "Error reading BIOS flash."),
    AMI_APTIO4_0x91("ami_aptio4_91", "Error: Error to restart...."),
    AMI_APTIO4_0x48("ami_aptio4_48", "Error power cord not plugged in."),
    AMI_APTIO4_0x32("ami_aptio4_32", "Error opening output file."),
    AMI_APTIO4_0x97("ami_aptio4_97", "Error: Invalid defined ROM ID length."),
    AMI_APTIO4_0x81("ami_aptio4_81", "Error: ROM ID mismatch."),
    AMI_APTIO4_0x9b("ami_aptio4_9b", "Error: Password error."),
    AMI_APTIO4_0x22("ami_aptio4_22", "Error allocating memory."),
    AMI_APTIO4_0x28("ami_aptio4_28", "Error mapping BIOS data."),
    AMI_APTIO4_0x12("ami_aptio4_12", "Invalid Non Critical Block request by user."),
    AMI_APTIO4_0xa5("ami_aptio4_a5", "Error: Can't entry EC flash mode."),
    AMI_APTIO4_0x02("ami_aptio4_02", "BIOS not supporting AFU utilities."),
    AMI_APTIO4_0xaf("ami_aptio4_af", "Error: Store DMI Data error."),
    AMI_APTIO4_0x08("ami_aptio4_08", "Invalid user options in BIOS flashing."),
    AMI_APTIO4_0x41("ami_aptio4_41", "Error closing BIOS flashing interface."),
    AMI_APTIO4_0x90("ami_aptio4_90", "Error: Error to shutdown."),
    AMI_APTIO4_0x47("ami_aptio4_47", "Error in getting firmware ID."),
    AMI_APTIO4_0x31("ami_aptio4_31", "Error reading input file."),
    AMI_APTIO4_0x96("ami_aptio4_96", "Error: Invalid retry count."),
    AMI_APTIO4_0x80("ami_aptio4_80", "Error: Size of system ROM mismatches size of ROM file."),
    AMI_APTIO4_0x9a("ami_aptio4_9a", "Error: System ROM ID don't exist."),
    AMI_APTIO4_0x21("ami_aptio4_21", "Error closing memory manager."),
    AMI_APTIO4_0x70("ami_aptio4_70", "Error accesing IO driver in BSD."),
    AMI_APTIO4_0x27("ami_aptio4_27", "Error unmapping BIOS code."),
    AMI_APTIO4_0x11("ami_aptio4_11", "Error unloading flash device driver."),
    AMI_APTIO4_0x60("ami_aptio4_60", "Error accessing Windows registry."),
    AMI_APTIO4_0xa4("ami_aptio4_a4", "Error: EC ROM file checksum error."),
    AMI_APTIO4_0x01("ami_aptio4_01", "Invalid command line arguments."),
    AMI_APTIO4_0x50("ami_aptio4_50", "DOS executable cannot run under Windows."),
    AMI_APTIO4_0xae("ami_aptio4_ae", "Error: BIOS doesn't support OEMCMD function."),
    AMI_APTIO4_0x07("ami_aptio4_07", "BIOS modules checksum error."),
    AMI_APTIO4_0x40("ami_aptio4_40", "Error opening BIOS flashing interface."),
    /**
     * This is the one entry the AMI_APTIO4 group has beyond the old group. "ami_aptio4_bd"
     * resolves here, while "ami_aptio4_old_bd" matches nothing and parseString returns null.
     */
    AMI_APTIO4_0xbd("ami_aptio4_bd", "Error: Requested Rom Hole not available in ROM file."),
    /**
     * The AMI_APTIO5 group, with the prefix "ami_aptio5_", is declared in ascending order but is
     * not contiguous. Suffixes 0f, 36 to 3f, 4a to 4f, 51 to 5f, 62 to 6f, 71 to 7f, 83 to 8f, c3
     * to c5 and c8 to cf have no entry. A lookup such as "ami_aptio5_0f" therefore returns null
     * rather than some nearby constant.
     */
    AMI_APTIO5_0x00("ami_aptio5_00", "No error."),
    AMI_APTIO5_0x01("ami_aptio5_01", "Error: Unknown command."),
    AMI_APTIO5_0x02("ami_aptio5_02", "Error: BIOS has no flash information available."),
    AMI_APTIO5_0x03("ami_aptio5_03", "Error: ROM file size does not match existing BIOS size."),
    AMI_APTIO5_0x04("ami_aptio5_04", "Error: ROM file ROMID is not compatible with existing BIOS ROMID."),
    AMI_APTIO5_0x05("ami_aptio5_05", "Error: Bootblock error."),
    AMI_APTIO5_0x06("ami_aptio5_06", "Error: This BIOS version has more Non-Critical blocks than supported."),
    AMI_APTIO5_0x07("ami_aptio5_07", "Error: BIOS checksum error."),
    AMI_APTIO5_0x08("ami_aptio5_08", "Error: Invalid option"),
    AMI_APTIO5_0x09("ami_aptio5_09", "Error: Size of ROM file does not match the size of system ROM"),
    AMI_APTIO5_0x0a("ami_aptio5_0a", "Error: Unable to update ROM hole"),
    AMI_APTIO5_0x0b("ami_aptio5_0b", "Error: ROMHOLE not exist"),
    AMI_APTIO5_0x0c("ami_aptio5_0c", "Error: BIOS update cancelled by user."),
    AMI_APTIO5_0x0d("ami_aptio5_0d", "Error: BIOS Report Error."),
    AMI_APTIO5_0x0e("ami_aptio5_0e", "Error: Kernel source files cannot be found."),
    /**
     * The suffix 0f is skipped: this entry follows 0e directly, so no "ami_aptio5_0f" key exists.
     */
    AMI_APTIO5_0x10("ami_aptio5_10", "Error: Unable to load driver."),
    AMI_APTIO5_0x11("ami_aptio5_11", "Error: Unable to unload driver."),
    AMI_APTIO5_0x12("ami_aptio5_12", "Error: No non-critical blocks found in ROM file."),
    AMI_APTIO5_0x13("ami_aptio5_13", "Error: Requested non-critical block not available in ROM file."),
    AMI_APTIO5_0x14("ami_aptio5_14", "Error: Non-critical blocks in ROM image file do not match those in the system."),
    AMI_APTIO5_0x15("ami_aptio5_15", "Error: Secure Flash function is not supported on this platform."),
    AMI_APTIO5_0x16("ami_aptio5_16", "Error: Unable to get Secure Flash policy from BIOS."),
    AMI_APTIO5_0x17("ami_aptio5_17", "Error: Unsupported Secure Flash policy."),
    AMI_APTIO5_0x18("ami_aptio5_18", "Error: Secure Flash Rom Verify fail."),
    AMI_APTIO5_0x19("ami_aptio5_19", "Error: Failed to erase flash chip (at Runtime Secure Flash)."),
    AMI_APTIO5_0x1a("ami_aptio5_1a", "Error: Failed to update flash chip (at Runtime Secure Flash)."),
    AMI_APTIO5_0x1b("ami_aptio5_1b", "Error: Failed to read flash chip (at Runtime Secure Flash)."),
    AMI_APTIO5_0x1c("ami_aptio5_1c", "Error: Failed to verify flash chip (at Runtime Secure Flash)."),
    AMI_APTIO5_0x1d("ami_aptio5_1d", "Error: Failed to load image into memory."),
    AMI_APTIO5_0x1e("ami_aptio5_1e", "Error: Secure Flash function is not supported on this file."),
    AMI_APTIO5_0x1f("ami_aptio5_1f", "Error: Reserved for Secure Flash."),
    AMI_APTIO5_0x20("ami_aptio5_20", "Error: Unable to initialize memory manager."),
    AMI_APTIO5_0x21("ami_aptio5_21", "Error: Unable to close memory manager."),
    AMI_APTIO5_0x22("ami_aptio5_22", "Error: Problem allocating memory."),
    AMI_APTIO5_0x23("ami_aptio5_23", "Error: Problem freeing memory."),
    AMI_APTIO5_0x24("ami_aptio5_24", "Error: Problem allocating BIOS buffer."),
    AMI_APTIO5_0x25("ami_aptio5_25", "Error: Problem freeing BIOS buffer."),
    AMI_APTIO5_0x26("ami_aptio5_26", "Error: Problem freeing mapping BIOS."),
    AMI_APTIO5_0x27("ami_aptio5_27", "Error: Problem freeing unmapping BIOS."),
    AMI_APTIO5_0x28("ami_aptio5_28", "Error: Problem mapping BIOS data."),
    AMI_APTIO5_0x29("ami_aptio5_29", "Error: Problem unmapping BIOS data."),
    AMI_APTIO5_0x30("ami_aptio5_30", "Error: Problem opening file for reading."),
    AMI_APTIO5_0x31("ami_aptio5_31", "Error: Problem reading file."),
    AMI_APTIO5_0x32("ami_aptio5_32", "Error: Problem opening file to write."),
    AMI_APTIO5_0x33("ami_aptio5_33", "Error: Problem writing file."),
    AMI_APTIO5_0x34("ami_aptio5_34", "Error: Using the wrong AFU version, Please use Aptio 4 AFU."),
    AMI_APTIO5_0x35("ami_aptio5_35", "Error: Using the wrong AFU version, Please use Aptio 5 AFU."),
    /**
     * This entry comes straight after 35, so "ami_aptio5_36" through "ami_aptio5_3f" resolve to
     * null.
     */
    AMI_APTIO5_0x40("ami_aptio5_40", "Error: BIOS is write-protected."),
    AMI_APTIO5_0x41("ami_aptio5_41", "Error: Can not close flash interface."),
    AMI_APTIO5_0x42("ami_aptio5_42", "Error: Problem reading flash."),
    AMI_APTIO5_0x43("ami_aptio5_43", "Error: Problem erasing flash."),
    AMI_APTIO5_0x44("ami_aptio5_44", "Error: Problem writing flash."),
    AMI_APTIO5_0x45("ami_aptio5_45", "Error: Problem verifying flash."),
    AMI_APTIO5_0x46("ami_aptio5_46", "Error: Problem getting flash information."),
    AMI_APTIO5_0x47("ami_aptio5_47", "Error: No firmware id."),
    AMI_APTIO5_0x48("ami_aptio5_48", "Error: Power cord not connected. Plug in power cord to flash."),
    AMI_APTIO5_0x49("ami_aptio5_49", "Error: A platform condition has prevented flashing."),
    AMI_APTIO5_0x50("ami_aptio5_50", "Error: This program must be run in MS-DOS mode."),
    AMI_APTIO5_0x60("ami_aptio5_60", "Error: Accessing registry."),
    AMI_APTIO5_0x61("ami_aptio5_61", "Error: Program already running."),
    AMI_APTIO5_0x70("ami_aptio5_70", "Error: BSD access IO."),
    AMI_APTIO5_0x80("ami_aptio5_80", "Error: Size of system ROM mismatches size of ROM file"),
    AMI_APTIO5_0x81("ami_aptio5_81", "Error: ROM ID mismatch or please use BIOS flash package from www.board-vendor.example for updating FDT region"),
    AMI_APTIO5_0x82("ami_aptio5_82", "Error: Bootblock checksum error"),
    AMI_APTIO5_0x90("ami_aptio5_90", "Error: Error to shutdown"),
    AMI_APTIO5_0x91("ami_aptio5_91", "Error: Error to restart..."),
    AMI_APTIO5_0x92("ami_aptio5_92", "Error: Can't open ROM ID file"),
    AMI_APTIO5_0x93("ami_aptio5_93", "Error: ROM ID file is not a ROM file."),
    AMI_APTIO5_0x94("ami_aptio5_94", "Error: Invalid MAC address"),
    AMI_APTIO5_0x95("ami_aptio5_95", "Error: Invalid load current CMOS option"),
    AMI_APTIO5_0x96("ami_aptio5_96", "Error: Invalid retry count"),
    AMI_APTIO5_0x97("ami_aptio5_97", "Error: Invalid defined ROM ID length"),
    AMI_APTIO5_0x98("ami_aptio5_98", "Error: Invalid SMI"),
    AMI_APTIO5_0x99("ami_aptio5_99", "Error: ROM File ID don't exist"),
    AMI_APTIO5_0x9a("ami_aptio5_9a", "Error: System ROM ID don't exist"),
    /**
     * This suffix has a different meaning than in the Aptio 4 groups, where 9b is a plain password
     * error. This is another case where the group prefix, not the number, selects the message.
     */
    AMI_APTIO5_0x9b("ami_aptio5_9b", "Error: Password Retry count exceeded."),
    AMI_APTIO5_0x9c("ami_aptio5_9c", "Error: BIOS don't support NVRAM/SETUP preserve function"),
    AMI_APTIO5_0x9d("ami_aptio5_9d", "Error: Store SETUP setting error"),
    AMI_APTIO5_0x9e("ami_aptio5_9e", "Error: Restore SETUP setting error"),
    AMI_APTIO5_0x9f("ami_aptio5_9f", "Error: Cannot analyze ROM file. ROM file may be corrupted"),
    AMI_APTIO5_0xa0("ami_aptio5_a0", "Error: Cannot analyze the ME Data. ROM file may be corrupted"),
    AMI_APTIO5_0xa1("ami_aptio5_a1", "Error: BIOS does not support ME Entire Firmware update"),
    AMI_APTIO5_0xa2("ami_aptio5_a2", "Error: BIOS does not support ME Ignition Firmware update"),
    AMI_APTIO5_0xa3("ami_aptio5_a3", "Error: Invalid EC ROM file"),
    AMI_APTIO5_0xa4("ami_aptio5_a4", "Error: EC ROM file checksum error"),
    AMI_APTIO5_0xa5("ami_aptio5_a5", "Error: Can't enter EC flash mode"),
    AMI_APTIO5_0xa6("ami_aptio5_a6", "Error: Erasing EC flash memory fail"),
    AMI_APTIO5_0xa7("ami_aptio5_a7", "Error: Initial EC programming fail"),
    AMI_APTIO5_0xa8("ami_aptio5_a8", "Error: EC flash data transmit error"),
    AMI_APTIO5_0xa9("ami_aptio5_a9", "Error: Writing EC flash memory fail"),
    AMI_APTIO5_0xaa("ami_aptio5_aa", "Error: Exit EC programming mode fail"),
    AMI_APTIO5_0xab("ami_aptio5_ab", "Error: ROM Chip ID mismatch"),
    AMI_APTIO5_0xac("ami_aptio5_ac", "Error: Invalid EC Header Table"),
    AMI_APTIO5_0xad("ami_aptio5_ad", "Error: EC does not permit BIOS update"),
    AMI_APTIO5_0xae("ami_aptio5_ae", "Error: BIOS doesn't support OEMCMD function"),
    AMI_APTIO5_0xaf("ami_aptio5_af", "Error: Store DMI Data error"),
    AMI_APTIO5_0xb0("ami_aptio5_b0", "Error: Restore DMI Data error"),
    AMI_APTIO5_0xb1("ami_aptio5_b1", "Error: Invalid Activation Key file."),
    AMI_APTIO5_0xb2("ami_aptio5_b2", "Error: File Size is greater than image activation key length."),
    AMI_APTIO5_0xb3("ami_aptio5_b3", "Error: Image activation key larger than BIOS activation key."),
    AMI_APTIO5_0xb4("ami_aptio5_b4", "Error: Activation Key checksum error."),
    AMI_APTIO5_0xb5("ami_aptio5_b5", "Error: No Support Activation Key error."),
    AMI_APTIO5_0xb6("ami_aptio5_b6", "Error:OA key is not empty at all. And OA Key is no the same as Bin File in system."),
    AMI_APTIO5_0xb7("ami_aptio5_b7", "Error: OA key is empty at all already."),
    AMI_APTIO5_0xb8("ami_aptio5_b8", "Error: OA key region incorrect."),
    AMI_APTIO5_0xb9("ami_aptio5_b9", "Error: BIOS doesn't support Clear event log function."),
    AMI_APTIO5_0xba("ami_aptio5_ba", "Error: Clear event log error."),
    AMI_APTIO5_0xbb("ami_aptio5_bb", "Error: Rom image layout detected RomHole is redesigned."),
    AMI_APTIO5_0xbc("ami_aptio5_bc", "Error: BIOS have more than one RomHole's GUID is the same."),
    AMI_APTIO5_0xbd("ami_aptio5_bd", "Error: Requested Rom Hole not available in ROM file."),
    AMI_APTIO5_0xbe("ami_aptio5_be", "Error: Romholes in ROM image file do not match those in the system."),
    AMI_APTIO5_0xbf("ami_aptio5_bf", "Error: OA key is not empty at all. And OA Key is the same as Bin File in system."),
    AMI_APTIO5_0xc0("ami_aptio5_c0", "Error: BIOS doesn't support process ME information"),
    AMI_APTIO5_0xc1("ami_aptio5_c1", "Error: BIOS return error, when trying to re-flash ME Firmware data."),
    AMI_APTIO5_0xc2("ami_aptio5_c2", "Error: Region is write-protected"),
    /**
     * Suffixes c3 to c5 are absent between this entry and the previous one, so those keys resolve
     * to null.
     */
    AMI_APTIO5_0xc6("ami_aptio5_c6", "Error: No EC blocks found in system ROM."),
    AMI_APTIO5_0xc7("ami_aptio5_c7", "Error: BIOS doesn't support all ROM flashing function."),
    AMI_APTIO5_0xd0("ami_aptio5_d0", "Error: OA key data is invalid."),
    AMI_APTIO5_0xd1("ami_aptio5_d1", "Error: BIOS has already updated OA."),
    AMI_APTIO5_0xd2("ami_aptio5_d2", "Error: BIOS does not allow updating OA."),
    AMI_APTIO5_0xd3("ami_aptio5_d3", "Error: BIOS doesn't support updating OA."),
    AMI_APTIO5_0xd4("ami_aptio5_d4", "Error: The DMI data size of system is greater than File's DMI data length."),
    /**
     * This is the last AMI_APTIO5 entry. Keys above d5 with this prefix have no constant.
     */
    AMI_APTIO5_0xd5("ami_aptio5_d5", "Error: BIOS doesn't support EC Battery Check function."),
    /**
     * The SUM group, with the prefix "sum_", starts with its own success entry and then lists
     * codes in ascending clusters. The jumps from 0b to 1f, 25 to 3c, 45 to 50, 57 to 64, 69 to
     * 90, 99 to b4 and b6 to fe leave many keys unmatched, so lookups for them return null.
     */
    SUM_0x00("sum_00", "No error."),
    SUM_0x01("sum_01", "GetOpt unexpected option code."),
    SUM_0x02("sum_02", "Unknown option."),
    SUM_0x03("sum_03", "Missing argument."),
    SUM_0x04("sum_04", "<preserved>"),
    SUM_0x05("sum_05", "Missing option."),
    SUM_0x06("sum_06", "Unknown command."),
    SUM_0x07("sum_07", "Option conflict."),
    SUM_0x08("sum_08", "File does not exist."),
    SUM_0x09("sum_09", "File already exists."),
    SUM_0x0a("sum_0a", "Host is unknown."),
    SUM_0x0b("sum_0b", "Invalid command line data."),
    /**
     * The cluster of command-line results ends at 0b. The next key with this prefix starts at 1f,
     * so "sum_0c" through "sum_1e" do not resolve.
     */
    SUM_0x1f("sum_1f", "File management error."),
    SUM_0x20("sum_20", "Thread management error."),
    SUM_0x21("sum_21", "TCP connection error."),
    SUM_0x22("sum_22", "UDP connection error."),
    SUM_0x23("sum_23", "Program interrupted and terminated."),
    SUM_0x24("sum_24", "Required device does not exist."),
    SUM_0x25("sum_25", "Required device does not work."),
    SUM_0x3c("sum_3c", "Invalid BIOS configuration text file."),
    SUM_0x3d("sum_3d", "Utility internal error."),
    SUM_0x3e("sum_3e", "Invalid firmware image file."),
    SUM_0x3f("sum_3f", "Invalid firmware flash ROM"),
    SUM_0x40("sum_40", "Invalid DMI information from BIOS."),
    SUM_0x41("sum_41", "Invalid DMI information text file."),
    SUM_0x43("sum_43", "Invalid system list file."),
    SUM_0x44("sum_44", "Invalid BMC configuration text file."),
    SUM_0x45("sum_45", "Invalid asset information."),
    SUM_0x50("sum_50", "Node Product key is not activated."),
    SUM_0x51("sum_51", "Internal communication error."),
    SUM_0x52("sum_52", "Board information mismatch."),
    SUM_0x53("sum_53", "Does not support OOB."),
    SUM_0x54("sum_54", "Does not support get file."),
    SUM_0x55("sum_55", "File is not available for download."),
    SUM_0x56("sum_56", "Required tool does not exist."),
    SUM_0x57("sum_57", "IPMI standard error."),
    SUM_0x64("sum_64", "Cannot open driver."),
    SUM_0x65("sum_65", "Driver input/output control failed."),
    SUM_0x66("sum_66", "Driver report: ****execution of command failed****"),
    SUM_0x67("sum_67", "BIOS does not support this in-band command."),
    SUM_0x68("sum_68", "Driver report: ****file size out of range****"),
    SUM_0x69("sum_69", "Cannot load driver."),
    SUM_0x90("sum_90", "IPMI undefined error."),
    SUM_0x91("sum_91", "IPMI connect failed."),
    SUM_0x92("sum_92", "IPMI login failed."),
    SUM_0x93("sum_93", "IPMI execution parameter validation failed."),
    SUM_0x94("sum_94", "IPMI execution exception occurred."),
    SUM_0x95("sum_95", "IPMI execution failed."),
    SUM_0x99("sum_99", "IPMI execution on non-supported device."),
    SUM_0xb4("sum_b4", "IPMI command not found."),
    SUM_0xb5("sum_b5", "IPMI command IP format error."),
    SUM_0xb6("sum_b6", "IPMI command parameter length invalid."),
    /**
     * This semicolon closes the constant list. New constants must go before it, and each needs a
     * key in the same lowercase-prefix, two-lowercase-hex form, or parseString will not find it
     * with the keys callers produce.
     */
    SUM_0xfe("sum_fe", "Manual steps are required.");

    /**
     * Code of BIOSExitCodeEnum.
     */
    private final String mCode;

    /**
     * Message of BIOSExitCodeEnum.
     */
    private String mMessage;

    /**
     * Constructor of BIOSExitCodeEnum.
     *
     * @param code BIOSExitCodeEnum code.
     * @param message BIOSExitCodeEnum message.
     */
    BIOSExitCodeEnum(String code, String message) {
        // The key is final and never changes after construction. parseString matches input against
        // it, and getCode returns it unchanged, so parseString(c.getCode()) gives back c as long
        // as no earlier-declared constant has the same key.
        this.mCode = code;
        // The message is assigned only here, and getMessage returns it verbatim. The texts are not
        // uniform: some start with "Error:", others do not, and the success entries read "No
        // error.". Callers should display them rather than parse them to detect failure.
        this.mMessage = message;
    }

    /**
     * Get BIOSExitCodeEnum message.
     *
     * @return BIOSExitCodeEnum message.
     */
    public String getMessage() {
        // Returns the stored text as declared, with no formatting, trimming or localization. For
        // AMI_APTIO5_0x9b it returns "Error: Password Retry count exceeded.".
        return this.mMessage;
    }

    /**
     * Get BIOSExitCodeEnum code.
     *
     * @return BIOSExitCodeEnum code.
     */
    public String getCode() {
        // Returns the prefixed lowercase key, for example "ami_aptio4_old_0b" for
        // AMI_APTIO4_OLD_0x0B. This is not the constant's name, so Enum.valueOf on this value
        // would not find the constant; parseString is the matching inverse.
        return this.mCode;
    }

    /**
     * Get BIOSExitCodeEnum by string.
     *
     * @param code BIOSExitCodeEnum code.
     * @return BIOSExitCodeEnum, or null if no entry has this code.
     */
    public static BIOSExitCodeEnum parseString(String code) {
        // values() returns a new copy of the constant array on every call. Each lookup therefore
        // allocates once and then scans linearly through every group in declaration order.
        BIOSExitCodeEnum[] all = BIOSExitCodeEnum.values();
        // Stays null unless a key matches. This covers null input, the empty string, keys with
        // uppercase hex, keys with leading or trailing spaces, suffixes that fall in a gap of
        // their group, and constant names such as "AMI_APTIO5_0x00".
        BIOSExitCodeEnum result = null;

        // The walk follows declaration order: the AMI_CORE8 group first, then the two Aptio 4
        // groups, the AMI_APTIO5 group and finally the SUM group. A "sum_" key is therefore found
        // only after all earlier constants have been compared.
        for (BIOSExitCodeEnum exitCode : all) {
            // equals is called on the constant's key, never on the argument. A null argument gives
            // false on every comparison and ends as a null result instead of a
            // NullPointerException. The comparison is exact and case-sensitive, so "ami_aptio5_A0"
            // does not match the key "ami_aptio5_a0".
            if (exitCode.getCode().equals(code)) {
                result = exitCode;
                // Stopping at the first match means that if two constants ever shared a key, the
                // one declared earlier would always be returned.
                break;
            }
        }

        // Callers must handle null, because parseString reports an unknown key by returning null
        // rather than throwing, unlike Enum.valueOf.
        return result;
    }

}
