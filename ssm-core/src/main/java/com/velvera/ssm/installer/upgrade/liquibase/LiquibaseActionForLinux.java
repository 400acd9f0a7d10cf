/*
 * Supplies the Linux shell wrapper script under liquibasePath and builds the argument list that
 * runs one change log through it.
 */
package com.velvera.ssm.installer.upgrade.liquibase;

import java.util.Arrays;
import java.util.List;

/**
 * Run Liquibase
 *
 *
 */
public class LiquibaseActionForLinux extends AbstractLiquibaseAction {

    @Override
    protected String getLiquibaseCmd() {
        return liquibasePath.resolve("liquibaseWrapper.sh").toString();
    }

    @Override
    protected List<String> getFinalExecuteCmd(String changeLog) {
        // The change log path goes last here, after the password.
        return Arrays.asList(liquibaseCmd, productHomePath, dbAddressSegmentOfJdbcUrl, dbPort, dbName, username, pwd, changeLog);
    }
}
