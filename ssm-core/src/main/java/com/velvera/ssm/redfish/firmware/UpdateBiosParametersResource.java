/*
 * Collects BIOS update options in an insertion-ordered map that getOem nests as {VENDOR_OEM:
 * {"BIOS": options}}. For example, setPreserveSMBIOS(true) then setBackupBIOS(false) gives "Oem":
 * {vendor: {"BIOS": {"PreserveSMBIOS": true, "BackupBIOS": false}}}.
 */
package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Update parameters of a BIOS image: which BIOS data survive the update and whether the backup
 * image is written too ({"Oem": {vendor: {"BIOS": {...}}}}). Options left unset are not sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateBiosParametersResource extends UpdateParametersResource {
    /**
     * Excluded from direct serialisation. Keys keep the order of the first setter call for each,
     * and a later call only replaces the value.
     */
    @JsonIgnore
    private final Map<String, Object> biosOptions = new LinkedHashMap<>();

    public void setPreserveSMBIOS(boolean value) {
        biosOptions.put("PreserveSMBIOS", value);
    }

    public void setPreserveBOOTCONF(boolean value) {
        biosOptions.put("PreserveBOOTCONF", value);
    }

    public void setPreserveSETUPCONF(boolean value) {
        biosOptions.put("PreserveSETUPCONF", value);
    }

    public void setPreserveSETUPPWD(boolean value) {
        biosOptions.put("PreserveSETUPPWD", value);
    }

    public void setPreserveSECBOOTKEY(boolean value) {
        biosOptions.put("PreserveSECBOOTKEY", value);
    }

    public void setPreserveOA(boolean value) {
        biosOptions.put("PreserveOA", value);
    }

    public void setBackupBIOS(boolean value) {
        biosOptions.put("BackupBIOS", value);
    }

    @JsonProperty("Oem")
    public Map<String, Object> getOem() {
        // Returning null when no options are set makes the class-level NON_NULL rule drop "Oem"
        // instead of sending an empty vendor object.
        if (biosOptions.isEmpty()) {
            return null;
        }
        Map<String, Object> vendor = new LinkedHashMap<>();
        vendor.put("BIOS", biosOptions);
        Map<String, Object> oem = new LinkedHashMap<>();
        oem.put(VENDOR_OEM, vendor);
        return oem;
    }
}
