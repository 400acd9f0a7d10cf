/*
 * Builds the command menu for the task view from the tasks selected in the layout's master
 * TaskViewPanel. Each time getCommands runs, it reads task states again from the task manager.
 * Delete and Download Artifacts open result dialogs that walk the selected tasks as TaskCmdBean
 * rows, deleting each through DeleteTaskInteractor or packing its artifacts through
 * PackTaskArtifactsInteractor. Run again rebuilds a WebCommandBean and an argument map from the
 * data stored on one task and hands them to a TypedCmdCallBack. Localized titles come from Wicket
 * string resources keyed by command or task names with spaces removed.
 */
package com.velvera.ssm.web.taskview;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.server.web.enums.RoleEnum;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.monitor.host.TypedCmdCallBack;
import com.velvera.ssm.server.web.rest.RestTaskMetadataBean;
import com.velvera.ssm.server.web.util.WebCommandUtil;
import com.velvera.ssm.tasks.GroupFutureTask;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskArtifactAware;
import com.velvera.ssm.tasks.TaskDiagnosticableAware;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskException;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskInput;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskInteractor;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskOutput;
import com.velvera.ssm.usecase.task.packartifacts.PackTaskArtifactsException;
import com.velvera.ssm.usecase.task.packartifacts.PackTaskArtifactsInput;
import com.velvera.ssm.usecase.task.packartifacts.PackTaskArtifactsInteractor;
import com.velvera.ssm.usecase.task.packartifacts.PackTaskArtifactsOutput;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.redfish.AsyncRedfishTaskArgumentPanelFinder;
import com.velvera.ssm.web.task.management.ScheduledTaskManagePanel;
import com.velvera.ssm.web.util.TaskUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskCmdPanel extends AbstractCmdPanel {

    private static final long serialVersionUID = -6905501624457202902L;

    private static Logger logger = LoggerFactory.getLogger(TaskCmdPanel.class);

    /**
     * Source of task objects by id. Whenever it returns null for an id, the checks skip that task,
     * the rows leave it out, and run again is not offered for it.
     */
    @SpringBean(name = "taskManager")
    private ITaskManager mTaskManager;
    @SpringBean
    private DeleteTaskInteractor deleteTaskInteractor;
    /**
     * Packs one task's artifacts into a zip for downloadArtifacts, which reads the zip path from
     * its output.
     */
    @SpringBean
    protected PackTaskArtifactsInteractor mPackTaskArtifactsInteractor;

    /**
     * Localized titles of the BIOS and capsule update commands, filled once by initCapsuleTitles
     * and matched by substring in isUpdateBiosCmd.
     */
    private List<String> biosAndCapsuleCmdTitles = new ArrayList<>();

    /**
     * get resource type command title
     */
    private String getTypeCmdTitle(String aResKey, String aGroupName, String aCmdName) {
        // Looks up the command name with spaces removed as a resource key and falls back to the
        // raw name, then formats aResKey with that title as its parameter; for "updateBIOS" the
        // key is the name itself.
        StringResourceModel model = new StringResourceModel(aCmdName.replaceAll(" ", ""));
        String cmdTitle = model.setDefaultValue(aCmdName).getString();

        model = new StringResourceModel(aResKey).setParameters(cmdTitle);
        return model.getObject();
    }

    /**
     * Loads the BIOS and capsule titles at construction so isUpdateBiosCmd can match them whenever
     * run again is built.
     */
    public TaskCmdPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);

        initCapsuleTitles();
    }

    /**
     * Entry that opens the delete dialog through deleteTasks; getCommands offers it for all-done
     * or all-pending selections.
     */
    private CmdMenu createDeleteCmd() {
        CmdMenu delete =
                CmdMenu.newAjax("taskView.TaskCmdPanel.delete", (AjaxRequestTarget t) -> deleteTasks(t));
        delete.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/deleteIcon.gif"));
        return delete;
    }

    /**
     * No command means no run again. A bean built from a bare string (APIWebCommandBean) qualifies
     * only when AsyncRedfishTaskArgumentPanelFinder returns a non-empty argument panel class name
     * for its command name; every other bean qualifies.
     */
    private static boolean supportRunAgain(WebCommandBean wcb) {
        if (wcb == null) {
            return false;
        }

        if (wcb instanceof APIWebCommandBean) {
            return !Strings
                    .isNullOrEmpty(AsyncRedfishTaskArgumentPanelFinder.findArgumentPanelClassName(wcb.getCommandName()));
        }

        return true;
    }

    /**
     * Returns null, meaning no menu entry, unless exactly one task is selected, the manager knows
     * it, it is not FINISHED and its command supports a rerun. getCommands calls this only when
     * every selected task is FAILED or FINISHED, so in practice the entry appears only for a
     * single FAILED task.
     */
    private CmdMenu createRunAgainCmd(Set<Long> ids) {
        if (ids.size() != 1) {
            return null;
        }

        // The set holds exactly one id here, so the first array element is that id.
        long id = ids.toArray(new Long[0])[0];
        StatusFutureTask<?> task = mTaskManager.getTaskStatus(id);
        if (task == null) {
            return null;
        }

        if (task.getStatus() == StatusFutureTask.TaskStatus.FINISHED) {
            return null;
        }

        // The command is rebuilt from the task's stored data; a null result fails supportRunAgain
        // below, so wcb is non-null past that check.
        WebCommandBean wcb = fetchWebCommand(task);

        if (!supportRunAgain(wcb)) {
            return null;
        }
        // May be null when the task stored no argument map.
        Map<Object, Object> argsData = fetchArgsData(task);

        String args_title;
        String run_title;

        // BIOS and capsule updates all share the fixed updateBIOS titles; other commands take
        // their titles from their own command name.
        if (isUpdateBiosCmd(wcb.getCommandName())) {
            args_title = getTypeCmdTitle("TaskCmdPanel.webcommand.argument.normal",
                    "redfish_webcommand", "updateBIOS");
            run_title =
                    getTypeCmdTitle("TaskCmdPanel.webcommand.run.normal",
                            "redfish_webcommand", "updateBIOS");
        } else {
            run_title =
                    getTypeCmdTitle("TaskCmdPanel.webcommand.run.normal", wcb);
            args_title =
                    getTypeCmdTitle("TaskCmdPanel.webcommand.argument.normal", wcb);
        }

        // The callback receives the command, the hosts TaskUtils.getSelectedFailedHosts returns
        // for the task, the layout, the shared dialog, both titles and the recovered argument map.
        TypedCmdCallBack typedCallback =
                new TypedCmdCallBack(wcb, TaskUtils.getSelectedFailedHosts(task), mLayout,
                        mDialog, run_title, args_title, argsData);

        CmdMenu runagain = CmdMenu.newAjax("taskView.TaskCmdPanel.runagain", typedCallback);
        runagain.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));
        return runagain;
    }

    /**
     * add capsule and bios updating CMD into List
     */
    private void initCapsuleTitles() {
        // The empty check keeps repeated calls from adding duplicate titles; each entry is the
        // localized value of an _en resource key.
        if (biosAndCapsuleCmdTitles.isEmpty()) {
            StringResourceModel model = new StringResourceModel("UpdateMCUCapsule_en");
            biosAndCapsuleCmdTitles.add(model.getObject());

            model = new StringResourceModel("UpdateMECapsule_en");
            biosAndCapsuleCmdTitles.add(model.getObject());

            model = new StringResourceModel("UpdateBIOSCapsule_en");
            biosAndCapsuleCmdTitles.add(model.getObject());

            model = new StringResourceModel("UpdateBIOS_en");
            biosAndCapsuleCmdTitles.add(model.getObject());
        }
    }

    /**
     * UpdateMCUCapsule, UpdateMECapsule, UpdateBIOSCapsule, UpdateBIOS
     * 
     * @return true if the command name contains one of these titles.
     */
    private boolean isUpdateBiosCmd(String argTitle) {
        // Substring match, so any command name that contains one of the four titles, even with
        // extra text around it, counts as a BIOS update.
        return biosAndCapsuleCmdTitles.stream()
                .anyMatch(argTitle::contains);
    }

    /**
     * Rebuilds the command from the task's "command" data. A WebCommandBean is returned as is. An
     * IWebCommandObject is copied into a new bean whose object id and command id both take the
     * object's id. A String becomes an APIWebCommandBean with that string as both name and line.
     * Any other type, or no data, yields null.
     */
    private WebCommandBean fetchWebCommand(StatusFutureTask<?> task) {
        final Object obj = task.getData("command");
        if (obj != null) {
            if (obj instanceof WebCommandBean) {
                return (WebCommandBean) obj;
            }

            if (obj instanceof IWebCommandObject) {
                final IWebCommandObject wco = (IWebCommandObject) obj;

                final WebCommandBean wcb = new WebCommandBean();
                wcb.setCommandLine(wco.getCommandLine());
                wcb.setCommandName(wco.getCommandName());
                wcb.setWebcommandObjectId(wco.getId());
                wcb.setWebcommandId(wco.getId());
                return wcb;
            }

            if (obj instanceof String) {
                final WebCommandBean wcb = new APIWebCommandBean();
                wcb.setCommandName(obj.toString());
                wcb.setCommandLine(obj.toString());
                return wcb;
            }

        }
        return null;
    }

    /**
     * Returns the task's "args" map unchanged when the task came from the web UI or carries
     * Redfish-style arguments. Otherwise it turns REST arguments into positional $ARGn$ entries. A
     * missing or non-map value yields null.
     */
    @SuppressWarnings("unchecked")
    private Map<Object, Object> fetchArgsData(StatusFutureTask<?> task) {
        final Object obj = task.getData("args");
        if (obj != null && obj instanceof Map) {

            // A task that stores a map under "args" is expected to also store its origin as a
            // String under "source".
            String source = (String) task.getData("source");

            if (source.equals(SourceEnum.WEB.toString())) {
                return (Map<Object, Object>) obj;

            } else if (isRedfishArgs(task)) {
                return (Map<Object, Object>) obj;

            } else {
                return generateOldArgsForRunAgainFromRestApi(obj);
            }
        }
        return null;
    }

    /**
     * Group tasks, and tasks whose command name is exactly "Update BIOS", keep their argument map
     * as stored.
     */
    private boolean isRedfishArgs(StatusFutureTask<?> task) {

        String commandName = WebCommandUtil.getCommandName(task.getData("command"));

        boolean isSameAsRedfishImpl = commandName.equals("Update BIOS");

        return ((task instanceof GroupFutureTask) || isSameAsRedfishImpl);
    }

    /**
     * Maps REST task arguments to the placeholders $ARG1$, $ARG2$, ... in the map's iteration
     * order and keeps only RestTaskMetadataBean values. The counter advances for every entry, so a
     * skipped value leaves a gap: {a: bean x, b: "s", c: bean y} becomes {$ARG1$: x, $ARG3$: y}.
     */
    private Map<Object, Object>
            generateOldArgsForRunAgainFromRestApi(final Object obj) {
        @SuppressWarnings("unchecked")
        Map<Object, Object> args = (Map<Object, Object>) obj;

        // LinkedHashMap keeps the placeholders in numbering order.
        Map<Object, Object> returnArgs =
                new LinkedHashMap<Object, Object>();
        int count = 1;
        for (Map.Entry<Object, Object> entry : args.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof RestTaskMetadataBean) {
                RestTaskMetadataBean rtb = (RestTaskMetadataBean) value;
                returnArgs.put("$ARG" + count + "$", rtb.getValue());
            }
            count++;
        }

        return returnArgs;
    }

    /**
     * Download Artifacts entry, tagged with the User and Operator roles through addRole.
     */
    private CmdMenu createExportCmd() {
        CmdMenu export =
                CmdMenu.newAjax("taskView.TaskCmdPanel.downloadArtifacts",
                        (AjaxRequestTarget t) -> downloadArtifacts(t)).addRole(
                        RoleEnum.User, RoleEnum.Operator);

        export.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/export.gif"));
        return export;
    }

    /**
     * Entry that opens ScheduledTaskManagePanel in the shared dialog. A DAOCheckException while
     * building the panel is shown through the layout's dump message, and the dialog is not opened.
     */
    private CmdMenu createTaskManagementCmd() {
        return CmdMenu.newAjax("taskView.TaskCmdPanel.task.management",
                new CmdMenu.IExecuter() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                        try {
                            AbstractSSMPanel panel =
                                    new ScheduledTaskManagePanel(mDialog.getContentId(), mLayout, mDialog);
                            panel.setOutputMarkupId(true);
                            mDialog.setWidth(640);
                            mDialog.setAutoHeight(true);
                            mDialog.setTitle(getString("taskView.TaskCmdPanel.task.management", null, "Scheduled Task Management"));
                            mDialog.setContent(panel, aTarget);
                            mDialog.setCloseOnEscape(false);
                            mDialog.setShowCloseButton(false);
                            mDialog.open(aTarget);
                        } catch (DAOCheckException ex) {
                            mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
                        }
                    }
                });
    }

    @Override
    protected List<CmdMenu> getCommands() {
        // Task management is offered whatever the selection, even an empty one.
        List<CmdMenu> list = new ArrayList<>();
        list.add(this.createTaskManagementCmd());
        Set<Long> ids = getSelectTaskIds();
        if (ids.isEmpty()) {
            return list;
        }
        logger.info("isTaskAllDone(ids): {}", isTaskAllDone(ids));
        // Ids the manager no longer knows are filtered out before the status check, so a selection
        // made only of unknown ids also counts as all done and offers delete.
        if (isTaskAllDone(ids)) {
            list.add(createDeleteCmd());
            // Export is added only when every known selected task can supply files.
            if (this.isCanExportFiles(ids)) {
                list.add(createExportCmd());
            }
            if (ids.size() == 1) {
                CmdMenu runAgain = createRunAgainCmd(ids);
                if (runAgain != null) {
                    list.add(runAgain);
                }
            }
        } else if (isAllTaskPending(ids)) {
            list.add(createDeleteCmd());
        }

        return list;
    }

    /**
     * True when every known selected task is TaskArtifactAware or TaskDiagnosticableAware; like
     * the other checks, it is true for an empty stream.
     */
    private boolean isCanExportFiles(Set<Long> ids) {

        return ids.stream().map((id) -> mTaskManager.getTaskStatus(id)).filter(Objects::nonNull).allMatch(t ->
                (t instanceof TaskArtifactAware) || (t instanceof TaskDiagnosticableAware)
        );

    }

    private boolean isTaskAllDone(Set<Long> ids) {
        return ids.stream().map((id) -> mTaskManager.getTaskStatus(id)).filter(Objects::nonNull)
                .map(StatusFutureTask::getStatus)
                .allMatch(s -> s == StatusFutureTask.TaskStatus.FAILED
                        || s == StatusFutureTask.TaskStatus.FINISHED);
    }

    private boolean isAllTaskPending(Set<Long> ids) {
        return ids.stream().map((id) -> mTaskManager.getTaskStatus(id)).filter(Objects::nonNull)
                .map(StatusFutureTask::getStatus)
                .allMatch(s -> s == StatusFutureTask.TaskStatus.PENDING);
    }

    /**
     * deleteTasks uses this to refuse deletion while any selected task is RUNNING.
     */
    private boolean isAnyTaskRunning(Set<Long> ids) {
        return ids.stream().map((id) -> mTaskManager.getTaskStatus(id)).filter(Objects::nonNull)
                .map(StatusFutureTask::getStatus)
                .anyMatch(s -> s == StatusFutureTask.TaskStatus.RUNNING);
    }

    /**
     * Retrieve I18N command title
     */
    private String getTypeCmdTitle(String aResKey, WebCommandBean aCmdBean) {
        // The command name with spaces removed is the resource key and the raw name is its
        // default; that title fills the parameter of aResKey, which is resolved relative to this
        // panel. For "Update BIOS" the key looked up is "UpdateBIOS".
        StringResourceModel model = new StringResourceModel(aResKey, this).setParameters(
                getString(aCmdBean.getCommandName().replaceAll(" ", ""), null, aCmdBean.getCommandName()));
        return model.getObject().toString();
    }

    /**
     * Does nothing when any selected task is RUNNING. Otherwise it opens a sequential result
     * dialog with one row per task the manager still knows.
     */
    private void deleteTasks(AjaxRequestTarget aTarget) {
        Set<Long> ids = getSelectTaskIds();
        if (!isAnyTaskRunning(ids)) {
            List<TaskCmdBean> list = new ArrayList<>();
            for (Long id : getSelectTaskIds()) {
                final StatusFutureTask<?> task = mTaskManager.getTaskStatus(id);
                if (task == null) {
                    continue;
                }
                final TaskCmdBean taskCmdBean = new TaskCmdBean(task);
                taskCmdBean.setTaskI18nName(
                        getLocalizer().getString(taskCmdBean.getTaskName().trim().replace(" ", ""), this, taskCmdBean.getTaskName()));
                list.add(taskCmdBean);
            }

            // Rows show the task id, the localized name and the selected-host count, and are keyed
            // by taskid.
            AbstractSSMPanel panel = new SeqExecResultPanel<TaskCmdBean>(this.mDialog.getContentId(),
                    mLayout, this.mDialog, list, Arrays.asList("taskid", "taskI18nName", "checkedListSize"), "taskid") {

                private static final long serialVersionUID = 1L;

                @Override
                protected String processObj(TaskCmdBean obj) {
                    if (mLayout.getMasterPanel() instanceof TaskViewPanel) {
                        TaskViewPanel taskViewPanel = (TaskViewPanel) mLayout.getMasterPanel();
                        taskViewPanel.disableWS.set(true);
                    }
                    TaskCmdPanel.logger.info("Delete {}", obj);
                    try {
                        final DeleteTaskInput deleteTaskInput = new DeleteTaskInput(obj.getTaskid());
                        // A DeleteTaskException is rethrown unchecked, so the success message is
                        // returned only when the interactor completes.
                        deleteTaskInteractor.execute(deleteTaskInput, DeleteTaskOutput.NO_OUTPUT);
                    } catch (DeleteTaskException ex) {
                        throw new RuntimeException(ex);
                    }
                    return "Delete task successfully.";
                }
            };
            mDialog.setWidth(550);
            mDialog.setAutoHeight(true);
            mDialog.setTitle(getString("taskView.TaskCmdPanel.delete", null, "Delete Tasks"));
            mDialog.setContent(panel, aTarget);
            mDialog.setCloseOnEscape(false);
            mDialog.setDialogClass("");
            mDialog.open(aTarget);
        }

    }

    /**
     * Opens a concurrent result dialog that packs each selected task's artifacts into a zip and
     * lists a download path for each successful row. Tasks the manager no longer knows are left
     * out.
     */
    private void downloadArtifacts(AjaxRequestTarget aTarget) {

        List<TaskCmdBean> list = new ArrayList<>();
        for (Long id : getSelectTaskIds()) {
            final StatusFutureTask<?> task = mTaskManager.getTaskStatus(id);
            if (task == null) {
                continue;
            }
            final TaskCmdBean taskCmdBean = new TaskCmdBean(task);
            taskCmdBean.setTaskI18nName(
                    getLocalizer().getString(taskCmdBean.getTaskName().trim().replace(" ", ""), this, taskCmdBean.getTaskName()));
            list.add(taskCmdBean);
        }

        AbstractSSMPanel panel = new ConcurrentExecResultPanel<TaskCmdBean>(this.mDialog.getContentId(),
                mLayout, this.mDialog, list, Arrays.asList("taskid", "taskI18nName", "checkedListSize"), "taskid") {

            private static final long serialVersionUID = 1L;

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            protected IPluginState processObj(TaskCmdBean obj) {
                String path;
                try {

                    PackTaskArtifactsInput packTaskArtifactsInput = new PackTaskArtifactsInput();
                    PackTaskArtifactsOutput packTaskArtifactsoutput = new PackTaskArtifactsOutput();

                    // Artifacts are packed relative to the servlet context's real path for
                    // task_resource.
                    String taskResourcePath = getSSMApp().getServletContext().getRealPath("task_resource");

                    packTaskArtifactsInput.setTaskResourcePath(taskResourcePath);
                    packTaskArtifactsInput.setTaskId(Long.valueOf(obj.getTaskid()));

                    try {
                        mPackTaskArtifactsInteractor.execute(packTaskArtifactsInput, packTaskArtifactsoutput);
                    } catch (PackTaskArtifactsException e) {
                        TaskCmdPanel.logger.error("", e);
                        // A packing failure becomes a CRITICAL state carrying the exception
                        // message, and no download path is stored.
                        return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
                    }
                    path = packTaskArtifactsoutput.getZipFilePath();

                    // The copied task data is replaced by a fresh map that holds only the zip
                    // path; the raw Map cast is needed because a Map<String, ?> accepts no put.
                    obj.setMetadata(new HashMap<>());
                    ((Map) obj.getMetadata()).put("downloadFile", path);
                    return new PluginStateImpl(ExitCodeEnum.OK, "Pack artifacts successfully.");
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
                }
            }

            @Override
            protected List<Pair<String, Object>> getDetailContent(TaskCmdBean aTaskRestBean,
                    IExecResult aExecResult, IPluginState aState) {

                List<Pair<String, Object>> list = new ArrayList<>();
                // Without an execution result or state, the row has no detail lines.
                if (aExecResult == null || aState == null) {
                    return list;
                }

                Pair<String, Object> pair;
                // The download entry holds the zip path, or an empty string when the row failed or
                // stored no path.
                pair =
                        new Pair<String, Object>("AbstractCmdPanel.result.download",
                                getDownloadLink(aTaskRestBean, aExecResult));
                list.add(pair);
                pair = new Pair<String, Object>("AbstractCmdPanel.result.output", aExecResult.getMessage());
                list.add(pair);
                return list;
            }

            private String getDownloadLink(TaskCmdBean aTaskCmdBean, IExecResult aExecResult) {
                if (!aExecResult.isSuccess() || aTaskCmdBean.getMetadata() == null
                        || aTaskCmdBean.getMetadata().get("downloadFile") == null) {
                    return "";
                }

                String file =
                        (String) aTaskCmdBean.getMetadata().get("downloadFile");

                return file;
            }
        };
        mDialog.setWidth(550);
        mDialog.setHeight(500);

        mDialog.setTitle(getLocalizer().getString("taskView.TaskCmdPanel.downloadArtifacts", this, "Download Artifacts"));
        mDialog.setContent(panel, aTarget);
        mDialog.setCloseOnEscape(false);
        mDialog.setShowCloseButton(false);
        mDialog.setAutoHeight(true);
        mDialog.open(aTarget);
    }

    /**
     * Reads the selection from the layout's master panel, which must be a TaskViewPanel.
     */
    private Set<Long> getSelectTaskIds() {
        TaskViewPanel viewPanel = (TaskViewPanel) mLayout.getMasterPanel();
        return viewPanel.getSelectedTasks();
    }

    /**
     * Serializable row for the delete and download dialogs, built from a task at the moment the
     * dialog opens.
     */
    private static class TaskCmdBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String taskid;
        private String taskI18nName;
        private String taskName;
        private int checkedListSize;

        private Map<String, ?> metadata;

        public TaskCmdBean(IStatusFutureTask<?> task) {
            this.taskid = String.valueOf(task.getTaskId());
            this.taskName = TaskUtils.fetchTaskName(task);
            // Copies the task's data into an insertion-ordered map, or stores null when the task
            // has none, so later changes to this map do not touch the task's own map.
            this.metadata =
                    (task.getDataAll() == null || task.getDataAll().size() <= 0) ? null
                            : new LinkedHashMap<>(
                                    task.getDataAll());
            // checkedListSize is the size of the "selectedHosts" list in that data, or 0 when it
            // is missing or not a List.
            Object checkedList = metadata == null ? null : metadata.get("selectedHosts");
            this.checkedListSize = (checkedList instanceof List) ? ((List<?>) checkedList).size()
                    : 0;
        }

        public String getTaskid() {
            return taskid;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskI18nName(String taskI18nName) {
            this.taskI18nName = taskI18nName;
        }

        public Map<String, ?> getMetadata() {
            return metadata;
        }

        public void setMetadata(Map<String, ?> metadata) {
            this.metadata = metadata;
        }

    }
}
