/*
 * Runs a BIOS firmware update through a BMC's Redfish service as a two-stage task that can be
 * suspended between stages. The first call checks that the update is supported, uploads the image
 * with apply-on-reset parameters, marks the task suspended and subscribes to external events. An
 * event reporting that the matching update has started triggers resume, which clears the flag and
 * runs the callbacks registered through onResume. The second call finds the BMC update task by
 * name, polls it, unsubscribes, checks that it completed and powers the host on. Both step helpers
 * append to one shared log buffer, which is written to the workspace after every call and after a
 * cancel.
 */
package com.velvera.ssm.tasks.callable.updatebios;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.bios.seamless.FirmwareVolumeType;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.externalevent.SubscriptionContext;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateBiosParametersResource;
import com.velvera.ssm.redfish.firmware.UpdateParametersResource;
import com.velvera.ssm.redfish.task.Task;
import com.velvera.ssm.redfish.task.TaskServiceController;
import com.velvera.ssm.tasks.CancelableTaskAware;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.StagedTaskAware;
import com.velvera.ssm.tasks.TaskRequestException;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.tasks.callable.UpdateFwParams;
import com.velvera.ssm.tasks.callable.UploadFwStepHelper;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.DetectUpdateArgsFailException;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.UpdateBiosFailedWhenTaskDoneException;
import com.velvera.ssm.web.externalevent.ExternalEventConsts;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateBiosStagedImplementor implements IProgressCallable<Void>, StagedTaskAware, CancelableTaskAware {
    private static Logger logger = LoggerFactory.getLogger(UpdateBiosStagedImplementor.class);

    /**
     * remainingStages starts at this value; call treats 2 as the upload stage and any other value
     * as the update stage, and the counter reaches 0 only after a successful update.
     */
    private static final int STAGED_SIZE = 2;
    private static final String UPDATE_BIOS_START = ">>> Start update BIOS";
    private static final String UPDATE_BIOS_FINISH = "Update BIOS successfully.";
    private static final String STAGED_UPDATE = "BIOS Staged Update";

    private final UpdateBiosParams updateBiosParams;
    private final BmcInterfaceConfig bmcConfig;

    private final UploadFwStepHelper uploadFwHelper;
    private final UpdateBiosStepHelper updateBiosHelper;
    private final PowerStateHelper powerStateHelper;

    private final RedfishResourceControllerProvider redfishResourceProvider;

    private final TaskExternalEventService externalEventService;
    private final RedfishEventParser eventParser;

    private final Integer hostOid;
    private final Integer instanceId;

    /**
     * This buffer is handed to both helpers in the constructor, so their messages and this class's
     * messages end up in one log.
     */
    private StringBuilder logBuilder;
    private Path workspacePath;

    /**
     * True from the end of the upload stage until a start event, a resume or a cancel clears it.
     */
    private AtomicBoolean isSuspended = new AtomicBoolean(false);

    private AtomicInteger remainingStages = new AtomicInteger(STAGED_SIZE);

    private ExternalEventListener eventListener;

    private SubscriptionContext context;

    /**
     * A copy-on-write list lets resume iterate over a snapshot while other threads add callbacks.
     */
    private List<Callable<Void>> resumeCallbacks = new CopyOnWriteArrayList<Callable<Void>>();

    private StringBuilder summary;

    /**
     * The constructor.
     *
     * @param redfishResourceProvider  a Redfish resource controller provider
     * @param bmcCmdProvider           a BMC command provider
     * @param params                   an update Firmware parameters
     * @param externalEventService     a Redfish external event service
     */
    public UpdateBiosStagedImplementor(RedfishResourceControllerProvider redfishResourceProvider,
                                  BMCCommandProvider bmcCmdProvider, UpdateFwParams params,
                                  TaskExternalEventService externalEventService,
                                  RedfishEventParser eventParser) {
        this.bmcConfig = params.getBmcConfig();
        this.redfishResourceProvider = redfishResourceProvider;

        logBuilder = new StringBuilder();
        // summary starts as the same object as logBuilder, so getSummary shows the live log until
        // a failure swaps in a copy.
        summary = logBuilder;
        uploadFwHelper = new UploadFwStepHelper(redfishResourceProvider, params, logBuilder);
        updateBiosHelper = new UpdateBiosStepHelper(redfishResourceProvider, bmcCmdProvider, params, logBuilder);
        powerStateHelper = new PowerStateHelper(redfishResourceProvider, bmcConfig);

        // The helpers above were already built from params, but this cast still requires the
        // caller to pass an UpdateBiosParams instance.
        updateBiosParams = (UpdateBiosParams)params;

        this.externalEventService = externalEventService;
        this.eventParser = eventParser;

        this.hostOid = ((UpdateBiosParams)params).getHostOid();
        this.instanceId = ((UpdateBiosParams)params).getInstanceId();
    }

    /**
     * Executes the update BIOS process.
     *
     * @throws Exception when do call failed
     * @return nothing
     */
    @Override
    public Void call() throws Exception {

        logger.debug(STAGED_UPDATE);

        long startTime = System.currentTimeMillis();

        try {
            // step 1. upload BIOS image
            if (getRemainingStages() == STAGED_SIZE) {
                CallableTaskUtil.logTaskInfomation(logBuilder, STAGED_UPDATE, UPDATE_BIOS_START);
                // Check if system is update bios able
                uploadFwHelper.checkFirmwareSupport("BIOS update", updateBiosHelper::getVersion);

                // The parameters depend on which preserve options the BMC reports, so detection
                // must succeed before the upload can start.
                UpdateParametersResource uploadParam = createUploadParam();
                uploadFwHelper.uploadFw(startTime, uploadParam);

                // The stage counter and suspended flag change before subscribing, so a start event
                // that arrives right away can still wake the task. resume() clears the suspended
                // flag again.
                remainingStages.decrementAndGet();

                isSuspended.set(true);

                subscribeMelEvent();

                // Returning here leaves remainingStages at 1, so the next call skips the upload
                // and goes straight to the update stage.
                return null;
            }

            // step 2, Update BIOS
            int updateTaskId;
            // Unsubscribing in the finally block removes the listener even when the task lookup or
            // polling throws.
            try {
                updateTaskId = getUpdateTaskId();
                updateBiosHelper.pollingUpdateStatus(startTime, updateTaskId);
            } finally {
                unSubscribeMelEvent();
            }

            // The task info is logged before the completion check, so the log keeps it even if
            // that check throws.
            Task updateTaskInfo = updateBiosHelper.getTaskInfo();
            CallableTaskUtil.logTaskInfomation(logBuilder, JsonUtil.toJson(updateTaskInfo), ">>> update taskInfo");

            updateBiosHelper.checkTaskCompleted(startTime, updateTaskId);
            powerStateHelper.powerOn();

            remainingStages.decrementAndGet();

            CallableTaskUtil.logTaskInfomation(logBuilder, UPDATE_BIOS_FINISH, null);
        } catch (UpdateBiosFailedWhenTaskDoneException ex) {
            // Copying before the error is logged freezes the summary at the log so far, so the
            // error entry goes only to the log file.
            summary = new StringBuilder(summary.toString());
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            throw new BMCCommandRequestException(ex.getMessage());
        } catch (ResourceRequestException ex) {
            // Redfish request failures are converted to the BMC command exception type before they
            // are logged and rethrown.
            BMCCommandRequestException errorEx = CallableTaskUtil.convertException(ex);
            summary = new StringBuilder(summary.toString());
            CallableTaskUtil.logForErrorMsg(logBuilder, errorEx);
            throw errorEx;
        } catch (Exception ex) {
            summary = new StringBuilder(summary.toString());
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            throw ex;
        } finally {
            logToFile();
            // The buffer is kept only when the upload stage ended suspended, so the update stage
            // can keep appending to the same log; otherwise it is released.
            if (!isSuspended.get()) {
                logBuilder = null;
            }
        }

        return null;
    }

    private void subscribeMelEvent() {
        // The old rule matches a message id ending in FwStartUpdate and the new rule matches the
        // given MEL event id; both also require the message pattern chosen for the firmware volume
        // type.
        Predicate<ExternalEvent> predicateOldRule = CallableTaskUtil.createMatchEventIgnoreCasePredicate(eventParser,
                ".+\\.(FwStartUpdate)", getRelaxSubscribedEventMessage(updateBiosParams.getFvType()));

        Predicate<ExternalEvent> predicateNewRule = CallableTaskUtil.createMatchEventWithMelEventIdPredicate(eventParser,
                "[MEL-0269]", getRelaxSubscribedEventMessage(updateBiosParams.getFvType()));

        eventListener = event -> {
            // Either rule is enough to resume the task.
            if (predicateNewRule.test(event) || predicateOldRule.test(event)) {
                resume();
            }
        };

        // The listener and context are kept in fields so that unsubscribeEvent receives the same
        // pair that was subscribed.
        context = new SubscriptionContext();
        context.setContextName(ExternalEventConsts.CONTEXT_NAME);
        context.setHostOid(hostOid);
        context.setInstanceId(instanceId);

        CallableTaskUtil.subscribeEvent(externalEventService, eventListener, context, logBuilder);
    }

    private void unSubscribeMelEvent() {
        CallableTaskUtil.unsubscribeEvent(externalEventService, eventListener, context, logBuilder);
    }

    private int getUpdateTaskId() throws BMCCommandRequestException {
        // The task is found by name, so the name must match the one the BMC uses for this firmware
        // volume type.
        String updateTaskName = getUpdateTaskName(updateBiosParams.getFvType());

        return CallableTaskUtil.getTaskId(redfishResourceProvider.provide(TaskServiceController.class, bmcConfig),
                bmcConfig, updateTaskName);
    }

    public boolean isDone() {
        // Done only when both the upload and the update helper report completion.
        if (!uploadFwHelper.isUploadDone()) {
            return false;
        }

        return updateBiosHelper.isUpdateDone();
    }

    private UpdateParametersResource createUploadParam() throws DetectUpdateArgsFailException {
        UpdateBiosArguments targetSupportArgs = updateBiosHelper.detectUpdateArgs();

        UpdateBiosParametersResource param = new UpdateBiosParametersResource();
        // The apply time is set to on-reset, so the uploaded image is staged and only applied when
        // the system resets.
        param.addTarget("/redfish/v1/Systems/1/Bios");
        param.setOperationApplyTime(UpdateBiosConsts.OperationApplyTime.ON_RESET.getName());

        // SMBIOS preservation and BIOS backup are set whenever the user supplied them; the options
        // below are set only when the detected arguments say the target supports them, and are
        // otherwise left out even if requested.
        updateBiosParams.getPreserveSmbios().ifPresent(param::setPreserveSMBIOS);
        updateBiosParams.getBackupImg().ifPresent(param::setBackupBIOS);

        if (targetSupportArgs.isPreserveBootOptionsConfig()) {
            updateBiosParams.getPreserveBootCfg().ifPresent(param::setPreserveBOOTCONF);
        }

        if (targetSupportArgs.isPreserveSetupConfig()) {
            updateBiosParams.getPreserveSetupCfg().ifPresent(param::setPreserveSETUPCONF);
        }

        if (targetSupportArgs.isPreserveSetupPassword()) {
            updateBiosParams.getPreserveSetupPwd().ifPresent(param::setPreserveSETUPPWD);
        }

        if (targetSupportArgs.isPreserveSecureBootKeys()) {
            updateBiosParams.getPreserveSecBootKey().ifPresent(param::setPreserveSECBOOTKEY);
        }

        if (targetSupportArgs.isPreserveOA()) {
            updateBiosParams.getPreserveOa().ifPresent(param::setPreserveOA);
        }

        return param;
    }

    /**
     * Gets the update BIOS parameters.
     *
     * @return the update BIOS parameters
     */
    public UpdateBiosParams getUpdateBiosParam() {
        return updateBiosParams;
    }

    /**
     * Sets the workspace path.
     * @param workspacePath the workspace path
     */
    public void setWorkspacePath(Path workspacePath) {
        this.workspacePath = workspacePath;
    }

    /**
     * Gets the workspace path.
     * @return workspacePath the workspace path
     */
    public Path getWorkspacePath() {
        return workspacePath;
    }

    /**
     * Gets the progress percentage of the update BIOS firmware task.
     *
     * @return an integer number indicating the percentage complete
     */
    @Override
    public int getPercentage() {
        // Each phase fills half the scale with integer division: an upload at 61% gives 30, and an
        // update at 40% gives 50 + 20 = 70.
        if (!uploadFwHelper.isUploadDone()) {
            return uploadFwHelper.getPercentage() / 2;
        }

        if (!updateBiosHelper.isUpdateDone()) {
            return 50 + updateBiosHelper.getPercentage() / 2;
        }

        return 100;
    }

    @Override
    public String getSummary() {
        return summary.toString();
    }

    @Override
    public void resume() {
        // The flag is cleared before the callbacks run, so a callback that checks isSuspended
        // already sees false.
        isSuspended.set(false);
        resumeCallbacks.forEach((implementor) -> {
            // Each callback has its own try block, so one failing callback is logged and the
            // remaining ones still run.
            try {
                implementor.call();
            } catch (Exception e) {
                logger.warn("Failed to call the resumeCallback.", e);
            }
        });
    }

    @Override
    public void onResume(Callable<Void> callable) {
        resumeCallbacks.add(callable);
    }

    @Override
    public boolean isSuspended() {
        return isSuspended.get();
    }

    @Override
    public int getRemainingStages() {
        return remainingStages.get();
    }

    @Override
    public synchronized void cancel() throws TaskRequestException {
        // Cancel acts only between the two stages; in any other state it returns without doing
        // anything.
        if (!isSuspended()) {
            return;
        }

        // Unsubscribing first stops a late start event from resuming a task that is being
        // cancelled.
        unSubscribeMelEvent();

        try {
            // The BMC task is looked up by name and deleted; a failed lookup or delete is rethrown
            // as a TaskRequestException, but the finally block still clears the flag and writes
            // the log.
            deleteTask(getUpdateTaskId());
            CallableTaskUtil.logTaskInfomation(logBuilder, "Cancel BIOS Staged Update", ">>> stop update bios");
        } catch (BMCCommandRequestException e) {
            throw new TaskRequestException(e);
        } finally {
            isSuspended.set(false);
            logToFile();
            logBuilder = null;
        }
    }

    private void deleteTask(int taskId) throws BMCCommandRequestException {
        CallableTaskUtil.deleteTask(redfishResourceProvider.provide(TaskServiceController.class, bmcConfig),
                bmcConfig, taskId);
    }

    private void logToFile() {
        try {
            // IO failures are only logged, so writing the log never replaces the task's own result
            // or exception.
            updateBiosHelper.logToFile(logBuilder, workspacePath);
        } catch (IOException e) {
            logger.warn("Failed to log staged bios update file.", e);
        }
    }

    private String getRelaxSubscribedEventMessage(FirmwareVolumeType fwType) {
        switch (fwType) {
            case BIOS_CAPSULE:
                return ".*BIOS capsule.*started.*";
            case MCU:
                return ".*BIOS MCU capsule.*started.*";
            case ME:
                return ".*BIOS ME capsule.*started.*";
            default:
                // The negative lookahead rejects messages where ME, MCU or capsule appears
                // anywhere after BIOS, so "BIOS update started" matches but "BIOS ME capsule
                // started" does not.
                return ".*BIOS(?!.*?(?:ME|MCU|capsule)).*started.*";
        }
    }

    private String getUpdateTaskName(FirmwareVolumeType fwType) {
        switch (fwType) {
            case BIOS_CAPSULE:
                return "Capsule BIOS Update";
            case MCU:
                return "Capsule MCU Update";
            case ME:
                return "Capsule ME Update";
            default:
                return "BIOS Update";
        }
    }
}
