/*
 * Sets up database change watching for the server instance. build first wires every configured
 * model listener into the context's ServerModelContextAdapter. Each listener gets the adapter if
 * it asks for it, then an init map of schedulers and contexts, and is then registered on the
 * adapter. After that, one recurring DB watcher job is scheduled on the core scheduler. It carries
 * the adapter, instance name and a HandleChangeLogInteractor bean taken from the Spring
 * ApplicationContext. The listener list is configured through its accessors before build runs.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.listener.IServerModelContextAdapterAware;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.changelog.usecase.HandleChangeLogInteractor;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;
import com.velvera.ssm.server.scheduling.JobEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;

/**
 * A builder to build SSMServer and schedule the db watcher job.
 */
public class DbWatcherJobBuilder implements ISSMServerBuilder {

    /** * The logger object of this class. */
    private static Logger logger = LoggerFactory.getLogger(DbWatcherJobBuilder.class);

    /** * The Dbwatcher event listeners. */
    private List<IModelListener> mChangeListeners = new ArrayList<>();

    /**
     * Must be injected by Spring before build runs, because scheduleJobs calls getBean on it; an
     * unset field would throw a NullPointerException there.
     */
    @Autowired
    private ApplicationContext application;

    /**
     * @see com.velvera.ssm.server.builder.ISSMServerBuilder#build(com.velvera.ssm.server.ServerExecutionContext)
     */
    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws SchedulerException {
        logger.info("build DbWatcherJobBuilder");
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
        Scheduler scheduler = aSSMServerContext.getScheduler();
        Scheduler monitorItemScheduler = aSSMServerContext.getMonitorItemScheduler();
        // Listeners are wired before the job is scheduled. A null adapter makes this call throw
        // InternalErrorException, so the size log on the next line is never reached in that case.
        this.addChangeListenerForAdapter(aSSMServerContext);
        logger.info("The number of listeners of ModelContextChange is {}", aSSMServerContext.getServerModelContextAdapter().getChangeListener().size());
        ServerModelContextAdapter adapter = aSSMServerContext.getServerModelContextAdapter();
        String instanceName = aSSMServerContext.getInitInstance().getInstanceName();
        IMonitorItemContext monitorItemContext = aSSMServerContext.getMonitorItemContext();
        scheduleJobs(scheduler, adapter, monitorItemContext, monitorItemScheduler, instanceName);
    }

    private void scheduleJobs(Scheduler aScheduler, ServerModelContextAdapter aAdapter, 
            IMonitorItemContext aMonitorItemContext, Scheduler aMonitorItemScheduler, String aInstanceName) throws SchedulerException {
        // The watcher interval comes from the instance record via the adapter, not from the init
        // instance used by the file watcher builder.
        int interval = aAdapter.getInstance(aInstanceName).getSyncWatcherInterval();
        logger.info("dbwatcher check interval = {}", interval);

        JobDetail jd = JobEnum.DB_WATCHER.getJobDetail();
        jd.getJobDataMap().put(ServerModelContextAdapter.class.getName(), aAdapter);
        jd.getJobDataMap().put("instance_name", aInstanceName);

        // The interactor bean is fetched from Spring here and passed in the data map, so the job
        // receives a container-managed instance.
        HandleChangeLogInteractor handleChangeLogInteractor = application.getBean(HandleChangeLogInteractor.class);
        jd.getJobDataMap().put(HandleChangeLogInteractor.class.getName(), handleChangeLogInteractor);

        // The trigger is scheduled on the core scheduler, not the monitor item scheduler.
        Trigger trigger = JobEnum.DB_WATCHER.newRecurrenceTrigger(interval);
        aScheduler.scheduleJob(jd, trigger);
    }

    /**
     * add listener for adapter when executing init.
     *
     * @param aSSMServerContext The server context used to build the server.
     */
    private void addChangeListenerForAdapter(ServerExecutionContext aSSMServerContext) {
        // A LinkedHashMap keeps entries in insertion order. Every listener receives this same map
        // instance in init, so a listener that changes it affects the listeners after it.
        Map<String, Object> data = new LinkedHashMap<>();
        // Both schedulers are in the map: the monitor item scheduler under the Scheduler class
        // name and the core scheduler under a literal key, so listeners must use these exact keys
        // to tell them apart.
        data.put(Scheduler.class.getName(), aSSMServerContext.getMonitorItemScheduler());
        data.put("core_jobs_scheduler", aSSMServerContext.getScheduler());
        data.put(MonitorItemContextImp.class.getName(), aSSMServerContext.getMonitorItemContext());
        data.put(ActivePowerLimitContextImp.class.getName(), aSSMServerContext.getActivePowerLimitContext());
        data.put(ServerModelContextAdapter.class.getName(), aSSMServerContext.getServerModelContextAdapter());
        ServerModelContextAdapter adapter = aSSMServerContext.getServerModelContextAdapter();
        // The check runs after the map is built. A null adapter therefore still stops every
        // listener from being set up, and none is registered.
        if (null == adapter) {
            throw new InternalErrorException("ServerModelContextAdapter cannot be null.");
        }
        // Listeners are handled in list order. A listener that throws in setAdapter or init stops
        // the loop, leaving the ones before it registered and the rest not.
        for (IModelListener listener : mChangeListeners) {

            if (listener instanceof IServerModelContextAdapterAware) {
                ((IServerModelContextAdapterAware) listener).setAdapter(adapter);
            }
            // init runs before addChangeListener, so a listener is fully initialised before the
            // adapter can notify it.
            listener.init(data);
            adapter.addChangeListener(listener);
        }
    }

    /**
     * Get listener for adapter.
     *
     * @return The listeners for adapter.
     */
    public List<IModelListener> getChangeListeners() {
        // Returns the live list rather than a copy, so callers that change it change which
        // listeners the next build registers.
        return mChangeListeners;
    }

    /**
     * Set listeners for adapter.
     *
     * @param aChangeListeners The listeners for adapter.
     */
    public void setChangeListeners(List<IModelListener> aChangeListeners) {
        // Replaces the list wholesale. A null list would make both build and addChangeListener
        // throw a NullPointerException.
        this.mChangeListeners = aChangeListeners;
    }

    /**
     * add listener for adapter.
     *
     * @param aListener The listener for adapter.
     */
    public void addChangeListener(IModelListener aListener) {
        // Listeners added after build has run are not registered on the adapter until build runs
        // again.
        this.mChangeListeners.add(aListener);
    }
}
