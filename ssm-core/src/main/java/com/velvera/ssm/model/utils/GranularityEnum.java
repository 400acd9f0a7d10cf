package com.velvera.ssm.model.utils;

import javax.annotation.Nullable;

/**
 * Enum representing different granularity levels in the system.
 * 
 */
public enum GranularityEnum {
    /**
     * Indexes run 1 to 5 from the smallest scope to the largest. valueOf(int) and
     * getConfigUseTemplate list each constant by hand, so a new constant needs a branch in both.
     */
    ENCLOSURE(1, "enclosure"), 
    RACK(2, "rack"), 
    ROW(3, "row"), 
    ROOM(4, "room"), 
    DATACENTER(5, "datacenter");


    int index;
    String name;

    /**
     * Gets the index associated with the granularity level.
     * 
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the name associated with the granularity level.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Instantiates a new granularity enum.
     * 
     * @param aIndex the index
     * @param aName the name
     */
    GranularityEnum(int aIndex, String aName) {
        index = aIndex;
        name = aName;
    }

    /**
     * Returns the GranularityEnum corresponding to the given index.
     * 
     * @param i the index
     * @return the GranularityEnum, or null if the index does not correspond to any enum value
     */
    @Nullable
    public static GranularityEnum valueOf(int i) {
        // Any index outside 1 to 5 returns null, for example 0 or 6.
        if (i == 1) {
            return ENCLOSURE;
        } else if (i == 2) {
            return RACK;
        } else if (i == 3) {
            return ROW;
        } else if (i == 4) {
            return ROOM;
        } else if (i == 5) {
            return DATACENTER;
        } else {
            return null;
        }
    }

    /**
     * Gets the configuration use template for the granularity level.
     * 
     * @return the configuration use template
     */
    public String getConfigUseTemplate() {
        // Each level maps to a builtin-* use line ending in a newline. The empty default is not
        // reached by the current constants.
        switch (this) {
            case ENCLOSURE:
                return "use builtin-chassis \n";
            case RACK:
                return "use builtin-rack \n";
            case ROW:
                return "use builtin-row \n";
            case ROOM:
                return "use builtin-room \n";
            case DATACENTER:
                return "use builtin-datacenter \n";
            default:
                return "";
        }
    }

}
