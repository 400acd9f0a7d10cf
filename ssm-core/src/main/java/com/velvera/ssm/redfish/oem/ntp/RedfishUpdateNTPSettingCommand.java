/*
 * Applies NTP settings on a BMC through Redfish. The command looks up the Manager's NTP resource
 * URI, copies the parameter's four settings into a command resource and sends the update. An OK
 * answer ends the call, while an ACCEPTED answer starts polling of the task named in the response
 * until that task has an end time, and the task must then be COMPLETED. Request errors from the
 * controllers are converted to BMCCommandRequestException through BmcCmdRequestExceptionMapper
 * with this command's BMC config.
 */
package com.velvera.ssm.redfish.oem.ntp;

import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.ntp.NTPSettingCommandResource;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPParameter;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPSettingCommand;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.TaskUnknownFailureException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.BmcTask;
import com.velvera.ssm.redfish.task.TaskServiceController;

import java.net.URI;
import java.util.Optional;

@Order(1)
public class RedfishUpdateNTPSettingCommand extends AbstractRedfishCommand implements UpdateNTPSettingCommand {

    /**
     * With a 3000 ms interval, 25 retries bound the wait to about 75 seconds of sleeping, plus the
     * time taken by the 26 task fetches.
     */
    private static final int RETRY_MAX_COUNT = 25;
    private static final Long POLLING_INTERVAL_MS = 3000L;
    private static final String UPDATE_NTP_TIMEOUT = "Timeout for updating the NTP setting.";
    private static final String FAILED_UPDATE_SETTING = "Failed to update the NTP setting.";

    @Override
    public void updateNTPSetting(UpdateNTPParameter parameter) throws BMCCommandRequestException {

        ManagerResourceController controller = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);

        URI uri;

        // The URI is fetched from the BMC rather than built, so the update goes wherever the
        // Manager reports its NTP resource.
        try {
            uri = controller.getNTPResource().getUri();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }

        NTPSettingCommandResource resource = createNTPResource(parameter);

        try {
            RedfishResponse<ActionResponse> redfishResponse = controller.updateNTPResource(uri, resource);

            // ACCEPTED means the BMC runs the update as a task. Any status other than ACCEPTED or
            // OK fails the call with a generic message.
            switch (redfishResponse.getStatus()) {
                case ACCEPTED -> {
                    waitForTaskDone(redfishResponse);
                }
                case OK -> {
                    //Do nothing.
                }
                default -> {
                    throw new BMCCommandRequestException(FAILED_UPDATE_SETTING);
                }
            }
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private NTPSettingCommandResource createNTPResource(UpdateNTPParameter parameter) {
        NTPSettingCommandResource resource = new NTPSettingCommandResource();

        resource.setDaylightSavingTime(parameter.isDaylightSavingTime());
        resource.setNtpEnable(parameter.isNtpEnable());
        resource.setPrimaryNtpServer(parameter.getPrimaryNtpServer());
        resource.setSecondaryNtpServer(parameter.getSecondaryNtpServer());

        return resource;
    }

    /**
     * The first fetch happens before any sleep, so a task that already has an end time returns
     * without waiting. For example, a task first seen as ended on the third refetch leaves the
     * loop with retryCount 3 after about 9 seconds of sleeping.
     */
    private void waitForTaskDone(RedfishResponse<ActionResponse> redfishResponse) throws BMCCommandRequestException {
        TaskServiceController taskController = resourceCtrlProvider.provide(TaskServiceController.class, bmcConfig);
        String taskId = fetchTaskId(redfishResponse);

        try {
            BmcTask task = taskController.getTaskById(taskId);
            boolean isTaskDone = false;

            int retryCount = 0;
            while (!isTaskDone) {
                if (task.getEndTime().isPresent()) {
                    isTaskDone = true;
                    break;
                }

                ThreadUtil.sleep(POLLING_INTERVAL_MS);
                task = taskController.getTaskById(taskId);
                retryCount++;

                // The count is checked after each refetch, so the 25th sleep and refetch raises
                // the timeout only when that fetch still has no end time.
                if (retryCount == RETRY_MAX_COUNT && !task.getEndTime().isPresent())
                    throw new BMCCommandRequestException(UPDATE_NTP_TIMEOUT);
            }

            // An end time alone is not success: a task that ended in any state other than
            // COMPLETED raises TaskUnknownFailureException.
            checkTaskCompleted(task);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * The task ID comes from the ACCEPTED response body; without a body there is nothing to poll,
     * so the call fails.
     */
    private String fetchTaskId(RedfishResponse<ActionResponse> redfishResponse) throws BMCCommandRequestException {
        Optional<ActionResponse> responseOpt = redfishResponse.getEntity();
        if (responseOpt.isPresent()) {
            return responseOpt.get().getTaskId();
        }
        throw new BMCCommandRequestException("Failed to get the task ID.");
    }

    private void checkTaskCompleted(BmcTask task) throws ResourceRequestException {
        if (TaskState.COMPLETED != task.getTaskState()) {
            throw new TaskUnknownFailureException(task);
        }
    }
}
