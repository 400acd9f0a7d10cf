/*
 * Runs a plugin command asynchronously. Each time its summary is read, it writes the configured
 * key text to the command task's writer and then returns that task's own summary.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.IOException;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plugin callable function to support keyboard input
 */
public class InteractiveProgressCallable extends AbstractProgressResult implements IProgressCallable<IPluginState> {
  private String mCmd;
  private String mPressKey;
  private String mWorkingDir;
  private static Logger logger = LoggerFactory.getLogger(InteractiveProgressCallable.class);

  private CmdFutureTask mTask = null;

  public InteractiveProgressCallable(String cmd, String workingDir, String pressKey) {
    mCmd = cmd;
    mPressKey = pressKey;
    mWorkingDir = workingDir;
  }

  @Override
  public IPluginState call() throws Exception {
    // mTask is assigned before the blocking get(), so getSummary can reach the running command
    // while call() waits for it to complete.
    mTask = PluginInvocater.executeAsync(mCmd, mWorkingDir);
    return mTask.get();
  }

  @Override
  public String getSummary() {
    if (mTask == null) {
      return "";
    }

    Writer writerToService = mTask.getOutWriter();
    if (writerToService != null) {
      try {
        writerToService.write(mPressKey);
        writerToService.flush();
      } catch (IOException e) {
        logger.warn("",e);
      }
    }
    return mTask.getSummary();
  }

  @Override
  public int getPercentage() {
    if (mTask == null) {
      return 0;
    }
    // Reports 0 before call() starts, then jumps straight from 0 to 100 when the command finishes.
    return mTask.isDone() ? 100 : 0;
  }
}
