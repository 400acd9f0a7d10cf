/*
 * Delay queue of check-now events that holds at most one pending event per oid. add drops an event
 * whose oid is already queued, and take releases the oid again, so a later event for it is
 * accepted.
 */
package com.velvera.ssm.server.redfish.internal;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.DelayQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckNowBuffer extends DelayQueue<CheckNowEvent> {
    
    private static final String THE_CHECK_NOW_EVENT_SHOULD_NOT_BE_NULL =
            "The check now event should not be null.";
    private static Logger logger = LoggerFactory.getLogger(CheckNowBuffer.class);
    
    /**
     * Oids currently in the queue. For example, adding two events for oid "42" before any take
     * keeps the first and makes the second add return false.
     */
    private Set<String> idCache = new CopyOnWriteArraySet<String>();
    
    @Override
    public boolean add(CheckNowEvent notifyObject) {        
        if (idCache.contains(notifyObject.getOid())) {
            logger.debug("oid {} is exist, drop the event.", notifyObject.getOid());
            return false;
        }
        
        idCache.add(notifyObject.getOid());
        boolean bRes = super.add(notifyObject);
        logger.debug("put oid {} into buffer, now buffer size = {}", notifyObject.getOid(), super.size());
        return bRes;
    }

    @Override
    public CheckNowEvent take() throws InterruptedException {
        CheckNowEvent ret = super.take();
        Objects.requireNonNull(ret, THE_CHECK_NOW_EVENT_SHOULD_NOT_BE_NULL);
        idCache.remove(ret.getOid());
        return ret;
    }
}
