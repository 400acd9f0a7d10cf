package com.velvera.ssm.common.directorywatcher.help;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * It stores the monitored objects into the hash map.
 * 
 */

public class DirectorySnapshot {
    /**
     * This map is static, so every watcher in the JVM shares one snapshot. HashMap is not
     * synchronized, so threads that share it must coordinate access themselves.
     */
    private static Map<String, String> files = new HashMap<String, String>();

    /**
     * 
     * Adds a file to the monitored files map
     * 
     * @param path
     */
    public static void addFile(final String path) {
        // Only keys are ever read, so adding the same path again changes nothing.
        files.put(path, path);
    }

    /**
     * 
     * Remove the file from the monitored files map
     * 
     * @param path
     */
    public static void removeFile(final String path) {
        files.remove(path);
    }

    /**
     * 
     * Check if the map contains the particular file's name
     * 
     * @param path
     * @return
     */
    public static boolean containsFile(final String path) {
        return files.containsKey(path);
    }
}
