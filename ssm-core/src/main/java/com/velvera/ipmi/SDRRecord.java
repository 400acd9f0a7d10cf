/*
 * Parses Full and Compact sensor records from raw SDR bytes and turns raw readings and threshold
 * bytes into real values. Both parsers use common for the fields at shared offsets. fromRaw then
 * adds the factors M and B, their exponents, the linearization code and the thresholds, while
 * fromRawSDRType2 adds only the name. calSensorReading applies the factors. The threshold getters
 * first read a byte in the record's data format, then convert it, and return 0 when the readable
 * mask lacks that threshold.
 */
package com.velvera.ipmi;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A Full (01h) or Compact (02h) Sensor Record of the SDR repository (IPMI v2.0 sections 43.1,
 * 43.2), with the conversion of raw readings of IPMI v2.0 section 36.3. Compact records carry no
 * conversion factors or thresholds: their readings are used as they are.
 */
public class SDRRecord {
    /**
     * Indexed by the record's base unit code; getUnit maps any code past the end to unspecified.
     */
    private static final String[] UNITS = { "unspecified", "degree C", "degree F", "degree K", "Volts", "Amps", "Watts",
            "Joules", "Coulombs", "VA", "Nits", "lumen", "lux", "Candela", "kPa", "PSI", "Newton", "CFM", "RPM", "Hz",
            "microsecond", "millisecond", "second", "minute", "hour", "day", "week", "mil", "inches", "feet",
            "cu in", "cu feet", "mm", "cm", "m", "cu cm", "cu m", "liters", "fluid ounce", "radians", "steradians",
            "revolutions", "cycles", "gravities", "ounce", "pound", "ft-lb", "oz-in", "gauss", "gilberts", "henry",
            "millihenry", "farad", "microfarad", "ohms", "siemens", "mole", "becquerel", "PPM", "reserved", "Decibels",
            "DbA", "DbC", "gray", "sievert", "color temp deg K", "bit", "kilobit", "megabit", "gigabit", "byte",
            "kilobyte", "megabyte", "gigabyte", "word", "dword", "qword", "line", "hit", "miss", "retry", "reset",
            "overflow", "underrun", "collision", "packets", "messages", "characters", "error", "correctable error",
            "uncorrectable error", "fatal error", "grams" };

    private byte[] raw;
    private int recordID;
    private byte recordType;
    private byte ownerID;
    private byte ownerLun;
    private byte sensorNumber;
    private byte entityID;
    private byte entityInstance;
    private byte sensorType;
    private byte eventReadingType;
    private byte[] assertionMask = new byte[2];
    private byte[] deassertionMask = new byte[2];
    private byte[] readingMask = new byte[2];
    private byte units1;
    private byte baseUnit;
    private byte modifierUnit;
    private int linearization;
    private int m = 1;
    private int b;
    private int bExp;
    private int rExp;
    private byte upperNonRecoverable;
    private byte upperCritical;
    private byte upperNonCritical;
    private byte lowerNonRecoverable;
    private byte lowerCritical;
    private byte lowerNonCritical;
    private String sensorName = "";
    private boolean full;

    /**
     * Treats the low bits of value as a signed field of that width: with 10 bits, 0x3FF becomes -1
     * and 0x200 becomes -512, while 0x1FF stays 511.
     */
    private static int signExtend(int value, int bits) {
        int shift = 32 - bits;
        return (value << shift) >> shift;
    }

    /** A Full Sensor Record (type 01h). */
    public static SDRRecord fromRaw(byte[] r) {
        // Shorter arrays give null; 48 bytes covers every offset read, up to the name's
        // type/length byte at 47.
        if (r == null || r.length < 48) {
            return null;
        }
        SDRRecord s = common(r);
        s.full = true;
        s.linearization = r[23] & 0x7F;
        // M and B are 10-bit signed values: eight bits from one byte plus the top two bits of the
        // next as bits 9:8. r[24]=0x05 and r[25]=0xC0 give 0x305, which sign-extends to -251.
        s.m = signExtend((r[24] & 0xFF) | ((r[25] & 0xC0) << 2), 10);
        s.b = signExtend((r[26] & 0xFF) | ((r[27] & 0xC0) << 2), 10);
        // One byte holds both exponents as signed nibbles: r[29]=0xE2 gives rExp -2 and bExp 2.
        s.rExp = signExtend((r[29] & 0xF0) >> 4, 4);
        s.bExp = signExtend(r[29] & 0x0F, 4);
        s.upperNonRecoverable = r[36];
        s.upperCritical = r[37];
        s.upperNonCritical = r[38];
        s.lowerNonRecoverable = r[39];
        s.lowerCritical = r[40];
        s.lowerNonCritical = r[41];
        s.sensorName = idString(r, 47);
        return s;
    }

    /** A Compact Sensor Record (type 02h). */
    public static SDRRecord fromRawSDRType2(byte[] r) {
        // 32 bytes covers the common fields and the name's type/length byte at 31; full stays
        // false, so readings and thresholds skip conversion.
        if (r == null || r.length < 32) {
            return null;
        }
        SDRRecord s = common(r);
        s.full = false;
        s.sensorName = idString(r, 31);
        return s;
    }

    private static SDRRecord common(byte[] r) {
        SDRRecord s = new SDRRecord();
        // Copied, so later changes to the caller's array do not reach getRaw.
        s.raw = Arrays.copyOf(r, r.length);
        // The record ID is two bytes, least significant first, and byte 2 is not read.
        s.recordID = (r[0] & 0xFF) | ((r[1] & 0xFF) << 8);
        s.recordType = r[3];
        s.ownerID = r[5];
        s.ownerLun = r[6];
        s.sensorNumber = r[7];
        s.entityID = r[8];
        s.entityInstance = r[9];
        s.sensorType = r[12];
        s.eventReadingType = r[13];
        s.assertionMask = new byte[] { r[14], r[15] };
        s.deassertionMask = new byte[] { r[16], r[17] };
        s.readingMask = new byte[] { r[18], r[19] };
        s.units1 = r[20];
        s.baseUnit = r[21];
        s.modifierUnit = r[22];
        return s;
    }

    private static String idString(byte[] r, int typeLengthOffset) {
        // The low five bits give the length, so at most 31 characters. The end is clipped to the
        // array, and each byte maps to one character before trimming; a type/length byte of 0xC5
        // reads five characters.
        int len = r[typeLengthOffset] & 0x1F;
        int from = typeLengthOffset + 1;
        int to = Math.min(r.length, from + len);
        if (from >= to) {
            return "";
        }
        return new String(r, from, to - from, StandardCharsets.ISO_8859_1).trim();
    }

    /** The raw value as a number in the record's analog data format (units 1, bits 7:6). */
    public int getNumericDataFormatValue(byte value) {
        // Bits 7:6 of units 1 choose the format: 0 and 3 read unsigned, 1 reads one's complement,
        // 2 reads two's complement. For 0xFE these give 254, -1 and -2.
        switch ((units1 & 0xC0) >> 6) {
        case 1: // 1's complement
            return (value & 0x80) != 0 ? -((~value) & 0x7F) : value & 0x7F;
        case 2: // 2's complement
            return value;
        default:
            return value & 0xFF;
        }
    }

    /**
     * Converts a raw reading: y = L[(M*x + B*10^Bexp) * 10^Rexp]. Compact records return x.
     */
    public double calSensorReading(int x) {
        // Compact records hold no factors, so the raw value is returned unchanged.
        if (!full) {
            return x;
        }
        // Worked case: M=2, B=10, Bexp=1, Rexp=-1, x=50 gives (100 + 100) * 0.1 = 20.
        // Linearization 0, or any code past 11, returns this unchanged.
        double y = (m * (double) x + b * Math.pow(10, bExp)) * Math.pow(10, rExp);
        switch (linearization) {
        case 1: return Math.log(y);
        case 2: return Math.log10(y);
        case 3: return Math.log(y) / Math.log(2);
        case 4: return Math.exp(y);
        case 5: return Math.pow(10, y);
        case 6: return Math.pow(2, y);
        // A zero result maps to 0 rather than to an infinite value.
        case 7: return y == 0 ? 0 : 1 / y;
        case 8: return y * y;
        case 9: return y * y * y;
        case 10: return Math.sqrt(y);
        case 11: return Math.cbrt(y);
        default: return y;
        }
    }

    /**
     * Thresholds are raw bytes in the same format as readings, so they go through both steps.
     */
    private double convert(byte threshold) {
        return calSensorReading(getNumericDataFormatValue(threshold));
    }

    /** Whether the readable-threshold mask (byte 19 bits) says a threshold is present. */
    private boolean readable(int bit) {
        // readingMask[0] holds record byte 18, and the getters below test its bits 1, 2, 4 and 5.
        // Compact records always answer false, so their converted thresholds are 0.
        return full && (readingMask[0] & (1 << bit)) != 0;
    }

    /** Upper critical threshold, converted; 0 when the sensor has none. */
    public double getHiLimit() {
        return readable(4) ? convert(upperCritical) : 0;
    }

    /** Lower critical threshold, converted; 0 when the sensor has none. */
    public double getLowLimit() {
        return readable(1) ? convert(lowerCritical) : 0;
    }

    /**
     * getHighCT matches getHiLimit and getLowCT matches getLowLimit; the non-critical thresholds
     * have no converted getter.
     */
    public double getHighCT() { return readable(4) ? convert(upperCritical) : 0; }
    public double getHighNR() { return readable(5) ? convert(upperNonRecoverable) : 0; }
    public double getLowCT() { return readable(1) ? convert(lowerCritical) : 0; }
    public double getLowNR() { return readable(2) ? convert(lowerNonRecoverable) : 0; }

    /**
     * These return raw threshold bytes without conversion, and compact records leave them 0.
     */
    public byte getUpperNonCriticalThreshold() { return upperNonCritical; }
    public byte getUpperCriticalThreshold() { return upperCritical; }
    public byte getUpperNonRecoverableThreshold() { return upperNonRecoverable; }
    public byte getLowerNonCriticalThreshold() { return lowerNonCritical; }
    public byte getLowerCriticalThreshold() { return lowerCritical; }
    public byte getLowerNonRecoverableThreshold() { return lowerNonRecoverable; }

    /**
     * The record's own arrays are returned, so changing them changes the record.
     */
    public byte[] getAssertionEventMask_LowerThresholdReadingMask() { return assertionMask; }
    public byte[] getDassertionEventMask_UpperThresholdReadingMask() { return deassertionMask; }
    public byte[] getDiscreteReadingMask_SettableReadableThresholdMask() { return readingMask; }

    /** Base unit name (table 43-15), with "%" for percentage sensors. */
    public String getUnit() {
        // Bit 0 of units 1 marks a percentage sensor, and this overrides the base unit.
        if ((units1 & 0x01) != 0) {
            return "%";
        }
        int u = baseUnit & 0xFF;
        return u < UNITS.length ? UNITS[u] : "unspecified";
    }

    public int getRecordID() { return recordID; }
    public byte getRecordType() { return recordType; }
    public byte getOwnerID() { return ownerID; }
    public byte getOwnerLun() { return ownerLun; }
    public byte getSensorNumber() { return sensorNumber; }
    public byte getEntityID() { return entityID; }
    public byte getEntityInstance() { return entityInstance; }
    public byte getSensorType() { return sensorType; }
    public byte getEventReadingType() { return eventReadingType; }
    public String getSensorName() { return sensorName; }
    public byte[] getRaw() { return raw; }
    public boolean isFullSensorRecord() { return full; }

    @Override
    public String toString() {
        // The sensor number is shown unsigned.
        return "SDR " + recordID + " #" + (sensorNumber & 0xFF) + " " + sensorName + " (" + GlobalDefine.getSensorType(sensorType & 0xFF)
                + ", " + getUnit() + ")";
    }
}
