/*
 * Runs a memory self-healing task against one server's BMC over Redfish. It reads the BIOS
 * attribute registry to learn which Enhanced PPR option set the firmware offers, sets the memory
 * health component state to match when needed, requests a graceful reboot, and then waits for
 * event codes marking the Advanced Memory Test start and one finish per processor. Two listeners
 * stay subscribed for the whole run: one is used for blocking waits, the other records succeeded
 * and failed DIMM locations into lists that call() reads afterwards. A remaining-seconds budget is
 * carried across the waits, while the overall deadline is checked against the task's start time.
 * Progress moves through fixed steps to 100, and the task log and any received raw events are
 * written to workspace files at the end, whatever the outcome.
 */
package com.velvera.ssm.tasks.implementor.amt;

import com.google.common.collect.Sets;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;
import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.externalevent.SubscriptionContext;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.manager.MemoryHealthCompResource;
import com.velvera.ssm.redfish.manager.MemoryHealthCompsEnum;
import com.velvera.ssm.redfish.processor.ProcessorResourceController;
import com.velvera.ssm.redfish.registry.RegistryResourceController;
import com.velvera.ssm.redfish.registry.biosattribute.BiosAttributeRegistry;
import com.velvera.ssm.redfish.registry.biosattribute.BiosRegistryParser;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.web.externalevent.ExternalEventConsts;
import com.velvera.ssm.web.externalevent.TaskExternalEventListener;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.externalevent.impl.AMTAndPPREventListenerImpl;
import com.velvera.ssm.web.externalevent.impl.TaskExternalEventListenerImpl;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Progress, summary and remaining timeout are kept in fields so that getPercentage() and
 * getSummary() can report on a run while call() is in progress.
 */
public class PerformAMTWithPPRImplementor implements IProgressCallable<Void> {
    /**
     * Version labels returned by getEnhancePPRVersion and used as the switch cases in
     * checkSpecAndUpdate.
     */
    private final static String NEW_X13_VERSION = "new X13 version";
    private final static String ORIGIN_X13_VERSION = "origin X13 version";
    private static final String PERFORM_AMT = "PerformMemorySelfHealing";
    private static final String REDFISH_EVENT = "RedfishEvent";
    private final static String PPR_SUCCESS_LOCATION = "PPR Success Location: %s.";
    /**
     * Begins with a space so it stays apart from the success text; collectPPRResult trims that
     * space when only failures exist.
     */
    private final static String PPR_FAILED_LOCATION = " PPR Failed Location: %s.";
    private final static String ENHANCED_PPR = "Enhanced PPR";
    private final static String FAILED_TO_GET_ENHANCED_PPR_ATTRIBUTES = "Failed to get Enhanced PPR attributes.";
    private static final String THE_ENHANCED_PPR_VALUES_ARE_NOT_SUPPORT = "The Enhanced PPR values are not support.";
    /**
     * Returned for any unrecognised option set, which sends the switch to its default branch.
     */
    private static final String THE_VERSION_IS_NOT_SUPPORTED = "The version is not supported.";

    /**
     * Expected Enhanced PPR display names for the original option set. The names are compared as a
     * set, so the order of the registry values and any duplicates do not matter.
     */
    private static final Set<String> VERSION_101_ENUMS = new HashSet<>(Arrays.asList(
            MemoryHealthCompsEnum.DISABLED.getName(),
            MemoryHealthCompsEnum.ENABLED.getName(),
            MemoryHealthCompsEnum.ONCE.getName()));

    /**
     * The alternative option set, which selects the new version path.
     */
    private static final Set<String> VERSION_102A_ENUMS = new HashSet<>(Arrays.asList(
            MemoryHealthCompsEnum.DISABLE.getName(),
            MemoryHealthCompsEnum.ENABLE.getName(),
            MemoryHealthCompsEnum.PERSISTENT.getName()));

    private final RedfishResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;
    private final IServicePerfData servicePerfDataDao;
    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    /**
     * Progress from 0 to 100, held in an AtomicInteger so getPercentage can read it while call()
     * updates it.
     */
    private AtomicInteger percentage;
    /**
     * Must be set through setWorkspacePath before call(), because the log file paths in the
     * finally block are built from it.
     */
    private Path workspacePath;
    private int instanceId;
    private int hostObjectId;
    private TaskExternalEventService externalEventService;
    private RedfishEventParser eventParser;
    private PowerStateHelper powerStateHelper;
    private int timeoutSec;
    /**
     * Seconds left for event waits. It starts equal to timeoutSec and shrinks by the whole seconds
     * each wait took.
     */
    private int restTimeoutSec;
    /**
     * Snapshot of the task log taken at milestones. It stays null until call() begins, and
     * getSummary maps null to an empty string.
     */
    private String summary;

    public PerformAMTWithPPRImplementor(RedfishResourceControllerProvider provider,
            BmcInterfaceConfig bmcConfig,
            IServicePerfData servicePerfDataDao,
            IServerModelContextAdapterProvider serverModelContextAdapterProvider,
            TaskExternalEventService externalEventService,
            RedfishEventParser eventParser, PowerStateHelper powerStateHelper,
            int instanceId, int hostObjectId, int timeoutSec) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
        this.servicePerfDataDao = servicePerfDataDao;
        this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
        this.percentage = new AtomicInteger(0);
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.timeoutSec = timeoutSec;
        this.externalEventService = externalEventService;
        this.eventParser = eventParser;
        this.powerStateHelper = powerStateHelper;
        this.restTimeoutSec = this.timeoutSec;
    }

    /**
     * Runs the whole flow and always returns null. Any failure is logged to the task log and
     * rethrown after cleanup.
     */
    @Override
    public Void call() throws Exception {
        // The StringBuffer holds the task log. Raw Redfish events go to a separate builder that is
        // written to its own file.
        StringBuffer logBuffer = new StringBuffer();
        StringBuilder redfishLogBuilder = new StringBuilder();
        CallableTaskUtil.logTaskInfomation(logBuffer, "", ">>> Perform Memory Self-Healing");
        summary = logBuffer.toString();

        TaskExternalEventListener externalEventlistener = new TaskExternalEventListenerImpl();
        // The AMT and PPR listener fills these lists as events arrive, and call() reads them after
        // the finish events, so they are state shared between the two.
        List<String> pprSuccessDimms = new ArrayList<>();
        List<String> pprFailedDimms = new ArrayList<>();

        // Every event the listener passes here is appended to the Redfish event log.
        Consumer<RedfishEventObject> eventLogger = event -> CallableTaskUtil.logTaskInfomation(redfishLogBuilder, event.getRawMessage(), ">>> Receive redfish event");
        ExternalEventListener amtAndPPREventListener = new AMTAndPPREventListenerImpl(eventParser, servicePerfDataDao,
                serverModelContextAdapterProvider, instanceId, pprSuccessDimms, pprFailedDimms, eventLogger);

        SubscriptionContext context = new SubscriptionContext();
        context.setContextName(ExternalEventConsts.CONTEXT_NAME);
        context.setHostOid(hostObjectId);
        context.setInstanceId(instanceId);
        // Start time used by the overall deadline checks in both wait methods.
        long taskStart = System.currentTimeMillis();

        try {
            // Both listeners subscribe before the reboot, so events raised during the boot reach
            // them.
            CallableTaskUtil.subscribeEvent(externalEventService, externalEventlistener, context, logBuffer);
            CallableTaskUtil.subscribeEvent(externalEventService, amtAndPPREventListener, context, logBuffer);

            ProcessorResourceController processorController = provider
                    .provide(ProcessorResourceController.class, bmcConfig);
            // The processor count is read now because the finish phase waits for one finish event
            // per processor.
            int cpuCount = processorController.getProcessors().size();

            // The PPR settings are checked and updated before the reboot is requested.
            checkAndRunAmt();

            powerStateHelper.gracefulReboot();
            // Progress steps are 20 after the reboot request, 40 after the start event, up to 60
            // more spread across the processors, and 100 in finally.
            percentage.set(20);

            logTaskInformation(logBuffer, ">>> Waiting for Advanced Memory Test started event.");
            summary = logBuffer.toString();
            waitForAMTStartEvent(externalEventlistener, taskStart);
            percentage.set(40);

            logTaskInformation(logBuffer, ">>> Waiting for Advanced Memory Test finished event.");
            summary = logBuffer.toString();
            waitForAMTFinishedEventAndCalcPercentByCpuCount(externalEventlistener, taskStart, cpuCount);

            // Example: success [A, B] and failed [C] give "PPR Success Location: A, B. PPR Failed
            // Location: C.", and any failed DIMM turns the run into a PPRFailedException carrying
            // that text.
            String pprResult = collectPPRResult(pprSuccessDimms, pprFailedDimms);
            if (!pprFailedDimms.isEmpty()) {
                throw new PPRFailedException(pprResult);
            }
            // An empty result means both lists are empty, so nothing is logged.
            if (!pprResult.isEmpty()) {
                CallableTaskUtil.logTaskInfomation(logBuffer, pprResult, ">>> Collect PPR Summary");
                summary = logBuffer.toString();
            }
        } catch (ResourceRequestException ex) {
            // Redfish request failures are converted to the BMC command exception type before they
            // are logged and rethrown. This handler must stay ahead of the general one.
            BMCCommandRequestException errorEx = CallableTaskUtil.convertException(ex);
            CallableTaskUtil.logForErrorMsg(logBuffer, errorEx);
            throw errorEx;
        } catch (Exception ex) {
            // Everything else, including PPRFailedException and wait timeouts, is logged and
            // rethrown unchanged.
            CallableTaskUtil.logForErrorMsg(logBuffer, ex);
            throw ex;
        } finally {
            // Cleanup runs on both success and failure: both listeners are unsubscribed, and
            // progress is forced to 100 even when the task failed.
            CallableTaskUtil.unsubscribeEvent(externalEventService, externalEventlistener, context, logBuffer);
            CallableTaskUtil.unsubscribeEvent(externalEventService, amtAndPPREventListener, context, logBuffer);

            percentage.set(100);
            Path logPath = CallableTaskUtil.generateLogPath(PERFORM_AMT, bmcConfig, this.workspacePath);
            CallableTaskUtil.logToFile(logPath, logBuffer);

            // The Redfish event file is written only if at least one event was logged.
            if (redfishLogBuilder.length() > 0) {
                Path redfishEventLogPath = CallableTaskUtil.generateLogPath(REDFISH_EVENT, bmcConfig, this.workspacePath);
                CallableTaskUtil.logToFile(redfishEventLogPath, redfishLogBuilder);
            }
        }
        return null;
    }

    /**
     * Reads the Enhanced PPR attribute from the BIOS registry. If there is no such attribute, the
     * PPR state is left unchanged and the reboot still follows; an attribute with no values fails
     * the task.
     */
    private void checkAndRunAmt() throws ResourceRequestException, BMCCommandRequestException, PPRFailedException,
            IOException {
        Map<String, List<BiosAttributeRegistry.Attributes>> pprBiosAttribute = getPprBiosAttribute();
        if (pprBiosAttribute.isEmpty() || pprBiosAttribute.get(ENHANCED_PPR).isEmpty()) {
            return;
        }

        // Only the allowed values of the first attribute entry are examined.
        List<BiosAttributeRegistry.Value> refPprValue = pprBiosAttribute.get(ENHANCED_PPR).get(0).getValue();
        if (refPprValue.isEmpty()) {
            throw new PPRFailedException(FAILED_TO_GET_ENHANCED_PPR_ATTRIBUTES);
        }

        checkSpecAndUpdate(refPprValue);
    }

    /**
     * Picks the version from the display names of the allowed values and writes the memory health
     * component only when its current init value differs from the target. The original set keeps
     * ENABLED and otherwise writes ONCE; the new set keeps PERSISTENT and otherwise writes ENABLE.
     */
    private void checkSpecAndUpdate(List<BiosAttributeRegistry.Value> biosAttributes) throws
            ResourceRequestException, BMCCommandRequestException, PPRFailedException {
        List<String> enhancedPprValues = biosAttributes.stream()
                .map(BiosAttributeRegistry.Value::getValueDisplayName)
                .collect(Collectors.toList());
        // Optional.get() throws NoSuchElementException when the resource reports no init value.
        String memoryHealthCompInit = getMemoryHealthCompResource().getMemoryHealthCompInit().get();

        switch (getEnhancePPRVersion(enhancedPprValues)) {
            case ORIGIN_X13_VERSION:
                if (!memoryHealthCompInit.equals(MemoryHealthCompsEnum.ENABLED.getName())) {
                    updatePprState(MemoryHealthCompsEnum.ONCE.getName());
                }
                break;
            case NEW_X13_VERSION:
                if (!memoryHealthCompInit.equals(MemoryHealthCompsEnum.PERSISTENT.getName())) {
                    updatePprState(MemoryHealthCompsEnum.ENABLE.getName());
                }
                break;
            // Any other option set fails the task, with the offending values in the message.
            default:
                StringBuilder errorMsgSb = new StringBuilder();
                errorMsgSb.append(THE_ENHANCED_PPR_VALUES_ARE_NOT_SUPPORT).append(enhancedPprValues.toString());
                throw new PPRFailedException(errorMsgSb.toString());
        }
    }

    /**
     * Example: display names matching DISABLE, ENABLE and PERSISTENT, in any order, map to
     * NEW_X13_VERSION. A list with an extra or missing name matches neither set.
     */
    private String getEnhancePPRVersion(List<String> enhancedPprValues) {
        if (VERSION_101_ENUMS.equals(new HashSet<>(enhancedPprValues))) {
            return ORIGIN_X13_VERSION;
        }

        if (VERSION_102A_ENUMS.equals(new HashSet<>(enhancedPprValues))) {
            return NEW_X13_VERSION;
        }
        return THE_VERSION_IS_NOT_SUPPORTED;
    }

    /**
     * Finds the registry whose odata id URI contains BiosAttributeRegistry and parses only the
     * Enhanced PPR attribute from it. If no registry matches, the task fails.
     */
    private Map<String, List<BiosAttributeRegistry.Attributes>> getPprBiosAttribute()
            throws ResourceRequestException, PPRFailedException, IOException {

        RegistryResourceController registryController = provider.provide(
                RegistryResourceController.class, bmcConfig);
        Optional<String> registry = registryController.getRegistry(
                odataId -> odataId.toUri().toString().contains("BiosAttributeRegistry"));

        if (!registry.isPresent()) {
            throw new PPRFailedException("Failed to get current BIOS registries.");
        }
        return BiosRegistryParser.parse(registry.get(), Sets.newHashSet(ENHANCED_PPR));
    }

    /**
     * Writes the new memory health component state through the manager controller.
     */
    private void updatePprState(String state) throws ResourceRequestException {
        ManagerResourceController managerResourceController = provider
                .provide(ManagerResourceController.class, bmcConfig);
        managerResourceController.setMemoryHealthComp(state);
    }

    /**
     * Plain line append used for the wait milestones.
     */
    private void logTaskInformation(final StringBuffer sb, String content) {
        sb.append(content).append(System.lineSeparator());
    }

    /**
     * Success text comes before failure text. trim drops the leading space of the failure prefix
     * when there are no successes.
     */
    private String collectPPRResult(List<String> pprSuccessDimms, List<String> pprFailedDimms) {
        StringBuilder result = new StringBuilder();

        if (!pprSuccessDimms.isEmpty()) {
            appendDimms(pprSuccessDimms, PPR_SUCCESS_LOCATION, result);
        }
        if (!pprFailedDimms.isEmpty()) {
            appendDimms(pprFailedDimms, PPR_FAILED_LOCATION, result);
        }
        return result.toString().trim();
    }

    /**
     * The summary parameter is the result builder, not the summary field. StringUtil joins the
     * locations with ", " and the result fills the prefix's %s.
     */
    private void appendDimms(List<String> pprDimms, String prefix, StringBuilder summary) {
        String dimms = StringUtil.arrayToDelimitedString(pprDimms.stream().toArray(String[]::new), ", ");
        summary.append(String.format(prefix, dimms));
    }

    /**
     * Blocks until an event matches the start pattern or the remaining budget runs out. It then
     * charges the elapsed whole seconds to the budget and checks the overall deadline from
     * taskStart.
     */
    private void waitForAMTStartEvent(TaskExternalEventListener externalEventlistener, long taskStart)
            throws TimeoutException {
        // This pattern differs from the finish pattern only in its last digit, 1 here and 2 there;
        // the digit before it may be 0 to 9 or a to e.
        Predicate<ExternalEvent> startPredicate = CallableTaskUtil.createMatchEventIgnoreCasePredicate(eventParser,
                "0xa090[0-9a-e]1");
        long waitAMTStartTime = System.currentTimeMillis();
        externalEventlistener.waitFor(startPredicate, restTimeoutSec, TimeUnit.SECONDS);
        long waitAMTStartEndTime = System.currentTimeMillis();
        // Integer division truncates, so a wait of 2999 ms costs only 2 seconds.
        int durationInSec = (int) ((waitAMTStartEndTime - waitAMTStartTime) / 1000);
        restTimeoutSec -= durationInSec;

        // timeoutSec * 1000L uses long arithmetic, so large timeouts do not overflow int.
        CallableTaskUtil.checkTaskTimeout(taskStart, waitAMTStartEndTime, timeoutSec * 1000L);
    }

    /**
     * Waits for one finish event per processor. It checks the overall deadline before each wait
     * and adds an equal progress share after each.
     */
    private void waitForAMTFinishedEventAndCalcPercentByCpuCount(TaskExternalEventListener externalEventlistener,
            long taskStart, int cpuCount) throws TimeoutException {
        Predicate<ExternalEvent> finishPredicate = CallableTaskUtil.createMatchEventIgnoreCasePredicate(eventParser,
                "0xa090[0-9a-e]2");
        // Example: 2 processors give 30 each, reaching 100; 7 give 8 each, so progress stops at 96
        // until finally sets 100.
        int percentPerCpu = 60 / cpuCount;

        for (int i = 0; i < cpuCount; i++) {
            long waitAMTFinishedTime = System.currentTimeMillis();
            CallableTaskUtil.checkTaskTimeout(taskStart, waitAMTFinishedTime, timeoutSec * 1000L);
            externalEventlistener.waitFor(finishPredicate, restTimeoutSec, TimeUnit.SECONDS);
            percentage.addAndGet(percentPerCpu);

            // The elapsed whole seconds are taken from the remaining budget, so later waits get
            // less time.
            int durationInSec = (int) ((System.currentTimeMillis() - waitAMTFinishedTime) / 1000);
            restTimeoutSec -= durationInSec;
        }
    }

    /**
     * A missing memory health component resource is reported as an unsupported BMC version.
     */
    public MemoryHealthCompResource getMemoryHealthCompResource()
            throws BMCCommandRequestException, ResourceRequestException {

        ManagerResourceController managerResourceController = provider.provide(
                ManagerResourceController.class, bmcConfig);
        try {
            return managerResourceController.getMemoryHealthCompResource();
        } catch (ResourceNotFoundException e) {
            throw new BMCCommandRequestException("The BMC version is not supported.", e);
        }
    }

    /**
     * Returns the last snapshot, so error lines logged after it appear only in the log file.
     */
    public String getSummary() {
        return (summary == null) ? "" : summary;
    }

    /**
     * Reads the atomic progress value that call() sets.
     */
    @Override
    public int getPercentage() {
        return percentage.get();
    }

    public Path getWorkspacePath() {
        return workspacePath;
    }

    public void setWorkspacePath(Path workspacePath) {
        this.workspacePath = workspacePath;
    }
}
