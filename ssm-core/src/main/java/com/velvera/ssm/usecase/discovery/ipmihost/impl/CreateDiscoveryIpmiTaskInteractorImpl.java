/*
 * Creates an IPMI host discovery task on top of HostDiscoveryInteractor by supplying the
 * discovery-specific pieces. precheck builds a discovery context from the input and runs its full
 * validation. buildTaskArguments rebuilds the context, checking only the search range. It bundles
 * that context with the DAO, the adapter for the input's instance id, the post action, the blade
 * resolver and the shared lock, and hands them all to the task. buildTaskMetadata derives a
 * string-only summary from those arguments, and that summary also serves as the rerun arguments.
 */
package com.velvera.ssm.usecase.discovery.ipmihost.impl;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.server.web.rest.host.NewHostDiscoveryContext;
import com.velvera.ssm.server.web.wizard.BladeNodesResolver;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.factory.BmcHostDiscoveryImplementorFactory;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiDiscovery;
import com.velvera.ssm.usecase.discovery.HostDiscoveryInteractor;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskInput;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskInteractor;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskOutput;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostAction;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.task.createtask.InvalidArgumentException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;

@SuppressWarnings("WeakerAccess")
public class CreateDiscoveryIpmiTaskInteractorImpl extends HostDiscoveryInteractor implements CreateDiscoveryIpmiTaskInteractor {
    private final HostDiscoveryPostAction postAction;
    private final BladeNodesResolver bladeNodesResolver;
    /**
     * The same Lock instance goes into the arguments of every task this object builds.
     */
    private final Lock lock;
    private final IHostDao hostDao;
    private final IServerModelContextAdapterProvider adapterProvider;

    public CreateDiscoveryIpmiTaskInteractorImpl(ITaskManager taskManager, HostDiscoveryPostAction postAction, BladeNodesResolver bladeNodesResolver, IHostDao hostDao, IServerModelContextAdapterProvider adapterProvider, Lock lock, TaskEventListenerFactory taskHistoryListenerFactory) {
        super(taskHistoryListenerFactory);
        // Assigns the inherited taskManager field that startTask uses.
        this.taskManager = taskManager;
        this.postAction = postAction;
        this.bladeNodesResolver = bladeNodesResolver;

        this.hostDao = hostDao;
        this.adapterProvider = adapterProvider;

        this.lock = lock;
    }

    @Override
    public void execute(CreateDiscoveryIpmiTaskInput useCaseInput, CreateDiscoveryIpmiTaskOutput useCaseOutput) throws CreateHostTaskException {
        try {
            // Only a BuildGroupTaskFailedException is wrapped into CreateHostTaskException here;
            // other exceptions from launch propagate unchanged.
            launch(useCaseInput, useCaseOutput);
        } catch (BuildGroupTaskFailedException e) {
            throw new CreateHostTaskException(e);
        }
    }

    @Override
    protected Object precheck(CreateTaskInput createTaskInput) throws CreateHostTaskException {
        // The cast assumes the input is a CreateDiscoveryIpmiTaskInput; any other CreateTaskInput
        // fails with ClassCastException.
        CreateDiscoveryIpmiTaskInput discoveryIpmiTaskInput = (CreateDiscoveryIpmiTaskInput) createTaskInput;

        //Create discovery context
        createDiscoveryContext4Validation(discoveryIpmiTaskInput);

        // The validated context is not kept; buildTaskArguments builds a fresh one from the same
        // input.
        return null;
    }

    @Override
    protected IGenericImplementorFactory<IPluginState> getImplementorFactory() {
        return BmcHostDiscoveryImplementorFactory.getInstance();
    }

    @Override
    protected Map<Object, Object> buildTaskArguments(CreateTaskInput createTaskInput, HostTypeEnum hostTypeEnum) {
        // LinkedHashMap keeps the keys in the insertion order used below.
        final Map<Object, Object> args = new LinkedHashMap<>();

        CreateDiscoveryIpmiTaskInput discoveryIpmiTaskInput = (CreateDiscoveryIpmiTaskInput) createTaskInput;

        //Create discovery context
        NewHostDiscoveryContext hostDiscoveryContext = createDiscoveryContext(discoveryIpmiTaskInput);

        //Set up server model context adapter
        ServerModelContextAdapter serverModelContextAdapter = adapterProvider.provide(discoveryIpmiTaskInput.getInstanceId());

        //Put to task arguments
        args.put("hostDiscovery.context", hostDiscoveryContext);
        // Apart from the context, these entries are live collaborators rather than plain values,
        // so this map is not what gets stored as metadata.
        args.put("hostDiscovery.hostDao", hostDao);
        args.put("hostDiscovery.adapter", serverModelContextAdapter);
        args.put("hostDiscovery.postAction", postAction);
        args.put("hostDiscovery.bladeResolver", bladeNodesResolver);
        args.put("hostDiscovery.lock", lock);

        return args;
    }

    @Override
    protected Map<Object, Object> buildTaskMetadata(CreateTaskInput createTaskInput, HostTypeEnum hostTypeEnum) {
        final Map<Object, Object> args = new LinkedHashMap<>();

        // Calling buildTaskArguments here repeats the context build and the adapter lookup; only
        // the context is read back from the map.
        Map<Object, Object> taskArgs = buildTaskArguments(createTaskInput, hostTypeEnum);

        NewHostDiscoveryContext hostDiscoveryContext = (NewHostDiscoveryContext) taskArgs.get("hostDiscovery.context");

        // Only plain values are copied, each tagged with a type name. The password is not
        // included, and booleans become "true" or "false".
        HostCommandArgumentHelper.addArgs(args, "hostDiscovery.bmcId", hostDiscoveryContext.getIpmiId(), "String");
        HostCommandArgumentHelper.addArgs(args, "hostDiscovery.searchRange", hostDiscoveryContext.getSearchRange(), "String");
        HostCommandArgumentHelper.addArgs(args, "hostDiscovery.useDnsName", String.valueOf(hostDiscoveryContext.isUseDnsName()), "boolean");
        HostCommandArgumentHelper.addArgs(args, "hostDiscovery.detectNm", String.valueOf(hostDiscoveryContext.isDetectNm()), "boolean");
        HostCommandArgumentHelper.addArgs(args, "hostDiscovery.clearPolicy", String.valueOf(hostDiscoveryContext.isClearPolicy()), "boolean");
        // Each override entry goes under the key that getArgumentKey gives, e.g. max_ps_output
        // becomes hostDiscovery.overrideMaxPsOutput; unknown ids all map to the empty key.
        hostDiscoveryContext.getOverrideMap().entrySet().forEach(entry ->{
            HostCommandArgumentHelper.addArgs(args, getArgumentKey(entry.getKey()), entry.getValue(), "String");
        });
        return args;
    }

    @Override
    protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput createTaskInput) {
        // Rerun arguments are the same as the metadata, so a rerun replays the same string values.
        return buildTaskMetadata(createTaskInput, HostTypeEnum.IPMI_HOST);
    }

    /**
     * Copies every input field into a new context typed as IpmiDiscovery, without validating
     * anything.
     */
    private NewHostDiscoveryContext createDiscoveryContextBase(CreateDiscoveryIpmiTaskInput discoveryIpmiTaskInput) throws InvalidArgumentException {
        NewHostDiscoveryContext newHostDiscoveryContext = new NewHostDiscoveryContext();
        newHostDiscoveryContext
                .setType(IpmiDiscovery.class)
                .setIpmiId(discoveryIpmiTaskInput.getIpmiId())
                .setIpmiPassword(discoveryIpmiTaskInput.getIpmiPassword())
                .setDetectNm(discoveryIpmiTaskInput.isDetectNm())
                .setClearPolicy(discoveryIpmiTaskInput.isClearPolicy())
                .setUseDnsName(discoveryIpmiTaskInput.isUseDnsName())
                .setSearchRange(discoveryIpmiTaskInput.getSearchRange())
                .setInstanceId(discoveryIpmiTaskInput.getInstanceId())
                .setOverride(discoveryIpmiTaskInput.getOverride());
        return newHostDiscoveryContext;
    }

    private NewHostDiscoveryContext createDiscoveryContext(CreateDiscoveryIpmiTaskInput discoveryIpmiTaskInput) {
        // Only the search range is checked here. Because this method declares no checked
        // exception, a failure is rethrown as an IllegalStateException.
        try {
            return createDiscoveryContextBase(discoveryIpmiTaskInput)
                    .validateSearchRange();
        } catch (InvalidArgumentException e) {
            throw new IllegalStateException(e);
        }
    }

    private NewHostDiscoveryContext createDiscoveryContext4Validation(CreateDiscoveryIpmiTaskInput discoveryIpmiTaskInput) throws InvalidArgumentException {
        // Runs all four checks in this order, so the first invalid field, starting with the IPMI
        // id, decides which InvalidArgumentException reaches the caller.
        return createDiscoveryContextBase(discoveryIpmiTaskInput)
                .validateIpmiId()
                .validateIpmiPwd()
                .validateOverride()
                .validateSearchRange();
    }
}
