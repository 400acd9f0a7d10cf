package com.velvera.ssm.server.perfdata;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Delay queue that holds at most one pending event per host oid. Later events for that host are
 * merged into the pending one, so its delay still runs from the first event.
 */
public class ExternalEventBuffer extends DelayQueue<CompoundEvent> {
    private static final String NULL_EVENT_MSG = "CompoundEvent must not be null";
    private Map<String, CompoundEvent> eventCache = new HashMap<String, CompoundEvent>();
    private Lock lock = new ReentrantLock();

    @Override
    public CompoundEvent take() throws InterruptedException {
        CompoundEvent data;
        try {
            data = super.take();
            Objects.requireNonNull(data, NULL_EVENT_MSG);
        } catch (InterruptedException e) {
            // Restore interrupted state before rethrowing
            Thread.currentThread().interrupt();
            throw e;
        }
        try {
            // remove event form eventCache when it is consumed
            lock.lock();
            // Removed under the lock so that a later add for this host queues a new event instead
            // of merging into the consumed one.
            this.eventCache.remove(data.getHostOid());
            return data;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean add(CompoundEvent data) {
        lock.lock();
        try {
            // Merging does not reset the delay or add a second queue entry.
            if (this.eventCache.containsKey(data.getHostOid())) {
                // add events to original event, do not add the new event.
                CompoundEvent compoundEvent = this.eventCache.get(data.getHostOid());
                compoundEvent.addEvents(data.getEvents());
                return true;
            } else {
                // remember the queued event so later events of the same host are merged into it.
                this.eventCache.put(data.getHostOid(), data);
            }
        } finally {
            lock.unlock();
        }
        return super.add(data);
    }
}
