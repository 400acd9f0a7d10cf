/*
 * Creates the task that loads factory BIOS settings on a group of hosts, supplying the concrete
 * steps for the shared create-task flow. execute hands the request to the inherited launch and
 * rewraps group-build failures as CreateHostTaskException. precheck loads the hosts, runs the
 * helper checks, takes the host type from the first host and packs hosts and type into a
 * BiosSettingHostObject; buildTask casts that object and unpacks it, so the two must stay in step.
 * The reboot flag from the input is the only task argument, and its encoding depends on the host
 * type. The SUM builder gets an IPMI listener setting and the group builder gets a Redfish one.
 */
package com.velvera.ssm.usecase.loadfactorybiossetting.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.listener.setting.impl.IpmiTaskListenerSetting;
import com.velvera.ssm.tasks.listener.setting.impl.RedfishTaskListenerSetting;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.loadfactorybiossetting.CreateLoadFactoryBiosSettingTaskInteractor;
import com.velvera.ssm.usecase.loadfactorybiossetting.LoadFactoryBiosSettingInput;
import com.velvera.ssm.usecase.loadfactorybiossetting.LoadFactoryBiosSettingOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateLoadFactoryBiosSettingTaskInteractorImpl extends AbstractCreateTaskInteractor implements
                CreateLoadFactoryBiosSettingTaskInteractor {

    /**
     * Default task timeout of 900 seconds (15 minutes), reported to the base class through
     * getDefaultTimeoutSec.
     */
    private static final int DEFAULT_TIMEOUT_SEC = 900;

    /**
     * Carries the precheck results: the checked host list and the single host type used for all of
     * them. buildTask reads both back, and nothing changes them after precheck fills them in.
     */
    private static final class BiosSettingHostObject {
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

    /**
     * Stores the factory in the inherited callableFactory field, which getImplementorFactory hands
     * back. The context goes to the base constructor.
     */
    public CreateLoadFactoryBiosSettingTaskInteractorImpl(IGenericImplementorFactory<?> implementorFactory,
                                                          CreateTaskUseCaseContext useCaseContext) {
        super(useCaseContext);
        this.callableFactory = implementorFactory;
    }

    @Override
    protected int getDefaultTimeoutSec() {
        return DEFAULT_TIMEOUT_SEC;
    }

    @Override
    public void execute(LoadFactoryBiosSettingInput request, LoadFactoryBiosSettingOutput output)
                    throws CreateHostTaskException {
        try {
            // Only BuildGroupTaskFailedException is converted here. Because execute declares
            // nothing else, any other checked failure from launch must already be a
            // CreateHostTaskException.
            launch(request, output);
        } catch (BuildGroupTaskFailedException e) {
            throw new CreateHostTaskException(e);
        }
    }

    @Override
    protected Object precheck(CreateTaskInput request) throws CreateHostTaskException {
        LoadFactoryBiosSettingInput loadFactoryBiosSettingInput = (LoadFactoryBiosSettingInput) request;
        // Loads the hosts for the given oids and runs two helper checks over the whole list before
        // anything is built. Either check may stop the request.
        List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(loadFactoryBiosSettingInput.getHostOids());
        hostCommandHelper.checkHostTypeDifference(hosts);
        hostCommandHelper.checkHostInRunningTask(hosts);
        // Only the first host's type is read, and it then stands for the whole group.
        HostTypeEnum hostType = hostCommandHelper.checkHostType(hosts.get(0));
        // Must run before the task is built so that a default command name exists. A name already
        // on the request is kept.
        initCommandName(request, hostType);

        BiosSettingHostObject precheckArtifact = new BiosSettingHostObject();
        precheckArtifact.setHosts(hosts);
        precheckArtifact.setHostType(hostType);
        return precheckArtifact;
    }

    @Override
    protected StatusFutureTask<?> buildTask(CreateTaskInput request, Object precheckArtifact)
                throws BuildGroupTaskFailedException {

        BiosSettingHostObject artifact = (BiosSettingHostObject) precheckArtifact;
        // Delegates to the base builder with the type and hosts captured in precheck.
        return super.buildTask(request, artifact.getHostType(), artifact.getHosts());
    }

    @Override
    protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
        // Hands the built group task to the task manager and returns the task it gives back.
        return taskManager.startTask(groupTask);
    }

    @Override
    protected IGenericImplementorFactory<?> getImplementorFactory() {
        return this.callableFactory;
    }

    @Override
    protected Map<Object, Object> buildTaskArguments(CreateTaskInput request, final HostTypeEnum hostType) {
        Map<Object, Object> args = new LinkedHashMap<Object, Object>();
        LoadFactoryBiosSettingInput loadFactoryBiosSettingInput = (LoadFactoryBiosSettingInput) request;
        // IPMI hosts get the flag as a typed string entry through addArgs; for example, reboot
        // true becomes "true" tagged "boolean". Every other host type gets the raw Boolean under
        // the same key.
        if (HostTypeEnum.IPMI_HOST == hostType) {
            HostCommandArgumentHelper.addArgs(args, "LoadFactoryBIOSSetting.reboot", String.valueOf(loadFactoryBiosSettingInput.isReboot()), "boolean");
        } else {
            args.put("LoadFactoryBIOSSetting.reboot", loadFactoryBiosSettingInput.isReboot());
        }
        return args;
    }

    @Override
    protected Map<Object, Object> buildTaskMetadata(CreateTaskInput request, final HostTypeEnum hostType) {
        Map<Object, Object> args = new LinkedHashMap<Object, Object>();
        LoadFactoryBiosSettingInput loadFactoryBiosSettingInput = (LoadFactoryBiosSettingInput) request;
        // Metadata always uses the string-and-type form and ignores hostType, unlike
        // buildTaskArguments.
        HostCommandArgumentHelper.addArgs(args, "LoadFactoryBIOSSetting.reboot", String.valueOf(loadFactoryBiosSettingInput.isReboot()), "boolean");
        return args;
    }

    @Override
    protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput request) {
        Map<Object, Object> args = new LinkedHashMap<Object, Object>();
        LoadFactoryBiosSettingInput loadFactoryBiosSettingInput = (LoadFactoryBiosSettingInput) request;
        // Rerun arguments take no host type and use the same string form, so they match the IPMI
        // encoding.
        HostCommandArgumentHelper.addArgs(args, "LoadFactoryBIOSSetting.reboot", String.valueOf(loadFactoryBiosSettingInput.isReboot()), "boolean");
        return args;
    }

    @Override
    protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskMgr) {
        // The SUM builder path gets an IPMI listener with a delay of 300, plus the task manager
        // and the event bus.
        TaskListenerSetting listenerSetting = new IpmiTaskListenerSetting();
        listenerSetting.setDelayDuration(300);
        builder.setTaskListenerSetting(listenerSetting).setTaskManager(taskMgr).setDomainEventBus(eventBus);
        return builder;
    } 

    @Override
    protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
        // The group builder path gets a Redfish listener with the same delay of 300 and the event
        // bus, but no task manager.
        TaskListenerSetting listenerSetting = new RedfishTaskListenerSetting();
        listenerSetting.setDelayDuration(300);
        builder.setTaskListenerSetting(listenerSetting).setDomainEventBus(eventBus);
        return builder;
    } 

    private void initCommandName(CreateTaskInput input, final HostTypeEnum hostType) {
        // Fills in a default name only when none was given: IPMI hosts get "Load Factory BIOS Cfg"
        // and all other types get "Load Factory BIOS Setting".
        if (input.getCmdName() == null) {
            input.setCmdName((HostTypeEnum.IPMI_HOST == hostType ? "Load Factory BIOS Cfg" : "Load Factory BIOS Setting"));
        }
    }
}
