/*
 * Coordinates SuperDiag diagnostic jobs. startJob wraps a job from the job provider in a
 * StatusFutureTask, attaches listeners and hands it to the task manager, then records the job in
 * two maps, one keyed by task ID and one keyed by MAC address. Progress and result updates find
 * the running job through its MAC, while status and result queries look jobs up by task ID and
 * combine job data with the task manager's status. An inner listener frees the MAC entry when a
 * task finishes or is cancelled, and a subscriber drops job entries on task removal.
 * setTaskManager must run before any task is started or queried.
 */
package com.velvera.ssm.superdiag;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.rest.RestTaskMetadataBean;
import com.velvera.ssm.superdiag.result.DiagDownloadResult;
import com.velvera.ssm.superdiag.result.DiagResult;
import com.velvera.ssm.superdiag.result.DiagStatus;
import com.velvera.ssm.superdiag.result.IDownloadResult;
import com.velvera.ssm.superdiag.result.StartJobResult;
import com.velvera.ssm.tasks.FailedStatusFutureTask;
import com.velvera.ssm.tasks.ICmdTaskEventListener;
import com.velvera.ssm.tasks.IProgressResult;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.ITaskManagerSubscriber;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TargetResourceType;
import com.velvera.ssm.tasks.TaskManagerEvent;
import com.velvera.ssm.tasks.TaskStatusUtil;
import com.velvera.ssm.tasks.listener.ListenerTargetInfo;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.usecase.actionlog.ActionClientIpProvider;
import com.velvera.ssm.usecase.actionlog.ActionLogInput;
import com.velvera.ssm.usecase.actionlog.ActionLogOutput;
import com.velvera.ssm.usecase.actionlog.ArgumentMetadata;
import com.velvera.ssm.usecase.actionlog.SaveActionLogFailedException;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.UnsupportCommandException;
import com.velvera.ssm.usecase.hostcommand.HostTargetResource;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.util.ActionLogClientUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuperDiagManager {

    private static Logger logger = LoggerFactory.getLogger(SuperDiagManager.class);

    private ITaskManager taskManager;

    private TaskEventListenerFactory actionLogListenerFactory;

    private TaskEventListenerFactory taskHistoryListenerFactory;

    private SaveActionLogInteractor saveActionLogInteractor;

    private CurrentCredentialProvider credentialProvider;

    private ActionClientIpProvider actionRemoteAddressProvider;

    /**
     * Created at field initialisation with this instance, but only registered with a task manager
     * inside setTaskManager.
     */
    private TaskManagerSubscriber subsriber = TaskManagerSubscriber.create(this);

    /**
     * Maps a MAC address to the task ID of its running job, so each MAC has at most one running
     * job; TaskEventListener removes the entry when the task is done or cancelled.
     */
    private Map<String, Long> runningJobMap = new ConcurrentHashMap<>();

    /**
     * Maps a task ID to its job and keeps it after the task is done, so status and results stay
     * available; entries leave only on cancel or on a task manager REMOVE event.
     */
    private Map<Long, SuperDiagJob> allJobMap = new ConcurrentHashMap<>();

    @Resource(name = "superDiagJobProvider")
    private SuperDiagJobProvider jobProvider;

    @Resource(name = "superDiagPropertyChangeSupport")
    private SuperDiagPropertyChangeSupport superDiagPropertyChangeSupport;

    public SuperDiagManager() {
    }

    /**
     * Leaves taskManager and jobProvider unset; those come from setTaskManager and injection or
     * setSuperDiagJobProvider.
     */
    public SuperDiagManager(TaskEventListenerFactory actionLogListenerFactory,
            TaskEventListenerFactory taskHistoryListenerFactory, SaveActionLogInteractor saveActionLogInteractor,
            CurrentCredentialProvider credentialProvider,
            ActionClientIpProvider actionRemoteAddressProvider) {
        this.actionLogListenerFactory = actionLogListenerFactory;
        this.taskHistoryListenerFactory = taskHistoryListenerFactory;
        this.saveActionLogInteractor = saveActionLogInteractor;
        this.credentialProvider = credentialProvider;
        this.actionRemoteAddressProvider = actionRemoteAddressProvider;
    }

    /**
     * Start a SuperDiag job.
     * @param arguments SuperDiag arguments.
     * @param ssmViewHost Target host.
     * @return Start job result.
     */
    public synchronized StartJobResult startJob(SuperDiagArgument arguments, SsmViewHostdetail ssmViewHost) {

        // check MAC is already in running jobs
        if (runningJobMap.containsKey(arguments.getMacAddress())) {
            // The method is synchronized, so this check and the later put into runningJobMap
            // cannot interleave with another startJob call; a duplicate MAC gets a WARNING result
            // with no task ID and no new job.
            IPluginState currentState = new PluginStateImpl(ExitCodeEnum.WARNING,
                    StringUtil.apendStrings("SSM has already started the diagnostic task of ",
                            arguments.getHostName()));
            return StartJobResult.create(arguments, currentState);
        }

        SuperDiagJobImpl job = jobProvider.create(arguments);
        StatusFutureTask<IPluginState> task = new StatusFutureTask<>(job);
        // This listener is what releases the MAC entry when the task finishes or is cancelled.
        task.addListeners(TaskEventListener.create(this, job));

        // record the action log for named commands
        if (isActionLogCommand(arguments)) {
            // The STARTED action log is written before the task is started, and only when the
            // action-log factory exists and a command name is given.
            saveTriggerActionLog(arguments, ssmViewHost);
            ListenerTargetInfo listenerTargetInfo = genListenerTargetInfo(arguments, ssmViewHost);
            ICmdTaskEventListener eventListener = actionLogListenerFactory
                    .createListener(listenerTargetInfo, task);
            task.addListeners(eventListener);
        }

        // record the task history for named commands
        if (isTaskHistoryCommand(arguments)) {
            // Task history is gated separately from the action log, so either listener can be
            // attached without the other.
            ListenerTargetInfo listenerTargetInfo = genListenerTargetInfo(arguments, ssmViewHost);
            ICmdTaskEventListener eventListener = taskHistoryListenerFactory
                    .createListener(listenerTargetInfo, task);
            task.addListeners(eventListener);
        }

        // start task
        StatusFutureTask<IPluginState> statusTask = taskManager.startTask(task);
        long taskId = statusTask.getTaskId();
        if (statusTask instanceof FailedStatusFutureTask<?>) {
            IPluginState result = ((FailedStatusFutureTask<IPluginState>) statusTask).getResult();
            if (isActionLogCommand(arguments)) {
                saveFailedResultActionLog(arguments, ssmViewHost, result.getExitCode());
            }
            return StartJobResult.create(taskId, arguments, result);
        }

        // Only a task that started normally gets here; metadata is attached and the job is then
        // registered by task ID and by MAC.
        setupMetaData(statusTask, arguments, ssmViewHost);

        // save tasks for getting progress and result
        allJobMap.put(taskId, job);

        // save mac and running task id
        runningJobMap.put(arguments.getMacAddress(), statusTask.getTaskId());

        // Prepare result to frontend
        IPluginState result = IPluginState.create(StringUtil.apendStrings("The diagnostic command to ",
            arguments.getHostName(),
            " is fired."));
        // OK means the command was fired, not that the diagnosis succeeded.
        result.setExitCode(ExitCodeEnum.OK);

        return StartJobResult.create(taskId, arguments, result);
    }

    /**
     * False when the no-argument constructor left the factory null or the command name is empty;
     * the same check gates the trigger log, its listener and the failure log.
     */
    private boolean isActionLogCommand(SuperDiagArgument arguments) {
        return this.actionLogListenerFactory != null
                && !StringUtil.isEmpty(arguments.getCmdName());
    }

    private boolean isTaskHistoryCommand(SuperDiagArgument arguments) {
        return this.taskHistoryListenerFactory != null
                && !StringUtil.isEmpty(arguments.getCmdName());
    }

    private void saveTriggerActionLog(SuperDiagArgument arguments, SsmViewHostdetail ssmViewHost) {
        // A null credential is not skipped, because the role check runs only when a credential
        // exists; the null is passed on into the log input.
        Credential credential = credentialProvider.getCurrentCredential();

        // skip the action log for unsupported roles
        if (credential != null && !RoleEnum.isSupported(credential.getRoles())) {
            return;
        }

        ActionLogInput input = ActionLogClientUtil.genFireCommandActionLogInput(
                ssmViewHost.getHostName(),
                ssmViewHost.getHostObjectId(),
                ssmViewHost.getAddress(),
                actionRemoteAddressProvider.getClientIp(),
                arguments.getCmdName(),
                getActionLogArgument(arguments),
                credential,
                StatusTypeEnum.STARTED);

        // Save errors are logged rather than thrown, so a failing action log never stops the job
        // from starting.
        try {
            saveActionLogInteractor.execute(input, ActionLogOutput.NO_OUTPUT);
        } catch (UnsupportCommandException e) {
            logger.debug("{} command is not supported by the action log.", arguments.getCmdName());
        } catch (SaveActionLogFailedException e) {
            logger.warn("Failed to save the action log.", e);
        }
    }

    private ListenerTargetInfo genListenerTargetInfo(SuperDiagArgument arguments,
        SsmViewHostdetail ssmViewHost) {

        ListenerTargetInfo listenerTargetInfo = new ListenerTargetInfo();
        listenerTargetInfo.setCommandName(arguments.getCmdName());
        // The address here is the argument's IP, while the action-log inputs use the host record's
        // address.
        listenerTargetInfo.setAddress(arguments.getIp());
        listenerTargetInfo.setTargetName(ssmViewHost.getHostName());
        listenerTargetInfo.setTargetID(ssmViewHost.getHostObjectId());
        listenerTargetInfo.setArgument(ActionLogClientUtil.parseArgument(
            arguments.getCmdName(), getActionLogArgument(arguments)));
        return listenerTargetInfo;
    }

    private void saveFailedResultActionLog(SuperDiagArgument arguments,
        SsmViewHostdetail ssmViewHost, ExitCodeEnum exitcode) {

        // Same role rule as the trigger log: only a present credential with unsupported roles
        // suppresses the entry.
        Credential credential = credentialProvider.getCurrentCredential();

        // skip the action log for unsupported roles
        if (credential != null && !RoleEnum.isSupported(credential.getRoles())) {
            return;
        }

        // Records the exit code of the failed start instead of a STARTED status.
        ActionLogInput input = ActionLogClientUtil.genCommandResultActionLogInput(
            ssmViewHost.getHostName(),
            ssmViewHost.getHostObjectId(),
            ssmViewHost.getAddress(),
            actionRemoteAddressProvider.getClientIp(),
            arguments.getCmdName(),
            getActionLogArgument(arguments),
            credential,
            exitcode);

        try {
            saveActionLogInteractor.execute(input, ActionLogOutput.NO_OUTPUT);
        } catch (UnsupportCommandException e) {
            logger.debug("{} is no supported action log.", arguments.getCmdName());
        } catch (SaveActionLogFailedException e) {
            logger.warn("Failed to save the action log.", e);
        }
    }

    private Map<Object, Object> getActionLogArgument(SuperDiagArgument arguments) {
        Map<Object, Object> args = new LinkedHashMap<>();
        // Components are joined with commas, e.g. "cpu" and "memory" give "cpu,memory", stored as
        // String-typed metadata under "components"; the LinkedHashMap keeps insertion order.
        String strDiagComp = arguments.getDiagComps().stream()
                .collect(Collectors.joining(","));
        ArgumentMetadata metadata = new ArgumentMetadata("String", strDiagComp);
        args.put("components", metadata);
        return args;
    }

    /**
     * Update job progress.
     * @param mac Mac address.
     * @param progress Progress.
     */
    public void updateJobProgress(String mac, String progress) {
        // Throws UnhandledException when the MAC has no running job, so progress that arrives
        // after the job is done or cancelled fails here.
        SuperDiagJob job = getRunningJobWithMac(mac);
        job.updateJobProgress(progress);
    }

    /**
     * Update job result
     * @param mac Mac address.
     * @param diagResultBean Job result.
     * @throws IOException If failed to update the job result.
     */
    public void updateJobResult(String mac, DiagResultBean diagResultBean) throws IOException {
        // Same lookup as progress updates; an unknown MAC throws before the result is touched.
        SuperDiagJob job = getRunningJobWithMac(mac);
        job.updateJobResult(diagResultBean);
    }

    /**
     * Get running job with MAC address.
     * @param mac MAC address.
     * @return Running job.
     */
    public synchronized SuperDiagJob getRunningJobWithMac(String mac) {
        // Synchronized with startJob and removeRunningJob; a task ID found here can still lack a
        // job in allJobMap, in which case getJob throws.
        Long taskId = runningJobMap.get(mac);
        if (taskId == null) {
            throw new UnhandledException(
                    StringUtil.apendStrings("No running task with ID: ", mac));
        }

        return getJob(taskId);
    }

    /**
     * Get diagnostic task from job ID.
     * @param taskId Task ID.
     * @return Diagnostic task.
     */
    public SuperDiagJob getJob(long taskId) {
        SuperDiagJob job = allJobMap.get(taskId);
        if (job == null) {
            throw new UnhandledException(
                    StringUtil.apendStrings("Cannot find the diagnostic task with ID: ", taskId));
        }
        return job;
    }

    /**
     * Get all diagnostic tasks.
     * @return Diagnostic tasks.
     */
    public List<SuperDiagJob> getJobs() {
        // Returns a new list built from the map's values, in the map's unspecified iteration
        // order.
        return allJobMap.values().stream().filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Lets the task manager subscriber look up a job without the exception getJob throws.
     */
    private Optional<SuperDiagJob> getJobIfExist(long taskId) {
        SuperDiagJob job = allJobMap.get(taskId);
        return Optional.ofNullable(job);
    }

    public List<DiagStatus> listDiagStatus() {
        // getDiagStatus yields null for a task ID whose job is missing, and the filter drops those
        // entries.
        return allJobMap.keySet().stream().map(this::getDiagStatus)
                .filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * List running diagnostic status.
     * @return Running diagnostic status.
     */
    public List<DiagStatus> listRunningDiagStatus() {
        // The map values are task IDs, so each running MAC is resolved to its status through
        // allJobMap.
        return this.runningJobMap.values().stream().map(this::getDiagStatus)
                .filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Get diagnostic execution result.
     * @param taskId Task ID.
     * @return Diagnostic result.
     */
    public DiagResult getDiagResult(long taskId) {
        SuperDiagJob job;
        try {
            // A missing job is logged and turned into a null result instead of an exception.
            job = getJob(taskId);
        } catch (Exception e) {
            logger.warn("", e);
            return null;
        }

        DiagResult diagResult = new DiagResult(getDiagStatusInternal(taskId, job));
        diagResult.setSummary(job.getSummary());
        // The report path is the working directory plus the separator plus DiagnosticReport.html,
        // e.g. /work/job1 gives /work/job1/DiagnosticReport.html on Unix; whether the file exists
        // is not checked here.
        String workingDir = job.getWorkingDir().toString();
        String fullPath = workingDir + File.separator
                + "DiagnosticReport.html";
        IDownloadResult downloadRes = new DiagDownloadResult(fullPath);
        diagResult.setDownloadResult(downloadRes);
        return diagResult;
    }

    private DiagStatus getDiagStatusInternal(long taskId, SuperDiagJob job) {
        // Times and overall status come from the task manager, and stage data comes from the job;
        // the total stage count is the length of the job's stage array, e.g. a four-element array
        // gives 4.
        StatusFutureTask<?> status = taskManager.getTaskStatus(taskId);

        DiagStatus diagStatus = new DiagStatus();
        diagStatus.setTaskId(taskId);
        diagStatus.setStage(job.getStage());
        diagStatus.setHostName(job.getHostName());
        diagStatus.setHostAddress(job.getBmcAddress());
        diagStatus.setStartTime(status.getStartTime());
        diagStatus.setDoneTime(status.getDoneTime());
        diagStatus.setStatus(TaskStatusUtil.checkTaskStatus(status));
        diagStatus.setTotalStage(job.getTotalStage().length);
        return diagStatus;
    }

    /**
     * Get diagnostic status.
     * @param taskId task ID.
     * @return Diagnostic status.
     */
    public DiagStatus getDiagStatus(long taskId) {
        SuperDiagJob job;
        try {
            // As in getDiagResult, a missing job is logged and null is returned.
            job = getJob(taskId);
        } catch (Exception e) {
            logger.warn("", e);
            return null;
        }
        return getDiagStatusInternal(taskId, job);
    }

    @Resource(name = "taskManager")
    public void setTaskManager(ITaskManager taskManager) {
        // The previous manager is unsubscribed before switching, so the one subscriber instance
        // never listens to two task managers.
        if (this.taskManager != null) {
            this.taskManager.unsubscribe(subsriber);
        }
        this.taskManager = taskManager;
        this.taskManager.subscribe(subsriber);
    }

    public void setSuperDiagJobProvider(SuperDiagJobProvider jobProvider) {
        this.jobProvider = jobProvider;
    }

    /**
     * Synchronized so a removal cannot interleave with the check-then-put in startJob.
     */
    private synchronized void removeRunningJob(String id) {
        runningJobMap.remove(id);
    }

    private void removeJob(long taskId) {
        allJobMap.remove(taskId);
    }

    public void cancelTask(long taskId) {
        // Only asks the task manager to stop the task; map cleanup happens later in the listener's
        // onCancel.
        taskManager.stopTask(taskId);
    }

    /**
     * One instance per job, linking the task's lifecycle back to the manager's maps.
     */
    private static class TaskEventListener implements ICmdTaskEventListener {

        private SuperDiagManager manager;

        private SuperDiagJobImpl job;

        public static TaskEventListener create(SuperDiagManager manager, SuperDiagJobImpl job) {
            TaskEventListener listener = new TaskEventListener();
            listener.manager = manager;
            listener.job = job;
            return listener;
        }

        /**
         * Frees the job's MAC for new jobs and notifies the job's view listener.
         */
        private void removeRunningTask() {
            manager.removeRunningJob(job.getDiagArgument().getMacAddress());
            job.notifyViewListener();
        }

        @Override
        public void onCancel(IProgressResult aProgressResult) {
            logger.info("SuperDiag task for {} was canceled.", job.getHostName());
            job.clearResource();
            removeRunningTask();
            manager.removeJob(job.getTaskId());
        }

        @Override
        public void afterDone() {
            logger.debug("SuperDiag task for {} was done.", job.getHostName());
            removeRunningTask();
        }

    }

    /**
     * Receives the task manager's events once setTaskManager has registered it.
     */
    private static class TaskManagerSubscriber implements ITaskManagerSubscriber {

        private SuperDiagManager manager;

        public static TaskManagerSubscriber create(SuperDiagManager manager) {
            TaskManagerSubscriber subscriber = new TaskManagerSubscriber();
            subscriber.manager = manager;
            return subscriber;
        }

        @Override
        public void statusChange(TaskManagerEvent aEvent) {
            if (aEvent.getEventType() == TaskManagerEvent.EventType.ADD) {
                return;
            }
            if (aEvent.getEventType() == TaskManagerEvent.EventType.MODIFY) {
                logger.debug("task has been changed, event type : {}", aEvent.getEventType());
                List<IStatusFutureTask<?>> threadStatusTasks = java.util.Arrays.asList(aEvent.getTasks());
                for (IStatusFutureTask<?> task : threadStatusTasks) {
                    SuperDiagJob job = null;
                    Optional<SuperDiagJob> opt = manager.getJobIfExist(task.getTaskId());
                    if (opt.isPresent()) {
                        job = opt.get();
                    }
                }
            }

            // Removed tasks drop their jobs from allJobMap; any MAC entry is left to
            // TaskEventListener.
            if (aEvent.getEventType() == TaskManagerEvent.EventType.REMOVE) {
                List<IStatusFutureTask<?>> threadStatusTasks = java.util.Arrays.asList(aEvent.getTasks());
                for (IStatusFutureTask<?> task : threadStatusTasks) {
                    manager.removeJob(task.getTaskId());
                }
            }
        }

    }

    ITaskManager getTaskManager() {
        return taskManager;
    }

    SuperDiagJobProvider getSuperDiagJobProvider() {
        return jobProvider;
    }

    /**
     * Wraps the value and type in a RestTaskMetadataBean, unlike the ArgumentMetadata that the
     * action log uses.
     */
    private void addArgs(Map<Object, Object> argMap, String key, String value, String type) {
        RestTaskMetadataBean bean = new RestTaskMetadataBean(type, value);
        argMap.put(key, bean);
    }

    private void setupMetaData(StatusFutureTask<IPluginState> task,
                            SuperDiagArgument arguments,
                            SsmViewHostdetail ssmViewHostdetail) {

        // The command label is fixed, and the components string is built the same way as for the
        // action log.
        task.putData("command", "Diagnose System");
        task.putData("source", arguments.getSource());

        Map<Object, Object> metaArgs = new LinkedHashMap<>();
        String strDiagComp = arguments.getDiagComps().stream()
            .collect(Collectors.joining(","));

        addArgs(metaArgs, "components", strDiagComp, "String");
        task.putData("arguments", metaArgs);

        // The selected hosts list holds only this host, and the target resource carries its object
        // ID as a string.
        task.putData("selectedHosts", Arrays.asList(ssmViewHostdetail));
        task.putData("targetResourceType", TargetResourceType.HOST);
        task.putData("targetResources", Arrays.asList(
                new HostTargetResource(String.valueOf(ssmViewHostdetail.getHostObjectId()),
                        ssmViewHostdetail.getHostName())));
    }

}
