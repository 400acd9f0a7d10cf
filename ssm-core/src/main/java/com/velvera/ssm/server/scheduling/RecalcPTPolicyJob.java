/*
 * Recalculates the active group power policies once a sync job has marked itself done and the
 * policy engine's queue has drained. Each run first checks the scheduler context for the
 * SyncPTPolicyJob entry. It then defers while the queue still holds controls, but only for up to
 * three consecutive runs, tracked by a static wait counter. When it proceeds, it takes the server
 * model, monitor item and active power limit contexts from the job data map, filters the model's
 * policies with PolicyUtil and hands them to the engine's recalculation. The resulting plugin
 * state is stored back into the job data map and the wait counter resets.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.PTPolicyEngine;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;

import java.util.List;
import java.util.Map;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.quartz.SchedulerException;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Performs recalculation of the active group policies once the policy
 * control queue is empty.
 *
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class RecalcPTPolicyJob implements InterruptableJob {

  private static Logger logger = LoggerFactory.getLogger(RecalcPTPolicyJob.class);
  private static final String mJobName = RecalcPTPolicyJob.class.getName();
  public static final String WAIT_KEY = "WAIT_COUNT";

  private IDao mDao = DaoFactory.getDao();
  /**
   * Static, so consecutive runs share one count instead of each job instance starting at zero;
   * reset only in the finally block after a run gets past the waiting checks.
   */
  private static int mWaitCount = 0;
  /**
   * Number of runs that may defer to a busy queue: with the queue never empty, runs 1 to 3 return
   * early and run 4 (count 4 > 3) recalculates anyway.
   */
  private static final int mTotalWaitCount = 3;
  private volatile boolean mIsJobInterrupted = false;
  private volatile Thread mThisThread;

  /**
   * Gets the current {@link IDao} instance.
   *
   * @return the current {@link IDao} instance
   */
  public IDao getDao() {
    return mDao;
  }

  /**
   * Sets the {@link IDao} instance.
   *
   * @param aDao a dao instance
   */
  public void setDao(final IDao aDao) {
    mDao = aDao;
  }

  /**
   * Executes the job.
   */
  public void execute(JobExecutionContext aContext) throws JobExecutionException {
    mThisThread = Thread.currentThread();

    logger.debug("Check isReady = {} in [{} job].", isDependentJobReady(aContext), mJobName);

    // An early return here leaves the wait counter and the stored plugin state untouched.
    if (!isDependentJobReady(aContext)) {
      return;
    }

    JobDetail jd = aContext.getJobDetail();
    JobDataMap jobDataMap = jd.getJobDataMap();

    boolean isWaitForQueueEmpty = isWaitForQueueEmpty();
    // Incremented before the comparison, so the count includes the current run.
    mWaitCount++;
    logger.debug("Check wait flag({}) and wait count({}) in [{} job].",
        isWaitForQueueEmpty, mWaitCount, mJobName);

    if (mWaitCount > mTotalWaitCount) {
      isWaitForQueueEmpty = false;
    }
    if (isWaitForQueueEmpty) {
      return;
    }

    IPluginState pluginState = PluginFactory.createStatusInstance();
    ServerModelContextAdapter adapter = null;
    IMonitorItemContext monitorItemContext = null;
    IActivePowerLimitContext activePowerLimitContext = null;
    IExecResultCollector recalculateResult = null;

    try {
      // Gets context objects from JobDataMap
      adapter = (ServerModelContextAdapter) jobDataMap
          .get(ServerModelContextAdapter.class.getName());
      monitorItemContext = (IMonitorItemContext) jobDataMap.get(MonitorItemContextImp.class
          .getName());
      activePowerLimitContext = (IActivePowerLimitContext) jobDataMap
          .get(ActivePowerLimitContextImp.class.getName());

      // Spring Assert throws IllegalArgumentException, which the catch below turns into a
      // JobExecutionException with a CRITICAL state.
      Assert.notNull(adapter, "ServerModelContextAdapter should not be null");
      Assert.notNull(monitorItemContext, "IMonitorItemContext should not be null");
      Assert.notNull(activePowerLimitContext, "IActivePowerLimitContext should not be null");

      // Only the policies PolicyUtil selects from the model's full policy list are recalculated.
      List<IPTPolicyObject> activeGroupPolicies = PolicyUtil.getRecalculatedPolicyList(adapter
          .getPTPolicies());
      logger.debug("Active Group Policy count = {}", activeGroupPolicies.size());

      long executionTime = System.currentTimeMillis();
      // The returned collector carries success and failure counts, used here only for logging.
      recalculateResult = PTPolicyEngine.getInstance().recalculation(monitorItemContext,
          activePowerLimitContext, activeGroupPolicies);
      logger.debug("The failed count of recalculating active group ptpolicy: {}",
          recalculateResult.getFailCount());
      logger.debug("The success count of recalculating active group ptpolicy: {}",
          recalculateResult.getSuccessCount());
      long calculationTime = System.currentTimeMillis() - executionTime;
      logger.debug("The calculation time: {}", calculationTime);
    } catch (Throwable e) {
      logger.error("[{} job] exception:", mJobName, e);
      pluginState.setExitCode(ExitCodeEnum.CRITICAL);
      pluginState.setSummary(e.getMessage());
      // The state is marked CRITICAL with the error message before rethrowing, so the finally
      // block stores it in the job data map.
      throw new JobExecutionException(e);
    } finally {
      // When interrupted, the finally block ends here without stamping the end date, storing the
      // state or resetting the counter.
      if (true == mIsJobInterrupted) {
        logger.debug("[{} job] did not complete.", mJobName);
        return;
      }
      pluginState.setEndDate();

      // Stored under the IPluginState class name; @PersistJobDataAfterExecution makes Quartz keep
      // this job data map entry for later executions.
      jobDataMap.put(IPluginState.class.getName(), pluginState);
      // Reset on success and on failure alike, so the next run starts a fresh three-run allowance.
      mWaitCount = 0;
    }
  }

  /**
   * Returns true when the queue still holds controls, meaning this run should keep waiting.
   */
  private boolean isWaitForQueueEmpty() {
    logger.debug("PTPolicyEngine.getInstance().isWaitForQueueEmpty() = {}.",
        PTPolicyEngine.getInstance().getQueueCount());
    if (0 != PTPolicyEngine.getInstance().getQueueCount()) {
      return true;
    }

    return false;
  }

  /**
   * Readiness is the presence of an entry keyed by SyncPTPolicyJob's class name in the scheduler
   * context; a null scheduler counts as ready.
   */
  private boolean isDependentJobReady(JobExecutionContext aContext) {
    try {
      if (null != aContext.getScheduler()) {
        Map<String, Object> schedulerCtx = aContext.getScheduler().getContext();

        // Checks whether SyncPTPolicyJob has been completed
        if (null == schedulerCtx.get(SyncPTPolicyJob.class.getName())) {
          return false;
        }
      }

      return true;
    } catch (SchedulerException e) {
      // A failure to read the scheduler context is treated as ready, so it does not block the
      // recalculation.
      return true;
    }
  }

  public void interrupt() throws UnableToInterruptJobException {
    // The run itself does not poll this flag; it is read only in the finally block of execute().
    mIsJobInterrupted = true;
    if (null != mThisThread) {
      mThisThread.interrupt();
    }

  }

}
