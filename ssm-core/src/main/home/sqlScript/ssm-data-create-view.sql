-- Views of the SSM database. users and authorities are the tables Spring Security's JdbcUserDetailsManager reads
-- (its default queries) for the SSM Web login, over the accounts of ssm_users and ssm_authorities.

CREATE VIEW users AS
    SELECT username, password, (enabled <> 0) AS enabled FROM ssm_users;

CREATE VIEW authorities AS
    SELECT username, authority FROM ssm_authorities;

-- ScheduledTaskSettingViewPo: each scheduled task setting with the object ids of its target resources.
CREATE VIEW scheduled_task_setting_view AS
    SELECT s.task_setting_id, s.task_name, s.task_type_id, s.author, s.is_enabled, s.params, s.schedule,
           string_agg(t.object_id::text, ',') AS target_resource_object_ids
    FROM scheduled_task_setting s LEFT JOIN target_resource t ON t.task_setting_id = s.task_setting_id
    GROUP BY s.task_setting_id;

-- ActionLogViewPo: each action-log entry with the current name of its target host (target_type 1 = HOST).
CREATE VIEW action_logs_view AS
    SELECT l.id, l.create_time, l.target_id, l.target_type, l.user_type, l.event_source, l.role, l.category,
           l.event_type, l.status, l.username, l.target_name, h.host_name AS latest_target_name, l.host_address,
           l.client_ip, l.description, l.argument
    FROM action_logs l LEFT JOIN ssm_hosts h ON l.target_type = 1 AND h.host_object_id = l.target_id;

-- ActionLogTargetViewPo: the targets action-log entries can name, i.e. the active hosts (target_type 1 = HOST).
CREATE VIEW action_log_target_view AS
    SELECT h.host_object_id AS id, 1 AS target_type, h.host_name AS target_name, h.address
    FROM ssm_hosts h JOIN ssm_objects o ON o.object_id = h.host_object_id AND o.is_active = 1;

-- TargetResourceViewPo: each target resource of a scheduled task setting with its host name.
CREATE VIEW target_resource_view AS
    SELECT h.host_name AS target_resource_name, t.object_id, t.task_setting_id
    FROM target_resource t LEFT JOIN ssm_hosts h ON h.host_object_id = t.object_id;

-- TaskHistoryViewPo: each task history with its target names as recorded and as the hosts are named now.
CREATE VIEW task_history_view AS
    SELECT t.id, t.task_id, t.start_time, t.end_time, t.task_status, t.percentage, t.task_name, t.source,
           t.submitted_by, t.message, t.arguments, t.metadata,
           string_agg(r.name, ',' ORDER BY r.oid) AS target_names,
           string_agg(h.host_name, ',' ORDER BY r.oid) AS latest_target_names
    FROM task_history t LEFT JOIN task_history_targetresource_relation r ON r.id = t.id
         LEFT JOIN ssm_hosts h ON h.host_object_id = r.oid
    GROUP BY t.id;

-- FwCompliancePlanViewPo: each firmware compliance plan with its last check time.
CREATE VIEW fwmgt_complianceplan_view AS
    SELECT p.plan_id, p.plan_name, p.plan_description, p.instance_id, p.update_schedule, p.update_schedule_enabled,
           s.fw_last_check_time
    FROM fwmgt_complianceplan p LEFT JOIN fwmgt_complianceplan_status s ON s.plan_id = p.plan_id;

-- PackDescViewPo: the firmware packages queued for each compliance (fw_type is the package type index).
CREATE VIEW fwmgt_view_pkg_desc AS
    SELECT compliance_id, pkg_version AS version, pkg_type AS fw_type, pkg_builtdate AS builtdate
    FROM fwmgt_pkg_desc WHERE compliance_id IS NOT NULL;

-- SsmViewServicedetail: each active service with its host and current status (status_value as ExitCodeEnum,
-- type_value as StateTypeEnum names).
CREATE VIEW ssm_view_servicedetail AS
    SELECT s.service_object_id, s.host_object_id, h.host_name, s.service_description, s.display_name, h.address,
           ss.current_state, ss.current_check_attempt, ss.max_check_attempts, ss.last_check, ss.last_state_change,
           ss.output,
           CASE ss.current_state WHEN 0 THEN 'OK' WHEN 1 THEN 'WARNING' WHEN 2 THEN 'CRITICAL' WHEN 3 THEN 'UNKNOWN'
                WHEN 5 THEN 'PENDING' ELSE 'NULL' END AS status_value,
           CASE ss.state_type WHEN 0 THEN 'SOFT' WHEN 1 THEN 'HARD' END AS type_value
    FROM ssm_services s JOIN ssm_objects o ON o.object_id = s.service_object_id AND o.is_active = 1
         JOIN ssm_hosts h ON h.host_object_id = s.host_object_id
         JOIN ssm_servicestatus ss ON ss.service_object_id = s.service_object_id;

-- SsmViewHostdetail: each active host with its current status, the highest state of its services and its host
-- types (the labels HostTypeUtil checks, from the host templates it uses); status_value as HostStateEnum names.
CREATE VIEW ssm_view_hostdetail AS
    SELECT o.object_id, h.instance_id, i.instance_name, h.host_object_id, h.host_id, h.host_name, h.display_name,
           h.address, h.ipmi_address, h.ipmi_id, h.ipmi_password, h.wol_mac_address, s.current_state,
           s.current_check_attempt, s.max_check_attempts, s.last_check, s.last_state_change, s.output,
           s.command_status, s.last_command_name, s.last_command_time, s.last_command_exitcode,
           s.last_command_summary,
           (SELECT max(d.current_state) FROM ssm_view_servicedetail d
            WHERE d.host_object_id = h.host_object_id) AS service_combine_state,
           s.state_type, h.alias, h.last_update,
           COALESCE((SELECT string_agg(t.label, ', ' ORDER BY t.label)
                     FROM (SELECT CASE c.classification_name
                                      WHEN 'agent_managed_host' THEN 'Agent Managed'
                                      WHEN 'agent_less_host' THEN 'Agentless'
                                      WHEN 'ipmi_host' THEN 'IPMI'
                                      WHEN 'redfish_host' THEN 'Redfish'
                                      WHEN 'nm_host' THEN 'NM'
                                      WHEN 'linux_host' THEN 'Linux'
                                      WHEN 'windows_host' THEN 'Windows'
                                      WHEN 'cmm_ipmi_host' THEN 'CMM_IPMI'
                                      WHEN 'cmm_redfish_host' THEN 'CMM_Redfish'
                                      WHEN 'cdu_host' THEN 'CDU' END AS label
                           FROM ssm_classification_object co
                                JOIN ssm_classifications c ON c.classification_object_id = co.classify_object_id
                           WHERE co.object_id = h.host_object_id) t), '') AS host_type,
           CASE s.current_state WHEN 0 THEN 'UP' WHEN 1 THEN 'DOWN' WHEN 2 THEN 'UNREACHABLE' ELSE 'NULL'
                END AS status_value,
           CASE s.state_type WHEN 0 THEN 'SOFT' WHEN 1 THEN 'HARD' END AS type_value,
           h.nrpe_keypair_port, h.ipmi_mac_address
    FROM ssm_hosts h JOIN ssm_objects o ON o.object_id = h.host_object_id AND o.is_active = 1
         JOIN ssm_hoststatus s ON s.host_object_id = h.host_object_id
         LEFT JOIN ssm_instances i ON i.instance_id = h.instance_id;

-- HostSysinfoSummary: each active host with its baseboard, chassis, computer system, BIOS and BMC summary.
CREATE VIEW ssm_view_sysinfo AS
    SELECT h.host_object_id, h.instance_id, bb.model AS baseboard_model, bb.serial_number AS baseboard_serial_number,
           bb.manufacturer AS baseboard_manufacturer, bb.board_id AS baseboard_board_id, ch.model AS chassis_model,
           ch.manufacturer AS chassis_manufacturer, ch.serial_number AS chassis_serial_number,
           ch.part_number AS chassis_part_number, c.model AS computer_model, c.manufacturer AS computer_manufacturer,
           c.serial_number AS computer_serial_number, c.computer_asset, b.ver AS bios_ver, i.firmware_revision,
           i.redfish_version, i.guid
    FROM ssm_hosts h JOIN ssm_objects o ON o.object_id = h.host_object_id AND o.is_active = 1
         LEFT JOIN systeminfo_baseboard bb ON bb.host_object_id = h.host_object_id
         LEFT JOIN systeminfo_chassis ch ON ch.host_object_id = h.host_object_id
         LEFT JOIN systeminfo_computer c ON c.host_object_id = h.host_object_id
         LEFT JOIN systeminfo_bios b ON b.host_object_id = h.host_object_id
         LEFT JOIN systeminfo_ipmi i ON i.host_object_id = h.host_object_id;

-- HostSysinfoExDetail: ssm_view_sysinfo plus the object ids and names of the host's groups.
CREATE VIEW ssm_view_sysinfo_ex AS
    SELECT s.*, g.hostgroup_obj_id, g.hostgroup_name
    FROM ssm_view_sysinfo s LEFT JOIN (
        SELECT m.host_object_id,
               string_agg(hg.hostgroup_object_id::text, ',' ORDER BY hg.hostgroup_object_id) AS hostgroup_obj_id,
               string_agg(o.name1, ',' ORDER BY hg.hostgroup_object_id) AS hostgroup_name
        FROM ssm_hostgroup_members m JOIN ssm_hostgroups hg ON hg.hostgroup_id = m.hostgroup_id
             JOIN ssm_objects o ON o.object_id = hg.hostgroup_object_id
        GROUP BY m.host_object_id) g ON g.host_object_id = s.host_object_id;

-- FwComplianceSummaryPo: each firmware compliance with its plan, host, models and groups, and the host's scheduled
-- update setting (task_type_id '2' = TypeIDEnum.UPDATE_FW_BY_COMPLIANCE_RESULT_ID, one per host).
CREATE VIEW fwmgt_view_complianceplan_summary AS
    SELECT r.plan_id, c.compliance_id, c.host_object_id, h.host_name, c.status, c.fw_last_check_time,
           x.baseboard_model AS mb_model, x.computer_model AS sys_model, x.hostgroup_name AS host_group_name,
           x.hostgroup_obj_id AS host_group_object_id, c.fw_info,
           (SELECT min(t.task_setting_id)::varchar
            FROM target_resource t JOIN scheduled_task_setting st ON st.task_setting_id = t.task_setting_id
            WHERE t.object_id = c.host_object_id AND st.task_type_id = '2') AS task_setting_id
    FROM fwmgt_compliance c LEFT JOIN fwmgt_compliance_of_plan_relation r ON r.compliance_id = c.compliance_id
         LEFT JOIN ssm_hosts h ON h.host_object_id = c.host_object_id
         LEFT JOIN ssm_view_sysinfo_ex x ON x.host_object_id = c.host_object_id;

-- HostFwInfoPo: each active host with its BIOS and BMC firmware versions and ids.
CREATE VIEW ssm_view_fwinfo AS
    SELECT h.host_object_id, h.instance_id, b.ver AS bios_ver, b.uffn AS bios_uffn, i.firmware_revision AS bmc_ver,
           i.uffn AS bmc_uffn, b.capsule_info, h.host_name
    FROM ssm_hosts h JOIN ssm_objects o ON o.object_id = h.host_object_id AND o.is_active = 1
         LEFT JOIN systeminfo_bios b ON b.host_object_id = h.host_object_id
         LEFT JOIN systeminfo_ipmi i ON i.host_object_id = h.host_object_id;

-- SysinfoElement: for each active host, which system information elements it has rows for.
CREATE VIEW ssm_view_sys_elm AS
    SELECT h.host_object_id,
           EXISTS (SELECT 1 FROM systeminfo_account x WHERE x.host_object_id = h.host_object_id) AS has_account,
           EXISTS (SELECT 1 FROM systeminfo_adapter x WHERE x.host_object_id = h.host_object_id) AS has_adapter,
           EXISTS (SELECT 1 FROM systeminfo_baseboard x WHERE x.host_object_id = h.host_object_id) AS has_baseboard,
           EXISTS (SELECT 1 FROM systeminfo_bios x WHERE x.host_object_id = h.host_object_id) AS has_bios,
           EXISTS (SELECT 1 FROM systeminfo_cdrom x WHERE x.host_object_id = h.host_object_id) AS has_cdrom,
           EXISTS (SELECT 1 FROM systeminfo_chassis x WHERE x.host_object_id = h.host_object_id) AS has_chassis,
           EXISTS (SELECT 1 FROM systeminfo_cmm_switch x WHERE x.host_object_id = h.host_object_id) AS has_cmmswitch,
           EXISTS (SELECT 1 FROM systeminfo_computer x WHERE x.host_object_id = h.host_object_id) AS has_computer,
           EXISTS (SELECT 1 FROM systeminfo_desktopmonitor x
                   WHERE x.host_object_id = h.host_object_id) AS has_desktopmonitor,
           EXISTS (SELECT 1 FROM systeminfo_diskdrive x WHERE x.host_object_id = h.host_object_id) AS has_diskdrive,
           EXISTS (SELECT 1 FROM systeminfo_floppy x WHERE x.host_object_id = h.host_object_id) AS has_floppy,
           EXISTS (SELECT 1 FROM systeminfo_gpu x WHERE x.host_object_id = h.host_object_id) AS has_gpu,
           EXISTS (SELECT 1 FROM systeminfo_ipmi x WHERE x.host_object_id = h.host_object_id) AS has_ipmi,
           EXISTS (SELECT 1 FROM systeminfo_keyboard x WHERE x.host_object_id = h.host_object_id) AS has_keyboard,
           EXISTS (SELECT 1 FROM systeminfo_logicaldisk x
                   WHERE x.host_object_id = h.host_object_id) AS has_logicaldisk,
           EXISTS (SELECT 1 FROM systeminfo_network x WHERE x.host_object_id = h.host_object_id) AS has_network,
           EXISTS (SELECT 1 FROM systeminfo_oemstring x WHERE x.host_object_id = h.host_object_id) AS has_oemstring,
           EXISTS (SELECT 1 FROM systeminfo_os x WHERE x.host_object_id = h.host_object_id) AS has_os,
           EXISTS (SELECT 1 FROM systeminfo_parallelport x
                   WHERE x.host_object_id = h.host_object_id) AS has_parallelport,
           EXISTS (SELECT 1 FROM systeminfo_physicalmemory x
                   WHERE x.host_object_id = h.host_object_id) AS has_physicalmemory,
           EXISTS (SELECT 1 FROM systeminfo_pointingdevice x
                   WHERE x.host_object_id = h.host_object_id) AS has_pointingdevice,
           EXISTS (SELECT 1 FROM systeminfo_portconnector x
                   WHERE x.host_object_id = h.host_object_id) AS has_portconnector,
           EXISTS (SELECT 1 FROM systeminfo_powersupply x WHERE x.host_object_id = h.host_object_id) AS has_powersupply,
           EXISTS (SELECT 1 FROM systeminfo_printer x WHERE x.host_object_id = h.host_object_id) AS has_printer,
           EXISTS (SELECT 1 FROM systeminfo_process x WHERE x.host_object_id = h.host_object_id) AS has_process,
           EXISTS (SELECT 1 FROM systeminfo_processor x WHERE x.host_object_id = h.host_object_id) AS has_processor,
           EXISTS (SELECT 1 FROM systeminfo_serialport x WHERE x.host_object_id = h.host_object_id) AS has_serialport,
           EXISTS (SELECT 1 FROM systeminfo_share x WHERE x.host_object_id = h.host_object_id) AS has_share,
           EXISTS (SELECT 1 FROM systeminfo_service x WHERE x.host_object_id = h.host_object_id) AS has_service,
           EXISTS (SELECT 1 FROM systeminfo_startupcommand x
                   WHERE x.host_object_id = h.host_object_id) AS has_startupcommand,
           EXISTS (SELECT 1 FROM systeminfo_systemcfgoption x
                   WHERE x.host_object_id = h.host_object_id) AS has_systemcfgoption,
           EXISTS (SELECT 1 FROM systeminfo_systemslot x WHERE x.host_object_id = h.host_object_id) AS has_systemslot,
           EXISTS (SELECT 1 FROM systeminfo_timezone x WHERE x.host_object_id = h.host_object_id) AS has_timezone,
           EXISTS (SELECT 1 FROM systeminfo_videocontroller x
                   WHERE x.host_object_id = h.host_object_id) AS has_videocontroller
    FROM ssm_hosts h JOIN ssm_objects o ON o.object_id = h.host_object_id AND o.is_active = 1;

-- SsmViewAdapterHealth: each storage adapter of an active host with its health (status_info, HealthEnum index).
CREATE VIEW ssm_view_adapter_health AS
    SELECT a.adapter_index, a.adapter_id, a.host_object_id, a.instance_id, a.health AS status_info, a.product_name,
           a.fw_version AS version, a.serial_no AS serial_number, a.bios_boot_mode, a.jbod_mode, a.last_check,
           h.host_name
    FROM systeminfo_adapter a JOIN ssm_hosts h ON h.host_object_id = a.host_object_id
         JOIN ssm_objects o ON o.object_id = h.host_object_id AND o.is_active = 1;

-- SsmViewCMMSwitchHealth: each CMM switch of an active host; systeminfo_cmm_switch keeps no health, so status_info
-- is null.
CREATE VIEW ssm_view_cmm_switch_health AS
    SELECT w.cmm_switch_id AS switch_id, w.host_object_id, w.instance_id, NULL::int4 AS status_info, w.seq, w.name,
           w.location, w.switch_type, w.module_name, w.power_status, w.uid, w.fw_version, w.power_consumption,
           w.mgmt_mac_address1 AS mgmt_1_mac_address, w.mgmt_mac_address2 AS mgmt_2_mac_address, w.ip_mode,
           w.ip_address, w.subnet_mask, w.gateway, w.manufacturer, w.serial_number, w.version,
           w.asset_tag AS assettag, w.last_check, h.host_name
    FROM systeminfo_cmm_switch w JOIN ssm_hosts h ON h.host_object_id = w.host_object_id
         JOIN ssm_objects o ON o.object_id = h.host_object_id AND o.is_active = 1;

-- SsmViewMemoryHealth: each memory module of an active host with its health (status_info, HealthEnum index).
CREATE VIEW ssm_view_memory_health AS
    SELECT m.physicalmemory_id, m.host_object_id, m.instance_id, m.health AS status_info, h.host_name, m.tag,
           m.bank_label, m.device_locator, m.manufacturer, m.part_number, m.serial_number, m.capacity, m.data_width,
           m.total_width, m.manufacturing_date, m.speed, m.memory_type, m.last_check
    FROM systeminfo_physicalmemory m JOIN ssm_hosts h ON h.host_object_id = m.host_object_id
         JOIN ssm_objects o ON o.object_id = h.host_object_id AND o.is_active = 1;

-- SsmViewPowerSupplyHealth: each power supply of an active host with its health (status_info, HealthEnum index).
CREATE VIEW ssm_view_power_supply_health AS
    SELECT p.power_supply_id AS powersupply_id, p.host_object_id, p.instance_id, p.health AS status_info, p.seq,
           p.unit_group, p.location, p.device_name, p.manufacturer, p.serial_number,
           p.assert_tag_number AS asset_tag_number, p.revision_level, p.model_part_number, p.max_power_capacity,
           p.last_check, h.host_name
    FROM systeminfo_powersupply p JOIN ssm_hosts h ON h.host_object_id = p.host_object_id
         JOIN ssm_objects o ON o.object_id = h.host_object_id AND o.is_active = 1;

-- SsmViewProcessorHealth: each processor of an active host with its health (status_info, HealthEnum index).
CREATE VIEW ssm_view_processor_health AS
    SELECT p.processor_id, p.host_object_id, p.instance_id, p.health AS status_info, p.name AS processor_name,
           p.description, p.ver AS version, p.manufacturer, p.current_clock_speed AS current_speed,
           p.socket_designation, p.core_count, p.thread_count, p.cpu_id, p.last_check, h.host_name, p.core_enabled,
           p.intel_on_demand_supported, p.intel_on_demand_string_licenses AS intel_on_demand_licenses
    FROM systeminfo_processor p JOIN ssm_hosts h ON h.host_object_id = p.host_object_id
         JOIN ssm_objects o ON o.object_id = h.host_object_id AND o.is_active = 1;

-- HostGroupPerfDataImp (SQL_GROUP_HOSTS): the host groups whose power consumption is aggregated.
CREATE VIEW ssm_view_power_group AS
    SELECT hostgroup_id, instance_id, hostgroup_object_id, hostgroup_type, granularity, alias FROM ssm_hostgroups;

-- HostGroupPerfDataImp (SQL_GROUP_HOSTS): the member hosts of each host group.
CREATE VIEW ssm_view_power_group_host AS
    SELECT g.hostgroup_id, g.hostgroup_object_id, m.host_object_id
    FROM ssm_hostgroup_members m JOIN ssm_hostgroups g ON g.hostgroup_id = m.hostgroup_id;

-- HostGroupPerfDataImp: the raw power consumption readings of NM hosts (is_nm = 1) with the host of each service.
CREATE VIEW ssm_view_power_raw AS
    SELECT r.service_perfdata_raw_id, r.instance_id, s.host_object_id, r.service_object_id, r.name, r.measurement_date,
           r.current_value, r.min_value, r.max_value, r.warn_value, r.crit_value, r.uom
    FROM ssm_service_pd_raw r JOIN ssm_services s ON s.service_object_id = r.service_object_id
    WHERE r.is_nm = 1;

-- SsmViewConsumptionGroup: the host groups whose power consumption is aggregated.
CREATE VIEW ssm_view_consumption_group AS
    SELECT hostgroup_id, instance_id, hostgroup_object_id, hostgroup_type, granularity, alias FROM ssm_hostgroups;

-- SsmViewConsumptionGroupHost: each member host of a host group with its power consumption services.
CREATE VIEW ssm_view_consumption_group_host AS
    SELECT g.hostgroup_id, g.hostgroup_object_id, m.host_object_id, s.service_object_id
    FROM ssm_hostgroup_members m JOIN ssm_hostgroups g ON g.hostgroup_id = m.hostgroup_id
         JOIN ssm_services s ON s.host_object_id = m.host_object_id
    WHERE s.power_consution = 1;

-- SsmViewConsumptionRaw: the raw readings of the power consumption services (ssm_services.power_consution = 1).
CREATE VIEW ssm_view_consumption_raw AS
    SELECT r.service_perfdata_raw_id, r.instance_id, r.service_object_id, r.name, r.measurement_date,
           r.current_value, r.min_value, r.max_value, r.warn_value, r.crit_value
    FROM ssm_service_pd_raw r JOIN ssm_services s ON s.service_object_id = r.service_object_id
    WHERE s.power_consution = 1;

-- SsmReportProgram: the server engine's running periods, which the availability reports measure against: the past
-- runs that HeartbeatJob moves into ssm_programhistory at each start, and the current (or last) run of
-- ssm_programstatus, whose end each heartbeat moves on.
CREATE VIEW ssm_report_program AS
    SELECT instance_id, program_start_time, program_end_time FROM ssm_programhistory
    UNION ALL
    SELECT instance_id, program_start_time, program_end_time FROM ssm_programstatus;
