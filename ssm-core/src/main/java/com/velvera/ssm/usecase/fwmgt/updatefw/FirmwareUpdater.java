package com.velvera.ssm.usecase.fwmgt.updatefw;

import com.google.common.base.Preconditions;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.tasks.callable.UpdateFwByComplianceResultImplementor;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.TimeoutException;

/**
 * A class to perform the firmware update and wait for completion.
 */
public class FirmwareUpdater {

  private static final String EXECUTE = "execute";
  private static final int POLLING_INTERVAL_MS = 5000;
  private static final int DOTS_PER_LINE = 50;

  private final CreateUpdateFwTaskInteractorFactory useCaseFactory;

  public FirmwareUpdater(CreateUpdateFwTaskInteractorFactory factory) {
    this.useCaseFactory = factory;
  }

  /**
   * Update the firmware and wait for completion.
   *
   * @param fwType The firmware type.
   * @param imageFile The firmware binary image file.
   * @param param The compliance parameters.
   * @param taskProgressSummary The buffer to store the progress summary.
   * @throws CreateHostTaskException If failed to create the update task.
   * @throws TimeoutException If the operation times out.
   * @throws UpdateFwFailedException If the update failed.
   */
  public void updateFirmwareAndWait(
      FwType fwType,
      File imageFile,
      UpdateFwByComplianceResultImplementor.UpdateFwByComplianceParams param,
      StringBuffer taskProgressSummary
  ) throws CreateHostTaskException, TimeoutException, UpdateFwFailedException {

    // All three come from the same fwType. An unsupported type gives nulls, which the checks below
    // reject.
    final UseCase<? extends CreateTaskInput, ? extends CreateTaskOutput, ? extends CreateHostTaskException> updateUseCase =
        useCaseFactory.create(fwType);
    final CreateTaskInput input =
        useCaseFactory.createInput(fwType, imageFile, param.getHostObjectId(), param.getWorkspacePath());
    final CreateTaskOutput output = useCaseFactory.createOutput(fwType);

    Objects.requireNonNull(updateUseCase, "updateUseCase must not be null.");
    Objects.requireNonNull(input, "input must not be null.");
    Objects.requireNonNull(output, "output must not be null.");
    // execute is called reflectively because the wildcard types of updateUseCase accept no
    // argument in a direct call. The first public method of UseCase must be execute, or checkState
    // throws IllegalStateException.
    for (final Method m : UseCase.class.getMethods()) {
      try {
        Preconditions.checkState(FirmwareUpdater.EXECUTE.equals(m.getName()));
        m.invoke(updateUseCase, input, output);
      } catch (final IllegalAccessException | IllegalArgumentException e) {
        throw new UnhandledException(e);
      } catch (final InvocationTargetException e) {
        final Throwable cause = e.getTargetException();
        if (cause instanceof CreateHostTaskException) {
          throw (CreateHostTaskException) cause;
        } else {
          throw new CreateHostTaskException(cause);
        }
      }
      // Only the first method is invoked.
      break;
    }
    final IStatusFutureTask<?> task = output.getStatusFutureTask();
    waitForTaskDone(task, param.getTimeoutSec(), taskProgressSummary);
    // Task failures surface only after completion and are rethrown with the firmware type and
    // image file name.
    final Exception taskException = task.getException();
    if (taskException != null) {
      throw new UpdateFwFailedException(
          String.format("Update %s : Fail, firmware : %s.", fwType.toString(), imageFile.getName()), taskException);
    }
  }

  /**
   * Polls every 5 seconds. Elapsed time is checked before each sleep, so a timeout can be noticed
   * up to one interval late.
   */
  private void waitForTaskDone(IStatusFutureTask<?> task, int timeoutSec, StringBuffer taskProgressSummary)
      throws TimeoutException {
    final long startTime = System.currentTimeMillis();
    int count = 0;
    while (!task.isDone()) {
      final long endTime = System.currentTimeMillis();
      // The 1000L keeps the product long; as int, a timeout above 2,147,483 seconds would
      // overflow.
      CallableTaskUtil.checkTaskTimeout(startTime, endTime, timeoutSec * 1000L);
      ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
      ++count;
      generateProgressDot(taskProgressSummary, count);
    }
    // If there's any progress dot, put one more new line character to isolate the final result.
    if (count > 0) {
      taskProgressSummary.append(System.lineSeparator());
    }
  }

  /**
   * One dot per poll and a line break after every 50 dots, that is every 250 seconds of waiting.
   */
  private void generateProgressDot(StringBuffer taskProgressSummary, int count) {
    taskProgressSummary.append(".");
    if (count % DOTS_PER_LINE == 0) {
      taskProgressSummary.append(System.lineSeparator());
    }
  }

  /**
   * Exception thrown when the firmware update fails.
   */
  public static class UpdateFwFailedException
    extends Exception {
    private static final long serialVersionUID = 1L;

    public UpdateFwFailedException(String msg, Throwable throwable) {
      super(msg, throwable);
    }
  }
}
