/*
 * Decodes a baseboard record from raw SMBIOS bytes into strings, flags and handles. After init
 * loads the bytes and the localized type name, each getter reads a fixed offset. String fields go
 * through getUnifiedString, coded bytes are mapped to text through SMBiosResource keys, and the
 * contained-handle list is sized by the count byte at 0x0E. dumpDetail gathers every field into
 * label=value lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;

import java.util.BitSet;

public class Type2 extends AbstractSmBiosTable {

    public Type2(){
    }

    /**
     * Null or empty input throws UnhandledException before init runs.
     */
    public Type2(byte[] data, int start, int end){
        if(null == data || 0 == data.length)
            throw new UnhandledException("Fails to build SMBIOS type2.");
        init(data, start, end);
    }

    @Override
    public void init(byte[] data, int start, int end) {
        super.init(data, start, end);
        setTypeName(SMBiosResource.getInstance().getString("Type2.Name"));
    }

    public String getManufacturer() {
        return  getUnifiedString(0x04);
    }

    public String getProduct() {
        return  getUnifiedString(0x05);
    }

    public String getVersion() {
        return  getUnifiedString(0x06);
    }

    public String getSerialNumber() {
        return  getUnifiedString(0x07);
    }

    public String getAssetTag() {
        return  getUnifiedString(0x08);
    }

    public BitSet getFeatureFlags(){
        byte[] rawBytes = getRawData();
        BitSet featureFlags = new BitSet(8);
        // Only the single byte at 0x09 is scanned, so the set holds indexes 0-7; a byte of 0x05
        // sets indexes 0 and 2.
        for (int iLoop = 0x09; iLoop < 0x0A; iLoop ++) {
            for (byte bit = 0; bit < 0x08; bit++) {
                if ((rawBytes[iLoop] & (0x01 <<bit)) == (0x01 << bit))
                    featureFlags.set(((iLoop - 0x09) * 8) + bit);
            }
        }
        return featureFlags;
    }

    public String getFeatureFlagsString(){
        StringBuilder sb = new StringBuilder();
        if(!getFeatureFlags().isEmpty()){
            int i = 0;
            // Each set index i is rendered as a tab-indented line from the key Feature_Flags.bi.
            // The i++ steps past the bit just found so that nextSetBit advances.
            while ((i = getFeatureFlags().nextSetBit(i)) >= 0) {
                String key = "Feature_Flags.b" + i;
                sb.append("\t").append(SMBiosResource.getInstance().getString(key)).append("\n");
                i ++;
            }
        }
        return sb.toString();
    }

    public String getLocationInChassis() {
        return  getUnifiedString(0x0A);
    }

    /**
     * The short from getWordShort is autoboxed into the Short return type.
     */
    public Short getChassisHandle() {
        return  getWordShort(0x0B, 0x0C);
    }

    public String getBoardType() {
        // The key is Board_Type. followed by the 0x0D byte in ByteUtil hex and "h".
        String key = "Board_Type." + ByteUtil.toHexString(getByte(0x0D)) + "h";
        SMBiosResource resource = SMBiosResource.getInstance();
        return resource.getString(key);
    }

    public byte getNumberOfContainedObjectHandles() {
        return  getByte(0x0E);
    }

    public short[] getContainedObjectHandles() {
        // Entries are two-byte words starting at 0x0F, with entry idx at 0x0F+2*idx; a count of 2
        // reads 0x0F-0x10 and 0x11-0x12. The loop also stops when the next offset equals the raw
        // data length, leaving later slots as 0.
        short[] ret = new short[getNumberOfContainedObjectHandles()];
        for (int idx = 0; (idx < getNumberOfContainedObjectHandles()) && (getRawData().length != (0x0F + (idx * 2))); idx++){
            ret[idx] = Converter.getShortValue(getRawData()[(0x0F + (idx * 2))], getRawData()[(0x0F + (idx * 2) + 1)]);
        }
        return ret;
    }

    @Override
    public String dumpDetail() {
        SMBiosResource resource= SMBiosResource.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("Handle").append("=").append(getHandle()).append("\n");
        sb.append(resource.getString("Type2_Manufacturer")).append("=").append(getManufacturer()).append("\n");
        sb.append(resource.getString("Type2_Product")).append("=").append(getProduct()).append("\n");
        sb.append(resource.getString("Type2_Version")).append("=").append(getVersion()).append("\n");
        sb.append(resource.getString("Type2_Serial_Number")).append("=").append(getSerialNumber()).append("\n");
        sb.append(resource.getString("Type2_Asset_Tag")).append("=").append(getAssetTag()).append("\n");
        // Feature flag text comes on the lines after this label, one indented line per set bit.
        sb.append(resource.getString("Type2_Feature_Flags")).append("= \n");
        sb.append(getFeatureFlagsString());
        sb.append(resource.getString("Type2_Location_in_Chassis")).append("=").append(getLocationInChassis()).append("\n");
        sb.append(resource.getString("Type2_Chassis_Handle")).append("=").append(getChassisHandle()).append("\n");
        sb.append(resource.getString("Type2_Board_Type")).append("=").append(getBoardType()).append("\n");
        sb.append(resource.getString("Type2_Number_of_Contained_Object_Handles")).append("=").append(getNumberOfContainedObjectHandles()).append("\n");
        // This line prints the length of the handle array, which equals the count byte at 0x0E.
        sb.append(resource.getString("Type2_Contained_Object_Handles")).append("=").append(getContainedObjectHandles().length).append("\n");

        return sb.toString();
    }
}
