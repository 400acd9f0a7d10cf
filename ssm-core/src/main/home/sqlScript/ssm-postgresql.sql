-- SSM database schema for PostgreSQL: the tables of the persistent classes (the .hbm.xml mappings of
-- com.velvera.ssm.dao.persistent.po and the JPA entities). Run by DbTool -c (PostgreSQLCreator) on a new database;
-- then ssm-funcs-postgresql.sql, ssm-data-create-view.sql and ssm-data-insert-users.sql.

create sequence hibernate_sequence start 1 increment 1;

create table action_logs (
       id int4 not null,
        argument varchar,
        category int4,
        client_ip varchar,
        create_time timestamp,
        description varchar,
        event_source int4,
        event_type int4,
        host_address varchar,
        role int4,
        status int4,
        target_id int4,
        target_name varchar,
        target_type int4,
        user_type int4,
        username varchar,
        primary key (id)
    );

create table callhome_contract (
       contract_id  serial not null,
        company varchar,
        address varchar,
        city varchar,
        state varchar,
        zip_code varchar,
        country varchar,
        last_update timestamp,
        primary key (contract_id)
    );

create table callhome_contract_tr_contact (
       CONTACT_OBJECT_ID int4 not null,
        CONTRACT_ID int4 not null,
        primary key (CONTACT_OBJECT_ID, CONTRACT_ID)
    );

create table callhome_customer (
       customer_id  serial not null,
        company varchar,
        address varchar,
        city varchar,
        state varchar,
        zip_code varchar,
        country varchar,
        last_update timestamp,
        primary key (customer_id)
    );

create table callhome_customer_tr_contact (
       CONTACT_OBJECT_ID int4 not null,
        CUSTOMER_ID int4 not null,
        primary key (CONTACT_OBJECT_ID, CUSTOMER_ID)
    );

create table callhome_device (
       device_id  serial not null,
        host_object_id int4,
        asset_tag varchar,
        mb_model_number varchar,
        mb_serial_number varchar,
        system_model_number varchar,
        system_serial_number varchar,
        license_type varchar,
        warranty_expirationdate varchar,
        contract_id int4,
        is_enable int4,
        protocol varchar,
        guid varchar,
        is_host_name_included int4,
        is_asset_tag_included int4,
        is_mb_model_number_included int4,
        is_mb_serial_number_included int4,
        is_system_model_number_included int4,
        is_system_serail_number_included int4,
        is_ip_address_included int4,
        is_group_name_included int4,
        is_license_type_included int4,
        is_warranty_expiration_date_included int4,
        is_product_key_included int4,
        is_site_location_included int4,
        last_update timestamp,
        primary key (device_id)
    );

create table callhome_eventlogs (
       event_id varchar not null,
        datetime timestamp,
        datetime_str varchar,
        device varchar,
        errors varchar,
        eventlog_search varchar,
        group_name varchar,
        handler_stage varchar,
        host_name varchar,
        ip_address varchar,
        is_notified boolean,
        setup varchar,
        toplevel_log varchar,
        trigger_settings varchar,
        primary key (event_id)
    );

create table callhome_history (
       history_id  serial not null,
        primary key (history_id)
    );

create table callhome_notificationlogs (
       event_id varchar not null,
        level int4 not null,
        addtional_items varchar,
        datetime timestamp,
        errors varchar,
        problem_items varchar,
        recipients varchar,
        recover_items varchar,
        service_portal_message varchar,
        service_portal_status int4,
        primary key (event_id, level)
    );

create table callhome_recipient (
       recipient_id  serial not null,
        company varchar,
        address varchar,
        city varchar,
        state varchar,
        zip_code varchar,
        country varchar,
        level int4,
        last_update timestamp,
        primary key (recipient_id)
    );

create table callhome_recipient_tr_contact (
       CONTACT_OBJECT_ID int4 not null,
        RECIPIENT_ID int4 not null,
        primary key (CONTACT_OBJECT_ID, RECIPIENT_ID)
    );

create table callhome_setup (
       setup_id  serial not null,
        setup_name varchar,
        customer_id int4 not null,
        last_update timestamp,
        primary key (setup_id)
    );

create table callhome_setup_tr_hostgroups (
       HOSTGROUP_OBJECT_ID int4 not null,
        SETUP_ID int4 not null,
        primary key (HOSTGROUP_OBJECT_ID, SETUP_ID)
    );

create table callhome_setup_tr_hosts (
       HOST_OBJECT_ID int4 not null,
        SETUP_ID int4 not null,
        primary key (HOST_OBJECT_ID, SETUP_ID)
    );

create table callhome_setup_tr_recipient (
       RECIPIENT_ID int4 not null,
        SETUP_ID int4 not null,
        primary key (RECIPIENT_ID, SETUP_ID)
    );

create table callhome_trigger (
       trigger_id varchar not null,
        device_id int4,
        sensor_name varchar,
        level1_error int4,
        level1_critical int4,
        level1_warning int4,
        level2_error int4,
        primary key (trigger_id)
    );

create table db_version (
       version_id  serial not null,
        revision varchar,
        last_commit varchar,
        author varchar,
        time_trial int4 not null,
        primary key (version_id)
    );

create table fwmgt_compliance (
       compliance_id int4 not null,
        fw_info varchar,
        fw_last_check_time timestamp,
        host_object_id int4,
        status int4,
        primary key (compliance_id)
    );

create table fwmgt_compliance_of_plan_relation (
       relation_id int4 not null,
        compliance_id int4,
        plan_id int4,
        primary key (relation_id)
    );

create table fwmgt_complianceplan (
       plan_id int4 not null,
        instance_id int4,
        plan_description varchar,
        plan_name varchar,
        update_schedule varchar,
        update_schedule_enabled boolean,
        primary key (plan_id)
    );

create table fwmgt_complianceplan_hosts (
       plan_host_id int4 not null,
        host_object_id int4,
        plan_id int4,
        primary key (plan_host_id)
    );

create table fwmgt_complianceplan_membergroups (
       plan_hostgroup_id int4 not null,
        hostgroup_object_id int4,
        plan_id int4,
        primary key (plan_hostgroup_id)
    );

create table fwmgt_complianceplan_relatedgroups (
       plan_hostgroup_id int4 not null,
        hostgroup_object_id int4,
        plan_id int4,
        primary key (plan_hostgroup_id)
    );

create table fwmgt_complianceplan_status (
       plan_id int4 not null,
        fw_last_check_time timestamp,
        primary key (plan_id)
    );

create table fwmgt_pkg_content (
       pkg_desc_id int4 not null,
        content_pkg_id int4 not null
    );

create table fwmgt_pkg_desc (
       pkg_desc_id int4 not null,
        pkg_type int4,
        pkg_builtdate varchar,
        pkg_designation varchar,
        pkg_digestdata varchar,
        pkg_filename varchar,
        pkg_fwid varchar,
        pkg_image_url varchar,
        pkg_note varchar,
        pkg_order int4,
        pkg_path varchar,
        pkg_platform varchar,
        pkg_releasenote_url varchar,
        pkg_rom_size varchar,
        pkg_version varchar,
        compliance_id int4,
        primary key (pkg_desc_id)
    );

create table host_features (
       feature_id int4 not null,
        host_object_id int4,
        update_bios_feature int4,
        primary key (feature_id)
    );

create table reminders (
       reminder_id int4 not null,
        reminder_data varchar,
        reminder_time timestamp not null,
        reminder_type varchar not null,
        severity int4 not null,
        target_role varchar,
        target_user varchar,
        primary key (reminder_id)
    );

create table scheduled_task_setting (
       task_setting_id int4 not null,
        author varchar,
        is_enabled boolean,
        params varchar,
        schedule varchar,
        task_name varchar,
        task_type_id varchar,
        primary key (task_setting_id)
    );

create table ssm_authorities (
       auth_id serial not null,
        authority varchar,
        username varchar,
        primary key (auth_id)
    );

create table ssm_changelogs (
       changelog_id  serial not null,
        operate_type int4 not null,
        type_name varchar,
        name1 varchar,
        name2 varchar,
        instance_id int4 not null,
        object_id int4 not null,
        entry_time timestamp,
        is_trigger int4 not null,
        content varchar,
        primary key (changelog_id)
    );

create table ssm_classification_associated (
       classification_associated_id  serial not null,
        target_classify_object_id int4 not null,
        classification_object_id int4 not null,
        primary key (classification_associated_id)
    );

create table ssm_classification_object (
       classification_object_id  serial not null,
        classify_object_id int4 not null,
        object_id int4 not null,
        primary key (classification_object_id)
    );

create table ssm_classifications (
       classification_id  serial not null,
        parent_classify_object_id int4 not null,
        classification_type_id varchar,
        classification_name varchar,
        instance_id int4 not null,
        classification_object_id int4 not null,
        primary key (classification_id)
    );

create table ssm_command (
       command_id  serial not null,
        instance_id int4 not null,
        config_type int4 not null,
        command_line varchar,
        command_object_id int4,
        primary key (command_id)
    );

create table ssm_configfiles (
       configfile_id  serial not null,
        config_type varchar,
        config_filepath varchar,
        instance_id int4,
        config_order int4 not null,
        name1 varchar,
        name2 varchar,
        object_id int4,
        content varchar,
        primary key (configfile_id)
    );

create table ssm_configfilevariables (
       configfilevariable_id  serial not null,
        configfile_id int4 not null,
        varname varchar,
        varvalue varchar,
        instance_id int4,
        config_comment varchar,
        config_order int4 not null,
        primary key (configfilevariable_id)
    );

create table ssm_contact_addresses (
       contact_address_id  serial not null,
        contact_id int4 not null,
        address_number int4 not null,
        address varchar,
        instance_id int4,
        primary key (contact_address_id)
    );

create table ssm_contact_notifycommands (
       contact_notifycommand_id  serial not null,
        contact_id int4 not null,
        notification_type int4 not null,
        command_args varchar,
        instance_id int4,
        command_object_id int4,
        primary key (contact_notifycommand_id)
    );

create table ssm_contactgroup_members (
       contactgroup_member_id  serial not null,
        contactgroup_id int4 not null,
        instance_id int4,
        contact_object_id int4,
        primary key (contactgroup_member_id)
    );

create table ssm_contactgroups (
       contactgroup_id  serial not null,
        config_type int2 not null,
        alias varchar,
        parent_contactgroup_object_id int4,
        instance_id int4,
        contactgroup_object_id int4,
        primary key (contactgroup_id)
    );

create table ssm_contacts (
       contact_id  serial not null,
        config_type int4 not null,
        alias varchar,
        email_address varchar,
        pager_address varchar,
        host_notifications_enabled int4 not null,
        service_notifications_enabled int4 not null,
        can_submit_commands int4 not null,
        notify_service_recovery int4 not null,
        notify_service_warning int4 not null,
        notify_service_unknown int4 not null,
        notify_service_critical int4 not null,
        notify_service_flapping int4 not null,
        notify_service_downtime int4 not null,
        notify_host_recovery int4 not null,
        notify_host_down int4 not null,
        notify_host_unreachable int4 not null,
        notify_host_flapping int4 not null,
        notify_host_downtime int4 not null,
        instance_id int4,
        contact_object_id int4,
        host_timeperiod_object_id int4,
        service_timeperiod_object_id int4,
        primary key (contact_id)
    );

create table ssm_host_contactgroups (
       host_contactgroup_id  serial not null,
        host_id int4 not null,
        instance_id int4,
        contactgroup_object_id int4,
        primary key (host_contactgroup_id)
    );

create table ssm_host_contacts (
       host_contact_id  serial not null,
        host_id int4 not null,
        instance_id int4,
        contact_object_id int4,
        primary key (host_contact_id)
    );

create table ssm_host_pd_raw (
       host_perfdata_raw_id  serial not null,
        instance_id int4,
        host_object_id int4,
        hostchecks_id int4 not null,
        name varchar,
        measurement_date timestamp,
        current_value float8 not null,
        min_value float8 not null,
        max_value float8 not null,
        warn_value float8 not null,
        crit_value float8 not null,
        uom varchar,
        return_code int4 not null,
        primary key (host_perfdata_raw_id)
    );

create table ssm_host_pd_raw_1day (
       host_perfdata_raw1day_id  serial not null,
        instance_id int4,
        host_object_id int4,
        name varchar,
        measurement_date timestamp,
        current_value float8 not null,
        min_value float8 not null,
        max_value float8 not null,
        warn_value float8 not null,
        crit_value float8 not null,
        uom varchar,
        primary key (host_perfdata_raw1day_id)
    );

create table ssm_host_pd_raw_1hour (
       host_perfdata_raw1hour_id  serial not null,
        instance_id int4,
        host_object_id int4,
        name varchar,
        measurement_date timestamp,
        current_value float8 not null,
        min_value float8 not null,
        max_value float8 not null,
        warn_value float8 not null,
        crit_value float8 not null,
        uom varchar,
        is_trigger int4 not null,
        counter int4 not null,
        primary key (host_perfdata_raw1hour_id)
    );

create table ssm_hostchecks (
       hostchecks_id  serial not null,
        instance_id int4,
        host_object_id int4,
        start_time timestamp,
        end_time timestamp,
        state int4 not null,
        state_type int4 not null,
        return_code int4 not null,
        current_check_attempt int4 not null,
        max_check_attempts int4,
        command_line varchar,
        output varchar,
        perfdata varchar,
        contain_perf_data int4 not null,
        process_performance_data int4 not null,
        primary key (hostchecks_id)
    );

create table ssm_hostgroup_hostgroups (
       hostgroup_hostgroups_id  serial not null,
        instance_id int4 not null,
        hostgroup_id int4 not null,
        hostgroup_object_id int4 not null,
        primary key (hostgroup_hostgroups_id)
    );

create table ssm_hostgroup_members (
       hostgroup_member_id  serial not null,
        hostgroup_id int4 not null,
        host_object_id int4 not null,
        instance_id int4,
        primary key (hostgroup_member_id)
    );

create table ssm_hostgroup_pd_raw (
       hostgroup_perfdata_raw_id  serial not null,
        instance_id int4,
        hostgroup_object_id int4,
        measurement_date timestamp,
        total_avg_value float8 not null,
        total_min_value float8 not null,
        total_max_value float8 not null,
        total_warn_value float8 not null,
        total_crit_value float8 not null,
        derated_power float8 not null,
        name varchar,
        primary key (hostgroup_perfdata_raw_id)
    );

create table ssm_hostgroup_pd_raw_1hour (
       hostgroup_perfdata_raw1hour_id  serial not null,
        instance_id int4,
        hostgroup_object_id int4,
        measurement_date timestamp,
        total_avg_value float8 not null,
        total_min_value float8 not null,
        total_max_value float8 not null,
        total_warn_value float8 not null,
        total_crit_value float8 not null,
        derated_power float8 not null,
        name varchar,
        counter int4 not null,
        primary key (hostgroup_perfdata_raw1hour_id)
    );

create table ssm_hostgroups (
       hostgroup_id  serial not null,
        instance_id int4,
        hostgroup_object_id int4 not null,
        hostgroup_type int4 not null,
        granularity int2,
        alias varchar,
        primary key (hostgroup_id)
    );

create table ssm_hosts (
       host_id  serial not null,
        instance_id int4,
        config_type int4,
        host_object_id int4,
        host_name varchar,
        alias varchar,
        display_name varchar,
        address varchar,
        check_command_object_id int4,
        check_command_args varchar,
        eventhandler_command_obj_id int4,
        eventhandler_command_args varchar,
        notify_timeperiod_obj_id int4,
        check_timeperiod_object_id int4,
        failure_prediction_options varchar,
        check_interval int4,
        retry_interval int4,
        max_check_attempts int4,
        first_notification_delay int4,
        notification_interval int4,
        notify_on_down int4,
        notify_on_unreachable int4,
        notify_on_recovery int4,
        notify_on_flapping int4,
        notify_on_downtime int4,
        stalk_on_up int4,
        stalk_on_down int4,
        stalk_on_unreachable int4,
        flap_detection_enabled int4,
        flap_detection_on_up int4,
        flap_detection_on_down int4,
        flap_detection_on_unreachable int4,
        low_flap_threshold int4,
        high_flap_threshold int4,
        process_perf_data int4,
        freshness_checks_enabled int4,
        freshness_threshold int4,
        passive_checks_enabled int4,
        event_handler_enabled int4,
        active_checks_enabled int4,
        retain_status_information int4,
        retain_nonstatus_info int4,
        notifications_enabled int4,
        obsess_over_host int4,
        failure_prediction_enabled int4,
        notes varchar,
        notes_url varchar,
        action_url varchar,
        icon_image varchar,
        icon_image_alt varchar,
        vrml_image varchar,
        statusmap_image varchar,
        ipmi_id varchar,
        ipmi_password varchar,
        ipmi_address varchar,
        wol_mac_address varchar,
        location varchar,
        contain_perf_data int4,
        max_power_limit int4,
        min_power_limit int4,
        max_correction_time int4,
        min_correction_time int4,
        max_report_period int4,
        min_report_period int4,
        power_limit_type int4,
        power_limit_base int4,
        derated_ac_power int4,
        derated_dc_power int4,
        max_ps_output int4,
        nrpe_keypair_port int4,
        ipmi_mac_address varchar,
        last_update timestamp,
        primary key (host_id)
    );

create table ssm_hoststatus (
       hoststatus_id  serial not null,
        status_update_time timestamp,
        start_time timestamp,
        output varchar,
        perfdata varchar,
        current_state int4 not null,
        has_been_checked int4 not null,
        should_be_scheduled int4 not null,
        current_check_attempt int4 not null,
        max_check_attempts int4 not null,
        last_check timestamp,
        next_check timestamp,
        check_type int4 not null,
        last_state_change timestamp,
        last_hard_state_change timestamp,
        last_hard_state int4 not null,
        last_time_up timestamp,
        last_time_down timestamp,
        last_time_unreachable timestamp,
        state_type int4 not null,
        last_notification timestamp,
        next_notification timestamp,
        no_more_notifications int4 not null,
        notifications_enabled int4 not null,
        problem_has_been_acknowledged int4 not null,
        acknowledgement_type int4 not null,
        current_notification_number int4 not null,
        passive_checks_enabled int4 not null,
        active_checks_enabled int4 not null,
        event_handler_enabled int4 not null,
        flap_detection_enabled int4 not null,
        is_flapping int4 not null,
        percent_state_change float8 not null,
        latency float8 not null,
        execution_time float8 not null,
        scheduled_downtime_depth int4 not null,
        failure_prediction_enabled int4 not null,
        process_performance_data int4 not null,
        obsess_over_host int4 not null,
        modified_host_attributes int4 not null,
        event_handler varchar,
        check_command varchar,
        normal_check_interval float8 not null,
        retry_check_interval float8 not null,
        check_timeperiod_object_id int4 not null,
        command_status int4 not null,
        last_command_name varchar,
        last_command_time timestamp,
        last_command_exitcode int4 not null,
        last_command_summary varchar,
        instance_id int4,
        host_object_id int4,
        contain_perf_data int4,
        primary key (hoststatus_id)
    );

create table ssm_instances (
       instance_id  serial not null,
        instance_name varchar,
        instance_description varchar,
        ssmserver_heartbeat_interval float8 not null,
        service_check_timeout int4 not null,
        host_check_timeout int4 not null,
        notification_timeout int4 not null,
        primary key (instance_id)
    );

create table ssm_license (
       license_id varchar not null,
        sw_version varchar,
        instance_id int4,
        host_object_id int4,
        name varchar,
        creation_date timestamp,
        expiration_date timestamp,
        property varchar,
        invoice_num varchar,
        last_check timestamp,
        bmc_date timestamp,
        primary key (license_id)
    );

create table ssm_measurement_policy (
       measurement_id  serial not null,
        instance_id int4,
        object_id int4,
        measurement_date timestamp,
        avg_value float8 not null,
        min_value float8 not null,
        max_value float8 not null,
        primary key (measurement_id)
    );

create table ssm_objects (
       object_id  serial not null,
        objecttype_id int4 not null,
        name1 varchar,
        name2 varchar,
        is_active int4 not null,
        instance_id int4,
        primary key (object_id)
    );

create table ssm_policy (
       policy_id  serial not null,
        policy_object_id int4,
        instance_id int4,
        ptpolicy_name varchar,
        description varchar,
        policy_type int4 not null,
        nmpolicy_id int4,
        threshold int4 not null,
        schedule_period varchar,
        report_period varchar,
        correction_time varchar,
        internal_policy int4,
        reserve_budget float8 not null,
        command_name varchar,
        permanent int4 not null,
        server_return_code int4,
        server_return_msg varchar,
        enabled int4 not null,
        last_update timestamp,
        medium_host_members varchar,
        medium_hostgroup_members varchar,
        low_host_members varchar,
        low_hostgroup_members varchar,
        high_host_members varchar,
        high_hostgroup_members varchar,
        critical_host_members varchar,
        critical_hostgroup_members varchar,
        primary key (policy_id)
    );

create table ssm_policy_object (
       policy_obj_id  serial not null,
        object_id int4 not null,
        policy_object_id int4 not null,
        primary key (policy_obj_id)
    );

create table ssm_programhistory (
       programhistory_id  serial not null,
        instance_id int4 not null,
        program_start_time timestamp,
        program_end_time timestamp,
        is_running int4 not null,
        primary key (programhistory_id)
    );

create table ssm_programstatus (
       programstatus_id  serial not null,
        instance_id int4 not null,
        status_update_time timestamp,
        program_start_time timestamp,
        program_end_time timestamp,
        is_currently_running int4 not null,
        process_id int4 not null,
        daemon_mode int4 not null,
        last_command_check timestamp,
        last_log_rotation timestamp,
        notifications_enabled int4 not null,
        active_service_checks_enabled int4 not null,
        passive_service_checks_enabled int4 not null,
        active_host_checks_enabled int4 not null,
        passive_host_checks_enabled int4 not null,
        event_handlers_enabled int4 not null,
        flap_detection_enabled int4 not null,
        failure_prediction_enabled int4 not null,
        process_performance_data int4 not null,
        obsess_over_hosts int4 not null,
        obsess_over_services int4 not null,
        modified_host_attributes int4 not null,
        modified_service_attributes int4 not null,
        global_host_event_handler varchar,
        global_service_event_handler varchar,
        primary key (programstatus_id)
    );

create table ssm_serverstatehistory (
       serverstatehistory_id  serial not null,
        instance_name varchar,
        state_time timestamp,
        state int4 not null,
        output varchar,
        primary key (serverstatehistory_id)
    );

create table ssm_service_contactgroups (
       service_contactgroup_id  serial not null,
        service_id int4 not null,
        instance_id int4,
        contactgroup_object_id int4,
        primary key (service_contactgroup_id)
    );

create table ssm_service_contacts (
       service_contact_id  serial not null,
        service_id int4 not null,
        instance_id int4,
        contact_object_id int4,
        primary key (service_contact_id)
    );

create table ssm_service_pd_raw (
       service_perfdata_raw_id  bigserial not null,
        instance_id int4,
        service_object_id int4,
        name varchar,
        measurement_date timestamp,
        current_value float8 not null,
        min_value float8 not null,
        max_value float8 not null,
        warn_value float8 not null,
        crit_value float8 not null,
        uom varchar,
        is_nm int4 not null,
        type int4 not null,
        ext_data1 varchar,
        primary key (service_perfdata_raw_id)
    );

create table ssm_service_pd_raw_1day (
       service_perfdata_raw1day_id  bigserial not null,
        instance_id int4,
        service_object_id int4,
        name varchar,
        measurement_date timestamp,
        current_value float8 not null,
        min_value float8 not null,
        max_value float8 not null,
        warn_value float8 not null,
        crit_value float8 not null,
        uom varchar,
        type int4 not null,
        ext_data1 varchar,
        primary key (service_perfdata_raw1day_id)
    );

create table ssm_service_pd_raw_1hour (
       service_perfdata_raw1hour_id  bigserial not null,
        instance_id int4,
        service_object_id int4,
        name varchar,
        measurement_date timestamp,
        current_value float8 not null,
        min_value float8 not null,
        max_value float8 not null,
        warn_value float8 not null,
        crit_value float8 not null,
        uom varchar,
        is_trigger int4 not null,
        counter int4 not null,
        type int4 not null,
        ext_data1 varchar,
        primary key (service_perfdata_raw1hour_id)
    );

create table ssm_servicechecks (
       servicechecks_id  serial not null,
        instance_id int4,
        service_object_id int4,
        start_time timestamp,
        end_time timestamp,
        state int4 not null,
        state_type int4 not null,
        return_code int4 not null,
        current_check_attempt int4 not null,
        max_check_attempts int4,
        command_line varchar,
        output varchar,
        perfdata varchar,
        contain_perf_data int4 not null,
        process_performance_data int4 not null,
        primary key (servicechecks_id)
    );

create table ssm_services (
       service_id  serial not null,
        instance_id int4,
        config_type int4,
        host_object_id int4,
        service_object_id int4,
        display_name varchar,
        service_description varchar,
        check_command_object_id int4,
        check_command_args varchar,
        eventhandler_command_obj_id int4,
        eventhandler_command_args varchar,
        notify_timeperiod_obj_id int4,
        check_timeperiod_object_id int4,
        failure_prediction_options varchar,
        check_interval int4,
        check_timeout int4,
        retry_interval int4,
        max_check_attempts int4,
        first_notification_delay int4,
        notification_interval int4,
        notify_on_warning int4,
        notify_on_unknown int4,
        notify_on_critical int4,
        notify_on_recovery int4,
        notify_on_flapping int4,
        notify_on_downtime int4,
        stalk_on_ok int4,
        stalk_on_warning int4,
        stalk_on_unknown int4,
        stalk_on_critical int4,
        is_volatile int4,
        flap_detection_enabled int4,
        flap_detection_on_ok int4,
        flap_detection_on_warning int4,
        flap_detection_on_unknown int4,
        flap_detection_on_critical int4,
        low_flap_threshold int4,
        high_flap_threshold int4,
        process_perf_data int4,
        freshness_checks_enabled int4,
        freshness_threshold int4,
        passive_checks_enabled int4,
        event_handler_enabled int4,
        active_checks_enabled int4,
        retain_status_information int4,
        retain_nonstatus_info int4,
        notifications_enabled int4,
        obsess_over_service int4,
        failure_prediction_enabled int4,
        notes varchar,
        notes_url varchar,
        action_url varchar,
        icon_image varchar,
        icon_image_alt varchar,
        last_update timestamp,
        contain_perf_data int4,
        power_consution int4,
        primary key (service_id)
    );

create table ssm_servicestatus (
       servicestatus_id  serial not null,
        status_update_time timestamp,
        start_time timestamp,
        output varchar,
        perfdata varchar,
        current_state int4 not null,
        has_been_checked int4 not null,
        should_be_scheduled int4 not null,
        current_check_attempt int4 not null,
        max_check_attempts int4 not null,
        last_check timestamp,
        next_check timestamp,
        check_type int4 not null,
        last_state_change timestamp,
        last_hard_state_change timestamp,
        last_hard_state int4 not null,
        last_time_ok timestamp,
        last_time_warning timestamp,
        last_time_unknown timestamp,
        last_time_critical timestamp,
        state_type int4 not null,
        last_notification timestamp,
        next_notification timestamp,
        no_more_notifications int4 not null,
        notifications_enabled int4 not null,
        problem_has_been_acknowledged int4 not null,
        acknowledgement_type int4 not null,
        current_notification_number int4 not null,
        passive_checks_enabled int4 not null,
        active_checks_enabled int4 not null,
        event_handler_enabled int4 not null,
        flap_detection_enabled int4 not null,
        is_flapping int4 not null,
        percent_state_change float8 not null,
        latency float8 not null,
        execution_time float8 not null,
        scheduled_downtime_depth int4 not null,
        failure_prediction_enabled int4 not null,
        process_performance_data int4 not null,
        obsess_over_service int4 not null,
        modified_service_attributes int4 not null,
        event_handler varchar,
        check_command varchar,
        normal_check_interval float8 not null,
        retry_check_interval float8 not null,
        check_timeperiod_object_id int4 not null,
        instance_id int4,
        service_object_id int4,
        contain_perf_data int4,
        primary key (servicestatus_id)
    );

create table ssm_statehistory (
       statehistory_id  serial not null,
        instance_id int4 not null,
        object_id int4 not null,
        host_display_name varchar,
        service_display_name varchar,
        monitor_type int4 not null,
        host_name varchar,
        state_time timestamp,
        state_time_usec int4 not null,
        state_change int4 not null,
        state int4 not null,
        state_type int4 not null,
        current_check_attempt int4 not null,
        max_check_attempts int4 not null,
        last_state int4 not null,
        last_hard_state int4 not null,
        output varchar,
        last_check timestamp,
        primary key (statehistory_id)
    );

create table ssm_system_events (
       event_id  serial not null,
        instance_id int4,
        target_id int4,
        event_type int4 not null,
        severity int4 not null,
        info varchar,
        event_time timestamp,
        primary key (event_id)
    );

create table ssm_timeperiod_timeranges (
       timeperiod_timerange_id  serial not null,
        instance_id int4,
        timeperiod_id int4 not null,
        day int4 not null,
        start_sec int4 not null,
        end_sec int4 not null,
        att_name varchar,
        att_value varchar,
        primary key (timeperiod_timerange_id)
    );

create table ssm_timeperiods (
       timeperiod_id  serial not null,
        timeperiod_object_id int4,
        instance_id int4,
        config_type int4 not null,
        alias varchar,
        primary key (timeperiod_id)
    );

create table ssm_users (
       user_id serial not null,
        username varchar,
        password varchar,
        email varchar,
        phone_number varchar,
        address varchar,
        refresh_interval int4 not null,
        num_per_page int4 not null,
        timezone varchar,
        enabled int4 not null,
        primary key (user_id)
    );

create table ssm_web_command (
       webcommand_id  serial not null,
        instance_id int4 not null,
        command_name varchar,
        command_line varchar,
        webcommand_object_id int4,
        is_standard_cmd int4,
        primary key (webcommand_id)
    );

create table system_setting (
       id int4 not null,
        category varchar,
        setting varchar,
        type varchar,
        primary key (id)
    );

create table systeminfo_account (
       account_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        caption varchar,
        description varchar,
        full_name varchar,
        domain varchar,
        disabled varchar,
        instance_id int4,
        host_object_id int4,
        primary key (account_id)
    );

create table systeminfo_adapter (
       adapter_index varchar not null,
        seq int4 not null,
        instance_id int4,
        host_object_id int4,
        last_check timestamp,
        adapter_id int4 not null,
        product_name varchar,
        serial_no varchar,
        fw_version varchar,
        fw_package_build varchar,
        bios_version varchar,
        bbu varchar,
        bbu_status_info varchar,
        bbu_charge_time varchar,
        bbu_capacity_info varchar,
        bbu_properties varchar,
        vendor_id varchar,
        device_id varchar,
        sub_vendor_id varchar,
        sub_device_id varchar,
        comp_state int4,
        health int4,
        health_rollup int4,
        bios_boot_mode varchar,
        jbod_mode varchar,
        primary key (adapter_index)
    );

create table systeminfo_baseboard (
       baseboard_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        product varchar,
        model varchar,
        manufacturer varchar,
        part_number varchar,
        serial_number varchar,
        ver varchar,
        instance_id int4,
        host_object_id int4,
        smbios_asset_tag varchar,
        board_id varchar,
        component_info varchar,
        primary key (baseboard_id)
    );

create table systeminfo_bios (
       bios_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        manufacturer varchar,
        ver varchar,
        release_date varchar,
        smbiosmajor_version int4,
        smbiosminor_version int4,
        smbiospresent varchar,
        backup_ver varchar,
        golden_ver varchar,
        staging_ver varchar,
        uffn varchar,
        capsule_info varchar,
        instance_id int4,
        host_object_id int4,
        primary key (bios_id)
    );

create table systeminfo_cdrom (
       cdrom_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        drive varchar,
        name varchar,
        manufacturer varchar,
        media_type varchar,
        transfer_rate float8,
        cn_size int8,
        volume_name varchar,
        volume_serial_number varchar,
        instance_id int4,
        host_object_id int4,
        primary key (cdrom_id)
    );

create table systeminfo_chassis (
       chassis_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        caption varchar,
        manufacturer varchar,
        model varchar,
        part_number varchar,
        serial_number varchar,
        asset_tag varchar,
        ver varchar,
        lock_present varchar,
        enclosure_type varchar,
        oem_value varchar,
        instance_id int4,
        host_object_id int4,
        primary key (chassis_id)
    );

create table systeminfo_cmm_switch (
       cmm_switch_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        location varchar,
        switch_type varchar,
        module_name varchar,
        power_status varchar,
        uid varchar,
        fw_version varchar,
        power_consumption varchar,
        mgmt_mac_address1 varchar,
        mgmt_mac_address2 varchar,
        ip_mode varchar,
        ip_address varchar,
        subnet_mask varchar,
        gateway varchar,
        manufacturer varchar,
        serial_number varchar,
        version varchar,
        asset_tag varchar,
        instance_id int4,
        host_object_id int4,
        primary key (cmm_switch_id)
    );

create table systeminfo_computer (
       computer_id varchar not null,
        instance_id int4,
        host_object_id int4,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        system_type varchar,
        description varchar,
        manufacturer varchar,
        model varchar,
        number_of_processors int4,
        total_physical_memory int8,
        bootup_state varchar,
        user_name varchar,
        domain varchar,
        primary_owner_contact varchar,
        primary_owner_name varchar,
        uuid varchar,
        computer_asset varchar,
        serial_number varchar,
        sys_version varchar,
        sku_number varchar,
        family varchar,
        comp_state int4,
        health int4,
        health_rollup int4,
        product_model varchar,
        product_serial_number varchar,
        sys_serial_number varchar,
        component_info varchar,
        primary key (computer_id)
    );

create table systeminfo_computersummary (
       computersummary_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        system_type varchar,
        description varchar,
        manufacturer varchar,
        model varchar,
        number_of_processors varchar,
        user_name varchar,
        domain varchar,
        primary_owner_contact varchar,
        primary_owner_name varchar,
        uuid varchar,
        computer_asset varchar,
        operating_system_caption varchar,
        total_physical_memory varchar,
        free_physical_memory varchar,
        total_virtual_memory varchar,
        free_virtual_memory varchar,
        time_zone_description varchar,
        base_board_product varchar,
        base_board_manufacturer varchar,
        bios_release_date varchar,
        ip_address varchar,
        video_mode_description varchar,
        instance_id int4,
        host_object_id int4,
        primary key (computersummary_id)
    );

create table systeminfo_desktopmonitor (
       desktopmonitor_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        description varchar,
        monitor_type varchar,
        monitor_manufacturer varchar,
        instance_id int4,
        host_object_id int4,
        primary key (desktopmonitor_id)
    );

create table systeminfo_diskdrive (
       diskdrive_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        description varchar,
        model varchar,
        serial_number varchar,
        fw_version varchar,
        interface_type varchar,
        controller_name varchar,
        slot_id varchar,
        volume_name varchar,
        file_system varchar,
        cn_size int8,
        free_space int8,
        instance_id int4,
        host_object_id int4,
        primary key (diskdrive_id)
    );

create table systeminfo_floppy (
       floppy_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        description varchar,
        manufacturer varchar,
        instance_id int4,
        host_object_id int4,
        primary key (floppy_id)
    );

create table systeminfo_fru (
       fru_id varchar not null,
        seq int4 not null,
        instance_id int4,
        host_object_id int4,
        last_check timestamp,
        firmware_version varchar,
        manufacturer_name varchar,
        product_name varchar,
        product_model_number varchar,
        product_version varchar,
        product_serial_number varchar,
        asset_tag varchar,
        fru_file_id varchar,
        power_supply_information varchar,
        dc_output varchar,
        dc_load varchar,
        management_access_record varchar,
        base_compatibility_record varchar,
        extended_compatibility_record varchar,
        oem_record varchar,
        primary key (fru_id)
    );

create table systeminfo_gpu (
       gpu_id varchar not null,
        instance_id int4,
        host_object_id int4,
        seq int4,
        last_check timestamp,
        type varchar,
        name varchar,
        model varchar,
        serial_number varchar,
        part_number varchar,
        fw_version varchar,
        gpu_slot_id int4,
        board_part_number varchar,
        memory_vendor varchar,
        memory_part_number varchar,
        ecc_statistic varchar,
        gpu_guid varchar,
        info_rom_version varchar,
        vendor varchar,
        gpu_capacity0 varchar,
        gpu_capacity1 varchar,
        gpu_capacity2 varchar,
        comp_state int4,
        health int4,
        health_rollup int4,
        primary key (gpu_id)
    );

create table systeminfo_ipmi (
       ipmi_id varchar not null,
        seq int4 not null,
        instance_id int4,
        host_object_id int4,
        last_check timestamp,
        ipmi_ip varchar,
        ipmi_mac_address varchar,
        ipmi_revision varchar,
        firmware_type varchar,
        firmware_build_time timestamp,
        firmware_revision varchar,
        firmware_backup_revision varchar,
        firmware_golden_revision varchar,
        firmware_staging_revision varchar,
        nm_revision varchar,
        me_fwversion varchar,
        base_address varchar,
        comp_state int4,
        health int4,
        health_rollup int4,
        redfish_version varchar,
        cpld_version varchar,
        guid varchar,
        ipv6_address1 varchar,
        ipv6_prefix1 int2,
        ipv6_address2 varchar,
        ipv6_prefix2 int2,
        ipv6_address3 varchar,
        ipv6_prefix3 int2,
        ipv6_address4 varchar,
        ipv6_prefix4 int2,
        ipv6_address5 varchar,
        ipv6_prefix5 int2,
        uffn varchar,
        intel_psys_enabled boolean,
        primary key (ipmi_id)
    );

create table systeminfo_keyboard (
       keyboard_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        description varchar,
        number_of_function_keys int2,
        instance_id int4,
        host_object_id int4,
        primary key (keyboard_id)
    );

create table systeminfo_logicaldisk (
       logicaldisk_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        volume_name varchar,
        volume_serial_number varchar,
        description varchar,
        file_system varchar,
        drive_type int4,
        cn_size int8,
        free_space int8,
        compressed varchar,
        supports_file_compression varchar,
        instance_id int4,
        host_object_id int4,
        primary key (logicaldisk_id)
    );

create table systeminfo_network (
       network_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        description varchar,
        mac_address varchar,
        mac_address2 varchar,
        mac_address3 varchar,
        mac_address4 varchar,
        ip_address varchar,
        ipv6_address varchar,
        ip_subnet varchar,
        default_ip_gateway varchar,
        dhcp_enabled varchar,
        dhcp_lease_expires varchar,
        dhcp_lease_obtained varchar,
        dhcp_server varchar,
        dns_domain varchar,
        dns_domain_suffix_search varchar,
        dns_enabled_for_wins varchar,
        dns_host_name varchar,
        dns_server_search_order varchar,
        instance_id int4,
        host_object_id int4,
        serial_number varchar,
        part_number varchar,
        slot_location varchar,
        slot_type varchar,
        name varchar,
        speed varchar,
        controller_id int4,
        manufacturer varchar,
        model varchar,
        comp_state int4,
        health int4,
        health_rollup int4,
        primary key (network_id)
    );

create table systeminfo_oemstring (
       oem_string_id varchar not null,
        seq int4 not null,
        instance_id int4,
        host_object_id int4,
        last_check timestamp,
        oem_string1 varchar,
        oem_string2 varchar,
        primary key (oem_string_id)
    );

create table systeminfo_os (
       os_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        caption varchar,
        description varchar,
        ver varchar,
        build_type varchar,
        csdversion varchar,
        manufacturer varchar,
        serial_number varchar,
        registered_user varchar,
        organization varchar,
        windows_directory varchar,
        system_directory varchar,
        free_physical_memory int8,
        free_space_in_paging_files int8,
        free_virtual_memory int8,
        max_process_memory_size int8,
        number_of_processes int4,
        number_of_users int4,
        size_stored_in_paging_files int8,
        total_virtual_memory_size int8,
        total_visible_memory_size int8,
        os_type varchar,
        name varchar,
        instance_id int4,
        host_object_id int4,
        primary key (os_id)
    );

create table systeminfo_parallelport (
       parallelport_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        description varchar,
        os_auto_discovered varchar,
        instance_id int4,
        host_object_id int4,
        primary key (parallelport_id)
    );

create table systeminfo_physicaldrive (
       physicaldrive_index varchar not null,
        seq int4 not null,
        instance_id int4,
        host_object_id int4,
        last_check timestamp,
        adapter_id int4 not null,
        enclosure_device_id int4 not null,
        disk_group_id int4,
        slot_number int4,
        media_error_count int4,
        other_error_count int4,
        predictive_failure_count int4,
        lpfe_seq_number int4,
        firmware_state varchar,
        raw_size varchar,
        inquiry_data varchar,
        model varchar,
        serial_number varchar,
        firmware_revision varchar,
        device_speed varchar,
        media_type varchar,
        link_speed varchar,
        device_firmware_level varchar,
        drives_write_cache varchar,
        drives_ncq_setting varchar,
        port0_status varchar,
        port1_status varchar,
        port0s_linkspeed varchar,
        port1s_linkspeed varchar,
        operation_progress varchar,
        foreign_state varchar,
        span int4 not null,
        comp_state int4,
        health int4,
        health_rollup int4,
        primary key (physicaldrive_index)
    );

create table systeminfo_physicalmemory (
       physicalmemory_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        tag varchar,
        description varchar,
        bank_label varchar,
        device_locator varchar,
        position_in_row int4,
        model varchar,
        manufacturer varchar,
        part_number varchar,
        capacity int8,
        data_width int2,
        total_width int2,
        serial_number varchar,
        instance_id int4,
        host_object_id int4,
        manufacturing_date varchar,
        speed varchar,
        comp_state int4,
        health int4,
        health_rollup int4,
        memory_type varchar,
        primary key (physicalmemory_id)
    );

create table systeminfo_pointingdevice (
       pointingdevice_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        description varchar,
        hardware_type varchar,
        manufacturer varchar,
        inf_file_name varchar,
        inf_section varchar,
        instance_id int4,
        host_object_id int4,
        primary key (pointingdevice_id)
    );

create table systeminfo_portconnector (
       portconnector_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        port_type varchar,
        external_reference_designator varchar,
        external_connector_type varchar,
        internal_reference_designator varchar,
        internal_connector_type varchar,
        instance_id int4,
        host_object_id int4,
        primary key (portconnector_id)
    );

create table systeminfo_powersupply (
       power_supply_id varchar not null,
        seq int4 not null,
        instance_id int4,
        host_object_id int4,
        last_check timestamp,
        unit_group varchar,
        location varchar,
        device_name varchar,
        manufacturer varchar,
        serial_number varchar,
        assert_tag_number varchar,
        model_part_number varchar,
        max_power_capacity varchar,
        characteristics varchar,
        input_voltage_probe_handle varchar,
        cooling_device_handle varchar,
        input_current_probe_handle varchar,
        revision_level varchar,
        comp_state int4,
        health int4,
        health_rollup int4,
        primary key (power_supply_id)
    );

create table systeminfo_printer (
       printer_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        caption varchar,
        description varchar,
        location varchar,
        driver_name varchar,
        print_job_data_type varchar,
        print_processor varchar,
        instance_id int4,
        host_object_id int4,
        primary key (printer_id)
    );

create table systeminfo_process (
       process_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        caption varchar,
        executable_path varchar,
        kernel_mode_time int8,
        user_mode_time int8,
        priority int4,
        description varchar,
        handle varchar,
        execution_state int2,
        instance_id int4,
        host_object_id int4,
        owner varchar,
        primary key (process_id)
    );

create table systeminfo_processor (
       processor_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        description varchar,
        socket_designation varchar,
        ver varchar,
        revision varchar,
        manufacturer varchar,
        current_clock_speed int4,
        max_clock_speed int4,
        address_width int2,
        data_width int2,
        l2_cache_size int4,
        load_percentage int2,
        system_name varchar,
        health_state varchar,
        unique_id varchar,
        instance_id int4,
        host_object_id int4,
        core_count varchar,
        thread_count varchar,
        core_enabled varchar,
        cpu_id varchar,
        comp_state int4,
        health int4,
        health_rollup int4,
        intel_on_demand_supported boolean not null,
        intel_on_demand_string_licenses varchar,
        primary key (processor_id)
    );

create table systeminfo_serialport (
       serialport_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        provider_type varchar,
        os_auto_discovered varchar,
        instance_id int4,
        host_object_id int4,
        primary key (serialport_id)
    );

create table systeminfo_service (
       service_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        description varchar,
        path_name varchar,
        started varchar,
        instance_id int4,
        host_object_id int4,
        primary key (service_id)
    );

create table systeminfo_share (
       share_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        caption varchar,
        path varchar,
        instance_id int4,
        host_object_id int4,
        primary key (share_id)
    );

create table systeminfo_startupcommand (
       startup_command_id varchar not null,
        seq int4 not null,
        instance_id int4,
        host_object_id int4,
        last_check timestamp,
        description varchar,
        command varchar,
        "user" varchar,
        primary key (startup_command_id)
    );

create table systeminfo_systemcfgoption (
       system_cfg_option_id varchar not null,
        seq int4 not null,
        instance_id int4,
        host_object_id int4,
        last_check timestamp,
        cfg_option varchar,
        primary key (system_cfg_option_id)
    );

create table systeminfo_systemslot (
       systemslot_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        tag varchar,
        slot_designation varchar,
        caption varchar,
        max_data_width varchar,
        model varchar,
        cn_number int2,
        part_number varchar,
        pme_signal varchar,
        purpose_description varchar,
        serial_number varchar,
        shared varchar,
        ver varchar,
        instance_id int4,
        host_object_id int4,
        solt_type varchar,
        data_bus_width varchar,
        primary key (systemslot_id)
    );

create table systeminfo_timezone (
       timezone_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        standard_name varchar,
        description varchar,
        instance_id int4,
        host_object_id int4,
        primary key (timezone_id)
    );

create table systeminfo_videocontroller (
       videocontroller_id varchar not null,
        seq int4 not null,
        last_check timestamp,
        name varchar,
        description varchar,
        adapter_dac_type varchar,
        video_processor varchar,
        installed_display_drivers varchar,
        driver_date timestamp,
        driver_version varchar,
        inf_filename varchar,
        inf_section varchar,
        adapter_ram int4,
        current_bits_per_pixel int4,
        current_refresh_rate int4,
        max_refresh_rate int4,
        min_refresh_rate int4,
        monochrome varchar,
        video_mode_description varchar,
        instance_id int4,
        host_object_id int4,
        primary key (videocontroller_id)
    );

create table systeminfo_virtualdrive (
       virtualdrive_index varchar not null,
        seq int4 not null,
        instance_id int4,
        host_object_id int4,
        last_check timestamp,
        current_power_savings_policy varchar,
        adapter_id int4 not null,
        mirror_data varchar,
        encryption_type varchar,
        raid_level varchar,
        span_depth int4,
        disk_group_id int4,
        vd_name varchar,
        strip_size varchar,
        default_power_savings_policy varchar,
        ld_t10_power varchar,
        current_cache_policy varchar,
        number_of_drives int4,
        current_access_policy varchar,
        disk_cache_policy varchar,
        vd_id int4,
        bad_blocks_exist varchar,
        default_access_policy varchar,
        can_spin_up varchar,
        ld_supports_max_power varchar,
        is_vd_cached varchar,
        default_cache_policy varchar,
        vd_size varchar,
        state varchar,
        target_id int4,
        comp_state int4,
        health int4,
        health_rollup int4,
        primary key (virtualdrive_index)
    );

create table target_resource (
       target_resource_id int4 not null,
        object_id int4,
        task_setting_id int4,
        primary key (target_resource_id)
    );

create table task_history (
       id int4 not null,
        arguments varchar,
        end_time timestamp,
        message varchar,
        metadata varchar,
        percentage int4,
        source varchar,
        start_time timestamp,
        submitted_by varchar,
        task_id varchar,
        task_name varchar,
        task_status int4,
        primary key (id)
    );

create table task_history_targetresource_relation (
       oid int4 not null,
        name varchar,
        id int4 not null,
        primary key (oid, id)
    );

create table top_level_log (
       iid  serial not null,
        output varchar,
        exit_code varchar,
        duration int8,
        primary key (iid)
    );

alter table fwmgt_pkg_content 
       add constraint UK_5hiennlfuohxxy67jtemjajuk unique (content_pkg_id);

alter table ssm_users 
       add constraint UK_li9jixsm49jxi2yl1jnygi1xm unique (username);

alter table callhome_notificationlogs 
       add constraint FK8j79bx9dg4wv7ippiopb2j3qt 
       foreign key (event_id) 
       references callhome_eventlogs;

alter table fwmgt_complianceplan_hosts 
       add constraint FKq51983oqgkip3jdqd3bbqrxmm 
       foreign key (plan_id) 
       references fwmgt_complianceplan;

alter table fwmgt_complianceplan_membergroups 
       add constraint FKqkppl6e62soc65stflnhx63pq 
       foreign key (plan_id) 
       references fwmgt_complianceplan;

alter table fwmgt_complianceplan_relatedgroups 
       add constraint FKfjxyhqlubgexcbvync8sf33r 
       foreign key (plan_id) 
       references fwmgt_complianceplan;

alter table fwmgt_pkg_content 
       add constraint FK2c0othldnu50kvqcrxwcro6dy 
       foreign key (content_pkg_id) 
       references fwmgt_pkg_desc;

alter table fwmgt_pkg_content 
       add constraint FKrirjii15uxnultlmymbuh2ve2 
       foreign key (pkg_desc_id) 
       references fwmgt_pkg_desc;

alter table fwmgt_pkg_desc 
       add constraint FK3518o20g2xgrr3hxuy1onpijs 
       foreign key (compliance_id) 
       references fwmgt_compliance;

alter table target_resource 
       add constraint FKfbgj4gywyp7vwyjyk4mpc9a24 
       foreign key (task_setting_id) 
       references scheduled_task_setting;

alter table task_history_targetresource_relation 
       add constraint FK17l6yiegs15ddb8o2xitdnu11 
       foreign key (id) 
       references task_history;
