/*
 * Packs the top-level entries of the installer temp folder, minus a fixed list of names, into a
 * tar.gz inside $BACKUP_TARGET_FOLDER$. The archive is named after the base product version and a
 * backup timestamp. The timestamp is taken from $BACKUP_TIMESTAMP$ or, when that is empty,
 * generated and written back to the variable. The inputs are echoed to the $BACKUP_PACK_TEST_*$
 * variables. The outcome goes to $BACKUP_PACK_EXITCODE$ as OK or WARNING, with the stack trace in
 * $BACKUP_PACK_ERROR$ on failure.
 */
package com.velvera.ssm.installer.upgrade;

import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class PackBackupDataAction extends CustomCodeAction {

    private static final String actionDescription = "Pack something file";

    private String version = "";
    private String date = "";
    private String tmpFolder = "";

    @Override
    public void install(InstallerProxy ip) throws InstallException {
        version = getVariable(ip, "$BASE_PRODUCT_VERSION$");

        date = getVariable(ip, "$BACKUP_TIMESTAMP$");
        if (date.isEmpty() || date == null) {
            date = BackupTimeStamp();
            setVariable(ip, "$BACKUP_TIMESTAMP$", date);
        }

        tmpFolder = getVariable(ip, "$INSTALLER_TEMP_DIR$");
        String fileName = "SSM_Backup_Data_" + version + "_" + date + ".tar.gz";

        String filePrefixPath = getVariable(ip, "$BACKUP_TARGET_FOLDER$");
        // Ensures plain concatenation puts the archive inside the folder: "/backup" becomes
        // "/backup/".
        if (!filePrefixPath.endsWith(File.separator)) {
            filePrefixPath = filePrefixPath + File.separator;
        }
        // Creates the folder and any missing parents; an existing folder is left as is.
        new File(filePrefixPath).mkdirs();

        String targetFilePath = filePrefixPath + fileName;

        // These echo the computed version, timestamp, target path and temp folder into installer
        // variables for inspection.
        setVariable(ip, "$BACKUP_PACK_TEST_VERSION$", version);
        setVariable(ip, "$BACKUP_PACK_TEST_FILE_TIME$", date);
        setVariable(ip, "$BACKUP_PACK_TEST_FILE_TARGET_PATH$", targetFilePath);
        setVariable(ip, "$BACKUP_PACK_TEST_TMP$", tmpFolder);

        try {
            List<String> excludeFiles = getExcludeFileList();
            // Only the direct children of the temp folder are handed over, together with the
            // exclusion names, to JarUtil.tarByFilter.
            File[] backupFiles = Paths.get(tmpFolder).toFile().listFiles();
            JarUtil.tarByFilter(targetFilePath, excludeFiles, backupFiles);
            setVariable(ip, "$BACKUP_PACK_EXITCODE$", Integer.toString(ExitCodeEnum.OK.getValue()));
        } catch (Exception e) {
            storeErrorMsgToVariable(ip, "$BACKUP_PACK_ERROR$", e);
            setVariable(ip, "$BACKUP_PACK_EXITCODE$", Integer.toString(ExitCodeEnum.WARNING.getValue()));
        }
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return PackBackupDataAction.actionDescription;
    }

    @Override
    public String getUninstallStatusMessage() {
        return PackBackupDataAction.actionDescription;
    }

    private String getVariable(InstallerProxy ip, String name) {
        return ip.substitute(name);
    }

    private void setVariable(InstallerProxy ip, String name, String value) {
        ip.setVariable(name, value);
    }

    private void storeErrorMsgToVariable(InstallerProxy ip, String name, Exception e) {
        var errors = new StringWriter();
        // Stores the full stack trace text, not just the message.
        e.printStackTrace(new PrintWriter(errors));
        setVariable(ip, name, errors.toString());
    }

    private String BackupTimeStamp() {
        var now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);

        // Calendar months start at 0, hence the +1. Each field is zero-padded, so March gives "03"
        // and 7 seconds gives "07".
        String month = changeTimeFormat(now.get(Calendar.MONTH) + 1);
        String day = changeTimeFormat(now.get(Calendar.DAY_OF_MONTH));
        String hour = changeTimeFormat(now.get(Calendar.HOUR_OF_DAY));
        String minute = changeTimeFormat(now.get(Calendar.MINUTE));
        String second = changeTimeFormat(now.get(Calendar.SECOND));

        return StringUtil.apendStrings(year, month, day, hour, minute, second).toString();
    }

    private String changeTimeFormat(int t) {
        return String.format("%02d", t);
    }

    private List<String> getExcludeFileList() {
        return Arrays.asList(
            "executeScriptTmp0",
            "executeScriptTmp0.bat",
            "liquibase.tar.gz",
            "backuptime.properties",
            "restore.tar.gz",
            "backupAndRestoreScriptsForLinux.tar.gz"
        );
    }
}
