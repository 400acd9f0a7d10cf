/*
 * Resets a host's BIOS settings to factory defaults through the Redfish system controller. When
 * requested, it then reboots the host and waits for an external file-upload event. Progress
 * messages go to two buffers: logBuilder, which call saves as a log file in the workspace, and
 * mSummary, which getSummary returns. The listener and subscription context are created before any
 * work, so the finally block can always unsubscribe, save the log and set progress to 100.
 */
package com.velvera.ssm.tasks.callable.loadfactorybiossetting;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.externalevent.SubscriptionContext;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.web.externalevent.ExternalEventConsts;
import com.velvera.ssm.web.externalevent.TaskExternalEventListener;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.externalevent.impl.TaskExternalEventListenerImpl;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadFactoryBiosSettingImplementor implements IProgressCallable<Void> {

    private static Logger logger = LoggerFactory.getLogger(LoadFactoryBiosSettingImplementor.class);
    private static final String START_LOAD_BIOS_FACTORY_SETTING = ">>> Start Load Factory BIOS Setting";
    private static final String START_REBOOT = "Start to reboot system.";
    private static final String FINISH_LOAD_BIOS_FACTORY_SETTING = "Load Factory BIOS Setting successfully.";
    private static final String LOAD_FACTORY_BIOS_SETTING = "LoadFactoryBiosSetting";
    private static final String WRITE_LOG_MSG = "write log to : {}";

    private final RedfishResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;
    private final TaskExternalEventService externalEventService;
    private final PowerStateHelper powerStateHelper;
    private final RedfishEventParser eventParser;
    private final LoadFactoryBiosSettingParams param;

    private Path workspacePath;
    /**
     * getPercentage reads 0 at start and 50 after the reboot request. It becomes 100 in the
     * finally block, so it reaches 100 on failure as well.
     */
    private AtomicInteger percentage;
    private StringBuilder logBuilder;
    private List<Path> artifactPath;
    private List<String> artifactNames;
    /**
     * Set by genSubscriptionContext, which assigns this field and returns the same object.
     */
    private SubscriptionContext context;
    private StringBuilder mSummary;

    public LoadFactoryBiosSettingImplementor(RedfishResourceControllerProvider provider,
                                             TaskExternalEventService externalEventService,
                                             PowerStateHelper powerStateHelper,
                                             RedfishEventParser eventParser,
                                             LoadFactoryBiosSettingParams param) {
        this.provider = provider;
        this.bmcConfig = param.getBmcConfig();
        this.externalEventService = externalEventService;
        this.powerStateHelper = powerStateHelper;
        this.eventParser = eventParser;
        this.param = param;
        this.logBuilder = new StringBuilder();
        this.percentage = new AtomicInteger(0);
        this.mSummary = new StringBuilder();
        artifactPath = new ArrayList<>();
        artifactNames = new ArrayList<>();
    }

    @Override
    public Void call() throws Exception {

        CallableTaskUtil.logTaskInfomationForMultiStringBuidler(null, START_LOAD_BIOS_FACTORY_SETTING, logBuilder,
                mSummary);
        TaskExternalEventListener externalEventlistener = new TaskExternalEventListenerImpl();
        context = genSubscriptionContext();
        // Taken before the reset, so the timeout check after the wait measures the whole task,
        // including reset and reboot, not only the wait.
        long taskStartTime = System.currentTimeMillis();

        try {
            loadFactoryBiosSetting();

            // if the reboot is not needed, finish the process.
            if (param.isReboot()) {
                // Subscription happens only on the reboot path, and before gracefulReboot, so the
                // listener is registered before the host restarts.
                CallableTaskUtil.subscribeEvent(externalEventService, externalEventlistener, context, logBuilder,
                        mSummary);
                CallableTaskUtil.logTaskInfomationForMultiStringBuidler(START_REBOOT, null, logBuilder, mSummary);
                powerStateHelper.gracefulReboot();
                percentage.set(50);
                waitForRebootSuccessEvent(externalEventlistener, taskStartTime);
            }

            CallableTaskUtil.logTaskInfomationForMultiStringBuidler(FINISH_LOAD_BIOS_FACTORY_SETTING, null,
                    logBuilder, mSummary);
        } catch (Exception ex) {
            // The exception is passed with logBuilder to CallableTaskUtil and then rethrown, so
            // the saved log can include it while the caller still sees the failure.
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            throw ex;
        } finally {
            // Runs on every path, including ones where subscribeEvent was never called, such as
            // reboot off or a failed reset.
            CallableTaskUtil.unsubscribeEvent(externalEventService, externalEventlistener, context, logBuilder,
                    mSummary);
            // workspacePath must be set before call, since the log path is built from it.
            Path logPath = CallableTaskUtil.generateLogPath(LOAD_FACTORY_BIOS_SETTING, bmcConfig, workspacePath);
            logger.debug(WRITE_LOG_MSG, logPath);
            // The artifact lists are filled before the file is written, and progress is set to 100
            // last.
            artifactPath.add(logPath);
            artifactNames.add(logPath.getFileName().toString());
            CallableTaskUtil.logToFile(logPath, logBuilder);
            percentage.set(100);
        }
        return null;
    }

    /**
     * Sleeps one second, waits up to timeoutSec seconds for an event matching the file-upload
     * predicate, then checks the time since taskStartTime against the same budget. For example,
     * timeoutSec 600 gives 600000 ms. If the reset took 40 s and the wait returned after 580 s,
     * about 621 s have passed, beyond the budget. Multiplying by 1000L keeps the product in long.
     */
    private void waitForRebootSuccessEvent(TaskExternalEventListener externalEventlistener, long taskStartTime)
            throws TimeoutException {
        Predicate<ExternalEvent> predicate = CallableTaskUtil.createMatchEventPredicate(
                eventParser, ".+\\.(FileUploaded)","fullsmbios");

        ThreadUtil.sleep(1000L);

        // wait for the event until timeout.
        externalEventlistener.waitFor(predicate, param.getTimeoutSec(), TimeUnit.SECONDS);

        // check if the task is timeout
        final long endTime = System.currentTimeMillis();
        CallableTaskUtil.checkTaskTimeout(taskStartTime, endTime, param.getTimeoutSec() * 1000L);
    }

    private SubscriptionContext genSubscriptionContext() {
        context = new SubscriptionContext();
        context.setContextName(ExternalEventConsts.CONTEXT_NAME);
        context.setHostOid(param.getHostObjectId());
        context.setInstanceId(param.getInstanceId());
        return context;
    }

    /**
     * If the controller reports no BIOS reset support, UnsupportedBMCException is thrown before
     * any reset request, and the first catch rethrows it unchanged. A ResourceRequestException
     * from either controller call is passed to CallableTaskUtil.convertException, and the result
     * is thrown.
     */
    private void loadFactoryBiosSetting() throws BMCCommandRequestException {

        SystemResourceController systemResourceController =
                provider.provide(SystemResourceController.class, bmcConfig);
        try {
            if (!systemResourceController.isResetBiosSettingSupported()) {
                throw new UnsupportedBMCException(bmcConfig);
            }
            systemResourceController.resetBiosSetting();
        } catch (UnsupportedBMCException ex) {
            throw ex;
        } catch (ResourceRequestException ex) {
            throw CallableTaskUtil.convertException(ex);
        }
    }

    public Path getWorkspacePath() {
        return this.workspacePath;
    }

    public void setWorkspacePath(Path workspacePath) {
        this.workspacePath = workspacePath;
    }

    public String getSummary() {
        return mSummary.toString();
    }

    public int getPercentage() {
        return percentage.get();
    }
}
