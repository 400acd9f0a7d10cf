/*
 * Reads BIOS-update arguments from the BMC through a command made by the shared command provider.
 * It packs each boolean option into its own bit of one integer and returns that integer as the
 * single property of a new JSON object. When the arguments cannot be read, the lookup logs the
 * error and yields null, and createFeaturesData then returns null instead of throwing.
 */
package com.velvera.ssm.sysinfo.features.impl;

import com.google.gson.JsonObject;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.updatefw.GetUpdateBiosArgsCommand;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.sysinfo.features.SsmFeatures;
import com.velvera.ssm.sysinfo.features.SsmFeaturesKeys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateBiosFeatures implements SsmFeatures {

    private static Logger LOGGER = LoggerFactory.getLogger(UpdateBiosFeatures.class);

    /**
     * Each flag is a distinct power of two from bit 0 to bit 10, so the OR in toBinaryData never
     * lets one option overwrite another.
     */
    private static final Integer PRESERVE_SMBIOS_BIT    = 0x00000001;
    private static final Integer BACKUP_BIOS_BIT        = 0x00000002;
    private static final Integer REBOOT_BIT             = 0x00000004;
    private static final Integer PRESERVE_BOOT_CONF_BIT = 0x00000008;
    private static final Integer PRESERVE_OA_BIT        = 0x00000010;
    private static final Integer PRESERVE_SETUP_CONF_BIT= 0x00000020;
    private static final Integer PRESERVE_SETUP_PWD_BIT = 0x00000040;
    private static final Integer PRESERVE_SEC_BOOT_KEY_BIT = 0x00000080;
    private static final Integer PRESERVE_NV_BIT        = 0x00000100;
    private static final Integer PRESERVE_MER_BIT       = 0x00000200;
    private static final Integer STAGED_UPDATE_BIT      = 0x00000400;

    /**
     * One provider is shared by all instances and is fetched when the class loads.
     */
    private static BMCCommandProvider bmcCmdProvider = BMCCommandProvider.get();

    private final BmcInterfaceConfig bmcConfig;

    public UpdateBiosFeatures(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }


    @Override
    public JsonObject createFeaturesData() {
        UpdateBiosArguments args = getUpdateBiosArgs();
        if(args != null) {
            Integer featureValue = toBinaryData(args);
            return toJsonObj(featureValue);
        }
        return null;
    }

    /**
     * Starts at zero and ORs in the bit of every option that is true. For example, preserve SMBIOS
     * and reboot true with all else false gives 0x1 | 0x4 = 5.
     */
    private int toBinaryData(UpdateBiosArguments args) {
        Integer featureValue = 0;
        featureValue |= ((args.isPreserveSMBIOS() ? PRESERVE_SMBIOS_BIT : 0));
        featureValue |= (args.isBackupImg() ? BACKUP_BIOS_BIT : 0);
        featureValue |= (args.isReboot() ? REBOOT_BIT : 0);
        featureValue |= (args.isPreserveBootOptionsConfig() ? PRESERVE_BOOT_CONF_BIT : 0);
        featureValue |= (args.isPreserveOA() ? PRESERVE_OA_BIT : 0);
        featureValue |= (args.isPreserveSetupConfig() ? PRESERVE_SETUP_CONF_BIT : 0);
        featureValue |= (args.isPreserveSetupPassword() ? PRESERVE_SETUP_PWD_BIT : 0);
        featureValue |= (args.isPreserveSecureBootKeys() ? PRESERVE_SEC_BOOT_KEY_BIT : 0);
        featureValue |= (args.isPreserveNVRAM() ? PRESERVE_NV_BIT : 0);
        featureValue |= (args.isPreserveME() ? PRESERVE_MER_BIT : 0);
        featureValue |= (args.isStagedUpdate() ? STAGED_UPDATE_BIT : 0);
        return featureValue;
    }

    private JsonObject toJsonObj(Integer featureValue) {
        final JsonObject feature = new JsonObject();
        // The result is keyed by UPDATE_BIOS_FEATURE_KEY, so a packed value of 5 is stored as the
        // number 5 under that key.
        feature.addProperty(SsmFeaturesKeys.UPDATE_BIOS_FEATURE_KEY,featureValue);
        return feature;
    }

    private UpdateBiosArguments getUpdateBiosArgs() {
        // Any exception, whether from building the command or from running it, is caught and
        // logged, and null is returned.
        try {
            GetUpdateBiosArgsCommand command = bmcCmdProvider.createCommand(bmcConfig, GetUpdateBiosArgsCommand.class);
            return command.getUpdateBiosArgs();
        } catch (Exception ex) {
            LOGGER.error("Failed to get update bios args : ", ex);
            return null;
        }
    }
}
