/*
 * Registers two debug-only troubleshooting commands under one group and one title key. The Redfish
 * executor serves the Redfish system-info host type. The IPMI executor serves the system-info type
 * of five IPMI-based host types.
 */
package com.velvera.ssm.web.commands.diagnostic;

import com.velvera.ssm.web.commands.IWebCommandSettingProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticWebCommandProvider implements IWebCommandSettingProvider {

	@Override
	public List<WebCommandSetting> get() {
		List<WebCommandSetting> list = new ArrayList<>();

		WebCommandSetting cmd = new WebCommandSetting(RedfishDiagnosticExecutor.class);
		// The title key is the same one AbstractBmcDiagnosticExecutor uses for its own title, so
		// menu entry and executor title resolve the same text.
		cmd.setGroup("AbstractCmdPanel.cmdGroup.troubleshooting").setTitle("AbstractCmdPanel.cmd.diagnostic.systeminfo")
				.setTypes("redfish_host.redfish_systeminfo").debugOnly();
		list.add(cmd);

		cmd = new WebCommandSetting(IpmiDiagnosticExecutor.class);
		cmd.setGroup("AbstractCmdPanel.cmdGroup.troubleshooting").setTitle("AbstractCmdPanel.cmd.diagnostic.systeminfo")
				.setTypes("ipmi_host.ipmi_systeminfo", "ipmi_ami_host.ipmi_systeminfo", "ipmi_aten_host.ipmi_systeminfo", "ipmi_peppercon_host.ipmi_systeminfo",
						"cmm_ipmi_host.ipmi_systeminfo")
				.debugOnly();
		list.add(cmd);

		return list;
	}
}
