package com.velvera.ssm.common.io;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The AbstractFileLockHandler provides file processing which is task-lock.
 * You can use write(Object writedObject) to write data into the cached file.
 * You can use read() to read data from the cached file.
 */
public abstract class AbstractFileLockHandler {

    private static Logger logger = LoggerFactory.getLogger(AbstractFileLockHandler.class);

    /**
     * Limit in seconds, but isLockFileExpire compares against twice this value. With the default
     * of 20, a lock counts as stale only after 40 seconds without modification.
     */
    private float mExpiredLimit = 20f;
    /**
     * Each wait round sleeps one second, so the default of 5 waits about 5 seconds for a write
     * lock before a reader goes ahead anyway.
     */
    private int mLockReleaseWaitingTimes = 5;
    protected String mCacheFilePath;
    private String mCacheFileName;
    // This is the complete writing lock file name. In order to ensure there
    // won't be other running program
    // and ready to read the cached content from it while this program is
    // writing.
    private volatile String mCacheFileWriteLock;
    // This is the complete reading lock file name. In order to make sure this
    // program
    // will not be interfered by another task which may overwrite the cached
    // file.
    private volatile String mCacheFileReadLock = null;
    private static final String WRITE_LOCK_EXT_NAME = ".write.lock";
    private static final String READ_LOCK_EXT_NAME = ".read.lock";
    private AtomicBoolean isReadLock = new AtomicBoolean(false);
    private AtomicBoolean isWriteLock = new AtomicBoolean(false);

    // constructor.
    public AbstractFileLockHandler(String filePath) {
        mCacheFilePath = filePath;
        // Bare file name, used by ReadLockFileFilter to find this cache's read locks in the same
        // folder.
        mCacheFileName = new File(filePath).getName();
        // setting the cache writing lock file name.
        mCacheFileWriteLock = filePath + WRITE_LOCK_EXT_NAME;
    }

    protected void cleanCache() {
        try {
            FileUtil.delete(this.mCacheFilePath);
        } catch (IOException ex) {
            logger.warn("Clean cache file failed.", ex);
        }
    }

    /**
     * The flag is cleared in finally, so isWriteLock() reports false even when the lock file could
     * not be deleted and still blocks others until it goes stale.
     */
    private void removeCacheWriteLockFile() {
        try {
            logger.debug("Release write lock: {}", mCacheFileWriteLock);
            FileUtil.delete(mCacheFileWriteLock);
        } catch (IOException ex) {
            logger.warn("Can't release write lock={}", mCacheFileWriteLock);
        } finally {
            isWriteLock.set(false);
        }
    }

    /**
     * This is to ensure there would not be other running program to read/write cache while this program 
     * is writing to the cached.
     */
    private void waitWriteLockFileRelease() {
        // Stops once the lock is gone or stale, or after mLockReleaseWaitingTimes rounds. In the
        // last case read_lock carries on while the write lock still exists.
        for (int times = 1; isLockFileValid(mCacheFileWriteLock) && times <= mLockReleaseWaitingTimes; times++) {
            logger.info("wait for write Lock File release...{}", times);
            ThreadUtil.sleep(1000);
        }
    }

    /**
     * Check if the lock file is still working. Sometimes working program may
     * crash and the lock file is still in the file system. This could make the
     * program into a dead loop. So if the lock file is too old, we should
     * consider this lock file is not valid.
     */
    protected boolean isLockFileValid(String aFileName) {
        if (FileUtil.isExist(aFileName) == false) {
            return false;
        }
        // check if the file is too old. If it was too old. We could consider it is invalid.
        boolean isExpired = this.isLockFileExpire(aFileName);
        logger.debug("     Check lock file {} isExpired: {}", aFileName, isExpired);
        // Checking validity has a side effect: a stale lock is deleted here, whoever created it.
        // If deletion fails, the lock keeps counting as held.
        if (isExpired) {
            try {
                // Since the lock file is expired, we should remove it.
                FileUtil.delete(aFileName);
                return false;
            } catch (Exception ex) {
                logger.error("Can't delete the lock file.", ex);
                return true;
            }
        }
        return true;
    }

    /**
     * The criteria to decide if a lock file is expired. Default value of
     * ExpiredLimit is 20 seconds. You can set ExpiredLimit by changing value of
     * mExpiredLimit.
     */
    private boolean isLockFileExpire(String aFileName) {
        File f = new File(aFileName);
        Date now = new Date();
        // Age of the lock in seconds since its last modification. With the default limit, a lock
        // touched 45 seconds ago is past 40 and expires, while one touched 30 seconds ago stays
        // valid.
        int sec = DateUtil.subtractionSec(new Date(f.lastModified()), now);
        logger.debug("ExpiredLimit: {} vs {}", sec, (mExpiredLimit * 2f));
        return (sec > mExpiredLimit * 2f);
    }

    // A filter for read-lock files.
    class ReadLockFileFilter implements FileFilter {

        @Override
        public boolean accept(File aPathname) {
            String fileName = aPathname.getName();
            // Only the cache file name followed by the millisecond and nanosecond stamps (the
            // latter may be negative) and the read-lock suffix counts as a read lock of this cache.
            return fileName.matches(Pattern.quote(mCacheFileName) + "\\d+-?\\d+" + Pattern.quote(READ_LOCK_EXT_NAME));
        }
    }

    /**
     * Check whether there are read lock files in the folder. Trying to avoid
     * overwriting a file that may block data read by other threads.
     */
    private boolean isReadLockFilesValid() {
        File file = new File(mCacheFilePath);
        // Get the folder of the cached file.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            // List all read lock files in this folder.
            FileFilter fileNameFilter = new ReadLockFileFilter();
            File[] lockFileList = parent.listFiles(fileNameFilter);
            // listFiles returns null on an I/O error or when parent is not a directory. Both cases
            // count as no read locks.
            if (lockFileList == null || lockFileList.length == 0) {
                return false;
            }
            // check if there are any valid read lock files.
            for (File lockFile : lockFileList) {
                String path = lockFile.getAbsolutePath();
                boolean checkResult = this.isLockFileValid(path);
                logger.debug("check read lock {} valid: {}", path, checkResult);
                if (checkResult) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The lock is a folder made atomically with File.mkdir; isWriteLock reports whether this call
     * created it. isLockFileValid only checks that it exists and how old it is.
     */
    private synchronized void createFileWriteLock() {
        // Check if the writing folder exists.
        File file = new File(mCacheFilePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            FileUtil.createFolder(file.getParent());
        }
        // Create writing lock file.
        logger.debug("Create write lock: {}", mCacheFileWriteLock);
        isWriteLock.set(new File(this.mCacheFileWriteLock).mkdir());
    }

    public boolean checkCacheFileExists() {
        boolean isSuccess = false;
        int maxTimes = 3;
        int index = 0;
        // Polls up to three times, 500 ms apart, giving up after about 1.5 seconds. It returns
        // true as soon as the file exists on a check.
        while (FileUtil.isExist(this.mCacheFilePath) == false) {
            logger.warn("Cache file doesn't exist");
            index++;
            ThreadUtil.sleep(500);
            if (isSuccess || index >= maxTimes) {
                return false;
            }
        }
        return true;
    }

    /**
     * Set ExpiredLimit which is a decisive factor for deciding if a file is valid.
     *
     * @param aExpiredLimit
     */
    public void setExpiredLimit(float aExpiredLimit) {
        logger.debug("aExpiredLimit={}", aExpiredLimit);
        this.mExpiredLimit = aExpiredLimit;
    }

    public void setLockReleaseWaitingTimes(int times) {
        this.mLockReleaseWaitingTimes = times;
    }

    /**
     * This is to check if any other thread is reading or writing the cached file.
     * Valid read locks are always waited for; the write lock only up to the waiting times.
     */
    private void waitReadWriteLockFileRelease() {
        // && binds tighter than ||, so valid read locks keep the loop going with no limit, while
        // the write lock holds it only for the remaining rounds. times also grows during the read
        // wait, so after a long read wait the write lock gets no further wait.
        for (int times = 1; isReadLockFilesValid() || isLockFileValid(mCacheFileWriteLock)
                && times <= mLockReleaseWaitingTimes; times++) {
            logger.info("wait for read Lock File release...{}", times);
            ThreadUtil.sleep(1000);
        }
    }

    protected void write_lock() {
        do {
            // Waiting for the file to be freed before writing cached file
            waitReadWriteLockFileRelease();
            // Start writing cache file
            createFileWriteLock();
        } while (!isWriteLock.get() && FileUtil.isExist(mCacheFileWriteLock));
    }

    protected void write_unlock() {
        removeCacheWriteLockFile();
    }

    protected void read_lock() {
        // Waiting for the file to be freed before reading cached file
        waitWriteLockFileRelease();
        // Start to read cached content.
        isReadLock.set(true);
        // Millisecond and nanosecond stamps give each read lock its own name, so concurrent
        // readers of one cache never share a lock file.
        Date now = new Date();
        mCacheFileReadLock = StringUtil.apendStrings(mCacheFilePath, String.valueOf(now.getTime()),
                String.valueOf(System.nanoTime()), READ_LOCK_EXT_NAME);
        logger.debug("Create read lock: {}", mCacheFileReadLock);
        FileUtil.createFolder(this.mCacheFileReadLock);
    }

    protected void read_unlock() {
        if (mCacheFileReadLock != null) {
            try {
                logger.debug("Release read lock: {}", mCacheFileReadLock);
                FileUtil.delete(mCacheFileReadLock);
            } catch (IOException ex) {
                logger.error("Unlock read lock file {} failed: {}", mCacheFileReadLock, ex.getMessage());
            }
        }
        mCacheFileReadLock = null;
        isReadLock.set(false);
    }
    
    /**
     * Check if this handler is reading the cache.
     * @return true if it is reading the cache.
     */
    public boolean isReadLock(){
        return isReadLock.get();
    }
    
    /**
     * Check if this handler is writing the cache.
     * @return true if it is writing the cache.
     */
    public boolean isWriteLock(){
        return isWriteLock.get();
    }

    /**
     * Read data from local cache file. This is the internal implement of how to read local cache file.
     * @return the object read from the file.
     */
    protected abstract Object readInternal();

    /**
     * Read data from local cache file. Convert the data to the specified class type.
     * @param <T> type to convert.
     */
    public <T> T read(Class<T> type) {
        return type.cast(this.read());
    }

    /**
     * Read data from the cache file.
     */
    public synchronized Object read() {
        // Taken before the try, so if taking the lock throws, no unlock runs. Once taken, the read
        // lock is released even when readInternal throws.
        this.read_lock();
        Object obj = null;
        try {
            obj = this.readInternal();
        } finally {
            this.read_unlock();
        }
        return obj;
    }

    /**
     * Write data to local cache file.
     * @param writedObject the data object written into file.
     */
    public synchronized void write(Object writedObject) {
        // These methods are synchronized on the instance, so threads sharing one handler run one
        // at a time. The lock files coordinate separate handlers and processes.
        this.write(writedObject, false);
    }

    /**
     * Write data to local cache file.
     * @param writedObject the object to be written.
     * @param keepFile if true, old file won't be removed before writing. 
     */
    public synchronized void write(Object writedObject, boolean keepFile) {
        // The old file is deleted only after others have released it. A failed delete is only
        // logged, and writing goes on.
        this.write_lock();
        if (keepFile == false) {
            this.cleanCache();
        }
        try {
            this.writeInternal(writedObject);
        } finally {
            this.write_unlock();
        }
    }

    /**
     * Write data to local cache file. This method is called by write(Object, boolean); This is the implement of Writing process.
     * @param writedObject the object to be written.
     */
    protected abstract void writeInternal(Object writedObject);

    /**
     * do the read, write operations in arbitrary order, making this process as an "atomic operation".
     * @return the result of performing read/write operations.
     */
    protected abstract Object processInternal();

    /**
     * do the read, write operations in arbitrary order, making this process as an "atomic operation".
     * @return the result of performing read/write operations.
     */
    public synchronized Object process() {
        // processInternal runs under this handler's own write lock. Calling read() or write() from
        // inside it would wait on that same lock until it expires, and a
        // nested write_unlock would delete the lock early.
        this.write_lock();
        try {
            return this.processInternal();
        } finally {
            this.write_unlock();
        }
    }
}
