/*
 * Builds and starts one system-level host discovery task from a CreateTaskInput, while subclasses
 * supply the arguments, metadata and implementor factory. buildTask hands off to a private
 * builder. That builder sets the timeout and work space from the input, then stores descriptive
 * data on the built task under fixed keys. startTask passes the finished task to the inherited
 * taskManager field, so that field must be set before it is called.
 */
package com.velvera.ssm.usecase.discovery;

import com.google.common.base.Strings;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TargetResourceType;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.builder.SystemFutureTaskBuilder;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.SystemTargetResource;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.Arrays;
import java.util.Map;

public abstract class HostDiscoveryInteractor extends AbstractCreateTaskInteractor {
    protected HostDiscoveryInteractor(TaskEventListenerFactory taskHistoryListenerFactory) {
        super(taskHistoryListenerFactory);
    }

    protected static final int TIMEOUT_SECOND = 10800;  //3 hours

    protected StatusFutureTask<?> buildTask(CreateTaskInput createTaskInput, Object precheckData) throws BuildGroupTaskFailedException {
        return systemTaskBuilder(createTaskInput);
    }

    private StatusFutureTask<?> systemTaskBuilder(CreateTaskInput createTaskInput) throws BuildGroupTaskFailedException {
        // The host type is fixed to IPMI_HOST for every input, both here and for the metadata
        // below.
        Map<Object, Object> taskArguments = buildTaskArguments(createTaskInput, HostTypeEnum.IPMI_HOST);

        SystemFutureTaskBuilder<?> builder = SystemFutureTaskBuilder.create(getImplementorFactory())
                .setArgs(taskArguments)
                .setTimeout(createTaskInput.getTimeoutSec())
                .setWorkSpace(getTaskDirPath(createTaskInput));

        StatusFutureTask<?> statusFutureTask = builder.build();

        //Save meta data
        final Map<Object, Object> metaData = buildTaskMetadata(createTaskInput, HostTypeEnum.IPMI_HOST);
        // 'args' receives the subclass's metadata map and 'arguments' the map from
        // buildTaskArgumentsForRestRunAgain; they are kept as separate entries even when a
        // subclass builds them the same way.
        statusFutureTask.putData("source", createTaskInput.getSource());
        statusFutureTask.putData("command", createTaskInput.getCmdName());
        statusFutureTask.putData("args", metaData);
        statusFutureTask.putData("arguments", buildTaskArgumentsForRestRunAgain(createTaskInput));

        statusFutureTask.putData("targetResourceType", TargetResourceType.SYSTEM);

        //Add itself target resource here
        final TargetResource targetResource = new SystemTargetResource("-1", "System");
        // The task's one target is a SystemTargetResource with the fixed id "-1" and name
        // "System"; Arrays.asList makes this a fixed-size, one-element list.
        statusFutureTask.putData("targetResources", Arrays.asList(targetResource));
        // 'user' is set only when a submitter is given; a null or empty submitter leaves the key
        // absent.
        if(!com.google.common.base.Strings.isNullOrEmpty(createTaskInput.getSubmittedBy())) {
            statusFutureTask.putData("user", createTaskInput.getSubmittedBy());
        }

        return statusFutureTask;
    }

    protected StatusFutureTask<?> startTask(StatusFutureTask<?> sysTask) {
        return taskManager.startTask(sysTask);
    }

    /**
     * Maps an override field id to its metadata key, e.g. "retry_interval" gives
     * "hostDiscovery.overrideRetryInterval". Any other id gives an empty string, and a null id
     * throws NullPointerException because equals is called on it.
     */
    protected String getArgumentKey(String fieldId) {
        if(fieldId.equals("check_interval")) {
            return "hostDiscovery.overrideCheckInterval";
        } else if (fieldId.equals("retry_interval")) {
            return "hostDiscovery.overrideRetryInterval";
        } else if (fieldId.equals("max_check_attempts")) {
            return "hostDiscovery.overrideMaxCheckAttempts";
        } else if (fieldId.equals("derated_ac_power")) {
            return "hostDiscovery.overrideDeratedAcPower";
        } else if (fieldId.equals("derated_dc_power")) {
            return "hostDiscovery.overrideDeratedDcPower";
        } else if (fieldId.equals("max_ps_output")) {
            return "hostDiscovery.overrideMaxPsOutput";
        } else {
            return "";
        }
    }

    /**
     * Adds no listeners: the builder comes back as is and the task manager argument is ignored.
     */
    protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskManager) {
        return builder;
    }

    protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
        return builder;
    }

    protected int getDefaultTimeoutSec() {
        return TIMEOUT_SECOND;
    }
}
