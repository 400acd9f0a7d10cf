/*
 * Decodes an SMBIOS memory module structure (type 6) from table bytes at offsets 0x04 through
 * 0x0B. Bit fields become bundle labels and nibbles become bank numbers. The two size bytes decode
 * as powers of two, except for three reserved codes. dumpDetail calls each getter in order, joins
 * label=value lines, and adds the ns unit to the raw speed byte.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type6 extends AbstractSmBiosTable {

    public Type6() {
    }

    /**
     * Null or empty data raises UnhandledException before init loads the bytes and sets the type
     * name.
     */
    public Type6(byte[] smbiosData, int offset, int tableLength) {
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type6.");
        }

        init(smbiosData, offset, tableLength);
    }

    @Override
    public void init(byte[] smbiosData, int offset, int tableLength) {
        super.init(smbiosData, offset, tableLength);
        setTypeName(SMBiosResource.getInstance().getString("Type6.Name"));
    }

    public String getSocketDesignation() {
        return getUnifiedString(0x04);
    }

    /**
     * get Bank Connections
     *
     * @return Bank Connections
     */
    public String getBankConnections() {
        StringBuilder bankNumber = new StringBuilder();

        // Examples: 0x12 gives "1 2" and 0x2F gives "2". 0xF3 gives " 3" with a leading space,
        // because the high nibble was skipped. 0xFF gives an empty string.
        byte rawData = getByte(0x5);
        // The high nibble holds the first bank number (0xF means none)
        if ((rawData & 0xF0) != 0xF0) {
            // Discard the other bits and transform to bank number
            bankNumber.append((rawData & 0xF0) >> 4);
        }

        if ((rawData & 0xF) != 0xF) {
            // The low nibble holds the second bank number (0xF means none)
            bankNumber.append(" " + (byte) (rawData & 0xF));
        }

        return bankNumber.toString();
    }

    /**
     * get Current Speed
     *
     * @return Current Speed
     */
    public byte getCurrentSpeed() {
        // Raw byte returned as is; dumpDetail appends the ns unit.
        return getByte(0x6);
    } // end of "getCurrentSpeed"

    /**
     * get Current Memory Type
     *
     * @return Current Memory Type
     */
    public String getCurrentMemoryType() {
        StringBuilder memoryType = new StringBuilder();
        // Bits 0 through 10 of the word at 0x07 are tested. Each set bit adds a Memory_Type label
        // on its own tab-indented line, so the result is empty when no bit is set.
        short rawData = getWordShort(0x7, 0x8);
        short flag = 0x1;
        byte i = 0;

        while (i < 11) {
            if ((rawData & flag) == flag) {
                memoryType.append("\n\t"
                        + SMBiosResource.getInstance().getString("Memory_Type.b" + i));
            }
            flag <<= 1;
            i++;
        }

        return memoryType.toString();
    } // end of "getCurrentMemoryType"

    /**
     * get Installed Size
     *
     * @return Installed Size
     */
    public String getInstalledSize() {
        StringBuilder size = new StringBuilder();
        // The low 7 bits are either one of the reserved codes 0x7D, 0x7E or 0x7F, each with its
        // own label, or an exponent n giving 2^n MB. In the exponent case bit 7 picks between two
        // suffix labels. Example: 0x84 gives exponent 4, so 16.0MB plus the b7_1 label. The .0
        // appears because Math.pow returns a double.
        byte rawData = getByte(0x9);

        if ((rawData & 0x7F) == 0x7D) {
            size.append(SMBiosResource.getInstance().getString("Memory_Size.7Dh"));
        } else if ((rawData & 0x7F) == 0x7E) {
            size.append(SMBiosResource.getInstance().getString("Memory_Size.7Eh"));
        } else if ((rawData & 0x7F) == 0x7F) {
            size.append(SMBiosResource.getInstance().getString("Memory_Size.7Fh"));
        } else {
            size.append(Math.pow(2, (byte) (rawData & 0x7F)) + "MB");
            if ((rawData & 0x80) == 0x80) {
                size.append("(" + SMBiosResource.getInstance().getString("Memory_Size.b7_1") + ")");
            } else {
                size.append("(" + SMBiosResource.getInstance().getString("Memory_Size.b7_0") + ")");
            }
        }

        return size.toString();
    } // end of "getInstalledSize"

    /**
     * get Enabled Size
     *
     * @return Enabled Size
     */
    public String getEnabledSize() {
        StringBuilder size = new StringBuilder();
        // Same decoding as getInstalledSize, applied to byte 0x0A.
        byte rawData = getByte(0xA);

        if ((rawData & 0x7F) == 0x7D) {
            size.append(SMBiosResource.getInstance().getString("Memory_Size.7Dh"));
        } else if ((rawData & 0x7F) == 0x7E) {
            size.append(SMBiosResource.getInstance().getString("Memory_Size.7Eh"));
        } else if ((rawData & 0x7F) == 0x7F) {
            size.append(SMBiosResource.getInstance().getString("Memory_Size.7Fh"));
        } else {
            size.append(Math.pow(2, (byte) (rawData & 0x7F)) + "MB");
            if ((rawData & 0x80) == 0x80) {
                size.append("(" + SMBiosResource.getInstance().getString("Memory_Size.b7_1") + ")");
            } else {
                size.append("(" + SMBiosResource.getInstance().getString("Memory_Size.b7_0") + ")");
            }
        }

        return size.toString();
    }

    /**
     * get Error Status
     *
     * @return Error Status, empty if no error bit is set
     */
    public String getErrorStatus() {
        StringBuilder errorStatus = new StringBuilder();
        // A zero byte yields an empty string. Set bits among 2, 1 and 0 append their labels in
        // that order, with no separator between them.
        byte rawData = getByte(0xB);

        if (rawData > 0) {
            /* bit 2 */
            if ((rawData & 0x04) == 0x04) {
                errorStatus.append(
                        SMBiosResource.getInstance().getString("Error_Status.b2"));
            }

            /* bit 1 */
            if ((rawData & 0x02) == 0x02) {
                errorStatus.append(
                        SMBiosResource.getInstance().getString("Error_Status.b1"));
            }

            /* bit 0 */
            if ((rawData & 0x01) == 1) {
                errorStatus.append(
                        SMBiosResource.getInstance().getString("Error_Status.b0"));
            }
        }

        return errorStatus.toString();
    }

    /**
     * Dump Detail Information
     *
     * @return Detail Information
     */
    @Override
    public String dumpDetail() {
        StringBuilder str = new StringBuilder();

        // Speed is printed straight from its byte with ns added. The other values are used as
        // their getters return them.
        str.append("Handle=" + getHandle() + "\n");
        // get Socket Designation
        str.append(SMBiosResource.getInstance().getString("Type6_Socket_Designation") + "=" + getSocketDesignation() + "\n");
        // get Bank Connections
        str.append(SMBiosResource.getInstance().getString("Type6_Bank_Connections") + "=" + getBankConnections() + "\n");
        // get Current Speed
        str.append(SMBiosResource.getInstance().getString("Type6_Current_Speed") + "=" + getCurrentSpeed() + "ns" + "\n");
        // get Current Memory Type
        str.append(SMBiosResource.getInstance().getString("Type6_Current_Memory_Type") + "=" + getCurrentMemoryType() + "\n");
        // get Installed Size
        str.append(SMBiosResource.getInstance().getString("Type6_Installed_Size") + "=" + getInstalledSize() + "\n");
        // get Enabled Size
        str.append(SMBiosResource.getInstance().getString("Type6_Enabled_Size") + "=" + getEnabledSize() + "\n");
        // get Error Status
        str.append(SMBiosResource.getInstance().getString("Type6_Error_Status") + "=" + getErrorStatus() + "\n");

        return str.toString();
    }

}
