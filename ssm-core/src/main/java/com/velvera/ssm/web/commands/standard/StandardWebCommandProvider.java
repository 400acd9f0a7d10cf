/*
 * Supplies the fixed catalogue of standard web commands: get builds a new list on each call and
 * fills it, in a set order, with one WebCommandSetting per menu entry. Each entry wraps an
 * executer class and is configured through chained setters with a group, a title, the roles it is
 * offered to and the type strings it applies to. Some entries also get a key, excluded types or a
 * single-selection flag. Where one executer class backs several entries, each gets a distinct key,
 * and the service-argument entries are clones of one shared template.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.web.commands.IWebCommandSettingProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;
import com.velvera.ssm.web.commands.ipmi.ChangeBMCPassword;

import java.util.ArrayList;
import java.util.List;

/**
 * get holds all the work, so instances carry no fields.
 */
public class StandardWebCommandProvider implements IWebCommandSettingProvider {

    @Override
    public List<WebCommandSetting> get() {
        List<WebCommandSetting> l = new ArrayList<>();
        // w is reassigned for each entry, and every configured instance is added to l before the
        // next new WebCommandSetting replaces it, so no entry is changed after it is listed.
        WebCommandSetting w;

        // Open SD5 Web
        w = new WebCommandSetting(OpenSD5Web.class);
        // Type strings take two forms: a bare host type such as agent_managed_host, or a host type
        // followed by a dot and a service name.
        w.setGroup("AbstractCmdPanel.cmdGroup.remoteControl")
        .setTitle("AbstractCmdPanel.cmd.agentWeb")
        .setRoles("Operator")
        .setTypes("agent_managed_host.health_all"
                , "agent_managed_host.memory_health"
                , "agent_managed_host.storage_health"
                , "agent_managed_host.systeminfo"
                , "agent_managed_host");
        l.add(w);

        // Open IPMI Web
        w = new WebCommandSetting(OpenIPMIWeb.class);
        // This entry covers plain IPMI and Redfish hosts but excludes cmm_ipmi_host, which the
        // next entry handles with the same OpenIPMIWeb class.
        w.setGroup("AbstractCmdPanel.cmdGroup.remoteControl")
        .setKey("Open BMC Web")
        .setTitle("AbstractCmdPanel.cmd.ipmiWeb")
        .setRoles("Operator")
        .setTypes("ipmi_host"
                , "ipmi_host.ipmi_service"
                , "ipmi_ami_host.ipmi_service"
                , "ipmi_aten_host.ipmi_service"
                , "ipmi_peppercon_host.ipmi_service"
                , "redfish_host"
                , "redfish_host.redfish_service"
         )
        .setExcludeTypes("cmm_ipmi_host");
        l.add(w);

        // Open CMM Web
        w = new WebCommandSetting(OpenIPMIWeb.class);
        // The explicit key separates this entry from the BMC entry above, which shares the
        // OpenIPMIWeb executer.
        w.setKey("Open CMM Web")
        .setGroup("AbstractCmdPanel.cmdGroup.remoteControl")
        .setTitle("AbstractCmdPanel.cmd.cmmWeb")
        .setRoles("Operator")
        .setTypes("cmm_ipmi_host", "cmm_ipmi_host.ipmi_service", "cmm_redfish_host", "cmm_redfish_host.redfish_service");
        l.add(w);

        // Open CDU Web
        w = new WebCommandSetting(OpenCDUWeb.class);
        // notAllowMultiple is set here and on the policy entry only; every other entry leaves that
        // setting at its default.
        w.setGroup("AbstractCmdPanel.cmdGroup.remoteControl")
        .setTitle("AbstractCmdPanel.cmd.cduWeb")
        .setRoles("Operator")
        .notAllowMultiple()
        .setTypes("cdu_host", "cdu_host.check_cdu");
        l.add(w);

        // policy manage
        w = new WebCommandSetting(PowerPolicy.class);
        w.setGroup("nm_webcommand")
        .setTitle("AbstractCmdPanel.cmd.policyManage")
        .setRoles("Operator")
        .notAllowMultiple()
        .setTypes("ipmi_host.ipmi_power_consumption"
                , "ipmi_ami_host.ipmi_power_consumption"
                , "ipmi_aten_host.ipmi_power_consumption"
                , "ipmi_peppercon_host.ipmi_power_consumption"
                , "nm_host"
                ,"redfish_host.redfish_power_consumption"
         );
        l.add(w);

        // power consumption
        w = new WebCommandSetting(PowerConsum.class);
        // This entry is offered to both Operator and User, and only for nm_host, a narrower type
        // set than the policy entry above.
        w.setGroup("nm_webcommand")
        .setTitle("PowerConsumption")
        .setRoles("Operator", "User")
        .setTypes("nm_host");
        l.add(w);

        // Sync node pk
        w = new WebCommandSetting(SyncNodePK.class);
        // SyncNodePK and ChangeBMCPassword each back two entries split by protocol. This IPMI
        // entry excludes redfish_host and cmm_ipmi_host, and the Redfish entry below targets
        // redfish_host under its own key and group.
        w.setKey("Sync Node PK")
        .setGroup("ipmi_webcommand")
        .setTitle("AbstractCmdPanel.cmd.syncNodePK")
        .setRoles("Administrator")
        .setTypes("ipmi_host")
        .setExcludeTypes("redfish_host", "cmm_ipmi_host");
        l.add(w);

        // Sync node pk
        w = new WebCommandSetting(SyncNodePK.class);
        w.setKey("Sync Node PK of Redfish")
        .setGroup("redfish_webcommand")
        .setTitle("AbstractCmdPanel.cmd.syncNodePK")
        .setRoles("Administrator")
        .setTypes("redfish_host");
        l.add(w);

        // Change BMC Password
        w = new WebCommandSetting(ChangeBMCPassword.class);
        // Mirrors the Sync Node PK split: an IPMI entry with the same exclusions, followed by a
        // Redfish entry with its own key.
        w.setKey("Change BMC Password")
        .setGroup("ipmi_webcommand")
        .setTitle("AbstractCmdPanel.cmd.changeBmcPwd")
        .setRoles("Administrator")
        .setTypes("ipmi_host")
        .setExcludeTypes("redfish_host", "cmm_ipmi_host");
        l.add(w);

     // Change BMC Password
        w = new WebCommandSetting(ChangeBMCPassword.class);
        w.setKey("Change BMC Password of Redfish")
        .setGroup("redfish_webcommand")
        .setTitle("AbstractCmdPanel.cmd.changeBmcPwd")
        .setRoles("Administrator")
        .setTypes("redfish_host");
        l.add(w);

        // ViewDetail
        w = new WebCommandSetting(ShowSystemInfo.class);
        // Bound to ShowSystemInfo, which opens one window per selected host; storage_health of
        // agent-managed hosts is listed here alongside the systeminfo services.
        w.setGroup("AbstractCmdPanel.cmdGroup.systemInformation")
        .setTitle("AbstractCmdPanel.cmd.viewDetail")
        .setRoles("Operator", "User")
        .setTypes("agent_managed_host.systeminfo"
                , "ipmi_host.ipmi_systeminfo"
                , "ipmi_ami_host.ipmi_systeminfo"
                , "ipmi_aten_host.ipmi_systeminfo"
                , "ipmi_peppercon_host.ipmi_systeminfo"
                , "cmm_ipmi_host.ipmi_systeminfo"
                , "redfish_host.redfish_systeminfo"
                , "agent_managed_host.storage_health"
                , "cmm_redfish_host.redfish_systeminfo"
          );
        l.add(w);

        //Check Now
        w = new WebCommandSetting(CheckHostNow.class);
        // The host-administration entries from here to the service section all use the
        // Administrator role and the single type generic_host.
        w.setGroup("AbstractCmdPanel.cmdGroup.hostAdmin")
        .setTitle("AbstractCmdPanel.cmd.checkNow")
        .setRoles("Administrator")
        .setTypes("generic_host");
        l.add(w);

        //Update Host Properties
        w = new WebCommandSetting(UpdateHostProperties.class);
        w.setGroup("AbstractCmdPanel.cmdGroup.hostAdmin")
        .setTitle("AbstractCmdPanel.cmd.hostProperties")
        .setRoles("Administrator")
        .setTypes("generic_host");
        l.add(w);

        //Assign Contact and/or Contactgroup
        w = new WebCommandSetting(AssignContactAndContactgroupToHost.class);
        w.setGroup("AbstractCmdPanel.cmdGroup.hostAdmin")
        .setTitle("AbstractCmdPanel.cmd.contactAndContactgroup")
        .setRoles("Administrator")
        .setTypes("generic_host");
        l.add(w);

        //Delete Host
        w = new WebCommandSetting(DeleteHost.class);
        w.setGroup("AbstractCmdPanel.cmdGroup.hostAdmin")
        .setTitle("AbstractCmdPanel.cmd.deleteHost")
        .setRoles("Administrator")
        .setTypes("generic_host");
        l.add(w);

        //Resolve Hostname
        w = new WebCommandSetting(ResolveHostName.class);
        w.setGroup("AbstractCmdPanel.cmdGroup.hostAdmin")
        .setTitle("AbstractCmdPanel.cmd.resolveHostname")
        .setRoles("Administrator")
        .setTypes("generic_host");
        l.add(w);

        //Configure Notification Period for Host
        w = new WebCommandSetting(HostNotificationProperties.class);
        w.setGroup("AbstractCmdPanel.cmdGroup.hostAdmin")
        .setTitle("AbstractCmdPanel.cmd.notificationPeriod")
        .setRoles("Administrator")
        .setTypes("generic_host");
        l.add(w);

        //Configure Notification Period for Service
        w = new WebCommandSetting(ServiceNotificationProperties.class);
        // This entry and four later service-admin entries (delete, update properties, check now,
        // assign contacts) list the same ten generic_service types, so supporting another host
        // type means editing each of those lists.
        w.setGroup("AbstractCmdPanel.cmdGroup.serviceAdmin")
        .setTitle("AbstractCmdPanel.cmd.notificationPeriod")
        .setRoles("Administrator")
        .setTypes("ipmi_host.generic_service"
                , "ipmi_ami_host.generic_service"
                , "ipmi_aten_host.generic_service"
                , "ipmi_peppercon_host.generic_service"
                , "redfish_host.generic_service"
                , "agent_managed_host.generic_service"
                , "agent_less_host.generic_service"
                , "cmm_ipmi_host.generic_service"
                , "cmm_redfish_host.generic_service"
                , "cdu_host.generic_service"
        );
        l.add(w);

        //Delete Service
        w = new WebCommandSetting(DeleteService.class);
        w.setGroup("AbstractCmdPanel.cmdGroup.serviceAdmin")
        .setTitle("AbstractCmdPanel.cmd.deleteService")
        .setRoles("Administrator")
        .setTypes("ipmi_host.generic_service"
                , "ipmi_ami_host.generic_service"
                , "ipmi_aten_host.generic_service"
                , "ipmi_peppercon_host.generic_service"
                , "redfish_host.generic_service"
                , "agent_managed_host.generic_service"
                , "agent_less_host.generic_service"
                , "cmm_ipmi_host.generic_service"
                , "cmm_redfish_host.generic_service"
                , "cdu_host.generic_service"
        );
        l.add(w);

      //Update Service Properties
        w = new WebCommandSetting(UpdateServiceProperties.class);
        w.setGroup("AbstractCmdPanel.cmdGroup.serviceAdmin")
        .setTitle("AbstractCmdPanel.cmd.serviceProperties")
        .setRoles("Administrator")
        .setTypes("ipmi_host.generic_service"
                , "ipmi_ami_host.generic_service"
                , "ipmi_aten_host.generic_service"
                , "ipmi_peppercon_host.generic_service"
                , "redfish_host.generic_service"
                , "agent_managed_host.generic_service"
                , "agent_less_host.generic_service"
                , "cmm_ipmi_host.generic_service"
                , "cmm_redfish_host.generic_service"
                , "cdu_host.generic_service"
        );
        l.add(w);

        //Check Now
        w = new WebCommandSetting(CheckServiceNow.class);
        // The service-level Check Now reuses the checkNow title key of the host-level entry; the
        // serviceAdmin group and the CheckServiceNow class tell the two apart.
        w.setGroup("AbstractCmdPanel.cmdGroup.serviceAdmin")
        .setTitle("AbstractCmdPanel.cmd.checkNow")
        .setRoles("Administrator")
        .setTypes("ipmi_host.generic_service"
                , "ipmi_ami_host.generic_service"
                , "ipmi_aten_host.generic_service"
                , "ipmi_peppercon_host.generic_service"
                , "redfish_host.generic_service"
                , "agent_managed_host.generic_service"
                , "agent_less_host.generic_service"
                , "cmm_ipmi_host.generic_service"
                , "cmm_redfish_host.generic_service"
                , "cdu_host.generic_service"
        );
        l.add(w);

        //Performance Data
        w = new WebCommandSetting(PerformanceData.class);
        // Unlike the other service-admin entries, this one is open to Operator and User, and it
        // targets health-all and power-consumption services rather than generic_service.
        w.setGroup("AbstractCmdPanel.cmdGroup.serviceAdmin")
        .setTitle("AbstractCmdPanel.cmd.prefData")
        .setRoles("Operator", "User")
        .setTypes("ipmi_host.ipmi_health_all"
                , "ipmi_ami_host.ipmi_health_all"
                , "ipmi_aten_host.ipmi_health_all"
                , "ipmi_peppercon_host.ipmi_health_all"
                , "redfish_host.redfish_health_all"
                , "ipmi_host.ipmi_power_consumption"
                , "ipmi_ami_host.ipmi_power_consumption"
                , "ipmi_aten_host.ipmi_power_consumption"
                , "ipmi_peppercon_host.ipmi_power_consumption"
                , "agent_managed_host.health_all"
                , "redfish_host.redfish_power_consumption"
                );
        l.add(w);

        //Assign Contact and Contactgroup to Service
        w = new WebCommandSetting(AssignContactAndContactgroupToService.class);
        w.setGroup("AbstractCmdPanel.cmdGroup.serviceAdmin")
        .setTitle("AbstractCmdPanel.cmd.contactAndContactgroup")
        .setRoles("Administrator")
        .setTypes("ipmi_host.generic_service"
                , "ipmi_ami_host.generic_service"
                , "ipmi_aten_host.generic_service"
                , "ipmi_peppercon_host.generic_service"
                , "redfish_host.generic_service"
                , "agent_managed_host.generic_service"
                , "agent_less_host.generic_service"
                , "cmm_ipmi_host.generic_service"
                , "cmm_redfish_host.generic_service"
                , "cdu_host.generic_service"
        );
        l.add(w);

        //Update Service Arguments
        WebCommandSetting changeArgsCmd = new WebCommandSetting(UpdateServiceArgs.class);
        // The template is configured once and never added itself; each entry below is a clone
        // given its own key and types.
        changeArgsCmd
                .setGroup("AbstractCmdPanel.cmdGroup.serviceAdmin")
                .setTitle("AbstractCmdPanel.cmd.update.args").setRoles("Administrator");
        // Cloning first matters: calling setKey and setTypes on changeArgsCmd directly would make
        // every add insert the same object, leaving all entries with the last key and types set.
        l.add(changeArgsCmd.clone().setKey("storage_health_change").setTypes("agent_managed_host.storage_health"));
        l.add(changeArgsCmd.clone().setKey("memory_health_change").setTypes("agent_managed_host.memory_health"));
        l.add(changeArgsCmd.clone().setKey("executable_change").setTypes("agent_managed_host.executable"));
        // Services checked on both agent-less and agent-managed hosts share one entry that lists
        // both type strings.
        l.add(changeArgsCmd.clone().setKey("check_http_change")
                .setTypes("agent_less_host.check_http", "agent_managed_host.check_http"));
        l.add(changeArgsCmd.clone().setKey("check_ftp_change")
                .setTypes("agent_less_host.check_ftp", "agent_managed_host.check_ftp"));
        l.add(changeArgsCmd.clone().setKey("check_smtp_change")
                .setTypes("agent_less_host.check_smtp",
                        "agent_managed_host.check_smtp"));
        // SEL health is split by protocol into an IPMI entry that includes cmm_ipmi_host and a
        // Redfish entry that includes cmm_redfish_host.
        l.add(changeArgsCmd.clone().setKey("ipmi_sel_health_change").setTypes(
                "ipmi_host.ipmi_sel_health", "ipmi_ami_host.ipmi_sel_health", "ipmi_aten_host.ipmi_sel_health", "ipmi_peppercon_host.ipmi_sel_health","cmm_ipmi_host.ipmi_sel_health"));
        l.add(changeArgsCmd.clone().setKey("redfish_sel_health_change").setTypes(
                "redfish_host.redfish_sel_health",  "cmm_redfish_host.redfish_sel_health"));

        //Host Availibility Report
        w = new WebCommandSetting(OpenHostAvailibilityReport.class);
        // Both report entries apply to generic_host and are offered to Operator and User.
        w.setGroup("AbstractCmdPanel.cmdGroup.reports")
        .setTitle("AbstractCmdPanel.cmd.hostAvailibilityReport").setRoles("Operator", "User").setTypes("generic_host");
        l.add(w);

        //Service Availibility Report
        w = new WebCommandSetting(OpenServiceAvailibilityReport.class);
        w.setGroup("AbstractCmdPanel.cmdGroup.reports")
        .setTitle("AbstractCmdPanel.cmd.serviceAvailibilityReport").setRoles("Operator", "User").setTypes("generic_host");
        l.add(w);

        // The list and its settings are created new on each call, so a caller can change what it
        // gets without affecting later calls.
        return l;

    }
}
