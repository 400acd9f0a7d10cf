package com.velvera.ssm.common.directorywatcher.help;

import java.util.HashMap;
import java.util.Map;

/**
 * An object for when we want to store a snapshot of the state of a directory
 * for later comparison.
 * 
 *
 */
public class DirectorySnapshot {
    /**
     * A single static map shared by every caller in the JVM, not tied to one directory and not
     * locked. Key and value are the same name, so it acts as a set, and adding a name twice keeps
     * one entry.
     */
    private static Map files = new HashMap();

    /**
     * Add a file to the snapshot.
     * 
     * @param fileName File name the add.
     */
    public static void addFile(String fileName) {
        files.put(fileName, fileName);
    }

    /**
     * Remove a file from the snapshot
     * 
     * @param fileName File name to remove.
     */
    public static void removeFile(String fileName) {
        files.remove(fileName);
    }

    /**
     * Check if file exists in directory
     * 
     * @param fileName File name to check.
     * @return true if it exists, otherwise false
     */
    public static boolean containsFile(String fileName) {
        return files.containsKey(fileName);
    }

}
