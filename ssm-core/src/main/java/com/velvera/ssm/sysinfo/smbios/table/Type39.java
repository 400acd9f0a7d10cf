/*
 * Decodes one SMBIOS type 39 (System Power Supply) structure. The array constructor checks the
 * byte array and hands it to init, which passes it to the base class and sets a localized type
 * name. Each getter then reads a fixed offset of the structure through the base class, as a byte,
 * as a string number resolved by getUnifiedString, or as a two-byte word.
 * getPowerSupplyCharacteristicsString splits the characteristics word into three bit fields and
 * maps each one to resource-bundle text. dumpDetail joins all fields into label=value lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

/**
 * This is implementation of SMBIOS type 39 (System Power Supply).
 */ 
public class Type39 extends AbstractSmBiosTable{

    /**
     * Does not call init, so the object holds no structure data until init is called; any getter
     * must wait until then.
     */
    public Type39() {
    }

    /**
     * Constructor
     * @param smbiosData  binary data which represent this SMBIOS table.
     * @param index start offset of a structure.
     * @param length length of a structure.
     */
    public Type39(byte[] smbiosData, int index, int length) {
        // Only a null or empty array is rejected here. The index and length are passed on
        // unchecked.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type39.");
        }
        init(smbiosData, index, length);
    }

    @Override
    public void init(byte[] smbiosData, int index, int length)
    {
        // The base class gets the data first; only then is the type name set from the resource key
        // "Type39.Name".
        super.init(smbiosData, index, length);
        setTypeName(SMBiosResource.getInstance().getString("Type39.Name"));
    }

    /**
     * Get Power Unit Group value.
     */ 
    public byte getPowerUnitGroup() {
        // Offset 4 is read as a signed Java byte, so a group number above 127 comes back negative.
        return getByte(4);
    }

    /**
     * Get Location.
     */ 
    public String getLocation() {
        // Per SMBIOS, offsets 5 through 11 each hold a string number rather than text, and
        // getUnifiedString turns that number into the string. The next six getters follow the same
        // pattern.
        return getUnifiedString(5);
    }

    /**
     * Get Device Name.
     */ 
    public String getDeviceName() {
        return getUnifiedString(6);
    }

    /**
     * Get Manufacturer.
     */ 
    public String getManufacturer() {
        return getUnifiedString(7);
    }

    /**
     * Get Serial Number.
     */ 
    public String getSerialNumber() {
        return getUnifiedString(8);
    }

    /**
     * Get Asset Tag Number.
     */ 
    public String getAssetTagNumber() {
        return getUnifiedString(9);
    }

    /**
     * Get Model Part Number.
     */ 
    public String getModelPartNumber() {
        return getUnifiedString(10);
    }

    /**
     * Get Revision Level.
     */ 
    public String getRevisionLevel() {
        return getUnifiedString(11);
    }

    /**
     * Get Maximum Power Capacity.
     */ 
    public String getMaxPowerCapacityString() {
        // The word at offsets 12 and 13 is read as a signed short, so the unknown marker 0x8000
        // arrives as -32768, which the test below relies on. For example, 0x0190 gives "400
        // Watts".
        short maxPowerCapacity = getWordShort(12, 13);

        StringBuilder sb = new StringBuilder();
        // 0x8000 marks an unknown capacity
        if (maxPowerCapacity == -32768) {
            sb.append("Unknown");
        } else {
            sb.append(maxPowerCapacity + " Watts");
        }
        
        return sb.toString();
    }
    
    /**
     * Get Maximum Power Capacity, unit is watt.
     */ 
    public short getMaxPowerCapacity() {
    	// Returns the raw signed value with no unknown check, so callers must test for -32768
    	// themselves. dumpDetail prints this value, so an unknown capacity shows there as -32768.
    	return getWordShort(12, 13);
    }


    /**
     * Get Power Supply Characteristics.
     */ 
    public String getPowerSupplyCharacteristicsString() {
        // The short is sign-extended when masked, but none of the masks below reach bit 15, so a
        // negative word still decodes correctly.
        short powerSupplyCharacteristics = getWordShort(14, 15);
        StringBuilder sb = new StringBuilder();
        // This header is always written. If the field matches no case, the header line stands with
        // nothing under it.
        sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics_DMTF_Power_Supply_Type") + "=\n");
        // bits 10-13: DMTF power supply type
        switch( powerSupplyCharacteristics & 0x3c00 ) {
        // The mask leaves bits 10 to 13 in place, so each case value is the field value times
        // 1024. For example, 0x0C00 masks to 3072, which selects the 0011b key. Field values 0 and
        // 9 to 15 fall to default and add no text.
        case 1024:
            sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b10-13_DMTF_Power_Supply_Type.0001b"));
            sb.append("\n");
            break;
        case 2048:
            sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b10-13_DMTF_Power_Supply_Type.0010b"));
            sb.append("\n");
            break;
        case 3072:
            sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b10-13_DMTF_Power_Supply_Type.0011b"));
            sb.append("\n");
            break;
        case 4096:
            sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b10-13_DMTF_Power_Supply_Type.0100b"));
            sb.append("\n");
            break;
        case 5120:
            sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b10-13_DMTF_Power_Supply_Type.0101b"));
            sb.append("\n");
            break;
        case 6144:
            sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b10-13_DMTF_Power_Supply_Type.0110b"));
            sb.append("\n");
            break;
        case 7168:
            sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b10-13_DMTF_Power_Supply_Type.0111b"));
            sb.append("\n");
            break;
        case 8192:
            sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b10-13_DMTF_Power_Supply_Type.1000b"));
            sb.append("\n");
            break;
        default:
            break;
        }
        sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics_Status") + "=\n");
        // bits 7-9: status
        switch ( powerSupplyCharacteristics & 0x380) {
            // The mask keeps bits 7 to 9 unshifted, so each case is the field value times 128. For
            // example, a word of 0x0100 gives 256, the 010b key. Field values 0, 6 and 7 match no
            // case and add nothing.
            case 128:
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b7-9_Status.001b"));
                sb.append("\n");
                break;
            case 256:
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b7-9_Status.010b"));
                sb.append("\n");
                break;
            case 384:
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b7-9_Status.011b"));
                sb.append("\n");
                break;
            case 512:
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b7-9_Status.100b"));
                sb.append("\n");
                break;
            case 640:
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b7-9_Status.101b"));
                sb.append("\n");
                break;
        }
        sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics_DMTF_Input_Voltage_Range_Switching") + "=\n");
        // bits 3-6: DMTF input voltage range switching
        switch ( powerSupplyCharacteristics & 0x78) {
            // The mask keeps bits 3 to 6 unshifted, so each case is the field value times 8. For
            // example, a word of 0x0028 gives 40, the 0101b key. Field values 0 and 7 to 15 add
            // nothing.
            case 8: 
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b3-6_DMTF_Input_Voltage_Range_Switching.0001b"));
                sb.append("\n");
                break;
            case 16:
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b3-6_DMTF_Input_Voltage_Range_Switching.0010b"));
                sb.append("\n");
                break;
            case 24:
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b3-6_DMTF_Input_Voltage_Range_Switching.0011b"));
                sb.append("\n");
                break;
            case 32:
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b3-6_DMTF_Input_Voltage_Range_Switching.0100b"));
                sb.append("\n");
                break;
            case 40:
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b3-6_DMTF_Input_Voltage_Range_Switching.0101b"));
                sb.append("\n");
                break;
            case 48:
                sb.append(SMBiosResource.getInstance().getString("Power_Supply_Characteristics.b3-6_DMTF_Input_Voltage_Range_Switching.0110b"));
                sb.append("\n");
                break;
        }
        
        // The result ends with a newline whenever the last field matched a case.
        return sb.toString();
    }
    
    /**
     * Get Power Supply Characteristics.
     */ 
    public short getPowerSupplyCharacteristics() {
    	// Returns the undecoded word; getPowerSupplyCharacteristicsString shows how its bit fields
    	// are split.
    	return getWordShort(14, 15);
    }

    /**
     * Get Input Voltage Probe Handle.
     */ 
    public short getInputVoltageProbeHandle() {
        // This and the two handle getters below read a word naming another structure. Each is a
        // signed short, so a word of 0xFFFF comes back as -1.
        return getWordShort(16, 17);
    }

    /**
     * Get Cooling Device Handle.
     */ 
    public short getCoolingDeviceHandle() {
        return getWordShort(18, 19);
    }

    /**
     * Get Input Current Probe Handle.
     */ 
    public short getInputCurrentProbeHandle() {
        return getWordShort(20, 21);
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        // Produces one label=value line per field, with each label taken from the resource bundle
        // under a Type39_ key.
        sb.append( "Handle=" + getHandle() +"\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Power_Unit_Group") + "=" + getPowerUnitGroup() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Location") + "=" + getLocation() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Device_Name") + "=" + getDeviceName() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Manufacturer") + "=" + getManufacturer() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Serial_Number") + "=" + getSerialNumber() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Asset_Tag_Number") + "=" + getAssetTagNumber() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Model_Part_Number") + "=" + getModelPartNumber() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Revision_Level") + "=" + getRevisionLevel() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Max_Power_Capacity") + "=" + getMaxPowerCapacity() + "\n");
        // The tab indents only the first header line of the decoded characteristics. Later lines
        // from that string carry no tab.
        sb.append(SMBiosResource.getInstance().getString("Type39_Power_Supply_Characteristics") + "\n\t");
        sb.append(getPowerSupplyCharacteristicsString() +"\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Input_Voltage_Probe_Handle") + "=" + getInputVoltageProbeHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Cooling_Device_Handle") + "=" + getCoolingDeviceHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type39_Input_Current_Probe_Handle") + "=" + getInputCurrentProbeHandle() + "\n");
        return sb.toString();
    }

}
