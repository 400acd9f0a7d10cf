/*
 * Quartz job listener that, after each job finishes, reads the plugin result the job left in its
 * JobDataMap, turns its start and end dates into a duration, and sends it through MeasureUtil with
 * a host or service execution-time prefix. The pre-execution and veto callbacks do nothing.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.measure.MeasureEnum;
import com.velvera.ssm.server.measure.MeasureUtil;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IServiceItem;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasureJobListener implements JobListener {
	
	/**
	 * The name is the class's toString, "class " followed by the fully qualified name, and Quartz
	 * uses it to identify the registered listener.
	 */
	public static final String NAME = MeasureJobListener.class.toString();

    private Logger logger = LoggerFactory.getLogger(MeasureJobListener.class);

    @Override
    public String getName() {
        return NAME;
    }

    /* (non-Javadoc)
     * @see org.quartz.JobListener#jobExecutionVetoed(org.quartz.JobExecutionContext)
     */
    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
        // ignore
    }

    /* (non-Javadoc)
     * @see org.quartz.JobListener#jobToBeExecuted(org.quartz.JobExecutionContext)
     */
    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        // ignore
    }

    /* (non-Javadoc)
     * @see org.quartz.JobListener#jobWasExecuted(org.quartz.JobExecutionContext, org.quartz.JobExecutionException)
     */
    @Override
    public void jobWasExecuted(JobExecutionContext aContext, JobExecutionException aJobException) {
        IPluginState pluginStatus = null;
        try {
            logger.debug("Measure job listener starts!");
            // A job exception is only logged; measurement still goes ahead if the job stored a
            // plugin state.
            if (aJobException != null) {
                logger.warn("Measure job listener gets exception:", aJobException);
            }

            JobDetail jobDetail = aContext.getJobDetail();
            JobDataMap dataMap = jobDetail.getJobDataMap();
            // The job stores its result under the IPluginState class name; without it, or without
            // both dates, nothing is sent.
            pluginStatus = (IPluginState) dataMap.get(IPluginState.class.getName());
            if (pluginStatus == null) {
                logger.warn("Measure job listener gets null pluginStatus");
                return;
            }

            if (pluginStatus.getStartDate() == null || pluginStatus.getEndDate() == null) {
                logger.warn("Measure job listener gets null pluginStatus");
                return;
            }

            String newContent = null;

            // The DateUtil.subtraction result is divided by 1000.0, so a difference of 2500
            // becomes 2.5.
            double msOfTime = DateUtil.subtraction(pluginStatus.getStartDate(), pluginStatus.getEndDate()) / 1000.0;
            String preCmd = null;
            Object hostItem = dataMap.get(IHostItem.class.getName());
            if (null != hostItem) {
                preCmd = MeasureEnum.SET_HOST_EXEC_TIME.getCmdPrefix();
            }

            // Checked after the host item, so when both keys are present the service prefix wins.
            Object srvItem = dataMap.get(IServiceItem.class.getName());
            if (null != srvItem) {
                preCmd = MeasureEnum.SET_SERVICE_EXEC_TIME.getCmdPrefix();
            }

            newContent = preCmd + msOfTime;
            MeasureUtil.send(newContent);

        }
        catch (Throwable e) {
            // Catching Throwable keeps any measurement failure from propagating back into Quartz.
            logger.error("Measure update error:", e);
        }
        // Reached only when no early return happened inside the try block.
        logger.debug("[Measure job] listener ends.\n================================================\n\n");
    }

}
