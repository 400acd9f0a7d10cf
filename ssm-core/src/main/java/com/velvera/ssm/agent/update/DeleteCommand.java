/*
 * Deletes each listed file from the working folder. On undo it copies the same names back from the
 * revision backup folder that BackupCommand filled.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteCommand implements IUpdateCommand {
    private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);
    public void doCommand(UpdateContext context) throws IOException {
        logger.info("\nStarting deleting files...");
        String workingFolder = context.getWorkingFolder();
        String[] deleteFiles = context.getDeletedFiles();

        // Any exception stops the loop and is passed on to the caller.
        try {
            for( String fileName: deleteFiles ) {
                logger.debug("\nStarting deleting files "+workingFolder+File.separatorChar+fileName+" on working folder");
                FileUtil.delete(workingFolder+File.separatorChar+fileName);
            }
        } catch( Exception e ) {
            // Unchecked exceptions are wrapped so callers see only IOException. Names processed
            // before the failing one stay deleted, and AutoUpdater then calls undoCommand to copy
            // them back.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        logger.debug("\nEnding deleting files...");
    }

    public void undoCommand(UpdateContext context) throws IOException {
        logger.debug("\nRecovering deleted files...");
        String workingFolder         = context.getWorkingFolder();
        String[] deleteFiles         = context.getDeletedFiles();
        String revisionBackupFolder  = context.getRevisionBackupFolder();

        // A failed restore is logged, the remaining files are still restored, and the first
        // failure is thrown at the end.
        IOException failure = null;
        for( String fileName: deleteFiles ) {
            try {
                //copy file to working folder
                FileUtil.copy(revisionBackupFolder+File.separatorChar+fileName,
                        workingFolder+File.separatorChar+fileName);
            } catch( Exception e ) {
                logger.error("Recovering deleted file "+fileName+" failed", e);
                if( failure == null ) {
                    // Later failures appear only in the log. Example: with five names where the
                    // second and fourth fail, all five copies are tried and the exception from the
                    // second is thrown.
                    failure = e instanceof IOException ? (IOException) e : new IOException(e);
                }
            }
        }
        logger.debug("\nEnding recovering deleted files...");
        if( failure != null ) {
            throw failure;
        }
    }
}
