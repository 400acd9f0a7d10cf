/*
 * Runs one scheduled host check as an interruptible Quartz job. It reads the host item from the
 * job data, builds the check command by macro replacement, and runs it with a timeout. It then
 * stores the resulting plugin state back in the job data, where CheckHostJobListener reads it.
 * interrupt() sets a flag and interrupts the thread recorded by execute; once the flag is set,
 * execute returns without storing any state. When trace logging is on and the measuring tool is
 * running, timing and exit-code data are also logged.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.common.measure.MeasureTool;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.server.macro.MacroHandler;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.util.ExecuteCmdUtil;

import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.util.Assert;

public class CheckHostJob implements InterruptableJob {

    private static Logger logger = LoggerFactory.getLogger(CheckHostJob.class);
    private static final String mJobName = CheckHostJob.class.getName();

    /**
     * Volatile because Quartz calls interrupt() from a different thread than the one running
     * execute().
     */
    private volatile boolean mIsJobInterrupted = false;

    /**
     * Recorded at the start of execute so interrupt() knows which thread to interrupt; it is null
     * until execute runs.
     */
    private volatile Thread mThisThread;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        mThisThread = Thread.currentThread();

        long init = System.currentTimeMillis();
        HostJobMeasureInfo measureInfo = new HostJobMeasureInfo();

        logger.debug("Execute [host job] start...Current time = {}", new Date());

        // Created before the try so the catch and finally blocks always have a state object, even
        // if the command never runs.
        IPluginState pluginState = PluginFactory.createStatusInstance();

        JobDetail jobDetail = context.getJobDetail();

        String jobKey = null;

        try {
            // An interrupt that arrives before the work starts skips the check entirely, and the
            // finally block then returns without storing a state.
            if (mIsJobInterrupted) {
                logger.debug("[{} job] is interrupted.", mJobName);
                return;
            }

            JobDataMap dataMap = jobDetail.getJobDataMap();

            IHostItem hostItem = (IHostItem) dataMap.get(IHostItem.class.getName());
            IHostObject hostObj = hostItem.getObject();

            Date lastCheck = hostItem.getCurrentState().getLastCheck();
            Integer checkInterval = hostObj.getCheckInterval();
            measureInfo.computeExpired(lastCheck, checkInterval);
            measureInfo.setHostName(hostObj.getHostName());

            jobKey = hostObj.getKey();
            Assert.notNull(hostItem, "hostItem should not be null");
            Assert.notNull(hostObj,
                    "hostObject in IHostItem should not be null");
            String exeCommand = MacroHandler.replaceMacros(hostItem,
                    hostObj.getCheckCommand().getCommandLine());
            exeCommand = MacroUtil.replaceArgumentMacros(exeCommand, hostObj.getCheckCommandWithArgs());

            logger.trace("Execute host check command with MACRO replacement = {}", exeCommand);
            Integer timeout = -1;

            // A host timeout of zero or less falls back to the instance-wide host check timeout,
            // so the initial -1 is always replaced.
            if ((timeout = hostObj.getCheckTimeout()) <= 0) {
                timeout = hostObj.getInstance().getHostCheckTimeout();
            }

            String hostid = MDCHostIDConverter.convert(hostObj);
            // Put in the logging MDC before the run so log lines written during the command carry
            // the host ID.
            MDC.put("hostId", hostid);
            pluginState = ExecuteCmdUtil.execute(exeCommand, timeout);

        } catch (RejectedExecutionException e) {
            mIsJobInterrupted = true;
            logger.warn("exception: {}", e);
            logger.debug("[{} job] did not complete.", jobKey);
            return;
        } catch (Throwable e) {
            // Any other failure records an UNKNOWN state with the error message; the finally block
            // stores that state before the wrapped exception reaches Quartz.
            logger.error("[{} job] Plugin exception:", jobKey, e);
            pluginState.setExitCode(ExitCodeEnum.UNKNOWN);
            pluginState.setSummary(e.getMessage());
            pluginState.setEndDate();
            // Rethrowing this exception to quartz.
            throw new JobExecutionException(e);
        } finally {
            // A return here also discards any exception thrown from the catch block, so an
            // interrupted job never reports a failure to Quartz.
            if (mIsJobInterrupted) {
                logger.debug("[{} job] did not complete.", jobKey);
                return;
            }
            // The start date is reset to the job's own start time, and the end date marks when the
            // command finished.
            pluginState.setStartDate(new Date(init));
            pluginState.setEndDate();
            // Replaces the previous run's state under the key that the listener reads.
            jobDetail.getJobDataMap().put(IPluginState.class.getName(), pluginState);

            if (logger.isTraceEnabled() && MeasureTool.get().isRunning()) {
                measureInfo.setExecTime(System.currentTimeMillis() - init);
                measureInfo.setExitCodeEnum(pluginState.getExitCode());
                measureInfo.setExitCode(pluginState.getExitCode().getValue());
                // How late Quartz actually fired compared with the scheduled time, in
                // milliseconds.
                measureInfo.setDelayTime(
                        context.getFireTime().getTime() - context.getScheduledFireTime().getTime());

                MeasureTool.get().putLog("hostJob",
                        measureInfo);
            }
        }
    }

    @Override
    public void interrupt() throws UnableToInterruptJobException {
        // The flag is set before the thread is interrupted, so when execute resumes its finally
        // block sees the flag and stores no state.
        mIsJobInterrupted = true;
        if (mThisThread != null) {
            logger.trace("Interrupt [{} job]: {}", mJobName, mThisThread);
            mThisThread.interrupt();
        }
    }

    /**
     * Adds the host name to the shared job measurement data logged under hostJob.
     */
    private static class HostJobMeasureInfo extends JobMeasurInfo {

        private String hostName;

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }
    }

}
