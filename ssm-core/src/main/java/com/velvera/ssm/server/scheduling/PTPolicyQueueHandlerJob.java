/*
 * Runs as a long-lived Quartz job that drains the policy engine's queue of policy controls one at
 * a time. It stops when the scheduler goes into standby, when the thread is interrupted or when a
 * scheduler error occurs. Each pass blocks for up to mBlockingQueuePoolInterval seconds waiting
 * for a control, then builds an add, delete or update worker for it and runs it. The worker gets
 * the three context objects from the job data map plus the shared DAO. A failure in one control is
 * logged and does not stop the loop. interrupt() from another thread sets a flag and interrupts
 * the thread recorded at the start of execute(), which breaks the blocking poll.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.IPolicyControl;
import com.velvera.ssm.server.ptpolicy.IPolicyWorker;
import com.velvera.ssm.server.ptpolicy.PTPolicyEngine;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;
import com.velvera.ssm.server.ptpolicy.internal.AddPolicyWorker;
import com.velvera.ssm.server.ptpolicy.internal.DeletePolicyWorker;
import com.velvera.ssm.server.ptpolicy.internal.UpdatePolicyWorker;

import java.util.concurrent.TimeUnit;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 1. Continuously poll the blocking queue to get an available ptpolicy
 * control.<br>
 * 2. Execute the policy control.
 *
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class PTPolicyQueueHandlerJob implements InterruptableJob {

  private static Logger logger = LoggerFactory.getLogger(PTPolicyQueueHandlerJob.class);
  private static final String mJobName = PTPolicyQueueHandlerJob.class.getName();

  /**
   * Handed to every worker built in createWorker; setDao replaces it for controls processed
   * afterwards.
   */
  private IDao mDao = DaoFactory.getDao();
  private boolean mIsContinue = true;
  /**
   * Poll timeout in seconds; it bounds how long the loop can sit on an empty queue before it
   * re-checks standby mode.
   */
  private int mBlockingQueuePoolInterval = 5;
  private volatile boolean mIsJobInterrupted = false;
  /**
   * Recorded by execute() and read by interrupt(), which runs on another thread, hence volatile.
   */
  private volatile Thread mThisThread;

  /**
   * Gets {@link IDao}.
   *
   * @return the current {@link IDao} instance
   */
  public IDao getDao() {
    return mDao;
  }

  /**
   * Sets {@link IDao}.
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
    long start = 0;
    mThisThread = Thread.currentThread();

    logger.info("Start [{} job].", mJobName);

    JobDetail jd = aContext.getJobDetail();
    JobDataMap jobDataMap = jd.getJobDataMap();

    // The three contexts are read once before the loop and reused for every control; a missing
    // entry is not checked here and reaches the workers as null.
    ServerModelContextAdapter adapter = (ServerModelContextAdapter) jobDataMap
        .get(ServerModelContextAdapter.class.getName());
    IMonitorItemContext monitorItemContext = (IMonitorItemContext) jobDataMap
        .get(MonitorItemContextImp.class.getName());
    IActivePowerLimitContext activePowerLimitContext = (IActivePowerLimitContext) jobDataMap
        .get(ActivePowerLimitContextImp.class.getName());

    while (mIsContinue) {
      start = System.currentTimeMillis();
      try {
        // Returns null when nothing arrives within the timeout, so an idle job wakes every 5
        // seconds.
        final IPolicyControl pc = PTPolicyEngine.getInstance().poolPolicyControl(
            mBlockingQueuePoolInterval, TimeUnit.SECONDS);

        Scheduler scheduler = aContext.getScheduler();
        // Standby only ends the loop after this pass: a control already taken from the queue is
        // still executed below, and a null one just reaches the while check, which is now false.
        if (true == scheduler.isInStandbyMode()) {
          mIsContinue = false;
          if (null == pc) {
            continue;
          }
        }
        if (null == pc) {
          continue;
        }
        executePolicyControl(adapter, monitorItemContext, pc, activePowerLimitContext);

        if (logger.isDebugEnabled()) {
          logger.debug("The execution time:{}ms", (System.currentTimeMillis() - start));
        }
      } catch (InterruptedException e) {
        // Reached when interrupt() interrupts this thread during the blocking poll; the loop ends
        // after logging.
        logger.debug("The [{} job] is interrupted. The execution time: {}ms", mJobName,
            (System.currentTimeMillis() - start));
        mIsContinue = false;
      } catch (SchedulerException e) {
        // A failing scheduler lookup also ends the loop, and the job then returns normally.
        mIsContinue = false;
      }
    }

    logger.info("Exit [{} job].", mJobName);

    if (true == mIsJobInterrupted) {
      logger.debug("[{} Job] did not complete.", mJobName);
      return;
    }
  }

  /**
   * Executes the policy control.
   *
   * @param aAdapter {@linkplain ServerModelContextAdapter}
   * @param aMonitorItemContext {@linkplain IMonitorItemContext}
   * @param aPC the pending policy control want to execute
   * @param aActivePowerLimitContext {@linkplain IActivePowerLimitContext}
   */
  private void executePolicyControl(ServerModelContextAdapter aAdapter,
      IMonitorItemContext aMonitorItemContext, IPolicyControl aPC,
      IActivePowerLimitContext aActivePowerLimitContext) {
    // Stays null when creating or running the worker throws, so the finally block then logs
    // nothing extra.
    IPluginState status = null;

    if (null == aPC) {
      logger.info("No policy control is available in the queue.");
      return;
    }
    try {
      IPolicyWorker worker = createWorker(aAdapter, aMonitorItemContext, aPC,
          aActivePowerLimitContext);
      status = worker.executePolicyControl();
    } catch (Exception e) {
      e.printStackTrace();
      // Exceptions from either step, including the IllegalStateException for an unsupported
      // operation, are logged and swallowed so the caller's loop keeps polling.
      logger.error("Fails to execute Policy Control.", e);
      return;
    } finally {
      // log the summary when the worker reports a non-OK exit code
      if (null != status && ExitCodeEnum.OK != status.getExitCode()) {
        // Reached when the worker returned a state whose exit code is anything other than OK.
        logger.error("Fails to execute Policy Control: {}", status.getSummary());
      }
    }
  }

  private static final String NOT_SUPPORTED_OPERATION_FOR_ACCESSING_PTPOLICY = "Not supported operation for accessing ptpolicy: %s";

  @SuppressWarnings("incomplete-switch")
  private IPolicyWorker createWorker(ServerModelContextAdapter aAdapter,
      IMonitorItemContext aMonitorItemContext, IPolicyControl aPC,
      IActivePowerLimitContext aActivePowerLimitContext) {
    IPolicyWorker worker = null;
    // Picks the worker by the control's operation; all three get the same contexts, the control
    // and this job's DAO through the same builder chain.
    switch (aPC.getModelOpEnum()) {
    case ADD:
      worker = new AddPolicyWorker().withServerModelContextAdapter(aAdapter)
          .withMonitorItemContext(aMonitorItemContext)
          .withActivePowerLimitContext(aActivePowerLimitContext).withPolicyControl(aPC)
          .withDao(mDao);
      break;
    case DELETE:
      worker = new DeletePolicyWorker().withServerModelContextAdapter(aAdapter)
          .withMonitorItemContext(aMonitorItemContext)
          .withActivePowerLimitContext(aActivePowerLimitContext).withPolicyControl(aPC)
          .withDao(mDao);
      break;
    case UPDATE:
      worker = new UpdatePolicyWorker().withServerModelContextAdapter(aAdapter)
          .withMonitorItemContext(aMonitorItemContext)
          .withActivePowerLimitContext(aActivePowerLimitContext).withPolicyControl(aPC)
          .withDao(mDao);
      break;
    default:
      // Any other operation value fails here, and executePolicyControl catches it.
      throw new IllegalStateException(String.format(NOT_SUPPORTED_OPERATION_FOR_ACCESSING_PTPOLICY, aPC.getModelOpEnum()));
    }

    return worker;
}

  public void interrupt() throws UnableToInterruptJobException {
    // The flag is set before the thread is interrupted, so the check after the loop logs that the
    // job did not complete.
    mIsJobInterrupted = true;
    if (null != mThisThread) {
      // Null when interrupt() comes before execute() has started; then only the flag is set.
      mThisThread.interrupt();
    }
  }
}
