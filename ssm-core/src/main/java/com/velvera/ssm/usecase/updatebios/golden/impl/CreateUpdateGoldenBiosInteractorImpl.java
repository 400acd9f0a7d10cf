/*
 * Builds and starts the group task that updates the golden BIOS on a set of hosts. precheck looks
 * up and validates the hosts, names the command and raises a short timeout. It then returns the
 * hosts with a fixed Redfish host type in a private holder, which buildTask unpacks for the
 * inherited buildTask. The group builder gets a Redfish listener and the inherited event bus, and
 * both task-argument hooks supply nothing.
 */
package com.velvera.ssm.usecase.updatebios.golden.impl;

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
import com.velvera.ssm.usecase.updatebios.golden.CreateUpdateGoldenBiosInteractor;
import com.velvera.ssm.usecase.updatebios.golden.UpdateGoldenBiosInput;
import com.velvera.ssm.usecase.updatebios.golden.UpdateGoldenBiosOutput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class implement create update Golden BIOS task use case.
 */
public class CreateUpdateGoldenBiosInteractorImpl extends AbstractCreateTaskInteractor
        implements CreateUpdateGoldenBiosInteractor {
    /**
     * Timeout floor in seconds; precheck raises any smaller input timeout to it.
     */
    private static final int DEFAULT_TIMEOUT_SEC = 600;

    /**
     * Constructor for CreateUpdateGoldenBiosInteractorImpl.
     *
     * @param callableFactory
     *            the implementor factory instance
     * @param createTaskUseCaseContext
     *            the CreateTaskUseCaseContext instance.
     */
    public CreateUpdateGoldenBiosInteractorImpl(IGenericImplementorFactory<?> callableFactory,
            CreateTaskUseCaseContext createTaskUseCaseContext) {
        super(callableFactory, createTaskUseCaseContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(UpdateGoldenBiosInput input, UpdateGoldenBiosOutput output) throws CreateHostTaskException {
        // A BuildGroupTaskFailedException from the inherited launch is rewrapped, so callers see
        // only the declared CreateHostTaskException.
        try {
            this.launch(input, output);
        } catch (BuildGroupTaskFailedException ex) {
            throw new CreateHostTaskException(ex);
        }
    }

    /**
     * The cast fails with ClassCastException unless the input is an UpdateGoldenBiosInput; the
     * command name and timeout are written into the caller's own input object.
     */
    @Override
    protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
        UpdateGoldenBiosInput updateGoldenBiosInput = (UpdateGoldenBiosInput) input;

        // Checking all the hosts in hostIdList is from same Host type and is supported
        List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(updateGoldenBiosInput.getHosts());
        // Host details are fetched once, and the same list is used by every check below and by the
        // returned holder.
        hostCommandHelper.checkHostTypeDifference(hosts);
        // Each looked-up host's address is checked separately, so an empty list checks none.
        for (SsmViewHostdetail host : hosts) {
            hostCommandHelper.checkHostAddress(host);
        }

        // Checking all the host doesn't have a tasks which is running or pending
        hostCommandHelper.checkHostInRunningTask(hosts);

        // Set only after the host checks return, so a check that throws leaves the input's name
        // and timeout untouched.
        updateGoldenBiosInput.setCmdName("Update Golden BIOS");

        // reset the timeout,if the input timeout is smaller than default one
        if (input.getTimeoutSec() < DEFAULT_TIMEOUT_SEC) {
            // Example: a timeout of 300 becomes 600 and 900 is kept; 600 is left as is because the
            // test is strictly less than.
            input.setTimeoutSec(DEFAULT_TIMEOUT_SEC);
        }

        UpdateGoldenBiosHostObject preCheckArgs = new UpdateGoldenBiosHostObject();
        preCheckArgs.setHosts(hosts);
        // Fixed to REDFISH_HOST rather than read from the looked-up hosts.
        preCheckArgs.setHostType(HostTypeEnum.REDFISH_HOST);
        return preCheckArgs;
    }

    @Override
    protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact) throws BuildGroupTaskFailedException {
        // precheckArtifact must be the holder returned by precheck; any other object fails this
        // cast.
        UpdateGoldenBiosHostObject preCheckArgs = (UpdateGoldenBiosHostObject) precheckArtifact;

        return super.buildTask(input, preCheckArgs.getHostType(), preCheckArgs.getHosts());
    }

    @Override
    protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
        // The inherited task manager starts the group task, and its result is returned unchanged.
        return taskManager.startTask(groupTask);
    }

    @Override
    protected IGenericImplementorFactory<?> getImplementorFactory() {
        return callableFactory;
    }

    @Override
    protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {

        // No per-host arguments are built; the empty map is immutable, so callers cannot add to
        // it.
        return Collections.emptyMap();
    }


    @Override
    protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {

        // This hook returns the same immutable empty map.
        return Collections.emptyMap();
    }

    /**
     * Both fields stay null until precheck sets them.
     */
    private static final class UpdateGoldenBiosHostObject {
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

    @Override
    protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskManager) {

        // No SUM listener is applied

        return builder;
    }

    @Override
    protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {

        // A new setting is created on each call, so no two builders share a listener setting; the
        // inherited event bus is attached through the chained setter.
        TaskListenerSetting listenerSetting = new RedfishTaskListenerSetting();
        // The golden BMC interactor passes 120 here.
        listenerSetting.setDelayDuration(300);
        builder.setTaskListenerSetting(listenerSetting).setDomainEventBus(eventBus);

        return builder;
    }
}
