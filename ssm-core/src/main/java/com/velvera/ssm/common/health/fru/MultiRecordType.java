package com.velvera.ssm.common.health.fru;

/**
 * Record types of the FRU multi-record area (IPMI Platform Management FRU Information Storage
 * Definition, section 18).
 */
public enum MultiRecordType {
    PS_INFO(0x00, "Power Supply Information"),
    DC_OUTPUT(0x01, "DC Output"),
    DC_LOAD(0x02, "DC Load"),
    MA(0x03, "Management Access Record"),
    BASE_CAMP(0x04, "Base Compatibility Record"),
    EXT_CAMP(0x05, "Extended Compatibility Record"),
    OEM(0xC0, "OEM Record");

    private final int typeId;
    private final String description;

    private MultiRecordType(int typeId, String description) {
        this.typeId = typeId;
        this.description = description;
    }

    /**
     * @return the record type ID; OEM records use 0xC0 to 0xFF, OEM gives the first of them.
     */
    public int getTypeId() {
        return typeId;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
