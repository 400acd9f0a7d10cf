package com.velvera.ssm.model.utils;

/**
 * Enum representing different chassis types.
 * 
 */
public enum ChassisTypeEnum {
    /**
     * This is the only constant. Index 1 is the only value valueOf(int) recognises.
     */
    BLADEENCLOSURE(1, "blade-enclosure");
    
    /** The index associated with the chassis type. */
    int index;
    /** The name of the chassis type. */
    String name;

    /**
     * Gets the index of the chassis type.
     * 
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the name of the chassis type.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Instantiates a new chassis type enum.
     * 
     * @param aIndex the index of the chassis type
     * @param aName the name of the chassis type
     */
    ChassisTypeEnum(int aIndex, String aName) {
        index = aIndex;
        name = aName;
    }

    /**
     * Returns the ChassisTypeEnum based on the given index.
     * 
     * @param i the index of the chassis type
     * @return the ChassisTypeEnum corresponding to the index, or null if not found
     */
    public static ChassisTypeEnum valueOf(int i) {
        // This overloads the built-in valueOf(String) and looks up by index. Any index other than
        // 1 returns null, so callers must check.
        if (i == 1) {
            return BLADEENCLOSURE;
        } else {
            return null;
        }
    }

    /**
     * Gets the configuration use template for the chassis type.
     * 
     * @return the configuration use template
     */
    public String getConfigUseTemplate() {
        switch (this) {
            case BLADEENCLOSURE:
                // The template ends with a space and a newline so it can be appended as a complete
                // config line.
                return "use blade-enclosure \n";
            default:
                return "";
        }
    }

}
