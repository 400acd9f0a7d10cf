/*
 * Resolves a task's final status: any status other than FINISHED passes through, while a FINISHED
 * task becomes FAILED when its value is an IPluginState with a non-OK exit code, or else when its
 * current stage differs from its total stage count.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskStatusUtil {
  private static Logger logger = LoggerFactory.getLogger(TaskStatusUtil.class);

  public static StatusFutureTask.TaskStatus checkTaskStatus(StatusFutureTask<?> task) {
    if (task.getStatus() != StatusFutureTask.TaskStatus.FINISHED) {
      return task.getStatus();
    }

    if (isPluginState(task)) {
      final IPluginState state = (IPluginState) task.getValue();
      return (state.getExitCode() == ExitCodeEnum.OK ? StatusFutureTask.TaskStatus.FINISHED
          : StatusFutureTask.TaskStatus.FAILED);
    }
    // Example: stage 3 of 3 stages gives FINISHED, stage 2 of 3 gives FAILED.
    return (task.getStage().getCurrentStage() == task.getTotalStage().length
        ? StatusFutureTask.TaskStatus.FINISHED : StatusFutureTask.TaskStatus.FAILED);
  }

  private static boolean isPluginState(StatusFutureTask<?> task) {
    try {
      Object taskResult = task.getValue();
      if (!(taskResult instanceof IPluginState)) {
        return false;
      }
    } catch (Exception ex) {
      logger.error("", ex);
      return false;
    }
    return true;
  }
}
