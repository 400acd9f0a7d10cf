/*
 * Runs Liquibase once for each XML changelog found under the liquibase/DB_patch folder of the
 * backup data folder, and reports the results through installer variables. installInternal first
 * copies connection settings from installer variables into the fields. It then builds each command
 * through the subclass hooks and runs the files one at a time in sorted path order. The first run
 * that does not return OK stops the loop. Any throwable is reported as the CRITICAL exit code.
 */
package com.velvera.ssm.installer.upgrade.liquibase;

import com.velvera.ssm.installer.AbstractCustomAction;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

public abstract class AbstractLiquibaseAction extends AbstractCustomAction {

    private static final String ACTION_DESCRIPTION = "Run Liquibase";

    protected String productHomePath;
    protected Path liquibasePath;
    protected String liquibaseCmd;
    protected String dbAddressSegmentOfJdbcUrl;
    protected String dbPort;
    protected String dbName;
    protected String username;
    protected String pwd;

    public AbstractLiquibaseAction() {
    }

    @Override
    public void installInternal(InstallerProxy proxy) throws InstallException {
        String backupDataFolder = CustomCodeUtil.getVariable(proxy, "$BACKUP_DATA_FOLDER$");
        liquibasePath = Paths.get(backupDataFolder, "liquibase");
        productHomePath = CustomCodeUtil.getVariable(proxy, "$BASE_PRODUCT_LOCATION$");
        // This call comes after liquibasePath and productHomePath are set but before the database
        // fields, so an implementation can rely only on those two.
        liquibaseCmd = getLiquibaseCmd();
        dbAddressSegmentOfJdbcUrl = CustomCodeUtil.getVariable(proxy, "$UPGRADE_GETDATASOURCE_DBHOST_URL$");
        dbPort = CustomCodeUtil.getVariable(proxy, "$port$");
        dbName = CustomCodeUtil.getVariable(proxy, "$dbname$");
        username = CustomCodeUtil.getVariable(proxy, "$username$");
        pwd = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_PASSWORD$");

        try {
            StringBuilder sb = new StringBuilder();
            String dbPatchFolder = liquibasePath.resolve("DB_patch").toString();
            // Entries are relative to the liquibase folder, such as DB_patch/a/01.xml, which
            // matches the working directory passed to execute.
            List<String> changeLogFiles = findChangeLogFiles(dbPatchFolder);
            for (String changeLog : changeLogFiles) {
                sb.append("Found DB_patch XML file: ").append(changeLog).append(System.lineSeparator());
                List<String> cmd = getFinalExecuteCmd(changeLog);
                IPluginState state = PluginInvocater.execute(cmd, liquibasePath.toString());
                ExitCodeEnum exitcode = state.getExitCode();
                // This is overwritten on every run, so after the loop it holds the code of the
                // last run. If no changelog is found, it is never set here.
                CustomCodeUtil.setVariable(proxy,
                    "$RESTORE_DB_EXECUTE_EXITCODE$",
                    Integer.toString(exitcode.getValue()));
                if(exitcode != ExitCodeEnum.OK) {
                    CustomCodeUtil.setVariable(proxy,
                        "$RESTORE_DB_EXECUTE_STDERR$",
                        state.getOutputData());
                    // Later changelogs are skipped. The failing output goes only to the stderr
                    // variable, while sb keeps the output of the earlier successful runs.
                    break;
                }
                sb.append(state.getOutputData()).append(System.lineSeparator());
            }
            // With no changelogs found, this is an empty string.
            CustomCodeUtil.setVariable(proxy, "$RESTORE_DB_EXECUTE_STDOUT$", sb.toString());
        } catch (Throwable e) {
            CustomCodeUtil.setVariable(proxy,
                "$RESTORE_DB_EXECUTE_EXITCODE$",
                Integer.toString(ExitCodeEnum.CRITICAL.getValue()));
            CustomCodeUtil.storeErrorMsgToVariable(proxy, "$RESTORE_DB_EXECUTE_STDERR$",  e);
        }
    }

    @Override
    public String getInstallStatusMessageInternal() {
        return ACTION_DESCRIPTION;
    }

    @Override
    public String getUninstallStatusMessageInternal() {
        return ACTION_DESCRIPTION;
    }

     protected abstract String getLiquibaseCmd();

     /**
      * The argument is one relative changelog path; the result is the full argument list for a
      * single Liquibase process.
      */
     protected abstract List<String> getFinalExecuteCmd(String changeLogFile);

     /**
      * Finds all xml files under a folder, sorted by path.
      * @param directory a folder path
      * @return a list of xml paths relative to the folder's parent
      * @throws IOException exception when fail to walk in the folder
      */
    private static List<String> findChangeLogFiles(String directory) throws IOException {
        // This parent is the liquibase folder, so the returned paths keep the DB_patch prefix.
        Path parentPath = Paths.get(directory).getParent();
        // The walk is recursive, and try-with-resources closes the directory stream.
        try (Stream<Path> paths = Files.walk(Paths.get(directory))) {
            return paths
                .filter(Files::isRegularFile)
                .filter(path -> path.toString().endsWith(".xml"))
                .sorted()
                .map(parentPath::relativize)
                .map(Path::toString)
                .toList();
        }
    }
}
