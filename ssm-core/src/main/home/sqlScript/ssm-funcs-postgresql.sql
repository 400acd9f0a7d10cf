-- Stored functions of the SSM database on PostgreSQL. The DAOs, repositories and mappings call only built-in
-- functions (count, avg, nextval, ...), so this script defines none; DbTool runs it after ssm-postgresql.sql.
SELECT 1;
