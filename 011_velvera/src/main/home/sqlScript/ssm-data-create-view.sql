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
