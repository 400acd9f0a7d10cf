package com.velvera.ssm.tmhealth.proxy;

/**
 * How often MBAutoRefresher fetches the readings of each priority class and writes the reading
 * cache, in seconds. A new instance holds the defaults; ReadingPollingIntervalConfigHandler reads
 * and writes the values.
 */
public class ReadingPollingInterval {

    private static final int DEFAULT_HIGH_PRIORITY_INTERVAL = 5;
    private static final int DEFAULT_MED_PRIORITY_INTERVAL = 10;
    private static final int DEFAULT_LOW_PRIORITY_INTERVAL = 30;
    private static final int DEFAULT_CACHE_UPDATE_INTERVAL = 10;

    private int mHighPriorityInterval = DEFAULT_HIGH_PRIORITY_INTERVAL;
    private int mMedPriorityInterval = DEFAULT_MED_PRIORITY_INTERVAL;
    private int mLowPriorityInterval = DEFAULT_LOW_PRIORITY_INTERVAL;
    private int mCacheUpdateInterval = DEFAULT_CACHE_UPDATE_INTERVAL;

    public static int getDefaultCacheUpdateInterval() {
        return DEFAULT_CACHE_UPDATE_INTERVAL;
    }

    public int getHighPriorityInterval() {
        return mHighPriorityInterval;
    }

    public void setHighPriorityInterval(int aInterval) {
        mHighPriorityInterval = aInterval;
    }

    public int getMedPriorityInterval() {
        return mMedPriorityInterval;
    }

    public void setMedPriorityInterval(int aInterval) {
        mMedPriorityInterval = aInterval;
    }

    public int getLowPriorityInterval() {
        return mLowPriorityInterval;
    }

    public void setLowPriorityInterval(int aInterval) {
        mLowPriorityInterval = aInterval;
    }

    public int getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    public void setCacheUpdateInterval(int aInterval) {
        mCacheUpdateInterval = aInterval;
    }

    /**
     * The priority intervals divide the refresher's second counter, so each must be positive; so
     * must the cache interval.
     */
    public boolean verify() {
        return mHighPriorityInterval > 0 && mMedPriorityInterval > 0 && mLowPriorityInterval > 0
                && mCacheUpdateInterval > 0;
    }

    @Override
    public String toString() {
        return "high=" + mHighPriorityInterval + ", med=" + mMedPriorityInterval + ", low=" + mLowPriorityInterval
                + ", cache=" + mCacheUpdateInterval;
    }
}
