package com.velvera.ssm.server.perfdata;

import com.velvera.ssm.externalevent.ExternalEvent;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * The external events of one host collected during a delay, handled together once the delay
 * (counted from the first event) has passed. Events that come in meanwhile are added by the
 * ExternalEventBuffer.
 */
public class CompoundEvent implements Delayed {

    private final String hostOid;
    private final long dueTime;
    // Events can be added by the receiving thread while the collecting thread reads them.
    private final Set<ExternalEvent> events = new CopyOnWriteArraySet<>();

    public CompoundEvent(String hostOid, ExternalEvent event, long delayMillis) {
        this.hostOid = hostOid;
        this.dueTime = System.currentTimeMillis() + delayMillis;
        if (event != null) {
            events.add(event);
        }
    }

    public String getHostOid() {
        return hostOid;
    }

    public Set<ExternalEvent> getEvents() {
        return events;
    }

    public void addEvents(Collection<ExternalEvent> moreEvents) {
        events.addAll(moreEvents);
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
        return "CompoundEvent [hostOid=" + hostOid + ", events=" + events.size() + "]";
    }
}
