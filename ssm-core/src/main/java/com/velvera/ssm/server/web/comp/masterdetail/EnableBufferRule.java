package com.velvera.ssm.server.web.comp.masterdetail;

import java.util.function.Function;

/**
 * Decides once per sampling window whether buffering should be turned on. Once apply returns true
 * it keeps returning true, and no more sampling is done. The data argument is never read; only the
 * call times matter.
 */
class EnableBufferRule<T> implements Function<T, Boolean>
{
    // data size
    private int m_dataSize;
    // window size of sample data
    private int m_windowSize;
    // expected the time spent to put in data
    private long m_expectDataPutInTimeMs;
    // expected max spend time
    private long m_expectMaxSpendTimeMs;
    // average time of putting in data(Average SpendTime)
    private double m_avgDataPutInTimeMs;
    // max spend time
    private long m_maxSpendTimeMs;
    // current index of sampling data
    private int m_curWindowIndex;
    // last put in timestamp (Millisecond)
    private long m_lastDataPutInTimestamp;
    // summation time of each timestamp difference
    private long m_sumDiffTime;
    // buffer enable flag
    private boolean m_bBufferEnable;

    /**
     * aDataSize is multiplied by the average interval to project the total time. The window starts
     * at 2 and both expectations start at 0 until the setters are called.
     */
    public EnableBufferRule( int aDataSize)
    {
        // initialize variables
        m_dataSize                  = 0;    // data size
        m_windowSize                = 2;    // window size
        m_expectDataPutInTimeMs     = 0l;   // expected data spent time (millisecond)
        m_expectMaxSpendTimeMs      = 0l;   // expected max spend time(millisecond)
        m_avgDataPutInTimeMs        = 0l;   // average data in time (millisecond)
        m_maxSpendTimeMs            = 0l;   // max spend time
        m_curWindowIndex            = 0;    // current index of sampling data 
        m_lastDataPutInTimestamp    = 0l;   // last put in data timestamp(millisecond)
        m_sumDiffTime               = 0l;   // summation time of each timestamp difference
        m_bBufferEnable             = false;


        // data size
        m_dataSize = aDataSize;
        // average data in time (millisecond)
        m_avgDataPutInTimeMs = 0l;
        // max spend time
        m_maxSpendTimeMs = 0l;
        // current index of sampling data 
        m_curWindowIndex = 0;
        // summation time of each timestamp difference
        m_sumDiffTime = 0l;
    }
    @Override
    public synchronized Boolean apply(T data)
    {
        // evaluate only while the buffer is not enabled yet
        if (m_bBufferEnable == false)
        {
            // disable buffer when window size < 2
            if (m_windowSize < 2)
            {
                // With a window below 2 no interval can be averaged, so the rule never enables and
                // no sampling state changes.
                return false;
            }
            // increase the index
            m_curWindowIndex++;

            // The index must be incremented first, because the average is only computed from the
            // second call and only when the index equals the window size.
            m_avgDataPutInTimeMs = calAvgDataPutInTime();
            // The average is truncated to whole milliseconds before multiplying. For example, 12.0
            // times a data size of 1000 gives 5000 only if the average is 5.
            m_maxSpendTimeMs = calMaxSpendTime(m_dataSize, (long)m_avgDataPutInTimeMs);
            
  
            // check the window is full and the expected timings are met
            if (m_avgDataPutInTimeMs <= m_expectDataPutInTimeMs && 
                m_maxSpendTimeMs     >= m_expectMaxSpendTimeMs &&
                m_curWindowIndex     == m_windowSize)
            {
                // enable buffer
                m_bBufferEnable = true;
            } else {
                // disable buffer
                m_bBufferEnable = false;
            }

            // Every full window starts a fresh sample, whether or not it enabled the buffer.
            if (m_curWindowIndex == m_windowSize)
            {
                // reset current window index
                m_curWindowIndex = 0;
                // reset average put-in time
                m_avgDataPutInTimeMs = 0;
                m_sumDiffTime = 0l;
                m_maxSpendTimeMs = 0l;
                // Clearing the last timestamp is harmless because the next window's first call
                // only records a timestamp and adds no difference.
                m_lastDataPutInTimestamp = 0l;
            }
        }

        return m_bBufferEnable;
    }
    

    /**
     * Get window size of sample data
     * 
     * @return Window size of sample data
     */
    public int getWindowSize()
    {
        return m_windowSize;
    }

    /**
     * Set window size of sample data
     * 
     * @param windowSize Window size of sample data   
     */
    public void setWindowSize(int windowSize)
    {
        // The value is not checked. Anything below 2 makes apply return false from the next call
        // on.
        this.m_windowSize = windowSize;
    }

    /**
     * Get expected data spent time (millisecond)
     * 
     * @return Expected data spent time (millisecond)
     */
    public long getExpectDataPutInTime()
    {
        return m_expectDataPutInTimeMs;
    }

    /**
     * Set expected data spent time
     * 
     * @param expectDataPutInTimeMs The expected data spent time (millisecond)
     */
    public void setExpectDataPutInTime(int expectDataPutInTimeMs)
    {
        // The int is widened to long. It is compared as an upper bound on the average interval.
        this.m_expectDataPutInTimeMs = expectDataPutInTimeMs;
    }

    /**
     * Get expected max spend time(millisecond)
     * 
     * @return Expected max spend time(millisecond)
     */
    public long getExpectMaxSpendTime()
    {
        return m_expectMaxSpendTimeMs;
    }

    /**
     * Set expected max spend time (millisecond)
     * 
     * @param expectMaxSpendTimeMs The expected max spend time (millisecond)
     */
    public void setExpectMaxSpendTime(int expectMaxSpendTimeMs)
    {
        this.m_expectMaxSpendTimeMs = expectMaxSpendTimeMs;
    }

    // Calculate average time of putting in data for data
    private double calAvgDataPutInTime()
    {
        double avgPutInTimeMs = this.m_avgDataPutInTimeMs;

        // get current timestamp (millisecond)
        final long curDataPutInTimestamp = System.currentTimeMillis();

        // need to detect at least 2 items timestamp difference to calculate the average time
        if (this.m_curWindowIndex >= 2)
        {
            // calculate difference between current and last timestamp
            final long diffTime = curDataPutInTimestamp - this.m_lastDataPutInTimestamp;
            // summation this difference to m_sumDiffTime
            this.m_sumDiffTime += diffTime;

            // check window is full, we can calculate the average value
            if (isWindowFull())
            {
                // This is long division, so it truncates before widening to double. With window 3
                // and a summed difference of 25, the result is 25 / 2 = 12.
                avgPutInTimeMs = (m_sumDiffTime / (m_curWindowIndex - 1));
            }
        }

        // update the timestamp
        this.m_lastDataPutInTimestamp = curDataPutInTimestamp;

        return avgPutInTimeMs;
    }

     // Calculate max spend time
    private long calMaxSpendTime(final int dataSize, final long avgDataPutInTime)
    {
        long maxSpendTime = 0;
        
        if (isWindowFull())
        {
            // The int is promoted to long for the multiplication. It stays 0 until the window is
            // full, which keeps the enable check false while sampling.
            maxSpendTime = dataSize * avgDataPutInTime;
        }
        
        return maxSpendTime;
    }

    // Checks window is full
    private boolean isWindowFull()
    {
        return m_curWindowIndex == m_windowSize;
    }
    
    
}
