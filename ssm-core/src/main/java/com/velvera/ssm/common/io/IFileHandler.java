package com.velvera.ssm.common.io;

/**
 * Reads and writes one kind of object from and to a file; FileLockHandler calls it while it holds
 * the file's lock.
 */
public interface IFileHandler {

    /**
     * Writes aObj to the file aFileName.
     */
    void write(Object aObj, String aFileName);

    /**
     * Reads the object stored in the file aFileName.
     */
    Object read(String aFileName);
}
