/*
 * Coordinates reads and writes of one cache file across threads and processes with lock
 * directories placed beside it: a writer creates a single "<path>.write.lock" directory, and each
 * reader creates its own uniquely stamped read lock directory. Subclasses supply readInternal,
 * writeInternal and processInternal, and read, write and process wrap them in the matching lock
 * and unlock calls so the lock is released even when the subclass throws. Writers wait until no
 * valid read lock and no valid write lock remains, while readers wait a bounded time for the write
 * lock only. Lock directories older than twice the expired limit count as stale and are deleted
 * when checked.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFileLockHandler {

	private static Logger logger = LoggerFactory.getLogger(AbstractFileLockHandler.class);

    /**
     * A lock counts as expired once its age exceeds twice this value, so the default 20 means 40
     * seconds.
     */
    private float mExpiredLimit = 20; // seconds
    /**
     * Number of one-second sleeps a waiter spends on a held write lock before going on anyway.
     */
    private int mLockReleaseWaitingTimes = 5;
    protected String mCacheFilePath;    
    private String mCacheFileName;
    /**
     * Built only from the cache path, so every handler made with the same path, in any process,
     * checks the same write lock directory.
     */
    private volatile String mCacheFileWriteLock;
    /**
     * Read lock of the read in progress, or null when none is held; because read is synchronized,
     * one field per instance is enough.
     */
    private volatile String mCacheFileReadLock = null;

    private static final String WRITE_LOCK_EXT_NAME = ".write.lock";
    private static final String READ_LOCK_EXT_NAME = ".read.lock";

    /**
     * These flags describe this instance only; isWriteLock records whether this instance's mkdir
     * actually created the write lock, which write_lock uses to decide whether to try again.
     */
    private AtomicBoolean isReadLock = new AtomicBoolean(false);
    private AtomicBoolean isWriteLock = new AtomicBoolean(false);

    public AbstractFileLockHandler(String filePath) {
        mCacheFilePath = filePath;
        mCacheFileName = new File(mCacheFilePath).getName();
        mCacheFileWriteLock = mCacheFilePath + WRITE_LOCK_EXT_NAME;
    }

    /**
     * Failures are only logged, so a write goes on even if the old cache file could not be
     * removed.
     */
    protected void cleanCache() {
        try {
            FileUtil.delete(mCacheFilePath);
        } catch (IOException e1) {
            logger.warn("Clean cache file failed.", e1);
        }
    }

    private void removeCacheWriteLockFile() {
        try {
            logger.debug("Release write lock: {}", mCacheFileWriteLock);
            FileUtil.delete(mCacheFileWriteLock);
        } catch (IOException e) {
            logger.warn("Can't release write lock={}", mCacheFileWriteLock);
        } finally {
            // Cleared even if the delete failed, so this instance stops reporting the lock; a
            // leftover directory is then removed only once it has expired.
            isWriteLock.set(false);
        }
    }

    /**
     * Wait for write lock file release
     */
    private void waitWriteLockFileRelease() {
        // With the default of 5 this sleeps at most five seconds, then returns whether or not the
        // write lock is gone.
        int j = 1;
        while (isLockFileValid(mCacheFileWriteLock) && j <= mLockReleaseWaitingTimes) {
            logger.info("wait for write Lock File release...{}", j);
            ThreadUtil.sleep(1000);
            j++;
        }
    }

    /**
     * Returns true for a live lock and false when none exists; an expired lock is deleted as a
     * side effect and reported invalid, unless the delete fails, in which case it is still treated
     * as held.
     */
    protected boolean isLockFileValid(String lockFile) {
        // Does lock file exist or not
        if (!FileUtil.isExist(lockFile)) {
            return false;
        }

        // Is lock file expired or not
        boolean result = isLockFileExpire(lockFile);
        logger.debug("     Check lock file {} isExpired: {}", lockFile, result);
        if (result) {
            try {
                FileUtil.delete(lockFile);
            } catch (Exception e) {
            	logger.error("Can't delete the lock file.", e);
            	return true;
            }
            return false;
        }
        return true;
    }

    private boolean isLockFileExpire(String filename) {
        File lockFile = new File(filename);
        Date now = new Date();
        Date lockFileCreateDate = new Date(lockFile.lastModified());
        // Example with the default limit: if DateUtil.subtractionSec reports 41 seconds since the
        // lock was last modified, 41 > 40 and the lock is expired, while 40 seconds is not.
        int seconds = DateUtil.subtractionSec(lockFileCreateDate, now);
        logger.debug("ExpiredLimit: {} vs {}", seconds, 2*mExpiredLimit);
        return ((float) seconds > 2 * mExpiredLimit) ? true : false;
    }

    private boolean isReadLockFilesValid() {
        // Read locks are found by listing the cache file's directory with ReadLockFileFilter; a
        // null parent or a failed listing counts as no readers.
        File cacheFile = new File(mCacheFilePath).getAbsoluteFile();
        File parentFile = cacheFile.getParentFile();
        File[] readLockFiles = parentFile == null ? null : parentFile.listFiles(new ReadLockFileFilter());
        // anyMatch stops at the first valid lock, so stale read locks listed after it are not
        // deleted in that pass.
        return readLockFiles != null//
                && readLockFiles.length != 0//
                && Arrays.stream(readLockFiles).map(File::getAbsolutePath)//
                        .map(f -> {
                            boolean lockFileValid = isLockFileValid(f);
                            logger.debug("check read lock {} valid: {}", f, lockFileValid);
                            return lockFileValid;
                        })//
                        .anyMatch(valid -> valid);
    }

    private synchronized void createFileWriteLock() {
        File cacheFile = new File(mCacheFilePath).getAbsoluteFile();
        // mkdir does not create missing parents, so the cache folder is made first.
        if (!cacheFile.getParentFile().exists()) {
            FileUtil.createFolder(cacheFile.getParent());
        }
        logger.debug("Create write lock: {}", mCacheFileWriteLock);
        // mkdir is atomic and fails when the directory already exists, so at most one creator, in
        // any process, gets true and owns the write lock.
        isWriteLock.set(new File(mCacheFileWriteLock).mkdir());
    }

    /**
     * Check cache file exists
     */
    public boolean checkCacheFileExists() {
        // Polls every 500 ms and returns true as soon as the file exists, or false after three
        // misses, about 1.5 seconds of sleeping.
        boolean needRefresh = true;
        int refreshTime = 0;
        int safetyCount = 3;
        while (!FileUtil.isExist(mCacheFilePath)) {
            refreshTime++;
            logger.warn("Cache file doesn't exist");
            ThreadUtil.sleep(500);
            if (refreshTime >= safetyCount) {
                needRefresh = false;
                break;
            }
        }
        return needRefresh;
    }

    /**
     * Set expired limit
     *
     * @param aExpiredLimit
     *            seconds
     */
    public void setExpiredLimit(float aExpiredLimit) {
        logger.debug("aExpiredLimit={}", aExpiredLimit);
        this.mExpiredLimit = aExpiredLimit;
    }

    public void setLockReleaseWaitingTimes(int lockReleaseWaitingTimes) {
        this.mLockReleaseWaitingTimes = lockReleaseWaitingTimes;
    }

    // The waiting limit only applies to the write lock; valid read locks are waited for until they expire
    private void waitReadWriteLockFileRelease() {
        int j = 1;
        while (isReadLockFilesValid() || isLockFileValid(mCacheFileWriteLock) && j <= mLockReleaseWaitingTimes) {
            logger.info("wait for read Lock File release...{}", j);
            ThreadUtil.sleep(1000);
            j++;
        }
    }
    
    protected void write_lock()
    {
        // Repeats while mkdir failed and the lock still exists, meaning another holder took it
        // between the wait and the attempt; the loop ends once this instance created the lock or
        // the lock directory is absent.
        do {
            waitReadWriteLockFileRelease();
            createFileWriteLock();
        } while (!isWriteLock.get() && FileUtil.isExist(mCacheFileWriteLock));
    }
    
    protected void write_unlock()
    {
        removeCacheWriteLockFile();
    }
    
    protected void read_lock()
    {
        // Only the write lock is waited for, bounded by mLockReleaseWaitingTimes; other readers
        // never block a reader.
        waitWriteLockFileRelease();
        isReadLock.set(true);
        Date now = new Date();
        // Millisecond time plus nanoTime make each read's directory name distinct across
        // concurrent readers, in a form ReadLockFileFilter matches.
        mCacheFileReadLock = StringUtil.apendStrings(mCacheFilePath, String.valueOf(now.getTime()),
                                                     String.valueOf(System.nanoTime()), READ_LOCK_EXT_NAME);
        logger.debug("Create read lock: {}", mCacheFileReadLock);
        FileUtil.createFolder(mCacheFileReadLock);
    }
    
    protected void read_unlock()
    {
        // A null field means no read lock was created, so nothing is deleted; the field and the
        // flag are reset either way.
        if (mCacheFileReadLock != null) {
            try {
                logger.debug("Release read lock: {}", mCacheFileReadLock);
                FileUtil.delete(mCacheFileReadLock);
            } catch (IOException e) {
                logger.error("Unlock read lock file {} failed: {}",mCacheFileReadLock, e.getMessage());
            }
        }
        mCacheFileReadLock = null;
        isReadLock.set(false);
    }
    
    public boolean isReadLock() {
        return isReadLock.get();
    }
    
    public boolean isWriteLock() {
        return isWriteLock.get();
    }
    
    protected abstract Object readInternal();
    
    public <T> T read(Class<T> cls) {
        // Throws ClassCastException if readInternal returns an object that is not a T.
        return cls.cast(read());
    }

    /**
     * Synchronized so one read per instance uses mCacheFileReadLock at a time; the finally block
     * removes the read lock even if readInternal throws.
     */
    public synchronized Object read() {
    	read_lock();
    	try
    	{
        	return readInternal();
    	}
    	finally
    	{
    		read_unlock();
    	}
    }
    
    protected abstract void writeInternal(Object aValue);
    
    public synchronized void write(Object aValue) {
        write(aValue, false);
    }

    public synchronized void write(Object aValue, boolean keepCache) {
    	write_lock();
        // With keepCache false the existing cache file is deleted under the write lock before
        // writeInternal runs.
        if (!keepCache) {
            cleanCache();
        }
        try {
        	writeInternal(aValue);
    	}
    	finally
    	{
    		write_unlock();
    	}
    }

    protected abstract Object processInternal();
    
    /**
     * Runs processInternal under the write lock, so readers and writers wait for it exactly as
     * they do for a write.
     */
    public synchronized Object process() {
    	write_lock();
    	try
    	{
    		return processInternal();
    	}
    	finally
    	{
    		write_unlock();
    	}
    }

    class ReadLockFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            String name = pathname.getName();
            // Only the cache name followed by the millis and nanoTime stamps and the suffix counts,
            // so for cache "a.json" a file named "ba.json123.read.lock" does not.
            return name.matches(Pattern.quote(mCacheFileName) + "\\d+-?\\d+" + Pattern.quote(READ_LOCK_EXT_NAME));
        }
    }
}
