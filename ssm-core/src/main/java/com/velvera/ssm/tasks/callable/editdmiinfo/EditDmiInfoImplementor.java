/*
 * Edits the DMI fields held by a BMC and can then reboot the host. call runs editDmiProcess first,
 * which downloads the current DMI record, overwrites the requested fields and uploads the whole
 * record back. It then runs rebootProcess, which subscribes to external events, reboots gracefully
 * and waits for a matching file-upload event. Both steps append to one console buffer, which
 * getSummary returns and which call saves as a log file in the workspace, the task's one artifact.
 */
package com.velvera.ssm.tasks.callable.editdmiinfo;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.dmi.DmiInfoData;
import com.velvera.ssm.bmc.dmi.DmiInfoField;
import com.velvera.ssm.bmc.dmi.DownloadDmiInfoCommand;
import com.velvera.ssm.bmc.dmi.UploadDmiInfoCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.externalevent.SubscriptionContext;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.computersystem.SystemPowerStateFailException;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.TaskArtifactAware;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.web.externalevent.ExternalEventConsts;
import com.velvera.ssm.web.externalevent.TaskExternalEventListener;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.externalevent.impl.TaskExternalEventListenerImpl;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementor of Edit DmiInfo in OOBM task.
 */
public class EditDmiInfoImplementor implements IProgressCallable<Void>, TaskArtifactAware {

    private static Logger logger = LoggerFactory.getLogger(EditDmiInfoImplementor.class);

    private static final String WRITE_LOG_MSG = "write log to : {}";
    /**
     * The %n is expanded by String.format in call, so the start line ends with a platform line
     * separator.
     */
    private static final String START_MSG = "Start to Edit DMI...%n";
    private static final String END_MSG = "Edit DMI is complete.";
    private static final String LOG_FILE_NAME = "EditDmiInfo";

    private final BMCCommandProvider cmdProvider;
    private final RedfishResourceControllerProvider resourceCtrlProvider;
    private TaskExternalEventService externalEventService;
    private RedfishEventParser eventParser;
    private EditDmiInfoParams params;
    private Path workspacePath;
    /**
     * getPercentage reports 0 at start, 25 after download, 50 after upload and 75 after the reboot
     * request. It reaches 100 only when call returns normally; on failure it stays at the last
     * step reached.
     */
    private int percentage;
    private StringBuilder console = new StringBuilder();
    private List<Path> artifactPath;
    private List<String> artifactNames;

    /**
     * Constructor.
     * @param cmdProvider           BMCCommandProvider
     * @param resourceCtrlProvider  Redfish resource controller provider
     * @param externalEventService  external event service
     * @param eventParser           Redfish event parser
     * @param params                dmi info data
     */
    public EditDmiInfoImplementor(BMCCommandProvider cmdProvider,
                                  RedfishResourceControllerProvider resourceCtrlProvider,
                                  TaskExternalEventService externalEventService,
                                  RedfishEventParser eventParser,
                                  EditDmiInfoParams params) {
        this.cmdProvider = cmdProvider;
        this.resourceCtrlProvider = resourceCtrlProvider;
        this.externalEventService = externalEventService;
        this.eventParser = eventParser;
        this.params = params;
        artifactPath = new ArrayList<>();
        artifactNames = new ArrayList<>();
    }

    /**
     * Runs the edit before the reboot, so a failed download or upload throws before any reboot is
     * requested. The finally block writes the log and registers it whether the task succeeds or
     * throws, and the exception is still rethrown to the caller.
     */
    @Override
    public Void call() throws Exception {
        console.append(String.format(START_MSG));
        percentage = 0;
        BmcInterfaceConfig bmcConfig = params.getBmcConfig();
        try {
            editDmiProcess();
            rebootProcess();
        } catch (Exception e) {
            // Hands the exception and the console buffer to CallableTaskUtil before rethrowing, so
            // the log written in the finally block can include the failure.
            CallableTaskUtil.logForErrorMsg(console, e);
            throw e;
        } finally {
            // workspacePath must have been set through setWorkspacePath before call, since the log
            // path is built from it.
            Path logPath = CallableTaskUtil.generateLogPath(LOG_FILE_NAME, bmcConfig, workspacePath);
            logger.debug(WRITE_LOG_MSG, logPath);
            CallableTaskUtil.logToFile(logPath, console);
            // The path and name lists are appended together, so the same index in each refers to
            // the same artifact.
            artifactPath.add(logPath);
            artifactNames.add(logPath.getFileName().toString());
        }
        percentage = 100;
        return null;
    }

    /**
     * Reboot the system then wait for the SMBIOS upload event.
     * @throws SystemPowerStateFailException
     */
    private void rebootProcess() throws SystemPowerStateFailException {

        // With reboot off, progress stays at 50 until call sets 100.
        if (params.isReboot()) {
            TaskExternalEventListener externalEventlistener = new TaskExternalEventListenerImpl();
            SubscriptionContext context = new SubscriptionContext();

            context.setContextName(ExternalEventConsts.CONTEXT_NAME);
            context.setHostOid(params.getHostObjectId());
            context.setInstanceId(params.getInstanceId());
            try {
                // Subscribing before gracefulReboot lets the listener be registered before the
                // host starts rebooting. The finally block unsubscribes even if the reboot or the
                // wait throws.
                CallableTaskUtil.subscribeEvent(
                        externalEventService, externalEventlistener, context, console);
                PowerStateHelper powerStateHelper =
                        new PowerStateHelper(resourceCtrlProvider, params.getBmcConfig());
                powerStateHelper.gracefulReboot();
                percentage = 75;
                Predicate<ExternalEvent> predicate = CallableTaskUtil.createMatchEventPredicate(
                        eventParser,".+\\.(FileUploaded)","fullsmbios");
                // The wait uses params.getTimeoutSec() in seconds; for example, 300 gives the host
                // five minutes to reboot and raise the event.
                externalEventlistener.waitFor(predicate, params.getTimeoutSec(), TimeUnit.SECONDS);
            } finally {
                CallableTaskUtil.unsubscribeEvent(
                        externalEventService, externalEventlistener, context, console);
            }
        }
    }

    /**
     * Edit DMI info to the BMC.
     * @throws BMCCommandRequestException
     */
    private void editDmiProcess() throws BMCCommandRequestException {
        // Download old data.
        BmcInterfaceConfig bmcConfig = params.getBmcConfig();
        // Both commands are created against the same BMC config before anything is downloaded or
        // uploaded.
        DownloadDmiInfoCommand downloadDmiInfoCommand = cmdProvider.createCommand(
                bmcConfig, DownloadDmiInfoCommand.class);
        UploadDmiInfoCommand uploadDmiInfoCommand =  cmdProvider.createCommand(
                bmcConfig, UploadDmiInfoCommand.class);
        DmiInfoData oldData = downloadDmiInfoCommand.download();
        percentage = 25;
        // Update value.
        for (DmiInfoField field : params.getDmiInfoData().getDmiInfoFields()) {
            // Every downloaded field whose category and label match a requested field gets that
            // field's value and reset flag. A requested pair with no match is ignored, and a
            // repeated pair ends with the later entry's values. Fields not named in the request
            // keep their downloaded values and are uploaded again, because the whole record is
            // sent.
            oldData.getDmiInfoFields().stream().filter(
                    dmiInfoField -> dmiInfoField.getCategory().equals(field.getCategory())
                    && dmiInfoField.getLabel().equals(field.getLabel())).forEach(
                            dmiInfoField-> {
                                dmiInfoField.setValue(field.getValue());
                                dmiInfoField.setResetToFactory(field.isResetToFactory());
                            }
            );
        }
        // Upload updated data.
        uploadDmiInfoCommand.upload(oldData);
        percentage = 50;
        console.append(String.format(END_MSG));

    }

    /**
     * Get percentage of edit DMI task.
     */
    public int getPercentage() {
        return this.percentage;
    }

    /**
     * Summary of edit DMI task.
     */
    public String getSummary() {
        return console.toString();
    }

    public void setWorkspacePath(Path workspacePath) {
        this.workspacePath = workspacePath;
    }

    public Path getWorkspacePath() {
        return this.workspacePath;
    }

    @Override
    public List<String> getArtifactNames() {
        return artifactNames;
    }

    @Override
    public List<Path> getArtifactPaths() {
        return artifactPath;
    }

}
