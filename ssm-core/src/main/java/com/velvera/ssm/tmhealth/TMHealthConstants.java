/*
 * Shared constants for the hardware health monitor, inherited by any class that implements this
 * interface. They cover configuration file names and section tags, bus-type and status bit flags,
 * chip codes that index a table of chip names, and numeric item-category codes with parallel name
 * tables. They also hold the key names allowed or required in each section and category, the
 * strings naming monitor classes, methods and fields, native library names picked by JVM bitness,
 * and config and cache paths. String and number literals are compile-time constants, so classes
 * that use them copy the values in and must be recompiled when one changes. The values built from
 * method calls are computed once, when the interface is first initialized.
 */
package com.velvera.ssm.tmhealth;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;

import java.io.File;

/**
 * All members of an interface are implicitly public, static and final, so the modifiers written on
 * each field add nothing; an implementing class can use every name unqualified.
 */
public interface TMHealthConstants {
	public static final String PACKAGENAME_TMHEALTH = "com.velvera.ssm.tmhealth";
	/**
	 * PACKAGENAME_CHIP and PACKAGENAME_MBHARDWARE are both subpackages of PACKAGENAME_TMHEALTH,
	 * written out in full rather than built from it.
	 */
	public static final String PACKAGENAME_CHIP = "com.velvera.ssm.tmhealth.chip";
	public static final String PACKAGENAME_MBHARDWARE = "com.velvera.ssm.tmhealth.mbhardware";
	
	/**
	 * Held as a fully qualified string rather than a class literal, so this interface does not
	 * import or load that class.
	 */
	public static final String CLASSNAME_MODELINFO = "com.velvera.ssm.sysinfo.ModelInfo";
	
	public static final String DEFAULT_MB_HISTORY_FILE_NAME = "MB-History.properties";
	public static final String DEFAULT_INFO_FILE_NAME = "Info.properties";
	public static final String DEFAULT_TM_CONFIGURATION_FILE_NAME = "SSMSuperD.ini";
	/**
	 * Four file names kept in declaration order; code that walks the array sees AllSuperD.ini
	 * first.
	 */
	public static final String[] ALL_SD_CONFIG_FILENAME_ARR = {
		"AllSuperD.ini",
		"OldRevMB.ini",
		"OldRevMB_2.ini",
		"OldRevMB_3.ini"
	};
	public static final String ALL_SDOPT_CONFIG_FILENAME = "SuperDOpt.ini";
	
	/**
	 * These bracketed tags name the sections whose allowed keys are listed in
	 * VALID_KEYS_IN_SYSTEM, VALID_KEYS_IN_ITEM and VALID_KEYS_IN_PARAMETER further down.
	 */
	public static final String COMMENT_TAG = "[COMMENT]";
	public static final String SYSTEM_TAG = "[SYSTEM]";
	public static final String ITEM_TAG = "[ITEM]";
	public static final String PARAMETER_TAG = "[PARAMETER]";
	public static final String KEYNAME_USEDCHIPS = "UsedChips";
	public static final String KEYNAME_SUPPORTEDMODELS = "SupportedModels";
	
	/**
	 * Each bus type is a distinct single bit (1, 2, 4, 8), so several can share one byte and be
	 * tested with &; for example SMBUS | IOPORT is 5, and 5 & BUS_TYPE_ISAIO is 0.
	 */
	public static final byte BUS_TYPE_SMBUS = 1;
	public static final byte BUS_TYPE_ISAIO = 2;
	public static final byte BUS_TYPE_IOPORT = 4;
	public static final byte BUS_TYPE_SMBUS_OEM = 8;
	/**
	 * Lists the four bus bits in ascending order, letting code loop over every bus type without
	 * naming each one.
	 */
	public static final byte[] BUS_TYPE_ARRAY = {BUS_TYPE_SMBUS, BUS_TYPE_ISAIO, BUS_TYPE_IOPORT, BUS_TYPE_SMBUS_OEM};
	
	public static final String ITEM_CAT_FAN = "FAN";
	public static final String ITEM_CAT_TEMPERATURE = "TEMP";
	public static final String ITEM_CAT_VOLTAGE = "VOLTAGE";
	public static final String ITEM_CAT_SWITCH = "SWITCH";
	public static final String ITEM_CAT_CURRENT = "CURRENT";
	
	/**
	 * Each of the five category strings sits in exactly one of these two arrays: SWITCH here, and
	 * FAN, TEMP, VOLTAGE and CURRENT in ITEM_CATS_FOR_NUMERICSENSOR.
	 */
	public static final String[] ITEM_CATS_FOR_SENSOR = {
		ITEM_CAT_SWITCH
	};
	
	public static final String[] ITEM_CATS_FOR_NUMERICSENSOR = {
		ITEM_CAT_FAN,
		ITEM_CAT_TEMPERATURE,
		ITEM_CAT_VOLTAGE,
		ITEM_CAT_CURRENT
	};
	
	/**
	 * Chip codes run without gaps from CHIP_MIN (0) to CHIP_MAX (21), and each code is the index
	 * of its entry in CHIP_LIST. A new chip needs the next code, a matching CHIP_MAX, and its name
	 * appended at that same index.
	 */
	public static final byte CHIP_MIN = 0;
	public static final byte CHIP_NATIONALSEMICONDUCTOR_LM87 = 0;
	public static final byte CHIP_WINBOND_W83627HF = 1;
	public static final byte CHIP_WINBOND_W83791D = 2;
	public static final byte CHIP_ANALOGDEVICES_ADM1027 = 3;
	public static final byte CHIP_POWERSUPPLY_GPIO = 4;
	public static final byte CHIP_POWERSUPPLY_GPIO_NS = 5;
	public static final byte CHIP_POWERSUPPLY_FRU = 6;
	public static final byte CHIP_WINBOND_W83792D = 7;
	public static final byte CHIP_NATIONALSEMICONDUCTOR_NS87427 = 8;
	public static final byte CHIP_NATIONALSEMICONDUCTOR_LM93 = 9;
	public static final byte CHIP_WINBOND_W83627THF = 10;
	public static final byte CHIP_POWERSUPPLY_CSB5_SWKS = 11;
	public static final byte CHIP_WINBOND_W83627EHF = 12;
	public static final byte CHIP_ANALOGDEVICES_ADM1026 = 13;
	public static final byte CHIP_NATIONALSEMICONDUCTOR_LM94 = 14;
	public static final byte CHIP_WINBOND_W83627EHG = 15;
	public static final byte CHIP_ANALOGDEVICES_ADT7476 = 16;
	public static final byte CHIP_WINBOND_W83793G = 17;
	public static final byte CHIP_POWERSUPPLY_COLDWATT_PSMI = 18;
	public static final byte CHIP_WINBOND_W83627DHG = 19;
	public static final byte CHIP_INTEL_THERMAL_DEVICE = 20;
	public static final byte CHIP_W83L786NG = 21;
	public static final byte CHIP_MAX = 21;
	/**
	 * Holds 22 names, one per code from 0 to 21. For example CHIP_NATIONALSEMICONDUCTOR_LM93 is 9
	 * and CHIP_LIST[9] is "ChipLM93". Reordering entries would silently pair codes with the wrong
	 * names.
	 */
	public static final String[] CHIP_LIST = 
	{
		"ChipLM87",
		"ChipW83627HF",
		"ChipW83791D",
		"ChipADM1027",
		"ChipGPIO",
		"ChipGPIO_NS",
		"ChipPWSFRU",
		"ChipW83792D",
		"ChipNS87427",
		"ChipLM93",
		"ChipW83627THF",
		"ChipCSB5_SWKS",
		"ChipW83627EHF",
		"ChipADM1026",
		"ChipLM94",
		"ChipW83627EHG",
		"ChipADT7476",	
		"ChipW83793G",
		"ChipPWSCWPSMI",
		"ChipW83627DHG",
		"ChipIntelThermalDevice",
		"ChipW83L786NG"
	};
	
	/**
	 * The high nibble of a category code picks the category (0x0 fan, 0x1 temperature, 0x2
	 * voltage, 0x3 switch, 0x4 current). The low nibble numbers the kinds of voltage and current.
	 * The largest code, 0x45 (69), still fits in a signed byte.
	 */
	public static final byte ITEM_CAT_FAN_CONST = 0x00;	// 0
	public static final byte ITEM_CAT_TEMPERATURE_CONST = 0x10;	// 16
	/**
	 * Subtracting ITEM_CAT_VOLTAGE_CONST_MIN from a voltage code gives its index in both
	 * ITEM_CAT_VOLTAGE_STRING_LIST and ITEM_CAT_VOLTAGE_CONST_LIST; for example 0x23 - 0x20 = 3
	 * selects "P25V".
	 */
	public static final byte ITEM_CAT_VOLTAGE_CONST_MIN = 0x20;	// 32
	public static final byte ITEM_CAT_VOLTAGE_CONST_P12V = 	0x20;
	public static final byte ITEM_CAT_VOLTAGE_CONST_P5V = 	0x21;
	public static final byte ITEM_CAT_VOLTAGE_CONST_P33V = 	0x22;
	public static final byte ITEM_CAT_VOLTAGE_CONST_P25V = 	0x23;
	public static final byte ITEM_CAT_VOLTAGE_CONST_VCCP = 	0x24;
	public static final byte ITEM_CAT_VOLTAGE_CONST_N5V = 	0x25;
	public static final byte ITEM_CAT_VOLTAGE_CONST_N12V = 	0x26;
	public static final byte ITEM_CAT_VOLTAGE_CONST_VBAT = 	0x27;
	public static final byte ITEM_CAT_VOLTAGE_CONST_P5VSB = 0x28;
	public static final byte ITEM_CAT_VOLTAGE_CONST_N12VSPC = 0x29;
	public static final byte ITEM_CAT_VOLTAGE_CONST_MAX = 0x29;
	/**
	 * Ten names in the same order as the codes 0x20 to 0x29, so this array and
	 * ITEM_CAT_VOLTAGE_CONST_LIST must keep equal length and matching positions.
	 */
	public static final String[] ITEM_CAT_VOLTAGE_STRING_LIST = {
		"P12V",
		"P5V",
		"P33V",
		"P25V",
		"VCCP",
		"N5V",
		"N12V",
		"VBAT",
		"P5VSB",
		"N12VSPC"
	};
	public static final byte[] ITEM_CAT_VOLTAGE_CONST_LIST = {
		ITEM_CAT_VOLTAGE_CONST_P12V,
		ITEM_CAT_VOLTAGE_CONST_P5V,
		ITEM_CAT_VOLTAGE_CONST_P33V,
		ITEM_CAT_VOLTAGE_CONST_P25V,
		ITEM_CAT_VOLTAGE_CONST_VCCP,
		ITEM_CAT_VOLTAGE_CONST_N5V,
		ITEM_CAT_VOLTAGE_CONST_N12V,
		ITEM_CAT_VOLTAGE_CONST_VBAT,
		ITEM_CAT_VOLTAGE_CONST_P5VSB,
		ITEM_CAT_VOLTAGE_CONST_N12VSPC
	};
	
	public static final byte ITEM_CAT_SWITCH_CONST = 0x30;	// 48
	
	/**
	 * Current codes follow the voltage pattern: 0x44 - ITEM_CAT_CURRENT_CONST_MIN = 4 indexes
	 * "D16" in ITEM_CAT_CURRENT_STRING_LIST and 0x44 in ITEM_CAT_CURRENT_CONST_LIST.
	 */
	public static final byte ITEM_CAT_CURRENT_CONST_MIN = 0x40;	// 64
	public static final byte ITEM_CAT_CURRENT_CONST_D1 = 0x40;
	public static final byte ITEM_CAT_CURRENT_CONST_D2 = 0x41;
	public static final byte ITEM_CAT_CURRENT_CONST_D4 = 0x42;
	public static final byte ITEM_CAT_CURRENT_CONST_D8 = 0x43;
	public static final byte ITEM_CAT_CURRENT_CONST_D16 = 0x44;
	public static final byte ITEM_CAT_CURRENT_CONST_D32 = 0x45;
	public static final byte ITEM_CAT_CURRENT_CONST_MAX = 0x45;
	public static final String[] ITEM_CAT_CURRENT_STRING_LIST = {
		"D1",
		"D2",
		"D4",
		"D8",
		"D16",
		"D32"
	};
	/**
	 * Six entries aligned one-to-one with ITEM_CAT_CURRENT_STRING_LIST.
	 */
	public static final byte[] ITEM_CAT_CURRENT_CONST_LIST = {
		ITEM_CAT_CURRENT_CONST_D1,
		ITEM_CAT_CURRENT_CONST_D2,
		ITEM_CAT_CURRENT_CONST_D4,
		ITEM_CAT_CURRENT_CONST_D8,
		ITEM_CAT_CURRENT_CONST_D16,
		ITEM_CAT_CURRENT_CONST_D32
	};
	
	/**
	 * STATUS_OK is the value with no bits set. Each trigger below is its own bit, so one status
	 * byte can report several conditions at once; for example a temperature high (4) together with
	 * a switch trigger (32) gives 36.
	 */
	public static final byte STATUS_OK = 0;
	public static final byte STATUS_TRIGGER_FAN_LOW_LIMIT = (byte)1;		// 0x01
	public static final byte STATUS_TRIGGER_TEMPERATURE_LOW_LIMIT = (byte)(1<<1);
	public static final byte STATUS_TRIGGER_TEMPERATURE_HIGH_LIMIT = (byte)(1<<2);
	public static final byte STATUS_TRIGGER_VOLTAGE_LOW_LIMIT = (byte)(1<<3);
	public static final byte STATUS_TRIGGER_VOLTAGE_HIGH_LIMIT = (byte)(1<<4);
	public static final byte STATUS_TRIGGER_SWITCH = (byte)(1<<5);
	public static final byte STATUS_TRIGGER_CURRENT_HIGH_LIMIT = (byte)(1<<6);
	
	/**
	 * 1<<7 is 128, which a signed byte cannot hold, so the cast stores -128. The bit pattern is
	 * still 0x80, so a test with & finds it, but an int comparison against 0x80 or 128 does not
	 * match.
	 */
	public static final byte STATUS_NOT_MONITORED = (byte)(1<<7);	// 0x80
	
	/**
	 * Key names exactly as spelled in the configuration data; the case of each string matters to
	 * any comparison that does not ignore case.
	 */
	public static final String _ACTIVATE = "Activate";
	public static final String _AUTORUNSDII = "AutoRunSDII";
	public static final String _BITMASK = "BitMask";
	public static final String _BUSTYPE = "BusType";
	public static final String _CATEGORY = "Category";
	public static final String _CHIPCODE = "ChipCode";
	public static final String _CLOCKCHIP = "ClockChip";
	public static final String _CLOCKPERCENT = "ClockPercent";
	public static final String _CMOSOVERCLOCKBITMASK = "CMOSOverClockBitMask";
	public static final String _CMOSOVERCLOCKOFFSET = "CMOSOverClockOffset";
	public static final String _COMP_NAME = "Comp_Name";
	public static final String _CORETEMPCHIPCODE = "CoreTempChipCode";
	public static final String _CUR_FUNC = "CUR_FUNC";
	public static final String _DATAREG = "DataReg";
	public static final String _DESCRIPTION = "Description";
	public static final String _DETECTREGISTER = "DetectRegister";
	public static final String _DETECTVALUE = "DetectValue";
	public static final String _DIVISOR = "Divisor";
	public static final String _ENTERPRISE = "Enterprise";
	public static final String _FACTORYTHRESHOLD = "FactoryThreshold";
	public static final String _FRESHRUN = "FreshRun";
	public static final String _HIGH = "High";
	public static final String _H_DIVISOR = "H_Divisor";
	public static final String _H_HIGH = "H_High";
	public static final String _H_LOW = "H_Low";
	public static final String _H_MAX = "H_Max";
	public static final String _H_MIN = "H_Min";
	public static final String _H_MONITOR = "H_Monitor";
	public static final String _H_NAME = "H_Name";
	public static final String _H_READING = "H_Reading";
	public static final String _H_TYPE = "H_Type";
	public static final String _I2CCONNECTOR = "I2CConnector";
	public static final String _INDEXREG = "IndexReg";
	public static final String _ITEM_CAT = "Item_Cat";
	public static final String _ITEM_ID = "Item_ID";
	public static final String _ITEM_NAME = "Item_Name";
	public static final String _LOG = "Log";
	public static final String _LOW = "Low";
	public static final String _MACHINENAME = "MachineName";
	public static final String _MAILALERT = "Mailalert";
	public static final String _MAILAUTHEN = "MailAuthen";
	public static final String _MAILBOX = "Mailbox";
	public static final String _MAILSERVER = "Mailserver";
	public static final String _MAXREADING = "MaxReading";
	public static final String _MINREADING = "MinReading";
	public static final String _MNCMOSOFFSET = "MNCMOSOffset";
	public static final String _MONITOR = "Monitor";
	public static final String _OFFSET = "Offset";
	public static final String _OPTIONAL = "Optional";
	public static final String _OUTLINE = "Outline";
	public static final String _PAGERALERT = "Pageralert";
	public static final String _PAGERID = "Pagerid";
	public static final String _PARAINDEX1 = "ParaIndex1";
	public static final String _PARAINDEX2 = "ParaIndex2";
	public static final String _PARAMETER = "Parameter";
	public static final String _PHONENUMBER = "Phonenumber";
	public static final String _POLLING = "Polling";
	public static final String _READING = "Reading";
	public static final String _RESET = "Reset";
	public static final String _RESETSWITCH = "ResetSwitch";
	public static final String _RETURN = "Return";
	public static final String _SENDERACCOUNT = "SenderAccount";
	public static final String _SENDERMAILBOX = "SenderMailBox";
	public static final String _SENDERPASSWORD = "SenderPassword";
	public static final String _SERVERPORT = "Serverport";
	public static final String _SLAVE = "Slave";
	public static final String _SOURCE = "Source";
	public static final String _STATUS = "Status";
	public static final String _SYSTEM = "System";
	public static final String _THRESHOLD = "Threshold";
	public static final String _TOPMOST = "TopMost";
	public static final String _VALUE = "Value";
	public static final String _VOL_FUNC = "VOL_FUNC";
	
	/**
	 * Key names allowed in the [SYSTEM] section. It includes both BusType and Slave, which also
	 * appear in the item and parameter lists.
	 */
	public static final String[] VALID_KEYS_IN_SYSTEM = {
		_AUTORUNSDII,
		_BUSTYPE,
		_CMOSOVERCLOCKBITMASK,
		_CMOSOVERCLOCKOFFSET,
		_CLOCKCHIP,
		_CLOCKPERCENT,
		_CORETEMPCHIPCODE,
		_DATAREG,
		_ENTERPRISE,
		_FRESHRUN,
		_H_DIVISOR,
		_H_HIGH,
		_H_LOW,
		_H_MAX,
		_H_MIN,
		_H_MONITOR,
		_H_NAME,
		_H_READING,
		_H_TYPE,
		_I2CCONNECTOR,
		_INDEXREG,
		_LOG,
		_MNCMOSOFFSET,
		_MACHINENAME,
		_MAILAUTHEN,
		_MAILALERT,
		_MAILBOX,
		_MAILSERVER,
		_OUTLINE,
		_PAGERALERT,
		_PAGERID,
		_PHONENUMBER,
		_POLLING,
		_SENDERACCOUNT,
		_SENDERMAILBOX,
		_SENDERPASSWORD,
		_SERVERPORT,
		_SYSTEM,
		_TOPMOST,
		_SLAVE,
		_OPTIONAL,
		_DETECTREGISTER,
		_DETECTVALUE
	};
	
	/**
	 * _PARAINDEX1+"BitMask" is a constant expression that evaluates to "ParaIndex1BitMask", the
	 * same string that SWITCH_REQ_KEYS builds as _PARAINDEX1+_BITMASK.
	 */
	public static final String[] VALID_KEYS_IN_ITEM = {
		_ACTIVATE,
		_BUSTYPE,
		_CHIPCODE,
		_COMP_NAME,
		_ITEM_CAT,
		_ITEM_ID,
		_ITEM_NAME,
		_MONITOR,
		_OFFSET,
		_PARAINDEX1,
		_PARAINDEX2,
		_RESET,
		_SLAVE,
		_SOURCE,
		_VOL_FUNC,
		_DESCRIPTION,
		_PARAINDEX1+"BitMask",
		_CUR_FUNC
	};
	
	/**
	 * Key names allowed in the [PARAMETER] section.
	 */
	public static final String[] VALID_KEYS_IN_PARAMETER = {
		_BITMASK,
		_CHIPCODE,
		_BUSTYPE,
		_FACTORYTHRESHOLD,
		_OFFSET,
		_PARAMETER,
		_SLAVE,
		_THRESHOLD
	};
	
	/**
	 * Six of these names (MaxReading, High, Reading, Low, MinReading, Status) are not in
	 * VALID_KEYS_IN_ITEM. They match the keys in the READ_*_KEYS and *_READ_RECORD_KEYS arrays
	 * below.
	 */
	public static final String[] DISPLAY_KEYS = {
		_ITEM_NAME,
		_DESCRIPTION,
		_ITEM_CAT,
		_SOURCE,
		_MONITOR,
		_MAXREADING,
		_HIGH,
		_READING,
		_LOW,
		_MINREADING,
		_STATUS
	};
	
	/**
	 * Upper-case literals; an exact comparison against "true" or "True" would not match them.
	 */
	public static final String _TRUE = "TRUE";
	public static final String _FALSE = "FALSE";
	
	public static final int DEFAULT_POLLING_INTERVAL = 5000;		// 5 sec
	public static final int MAX_TRY = 2;
	
	/**
	 * All five categories require ChipCode, BusType, Slave and Offset. Voltage and current add
	 * Category, and switch adds Activate and ParaIndex1BitMask.
	 */
	public static final String[] FAN_REQ_KEYS = 
	{
		_CHIPCODE,
		_BUSTYPE,
		_SLAVE,
		_OFFSET
	};
	
	public static final String[] TEMP_REQ_KEYS = 
	{
		_CHIPCODE,
		_BUSTYPE,
		_SLAVE,
		_OFFSET
	};

	/**
	 * Same as the fan and temperature keys plus Category.
	 */
	public static final String[] VOLT_REQ_KEYS = 
	{
		_CHIPCODE,
		_BUSTYPE,
		_SLAVE,
		_OFFSET,
		_CATEGORY
	};
	
	/**
	 * The last element joins two constants into "ParaIndex1BitMask".
	 */
	public static final String[] SWITCH_REQ_KEYS = 
	{
		_CHIPCODE,
		_BUSTYPE,
		_SLAVE,
		_OFFSET,
		_ACTIVATE,
		_PARAINDEX1+_BITMASK
	};
	
	public static final String[] CURRENT_REQ_KEYS = 
	{
		_CHIPCODE,
		_BUSTYPE,
		_SLAVE,
		_OFFSET,
		_CATEGORY
	};
	
	// get methods for hardware monitor item
	public static final String[] READ_MAX_KEYS =
	{
		_MAXREADING
	};
	
	/**
	 * A single-key array, matching the one-key layout of READ_MAX_KEYS.
	 */
	public static final String[] READ_MIN_KEYS =
	{
		_MINREADING
	};
	
	public static final String[] READ_HIGH_KEYS =
	{
		_HIGH
	};
	
	/**
	 * Holds the same key as WRITE_LOW_KEYS below; the read and write arrays for High and Low hold
	 * identical names.
	 */
	public static final String[] READ_LOW_KEYS =
	{
		_LOW
	};
	
	// set methods for hardware monitor item
	public static final String[] WRITE_HIGH_KEYS =
	{
		_HIGH
	};
	
	public static final String[] WRITE_LOW_KEYS =
	{
		_LOW
	};
	
	// convert method for hardware monitor item
	public static final String[] CONVERT2COOKEDDATA_KEYS =
	{
		_VALUE
	};
	
	// read method for fan
	public static final String[] FAN_READ_DIVISIR_KEYS = 
	{
		_DIVISOR
	};
	
	/**
	 * A fan record carries only a Low limit. This pairs with STATUS_TRIGGER_FAN_LOW_LIMIT being
	 * the only fan status bit.
	 */
	public static final String[] FAN_READ_RECORD_KEYS = 
	{
		_READING,
		_STATUS,
		_LOW
	};
	
	/**
	 * Temperature and current records carry only High, while voltage records carry both High and
	 * Low.
	 */
	public static final String[] TEMP_READ_RECORD_KEYS = 
	{
		_READING,
		_STATUS,
		_HIGH
	};
	
	public static final String[] VOLT_READ_RECORD_KEYS = 
	{
		_READING,
		_STATUS,
		_HIGH,
		_LOW
	};
	
	/**
	 * A switch record has no limits, only the reading and its status.
	 */
	public static final String[] SWITCH_READ_RECORD_KEYS = 
	{
		_READING,
		_STATUS
	};
	
	/**
	 * The keys returned after a switch reset, Return and Status, differ from those of a switch
	 * record.
	 */
	public static final String[] SWITCH_WRITE_RESET_KEYS = 
	{
		_RETURN,
		_STATUS
	};
	
	public static final String[] CURRENT_READ_RECORD_KEYS = 
	{
		_READING,
		_STATUS,
		_HIGH
	};
	
	/**
	 * Key names for library and FRU list entries; the values stored under them are not held here.
	 */
	public static final String KEYNAME_JSUPERMON_LIB = "JSUPERMON_LIB";
	public static final String KEYNAME_SUPERMON_LIB = "SUPERMON_LIB";
	public static final String KEYNAME_JMODELINFO_LIB = "JMODELINFO_LIB";
	public static final String KEYNAME_MODELINFO_LIB = "MODELINFO_LIB";
	public static final String KEYNAME_FRUSLAVELIST = "FRUSLAVELIST";
	public static final String KEYNAME_FRUINFOFILELIST = "FRUINFOFILELIST";
	/**
	 * Neither SUPERMON nor MODELINFO is a compile-time constant, so each is chosen by
	 * PlatformUtil.is64BitJava() once, when this interface is initialized. Reading either one
	 * triggers that initialization, and the choice then stays fixed for the life of the JVM.
	 */
	public static final String SUPERMON = (PlatformUtil.is64BitJava()) ? "ssmmon64" : "ssmmon32";
	public static final String MODELINFO = (PlatformUtil.is64BitJava()) ? "modelinfo64" : "modelinfo32";
	
	public static final String _VER = "Ver";
	public static final String _FUNC = "Func";
	public static final String KEYNAME_DEFAULT_FILENAME = "Default.FileName";
	public static final String KEYNAME_HWV = "HWV";
	public static final String KEYNAME_HWV38 = "HWV38";
	public static final String KEYNAME_HWV39 = "HWV39";
	public static final String KEYNAME_HWVX7 = "HWVX7";
	public static final String KEYNAME_MANUFACTURER = "Manufacturer";
	public static final String KEYNAME_MBMODEL = "MBModel";
	public static final String KEYNAME_VERSION = "Version";
	public static final String KEYNAME_FILENAME = "FileName";
	/**
	 * The eight keys accepted in the history data. Ver, Func and Default.FileName are defined here
	 * but are not in this list.
	 */
	public static final String[] VALID_FUNC_IN_HISTORY = {
		KEYNAME_HWV,
		KEYNAME_HWV38,
		KEYNAME_HWV39,
		KEYNAME_HWVX7,
		KEYNAME_MANUFACTURER,
		KEYNAME_MBMODEL,
		KEYNAME_VERSION,
		KEYNAME_FILENAME
	};
	
	/**
	 * Method names stored as strings are not checked by the compiler, so renaming a method does
	 * not update the matching string here.
	 */
	public static final String METHODNAME_GETRESULT = "getResult";
	public static final String METHODNAME_SETRESULT = "setResult";
	
	/**
	 * Simple class names with no package, unlike the fully qualified CLASSNAME_MODELINFO above.
	 */
	public static final String CLASSNAME_FANMONITORITEMIMPL = "FanMonitorItemImpl";
	public static final String CLASSNAME_TEMPMONITORITEMIMPL = "TempMonitorItemImpl";
	public static final String CLASSNAME_VOLTMONITORITEMIMPL = "VoltMonitorItemImpl";
	public static final String CLASSNAME_SWITCHMONITORITEMIMPL = "SwitchMonitorItemImpl";
	public static final String CLASSNAME_CURRENTMONITORITEMIMPL = "CurrentMonitorItemImpl";
	
	public static final String METHODNAME_READRECORD = "readRecord";
	public static final String METHODNAME_READMAXREADING = "readMaxReading";
	public static final String METHODNAME_READMINREADING = "readMinReading";
	public static final String METHODNAME_CONVERT2COOKEDDATA = "convert2CookedData";
	
	/**
	 * Field names as strings; the READ_INDEX names follow the five categories in the same order as
	 * the class names above.
	 */
	public static final String FIELDNAME_NORMAL_BUS = "NORMAL_BUS";
	public static final String FIELDNAME_NORMAL_SLAVE = "NORMAL_SLAVE";
	public static final String FIELDNAME_VOLT_CAT = "VOLT_CAT";
	public static final String FIELDNAME_FAN_READ_INDEX = "FAN_READ_INDEX";
	public static final String FIELDNAME_TEMP_READ_INDEX = "TEMP_READ_INDEX";
	public static final String FIELDNAME_VOLT_READ_INDEX = "VOLT_READ_INDEX";
	public static final String FIELDNAME_SWITCH_READ_INDEX = "SWITCH_READ_INDEX";
	public static final String FIELDNAME_CURRENT_READ_INDEX = "CURRENT_READ_INDEX";
	
	public static final String METHODNAME_GETINSTANCE = "getInstance";
	
	/**
	 * Fan methods include a divisor lookup and a single low limit, matching FAN_READ_RECORD_KEYS.
	 */
	public static final String METHODNAME_ISFAN = "isFan";
	public static final String METHODNAME_GETFANDIVISOR = "getFanDivisor";
	public static final String METHODNAME_GETFANRECORD = "getFanRecord";
	public static final String METHODNAME_GETFANMAXREADING = "getFanMaxReading";
	public static final String METHODNAME_GETFANMINREADING = "getFanMinReading";
	public static final String METHODNAME_GETFANLOWLIMIT = "getFanLowLimit";
	public static final String METHODNAME_SETFANLOWLIMIT = "setFanLowLimit";
	
	/**
	 * Temperature methods get and set only a high limit, matching TEMP_READ_RECORD_KEYS.
	 */
	public static final String METHODNAME_ISTEMP = "isTemp";
	public static final String METHODNAME_GETTEMPRECORD = "getTempRecord";
	public static final String METHODNAME_GETTEMPMAXREADING = "getTempMaxReading";
	public static final String METHODNAME_GETTEMPMINREADING = "getTempMinReading";
	public static final String METHODNAME_GETTEMPHIGHLIMIT = "getTempHighLimit";
	public static final String METHODNAME_SETTEMPHIGHLIMIT = "setTempHighLimit";
	
	/**
	 * Voltage methods are the only group with both limits and a separate cooked-data conversion,
	 * matching VOLT_READ_RECORD_KEYS.
	 */
	public static final String METHODNAME_ISVOLT = "isVolt";
	public static final String METHODNAME_GETVOLTRECORD = "getVoltRecord";
	public static final String METHODNAME_GETVOLTMAXREADING = "getVoltMaxReading";
	public static final String METHODNAME_GETVOLTMINREADING = "getVoltMinReading";
	public static final String METHODNAME_GETVOLTHIGHLIMIT = "getVoltHighLimit";
	public static final String METHODNAME_GETVOLTLOWLIMIT = "getVoltLowLimit";
	public static final String METHODNAME_SETVOLTHIGHLIMIT = "setVoltHighLimit";
	public static final String METHODNAME_SETVOLTLOWLIMIT = "setVoltLowLimit";
	public static final String METHODNAME_CONVERT2VOLTCOOKEDDATA = "convert2VoltCookedData";
	
	/**
	 * Switch methods have no max, min or limit entries, only a record read and a reset.
	 */
	public static final String METHODNAME_ISSWITCH = "isSwitch";
	public static final String METHODNAME_GETSWITCHRECORD = "getSwitchRecord";
	public static final String METHODNAME_RESETSWITCH = "resetSwitch";
	
	/**
	 * Current methods mirror the temperature set, with a single high limit.
	 */
	public static final String METHODNAME_ISCURRENT = "isCurrent";
	public static final String METHODNAME_GETCURRENTRECORD = "getCurrentRecord";
	public static final String METHODNAME_GETCURRENTMAXREADING = "getCurrentMaxReading";
	public static final String METHODNAME_GETCURRENTMINREADING = "getCurrentMinReading";
	public static final String METHODNAME_GETCURRENTHIGHLIMIT = "getCurrentHighLimit";
	public static final String METHODNAME_SETCURRENTHIGHLIMIT = "setCurrentHighLimit";
	
	/**
	 * Differs from DEFAULT_TM_CONFIGURATION_FILE_NAME ("SSMSuperD.ini"); the two names point to
	 * different files.
	 */
	public static final String SUPERD_INI = "SuperD.ini";
	/**
	 * Built at interface initialization by StringUtil.apendStrings from Consts.SD5_CONFIG_PATH,
	 * File.separator and SUPERD_INI, in that order. File.separator is "/" on Unix-like systems and
	 * "\" on Windows.
	 */
	public static final String SUPERD_INI_FULL_PATH = StringUtil.apendStrings(new Object[] {Consts.SD5_CONFIG_PATH, File.separator, SUPERD_INI});
	public static final String CONFIG_FULL_PATH = StringUtil.apendStrings(new Object[] {Consts.SD5_CONFIG_PATH, File.separator});
	/**
	 * Built the same way from Consts.SD5_CACHE_PATH and a trailing separator.
	 */
	public static final String CACHE_FULL_PATH = StringUtil.apendStrings(new Object[] {Consts.SD5_CACHE_PATH, File.separator});
    /**
     * A relative counterpart of CONFIG_FULL_PATH, starting from "config" instead of the Consts
     * directory.
     */
    public static final String CONFIG_PATH = StringUtil.apendStrings(new Object[] {"config", File.separator});
    public static final String CACHE_PATH = StringUtil.apendStrings(new Object[] {"cache", File.separator});
    /**
     * Reuses CONFIG_PATH, which must be declared above this line; a simple-name reference to a
     * field declared later would not compile.
     */
    public static final String SUPERD_INI_PATH = StringUtil.apendStrings(new Object[] {CONFIG_PATH, SUPERD_INI});
}
