/*
 * Performs a BIOS firmware update on a host without the ROT flow. call checks firmware support,
 * uploads the image with parameters matched to what the target supports, and starts the update. If
 * a reboot was requested, it subscribes to external events, reboots gracefully and waits for POST
 * completion. Both helpers append to the same log builder, which is written to workspacePath at
 * the end whether the run succeeds or fails. Progress and completion combine the upload helper
 * (first half) and the update helper (second half).
 */
package com.velvera.ssm.tasks.callable.updatebios;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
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

public class UpdateBiosNonRotImplementor implements IProgressCallable<Void> {

    private static Logger logger = LoggerFactory.getLogger(UpdateBiosNonRotImplementor.class);

    private static final String UPDATE_BIOS_START = ">>> Start update BIOS";
    private static final String UPDATE_BIOS_FINISH = "Update BIOS successfully.";
    private static final String NON_ROT_UPDATE = "BIOS Non ROT Update";

    private final UpdateBiosParams updateBiosParams;
    /**
     * Set to the configured timeout minus 60 and minus 30, in the same units as getTimeout; for
     * example, a timeout of 1800 gives 1740 and 1770.
     */
    private final int waitBootProgressTimeout;
    private final int waitRebootSuccessEventTimeout;
    private final BmcInterfaceConfig bmcConfig;
    private final TaskExternalEventService externalEventService;
    /**
     * Stays false unless the parameters carry a reboot value.
     */
    private Boolean needReboot = false;

    private UploadFwStepHelper uploadFwHelper;
    private UpdateBiosStepHelper updateBiosHelper;
    private PowerStateHelper powerStateHelper;
    private StringBuilder logBuilder;
    private Path workspacePath;
    private StringBuilder summary;
    private SubscriptionContext context;



    public UpdateBiosNonRotImplementor(RedfishResourceControllerProvider redfishResourceProvider,
            BMCCommandProvider bmcCmdProvider, UpdateFwParams params, TaskExternalEventService externalEventService, RedfishEventParser eventParser) {
        this.bmcConfig = params.getBmcConfig();
        this.externalEventService = externalEventService;
        this.logBuilder = new StringBuilder();
        // The summary starts as the same object as the log, so on success getSummary returns the
        // full log text.
        this.summary = logBuilder;
        this.uploadFwHelper = new UploadFwStepHelper(redfishResourceProvider, params, logBuilder);
        this.updateBiosHelper = new UpdateBiosStepHelper(redfishResourceProvider, bmcCmdProvider, params, logBuilder, eventParser);
        this.powerStateHelper = new PowerStateHelper(redfishResourceProvider, bmcConfig);
        // The params passed in must be UpdateBiosParams; any other type makes this cast throw
        // ClassCastException.
        this.updateBiosParams = (UpdateBiosParams) params;
        this.updateBiosParams.getReboot().ifPresent(value -> needReboot = value);
        waitBootProgressTimeout = updateBiosParams.getTimeout() - 60;
        waitRebootSuccessEventTimeout = updateBiosParams.getTimeout() - 30;
    }

    @Override
    public Void call() throws Exception {
        logger.debug(NON_ROT_UPDATE);
        CallableTaskUtil.logTaskInfomation(logBuilder, NON_ROT_UPDATE, UPDATE_BIOS_START);
        // Created before the try block so the finally block can always pass it to
        // unsubscribeEvent, even if no subscription was made.
        final TaskExternalEventListener externalEventlistener = new TaskExternalEventListenerImpl();
        this.context = genSubscriptionContext();
        long startTime = System.currentTimeMillis();
        try {
            uploadFwHelper.checkFirmwareSupport("BIOS update", updateBiosHelper::getVersion);
            uploadFw(startTime);
            // Read before the update starts and later handed to waitPostComplete to choose how
            // completion is detected.
            final boolean isSupportedPostCompleted = updateBiosHelper.isSupportedPostCompleted();
            updateBiosHelper.startUpdate(startTime, uploadFwHelper.getTaskInfo());
            // Boolean.TRUE.equals also tolerates a null field value.
            if(Boolean.TRUE.equals(needReboot)){
                // Subscribing before the reboot lets the listener receive events raised while the
                // host restarts.
                CallableTaskUtil.subscribeEvent(externalEventService, externalEventlistener, context, logBuilder);
                powerStateHelper.gracefulReboot();
                updateBiosHelper.waitPostComplete(externalEventlistener, startTime, waitBootProgressTimeout, waitRebootSuccessEventTimeout, isSupportedPostCompleted);
            }
            
            CallableTaskUtil.logTaskInfomation(logBuilder, UPDATE_BIOS_FINISH, null);
            
        } catch (ResourceRequestException ex) {
            BMCCommandRequestException errorEx = CallableTaskUtil.convertException(ex);
            // Copies the text so far into a new builder, detaching the summary from the log; the
            // error text appended next goes to the log file but not to the summary.
            summary = new StringBuilder(summary.toString());
            CallableTaskUtil.logForErrorMsg(logBuilder, errorEx);
            throw errorEx;
        } catch (Exception ex) {
            summary = new StringBuilder(summary.toString());
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            throw ex;
        } finally {
            // Runs on every exit path; writing the log can fail only with a warning, so the
            // original outcome or exception is preserved.
            CallableTaskUtil.unsubscribeEvent(externalEventService, externalEventlistener, context, logBuilder);
            try {
                updateBiosHelper.logToFile(logBuilder, workspacePath);
            } catch (IOException e) {
                logger.warn("Failed to log bios update file.", e);
            }
            // The summary keeps its own reference, so getSummary still works after the log builder
            // is released.
            logBuilder = null;
        }
        return null;
    }
    

    /**
     * Wraps the listed checked failures in UploadBiosImageFailException, keeping the cause.
     * ResourceRequestException is rethrown as is so that call can convert it.
     */
    private void uploadFw(long startTime) throws UploadBiosImageFailException, ResourceRequestException  {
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
     * Stores the context in the field as well as returning it.
     */
    private SubscriptionContext genSubscriptionContext() {
        context = new SubscriptionContext();
        context.setContextName(ExternalEventConsts.CONTEXT_NAME);
        context.setHostOid(updateBiosParams.getHostOid());
        context.setInstanceId(updateBiosParams.getInstanceId());
        return context;
    }

    public boolean isDone() {
        if (!uploadFwHelper.isUploadDone()) {
            return false;
        }

        return updateBiosHelper.isUpdateDone();
    }

    /**
     * Targets the fixed system BIOS URI with OnStartUpdateRequest as the apply time. SMBIOS
     * preservation is copied whenever the user supplied it; every other preserve flag is copied
     * only if the target reports support for it and the user supplied a value.
     */
    private UpdateParametersResource createUploadParam() throws DetectUpdateArgsFailException {
        UpdateBiosArguments targetSupportArgs = updateBiosHelper.detectUpdateArgs();
        UpdateBiosParametersResource param = new UpdateBiosParametersResource();
        param.addTarget("/redfish/v1/Systems/1/Bios");
        param.setOperationApplyTime(UpdateBiosConsts.OperationApplyTime.ON_START_UPDATE_REQUEST.getName());
        updateBiosParams.getPreserveSmbios().ifPresent(param::setPreserveSMBIOS);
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

    public UpdateBiosParams getUpdateBiosParam() {
        return this.updateBiosParams;
    }

    public void setWorkspacePath(Path workspacePath) {
        this.workspacePath = workspacePath;
    }

    public Path getWorkspacePath() {
        return workspacePath;
    }

    /**
     * Maps the upload to 0–50 and the update to 50–100; for example, an upload at 40 gives 20, and
     * an update at 30 gives 65.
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

    public String getSummary() {
        return this.summary.toString();
    }
}
