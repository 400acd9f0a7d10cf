/*
 * Decodes a boot-status record by reading the status code at offset 0x0a and mapping it to a
 * localized text. Codes 0 to 8 each have their own key, and higher codes fall into three ranged
 * keys. dumpDetail prints the handle and that text.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type32 extends AbstractSmBiosTable {

    public Type32() {
    }

    public Type32(byte[] smbiosData, int start, int length) {
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type32.");
        }
        init(smbiosData, start, length);
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type32.Name"));
        
    }

    public String getBootStatus() {
        StringBuilder sb = new StringBuilder();

        // The array size is getLength() minus 0x0a, so the record must be longer than 0x0a bytes.
        // A length of exactly 0x0a yields an empty array, and bootStatus[0] then throws
        // ArrayIndexOutOfBoundsException. A shorter length throws NegativeArraySizeException.
        // Every slot is filled from offset 0x0a, and only slot 0 is read.
        byte[] bootStatus = new byte[getLength() - 0x0a];
        for (int i = 0; i < bootStatus.length; i++) {
            bootStatus[i] = getByte(0x0a);
        }
        // Masking with 0xFF turns the signed byte into 0-255, so a byte of -123 becomes 133.
        int value = bootStatus[0] & 0xFF;

        switch (value) {
            case 0:
                sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.0") + "\n");
                break;
            case 1:
                sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.1") + "\n");
                break;
            case 2:
                sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.2") + "\n");
                break;
            case 3:
                sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.3") + "\n");
                break;
            case 4:
                sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.4") + "\n");
                break;
            case 5:
                sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.5") + "\n");
                break;
            case 6:
                sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.6") + "\n");
                break;
            case 7:
                sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.7") + "\n");
                break;
            case 8:
                sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.8") + "\n");
                break;
            default:
                // The three ranges cover 9-255 without gaps, so every value reaches a key; 133
                // selects System_Boot_Status.128-191.
                if ((value >= 9) && (value <= 127)) {
                    sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.9-127") + "\n");
                } else if ((value >= 128) && (value <= 191)) {
                    sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.128-191") + "\n");
                } else if ((value >= 192) && (value <= 255)) {
                    sb.append(SMBiosResource.getInstance().getString("System_Boot_Status.192-255") + "\n");
                }
                break;
        }
        return sb.toString();
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        sb.append("Handle=" + this.getHandle() + "\n");
        // getBootStatus already ends in a newline, so this line is followed by a blank one.
        sb.append(SMBiosResource.getInstance().getString("Type32_Boot_Status") + "=" + this.getBootStatus() + "\n");
        return sb.toString();
    }
}
