package com.velvera.ssm.bmc.ofid;

/**
 * Header of one OFID entry: the entry type (byte 0) and the entry size in bytes, header included
 * (little-endian bytes 1 and 2).
 */
public class OFIDEntryHeader {

    private int type;
    private int size;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
