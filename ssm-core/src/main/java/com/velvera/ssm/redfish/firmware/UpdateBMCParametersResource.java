/*
 * Collects the BMC update options in an insertion-ordered map and serialises them under "Oem",
 * keyed first by the inherited VENDOR_OEM and then by "BMC". With no option set, "Oem" is left out
 * entirely.
 */
package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Update parameters of a BMC image: which settings survive the update and whether the backup image
 * is written too ({"Oem": {vendor: {"BMC": {...}}}}).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateBMCParametersResource extends UpdateParametersResource {
    /**
     * Hidden from Jackson itself, it reaches the JSON only through getOem; a repeated setter call
     * overwrites the earlier value.
     */
    @JsonIgnore
    private final Map<String, Object> bmcOptions = new LinkedHashMap<>();

    public void setPreserveCfg(boolean preserveCfg) {
        bmcOptions.put("PreserveCfg", preserveCfg);
    }

    public void setPreserveSdr(boolean preserveSdr) {
        bmcOptions.put("PreserveSdr", preserveSdr);
    }

    public void setPreserveSsl(boolean preserveSsl) {
        bmcOptions.put("PreserveSsl", preserveSsl);
    }

    /**
     * Writes the key "BackupBMC", not a key named after the setter.
     */
    public void setBackupImg(boolean backupImg) {
        bmcOptions.put("BackupBMC", backupImg);
    }

    @JsonProperty("Oem")
    public Map<String, Object> getOem() {
        if (bmcOptions.isEmpty()) {
            return null;
        }
        Map<String, Object> vendor = new LinkedHashMap<>();
        vendor.put("BMC", bmcOptions);
        Map<String, Object> oem = new LinkedHashMap<>();
        oem.put(VENDOR_OEM, vendor);
        return oem;
    }
}
