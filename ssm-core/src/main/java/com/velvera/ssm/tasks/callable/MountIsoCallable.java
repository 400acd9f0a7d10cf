/*
 * Mounts an ISO image through a BMC's Redfish virtual media service and waits for the resulting
 * task. call gets the task and virtual media controllers, picks the first virtual media member and
 * sends the mount request with the image URI and credentials. It takes the task id from the
 * response and polls the task once a second until it reports an end time. It then fails unless the
 * final state is COMPLETED. Progress is copied from each poll into percentage, and the last polled
 * task feeds getSummary. On success or failure, the collected log text is written to a file under
 * the workspace path.
 */
package com.velvera.ssm.tasks.callable;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.Task;
import com.velvera.ssm.redfish.task.TaskServiceController;
import com.velvera.ssm.redfish.vm.MountIsoParameters;
import com.velvera.ssm.redfish.vm.VirtualMediaResourceController;
import com.velvera.ssm.tasks.IProgressCallable;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This callable implementation is for mounting an ISO image using the virtual media service of the BMC
 */
public class MountIsoCallable implements IProgressCallable<Void> {
    private static Logger logger = LoggerFactory.getLogger(MountIsoCallable.class);
    /**
     * Wait in milliseconds between two task polls.
     */
    protected static final int POLLING_INTERVAL_MS = 1000;
    private static final String VIRTUAL_MEDIA_MEMBER_LIST_EMPTY = "No virtual media was found to mount ISO.";

    protected final RedfishResourceControllerProvider provider;
    protected final MountIsoParams params;

    private Path workspacePath;
    protected final BmcInterfaceConfig bmcConfig;

    protected TaskServiceController taskController;
    protected VirtualMediaResourceController virtualMediaResourceController;

    /**
     * Deadline for the whole call, counted from just before the virtual media lookup, so the
     * lookup and mount request use up part of it.
     */
    protected long timeoutMillis;

    /**
     * Stays null until the first poll, and holds the most recent poll result afterwards.
     */
    protected Task taskInfo;
    /**
     * volatile because call writes it while another thread may read it through getPercentage.
     */
    protected volatile int percentage;


    /**
     * Constructs a MountIsoCallable
     */
    public MountIsoCallable(RedfishResourceControllerProvider provider, MountIsoParams params) {
        this.provider = provider;
        this.params = params;
        this.bmcConfig = params.getBmcConfig();
        // The cast to long comes before the multiply so large timeouts don't overflow int:
        // 3,000,000 seconds gives 3,000,000,000 ms, which is past the int maximum of
        // 2,147,483,647.
        this.timeoutMillis = (( long) params.getTimeout()) * 1000;
    }

    @Override
    /**
     * Mount ISO and catches Exception, logging it
     */
    public Void call() throws Exception {
        // Both controllers are created fresh on every call, using this callable's BMC
        // configuration.
        taskController = provider.provide(TaskServiceController.class, bmcConfig);
        virtualMediaResourceController = provider.provide(VirtualMediaResourceController.class, bmcConfig);
        StringBuilder logBuilder = new StringBuilder();
        CallableTaskUtil.logTaskInfomation(logBuilder, params.getImage(), ">>> MountIso Image URI");
        long startTime = System.currentTimeMillis();

        try {
            String virtualMediaUri = getVirtualMediaUri(logBuilder);
            RedfishResponse<ActionResponse> actionResponse = mountIsoAndGetActionResponse(virtualMediaUri, logBuilder);
            int taskId = CallableTaskUtil.getTaskId(taskController, bmcConfig, actionResponse);
            pollingMountIsoStatus(taskId, startTime);
            checkTaskCompleted();
        } catch (ResourceRequestException ex) {
            // Redfish request failures are converted into BMCCommandRequestException, and the
            // converted exception is both logged and rethrown.
            BMCCommandRequestException errorEx = CallableTaskUtil.convertException(ex);
            CallableTaskUtil.logForErrorMsg(logBuilder, errorEx);

            throw errorEx;
        } catch (Exception ex) {
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            throw ex;
        } finally {
            // Runs after success or failure, so the log file is written even when the mount fails;
            // the path depends on the workspace path set before call.
            Path logPath = CallableTaskUtil.generateLogPath("MountIsoLog", bmcConfig, workspacePath);
            logger.debug("logPath: {}", logPath);
            CallableTaskUtil.logToFile(logPath, logBuilder);
        }

        return null;
    }

    public String getSummary() {
        // Returns an empty string until the first poll has stored a task.
        return taskInfo == null ? "" : getTaskInfo();
    }

    public int getPercentage() {
        return percentage;
    }

    /**
     * A ResourceNotFoundException from the virtual media lookup is reported as an unsupported BMC
     * version, and an empty member list is reported as an error. Otherwise every member URI is
     * logged.
     */
    private String getVirtualMediaUri(StringBuilder logBuilder) throws ResourceRequestException, BMCCommandRequestException {
        MembersListResource membersListResource;
        try {
            membersListResource = virtualMediaResourceController.getVirtualMedia();
        } catch (ResourceNotFoundException ex) {
            throw new BMCCommandRequestException("The BMC version is not supported.", ex);
        }

        if (membersListResource.getMembers().isEmpty()) {
            throw new BMCCommandRequestException(VIRTUAL_MEDIA_MEMBER_LIST_EMPTY);
        }

        CallableTaskUtil.logTaskInfomation(logBuilder, Arrays.toString(membersListResource.getMembers().stream().map(i -> i.toUri()).toArray()),
                ">>> Get VirtualMedia ODataId list");

        // Only the first member is used, even when several virtual media entries exist.
        return membersListResource.getMembers().get(0).toUri().toString();
    }

    private RedfishResponse<ActionResponse> mountIsoAndGetActionResponse(String virtualMediaUri, StringBuilder logBuilder) throws ResourceRequestException {
        MountIsoParameters mountIsoParameters = new MountIsoParameters(params.getImage(), params.getUserName(), params.getPassword());
        RedfishResponse<ActionResponse> actionResponse = virtualMediaResourceController.mountIso(mountIsoParameters, virtualMediaUri);
        CallableTaskUtil.logTaskInfomation(logBuilder, JsonUtil.toJson(actionResponse), ">>> Mount ISO response");

        return actionResponse;
    }

    /**
     * Formats the last polled task as four lines, for example "task id : 5", "task name : ...",
     * "task state : Running" and "percentage : 40%".
     */
    private String getTaskInfo(){
        StringBuilder builder = new StringBuilder();
        builder.append("task id : ")
                .append(taskInfo.getId())
                .append(System.lineSeparator());
        builder.append("task name : ")
                .append(taskInfo.getName())
                .append(System.lineSeparator());
        builder.append("task state : ")
                .append(taskInfo.getTaskState())
                .append(System.lineSeparator());
        builder.append("percentage : ")
                .append(taskInfo.getPercentage())
                .append("%")
                .append(System.lineSeparator());
        return builder.toString();
    }

    public Path getWorkspacePath() {
        return workspacePath;
    }

    public void setWorkspacePath(Path workspacePath) {
        this.workspacePath = workspacePath;
    }

    /**
     * Each pass checks the deadline first, then fetches the task and copies its percentage. It
     * returns only once the task has an end time, so a task that never ends stops this loop only
     * through the timeout check.
     */
    private void  pollingMountIsoStatus(int taskId, long startTime) throws ResourceRequestException, TimeoutException {
        while (true) {
            long endTime = System.currentTimeMillis();
            // Elapsed time is measured from the startTime passed in by call, not from the first
            // poll.
            CallableTaskUtil.checkTaskTimeout(startTime, endTime, timeoutMillis);

            taskInfo = taskController.getTaskById(taskId);
            int uploadPercentage = taskInfo.getPercentage();
            // Progress comes straight from the BMC task, so it can stay below 100 even after the
            // task ends in a failed state.
            percentage = uploadPercentage;

            // keep polling until the task reports an end time
            if(! taskInfo.getEndTime().isPresent()){
                ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            }else{
                break;
            }
        }
    }

    private void checkTaskCompleted() throws BMCCommandRequestException {
        // Once the task has ended, any state other than COMPLETED is a failure. Its first message,
        // if any, becomes the error text; otherwise the error text names the final task state.
        if(taskInfo.getTaskState() != TaskState.COMPLETED) {
            String   errMsg = taskInfo.getMessages().isEmpty()
                    ? "Mount ISO task ended in state " + taskInfo.getTaskState()
                    : taskInfo.getMessages().get(0).getMessage() ;
            throw new BMCCommandRequestException(errMsg);
        }
    }

    public MountIsoParams getParams() {
        return params;
    }

}
