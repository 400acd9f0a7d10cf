package com.velvera.ssm.installer.database;

import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * This class is used to check if the external database is an empty database
 */
public class PrecheckDbInstanceRule extends CustomCodeRule {

    private static final String CHECK_INSTANCE_COUNT_SQL = "SELECT COUNT(*) from ssm_instances;";
    private static final String EXISTING_INSTANCES_FOUND_LABEL = "Existing instances were found";
    private static final String EXISTING_INSTANCES_FOUND_MSG = "Installation cannot proceed because existing instances"
            + " were found in the external database. Please specify an empty external database to continue the installation.";

    private static final String CHECK_INSTANCE_ERROR_LABEL = "Failed to verify the database instance";

    private static final String CHECK_INSTANCE_ERROR_MSG = "Errors occurred while checking the external database instance."
            + System.lineSeparator() + "Please verify the external database configuration.";

    /**
     * Returns true both when instances exist and when the check itself fails. Each of those paths
     * sets the label and message variables first, so whatever reads them gets text that matches
     * the outcome. False means no count above zero was read.
     */
    @Override
    public boolean evaluateRule() {

        // if installing web or creating DB, no need to check if DB is empty
        if (isInstallingWeb() || isCreateDB()) {
            return false;
        }

        // Host, credentials and database name come from the installer variables gathered earlier
        // in the install.
        DBConnection dbConnection = DbUtils.getDBConnectionForInstall(ruleProxy);
        String connectionUrl = DbUtils.genPostgresConnectionUrl(dbConnection);

        try (Connection conn = DriverManager.getConnection(connectionUrl, dbConnection.username(), dbConnection.pwd());
                PreparedStatement stmt = conn.prepareStatement(CHECK_INSTANCE_COUNT_SQL);
                ResultSet rs = stmt.executeQuery();) {

            // COUNT(*) yields exactly one row, so this loop body runs once.
            while (rs.next()) {
                // PostgreSQL names an unaliased COUNT(*) column "count". Adding an alias to the
                // SQL would break this lookup.
                int instanceCount = rs.getInt("count");
                logResultToStdOut(CHECK_INSTANCE_COUNT_SQL, instanceCount);
                if (instanceCount > 0) {
                    ruleProxy.setVariable("$PRECHECK_DB_INSTANCE_LABEL$", EXISTING_INSTANCES_FOUND_LABEL);
                    ruleProxy.setVariable("$PRECHECK_DB_INSTANCE_MSG$", EXISTING_INSTANCES_FOUND_MSG);
                    return true;
                }
            }

        } catch (Throwable t) {
            ruleProxy.setVariable("$PRECHECK_DB_INSTANCE_LABEL$", CHECK_INSTANCE_ERROR_LABEL);
            ruleProxy.setVariable("$PRECHECK_DB_INSTANCE_MSG$", CHECK_INSTANCE_ERROR_MSG);
            CustomCodeUtil.storeErrorMsgToVariable(ruleProxy, "$PRECHECK_DB_INSTANCE_EXECUTE_STDERR$", t);
            return true;
        }

        return false;
    }

    /**
     * Overwrites the stdout variable on each call. With the single count row, only one result is
     * ever kept.
     */
    private static void logResultToStdOut(String sql, int countResult) {
        String resultOutput = String.format("Executed SQL: %s. Result: %d", sql, countResult);
        ruleProxy.setVariable("$PRECHECK_DB_INSTANCE_EXECUTE_STDOUT$", resultOutput);
    }

    private static boolean isCreateDB() {
        // Only the exact string "Yes" counts. Null or any other value means an existing database
        // is used.
        return "Yes".equals(ruleProxy.getVariable("$SERVER_CREATE_DB$"));
    }

    /**
     * Determines whether the installer is currently configured to install the web
     * feature.
     * <p>
     * This method retrieves the value of the installer variable
     * {@code $CHOSEN_INSTALL_FEATURE_LIST$} and compares it with the predefined
     * constant {@code SSMConsts.WEB_APP_NAME}.
     * </p>
     *
     * @return {@code true} if the chosen installation feature is the web feature,
     *         {@code false} otherwise.
     */
    private static boolean isInstallingWeb() {
        String choseFeature = ruleProxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
        // The whole feature list must equal the web app name, so a list with more features than
        // the web app does not skip the check.
        return SSMConsts.WEB_APP_NAME.equals(choseFeature);
    }

}
