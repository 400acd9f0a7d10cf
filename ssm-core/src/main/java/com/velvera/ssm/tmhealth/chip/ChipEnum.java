/*
 * Maps numeric chip codes and short names to constants and acts as a factory: most constants
 * override createChipInstance to return a new chip object on each call, while the body-less ones
 * inherit the default that returns null. valueOf(int) and parseString scan every constant in
 * declaration order and fall back to UnknownChip, so neither lookup returns null. A static
 * fake-chip slot shared by all constants can be set and cleared.
 */
package com.velvera.ssm.tmhealth.chip;

public enum ChipEnum
{
    /**
     * Each constant passes its code and short name to the constructor, and its body overrides
     * createChipInstance, so NATIONALSEMICONDUCTOR_LM87.createChipInstance() returns a fresh
     * ChipLM87 every time.
     */
    NATIONALSEMICONDUCTOR_LM87(0,"LM87")
    {
        public INativeChip createChipInstance() { return new ChipLM87(); }
    },
    WINBOND_W83627HF(1,"W83627HF")
    {
        public INativeChip createChipInstance() { return new ChipW83627HF(); }
    },
    WINBOND_W83791D(2,"W83791D")
    {
        public INativeChip createChipInstance() { return new ChipW83791D(); }
    },
    ANALOGDEVICES_ADM1027(3,"ADM1027")
    {
        public INativeChip createChipInstance() { return new ChipADM1027(); }
    },
    POWERSUPPLY_GPIO(4,"GPIO")
    {
        public INativeChip createChipInstance() { return new ChipGPIO(); }
    },

    POWERSUPPLY_GPIO_NS(5,"GPIO_NS")
    {
        public INativeChip createChipInstance() { return new ChipGPIO_NS(); }
    },

    POWERSUPPLY_FRU(6,"FRU")
    {
        public INativeChip createChipInstance() { return new ChipPWSFRU(); }
    },
    WINBOND_W83792D(7,"W83792D")
    {
        public INativeChip createChipInstance() { return new ChipW83792D(); }
    },
    NATIONALSEMICONDUCTOR_NS87427(8,"NS87427")
    {
        public INativeChip createChipInstance() { return new ChipNS87427(); }
    },
    NATIONALSEMICONDUCTOR_LM93(9,"LM93")
    {
        public INativeChip createChipInstance() { return new ChipLM93(); }
    },
    WINBOND_W83627THF(10,"W83627THF")
    {
        public INativeChip createChipInstance() { return new ChipW83627THF(); }
    },
    /**
     * No body, so createChipInstance falls through to the default and returns null for code 11.
     */
    POWERSUPPLY_CSB5_SWKS(11,"CSB5_SWKS"),

    WINBOND_W83627EHF(12,"W83627EHF")
    {
        public INativeChip createChipInstance() { return new ChipW83627EHF(); }
    },
    ANALOGDEVICES_ADM1026(13,"ADM1026")
    {
        public INativeChip createChipInstance() { return new ChipADM1026(); }
    },
    NATIONALSEMICONDUCTOR_LM94(14,"LM94")
    {
        public INativeChip createChipInstance() { return new ChipLM94(); }
    },
    WINBOND_W83627EHG(15,"W83627EHG")
    {
        public INativeChip createChipInstance() { return new ChipW83627EHG(); }
    },
    /**
     * Also body-less: createChipInstance returns null for code 16.
     */
    ANALOGDEVICES_ADT7476(16,"ADT7476"),
	  WINBOND_W83793G(17,"W83793G")
	  {
		  public INativeChip createChipInstance() { return new ChipW83793G(); }
	  },
    POWERSUPPLY_COLDWATT_PSMI(18,"COLDWATT_PSMI")
    {
        public INativeChip createChipInstance() { return new ChipPWSCWPSMI(); }
    },
		
    WINBOND_W83627DHG(19, "W83627DHG")
    {
        public INativeChip createChipInstance() { return new ChipW83627DHG(); }
    },
    INTEL_THERMAL_DEVICE(20, "INTEL_THERMAL_DEVICE")
    {
        public INativeChip createChipInstance() { return new ChipIntelThermalDevice(); }
    },
		
    WINBOND_W83L786NG(21, "W83L786NG")
    {
        public INativeChip createChipInstance() { return new ChipW83L786NG(); }
    },
    WINBOND_W83627DHGP(22, "W83627DHGP")
    {
        public INativeChip createChipInstance() { return new ChipW83627DHGP(); }
    },
    WINBOND_W83795ADG(23, "W83795ADG")
    {
        public INativeChip createChipInstance() { return new ChipW83795ADG(); }
    },
    WINBOND_W83627UHG(24, "W83627UHG")
    {
        public INativeChip createChipInstance() { return new ChipW83627UHG(); }
    },
    ITE_IT8720F(25, "IT8720F")
    {
        public INativeChip createChipInstance() { return new ChipIT8720F(); }
    },
    GPU(26, "GPU")
    {
        public INativeChip createChipInstance() { return new ChipGPU(); }
    },
    MEMDIMM_DDR3(27, "DDR3")
    {
        public INativeChip createChipInstance() { return new ChipMEMDIMMDDR3(); }
    },
    NUVOTON_NCT6776F(28, "NCT6776F")
    {
        public INativeChip createChipInstance() { return new ChipNCT6776F(); }
    },
    FROMBMCONLY_WINBOND_W83795ADG(29, "FROMBMCONLY_W83795ADG")
    {
        public INativeChip createChipInstance() { return new ChipIPMIW83795ADG(); }
    },
    NUVOTON_NCT7904D(30, "NCT7904D")
    {
        public INativeChip createChipInstance() { return new ChipNCT7904D(); }
    },
    POWERSUPPLY_IPMI(31, "POWERSUPPLY_IPMI")
    {
        public INativeChip createChipInstance() { return new ChipPowerSupplyIPMI(); }
    },
    TEMP_ME_NUVOTON_NCT7904D(32, "TEMP_ME_NCT7904D")
    {
        public INativeChip createChipInstance() { return new ChipTEMP_ME_NCT7904D(); }
    },
    TEMP_ME_NUVOTON_NCT6776F(33, "TEMP_ME_NCT6776F")
    {
        public INativeChip createChipInstance() { return new ChipTEMP_ME_NCT6776F(); }
    },
    SD_CHIP_PCH_IPMI(34, "SD_CHIP_PCH_IPMI")
    {
        public INativeChip createChipInstance() { return new ChipPCH_IPMI(); }
    },
    GPU_X9(35, "GPU_X9")
    {
        public INativeChip createChipInstance() { return new ChipGPU_X9(); }
    },
    NUVOTON_W83527HG(36, "NUVOTON_W83527HG")
    {
        public INativeChip createChipInstance() { return new ChipW83527HG(); }
    },
    IOPORT_4E4F(37, "IOPORT_4E4F")
    {
        public INativeChip createChipInstance() { return new ChipIOPort4E4F(); }
    },
    SD_CHIP_PCH_NCT6776F(38, "SD_CHIP_PCH_NCT6776F")
    {
        public INativeChip createChipInstance() { return new ChipPCH_NCT6776F(); }
    },
    ASPEED_AST1400(39, "ASPEED_AST1400")
    {
        public INativeChip createChipInstance() { return new ChipAST1400(); }
    },
    SD_CHIP_NCT6102D(40, "SD_CHIP_NCT6102D")
    {
        public INativeChip createChipInstance() { return new ChipNCT6102D(); }
    },
    SD_CHIP_NCT6683D(41, "SD_CHIP_NCT6683D")
    {
        public INativeChip createChipInstance() { return new ChipNCT6683D(); }
    },
    INTEL_PCH(42, "INTEL_PCH")
    {
        public INativeChip createChipInstance() { return new ChipIntelPCH(); }
    },
    ITE_IT8732F(43, "ITE_IT8732F")
    {
        public INativeChip createChipInstance() { return new ChipIT8732F(); }
    },
    NUVOTON_NCT5523D(44, "NUVOTON_NCT5523D")
    {
        public INativeChip createChipInstance() { return new ChipNCT5523D(); }
    },
    NUVOTON_NCT6116D(45, "NUVOTON_NCT6116D")
    {
        public INativeChip createChipInstance() { return new ChipNCT6116D(); }
    },
    NUVOTON_NCT5525D(46, "NUVOTON_NCT5525D")
    {
        public INativeChip createChipInstance() { return new ChipNCT5525D(); }
    },
    // Smart battery chips
    SMART_BATTERY(0x3E7,"SmartBattery") // 0x3E7
    {
        // The battery and power-supply codes sit apart at 0x3E7 and 0x3E8 (999 and 1000), away
        // from the 0 to 46 run above.
        public INativeChip createChipInstance() { return new ChipSmartBattery(); }
    },

    // Powersupply chip
    POWERSUPPLY_PMBus(0x3E8,"PMBus") // 0x3E8
    {
        public INativeChip createChipInstance() { return new ChipPWSPMBus(); }
    },
    /**
     * Fallback returned by both valueOf(int) and parseString when nothing matches; it has code
     * 0x3E9 (1001) and, having no body, yields null from createChipInstance.
     */
    UnknownChip(0x3E9,"UnknownChip"), // 0x3E9

    /**
     * The only negative code; body-less, so it too yields null from createChipInstance.
     */
    IPMI_CHIP(-2,"CHIP_IPMI");

    /**
     * Codes are distinct across all constants, so valueOf(int) can match at most one.
     */
    private final int mValue;
    /**
     * Matched by parseString with String.equals, so that lookup is case-sensitive.
     */
    private final String mShortname;
    /**
     * Static, so one slot is shared by every constant and every caller.
     */
    private static INativeChip mFakeChip;

    private ChipEnum(int aValue, String aShortname)
    {
        mValue = aValue;
        mShortname = aShortname;
    }

    public int getValue()
    {
        return mValue;
    }

    public String getName()
    {
        return mShortname;
    }

    /**
     * Overloads the built-in valueOf(String) with a linear scan of values(); the first equal code
     * wins. Example: valueOf(1000) returns POWERSUPPLY_PMBus, while valueOf(47) finds nothing and
     * returns UnknownChip.
     */
    public static ChipEnum valueOf(int aValue)
    {
        ChipEnum ces [] = ChipEnum.values();
        ChipEnum cefound = ChipEnum.UnknownChip;
        for(ChipEnum ce: ces)
        {
            if(ce.getValue() == aValue)
            {
                cefound = ce;
                break;
            }
        }
        return cefound;
    }
    /**
     * Compares short names, not constant names: "LM87" gives NATIONALSEMICONDUCTOR_LM87, but
     * "lm87" or "NATIONALSEMICONDUCTOR_LM87" gives UnknownChip. A null argument makes every equals
     * call false, so it also yields UnknownChip.
     */
    public static ChipEnum parseString(String aValue)
    {
        ChipEnum ces [] = ChipEnum.values();
        ChipEnum cefound = ChipEnum.UnknownChip;
        for(ChipEnum ce: ces)
        {
            if(ce.getName().equals(aValue))
            {
                cefound = ce;
                break;
            }
        }
        return cefound;
    }
    /**
     * Default factory used by constants that do not override it; callers must handle the null it
     * returns.
     */
    public INativeChip createChipInstance() { return null; }
    
    /**
     * Resets the shared fake-chip slot to null; setFakeChip below replaces it for all constants at
     * once.
     */
    public static void clearFakeChip() { mFakeChip = null; }
    public static void setFakeChip(INativeChip aFakeChip) { mFakeChip = aFakeChip; }

}
