/*
 * Waits for a firmware compliance check on one plan to finish, then builds a text report of each
 * host's compliance status. call() polls the plan repository at a fixed interval until the plan's
 * last check time is later than this task's creation time. It fails on a timeout or when the plan
 * is missing, and in every case its finally block writes the accumulated log to a file. On
 * completion, generateCheckResult loads the plan's summary rows and all pack description rows,
 * attaches packs to summaries by compliance id, and groups the summaries by status with host names
 * sorted. The console buffer and percentage are shared with getSummary and getPercentage, and
 * workspacePath, set through setWorkspacePath, feeds the log path built at the end of call().
 */
package com.velvera.ssm.tasks.callable.checkfwcompliance;

import com.google.gson.JsonArray;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.comparator.AddressComparator;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceSummary;
import com.velvera.ssm.domain.fwmgt.compliance.PackDescView;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.repository.fwmgt.FwComplianceViewRepository;
import com.velvera.ssm.repository.fwmgt.PackDescViewRepository;
import com.velvera.ssm.repository.fwmgt.po.FwComplianceSummaryPo;
import com.velvera.ssm.repository.fwmgt.po.FwInfoPo;
import com.velvera.ssm.repository.fwmgt.po.PackDescViewPo;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.ISpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.usecase.fwmgt.compliance.FwComplianceUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.persistence.criteria.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

/**
 * Runs as a progress-reporting callable with no result value; progress is 0 while polling and
 * jumps straight to 100 once the check is seen as done.
 */
public class CheckFwComplianceImplementor implements IProgressCallable<Void> {

    private static Logger logger = LoggerFactory.getLogger(CheckFwComplianceImplementor.class);

    private final FwCompliancePlanRepository fwCompliancePlanRepository;

    private final FwComplianceViewRepository fwComplianceViewRepository;

    private final PackDescViewRepository packDescViewRepository;

    /**
     * Used both as the plan lookup key, converted to a String, and as the equality filter value
     * for the summary query.
     */
    private final int planId;

    /**
     * Stored in milliseconds and derived from the constructor's seconds value, e.g. a timeout of
     * 30 becomes 30000.
     */
    private final long timeoutMillis;

    private final String checkType;

    /** This task creation time is used to eliminate previous FW Compliance data. */
    private final Date taskCreateTime;

    /**
     * Not final because it is set after construction; call() reads it only in its finally block to
     * build the log path.
     */
    private Path workspacePath;

    /**
     * Key put into the query map in createSpecification, which the anonymous specification turns
     * into an equality predicate.
     */
    private static final String QUERY_COLUMN_PLANID = "planId";

    /**
     * Polling interval of querying DB in milliseconds.
     */
    private static final int POLLING_INTERVAL_MS = 5000;

    /**
     * Renders a section heading such as "[Summary]" followed by the platform line separator.
     */
    private static final String TEXT_TITLE_FORMAT = "[%s]%n";

    private static final String TEXT_CONSOLE_FORMAT = "%s%n";

    private static final String TEXT_SUMMARY = "Summary";

    private static final String NUMBER_OF_TEXT_OK = "Number of OK Hosts";

    private static final String NUMBER_OF_TEXT_NOT_SUPPORTED = "Number of Not Supported Hosts";

    private static final String NUMBER_OF_TEXT_NOT_CONNECTED = "Number of Not Connected Hosts";

    private static final String NUMBER_OF_TEXT_NOT_COMPLIANT = "Number of Not Compliant Hosts";

    private static final String TEXT_NOT_SUPPORTED = "Not Supported Host(s)";

    private static final String TEXT_NOT_CONNECTED = "Not Connected Host(s)";

    private static final String TEXT_NOT_COMPLIANT = "Not Compliant Host(s)";

    private static final String OUTPUT_START_MSG_FORMAT = "Start to check %s compliance...%n";

    private static final String OUTPUT_COMPLETE_MSG_FORMAT = "The check %s FW compliance has completed.%n%n%n";

    /**
     * The %s is filled with the product short name when the timeout is rethrown.
     */
    private static final String OUTPUT_TIMEOUT_MSG = "The check of the FW Status has timed out. Please make sure the %s Server is available and try again.";

    private static final String PLAN_IS_NOT_FOUND = "Cannot check the FW Status. The plan has been deleted by another user. Please try again.";

    private static final String NAME = "Name";

    private static final String VERSION = "Version";

    /**
     * Never takes intermediate values; it stays 0 for the whole polling loop and becomes 100 only
     * after completion is detected.
     */
    private int percentage = 0;

    /**
     * A StringBuffer's methods are synchronized, so getSummary can read it while call() is still
     * appending.
     */
    private StringBuffer console = new StringBuffer();

    /**
     * CheckFwComplianceImplementor constructor
     *
     * @param fwCompliancePlanRepository
     * @param fwComplianceViewRepository
     * @param packDescViewRepository
     * @param planId
     * @param timeout
     * @param checkType
     */
    public CheckFwComplianceImplementor(FwCompliancePlanRepository fwCompliancePlanRepository,
            FwComplianceViewRepository fwComplianceViewRepository,
            PackDescViewRepository packDescViewRepository, int planId, int timeout, String checkType) {
        this.fwCompliancePlanRepository = fwCompliancePlanRepository;
        this.fwComplianceViewRepository = fwComplianceViewRepository;
        this.packDescViewRepository = packDescViewRepository;
        this.planId = planId;
        // Multiplying by a long literal keeps the product in long arithmetic, so large second
        // counts do not overflow int.
        this.timeoutMillis = timeout * 1000L;
        this.checkType = checkType;
        // Captured at construction, so only a check recorded strictly after this moment counts as
        // this task's result.
        this.taskCreateTime = new Date();

        logger.debug("planId: {}", planId);
        logger.debug("timeout: {}", timeout);
        logger.debug("checkType: {}", checkType);
        logger.debug("taskCreateTime: {}", taskCreateTime);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public Void call() throws Exception {
        boolean isCheckDone = false;
        long startTime = System.currentTimeMillis();
        logger.debug("Start to check {} compliance...", checkType);

        StringBuilder logBuilder = new StringBuilder();
        // The start message goes to both the console summary and the file log, which are kept as
        // separate buffers.
        console.append(String.format(OUTPUT_START_MSG_FORMAT, checkType));
        logBuilder.append(String.format(OUTPUT_START_MSG_FORMAT, checkType));

        try {
            while (!isCheckDone) {
                long endTime = System.currentTimeMillis();
                // The timeout is tested at the top of each iteration, so the real wait can exceed
                // timeoutMillis by up to one polling interval plus the query time; the
                // TimeoutException catch below handles expiry.
                CallableTaskUtil.checkTaskTimeout(startTime, endTime, timeoutMillis);

                // to check plan is not deleted
                FwCompliancePlan plan = fwCompliancePlanRepository.findById(String.valueOf(planId));
                if (plan == null) {
                    throw new PlanNotFoundException(PLAN_IS_NOT_FOUND);
                }

                // continue skips the sleep so the loop exits right away once the check is seen as
                // done.
                if (checkDone(plan.getFwLastCheckTime())) {
                    isCheckDone = true;
                    continue;
                }

                // Waits 5000 ms before the next poll.
                ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            }
            logger.debug("The check {} FW compliance is complete.", checkType);
            console.append(String.format(OUTPUT_COMPLETE_MSG_FORMAT, checkType));
            logBuilder.append(String.format(OUTPUT_COMPLETE_MSG_FORMAT, checkType));

            // Set before the report is built, so a reader sees 100 while the result text is still
            // being appended.
            percentage = 100;
            // The report is built separately for the console and for the log buffer, running the
            // repository queries for each.
            console.append(generateCheckResult());
            logBuilder.append(generateCheckResult());
        } catch (TimeoutException ex) {
            logger.debug("The planID: {} check {} FW Status is timed out.", planId, checkType);
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            // Replaces the low-level message with a user-facing one; the original exception's
            // details go only to the file log.
            throw new TimeoutException(String.format(OUTPUT_TIMEOUT_MSG, SSMRebrandingUtil.getProductShortName()));
        } catch (PlanNotFoundException ex) {

            console.append(String.format(PLAN_IS_NOT_FOUND));

            logger.debug("The planID: {} is not found.", planId);
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            // Rethrown unchanged, so the caller sees the same user-facing message that was added
            // to the console.
            throw ex;

        } finally {
            logger.debug("console: {}", console);
            // Runs on success and on both failure paths, so a log file named from "CheckFw" and
            // the plan id is written every time.
            Path logPath =
                    CallableTaskUtil.generateLogPath("CheckFw", String.valueOf(planId),
                            workspacePath);
            logger.debug("logPath: {}", logPath);
            CallableTaskUtil.logToFile(logPath, logBuilder);
        }
        // Void callables must return null.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.tasks.IProgressCallable#getSummary()
     */
    @Override
    public String getSummary() {
        // Returns whatever has been appended so far, so during polling this is only the start
        // message.
        return console.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.tasks.IProgressCallable#getPercentage()
     */
    @Override
    public int getPercentage() {
        return percentage;
    }

    /**
     * Creates a FW Compliance view PO specification.
     * 
     * @return specification
     */
    private Specification<FwComplianceSummaryPo> createSpecification() {

        // The only query function registered is the equality handler, so every entry in the query
        // map becomes an equality predicate.
        ISpecification<FwComplianceSummaryPo> summaryPoSpec =
                new AbstractSpecification<FwComplianceSummaryPo>() {
                    @Override
                    protected List<
                            BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwComplianceSummaryPo>, List<Predicate>>> setupQueryFunctions() {
                        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwComplianceSummaryPo>, List<Predicate>>> queryFunctions =
                                new ArrayList<>();
                        queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwComplianceSummaryPo>, List<Predicate>>) this::handleEqualQuery);
                        return queryFunctions;
                    }
                };

        QueryRequest queryRequest = new QueryRequest();
        Map<String, Object> map = new HashMap<>();
        map.put(QUERY_COLUMN_PLANID, planId);
        queryRequest.addQueries(map);
        // Page 0 with Integer.MAX_VALUE rows asks for all matching rows in one page.
        queryRequest.setPageable(new PageRequest(0, Integer.MAX_VALUE));
        return summaryPoSpec.createSpec(queryRequest);
    }

    /**
     * The FW compliances might be not the new check result. Use last check time to judge whether this check is
     * finished. Current time is used to get rid of previous data.
     * 
     * @param lastCheck last check time
     * @return is check done
     */
    private boolean checkDone(Date lastCheck) {
        // A plan that has never been checked keeps the loop polling.
        if (lastCheck == null) {
            return false;
        } else {
            // The comparison is strict; a check time equal to taskCreateTime is not treated as
            // done.
            return lastCheck.after(taskCreateTime);
        }
    }

    /**
     * Generate task output message.
     * 
     * @return task output message
     */
    private String generateCheckResult() {
        // Statuses with no hosts are absent from the map, so get returns null for them, and each
        // section generator then emits nothing.
        Map<FwComplianceStatus, List<FwComplianceSummary>> summaryOfComplianceStatus = getCompliancesSortByHostName();

        StringBuilder result = new StringBuilder();

        result.append(generateSummaryOutput(summaryOfComplianceStatus));
        result.append(generateNotCompliantOutput(summaryOfComplianceStatus.get(FwComplianceStatus.NOT_COMPLIANT)));
        result.append(generateNotConnectedOutput(summaryOfComplianceStatus.get(FwComplianceStatus.NOT_CONNECTED)));
        result.append(generateNotSupportedOutput(summaryOfComplianceStatus.get(FwComplianceStatus.NOT_SUPPORTED)));

        return result.toString();
    }

    /**
     * Get compliances sort by host name and grouping by the status, to generate status summary of all boxes.
     * 
     * @return Status summary
     */
    private Map<FwComplianceStatus, List<FwComplianceSummary>> getCompliancesSortByHostName() {
        Specification<FwComplianceSummaryPo> complianceSpec = createSpecification();
        List<FwComplianceSummaryPo> compliancePos =
                fwComplianceViewRepository.findAll(complianceSpec);

        // Every pack description row is loaded without a plan filter and grouped by compliance id;
        // rows for other plans simply match no summary.
        Map<Integer, List<PackDescView>> packDescOfComplianceId =
                StreamSupport.stream(packDescViewRepository.findAll().spliterator(), true)
                        .map(CheckFwComplianceImplementor::toPackDescView)
                        .collect(Collectors.groupingBy(PackDescView::getComplianceId));

        List<FwComplianceSummary> summaries = compliancePos.stream()
                .map(CheckFwComplianceImplementor::toFwComplianceSummary)
                .collect(Collectors.toList());

        // Set available FWs, to display on "Not Compliant" outputted message
        summaries.parallelStream().forEach(summary -> {
            List<PackDescView> packDescs =
                    packDescOfComplianceId.getOrDefault(summary.getComplianceId(), Collections.emptyList());

            summary.setUpdateQueue(packDescs);
        });

        AddressComparator comparator = new AddressComparator();

        // Groups summaries by status, then orders each group by host name; a null status would
        // make groupingBy throw NullPointerException.
        return summaries.stream()
                .collect(Collectors.groupingBy(FwComplianceSummary::getFwStatus, toSortedList(comparator)));
    }

    private Collector<FwComplianceSummary, ?, List<FwComplianceSummary>> toSortedList(AddressComparator comparator) {
        // Sorts by host name by mapping each host name to its summary, sorting the keys with the
        // comparator and rebuilding the list in that order. For hosts "b" and "a" in one status,
        // the keys are sorted by AddressComparator and the summaries follow that order.
        // Collectors.toMap throws IllegalStateException if two summaries in one status share a
        // host name.
        return Collectors.collectingAndThen(Collectors.toList(), list -> {
            Map<String, FwComplianceSummary> map = list.stream()
                    .collect(Collectors.toMap(FwComplianceSummary::getHostName, Function.identity()));

            List<String> keys = new ArrayList<>(map.keySet());

            keys.sort(comparator);

            List<FwComplianceSummary> sortedPos = new LinkedList<>();
            for (String hostname : keys) {
                sortedPos.add(map.get(hostname));
            }

            return sortedPos;
        });
    }

    /**
     * Generate the summary output with the number of hosts per status.
     * 
     * @param resultMap
     * @return {@code StringBuilder} instance
     */
    private StringBuilder generateSummaryOutput(Map<FwComplianceStatus, List<FwComplianceSummary>> resultMap) {
        StringBuilder output = new StringBuilder();

        // A status missing from the map counts as 0, so the summary always lists all four counts,
        // e.g. 0, 0, 0 and 3 when only three OK hosts exist.
        long notCompliantSize =
                resultMap.containsKey(FwComplianceStatus.NOT_COMPLIANT) ? resultMap
                        .get(FwComplianceStatus.NOT_COMPLIANT).size() : 0;
        long notConnectedSize =
                resultMap.containsKey(FwComplianceStatus.NOT_CONNECTED) ? resultMap
                        .get(FwComplianceStatus.NOT_CONNECTED).size() : 0;
        long notSupportedSize =
                resultMap.containsKey(FwComplianceStatus.NOT_SUPPORTED) ? resultMap
                        .get(FwComplianceStatus.NOT_SUPPORTED).size() : 0;
        long okSize =
                resultMap.containsKey(FwComplianceStatus.OK) ? resultMap
                        .get(FwComplianceStatus.OK).size() : 0;

        // Produces lines such as "Number of OK Hosts: 3".
        String text = "%s: %d%n";

        // @formatter:off
        output
            .append(String.format(TEXT_TITLE_FORMAT, TEXT_SUMMARY))

            .append(String.format(text, NUMBER_OF_TEXT_NOT_COMPLIANT, notCompliantSize))
            .append(String.format(text, NUMBER_OF_TEXT_NOT_CONNECTED, notConnectedSize))
            .append(String.format(text, NUMBER_OF_TEXT_NOT_SUPPORTED, notSupportedSize))
            .append(String.format(text, NUMBER_OF_TEXT_OK, okSize))
            .append(System.lineSeparator());
        // @formatter:on

        return output;
    }

    /**
     * Generate the output of Not Compliant plans.
     * 
     * @param notCompliances
     * @return {@code StringBuilder} instance
     */
    private StringBuilder generateNotCompliantOutput(List<FwComplianceSummary> notCompliances) {
        StringBuilder output = new StringBuilder();

        // Null means no host has this status, and the whole section, heading included, is left
        // out.
        if (notCompliances == null) {
            return output;
        }

        // Each host produces two lines, its name and an indented "Available FWs:" line listing its
        // packs.
        String text = "%s%n    Available FWs: %s%n";

        // @formatter:off
        output.append(String.format(TEXT_TITLE_FORMAT, TEXT_NOT_COMPLIANT));

        for (FwComplianceSummary summary: notCompliances) {
            output.append(String.format(text, summary.getHostName(),
                            generateUpdateQueueOutput(summary.getUpdateQueue())));
        }
        // @formatter:on

        return output;
    }

    /**
     * Generate not compliant updated queue outputted message.
     * 
     * @param packs
     * @return updated queue outputted message
     */
    private String generateUpdateQueueOutput(List<PackDescView> packs) {
        // Each pack is turned into text by FwComplianceUtil and joined with ", "; an empty pack
        // list gives an empty string after the label.
        List<String> descs = packs.stream()
                .map(FwComplianceUtil::convertAvailableFWString)
                .collect(Collectors.toCollection(LinkedList::new));

        return String.join(", ", descs);
    }

    /**
     * Generate the output of Not Supported plans.
     * 
     * @param notSupported
     * @return {@code StringBuilder} instance
     */
    private StringBuilder generateNotSupportedOutput(List<FwComplianceSummary> notSupported) {
        StringBuilder output = new StringBuilder();

        // Null means no host has this status, and the section is left out entirely.
        if (notSupported == null) {
            return output;
        }

        // @formatter:off
        output
            .append(String.format(TEXT_TITLE_FORMAT, TEXT_NOT_SUPPORTED));

        for (FwComplianceSummary summary: notSupported) {
            output.append(String.format(TEXT_CONSOLE_FORMAT, summary.getHostName()));
        }
        // @formatter:on

        return output;
    }

    /**
     * Generate the output of Not Connected plans.
     * 
     * @param notConnected
     * @return {@code StringBuilder} instance
     */
    private StringBuilder generateNotConnectedOutput(List<FwComplianceSummary> notConnected) {
        StringBuilder output = new StringBuilder();

        // Null means no host has this status, and the section is left out entirely.
        if (notConnected == null) {
            return output;
        }

        // @formatter:off
        output
            .append(String.format(TEXT_TITLE_FORMAT, TEXT_NOT_CONNECTED));

        for (FwComplianceSummary summarry: notConnected) {
            output.append(String.format(TEXT_CONSOLE_FORMAT, summarry.getHostName()));
        }
        // @formatter:on

        return output;
    }

    /**
     * Converts po to domain.
     * 
     * @param po
     * @return packDesc domain
     */
    private static PackDescView toPackDescView(PackDescViewPo po) {
        // complianceId is the field used to group packs and match them to summaries.
        PackDescView packDesc = new PackDescView();
        packDesc.setComplianceId(po.getComplianceId());
        packDesc.setBuiltDate(po.getBuiltDate());
        packDesc.setFwType(po.getFwType());
        packDesc.setVersion(po.getVersion());
        return packDesc;
    }

    /**
     * Converts compliance Po to summary domain.
     * 
     * @param po
     * @return fwCompliance domain
     */
    private static FwComplianceSummary toFwComplianceSummary(FwComplianceSummaryPo po) {
        FwComplianceSummary summary = new FwComplianceSummary();
        summary.setPlanId(po.getPlanId());
        summary.setComplianceId(po.getComplianceId());
        summary.setHostOid(po.getHostOid());
        summary.setHostName(po.getHostName());
        summary.setFwStatus(po.getFwStatus());
        summary.setLastCheck(po.getLastCheck());
        summary.setMbModelName(po.getMbModelName());
        summary.setSysModelName(po.getSysModelName());
        summary.setHostGroupName(po.getHostGroupName());
        summary.setHostGroupOid(po.getHostGroupOid());

        // The fwInfo column must hold a JSON array; Gson's getAsJsonArray throws
        // IllegalStateException for any other JSON type.
        JsonArray fwinfo = JsonUtil.parse(po.getFwInfo()).getAsJsonArray();

        fwinfo.forEach(element -> {
            // Each element must be an object with "Name" and "Version" members; if a member is
            // absent, get returns null and getAsString throws NullPointerException.
            String fwName = element.getAsJsonObject().get(NAME).getAsString();
            String version = element.getAsJsonObject().get(VERSION).getAsString();

            summary.addFwInfoSnapshot(new FwInfoPo(fwName, version));
        });

        summary.setScheduledSettingID(po.getScheduledSettingID());

        return summary;
    }

    public void setWorkspacePath(Path workspacePath) {
        this.workspacePath = workspacePath;
    }

    public Path getWorkspacePath() {
        return workspacePath;
    }

}
