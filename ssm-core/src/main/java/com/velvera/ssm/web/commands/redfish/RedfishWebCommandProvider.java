/*
 * Supplies the Redfish web command settings, one per command class, in a fixed order that callers
 * receive as built. Each entry binds a command class to a key, the redfish_webcommand group, a
 * title, the Administrator role and the redfish_host type. Some entries add restrictions. A new
 * list is built on every call, so a caller that changes it does not affect later calls.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.web.commands.IWebCommandSettingProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;
import com.velvera.ssm.web.commands.ipmi.ClearBMCLog;
import com.velvera.ssm.web.commands.ipmi.ResetBMCFactoryDefault;
import com.velvera.ssm.web.commands.secureerase.SecureErase;

import java.util.ArrayList;
import java.util.List;

public class RedfishWebCommandProvider implements IWebCommandSettingProvider {

    /**
     * The single cmd variable is reassigned for each entry, so each setting has to be added to the
     * list before the next one is created.
     */
    @Override
    public List<WebCommandSetting> get() {
        List<WebCommandSetting> list = new ArrayList<>();
        WebCommandSetting cmd = new WebCommandSetting(EnableSystemLockdown.class);
        // The setters return the setting itself, which lets each entry be configured in one
        // chained expression.
        cmd.setKey("Enable System Lockdown").setGroup("redfish_webcommand").setTitle("AbstractCmdPanel.cmd.enableSystemLockdown").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);

        cmd = new WebCommandSetting(DisableSystemLockdown.class);
        cmd.setKey("Disable System Lockdown").setGroup("redfish_webcommand").setTitle("AbstractCmdPanel.cmd.disableSystemLockdown").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);

        // REDFISH_EXPORT_MEL
        cmd = new WebCommandSetting(ExportMELLog.class);
        cmd.setKey("Export BMC MEL by Redfish").setGroup("redfish_webcommand").setTitle("ExportBMCMEL").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);

        // REDFISH_EXPORT_SEL
        cmd = new WebCommandSetting(ExportBMCLog.class);
        // notAllowMultiple is applied here and to the ISO mount, ISO unmount and secure erase
        // entries, but not to the MEL export above.
        cmd.setKey("Export BMC SEL by Redfish").setGroup("redfish_webcommand").setTitle("ExportBMCSEL").setRoles("Administrator").setTypes("redfish_host").notAllowMultiple();
        list.add(cmd);

        // Clear SEL
        cmd = new WebCommandSetting(ClearBMCLog.class);
        cmd.setKey("Clear BMC SEL of Redfish")
                .setGroup("redfish_webcommand")
                .setTitle("ClearBmcSel")
                .setRoles("Administrator")
                .setTypes("redfish_host", "redfish_host.redfish_sel_health");
        list.add(cmd);

        // load factory default
        cmd = new WebCommandSetting(ResetBMCFactoryDefault.class);
        cmd.setKey("Reset BMC Default of Redfish").setGroup("redfish_webcommand").setTitle("LoadFactoryBMCSetting").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);

        // REDFISH_BIOS_UPDATE
        cmd = new WebCommandSetting(RedfishUpdateBIOS.class);
        cmd.setKey("Update BIOS by Redfish").setGroup("redfish_webcommand").setTitle("updateBIOS").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);
        //REDFISH_BIOS_UPDATE_GOLDEN
        cmd = new WebCommandSetting(RedfishUpdateGoldenBIOS.class);
        cmd.setKey("Update Golden BIOS by Redfish").setGroup("redfish_webcommand").setTitle("UpdateGoldenBIOS").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);

        //REDFISH_BMC_UPDATE_GOLDEN
        cmd = new WebCommandSetting(RedfishUpdateGoldenBMC.class);
        cmd.setKey("Update Golden BMC by Redfish").setGroup("redfish_webcommand").setTitle("UpdateGoldenBMC").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);
        // BIOS Recover
        cmd = new WebCommandSetting(RedfishRecoverBIOSFromBackup.class);
        cmd.setKey("Recover BIOS From Backup by Redfish").setGroup("redfish_webcommand").setTitle("RecoverBIOSFromBackup").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);

        // BMC Recover
        cmd = new WebCommandSetting(RedfishRecoverBMCFromBackup.class);
        cmd.setKey("Recover BMC From Backup by Redfish").setGroup("redfish_webcommand").setTitle("RecoverBMCFromBackup").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);

        // REDFISH_BMC_UPDATE
        cmd = new WebCommandSetting(RedfishUpdateBMC.class);
        cmd.setKey("Update BMC by Redfish").setGroup("redfish_webcommand").setTitle("updateBMC").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);

        // REDFISH_EDIT_BMC_SETTING
        cmd = new WebCommandSetting(EditBMCSetting.class);
        cmd.setKey("Edit BMC Setting by Redfish").setGroup("redfish_webcommand").setTitle("EditBMCSetting").setRoles("Administrator").setTypes("redfish_host");
        list.add(cmd);
        
        // REDFISH_MOUNT_ISO
        cmd = new WebCommandSetting(RedfishMountISOImage.class);
        cmd.setKey("Mount ISO Image by Redfish").setGroup("redfish_webcommand").setTitle("mountISO").setRoles("Administrator").setTypes("redfish_host").notAllowMultiple();
        list.add(cmd);
        
        // REDFISH_UNMOUNT_ISO
        cmd = new WebCommandSetting(RedfishUnmountISOImage.class);
        cmd.setKey("Unmount ISO Image by Redfish").setGroup("redfish_webcommand").setTitle("unmountISO").setRoles("Administrator").setTypes("redfish_host").notAllowMultiple();
        list.add(cmd);
        
        // REDFISH_SECURE_ERASE
        cmd = new WebCommandSetting(SecureErase.class);
        cmd.setKey("Secure Erase").setGroup("redfish_webcommand").setTitle("AbstractCmdPanel.cmd.secureErase").setRoles("Administrator").setTypes("redfish_host").notAllowMultiple();
        list.add(cmd);
        
        // Returns the 16 settings in insertion order.
        return list;
    }

}
