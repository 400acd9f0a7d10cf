/*
 * Builds and starts the group task that updates the golden BMC on a set of hosts, with the same
 * steps as the golden BIOS interactor. precheck validates the looked-up hosts, sets the command
 * name and lifts the timeout to at least 600 seconds. It then returns the hosts with a fixed
 * Redfish host type, which buildTask unpacks for the inherited buildTask. The group builder gets a
 * Redfish listener with a delay of 120 and the inherited event bus.
 */
package com.velvera.ssm.usecase.updatebmc.golden.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.listener.setting.impl.RedfishTaskListenerSetting;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.updatebmc.golden.CreateUpdateGoldenBmcInteractor;
import com.velvera.ssm.usecase.updatebmc.golden.UpdateGoldenBmcInput;
import com.velvera.ssm.usecase.updatebmc.golden.UpdateGoldenBmcOutput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class implement use case to create update Golden BMC task.
 */
public class CreateUpdateGoldenBmcInteractorImpl extends AbstractCreateTaskInteractor
        implements CreateUpdateGoldenBmcInteractor {
    /**
     * Timeout floor in seconds applied by precheck.
     */
    private static final int DEFAULT_TIMEOUT_SEC = 600;

    /**
     * Constructor for CreateUpdateGoldenBmcInteractorImpl.
     *
     * @param callableFactory
     *            the implementor factory instance
     * @param createTaskUseCaseContext
     *            the CreateTaskUseCaseContext instance.
     */
    public CreateUpdateGoldenBmcInteractorImpl(IGenericImplementorFactory<?> callableFactory, CreateTaskUseCaseContext createTaskUseCaseContext) {
        super(callableFactory, createTaskUseCaseContext);
    }

    @Override
    public void execute(UpdateGoldenBmcInput input, UpdateGoldenBmcOutput output) throws CreateHostTaskException {
        // launch is inherited; a BuildGroupTaskFailedException from it is rewrapped as the
        // declared CreateHostTaskException.
        try {
            this.launch(input, output);
        } catch (BuildGroupTaskFailedException e) {
            throw new CreateHostTaskException(e);
        }
    }

    @Override
    protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
        // Any input other than UpdateGoldenBmcInput fails this cast; the command name and timeout
        // below are written into this same object.
        UpdateGoldenBmcInput updateGoldenBmcInput = (UpdateGoldenBmcInput) input;

        // Checking all the hosts in hostIdList is from same Host type and is supported
        List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(updateGoldenBmcInput.getHosts());
        // Host details are fetched once and reused by every check and by the returned holder.
        hostCommandHelper.checkHostTypeDifference(hosts);
        // Addresses are checked host by host, so an empty list checks none.
        for (SsmViewHostdetail host : hosts) {
            hostCommandHelper.checkHostAddress(host);
        }

        // Checking all the host doesn't have a tasks which is running or pending
        hostCommandHelper.checkHostInRunningTask(hosts);

        // Runs only after the checks return, so a check that throws leaves the input unchanged.
        updateGoldenBmcInput.setCmdName("Update Golden BMC");

        // reset the timeout,if the input timeout is not larger than default one
        if (input.getTimeoutSec() <= DEFAULT_TIMEOUT_SEC) {
            // Example: 300 or 600 becomes 600, while 900 is kept; because the test includes 600,
            // the result matches a strict less-than test.
            input.setTimeoutSec(DEFAULT_TIMEOUT_SEC);
        }

        UpdateGoldenBmcHostObject preCheckArgs = new UpdateGoldenBmcHostObject();
        preCheckArgs.setHosts(hosts);
        // Fixed to REDFISH_HOST, not taken from the hosts' own type.
        preCheckArgs.setHostType(HostTypeEnum.REDFISH_HOST);
        return preCheckArgs;
    }

    @Override
    protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact) throws BuildGroupTaskFailedException {
        // Only the holder returned by precheck passes this cast.
        UpdateGoldenBmcHostObject preCheckArgs = (UpdateGoldenBmcHostObject) precheckArtifact;
        return super.buildTask(input, preCheckArgs.getHostType(), preCheckArgs.getHosts());
    }

    @Override
    protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
        return taskManager.startTask(groupTask);
    }

    @Override
    protected IGenericImplementorFactory<?> getImplementorFactory() {
        return callableFactory;
    }

    @Override
    protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
        // No task arguments are built; the returned empty map is immutable.
        return Collections.emptyMap();
    }

    @Override
    protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
        return Collections.emptyMap();
    }

    @Override
    protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskManager) {
        // No SUM listener is applied

        return builder;
    }

    @Override
    protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
        // Created fresh on each call, so no two builders share a listener setting.
        TaskListenerSetting listenerSetting = new RedfishTaskListenerSetting();
        // Smaller than the 300 that the golden BIOS interactor uses.
        listenerSetting.setDelayDuration(120);
        // The chained setter attaches the inherited event bus to the same builder that is
        // returned.
        builder.setTaskListenerSetting(listenerSetting).setDomainEventBus(eventBus);

        return builder;
    }

    /**
     * Carries the hosts and host type from precheck to buildTask; both stay null until they are
     * set.
     */
    private static class UpdateGoldenBmcHostObject {
        private HostTypeEnum hostType = null;
        private List<SsmViewHostdetail> hosts = null;

        public HostTypeEnum getHostType() {
            return hostType;
        }

        public void setHostType(HostTypeEnum hostType) {
            this.hostType = hostType;
        }

        public List<SsmViewHostdetail> getHosts() {
            return hosts;
        }

        public void setHosts(List<SsmViewHostdetail> hosts) {
            this.hosts = hosts;
        }
    }
}
