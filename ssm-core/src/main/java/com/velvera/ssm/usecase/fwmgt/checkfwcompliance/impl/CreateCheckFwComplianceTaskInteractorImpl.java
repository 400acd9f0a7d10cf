/*
 * Creates and registers a firmware compliance check task for one plan. precheck parses the plan
 * id, loads the plan view, confirms that its server instance is alive, and rejects the request if
 * an unfinished task already targets the same plan name. buildTask then turns the plan into an
 * inner input, builds a system task with its arguments and stored data, and writes a change-log
 * entry that carries the new task id. The task data written in systemTaskBuilder is what
 * filterTask later reads to detect duplicates.
 */
package com.velvera.ssm.usecase.fwmgt.checkfwcompliance.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.schedule.CheckFwComplianceParameter;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.dao.history.IServerHistoryDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanViewPoRepository;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanViewPo;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.server.web.util.CheckServerStatusHelper;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TargetResourceType;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.builder.SystemFutureTaskBuilder;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.CommandIsRunningException;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.CreateCheckFwComplianceTaskInput;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.CreateCheckFwComplianceTaskInteractor;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.CreateCheckFwComplianceTaskOutput;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.FwCompliancePlanNotFoundException;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.PlanIdFormatException;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.ServerNotAliveException;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class CreateCheckFwComplianceTaskInteractorImpl extends AbstractCreateTaskInteractor
    implements CreateCheckFwComplianceTaskInteractor {

    /**
     * Formatted with the plan's instance id, e.g. "Instance 7 is not alive".
     */
    private static final String MSG_SERVER_NOT_ALIVE = "Instance %d is not alive";
    private static final String ERROR_MSG_CONVERT_JSON = "Cannot convert JSON for check FW compliance.";

    /**
     * Written as the check delay in the change-log parameter.
     */
    private static final int DEFAULT_DELAY_TIME = 0;

    private final IInstanceDao instanceDao;
    private final IChangeLogDao changeLogDao;
    private final IServerHistoryDao serverHistoryDao;

    private final FwCompliancePlanViewPoRepository fwCompliancePlanViewPoRepository;

    public CreateCheckFwComplianceTaskInteractorImpl(
        IInstanceDao instanceDao,
        IChangeLogDao changeLogDao,
        IServerHistoryDao iServerHistoryDao,
        FwCompliancePlanViewPoRepository fwCompliancePlanViewPoRepository,
        ITaskManager taskManager,
        IGenericImplementorFactory<Void> implementorFactory,
        TaskEventListenerFactory taskHistoryListenerFactory) {

        super(implementorFactory, taskHistoryListenerFactory);

        this.instanceDao = instanceDao;
        this.changeLogDao = changeLogDao;
        this.serverHistoryDao = iServerHistoryDao;

        this.fwCompliancePlanViewPoRepository = fwCompliancePlanViewPoRepository;

        // taskManager is a field of the base class and is not passed to super, so it is set here.
        // Both checkPlanInRunningTask and startTask call it.
        this.taskManager = taskManager;
    }

    @Override
    public void execute(CreateCheckFwComplianceTaskInput input,
        CreateCheckFwComplianceTaskOutput output)
        throws CreateHostTaskException {
        // BuildGroupTaskFailedException from launch is rewrapped, so callers receive it as
        // CreateHostTaskException.
        try{
            launch(input,output);
        }catch (BuildGroupTaskFailedException ex){
            throw new CreateHostTaskException(ex);
        }
    }
    @Override
    protected Object precheck(CreateTaskInput input)
        throws CreateHostTaskException {
        // The cast requires the input to be the request type. The plan lookup comes first because
        // the liveness check needs its instance id and the duplicate check needs its plan name.
        // The returned plan view is the object that buildTask casts back from Object.
        var checkComplianceInput = (CreateCheckFwComplianceTaskInput) input;
        var planPo = getAndVerifyPlan(checkComplianceInput.getPlanId());
        checkServerAlive(planPo);
        checkPlanInRunningTask(planPo.getPlanName());
        return planPo;
    }

    private void checkServerAlive(FwCompliancePlanViewPo planPo)
        throws ServerNotAliveException {
        // A new helper is built on each call from the instance and history DAOs. A false status
        // stops the request with ServerNotAliveException naming the instance.
        final var helper = new CheckServerStatusHelper(instanceDao, serverHistoryDao);
        if(!helper.checkServerStatus(planPo.getInstanceId())) {
            throw new ServerNotAliveException(String.format(MSG_SERVER_NOT_ALIVE, planPo.getInstanceId()));
        }
    }

    private void checkPlanInRunningTask(String planName)
        throws CommandIsRunningException {
        // Filters the manager's tasks through filterTask. A non-empty result means a task for this
        // plan has not finished, so a second check for it is refused.
        final var tasks =
            taskManager.filter(task -> filterTask(task, planName));

        if(!tasks.isEmpty()) {
            throw new CommandIsRunningException(Arrays.asList(planName));
        }
    }

    private boolean filterTask(IStatusFutureTask<?> task, String planName) {
        // Finished tasks never block a new check.
        if(task.isDone()) {
            return false;
        }
        // targetResources is the list that systemTaskBuilder stores, and tasks without it are
        // ignored.
        final var obj = task.getData("targetResources");
        if(obj == null) {
            return false;
        }
        
        // Non-list values and list elements that are not PlanTargetResource are skipped. For
        // example, an unfinished task whose resources hold a plan named "P1" matches a request for
        // "P1", and the method returns true.
        final Stream<String> planStream = Stream.of(obj)
            .filter(resources -> resources instanceof List)
            .map( resources -> (List<?>)obj)
            .flatMap(Collection::stream)
            .filter(PlanTargetResource.class::isInstance)
            .map(PlanTargetResource.class::cast)
            .map(PlanTargetResource::getPlanName)
            .filter(name -> name.equals(planName));
        return planStream.findAny().isPresent();
    }

    private FwCompliancePlanViewPo getAndVerifyPlan(String planId)
        throws FwCompliancePlanNotFoundException, PlanIdFormatException {

        // The request carries the id as text: "12" parses to 12, while "abc" or an empty string
        // fails to parse and becomes PlanIdFormatException.
        int planIdInt;
        try{
            planIdInt = Integer.parseInt(planId);
        } catch (NumberFormatException e) {
            throw new PlanIdFormatException();
        }

        // A null result from the repository means no plan has that id.
        final var planPo = fwCompliancePlanViewPoRepository.findOne(planIdInt);
        if(planPo == null) {
            throw new FwCompliancePlanNotFoundException();
        }
        return planPo;
    }

    @Override
    protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object planPoObj)
        throws BuildGroupTaskFailedException {

        final FwCompliancePlanViewPo planPo = (FwCompliancePlanViewPo) planPoObj;

        // The task must exist before the change log is written, because the log content records
        // its task id.
        final StatusFutureTask<?> task = systemTaskBuilder(input, planPo);

        addChangeLog(input, planPo, task.getTaskId());
        return task;
    }

    private void addChangeLog(CreateTaskInput input, FwCompliancePlanViewPo planPo, long taskId) {
        final ChangeLogBean bean = new ChangeLogBean();
        bean.setIsTrigger(0);
        bean.setEntryTime(new Date());
        bean.setInstanceId(planPo.getInstanceId());
        bean.setOperateType(ModelOperationEnum.CHECK_FW_COMPLIANCE.getValue());
        bean.setObjectId(planPo.getPlanId());
        // The name and type fields are stored as empty strings; the plan details go into the JSON
        // content instead.
        bean.setName1("");
        bean.setName2("");
        bean.setTypeName("");
        bean.setContent(convertJsonString(input, planPo.getPlanName(), taskId));
        this.changeLogDao.save(bean);
    }

    private String convertJsonString(CreateTaskInput input, String planName, long taskId) {
        final var usecaseInput = (CreateCheckFwComplianceTaskInput)input;
        // The parameter records the check type, the plan name and the new task id as text; the
        // delay unit and the zero delay are fixed values.
        CheckFwComplianceParameter parameter = new CheckFwComplianceParameter();
        parameter.setDelayUnit(13);
        parameter.setCheckDelays(DEFAULT_DELAY_TIME);
        parameter.setCheckType(usecaseInput.getCheckType());
        parameter.setTaskId(String.valueOf(taskId));
        parameter.setPlanName(planName);

        final ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.writeValueAsString(parameter);
        } catch (IOException e){
            // A serialization failure becomes an unchecked exception, so addChangeLog and
            // buildTask need no handler for it.
            throw new IllegalStateException(ERROR_MSG_CONVERT_JSON);
        }
    }

    private StatusFutureTask<?> systemTaskBuilder(CreateTaskInput input, FwCompliancePlanViewPo planPo)
        throws BuildGroupTaskFailedException {

        // The inner input gathers the request fields and the plan values, and both maps below are
        // read from it.
        final CreateCheckFwComplianceTaskInnerInput innerInput = prepareInnerInput(input, planPo);

        // hostType is null here, so buildTaskMetadata below takes its non-IPMI branch. For plan 12
        // the arguments map holds checkCompliance.planId 12, followed by the check type and the
        // timeout.
        Map<Object, Object> taskArguments = buildTaskArguments(innerInput, null);

        SystemFutureTaskBuilder<?> builder =
            SystemFutureTaskBuilder.create(getImplementorFactory())
                .setArgs(taskArguments)
                .setTimeout(innerInput.getTimeoutSec())
                .setWorkSpace(getTaskDirPath(innerInput));

        final StatusFutureTask<?> systemTask = builder.build();

        /* Put task information into the task data. */
        Map<Object, Object> taskMetadata = buildTaskMetadata(innerInput, null);
        systemTask.putData("source", innerInput.getSource());
        systemTask.putData("command", innerInput.getCmdName());
        systemTask.putData("args", taskMetadata);
        // Built from the original request, not from the inner input, because
        // buildTaskArgumentsForRestRunAgain casts to the request type and reads its text plan id.
        systemTask.putData("arguments", buildTaskArgumentsForRestRunAgain(input));
        systemTask.putData("targetResourceType", innerInput.getResourceType());
        // filterTask reads this key to find unfinished tasks for the same plan name. Changing the
        // key or the resource class breaks duplicate detection.
        systemTask.putData("targetResources", innerInput.getResources());
        systemTask.putData("timeout", innerInput.getTimeoutSec());
        // The user entry is added only when a submitter name is present; null or empty leaves it
        // out.
        if(!Strings.isNullOrEmpty(innerInput.getSubmittedBy())){
            systemTask.putData("user", innerInput.getSubmittedBy());
        }
        return systemTask;
    }

    private CreateCheckFwComplianceTaskInnerInput prepareInnerInput(CreateTaskInput usecaseInput, FwCompliancePlanViewPo planPo) {
        final CreateCheckFwComplianceTaskInnerInput innerInput = new CreateCheckFwComplianceTaskInnerInput();
        innerInput.setSource(usecaseInput.getSource());
        innerInput.setCmdName(usecaseInput.getCmdName());
        innerInput.setTimeoutSec(usecaseInput.getTimeoutSec());
        innerInput.setSubmittedBy(usecaseInput.getSubmittedBy());
        // The task id is optional on the request and is copied only when present.
        if(usecaseInput.getTaskId().isPresent()) {
            innerInput.setTaskId(usecaseInput.getTaskId().get());
        }
        innerInput.setBasePath(usecaseInput.getBasePath());

        innerInput.setCheckType(((CreateCheckFwComplianceTaskInput)usecaseInput).getCheckType());
        // The task targets a plan, described by a single PlanTargetResource that carries the id as
        // text and the plan name.
        innerInput.setResourceType(TargetResourceType.PLAN);
        innerInput.setPlanId(planPo.getPlanId());

        final PlanTargetResource planResource = new PlanTargetResource();
        planResource.setPlanId(String.valueOf(planPo.getPlanId()));
        planResource.setPlanName(planPo.getPlanName());
        innerInput.setResources(Arrays.asList(planResource));
        innerInput.setTaskCreateTime(new Date());

        return innerInput;
    }

    @Override
    protected StatusFutureTask<?> startTask(StatusFutureTask<?> task) {
        return taskManager.startTask(task);
    }

    @Override
    protected IGenericImplementorFactory<?> getImplementorFactory() {
        // Returns the inherited callableFactory, which systemTaskBuilder hands to
        // SystemFutureTaskBuilder.
        return callableFactory;
    }

    @Override
    protected Map<Object, Object> buildTaskArguments(
        CreateTaskInput input, HostTypeEnum hostType) {

     /* Initial argument of job. */
        final CreateCheckFwComplianceTaskInnerInput innerInput = (CreateCheckFwComplianceTaskInnerInput) input;
        // LinkedHashMap keeps the keys in the order they are put.
        final Map<Object, Object> args = new LinkedHashMap<>();

        args.put("checkCompliance.planId", innerInput.getPlanId());
        args.put("checkCompliance.checkType", innerInput.getCheckType());
        args.put("checkCompliance.timeout", innerInput.getTimeoutSec());

        return args;
    }

    @Override
    protected Map<Object, Object> buildTaskMetadata(
        CreateTaskInput input, HostTypeEnum hostType) {
        // For IPMI hosts the metadata equals the raw arguments. Any other host type, including the
        // null passed by systemTaskBuilder, gets only the plan id as a String-typed entry.
        if(HostTypeEnum.IPMI_HOST.equals(hostType))
            return buildTaskArguments(input, hostType);

        final CreateCheckFwComplianceTaskInnerInput innerInput = (CreateCheckFwComplianceTaskInnerInput) input;
        final Map<Object, Object> args = new LinkedHashMap<>();
        HostCommandArgumentHelper.addArgs(args, "checkCompliance.planId", String.valueOf(innerInput.getPlanId()), "String");
        return args;
    }

    @Override
    protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(
        CreateTaskInput input) {
        final Map<Object, Object> args = new LinkedHashMap<>();
        // The input must be the request type, whose plan id is already text.
        HostCommandArgumentHelper.addArgs(args, "checkCompliance.planId", String.valueOf(((CreateCheckFwComplianceTaskInput) input).getPlanId()), "String");
        return args;
    }

    /**
     * Both listener hooks attach nothing and return the builder unchanged.
     */
    @Override
    protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder,
        ITaskManager taskManager) {
        return builder;
    }

    @Override
    protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
        return builder;
    }
}
