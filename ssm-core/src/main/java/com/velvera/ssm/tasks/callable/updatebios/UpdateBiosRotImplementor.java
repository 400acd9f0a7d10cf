/*
 * Runs one BIOS firmware update as a progress-reporting task against a host's BMC. call() checks
 * firmware support, powers the host off unless the volume type is ME, and uploads the image with
 * options filtered by what the target reports it supports. It then starts the update, subscribes
 * to host events, powers the host back on and waits for POST to complete. Upload and update
 * progress come from two step helpers that share one log builder. getPercentage and isDone combine
 * their state, while the finally block unsubscribes, writes the log to the workspace and restores
 * power.
 */
package com.velvera.ssm.tasks.callable.updatebios;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.bios.seamless.FirmwareVolumeType;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.externalevent.SubscriptionContext;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateBiosParametersResource;
import com.velvera.ssm.redfish.firmware.UpdateParametersResource;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.tasks.callable.UpdateFwParams;
import com.velvera.ssm.tasks.callable.UploadFwStepHelper;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.DetectUpdateArgsFailException;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.UpdateBiosFailedWhenTaskDoneException;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.UploadBiosImageFailException;
import com.velvera.ssm.web.externalevent.ExternalEventConsts;
import com.velvera.ssm.web.externalevent.TaskExternalEventListener;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.externalevent.impl.TaskExternalEventListenerImpl;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateBiosRotImplementor implements IProgressCallable<Void> {
    private static Logger logger = LoggerFactory.getLogger(UpdateBiosRotImplementor.class);
    private static final String UPDATE_BIOS_START = ">>> Start update BIOS";
    private static final String UPDATE_BIOS_FINISH = "Update BIOS successfully.";
    private static final String ROT_UPDATE = "BIOS ROT Update";

    private final UpdateBiosParams updateBiosParams;
    private final BmcInterfaceConfig bmcConfig;
    private final TaskExternalEventService externalEventService;
    private final int waitBootProgressTimeout;
    private final int waitRebootSuccessEventTimeout;

    private UploadFwStepHelper uploadFwHelper;
    private UpdateBiosStepHelper updateBiosHelper;
    private PowerStateHelper powerStateHelper;

    /**
     * Shared with both step helpers, which append to the same builder; set to null at the end of
     * call().
     */
    private StringBuilder logBuilder;
    private Path workspacePath;
    /**
     * Starts as the same object as logBuilder, so on success the summary is the full task log even
     * after logBuilder is nulled.
     */
    private StringBuilder summary;
    private SubscriptionContext context;

    public UpdateBiosRotImplementor(RedfishResourceControllerProvider redfishResourceProvider,
            BMCCommandProvider bmcCmdProvider, UpdateFwParams params, TaskExternalEventService externalEventService,
            RedfishEventParser eventParser) {
        this.bmcConfig = params.getBmcConfig();
        this.externalEventService = externalEventService;
        this.logBuilder = new StringBuilder();
        this.summary = logBuilder;
        uploadFwHelper = new UploadFwStepHelper(redfishResourceProvider, params, logBuilder);
        updateBiosHelper = new UpdateBiosStepHelper(redfishResourceProvider, bmcCmdProvider, params, logBuilder,
                eventParser);
        powerStateHelper = new PowerStateHelper(redfishResourceProvider, bmcConfig);
        // Throws ClassCastException unless the caller passed an UpdateBiosParams.
        updateBiosParams = (UpdateBiosParams) params;
        // Example: a timeout of 600 gives 540 for boot progress and 570 for the reboot event.
        this.waitBootProgressTimeout = updateBiosParams.getTimeout() - 60;
        this.waitRebootSuccessEventTimeout = updateBiosParams.getTimeout() - 30;
    }

    @Override
    public Void call() throws Exception {
        logger.debug(ROT_UPDATE);
        CallableTaskUtil.logTaskInfomation(logBuilder, ROT_UPDATE, UPDATE_BIOS_START);
        TaskExternalEventListener externalEventlistener = new TaskExternalEventListenerImpl();
        context = genSubscriptionContext();

        // Set only after gracefulPowerOff returns, so a failure during power-off does not trigger
        // the power-on in the finally block.
        boolean powerOffSuccess = false;
        long startTime = System.currentTimeMillis();
        try {
            uploadFwHelper.checkFirmwareSupport("BIOS update", updateBiosHelper::getVersion);

            // ME volumes skip all power handling: no power-off here, and an early return after the
            // update has started, before any subscription or power-on.
            if (!isMEFw()) {
                // power off
                powerStateHelper.gracefulPowerOff();
                powerOffSuccess = true;
            }

            // Queried before upload; the answer is later passed to waitPostComplete to choose how
            // completion is detected.
            boolean isSupportedPostCompleted = updateBiosHelper.isSupportedPostCompleted();

            uploadFw(startTime);

            updateBiosHelper.startUpdate(startTime, uploadFwHelper.getTaskInfo());
            if (isMEFw()) {
                // no need to power on for ME
                return null;
            }

            // Subscribing before powerOn registers the listener before the host starts booting, so
            // its boot events can reach waitPostComplete.
            CallableTaskUtil.subscribeEvent(externalEventService, externalEventlistener, context, logBuilder);

            powerStateHelper.powerOn();

            updateBiosHelper.waitPostComplete(externalEventlistener, startTime, waitBootProgressTimeout,
                    waitRebootSuccessEventTimeout, isSupportedPostCompleted);

            CallableTaskUtil.logTaskInfomation(logBuilder, UPDATE_BIOS_FINISH, null);
        } catch (UpdateBiosFailedWhenTaskDoneException e) {
            // The original exception is not kept as the cause; only its message is carried over.
            Exception ex = new BMCCommandRequestException(e.getMessage());
            // Snapshots the log so far, so whatever logForErrorMsg then appends to logBuilder is
            // not part of the summary.
            summary = new StringBuilder(summary.toString());
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            throw ex;
        } catch (ResourceRequestException ex) {
            BMCCommandRequestException errorEx = CallableTaskUtil.convertException(ex);

            summary = new StringBuilder(summary.toString());
            CallableTaskUtil.logForErrorMsg(logBuilder, errorEx);
            throw errorEx;
        } catch (Exception ex) {
            summary = new StringBuilder(summary.toString());
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            throw ex;
        } finally {
            // Runs on every path, including the ME return, where no subscription was made.
            CallableTaskUtil.unsubscribeEvent(externalEventService, externalEventlistener, context, logBuilder);
            // A failure to write the log file is only warned about, so it does not replace an
            // exception already thrown from the try block.
            try {
                updateBiosHelper.logToFile(logBuilder, workspacePath);
            } catch (IOException e) {
                logger.warn("Failed to log bios update file.", e);
            }
            logBuilder = null;
            // powerOffSuccess stays true after the explicit powerOn on the success path, so
            // powerOn is called here on every non-ME run that powered off, whether it succeeded or
            // failed.
            if (powerOffSuccess) {
                // Power On for the host.
                powerStateHelper.powerOn();
            }
        }

        return null;
    }

    /**
     * Wraps I/O, timeout, argument-detection and BMC command failures into
     * UploadBiosImageFailException. ResourceRequestException passes through unchanged, so call()
     * converts it with its own handler.
     */
    private void uploadFw(long startTime) throws UploadBiosImageFailException, ResourceRequestException {
        try {
            UpdateParametersResource uploadParam = createUploadParam();
            uploadFwHelper.uploadFw(startTime, uploadParam);
        } catch (IOException | TimeoutException | DetectUpdateArgsFailException | BMCCommandRequestException e) {
            throw new UploadBiosImageFailException(e.getMessage(), e);
        } catch (ResourceRequestException e) {
            throw e;
        }
    }

    /**
     * Assigns the field as well as returning it; call() stores the result into the same field
     * again.
     */
    private SubscriptionContext genSubscriptionContext() {
        context = new SubscriptionContext();
        context.setContextName(ExternalEventConsts.CONTEXT_NAME);
        context.setHostOid(updateBiosParams.getHostOid());
        context.setInstanceId(updateBiosParams.getInstanceId());
        return context;
    }

    /**
     * True only when the upload helper reports done and the update helper also reports done.
     */
    public boolean isDone() {
        if (!uploadFwHelper.isUploadDone()) {
            return false;
        }

        return updateBiosHelper.isUpdateDone();
    }

    private boolean isMEFw() {
        return updateBiosParams.getFvType() == FirmwareVolumeType.ME;
    }

    /**
     * Builds the Redfish upload request aimed at the BIOS resource, with the update applied when
     * the start-update request is sent. SMBIOS and backup are forwarded whenever the caller set
     * them. The other five options are forwarded only if the target supports them and the caller
     * set them, so a preserveSetupPwd of true on a target without that support is silently left
     * out.
     */
    private UpdateParametersResource createUploadParam() throws DetectUpdateArgsFailException {
        UpdateBiosArguments targetSupportArgs = updateBiosHelper.detectUpdateArgs();

        UpdateBiosParametersResource param = new UpdateBiosParametersResource();
        param.addTarget("/redfish/v1/Systems/1/Bios");

        param.setOperationApplyTime(UpdateBiosConsts.OperationApplyTime.ON_START_UPDATE_REQUEST.getName());

        // Preserve SMBIOS
        updateBiosParams.getPreserveSmbios().ifPresent(param::setPreserveSMBIOS);

        // Backup Image
        updateBiosParams.getBackupImg().ifPresent(param::setBackupBIOS);

        // Preserve Boot Option Config
        if (targetSupportArgs.isPreserveBootOptionsConfig()) {
            updateBiosParams.getPreserveBootCfg().ifPresent(param::setPreserveBOOTCONF);
        }

        // Preserve Setup Config
        if (targetSupportArgs.isPreserveSetupConfig()) {
            updateBiosParams.getPreserveSetupCfg().ifPresent(param::setPreserveSETUPCONF);
        }

        // Preserve Setup Password
        if (targetSupportArgs.isPreserveSetupPassword()) {
            updateBiosParams.getPreserveSetupPwd().ifPresent(param::setPreserveSETUPPWD);
        }

        // Preserve Secure BootKeys
        if (targetSupportArgs.isPreserveSecureBootKeys()) {
            updateBiosParams.getPreserveSecBootKey().ifPresent(param::setPreserveSECBOOTKEY);
        }

        // Preserve OA
        if (targetSupportArgs.isPreserveOA()) {
            updateBiosParams.getPreserveOa().ifPresent(param::setPreserveOA);
        }

        return param;
    }

    public UpdateBiosParams getUpdateBiosParam() {
        return updateBiosParams;
    }

    public void setWorkspacePath(Path workspacePath) {
        this.workspacePath = workspacePath;
    }

    public Path getWorkspacePath() {
        return workspacePath;
    }

    /**
     * Maps upload progress onto the first half and update progress onto the second, using integer
     * division. For example, an upload value of 75 reports 37, and an update value of 60 reports
     * 80.
     */
    public int getPercentage() {
        if (!uploadFwHelper.isUploadDone()) {
            return uploadFwHelper.getPercentage() / 2;
        }

        if (!updateBiosHelper.isUpdateDone()) {
            return 50 + updateBiosHelper.getPercentage() / 2;
        }

        return 100;
    }

    /**
     * After a failure this returns the snapshot taken in the catch block rather than the live log.
     */
    public String getSummary() {
        return summary.toString();
    }
}
