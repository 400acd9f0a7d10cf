/*
 * Reads database connection settings from installer variables into DBConnection values, and builds
 * a PostgreSQL JDBC URL from one. Upgrade reads a single fixed set of variables. Install reads the
 * $DB_CONNECTION_* set only for console installs on Linux, and the $SERVER_DB_* set in every other
 * case. Each value is cast straight to String.
 */
package com.velvera.ssm.installer.database;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.zerog.ia.api.pub.VariableAccess;

public final class DbUtils {

    public static final String COUNT = "count";

    private DbUtils() {
    }

    public static DBConnection getDBConnectionForUpgrade(VariableAccess ruleProxy) {
        // The host comes from a variable holding the host found during upgrade; the password
        // shares $SERVER_DB_PASSWORD$ with the default install path.
        String dbIp = (String) ruleProxy.getVariable("$UPGRADE_GETDATASOURCE_DBHOST_URL$");
        String dbPort = (String) ruleProxy.getVariable("$port$");
        String dbName = (String) ruleProxy.getVariable("$dbname$");
        String username = (String) ruleProxy.getVariable("$username$");
        String pwd = (String) ruleProxy.getVariable("$SERVER_DB_PASSWORD$");

        return new DBConnection(dbIp, dbPort, dbName, username, pwd);
    }

    public static DBConnection getDBConnectionForInstall(VariableAccess ruleProxy) {
        // Both checks must hold, so a Linux graphical install and any Windows install use the
        // $SERVER_DB_* variables below.
        if (PlatformUtil.isLinux() && isConsole(ruleProxy)) {
            return getLinuxDbConnectionForInstall(ruleProxy);
        }
        String dbIp = (String) ruleProxy.getVariable("$SERVER_DB_IP$");
        String dbPort = (String) ruleProxy.getVariable("$SERVER_DB_PORT$");
        String dbName = (String) ruleProxy.getVariable("$SERVER_DB_NAME$");
        String username = (String) ruleProxy.getVariable("$SERVER_DB_USERNAME$");
        String pwd = (String) ruleProxy.getVariable("$SERVER_DB_PASSWORD$");

        return new DBConnection(dbIp, dbPort, dbName, username, pwd);
    }

    private static DBConnection getLinuxDbConnectionForInstall(VariableAccess ruleProxy) {
        String dbIp = (String) ruleProxy.getVariable("$DB_CONNECTION_ADDRESS$");
        String dbPort = (String) ruleProxy.getVariable("$DB_CONNECTION_PORT$");
        String dbName = (String) ruleProxy.getVariable("$DB_CONNECTION_DBNAME$");
        String username = (String) ruleProxy.getVariable("$DB_CONNECTION_USERNAME$");
        String pwd = (String) ruleProxy.getVariable("$DB_CONNECTION_PASSWORD$");

        return new DBConnection(dbIp, dbPort, dbName, username, pwd);
    }

    private static boolean isConsole(VariableAccess ruleProxy) {
        // Calling equals on the constant means a null UI variable returns false and selects the
        // non-console variables.
        return "CONSOLE".equals(ruleProxy.getVariable("$INSTALLER_UI$"));

    }

    public static String genPostgresConnectionUrl(DBConnection dbConnection) {
        return StringUtil.apendStrings("jdbc:postgresql://", dbConnection.dbIp(), ":",
                dbConnection.dbPort(), "/", dbConnection.dbName());
    }
}
