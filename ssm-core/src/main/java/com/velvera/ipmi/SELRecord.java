/*
 * Splits one 16-byte SEL entry into fields at fixed offsets and keeps a copy of the raw bytes.
 * toString renders it through the event text lookup of GlobalDefine. Each setter changes only its
 * own field, never raw.
 */
package com.velvera.ipmi;

import java.util.Arrays;

/**
 * A 16-byte System Event Log record (IPMI v2.0 section 32.1). For OEM record types (C0h-FFh)
 * only the record ID, type and raw bytes are meaningful.
 */
public class SELRecord {
    private int recordID;
    private byte recordType;
    private byte[] timeStamp = new byte[4];
    private byte[] generatorID = new byte[2];
    private byte evMRev;
    private byte sensorType;
    private byte sensorNumber;
    /** Event direction: 00h assertion, 80h deassertion. */
    private byte eventDir;
    /** Event/reading type code (bits 6:0). */
    private byte eventType;
    private byte eventData1;
    private byte eventData2;
    private byte eventData3;
    private byte[] raw = new byte[16];

    /**
     * Needs at least 16 bytes, else null. Extra bytes are dropped from raw, and the fields come
     * from the same first 16 bytes. The record ID is little-endian: 0x34, 0x12 gives 0x1234.
     */
    public static SELRecord fromRaw(byte[] raw) {
        if (raw == null || raw.length < 16) {
            return null;
        }
        SELRecord r = new SELRecord();
        r.raw = Arrays.copyOf(raw, 16);
        r.recordID = (raw[0] & 0xFF) | ((raw[1] & 0xFF) << 8);
        r.recordType = raw[2];
        // The timestamp is bytes 3-6 and the generator ID bytes 7-8, each copied into its own
        // array.
        r.timeStamp = Arrays.copyOfRange(raw, 3, 7);
        r.generatorID = Arrays.copyOfRange(raw, 7, 9);
        r.evMRev = raw[9];
        r.sensorType = raw[10];
        r.sensorNumber = raw[11];
        // Byte 12 is split into direction and type: 0x81 gives direction 0x80 and type 0x01.
        r.eventDir = (byte) (raw[12] & 0x80);
        r.eventType = (byte) (raw[12] & 0x7F);
        r.eventData1 = raw[13];
        r.eventData2 = raw[14];
        r.eventData3 = raw[15];
        return r;
    }

    public int getRecordID() { return recordID; }
    /**
     * Setters do not update raw, so after a change getRaw and the fields can differ.
     */
    public void setRecordID(int recordID) { this.recordID = recordID; }
    public byte getRecordType() { return recordType; }
    public void setRecordType(byte recordType) { this.recordType = recordType; }
    public byte[] getTimeStamp() { return timeStamp; }
    public void setTimeStamp(byte[] timeStamp) { this.timeStamp = timeStamp; }
    public byte[] getGeneratorID() { return generatorID; }
    public void setGeneratorID(byte[] generatorID) { this.generatorID = generatorID; }
    public byte getEvMRev() { return evMRev; }
    public void setEvMRev(byte evMRev) { this.evMRev = evMRev; }
    public byte getSensorType() { return sensorType; }
    public void setSensorType(byte sensorType) { this.sensorType = sensorType; }
    public byte getSensorNumber() { return sensorNumber; }
    public void setSensorNumber(byte sensorNumber) { this.sensorNumber = sensorNumber; }
    public byte getEventDir() { return eventDir; }
    public void setEventDir(byte eventDir) { this.eventDir = eventDir; }
    public byte getEventType() { return eventType; }
    public void setEventType(byte eventType) { this.eventType = eventType; }
    public byte getEventData1() { return eventData1; }
    public void setEventData1(byte eventData1) { this.eventData1 = eventData1; }
    public byte getEventData2() { return eventData2; }
    public void setEventData2(byte eventData2) { this.eventData2 = eventData2; }
    public byte getEventData3() { return eventData3; }
    public void setEventData3(byte eventData3) { this.eventData3 = eventData3; }
    public byte[] getRaw() { return raw; }
    public void setRaw(byte[] raw) { this.raw = raw; }

    /** True for system event records (type 02h). */
    public boolean isSystemEvent() {
        // Only type 02h counts; OEM types C0h-FFh and any other value give false.
        return recordType == 0x02;
    }

    @Override
    public String toString() {
        // OR-ing direction and type rebuilds the original byte 12 for the lookup.
        return "SEL " + recordID + ": " + ByteUtility.fourByteToDateFormat2(timeStamp) + " "
                + GlobalDefine.getEventType((byte) (eventDir | eventType), sensorType, eventData1, eventData2, eventData3);
    }
}
