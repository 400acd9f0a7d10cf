/*
 * Clears SuperDiag leftovers when an application context event arrives: it deletes the contents of
 * the diag log folder, the diag image folder under WebContent and the SuperDiag temp folder, with
 * paths relative to the working directory. A flag limits the cleanup to the first event this
 * instance receives.
 */
package com.velvera.ssm.superdiag;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;

public class SuperDiagStartupHandler implements ApplicationListener<ApplicationContextEvent>{

    private static Logger logger = LoggerFactory.getLogger(SuperDiagStartupHandler.class);

    /**
     * Set after the first cleanup, so any later context events are skipped.
     */
    private boolean isCleared = false;

    private static Path DIAG_LOGS = Paths.get(".", "diag", "logs");

    private static Path DIAG_IMAGES = Paths.get(".", "WebContent", "diagImages");

    private static final String TEMP_FILES_SUPERDIAG_FOLDER = Constants.TEMP_FILES_SUPERDIAG_FOLDER;

    @Override
    public void onApplicationEvent(ApplicationContextEvent event) {
        if (isCleared) {
            logger.debug("Superdiag resources have already cleared.");
            return;
        }

        // Only the contents are deleted; the folders themselves stay in place.
        removeFolder(DIAG_LOGS);
        removeFolder(DIAG_IMAGES);
        removeFolder(TEMP_FILES_SUPERDIAG_FOLDER);

        isCleared = true;
    }

    private void removeFolder(Path foldePath) {
        File folder = foldePath.toFile();
        logger.debug("Clear File {}.", foldePath);
        // listFiles returns null when the path is missing or is not a directory, so such folders
        // are skipped.
        if (folder != null && folder.listFiles() != null ) {
            for (File file : folder.listFiles()) {
                try {
                    if (file != null) {
                        // Each entry is deleted through deleteRetry; a failure is logged and the
                        // loop moves on to the next entry.
                        FileUtil.deleteRetry(file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    logger.warn("Failed to clear file {}.", file, e);
                }
            }
        }
    }

    /**
     * Converts the string to a Path and reuses the Path version.
     */
    private void removeFolder(String foldePath) {
        removeFolder(Paths.get(foldePath));
    }
}
