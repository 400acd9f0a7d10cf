package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.BitSet;

/**
 * The Type0 class implements the BIOS Information (Type 0) of the SMBIOS structure.
 */
public class Type0 extends AbstractSmBiosTable {

    /**
     * Constructs a Type0 object.
     */
    public Type0() {
        super();
    }

    /**
     * Constructs an object from the SMBIOS raw data.
     *
     * @param smbiosData the eeprom data of SMBIOS
     * @param start the index of structure-specific data
     * @param length the length of structure-specific data
     */
    public Type0(byte[] smbiosData, int start, int length) {
        // Only null or empty data is rejected here; start and length are passed on unchecked.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type0.");
        }
        init(smbiosData, start, length);
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type0.Name"));
    }

    /**
     * Gets the vendor codename of the SMBIOS defined.
     *
     * @return the vendor codename
     */
    public String getVendor() {
        // Offsets below count from the start of the structure, header included. String fields hold
        // a string number resolved by getUnifiedString.
        return getUnifiedString(0x04);
    }

    /**
     * Gets the version of BIOS.
     *
     * @return the version of BIOS
     */
    public String getBiosVersion() {
        return getUnifiedString(0x05);
    }

    /**
     * Gets the segment location of BIOS starting address.
     *
     * @return segment location of BIOS starting address
     */
    public String getBiosStartingAddressSegment() {
        // The word at 0x06 is printed as hex with an "h" suffix.
        return Converter.toHexString(ByteUtil.wordToShort(getRawData(), 0x06)) + "h";
    }

    /**
     * Gets the BIOS release date.
     *
     * @return the BIOS release date
     */
    public String getBiosReleaseDate() {
        return getUnifiedString(0x08);
    }

    /**
     * Gets the size (n) of physical device containing the BIOS.
     *
     * @return the size of physical device containing the BIOS
     */
    public int getBiosRomSize() {
        // Byte 0x09 holds n, and the size is 64 KB times (n + 1). For example n = 0x0F gives 1024
        // KB. 0xFF means the size is in the extended field at 0x18.
        short index = getUnsignedShort(0x09);

        if (index != 0xFF) {
            return 64 * (index + 1);
        }
        else if (getLength() < 0x1A) {
            // A structure shorter than 0x1A has no extended field, so 16 MB is reported as 16384
            // KB.
            return 16 * 1024;
        }
        else {
            // Extended BIOS ROM size: little-endian word, bits 15:14 unit, bits 13:0 size
            int extendedSize = (getRawData()[0x18] & 0xFF) | ((getRawData()[0x19] & 0xFF) << 8);
            // Unit bits 00 mean MB and 01 mean GB, and both are converted to KB. For example
            // 0x0020 gives 32768 KB and 0x4001 gives 1048576 KB. Any other unit returns the raw
            // 14-bit count.
            if ((extendedSize >> 14) == 0) {
                return (extendedSize & 0x3FFF) * 1024;
            }
            else if ((extendedSize >> 14) == 1) {
                return (extendedSize & 0x3FFF) * 1024 * 1024;
            }
            else {
                return extendedSize & 0x3FFF;
            }
        }
    }

    /**
     * Gets the string size of BIOS.
     *
     * @return the string size of BIOS
     */
    public String getBiosRomSizeString() {
        // getBiosRomSize always reports kilobytes, whatever unit the raw field used.
        return String.valueOf(getBiosRomSize()) + " (KB)";
    }

    /**
     * Gets the major and minor revision of SMBIOS.
     *
     * @return the string of BIOS revision
     */
    public String getSystemBiosRevision() {
        return getSystemBiosMajorRelease() + "." + getSystemBiosMinorRelease();
    }

    /**
     * Gets the major release of BIOS.
     *
     * @return the major release of BIOS
     */
    public String getSystemBiosMajorRelease() {
        // Read unsigned, so the release prints as 0 to 255.
        short index = getUnsignedShort(0x14);
        return String.valueOf(index);
    }

    /**
     * Gets the minor release of BIOS.
     *
     * @return the minor release of BIOS
     */
    public String getSystemBiosMinorRelease() {
        short index = getUnsignedShort(0x15);
        return String.valueOf(index);
    }

    /**
     * Gets the major release of firmware.
     *
     * @return the major release of firmware
     */
    public String getEmbeddedControllerFirmwareMajorRelease() {
        short index = getShort(0x16);
        return String.valueOf(index);
    }

    /**
     * Gets the minor release of firmware.
     *
     * @return the minor release of firmware
     */
    public String getEmbeddedControllerFirmwareMinorRelease() {
        short index = getShort(0x17);
        return String.valueOf(index);
    }

    /**
     * Gets the BIOS characteristics.
     *
     * @return a BitSet of BIOS characteristics
     */
    public BitSet getBiosCharacteristics() {
        // Bytes 0x0A-0x11 form one 64-bit field, least significant byte first. Bit j of byte i
        // maps to bit (i - 10) * 8 + j, so bit 3 of byte 0x0B becomes bit 11.
        BitSet biosCharacteristics = new BitSet(64);
        for (int i = 0x0A; i <= 0x11; i++) {
            for (byte j = 0; j < 8; j++) {
                if ((getRawData()[i] & (1 << j)) == (1 << j)) {
                    biosCharacteristics.set((i - 10) * 8 + j);
                }
            }
        }
        return biosCharacteristics;
    }

    /**
     * Gets the two BIOS characteristics extension bytes.
     *
     * @return a BitSet of BIOS characteristics extension bits
     */
    public BitSet getBiosCharacteristicsExtension() {
        byte[] rawdata = getRawData();
        BitSet biosCharacteristicsExtension = new BitSet(16);
        for (int i = 0x12; i <= 0x13; i++) {
            for (byte j = 0; j < 8; j++) {
                if ((rawdata[i] & (1 << j)) == (1 << j)) {
                    // Byte 0x12 maps to bits 0-7 and byte 0x13 to bits 8-15, so each byte can be
                    // split back out by index.
                    biosCharacteristicsExtension.set((i - 18) * 8 + j);
                }
            }
        }
        return biosCharacteristicsExtension;
    }

    /**
     * Prints out the BIOS characteristics.
     *
     * @return the string of BIOS characteristics
     */
    public String getBiosCharacteristicsString() {
        StringBuilder sb = new StringBuilder();

        if (!getBiosCharacteristics().isEmpty()) {
            String strBitIndex;
            String strBase = "BIOS_Characteristics.b";

            int indexOld = 0 ;
            int indexNew;

            // Keys use the decimal bit index, for example bit 11 looks up
            // "BIOS_Characteristics.b11".
            while ((indexNew = getBiosCharacteristics().nextSetBit (indexOld)) >= 0) {
                strBitIndex = strBase + indexNew;
                sb.append("\t").append(SMBiosResource.getInstance().getString(strBitIndex)).append("\n");
                indexOld = indexNew + 1;
            }
        }
        return sb.toString();
    }

    /**
     * Prints out the BIOS characteristics of extension byte 1.
     *
     * @return the string of BIOS characteristics of extension byte 1
     */
    public String getBiosCharacteristicsExt1String() {
        StringBuilder sb = new StringBuilder();

        if (!getBiosCharacteristicsExtension().isEmpty()) {
            String strBitIndex = "";
            String strByte1Base = "BIOS_Characteristics_Extension_Byte1.b";

            int indexOld = 0;
            int indexNew;

            while ((indexNew = getBiosCharacteristicsExtension().nextSetBit (indexOld)) >= 0) {
                // Only bits 0-7 belong to extension byte 1. The other bits are skipped but still
                // advance the scan.
                if (indexNew < 8) {
                    strBitIndex = strByte1Base + indexNew;
                    sb.append("\t").append(SMBiosResource.getInstance().getString(strBitIndex)).append("\n");
                }
                indexOld = indexNew + 1;
            }
        }
        return sb.toString();
    }

    /**
     * Prints out the BIOS characteristics of extension byte 2.
     *
     * @return the string of BIOS characteristics of extension byte 2
     */
    public String getBiosCharacteristicsExt2String() {
        StringBuilder sb = new StringBuilder();

        if (!getBiosCharacteristicsExtension().isEmpty()) {
            String strBitIndex = "";
            String strByte2Base = "BIOS_Characteristics_Extension_Byte2.b";

            int indexOld = 0;
            int indexNew;

            while ((indexNew = getBiosCharacteristicsExtension().nextSetBit (indexOld)) >= 0) {
                if (indexNew > 7) {
                    // Bits 8-15 are rebased to 0-7 for the key, so bit 9 looks up
                    // "BIOS_Characteristics_Extension_Byte2.b1".
                    strBitIndex = strByte2Base + (indexNew - 8);
                    sb.append("\t").append(SMBiosResource.getInstance().getString(strBitIndex)).append("\n");
                }
                indexOld = indexNew + 1;
            }
        }
        return sb.toString();
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle").append("=").append(getHandle()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type0_Vendor")).append("=").append(getVendor()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type0_BIOS_Version")).append("=").append(getBiosVersion()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type0_BIOS_Starting_Address_Segment")).append("=").append(getBiosStartingAddressSegment()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type0_BIOS_Release_Date")).append("=").append(getBiosReleaseDate()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type0_BIOS_ROM_Size")).append("=").append(getBiosRomSizeString()).append("\n");

        // The list starts on the next line. Each entry is tab-indented and newline-ended by its
        // helper.
        sb.append(SMBiosResource.getInstance().getString("Type0_BIOS_Characteristics")).append("= \n");
        sb.append(getBiosCharacteristicsString());

        sb.append(SMBiosResource.getInstance().getString("Type0_BIOS_Characteristics_Extension_Bytes_1")).append("= \n");
        sb.append(getBiosCharacteristicsExt1String());

        sb.append(SMBiosResource.getInstance().getString("Type0_BIOS_Characteristics_Extension_Bytes_2")).append("= \n");
        sb.append(getBiosCharacteristicsExt2String());

        sb.append(SMBiosResource.getInstance().getString("Type0_System_BIOS_Major_Release")).append("=").append(getSystemBiosMajorRelease()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type0_System_BIOS_Minor_Release")).append("=").append(getSystemBiosMinorRelease()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type0_Embedded_Controller_Firmware_Major_Release")).append("=").append(getEmbeddedControllerFirmwareMajorRelease()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type0_Embedded_Controller_Firmware_Minor_Release")).append("=").append(getEmbeddedControllerFirmwareMinorRelease()).append("\n");
        // A trailing blank line separates this dump from the next structure's dump.
        sb.append("\n");
        return sb.toString();
    }
}
