package com.velvera.ssm.sysinfo.element.computersystem;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Element Enum class of computer system information.
 *
 * <pre>
 * |-------------------------------|------------|
 * | Column Name(Display Name)     |   Index    |
 * |-------------------------------|------------|
 * | Name                          |     1      |
 * | System Type                   |     3      |
 * | Computer System Description   |     5      |
 * | Manufacturer                  |     7      |
 * | Model                         |     9      |
 * | Number Of Processors          |    11      |
 * | Total Physical Memory (Bytes) |    13      |
 * | Bootup State                  |    15      |
 * | User Name                     |    17      |
 * | Domain                        |    19      |
 * | Primary Owner Contact         |    21      |
 * | Primary Owner Name            |    23      |
 * | UUID                          |    25      |
 * | Computer Asset                |    27      |
 * | Description                   |     5      |
 * | Product Name                  |     9      |
 * | Version                       |    29      |
 * | Serial Number                 |    31      |
 * | SKU Number                    |    33      |
 * | Family                        |    35      |
 * | Product Model                 |    37      |
 * | Product Serial Number         |    39      |
 * |-------------------------------|------------|
 * </pre>
 */
public enum ComputerSystemEnum implements IAttribute {
    /**
     * Indices are odd numbers. The trailing numbers are ordinals, not the index passed to the
     * constructor. The ordinals stop after ASSET.
     */
    NAME("Name", 1), //0
    SYSTEM_TYPE("System Type", 3), //1
    CS_DESCRIPTION("Computer System Description", 5), //2
    MANUFACTURER("Manufacturer", 7), //3
    MODEL("Model", 9), //4
    CPU_COUNT("Number Of Processors", 11), //5
    TOTAL_PHYSICAL_MEMORY("Total Physical Memory (Bytes)", 13), //6
    BOOTUP_STATE("Bootup State", 15), //7
    USER_NAME("User Name", 17), //8
    DOMAIN("Domain", 19), //9
    CONTACT("Primary Owner Contact", 21), //10
    OWNER("Primary Owner Name", 23), //11
    UUID("UUID", 25), //12
    ASSET("Computer Asset", 27), //13
    /**
     * DESCRIPTION reuses index 5 of CS_DESCRIPTION, and PRODUCT_NAME reuses index 9 of MODEL, so
     * an index lookup does not tell these pairs apart.
     */
    DESCRIPTION("Description", 5),
    PRODUCT_NAME("Product Name", 9),
    VERSION("Version", 29),
    SERIAL_NO("Serial Number", 31),
    SKU_NO("SKU Number", 33),
    FAMILY("Family", 35),
    PRODUCT_MODEL("Product Model", 37),
    PRODUCT_SERIAL_NO("Product Serial Number", 39);

    private final String mDisplayName;
    private final int mIndex;

    ComputerSystemEnum(String aDisplayName, int aIndex) {
        mDisplayName = aDisplayName;
        mIndex = aIndex;
    }

    // Get attribute display name
    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    // Get attribute index
    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public String getName() {
        // A name without "(" only loses its spaces: "Number Of Processors" becomes
        // "NumberOfProcessors". Matching is case-sensitive and uses the first "(" only.
        if (-1 != getDisplayName().indexOf("(")) {
            return filterUnitInName();
        } else {
            return getDisplayName().replace(" ", "").trim();
        }
    }

    /**
     * filter the unit.
     *
     * Ex:Total Physical Memory (Bytes) => TotalPhysicalMemory
     * @return attribute name.
     */
    private String filterUnitInName() {
        // Cutting at "(" comes before removing spaces, so the space in front of the unit is
        // dropped too.
        return getDisplayName().substring(0, getDisplayName().indexOf("(")).replace(" ","").trim();
    }
}
