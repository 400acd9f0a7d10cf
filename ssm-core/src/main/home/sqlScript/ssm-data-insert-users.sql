-- Default data of a new SSM database: the server instance named in etc/ssm_instance.cfg and the default account.
-- Account ADMIN, password ADMIN (BCrypt, as the SSM Web login checks it); change it after the first login.

INSERT INTO ssm_instances (instance_name, instance_description, ssmserver_heartbeat_interval,
                           service_check_timeout, host_check_timeout, notification_timeout)
VALUES ('SSMServer', 'SSM Server', 60, 60, 30, 30);

INSERT INTO ssm_users (username, password, email, phone_number, address, refresh_interval, num_per_page, timezone, enabled)
VALUES ('ADMIN', '$2a$10$KJjW0wLEe/Go4pY/jdwoCeYB5QuxIhikyC9VKb8BinmScHDppJ2Yq', '', '', '', 60, 20, 'UTC', 1);

INSERT INTO ssm_authorities (username, authority) VALUES ('ADMIN', 'Administrator');

-- The firmware compliance plan of the default repository (FwNotificationSettingRepositoryImpl, category CMP_PLAN):
-- no auto sync, no mail, the server's scheduled compliance check once a day.
INSERT INTO system_setting (id, category, type, setting)
VALUES (nextval('hibernate_sequence'), 'CMP_PLAN', 'default',
        '{"repositoryID":"default","autoSyncEnabled":false,"autoSyncInterval":86400,"emailNotificationEnabled":false}');

-- The default firmware repository (FwRepoRepositoryImpl, category FW_REPO, type default): a custom one with no address
-- yet; PATCH fwRepositories/default sets it.
INSERT INTO system_setting (id, category, type, setting)
VALUES (nextval('hibernate_sequence'), 'FW_REPO', 'default', '{"name":"default","category":"CUSTOM","address":""}');

-- The schema's version row (DbVersionDao reads the first row; About SSM shows the revision and the commit date, kept in
-- the version-control keyword form that the page strips: "$: n $", "$Date::EEE MMM dd HH:mm:ss yyyy z#$:").
INSERT INTO db_version (revision, last_commit, author, time_trial)
VALUES ('$: 1 $', '$Date::Tue Dec 15 00:00:00 2026 UTC#$:', 'SSM', 0);
