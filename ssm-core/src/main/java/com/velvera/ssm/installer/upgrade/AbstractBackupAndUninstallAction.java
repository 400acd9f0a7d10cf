/*
 * Runs an installer custom action that prepares an upgrade. It unpacks two archives, checks the
 * earlier installation's folders, and runs log-cleanup, ES, database and config backup commands.
 * It then packs the results into a tar.gz and runs an uninstall command. init reads settings from
 * installer variables into fields, and each step reports back through installer variables, mostly
 * an exit-code variable that hasError reads. install calls the steps in a fixed order and stops at
 * the first that reports an error, so the uninstall runs only after every earlier step passed;
 * subclasses supply the command lists and the names left out of the archive.
 */
package com.velvera.ssm.installer.upgrade;

import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

public abstract class AbstractBackupAndUninstallAction extends CustomCodeAction {
    /**
     * Returned as both the install and the uninstall status message.
     */
    protected static final String actionDescription = "Pack something file";
    /**
     * Filled by getVariables; packBackupData later replaces a null or empty date with the current
     * time and rewrites backupDataRootName and filePrefixPath, so these fields carry state from
     * one step to the next.
     */
    protected String version = "";
    protected String date = "";
    protected String tmpFolder = "";
    protected String srcFolder = "";
    protected String destFolder = "";
    protected String restoreDataSrcFolder = "";
    protected String restoreDataDestFolder = "";
    protected String backupDataRootName = "";
    protected String backupDataFolderPath = "";
    protected String filePrefixPath = "";
    protected String ssmLocation;
    /**
     * 12*60*60 gives 43200, twelve hours when read as seconds; it bounds the log-cleanup, DB and
     * config commands.
     */
    protected int waitTimeOut = 12 * 60 * 60;
    /**
     * 30*60 gives 1800; it bounds only the uninstall command.
     */
    protected int shortWaitTimeOut = 30 * 60;
    /**
     * 24*60*60 gives 86400; it bounds only the ES backup.
     */
    protected int esTimeout = 24 * 60 * 60;

    /**
     * Each step returns true when its exit-code variable is not OK, and install then returns at
     * once, leaving later steps unrun. init must come first because the steps read the fields and
     * the exit-code variables it sets.
     */
    @Override
    public void install(final InstallerProxy ip) throws InstallException {
        // upgrade prepare
        init(ip);

        // Extracts srcFolder into destFolder; the second call does the same for the restore data,
        // each writing to its own exit-code and error variables.
        if (untar(ip, srcFolder, destFolder, "$BACKUP_UNPACK_EXITCODE$", "$BACKUP_UNPACK_ERROR$")) {
            return;
        }
        if (untar(ip, restoreDataSrcFolder, restoreDataDestFolder, "$BACKUP_UNPACK_RESTORE_DATA_EXITCODE$",
                "$BACKUP_UNPACK_RESTORE_DATA_ERROR$")) {
            return;
        }

        if (checkPreviousSSMSuccessInstall(ip)) {
            return;
        }

        // Check plugin and execute backup file
        if (checkService(ip)) {
            return;
        }

        // Each command list is built just before its step runs, so a subclass's builder sees the
        // fields set by init.
        if (executeDeleteDebugLog(ip, deleteDebugLogCmd(ip))) {
            return;
        }

        if (executeBackupES(ip, backupESCmd(ip))) {
            return;
        }

        if (executeBackupDB(ip, dumpDBCmd(ip))) {
            return;
        }

        if (executeBackupConfig(ip, backupConfigCmd(ip))) {
            return;
        }

        // Index 1 makes packBackupData write the _1 exit-code, error and debug variables.
        if (packBackupData(ip, 1)) {
            return;
        }

        // Reached only if every earlier step passed; the uninstall outcome is stored in variables
        // but not checked, and waitUninstallCmd follows.
        executeUninstallCmd(ip, uninstallCmd(ip));
        waitUninstallCmd(ip);
    }

    /**
     * Hook called after the uninstall command; it does nothing unless overridden.
     */
    protected void waitUninstallCmd(InstallerProxy ip) {
    }

    /**
     * Builds the command that executeBackupConfig runs.
     */
    protected abstract List<String> backupConfigCmd(InstallerProxy ip);

    /**
     * Loads the fields from installer variables, then resets the exit codes; install calls this
     * before any step.
     */
    protected void init(final InstallerProxy ip) {
        getVariables(ip);
        initExitCode(ip);
    }

    /**
     * Seeds each step's exit-code variable with "0" so a hasError read in this run finds a number
     * rather than a leftover value. The uninstall and precheck codes are not seeded here;
     * initCheckPreviousSSM resets the precheck ones.
     */
    private void initExitCode(final InstallerProxy ip) {
        CustomCodeUtil.setVariable(ip, "$BACKUP_UNPACK_EXITCODE$", "0");
        CustomCodeUtil.setVariable(ip, "$BACKUP_UNPACK_RESTORE_DATA_EXITCODE$", "0");
        CustomCodeUtil.setVariable(ip, "$BACKUP_PACK_EXITCODE_1$", "0");
        CustomCodeUtil.setVariable(ip, "$BACKUP_PACK_EXITCODE_2$", "0");
        CustomCodeUtil.setVariable(ip, "$BACKUP_ES_EXITCODE$", "0");
        CustomCodeUtil.setVariable(ip, "$BACKUP_DB_EXITCODE$", "0");
        CustomCodeUtil.setVariable(ip, "$BACKUP_CONFIG_EXITCODE$", "0");
        CustomCodeUtil.setVariable(ip, "$DELETE_DEBUG_LOG_EXITCODE$", "0");
    }

    /**
     * Parses the variable as an int and returns true when it differs from OK's value; a value that
     * is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public boolean hasError(final InstallerProxy ip, final String errorExitCode) {
        if (ExitCodeEnum.OK.getValue() != Integer.parseInt(CustomCodeUtil.getVariable(ip, errorExitCode))) {
            return true;
        }
        return false;
    }

    /**
     * Copies installer variables into fields; when $BACKUP_TIMESTAMP$ yields null or an empty
     * string, packBackupData builds its own timestamp.
     */
    private void getVariables(final InstallerProxy ip) {
        srcFolder = CustomCodeUtil.getVariable(ip, "$BACKUP_UNPACK_SRC$");
        destFolder = CustomCodeUtil.getVariable(ip, "$BACKUP_UNPACK_DEST$");
        restoreDataSrcFolder = CustomCodeUtil.getVariable(ip, "$BACKUP_UNPACK_RESTORE_DATA_SRC$");
        restoreDataDestFolder = CustomCodeUtil.getVariable(ip, "$BACKUP_UNPACK_RESTORE_DATA_DEST$");
        backupDataFolderPath = CustomCodeUtil.getVariable(ip, "$BACKUP_DATA_FOLDER$");
        backupDataRootName = CustomCodeUtil.getVariable(ip, "$BACKUP_DATA_ROOT_NAME$");
        tmpFolder = CustomCodeUtil.getVariable(ip, "$INSTALLER_TEMP_DIR$");
        ssmLocation = CustomCodeUtil.getVariable(ip, "$BASE_PRODUCT_LOCATION$");
        version = CustomCodeUtil.getVariable(ip, "$BASE_PRODUCT_VERSION$");
        date = CustomCodeUtil.getVariable(ip, "$BACKUP_TIMESTAMP$");
        filePrefixPath = CustomCodeUtil.getVariable(ip, "$BACKUP_TARGET_FOLDER$");
    }

    @Override
    public void uninstall(final UninstallerProxy up) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return actionDescription;
    }

    @Override
    public String getUninstallStatusMessage() {
        return actionDescription;
    }

    /**
     * Builds a 14-character yyyyMMddHHmmss string from the local clock. Calendar.MONTH is
     * zero-based, so adding 1 turns index 0 into month 01, and every part but the year is padded
     * to two digits.
     */
    private String BackupTimeStamp() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        String month = changeTimeFormat(now.get(Calendar.MONTH) + 1);
        String day = changeTimeFormat(now.get(Calendar.DAY_OF_MONTH));
        String hour = changeTimeFormat(now.get(Calendar.HOUR_OF_DAY));
        String minute = changeTimeFormat(now.get(Calendar.MINUTE));
        String second = changeTimeFormat(now.get(Calendar.SECOND));

        StringBuilder sb = new StringBuilder();

        sb.append(year).append(month).append(day).append(hour).append(minute).append(second);
        return sb.toString();
    }

    /**
     * Pads to at least two digits: 7 becomes "07", while 12 stays "12".
     */
    private String changeTimeFormat(final int t) {
        return String.format("%02d", t);
    }

    /**
     * Packs entries of tmpFolder into filePrefixPath; for version V and date T the archive is
     * SSM_Backup_Data_V_T.tar.gz. Index 1 writes the _1 variables and any other index writes the
     * _2 ones. Errors while listing or packing are caught and recorded as WARNING, and the result
     * is hasError on the chosen exit code.
     */
    protected boolean packBackupData(final InstallerProxy ip, final int index) {

        // Keeps one timestamp for the whole run so the folder and archive names share it.
        if (date == null || date.isEmpty()) {
            date = BackupTimeStamp();
        }

        String folderName = "SSM_Backup_Data_" + version + "_" + date;
        String fileName = folderName + ".tar.gz";
        // A root name ending in "Data" is renamed inside tmpFolder to the timestamped folder name,
        // so the packed folder carries version and date; the field then points at the new name.
        if (backupDataRootName.endsWith("Data")) {
            String newFolderName = tmpFolder + File.separator + folderName;
            CustomCodeUtil.setVariable(ip, "$BACKUP_PACK_DEBUG_RENAME_BEFORE_SOURCE$",
                    backupDataRootName);
            CustomCodeUtil.setVariable(ip, "$BACKUP_PACK_DEBUG_RENAME_BEFORE_TARGET$",
                    newFolderName);
            FileUtil.renameFolder(backupDataRootName, newFolderName);
            backupDataRootName = newFolderName;
        }

        // Ensures the prefix ends with a separator so that appending fileName yields a path inside
        // the folder; for example, "out" becomes "out/" where the separator is "/".
        if (!filePrefixPath.endsWith(File.separator)) {
            filePrefixPath = filePrefixPath + File.separator;
        }

        File file = new File(filePrefixPath);
        // Creates the target folder and any missing parents before the tar is written.
        if (!file.exists()) {
            file.mkdirs();
        }

        String targetFilePath = filePrefixPath + fileName;

        CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_PACK_VERSION$", version);
      
        CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_PACK_TIMESTAMP_" + index + "$", date);
        CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_PACK_FILE_TARGET_PATH_" + index + "$", targetFilePath);
        CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_PACK_TMP_FOLDER$", tmpFolder);

        try {
            final List<String> excludeFiles = getExcludeFiles();
            // Keeps the tmpFolder entries whose names are not in the exclude list; listFiles
            // returns null when tmpFolder is not a readable directory. The same list also goes to
            // tarByFilter.
            File[] backupFiles = Paths.get(tmpFolder).toFile().listFiles(new FilenameFilter() {
                @Override
                public boolean accept(final File dir, final String name) {
                    return !excludeFiles.contains(name);
                }
            });
            JarUtil.tarByFilter(targetFilePath, excludeFiles, backupFiles);
            if (index == 1) {
                CustomCodeUtil.setVariable(ip, "$BACKUP_PACK_EXITCODE_1$",
                        Integer.toString(ExitCodeEnum.OK.getValue()));
            } else {
                CustomCodeUtil.setVariable(ip, "$BACKUP_PACK_EXITCODE_2$",
                        Integer.toString(ExitCodeEnum.OK.getValue()));
            }
        } catch (Exception e) {
            if (index == 1) {
                CustomCodeUtil.storeErrorMsgToVariable(ip, "$BACKUP_PACK_ERROR_1$", e);
                CustomCodeUtil.setVariable(ip, "$BACKUP_PACK_EXITCODE_1$",
                        Integer.toString(ExitCodeEnum.WARNING.getValue()));
            } else {
                CustomCodeUtil.storeErrorMsgToVariable(ip, "$BACKUP_PACK_ERROR_2$", e);
                CustomCodeUtil.setVariable(ip, "$BACKUP_PACK_EXITCODE_2$",
                        Integer.toString(ExitCodeEnum.WARNING.getValue()));
            }
        }

        // When the root name does not end in "Data", as after the earlier rename to a timestamped
        // name, the folder is renamed to tmpFolder/SSM_Backup_Data and the field is updated. This
        // runs whether or not the tar succeeded.
        if (!backupDataRootName.endsWith("Data")) {
            String originalFolderName = tmpFolder + File.separator + "SSM_Backup_Data";
            FileUtil.renameFolder(backupDataRootName, originalFolderName);
            backupDataRootName = originalFolderName;
            CustomCodeUtil.setVariable(ip, "$BACKUP_PACK_DEBUG_RENAME_AFTER_SOURCE$",
                    backupDataRootName);
            CustomCodeUtil.setVariable(ip, "$BACKUP_PACK_DEBUG_RENAME_AFTER_TARGET$",
                    originalFolderName);
        }
        if (index == 1) {
            return hasError(ip, "$BACKUP_PACK_EXITCODE_1$");
        }
        return hasError(ip, "$BACKUP_PACK_EXITCODE_2$");
    }

    /**
     * Names of tmpFolder entries left out of the archive, matched by exact name.
     */
    protected abstract List<String> getExcludeFiles();

    /**
     * Writes debug copies of both paths, then delegates extraction to CustomCodeUtil.untar, which
     * records into the given exit-code and error variables. Returns true when that exit code is
     * not OK.
     */
    protected boolean untar(final InstallerProxy ip, final String srcFolder,
            final String destFolder, final String exitCode, final String error) {
        CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_UNPACK_SRC$", srcFolder);
        CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_UNPACK_DEST$", destFolder);
        CustomCodeUtil.untar(ip, srcFolder, destFolder, exitCode, error);
        return hasError(ip, exitCode);
    }

    /**
     * Builds the command that executeBackupDB runs.
     */
    protected abstract List<String> dumpDBCmd(InstallerProxy ip);

    /**
     * Runs the DB dump with waitTimeOut and backupDataFolderPath/liquibase as workspace. The exit
     * code is stored first so hasError reads this run's result, and a non-OK state also copies the
     * summary into the error variable. Any Throwable, including Errors, is recorded as WARNING
     * instead of propagating.
     */
    protected boolean executeBackupDB(final InstallerProxy ip, final List<String> cmd) {
        try {
            String workspace =
                    backupDataFolderPath +
                    File.separator +
                    "liquibase";
            IPluginState state = PluginInvocater.execute(cmd, waitTimeOut, workspace);

            CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_DB_COMMAND_RESULT$",
                    state.getSummary());
            CustomCodeUtil.setVariable(ip, "$BACKUP_DB_EXITCODE$",
                    Integer.toString(state.getExitCode().getValue()));
            if (state.getExitCode() != ExitCodeEnum.OK) {
                CustomCodeUtil.setVariable(ip, "$BACKUP_DB_ERROR$", state.getSummary());
            }
        } catch (Throwable e) {
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$BACKUP_DB_ERROR$", e);
            CustomCodeUtil.setVariable(ip, "$BACKUP_DB_EXITCODE$",
                    Integer.toString(ExitCodeEnum.WARNING.getValue()));
        }
        return hasError(ip, "$BACKUP_DB_EXITCODE$");
    }

    /**
     * Hook run before the backup commands: returning false lets install continue, and returning
     * true stops it.
     */
    public boolean checkService(final InstallerProxy ip) {
        return false;
    }

    /**
     * Resets the precheck variables, then splits $CHOSEN_INSTALL_FEATURE_LIST$ on commas. Two or
     * more items require SSMServer and SSMWeb, each with a libs subfolder, under ssmLocation;
     * fewer items require only SSMServer. For example, "a,b" checks four paths, while "a" or an
     * empty string, which splits to one item, checks two. Any missing path sets exit code "1" and
     * a newline-separated message and returns true, which stops install.
     */
    protected boolean checkPreviousSSMSuccessInstall(final InstallerProxy ip) {
        initCheckPreviousSSM(ip);
        String features = CustomCodeUtil.getVariable(ip, "$CHOSEN_INSTALL_FEATURE_LIST$");
        String[] featureItems = features.split(",");

        StringBuilder log = new StringBuilder();
        // if web server
        if (featureItems.length >= 2) {
            boolean isServerExist = isFolderExist(ssmLocation, "SSMServer", log);
            boolean isWebExist = isFolderExist(ssmLocation, "SSMWeb", log);
            boolean isLibServerExist = isLibFolderExist(ssmLocation, "SSMServer", log);
            boolean isLibWebExist = isLibFolderExist(ssmLocation, "SSMWeb", log);
            CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_DEBUG_LOG$", log.toString());
            StringBuilder errorMsg = new StringBuilder();
            if (!isServerExist) {
                errorMsg.append("SSMServer folder does not exist.").append("\n");
            }
            if (!isLibServerExist) {
                errorMsg.append("SSMServer libs folder does not exist.").append("\n");
            }
            if (!isWebExist) {
                errorMsg.append("SSMWeb folder does not exist.").append("\n");
            }
            if (!isLibWebExist) {
                errorMsg.append("SSMWeb libs folder does not exist.").append("\n");
            }

            // An empty message means every checked path exists.
            if (!errorMsg.toString().isEmpty()) {
                CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_EXITCODE$", "1");
                CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_ERROR_MESSAGE$",
                        errorMsg.toString());
                return true;
            }
        }
        // only server
        else {
            boolean isServerExist = isFolderExist(ssmLocation, "SSMServer", log);

            boolean isLibServerExist = isLibFolderExist(ssmLocation, "SSMServer", log);
            CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_DEBUG_LOG$", log.toString());
            StringBuilder errorMsg = new StringBuilder();
            if (!isServerExist) {
                errorMsg.append("SSMServer folder does not exist.").append("\n");
            }
            if (!isLibServerExist) {
                errorMsg.append("SSMServer libs folder does not exist.").append("\n");
            }

            if (!errorMsg.toString().isEmpty()) {
                CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_EXITCODE$", "1");
                CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_ERROR_MESSAGE$",
                        errorMsg.toString());
                return true;
            }
        }

        return false;
    }

    /**
     * Checks ssmLocation/folder and appends the path and the result to log; Paths.get joins the
     * parts with the platform separator.
     */
    private boolean isFolderExist(final String ssmLocation, final String folder, final StringBuilder log) {
        Path path = Paths.get(ssmLocation, folder);
        boolean exist = path.toFile().exists();
        log.append(folder + " Path : " + path.toString() + ", " + folder + " exist? : " + exist);
        return exist;
    }

    /**
     * Works like isFolderExist but checks ssmLocation/folder/libs.
     */
    private boolean isLibFolderExist(final String ssmLocation, final String folder,
            final StringBuilder log) {
        Path libPath = Paths.get(ssmLocation, folder, "libs");
        boolean libExist = libPath.toFile().exists();
        log.append(folder + " Path : " + libPath.toString() + ", " + folder + " exist? : "
                + libExist);
        return libExist;
    }

    /**
     * Runs the config backup with waitTimeOut in backupDataFolderPath and records results and
     * failures the same way as executeBackupDB.
     */
    protected boolean executeBackupConfig(final InstallerProxy ip, final List<String> cmd) {
        try {
            IPluginState state =
                    PluginInvocater.execute(cmd, waitTimeOut, backupDataFolderPath);
            CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_CONFIG_COMMAND_RESULT$",
                    state.getSummary());
            CustomCodeUtil.setVariable(ip, "$BACKUP_CONFIG_EXITCODE$",
                    Integer.toString(state.getExitCode().getValue()));
            if (state.getExitCode() != ExitCodeEnum.OK) {
                CustomCodeUtil.setVariable(ip, "$BACKUP_CONFIG_ERROR$", state.getSummary());
            }
        } catch (Throwable e) {
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$BACKUP_CONFIG_ERROR$", e);
            CustomCodeUtil.setVariable(ip, "$BACKUP_CONFIG_EXITCODE$",
                    Integer.toString(ExitCodeEnum.WARNING.getValue()));
        }
        return hasError(ip, "$BACKUP_CONFIG_EXITCODE$");
    }

    /**
     * Builds the command that executeUninstallCmd runs.
     */
    protected abstract List<String> uninstallCmd(InstallerProxy ip);

    /**
     * Uses shortWaitTimeOut and no workspace, and records the exit code, summary and any error. It
     * returns nothing, so install cannot stop on it.
     */
    protected void executeUninstallCmd(final InstallerProxy ip, final List<String> uninstallCmd) {
        try {
            IPluginState state = PluginInvocater.execute(uninstallCmd, shortWaitTimeOut);
            CustomCodeUtil.setVariable(ip, "$BACKUP_UNINSTALL_EXITCODE$",
                    Integer.toString(state.getExitCode().getValue()));
            CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_UNINSTALL_RESULT$", state.getSummary());
            if (state.getExitCode() != ExitCodeEnum.OK) {
                CustomCodeUtil.setVariable(ip, "$BACKUP_UNINSTALL_ERROR$", state.getSummary());
            }
        } catch (Throwable e) {
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$BACKUP_UNINSTALL_ERROR$", e);
            CustomCodeUtil.setVariable(ip, "$BACKUP_UNINSTALL_EXITCODE$",
                    Integer.toString(ExitCodeEnum.WARNING.getValue()));
        }
    }

    /**
     * Clears the results of any earlier check so a passing check leaves exit code "0" and an empty
     * message and log.
     */
    protected void initCheckPreviousSSM(final InstallerProxy ip) {
        CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_EXITCODE$", "0");
        CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_ERROR_MESSAGE$", "");
        CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_DEBUG_LOG$", "");
    }

    /**
     * Runs the ES backup with esTimeout and no workspace; a non-OK exit or a thrown error makes
     * install stop before the DB dump.
     */
    protected boolean executeBackupES(final InstallerProxy ip, final List<String> cmd) {
        try {
            IPluginState state =
                    PluginInvocater.execute(cmd, esTimeout);
            CustomCodeUtil.setVariable(ip, "$BACKUP_ES_EXITCODE$",
                    Integer.toString(state.getExitCode().getValue()));
            CustomCodeUtil.setVariable(ip, "$BACKUP_DEBUG_ES_RESULT$", state.getSummary());
            if (state.getExitCode() != ExitCodeEnum.OK) {
                CustomCodeUtil.setVariable(ip, "$BACKUP_ES_ERROR$", state.getSummary());
            }
        } catch (Throwable e) {
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$BACKUP_ES_ERROR$", e);
            CustomCodeUtil.setVariable(ip, "$BACKUP_ES_EXITCODE$",
                    Integer.toString(ExitCodeEnum.WARNING.getValue()));
        }
        return hasError(ip, "$BACKUP_ES_EXITCODE$");
    }

    /**
     * Builds the command that executeBackupES runs.
     */
    protected abstract List<String> backupESCmd(InstallerProxy ip);

    /**
     * The first command step of install, run with waitTimeOut in backupDataFolderPath; a failure
     * stops every backup after it.
     */
    protected boolean executeDeleteDebugLog(final InstallerProxy ip, final List<String> cmd) {
        try {
            IPluginState state =
                    PluginInvocater.execute(cmd, waitTimeOut,
                            backupDataFolderPath);
            CustomCodeUtil.setVariable(ip, "$DELETE_DEBUG_LOG_EXITCODE$",
                    Integer.toString(state.getExitCode().getValue()));
            CustomCodeUtil.setVariable(ip, "$DELETE_DEBUG_LOG_DEBUG_RESULT$", state.getSummary());
            if (state.getExitCode() != ExitCodeEnum.OK) {
                CustomCodeUtil.setVariable(ip, "$DELETE_DEBUG_LOG_ERROR$", state.getSummary());
            }
        } catch (Throwable e) {
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$DELETE_DEBUG_LOG_ERROR$", e);
            CustomCodeUtil.setVariable(ip, "$DELETE_DEBUG_LOG_EXITCODE$",
                    Integer.toString(ExitCodeEnum.WARNING.getValue()));
        }
        return hasError(ip, "$DELETE_DEBUG_LOG_EXITCODE$");
    }

    /**
     * Builds the command that executeDeleteDebugLog runs.
     */
    protected abstract List<String> deleteDebugLogCmd(InstallerProxy ip);
}
