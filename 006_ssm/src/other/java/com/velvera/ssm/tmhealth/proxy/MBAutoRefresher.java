/*
 * Polls sensor readings for one motherboard's proxied health chips on two background threads. At
 * construction, each monitor item of a NativeChipProxy chip is sorted into a high, medium or low
 * priority set. startReadingThread then does one fetch pass and marks the items' proxies ready. It
 * then starts a reading thread that ticks about once a second and fetches each set when the shared
 * tick counter is a multiple of that set's interval. It also starts a thread that periodically has
 * each proxy chip write its cache file. getInstance keeps one instance per motherboard, and the
 * intervals are reloaded when the config file's modified date changes.
 */
package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.common.io.FileUtil;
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
	 * Only read and written through getInterval and setInterval; the cache thread uses the
	 * interval held in its own UpdateCacheJob instead.
	 */
	private long mInterval;

	// Keep a reference of mb obj for checking is at the same motherboard.
	private IMotherboardObject mMBObj;

	/**
	 * Tick counter for triggerFetchReading; it is static, so it is shared by every instance and
	 * reset by each startReadingThread.
	 */
	private static int count = 0;

	/**
	 * Volatile so the reference is published to all threads; both getInstance methods are also
	 * synchronized on the class.
	 */
	private static volatile MBAutoRefresher mInstance;

	/**
	 * HashSets, so an item added twice is still fetched once per due tick; filled only by
	 * categorySensorPriority in the constructor.
	 */
	private Set<IMonitorItemObject> mHighPriItems = new HashSet<>();
	private Set<IMonitorItemObject> mMediumPriItems = new HashSet<>();
	private Set<IMonitorItemObject> mLowPriItems = new HashSet<>();

	/**
	 * Copy-on-write list, so listeners can be added or cleared while another thread iterates it.
	 */
	private List<IReadingListener> mListeners;
	private ReadingPollingInterval mPollingInterval;
	/**
	 * Modified date of the polling config taken when the instance is created; isFileChanged
	 * compares against it and advances it.
	 */
	private String pollingPropLastModifyTime;

	private UpdateCacheJob mUpdateCacheJob;
	private ReadingJob mReadingJob;
	private Thread mReadingThread;
	private Thread mUpdateCacheThread;

	{
		mInterval = HealthInfoConfigHelper.getCacheRefreshInterval();
		mListeners = new CopyOnWriteArrayList<>();
		pollingPropLastModifyTime = FileUtil.getLastModifiedDate(ReadingPollingIntervalConfigHandler.FILE_PATH);
		mUpdateCacheJob = null;
		mReadingJob = null;
		mReadingThread = null;
		mUpdateCacheThread = null;
	}

	// Use this method directly when you want to set listener to interested
	// MBAutoRefresher.
	List<IReadingListener> getListeners() {
		return mListeners;
	}

	/**
	 * Compares motherboards with equals; a different one replaces the singleton with a freshly
	 * built instance, while the same one returns the existing instance as is.
	 */
	public synchronized static MBAutoRefresher getInstance(IMotherboardObject mbObj) {
		// Create a new instance when the motherboard object differs.
		if (mInstance == null || !mInstance.mMBObj.equals(mbObj)) {
			mInstance = new MBAutoRefresher(mbObj);
		}
		return mInstance;
	}

	/**
	 * Only works after getInstance(IMotherboardObject) has created an instance; before that it
	 * throws.
	 */
	public synchronized static MBAutoRefresher getInstance() {
		if (mInstance == null) {
			throw new RuntimeException("MBAutoRefresher don't initial.");
		}
		return mInstance;
	}

	private MBAutoRefresher(IMotherboardObject mbObj) {
		mPollingInterval = ReadingPollingIntervalConfigHandler.readConfig();
		dumpPollingIntervalInfo();
		mMBObj = mbObj;
		// A failure while classifying is logged and the instance is still built, possibly with
		// only some items in the priority sets.
		try {
			categorySensorPriority();
		} catch (Throwable e) {
			logger.error("", e);
		}
	}

	private void dumpPollingIntervalInfo() {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading polling interval: high={}, med={}, low={}. CacheUpdateInterval={}",
					mPollingInterval.getHighPriorityInterval(), mPollingInterval.getMedPriorityInterval(),
					mPollingInterval.getLowPriorityInterval(), mPollingInterval.getCacheUpdateInterval());
		}
	}

	private void categorySensorPriority() {
		// High priority - switch items and non power supply temperature items
		// Medium priority - other non power supply items
		// Low priority - power supply items
		for(IChipObject chipObj : mMBObj.getHealthChips()) {
			try {
				if(chipObj.getInternalChip() instanceof NativeChipProxy) {
					for(IMonitorItemObject mio : chipObj.getMonitorItems()) {
						MonitorItemOperatorEnum type = MonitorItemOperatorEnum.parseString(mio.getCategory());

						// Switches are high priority even on a power supply; temperature items are
						// high only off power supplies, and every other power supply item is low.
						if (type == MonitorItemOperatorEnum.SWITCH) {
							mHighPriItems.add(mio);

						} 
						else if (!mio.isPSSensor() && type == MonitorItemOperatorEnum.TEMP) {
							mHighPriItems.add(mio);
						}
						else if (!mio.isPSSensor()) {
							mMediumPriItems.add(mio);
						} 
						else {
							mLowPriItems.add(mio);
						}
					}
				}
			}
			catch (ChipException ce) {
				logger.error("", ce);
			}
			
		}
	}

	public synchronized void startReadingThread() {
		// Does nothing while either job still exists, so both stop methods must have run before
		// the threads can be started again.
		if (mUpdateCacheJob == null && mReadingJob == null) {

			// Starting at the low interval makes this first call fetch the low set, plus any set
			// whose interval divides the low interval.
			count = mPollingInterval.getLowPriorityInterval();
			triggerFetchReading(); // Trigger if need.
			
			// Proxies are marked ready only after the synchronous fetch pass above.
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
		// Only sets the flag; the job notices it after its current sleep of the cache update
		// interval, while the join waits at most 20 seconds and the references are cleared either
		// way.
		if (mUpdateCacheJob != null) {
			mUpdateCacheJob.stop();
		}

		if (mUpdateCacheThread != null) {
			try {
				mUpdateCacheThread.join(1000 * 20); // 20s timeout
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
		// The reading job sleeps one second per tick, so it normally sees the flag well within the
		// 20 second join.
		if (mReadingJob != null) {
			mReadingJob.stop();
		}

		if (mReadingThread != null) {
			try {
				mReadingThread.join(1000 * 20); // 20s timeout
			} catch (Exception e) {
				logger.error("Stop reading thread failed.", e);
			}
		}

		mReadingJob = null;
		logger.debug("Finish to stop reading thread.");
	}

	/**
	 * Tick loop: reload the intervals if the config file changed, call triggerFetchReading, sleep
	 * one second. An interrupt ends the loop; any other exception ends the thread through the
	 * uncaught exception handler.
	 */
	private class ReadingJob implements Runnable {
		private volatile boolean isTerminated = false;

		public void stop() {
			isTerminated = true;
		}

		public void run() {
			while (false == isTerminated) {
				try {
					// A reload changes fetch intervals at once, but the cache update interval of a
					// running UpdateCacheJob was already fixed in its constructor.
					if(isFileChanged()) {
						mPollingInterval = ReadingPollingIntervalConfigHandler
								.readConfig();
						dumpPollingIntervalInfo();
					}
					triggerFetchReading();
					Thread.sleep(1000); 
					// Prevent to fetch too much 
				} catch (InterruptedException ine) {
					isTerminated = true;		
				}
			}
		}
	}

	/**
	 * Has each proxy chip write its cache file, then sleeps the interval fixed at construction; a
	 * failure on one chip is logged and the remaining chips are still written.
	 */
	private class UpdateCacheJob implements Runnable {
		private volatile boolean isTerminated = false;
		private long mInterval;

		public UpdateCacheJob() {
			int cacheUpdateInterval = mPollingInterval.getCacheUpdateInterval(); // sec
			// Don't allow setting less than 3 sec.
			if (cacheUpdateInterval >= 3) {
				mInterval = cacheUpdateInterval;
			} else {
				logger.warn("Reading cache update interval from setting is too short({}s). Use default value({}s).",
						cacheUpdateInterval, ReadingPollingInterval.getDefaultCacheUpdateInterval());
				mInterval = ReadingPollingInterval.getDefaultCacheUpdateInterval();
			}
			mInterval *= 1000; // ms
		}

		private void writeCacheFile() {
			for (IChipObject chip : mMBObj.getHealthChips()) {
				try {
					// Only need proxy chip.
					INativeChip nativeChip = chip.getInternalChip();
					if (nativeChip instanceof NativeChipProxy) {
						logger.debug("Refresh native chip reading: {}", chip.getInternalChip().getChipName());
						((NativeChipProxy) nativeChip).writeCacheFile(chip.getMonitorItems());
					}
				} catch (Exception ae) {
					logger.error("Refresh chip " + chip.getKey() + " reading fail:", ae);
				}
			}
			logger.debug("end write cache file");
		}

		public void stop() {
			isTerminated = true;
		}

		public void run() {
			while (false == isTerminated) {
				try {
					writeCacheFile();
					Thread.sleep(mInterval);
				} catch (InterruptedException ine) {
					isTerminated = true;
				}
			}
		}
	}

	/**
	 * Example with high=1, medium=5, low=30: startReadingThread sets count to 30, so all three
	 * sets are fetched, count resets and becomes 1. Ticks 1 to 29 fetch high every time and medium
	 * at 5, 10, 15, 20 and 25. Tick 30 fetches all three again. So count runs from 1 to low, and
	 * each interval counts reading-loop ticks.
	 */
	private void triggerFetchReading() {
		if (count % mPollingInterval.getLowPriorityInterval() == 0) {
			// low priority
			// psu
			logger.debug("start to fetch low+ priority sensor items.[{}]", count);
			fetchReading(mLowPriItems);
		}
		if (count % mPollingInterval.getHighPriorityInterval() == 0) {
			// High priority
			logger.debug("start to fetch high priority sensor items.[{}]", count);
			fetchReading(mHighPriItems);
		}
		if (count % mPollingInterval.getMedPriorityInterval() == 0) {
			// Medium priority
			// normal sensor
			logger.debug("start to fetch medium+ priority sensor items.[{}]", count);
			fetchReading(mMediumPriItems);
		}
		// Reset to 0 so the increment below restarts the cycle at 1; a high or medium interval
		// that does not divide the low one is therefore realigned at each low fetch.
		if (count % mPollingInterval.getLowPriorityInterval() == 0) {
			count = 0;
		}
		count++;
	}

	private void setAllReadingReady() {
		setReadingReady(mHighPriItems);
		setReadingReady(mMediumPriItems);
		setReadingReady(mLowPriItems);
	}

	private void setReadingReady(Collection<IMonitorItemObject> colls) {
		for (IMonitorItemObject mio : colls) {
			try {
				// The cast holds because only items of NativeChipProxy chips were put into the
				// priority sets; a chip with several items is marked ready once per item.
				NativeChipProxy chip = (NativeChipProxy) mio.getChip().getInternalChip();
				chip.setReadingReady(true);
			}
			catch(ChipException ce) {
				logger.error("Set readingReady " + mio.getName() + " failed:", ce);
			}
		}
	}
	
	
	/**
	 * Fetches the items one at a time; a failing item is logged and the rest still run. Timing is
	 * taken only with debug logging on, so start is non-null whenever it is used below.
	 */
	private void fetchReading(Collection<IMonitorItemObject> colls) {
		Date start = null;
		Date end = null;

		// Skip to calculate time while not debug mode.
		if (logger.isDebugEnabled()) {
			start = new Date();
			logger.debug("count={}, monitorItems size={}", count, colls.size());
		}

		for (IMonitorItemObject mio : colls) {
			try {
				NativeChipProxy chip = (NativeChipProxy) mio.getChip().getInternalChip();
				
				chip.fetchReading(mio);
			}
			catch(ChipException ce) {
				logger.error("Refresh reading " + mio.getName() + " reading fail:", ce);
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
		this.mInterval = interval;
	}

	public void addListener(IReadingListener listener) {
		mListeners.add(listener);
	}

	public void clearListener() {
		mListeners.clear();
	}

	/**
	 * Returns true once per change of the date string, since the stored value is advanced to the
	 * new one.
	 */
	public boolean isFileChanged() {
		String curLastModifyTime = FileUtil
				.getLastModifiedDate(ReadingPollingIntervalConfigHandler.FILE_PATH);
		if (pollingPropLastModifyTime.equals(curLastModifyTime) == false) {
			pollingPropLastModifyTime = curLastModifyTime;
			return true;
		} else {
			return false;
		}
	}
}
