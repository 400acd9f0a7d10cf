package com.velvera.ssm.tasks.callable;

import com.google.common.base.Throwables;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.TaskResource;
import com.intel.podm.common.types.PowerState;
import com.intel.podm.common.types.redfish.ExternalServiceError;
import com.intel.podm.common.types.redfish.RedfishErrorResponse;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedCmdException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;
import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.externalevent.SubscriptionContext;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.computersystem.FwInventoryResourceChecker;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.Task;
import com.velvera.ssm.redfish.task.TaskServiceController;
import com.velvera.ssm.web.externalevent.SubscribeTaskEventException;
import com.velvera.ssm.web.externalevent.TaskExternalEventListener;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.externalevent.UnsubscribeTaskEventException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * <p>
 * This is a util class to manage Callable task.
 * </p>
 */
public class CallableTaskUtil {

    /**
     * Text prepended to every exception message written by the logForErrorMsg overloads.
     */
    private static final String ERROR_MSG_TITLE = "Error msg: ";
    /**
     * Title line written to each log builder when the power precheck fails.
     */
    private static final String PRECHECK_POWER_STATE = "Precheck power state";
    private static final String POWER_STATE_FIELD_NOT_FOUND = "PowerState field not found in Redfish response.";
    private static final String PLEASE_POWER_OFF_FIRST_MSG = "Please make sure the target system is completely powered off and try again.";
    private static final String NOT_SUPPORT_ROT_MSG = "The command %s is not supported on non-RoT models.";

    /**
     * Private so this static helper class is never instantiated.
     */
    private CallableTaskUtil() {

    }

    /**
     * <p>
     * If parsing task id from location successfully, return the task id.
     * </p>
     * 
     * @param taskController Task service controller
     * @param bmcConfig BMC interface config
     * @param response Response of a command
     * @return The task id
     * @throws BMCCommandRequestException If there is no uri in the parameter response 
     */
    public static int getTaskId(TaskServiceController taskController, BmcInterfaceConfig bmcConfig, RedfishResponse<ActionResponse> response)
                    throws BMCCommandRequestException {
        // Without a Location header there is no URI to compare task monitors against, so the task
        // list is never read.
        Optional<URI> location = response.getLocation();
        if (!location.isPresent()) {
            throw new BMCCommandRequestException("The location uri is not found in the response header.");
        }
        return getTaskId(taskController, bmcConfig, location.get());
    }

    /**
     * <p>
     * Retrieve the task list from Task Service to find out the task id of the current task.
     * </p>
     * 
     * @param taskController Task service controller
     * @param bmcConfig BMC interface config
     * @param location The URI regarding the asynchronous operation.
     * @return The task id.
     * @throws BMCCommandRequestException If there is no uri in task monitor resource and read the task resource failed
     */
    public static int getTaskId(TaskServiceController taskController, BmcInterfaceConfig bmcConfig, URI location)
                    throws BMCCommandRequestException {
        // Only ResourceRequestException from listing or reading tasks is mapped through
        // BmcCmdRequestExceptionMapper. The BMCCommandRequestExceptions thrown inside this block
        // pass through unchanged.
        try {
            MembersListResource taskMemberList = taskController.getTasksMembersListResource();
            List<ODataId> taskOdataIds = taskMemberList.getMembers();
            // An empty task list and a list with no matching monitor produce the same message, so
            // callers cannot tell the two cases apart.
            if (taskOdataIds.isEmpty()) {
                throw new BMCCommandRequestException("The task ID is not found in the TaskMonitor resource.");
            }

            // Start to find task over from end of the task list
            Collections.reverse(taskOdataIds);

            // The member list was reversed in place just above. Members later in the listing are
            // read first, and the first match wins. Each member costs one task resource read until
            // a match is found.
            for (final ODataId odataId : taskOdataIds) {
                // https://localhost/redfish/v1/Task/87825232-5e2e-4414-bdfa-4061fb073740
                final TaskResource taskRes = taskController.getTaskResource(odataId.toUri());
                // "@odata.id": "/redfish/v1/UpdateService/TaskMonitor/87825232-5e2e-4414-bdfa-4061fb073740",
                if (taskRes.getTaskMonitor().isAssigned()
                                && (taskRes.getTaskMonitor().get()).equals(location)) {
                    // A match needs an assigned task monitor whose URI equals the location
                    // exactly, so a relative monitor URI never equals an absolute location. The
                    // task id must parse as a decimal int; otherwise NumberFormatException
                    // propagates, because only ResourceRequestException is caught.
                    return Integer.parseInt(taskRes.getId());
                }
            }
            // Reached only when every task was read and none pointed at this location.
            throw new BMCCommandRequestException("The task ID is not found in the TaskMonitor resource.");
        } catch (ResourceRequestException ex) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex);
        }
    }

    /**
     * <p>
     * Retrieve the task list from Task Service to find out the task id of the current task.
     * </p>
     * 
     * @param taskController Task service controller
     * @param bmcConfig BMC interface config
     * @param taskName name of the task
     * @return The task id.
     * @throws BMCCommandRequestException If the tasks members list resource is empty and read the task resource failed
     */
    public static int getTaskId(TaskServiceController taskController, BmcInterfaceConfig bmcConfig, String taskName)
                    throws BMCCommandRequestException {
        // Same lookup as the location variant, except tasks are matched by name.
        try {
            MembersListResource taskMemberList = taskController.getTasksMembersListResource();
            if (taskMemberList.getMembers().isEmpty()) {
                throw new BMCCommandRequestException("The task ID is not found in the TaskMonitor resource.");
            }

            // Start to find task over from end of the task list
            List<ODataId> taskOdataIds = taskMemberList.getMembers();
            // Reversed in place, so when several tasks share a name, the one listed last is
            // returned.
            Collections.reverse(taskOdataIds);

            for (final ODataId odataId : taskOdataIds) {
                // https://localhost/redfish/v1/Task/87825232-5e2e-4414-bdfa-4061fb073740
                final TaskResource taskRes = taskController.getTaskResource(odataId.toUri());
                // The name comparison is exact and case-sensitive.
                if (taskRes.getName().equals(taskName)) {
                    return Integer.parseInt(taskRes.getId());
                }
            }
            // Reached only when no listed task has this name.
            throw new BMCCommandRequestException("The task ID is not found in the TaskMonitor resource.");
        } catch (ResourceRequestException ex) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex);
        }
    }

    /**
     * <p>
     * Delete a task.
     * </p>
     * 
     * @param taskController Task service controller
     * @param bmcConfig BMC interface config
     * @param taskId Task id
     * @throws BMCCommandRequestException If the task resource can not be deleted
     */
    public static void deleteTask(TaskServiceController taskController, BmcInterfaceConfig bmcConfig, int taskId)
                    throws BMCCommandRequestException {
        // A failed delete is mapped to BMCCommandRequestException with the BMC config attached.
        try {
            taskController.deleteTaskResource(taskId);
        } catch (ResourceRequestException ex) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex);
        }
    }

    /**
     * <p>
     * Check if the task is executed in the specific time.
     * </p>
     * 
     * @param startTime the start time
     * @param endTime the end time
     * @param timeoutMillis the specific time
     * @throws TimeoutException If the task is not finished in the specific time
     */
    public static void checkTaskTimeout(long startTime, long endTime, long timeoutMillis) throws TimeoutException {
        // Both times and the limit must be in the same unit, milliseconds for the message to be
        // right. For example, start 1000, end 62000 and limit 60000 give an elapsed time of 61000,
        // which throws "within 60 second(s)". An elapsed time exactly equal to the limit passes.
        // The seconds figure is truncated, so a 1500 ms limit reports 1 second.
        if (endTime - startTime > timeoutMillis) {
            String message = String.format("The task was not completed within %d second(s).", (timeoutMillis / 1000));
            throw new TimeoutException(message);
        }
    }

    /**
     * <p>
     * Logs to all StringBuilder.
     * </p>
     * 
     * @param content content to log
     * @param title the title of the log
     * @param sb StringBuilder for storing logs
     */
    public static void logTaskInfomationForMultiStringBuidler(String content, String title, StringBuilder... sb) {
        // Every builder gets identical text. A null or empty title or content is skipped, so null
        // content writes only "title:". For example, title "A" with content "B" appends "A:", a
        // newline, "B" and a newline to each builder.
        Stream.of(sb).forEach(t -> {
            if (!StringUtil.isEmpty(title)) {
                t.append(title).append(":").append(System.lineSeparator());
            }
            if (!StringUtil.isEmpty(content)) {
                t.append(content).append(System.lineSeparator());
            }
        });
    }
    
    /**
     * <p>
     * Logs to StringBuilder.
     * </p>
     * 
     * @param sb StringBuilder for storing logs
     * @param content content to log
     * @param title the title of the log
     */
    public static void logTaskInfomation(StringBuilder sb, String content, String title) {
        // Same format as the multi-builder variant, applied to one builder. Passing null for both
        // arguments appends nothing.
        if (!StringUtil.isEmpty(title)) {
            sb.append(title).append(":").append(System.lineSeparator());
        }
        if (!StringUtil.isEmpty(content)) {
            sb.append(content).append(System.lineSeparator());
        }
    }
    
    /**
     * <p>
     * Logs to StringBuffer.
     * </p>
     * 
     * @param sb StringBuffer for storing logs
     * @param content content to log
     * @param title the title of the log
     */
    public static void logTaskInfomation(StringBuffer sb, String content, String title) {
        // StringBuffer overload with the same format, for callers that share one log between
        // threads.
        if (!StringUtil.isEmpty(title)) {
            sb.append(title).append(":").append(System.lineSeparator());
        }
        if (!StringUtil.isEmpty(content)) {
            sb.append(content).append(System.lineSeparator());
        }
    }
    
    /**
     * <p>
     * Logs to StringBuilder and parsed by JSON.
     * </p>
     * 
     * @param sb StringBuilder for storing logs
     * @param content content to log
     * @param title the title of the log
     */
    public static void logTaskInfomationParseByJson(StringBuilder sb, Object content, String title) {
        // The content is serialized to JSON first, and that JSON text becomes the logged content
        // line.
        logTaskInfomation(sb, JsonUtil.toJson(content), title);
    }

    /**
     * <p>
     * Convert ResourceRequestException to BMCCommandRequestException.
     * </p>
     * 
     * @param ex ResourceRequestException to convert
     * @return BMCCommandRequestException
     */
    public static BMCCommandRequestException convertException(ResourceRequestException ex) {       
        // The root cause is checked before the immediate cause, so a Redfish error body deeper in
        // the chain takes priority over a web client failure.
        final Throwable rootEx = Throwables.getRootCause(ex);
        String postErrorMsg = ex.getMessage();
        if (rootEx instanceof RedfishClientException) {
            RedfishClientException redfishEx = (RedfishClientException)rootEx;
            final ExternalServiceError externalError = redfishEx.getExternalServiceError();
            // Only the first extended info entry's message is used; any others are dropped.
            List<RedfishErrorResponse.Error.ExtendedInfo> listExtendedInfo = externalError.getRedfishErrorResponse().getError().getExtendedInfo();
            // With an empty extended info list, the web client check and then the wrapper's own
            // message are used instead.
            if (!listExtendedInfo.isEmpty()) {
                postErrorMsg = listExtendedInfo.get(0).getMessage();
                return new BMCCommandRequestException(postErrorMsg, ex);
            }
        }
        // Only the direct cause is inspected here, not the rest of the chain.
        if (ex.getCause() instanceof WebClientRequestException) {
            WebClientRequestException causeEx = (WebClientRequestException)ex.getCause();
            return new BMCCommandRequestException(causeEx.getMessage(), ex);
        }
        // Fallback: the original exception message. The original exception is kept as the cause in
        // every branch.
        return new BMCCommandRequestException(postErrorMsg, ex);
    }

    /**
     * <p>
     * Logs the exception message to both StringBuilders, and appends the
     * stack trace to the first one.
     * </p>
     * 
     * @param logWithCauseSb StringBuilder for logging the execution status and exception
     * @param summarySb StringBuilder for logging the execution status and exception
     * @param ex the thrown exception
     */
    public static void logForErrorMsg(StringBuilder logWithCauseSb, StringBuilder summarySb, Exception ex) {
        // A null exception message is appended as the text "null".
        logWithCauseSb.append(ERROR_MSG_TITLE).append(ex.getMessage()).append(System.lineSeparator());
        summarySb.append(ERROR_MSG_TITLE).append(ex.getMessage()).append(System.lineSeparator());
        // The stack trace goes only to the first builder, so the summary stays to one line per
        // error.
        logWithCauseSb.append(getCause(ex));
    }

    /**
     * <p>
     * Logs the exception message and the stack trace to StringBuilder.
     * </p>
     * 
     * @param sb StringBuilder for logging the execution status and exception
     * @param ex the thrown exception
     */
    public static void logForErrorMsg(StringBuilder sb, Exception ex) {
        // The message line comes first, then the full stack trace.
        sb.append(ERROR_MSG_TITLE).append(ex.getMessage()).append(System.lineSeparator());
        sb.append(getCause(ex));        
    }
    
    /**
     * <p>
     * Logs the exception message and the stack trace to StringBuffer.
     * </p>
     * 
     * @param sb StringBuffer for logging the execution status and exception
     * @param ex the thrown exception
     */
    public static void logForErrorMsg(StringBuffer sb, Exception ex) {
        // StringBuffer variant with the same output as the StringBuilder one.
        sb.append(ERROR_MSG_TITLE).append(ex.getMessage()).append(System.lineSeparator());
        sb.append(getCause(ex));        
    }

    /**
     * <p>
     * Generates log path with prefix name and the escaped BMC IP, and make the path is
     * relative to the workspace.
     * </p>
     * 
     * @param prefixName the prefix name of the generated path
     * @param bmcConfig BMC interface config
     * @param workspacePath the workspace path
     * @return Path of the log
     */
    public static Path generateLogPath(String prefixName, BmcInterfaceConfig bmcConfig, Path workspacePath) {
        // For example, prefix "MEL" gives "MEL.<escaped IP>.log" inside the workspace. The IP is
        // escaped so it can be used in a file name.
        String fileName = String.format("%s.%s.log", prefixName, FileUtil.escapeFileName(bmcConfig.getIp()));
        return workspacePath.resolve(fileName);
    }

    /**
     * <p>
     * Generates log path with prefix name and postfix name, and make the path is
     * relative to the workspace.
     * </p>
     * 
     * @param prefixName the prefix name of the generated path
     * @param postfixName the postfix name of the generated path
     * @param workspacePath the workspace path
     * @return Path of the log
     */
    public static Path generateLogPath(String prefixName, String postfixName, Path workspacePath) {
        // For example, prefix "A" and postfix "B" give "A.B.log" resolved against the workspace.
        String fileName = String.format("%s.%s.log", prefixName, postfixName);
        return workspacePath.resolve(fileName);
    }

    /**
     * <p>
     * Generates log path and make it is relative to the workspace.
     * </p>
     * 
     * @param prefixName the prefix of the path
     * @param workspacePath the workspace path
     * @return Path of the log
     */
    public static Path generateLogPath(String prefixName, Path workspacePath) {
        // For example, prefix "A" gives "A.log" resolved against the workspace.
        String fileName = String.format("%s.log", prefixName);
        return workspacePath.resolve(fileName);
    }

    /**
     * <p>
     * Export log to file.
     * </p>
     * 
     * @param sb StringBuilder to store log
     * @param logPath the path of the generated file
     * @throws IOException Failed to create file.
     */
    public static void logToFile(Path logPath, StringBuilder sb) throws IOException {
        // The whole log is written at once from the builder's current contents.
        FileUtil.create(sb.toString(), logPath.toString());
    }

    /**
     * <p>
     * Export log to file.
     * </p>
     * 
     * @param sb StringBuffer to store log
     * @param logPath the path of the generated file
     * @throws IOException Failed to create file.
     */
    public static void logToFile(Path logPath, StringBuffer sb) throws IOException {
        FileUtil.create(sb.toString(), logPath.toString());
    }
    
    /**
     * <p>
     * Precheck support RoT to make sure the module supports RoT. 
     * </p>
     * 
     * @param fwInventoryResourceChecker FwInventoryResourceChecker to check support RoT 
     * @param cmdName the command name
     * @throws ResourceRequestException If the system fails to request the resource.
     * @throws BMCCommandRequestException If it is not supported to update module RoT on a Non-RoT system
     */
    public static void precheckRotSupport(FwInventoryResourceChecker fwInventoryResourceChecker, String cmdName) throws BMCCommandRequestException, ResourceRequestException {
        // isROT() may itself throw ResourceRequestException, which propagates unchanged.
        if (!fwInventoryResourceChecker.isROT()) {
            throw new BMCCommandRequestException(String.format(NOT_SUPPORT_ROT_MSG, cmdName));
        }
    }
    
    /**
     * <p>
     * Precheck power state for an operation. When target system is not powered off, throw an exception 
     * to stop an operation.
     * </p>
     *  
     * @param powerStateHelper the helper to get power state
     * @param logBuilders the StringBuilders to log
     * @throws UnsupportedCmdException If PowerState field is not found in the requested resource
     * @throws ResourceRequestException If the system fails to request the resource.
     * @throws UpdateServiceException If power state is not off
     */
    public static void precheckPowerState(PowerStateHelper powerStateHelper , StringBuilder ... logBuilders) throws UnsupportedCmdException, ResourceRequestException, UpdateServiceException {
        // With no log builders passed, the checks still run but nothing is logged.
        try {
            PowerState powerState = powerStateHelper.getPowerState();
            // Any state other than OFF, including a null state, stops the operation.
            if ( powerState != PowerState.OFF ) {
                for(StringBuilder logBuilder : logBuilders) {
                    CallableTaskUtil.logTaskInfomation(logBuilder, null, PRECHECK_POWER_STATE);
                }               
                // Only the precheck title was logged, so the reason appears only in this
                // exception's message.
                throw new UpdateServiceException(PLEASE_POWER_OFF_FIRST_MSG);
            }
        } catch (FieldNotFoundException e) {
            // A response without a PowerState field means the command cannot be prechecked on this
            // BMC, so the operation is refused rather than allowed.
            for(StringBuilder logBuilder : logBuilders) {
                CallableTaskUtil.logTaskInfomation(logBuilder, POWER_STATE_FIELD_NOT_FOUND, PRECHECK_POWER_STATE);
            }
            throw new UnsupportedCmdException(powerStateHelper.getBmcConfig());
        }
    }

    /**
     * <p>
     * Get the stack trace of the given exception.
     * </p>
     *  
     * @param <T> The type of the class object - exception type
     * @param ex the exception to get cause
     * @return String the stack trace of exception
     */
    private static <T extends Throwable> String getCause(final T ex) {
        // printStackTrace includes the chained "Caused by" sections, so the result covers the
        // whole cause chain.
        final StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    /**
     * <p>
     * Subscribes to a stream of external events.
     * </p>
     * 
     * @param externalEventService the target external event service
     * @param externalEventlistener this subscribe listener
     * @param context the context for subscribing
     * @param logBuilder StringBuilder collecting with stack trace
     */
    public static void subscribeEvent(TaskExternalEventService externalEventService, ExternalEventListener externalEventlistener, SubscriptionContext context,
                    StringBuilder logBuilder) {
        // Only SubscribeTaskEventException is caught. It is logged and swallowed, so the caller
        // continues without a subscription. Other exceptions propagate.
        try {
            externalEventService.subscribe(context, externalEventlistener);
        } catch (SubscribeTaskEventException ex) {
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
        }
    }

    /**
     * <p>
     * Subscribes to a stream of external events.
     * </p>
     * 
     * @param externalEventService the target external event service
     * @param externalEventlistener this subscribe listener
     * @param context the context for subscribing
     * @param logBuilder StringBuilder collecting with stack trace and exception
     * @param summary StringBuilder collecting without stack trace
     */
    public static void subscribeEvent(TaskExternalEventService externalEventService, ExternalEventListener externalEventlistener, SubscriptionContext context,
                    StringBuilder logBuilder, StringBuilder summary) {
        // The failure goes to both builders, and the stack trace goes only to logBuilder.
        try {
            externalEventService.subscribe(context, externalEventlistener);
        } catch (SubscribeTaskEventException ex) {
            CallableTaskUtil.logForErrorMsg(logBuilder, summary, ex);
        }
    }
    
    /**
     * <p>
     * Subscribes to a stream of external events.
     * </p>
     * 
     * @param externalEventService the target external event service
     * @param externalEventlistener this subscribe listener
     * @param context the context for subscribing
     * @param logBuilder StringBuffer collecting with stack trace
     */
    public static void subscribeEvent(TaskExternalEventService externalEventService, ExternalEventListener externalEventlistener, SubscriptionContext context,
                    StringBuffer logBuilder) {
        // StringBuffer variant. The failure is logged and swallowed as in the other overloads.
        try {
            externalEventService.subscribe(context, externalEventlistener);
        } catch (SubscribeTaskEventException ex) {
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
        }
    }

    /**
     * <p>
     * Unsubscribes from external events.
     * </p>
     * 
     * @param externalEventService the target external event service
     * @param externalEventlistener this subscribe listener
     * @param context the context for unsubscribing
     * @param logBuilder StringBuilder collecting with stack trace and exception
     * @param summary StringBuilder collecting without stack trace
     */
    public static void unsubscribeEvent(TaskExternalEventService externalEventService, ExternalEventListener externalEventlistener, SubscriptionContext context,
                    StringBuilder logBuilder, StringBuilder summary) {
        // An unsubscribe failure is logged to both builders and not rethrown.
        try {
            externalEventService.unsubscribe(context, externalEventlistener);
        } catch (UnsubscribeTaskEventException ex) {
            CallableTaskUtil.logForErrorMsg(logBuilder, summary, ex);
        }
    }
    
    /**
     * <p>
     * Unsubscribes from external events.
     * </p>
     * 
     * @param externalEventService the target external event service
     * @param externalEventlistener this subscribe listener
     * @param context the context for unsubscribing
     * @param logBuilder StringBuilder collecting with stack trace
     */
    public static void unsubscribeEvent(TaskExternalEventService externalEventService, ExternalEventListener externalEventlistener, SubscriptionContext context,
                    StringBuilder logBuilder) {
        // An unsubscribe failure is logged with its stack trace and not rethrown.
        try {
            externalEventService.unsubscribe(context, externalEventlistener);
        } catch (UnsubscribeTaskEventException ex) {
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
        }
    }
    
    /**
     * <p>
     * Unsubscribes from external events.
     * </p>
     * 
     * @param externalEventService the target external event service
     * @param externalEventlistener this subscribe listener
     * @param context the context for unsubscribing
     * @param logBuilder StringBuffer collecting with stack trace
     */
    public static void unsubscribeEvent(TaskExternalEventService externalEventService, ExternalEventListener externalEventlistener, SubscriptionContext context,
                    StringBuffer logBuilder) {
        // StringBuffer variant. An unsubscribe failure is logged and not rethrown.
        try {
            externalEventService.unsubscribe(context, externalEventlistener);
        } catch (UnsubscribeTaskEventException ex) {
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
        }
    }

    /**
     * <p>
     * Unsubscribes from external events with retry.
     * </p>
     * 
     * @param externalEventService the target external event service
     * @param externalEventlistener this subscribe listener
     * @param context the context for unsubscribing
     * @param logBuilder StringBuilder collecting with stack trace and exception
     * @param summary StringBuilder collecting without stack trace
     * @param retryAttempt the number of attempts to retry
     * @param retryInterval the retry interval
     */
    public static void unsubscribeEventWithRetry(TaskExternalEventService externalEventService, TaskExternalEventListener externalEventlistener, SubscriptionContext context,
                    StringBuilder logBuilder, StringBuilder summary, int retryAttempt, long retryInterval) {

        // Wrapped as a Callable so the retry wrapper can invoke the unsubscribe again.
        Callable<Void> task = () -> {
            externalEventService.unsubscribe(context, externalEventlistener);
            return null;
        };

        // UnsubscribeTaskEventException is registered as retryable, with retryAttempt as the
        // attempt count and a single-element sleep array holding retryInterval.
        final RetryableTaskBuilder builder = new RetryableTaskBuilder();
        final RetryableTask<Void> retryableTask = builder
                .addRetryableException(UnsubscribeTaskEventException.class)
                .setRetryAttempt(retryAttempt)
                .setSleepTimes(new long[] {retryInterval}).build(task);
        try {
            retryableTask.call();
        } catch (Throwable e) {
            // The final failure is logged to both builders rather than thrown to the caller.
            CallableTaskUtil.logForErrorMsg(logBuilder, summary, (Exception) e);
        }
    }

    /**
     * <p>
     * Create an event predicate which matches when the message id matches the pattern
     * and the message contains the given text.
     * </p>
     * 
     * @param eventParser RedfishEventParser to parse event
     * @param eventMessageIdPattern the pattern of event message id to match
     * @param eventMessage the event message to match
     * @return Predicate of the waited event
     */
    public static Predicate<ExternalEvent> createMatchEventPredicate(RedfishEventParser eventParser, String eventMessageIdPattern, String eventMessage) {
        // True when any parsed event object matches. The message id must match the regex as a
        // whole string, while the message only needs to contain eventMessage as plain,
        // case-sensitive text.
        return event -> {
            final List<RedfishEventObject> eventObjs = eventParser.parseRedfishEvent(event);
            return eventObjs.stream().anyMatch(eventObj -> isMatchPattern(eventObj.getMessageId(), eventMessageIdPattern) && isContains(eventObj.getMessage(), eventMessage));
        };
    }

    /**
     * <p>
     * Create an event predicate to wait for the point time. The predicate matches
     * when the message id matches the pattern and the message matches the pattern ignoring case.
     * </p>
     * 
     * @param eventParser RedfishEventParser to parse event
     * @param eventMessageIdPattern the pattern of event message id to match
     * @param eventMessagePattern the pattern of event message to match
     * @return Predicate of the waited event
     */
    public static Predicate<ExternalEvent> createMatchEventIgnoreCasePredicate(RedfishEventParser eventParser, String eventMessageIdPattern, String eventMessagePattern) {
        return event -> {
            final List<RedfishEventObject> eventObjs = eventParser.parseRedfishEvent(event);
            // The message pattern is lowercased here, so callers may pass it in any case. The
            // message id match remains case-sensitive.
            return eventObjs.stream().anyMatch(eventObj -> isMatchPattern(eventObj.getMessageId(), eventMessageIdPattern) && isMatchPatternIgnoreCase(eventObj.getMessage(), eventMessagePattern.toLowerCase(Locale.ENGLISH)));
        };
    }

    /**
     * <p>
     * Create an event predicate to wait for the point time. The predicate matches
     * when the lowercased message id matches the pattern.
     * </p>
     * 
     * @param eventParser RedfishEventParser to parse event
     * @param eventMessageIdPattern the pattern of event message id to match
     * @return Predicate of the waited event
     */
    public static Predicate<ExternalEvent> createMatchEventIgnoreCasePredicate(RedfishEventParser eventParser, String eventMessageIdPattern) {
        return event -> {
            List<RedfishEventObject> eventObjs = eventParser.parseRedfishEvent(event);
            // Unlike the three-argument overload, this pattern is used as given, so it must
            // already be lowercase to match.
            return eventObjs.stream().anyMatch(eventObj -> isMatchPatternIgnoreCase(eventObj.getMessageId(), eventMessageIdPattern));
        };
    }

    /**
     * <p>
     * Create an event predicate to wait for the point time. The predicate matches
     * when the message contains the MEL event id and matches the pattern ignoring case.
     * </p>
     * 
     * @param eventParser RedfishEventParser to parse event
     * @param melEventId the MEL event id the message should contain
     * @param eventMessagePattern the pattern of event message to match
     * @return Predicate of the waited event
     */
    public static Predicate<ExternalEvent> createMatchEventWithMelEventIdPredicate(RedfishEventParser eventParser, String melEventId, String eventMessagePattern) {
        return event -> {
            List<RedfishEventObject> eventObjs = eventParser.parseRedfishEvent(event);
            // The MEL event id check is a case-sensitive substring test, while the pattern check
            // is a case-insensitive whole-message match.
            return eventObjs.stream().anyMatch(eventObj -> eventObj.getMessage().contains(melEventId) && isMatchPatternIgnoreCase(eventObj.getMessage(), eventMessagePattern.toLowerCase(Locale.ENGLISH)));
        };
    }
    
    /**
     * <p>
     * To match a message id with a specific message id pattern.
     * </p>
     * 
     * @param message the message wants to check the pattern
     * @param pattern the message id pattern waiting for match
     * @return If matching the condition is true
     */
    public static boolean isMatchPattern(String message, String pattern) {
        // A null message never matches. String.matches requires the whole message to match, not
        // just a part of it.
        if (message == null) {
            return false;
        }
        return message.matches(pattern);
    }

    /**
     * <p>
     * Check a message is match pattern with ignore case.
     * </p>
     * The pattern should be already converted to lowercase.
     * 
     * @param message the message wants to match the pattern
     * @param pattern the message pattern waiting for match
     * @return If matching the condition is true
     */
    public static boolean isMatchPatternIgnoreCase(String message, String pattern) {
        if (message == null) {
            return false;
        }
        // Locale.ENGLISH keeps lowercasing independent of the default locale, for example the
        // Turkish dotless i. The pattern itself is not lowercased here.
        return message.toLowerCase(Locale.ENGLISH).matches(pattern);
    }
    
    /**
     * <p>
     * Check whether a message contains the given text.
     * </p>
     * 
     * @param message the message to check
     * @param pattern the text to look for
     * @return If matching the condition is true
     */
    public static boolean isContains(String message, String pattern) {
        // A null message yields false. This is a plain substring test, not a regex.
        if (message == null) {
            return false;
        }
        return message.contains(pattern);
    }
    
    /**
     * <p>
     * To get task information
     * </p>
     * 
     * @param taskInfo the task need to get information
     * @return the string of task information
     */
    public static String getTaskInfo(Task taskInfo) {
        // A null task yields an empty string rather than throwing.
        if (taskInfo == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("task id : ").append(taskInfo.getId()).append(System.lineSeparator());
        builder.append("task name : ").append(taskInfo.getName()).append(System.lineSeparator());
        builder.append("task state : ").append(taskInfo.getTaskState()).append(System.lineSeparator());
        // For example, a percentage of 40 prints as "percentage : 40%".
        builder.append("percentage : ").append(taskInfo.getPercentage()).append("%").append(System.lineSeparator());
        return builder.toString();
    }
}
