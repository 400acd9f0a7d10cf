-- Views of the SSM database. users and authorities are the tables Spring Security's JdbcUserDetailsManager reads
-- (its default queries) for the SSM Web login, over the accounts of ssm_users and ssm_authorities.

CREATE VIEW users AS
    SELECT username, password, (enabled <> 0) AS enabled FROM ssm_users;

CREATE VIEW authorities AS
    SELECT username, authority FROM ssm_authorities;
