/*
 * Runs one embedded command across several hosts as a single task, then splits the command's text
 * summary into per-host child tasks. The constructor registers a completion hook that parses the
 * summary once, freezes the child list in finalChildTasks and derives the overall status from it.
 * A listener maps a CRITICAL result to an exception that getException returns. When the command's
 * name matches an export type that supports artifacts, the children's files are exposed as
 * artifacts and merged into one CSV summary inside the task's working directory.
 */
package com.velvera.ssm.web.sum;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.monitor.host.sum.ExportFileEnum;
import com.velvera.ssm.tasks.AsyncTaskAware;
import com.velvera.ssm.tasks.EmbeddedJavaCallable;
import com.velvera.ssm.tasks.IResultFuture;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskEvent;
import com.velvera.ssm.tasks.ITaskEventListener;
import com.velvera.ssm.tasks.ITaskGroup;
import com.velvera.ssm.tasks.ITaskListener;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskArtifactAware;
import com.velvera.ssm.tasks.TaskSummaryAware;
import com.velvera.ssm.tasks.callable.UpdateBmcFailedException;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.UpdateBiosFailedWhenTaskDoneException;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SUMFutureTask extends StatusFutureTask<IPluginState> implements ITaskGroup, ITaskEvent, TaskSummaryAware, TaskArtifactAware, AsyncTaskAware {
    // summary lines of child tasks carry a hh:mm:ss timestamp followed by '|'
    private static final String PATTERN_MULTI = ".*[0-9]{2}:[0-9]{2}:[0-9]{2}\\|.*";
    private static final String SUMMARY = "Summary";
    private static final String SUMMARY_CSV = SUMMARY + ".csv";

    private static Logger logger = LoggerFactory.getLogger(SUMFutureTask.class);

    /**
     * Stays null until setupFinalStatus runs on completion; until then getStatus falls back to the
     * inherited status.
     */
    private volatile TaskStatus sumTaskStatus;
    private volatile SUMChildTask[] finalChildTasks;
    /**
     * Field initializers run after super(...) returns, so this reads the callable the superclass
     * was given; the cast means every callable handed in must be an EmbeddedJavaCallable.
     */
    private EmbeddedJavaCallable mJavaCallable = (EmbeddedJavaCallable) mCallable;
    private String mResourceBase;
    private ExportFileEnum fileEnum;
    private Throwable throwable;

    /**
     * Static and shared by all instances, so setCallableFactory changes the factory for every task
     * constructed afterwards.
     */
    private static SUMCallableFactory factory = SUMCallableFactory.getInstance();
    /**
     * Without a base path the working directory is left as the callable's default, and a fresh id
     * comes from UniqueIdUtil.
     */
    public SUMFutureTask(String aCmd, int aTimeOut) {
        this(factory.create(aCmd, aTimeOut), null, UniqueIdUtil.getLongId());
    }

    public SUMFutureTask(String aCmd, int aTimeOut, String aBasepath, long taskid) {
        this(factory.create(aCmd, aTimeOut), aBasepath, taskid);
    }

    public SUMFutureTask(String aCmd, int aTimeOut, String aBasepath) {
        this(factory.create(aCmd, aTimeOut), aBasepath, UniqueIdUtil.getLongId());
    }

    private SUMFutureTask(EmbeddedJavaCallable aCallable, String aBasepath, long taskid) {
        this(aCallable, aBasepath, taskid, new ITaskListener[0]);
    }

    private SUMFutureTask(EmbeddedJavaCallable aCallable, String aBasepath, long taskid, ITaskListener[] aListeners) {
        super(aCallable, aListeners, taskid);
        mJavaCallable.setOnAfterFireHook(this::call);
        super.onDone(this::setupFinalStatus);
        super.addListeners(checkTaskResultState());
        if (aBasepath != null) {
            // The working directory is <base>/<taskId>, the same layout that setResourceBase sets
            // and onTaskRemove deletes.
            Path workingPath = Paths.get(aBasepath, String.valueOf(getTaskId()));
            mJavaCallable.setWorkingDir(workingPath.toString());
        }
    }

    private ITaskEventListener<IPluginState> checkTaskResultState() {
        // Reads getValue rather than the raw result, so a failure in super.getValue also shows up
        // here as CRITICAL and is turned into an exception.
        return new ITaskEventListener<IPluginState>() {
            @Override
            public void afterDone() {
                IPluginState state = getValue();
                logger.debug("getValue state: {}", state.getExitCode());
                logger.debug("getValue summary: {}", state.getSummary());
                logger.debug("task status: {}", getStatus());
                if (state.getExitCode() == ExitCodeEnum.CRITICAL) {
                    handleException(state);
                }
            }
        };
    }

    /**
     * Yields a value only when "command" data is present, which depends on what callers stored on
     * the task.
     */
    private Optional<String> getCommandName() {
        return Stream.of(this)
                .map(t -> t.getData("command"))
                .filter(o -> o != null)
                .map(o -> getCommandName(o)).findFirst();
    }

    /**
     * Only sets throwable, which getException returns; for non-CRITICAL results it is never
     * called, so getException stays null.
     */
    private void handleException(IPluginState state) {
        Optional<String> optCommandName = getCommandName();
        if (!optCommandName.isPresent()) {
            // A CRITICAL result without "command" data is recorded as a generic task failure.
            throwable = new SumTaskFailedException(state.getSummary());
            logger.debug("Execute sum task fail. ex: {}", throwable.getMessage(), throwable);
            return;
        }
        String commandName = optCommandName.get();
        // The exact display names "Update BIOS" and "Update BMC" select dedicated exception types;
        // any other name falls back to SumTaskFailedException.
        if ("Update BIOS".equals(commandName)) {
            throwable = new UpdateBiosFailedWhenTaskDoneException(state.getSummary());
        } else if ("Update BMC".equals(commandName)) {
            throwable = new UpdateBmcFailedException(state.getSummary());
        } else {
            throwable = new SumTaskFailedException(state.getSummary());
        }
        logger.debug("Execute sum task fail. ex: {}", throwable.getMessage(), throwable);
    }

    /**
     * Installed as the callable's after-fire hook in the constructor; it delegates straight to the
     * default action.
     */
    private IPluginState call(IResultFuture<IPluginState> resultFuture, int timeout)
            throws InterruptedException, ExecutionException, TimeoutException {
        return EmbeddedJavaCallable.OnAfterFireHook.DEFAULT_ACTION.call(resultFuture, timeout);
    }

    public IPluginState getValue() {
        try {
            return super.getValue();
        } catch (Throwable e) {
            // Any error, checked or not, becomes a CRITICAL state carrying the error message, so
            // callers never see an exception from this method.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    @Override
    public TaskStatus getStatus() {
        if (sumTaskStatus != null) {
            return sumTaskStatus;
        }
        return super.getStatus();
    }

    @Override
    public Exception getException() {
        return (Exception) throwable;
    }

    /**
     * If parsing yields no children, for example because the summary has no timestamped lines or
     * parsing threw, the task is FAILED even if the command itself succeeded. With three children
     * where one is not FINISHED, the result is also FAILED.
     */
    private synchronized void setupFinalStatus() {
        finalChildTasks = parseChildTaskList();
        if (finalChildTasks.length <= 0) {
            sumTaskStatus = TaskStatus.FAILED;
        } else if (checkAllChildTasksAreFinished()) {
            sumTaskStatus = TaskStatus.FINISHED;
        } else {
            sumTaskStatus = TaskStatus.FAILED;
        }
    }

    private boolean checkAllChildTasksAreFinished() {
        // A null entry counts as unfinished.
        return Stream.of(finalChildTasks)
                .allMatch(t -> (t != null) && (t.getStatus() == TaskStatus.FINISHED));
    }

    @Override
    public int getPercentage() {
        // Completion reports 100 whatever the children say; before that the inherited computation
        // is used.
        if (isDone()) {
            return 100;
        }
        return computePercentage();
    }

    @Override
    public IStatusFutureTask<?>[] list() {
        // Before completion the summary is re-parsed on every call, so child ids and objects are
        // rebuilt each time and are not stable.
        if (finalChildTasks != null) {
            return finalChildTasks;
        }
        return parseChildTaskList();
    }

    private SUMChildTask[] parseChildTaskList() {
        long start = System.currentTimeMillis();
        try {
            String summary = getSummary();
            // DOTALL lets the first filter test the whole multi-line summary at once; if no line
            // anywhere has a timestamp the stream is empty and no split is done.
            Pattern p = Pattern.compile(PATTERN_MULTI, Pattern.DOTALL);
            AtomicInteger idx = new AtomicInteger();
            Map<String, String> selectHostsMap = getSelectedHostMap();
            // Splitting on single \n or \r characters turns "\r\n" into an extra empty string,
            // which the second filter drops. For "a\n12:00:01|x\nb" only the middle line survives
            // and becomes child 0.
            List<SUMChildTask> list = Stream.of(summary)
                    .filter((s) -> p.matcher(s).matches())
                    .map(s -> s.split("[\n\r]")).flatMap(arr -> Stream.of(arr))
                    .filter((g) -> p.matcher(g).matches())
                    .map(SUMChildTask::new)
                    .map(t -> {
                        t.taskId = idx.getAndIncrement();
                        t.parentTask = SUMFutureTask.this;
                        // The system name parsed from the line is looked up as an IPMI address;
                        // hosts that were not selected get a null host name.
                        String hostName = selectHostsMap.get(t.getSystemName());
                        HostBean h = new HostBean();
                        h.setHostName(hostName);
                        h.setAddress(t.getSystemName());
                        h.setIpmiAddress(t.getSystemName());
                        t.putData("host", h);
                        t.putData("hostName", hostName);
                        t.putData("address", t.getSystemName());
                        return t;
                    })
                    .collect(Collectors.toList());
            logger.trace(">>>>>> list ChildTask size:{}, {}ms", list.size(), System.currentTimeMillis() - start);
            return list.toArray(new SUMChildTask[0]);
        } catch (Exception ex) {
            logger.error("Parse ChildTask fail", ex);
            return new SUMChildTask[0];
        }
    }

    @Override
    public void onTaskRemove(StatusFutureTask<?> aSelfTask) {
        logger.info("onTaskRemove");
        // With no resource base set nothing is deleted, even if a constructor base path created a
        // working directory.
        if (mResourceBase == null) {
            return;
        }
        Path resPath = Paths.get(mResourceBase, String.valueOf(getTaskId()));
        if (resPath.toFile().exists() == false) {
            return;
        }
        FileUtil.deleteEx(resPath.toString());
    }

    /**
     * Must be non-null, because Paths.get rejects a null first element; this also redirects the
     * callable's working directory to <resourceBase>/<taskId>.
     */
    public void setResourceBase(String aResourceBase) {
        mResourceBase = aResourceBase;
        Path workingPath = Paths.get(mResourceBase, String.valueOf(getTaskId()));
        mJavaCallable.setWorkingDir(workingPath.toString());
    }

    public String getWorkingDir() {
        return mJavaCallable.getWorkingDir();
    }

    /**
     * Package-private and static: it replaces the factory for all later constructions, not only
     * for one task.
     */
    static void setCallableFactory(SUMCallableFactory factory) {
        SUMFutureTask.factory = factory;
    }

    @Override
    public Optional<Path> getSummaryPath() {
        // Synchronized so that concurrent callers do not build and write the same CSV twice; an
        // existing file is returned as is and never regenerated.
        synchronized (this) {
            ExportFileEnum fileEnum = getExportFileEnum();
            if (checkFileEnum(fileEnum) == false) {
                return Optional.empty();
            }
            Path csvPath = Paths.get(getWorkingDir(),  fileEnum.getPrefix() + SUMMARY_CSV);
            if (csvPath.toFile().exists()) {
                return Optional.of(csvPath);
            }
            // Each child contributes its first artifact path, keyed by system name, so every child
            // needs at least one artifact, and two children with the same system name make toMap
            // throw.
            Map<String, String> csvFileMap = Stream.of(list())
                    .map(t -> (SUMChildTask) t)
                    .collect(Collectors.toMap(SUMChildTask::getSystemName, t -> t.getArtifactPaths().get(0).toString()));
            String csv = fileEnum.getCsvResult(csvFileMap);
            try {
                FileUtil.create(csv, csvPath.toString());
                return Optional.of(csvPath);
            } catch (IOException e) {
                logger.error(e.getMessage());
                return Optional.empty();
            }
        }
    }

    @Override
    public Optional<String> getSummaryName() {
        ExportFileEnum fileEnum = getExportFileEnum();
        if (checkFileEnum(fileEnum) == false) {
            return Optional.empty();
        }
        // With prefix P the name is "PSummary.csv"; getSummaryNameWithoutExt gives "PSummary".
        return Optional.of(fileEnum.getPrefix() + SUMMARY_CSV);
    }

    @Override
    public Optional<String> getSummaryNameWithoutExt() {
        ExportFileEnum fileEnum = getExportFileEnum();
        if (checkFileEnum(fileEnum) == false) {
            return Optional.empty();
        }
        return Optional.of(fileEnum.getPrefix() + SUMMARY);
    }

    @Override
    public List<Path> getArtifactPaths() {
        // Unlike the summary methods, this only needs a supported export type, not the CSV button.
        if (getExportFileEnum() == null) {
            return Collections.emptyList();
        }
        return Stream.of(list())
                .map(t -> (SUMChildTask) t)
                .flatMap(child -> child.getArtifactPaths().stream())
                .collect(Collectors.toList());
    }

    @Override
    public List<String> getArtifactNames() {
        if (getExportFileEnum() == null) {
            return Collections.emptyList();
        }
        return Stream.of(list())
                .map(t -> (SUMChildTask) t)
                .flatMap(child -> child.getArtifactNames().stream())
                .collect(Collectors.toList());
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getSimpleName());
        sb.append("[");
        sb.append(getStatus());
        sb.append(",");
        sb.append(getPercentage());
        sb.append("]");
        sb.append("id:").append(getTaskId());

        String cmd = mJavaCallable.getCmd();
        // Commands of 250 characters or more are shortened. A 400-character command shows
        // characters 0–99, then "....", then characters 250–399.
        if (cmd.length() < 250) {
            sb.append(cmd);
        } else {
            sb.append(cmd.substring(0, 100));
            sb.append("....");
            sb.append(cmd.substring(cmd.length() - 150, cmd.length()));
        }
        return sb.toString();
    }

    private ExportFileEnum getExportFileEnum() {
        // Only a non-null result is cached, so a task without a matching command repeats the
        // lookup on every call.
        if (fileEnum != null) {
            return fileEnum;
        }
        Optional<ExportFileEnum> opt = Stream.of(this)
                .map(t -> t.getData("command"))
                .filter(o -> o != null)
                .map(o -> getCommandName(o))
                .map(s -> s.replace(" ", ""))
                .map(cmd -> ExportFileEnum.getValue(cmd))
                .filter(f -> f != null)
                .filter(cmdEnum -> cmdEnum.supportArtifact())
                .findFirst();
        fileEnum = opt.orElse(null);
        return fileEnum;
    }

    private String getCommandName(Object o) {
        if (o instanceof WebCommandBean) {
            return ((WebCommandBean) o).getCommandName();
        }
        if (o instanceof IWebCommandObject) {
            return ((IWebCommandObject) o).getCommandName();
        }
        // Any other object is identified by its toString value.
        return o.toString();
    }

    Optional<String> getArtifactPrefix() {
        ExportFileEnum fileEnum = getExportFileEnum();
        return fileEnum != null ? Optional.of(fileEnum.getPrefix()) : Optional.empty();
    }

    private boolean checkFileEnum(ExportFileEnum fileEnum) {
        if (fileEnum == null) {
            return false;
        }
        if (fileEnum.hasCsvButton() == false) {
            return false;
        }
        return true;
    }

    private Map<String, String> getSelectedHostMap(){
        // The type of the first element decides how the whole list is read; an empty list, a
        // non-list or an unknown element type gives an empty map.
        Object hostList = mMetaData.get("selectedHosts");
        Map<String, String> hostMap = new ConcurrentHashMap<String, String>();
        if (hostList instanceof List && !((List) hostList).isEmpty()){
            if (((List) hostList).get(0) instanceof WebCmdDialogObj){
                // Keys are IPMI addresses, matching the system names parsed from summary lines,
                // and values are host names.
                return (Map) ((List)hostList).stream().collect(Collectors.toMap(WebCmdDialogObj::getIpmiAddress, WebCmdDialogObj::getHost));
            } else if (((List) hostList).get(0) instanceof SsmViewHostdetail){
                return (Map) ((List)hostList).stream().collect(Collectors.toMap(SsmViewHostdetail::getIpmiAddress, SsmViewHostdetail::getHostName));
            }
        }
        return hostMap;
    }
}
