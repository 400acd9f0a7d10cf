/*
 * Recovers a host's BIOS from its backup image through Redfish. It runs the root-of-trust and
 * power-state pre-checks and subscribes a listener for external events. It then sends the Recover
 * request and waits up to timeoutSec seconds for a matching FileUploaded event, then powers the
 * host on. Errors are logged and rethrown. The event subscription is always removed afterwards,
 * percentage is set to 100 and the log is written under the workspace path.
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

public class RecoverBiosFromBackupCallable implements IProgressCallable<Void> {

	private static final String RECOVER_BIOS_START = ">>> Recover BIOS from backup image";
	private final static String CMD_NAME = "Recover BIOS from Backup";
	private final static String RECOVER_BIOS_FROM_BACKUP = "RecoverBiosFromBackup";
	private final static String RECOVER_BIOS_FINISH = CMD_NAME + " successfully.";
	private final RedfishResourceControllerProvider provider;
	private final BmcInterfaceConfig bmcConfig;
	/**
	 * Moves 0, 30, 60, 100 as call proceeds; volatile so another thread reading getPercentage sees
	 * the latest step.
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
	/**
	 * Created anew at the start of each call, so getSummary reflects only the latest run.
	 */
	private StringBuilder summary;

	public RecoverBiosFromBackupCallable(RedfishResourceControllerProvider provider, BmcInterfaceConfig bmcConfig,
			TaskExternalEventService externalEventService, RedfishEventParser eventParser, int instanceId,
			int hostObjectId, int timeoutSec) {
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
		StringBuilder logBuilder = new StringBuilder();
		summary = new StringBuilder();
		CallableTaskUtil.logTaskInfomationForMultiStringBuidler(null, RECOVER_BIOS_START, logBuilder, summary);
		TaskExternalEventListener externalEventlistener = new TaskExternalEventListenerImpl();
		// The context is built before the try block so the finally block can always pass it to
		// unsubscribeEvent, even when a pre-check fails.
		SubscriptionContext context = new SubscriptionContext();
		context.setContextName(ExternalEventConsts.CONTEXT_NAME);
		context.setHostOid(hostObjectId);
		context.setInstanceId(instanceId);
		try {
			// 1. Pre-check RoT State
			CallableTaskUtil.precheckRotSupport(fwInventoryResourceChecker, CMD_NAME);

			// 2. Pre-check power state
			CallableTaskUtil.precheckPowerState(powerStateHelper, logBuilder, summary);

			// 3. Subscribe event
			CallableTaskUtil.subscribeEvent(externalEventService, externalEventlistener, context, logBuilder, summary);
			// Reached only after both pre-checks and the subscription have succeeded.
			percentage = 30;
			// 4.Recover BIOS from backup image
			UpdateFwServiceResourceController updateServiceController = provider
					.provide(UpdateFwServiceResourceController.class, bmcConfig);
			// The subscription is already in place when the recovery is triggered, so an event
			// sent soon after this request can reach the listener.
			updateServiceController.updateFwService("Recover", "/redfish/v1/Systems/1");

			// 60 marks that the recover request returned; the next step may block for up to
			// timeoutSec seconds.
			percentage = 60;
			// 5.Wait for the FileUploaded event
			Predicate<ExternalEvent> predicate = CallableTaskUtil.createMatchEventPredicate(eventParser,
					".+\\.(FileUploaded)", "fullsmbios");
			// The predicate is built from the event pattern ending in FileUploaded and the string
			// fullsmbios, and the listener waits up to timeoutSec seconds for a matching event.
			externalEventlistener.waitFor(predicate, timeoutSec, TimeUnit.SECONDS);

			// 6.Power on
			powerStateHelper.powerOn();

			CallableTaskUtil.logTaskInfomationForMultiStringBuidler(RECOVER_BIOS_FINISH, null, logBuilder, summary);

		} catch (ResourceRequestException ex) {
			// Redfish request failures are converted to BMCCommandRequestException before being
			// logged and rethrown; other exceptions are logged and rethrown unchanged.
			BMCCommandRequestException errorEx = CallableTaskUtil.convertException(ex);
			CallableTaskUtil.logForErrorMsg(logBuilder, errorEx);
			throw errorEx;
		} catch (Exception ex) {
			CallableTaskUtil.logForErrorMsg(logBuilder, ex);
			throw ex;
		} finally {
			// Unsubscribing runs on every path, including when subscribeEvent itself did not
			// complete.
			CallableTaskUtil.unsubscribeEvent(externalEventService, externalEventlistener, context, logBuilder,
					summary);
			// Set in finally, so progress reads 100 after a failure too; callers must look at the
			// outcome of call, not the percentage, to tell success from failure.
			percentage = 100;
			Path logPath = CallableTaskUtil.generateLogPath(RECOVER_BIOS_FROM_BACKUP, bmcConfig, workspacePath);
			CallableTaskUtil.logToFile(logPath, logBuilder);
		}
		return null;
	}

	public String getSummary() {
		return summary.toString();
	}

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
