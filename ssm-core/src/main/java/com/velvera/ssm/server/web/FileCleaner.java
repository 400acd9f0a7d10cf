package com.velvera.ssm.server.web;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes the entries of a folder (files and sub folders) that were last modified more than the
 * given number of seconds ago; with 0 seconds it empties the folder. The folder itself stays.
 */
public class FileCleaner {
    private static Logger logger = LoggerFactory.getLogger(FileCleaner.class);

    private final String mFolderPath;
    private final int mExpiredSeconds;

    public FileCleaner(String aFolderPath, int aExpiredSeconds) {
        this.mFolderPath = aFolderPath;
        this.mExpiredSeconds = aExpiredSeconds;
    }

    /**
     * Deletes the expired entries and returns those deleted; an unreadable or missing folder gives
     * none.
     */
    public File[] clearFiles() {
        File[] entries = mFolderPath == null ? null : new File(mFolderPath).listFiles();
        if (entries == null) {
            return new File[0];
        }
        long limit = System.currentTimeMillis() - mExpiredSeconds * 1000L;
        List<File> deleted = new ArrayList<>();
        for (File entry : entries) {
            if (mExpiredSeconds > 0 && entry.lastModified() > limit) {
                continue;
            }
            if (entry.isDirectory()) {
                FileUtil.deleteEx(entry.getAbsolutePath());
            } else if (!entry.delete()) {
                logger.debug("Cannot delete {}", entry);
            }
            if (!entry.exists()) {
                deleted.add(entry);
            }
        }
        return deleted.toArray(new File[0]);
    }
}
