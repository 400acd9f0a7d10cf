package com.velvera.ssm.server;

import com.velvera.ssm.common.measure.IMeasurement;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implement internal measurements for server instance.
 */
public class ServerMeasurement implements IMeasurement  {

    /** The execution context reference. */
    private ServerExecutionContext context;
    /** The monitor item context for accessing items. */
    private IMonitorItemContext itemContext;
    /** The additional expired threshold for expired analysing. */
    private long expiredThreshold = 0;

    /**
     * To create a new object.
     * 
     * @param aContext the execution context.
     */
    public ServerMeasurement(ServerExecutionContext aContext) {
        // A null context leaves both fields unset, and measure() then returns an empty map instead
        // of failing.
        if (null == aContext) {
            return;
        }
        this.context = aContext;
        this.itemContext = context.getMonitorItemContext();       
    }

    /**
     * Measure to collect data.
     * 
     * @return The data measured.
     */
    @Override
    public Map<String, ?> measure() {
        // Only a null constructor argument leaves context unset, so this is the single path that
        // returns no statistics.
        if (null == context) {
            return Collections.emptyMap();
        }
        final long now = System.currentTimeMillis();

        AtomicInteger hostExpiredCount = new AtomicInteger();
        AtomicLong hostExpiredTime = new AtomicLong();
        AtomicInteger serviceExpiredCount = new AtomicInteger();
        AtomicLong serviceExpiredTime = new AtomicLong();
        // Items with no current state or no last check are skipped in the loop but still counted
        // in hostCount and serviceCount, which lowers the expired percentages.
        List<IMonitorItem> items = itemContext.getMonitorItems();
        for (IMonitorItem item : items) {
            final ICurrentState state = item.getCurrentState();
            if (null == state || null == state.getLastCheck()) {
                continue;
            }
            long lastCheck = item.getCurrentState().getLastCheck().getTime();
            // All terms are milliseconds. With lastCheck at T, a 300 s interval (300000 ms) and a
            // 60000 ms threshold, the deadline is T + 360000. At now = T + 400000 the item is
            // 40000 ms overdue.
            long expectTime = lastCheck + getCheckInterval(item) + expiredThreshold;
            if (expectTime < now) {
                // The two type checks are independent, so an item implementing both interfaces
                // adds to both tallies.
                if (item instanceof IHostItem) {
                    hostExpiredCount.incrementAndGet();
                    hostExpiredTime.addAndGet(now - expectTime);
                }
                if (item instanceof IServiceItem) {
                    serviceExpiredCount.incrementAndGet();
                    serviceExpiredTime.addAndGet(now - expectTime);
                }
            }
        }

        // NOTE: Get a variety of monitor items by count each type.
        long hostCount = items.stream().filter(i -> (i instanceof IHostItem)).count();
        long serviceCount = items.stream().filter(i -> (i instanceof IServiceItem)).count();
        
        // LinkedHashMap keeps the keys in insertion order for whoever reads the result.
        final Map<String, Object> data = new LinkedHashMap<>();
        
        // NOTE: Statistic for host items.
        data.put("hostCount", hostCount);

        data.put("hostExpiredCount", hostExpiredCount.get());

        data.put("hostExpiredTime", hostExpiredTime.get());

        // The guard makes an empty item list yield 0.0 rather than NaN.
        data.put("hostExpiredCountPercent", hostCount > 0 
                ? (((double) hostExpiredCount.get()) / hostCount) * 100 : 0.0d);

        // Both divisions are integer divisions on milliseconds and truncate. For example, 5500 ms
        // over 2 items gives 2750 ms, which is reported as 2 s. With no expired items the value is
        // 0.
        data.put("expiredTimePerHost", hostExpiredCount.get() > 0 
                ? ((hostExpiredTime.get() / hostExpiredCount.get()) / 1000) : 0L);

        //NOTE: Statistic for service items.
        data.put("serviceCount", serviceCount);

        data.put("serviceExpiredCount", serviceExpiredCount.get());

        data.put("serviceExpiredTime", serviceExpiredTime.get());

        data.put("serviceExpiredCountPercent", serviceCount > 0 
                ? (((double) serviceExpiredCount.get()) / serviceCount) * 100 : 0.0d);

        data.put("expiredTimePerService", serviceExpiredCount.get() > 0 
                ? ((serviceExpiredTime.get() / serviceExpiredCount.get()) / 1000) : 0L);

        //NOTE: Statistic for all.
        long itemCount = hostCount + serviceCount;
        long itemExpiredCount = hostExpiredCount.get() + serviceExpiredCount.get();
        long itemExpiredTime = hostExpiredTime.get() + serviceExpiredTime.get();
        data.put("itemCount", itemCount);

        data.put("itemExpiredCount", itemExpiredCount);

        data.put("itemExpiredTime", itemExpiredTime);

        data.put("itemExpiredCountPercent", itemCount > 0
                ? (((double) itemExpiredCount) / itemCount) * 100 : 0.0d);

        data.put("expiredTimePerItem", itemExpiredCount > 0
                ? ((itemExpiredTime / itemExpiredCount) / 1000) : 0L);

        return data;
    }

    /**
     * Get the name of this measurement.
     * 
     * @return The name a string represents.
     */
    @Override
    public String getName() {
        return "scheduler";
    }

    /**
     * Get the check interval of the item's host or service object in millisecond.
     * 
     * @param aItem the inventory item need to check.
     * @return The check interval in millisecond.
     */
    private long getCheckInterval(IMonitorItem aItem) {
        // The object's interval is multiplied by 1000 to get milliseconds. The long literal keeps
        // the product long even when the interval is an int. An object that is neither a host nor
        // a service gets 0, so its deadline is lastCheck plus the threshold only.
        if (aItem.getObject() instanceof IHostObject) {
            IHostObject host = (IHostObject) aItem.getObject();
            return host.getCheckInterval() * 1000L;
        } else if (aItem.getObject() instanceof IServiceObject) {
            IServiceObject service = (IServiceObject) aItem.getObject();
            return service.getCheckInterval() * 1000L;
        }
        return 0L;
    }

    /**
     * Set the threshold for expired analysing to offset the check interval.
     * 
     * @param aExpiredThreshold in millisecond.
     */
    public ServerMeasurement setExpiredThreshold(long aExpiredThreshold) {
        // Returns this for chaining. With the default of 0, an item counts as expired as soon as
        // its interval has passed.
        this.expiredThreshold = aExpiredThreshold;
        return this;
    }

}
