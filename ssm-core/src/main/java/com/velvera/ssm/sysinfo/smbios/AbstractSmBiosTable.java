package com.velvera.ssm.sysinfo.smbios;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.ByteUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract base class holding the data and accessors shared by all SMBIOS
 * tables/structures.
 */
public abstract class AbstractSmBiosTable implements ISmBiosTable {

    private byte[] mRawData = null;
    private short mHandle = -1;
    private short mType = -1;
    private short mlength = -1;
    private String mTypeName = null;

    private List<String> mStringList = null;

    public static final String UNKNOWN_VALUE = "";

    /**
     * Constructor Note: This empty constructor is added for postponed initialization.
     */
    public AbstractSmBiosTable() {

    }

    /**
     * Constructor with byte array; performs no initialization.
     * @param buf
     *            The byte buffer should contain SMBIOS information
     * @param index
     *            Start index
     */
    public AbstractSmBiosTable(byte[] buf, int index) {

    }

    public AbstractSmBiosTable(byte[] buf, int index, int len) {
        init(buf, index, len);
    }

    public void init(byte[] buf, int index, int len) {
        // The table keeps its own copy, so later changes to buf do not affect it. As in any SMBIOS
        // structure header, byte 0 is the type, byte 1 the formatted length and bytes 2-3 the
        // handle.
        mRawData = Arrays.copyOfRange(buf, index, index + len);
        mType = ByteUtil.getUnsignedShort(mRawData[0]);
        mHandle = ByteUtil.wordToShort(mRawData, 2);
        mlength = ByteUtil.getUnsignedShort(mRawData[1]);
        mStringList = getSMBIOSStrings(mRawData);
    }

    /**
     * Dump SMBIOS table/structure information
     */
    @Override
    public abstract String dumpDetail();

    protected List<String> getStringList() {
        return mStringList;
    }

    protected void setTypeName(String mTypeName) {
        this.mTypeName = mTypeName;
    }

    /**
     * Get the type name of SMBIOS table/structure
     * @return Type name
     */
    @Override
    public String getTypeName() {
        return mTypeName;
    }

    /**
     * Get the length of SMBIOS table/structure
     * @return Table/Structure's length
     */
    @Override
    public short getLength() {
        return mlength;
    }

    /**
     * Dump SMBIOS raw data
     */
    @Override
    public void dumpRawData() {
        // Print raw data in hex
        for (int i = 0; i < mRawData.length; i++) {
            System.out.print(Integer.toHexString(mRawData[i] & 0xFF) + " ");

            // Breaks after index 20, 40 and so on, so the first line holds 21 bytes and later
            // lines 20.
            if (i >= 20 && 0 == i % 20) {
                System.out.println();
            }
        }
    }

    @Override
    public byte[] getRawData() {
        return mRawData;
    }

    /**
     * Get the type id of SMBIOS table/structure
     * @return Type id
     */
    @Override
    public short getType() {
        return mType;
    }

    /**
     * Get the handle or instance of SMBIOS table/structure
     * @return Handle id
     */
    @Override
    public short getHandle() {
        return mHandle;
    }

    protected String getUnifiedString(int offsetIndex) {
        try {
            byte stringIndex = mRawData[offsetIndex];
            // String fields hold 1-based indexes into the string list. Index 0 means no string,
            // and it throws here like an out-of-range index. Bytes above 127 are negative and also
            // throw. All of these yield null, not UNKNOWN_VALUE.
            String result = getStringList().get(stringIndex - 1);
            return (null == result) ? UNKNOWN_VALUE : result.trim();
        } catch (Exception e) {
            return null;
        }
    }

    protected short getUnsignedShort(int offsetIndex) {
        try {
            return ByteUtil.getUnsignedShort(mRawData[offsetIndex]);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The byte is sign-extended, so 0xFF gives -1, the same value as a failed read.
     */
    protected short getShort(int offsetIndex) {
        try {
            return (short) mRawData[offsetIndex];
        } catch (Exception e) {
            return -1;
        }
    }

    protected short getWordShort(int lowOffsetIndex, int highOffsetIndex) {
        try {
            return Converter.getShortValue(mRawData[lowOffsetIndex], mRawData[highOffsetIndex]);
        } catch (Exception e) {
            return -1;
        }
    }

    protected byte getByte(int offsetIndex) {
        try {
            return mRawData[offsetIndex];
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Splits the area after the formatted length into NUL-terminated strings, decoded with the
     * default charset. E.g. with length 5 followed by 'A','B',0,'C',0,0 the result is ["AB", "C",
     * ""]. The closing double NUL adds a trailing empty string.
     */
    private static List<String> getSMBIOSStrings(byte[] data) {
        List<String> tmpStringList = new LinkedList<String>();
        int index = 1, pos = 0;

        short len = ByteUtil.getUnsignedShort(data[index]);
        if (len < 0) {
            throw new NumberFormatException("Fails to initialize smbios. len = " + len);
        }

        pos = len;

        for (int i = pos; i < data.length; i++) {
            if (data[i] == 0) {
                tmpStringList.add(new String(data, pos, (i - pos)));
                pos = i + 1;
                continue;
            }
        }
        return tmpStringList;
    }
}
