/*
 * Connects host and host-group change events from the server model to background jobs that update
 * firewall compliance plans. Listener beans registered on each server model context adapter are
 * given three blocking queues: host deleted, host group updated and host group deleted. Each queue
 * is read by its own EventHandlerJob, running on a three-thread pool with a handler that accepts
 * lists of objects. The three handlers share one lock, the compliance plan repository and the
 * update interactor. On shutdown the jobs are terminated first, and then the pool is interrupted.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.domain.fwmgt.eventhandler.impl.DeleteHostGroupsFromPlansHandler;
import com.velvera.ssm.domain.fwmgt.eventhandler.impl.DeleteHostsFromPlansHandler;
import com.velvera.ssm.domain.fwmgt.eventhandler.impl.RefineHostGroupsOfPlansHandler;
import com.velvera.ssm.listener.HostChangedListener;
import com.velvera.ssm.listener.HostGroupChangedListener;
import com.velvera.ssm.listener.job.EventHandlerJob;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanInteractor;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ModelListenerSpringConfig {
	/**
	 * Three threads, one for each job submitted below. The executor is built when the config
	 * object is constructed, before any bean method runs.
	 */
	private ThreadPoolExecutor executor = ThreadPoolBuilder.custom().poolSize(3).enableShutdownHook().threadName("ModelChangeListenerPool_").build();
	/**
	 * Passed to every EventHandlerJob as its delay in seconds.
	 */
	private static final int DEFAULT_DELAY_SECS = 3;
	
	@Autowired
	private IServerModelContextAdapterProvider serverModelContextAdapterProvider;
	
	@Autowired
	private FwCompliancePlanRepository fwCompliancePlanRepository;
	
	@Autowired
	private UpdateFwCompliancePlanInteractor updateFwCompliancePlanInteractor;
	
	@Autowired
	private FwComplianceRepository fwComplianceRepository;
	
	/**
	 * Resolved by type. If the context held several Lock beans, Spring would fall back to matching
	 * this field name against their bean names.
	 */
	@Autowired
	private Lock updateCompliancePlanRelationLock;
	
	/**
	 * Each job bean method returns the job already stored here, and stop() terminates it. A field
	 * stays null if its bean was never created.
	 */
	private EventHandlerJob<IHostgroupObject> hostGroupChangedEventHandlerJob;
	private EventHandlerJob<IHostgroupObject> hostGroupDeletedEventHandlerJob;
	private EventHandlerJob<IHostObject> hostDeletedEventHandlerJob;
	
	@Bean(name = "hostDeletedBlockingQueue")
	BlockingQueue<IHostObject> hostDeletedBlockingQueue() {
		// The queue is unbounded, so offering an event never blocks the listener. A job that stops
		// draining lets the queue grow without limit.
		return new LinkedBlockingQueue<IHostObject>();
	}
	
	@Bean(name = "hostGroupUpdatedBlockingQueue")
	BlockingQueue<IHostgroupObject> hostGroupUpdatedBlockingQueue() {
		return new LinkedBlockingQueue<IHostgroupObject>();
	}
	
	@Bean(name = "hostGroupDeletedBlockingQueue")
	BlockingQueue<IHostgroupObject> hostGroupDeletedBlockingQueue() {
		return new LinkedBlockingQueue<IHostgroupObject>();
	}
	
	@Bean(name = "hostChangedListener")
	public IModelListener hostChangedListener() {
		// This call goes through the configuration proxy and returns the singleton queue that the
		// host-deleted job reads. A new queue here would mean the job never sees these events.
		IModelListener listener = new HostChangedListener(hostDeletedBlockingQueue());
		// Only adapters listed when this bean is created get the listener. Adapters that appear
		// later are not registered here.
		serverModelContextAdapterProvider.list().forEach(serverModelContextAdapter -> {
			serverModelContextAdapter.addChangeListener(listener);
		});
		return listener;
	}
	
	@Bean(name = "hostGroupChangedListener")
	public IModelListener hostGroupChangedListener() {
		// One listener feeds two queues, so host-group updates and deletions reach separate jobs.
		IModelListener listener = new HostGroupChangedListener(
				hostGroupUpdatedBlockingQueue(), hostGroupDeletedBlockingQueue());
		serverModelContextAdapterProvider.list().forEach(serverModelContextAdapter -> {
			serverModelContextAdapter.addChangeListener(listener);
		});
		return listener;
	}
	
	@Bean(name = "hostGroupChangedEventHandlerJob")
	public EventHandlerJob<IHostgroupObject> hostGroupChangedEventHandlerJob() {
		// Creating this bean starts the job on the executor. The field check keeps a repeated call
		// from submitting a second job.
		if (hostGroupChangedEventHandlerJob != null) {
			return hostGroupChangedEventHandlerJob;
		}
		
		// Obtained through the proxied bean method, so this is the same queue the host-group
		// listener writes to.
		BlockingQueue<IHostgroupObject> queue = hostGroupUpdatedBlockingQueue();
		hostGroupChangedEventHandlerJob = new EventHandlerJob<IHostgroupObject>(
				DEFAULT_DELAY_SECS, queue, callUpdateHostGroupHandler());
		// execute hands the job to a pool thread, and bean creation returns while the job keeps
		// running in the background.
		executor.execute(hostGroupChangedEventHandlerJob);
		return hostGroupChangedEventHandlerJob;
	}
	
	@Bean(name = "hostGroupDeletedEventHandlerJob")
	public EventHandlerJob<IHostgroupObject> hostGroupDeletedEventHandlerJob() {
		if (hostGroupDeletedEventHandlerJob != null) {
			return hostGroupDeletedEventHandlerJob;
		}
		
		BlockingQueue<IHostgroupObject> queue = hostGroupDeletedBlockingQueue();
		hostGroupDeletedEventHandlerJob = new EventHandlerJob<IHostgroupObject>(
				DEFAULT_DELAY_SECS, queue, callDeleteHostGroupHandler());
		executor.execute(hostGroupDeletedEventHandlerJob);
		return hostGroupDeletedEventHandlerJob;
	}
	
	@Bean(name = "hostDeletedEventHandlerJob")
	public EventHandlerJob<IHostObject> hostDeletedEventHandlerJob() {
		if (hostDeletedEventHandlerJob != null) {
			return hostDeletedEventHandlerJob;
		}
		
		BlockingQueue<IHostObject> queue = hostDeletedBlockingQueue();
		hostDeletedEventHandlerJob = new EventHandlerJob<IHostObject>(
				DEFAULT_DELAY_SECS, queue, callHostHandler());
		executor.execute(hostDeletedEventHandlerJob);
		return hostDeletedEventHandlerJob;
	}
	
	/**
	 * Each call builds a new handler. All three handlers share updateCompliancePlanRelationLock.
	 */
	private Consumer<List<IHostgroupObject>> callUpdateHostGroupHandler() {
		return new RefineHostGroupsOfPlansHandler(updateCompliancePlanRelationLock, 
				fwCompliancePlanRepository, 
				updateFwCompliancePlanInteractor);
	}
	
	private Consumer<List<IHostgroupObject>> callDeleteHostGroupHandler() {
		return new DeleteHostGroupsFromPlansHandler(updateCompliancePlanRelationLock,
				fwCompliancePlanRepository,
				updateFwCompliancePlanInteractor);
	}
	
	private Consumer<List<IHostObject>> callHostHandler() {
		// Only the host handler also receives the FwComplianceRepository.
		return new DeleteHostsFromPlansHandler(updateCompliancePlanRelationLock,
				fwCompliancePlanRepository,
				fwComplianceRepository,
				updateFwCompliancePlanInteractor);
	}
	
	@PreDestroy
	private void stop() {
		// Jobs are told to terminate before shutdownNow interrupts the pool threads still running
		// them.
		if (hostGroupChangedEventHandlerJob != null) {
			hostGroupChangedEventHandlerJob.terminate();
		}
		if (hostGroupDeletedEventHandlerJob != null) {
			hostGroupDeletedEventHandlerJob.terminate();
		}
		if (hostDeletedEventHandlerJob != null) {
			hostDeletedEventHandlerJob.terminate();
		}
		// shutdownNow interrupts running pool threads and does not wait for them, so a handler can
		// be interrupted partway through a batch.
		executor.shutdownNow();
	}
}
