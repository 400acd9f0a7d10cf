package com.velvera.ssm.common.bioslog;

import java.util.ArrayList;
import java.util.List;

/**
 * POST error code in Bios data hex format.
 *
 */
public enum PostErrorEnum {

	/** Channel_2_Timer 1 error */
	Channel_2_Timer_error("Channel 2 Timer error", 1),
	/** Master_PIC 2 error */
	Master_PIC_error("Master PIC error", 2),
	/** Slave_PIC 4 error */
	Slave_PIC_error("Slave PIC error", 4),
	/** CMOS_Battery_Failure 8 error */
	CMOS_Battery_Failure("CMOS Battery Failure", 8),

	/** CMOS_System_Options_Not_Set 16 error */
	CMOS_System_Options_Not_Set("CMOS System Options Not Set", 16),
	/** CMOS_Checksum_Error 32 error */
	CMOS_Checksum_Error("CMOS Checksum Error", 32),

	/** CMOS_Configuration_Error 64 error */
	CMOS_Configuration_Error("CMOS Configuration Error", 64),
	/** Mouse_and_Keyboard_Swapped_PCI_Memory_Conflict 128 error */
	Mouse_and_Keyboard_Swapped_PCI_Memory_Conflict("Mouse and Keyboard Swapped PCI Memory Conflict", 128),
	/** Keyboard_Locked 256 error */
	Keyboard_Locked("Keyboard Locked", 256),
	/** Keyboard_Not_Functional 512 error */
	Keyboard_Not_Functional("Keyboard Not Functional", 512),
	/** Keyboard_Controller_Not_Functional 1024 error */
	Keyboard_Controller_Not_Functional("Keyboard Controller Not Functional", 1024),
	/** CMOS_Memory_Size_Different 2048 error */
	CMOS_Memory_Size_Different("CMOS Memory Size Different", 2048),
	/** Memory_Decreased_in_Size 4096 error */
	Memory_Decreased_in_Size("Memory Decreased in Size", 4096),
	/** Cache_Memory_Error 8192 error */
	Cache_Memory_Error("Cache Memory Error", 8192),

	/** Floppy_Drive_0_Error 16384 error */
	Floppy_Drive_0_Error("Floppy Drive 0 Error", 16384),
	/** Floppy_Drive_1_Error_Bad 32768 error */
	Floppy_Drive_1_Error_Bad("Floppy Drive 1 Error Bad", 32768),
	/** Floppy_Controller_Failure_Bad 65536 error */
	Floppy_Controller_Failure_Bad("Floppy Controller Failure Bad", 65536),

	/** Number_of_ATA_Drives_Reduced_Error 131072 error */
	Number_of_ATA_Drives_Reduced_Error("Drives Reduced Error", 131072),
	/** RTC_Time_Not_Set_NVRAM_Checksum_Error 262144 error */
	RTC_Time_Not_Set_NVRAM_Checksum_Error("RTC Time Not Set NVRAM Checksum Error", 262144),
	/** DDC_Monitor_Configuration_Change 524288 error */
	DDC_Monitor_Configuration_Change("DDC Monitor Configuration Change", 524288),

	/** Reserved 1048576 error */
	Reserved("Reserved", 1048576),
	/** Second_DWORD_has_valid_data_NVRAM_Data_Invalid 16777216 error */
	Second_DWORD_has_valid_data_NVRAM_Data_Invalid("Second DWORD has valid data NVRAM Data Invalid", 16777216),

	/** Normally 268435456 error */
	Normally("Normally", 268435456),

	/** NULL -1 error */
	NULL("NULL", -1);

	/** PostError name */
	private final String mFullname;

	/** PostError value */
	private final int mValue;

	/**
	 * Constructor to construct a PostError
	 *
	 * @param fullname PostError name
	 * @param value PostError value
	 */
	PostErrorEnum(String fullname, int value) {
		// Each constant except NULL holds a single bit, from 1 (bit 0) up to 268435456 (bit 28),
		// so one POST code can combine several. NULL is -1, with all bits set.
		this.mFullname = fullname;
		this.mValue = value;
	}

	/**
	 * Get PostError value.
	 *
	 * @return value of PostData
	 */
	public long getValue() {
		// The int value is widened to long. Comparisons with int arguments still work.
		return this.mValue;
	}

	/**
	 * To get PostError name
	 *
	 * @return name of error type
	 */
	public String getFullName() {
		return this.mFullname;
	}

	/**
	 * To get PostError type by value
	 *
	 * @param value Get PostError code by value
	 * @return PostError type
	 */
	public static PostErrorEnum valueOf(int value){
		PostErrorEnum[] postErrorTypes = PostErrorEnum.values();
		// NULL is returned for any value without an exact match, combined codes included. valuesOf
		// handles those.
		PostErrorEnum postErrorTypeEnum = NULL;

		for(PostErrorEnum item: postErrorTypes){
			if(item.getValue() == value){
				postErrorTypeEnum = item;
				break;
			}
		}

		return postErrorTypeEnum;
	}

	public static PostErrorEnum parseString(String str) {
		if (null == str) {
			return NULL;
		}
		PostErrorEnum[] items = PostErrorEnum.values();
		PostErrorEnum retVal = NULL;
		// Matches the display name exactly and case-sensitively, such as "CMOS Battery Failure".
		for (PostErrorEnum item : items) {
			if (item.getFullName().equals(str)) {
				retVal = item;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Returns every constant whose bits are all set in postCode, in declaration order. 40 = 8 | 32
	 * gives CMOS_Battery_Failure and CMOS_Checksum_Error, and 0 gives an empty array.
	 */
	public static PostErrorEnum[] valuesOf(int postCode) {
		PostErrorEnum[] values = PostErrorEnum.values();
		List<PostErrorEnum> reverList = new ArrayList<PostErrorEnum>();

		for(PostErrorEnum value : values){
			// NULL (-1) passes only when postCode is -1, which then matches every constant.
			if((value.mValue&postCode) == value.mValue){
				reverList.add(value);
				System.out.println();
			}
		}

		return reverList.toArray(new PostErrorEnum[reverList.size()]);
	}
}
