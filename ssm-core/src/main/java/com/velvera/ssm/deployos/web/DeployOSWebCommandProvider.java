/*
 * Supplies the menu command settings for OS deployment, or an empty list when DeployChecker
 * reports that the deploy callable is absent. Otherwise it returns two settings. The first is the
 * IPMI command for ipmi_host, excluding redfish_host and cmm_ipmi_host, enabled for all license
 * products. The second is a Redfish command keyed "Deploy OS by Redfish" for redfish_host.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.enums.LicenseEnum;
import com.velvera.ssm.web.commands.IWebCommandSettingProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeployOSWebCommandProvider implements IWebCommandSettingProvider {
	@Override
	public List<WebCommandSetting> get() {
		List<WebCommandSetting> list = new ArrayList<>();
		if(!DeployChecker.checkDeployCallableExisted()) {
			return Collections.emptyList();
		}
		WebCommandSetting cmd = new WebCommandSetting(DeployOSWebCommand.class);
		cmd.setGroup("ipmi_webcommand")
				.setTitle("DeployOS")
				.setTypes(new String[]{"ipmi_host"})
				.setExcludeTypes(new String[]{"redfish_host", "cmm_ipmi_host"})
				.setProductKeys(new LicenseEnum[]{LicenseEnum.ALL});
		list.add(cmd);

		cmd = new WebCommandSetting(RedfishDeployOSWebCommand.class);
		cmd.setKey("Deploy OS by Redfish")
				.setGroup("redfish_webcommand")
				.setTitle("DeployOS")
				.setTypes(new String[]{"redfish_host"});
		list.add(cmd);

		return list;
	}
}
