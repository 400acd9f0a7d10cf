/*
 * Decodes a BMC/IPMI device record into display strings. init stores the data via the base class
 * and sets a localized name, and the getters read fixed offsets. The base-address string combines
 * the eight-byte address at 0x08 with a flag bit from byte 0x10. dumpDetail prints the handle and
 * then the interface type, revision, both device addresses and the base address.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

public class Type38 extends AbstractSmBiosTable {

    public Type38() {

    }

    /**
     * A null or empty array throws UnhandledException; otherwise init does the work.
     */
    public Type38(final byte[] smbiosData, final int offset, final int length) {
        if (null != smbiosData && 0 != smbiosData.length) {
            init(smbiosData, offset, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type38.");
        }
    }

    @Override
    public void init(final byte[] smbiosData, final int offset, final int length) {
        super.init(smbiosData, offset, length);
        setTypeName(SMBiosResource.getInstance().getString("Type38.Name"));
    }

    public String getInterfaceType() {
        // ByteUtil renders byte 0x04 as hex to form the BMC_Interface_Type key.
        return SMBiosResource.getInstance().getString(
            "BMC_Interface_Type." + ByteUtil.toHexString(getByte(0x04)) + "h");
    }

    public String getIPMISpecificationRevision() {
        // The high nibble is the major number and the low nibble the minor. Masking with 0xf0
        // before shifting drops sign extension, so 0x21 gives "2.1".
        final byte temp = getByte(0x05);
        final byte major = (byte) ((temp & 0xf0) >> 4);
        final byte minor = (byte) (temp & 0x0f);
        return major + "." + minor;
    }

    public String getI2CSlaveAddress() {
        return MemoryUtil.displayFullAddress(getByte(0x06), 0x02);
    }

    public String getNVStorageDeviceAddress() {
        return MemoryUtil.displayFullAddress(getByte(0x07), 0x02);
    }

    public String getBaseAddressString() {
        final byte[] baseAddr = getBaseAddress();
        // Bit 0 of the lowest address byte picks the label: set means I/O, clear means
        // memory-mapped.
        final String type = (baseAddr[0] & 0x01) == 0x01 ? " (I/O)" : " (Memory-mapped)";
        // That bit is then replaced by the flag from byte 0x10 before formatting. getBaseAddress
        // returns a fresh copy, so this edit does not reach the record data.
        baseAddr[0] = (byte) ((baseAddr[0] & 0xfe) | (getLSbit() ? 0x01 : 0x00));
        // Spaces in ByteUtil's output are stripped so the address prints as one 0x-prefixed run.
        return "0x" + ByteUtil.toReversedHexString(baseAddr).replace(" ", "") + type;
    }

    public byte[] getBaseAddress() {
        final byte[] baseAddr = new byte[8];
        System.arraycopy(getRawData(), 0x08, baseAddr, 0, 8);
        return baseAddr;
    }

    /**
     * @return true if LSbit = 1, others return false
     */
    private boolean getLSbit() {
        // The flag is bit 4 (mask 0x10) of byte 0x10.
        final byte temp = getByte(0x10);
        if ((temp & 0x10) == 0x10) {
            return true;
        }
        return false;
    }

    @Override
    public String dumpDetail() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type38_Interface_Type") + "="
            + getInterfaceType() + "\n");
        sb.append(SMBiosResource.getInstance()
            .getString("Type38_IPMI_Specification_Revision")
            + "=" + getIPMISpecificationRevision() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type38_I2C_Slave_Address") + "="
            + getI2CSlaveAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type38_NV_Storage_Device_Address") + "="
            + getNVStorageDeviceAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type38_Base_Address") + "="
            + getBaseAddressString() + "\n");
        return sb.toString();
    }
}
