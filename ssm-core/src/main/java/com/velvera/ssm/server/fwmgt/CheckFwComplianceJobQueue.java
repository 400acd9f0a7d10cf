/*
 * A DelayQueue that keeps at most one waiting job per check type. add folds a new job's plan tasks
 * into a waiting job of the same type instead of queuing it. take clears the type so the next add
 * queues a fresh job, and the lock guards the type cache, a plain HashMap.
 */
package com.velvera.ssm.server.fwmgt;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckFwComplianceJobQueue extends DelayQueue<CheckFwComplianceJobData> {
	private static final String THE_FW_COMPLIANCE_JOB_DATA_MUST_NOT_BE_NULL = "The FW compliance job data must not be null.";
	private static Logger logger = LoggerFactory.getLogger(CheckFwComplianceJobQueue.class);

	private Map<String, CheckFwComplianceJobData> jobDataByCheckTypeCache = new HashMap<>();

	private Lock lock = new ReentrantLock();

	@Override
	public CheckFwComplianceJobData take() throws InterruptedException {
		CheckFwComplianceJobData data;
		try {
			data = super.take();

			Objects.requireNonNull(data, THE_FW_COMPLIANCE_JOB_DATA_MUST_NOT_BE_NULL);
		}catch (InterruptedException e){
			// Restores the interrupt flag before rethrowing, so callers further up still see the
			// interruption.
			Thread.currentThread().interrupt();
			throw e;
		}catch (Exception e) {
			logger.warn("", e);
			// Other failures are logged and returned as null, so callers must check for null.
			return null;
		}

		try{
			lock.lock();
			jobDataByCheckTypeCache.remove(data.getCheckType());
		}finally {
			lock.unlock();
		}
		return data;
	}

	@Override
	public boolean add(CheckFwComplianceJobData data) {
		lock.lock();
		try {
			if (jobDataByCheckTypeCache.containsKey(data.getCheckType())){
				CheckFwComplianceJobData jobData = jobDataByCheckTypeCache.get(data.getCheckType());
				// Example: type X is waiting with p1; adding a job with p1 and p2 gives the
				// waiting job p2, keeps its due time and discards the new job.
				data.getPlanTaskInfos().forEach(jobData::addPlainTaskInfo);
				return true;
			}else{
				jobDataByCheckTypeCache.put(data.getCheckType(), data);
			}
		}finally {
			lock.unlock();
		}

		return super.add(data);
	}
}
