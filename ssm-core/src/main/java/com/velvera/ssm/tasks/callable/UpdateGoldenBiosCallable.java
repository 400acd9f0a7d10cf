/*
 * Makes the BMC copy the active BIOS firmware to the golden image and waits for an event
 * confirming it. call() checks RoT support and power state, then subscribes to external events for
 * this host and instance. It sends the UpdateGolden action for system 1, waits for a matching
 * golden-update event, and powers the system on. Progress moves through fixed steps of 30, 60 and
 * 100. The finally block always unsubscribes, reports 100 and writes the log into the workspace.
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.externalevent.SubscriptionContext;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.FwInventoryResourceChecker;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.web.externalevent.ExternalEventConsts;
import com.velvera.ssm.web.externalevent.TaskExternalEventListener;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.externalevent.impl.TaskExternalEventListenerImpl;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

public class UpdateGoldenBiosCallable implements IProgressCallable<Void> {

    private static final String UPDATE_GOLDEN_BIOS_START = ">>> Update golden BIOS from active FW";
    private static final String UPDATE_GOLDEN_BIOS_FINISH = "Update Golden BIOS successfully.";

    private static final String CMD_NAME = "Update Golden BIOS";
    private static final String UPDATE_GOLDEN_BIOS = "UpdateGoldenBios";

    private final RedfishResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;
    /**
     * volatile, so a thread calling getPercentage sees each step that call() sets.
     */
    private volatile int percentage;
    private Path workspacePath;
    private PowerStateHelper powerStateHelper;
    private FwInventoryResourceChecker fwInventoryResourceChecker;
    private int instanceId;
    private int hostObjectId;
    private TaskExternalEventService externalEventService;
    private RedfishEventParser eventParser;
    private int timeoutSec;
    private StringBuilder summary;

    public UpdateGoldenBiosCallable(RedfishResourceControllerProvider provider,
                                    BmcInterfaceConfig bmcConfig,
                                    TaskExternalEventService externalEventService,
                                    RedfishEventParser eventParser,
                                    int instanceId,
                                    int hostObjectId,
                                    int timeoutSec) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
        this.percentage = 0;
        this.powerStateHelper = new PowerStateHelper(provider, bmcConfig);
        this.fwInventoryResourceChecker = new FwInventoryResourceChecker(provider, bmcConfig);
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.timeoutSec = timeoutSec;
        this.externalEventService = externalEventService;
        this.eventParser = eventParser;
    }

    @Override
    public Void call() throws Exception {
        final StringBuilder logBuilder = new StringBuilder();
        // Recreated on every run; getSummary reads it, so it is only available once call() has
        // started.
        summary = new StringBuilder();
        CallableTaskUtil.logTaskInfomationForMultiStringBuidler(null,
                UPDATE_GOLDEN_BIOS_START, logBuilder, summary);

        final TaskExternalEventListener externalEventlistener =
                new TaskExternalEventListenerImpl();
        // The same context object is passed to subscribe and unsubscribe; it carries the fixed
        // context name, the host OID and the instance id.
        final SubscriptionContext context = new SubscriptionContext();
        context.setContextName(ExternalEventConsts.CONTEXT_NAME);
        context.setHostOid(this.hostObjectId);
        context.setInstanceId(instanceId);
        try {
            // The RoT and power-state prechecks run before subscribing, so a failed precheck
            // throws before any update request is sent.
            CallableTaskUtil.precheckRotSupport(this.fwInventoryResourceChecker, CMD_NAME);
            CallableTaskUtil.precheckPowerState(powerStateHelper, logBuilder, summary);
            CallableTaskUtil.subscribeEvent(externalEventService, externalEventlistener,
                    context, logBuilder, summary);

            percentage = 30;
            UpdateFwServiceResourceController updateServiceController =
                    provider.provide(UpdateFwServiceResourceController.class, bmcConfig);
            // Action name and target system path are fixed; this call only starts the copy, and
            // completion is detected through the event below.
            updateServiceController.updateFwService("UpdateGolden", "/redfish/v1/Systems/1");

            percentage = 60;
            // The regex accepts any message id ending in ".PfrGoldenFwUpdated" after at least one
            // character and a dot, and "BIOS" is passed as the second match argument.
            Predicate<ExternalEvent> predicate = CallableTaskUtil.createMatchEventPredicate(
                    eventParser, ".+\\.(PfrGoldenFwUpdated)", "BIOS");
            // Blocks for at most timeoutSec seconds for a matching event.
            externalEventlistener.waitFor(predicate, this.timeoutSec,
                    TimeUnit.SECONDS);

            // Power-on runs only after the event has arrived.
            powerStateHelper.powerOn();
            CallableTaskUtil.logTaskInfomationForMultiStringBuidler(UPDATE_GOLDEN_BIOS_FINISH,
                    null, logBuilder, summary);
        } catch (ResourceRequestException ex) {
            // Redfish request failures are rethrown as BMCCommandRequestException after the error
            // is logged.
            BMCCommandRequestException errorEx = CallableTaskUtil.convertException(ex);
            CallableTaskUtil.logForErrorMsg(logBuilder, errorEx);
            throw errorEx;
        } catch (Exception ex) {
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            throw ex;
        } finally {
            // Unsubscribes whether the run succeeded or failed, including when a precheck failed
            // before subscribing.
            CallableTaskUtil.unsubscribeEvent(externalEventService, externalEventlistener,
                    context, logBuilder, summary);
            // Reported as 100 on failure too, so progress alone does not show success.
            this.percentage = 100;
            // The log path is built from workspacePath, so setWorkspacePath should be called
            // before call().
            Path logPath = CallableTaskUtil.generateLogPath(UPDATE_GOLDEN_BIOS,
                    this.bmcConfig, this.workspacePath);
            CallableTaskUtil.logToFile(logPath, logBuilder);
        }

        return null;
    }

    @Override
    public String getSummary() {
        return summary.toString();
    }

    @Override
    public int getPercentage() {
        return percentage;
    }

    @Override
    public Path getWorkspacePath() {
        return this.workspacePath;
    }

    @Override
    public void setWorkspacePath(final Path workspacePath) {
        this.workspacePath = workspacePath;
    }
}
