/*
 * Base class for use cases that create host command tasks. launch drives a fixed sequence: it
 * raises the timeout to the subclass default, runs the subclass precheck, builds the task from the
 * precheck result, attaches a task-history listener, and starts the task unless the input is a dry
 * run. The host-type overload of buildTask chooses a Redfish group builder or an IPMI SUM builder.
 * Both store the same task data and, when an action-log factory is set, attach action-log
 * listeners whose arguments are read from the input's @Parameter fields.
 */
package com.velvera.ssm.usecase.hostcommand;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.server.web.util.HostCommandHelper;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ICmdTaskEventListener;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskEventListener;
import com.velvera.ssm.tasks.ITaskGroup;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TargetResourceType;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.listener.ListenerTargetInfo;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.usecase.actionlog.ArgumentMetadata;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;
import com.velvera.ssm.web.sum.SUMFutureTask;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;
import com.velvera.ssm.web.util.ActionLogClientUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCreateTaskInteractor {
    private static Logger logger = LoggerFactory.getLogger(AbstractCreateTaskInteractor.class);

    protected ITaskManager taskManager;
    protected HostCommandHelper hostCommandHelper;
    protected EventBus eventBus;
    
    /**
     * Set only by the constructors that take it, otherwise null. The Redfish builder gets its
     * factory from getImplementorFactory, not from this field.
     */
    protected IGenericImplementorFactory<?> callableFactory;

    /**
     * When null, the builders attach no action-log listeners. The constructors that skip the
     * context leave it null, along with the task manager and command helper.
     */
    protected TaskEventListenerFactory actionLogListenerFactory;
    /**
     * When null, setupTaskHistoryListener attaches nothing.
     */
    protected TaskEventListenerFactory taskHistoryListenerFactory;

    protected CreateTaskUseCaseContext useCaseContext;

    /**
     * Whatever this returns is passed unchanged to buildTask as precheckArtifact. Throwing here
     * stops launch before any task is built.
     */
    protected abstract Object precheck(CreateTaskInput input) throws CreateHostTaskException;

    protected abstract StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact) throws BuildGroupTaskFailedException;

    /**
     * The returned task supplies the output's task id. If it returns null, the output has no task
     * id.
     */
    protected abstract StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) throws CreateHostTaskException;

    protected abstract IGenericImplementorFactory<?> getImplementorFactory();

    /**
     * Both builders call this for the builder arguments. With the default buildTaskMetadata it is
     * called a second time, so it runs twice per build.
     */
    protected abstract Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType); 

    /**
     * By default the "args" metadata equals the builder arguments. Override this to store a
     * different map.
     */
    protected Map<Object, Object> buildTaskMetadata(CreateTaskInput input, HostTypeEnum hostType) {
        return buildTaskArguments(input, hostType);
    }

    /**
     * The result is stored under the "arguments" key of the built task.
     */
    protected abstract Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input); 

    /**
     * The returned builder replaces the one passed in, so an override may return a new builder or
     * the same one.
     */
    protected abstract SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskManager);

    protected abstract GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder);

    protected AbstractCreateTaskInteractor() {

    }

    protected AbstractCreateTaskInteractor(CreateTaskUseCaseContext useCaseContext) {
        this.useCaseContext = useCaseContext;
        this.taskManager = useCaseContext.getTaskManager();
        this.hostCommandHelper = useCaseContext.getHostCommandHelper();
        this.eventBus = useCaseContext.getEventBus();
        this.actionLogListenerFactory = useCaseContext.getActionLogtListenerFactory();
        this.taskHistoryListenerFactory = useCaseContext.getTaskHistoryListenerFactory();
    }

    protected AbstractCreateTaskInteractor(IGenericImplementorFactory<?> callableFactory, CreateTaskUseCaseContext useCaseContext) {
        this(useCaseContext);
        this.callableFactory = callableFactory;
    }

    protected AbstractCreateTaskInteractor(TaskEventListenerFactory taskHistoryListenerFactory) {
        this.taskHistoryListenerFactory = taskHistoryListenerFactory;
    }

    protected AbstractCreateTaskInteractor(IGenericImplementorFactory<?> callableFactory,
            TaskEventListenerFactory taskHistoryListenerFactory) {
        this.callableFactory = callableFactory;
        this.taskHistoryListenerFactory = taskHistoryListenerFactory;
    }

    /**
     * With the default of 0, setInitTimeout replaces only a null or negative timeout.
     */
    protected int getDefaultTimeoutSec() {
        return 0;
    }

    /**
     * The timeout is raised to the default and never lowered. For example, with a default of 300,
     * an input of 120 or null becomes 300, while 600 stays 600.
     */
    protected void setInitTimeout(CreateTaskInput input) {
        if(input.getTimeoutSec() == null || input.getTimeoutSec() < getDefaultTimeoutSec()) {
            input.setTimeoutSec(getDefaultTimeoutSec());
        }
    }

    protected void launch(CreateTaskInput input, CreateTaskOutput output) throws CreateHostTaskException, BuildGroupTaskFailedException {
        StatusFutureTask<?> statusFutureTask = null;

        // The timeout is fixed before precheck and building, so both see the final value that the
        // builders pass on.
        setInitTimeout(input);
        Object precheckArtifact = precheck(input);
        StatusFutureTask<?> groupTask = buildTask(input, precheckArtifact);

        // The history listener is attached before startTask, so it is already on the task when the
        // task starts.
        setupTaskHistoryListener(input, groupTask);
        // A dry run still prechecks and builds the task but never starts it. The output then gets
        // a null task and no task id.
        if (!input.isDryRun()) {
            statusFutureTask = startTask(groupTask);
        }
        if (statusFutureTask != null) {
            output.setTaskId(statusFutureTask.getTaskId());
        }
        output.setStatusFutureTask(statusFutureTask);
    }

    private void setupTaskHistoryListener(CreateTaskInput input, IStatusFutureTask<?> groupTask) {
        if (this.taskHistoryListenerFactory != null) {
            ListenerTargetInfo info = new ListenerTargetInfo();
            info.setSubmittedBy(input.getSubmittedBy());
            ICmdTaskEventListener listener = this.taskHistoryListenerFactory.createListener(info, groupTask);

            if (groupTask != null) {
                groupTask.addListeners((ITaskEventListener) listener);
            }
        }
    }

    /**
     * Only REDFISH_HOST and IPMI_HOST produce a task. Any other host type returns null and logs an
     * empty task id.
     */
    protected StatusFutureTask<?> buildTask(CreateTaskInput input, HostTypeEnum hostType, List<SsmViewHostdetail> hosts) throws BuildGroupTaskFailedException {
        StatusFutureTask<?> statusFutureTask = null;
        if (hostType == HostTypeEnum.REDFISH_HOST) {
            statusFutureTask = redfishTaskBuilder(input, hostType, hosts);
        } else if (hostType == HostTypeEnum.IPMI_HOST) {
            statusFutureTask = ipmiTaskBuilder(input, hostType, hosts);
        }
        logger.debug("build {} task, host type: {}, task id: {}", input.getCmdName(), hostType,
                statusFutureTask != null ? statusFutureTask.getTaskId() : "");
        return statusFutureTask;
    }

    /**
     * Always uses the Redfish builder, whatever hostType is.
     */
    protected StatusFutureTask<?> buildRedfishTask(CreateTaskInput input, HostTypeEnum hostType, List<SsmViewHostdetail> hosts) throws BuildGroupTaskFailedException {
        StatusFutureTask<?> statusFutureTask = null;
        statusFutureTask = redfishTaskBuilder(input, hostType, hosts);
        logger.debug("build {} task, host type: {}, task id: {}", input.getCmdName(), hostType,
                statusFutureTask != null ? statusFutureTask.getTaskId() : "");
        return statusFutureTask;
    }

    /**
     * With a task id present, the path combines the base path, the platform separator and that id
     * through StringUtil.apendStrings. Without one, the base path is returned unchanged.
     */
    protected String getTaskDirPath(CreateTaskInput input) {
        String path = input.getBasePath();
        if(input.getTaskId().isPresent()){
            path = StringUtil.apendStrings(path, File.separator, input.getTaskId().get());
        }

        return path;
    }

    @Deprecated
    protected Boolean isArtifact() {
        return false;
    }

    protected StatusFutureTask<?> redfishTaskBuilder(CreateTaskInput input, HostTypeEnum hostType, List<SsmViewHostdetail> hosts) throws BuildGroupTaskFailedException {
        Map<Object, Object> taskArguments = buildTaskArguments(input, hostType);
        @SuppressWarnings("rawtypes")
        GroupFutureTaskBuilder<?> builder = GroupFutureTaskBuilder.create(getImplementorFactory())
            .setHosts(toArr(hosts))
            .setArgs(taskArguments)
            .setHostType(hostType)
            .setTimeout(input.getTimeoutSec())
            .setWorkSpace(getTaskDirPath(input))
            ;

        // The listener hook runs before the task id is applied and before build, so listeners it
        // registers are part of the built task.
        builder = prepareTaskListenerSetting(builder);

        // A task id preset on the input is used. Otherwise the builder decides the id.
        if(input.getTaskId().isPresent()){
            builder.setTaskId(input.getTaskId().get());
        }

        StatusFutureTask<?> redfishTask = builder.build();

        // Metadata, the rerun arguments and the host data are attached after build because they
        // are stored on the task, not on the builder.
        Map<Object, Object> taskMetadata = buildTaskMetadata(input, hostType);
        redfishTask.putData("args", taskMetadata);
        redfishTask.putData("arguments", buildTaskArgumentsForRestRunAgain(input));
        this.putData(redfishTask, input, hosts);

        if(this.actionLogListenerFactory != null) {
            setupRedfishTaskEventListener(input, hosts, redfishTask);
        }

        return redfishTask;
    }

    /**
     * Gives each host its own action-log listener, carrying the host's address, name and object id
     * along with the command, the submitter and the input arguments.
     */
    private void setupRedfishTaskEventListener(CreateTaskInput input, List<SsmViewHostdetail> hosts, IStatusFutureTask<?> task) {
        
        BiConsumer<IStatusFutureTask<?>, SsmViewHostdetail> assignListener = (theTask, host) -> {
            ListenerTargetInfo info = new ListenerTargetInfo();
            info.setCommandName(input.getCmdName());
            info.setSubmittedBy(input.getSubmittedBy());
            this.setArgumentFromInput(info, input);
            info.setAddress(host.getAddress());
            info.setTargetName(host.getHostName());
            info.setTargetID(host.getHostObjectId());
            ICmdTaskEventListener listener =  this.actionLogListenerFactory.createListener(info, theTask);
            theTask.addListeners((ITaskEventListener) listener);
        };
        
        // Subtask i is paired with host i, so the group must list its subtasks in host order with
        // one per host. Fewer subtasks than hosts throws IndexOutOfBoundsException.
        if (task instanceof ITaskGroup) {
            List<IStatusFutureTask<?>> subtasks = Arrays.asList(((ITaskGroup)task).list());
            for(int i = 0; i < hosts.size(); i++) {
                assignListener.accept(subtasks.get(i), hosts.get(i));
            }
        } else {
            // A task that is not a group gets a single listener for the first host only. An empty
            // host list throws here.
            assignListener.accept(task, hosts.get(0));
        }
    }

    private void setArgumentFromInput(ListenerTargetInfo info, CreateTaskInput input) {
        
        Map<String, Object> args = new HashMap<String, Object>();
        for (Field field : ActionLogClientUtil.getAllFields(new ArrayList<Field>(), input.getClass())) {
            if (field.isAnnotationPresent(Parameter.class)) {
                String fieldName = field.getAnnotation(Parameter.class).name();
                boolean isVisible = field.getAnnotation(Parameter.class).isVisible();
                String type = field.getAnnotation(Parameter.class).type();

                if (isVisible) {
                    // Needed to read private fields such as imageFile in
                    // HostTaskWithUploadFileInput.
                    field.setAccessible(true);
                    try {
                        Object value = ActionLogClientUtil.handleOptionalArgument(field.get(input));
                        // Fields whose handled value is null are left out of the map.
                        if (value != null) {
                            ArgumentMetadata meta = new ArgumentMetadata(type, value.toString());
                            args.put(fieldName, ActionLogClientUtil.convertArgumentValue(meta));
                        }

                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        // A field that cannot be read is logged and skipped, so the remaining
                        // arguments are still recorded.
                        logger.warn("Failed to handle argument.", e);
                    }
                }
            }
        }

        // The listener's argument stays unset when no visible field has a value, instead of being
        // set to an empty map.
        if (args.size() > 0) {
            info.setArgument(args);
        }
        
    }

    /**
     * Builds an IPMI task through the SUM builder. The arguments are first converted to a numbered
     * argument map, and the command object is looked up by command name. Unlike the Redfish path,
     * the workspace is the plain base path, not getTaskDirPath.
     */
    private SUMFutureTask ipmiTaskBuilder(CreateTaskInput input, HostTypeEnum hostType, List<SsmViewHostdetail> hosts) {

        Map<Object, Object> argMeta = buildTaskArguments(input, hostType);
        
        Map<Object, Object> numArgMap = HostCommandArgumentHelper.argMapToNumberArgMap(argMeta);
        @SuppressWarnings("rawtypes")
        SUMFutureTaskBuilder<?> builder = SUMFutureTaskBuilder.create(hostCommandHelper.getWebCommandObj(input.getCmdName()))
            .setBasepath(input.getBasePath())
            .setArgs(numArgMap)
            .setTimeout(input.getTimeoutSec())
            .setHosts(toArr(hosts));

        // This hook also receives the task manager, which the Redfish hook does not.
        builder = prepareTaskListenerSetting(builder, taskManager);

        if(input.getTaskId().isPresent()){
            builder.setTaskId(input.getTaskId().get());
        }
        
        SUMFutureTask sumFutureTask = builder.build();

        Map<Object, Object> taskMetadata = buildTaskMetadata(input, hostType);
        sumFutureTask.putData("args", taskMetadata);
        sumFutureTask.putData("arguments", buildTaskArgumentsForRestRunAgain(input));
        this.putData(sumFutureTask, input, hosts);

        if(this.actionLogListenerFactory != null) {
            setupIpmiTaskEventListener(input, sumFutureTask);
        }

        return sumFutureTask;
    }

    /**
     * Adds one listener for the whole IPMI task, with no per-host address or target fields, unlike
     * the Redfish path.
     */
    private void setupIpmiTaskEventListener(CreateTaskInput input, SUMFutureTask sumFutureTask) {
        ListenerTargetInfo info = new ListenerTargetInfo();
        this.setArgumentFromInput(info, input);
        info.setSubmittedBy(input.getSubmittedBy());
        info.setCommandName(input.getCmdName());
        ICmdTaskEventListener listener = this.actionLogListenerFactory.createListener(info, sumFutureTask);

        sumFutureTask.addListeners((ITaskEventListener) listener);
    }

    /**
     * Stores the host data that every built task carries. "selectedHostOids" joins each host's
     * getObjectId with commas, so object ids 3 and 7 give "3,7". "targetResources" instead uses
     * getHostObjectId and the host name.
     */
    private void putData(StatusFutureTask<?> task, CreateTaskInput input, List<SsmViewHostdetail> hosts) {
        String hostOids = hosts.stream().map(host -> String.valueOf(host.getObjectId())).collect(Collectors.joining(","));
        List<TargetResource> targetResources = hosts.stream().map(host -> new HostTargetResource(
                String.valueOf(host.getHostObjectId()),
                host.getHostName())
            )
            .collect(Collectors.toList());
        task.putData("selectedHosts", hosts);
        task.putData("targetResourceType", TargetResourceType.HOST);
        task.putData("targetResources", targetResources);
        task.putData("selectedHostOids", hostOids);
        // A "command" value already on the task is kept. Only a missing one is filled from the
        // input.
        if(task.getData("command") == null){
            task.putData("command",input.getCmdName());
        }
        task.putData("source", input.getSource());
        task.putData("user", input.getSubmittedBy());
        task.putData("timeout", input.getTimeoutSec());
    }

    /**
     * Passing a zero-length array lets toArray allocate one of exactly the list's size.
     */
    private SsmViewHostdetail[] toArr(List<SsmViewHostdetail> hosts) {
        return hosts.toArray(new SsmViewHostdetail[0]);
    }
}
