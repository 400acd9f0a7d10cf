package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.externalevent.SubscriptionContext;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.FwInventoryResourceChecker;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.web.externalevent.ExternalEventConsts;
import com.velvera.ssm.web.externalevent.TaskExternalEventListener;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.externalevent.impl.TaskExternalEventListenerImpl;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Handles BMC restoration from a backup image using Redfish services.
 */
public class RecoverBmcFromBackupCallable implements IProgressCallable<Void> {

  private static final String RECOVER_BMC_START = ">>> Recover BMC from backup image";
  private static final String RECOVER_BMC_FINISH = "Recover BMC from Backup successfully.";
  static final String CMD_NAME = "Recover BMC from Backup";
  private static final String RECOVER_BMC_FROM_BACKUP = "RecoverBmcFromBackup";

  private final RedfishResourceControllerProvider provider;
  private final BmcInterfaceConfig bmcConfig;
  /**
   * Volatile because getPercentage may be read from another thread while call runs; it moves
   * through 0, 30, 60 and then 100.
   */
  private volatile int percentage;
  private Path workspacePath;
  private FwInventoryResourceChecker fwInventoryResourceChecker;
  private int instanceId;
  private int hostObjectId;
  private TaskExternalEventService externalEventService;
  private RedfishEventParser eventParser;
  private int timeoutSec;
  private StringBuilder summary;

  /**
   * Constructor for RecoverBmcFromBackupCallable.
   *
   * @param provider The Redfish resource provider.
   * @param bmcConfig The BMC configuration.
   * @param externalEventService The external event service for subscription.
   * @param eventParser The event parser for Redfish events.
   * @param instanceId The instance ID of the event.
   * @param hostObjectId The host object ID of the event.
   * @param timeoutSec The timeout for waiting for the event, in seconds.
   */
  public RecoverBmcFromBackupCallable(RedfishResourceControllerProvider provider,
      BmcInterfaceConfig bmcConfig, TaskExternalEventService externalEventService,
      RedfishEventParser eventParser, int instanceId, int hostObjectId, int timeoutSec) {
    this.provider = provider;
    this.bmcConfig = bmcConfig;
    this.percentage = 0;
    this.fwInventoryResourceChecker = new FwInventoryResourceChecker(provider, bmcConfig);
    this.instanceId = instanceId;
    this.hostObjectId = hostObjectId;
    this.timeoutSec = timeoutSec;
    this.externalEventService = externalEventService;
    this.eventParser = eventParser;
  }

  /**
   * Executes the BMC recovery process from a backup image.
   *
   * @return null on completion.
   */
  @Override
  public Void call() throws Exception {
    StringBuilder logBuilder = new StringBuilder();
    // The summary is created here, so getSummary must not be called before call has started.
    summary = new StringBuilder();
    CallableTaskUtil.logTaskInfomationForMultiStringBuidler(
        null, RECOVER_BMC_START, logBuilder, summary);

    TaskExternalEventListener externalEventlistener = new TaskExternalEventListenerImpl();
    SubscriptionContext context = new SubscriptionContext();
    context.setContextName(ExternalEventConsts.CONTEXT_NAME);
    context.setHostOid(hostObjectId);
    context.setInstanceId(instanceId);

    try {
      // If the precheck throws, the finally block still unsubscribes the context, which was never
      // subscribed.
      CallableTaskUtil.precheckRotSupport(fwInventoryResourceChecker, CMD_NAME);
      // Subscribes before the Recover action is sent, so a restore event the BMC emits right away
      // can still be caught by waitFor.
      CallableTaskUtil.subscribeEvent(
          externalEventService, externalEventlistener, context, logBuilder, summary);

      percentage = 30;

      final UpdateFwServiceResourceController updateServiceController =
          provider.provide(UpdateFwServiceResourceController.class, bmcConfig);
      // Sends the Recover action against manager 1; completion is signalled only by the event
      // awaited below.
      updateServiceController.updateFwService("Recover", "/redfish/v1/Managers/1");

      percentage = 60;

      // Blocks for up to timeoutSec seconds for an event whose id ends in PfrBackupFwRestored and
      // matches "BMC".
      externalEventlistener.waitFor(
          CallableTaskUtil.createMatchEventPredicate(
              eventParser, ".+\\.(PfrBackupFwRestored)", "BMC"),
          timeoutSec,
          TimeUnit.SECONDS);
      CallableTaskUtil.logTaskInfomationForMultiStringBuidler(
          RECOVER_BMC_FINISH, null, logBuilder, summary);
    } catch (ResourceRequestException ex) {
      // Redfish request errors are rethrown as BMCCommandRequestException, so callers get the BMC
      // exception type for them.
      BMCCommandRequestException errorEx = CallableTaskUtil.convertException(ex);
      CallableTaskUtil.logForErrorMsg(logBuilder, errorEx);
      throw errorEx;
    } catch (Exception ex) {
      CallableTaskUtil.logForErrorMsg(logBuilder, ex);
      throw ex;
    } finally {
      // Runs on every path, so the listener does not stay subscribed after a failure or timeout.
      CallableTaskUtil.unsubscribeEventWithRetry(
          externalEventService, externalEventlistener, context, logBuilder, summary, 10, 1 * 1000);
      // Reaches 100 on failure as well as success, so the value marks the end of the run, not
      // success.
      percentage = 100;
      Path logPath =
          CallableTaskUtil.generateLogPath(RECOVER_BMC_FROM_BACKUP, bmcConfig, workspacePath);
      CallableTaskUtil.logToFile(logPath, logBuilder);
    }
    return null;
  }

  /**
   * @return a summary of the BMC recovery process.
   */
  public String getSummary() {
    return summary.toString();
  }

  /**
   * @return the percentage of completion.
   */
  public int getPercentage() {
    return percentage;
  }

  /**
   * @return the workspace path for this task.
   */
  public Path getWorkspacePath() {
    return workspacePath;
  }

  /**
   * Sets the workspace path for this task.
   *
   * @param workspacePath the workspace path.
   */
  public void setWorkspacePath(Path workspacePath) {
    this.workspacePath = workspacePath;
  }
}
