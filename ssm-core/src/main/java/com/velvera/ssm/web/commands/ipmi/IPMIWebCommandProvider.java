/*
 * Builds the list of web command settings offered for IPMI hosts. Each entry binds a command class
 * to a key, the shared group "ipmi_webcommand", a title, the Administrator role, the host types it
 * applies to and the host types it is kept away from. A new list is built on each call, so a
 * caller that changes the returned list does not affect later calls.
 */
package com.velvera.ssm.web.commands.ipmi;

import com.velvera.ssm.web.commands.IWebCommandSettingProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;
import com.velvera.ssm.web.commands.redfish.RedfishRecoverBIOSFromBackup;
import com.velvera.ssm.web.commands.redfish.RedfishRecoverBMCFromBackup;
import com.velvera.ssm.web.commands.redfish.RedfishUpdateGoldenBIOS;
import com.velvera.ssm.web.commands.redfish.RedfishUpdateGoldenBMC;

import java.util.ArrayList;
import java.util.List;

public class IPMIWebCommandProvider implements IWebCommandSettingProvider {

    public IPMIWebCommandProvider() {}

	@Override
	public List<WebCommandSetting> get() {
		List<WebCommandSetting> list = new ArrayList<>();

        // The SEL entry is the only one that matches the sel_health types of several IPMI host
        // kinds as well as plain ipmi_host. It also excludes redfish_sel_health, on top of the
        // redfish_host and cmm_ipmi_host exclusions that every entry here carries.
        WebCommandSetting cmd = new WebCommandSetting(ClearBMCLog.class);
        cmd.setKey("Clear BMC SEL of IPMI")
           .setGroup("ipmi_webcommand")
           .setTitle("ClearBmcSel")
           .setRoles("Administrator")
           .setTypes("ipmi_host.ipmi_sel_health",
        		   "ipmi_ami_host.ipmi_sel_health",
        		   "ipmi_aten_host.ipmi_sel_health",
        		   "ipmi_peppercon_host.ipmi_sel_health",
        		   "ipmi_host")
           .setExcludeTypes("redfish_sel_health", "redfish_host", "cmm_ipmi_host");
        list.add(cmd);

        // This entry and each one after it applies only to ipmi_host and excludes redfish_host and
        // cmm_ipmi_host.
        cmd = new WebCommandSetting(ResetBMCFactoryDefault.class);
        cmd.setKey("Reset BMC Default of IPMI")
           .setGroup("ipmi_webcommand")
           .setTitle("LoadFactoryBMCSetting")
           .setRoles("Administrator")
           .setTypes("ipmi_host")
           .setExcludeTypes("redfish_host", "cmm_ipmi_host");
        list.add(cmd);

        // The golden-image and backup-recovery commands come from the redfish package but are
        // registered under the same "ipmi_webcommand" group as the two IPMI-package commands.
        cmd = new WebCommandSetting(RedfishUpdateGoldenBIOS.class);
        cmd.setKey("Update Golden BIOS")
           .setGroup("ipmi_webcommand")
           .setTitle("UpdateGoldenBIOS")
           .setRoles("Administrator")
           .setTypes("ipmi_host")
           .setExcludeTypes("redfish_host", "cmm_ipmi_host");
        list.add(cmd);

        cmd = new WebCommandSetting(RedfishUpdateGoldenBMC.class);
        cmd.setKey("Update Golden BMC")
           .setGroup("ipmi_webcommand")
           .setTitle("UpdateGoldenBMC")
           .setRoles("Administrator")
           .setTypes("ipmi_host")
           .setExcludeTypes("redfish_host", "cmm_ipmi_host");
        list.add(cmd);       

		cmd = new WebCommandSetting(RedfishRecoverBIOSFromBackup.class);
        cmd.setKey("Recover BIOS From Backup")
           .setGroup("ipmi_webcommand")
           .setTitle("RecoverBIOSFromBackup")
           .setRoles("Administrator")
           .setTypes("ipmi_host")
           .setExcludeTypes("redfish_host", "cmm_ipmi_host");
        list.add(cmd);

        cmd = new WebCommandSetting(RedfishRecoverBMCFromBackup.class);
        cmd.setKey("Recover BMC From Backup")
           .setGroup("ipmi_webcommand")
           .setTitle("RecoverBMCFromBackup")
           .setRoles("Administrator")
           .setTypes("ipmi_host")
           .setExcludeTypes("redfish_host", "cmm_ipmi_host");
        list.add(cmd);

		// The list order is the order of the additions: SEL clear, factory reset, golden BIOS,
		// golden BMC, BIOS recovery, BMC recovery.
		return list;
	}
}
