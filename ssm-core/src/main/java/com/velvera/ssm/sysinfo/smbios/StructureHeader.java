package com.velvera.ssm.sysinfo.smbios;

/**
 * The StructureHeader class implements the common header of each SMBIOS structure.
 */
public class StructureHeader {
    
    private byte type;
    private byte length;
    private short handle;

    /**
     * Fields are signed Java types, so a type or length byte above 127 reads back negative.
     */
    public StructureHeader(byte type, byte length, short handle) {
        this.type = type;
        this.length = length;
        this.handle = handle;
    }

    public byte getType() {
        return this.type;
    }

    public byte getLength() {
        return this.length;
    }

    public short getHandle() {
        return this.handle;
    }

}
