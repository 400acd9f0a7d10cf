/*
 * Pairs each kind of system-info device with two keys into the display configuration that
 * SystemInfoFilter reads. The lookup key names an object listing the device's fields, and the
 * display key names an object mapping those fields to the labels users see.
 */
package com.velvera.ssm.dao.systemInfo.filter;

public enum DeviceLookupEnum {
	/**
	 * Each key must match a top-level name in the config JSON. With no match for the lookup key,
	 * the device gets an empty field list. With no match for the display key, every field is
	 * labelled with its own field name.
	 */
	BIOS("biosLookup", "biosDisplay"),
	BASEBOARD("baseboardLookup", "baseboardDisplay"),
	ACCOUNT("accountLookup", "accountDisplay"),
	CDROM("cdromLookup", "cdromDisplay"),
	CHASSIS("chassisLookup", "chassisDisplay"),
	COMPUTERSYSTEM("computerSystemLookup", "computerSystemDisplay"),
	DISK("diskLookup", "diskDisplay"),
	FLOPPY("floppyLookup", "floppyDisplay"),
	KEYBOARD("keyboardLookup", "keyboardDisplay"),
	LOGICALDISK("logicaldiskLookup", "logicaldiskDisplay"),
	PHYSICALMEMORY("memoryLookup", "memoryDisplay"),
	VIDEOCONTROLLER("videocontrollerLookup", "videocontrollerDisplay"),
	TIMEZONE("timezoneLookup", "timezoneDisplay"),
	SYSTEMSLOT("systemslotLookup", "systemslotDisplay"),
	SHARE("shareLookup", "shareDisplay"),
	PROCESSOR("processorLookup", "processorDisplay"),
	SERVICE("serviceLookup", "serviceDisplay"),
	PROCESS("processLookup", "processDisplay"),
	OS("osLookup", "osDisplay"),
	PRINTER("printerLookup", "printerDisplay"),
	PARALLELPORT("parallelportLookup", "parallelportDisplay"),
	PORTCONNECTOR("portconnectorLookup", "portconnectorDisplay"),
	NETWORK("networkLookup", "networkDisplay"),
	MONITOR("monitorLookup", "monitorDisplay"),
	SERIALPORT("serialportLookup", "serialPortDisplay"),
	LOGICALMEMORY("logicalMemoryLookup", "logicalMemoryDisplay"),
	STARTUPCMD("startupCmdLookup", "startupcmdDisplay"),
	COMPUTERSUMMARY("computerSummaryLookup", "computerSummaryDisplay"),
	POINTINGDEVICE("pointingdeviceLookup", "pointingDeviceDisaply"),
	IPMI("ipmiLookup", "ipmiDisplay"),
	FRU("fruLookup", "fruDisplay"),
	OEM("oemStringLookup", "oemStringDisplay"),
	SYSTEMCFGOPTION("systemCfgOptionLookup", "systemCfgOptionDisplay"),
	POWERSUPPLY("powerSupplyLookup", "powerSupplyDisplay"),
	STORAGEADAPTER("storageAdapterLookup", "storageAdapterDisplay"),
	CMMSWITCH("cmmSwitchLookup", "cmmSwitchDisplay"),
	NVME("nvmeLookup", "nvmeDisplay"),
	VD("lsiVDLookup", "lsiVDDisplay"),
	PD("lsiPDLookup", "lsiPDDisplay");


	/**
	 * Key of the config object that maps each of this device's field names to the bean property it
	 * reads.
	 */
	private String name = "";
	/**
	 * Key of the config object that maps field names to shown labels; it may cover only some of
	 * the fields.
	 */
	private String displayName = "";

	private DeviceLookupEnum(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getDisplayName() {
		return this.displayName;
	}
	
	
}
