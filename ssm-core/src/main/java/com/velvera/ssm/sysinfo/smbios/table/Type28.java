/*
 * Decodes a temperature-probe record on top of the shared reading getters. It adds the
 * location-and-status byte at 0x05 and a dumpDetail that prints each field as a localized
 * "label=value" line.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type28 extends Type26_28_29_Abstract {

    public Type28() {
    }

    public Type28(byte[] smbiosData, int start, int length) {
        // A null or empty array fails fast with UnhandledException; init then reads the record and
        // sets the localized type name.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type28.");
        }
        init(smbiosData, start, length);
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type28.Name"));
        
    }


    public String getLocationAndStatus() {
        StringBuilder sb = new StringBuilder();

        byte locationAndStatus = this.getByte(0x05);
        byte value = 0;
        // Bits 7-5 give the probe status and bits 4-0 give the location, and each is turned into a
        // resource key. For 0xA3 the status is 5 and the location is 3, which selects
        // Probe_Status.b(5) and Temperature_Probe_Location.b(3). Both lines start with a tab so
        // they nest under the header line.
        value = (byte) ((locationAndStatus & 0xE0) >> 5);
        sb.append("\t" + SMBiosResource.getInstance().getString("Probe_Status.b(" + value + ")") + "\n");
        value = (byte) (locationAndStatus & 0x1f);
        sb.append("\t" + SMBiosResource.getInstance().getString("Temperature_Probe_Location.b(" + value + ")") + "\n");
        return sb.toString();
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        sb.append("Handle=" + this.getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type28_Description") + "=" + this.getDescription() + "\n");
        // This header ends in "=\n" because getLocationAndStatus supplies its own indented lines.
        sb.append(SMBiosResource.getInstance().getString("Type28_Location_and_Status") + "=\n");
        sb.append(this.getLocationAndStatus());
        sb.append(SMBiosResource.getInstance().getString("Type28_Maximum_Value") + "=" + this.getMaximumValue() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type28_Minimum_Value") + "=" + this.getMinimumValue() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type28_Resolution") + "=" + this.getResolution() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type28_Tolerance") + "=" + this.getTolerance() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type28_Accuracy") + "=" + this.getAccuracy() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type28_OEM-defined") + "=" + this.getOEMdefined() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type28_Nominal_Value") + "=" + this.getNominalValue() + "\n");

        return sb.toString();
    }
}
