/*
 * Reads one memory-device record out of a raw SMBIOS byte block and turns its fields into values
 * or display text. A constructor or init loads the bytes through the base class and sets a
 * localized type name. Each getter then reads a fixed offset from that data and maps coded bytes
 * to text through SMBiosResource keys. dumpDetail calls the getters in turn and joins the results
 * as label=value lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;
import com.velvera.ssm.sysinfo.util.Converter;

import java.util.BitSet;

public class Type17 extends AbstractSmBiosTable{

    public Type17() {
    }

    /**
     * A null or zero-length array throws UnhandledException before init runs; start and end are
     * passed through unchecked here.
     */
    public Type17(byte[] data, int start, int end){
        if(null == data || 0 == data.length)
            throw new UnhandledException("Fails to build SMBIOS type17.");
        init(data, start, end);
    }

    @Override
    public void init(byte[] data, int start, int end) {
        // The base init must run first so the field getters have data; the type name is then
        // looked up from the resource bundle.
        super.init(data, start, end);
        setTypeName(SMBiosResource.getInstance().getString("Type17.Name"));
    }

    public short getPhysicalMemoryArrayHandle(){
        return getWordShort(0x04, 0x05);
    }

    public String getMemoryErrorInformationHandle(){
        int ret = ByteUtil.wordToInt(new byte[]{getByte(0x06), getByte(0x07)}, 0);
        StringBuilder sb = new StringBuilder();
        // The bytes at 0x06-0x07 are turned into an int by ByteUtil.wordToInt and compared: 0xFFFE
        // yields "None", 0xFFFF yields "No Error", and any other value is shown as hex of the same
        // two bytes.
        if(ret == 0xFFFE)
            sb.append("None");
        else if (ret == 0xFFFF)
            sb.append("No Error");
        else
            sb.append(Converter.toHexString(getWordShort(0x06, 0x07)));
        return sb.toString();
    }

    public String getTotalWidth(){
        short ret = getWordShort(0x08, 0x09);
        StringBuilder sb = new StringBuilder();
        // A word of 0, or of all ones (-1 as a signed short), gives an empty string rather than a
        // number.
        if(ret == -1 || ret == 0)
            sb.append("");
        else
            sb.append(ret);
        return sb.toString();
    }

    public String getDataWidth(){
        short ret = getWordShort(0x0A, 0x0B);
        StringBuilder sb = new StringBuilder();
        if(ret == -1 || ret == 0)
            sb.append("");
        else
            sb.append(ret);
        return sb.toString();
    }

    public String getSize(){
        short ret = getWordShort(0x0C, 0x0D);
        StringBuilder sb = new StringBuilder();
        // The short is widened with sign extension, so the 0x8000 test catches the top bit. When
        // it is set, the low 15 bits are a KB count; otherwise the whole word is MB. Example:
        // 0x8200 gives "512KB", and 0x0400 gives "1024MB".
        if((ret & 0x8000 )== 0x8000)
            sb.append((ret & 0x7FFF) + "KB");
        else
            sb.append(ret + "MB");
        return sb.toString();
    }

    public String getFormFactor(){
        // The key is the prefix, the byte at 0x0E in ByteUtil hex, and a trailing "h"; the text
        // shown is whatever the bundle holds for that key.
        String key = "Memory_Device_Form_Factor." + ByteUtil.toHexString(getByte(0x0E)) + "h";
        SMBiosResource resource = SMBiosResource.getInstance();
        return resource.getString(key);
    }

    public String getDeviceSet(){
        byte ret = getByte(0x0F);
        StringBuilder sb = new StringBuilder();
        // A byte of 0xFF reads as -1 and becomes "Unknown"; other values are appended as signed
        // bytes.
        if(ret == -1)
            sb.append("Unknown");
        else
            sb.append(ret);
        return sb.toString();
    }

    public String getDeviceLocator() {
        return getUnifiedString(0x10);
    }

    public String getBankLocator() {
        return getUnifiedString(0x11);
    }

    public String getMemoryTypeString(){
        String key = "Memory_Device_Type." + ByteUtil.toHexString(getByte(0x12)) + "h";
        SMBiosResource resource = SMBiosResource.getInstance();
        return resource.getString(key);
    }

    public byte getMemoryType(){
        return getByte(0x012);
    }

    public BitSet getTypeDetail(){
        byte[] rawBytes = getRawData();
        // Bytes 0x13 and 0x14 form a 16-bit flag set: bit b of 0x13 maps to index b and bit b of
        // 0x14 to index 8+b. So 0x13=0x80 and 0x14=0x01 set indexes 7 and 8.
        BitSet typeDetail = new BitSet(8 * 2);
        for (int iLoop = 0x13; iLoop <= 0x14; iLoop ++) {
            for (byte bit = 0; bit < 0x08; bit++) {
                if ((rawBytes[iLoop] & (0x01 <<bit)) == (0x01 << bit))
                    typeDetail.set(((iLoop - 0x13) * 8) + bit);
            }
        }
        return typeDetail;
    }

    public String getTypeDetailString(){
        StringBuilder sb = new StringBuilder();
        if(!getTypeDetail().isEmpty()){
            int i = 0;
            // Each set index i is looked up under Memory_Device_Type_Detail.bi and written on its
            // own tab-indented line. The i++ moves nextSetBit past the bit just found; without it
            // the loop would repeat forever.
            while ((i = getTypeDetail().nextSetBit(i)) >= 0) {
                String key = "Memory_Device_Type_Detail.b" + i;
                sb.append("\t").append(SMBiosResource.getInstance().getString(key)).append("\n");
                i ++;
            }
        }
        return sb.toString();
    }

    public String getSpeed(){
        // A zero word at 0x15-0x16 is shown as "Unknown"; any other value is appended as a signed
        // short.
        short ret = getWordShort(0x15, 0x16);
        StringBuilder sb = new StringBuilder();
        if(ret == 0)
            sb.append("Unknown");
        else
            sb.append(ret);
        return sb.toString();
    }

    public String getManufacturer() {
        return getUnifiedString(0x17);
    }

    public String getSerialNumber() {
        return getUnifiedString(0x18);
    }

    public String getAssetTag() {
        return getUnifiedString(0x19);
    }

    public String getPartNumber() {
        return getUnifiedString(0x1A);
    }

    @Override
    public String dumpDetail() {
        SMBiosResource resource= SMBiosResource.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(resource.getString("Type17_Physical_Memory_Array_Handle") + "=" + getPhysicalMemoryArrayHandle() + "\n");
        sb.append(resource.getString("Type17_Memory_Error_Information_Handle") + "=" + getMemoryErrorInformationHandle() + "\n");
        sb.append(resource.getString("Type17_Total_Width") + "=" + getTotalWidth() + "\n");
        sb.append(resource.getString("Type17_Data_Width") + "=" + getDataWidth() + "\n");
        sb.append(resource.getString("Type17_Size") + "=" + getSize() + "\n");
        sb.append(resource.getString("Type17_Form_Factor") + "=" + getFormFactor() + "\n");
        sb.append(resource.getString("Type17_Device_Set") + "=" + getDeviceSet() + "\n");
        sb.append(resource.getString("Type17_Device_Locator") + "=" + getDeviceLocator() + "\n");
        sb.append(resource.getString("Type17_Bank_Locator") + "=" + getBankLocator() + "\n");
        sb.append(resource.getString("Type17_Memory_Type") + "=" + getMemoryType() + "\n");
        // The type detail label ends its own line, and the detail text that follows adds one
        // indented line per set flag, or nothing if no flag is set.
        sb.append(resource.getString("Type17_Type_Detail") + "=\n" );
        sb.append(getTypeDetailString());
        sb.append(resource.getString("Type17_Speed") + "=" + getSpeed() + "\n");
        sb.append(resource.getString("Type17_Manufacturer") + "=" + getManufacturer() + "\n");
        sb.append(resource.getString("Type17_Serial_Number") + "=" + getSerialNumber() + "\n");
        sb.append(resource.getString("Type17_Asset_Tag") + "=" + getAssetTag() + "\n");
        sb.append(resource.getString("Type17_Part_Number") + "=" + getPartNumber() + "\n");

        return sb.toString();
    }
}
