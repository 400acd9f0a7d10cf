package com.velvera.ssm.web.externalevent;

import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Task external event listener
 */
public interface TaskExternalEventListener extends ExternalEventListener{

    /**
     * Wait for an event matching the predicate within the given time
     * @param wrapper predicate the event has to match
     * @param timeout the maximum time to wait
     * @param unit the time unit of the timeout argument
     */
	void waitFor(Predicate<ExternalEvent> wrapper,long timeout, TimeUnit unit);
}
