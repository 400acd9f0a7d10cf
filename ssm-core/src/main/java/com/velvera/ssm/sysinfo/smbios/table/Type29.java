/*
 * Decodes an electrical-current-probe record using the shared reading getters. Only the byte at
 * 0x05 is read here, split into status and location, and dumpDetail renders all fields with Type29
 * label keys.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type29 extends Type26_28_29_Abstract {

    public Type29() {
    }

    public Type29(byte[] smbiosData, int start, int length) {
        // Guards against null or empty input before init; no other bounds are checked here.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type29.");
        }
        init(smbiosData, start, length);
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type29.Name"));
        
    }

    public String getLocationAndStatus() {
        StringBuilder sb = new StringBuilder();

        byte locationAndStatus = this.getByte(0x05);
        byte value = 0;
        // Status sits in the top three bits (0-7) and location in the low five (0-31). For 0x41
        // the status is 2 and the location is 1, selecting Probe_Status.b(2) and
        // Electrical_Current_Probe_Location.b(1).
        value = (byte) ((locationAndStatus & 0xE0) >> 5);
        sb.append("\t" + SMBiosResource.getInstance().getString("Probe_Status.b(" + value + ")") + "\n");
        value = (byte) (locationAndStatus & 0x1f);
        sb.append("\t" + SMBiosResource.getInstance().getString("Electrical_Current_Probe_Location.b(" + value + ")") + "\n");
        return sb.toString();
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        sb.append("Handle=" + this.getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type29_Description") + "=" + this.getDescription() + "\n");
        // Only a label and "=\n" go here; the two tab-indented lines from getLocationAndStatus
        // follow.
        sb.append(SMBiosResource.getInstance().getString("Type29_Location_and_Status") + "=\n");
        sb.append(this.getLocationAndStatus());
        sb.append(SMBiosResource.getInstance().getString("Type29_Maximum_Value") + "=" + this.getMaximumValue() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type29_Minimum_Value") + "=" + this.getMinimumValue() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type29_Resolution") + "=" + this.getResolution() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type29_Tolerance") + "=" + this.getTolerance() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type29_Accuracy") + "=" + this.getAccuracy() + "\n");
        // The OEM value prints in decimal, and shows 0 when the bytes could not be converted.
        sb.append(SMBiosResource.getInstance().getString("Type29_OEM-defined") + "=" + this.getOEMdefined()+ "\n");
        sb.append(SMBiosResource.getInstance().getString("Type29_Nominal_Value") + "=" + this.getNominalValue() + "\n");
        return sb.toString();
    }
}
