/*
 * Schedules an immediate check for a monitored host or service that is identified by a numeric
 * object id. handle maps the id to an object key through the model adapter in the server's
 * execution context. It then looks the key up in the injected monitor item context and passes the
 * item to SchedulingUtil with a calendar set to now; service items are moved forward by the given
 * delay in seconds. A missing dependency, key or item is logged as a warning and ends the call
 * without scheduling anything.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.SSMServer;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.inject.Inject;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CheckNowHandler {

	private static Logger logger = LoggerFactory.getLogger(CheckNowHandler.class);


	/**
	 * Injection is optional; if the server is absent, handle logs a warning and returns instead of
	 * failing.
	 */
	@Autowired(required = false)
    @Inject
    private SSMServer ssmServer;

	@Autowired(required = false)
    @Inject
    private IMonitorItemContext monitorItemContext;

    public void handle(int oid, int serviceCheckNowDelayDuration) {
    	logger.info("Receive Check Now OID:{}", oid);

    	if (ssmServer == null) {
        	logger.warn("Injecting ssmServer fail...");
        	return;
        }

    	ServerExecutionContext servExecCxt = ssmServer.getServerContext();
        ServerModelContextAdapter adapter = servExecCxt.getServerModelContextAdapter();
        Scheduler scheduler = servExecCxt.getMonitorItemScheduler();

        if (adapter == null || scheduler == null) {
            logger.warn("adpater or scheduer are null. {}:{}", adapter, scheduler);
            return;
        }

        String key = adapter.getObjectKey(oid);
        if (key == null) {
        	logger.warn("Cannot find Object {}", oid);
        	return;
        }

        // A missing item context is treated the same as a key with no monitor item.
        IMonitorItem item = monitorItemContext == null ? null : monitorItemContext.getMonitorItem(key);
        if (item == null) {
        	logger.warn("Cannot find Item {}", oid);
        	return;
        }

        if (item instanceof IServiceItem || item instanceof IHostItem) {
        	logger.info("Schedule a check now job: {}", item.getObject().getKey());

        	// The calendar starts at the current time and only the service branch moves it, so a
        	// host check is rescheduled for now.
        	GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();

        	try {
        		if (item instanceof IServiceItem) {
        			IServiceItem serviceItem = (IServiceItem) item;
    				// A delay of 5 puts the fire time five seconds from now; 0 leaves it at the
    				// current time.
    				cal.add(Calendar.SECOND, serviceCheckNowDelayDuration);
					SchedulingUtil.rescheduleServiceJob(scheduler, serviceItem, cal);
    			}

        		// This is a separate if, not an else-if, so an item implementing both interfaces
        		// gets both jobs rescheduled. The host job then uses the calendar already shifted
        		// by the service delay.
        		if (item instanceof IHostItem){
        			SchedulingUtil.rescheduleHostJob(scheduler, (IHostItem) item, cal);
        		}
        	} catch (SchedulerException e) {
        		// A scheduler failure is only logged; the caller gets no signal that the check was
        		// not scheduled.
        		logger.warn("Scheduler fail:", e);
        	}

        } else {
        	logger.warn("OID {} is not a Host Or Service Item", oid);
        }
    }
}
