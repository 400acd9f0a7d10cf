/*
 * Decodes one SMBIOS structure describing a management controller interface from raw bytes. The
 * fields are an interface type resolved through SMBiosResource, a packed revision byte, two
 * single-byte addresses formatted by MemoryUtil and an 8-byte base address. getBaseAddressString
 * combines the copy from getBaseAddress, bit 0 of its first byte and getLSbit into one display
 * string. dumpDetail prints every field as newline-separated key=value lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

public class Type38 extends AbstractSmBiosTable {

    public Type38() {
    }

    public Type38(byte[] rawData, int handle, int length) {
        if ((null == rawData) || (0 == rawData.length)) {
            throw new UnhandledException("Fails to build SMBIOS type38.");
        }
        init(rawData, handle, length);
    }

    @Override
    public void init(byte[] rawData, int handle, int length) {
        super.init(rawData, handle, length);

        setTypeName(SMBiosResource.getInstance().getString("Type38.Name"));
    }

    public String getInterfaceType() {
        return SMBiosResource.getInstance().getString("BMC_Interface_Type." + ByteUtil.toHexString(getByte(4)) + "h");
    }

    public String getIPMISpecificationRevision() {
        // The high nibble of byte 5 is the major number and the low nibble the minor, each printed
        // in decimal. 0x51 gives 5.1 and 0x20 gives 2.0.
        return (byte)((getByte(5) & 0xF0) >> 4) + "." + ((byte)(getByte(5) & 0x0F));
    }

    public String getI2CSlaveAddress() {
        return MemoryUtil.displayFullAddress(getByte(6), 2);
    }

    public String getNVStorageDeviceAddress() {
        return MemoryUtil.displayFullAddress(getByte(7), 2);
    }

    public String getBaseAddressString() {
        byte[] baseAddress = getBaseAddress();
        String ioType = "";
        // Bit 0 of the stored address is read as the space flag before it is overwritten below.
        // Set means I/O and clear means memory-mapped.
        if ((baseAddress[0] & 0x01) == 0x01) {
            ioType = " (I/O)";
        } else {
            ioType = " (Memory-mapped)";
        }
        // Bit 0 is replaced by the address LS bit taken from byte 16. For example, 0xA9 becomes
        // 0xA8 when byte 16 lacks 0x10. Only the copy from getBaseAddress changes, not the raw
        // data.
        baseAddress[0] = (byte) ((baseAddress[0] & 0xFE) | (getLSbit() ? 0x01 : 0x00));

        // Spaces from the formatter are stripped, 0x is prefixed, and the space label is appended.
        return "0x" + ByteUtil.toReversedHexString(baseAddress).replace(" ", "") + ioType;
    }

    public byte[] getBaseAddress() {
        // Returns a fresh copy of offsets 8 to 15, so getBaseAddressString can change it without
        // touching the raw data.
        byte[] address = new byte[8];
        System.arraycopy(getRawData(), 8, address, 0, 8);
        return address;
    }

    private boolean getLSbit() {
        boolean ret = false;

        // Bit 4 (0x10) of the byte at offset 16 holds the least-significant bit of the base
        // address.
        int intValue = (getByte(16) & 0x10);

        if (intValue == 0x10) {
            ret = true;
        }
        return ret;
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle" + "=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type38_Interface_Type") + "=" + getInterfaceType() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type38_IPMI_Specification_Revision") + "=" + getIPMISpecificationRevision() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type38_I2C_Slave_Address") + "=" + getI2CSlaveAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type38_NV_Storage_Device_Address") + "=" + getNVStorageDeviceAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type38_Base_Address") + "=" + getBaseAddressString() + "\n");
        return sb.toString();
    }
}
