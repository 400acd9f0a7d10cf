package com.velvera.ssm.server.redfish.internal;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A request to check a host or service now, held in the CheckNowBuffer until its delay
 * (the timeout, in milliseconds from creation) has passed, so that a burst of events for the
 * same object leads to one check.
 */
public class CheckNowEvent implements Delayed {

    private final String oid;
    private final long dueTime;
    private int serviceCheckNowDelayDuration;

    public CheckNowEvent(String oid, long timeout) {
        this.oid = oid;
        this.dueTime = System.currentTimeMillis() + timeout;
    }

    public String getOid() {
        return oid;
    }

    /** Extra delay handed on to the check-now handler for the service check. */
    public int getServiceCheckNowDelayDuration() {
        return serviceCheckNowDelayDuration;
    }

    public void setServiceCheckNowDelayDuration(int serviceCheckNowDelayDuration) {
        this.serviceCheckNowDelayDuration = serviceCheckNowDelayDuration;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(dueTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed other) {
        if (other == this) {
            return 0;
        }
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
    }

    @Override
    public String toString() {
        return "CheckNowEvent [oid=" + oid + "]";
    }
}
