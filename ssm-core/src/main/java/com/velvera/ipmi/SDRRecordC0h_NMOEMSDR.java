package com.velvera.ipmi;

import java.util.Arrays;

/**
 * Intel Node Manager OEM SDR (record type C0h, Intel IANA 000157h, record subtype 0Dh): where the
 * Node Manager (ME) sits on the IPMB.
 */
public class SDRRecordC0h_NMOEMSDR {
    private static final byte[] INTEL_IANA = { 0x57, 0x01, 0x00 };

    private byte[] raw;
    private byte recordSubtype;
    private byte version;
    private byte slaveAddress;
    private byte channel;
    private byte healthEventSensor;
    private byte exceptionEventSensor;
    private byte operationalCapabilitiesSensor;
    private byte alertThresholdExceededSensor;

    public static SDRRecordC0h_NMOEMSDR fromRaw(byte[] r) {
        if (r == null || r.length < 16 || r[3] != (byte) 0xC0) {
            return null;
        }
        SDRRecordC0h_NMOEMSDR s = new SDRRecordC0h_NMOEMSDR();
        s.raw = Arrays.copyOf(r, r.length);
        if (r[5] != INTEL_IANA[0] || r[6] != INTEL_IANA[1] || r[7] != INTEL_IANA[2]) {
            s.recordSubtype = 0;
            return s;
        }
        s.recordSubtype = r[8];
        s.version = r[9];
        s.slaveAddress = r[10];
        s.channel = (byte) ((r[11] & 0xF0) >> 4);
        s.healthEventSensor = r[12];
        s.exceptionEventSensor = r[13];
        s.operationalCapabilitiesSensor = r[14];
        s.alertThresholdExceededSensor = r[15];
        return s;
    }

    /** True when the record is the Node Manager discovery record. */
    public boolean isNMOEMSDR() {
        return recordSubtype == 0x0D;
    }

    /** 8-bit IPMB slave address of the Node Manager. */
    public byte getSlaveAddress() { return slaveAddress; }
    public byte getChannel() { return channel; }
    public byte getVersion() { return version; }
    public byte getHealthEventSensor() { return healthEventSensor; }
    public byte getExceptionEventSensor() { return exceptionEventSensor; }
    public byte getOperationalCapabilitiesSensor() { return operationalCapabilitiesSensor; }
    public byte getAlertThresholdExceededSensor() { return alertThresholdExceededSensor; }
    public byte[] getRaw() { return raw; }
}
