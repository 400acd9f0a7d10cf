/*
 * Supplies the Windows batch wrapper under liquibasePath and builds the argument list that runs
 * one change log through it.
 */
package com.velvera.ssm.installer.upgrade.liquibase;

import java.util.Arrays;
import java.util.List;

/**
 * Run Liquibase to execute the change log files in Windows
 *
 *
 */
public class LiquibaseActionForWindows extends AbstractLiquibaseAction {

    @Override
    protected String getLiquibaseCmd() {
        return liquibasePath.resolve("liquibaseWrapper.bat").toString();
    }

    @Override
    protected List<String> getFinalExecuteCmd(String changeLog) {
        // Unlike the Linux list, the change log comes second, right after the command and before
        // the product home and database settings.
        return Arrays.asList(liquibaseCmd, changeLog, productHomePath, dbAddressSegmentOfJdbcUrl, dbPort, dbName, username, pwd);
    }
}
