package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tmhealth.chip.INativeChip;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A chip proxy for the processes that do not own the chip: it reads the readings and limits from
 * the cache file that the agent's NativeChipProxy writes for the same chip (and slave), instead
 * of touching the hardware. The file is read again once it has changed and the values held are
 * older than the stamp limit; a file older than the file limit is stale, and the readings are
 * then not ready.
 */
public class NativeChipFileProxy extends NativeChipAbstractProxy implements INativeChip {
    private static Logger logger = LoggerFactory.getLogger(NativeChipFileProxy.class);

    /**
     * The modification time of the cache file last loaded; 0 when none was loaded yet.
     */
    private volatile long mLoadedFileTime = 0L;

    public NativeChipFileProxy(INativeChip realChip) {
        super(realChip);
    }

    @Override
    protected synchronized void refreshTimeStamp() {
        // New cache file names: whatever was loaded belongs to the old files.
        this.mTimeStamp = new Date();
        this.mLoadedFileTime = 0L;
    }

    /**
     * Loads the cache file when needed and tells whether fresh values are held.
     */
    @Override
    public synchronized boolean isReadingReady() {
        if (null == mCacheFileName || !FileUtil.isExist(mCacheFileName)) {
            logger.debug("Cache file {} does not exist.", mCacheFileName);
            return false;
        }

        File cacheFile = new File(mCacheFileName);
        long fileTime = cacheFile.lastModified();
        if (DateUtil.subtractionSec(new Date(fileTime), new Date()) > mFileExpiredLimit) {
            logger.debug("Cache file {} is expired.", mCacheFileName);
            return false;
        }

        boolean stampExpired = DateUtil.subtractionSec(mTimeStamp, new Date()) > mStampExpiredLimit;
        if (mLoadedFileTime != 0L && (fileTime == mLoadedFileTime || !stampExpired)) {
            return true;
        }

        // The agent is writing the file right now: wait for it, then read.
        if (checkLockFileExist()) {
            waitLockFileRelease();
        }
        try {
            loadCacheFile();
            mLoadedFileTime = fileTime;
            mTimeStamp = new Date();
            return true;
        } catch (Throwable e) {
            logger.warn("Can't read the cache file {}: {}", mCacheFileName, e.getMessage());
            return mLoadedFileTime != 0L;
        }
    }

    /**
     * The file holds the map NativeChipProxy writes: "Reading", "High", "Low", "FanDivisor",
     * "ThermalText" and "UnrestrictedFan", each keyed by monitor item key.
     */
    @SuppressWarnings("unchecked")
    private void loadCacheFile() {
        Map<String, Map<String, ?>> fileMap = BeanUtil.readObjectWithNIO(Map.class, mCacheFileName);
        if (null == fileMap) {
            throw new IllegalStateException("empty cache file");
        }
        replace(mCacheReadingMap, (Map<String, Integer>) fileMap.get("Reading"));
        replace(mCacheHighMap, (Map<String, Integer>) fileMap.get("High"));
        replace(mCacheLowMap, (Map<String, Integer>) fileMap.get("Low"));
        replace(mCacheFanDivisorMap, (Map<String, Integer>) fileMap.get("FanDivisor"));
        replace(mCacheThermalTextMap, (Map<String, Boolean>) fileMap.get("ThermalText"));
        replace(mUnrestrictedFanMap, (Map<String, Boolean>) fileMap.get("UnrestrictedFan"));
        logger.debug("Load cache file {}: {}", mCacheFileName, fileMap);
    }

    private static <V> void replace(Map<String, V> aCache, Map<String, V> aLoaded) {
        aCache.clear();
        if (null != aLoaded) {
            aCache.putAll(aLoaded);
        }
    }
}
