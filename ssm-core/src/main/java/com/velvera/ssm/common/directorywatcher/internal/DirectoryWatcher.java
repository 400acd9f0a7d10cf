/*
 * Polls a list of watched paths and reports added, changed and deleted files. It does this by
 * comparing two snapshots, each mapping a path to its last-modified time. start takes the first
 * snapshot so the first pass has a baseline to compare against. Each doInterval moves the current
 * snapshot into prevFiles, rescans, and calls resourceAdded, resourceChanged or resourceDeleted
 * from the base class. A watched entry may be a plain file or a directory, and directories are
 * scanned recursively through SSMFileFilter.
 */
package com.velvera.ssm.common.directorywatcher.internal;

import com.velvera.ssm.common.directorywatcher.AbstractResourceWatcher;
import com.velvera.ssm.common.directorywatcher.help.SSMFileFilter;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DirectoryWatcher watches for a specified set of files for CRUD op changes occuring in the
 * directory.
 */
public class DirectoryWatcher extends AbstractResourceWatcher {
    /**
     * Maps each absolute path to its lastModified from the latest scan, while prevFiles holds the
     * scan before it.
     */
    private Map<String, Long> currentFiles = new HashMap<String, Long>();
    /**
     * The constructor path is stored as given, but addWatch stores the absolute path.
     */
    private List<String> directory = new ArrayList<String>();
    private Map<String, Long> prevFiles = new HashMap<String, Long>();

    public DirectoryWatcher(final String directoryPath, final int intervalSeconds) throws IllegalArgumentException {
        super(intervalSeconds, directoryPath + " interval watcher.");

        final File theDirectory = new File(directoryPath);
        // The constructor rejects a path that is not a directory, but addWatch accepts plain files
        // as well.
        if (!theDirectory.isDirectory()) {
            final String message = "The path " + directoryPath + " does not represent a valid directory.";
            throw new IllegalArgumentException(message);
        }
        directory.add(directoryPath);
    }

    public static DirectoryWatcher getInstance() {
        // Watches the process working directory with a 1-second polling interval.
        return new DirectoryWatcher(System.getProperty("user.dir"), 1);
    }

    @Override
    public void addWatch(final File theDirectory) {
        directory.add(theDirectory.getAbsolutePath());
    }

    @Override
    public void start() {
        // Taking the snapshot before the thread starts keeps files that already exist from being
        // reported as added on the first pass.
        takeSnapshot();
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    private void takeSnapshot() {
        // The order matters: prevFiles must be copied from currentFiles before currentFiles is
        // cleared, or both maps would end up empty.
        prevFiles.clear();
        prevFiles.putAll(currentFiles);
        currentFiles.clear();

        for (final String dir : directory) {
            final File theDirectory = new File(dir);
            // A watched plain file is recorded by itself instead of being listed as a directory.
            if (theDirectory.isFile()) {
                currentFiles.put(theDirectory.getAbsolutePath(), theDirectory.lastModified());
                continue;
            }
            final List<File> children = FileUtil.listFilesRecusively(theDirectory, new SSMFileFilter());
            for (final File file : children) {
                currentFiles.put(file.getAbsolutePath(), file.lastModified());
            }
        }
    }

    @Override
    protected void doInterval() {
        takeSnapshot();

        final Iterator<Map.Entry<String, Long>> currentIt = currentFiles.entrySet().iterator();
        while (currentIt.hasNext()) {
            final Map.Entry<String, Long> entry = currentIt.next();
            final String fileName = entry.getKey();
            final Long lastModified = entry.getValue();

            // Find new or changed resources.
            if (!prevFiles.containsKey(fileName)) {
                resourceAdded(new File(fileName));
                continue;
            }

            if (prevFiles.containsKey(fileName)) {
                final Long prevModified = prevFiles.get(fileName);
                // Any difference in timestamp counts as a change, whether it moves forward (1000
                // to 2000) or back.
                if (prevModified.compareTo(lastModified) != 0) {
                    resourceChanged(new File(fileName));
                }
            }
        }

        final Iterator<String> prevIt = prevFiles.keySet().iterator();
        while (prevIt.hasNext()) {
            final String fileName = prevIt.next();

            // Find known deleted resources.
            if (!currentFiles.containsKey(fileName)) {
                // Deletions are reported by path string, because the file no longer exists.
                resourceDeleted(fileName);
            }
        }
    }

    @Override
    public void setInterval(final int intervalSeconds) {
        super.setInterval(intervalSeconds);
    }
}
