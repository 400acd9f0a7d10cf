/*
 * Reads, lists and deletes BMC tasks through the inherited web client. Single tasks are addressed
 * by TASKS_PATH, "/" and the id, so id 7 gives "/redfish/v1/TaskService/Tasks/7"; getTaskResource
 * instead takes a full URI, such as a member link from the list.
 */
package com.velvera.ssm.redfish.task;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.TaskResource;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;

/**
 * The BMC task service: /redfish/v1/TaskService/Tasks.
 */
public class TaskServiceController extends AbstractResourceController<TaskServiceController> {
    static final String TASKS_PATH = "/redfish/v1/TaskService/Tasks";

    /**
     * The id goes into the path unescaped, so URI.create throws IllegalArgumentException when it
     * holds a character not legal in a URI, such as a space.
     */
    public BmcTask getTaskById(String taskId) throws ResourceRequestException {
        return getWebClient().doGet(taskUri(taskId), BmcTask.class);
    }

    public BmcTask getTaskById(int taskId) throws ResourceRequestException {
        return getTaskById(String.valueOf(taskId));
    }

    public MembersListResource getTasksMembersListResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(TASKS_PATH), MembersListResource.class);
    }

    public TaskResource getTaskResource(URI taskUri) throws ResourceRequestException {
        return getWebClient().doGet(taskUri, TaskResource.class);
    }

    /**
     * Deletes at the same path that getTaskById reads, through the inherited deleteResource.
     */
    public void deleteTaskResource(int taskId) throws ResourceRequestException {
        deleteResource(taskUri(String.valueOf(taskId)));
    }

    private static URI taskUri(String taskId) {
        return URI.create(TASKS_PATH + "/" + taskId);
    }
}
