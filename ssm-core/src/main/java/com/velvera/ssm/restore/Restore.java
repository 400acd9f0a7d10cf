/*
 * Restores an SSM installation from a backup folder through a fixed sequence driven by main. It
 * checks that the backup folder name carries the installed version and that the database service
 * reports running. It then stops the server and web services, runs pg_restore followed by a
 * restore-settings script, and starts the services again. The constructor fills two static paths
 * and the list of expected backup files that every later step reads, so it must run first. Each
 * step logs and returns false on failure, and main exits with status 1 at the first false; the
 * isLinux flag picks Linux or Windows commands.
 */
package com.velvera.ssm.restore;

import com.velvera.ssm.common.DBEncryptorUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Restore {

    private static Logger logger = LoggerFactory.getLogger(Restore.class);

    /**
     * Set once in the constructor; selects the service commands, the pg_restore file name, the
     * settings script and the -w flag.
     */
    private boolean isLinux = true;
    /**
     * Static and set in the constructor to the parent of the path given to main; its folder name
     * is compared with the installed version.
     */
    private static Path ssmBackupDataPath;
    /**
     * The Backup_Data child of ssmBackupDataPath; every entry in checkFiles and the pg_restore
     * input are resolved under it.
     */
    private static Path backupDataPath;

    private static final String HOST_DB = "127.0.0.1";
    private static final String DB_PORT = "9002";
    private static final String DB_USERNAME = "postgres";
    private static final String DB_RESTORE_JOBS = "8";
    /**
     * Group 1 is the x.y.z part and group 3 the build number after the tag; for example
     * 1.4.3-SNAPSHOT-build.M7 fails the second branch at M, takes the third, and yields 1.4.3.7.
     */
    private static final String SSM_VERSION_PATTERN = "(\\d+\\.\\d+\\.\\d+)(_build.|-SNAPSHOT-build.|-SNAPSHOT-build.M)(\\d+)";

    /**
     * Expected backup entries under backupDataPath in list order; findPath returns the first entry
     * whose path text contains a given name, so this order decides ties.
     */
    private List<Path> checkFiles;

    /**
     * Steps run in a fixed order and stop at the first failure with exit status 1; a failure in
     * restoreData exits after the services were stopped, without reaching the start step.
     */
    public static void main(String[] args) {
        //args[0] is the SSM_Backup_Data path.
        if (!args[0].contains("SSM_Backup_Data")) {
            logger.error("SSM_Backup_Data path not found. path:[{}]", args[0]);
            System.exit(1);
        }
        logger.info("\n>>>>> Restoring");
        // The constructor must run before the checks, since they read the static paths and
        // checkFiles that it sets.
        Restore restore = new Restore(args[0]);
        if (!restore.checkBackupDataAvalible()) {
            System.exit(1);
        }
        if (!restore.checkDBIsAlive()) {
            System.exit(1);
        }
        if (!restore.stopServerAndWeb()) {
            System.exit(1);
        }
        if (!restore.restoreData()) {
            System.exit(1);
        }
        if (!restore.startServerAndWeb()) {
            System.exit(1);
        }

        logger.info("\n>>>>> Restored successfully!");

        System.exit(0);
    }

    public Restore(String basePath) {
        isLinux = PlatformUtil.isLinux();
        logger.debug("basePath: [{}]", basePath.toString());
        ssmBackupDataPath = Paths.get(basePath).getParent();
        backupDataPath = ssmBackupDataPath.resolve("Backup_Data");

        List<String> list;
        // Windows also expects waitUninstallSSM.bat; the settings scripts differ only by
        // extension, and findPath matches either one through the shared prefix restoreSetting.
        if (isLinux) {
            list = Arrays.asList("backupData", "restoreSetting.sh", "liquibase/dbBackupFile", "installvariables.properties");
        } else {
            list = Arrays.asList("backupData", "restoreSetting.bat", "liquibase/dbBackupFile", "installvariables.properties", "waitUninstallSSM.bat");
        }

        logger.debug("ssmBackupDataPath: [{}]", ssmBackupDataPath.toString());
        checkFiles = list.stream()
                .map(f -> Paths.get(backupDataPath.toString(), f))
                .peek(p -> logger.debug("check path: [{}]", p.toString()))
                .collect(Collectors.toList());
    }

    /**
     * Reads the version property from version.properties under the SSM home, turns it into dotted
     * form with SSM_VERSION_PATTERN, and requires that form in the backup folder name; a missing
     * file, a missing property or one without build. fails before the pattern runs.
     */
    boolean checkBackupDataAvalible() {
        logger.info("\n>>>>> Checking if versions of SSM and the backup data match.");
        Path verPath = Paths.get(SsmHomeUtil.getSsmHomePath(), "version.properties");
        Optional<Properties> opt = FileUtil.getPropertiesOpt(verPath.toString());
        if (!opt.isPresent()) {
            logger.error("[ERROR] Failed to get the SSM version. Path={}", verPath.toString());
            return false;
        }

        String ver = opt.get().getProperty("version");
        logger.info("  >> Current SSM version: {}", ver);
        if (ver == null || !ver.contains("build.")) {
            logger.error("[ERROR] SSM version is incorrect.");
            return false;
        }

        //The version.properties is like "2.2.0_build.20". It should convert to "2.2.0.20" to check the ssm backup file name.
        Pattern pattern = Pattern.compile(SSM_VERSION_PATTERN);
        Matcher m = pattern.matcher(ver);
        // Holds the dotted version, or stays null when the pattern finds no match, which the
        // folder check below treats as a mismatch.
        AtomicReference<String> verStr = new AtomicReference<>();
        if (m.find()) {
            verStr.set(m.group(1) + "." + m.group(3));
        }
        logger.debug("verStr: {}", verStr.get());

        String folderName = ssmBackupDataPath.getFileName().toString();
        logger.info("  >> Backup file:         {}", folderName);
        // This looks for the version in the parent folder name, with no digit directly before or
        // after it. A version with no pattern match leaves verStr null and fails the check.
        if (verStr.get() == null || !Pattern.compile("(?<!\\d)" + Pattern.quote(verStr.get()) + "(?!\\d)").matcher(folderName).find()) {
            logger.error("[ERROR] The version of SSM backup file does not match the current SSM version.");
            return false;
        }

        return true;
    }

    /**
     * Asks the service manager for the ssmbdb status and passes when the lowercased summary
     * contains running anywhere; a thrown PluginExecutionException also counts as not alive.
     */
    boolean checkDBIsAlive() {
        logger.info("\n>>>>> Checking if SSM Database Service is still available.");

        try {
            IPluginState status;
            if (isLinux) {
                status = PluginInvocater.execute("service ssmbdb status");
            } else {
                status = PluginInvocater.execute("sc query ssmbdb");
            }

            // Locale.ENGLISH keeps lowercasing independent of the default locale, so RUNNING
            // becomes running on any machine.
            String summary = status.getSummary().toLowerCase(Locale.ENGLISH);
            if (summary.indexOf("running") >= 0) {
                return true;
            }

            logger.error("[ERROR] The ssmbdb service is not running. Please start the service ssmbdb first.");
            logger.debug("Service ssmbdb status: {}", status.getSummary());
            return false;

        } catch (PluginExecutionException ex) {
            logger.error("[ERROR] Cannot get the SSM Database Service status.");
            logger.debug("Checking ssmbdb status failed. ex:", ex);
            return false;
        }
    }

    /**
     * Stops the server before the web service; if the first command throws, the second is not
     * tried and the method returns false.
     */
    boolean stopServerAndWeb() {
        logger.info("\n>>>>> Stopping Server and Web");
        try {
            if (isLinux) {
                PluginInvocater.execute("service ssmserver stop");
                PluginInvocater.execute("service ssmweb stop");
            } else {
                PluginInvocater.execute("net stop ssmserver");
                PluginInvocater.execute("net stop ssmweb");
            }

        } catch (PluginExecutionException ex) {
            logger.error("[ERROR] Cannot stop SSM Server and Web.");
            logger.debug("Stopping SSM Server and Web fail. ex:", ex);
            return false;
        }

        return true;
    }

    /**
     * Starts the services in the same order as the stop; on Windows the stop uses net stop while
     * the start uses sc start.
     */
    boolean startServerAndWeb() {
        logger.info("\n>>>>> Starting Server and Web");
        try {
            if (isLinux) {
                PluginInvocater.execute("service ssmserver start");
                PluginInvocater.execute("service ssmweb start");
            } else {
                PluginInvocater.execute("sc start ssmserver");
                PluginInvocater.execute("sc start ssmweb");
            }

        } catch (PluginExecutionException ex) {
            logger.error("[ERROR] Cannot start SSM Server and Web.");
            logger.debug("Starting SSM Server and Web fail. ex:", ex);
            return false;
        }

        return true;
    }

    /**
     * The database restore runs first, and the settings script runs only after it succeeds.
     */
    boolean restoreData() {
        logger.info("\n>>>>> Restoring data");

        if (!restoreSqlToDB()) {
            return false;
        }

        if (!execRestoreSetting()) {
            return false;
        }

        return true; // restore db and setting successfully!
    }

    /**
     * Builds a pg_restore command for the local database on port 9002 and passes the decrypted
     * password through the environment; success is only an exit code of ExitCodeEnum.OK.
     */
    boolean restoreSqlToDB() {
        logger.info("\n>>>>> Executing PGRestore");

        Map<String, String> envMap = getSettingEnvCmd();
        // An empty map is how getSettingEnvCmd reports a password that is missing or cannot be
        // decrypted.
        if (envMap.isEmpty()) {
            return false;
        }

        Path pgRestorePath = Paths.get(SsmHomeUtil.getPath("SSMDB"), "bin", "pg_restore");
        // Windows needs the .exe suffix so that the existence check below finds the executable.
        String pgRestore = isLinux ? pgRestorePath.toString() : pgRestorePath.toString() + ".exe";
        String liquibaseSql = Paths.get(backupDataPath.toString(), "liquibase", "dbBackupFile").toString();
        logger.debug("pgRestore: {}", pgRestore);
        logger.debug("liquibaseSql: {}", liquibaseSql);

        if (!FileUtil.isExist(pgRestore)) {
            logger.error("[ERROR] The file does not exist. Please check if pg_restore is located under the folder [{}]", pgRestore);
            return false;
        }

        if (!FileUtil.isExist(liquibaseSql)) {
            logger.error("[ERROR] The file does not exist. Please check if \"dbBackupFile\" folder in located under the folder [{}]", liquibaseSql);
            return false;
        }

        // --clean drops existing objects before recreating them, and the directory format with 8
        // jobs restores in parallel from the dbBackupFile folder.
        List<String> restoreCmd = new ArrayList<>(Arrays.asList(pgRestore,
                "--host", HOST_DB,
                "--port", DB_PORT,
                "--username", DB_USERNAME,
                "--role", DB_USERNAME,
                "--clean",
                "--jobs", DB_RESTORE_JOBS,
                "--format", "directory",
                "--dbname", "ssm",
                liquibaseSql));
        if (isLinux) {
            // On Linux, -w tells pg_restore never to prompt for a password, which leaves
            // PGPASSWORD as its only source.
            restoreCmd.add("-w");
        }
        logger.debug("restoreCmd: {}", restoreCmd);

        try {
            IPluginState status = PluginInvocater.execute(restoreCmd, envMap);
            if (status.getExitCode() == ExitCodeEnum.OK) {
                return true;
            }

            logger.error("[ERROR] Failed to execute PGRestore. Result: {}", status.getSummary());
            return false;

        } catch (PluginExecutionException ex) {
            logger.error("[ERROR] Executing PGRestore failed.");
            logger.debug("Executing PGRestore failed, ex:", ex);
            return false;
        }
    }

    /**
     * Reads the encrypted password property from shared/config/datasource.properties under the SSM
     * home and decrypts it. Returns a one-entry map of PGPASSWORD, the variable that libpq tools
     * such as pg_restore read; any failure returns an empty map.
     */
    Map<String, String> getSettingEnvCmd() {
        String datasourcePath = Paths.get(
                SsmHomeUtil.getSsmHomePath(),
                "shared",
                "config",
                "datasource.properties").toString();
        Optional<String> pwd = FileUtil.getPropertyValueOpt(datasourcePath, "password");
        if (!pwd.isPresent()) {
            logger.error("[ERROR] Failed to get the password in datasource.properties. Path={}", datasourcePath);
            return Collections.emptyMap();
        }

        String decodedPwd = null;
        try {
            decodedPwd = DBEncryptorUtil.decryptByAESAndBase64(pwd.get());
        } catch (GeneralSecurityException e) {
            logger.error("[ERROR] Failed to decode the password in datasource.properties. Path={}", datasourcePath);
            return Collections.emptyMap();
        }

        Map<String, String> map = new HashMap<>();
        map.put("PGPASSWORD", decodedPwd);
        return map;
    }

    /**
     * Runs the platform's restoreSetting script, passing the backupData path and the SSM home as
     * quoted arguments plus the literal ignoreInnout.
     */
    boolean execRestoreSetting() {
        logger.info("\n>>>>> Restoring settings");

        String restoreSetting = findPath("restoreSetting");
        logger.debug("restoreSetting: {}", restoreSetting);

        if (!FileUtil.isExist(restoreSetting)) {
            logger.error("[ERROR] The file does not exist. Please check if \"restoreSetting\" file in located under the folder [{}]", restoreSetting);
            return false;
        }

        String execCmd = StringUtil.apendStrings("\"",
                restoreSetting, "\" \"",
                findPath("backupData"),
                "\" \"",
                SsmHomeUtil.getSsmHomePath(),
                " \" ",
                "ignoreInnout");
        try {
            if (isLinux) {
                PluginInvocater.execute("chmod +x \"" + restoreSetting + "\""); //Ensure restoreSetting has execute permission
            }
            IPluginState status = PluginInvocater.execute(execCmd);
            // Only an exit code of ExitCodeEnum.OK counts as success; any other code logs the
            // command summary and returns false.
            if (status.getExitCode() == ExitCodeEnum.OK) {
                return true;
            }

            logger.error("[ERROR] Failed to execute the restoration settings. Result: {}", status.getSummary());
            return false;

        } catch (PluginExecutionException ex) {
            logger.error("[ERROR] Executing restore setting failed.");
            logger.debug("Executing restore setting failed, ex:", ex);
            return false;
        }
    }

    /**
     * Returns the first checkFiles entry whose full path text contains name; Optional.get throws
     * NoSuchElementException when no entry does.
     */
    private String findPath(String name) {
        Path path = checkFiles.stream()
                .filter(p -> p.toString().contains(name))
                .findFirst()
                .get();
        return path.toString();
    }
}
