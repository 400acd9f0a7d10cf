/*
 * Decides whether an installer upgrade precheck should block auto-upgrading, based on HA
 * configuration rows in the upgrade PostgreSQL database. evaluateRule opens a connection, checks
 * that the ha_configurations table exists, then counts its rows. A missing table or an empty table
 * lets the upgrade proceed, while any rows or any failure block it. Each outcome writes an exit
 * code and messages into installer variables through ruleProxy, so later installer steps can
 * report why.
 */
package com.velvera.ssm.installer.upgrade;

import com.velvera.ssm.installer.database.DBConnection;
import com.velvera.ssm.installer.database.DbUtils;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PrecheckHaEnabledRule extends CustomCodeRule {
	
    private static final String WARNING = "Warning";
    private static final String CHECK_HA_ENABLED_ERROR_MSG = "Auto-upgrading cannot proceed due to enabled HA.";
    private static final String CHECK_HA_STATUS_ERROR_MSG = "An error occurred while checking HA status.";
    private static final String CHECK_DATA_COUNTS = "SELECT COUNT(*) FROM ha_configurations; ";
    private static final String CHECK_TABLES_EXIST = "SELECT EXISTS (SELECT 1 FROM pg_tables WHERE tablename = 'ha_configurations');";
    /**
     * Exit codes written to $PRECHECK_HA_ENABLED_EXECUTE_EXITCODE$, one per outcome: enabled,
     * disabled, table absent, and failed check.
     */
    private static final String HA_ENABLE_EXITCODE = "0";
    private static final String HA_DISABLE_EXITCODE = "1";
    private static final String HA_NOT_SUPPORTED_EXITCODE = "2";
    private static final String DB_ERROR_EXITCODE = "3";
    
    /**
     * Returning true blocks the upgrade. The database is queried only in this method and its
     * helpers, and the connection is closed before returning.
     */
    @Override
    public boolean evaluateRule() {
        DBConnection dbConnection = DbUtils.getDBConnectionForUpgrade(ruleProxy);
        String connectionUrl = DbUtils.genPostgresConnectionUrl(dbConnection);
        // The URL and credentials both come from the same upgrade DBConnection, so a bad value in
        // either ends up in the catch block.
        try (Connection connection = DriverManager.getConnection(connectionUrl, dbConnection.username(),
                dbConnection.pwd())) {
            
            // case 1 - The previous version does not support HA!
            if (!doesHaTableExist(connection)) {
                setHaNotSupported();
                return false; // Allow upgrading
            }

            boolean haEnabled = checkHaConfigurationExist(connection);
            return haEnabled; // The rule return true that can prevent SSM from upgrading. if HA is enabled, return true.
                          
        } catch (Throwable e) {
        	// case 3 - Failed to read the db!
            handleError(e);
            // Any Throwable, including an Error, is treated as blocking, because HA status is
            // unknown.
            return true; // Prevent auto-upgrading
        }
    }

	private static boolean doesHaTableExist(Connection connection) throws SQLException {
        try (PreparedStatement prepareStatement = connection.prepareStatement(CHECK_TABLES_EXIST);
             ResultSet result = prepareStatement.executeQuery()) {
            // If no row comes back, this yields false, and the rule then takes the not-supported
            // path.
            return result.next() && result.getBoolean(1);
        }
	}
    
    private static int getHaConfigurationCount(Connection connection) throws SQLException {
        try (PreparedStatement prepareStatement = connection.prepareStatement(CHECK_DATA_COUNTS);
                ResultSet result = prepareStatement.executeQuery()) {
        	// COUNT(*) normally returns exactly one row; the fallback to 0 makes a missing row
        	// count as HA disabled.
        	if (result.next()) {
        		return result.getInt(1);
        	} else {
                return 0; 
            }
        }
    }
    
    private static boolean checkHaConfigurationExist(Connection connection) throws SQLException {
        int count = getHaConfigurationCount(connection);
        // For example, 2 rows give true, so the upgrade is blocked, and 0 rows give false, so it
        // is allowed.
        boolean isHaEnabled = count > 0;
    	if (isHaEnabled) {
            setHaEnabled();
        } else {
        	setHaDisabled();
        }
        return isHaEnabled;
    }
    
    private static void setHaNotSupported() {
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_EXECUTE_EXITCODE$", HA_NOT_SUPPORTED_EXITCODE);
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_EXECUTE_STDOUT$", "HA is not supported. Table ha_configurations does not exist.");
    }

    private static void setHaDisabled() {
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_EXECUTE_EXITCODE$", HA_DISABLE_EXITCODE);
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_EXECUTE_STDOUT$", "HA is disabled. Table ha_configurations is empty.");
    }

    /**
     * Only this path and handleError set the LABEL and MSG variables; the disabled and
     * not-supported paths set only the exit code and stdout.
     */
    private static void setHaEnabled() {
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_LABEL$", WARNING);
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_MSG$", CHECK_HA_ENABLED_ERROR_MSG);
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_EXECUTE_EXITCODE$", HA_ENABLE_EXITCODE);
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_EXECUTE_STDOUT$", "HA is enabled.");
    }
    
    private static void handleError(Throwable e) {
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_LABEL$", WARNING);
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_MSG$", CHECK_HA_STATUS_ERROR_MSG);
        ruleProxy.setVariable("$PRECHECK_HA_ENABLED_EXECUTE_EXITCODE$", DB_ERROR_EXITCODE);
        // Only the failure path fills the stderr variable, with details taken from the thrown
        // exception.
        CustomCodeUtil.storeErrorMsgToVariable(ruleProxy, "$PRECHECK_HA_ENABLED_EXECUTE_STDERR$", e);
    }
}
