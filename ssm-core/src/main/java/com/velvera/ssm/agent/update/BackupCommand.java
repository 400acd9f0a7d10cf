/*
 * Copies each file on the context's backup list from the working folder into a subfolder of the
 * backup folder named after the current revision. It records that subfolder in the context, and
 * the delete and copy undo steps later restore files from it.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.agent.Version;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupCommand implements IUpdateCommand {
    private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);
    public void doCommand(UpdateContext context) throws IOException {
        logger.info("\nStarting backup...");
        String workFolder   = context.getWorkingFolder();
        String backupFolder = context.getBackupFolder();
        String[] backupFile = context.getBackupFiles();

        //create backup folder
        FileUtil.createFolder(backupFolder);

        //add version folder
        String revisionBackupFolder = backupFolder + File.separatorChar + Version.getCurrentRevision();
        // DeleteCommand and CopyCommand read this path when they restore files.
        context.setRevisionBackupFolder(revisionBackupFolder);

        //create version folder in backup folder
        FileUtil.createFolder(revisionBackupFolder);

        //copy file to version folder
        for( String fileName: backupFile ) {
            logger.debug("Starting backup...from {} to {}",
                    workFolder+File.separatorChar+fileName,
                    revisionBackupFolder+File.separatorChar+fileName);

            //copy file
            FileUtil.copy(workFolder+File.separatorChar+fileName,
                    revisionBackupFolder+File.separatorChar+fileName);
        }
        logger.debug("\nEnding backup...");
    }

    public void undoCommand(UpdateContext context) throws IOException {
        // Undo deletes the whole backup folder path, not just this revision's subfolder.
        FileUtil.delete(context.getBackupFolder());
    }

}
