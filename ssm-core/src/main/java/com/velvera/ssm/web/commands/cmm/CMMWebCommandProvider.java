/*
 * Supplies six command settings for hosts of type cmm_ipmi_host, all in group cmm_ipmi_webcommand.
 * Each one excludes cmm_redfish_host. Because fetchTypedCommands drops any command excluded by a
 * type on any selected host, a host that carries both types is offered only the Redfish variants.
 */
package com.velvera.ssm.web.commands.cmm;

import com.velvera.ssm.web.commands.IWebCommandSettingProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;
import com.velvera.ssm.web.commands.ipmi.ChangeBMCPassword;
import com.velvera.ssm.web.commands.ipmi.ClearBMCLog;

import java.util.ArrayList;
import java.util.List;

public class CMMWebCommandProvider implements IWebCommandSettingProvider {

    @Override
    public List<WebCommandSetting> get() {
	List<WebCommandSetting> list = new ArrayList<>();

	WebCommandSetting cmd;

	cmd = new WebCommandSetting(ChangeBMCPassword.class);
	// The key differs from the Redfish variant, so both entries exist side by side in the settings
	// map.
	cmd.setKey("Change BMC Password of CMM")
        	.setGroup("cmm_ipmi_webcommand")
        	.setTitle("AbstractCmdPanel.cmd.changeBmcPwd")
        	.setRoles("Administrator")
        	.setTypes("cmm_ipmi_host")
		.setExcludeTypes("cmm_redfish_host");
	list.add(cmd);

	// Built with the no-argument constructor and given only a key, group, types and exclusion,
	// with no title or roles, like the next two entries.
	cmd = new WebCommandSetting();
	cmd.setKey("Update CMM")
        	.setGroup("cmm_ipmi_webcommand")
        	.setTypes("cmm_ipmi_host")
		.setExcludeTypes("cmm_redfish_host");
	list.add(cmd);

	cmd = new WebCommandSetting();
	cmd.setKey("Import CMM Cfg")
        	.setGroup("cmm_ipmi_webcommand")
        	.setTypes("cmm_ipmi_host")
		.setExcludeTypes("cmm_redfish_host");
	list.add(cmd);

	cmd = new WebCommandSetting();
	cmd.setKey("Export CMM Cfg")
        	.setGroup("cmm_ipmi_webcommand")
        	.setTypes("cmm_ipmi_host")
		.setExcludeTypes("cmm_redfish_host");
	list.add(cmd);

	// Marked notAllowMultiple, like its Redfish counterpart.
	cmd = new WebCommandSetting(SetBladeUIDLED.class);
	cmd.setKey("Set Blade UID LED")
        	.setGroup("cmm_ipmi_webcommand")
        	.setTitle("AbstractCmdPanel.cmd.setBladeUIDLED")
        	.setRoles("Administrator")
		.setTypes("cmm_ipmi_host")
		.setExcludeTypes("cmm_redfish_host")
        	.notAllowMultiple();
	list.add(cmd);
	
	// Either type makes a host eligible, but the exclusion of cmm_redfish_host still takes
	// priority.
	cmd = new WebCommandSetting(ClearBMCLog.class);
	cmd.setKey("Clear BMC SEL of CMM")
		.setGroup("cmm_ipmi_webcommand")
		.setTitle("ClearBmcSel")
		.setRoles("Administrator")
		.setTypes("cmm_ipmi_host", "cmm_ipmi_host.ipmi_sel_health")
		.setExcludeTypes("cmm_redfish_host");
	list.add(cmd);

	return list;
    }

}
