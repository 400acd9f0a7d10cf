/*
 * Replaces each listed file in the working folder with its copy from the unzip folder. On undo it
 * restores the same names from the revision backup folder that BackupCommand recorded.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopyCommand implements IUpdateCommand {
    private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);

    public void doCommand(UpdateContext context) throws IOException {
        logger.info("\nStarting copying files to working folder...");
        String workingFolder = context.getWorkingFolder();
        String unzipFolder = context.getUnzipFolder();
        String[] copyFiles = context.getCopiedFiles();
        FileUtil.createFolder(workingFolder);

        for( String fileName: copyFiles ) {
            // The existing file is removed before copying. An IOException here or in the copy
            // stops the loop, and the names before it stay replaced.
            FileUtil.delete(workingFolder+File.separatorChar+fileName);
            //copy file to working folder
            logger.debug("\nStarting copying files to working folder, from " + unzipFolder+ File.separatorChar + fileName+
            " to "+ workingFolder + File.separatorChar + fileName);
            FileUtil.copy(unzipFolder+File.separatorChar+fileName, workingFolder+File.separatorChar+fileName);
        }
        logger.debug("\nEnding copying files to working folder...");
    }

    public void undoCommand(UpdateContext context) throws IOException {
        logger.info("\nStarting recovering files to working folder...");
        String workingFolder = context.getWorkingFolder();
        String[] copyFiles   = context.getCopiedFiles();
        String revisionBackupFolder = context.getRevisionBackupFolder();

        // Delete failures are only logged, so every name still gets a restore attempt in the
        // second loop.
        for (String fileName : copyFiles) {
            //delete copied file from working folder
            try {
                FileUtil.delete(workingFolder + File.separatorChar + fileName);
            } catch (IOException e) {
                logger.warn("\nFails to delete file:" + fileName + " while undoing copy command");
            }
        }

        for (String fileName : copyFiles) {
            //copy file to working folder
            logger.debug("\nStarting restoring...from " + revisionBackupFolder + File.separatorChar + fileName + " to " + workingFolder + File.separatorChar + fileName);
            // Unlike the deletes above, a failing copy here throws and skips the remaining
            // restores.
            FileUtil.copy(revisionBackupFolder + File.separatorChar + fileName, workingFolder + File.separatorChar + fileName);
        }
        logger.debug("\nEnding recovering...");
    }
}
