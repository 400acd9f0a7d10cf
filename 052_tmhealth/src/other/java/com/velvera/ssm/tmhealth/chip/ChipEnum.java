/*
 * Registers each supported monitoring chip as a constant that carries a short name and an integer
 * code, and acts as the factory for chip objects. Most constants override createChipInstance so
 * that each call builds a new instance of the matching INativeChip class. The four constants
 * without a body inherit the base version, which yields null. The static lookups valueOf(int) and
 * parseString(String) scan the constants in declaration order and fall back to UnknownChip when
 * nothing matches. A private static fake-chip slot, shared by every constant, is set or cleared
 * through two static methods.
 */
package com.velvera.ssm.tmhealth.chip;

public enum ChipEnum {

	/**
	 * Codes run 0 to 42 without gaps, then 999, 1000, 1001 and -2. valueOf returns the first
	 * constant whose code matches, so each code must stay unique for a lookup to reach the
	 * intended constant.
	 */
	NATIONALSEMICONDUCTOR_LM87("LM87", 0){
		public INativeChip createChipInstance() {
			return new ChipLM87();
		}
	},
	WINBOND_W83627HF("W83627HF", 1) {
		public INativeChip createChipInstance(){
			return new ChipW83627HF();
		}
	},
	WINBOND_W83791D("W83791D", 2){
		public INativeChip createChipInstance() {
			return new ChipW83791D();
		}
	},
	ANALOGDEVICES_ADM1027("ADM1027", 3){
		public INativeChip createChipInstance(){
			return new ChipADM1027();
		}
	},
	POWERSUPPLY_GPIO("GPIO", 4) {
		public INativeChip createChipInstance(){
			return new ChipGPIO();
		}	
	},
	POWERSUPPLY_GPIO_NS("GPIO_NS", 5) {
		public INativeChip createChipInstance() {
			return new ChipGPIO_NS();
		}
	},
	POWERSUPPLY_FRU("FRU", 6) {
		public INativeChip createChipInstance() {
			return new ChipPWSFRU();
		}
	},
	WINBOND_W83792D("W83792D", 7) {
		public INativeChip createChipInstance() {
			return new ChipW83792D();
		}
	},
	NATIONALSEMICONDUCTOR_NS87427("NS87427", 8) {
		public INativeChip createChipInstance() {
			return new ChipNS87427();
		}
	},
	NATIONALSEMICONDUCTOR_LM93("LM93", 9) {
		public INativeChip createChipInstance() {
			return new ChipLM93();
		}
	},
	WINBOND_W83627THF("W83627THF", 10) {
		public INativeChip createChipInstance() {
			return new ChipW83627THF();
		}
	},
	/**
	 * This constant has no body, so createChipInstance on it returns null from the base method.
	 */
	POWERSUPPLY_CSB5_SWKS("CSB5_SWKS", 11),
	WINBOND_W83627EHF("W83627EHF", 12) {
		public INativeChip createChipInstance() {
			return new ChipW83627EHF();
		}
	},
	ANALOGDEVICES_ADM1026("ADM1026", 13) {
		public INativeChip createChipInstance() {
			return new ChipADM1026();
		}
	},
	NATIONALSEMICONDUCTOR_LM94("LM94", 14) {
		public INativeChip createChipInstance() {
			return new ChipLM94();
		}
	},
	WINBOND_W83627EHG("W83627EHG", 15) {
		public INativeChip createChipInstance() {
			return new ChipW83627EHG();
		}
	},
	/**
	 * Also has no body, so it yields null from createChipInstance, like POWERSUPPLY_CSB5_SWKS.
	 */
	ANALOGDEVICES_ADT7476("ADT7476", 16),
	WINBOND_W83793G("W83793G", 17) {
		public INativeChip createChipInstance() {
			return new ChipW83793G();
		}
	},
	POWERSUPPLY_COLDWATT_PSMI("COLDWATT_PSMI", 18) {
		public INativeChip createChipInstance() {
			return new ChipPWSCWPSMI();
		}
	},
	WINBOND_W83627DHG("W83627DHG", 19) {
		public INativeChip createChipInstance() {
			return new ChipW83627DHG();
		}
	},
	INTEL_THERMAL_DEVICE("INTEL_THERMAL_DEVICE", 20) {
		public INativeChip createChipInstance() {
			return new ChipIntelThermalDevice();
		}
	},	
	WINBOND_W83L786NG("W83L786NG", 21) {
		public INativeChip createChipInstance() {
			return new ChipW83L786NG();
		}
	},
	WINBOND_W83627DHGP("W83627DHGP", 22) {
		public INativeChip createChipInstance() {
			return new ChipW83627DHGP();
		}
	},
	WINBOND_W83795ADG("W83795ADG", 23) {
		public INativeChip createChipInstance() {
			return new ChipW83795ADG();
		}
	},
	WINBOND_W83627UHG("W83627UHG", 24) {
		public INativeChip createChipInstance() {
			return new ChipW83627UHG();
		}
	},
	ITE_IT8720F("IT8720F", 25) {
		public INativeChip createChipInstance() {
			return new ChipIT8720F();
		}
	},
	GPU("GPU", 26) {
		public INativeChip createChipInstance() {
			return new ChipGPU();
		}
	},
	MEMDIMM_DDR3("DDR3", 27) {
		public INativeChip createChipInstance() {
			return new ChipMEMDIMMDDR3();
		}
	},
	NUVOTON_NCT6776F("NCT6776F", 28) {
		public INativeChip createChipInstance() {
			return new ChipNCT6776F();
		}
	},
	FROMBMCONLY_WINBOND_W83795ADG("FROMBMCONLY_W83795ADG", 29) {
		public INativeChip createChipInstance() {
			return new ChipIPMIW83795ADG();
		}
	},
	NUVOTON_NCT7904D("NCT7904D", 30) {
		public INativeChip createChipInstance() {
			return new ChipNCT7904D();
		}
	},
	POWERSUPPLY_IPMI("POWERSUPPLY_IPMI", 31) {
		public INativeChip createChipInstance() {
			return new ChipPowerSupplyIPMI();
		}
	},
	TEMP_ME_NUVOTON_NCT7904D("TEMP_ME_NCT7904D", 32) {
		public INativeChip createChipInstance() {
			return new ChipTEMP_ME_NCT7904D();
		}
	},
	TEMP_ME_NUVOTON_NCT6776F("TEMP_ME_NCT6776F", 33) {
		public INativeChip createChipInstance() {
			return new ChipTEMP_ME_NCT6776F();
		}
	},
	SD_CHIP_PCH_IPMI("SD_CHIP_PCH_IPMI", 34) {
		public INativeChip createChipInstance() {
			return new ChipPCH_IPMI();
		}
	},
	GPU_X9("GPU_X9", 35) {
		public INativeChip createChipInstance() {
			return new ChipGPU_X9();
		}
	},
	NUVOTON_W83527HG("NUVOTON_W83527HG", 36) {
		public INativeChip createChipInstance() {
			return new ChipW83527HG();
		}
	},
	IOPORT_4E4F("IOPORT_4E4F", 37) {
		public INativeChip createChipInstance() {
			return new ChipIOPort4E4F();
		}
	},
	SD_CHIP_PCH_NCT6776F("SD_CHIP_PCH_NCT6776F", 38) {
		public INativeChip createChipInstance() {
			return new ChipPCH_NCT6776F();
		}
	},
	ASPEED_AST1400("ASPEED_AST1400", 39) {
		public INativeChip createChipInstance() {
			return new ChipAST1400();
		}
	},
	SD_CHIP_NCT6102D("SD_CHIP_NCT6102D", 40) {
		public INativeChip createChipInstance() {
			return new ChipNCT6102D();
		}
	},
	SD_CHIP_NCT6683D("SD_CHIP_NCT6683D", 41) {
		public INativeChip createChipInstance() {
			return new ChipNCT6683D();
		}
	},
	INTEL_PCH("INTEL_PCH", 42) {
		public INativeChip createChipInstance() {
			return new ChipIntelPCH();
		}
	},
	
	/**
	 * Codes jump from 42 to 999, so valueOf with a code in the gap, such as 500, returns
	 * UnknownChip.
	 */
	SMART_BATTERY("SmartBattery", 999) {
		public INativeChip createChipInstance() {
			return new ChipSmartBattery();
		}
	},
	
	POWERSUPPLY_PMBus("PMBus", 1000) {
		public INativeChip createChipInstance() {
			return new ChipPWSPMBus();
		}
	},
	
	/**
	 * UnknownChip is the fallback of both lookups, so valueOf(1001) gives the same result as a
	 * miss. It also yields null from createChipInstance.
	 */
	UnknownChip("UnknownChip", 1001),

	/**
	 * Uses the negative code -2 and the short name "CHIP_IPMI", which differs from its constant
	 * name.
	 */
	IPMI_CHIP("CHIP_IPMI", -2);

	/**
	 * Holds the string that parseString matches. It can differ from name(), for example
	 * "SmartBattery" for SMART_BATTERY and "GPIO" for POWERSUPPLY_GPIO.
	 */
	private final String mShortname;
	private final int mValue;

	ChipEnum(String shortname, int value) {
		mShortname = shortname;
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
	public String getName() {
		return mShortname;
	}

	/**
	 * Overloads the compiler-generated valueOf(String). values() returns a fresh array copy on
	 * each call, and the scan stops at the first hit. For example, valueOf(13) returns
	 * ANALOGDEVICES_ADM1026 and valueOf(43) returns UnknownChip.
	 */
	public static ChipEnum valueOf(int value) {
		ChipEnum []array = ChipEnum.values();
		ChipEnum output = ChipEnum.UnknownChip;
		for (ChipEnum t : array) {
			if (t.getValue() == value) {
				output = t;
				break;
			}
		}
		return output;
	}
	
	/**
	 * The match is exact and case-sensitive against the short name, not the constant name.
	 * parseString("LM87") gives NATIONALSEMICONDUCTOR_LM87, while
	 * parseString("NATIONALSEMICONDUCTOR_LM87") or parseString(null) gives UnknownChip, since
	 * equals(null) is false.
	 */
	public static ChipEnum parseString(String chipName) {
		ChipEnum []array = ChipEnum.values();
		ChipEnum output = ChipEnum.UnknownChip;
		for (ChipEnum t : array) {
			if (t.getName().equals(chipName)) {
				output = t;
				break;
			}
		}
		return output;
	}

	/**
	 * Default used by constants that do not override this method, so callers get null for them and
	 * must check before use.
	 */
	public INativeChip createChipInstance() {
		return null;
	}
	
	/**
	 * Private and static, so it is shared by every constant and reachable only inside this enum.
	 * setFakeChip stores the given chip and clearFakeChip resets it to null.
	 */
	private static INativeChip mFakeChip = null;
	public static void clearFakeChip() {
		mFakeChip = null;
	}
	public static void setFakeChip(INativeChip chip) {
		mFakeChip = chip;
	}
}
