/*
 * Wraps a real chip object (mRealChip) and, for each monitor item, reads its live value, caches
 * readings and limits in per-key maps and tells registered reading listeners about changed or
 * out-of-range values. fetchReading picks a per-kind reader from the item's category. Each reader
 * stores the reading, takes limits from the cache or, on a miss, from the chip, and then compares.
 * writeCacheFile serializes all cache maps, grouped in mTempMap, into a cache file held under an
 * OS file lock, with a separate marker file present while the write runs.
 */
package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.chip.ThermalTextEnum;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Add the cache ability and chache expiration capacity for the actural Chip Proxy.
 * All fetching data operation in the actural chip implementation will dispatched to
 * this class then do the cache setting.
 *
 */
public class NativeChipProxy extends NativeChipAbstractProxy implements INativeChip {
    private static Logger logger = LoggerFactory.getLogger(NativeChipProxy.class);
    /**
     * Volatile so a value set by one thread is seen by readers in other threads without locking.
     * It starts false and changes only through setReadingReady.
     */
    private volatile boolean mIsReadingReady = false;

    /**
     * Each cache map is registered under a fixed name in mTempMap, which is the single object
     * serialized to the cache file. Storing the maps themselves means later reads appear in the
     * next write.
     */
    public NativeChipProxy(INativeChip chipImpl) {
        super(chipImpl);
        mTempMap.put("Reading", mCacheReadingMap);
        mTempMap.put("High", mCacheHighMap);
        mTempMap.put("Low", mCacheLowMap);
        mTempMap.put("FanDivisor", mCacheFanDivisorMap);
        mTempMap.put("ThermalText", mCacheThermalTextMap);
        mTempMap.put("UnrestrictedFan", mUnrestrictedFanMap);
    }

    /**
     * If the marker file already exists, waitLockFileRelease runs before the synchronized write,
     * so a second writer does not start while the marker is present.
     */
    public void writeCacheFile(List<IMonitorItemObject> monitorItemObjectList) {
        if (this.checkLockFileExist()) {
            logger.debug("Wait until the lock file is released.");
            this.waitLockFileRelease();
        }
        this.writeCacheFileInternal(monitorItemObjectList);
    }

    /**
     * Categories other than the six listed are logged and skipped, and the cache is left unchanged
     * for that item.
     */
    private void fetchReadingImpl(IMonitorItemObject item) throws ChipException {
        MonitorItemOperatorEnum type=MonitorItemOperatorEnum.parseString(item.getCategory());
        switch(type){
            case FAN:
                this.fetchFanReading(item);
              break;
            case VOLTAGE:
                this.fetchVoltageReading(item);
              break;
            case TEMP:
                this.fetchTempReading(item);
              break;
            case SWITCH:
                this.fetchSwitchReading(item);
              break;
            case CURRENT:
                this.fetchCurrentReading(item);
              break;
            case POWER:
                this.fetchPowerReading(item);
                break;
            default:
                logger.warn("Not support type {} for {}",type.getName(),item.getName());
            }
    }
    
    /**
     * Any exception from the per-kind reader, runtime ones included, is caught and logged here and
     * not rethrown. Dropping the reading, high, low and divisor entries for the key makes the next
     * call fetch the limits from the chip again.
     */
    public void fetchReading(IMonitorItemObject item) throws ChipException {
        logger.debug("item ={},{}",item.getKey(),item.getName());
        Date before = new Date();
        try {
            this.fetchReadingImpl(item);
        }catch(Exception e) {
            String key = item.getKey();
            mCacheReadingMap.remove(key);
            mCacheHighMap.remove(key);
            mCacheLowMap.remove(key);
            mCacheFanDivisorMap.remove(key);
            logger.error("Fetch real chip reading fail:"+item.getKey(),e);
        }
        Date latter = new Date();
        // The elapsed time is only computed and logged when debug logging is on.
        if(logger.isDebugEnabled()) {
            long diffTime = latter.getTime() - before.getTime();
            logger.debug("Fetch sensor {},{} reading time={}ms",item.getKey(),item.getName(),diffTime);
        }
        // Runs after both success and failure, so the timestamp marks the last attempt, not the
        // last good reading.
        refreshTimeStamp();
    }

    /**
     * Synchronized so only one thread in this process builds and writes the file at a time. The
     * order is: create the marker and the stream, take the OS lock, write, then delete the marker.
     * If the lock can't be taken, nothing is written, the stream is closed and the marker deleted.
     */
    private synchronized void writeCacheFileInternal(List<IMonitorItemObject> monitorItemObjectList) {
        logger.debug("===============Enter the fetching real data block=============");
        FileLock cacheFileLock = null;
        // Once per instance, any cache file left from before is deleted before the first write.
        if (!mFirsetAgentInitial) {
            cleanCache();
            mFirsetAgentInitial = true;
        }
        FileOutputStream fos = createCacheFOS();
        // 2.Lock the cache file
        try {
            // Blocks until an exclusive lock on the whole file is granted, which serializes
            // writers across processes. A failure here ends the write and deletes the marker.
            cacheFileLock = fos.getChannel().lock();
        } catch (Exception e2) {
            logger.warn("Can't create file lock.");
            Cleaner.close(fos);
            this.removeCacheLockFile();
            return;
        }
        logger.debug("*****************Get File Lock={}*****************", cacheFileLock);
        if (null == cacheFileLock) {
            logger.warn("Can't create file lock.");
            return;
        }
        // 3.Write data to cache
        try {
            // The finally block deletes the marker even when writing throws.
            writeMapToCacheFile(fos, cacheFileLock);
        } finally {
            this.removeCacheLockFile();
        }
    }
    
    private void fetchSwitchReading(IMonitorItemObject item) throws ChipException {
        int reading = mRealChip.getSwitchReading(item);
        
        // Listeners are notified before the new value is stored, because onReadingChange compares
        // against the previous cached reading.
        onReadingChange(item, reading);
        mCacheReadingMap.put(item.getKey(), reading);
        // For switches, any nonzero reading counts as critical unless the item is a watchdog. No
        // limits are passed.
        if (item.getSwitchFunc() != SwitchFunc.WATCHDOG && reading != 0) {
            onCritical(item, reading, null, null);
        }
    }

    private void fetchPowerReading(IMonitorItemObject item) throws ChipException {
        String key= item.getKey();
        int reading = mRealChip.getPowerReading(item);
        onReadingChange(item, reading);
        mCacheReadingMap.put(key, reading);

        int lowLimit;
        int highLimit;
        
        // Limits are cached only as a pair. If either one is missing, both are read from the chip
        // again and overwritten.
        if(mCacheHighMap.containsKey(key)&&mCacheLowMap.containsKey(key)) {
            highLimit = mCacheHighMap.get(key);
            lowLimit = mCacheLowMap.get(key);
        }else {
            highLimit = mRealChip.getPowerHighLimit(item);
            lowLimit = mRealChip.getPowerLowLimit(item);
            mCacheHighMap.put(key, highLimit);
            mCacheLowMap.put(key, lowLimit);
        }
        
        // Bounds are exclusive. For example, reading 130 with high 120 and low 10 is critical, and
        // reading 120 is not.
        if (reading > highLimit || reading < lowLimit) {
            onCritical(item, reading, highLimit, lowLimit);
        }
    }
    
    private void fetchTempReading(IMonitorItemObject item) throws ChipException {
        String key = item.getKey();
        // No change notification is sent for temperature, and the value is stored right away.
        int  reading  = mRealChip.getTemperatureReading(item);
        mCacheReadingMap.put(item.getKey(), reading);
        int highLimit;
        boolean isHasTextHighLimit;
        if (mCacheHighMap.containsKey(key)&&mCacheThermalTextMap.containsKey(key)) {
            highLimit = mCacheHighMap.get(key);
            isHasTextHighLimit = mCacheThermalTextMap.get(key);
        } else {
            highLimit = mRealChip.getTemperatureHighLimit(item);
            isHasTextHighLimit = mRealChip.isSupportThermalText(item);
            mCacheHighMap.put(key, highLimit);
            mCacheThermalTextMap.put(key, isHasTextHighLimit);
        }
        // if true, means support thermal text function and will always use
        // the HIGH thermal text index as high limit
        int criticalLimit;
        // With thermal text support, the threshold is the index of the HIGH enum constant and not
        // the numeric limit. The reading is then compared against that index.
        if (isHasTextHighLimit) {
            criticalLimit = ThermalTextEnum.HIGH.getIndex();
        }else {
            // This entry was filled by the branch above, so the lookup finds the cached high
            // limit.
            criticalLimit = mCacheHighMap.get(key);
        }
        
        if (reading > criticalLimit) {
            onCritical(item, reading, criticalLimit, null);
        }
    }
    
    private void fetchCurrentReading(IMonitorItemObject item) throws ChipException {
        String key= item.getKey();
        int reading = mRealChip.getCurrentReading(item);
        onReadingChange(item, reading);
        mCacheReadingMap.put(key, reading);
        
        int lowLimit;
        int highLimit;
        
        if(mCacheHighMap.containsKey(key)&&mCacheLowMap.containsKey(key)) {
            highLimit = mCacheHighMap.get(key);
            lowLimit = mCacheLowMap.get(key);
        }else {
            highLimit = mRealChip.getCurrentHighLimit(item);
            lowLimit = mRealChip.getCurrentLowLimit(item);
            mCacheHighMap.put(key, highLimit);
            mCacheLowMap.put(key, lowLimit);
        }
        
        if (reading > highLimit || reading < lowLimit) {
            onCritical(item, reading, highLimit, lowLimit);
        }
    }

    /**
     * A null limit means that side is not reported: fans pass only the low limit, temperature only
     * the high, switches neither.
     */
    private void onCritical(IMonitorItemObject item, int reading, Integer highLimit, Integer lowLimit) {
        List<IReadingListener> listenerList = getReadingListenerList();
        // getReadingListenerList turns a failure into an empty list. This check covers a null
        // returned by getListeners itself.
        if(listenerList == null) {
            return;
        }
        
        for(IReadingListener l :listenerList){
            l.onCritical(item, reading, highLimit, lowLimit);
        }
    }

    private void onReadingChange(IMonitorItemObject item, int newReading) {
        Integer oldReading = mCacheReadingMap.get(item.getKey());
        // The Integer is unboxed, so values are compared numerically. The first reading for a key
        // sends no event because nothing is cached yet.
        if(oldReading != null && oldReading != newReading){
            List<IReadingListener> listenerList = getReadingListenerList();
            if(listenerList == null) {
                return;
            }
            
            for(IReadingListener l :listenerList){
                l.onReadingChange(item, oldReading,newReading);
            }
        }
    }

    private List<IReadingListener> getReadingListenerList() {
        List<IReadingListener> r = null;
        try {
            // If the refresher throws, for example before it is set up, an empty list is returned
            // so reads continue without notifications.
            r = MBAutoRefresher.getInstance().getListeners();
        }catch(Exception e) {
            logger.warn("MBAutoRefresher doesn't be initialized.");
            r= new ArrayList<IReadingListener>();
        }
        return r;
    }

    private void fetchFanReading(IMonitorItemObject item) throws ChipException {
        String key= item.getKey();
        int reading = mRealChip.getFanReading(item);
        
        onReadingChange(item, reading);

        mCacheReadingMap.put(item.getKey(), reading);
        
        int lowLimit;
        int divisor;
        // The divisor is cached with the low limit but is not used in the check below.
        if(mCacheLowMap.containsKey(key)&&mCacheFanDivisorMap.containsKey(key)) {
            lowLimit = mCacheLowMap.get(key);
            divisor = mCacheFanDivisorMap.get(key).intValue();
        }else {
            lowLimit = mRealChip.getFanLowLimit(item);
            divisor = mRealChip.getFanDivisor(item);
            mCacheLowMap.put(key, lowLimit);
            mCacheFanDivisorMap.put(key, divisor);
        }
        // Updated on every fan read from the chip's current flag.
        setUnrestrictedFan(mRealChip.isUnrestrictedFan());
        // A fan is critical only when it is below its low limit and the chip reports unrestricted
        // fans. For example, reading 500 with low limit 600 fires only in that mode.
        if (reading < lowLimit && mRealChip.isUnrestrictedFan()) {
            onCritical(item, reading, null, lowLimit);
        }
    }

    private void fetchVoltageReading(IMonitorItemObject item) throws ChipException {
        int reading = mRealChip.getVoltageReading(item);
        String key= item.getKey();
        onReadingChange(item, reading);
        mCacheReadingMap.put(key, reading);
        logger.debug("({}) get real {} reading: {}", key,item.getName(), reading);
        int lowLimit;
        int highLimit;
        if(mCacheLowMap.containsKey(key)&&mCacheHighMap.containsKey(key)) {
            lowLimit = mCacheLowMap.get(key);
            highLimit = mCacheHighMap.get(key);
        }else {
            lowLimit = mRealChip.getVoltageLowLimit(item);
            highLimit = mRealChip.getVoltageHighLimit(item);
            mCacheLowMap.put(key, lowLimit);
            mCacheHighMap.put(key, highLimit);
        }
        
        // Bounds are exclusive. For example, reading 1350 with low 1100 and high 1300 is critical.
        boolean criticalFlag = reading > highLimit || reading < lowLimit;
        if (criticalFlag) {
            onCritical(item, reading, highLimit, lowLimit);
        }
    }

    /**
     * Writes the cached maps to the locked cache file, then releases the lock
     * and closes the stream.
     *
     * @param fos
     * @param cacheFileLock
     */
    private void writeMapToCacheFile(FileOutputStream fos, FileLock cacheFileLock) {
        logger.debug("before create file");
        try {
            // Every Throwable is caught so the lock is still released and the stream closed when
            // serialization fails.
            BeanUtil.writeObjectWithNIO(mTempMap, fos);
        } catch (Throwable e) {
            logger.error("Write cache file failed: ", e);
        }
        logger.debug("Write to file map={}", mTempMap);

        // 3.2 Release Cache Lock file
        try {
            logger.debug("try to released lock.");
            cacheFileLock.release();
            logger.debug("released lock successfully.");
        } catch (IOException e1) {
            logger.warn("Can't release file lock.", e1);
            // The finally block still closes the stream after this return.
            return;
        } finally {
            // 3.4 close resource
            Cleaner.close(fos);
            logger.debug(" Write Cache File OK!");
        }
    }

    /**
     * The marker file is created first, then the cache file, then the stream. Opening the stream
     * truncates any existing content. An IOException is rethrown unchecked, so it leaves
     * writeCacheFile without writing anything.
     */
    private synchronized FileOutputStream createCacheFOS() {
        // 1.create cache file and prepare FileOutputStream
        File cacheFile = new File(mCacheFileName);
        if (!cacheFile.getParentFile().exists()) {
            FileUtil.createFolder(cacheFile.getParent());
        }
        FileOutputStream fos = null;
        try {
            FileUtil.create("", mCacheFileLock);
            FileUtil.create("", mCacheFileName);
            fos = new FileOutputStream(mCacheFileName);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
        return fos;
    }

    /**
     * IO errors are ignored so that a missing or locked old file does not stop the first write.
     */
    private void cleanCache() {
        try { // remove the old version
            FileUtil.delete(mCacheFileName);
        } catch (IOException e) {
            // ignore IO error
        }
    }

    /**
     * Synchronized on the same monitor as writeCacheFileInternal, so a refresh waits while a cache
     * write is running.
     */
    @Override
    protected synchronized void refreshTimeStamp() {
        this.mTimeStamp = new Date();
    }
    
    /**
     * A failed delete is only logged, so the marker can remain and make the next writeCacheFile
     * wait.
     */
    private void removeCacheLockFile(){
        try {
            FileUtil.delete(mCacheFileLock);
        } catch (IOException e) {
            logger.warn("Can't delete cache file lock={}", mCacheFileLock);
        }
    }

    public void setReadingReady(boolean isReadingReady) {
        this.mIsReadingReady = isReadingReady;
    }
    
    @Override
    public boolean isReadingReady() {
        return this.mIsReadingReady;
    }
}
