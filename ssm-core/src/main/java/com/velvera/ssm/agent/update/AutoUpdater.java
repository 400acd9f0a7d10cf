/*
 * Applies an update package found in the update folder as a fixed sequence of commands that share
 * one UpdateContext. The steps are: back up files, unzip, stop services, kill processes, delete
 * files, copy the unzipped files in, then start services, restart processes and mark files
 * executable. The constructor fills the context through two builders and arms start only when an
 * update file was found. A failure in any step up to the copy undoes that step, restarts whatever
 * was already stopped and aborts with an exception. Failures in the later steps are only logged.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoUpdater {
    private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);

    /**
     * DEFAULT_UPDATE_FOLDER is used when the constructor gets null, and by Bootstrap when its
     * folder is missing.
     */
    public static final String DEFAULT_BACKUP_FOLDER = "_backupfolder";
    public static final String DEFAULT_UPDATE_FOLDER = "_updatefolder";
    public static final String DEFAULT_UNZIP_FOLDER = "_unzipfolder";
    public static final String CURRENT_WORKING_FOLDER = ".";
    private boolean mIsReadyToUpdate = false;
    private UpdateContext mUpdateContext = new UpdateContext();

    public AutoUpdater(String updateFolder) {
        // Must be set before the builders run, because they read the update folder from the
        // context.
        mUpdateContext.setUpdateFolder(null != updateFolder ? updateFolder : DEFAULT_UPDATE_FOLDER);
        UpdatePropBuilder upb = new UpdatePropBuilder();
        upb.build(mUpdateContext);
        UpdateFileBuilder ufb = new UpdateFileBuilder();
        ufb.build(mUpdateContext);
        // Only a found update file arms start; otherwise start logs and returns without touching
        // any file.
        mIsReadyToUpdate = (null != mUpdateContext.getUpdateFile());
    }

    public void start() throws Exception {
        if( true != mIsReadyToUpdate ) {
            logger.info("Nothing to update!");
            return;
        }

        logger.info("\nWaiting to update : "+mUpdateContext.getUpdateFile());

        //BackupFiles
        IUpdateCommand backupCommand = new BackupCommand();
        try {
            backupCommand.doCommand(mUpdateContext);
        } catch (Exception e) {
            // Backup and unzip failures only undo their own step, since nothing has been stopped
            // yet. No temporary folder is removed on these two paths.
            logger.error("\nFails to backup files, recovering files...", e);
            try {
                backupCommand.undoCommand(mUpdateContext);
            } catch (Exception e2) {
                logger.warn("\nFails to recover backup files", e2);
            }
            throw new Exception("Fails to backup files, aborting update operations...");
        }

        //UnzipFiles
        IUpdateCommand unzipCommand = new UnzipCommand();
        try {
            unzipCommand.doCommand(mUpdateContext);
        } catch (Exception e) {
            logger.error("\nFails to unzip files, recovering files...", e);
            try {
                unzipCommand.undoCommand(mUpdateContext);
            } catch (Exception e2) {
                logger.warn("\nFails to recover zipped files", e2);
            }
            throw new Exception("Fails to unzip files, aborting update operations...");
        }

        IUpdateCommand startServiceCommand  = new StartServiceCommand();
        IUpdateCommand stopServiceCommand   = new StopServiceCommand();

        //StopServices
        try {
            stopServiceCommand.doCommand(mUpdateContext);
        } catch (Exception e) {
            logger.error("\nFails to stop services, recovering services...", e);
            try {
                // From the stop step on, a failure removes the update and unzip folders but keeps
                // the backup folder, which a manual restore may need.
                cleanTempFilesOnFailure();
                startServiceCommand.doCommand(mUpdateContext);
            } catch (Exception e2) {
                logger.warn("\nFails to recover stopped services", e2);
            }
            throw new Exception("Fails to stop services, aborting update operations...");
        }

        IUpdateCommand killProcessCommand    = new KillProcessCommand();
        IUpdateCommand restartProcessCommand = new RestartProcessCommand();

        //KillProcesses
        try {
            killProcessCommand.doCommand(mUpdateContext);
        } catch (Exception e) {
            logger.error("\nFails to kill processes, recovering processes...", e);
            try {
                cleanTempFilesOnFailure();
                // Both restarts sit in one try, so if restarting processes throws, services are
                // not started.
                restartProcessCommand.doCommand(mUpdateContext);
                startServiceCommand.doCommand(mUpdateContext);
            } catch (Exception e2) {
                logger.warn("\nFails to recover killed processes", e2);
            }
            throw new Exception("Fails to kill processess, aborting update operations...");
        }

        IUpdateCommand deleteCommand = new DeleteCommand();
        
        //DeleteFiles
        try {
            deleteCommand.doCommand(mUpdateContext);
        } catch (Exception e) {
            logger.error("\nFails to delete files, recovering files...", e);
            try {
                cleanTempFilesOnFailure();
                // Restore and restart are in separate try blocks, so services and processes are
                // restarted even when restoring deleted files fails.
                deleteCommand.undoCommand(mUpdateContext);
            } catch (Exception e2) {
                logger.warn("\nFails to recover deleted files", e2);
            }
            try {
                restartProcessCommand.doCommand(mUpdateContext);
                startServiceCommand.doCommand(mUpdateContext);
            } catch (Exception e2) {
                logger.warn("\nFails to recover stopped services and killed processes", e2);
            }
            throw new Exception("Fails to delete files, aborting update operations...");
        }
        
        IUpdateCommand copyCommand   = new CopyCommand();
        
        //CopyFiles
        try {
            copyCommand.doCommand(mUpdateContext);
        } catch (Exception e) {
            logger.error("\nFails to copy files, recovering files...", e);
            try {
                // The finally runs the copy undo even if restoring deleted files throws.
                // cleanTempFilesOnFailure runs only when both undos succeed; otherwise the log
                // names the revision backup folder to copy by hand.
                try {
                    deleteCommand.undoCommand(mUpdateContext);
                } finally {
                    copyCommand.undoCommand(mUpdateContext);
                }
                cleanTempFilesOnFailure();
            } catch (Exception e2) {
                logger.error("Fails to recover copied files, please manually copy {} to current working folder "
                        , mUpdateContext.getRevisionBackupFolder());
            }
            try {
                restartProcessCommand.doCommand(mUpdateContext);
                startServiceCommand.doCommand(mUpdateContext);
            } catch (Exception e2) {
                logger.warn("\nFails to recover stopped services and killed processes", e2);
            }
            throw new Exception("Fails to copy files, aborting update operations...");
        }
        //StartServices
        try {
            // After the copy the new files are in place, so failures from here on are logged with
            // the names to handle by hand and do not abort.
            startServiceCommand.doCommand(mUpdateContext);
        } catch (Exception e) {
            logger.error("\nFails to start services, please manually start services '{}'", mUpdateContext.getRestartServices());
        }

        //RestartProcesses
        try {
            restartProcessCommand.doCommand(mUpdateContext);
        } catch (Exception e) {
            logger.error("\nFails to restart processes, please manually start processes '{}'", mUpdateContext.getResumeProcesses());
        }

        //Add exec flag to the listed files
        try {
            IUpdateCommand chmodCommand = new ChmodCommand();
            chmodCommand.doCommand(mUpdateContext);
        } catch (Exception e) {
            logger.error("\nFails to change execution mode, please manually change files '{}'", mUpdateContext.getChangeExecModeFiles());
        }
        // Reached whether or not the three steps above failed, and also removes the backup folder.
        cleanTempFilesOnCompletion();
    }

    /**
     * Deletion errors are ignored, so a leftover folder does not fail an otherwise completed
     * update.
     */
    private void cleanTempFilesOnCompletion() {
        try {
            FileUtil.delete(mUpdateContext.getUpdateFolder());
        } catch (IOException ignored) {
        }
        try {
            FileUtil.delete(mUpdateContext.getUnzipFolder());
        } catch (IOException ignored) {
        }
        try {
            FileUtil.delete(mUpdateContext.getBackupFolder());
        } catch (IOException ignored) {
        }
    }
    private void cleanTempFilesOnFailure() {
        try {
            FileUtil.delete(mUpdateContext.getUpdateFolder());
        } catch (IOException ignored) {
        }
        try {
            FileUtil.delete(mUpdateContext.getUnzipFolder());
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs an update from the default folder without starting an agent; any abort exception
     * propagates out of main.
     */
    public static void main(String[] args) throws Exception {
        new AutoUpdater(AutoUpdater.DEFAULT_UPDATE_FOLDER).start();
    }
}
