/*
 * Adapts the lock handler to an IFileHandler: reads and writes run under the base class's lock
 * files and go to that handler with the cache file path.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.exception.UnhandledException;

/**
 * The FileLockHandler could translate "readInternal" into "read", 
 * translate "writeInternal" into "write" ... in the AbstractFileLockHandler.
 */
public class FileLockHandler extends AbstractFileLockHandler {


    private IFileHandler mFileHandler = null;

    public FileLockHandler(IFileHandler fileHandler, String filePath) {
        super(filePath);
        this.mFileHandler = fileHandler;
    }

    public void setFileHandler(IFileHandler fileHandler) {
        this.mFileHandler = fileHandler;
    }

    @Override
    protected Object readInternal() {
        return this.mFileHandler.read(this.mCacheFilePath);
    }

    @Override
    protected void writeInternal(Object writedObject) {
        this.mFileHandler.write(writedObject, this.mCacheFilePath);
    }

    @Override
    protected Object processInternal() {
        // Always throws, so process() takes the write lock, fails here, and still releases the
        // lock in its finally block.
        throw new UnhandledException("not implement");
    }

}
