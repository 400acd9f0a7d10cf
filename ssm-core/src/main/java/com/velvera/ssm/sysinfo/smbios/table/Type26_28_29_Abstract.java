/*
 * Shared reader used by Type28 and Type29, which lay out the same fields: a description string at
 * 0x04, five signed 16-bit readings at 0x06 to 0x0f, a four-byte OEM value at 0x10 and a nominal
 * reading at 0x14. Each reading getter turns the sentinel 0x8000 into "Unknown" and otherwise
 * prints the signed decimal. Subclasses call these getters from their own dumpDetail.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

public abstract class Type26_28_29_Abstract extends AbstractSmBiosTable {

    public Type26_28_29_Abstract() {
    }

    public Type26_28_29_Abstract(byte[] smbiosData, int index) {
        super(smbiosData, index);
    }

    public Type26_28_29_Abstract(byte[] smbiosData, int start, int length) {
        super(smbiosData, start, length);
    }

    public String getMaximumValue() {
        StringBuilder sb = new StringBuilder();

        // 0x8000 marks an unknown value
        short maximumValue = this.getWordShort(0x06, 0x07);
        // The cast makes this a comparison against -32768. An uncast 0x8000 is the int 32768,
        // which no short can equal, so the Unknown branch would never run. Each reading getter
        // below uses the same test.
        if (maximumValue == (short) 0x8000) {
            sb.append("Unknown");
        }
        else {
            // Values other than the sentinel print signed, so a raw 0xFFF6 shows as -10.
            sb.append(maximumValue);
        }
        return sb.toString();
    }

    public String getMinimumValue() {
        StringBuilder sb = new StringBuilder();

        short minimumValue = this.getWordShort(0x08, 0x09);
        if (minimumValue == (short) 0x8000) {
            sb.append("Unknown");
        }
        else {
            sb.append(minimumValue);
        }
        return sb.toString();
    }

    public String getResolution() {
        StringBuilder sb = new StringBuilder();

        short resolution = this.getWordShort(0x0a, 0x0b);
        if (resolution == (short) 0x8000) {
            sb.append("Unknown");
        }
        else {
            sb.append(resolution);
        }
        return sb.toString();
    }

    public String getTolerance() {

        StringBuilder sb = new StringBuilder();

        short tolerance = this.getWordShort(0x0c, 0x0d);
        if (tolerance == (short) 0x8000) {
            sb.append("Unknown");
        }
        else {
            sb.append(tolerance);
        }
        return sb.toString();
    }

    public String getAccuracy() {

        StringBuilder sb = new StringBuilder();

        short accuracy = this.getWordShort(0x0e, 0x0f);
        if (accuracy == (short) 0x8000) {
            sb.append("Unknown");
        }
        else {
            sb.append(accuracy);
        }
        return sb.toString();
    }

    public int getOEMdefined() {
        int OEMdefined = 0;
        byte[] address = new byte[4];
        // Offset 16 is 0x10, the four bytes between accuracy (0x0e-0x0f) and nominal value
        // (0x14-0x15). The copy sits outside the try, so raw data shorter than 20 bytes raises
        // IndexOutOfBoundsException to the caller. A conversion exception, by contrast, is
        // swallowed and leaves 0.
        System.arraycopy(getRawData(), 16, address, 0, 4);
        try {
            OEMdefined = Converter.getIntFromBytesArray(address, 0, 4);
        } catch (Exception e) {
            ;
        }
        return OEMdefined;
    }


    public String getNominalValue() {
        StringBuilder sb = new StringBuilder();

        short nominalValue = this.getWordShort(0x14, 0x15);
        if (nominalValue == (short) 0x8000) {
            sb.append("Unknown");
        }
        else {
            sb.append(nominalValue);
        }
        return sb.toString();
    }


    public String getDescription() {
        return getUnifiedString(0x04);
    }
}
