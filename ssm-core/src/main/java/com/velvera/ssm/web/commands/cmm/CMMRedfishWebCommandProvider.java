/*
 * Supplies four command settings for hosts of type cmm_redfish_host. All of them are in group
 * cmm_redfish_webcommand and limited to the Administrator role, and WebCommandSettingFetcher
 * merges them into its catalogue by key.
 */
package com.velvera.ssm.web.commands.cmm;

import com.velvera.ssm.web.commands.IWebCommandSettingProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;
import com.velvera.ssm.web.commands.ipmi.ChangeBMCPassword;
import com.velvera.ssm.web.commands.ipmi.ClearBMCLog;

import java.util.ArrayList;
import java.util.List;

public class CMMRedfishWebCommandProvider implements IWebCommandSettingProvider {

    @Override
    public List<WebCommandSetting> get() {
	List<WebCommandSetting> list = new ArrayList<>();

	WebCommandSetting cmd;

	// Reuses the ChangeBMCPassword executer from the ipmi package under a Redfish-specific key, so
	// it does not clash with the IPMI entry.
	cmd = new WebCommandSetting(ChangeBMCPassword.class);
	cmd.setKey("Change BMC Password of CMM by Redfish")
        	.setGroup("cmm_redfish_webcommand")
        	.setTitle("AbstractCmdPanel.cmd.changeBmcPwd")
        	.setRoles("Administrator")
        	.setTypes("cmm_redfish_host");
	list.add(cmd);


	cmd = new WebCommandSetting(RedfishUpdateCMM.class);
	cmd.setKey("Update CMM by Redfish")
        	.setGroup("cmm_redfish_webcommand")
        	.setTitle("UpdateCMM")
        	.setRoles("Administrator")
		.setTypes("cmm_redfish_host");
	list.add(cmd);


	// The only entry in this list marked notAllowMultiple.
	cmd = new WebCommandSetting(SetBladeUIDLED.class);
	cmd.setKey("Set Blade UID LED by Redfish")
        	.setGroup("cmm_redfish_webcommand")
        	.setTitle("AbstractCmdPanel.cmd.setBladeUIDLED")
        	.setRoles("Administrator")
		.setTypes("cmm_redfish_host")
        	.notAllowMultiple();
	list.add(cmd);

	// fetchTypedCommands unions the lookups over one host's types, so a host that carries either
	// of these types is offered this command.
	cmd = new WebCommandSetting(ClearBMCLog.class);
	cmd.setKey("Clear BMC SEL of CMM by Redfish")
		.setGroup("cmm_redfish_webcommand")
		.setTitle("ClearBmcSel")
		.setRoles("Administrator")
		.setTypes("cmm_redfish_host", "cmm_redfish_host.redfish_sel_health");
	list.add(cmd);

	return list;
    }

}
