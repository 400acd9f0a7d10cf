package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tmhealth.TMHealthConstants;
import com.velvera.ssm.tmhealth.chip.ChipEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NativeChipAbstractProxy is a class about proxy class of the real INativeChip.
 *
 */
public abstract class NativeChipAbstractProxy implements INativeChip {
    private static Logger logger = LoggerFactory.getLogger(NativeChipProxy.class);

    protected INativeChip mRealChip;
    protected String mCacheFileName;
    protected String mCacheFileLock;
    /**
     * This is appended to the cache file names. The empty default adds no suffix.
     */
    private String mSlave = "";
    protected boolean mFirsetAgentInitial = false;

    private static long MAX_FILE_EXPIRED_TIME = 60L;

    /**
     * --------------- protected ------------------
     */
    protected volatile long mStampExpiredLimit = 60L;
    /**
     * The unit is seconds, because it is compared against DateUtil.subtractionSec.
     */
    protected volatile long mFileExpiredLimit = 60L;

    protected volatile Date mTimeStamp = new Date();

    /**
     * ConcurrentHashMap rejects null keys and values, so a null monitor item key makes get throw
     * NullPointerException. The public getters wrap that as a ChipException.
     */
    protected Map<String, Integer> mCacheReadingMap = new ConcurrentHashMap<>();
    protected Map<String, Boolean> mCacheThermalTextMap = new ConcurrentHashMap<>();
    protected Map<String, Integer> mCacheHighMap = new ConcurrentHashMap<>();
    protected Map<String, Integer> mCacheLowMap = new ConcurrentHashMap<>();
    protected Map<String, Integer> mCacheFanDivisorMap = new ConcurrentHashMap<>();
    protected Map<String, Map<String, ?>> mTempMap = new ConcurrentHashMap<>();
    protected Map<String, Boolean> mUnrestrictedFanMap = new ConcurrentHashMap<>();

    /**
     * This constructor leaves mRealChip null. A subclass must set it before calling
     * initCacheFilename, setSlave or any delegating method, because each of these dereferences it.
     */
    public NativeChipAbstractProxy() {
    }

    /**
     * A constructor of the class NativeChipAbstractProxy with a real chip
     * object.
     * 
     * @param realChip
     *            a real chip object.
     */
    public NativeChipAbstractProxy(INativeChip realChip) {
        // realChip must be non-null because initCacheFilename reads its chip name immediately.
        mRealChip = realChip;
        initCacheFilename();
        logger.debug("Create chip proxy ,chip name={}", realChip.getChipName());
        if (logger.isDebugEnabled()) {
            logger.debug("mCacheFileName={}", mCacheFileName);
            logger.debug("mCacheFileLock={}", mCacheFileLock);
        }
    }

    /**
     * This method is used to get the cache file name.
     * 
     * @return cache file name.
     */
    public String getCacheFileName() {
        return mCacheFileName;
    }

    /**
     * This method is used to get the cache file name lock.
     * 
     * @return lock file name of cache.
     */
    public String getCacheFileNameLock() {
        return mCacheFileLock;
    }

    /**
     * This method is used to set file expired time limit.
     * 
     * @param expiredTime
     *            the time limit of file expired.
     */
    public static synchronized void setMaxFileExpiredTime(long expiredTime) {
        MAX_FILE_EXPIRED_TIME = expiredTime;
    }

    /**
     * This method is used to get file expired time limit.
     * 
     * @return the time limit of file expired.
     */
    public static long getMaxFileExpiredTime() {
        return MAX_FILE_EXPIRED_TIME;
    }

    /**
     * This method is used to set the name space of slave.
     * 
     * @param slave
     *            the name of slave.
     */
    public void setSlave(String slave) {
        mSlave = slave;
        initCacheFilename();
    }

    /**
     * The path is CACHE_FULL_PATH + "reading_" + chip name + slave, with ".cache" or ".lock"
     * appended. For example, chip "X" with slave "1" gives ...reading_X1.cache. Changing the slave
     * therefore moves both files.
     */
    protected void initCacheFilename() {
        String slave = mSlave;

        // Any chip whose name contains the DDR3 memory name ignores the slave, so every slave
        // shares one cache and lock file for that chip name.
        if (mRealChip.getChipName().contains(ChipEnum.MEMDIMM_DDR3.getName())) {
            slave = "";
        }

        String s = StringUtil.apendStrings(TMHealthConstants.CACHE_FULL_PATH, "reading_", mRealChip.getChipName(),
                slave);

        mCacheFileName = StringUtil.apendStrings(s, ".cache");
        mCacheFileLock = StringUtil.apendStrings(s, ".lock");

        // This also runs from the constructor, before subclass field initializers have run. A
        // refreshTimeStamp override must not rely on subclass fields.
        refreshTimeStamp();
    }

    /**
     * Called whenever the cache file names are rebuilt, so the subclass can reset its timing
     * against the new files.
     */
    abstract protected void refreshTimeStamp();

    /**
     * This method is to get chip name.
     * 
     * @return the chip name.
     */
    @Override
    public String getChipName() {
        return mRealChip.getChipName();
    }

    /**
     * This method is to get the real chip object.
     * 
     * @return the real chip object.
     */
    public INativeChip getRealChip() {
        return mRealChip;
    }

    /**
     * This method is to get current high limit of input monitor item object.
     * 
     * @param monitorItemObject
     *            input monitor item object.
     * @return current high limit.
     */
    @Override
    public int getCurrentHighLimit(IMonitorItemObject monitorItemObject) throws ChipException {

        // A ChipException is rethrown unchanged and any other Throwable is wrapped, so callers
        // only ever see ChipException. The same pattern repeats in every cache-backed getter
        // below.
        try {

            return getCacheHighData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current low limit of input monitor item object.
     * 
     * @param monitorItemObject
     *            input monitor item object.
     * @return current low limit.
     */
    @Override
    public int getCurrentLowLimit(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheLowData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current reading of input monitor item object.
     * 
     * @param monitorItemObject
     *            input monitor item object.
     * @return current reading.
     */
    @Override
    public int getCurrentReading(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheReadingData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current fan divisor of input monitor item object.
     * 
     * @param monitorItemObject
     *            input monitor item object.
     * @return current fan divisor.
     * @throws ChipException
     */
    @Override
    public int getFanDivisor(IMonitorItemObject monitorItemObject) throws ChipException {
        // This sits outside the try, so a "Reading is not ready" ChipException passes through
        // unwrapped.
        checkReadingReady();

        try {

            Integer fanDivisor = mCacheFanDivisorMap.get(monitorItemObject.getKey());
            logger.debug("{} fan divisor from cache... {}", monitorItemObject.getKey(), fanDivisor);

            // Unlike the other getters, a missing divisor does not throw. It returns -1 instead.
            if (fanDivisor == null) {
                // initial the fan divisor number
                return -1;
            }

            return fanDivisor;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current low limit of input monitor item object.
     * 
     * @param monitorItemObject
     *            input monitor item object.
     * @return current low limit.
     * @throws ChipException
     */
    @Override
    public int getFanLowLimit(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheLowData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current reading of input monitor item object.
     * 
     * @param monitorItemObject
     *            input monitor item object.
     * @return current reading.
     * @throws ChipException
     */
    @Override
    public int getFanReading(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheReadingData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current reading of input switch monitor item
     * object.
     * 
     * @param monitorItemObject
     *            input monitor item object.
     * @return current reading.
     * @throws ChipException
     */
    @Override
    public int getSwitchReading(IMonitorItemObject monitorItemObject) throws ChipException {

        try {
            // This reads the reading map directly rather than through getCacheReadingData. For a
            // missing key, the message uses the item name, not its key.
            checkReadingReady();

            String key = monitorItemObject.getKey();
            Integer readingObj = mCacheReadingMap.get(key);

            if (readingObj == null) {
                throw new ChipException("Monitor item " + monitorItemObject.getName() + " does not exist.");
            }

            return readingObj;
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current high limit of input temperature monitor
     * item object.
     * 
     * @param monitorItemObject
     *            input temperature monitor item object.
     * @return current high limit.
     * @throws ChipException
     */
    @Override
    public int getTemperatureHighLimit(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheHighData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current reading item of input temperature monitor
     * item object.
     * 
     * @param monitorItemObject
     *            input temperature monitor item object.
     * @return the current reading of temperature monitor.
     * @throws ChipException
     */
    @Override
    public int getTemperatureReading(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheReadingData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current high limit of input voltage monitor item
     * object.
     * 
     * @param monitorItemObject
     *            input voltage monitor item object.
     * @return current high limit.
     * @throws ChipException
     */
    @Override
    public int getVoltageHighLimit(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheHighData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current low limit of input voltage monitor item
     * object.
     * 
     * @param monitorItemObject
     *            input voltage monitor item object.
     * @return current low limit.
     * @throws ChipException
     */
    @Override
    public int getVoltageLowLimit(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheLowData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current reading of voltage monitor item object.
     * 
     * @param monitorItemObject
     *            input voltage monitor item object.
     * @return current reading.
     * @throws ChipException
     */
    @Override
    public int getVoltageReading(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheReadingData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    @Override
    public void resetSwitch(IMonitorItemObject monitorItemObject) throws ChipException {
        // Resetting a switch goes straight to the real chip and bypasses the cache.
        mRealChip.resetSwitch(monitorItemObject);
    }

    /**
     * This method is to get current high limit of input power monitor item
     * object.
     * 
     * @param monitorItemObject
     *            input power monitor item object.
     * @return current high limit.
     * @throws ChipException
     */
    @Override
    public int getPowerHighLimit(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheHighData(monitorItemObject.getKey());
        } catch (ChipException e) {

            throw e;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get current low limit of input power monitor item
     * object.
     * 
     * @param monitorItemObject
     *            input power monitor item object.
     * @return current low limit.
     * @throws ChipException
     */
    @Override
    public int getPowerLowLimit(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheLowData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to get power reading value of input power monitor item
     * object.
     * 
     * @param monitorItemObject
     *            input power monitor item object.
     * @return current power reading.
     * @throws ChipException
     */
    @Override
    public int getPowerReading(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheReadingData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to check if support thermal text of input monitor item
     * object.
     * 
     * @param monitorItemObject
     *            input monitor item object.
     * @return true-temperature type / false-number type.
     * @throws ChipException
     */
    @Override
    public boolean isSupportThermalText(IMonitorItemObject monitorItemObject) throws ChipException {

        try {

            return getCacheThermalTextData(monitorItemObject.getKey());
        } catch (ChipException ce) {

            throw ce;
        } catch (Throwable e) {

            throw new ChipException(e);
        }
    }

    /**
     * This method is to set stamp expired time.
     * 
     * @param stampExpiredLimit
     *            stamp expired time.
     */
    public synchronized void setStampExpiredLimit(long stampExpiredLimit) {
        mStampExpiredLimit = stampExpiredLimit;
    }

    /**
     * This checks the lock at most five times and sleeps one second between checks, so it waits
     * about four seconds at most. It then returns normally whether or not the lock is gone, and
     * callers cannot tell which happened.
     */
    protected void waitLockFileRelease() {
        final int MAXROUND = 4;
        try {
            int i = 1;
            while (checkLockFileExist()) {
                if (i > MAXROUND) {
                    break;
                }
                logger.info("wait for Lock File release...{}", i);
                Thread.sleep(1000L);
                i++;
            }
        } catch (InterruptedException e) {
            logger.error("InterruptedException:", e);
        }

    }

    /**
     * A lock file counts as stale once its age exceeds twice mFileExpiredLimit; for example, a
     * limit of 60 means a lock older than 120 seconds is deleted and reported as absent. If the
     * delete fails, the lock is still reported as present.
     */
    protected boolean checkLockFileExist() {
        if (!FileUtil.isExist(mCacheFileLock)) {
            return false;
        }

        // If the lock disappears between the existence check and here, File.lastModified() returns
        // 0. The lock then looks very old, so deleting it is attempted.
        File lockFile = new File(mCacheFileLock);
        long diff = DateUtil.subtractionSec(new Date(lockFile.lastModified()), new Date());

        // check file timestamp
        if (diff > mFileExpiredLimit * 2) {
            try {
                FileUtil.delete(mCacheFileLock);
                return false;
            } catch (Exception e1) {

                logger.error("Can't delete the TMhealth2 cache lock file.", e1);
            }
        }

        return true;
    }

    /**
     * Readings come only from the cache maps, never from the real chip. An absent key means the
     * cache has no such sensor and raises a ChipException.
     */
    protected int getCacheReadingData(String key) throws ChipException {
        checkReadingReady();

        Integer readingObj = mCacheReadingMap.get(key);
        logger.debug("{} reading from cache... {}", key, readingObj);

        if (readingObj == null) {
            throw new ChipException("The sensor " + key + " does not exist.");
        }

        return readingObj;
    }

    /**
     * Low limits come from the cache after the readiness wait. An absent key throws rather than
     * returning a default.
     */
    protected int getCacheLowData(String key) throws ChipException {
        checkReadingReady();

        Integer low = mCacheLowMap.get(key);
        logger.debug("{} low limit from cache... {}", key, low);

        if (low == null) {
            throw new ChipException("The sensor " + key + " low limit does not exist.");
        }

        return low;
    }

    /**
     * High limits follow the same rule as low limits: wait for readiness, then throw if the key is
     * absent.
     */
    protected int getCacheHighData(String key) throws ChipException {
        checkReadingReady();

        Integer high = mCacheHighMap.get(key);
        logger.debug("{} high limit from cache... {}", key, high);

        if (high == null) {
            throw new ChipException("The sensor" + key + " high limit does not exist.");
        }

        return high;
    }

    /**
     * This returns a boxed Boolean, but it is never null here because a missing entry throws
     * first.
     */
    protected Boolean getCacheThermalTextData(String key) throws ChipException {
        checkReadingReady();

        Boolean thermalText = mCacheThermalTextMap.get(key);
        logger.debug("{} isSupportThermalText from cache... {}", key, thermalText);

        if (thermalText == null) {
            throw new ChipException("The sensor" + key + " high limit does not exist.");
        }

        return thermalText;
    }

    /**
     * This method is to set file expired time.
     * 
     * @param fileExpiredLimit
     *            file expired time.
     */
    public synchronized void setFileExpiredLimit(long fileExpiredLimit) {
        mFileExpiredLimit = fileExpiredLimit;
    }

    /**
     * This checks readiness up to ten times with one-second sleeps between them, so it waits about
     * nine seconds before throwing. Every cache getter blocks here first.
     */
    private void checkReadingReady() throws ChipException {
        final int MAXTIME = 10;
        int i = 0;
        while (!isReadingReady()) {
            if (++i >= MAXTIME) {
                throw new ChipException("Reading is not ready.");
            }
            ThreadUtil.sleep(1000L);
        }
    }

    /**
     * Subclasses decide when the cache maps are populated. Until this returns true, every cache
     * getter blocks and may fail.
     */
    public abstract boolean isReadingReady();

    /*
     * (Non Java-doc)
     * 
     * @see com.velvera.ssm.tmhealth.chip.INativeChip#getCoreTempChipCode()
     */
    @Override
    public int getCoreTempChipCode() {
        return mRealChip.getCoreTempChipCode();
    }

    /*
     * (Non Java-doc)
     * 
     * @see com.velvera.ssm.tmhealth.chip.INativeChip#setCoreTempChipCode(int)
     */
    @Override
    public void setCoreTempChipCode(int code) {
        mRealChip.setCoreTempChipCode(code);
    }

    /*
     * (Non Java-doc)
     * 
     * @see com.velvera.ssm.tmhealth.chip.INativeChip#getThermalGuideChipType()
     */
    @Override
    public int getThermalGuideChipType() {
        return mRealChip.getThermalGuideChipType();
    }

    /*
     * (Non Java-doc)
     * 
     * @see com.velvera.ssm.tmhealth.chip.INativeChip#setThermalGuideChipType(int)
     */
    @Override
    public void setThermalGuideChipType(int type) {
        mRealChip.setThermalGuideChipType(type);
    }

    /*
     * (Non Java-doc)
     * 
     * @see com.velvera.ssm.tmhealth.chip.INativeChip#displayThermalText()
     */
    @Override
    public boolean displayThermalText() {
        return mRealChip.displayThermalText();
    }

    /*
     * (Non Java-doc)
     * 
     * @see com.velvera.ssm.tmhealth.chip.INativeChip#getChipSlave()
     */
    @Override
    public byte getChipSlave() throws ChipException {
        // The proxy never reports a slave byte; this always throws.
        throw new ChipException("Not implement.");
    }

    /**
     * This method is to get the flag if cooling mode is unrestricted.
     * 
     * @return true if cooling mode is unrestricted.
     */
    @Override
    public boolean isUnrestrictedFan() {
        // The flag is stored under the single key "all". Until setUnrestrictedFan is called, it
        // reads as false.
        if (!mUnrestrictedFanMap.containsKey("all")) {
            return false;
        }
        return mUnrestrictedFanMap.get("all");
    }

    /**
     * This method is to set the flag if cooling mode is unrestricted.
     * 
     * @param diCalculateStatus
     *            calculate status.
     */
    @Override
    public void setUnrestrictedFan(boolean diCalculateStatus) {
        // Every call overwrites the one shared "all" entry, so the last value set applies to all
        // fans.
        mUnrestrictedFanMap.put("all", diCalculateStatus);
    }

}
