#!/bin/sh
# Database maintenance: db_maintenance.sh -dr <days> -da <months> -b <0|1> -dh <months> -t <0|1> -i <instance id>
# (com.velvera.ssm.tool.maintenance.DBMaintenance). The SSM Server runs it as a program for the instance's
# db_maintenance_command, in the SSM home; SSM_CP is the class path of the built classes (ssmserver.sh passes the
# engine's), whose datasource.properties names the database. Its log goes to syslog/db_maintenance.log, its result
# (the last line) to the caller.
out=$("${JAVA:-java}" -cp "$SSM_CP" -Dlogback.configurationFile=config/logback.xml com.velvera.ssm.tool.maintenance.DBMaintenance "$@")
rc=$?
printf '%s\n' "$out" >> syslog/db_maintenance.log
printf '%s\n' "$out" | tail -n 1
exit $rc
