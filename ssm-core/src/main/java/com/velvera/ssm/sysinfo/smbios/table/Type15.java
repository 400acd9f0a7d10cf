package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for SMBIOS structure type 15. Offsets 0x04 to 0x16 hold fixed fields, and two-byte log
 * type descriptors start at 0x17.
 */
public class Type15  extends AbstractSmBiosTable {

    /**
     * Construct an empty SMBIOS Type15
     */
    public Type15() {
        super();
    }

    /**
     * Construct a SMBIOS Type15
     * @param smbiosData
     * @param start
     * @param length
     */
    public Type15(byte[] smbiosData, int start, int length) {
        // A null or empty array is rejected before parsing. Start and length are not checked here.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type15.");
        }
        init(smbiosData, start, length);
    }

    /**
     * Parse data to Type15
     *
     * @param smbiosData
     * @param start
     * @param length
     */
    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type15.Name"));
    }

    /**
     *
     * @return length of entire log area
     */
    public int getLogAreaLength() {
        byte[] word = { getByte(0x04), getByte(0x05)};
        return ByteUtil.wordToInt(word, 0);
    }

    /**
     *
     * @return offset to the log header from
     * the memory-mapped address or from the beginning of non-volatile storage
     */
    public short getLogHeaderStartOffset() {
        return getWordShort(6, 7);
    }

    /**
     *
     * @return offset in the log to which the variable data is written
     */
    public short getLogDataStartOffset() {
        return getWordShort(8, 9);
    }

    /**
     *
     * @return array access method
     */
    public byte getAccessMethod() {
        return getByte(0x0A);
    }

    /**
     *
     * @return array access method string
     */
    public String getAccessMethodString() {
        // The resource key is the hex form of byte 0x0A with an h suffix. A value with no matching
        // key depends on how SMBiosResource handles missing keys.
        return SMBiosResource.getInstance().getString("Access_Method." + ByteUtil.toHexString(getByte(0x0A)) + "h");
    }

    /**
     *
     * @return the Log Status String
     */
    public String getLogStatusString() {
        // Only bits 0 and 1 are decoded. Each bit picks the resource text for its set or clear
        // state, so the result always holds two lines.
        byte logStatus = getByte(0x0B);
        StringBuilder sb = new StringBuilder();
        short bb = 1;
        for (byte b=0; b<2; b++) {
            if ((logStatus & bb)==bb) {
                sb.append("\n\t" + SMBiosResource.getInstance().getString("Log_Status.b"+b+"(1)") + "\n");
            } else {
                sb.append("\n\t" + SMBiosResource.getInstance().getString("Log_Status.b"+b+"(0)") + "\n");
            }
            // This moves the mask to the next bit: 1 for bit 0, then 2 for bit 1.
            bb <<= 1;
        }
        return sb.toString();
    }

    /**
     *
     * @return a unique number identifying the current contents of the log
     */
    public String getLogChangeToken() {
        // The four bytes at 0x0C are reversed before parsing. For example, bytes 01 02 03 04 give
        // 0x04030201.
        byte[] logChangeToken = new byte[4];
        System.arraycopy(getRawData(), 0x0C, logChangeToken, 0, 4);
        String hexStr = ByteUtil.toReversedHexString(logChangeToken).replace(" ", "");
        // Eight hex digits always fit in a long, so parsing cannot overflow.
        long address = Long.valueOf(hexStr, 16);
        return MemoryUtil.displayFullAddress(address, 8);
    }

    /**
     *
     * @return the value to store in the chipset's address register
     */
    public String getAccessMethodAddress() {
        byte[] accessMethodAddress = new byte[4];
        System.arraycopy(getRawData(), 0x10, accessMethodAddress, 0, 4);
        // Like the change token, these bytes are reversed before parsing. For example, bytes 01
        // 02 03 04 give 0x04030201.
        String hexStr = ByteUtil.toReversedHexString(accessMethodAddress).replace(" ", "");
        long address = Long.valueOf(hexStr, 16);
        return MemoryUtil.displayFullAddress(address, 8);
    }

    /**
     *
     * @return the format of the log header.
     */
    public byte getLogHeaderFormat() {
        return getByte(0x14);
    }

    /**
     *
     * @return the number of elements in the list of supported Log Type Descriptors.
     */
    public byte getNumberOfSupportedLogTypeDescriptors() {
        return getByte(0x15);
    }

    /**
     *
     * @return the length of each Log Type Descriptor.
     */
    public byte getLengthOfEachLogTypeDescriptor() {
        return getByte(0x16);
    }

    /**
     *
     * @return the list of supported Event Log Types.
     */
    public List<String> getListofSupportedEventLogTypeDescriptors() {
        // Descriptor n takes two bytes: log type at 0x17 + 2n and format type at 0x18 + 2n. For
        // example, the second descriptor reads 0x19 and 0x1A. The step is fixed at 2, whatever
        // length 0x16 reports.
        List<String> despList = new ArrayList<>();
        StringBuilder sb = null;
        byte num = getNumberOfSupportedLogTypeDescriptors();
        // idx counts bytes, not descriptors, so it advances by 2 and stops at twice the count.
        for (int idx=0; idx<num*2; idx++, idx++) {
            byte logType = getByte(0x17+idx);
            byte formatType = getByte(0x18+idx);
            sb = new StringBuilder();
            sb.append("\tLog Type");
            sb.append(" ");
            sb.append(logType);
            sb.append(" ");
            sb.append(SMBiosResource.getInstance().getString("Event_Log_Types." + ByteUtil.toHexString(logType) + "h"));
            sb.append("\n\tVariable Data Format Type ");
            sb.append(formatType);
            sb.append(" ");
            sb.append(SMBiosResource.getInstance().getString("Event_Log_Variable_Data_Format_Type." + ByteUtil.toHexString(formatType) + "h"));
            sb.append("\n");
            despList.add(sb.toString());
        }
        return despList;
    }

    /**
     * Get all type details
     * @return the details of Type 15
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type15_Log_Area_Length") + "=" +  getLogAreaLength() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type15_Log_Header_Start_Offset") + "=" + getLogHeaderStartOffset() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type15_Log_Data_Start_Offset") + "=" + getLogDataStartOffset() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type15_Access_Method") + "=" + getAccessMethodString() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type15_Log_Status") + "=" + getLogStatusString() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type15_Log_Change_Token") + "=" + getLogChangeToken() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type15_Access_Method_Address") + "=" + getAccessMethodAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type15_Log_Header_Format") + "=" + getLogHeaderFormat() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type15_Number_of_Supported_Log_Type_Descriptors") + "=" + getNumberOfSupportedLogTypeDescriptors() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type15_Length_of_each_Log_Type_Descriptor") + "=" + getLengthOfEachLogTypeDescriptor() + "\n");

        sb.append(SMBiosResource.getInstance().getString("Type15_List_of_Supported_Event_Log_Type_Descriptors"));
        sb.append("=\n");
        List<String> despList = getListofSupportedEventLogTypeDescriptors();
        // The list is numbered from 1 to match the usual reading order.
        int cnt = 0;
        for (String str: despList) {
            cnt++;
            sb.append(cnt);
            sb.append(".");
            sb.append(str);
        }

        return sb.toString();
    }
}
