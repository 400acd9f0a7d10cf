/*
 * Keeps the database maintenance schedule in step with changes to instance objects. Before any
 * change to an instance, it logs the operation and a dump of the object. After an UPDATE, it
 * replaces the daily maintenance trigger with one built from the instance's maintenance time,
 * keeping the old trigger's priority. init must run first to supply the scheduler, and scheduling
 * or parse errors are logged rather than passed back to the caller.
 */
package com.velvera.ssm.server.dbwatcher.listener;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.server.scheduling.JobEnum;
import com.velvera.ssm.server.scheduling.SchedulingUtil;

import java.text.ParseException;
import java.util.Map;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstanceChangeListener implements IModelListener {

    private static Logger logger = LoggerFactory.getLogger(InstanceChangeListener.class);

    /**
     * Set only by init, and read by the reschedule path, so init must run before any afterChange.
     */
    private Scheduler mScheduler = null;

    @Override
    public void beforeChange(ModelOperationEnum aOperation,
                             Class<? extends IRootObject> aObjType,
                             IRootObject aChangedObject) {
        // Objects of any other type are ignored, and this hook only logs.
        if(aChangedObject instanceof IInstanceObject) {
            logger.info("Changed Object : Instance, OP: {}", aOperation.getName());
            logger.info("Changed Instance ==> \n {} ", DumpUtil.dumpInstanceObject((IInstanceObject)aChangedObject));
        }
    }

    @Override
    public void afterChange(ModelOperationEnum aOperation,
                            Class<? extends IRootObject> aObjType,
                            IRootObject aChangedObject) {
        if(aChangedObject instanceof IInstanceObject) {
            IInstanceObject instanceObj = (IInstanceObject)aChangedObject;
            logger.debug("instanceObj = {}", instanceObj.getInstanceName());
            try {
                // Only UPDATE reschedules; ADD, DELETE and any other operation do nothing here.
                switch(aOperation) {
                    case UPDATE:
                    	rescheduleDbMaintenanceJob(instanceObj);
                        break;
                    default:
                        break;
                }
            } catch (SchedulerException e) {
                logger.error("Fails to execute InstanceChangeListener. exception = ", e);
            } catch (ParseException e) {
                logger.error("Fails to execute InstanceChangeListener. exception = ", e);
            }

        }
    }
    
    private void rescheduleDbMaintenanceJob(IInstanceObject aInstanceObj) throws SchedulerException, ParseException {
    	if(null == aInstanceObj) {
    		logger.error("Fails to reschedule DbMaintenance Job because the aInstanceObj is null.");
    		return;
    	}
    	
    	// The trigger is found by the DB_MAINTENANCE trigger name in Quartz's default group.
    	String triggerName = JobEnum.DB_MAINTENANCE.getTriggerName();
    	TriggerKey oldTriggerKey = new TriggerKey(triggerName, Scheduler.DEFAULT_GROUP);
    	
    	// The old trigger is read only so that its priority carries over to the new one.
    	Trigger oldTrigger = mScheduler.getTrigger(oldTriggerKey);
    	
    	// rescheduleJob swaps the trigger stored under the old key for a new daily trigger with
    	// the same name, so later updates find it again by that key.
    	mScheduler.rescheduleJob(oldTriggerKey,
    			SchedulingUtil.newDailyTrigger(
    					triggerName,
    					oldTrigger.getPriority(),	
    					aInstanceObj.getDbMaintenanceTime())
    			);
    }

    @Override
    public void init(Map<String, Object> aDataMap) {
        // The scheduler is looked up under the key "core_jobs_scheduler"; a missing or null entry
        // fails at once with InternalErrorException.
        mScheduler = (Scheduler)aDataMap.get("core_jobs_scheduler");
        if (null == mScheduler) {
            throw new InternalErrorException("The required initial argument 'Scheduler' is null.");
        }
    }

}
