/*
 * Asks the BMC, through a Redfish update-service action on "/redfish/v1/Managers/1", to refresh
 * its golden firmware from the active firmware, then waits for a matching Redfish event before it
 * reports success. call() first builds a subscription context for this host and instance,
 * prechecks support, subscribes, waits, triggers the action and then blocks on the event for up to
 * timeoutSec seconds. percentage goes 0, 30, 60 and then 100, so another thread can poll progress.
 * The finally block unsubscribes, sets 100 and writes the log under workspacePath whether the run
 * succeeded or failed, so setWorkspacePath belongs before call().
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ThreadUtil;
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

public class UpdateGoldenBmcCallable implements IProgressCallable<Void> {

   private static final String UPDATE_GOLDEN_BMC_START = ">>> Update golden BMC from active FW";

   private static final String UPDATE_GOLDEN_BMC_FINISH = "Update Golden BMC successfully.";

   /**
    * Fixed pause of 15 000 ms (1000 * 15) between subscribing to events and starting the update.
    */
   private static final int DELAY_IN_MILLISEC = 1000 * 15;
   static final String CMD_NAME = "Update Golden Bmc";
   private static final String UPDATE_GOLDEN_BMC = "UpdateGoldenBmc";

   private final RedfishResourceControllerProvider provider;
   private final BmcInterfaceConfig bmcConfig;
   /**
    * Volatile because getPercentage() may be read from a thread other than the one running call().
    */
   private volatile int percentage;
   private Path workspacePath;
   private FwInventoryResourceChecker fwInventoryResourceChecker;
   private int instanceId;
   private int hostObjectId;
   private TaskExternalEventService externalEventService;
   private RedfishEventParser eventParser;
   private int timeoutSec;
   /**
    * Assigned only at the start of call(), so getSummary() needs call() to have begun.
    */
   private StringBuilder summary;

   public UpdateGoldenBmcCallable(RedfishResourceControllerProvider provider, BmcInterfaceConfig bmcConfig,
      TaskExternalEventService externalEventService, RedfishEventParser eventParser, int instanceId, int hostObjectId,
      int timeoutSec) {
      this.provider = provider;
      this.bmcConfig = bmcConfig;
      percentage = 0;
      fwInventoryResourceChecker = new FwInventoryResourceChecker(provider, bmcConfig);
      this.instanceId = instanceId;
      this.hostObjectId = hostObjectId;
      this.timeoutSec = timeoutSec;
      this.externalEventService = externalEventService;
      this.eventParser = eventParser;
   }

   @Override
   public Void call() throws Exception {
      StringBuilder logBuilder = new StringBuilder();
      summary = new StringBuilder();
      CallableTaskUtil.logTaskInfomationForMultiStringBuidler(null, UPDATE_GOLDEN_BMC_START, logBuilder, summary);

      TaskExternalEventListener externalEventlistener = new TaskExternalEventListenerImpl();

      SubscriptionContext context = new SubscriptionContext();
      context.setContextName(ExternalEventConsts.CONTEXT_NAME);
      context.setHostOid(hostObjectId);
      context.setInstanceId(instanceId);

      try {
         // Runs before subscribing, so a precheck failure skips straight to the catch and finally
         // blocks.
         CallableTaskUtil.precheckRotSupport(fwInventoryResourceChecker, CMD_NAME);

         // Subscription comes before the update request so that the completion event cannot arrive
         // before a listener exists.
         CallableTaskUtil.subscribeEvent(externalEventService, externalEventlistener, context, logBuilder, summary);

         ThreadUtil.sleep(DELAY_IN_MILLISEC);

         percentage = 30;

         UpdateFwServiceResourceController updateServiceController =
            provider.provide(UpdateFwServiceResourceController.class, bmcConfig);
         updateServiceController.updateFwService("UpdateGolden", "/redfish/v1/Managers/1");

         percentage = 60;

         // Blocks until an event whose id ends in ".PfrGoldenFwUpdated" arrives for "BMC", or
         // until timeoutSec seconds pass.
         externalEventlistener.waitFor(
            CallableTaskUtil.createMatchEventPredicate(eventParser, ".+\\.(PfrGoldenFwUpdated)", "BMC"),
            timeoutSec, TimeUnit.SECONDS
         );

         CallableTaskUtil.logTaskInfomationForMultiStringBuidler(UPDATE_GOLDEN_BMC_FINISH, null, logBuilder, summary);

      } catch (ResourceRequestException ex) {
         // Redfish request failures are rethrown as BMCCommandRequestException after being logged;
         // other exceptions are logged and rethrown unchanged.
         BMCCommandRequestException errorEx = CallableTaskUtil.convertException(ex);
         CallableTaskUtil.logForErrorMsg(logBuilder, errorEx);
         throw errorEx;
      } catch (Exception ex) {
         CallableTaskUtil.logForErrorMsg(logBuilder, ex);
         throw ex;
      } finally {
         // Tries to unsubscribe up to 10 times with 1000 ms between attempts; it runs on both
         // success and failure paths.
         CallableTaskUtil.unsubscribeEventWithRetry(externalEventService, externalEventlistener, context, logBuilder,
            summary, 10, 1000L);
         percentage = 100;
         // The log file is written even when call() fails, so the BMC output survives for
         // diagnosis.
         Path logPath = CallableTaskUtil.generateLogPath(UPDATE_GOLDEN_BMC, bmcConfig, workspacePath);
         CallableTaskUtil.logToFile(logPath, logBuilder);
      }

      return null;
   }

   public String getSummary() {
      return summary.toString();
   }

   @Override
   public int getPercentage() {
      return percentage;
   }

   public Path getWorkspacePath() {
      return workspacePath;
   }

   public void setWorkspacePath(Path workspacePath) {
      this.workspacePath = workspacePath;
   }

}
