/*
 * Lists the BIOS event log entry types, each with a text name equal to its constant name and a
 * numeric code. Both lookups scan values() in declaration order and return NULL when nothing
 * matches, so they never return null. BiosLogUtil stops reading a log at SSM_LOG_CLEARED.
 */
package com.velvera.ssm.common.bioslog;

public enum LogErrorTypeEnum {
	/**
	 * Codes run from 1 to 25 in order; then SSM_LOG_CLEARED has 254 and NULL has 26.
	 */
	SINGLE_BIT_ECC("SINGLE_BIT_ECC",1), MULTI_BIT_ECC("MULTI_BIT_ECC",2), 
	PARITY_MEMORY_ERROR("PARITY_MEMORY_ERROR",3), BUS_TIMEOUT("BUS_TIMEOUT",4), 
	IO_CHANNEL_CHECK("IO_CHANNEL_CHECK",5), SOFTWARE_NMI("SOFTWARE_NMI",6), 
	POST_MEMORY_RESIZE("POST_MEMORY_RESIZE",7), POST_ERROR("POST_ERROR",8), 
	PCI_PARITY_ERROR("PCI_PARITY_ERROR",9), PCI_SYSTEM_ERROR("PCI_SYSTEM_ERROR",10), 
	CPU_FAILURE("CPU_FAILURE",11), EISA_FAILSAFE_TIMER_TIMEOUT("EISA_FAILSAFE_TIMER_TIMEOUT",12), 
	CORRECTABLE_MEM_LOG_DISABLED("CORRECTABLE_MEM_LOG_DISABLED",13), LOGGING_DISABLED("LOGGING_DISABLED",14), 
	RESERVE("RESERVE",15), SYSTEM_LIMIT_EXCEEDED("SYSTEM_LIMIT_EXCEEDED",16),
	AYNCHRONOUS_HW_TIMER_EXPIRED("AYNCHRONOUS_HW_TIMER_EXPIRED",17), SYSTEM_CONFIGURATION_INFO("SYSTEM_CONFIGURATION_INFO",18), 
	HARDDISK_INFORMATION("HARDDISK_INFORMATION",19), SYSTEM_RECONFIGURED("SYSTEM_RECONFIGURED",20),
	UNCORRECTABLE_CPU_ERROR("UNCORRECTABLE_CPU_ERROR",21), LOG_AREA_CLEARED("LOG_AREA_CLEARED",22),
	SYSTEM_BOOT("SYSTEM_BOOT",23), UNUSED("UNUSED",24),
	OEM_SPECIFIC_ASSIGNMENT("OEM_SPECIFIC_ASSIGNMENT",25), SSM_LOG_CLEARED("SSM_LOG_CLEARED",254), NULL("NULL",26); 

	
	private final String mFullname;
	
	private final int mValue;

	/**
	 *  To construct a error type
	 */
	private LogErrorTypeEnum(String fullname, int value){
		this.mFullname = fullname;
		this.mValue = value;
	}
	
	public int getValue(){
		return this.mValue;
	}
	
	public String getFullName(){
		return this.mFullname;
	}
	
	/**
	 * Overloads the generated valueOf(String) with a numeric code. For example, 254 gives
	 * SSM_LOG_CLEARED, and an unused code such as 100 gives NULL.
	 */
	public static LogErrorTypeEnum valueOf(int value) {
		LogErrorTypeEnum[] errorTypes = LogErrorTypeEnum.values();
		
		LogErrorTypeEnum logErrorTypeEnum = NULL;
		for (LogErrorTypeEnum item : errorTypes) {
			if (item.getValue() == value) {
				logErrorTypeEnum = item;
				break;
			}
		}
		
		return logErrorTypeEnum;
	}
	
	/**
	 * Looks for a case-sensitive, untrimmed exact match on the full name; null or unknown text
	 * gives NULL.
	 */
	public static LogErrorTypeEnum parseString(String str) {
		if (null == str) {
			return NULL;
		}
		
		LogErrorTypeEnum[] items = LogErrorTypeEnum.values();
		
		LogErrorTypeEnum retVal = NULL;
		for (LogErrorTypeEnum item : items) {
			if (item.getFullName().equals(str)) {
				retVal = item;
				break;
			}
		}
		
		return retVal;
	}

}
