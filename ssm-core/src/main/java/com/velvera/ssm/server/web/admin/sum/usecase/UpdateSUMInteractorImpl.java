/*
 * Replaces the SUM folder in two requests. PREPARE_FILE extracts an uploaded .zip or .tar.gz into
 * a temp folder, keeps the subfolder matching the running platform and writes a .sumrc into it.
 * UPDATE_SUM then waits for the server service to leave a pending state, stops it, waits for the
 * SUM process to exit, moves the live folder to a backup and moves the prepared folder into its
 * place. Every step works on fixed paths under the home folder, and UPDATE_SUM's cleanup deletes
 * the temp folder, so each UPDATE_SUM needs a PREPARE_FILE before it. Failures surface as
 * UpdateSUMException, and the server is restarted afterwards whenever this run stopped it.
 */
package com.velvera.ssm.server.web.admin.sum.usecase;

import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tasks.CmdFutureTask;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateSUMInteractorImpl implements IUpdateSUMInteractor {

	static private Logger logger = LoggerFactory.getLogger(UpdateSUMInteractorImpl.class);

	private static final String SSM_HOME = SsmHomeUtil.getSsmHomePath();
    /**
     * Live folder is SSM_HOME/shared/<name>/<name>, where <name> is the SUM short name; the
     * backup, temp and temp/<name> paths below sit beside it under SSM_HOME/shared/<name>.
     */
    private static final String SUM_FOLDER                              = Paths.get(SSM_HOME, "shared",
                                                                                        SSMRebrandingUtil.getSumProductShortName(),
                                                                                        SSMRebrandingUtil.getSumProductShortName()).toString();
    private static final String SUM_FOLDER_BAK                          = Paths.get(SSM_HOME, "shared",
                                                                                        SSMRebrandingUtil.getSumProductShortName(),
                                                                                        SSMRebrandingUtil.getSumProductShortName() + "_bak").toString();
    private static final String TEMP_SUM_FOLDER                         = Paths.get(SSM_HOME, "shared",
                                                                                        SSMRebrandingUtil.getSumProductShortName(),
                                                                                        "temp").toString();
    private static final String SUM_UNDER_TEMP_FOLDER                   = Paths.get(SSM_HOME, "shared",
                                                                                        SSMRebrandingUtil.getSumProductShortName(),
                                                                                        "temp",
                                                                                        SSMRebrandingUtil.getSumProductShortName()).toString();
    /**
     * The stop and start scripts live in the server folder and are chosen at call time by
     * platform: .sh on Linux, .bat elsewhere.
     */
    private static final Path SSM_SERVER_FOLDER_PATH = Paths.get(SSM_HOME, SSMRebrandingUtil.getServerFolderName());
    private static final String STOP_SERVER_WIN  = SSM_SERVER_FOLDER_PATH.resolve(SSMRebrandingUtil.getStopServerServiceCommandName() + ".bat").toString();
    private static final String START_SERVER_WIN = SSM_SERVER_FOLDER_PATH.resolve(SSMRebrandingUtil.getStartServerServiceCommandName() + ".bat").toString();
    private static final String STOP_SERVER_LINUX   = SSM_SERVER_FOLDER_PATH.resolve(SSMRebrandingUtil.getStopServerServiceCommandName() + ".sh").toString();
    private static final String START_SERVER_LINUX = SSM_SERVER_FOLDER_PATH.resolve(SSMRebrandingUtil.getStartServerServiceCommandName() + ".sh").toString();

    private static final String STOP_SSM_SERVER_FAIL                  = String.format("Stop %s failed. Please try again later.", SSMRebrandingUtil.getServerService());
    private static final String STOP_SUM_PORCESS_FAIL                 = String.format("Stop %s process failed. Please try again later.", SSMRebrandingUtil.getSumProductShortName());
    private static final String BACKUP_SUM_FAIL                          = String.format("Failed to backup %s.", SSMRebrandingUtil.getSumProductName());
    private static final String UPDATE_SUM_FAIL                          = String.format("Failed to update %s.", SSMRebrandingUtil.getSumProductName());

    /**
     * Written as .sumrc into the prepared folder, one setting per line, joined with the platform
     * line separator.
     */
    private static final String sumrcContent  = StringUtil.apendStringsWithSeparator(System.getProperty("line.separator"),
                                                "multi_retry_count = 0",
                                                "ipv6_file_name_switch=1");
                                                
    @Override
    public void execute(UpdateSUMInput aInput, UpdateSUMOutput aOutput) throws UpdateSUMException {
        // A null action throws NullPointerException from the enum switch; each request does one
        // step only, so a full update takes a PREPARE_FILE call followed by an UPDATE_SUM call.
        switch (aInput.getAction()) {
        case UPDATE_SUM:
            executeUpdateSUM(aInput,aOutput);
            break;
        case PREPARE_FILE:
            executePrepareFile(aInput,aOutput);
            break;
        }
    }
    
    private void executeUpdateSUM(UpdateSUMInput aInput, UpdateSUMOutput aOutput) throws UpdateSUMException {
        // Records whether the stop succeeded, so the finally block restarts the server only when
        // this run stopped it.
        boolean isServerStop = false;
        try {
            Thread.sleep(1000);

            // Returns at once on Linux; on Windows it throws an unchecked UnhandledException if
            // the service stays pending or cannot be queried.
            this.waitForServerRunning();

            if (!this.stopSSMServer()) {
                throw new UpdateSUMException(STOP_SSM_SERVER_FAIL);
            }
            isServerStop = true;

            // The SUM process must be gone before its folder is renamed, because a running process
            // can hold files open in it.
            if (!this.waitForSUMJobRelease()) {
                logger.warn("Failed to wait for the {} job release.", SSMRebrandingUtil.getSumProductShortName());
                throw new UpdateSUMException(STOP_SUM_PORCESS_FAIL);
            }

            if (!this.backupSUM()) {
                logger.warn(BACKUP_SUM_FAIL);
                throw new UpdateSUMException(BACKUP_SUM_FAIL);
            }

            // On a failed swap the backup is moved back first; if that revert fails, its own
            // UpdateSUMException replaces UPDATE_SUM_FAIL.
            if (!this.updateSUM()) {
                logger.warn(UPDATE_SUM_FAIL);
                this.revertBackupSUM();
                throw new UpdateSUMException(UPDATE_SUM_FAIL);
            }
            aOutput.setResult(true);
        } catch (UpdateSUMException e) {
            // Rethrown as is so it is not wrapped a second time; any other exception is wrapped
            // with its message.
            throw e;
        } catch (Exception e) {
            throw new UpdateSUMException(e.getMessage(), e);
        } finally {
            // The temp folder is removed on success and on failure alike, so the next try needs a
            // new PREPARE_FILE. If the restart throws, that exception replaces any exception
            // already propagating.
            this.deleteFile(TEMP_SUM_FOLDER);
            if (isServerStop) {
                this.startSSMServer();
            }
        }
    }
    
    private void executePrepareFile(UpdateSUMInput aInput, UpdateSUMOutput aOutput) throws UpdateSUMException {
        // A null source has no file name to show, so the error names the upload instead.
        File sources = aInput.getSource();
        if (null == sources) {
            throw new UpdateSUMException("Upload file failed: " + aInput.getUploadFileName());
        }
        if (!this.unZipFile(sources)) {
            logger.warn("Unzip failed: {}", sources.getName());
            throw new UpdateSUMException("Unzip file failed: " + sources.getName());
        }
        // A failure to write .sumrc is only logged; the prepared folder is still reported as
        // ready.
        if (!this.createSumRc()) {
            logger.warn("Create sumrc failed.");
        }
        aOutput.setResult(true);
    }
    
    private boolean createSumRc() {
        try {
            // Needs unZipFile to have created SUM_UNDER_TEMP_FOLDER first; any IOException from
            // the write yields false.
            FileUtil.create(sumrcContent, Paths.get(SUM_UNDER_TEMP_FOLDER).resolve(".sumrc").toString());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    
    private void waitForServerRunning() {
        if (PlatformUtil.isLinux()) {
            return;
        }

        // Up to 60 queries with a 5 second sleep after each pending answer, which gives about five
        // minutes of waiting, plus query time, before giving up.
        int attempt = 0;
        int max = 60;
        do {
            try {
                // sc query prints the service's state, and chcp 437 sets the console code page
                // before it runs; each query may take up to 10 seconds before it times out.
                CmdFutureTask task = PluginInvocater.executeAsync("cmd /c chcp 437 & sc query " + SSMRebrandingUtil.getServerService());
                IPluginState state = task.get(10, TimeUnit.SECONDS);
                logger.debug("server status: {}", state.getOutputData());
                // A state containing PENDING, such as START_PENDING or STOP_PENDING, means the
                // service is changing state; continue inside a do-while still runs the attempt
                // check.
                if (state.getOutputData().contains("PENDING")) {
                    Thread.sleep(5000);
                    continue;
                }
                // Any other answer, running or stopped, ends the wait.
                return;
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                // A failed or slow query aborts the update instead of being retried.
                logger.warn(String.format("Can't get %s status.", SSMRebrandingUtil.getServerService()), e);
                throw new UnhandledException(String.format("Can't get %s status. %s", SSMRebrandingUtil.getServerService(), e.getMessage()));
            }
        } while (++attempt < max);

        throw new UnhandledException(SSMRebrandingUtil.getServerService() + " is busy. Please try again later.");
    }
    
    private boolean waitForSUMJobRelease() {
        // Windows process names carry .exe, so the searched name differs by platform.
        final String processName = PlatformUtil.isLinux() ? SSMRebrandingUtil.getSumProductShortName() : SSMRebrandingUtil.getSumProductShortName() + ".exe";
        int attempt = 0;
        // 90 checks 5 seconds apart allow about 450 seconds for the process to exit; false after
        // that makes the caller fail with STOP_SUM_PORCESS_FAIL.
        int max = 90;
        do {
            try {
                if (!PlatformUtil.isProcessRunning(processName, SSMRebrandingUtil.getProductShortName())) {
                    return true;
                }
                logger.info("Wait for the {} task release...", SSMRebrandingUtil.getSumProductShortName());
                Thread.sleep(5000);
            } catch (Exception e) {
                // A query error ends the wait with an unchecked exception instead of counting as
                // still running.
                logger.warn("Can't query {} process status.", SSMRebrandingUtil.getSumProductName(), e);
                throw new UnhandledException(String.format("Can't query %s process status. %s", SSMRebrandingUtil.getSumProductName(), e.getMessage()));
            }
        } while (++attempt < max);
        return false;
    }
    
    private boolean stopSSMServer() {
        final String batchPath = PlatformUtil.isLinux() ? STOP_SERVER_LINUX : STOP_SERVER_WIN;
        // The stop script runs on its own thread so the wait for it can be bounded at 60 seconds.
        FutureTask<IPluginState> task = new FutureTask<IPluginState>(
                new Callable<IPluginState>() {
                    @Override
                    public IPluginState call() throws Exception {
                        try {
                            return PluginInvocater.execute(batchPath);                            
                        } catch (PluginExecutionException ex) {
                            // A script failure becomes a CRITICAL state, so it takes the same path
                            // as any non-OK exit code below and yields false.
                            String errorMsg = String.format("Failed to stop %s.", SSMRebrandingUtil.getServerService());
                            logger.warn(errorMsg, ex);
                            return new PluginStateImpl(ExitCodeEnum.CRITICAL, errorMsg);
                        }
                    }
                });
        Thread t = new Thread(task);
        t.start();
        try {
            IPluginState state = task.get(60, TimeUnit.SECONDS);
            if (state.getExitCode() == ExitCodeEnum.OK) {
                logger.info("stop{} success: {}, summary:{}", SSMRebrandingUtil.getServerService(), state.getExitCode(), state.getSummary());
                return true;
            } else {
                logger.warn("stop{} fail: {}, summary:{}", SSMRebrandingUtil.getServerService(), state.getExitCode(), state.getSummary());
                return false;
            }
        } catch (Exception e) {
            // Timeout, interruption and execution errors all count as a failed stop.
            logger.warn(e.getMessage());
            return false;
        }
    }
    
    private boolean backupSUM() {
        // An old backup is removed first so the rename has a free target; a missing backup counts
        // as deleted.
        if (!this.deleteFile(SUM_FOLDER_BAK)) {
            return false;
        }
        // This rename leaves the backup as the only copy until updateSUM succeeds.
        if (!FileUtil.renameFolder(SUM_FOLDER, SUM_FOLDER_BAK)) {
            logger.debug("Rename {} to {} failed.", SUM_FOLDER, SUM_FOLDER_BAK);
            return false;
        }
        return true;
    }
    
    private boolean updateSUM() {
        // Clears anything still at the live path, then moves the folder extracted by PREPARE_FILE
        // into place.
        if (!this.deleteFile(SUM_FOLDER)) {
            return false;
        }
        return FileUtil.renameFolder(SUM_UNDER_TEMP_FOLDER, SUM_FOLDER);
    }
    
    private void revertBackupSUM() throws UpdateSUMException {
        try {
            // A partly installed live folder is removed so the backup can be renamed back onto its
            // path.
            if (FileUtil.isExist(SUM_FOLDER)) {
                FileUtil.delete(SUM_FOLDER);
            }
            if (!FileUtil.renameFolder(SUM_FOLDER_BAK, SUM_FOLDER)) {
                throw new UpdateSUMException("Failed to revert " + SSMRebrandingUtil.getSumProductName() + ".");
            }
        } catch (Exception ex) {
            // Any failure, including the one thrown just above, is logged and turned into the same
            // revert message.
            logger.warn("Failed to revert " + SSMRebrandingUtil.getSumProductName() + ". ex : {}", ex);
            throw new UpdateSUMException("Failed to revert " + SSMRebrandingUtil.getSumProductName() + ".");
        }
    }

    private void startSSMServer() throws UpdateSUMException {
        final String batchPath = PlatformUtil.isLinux() ? START_SERVER_LINUX : START_SERVER_WIN;
        // Unlike the stop, the start is awaited with no timeout.
        FutureTask<IPluginState> task = new FutureTask<IPluginState>(
                new Callable<IPluginState>() {

                    @Override
                    public IPluginState call() throws UpdateSUMException {
                        try {
                            return PluginInvocater.execute(batchPath);
                        } catch (Throwable ex) {
                            // Errors are wrapped so that task.get reports them as
                            // ExecutionException below.
                            logger.warn("", ex);
                            throw new UpdateSUMException(ex);
                        }
                    }
                });
        Thread t = new Thread(task);
        t.start();
        try {
            IPluginState state = task.get();
            // Only CRITICAL counts as a failed start; any other exit code, OK or not, is accepted.
            if (state.getExitCode().equals(ExitCodeEnum.CRITICAL)) {
                logger.error("Failed to start {}. {}", SSMRebrandingUtil.getServerService(), state.getSummary());
                throw new UpdateSUMException(String.format("Failed to start %s Server.", SSMRebrandingUtil.getProductShortName()));
            }
        } catch (InterruptedException | ExecutionException e) {
            String errorMsg = String.format("Failed to start %s Server.", SSMRebrandingUtil.getProductShortName());
            logger.error(errorMsg, e);
            throw new UpdateSUMException(errorMsg);
        }
    }
    
    /**
     * A path that does not exist counts as deleted, so callers can clear folders without checking
     * first; only an IOException from the delete gives false.
     */
    private boolean deleteFile(String aFileName) {
        if (!FileUtil.isExist(aFileName)) {
            return true;
        }
        try {
            FileUtil.delete(aFileName);
        } catch (IOException ex) {
            logger.warn("Delete file {} failed.", aFileName, ex);
            return false;
        }
        return true;
    }
    
    private boolean unZipFile(File aSources) {
        try {
            // step1. delete old temp folder;
            if (!this.deleteFile(TEMP_SUM_FOLDER)) {
                return false;
            }
            // The extension check is case sensitive, so for example data.ZIP or data.tgz is
            // refused with false.
            if (aSources.getName().endsWith(".zip")) {
                JarUtil.unzip(aSources.getAbsolutePath(), TEMP_SUM_FOLDER);
            } else if (aSources.getName().endsWith(".tar.gz")) {
                JarUtil.untar(aSources.getAbsolutePath(), TEMP_SUM_FOLDER);
            } else {
                return false;
            }
            // Pick the extracted SUM folder matching the current platform.
            File tempFolder = new File(TEMP_SUM_FOLDER);
            // listFiles returns null if the temp path is not a directory or cannot be read.
            File[] files = tempFolder.listFiles(
                    new FilenameFilter() {
                        @Override
                        public boolean accept(File aDir, String aName) {
                            // A name must start with lowercase sum and contain Win or Linux to
                            // match this platform, e.g. a folder sumWin64 on Windows; on a
                            // platform that is neither, nothing matches.
                            if (PlatformUtil.isWindows() && aName.startsWith("sum") && aName.contains("Win")) {
                                return true;
                            } else if (PlatformUtil.isLinux() && aName.startsWith("sum") && aName.contains("Linux")) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
            if (files == null) {
                return false;
            } else if (files.length == 0) {
                // No matching folder leaves nothing to install, so the extracted content is
                // dropped.
                this.deleteFile(tempFolder.getAbsolutePath());
                return false;
            } else if (files.length > 0) {
                // If several folders match, the first one listed is used, and listFiles guarantees
                // no order.
                String newSUMfolder = files[0].getAbsolutePath();
                // The match becomes temp/<name>, the fixed path that createSumRc and updateSUM
                // rely on.
                if (!FileUtil.renameFolder(newSUMfolder, SUM_UNDER_TEMP_FOLDER)) {
                    logger.debug("Rename {} to {} failed.", newSUMfolder, SUM_UNDER_TEMP_FOLDER);
                    return false;
                }
                return true;
            }
            return true;
        } catch (Exception ex) {
            logger.warn("Unzip failed.", ex);
            return false;
        } finally {
            // The uploaded archive is deleted with retries whether extraction succeeded or not.
            this.deleteFileRetry(aSources.getAbsolutePath());
        }
    }

    /**
     * Same contract as deleteFile, but the delete goes through FileUtil.deleteRetry.
     */
    private boolean deleteFileRetry(String aFileName) {
        if (!FileUtil.isExist(aFileName)) {
            return true;
        }
        try {
            FileUtil.deleteRetry(aFileName);
        } catch (IOException ex) {
            logger.warn("Delete file {} failed.", aFileName, ex);
            return false;
        }
        return true;
    }
}
