#!/bin/sh
# Database maintenance: db_maintenance.sh -dr <days> -da <months> -b <0|1> -dh <months> -t <0|1> -i <instance id>
# (com.velvera.ssm.tool.maintenance.DBMaintenance). The SSM Server runs it as a program for the instance's
# db_maintenance_command; SSM_CP is the class path of the built classes (ssmserver.sh passes the engine's), whose
# datasource.properties names the database.
exec "${JAVA:-java}" -cp "$SSM_CP" -Dlogback.configurationFile=config/logback.xml com.velvera.ssm.tool.maintenance.DBMaintenance "$@"
