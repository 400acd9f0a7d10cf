/*
 * Base for Quartz jobs that can be stopped. execute records the running thread while the
 * subclass's executeImpl runs, and interrupt sets a flag and interrupts that thread if one is
 * recorded. Once the flag is set, later execute calls log and return without running executeImpl.
 */
package com.velvera.ssm.common.quartz;

import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractInterruptedJob
    implements InterruptableJob
{
  private static Logger logger = LoggerFactory.getLogger(AbstractInterruptedJob.class);

  private volatile Thread mThisThread;
  private volatile boolean isInterrupted = false;

  public boolean isInterrupted()
  {
    return isInterrupted;
  }

  public void execute(JobExecutionContext aContext)
      throws JobExecutionException
  {
    if (isInterrupted)
    {
    	logger.debug("[Interrupted]{}", this.getClass().getName());
      return;
    }
    try
    {
      mThisThread = Thread.currentThread();
      executeImpl(aContext);
    } finally
    {
      // Cleared in finally so a later interrupt cannot interrupt a thread that has already
      // finished this job and may be running other work.
      mThisThread = null;
    }
  }

  protected abstract void executeImpl(JobExecutionContext aContext)
      throws JobExecutionException;

  public void interrupt()
      throws UnableToInterruptJobException
  {
    isInterrupted = true;
    Thread thread = mThisThread;
    if (thread != null)
    {
      thread.interrupt();
    }
  }
}
