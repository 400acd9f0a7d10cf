/*
 * Builds the web command settings that this provider supplies: a RAID configuration export
 * command, a RAID configuration import command and a BIOS update command. Each setting gets a key,
 * the "ipmi_webcommand" group, the host types it applies to and the host types it excludes. The
 * two RAID entries also require the RAID_CFG feature. Each call to get() creates a new list.
 */
package com.velvera.ssm.web.commands.sum;

import com.velvera.ssm.sysinfo.SSMFeatureEnum;
import com.velvera.ssm.web.commands.IWebCommandSettingProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;
import com.velvera.ssm.web.commands.ipmi.IPMIUpdateBIOS;

import java.util.ArrayList;
import java.util.List;

public class SUMWebCommandProvider implements IWebCommandSettingProvider {

    @Override
    public List<WebCommandSetting> get() {
        List<WebCommandSetting> list = new ArrayList<>();
        WebCommandSetting cmd;

        cmd = new WebCommandSetting();
        cmd.setKey("Export RAID Cfg");
        cmd.setGroup("ipmi_webcommand")
                .setTypes("ipmi_host")
                .setExcludeTypes("redfish_host")
                .setFeatures(SSMFeatureEnum.RAID_CFG);
        list.add(cmd);
        
        cmd = new WebCommandSetting();
        cmd.setKey("Import RAID Cfg");
        cmd.setGroup("ipmi_webcommand")
                .setTypes("ipmi_host")
                .setExcludeTypes("redfish_host")
                .setFeatures(SSMFeatureEnum.RAID_CFG);
        list.add(cmd);

        // Only this entry is built with a command class; the RAID entries use the no-argument
        // constructor. Its types include the "ipmi_systeminfo" node of several IPMI host types as
        // well as the plain host type.
        cmd = new WebCommandSetting(IPMIUpdateBIOS.class);
        cmd.setKey("Update BIOS of IPMI");
        cmd.setGroup("ipmi_webcommand")
                .setTitle("updateBIOS")
                .setExcludeTypes("redfish_host","cmm_ipmi_host")
                .setTypes("ipmi_host.ipmi_systeminfo", "ipmi_ami_host.ipmi_systeminfo", "ipmi_aten_host.ipmi_systeminfo", "ipmi_peppercon_host.ipmi_systeminfo", "ipmi_host");
        list.add(cmd);
        
        return list;
    }
}
