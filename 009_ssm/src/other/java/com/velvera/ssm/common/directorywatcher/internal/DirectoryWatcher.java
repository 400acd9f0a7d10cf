/*
 * Polls a set of watched paths on a fixed interval and reports files that appeared, changed their
 * modification time, or disappeared. Each snapshot maps absolute path to last-modified time, taken
 * from the path itself when it is a plain file, otherwise from FileUtil.listFilesRecusively
 * filtered by SSMFileFilter. start takes a baseline snapshot before the interval thread runs; each
 * doInterval moves the current snapshot into prevFiles, rescans, and compares the two maps to call
 * the base class's resourceAdded, resourceChanged and resourceDeleted.
 */
package com.velvera.ssm.common.directorywatcher.internal;

import com.velvera.ssm.common.directorywatcher.AbstractResourceWatcher;
import com.velvera.ssm.common.directorywatcher.help.SSMFileFilter;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An internal implementation of the {@link IResourceWatcher} interface for
 * watching directory for changes. It will watch directory changes and file
 * content chages recusively.
 *
 */
public class DirectoryWatcher extends AbstractResourceWatcher {

    /**
     * Latest snapshot: absolute path to lastModified in milliseconds.
     */
    private Map<String, Long> currentFiles = new HashMap<String, Long>();
    /**
     * Watched roots; each entry may name a directory or a single file.
     */
    private List<String> directory = new ArrayList<String>();
    /**
     * Snapshot from the scan before the latest one, used as the comparison baseline.
     */
    private Map<String, Long> prevFiles = new HashMap<String, Long>();

    /**
     * Throws IllegalArgumentException unless dir is an existing directory, since isDirectory is
     * false for a missing path.
     */
    public DirectoryWatcher(String dir, int second) throws IllegalArgumentException {
        super(second, dir + " interval watcher.");

        File fileObj = new File(dir);
        if (fileObj != null) {
            if (fileObj.isDirectory() == false) {
                String msg = "The path " + dir + " does not represent a valid directory.";
                throw new IllegalArgumentException(msg);
            }
        }

        directory.add(dir);
    }

    public static DirectoryWatcher getInstance() {
        return new DirectoryWatcher(System.getProperty("user.dir"), 1);
    }

    /**
     * The path is stored absolute and is first scanned at the next snapshot, so files already
     * under it are then reported as added.
     */
    public void addWatch(File file) {
        directory.add(file.getAbsolutePath());
    }

    /**
     * The baseline must come first: without it the first interval compares against an empty map
     * and reports every file as added.
     */
    public void start() {
        takeSnapshot();
        super.start();
    }

    public void stop() {
        super.stop();
    }

    /**
     * The current snapshot is copied into prevFiles before being cleared; reversing these steps
     * would lose the baseline.
     */
    private void takeSnapshot() {
        prevFiles.clear();
        prevFiles.putAll(currentFiles);
        currentFiles.clear();
        File file = null;
        for (String directoryPath : directory) {
            file = new File(directoryPath);
            if (file.isFile()) {
                currentFiles.put(file.getAbsolutePath(), file.lastModified());
            } else {
                List<File> files = FileUtil.listFilesRecusively(file, new SSMFileFilter());
                for (File fileObj : files) {
                    currentFiles.put(fileObj.getAbsolutePath(), fileObj.lastModified());
                }
            }
        }
    }

    /**
     * Example: prev {a.cfg=100, b.cfg=200}, current {a.cfg=150, c.cfg=300} gives c.cfg added,
     * a.cfg changed, b.cfg deleted. Added and changed files go out as File objects, deleted ones
     * as path strings.
     */
    protected void doInterval() {
        takeSnapshot();
        File file = null;
        // file creation

        for (String path : currentFiles.keySet()) {
            Long date = currentFiles.get(path);
            if (!prevFiles.containsKey(path)) {
                file = new File(path);
                resourceAdded(file);
            } else if (prevFiles.containsKey(path) && prevFiles.get(path).compareTo(date) != 0) {
                file = new File(path);
                resourceChanged(file);
            }
        }

        for (String path : prevFiles.keySet()) {
            if (!currentFiles.containsKey(path)) {
                resourceDeleted(path);
            }
        }

    }

    @Override
    public void setInterval(int second) {
        super.setInterval(second);
    }
}
