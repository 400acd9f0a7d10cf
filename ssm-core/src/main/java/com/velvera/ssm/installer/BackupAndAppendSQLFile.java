/*
 * Backs up the users SQL script from the install directory to the installer temp directory, then
 * appends an UPDATE that sets the ADMIN row's password to the configured default password. Results
 * are reported through installer variables rather than thrown: an exit code of "0" or "1" and an
 * error message. The copy is made before the append, so the temp file holds the script as it was
 * before this action changed it.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import lombok.SneakyThrows;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

public class BackupAndAppendSQLFile extends CustomCodeAction {

    /*
     * CONFIG
     */
    protected static final String actionDescription = "Copy SQL file";

    @Override
    @SneakyThrows
    public void install(InstallerProxy ip) throws InstallException {
        String ssm;
        String tmp;
        Path src;
        Path dest;
        String password;
        String sql;

        // Both result variables are reset before any work, so a run with no I/O failure reports
        // exit code "0" and an empty error.
        CustomCodeUtil.setVariable(ip, "$INSTALL_COPY_SQL_EXITCODE$", "0");
        CustomCodeUtil.setVariable(ip, "$INSTALL_COPY_SQL_ERROR$", "");

        ssm = CustomCodeUtil.getVariable(ip, "$USER_INSTALL_DIR$");
        tmp = CustomCodeUtil.getVariable(ip, "$INSTALLER_TEMP_DIR$");

        src = Paths.get(ssm, "shared", "tools", "sqlScript", "ssm-data-insert-users.sql");
        dest = Paths.get(tmp, "ssm-data-insert-users.sql");
        password = CustomCodeUtil.getVariable(ip, "$SERVER_DEFAULT_PASSWORD$");
        // The escaped password goes between the single quotes; for example a'b\c is written as
        // a''b\\c.
        sql = String.format("UPDATE users SET password='%s' WHERE username='ADMIN';", escapeSqlLiteral(password));

        // Back up the sql file to the temp folder
        // Append the default password update to the original sql file
        try {
            // If this copy fails, the outer catch runs and the append below is skipped, so the
            // source script is left unchanged.
            Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);

            // APPEND writes at the end of the original script, and the leading newLine keeps the
            // UPDATE on its own line. A failure here still sets exit code "1", but by then the
            // backup in the temp folder has already been written.
            try (BufferedWriter writer = Files.newBufferedWriter(src, StandardOpenOption.APPEND)) {
                writer.newLine();
                writer.write(sql);
            } catch (IOException ex) {
                CustomCodeUtil.setVariable(ip, "$INSTALL_COPY_SQL_EXITCODE$", "1");
                CustomCodeUtil.storeErrorMsgToVariable(ip, "$INSTALL_COPY_SQL_ERROR$", ex);
            }

        } catch (IOException ex) {
            CustomCodeUtil.setVariable(ip, "$INSTALL_COPY_SQL_EXITCODE$", "1");
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$INSTALL_COPY_SQL_ERROR$", ex);
        }

    }

    // Escapes backslashes and single quotes for use inside a quoted MySQL string literal
    private static String escapeSqlLiteral(String value) {
        // A null password is returned as null rather than escaped.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return BackupAndAppendSQLFile.actionDescription;
    }

    @Override
    public String getUninstallStatusMessage() {
        return BackupAndAppendSQLFile.actionDescription;
    }

}
