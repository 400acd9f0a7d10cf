/*
 * Decodes one cooling-device record: a probe handle at 0x04, a status/type byte at 0x06, a group
 * byte at 0x07, a four-byte OEM value at 0x08 and a nominal speed at 0x0c. Labels and coded values
 * come from the SMBiosResource bundle, and dumpDetail joins every field into "label=value" lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type27 extends AbstractSmBiosTable {

    public Type27() {
    }

    public Type27(byte[] smbiosData, int start, int length) {
        // Only null or empty arrays are rejected here; start and length pass unchecked to init.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type27.");
        }
        init(smbiosData, start, length);
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type27.Name"));
        
    }

    public short getTemperatureProbeHandle() {
        return this.getWordShort(0x04, 0x05);
    }

    public String getDeviceTypeAndStatus() {
        StringBuilder sb = new StringBuilder();
        byte deviceTypeAndStatus = this.getByte(0x06);

        byte value = 0;
        // The top three bits hold the status and the low five hold the device type. Masking after
        // the int promotion drops sign extension, so the status is 0-7 and the type is 0-31. For
        // 0x65 the status is 3 and the type is 5, giving the keys Probe_Status.b(3) and
        // Cooling_Device_Type.b(5).
        value = (byte) ((deviceTypeAndStatus & 0xE0) >> 5);
        sb.append("\t" + SMBiosResource.getInstance().getString("Probe_Status.b(" + value + ")") + "\n");
        value = (byte) (deviceTypeAndStatus & 0x1f);
        sb.append("\t" + SMBiosResource.getInstance().getString("Cooling_Device_Type.b(" + value + ")") + "\n");
        return sb.toString();
    }

    public byte getCoolingUnitGroup() {
        return this.getByte(0x07);
    }

    public int getOEMdefined() {
        int OEMdefined = 0;
        byte[] address = new byte[4];
        // Reads raw bytes 8 to 11; a conversion exception is swallowed and yields 0.
        System.arraycopy(getRawData(), 8, address, 0, 4);
        try {
            OEMdefined = Converter.getIntFromBytesArray(address, 0, 4);
        } catch (Exception e) {;
        }
        return OEMdefined;
    }

    public String getNominalSpeed() {
        StringBuilder sb = new StringBuilder();

        // 0x8000 marks an unknown speed
        short nominalValue = this.getWordShort(0x0c, 0x0d);
        if (nominalValue == (short) 0x8000) {
            sb.append("Unknown");
        }
        else {
            sb.append(nominalValue);
        }
        return sb.toString();
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        sb.append("Handle=" + this.getHandle() + "\n");
        // The handle is a short, so values above 0x7FFF print as negative numbers.
        sb.append(SMBiosResource.getInstance().getString("Type27_Temperature_Probe_Handle") + "=" + this.getTemperatureProbeHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type27_Device_Type_and_Status") + "=\n");
        sb.append(this.getDeviceTypeAndStatus());
        sb.append(SMBiosResource.getInstance().getString("Type27_Cooling_Unit_Group") + "=" + this.getCoolingUnitGroup() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type27_OEM-defined") + "=" + this.getOEMdefined() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type27_Nominal_Speed") + "=" + this.getNominalSpeed() + "\n");

        return sb.toString();
    }

}
