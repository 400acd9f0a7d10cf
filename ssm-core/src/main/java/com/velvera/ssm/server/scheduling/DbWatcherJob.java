/*
 * Quartz job that processes pending change logs for one data store instance. executeImpl resolves
 * the instance id from the name in the job data map and runs the HandleChangeLogInteractor, also
 * taken from the map. It stores an OK or CRITICAL plugin state back in the map under the
 * IPluginState class name. Interruption is checked through the inherited isInterrupted, before the
 * interactor runs and again in finally; an interrupted run stores no state. The annotations keep
 * data map changes between runs and stop overlapping runs of one job detail.
 */
package com.velvera.ssm.server.scheduling;

import com.google.common.base.Preconditions;
import com.velvera.ssm.common.quartz.AbstractInterruptedJob;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.server.changelog.usecase.HandleChangeLogInput;
import com.velvera.ssm.server.changelog.usecase.HandleChangeLogInteractor;
import com.velvera.ssm.server.changelog.usecase.HandleChangeLogOutput;
import com.velvera.ssm.server.measure.MeasureEnum;
import com.velvera.ssm.server.measure.MeasureUtil;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The quartz job handling the change logs of a data store instance.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class DbWatcherJob extends AbstractInterruptedJob {

    private static Logger logger = LoggerFactory.getLogger(DbWatcherJob.class);
    private static final String JOB_NAME = DbWatcherJob.class.getName();

    @Override
    public void executeImpl(JobExecutionContext context) throws JobExecutionException {
        // Pre-define reply object
        IPluginState pluginState = PluginFactory.createStatusInstance();

        // Obtain quartz job-data-map.
        //----------------------------
        JobDetail jobDetail = context.getJobDetail();

        // The count stays 0 unless the interactor completes; the check after the try block is
        // reached only when nothing was thrown.
        int executeCount = 0;
        try {
            // Obtain ChangeLogDao Interactor Object
            JobDataMap dataMap = jobDetail.getJobDataMap();
            ServerModelContextAdapter adapter = (ServerModelContextAdapter) dataMap.get(ServerModelContextAdapter.class.getName());
            int instanceId = extractInstanceId(dataMap, adapter);
            HandleChangeLogInteractor interactor = (HandleChangeLogInteractor) dataMap.get(HandleChangeLogInteractor.class.getName());

            HandleChangeLogInput input = new HandleChangeLogInput();
            input.setInstanceId(instanceId);
            HandleChangeLogOutput output = new HandleChangeLogOutput();

            // Interruption is checked after setup but before the interactor; an interruption after
            // this point is not seen by this method until finally.
            if (isInterrupted()) {
                return;
            }
            interactor.execute(input, output);
            // The interactor fills output, and its change log count is read only after execute
            // returns.
            executeCount = output.getChangeLogSize();

            pluginState.setExitCode(ExitCodeEnum.OK);
        } catch (Throwable cause) {
            logger.error("[{} job] exception:", JOB_NAME, cause);

            // A failure is reported as CRITICAL. finally still stores that state before the
            // exception propagates, unless the job was interrupted.
            pluginState.setExitCode(ExitCodeEnum.CRITICAL);
            pluginState.setSummary(cause.getMessage());

            throw new JobExecutionException(cause);
        } finally {
            if (!isInterrupted()) {
                pluginState.setEndDate();
                jobDetail.getJobDataMap().put(IPluginState.class.getName(), pluginState);
            } else {
                logger.debug("[{} job] did not complete.", JOB_NAME);
            }
        }

        // For example, 3 handled change logs send one measurement and 0 send none. An early
        // interrupted return never reaches this point.
        if (executeCount > 0) {
            // Send a list summary measurement when change logs were handled.
            MeasureUtil.send(MeasureEnum.LIST_SUMMARY.getCmdPrefix());
        }
    }

    /**
     * A null adapter or name throws NullPointerException with the given message, as does a null
     * instance at getId. The caller's try turns any of these into a CRITICAL state.
     */
    private static int extractInstanceId(JobDataMap dataMap, ServerModelContextAdapter adapter) {
        String instanceName = (String) dataMap.get("instance_name");

        Preconditions.checkNotNull(adapter, "ServerModelContextAdapter should not be null");
        Preconditions.checkNotNull(instanceName, "instance name should not be null");

        return adapter.getInstance(instanceName).getId();
    }
}
