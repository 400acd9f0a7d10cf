/*
 * Keeps Quartz service jobs and the monitor item context in step with changes to service objects.
 * Before a DELETE, it removes the service's job and monitor item. Before an UPDATE, it stores the
 * old check, retry and notification intervals in changeData under the service id; after the
 * UPDATE, it takes that entry out to decide whether to reschedule the job and whether to reset the
 * next notification time. After an ADD, it converts the object into a service item, registers it
 * and schedules its job. init must supply the scheduler and the context before any change arrives.
 */
package com.velvera.ssm.server.dbwatcher.listener;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.monitor.util.ConverterUtil;
import com.velvera.ssm.server.scheduling.SchedulingUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceChangeListener implements IModelListener {

    private static Logger logger = LoggerFactory.getLogger(ServiceChangeListener.class);
    private Scheduler mScheduler = null;
    private IMonitorItemContext mMonitorItemContext = null;
    /**
     * Holds snapshots of updates still in progress: an entry is put in by beforeChange on UPDATE
     * and removed by afterChange on UPDATE for the same id.
     */
    private Map<Integer, ChangeData> changeData = new ConcurrentHashMap<Integer, ChangeData>();
	/**
	 * The -1 defaults are always overwritten by beforeChange before an entry is stored.
	 */
	private static class ChangeData {
		private Integer oldCheckInterval = -1;
		private Integer oldRetryInterval = -1;
		private Integer oldNotifyInterval = -1;
		public Integer getOldCheckInterval() {
			return oldCheckInterval;
		}
		public void setOldCheckInterval(Integer oldCheckInterval) {
			this.oldCheckInterval = oldCheckInterval;
		}
		public Integer getOldRetryInterval() {
			return oldRetryInterval;
		}
		public void setOldRetryInterval(Integer oldRetryInterval) {
			this.oldRetryInterval = oldRetryInterval;
		}
		public Integer getOldNotifyInterval() {
			return oldNotifyInterval;
		}
		public void setOldNotifyInterval(Integer oldNotifyInterval) {
			this.oldNotifyInterval = oldNotifyInterval;
		}
		
		
	}
	
    @Override
    public void beforeChange(ModelOperationEnum aOperation,
                             Class<? extends IRootObject> aObjType,
                             IRootObject aChangedObject) {
        if(aChangedObject instanceof IServiceObject) {
            logger.info("Changed Object : Service, OP: {}", aOperation.getName());
            logger.info("Changed Service ==> \n {} ", DumpUtil.dumpServiceObject((IServiceObject)aChangedObject));
            IServiceObject serviceObj = (IServiceObject)aChangedObject;
        	switch (aOperation) {
			// A scheduler failure is only logged, so the deletion itself still goes ahead.
			case DELETE:
                try {
					logger.debug("Delete a service = {}", serviceObj.getKey());
					removeServiceJob(serviceObj);
				} catch (SchedulerException e) {
	                logger.error("Fails to execute ServiceChangeListener. exception = ", e);
				}
				break;
			case UPDATE:
				// The snapshot is taken before the change, so it holds the old values. A second
				// UPDATE for the same id before its afterChange overwrites the entry.
				ChangeData data = new ChangeData();
				data.setOldCheckInterval(serviceObj.getCheckInterval());
				data.setOldNotifyInterval(serviceObj.getNotificationInterval());
				data.setOldRetryInterval(serviceObj.getRetryInterval());
				changeData.put(serviceObj.getId(), data);
				break;
			default:
				break;
			}
        }
    }

    @Override
    public void afterChange(ModelOperationEnum aOperation,
                            Class<? extends IRootObject> aObjType,
                            IRootObject aChangedObject) {
        if(aChangedObject instanceof IServiceObject) {
        	IServiceObject serviceObj = (IServiceObject)aChangedObject;
        	switch (aOperation) {
			// The second catch also takes the InternalErrorException that addServiceJob throws
			// when the conversion yields no item.
			case ADD:
                try {
					logger.debug("Add a new service = {}", serviceObj.getKey());
					addServiceJob(serviceObj);
				} catch (SchedulerException e) {
	                logger.error("Fails to execute ServiceChangeListener. exception = ", e);
				} catch (Exception e) {
	                logger.error("Fails to execute ServiceChangeListener. exception = ", e);
				}
				break;
			case UPDATE:
                logger.debug("Update a service job = {}", serviceObj.getKey());
                this.dumpObjectInServiceItem(serviceObj);
                try {
                	// remove both fetches and clears the snapshot, so afterChange on UPDATE
                	// expects a matching beforeChange to have stored one.
                	ChangeData data = changeData.remove(serviceObj.getId());
                	// Only a change of check or retry interval reschedules. For example, check
                	// 60→60 with retry 30→15 reschedules, while a change of the notification
                	// interval alone does not.
                	if((data.getOldCheckInterval().equals(serviceObj.getCheckInterval()))
                			&& (data.getOldRetryInterval().equals(serviceObj.getRetryInterval()))){
                        logger.debug("No need to reschedule a service job = {}", serviceObj.getKey());
                	}
                	else{
                        logger.debug("Need to reschedule a service job = {}", serviceObj.getKey());
                        updateAndRescheduleServiceJob(serviceObj);
                	}
                	// Runs whether or not the job was rescheduled.
                	handleReNotify(serviceObj, data);
                } catch (SchedulerException e) {
	                logger.error("Fails to execute ServiceChangeListener. exception = ", e);
				}
				break;
			default:
				break;
			}
        }
    }

    /**
     * Works on the live monitor item and leaves the scheduler alone. A changed notification
     * interval resets the next notification time from now. If no next notification is then set, a
     * nonzero interval and a non-OK state start a new cycle: last = now and next = now + interval
     * seconds. For example, interval 300 in a failing state gives next = now + 300000 ms.
     */
    private void handleReNotify(IServiceObject serviceObj, ChangeData data) {
    	IMonitorItem item = mMonitorItemContext.getMonitorItem(serviceObj.getKey());
    	if(item == null || item.getKey() == null) 
    		return;
    	
    	Integer newNotifyInterval = serviceObj.getNotificationInterval();
    	if(!(data.getOldNotifyInterval().equals(newNotifyInterval))) {
    		resetNextNotification(newNotifyInterval, item);
    	} else {
        	logger.debug("No need to reset nextNotification, nextNotification = {}", item.getNextNotification());
        	this.dumpObjectInServiceItem(serviceObj);
    	}

    	if(item.getNextNotification() != null)
    		return;
    	
    	// The cast expects the context to hold an IServiceItem for a service key.
    	if((newNotifyInterval != 0) && (this.isInNOKstate((IServiceItem)item))){
    		Date now = new Date();
    		item.setLastNotification(now);
    		// The 1000L makes the multiplication long, so a large interval in seconds cannot
    		// overflow int.
    		item.setNextNotification(new Date(now.getTime() + (newNotifyInterval * 1000L)));
    	}	
	}
    
	/**
	 * Any state code other than OK's value counts as not OK.
	 */
	private boolean isInNOKstate(IServiceItem aSrvItem) {
        int stateCode = aSrvItem.getCurrentState().getStateCode();
        if (stateCode == ExitCodeEnum.OK.getValue()) {
        	return false;
        }
        return true;
	}
	
	private void resetNextNotification(Integer newNotifyInterval, IMonitorItem item) {
		// A zero or negative interval clears the next notification instead of scheduling one.
		if(newNotifyInterval > 0) {
	    	Date now = new Date();
			item.setNextNotification(new Date(now.getTime() + (newNotifyInterval * 1000L)));
		} else {
			item.setNextNotification(null);
		}
		logger.info("Need to reset nextNotification, nextNotification = {}", item.getNextNotification());
	}
	
	private void addServiceJob(IServiceObject aServiceObj) throws SchedulerException {
		// The current time is passed to SchedulingUtil along with the new item.
		GregorianCalendar cal = (GregorianCalendar)Calendar.getInstance();
		IServiceItem serviceItem = ConverterUtil.convertToIServiceItem(aServiceObj);
		mMonitorItemContext.addMonitorItem(serviceItem);

        if (null != serviceItem) {
        	SchedulingUtil.addServiceJob(mScheduler, serviceItem, cal);
        } else {
            throw new InternalErrorException("Unable to convert a service object into a service item.");
        }
    }
	
	private void removeServiceJob(IServiceObject aServiceObj) throws SchedulerException {
		IMonitorItem item = mMonitorItemContext.getMonitorItem(aServiceObj.getKey());
	    if(null == item) {
	        return; //There is no this service anymore.
	    }

	    // The job is removed by the item's key from "SERVICE_JOB_GROUP" before the item leaves the
	    // context.
	    SchedulingUtil.removeJob(mScheduler, item.getKey(), "SERVICE_JOB_GROUP");
	    mMonitorItemContext.removeMonitorItem(item);
	}
	
    private void dumpObjectInServiceItem(IServiceObject aServiceObj) {
        logger.info("Dump IServiceObject in Quartz job ==> {} \n", DumpUtil.dumpServiceObject(aServiceObj));
    }
    
    /**
     * Changes the IServiceItem stored in the job's own data map, keyed by the interface's class
     * name, not the context's item. addJob with replace set to true writes the changed detail,
     * with its new intervals, back to the scheduler's store. It returns null when the context no
     * longer has the service.
     */
    private IServiceItem updateObjectInServiceItem(IServiceObject aServiceObj) throws SchedulerException {
        IMonitorItem item = mMonitorItemContext.getMonitorItem(aServiceObj.getKey());
        if(null == item) {
            return null; //There is no this service anymore.
        }

        JobDetail jobDetail = mScheduler.getJobDetail(new JobKey(item.getKey(), "SERVICE_JOB_GROUP"));
        IServiceItem serviceItem = (IServiceItem) jobDetail.getJobDataMap().get(IServiceItem.class.getName());

        serviceItem.setObject(aServiceObj);
        jobDetail.getJobDataMap().put("check_interval", aServiceObj.getCheckInterval());
        jobDetail.getJobDataMap().put("retry_interval", aServiceObj.getRetryInterval());
        mScheduler.addJob(jobDetail, true);

        return serviceItem;
    }
    
    private void updateAndRescheduleServiceJob(IServiceObject aServiceObj) throws SchedulerException {
        IServiceItem serviceItem = updateObjectInServiceItem(aServiceObj);
        if(null == serviceItem) {
            logger.error("Fails to updateAndReschedule Service Job because the serviceItem is null.");
            return;
        }

        GregorianCalendar cal = (GregorianCalendar)Calendar.getInstance();
        // A HARD state waits the check interval before the next run, and any other state waits the
        // retry interval. For example, check 300 and retry 60 in a soft state give now + 60 s.
        if( StateTypeEnum.HARD == serviceItem.getCurrentState().getStateType()) {
            cal.add(Calendar.SECOND, aServiceObj.getCheckInterval());
        } else {
            cal.add(Calendar.SECOND, aServiceObj.getRetryInterval());
        }
       	
        SchedulingUtil.rescheduleServiceJob(mScheduler, serviceItem, cal);
    }

	@Override
	public void init(Map<String, Object> aDataMap) {
        // Both dependencies are looked up by class-name keys, and either one missing fails init
        // with InternalErrorException.
        this.mScheduler = (Scheduler)aDataMap.get(Scheduler.class.getName());
        if (null == this.mScheduler) {
            throw new InternalErrorException("The required initial argument 'Scheduler' is null.");
        }
        
        mMonitorItemContext = (IMonitorItemContext) aDataMap.get(MonitorItemContextImp.class.getName());
        if (null == this.mMonitorItemContext) {
            throw new InternalErrorException("The required initial argument 'MonitorItemContext' is null.");
        }
	}
	
}
