/*
 * Polls sensor readings for one motherboard and periodically writes chip reading caches, as a
 * process-wide singleton. The constructor loads the polling configuration and sorts the monitor
 * items of proxy-backed chips into high, medium and low priority sets. startReadingThread runs one
 * fetch pass on the caller's thread, marks every item's proxy ready, then starts two threads. One
 * thread ticks about once a second and fetches each set whenever the shared tick counter is a
 * multiple of that set's interval. The other rewrites cache files on a longer period. The stop
 * methods raise a flag and wait up to 20 seconds for the thread to end.
 */
package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.exception.DefaultErrorHandler;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBAutoRefresher {
    private static Logger logger = LoggerFactory.getLogger(MBAutoRefresher.class);

    /**
     * Inside UpdateCacheJob a field of the same name shadows this one; in this class only the
     * getter and setter use it.
     */
    private long mInterval = HealthInfoConfigHelper.getCacheRefreshInterval();
    private IMotherboardObject mMBObj;
    /**
     * Tick counter for the reading loop; it is static, so it is shared by every instance.
     */
    private static int count = 0;
    private static volatile MBAutoRefresher mInstance = null;
    /**
     * These three sets are filled only by the constructor's categorization and read by the fetch
     * and ready passes.
     */
    private Set<IMonitorItemObject> mHighPriItems = new HashSet<IMonitorItemObject>();
    private Set<IMonitorItemObject> mMediumPriItems = new HashSet<IMonitorItemObject>();
    private Set<IMonitorItemObject> mLowPriItems = new HashSet<IMonitorItemObject>();
    private ReadingPollingInterval mPollingInterval;
    /**
     * Copy-on-write list, so adding or clearing listeners does not disturb a traversal already in
     * progress.
     */
    private List<IReadingListener> mListeners = new CopyOnWriteArrayList<IReadingListener>();

    List<IReadingListener> getListeners() {
        return mListeners;
    }

    private UpdateCacheJob mUpdateCacheJob = null;
    private ReadingJob mReadingJob = null;
    private Thread mReadingThread = null;
    private Thread mUpdateCacheThread = null;

    /**
     * Builds a new instance on the first call or when given a motherboard not equal to the current
     * one's; otherwise it returns the existing one.
     */
    public static synchronized MBAutoRefresher getInstance(IMotherboardObject mbObj) {
        if (mInstance == null || !mInstance.mMBObj.equals(mbObj)) {
            mInstance = new MBAutoRefresher(mbObj);
        }
        return mInstance;
    }

    /**
     * Throws if the other overload has never created an instance.
     */
    public static synchronized MBAutoRefresher getInstance() {
        if (mInstance == null) {
            throw new RuntimeException("MBAutoRefresher don't initial.");
        }

        return mInstance; 
    }

    private MBAutoRefresher(IMotherboardObject mbObj) {
        mPollingInterval = ReadingPollingIntervalConfigHandler.readConfig();
        dumpPollingIntervalInfo();

        mMBObj = mbObj;
        // Failures are only logged, so the instance still exists even if its priority sets are
        // only partly filled.
        try {
            categorySensorPriority();
        } catch (Throwable e) {
        	logger.error("", e);
        }
    }

    private void dumpPollingIntervalInfo() {
        if (logger.isDebugEnabled()) {
            logger.debug(
                "Reading polling interval: high={}, med={}, low={}. CacheUpdateInterval={}", 
                mPollingInterval.getHighPriorityInterval(), 
                mPollingInterval.getMedPriorityInterval(), 
                mPollingInterval.getLowPriorityInterval(),
                mPollingInterval.getCacheUpdateInterval());
        }
    }

    /**
     * Only chips whose internal chip is a NativeChipProxy contribute. Switches and
     * non-power-supply temperatures go to high priority, other non-power-supply items to medium,
     * and power-supply items to low. A ChipException skips the rest of that chip but moves on to
     * the next.
     */
    private void categorySensorPriority() {
        for (IChipObject chipObj : mMBObj.getHealthChips()) {
            try {
                if (chipObj.getInternalChip() instanceof NativeChipProxy) {
                    for (IMonitorItemObject itemObj : chipObj.getMonitorItems()) {
                        MonitorItemOperatorEnum category = MonitorItemOperatorEnum.parseString(itemObj.getCategory());
                        if (category == MonitorItemOperatorEnum.SWITCH) {
                            mHighPriItems.add(itemObj);
                        } else if (!itemObj.isPSSensor() && category == MonitorItemOperatorEnum.TEMP) {
                            mHighPriItems.add(itemObj);
                        } else if (!itemObj.isPSSensor()) {
                            mMediumPriItems.add(itemObj);
                        } else {
                            mLowPriItems.add(itemObj);
                        }
                    }
                }
            } catch (ChipException e) {
                logger.error("", e);
            }
        }
    }

    public synchronized void startReadingThread() {
        // Runs only when both jobs are null, so a restart needs both stop methods called first.
        if ((mUpdateCacheJob == null) && (mReadingJob  == null)) {
            // Starting at the low interval makes the first pass fetch the low set, plus any set
            // whose interval divides it.
            count = mPollingInterval.getLowPriorityInterval();

            triggerFetchReading();
            setAllReadingReady();

            mUpdateCacheJob = new UpdateCacheJob();
            mUpdateCacheThread = new Thread(mUpdateCacheJob, "update-reading-cache-thread");
            mUpdateCacheThread.setUncaughtExceptionHandler(DefaultErrorHandler.get());
            logger.debug("Start update cache thread............");
            mUpdateCacheThread.start();

            mReadingJob = new ReadingJob();
            mReadingThread = new Thread(mReadingJob, "reading-thread");
            mReadingThread.setUncaughtExceptionHandler(DefaultErrorHandler.get());
            logger.debug("Start reading thread............");
            mReadingThread.start();
        }
    }

    public synchronized void stopUpdateCacheThread() {
        logger.debug("Start to stop update reading cache thread.");

        if (mUpdateCacheJob != null) {
            mUpdateCacheJob.stop();
        }

        if (mUpdateCacheThread != null) {
            try {
                // The cache job checks its flag only after sleeping, so the join can time out. The
                // fields are cleared anyway.
                mUpdateCacheThread.join(20000);
            } catch (Exception e) {
                logger.error("Stop update reading cache thread failed.", e);
            }
        }

        mUpdateCacheJob = null;
        mUpdateCacheThread = null;

        logger.debug("Finish to stop update reading cache thread.");
    }

    public synchronized void stopReadingThread() {
        logger.debug("Start to stop reading thread.");

        if (mReadingJob != null) {
            mReadingJob.stop();
        }

        if (mReadingThread != null) {
            try {
                // The reading loop checks its flag each second, so this join normally returns
                // quickly.
                mReadingThread.join(20000);
            } catch (Exception e) {
                logger.error("Stop reading thread failed.", e);
            }
        }

        mReadingJob = null;

        logger.debug("Finish to stop reading thread.");
    }

    /**
     * Example with high=2, med=5, low=10. Ticks 2, 4, 6 and 8 fetch high; tick 5 fetches medium.
     * Tick 10 fetches all three, then the counter resets to 0 and is incremented to 1. An interval
     * that does not divide the low interval restarts its phase each cycle.
     */
    private void triggerFetchReading() {
    	if ((count % mPollingInterval.getLowPriorityInterval()) == 0) {
    		logger.debug("start to fetch low+ priority sensor items.[{}]", count);
            fetchReading(mLowPriItems);
    	}

    	if ((count % mPollingInterval.getHighPriorityInterval()) == 0) {
    		logger.debug("start to fetch high priority sensor items.[{}]", count);
            fetchReading(mHighPriItems);
    	}

        if ((count % mPollingInterval.getMedPriorityInterval()) == 0) {
    		logger.debug("start to fetch medium+ priority sensor items.[{}]", count);
            fetchReading(mMediumPriItems);
    	}

    	if ((count % mPollingInterval.getLowPriorityInterval()) == 0) {
            count = 0;
        }

        ++count;
    }

    /**
     * Runs after the first synchronous fetch, so items are flagged ready only once they have a
     * reading.
     */
    private void setAllReadingReady() {
        setReadingReady(mHighPriItems);
        setReadingReady(mMediumPriItems);
        setReadingReady(mLowPriItems);
    }

    private void setReadingReady(Collection<IMonitorItemObject> items) {
        for (IMonitorItemObject itemObj : items) {
            try {
                // The cast holds because categorization only took items from chips backed by a
                // NativeChipProxy.
                NativeChipProxy proxy = (NativeChipProxy) itemObj.getChip().getInternalChip();
                proxy.setReadingReady(true);
            } catch (ChipException e) {
                logger.error("Set readingReady " + itemObj.getName() + " failed:", e);
            }
        }
    }

    private void fetchReading(Collection<IMonitorItemObject> items) {
        Date start = null, end = null;

        // The duration is measured only when debug logging is enabled.
        if (logger.isDebugEnabled()) {
            start = new Date();
            logger.debug("count={}, monitorItems size={}", count, items.size());
        }

        // A failure on one item is logged and the loop moves on to the next.
        for (IMonitorItemObject itemObj: items) {
            try {
                 // refresh last read value to Chip.
                NativeChipProxy proxy = (NativeChipProxy) itemObj.getChip().getInternalChip();
                proxy.fetchReading(itemObj);
            } catch (ChipException e) {
                logger.error("Refresh reading " + itemObj.getName() + " reading fail:", e);
            }
        }

        if (logger.isDebugEnabled()) {
            end = new Date();
            logger.debug("fetch reading duration={}ms", (end.getTime() - start.getTime()));
        }
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void addListener(IReadingListener listener) {
        mListeners.add(listener);
    }

    public void clearListener() {
        mListeners.clear();
    }

    /**
     * Each pass takes the fetch time plus one second of sleep, so the polling intervals count
     * these ticks, not exact seconds.
     */
    private class ReadingJob implements Runnable {

        /**
         * Volatile so that a stop() call from another thread is seen by the loop.
         */
        private volatile boolean isTerminated = false;

        public void stop() {
            isTerminated = true;
        }

        @Override
        public void run() {
            while (!isTerminated) {
                try {
                    triggerFetchReading();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop just like stop().
                    isTerminated = true;
                }
            }
        }
    }

    private class UpdateCacheJob implements Runnable {

        private volatile boolean isTerminated = false;
        /**
         * The constructor overwrites this in every path; the config value is in seconds and is
         * stored as milliseconds. Example: 30 becomes 30000 ms, while 2 is below the minimum of 3
         * and falls back to the default.
         */
        private long mInterval = 100000;

        public UpdateCacheJob() {
            int value = MBAutoRefresher.this.mPollingInterval.getCacheUpdateInterval();

            if (value >= 3) {
                mInterval = value;
            } else {
                logger.warn("Reading cache update interval from setting is too short({}s). Use default value({}s).", 
                    value, ReadingPollingInterval.getDefaultCacheUpdateInterval());
                mInterval = ReadingPollingInterval.getDefaultCacheUpdateInterval();
            }

            mInterval *= 1000;
        }

        private void writeCacheFile() {
            // A failure on one chip is logged and the remaining chips are still written.
            for (IChipObject chipObj : MBAutoRefresher.this.mMBObj.getHealthChips()) {
                try {
                    INativeChip chip = chipObj.getInternalChip();

                    if (chip instanceof NativeChipProxy) {
                        logger.debug("Refresh native chip reading: {}", chipObj.getInternalChip().getChipName());

                        ((NativeChipProxy) chip).writeCacheFile(chipObj.getMonitorItems());
                    }
                } catch (Exception e) {
                    logger.error("Refresh chip " + chipObj.getKey() + " reading fail:", e);
                }
            }

            logger.debug("end write cache file");
        }

        public void stop() {
            isTerminated = true;
        }

        @Override
        public void run() {
            while (!isTerminated) {
                try {
                    // The write comes before the sleep, so a cache file is written as soon as the
                    // thread starts.
                    writeCacheFile();
                    Thread.sleep(mInterval);
                } catch (InterruptedException e) {
                    isTerminated = true;
                }
            }
        }
    }
}
