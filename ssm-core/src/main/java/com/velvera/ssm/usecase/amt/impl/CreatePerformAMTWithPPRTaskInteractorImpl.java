/*
 * Creates the AMT-with-PPR group task for Redfish hosts by overriding the hooks of
 * AbstractCreateTaskInteractor, with execute passing the input to the inherited launch. precheck
 * resolves and checks the hosts, asks the first host's BMC whether
 * IsMemorySelfHealingSupportedCommand is supported, and returns a private holder with the hosts
 * and the fixed REDFISH_HOST type. buildTask unpacks that holder for the base builder, and the
 * group builder receives a Redfish listener setting and the event bus.
 */
package com.velvera.ssm.usecase.amt.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.pfa.memory.IsMemorySelfHealingSupportedCommand;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.listener.setting.impl.RedfishPerformAMTWithPPRTaskListenerSetting;
import com.velvera.ssm.usecase.amt.CreatePerformAMTWithPPRTaskInteractor;
import com.velvera.ssm.usecase.amt.MemoryPFANotSupportedException;
import com.velvera.ssm.usecase.amt.PerformAMTWithPPRInput;
import com.velvera.ssm.usecase.amt.PerformAMTWithPPROutput;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CreatePerformAMTWithPPRTaskInteractorImpl extends AbstractCreateTaskInteractor
        implements CreatePerformAMTWithPPRTaskInteractor {

    /**
     * Default task timeout in seconds, reported through getDefaultTimeoutSec.
     */
    private final static int DEFAULT_TIMEOUT_SEC = 86400; // 24h

    private final BMCCommandProvider bmcCmdProvider;

    public CreatePerformAMTWithPPRTaskInteractorImpl(IGenericImplementorFactory<?> callableFactory,
                                                     CreateTaskUseCaseContext useCaseContext,
                                                     BMCCommandProvider bmcCmdProvider) {
        super(callableFactory, useCaseContext);

        this.bmcCmdProvider = bmcCmdProvider;
    }

    /**
     * A BuildGroupTaskFailedException from the inherited launch is wrapped, so execute throws only
     * CreateHostTaskException; any CreateHostTaskException from launch passes through unchanged.
     */
    @Override
    public void execute(PerformAMTWithPPRInput input, PerformAMTWithPPROutput output) throws CreateHostTaskException {
        try {
            launch(input, output);
        } catch (BuildGroupTaskFailedException e) {
            throw new CreateHostTaskException(e);
        }
    }

    @Override
    protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
        // The cast requires a PerformAMTWithPPRInput; any other CreateTaskInput subtype fails with
        // ClassCastException.
        PerformAMTWithPPRInput performAMTWithPPRInput = (PerformAMTWithPPRInput) input;
        List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(performAMTWithPPRInput.getHosts());
        for (SsmViewHostdetail host : hosts) {
            hostCommandHelper.checkRedfishHostType(host);
        }

        hostCommandHelper.checkHostInRunningTask(hosts);

        // Only the first host's BMC is queried, so its answer decides support for every host in
        // the request.
        BmcInterfaceConfig bmcConfig = getBmcConfig(hosts.get(0));
        IsMemorySelfHealingSupportedCommand command =
                bmcCmdProvider.createCommand(bmcConfig, IsMemorySelfHealingSupportedCommand.class);
        // Only a BMCCommandRequestException from the query is wrapped, so both an unsupported BMC
        // and a failed request reach the caller as CreateHostTaskException types.
        try {
            if (!command.isSupported()) {
                throw new MemoryPFANotSupportedException();
            }
        } catch (BMCCommandRequestException e) {
            throw new CreateHostTaskException(e);
        }

        // The type is set to REDFISH_HOST directly rather than read from a host, in line with the
        // Redfish check each host went through above.
        PerformAMTWithPPRHostObject preCheckArgs = new PerformAMTWithPPRHostObject();
        preCheckArgs.setHosts(hosts);
        preCheckArgs.setHostType(HostTypeEnum.REDFISH_HOST);
        return preCheckArgs;
    }

    /**
     * Builds a Redfish connection config from the host's IPMI address, id and password; the stored
     * password goes through EncryptorUtil.decode before it reaches the builder.
     */
    private BmcInterfaceConfig getBmcConfig(SsmViewHostdetail host) {
        return BmcInterfaceConfig.custom()
                .withIp(host.getIpmiAddress())
                .withId(host.getIpmiId())
                .withPasswd(EncryptorUtil.decode(host.getIpmiPassword()))
                .withProtocol(BmcProtocol.REDFISH)
                .build();
    }

    /**
     * precheckArtifact must be the PerformAMTWithPPRHostObject that precheck returns, or the cast
     * fails.
     */
    @Override
    protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact)
            throws BuildGroupTaskFailedException {
        PerformAMTWithPPRHostObject preCheckArgs = (PerformAMTWithPPRHostObject) precheckArtifact;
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

    /**
     * No extra task arguments are supplied for either a first run or a REST rerun; both hooks
     * return an empty immutable map.
     */
    @Override
    protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
        return Collections.emptyMap();
    }

    @Override
    protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
        return Collections.emptyMap();
    }

    @Override
    protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskManager) {
        return builder;
    }

    /**
     * Attaches a new RedfishPerformAMTWithPPRTaskListenerSetting, with its delay duration set to
     * 120, and the inherited eventBus to the group builder, then returns that same builder.
     */
    @Override
    protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
        TaskListenerSetting listenerSetting = new RedfishPerformAMTWithPPRTaskListenerSetting();
        listenerSetting.setDelayDuration(120);

        builder
                .setTaskListenerSetting(listenerSetting)
                .setDomainEventBus(eventBus);

        return builder;
    }

    @Override
    protected Boolean isArtifact() {
        return true;
    }

    @Override
    protected int getDefaultTimeoutSec() {
        return DEFAULT_TIMEOUT_SEC;
    }

    /**
     * Carries precheck's validated host list and host type to buildTask; both fields stay null
     * until precheck sets them.
     */
    private static class PerformAMTWithPPRHostObject {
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
