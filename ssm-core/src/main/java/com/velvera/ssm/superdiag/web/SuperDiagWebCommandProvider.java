/*
 * Registers one web command setting that binds SuperDiagWebCommand to the key "SuperDiag for
 * Redfish" in the "redfish_webcommand" group, limited to the "redfish_host" type, the
 * Administrator role and the LicenseEnum.ALL product key.
 */
package com.velvera.ssm.superdiag.web;

import com.velvera.ssm.common.enums.LicenseEnum;
import com.velvera.ssm.web.commands.IWebCommandSettingProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;

import java.util.ArrayList;
import java.util.List;

public class SuperDiagWebCommandProvider implements IWebCommandSettingProvider {


    public SuperDiagWebCommandProvider() {
    }

    @Override
    public List<WebCommandSetting> get() {
        // Each call builds a new list with a new setting.
        List<WebCommandSetting> list = new ArrayList<>();

        WebCommandSetting cmd = new WebCommandSetting(SuperDiagWebCommand.class);
        // The setters are chained, so each one returns the same setting.
        cmd.setKey("SuperDiag for Redfish").setGroup("redfish_webcommand").setTitle("SuperDiag")
                .setTypes(new String[] { "redfish_host" })
                .setRoles(new String[]{"Administrator"}).setProductKeys(new LicenseEnum[] { LicenseEnum.ALL });
        list.add(cmd);

        return list;
    }

}
