package com.velvera.ssm.common.bioslog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constant pairs a display name with an int mask that has one set bit, except NULL, whose
 * mask has all 32 bits set; the lookups below return NULL when nothing matches.
 */
public enum PostErrorEnum {
    /**
     * Bits 0 through 20 are assigned in declaration order, then bit 24 and bit 28. A single-bit
     * constant's mask is its power of two, so Channel_2_Timer_error is 1 and Slave_PIC_error is 4.
     */
    Channel_2_Timer_error    ("Channel 2 Timer error",
            0b00000000_00000000_00000000_1),

    Master_PIC_error         ("Master PIC error",
            0b00000000_00000000_00000000_10),

    Slave_PIC_error          ("Slave PIC error",
            0b00000000_00000000_00000000_100),

    CMOS_Battery_Failure     ("CMOS Battery Failure",
            0b00000000_00000000_00000000_1000),

    CMOS_System_Options_Not_Set     ("CMOS System Options Not Set",
            0b00000000_00000000_00000000_10000),

    CMOS_Checksum_Error           ("CMOS Checksum Error",
        0b00000000_00000000_00000000_100000),

    CMOS_Configuration_Error     ("CMOS Configuration Error",
            0b00000000_00000000_00000000_1000000),

    Mouse_and_Keyboard_Swapped_PCI_Memory_Conflict("Mouse and Keyboard Swapped PCI Memory Conflict",
            0b00000000_00000000_00000000_10000000),

    Keyboard_Locked       ("Keyboard Locked",
            0b00000000_00000000_00000001_00000000),

    Keyboard_Not_Functional("Keyboard Not Functional",
        0b00000000_00000000_00000010_00000000),

    Keyboard_Controller_Not_Functional ("Keyboard Controller Not Functional",
        0b00000000_00000000_00000100_00000000),

    CMOS_Memory_Size_Different("CMOS Memory Size Different",
        0b00000000_00000000_00001000_00000000),

    Memory_Decreased_in_Size    ("Memory Decreased in Size",
        0b00000000_00000000_00010000_00000000),

    Cache_Memory_Error("Cache Memory Error",
            0b00000000_00000000_00100000_00000000),

    Floppy_Drive_0_Error       ("Floppy Drive 0 Error",
        0b00000000_00000000_01000000_00000000),

    Floppy_Drive_1_Error_Bad       ("Floppy Drive 1 Error Bad",
        0b00000000_00000000_10000000_00000000),

    Floppy_Controller_Failure_Bad ("Floppy Controller Failure Bad",
        0b00000000_00000001_00000000_00000000),

    Number_of_ATA_Drives_Reduced_Error ("Drives Reduced Error",
        0b00000000_00000010_00000000_00000000),

    RTC_Time_Not_Set_NVRAM_Checksum_Error("RTC Time Not Set NVRAM Checksum Error",
        0b00000000_00000100_00000000_00000000),

    DDC_Monitor_Configuration_Change("DDC Monitor Configuration Change",
        0b00000000_00001000_00000000_00000000),

    Reserved                        ("Reserved",
            0b00000000_00010000_00000000_00000000),

    Second_DWORD_has_valid_data_NVRAM_Data_Invalid ("Second DWORD has valid data NVRAM Data Invalid",
        0b00000001_00000000_00000000_00000000),

    Normally                        ("Normally",
            0b00010000_00000000_00000000_00000000),
    /**
     * As an int, 0xFFFFFFFF is -1. It is the fallback result of both single lookups, and in
     * valuesOf it matches only an input of -1.
     */
    NULL("NULL",0xFFFFFFFF);


    private final int mValue;
    private final String mFullname;

    PostErrorEnum(String fullname, int value) {
        mFullname = fullname;
        mValue = value;
    }

    /**
     * The int widens to long with sign extension, so NULL reports -1 rather than 4294967295.
     */
    public long getValue() {
        return mValue;
    }



    public String getFullName() {
        return mFullname;
    }

    /**
     * Matches one mask exactly, and the int argument widens to long for the comparison, so -1
     * finds NULL. A combined mask such as 5 also returns NULL, since no single constant equals it.
     */
    public static PostErrorEnum valueOf(int aValue) {
        PostErrorEnum[] values =  values();
        PostErrorEnum result = NULL;
        for(PostErrorEnum e: values) {
            if (e.getValue() == aValue) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Matches the display name with case-sensitive equals, not the constant name, so "Drives
     * Reduced Error" yields Number_of_ATA_Drives_Reduced_Error. Null or unknown text yields NULL.
     */
    public static PostErrorEnum parseString(String aValue) {
        if(null==aValue) return NULL;
        PostErrorEnum[] values =  values();
        PostErrorEnum result = NULL;
        for(PostErrorEnum e: values) {
            if (e.getFullName().equals(aValue)) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Splits a bit mask into every constant whose bits are all present, in declaration order. For
     * example, 0b101 yields Channel_2_Timer_error and Slave_PIC_error, and 0 yields an empty
     * array.
     */
    public static PostErrorEnum[] valuesOf(int aValue)
    {
        PostErrorEnum[] values =  values();
        List<PostErrorEnum> errorList= new ArrayList<>();
        for(PostErrorEnum e: values) {
            // Requiring the masked result to equal mValue, rather than just be nonzero, keeps NULL
            // out unless every bit of aValue is set.
            if (( e.mValue &  aValue) == e.mValue) {
                errorList.add(e);
                System.out.println();
            }
        }
        return errorList.toArray(new PostErrorEnum[errorList.size()]);
    }
}
