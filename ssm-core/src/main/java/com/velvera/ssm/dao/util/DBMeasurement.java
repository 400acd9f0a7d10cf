package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.measure.IMeasurement;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts database reads and writes and the milliseconds they took. Nothing is counted until
 * enable() is called. Each measure() reports the figures gathered since the previous one and
 * starts the next period from zero.
 */
public final class DBMeasurement implements IMeasurement {

    private static final DBMeasurement INSTANCE = new DBMeasurement();

    private volatile boolean enabled;

    private final AtomicLong readCount = new AtomicLong();
    private final AtomicLong readTime = new AtomicLong();
    private final AtomicLong writeCount = new AtomicLong();
    private final AtomicLong writeTime = new AtomicLong();

    private DBMeasurement() {
    }

    public static DBMeasurement getInstance() {
        return INSTANCE;
    }

    public DBMeasurement enable() {
        enabled = true;
        return this;
    }

    /**
     * Records one read that took the given milliseconds.
     */
    public static void addRead(long millis) {
        if (INSTANCE.enabled) {
            INSTANCE.readCount.incrementAndGet();
            INSTANCE.readTime.addAndGet(millis);
        }
    }

    /**
     * Records one write that took the given milliseconds.
     */
    public static void addWrite(long millis) {
        if (INSTANCE.enabled) {
            INSTANCE.writeCount.incrementAndGet();
            INSTANCE.writeTime.addAndGet(millis);
        }
    }

    @Override
    public String getName() {
        return "db";
    }

    @Override
    public Map<String, ?> measure() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("readCount", readCount.getAndSet(0));
        data.put("readTime", readTime.getAndSet(0));
        data.put("writeCount", writeCount.getAndSet(0));
        data.put("writeTime", writeTime.getAndSet(0));
        return data;
    }
}
