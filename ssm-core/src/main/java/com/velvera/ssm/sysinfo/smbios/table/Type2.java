/*
 * Decodes a baseboard record into display values. The string fields at offsets 4 to 8 and at 10
 * are resolved through getUnifiedString. Byte 9 is split into feature-flag bits, byte 13 names the
 * board type, and byte 14 counts the two-byte object handles that start at offset 15.
 * getFeatureFlags feeds getFeatureFlagsString, which turns each set bit into a localized line, and
 * the count byte sizes the array built by getContainedObjectHandles. dumpDetail joins all of these
 * into 'label=value' lines, with the flag lines nested under their own label.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.Arrays;
import java.util.BitSet;

public class Type2 extends AbstractSmBiosTable {

    public Type2() {
    }

    public Type2(byte[] smbiosData, int start, int length) {
        // A null or empty array throws UnhandledException and never reaches init.
        if (null != smbiosData && 0 != smbiosData.length) {
            this.init(smbiosData, start, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type2.");
        }
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type2.Name"));
    }

    /**
     * Returns Manufacturer.
     *
     * @return the Manufacturer
     */
    public String getManufacturer() {
        return this.getUnifiedString(4);
    }

    /**
     * Returns Product.
     *
     * @return the Product
     */
    public String getProduct() {
        return this.getUnifiedString(5);
    }

    /**
     * Returns Version.
     *
     * @return the Version
     */
    public String getVersion() {
        return this.getUnifiedString(6);
    }

    /**
     * Returns Serial Number.
     *
     * @return the Serial Number
     */
    public String getSerialNumber() {
        return this.getUnifiedString(7);
    }

    /**
     * Returns Asset Tag.
     *
     * @return the Asset Tag
     */
    public String getAssetTag() {
        return this.getUnifiedString(8);
    }

    /**
     * Returns Feature Flags (in bits).
     *
     * @return the Feature Flags
     */
    public BitSet getFeatureFlags() {
        final byte[] rawdata = this.getRawData();
        BitSet featureFlags = new BitSet(8);
        // The loop covers only byte 9, so bit j of that byte becomes index j. For example, 0x09
        // sets indexes 0 and 3.
        for (int i = 9; i < 10; i++) {
            for (byte j = 0; j < 8; j++) {
                if ((rawdata[i] & (1 << j)) == (1 << j)) {
                    featureFlags.set((i - 9) * 8 + j);
                }
            }
        }
        return featureFlags;
    }

    /**
     * Returns Feature Flags (in string version).
     *
     * @return the Feature Flags
     */
    public String getFeatureFlagsString() {
        StringBuilder sb = new StringBuilder();
        // An empty set yields an empty string, so dumpDetail prints no lines under the feature
        // flags label.
        if (!this.getFeatureFlags().isEmpty()) {

            String strBase = "Feature_Flags.b";

            // The loop walks the set bits in ascending order. Each nextSetBit call goes through
            // getFeatureFlags, which builds a fresh BitSet from byte 9. Index j selects the key
            // 'Feature_Flags.b' plus j, for example 'Feature_Flags.b3' for bit 3. Each looked-up
            // text goes on its own tab-indented line.
            for (int i = 0, j; (j = this.getFeatureFlags().nextSetBit(i)) >= 0; i = j + 1) {

                String strBitIndex = strBase + j;

                sb.append("\t").append(SMBiosResource.getInstance().getString(strBitIndex)).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Returns Location in Chassis.
     *
     * @return the Location in Chassis
     */
    public String getLocationInChassis() {
        return this.getUnifiedString(10);
    }

    /**
     * Returns Chassis Handle.
     *
     * @return the Chassis Handle
     */
    public Short getChassisHandle() {
        // The short read by getWordShort is autoboxed into the Short return type, so the value is
        // never null.
        return this.getWordShort(11, 12);
    }

    /**
     * Returns Board Type.
     *
     * @return the Board Type
     */
    public String getBoardType() {
        // The resource key is 'Board_Type.' plus the hex form of byte 13 and a trailing 'h'. The
        // localized text for that key is returned.
        return SMBiosResource.getInstance().getString("Board_Type." + ByteUtil.toHexString(this.getByte(13)) + "h");
    }

    /**
     * Returns Number of Contained Object Handles.
     *
     * @return the Number of Contained Object Handles
     */
    public byte getNumberOfContainedObjectHandles() {
        // The count is returned as a signed byte.
        return this.getByte(14);
    }

    /**
     * Returns Contained Object Handles.
     *
     * @return the Contained Object Handles
     */
    public short[] getContainedObjectHandles() {
        // The array length comes from the count byte at offset 14. Each handle takes two bytes, so
        // handle i starts at offset 15 + 2i.
        short[] containedObjectHandles = new short[this.getNumberOfContainedObjectHandles()];
        for (int i = 0; i < this.getNumberOfContainedObjectHandles(); i++) {
            // The loop stops when the raw data ends exactly where the next handle would start,
            // leaving the remaining entries at 0. For example, with a count of 3 and 19 raw bytes,
            // the handles at 15-16 and 17-18 are read. Then i = 2 gives 15 + 4 = 19, which matches
            // the length, so the last entry stays 0.
            if (this.getRawData().length == 15 + (i * 2)) {
                break;
            }
            containedObjectHandles[i] = Converter.getShortValue(this.getRawData()[15 + (i * 2)], this.getRawData()[(15 + (i * 2)) + 1]);
        }
        return containedObjectHandles;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        sb.append("Handle").append("=").append(this.getHandle()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type2_Manufacturer")).append("=").append(this.getManufacturer()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type2_Product")).append("=").append(this.getProduct()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type2_Version")).append("=").append(this.getVersion()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type2_Serial_Number")).append("=").append(this.getSerialNumber()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type2_Asset_Tag")).append("=").append(this.getAssetTag()).append("\n");

        // This label line ends with '= ' and a newline. The tab-indented flag lines from
        // getFeatureFlagsString follow directly after it.
        sb.append(SMBiosResource.getInstance().getString("Type2_Feature_Flags")).append("= \n");
        sb.append(this.getFeatureFlagsString());

        sb.append(SMBiosResource.getInstance().getString("Type2_Location_in_Chassis")).append("=").append(this.getLocationInChassis()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type2_Chassis_Handle")).append("=").append(this.getChassisHandle()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type2_Board_Type")).append("=").append(this.getBoardType()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type2_Number_of_Contained_Object_Handles")).append("=").append(this.getNumberOfContainedObjectHandles()).append("\n");
        // Prints the contained object handle values.
        sb.append(SMBiosResource.getInstance().getString("Type2_Contained_Object_Handles")).append("=").append(Arrays.toString(this.getContainedObjectHandles())).append("\n");

        return sb.toString();
    }

}
