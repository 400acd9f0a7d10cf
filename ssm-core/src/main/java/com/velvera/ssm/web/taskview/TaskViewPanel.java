/*
 * Shows the asynchronous tasks returned by GetAsyncTasksInteractor in a SlickGrid, with a status
 * drop-down filter, a detail pane for the selected task and a task command pane in the east
 * region. loadAll fetches the tasks, drops hidden firmware-compliance tasks, records their ids and
 * prunes the selection; taskToHashMap then turns each task into the row map the grid model serves.
 * Row clicks replace the shared selection set, and getDetailPanel reads that set to choose between
 * the detail panel and a no-detail panel. After the panel subscribes to the task monitor,
 * statusChange turns task events into grid update scripts and component refreshes that are pushed
 * over the page's websocket connection.
 */
package com.velvera.ssm.web.taskview;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Tuple;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.behavior.SessionNeverTimeoutBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.enums.TaskViewStatusEnum;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.ITaskManagerSubscriber;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskManagerEvent;
import com.velvera.ssm.usecase.task.gettask.GetAsyncTasksException;
import com.velvera.ssm.usecase.task.gettask.GetAsyncTasksInput;
import com.velvera.ssm.usecase.task.gettask.GetAsyncTasksInteractor;
import com.velvera.ssm.usecase.task.gettask.GetAsyncTasksOutput;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.lambda.ISerializableBiConsumer;
import com.velvera.ssm.web.util.CssAppender;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.WicketWebSocketJQueryResourceReference;
import org.apache.wicket.protocol.ws.api.message.ConnectedMessage;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives task events through statusChange once onConfigure or a websocket connect has subscribed
 * it to the task monitor, and onBeforeRemovePanel ends the subscription.
 */
public class TaskViewPanel extends PanePanel implements ITaskManagerSubscriber {
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(TaskViewPanel.class);

    /**
     * Selected task ids, stored as strings to match the grid row ids. It is a concurrent set
     * because statusChange reads it on event delivery while request handling replaces it.
     */
    private Set<String> mSelectSet = ConcurrentHashMap.newKeySet();

    /**
     * Ids of the tasks currently shown, rebuilt by loadAll and extended by row clicks and
     * setDetailBean.
     */
    private Set<Long> mAllSet = new HashSet<>();

    private PanePanel mcDetailPanel;

    /**
     * True from construction until the first render completes, so the render-head scripts reset
     * the client-side filters only on the initial render and not on later Ajax re-renders.
     */
    private boolean mInitFilter = false;

    protected SlickGrid mSlickGrid;

    /**
     * Optional page parameters; an "id" entry preselects that task id in the grid's filter on
     * first render.
     */
    private ValueMap mParam;

    @SpringBean(name = "taskManager")
    private ITaskManager mTaskManager;

    @SpringBean(name = "taskMonitor")
    private TaskMonitor mTaskMonitor;

    @SpringBean
    private GetAsyncTasksInteractor mGetAsyncTasksInteractor;

    /**
     * Supplies the detail panel's task id: the first id the selection set yields, or -1 when
     * nothing is selected. With several ids selected the pick is whatever the concurrent set
     * iterates first, so callers only rely on it when the set holds exactly one id.
     */
    private IModel<Long> mTaskIdModel = new IModel<Long>() {
        private static final long serialVersionUID = 1L;

        @Override
        public Long getObject() {
            Optional<Long> first = mSelectSet.stream().map(s -> Long.parseLong(s)).findFirst();
            return first.orElse(-1L);
        }

    };

    /**
     * Grid rows, loaded at most once per request cycle and detached afterwards. Each load goes
     * through loadAll, so reading this model also refreshes the shown-id set and prunes stale
     * selections.
     */
    private IModel<java.util.List<?>> mTaskDataModel = new LoadableDetachableModel<List<?>>() {
        private static final long serialVersionUID = 1L;

        @Override
        public List<Map<String, ?>> load() {
            List<IStatusFutureTask<?>> allList = loadAll();
            return allList.stream().map(t -> taskToHashMap(t)).collect(Collectors.toList());
        }
    };

    /**
     * When true, statusChange drops events without pushing anything; onConfigure clears it on
     * every configure.
     */
    AtomicBoolean disableWS = new AtomicBoolean(false);

    /**
     * Construct.
     * 
     * @param aId The component id.
     * @param aLayout The interface for layout of pages.
     */
    public TaskViewPanel(String aId, ILayoutPage aLayout) {
        // Delegates with no page parameters, so the grid filter starts at 0 on first render.
        this(aId, aLayout, null);
    }

    public TaskViewPanel(String aId, ILayoutPage aLayout, ValueMap param) {
        super(aId, aLayout);
        // Takes the master pane's markup id so the layout and client script find this panel by a
        // fixed id.
        setMarkupId(PaneEnum.MASTER.getId());
        add(new CssAppender("noMargin"));
        mParam = param;
        logger.debug("param={}", param);
        mSlickGrid = createDataGrid();
        mSlickGrid.setTestForRobot(getSSMApp().isTestForRobot());
        add(mSlickGrid);
        // Set after the grid is built but before the first render, and cleared in onAfterRender.
        mInitFilter = true;
        DropDownChoice<?> taskStatusChoice = createTaskStatusChoice();
        add(taskStatusChoice);
        add(new SessionNeverTimeoutBehavior());

        // When the client reports that the detail and east panes have loaded, installs the detail
        // panel for the current selection and repaints the east pane.
        add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onLoaded(AjaxRequestTarget aTarget) {
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
                aTarget.add(mLayout.getEastPanel());
            }
        });
    }

    /**
     * Stops the monitor from pushing events to a panel that is being removed.
     */
    @Override
    protected void onBeforeRemovePanel() {
        mTaskMonitor.unsubscribe(this);
    }

    @Override
    protected void onConfigure() {
        logger.debug("TaskViewPanel onConfigure {} -> {}:{}", this.hashCode(), getSessionId(),
                getPage().getPageId());
        super.onConfigure();
        // Subscribes on every configure so a re-rendered panel keeps receiving task events.
        if (mTaskMonitor != null) {
            mTaskMonitor.subscribe(this);
        }
        // The intersection cast makes the lambda serializable, so the listener can be stored with
        // the component; it re-subscribes whenever the page's websocket connects.
        bindWsOpenListener((ISerializableBiConsumer & Serializable) (msg, conn) -> wsOpen(
                (ConnectedMessage) msg, (IWebSocketConnection) conn));

        disableWS.set(false);

        // Reading the model triggers loadAll; an empty task list means there is nothing to show,
        // so the detail pane gets a no-detail panel.
        if (mTaskDataModel.getObject().isEmpty()) {
            mLayout.setDetailPanel(new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout));
        }

    }

    /**
     * Runs on websocket connect so events resume for the new connection even without a configure
     * pass.
     */
    private void wsOpen(ConnectedMessage msg, IWebSocketConnection conn) {
        if (mTaskMonitor != null) {
            mTaskMonitor.subscribe(this);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "|" + this.hashCode();
    }

    /**
     * Builds one push message per event. MODIFY adds a grid update script and, when the single
     * selected task is among the changed ones, the detail and possibly east panels; ADD and REMOVE
     * repaint the whole panel. The message is then sent on the page's websocket if one is open.
     */
    @Override
    public void statusChange(TaskManagerEvent aEvent) {
        long start = System.currentTimeMillis();
        if (disableWS.get()) {
            return;
        }
        // Prepares the thread context through the layout before any component is placed in the
        // message, since events arrive outside a normal request.
        mLayout.setupThreadContextSession();

        TaskManagerEvent.EventType etype = aEvent.getEventType();
        WebSocketPushMessage message = new WebSocketPushMessage();

        if (etype == TaskManagerEvent.EventType.MODIFY) {
            message.setScripts(getJsonTasks(Arrays.asList(aEvent.getTasks())));
            // The detail info is only shown when a single task is selected.
            if (mSelectSet.size() == 1) {
                // Collects the ids of the changed tasks so the single selected id can be matched
                // against them. For example, a MODIFY for tasks 7 and 9 with selection {"9"}
                // refreshes the detail panel.
                java.util.Set<Long> set =
                        Stream.of(aEvent.getTasks()).map(IStatusFutureTask::getTaskId)
                                .collect(Collectors.toSet());
                boolean isDetail = set.contains(mTaskIdModel.getObject());
                if (isDetail) {
                    List<Component> comps = new ArrayList<>();
                    comps.add(mLayout.getDetailPanel());

                    long taskId = mTaskIdModel.getObject();
                    // Re-reads the task from the manager, so the east-pane decision uses its
                    // current status rather than the event's copy.
                    StatusFutureTask<?> task = mTaskManager.getTaskStatus(taskId);
                    // The east pane is refreshed only when the task is done, pending or running;
                    // in any other status only the detail panel is pushed.
                    if (task.isDone() || task.getStatus() == StatusFutureTask.TaskStatus.PENDING
                            || task.getStatus() == StatusFutureTask.TaskStatus.RUNNING) {
                        comps.add(mLayout.getEastPanel());
                    }
                    message.setComp(comps.toArray(new Component[0]));
                }
            }
        }

        // Adding or removing tasks changes the row set, so the whole panel is re-rendered instead
        // of patching rows by script.
        if (etype == TaskManagerEvent.EventType.ADD || etype == TaskManagerEvent.EventType.REMOVE) {
            // When add new task or remove a task, push message to update view.
            message.addComps(this);
        }

        try {
            IWebSocketConnection conn = getWSConn();
            if (conn != null && conn.isOpen()) {
                // Events may arrive on several threads at once, and locking the connection keeps
                // their sends from interleaving on it.
                synchronized (conn) {
                    conn.sendMessage(message);
                }
            } else {
                // No open connection means the update is dropped and only logged; the next render
                // rebuilds the grid from the model.
                logger.info("[websocket disconnect]>>> {}:{}", getSessionId(),
                        getPage().getPageId());
            }
        } catch (Throwable ex) {
            // Any failure while sending is logged and swallowed so the task manager's event
            // delivery goes on.
            logger.error("", ex);
        } finally {
            logger.debug("end statusChange {}ms", System.currentTimeMillis() - start);
        }

    }

    @Override
    protected void onAfterRender() {
        super.onAfterRender();
        // Ends the initial-render window, so later header contributions keep the client's chosen
        // filters.
        mInitFilter = false;
    }

    /**
     * create task status choice
     * 
     * @return drop down list choice
     */
    private DropDownChoice<?> createTaskStatusChoice() {
        // Starts with ALL selected and offers every TaskViewStatusEnum value in declaration order.
        DropDownChoice<TaskViewStatusEnum> choice =
                new DropDownChoice<>("taskStatusChoice", Model.of(TaskViewStatusEnum.ALL),
                        Arrays.asList(TaskViewStatusEnum.values()));
        choice.setChoiceRenderer(new ChoiceRenderer<TaskViewStatusEnum>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(TaskViewStatusEnum aObject) {
                return aObject.getI18NText(TaskViewPanel.this);
            }

            @Override
            public String getIdValue(TaskViewStatusEnum aObject, int aIndex) {
                // The option value is the enum's index, which the client script compares with the
                // taskStatusIndex each row carries.
                return String.valueOf(aObject.getIndex());
            }
        });
        choice.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component comp, IHeaderResponse response) {
                StringBuffer sb = new StringBuffer();
                // Only on the first render is the client-side status filter reset to 0; later
                // renders reuse the existing setup call without clearing the user's choice.
                if (mInitFilter) {
                    sb.append("$.taskStatus = 0;");
                }
                // Hands both the drop-down's and the grid's markup ids to the client script, which
                // links the filter to the grid rows.
                sb.append("SSM.TaskView.setupTaskStatusChoice(").append("'#")
                        .append(comp.getMarkupId()).append("'");
                sb.append(",'#").append(mSlickGrid.getMarkupId()).append("');\n");
                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });
        return choice;
    }

    /**
     * Builds the grid over the task row model, handles row clicks and defines eight columns, whose
     * field names must match the keys taskToHashMap writes.
     */
    private SlickGrid createDataGrid() {
        SlickGrid slickGrid = new SlickGrid("slickGrid", mTaskDataModel) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
                // Ids that fail to parse are logged and left out; the rest of the selection still
                // applies.
                java.util.List<Long> ids = new ArrayList<>();
                for (String idStr : aSelect) {
                    try {
                        ids.add(Long.parseLong(idStr));
                    } catch (Exception ex) {
                        logger.error("", ex);
                    }
                }
                StringBuffer sb = new StringBuffer();
                // For 1 to 99 selected rows, each id is checked against the task manager and ids
                // of vanished tasks are dropped with a message. With 100 or more, or none, the
                // parsed ids are taken as they are without a lookup. For example, clicking rows
                // "5" and "7" when task 7 has been removed selects only "5" and reports task "7"
                // as missing.
                if (aSelect.length > 0 && aSelect.length < 100) {
                    java.util.List<String> list = new ArrayList<>();
                    for (Long id : ids) {
                        StatusFutureTask<?> newBean = mTaskManager.getTaskStatus(id);
                        if (newBean == null) {
                            sb.append("Can't find task ");
                            sb.append("\"").append(id).append("\"");
                            sb.append(", maybe this task has been removed.");
                            continue;
                        }
                        // Records each confirmed task id as shown, next to the new selection.
                        mAllSet.add(newBean.getTaskId());
                        list.add(String.valueOf(newBean.getTaskId()));
                    }
                    logger.debug("select ids:{}", list);
                    resetSelectedSet(list);
                } else {
                    resetSelectedSet(ids.stream().map(i -> String.valueOf(i))
                            .collect(Collectors.toSet()));
                }
                // Missing-task notices are collected across the loop and shown once in a single
                // message.
                if (sb.length() > 0) {
                    mLayout.openDumpMessage(sb.toString(), aTarget, true);
                }
                logger.info("select set size:{}", mSelectSet.size());

                // The detail pane follows the new selection: the task detail panel for exactly one
                // id, otherwise a no-detail panel.
                PanePanel detailPanel = getDetailPanel();
                logger.debug("detail panePanel >>> {}", detailPanel);
                mLayout.setDetailPanel(detailPanel, aTarget);
                aTarget.add(mLayout.getEastPanel());
                // Also pushes progress percentages so the client can update the grid's progress
                // values.
                aTarget.appendJavaScript(getJsonSelectedTasks());
            }

        };
        // Multi-select with row-click events lets onRowClick receive every selected row id at
        // once.
        slickGrid.setMultiSelect(true);
        slickGrid.setRowClick(true);

        // The column field names are the keys of the row map built in taskToHashMap.
        SlickGridColumn taskIdCol = new SlickGridColumn();
        taskIdCol.setId("id");
        taskIdCol.setName(new StringResourceModel("taskView.TaskViewPanel.id", this, null));
        taskIdCol.setField("id");
        taskIdCol.setWidth(70);
        taskIdCol.setSortable(true);

        SlickGridColumn taskNameCol = new SlickGridColumn();
        taskNameCol.setId("taskName");
        taskNameCol.setName(new StringResourceModel("taskView.TaskViewPanel.taskName", this, null));
        taskNameCol.setField("taskName");
        taskNameCol.setWidth(160);
        taskNameCol.setSortable(true);
        taskNameCol.setFormatter("Slick.Formatters.TaskNameFormatter");

        SlickGridColumn statusCol = new SlickGridColumn();
        statusCol.setId("status");
        statusCol.setName(new StringResourceModel("taskView.TaskViewPanel.status", this, null));
        statusCol.setField("status");
        statusCol.setWidth(80);
        statusCol.setSortable(true);
        statusCol.setFormatter("RawFormatter");

        SlickGridColumn progressCol = new SlickGridColumn();
        progressCol.setId("progress");
        progressCol
                .setName(new StringResourceModel("taskView.TaskViewPanel.progress", this, null));
        progressCol.setField("progress");
        progressCol.setWidth(150);
        progressCol.setSortable(false);
        progressCol.setFormatter("Slick.Formatters.TaskProgressbarFormatter");

        SlickGridColumn hostNameCol = new SlickGridColumn();
        hostNameCol.setId("hostName");
        hostNameCol.setName(new StringResourceModel("taskView.TaskViewPanel.hostName", this, null));
        hostNameCol.setField("hostName");
        hostNameCol.setWidth(100);
        hostNameCol.setSortable(true);

        SlickGridColumn addressCol = new SlickGridColumn();
        addressCol.setId("address");
        addressCol.setName(new StringResourceModel("taskView.TaskViewPanel.address", this, null));
        addressCol.setField("address");
        addressCol.setWidth(80);
        addressCol.setSortable(true);

        SlickGridColumn startTimeCol = new SlickGridColumn();
        startTimeCol.setId("startTime");
        startTimeCol.setName(new StringResourceModel("taskView.TaskViewPanel.startTime", this,
                null));
        startTimeCol.setField("startTime");
        startTimeCol.setWidth(95);
        startTimeCol.setSortable(true);
        // The start-time column sorts on startTimeSort, the epoch milliseconds, instead of the
        // formatted date text.
        startTimeCol.setSorter("new Slick.Sorter.Default('startTimeSort')");

        SlickGridColumn durationCol = new SlickGridColumn();
        durationCol.setId("duration");
        durationCol.setName(new StringResourceModel("taskView.TaskViewPanel.duration", this, null));
        durationCol.setField("duration");
        durationCol.setWidth(95);
        durationCol.setSortable(true);
        durationCol.setFormatter("Slick.Formatters.TaskDurationFormatter");

        // Insertion order sets the on-screen column order, which differs from the order the
        // columns are built in.
        slickGrid.addColumn(statusCol);
        slickGrid.addColumn(taskIdCol);
        slickGrid.addColumn(taskNameCol);
        slickGrid.addColumn(startTimeCol);
        slickGrid.addColumn(durationCol);
        slickGrid.addColumn(hostNameCol);
        slickGrid.addColumn(addressCol);
        slickGrid.addColumn(progressCol);

        // Sets up the text filter field and re-selects the rows held in the selection set on each
        // render, so a re-rendered grid keeps the user's selection.
        slickGrid.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component comp, IHeaderResponse response) {
                StringBuffer sb = new StringBuffer();

                // On first render the text filter is set to the "id" page parameter when present,
                // quoted as a string, for example "$.taskFilter = '42';"; otherwise it is set to
                // 0.
                if (mInitFilter) {
                    if (mParam == null || mParam.getAsLong("id") == null) {
                        sb.append("$.taskFilter = 0;");
                    } else {
                        long taskid = mParam.getAsLong("id");
                        sb.append("$.taskFilter = '" + taskid + "';");
                    }
                }
                sb.append("SSM.TaskView.setupFilterField(").append("'#filter'");
                sb.append(",'#").append(comp.getMarkupId()).append("');\n");
                // Passes the selection set as JSON so the client marks those rows as selected.
                sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
                sb.append(JsonUtil.toJson(mSelectSet)).append(");\n");
                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });
        // Rows start sorted by start time, newest first.
        slickGrid.setSortCol("startTime");
        slickGrid.setSortAsc(false);

        return slickGrid;
    }

    /**
     * Clears and refills under the panel's lock so two concurrent replacements cannot interleave;
     * readers that don't take the lock may still see the set part-way through an update.
     */
    private synchronized void resetSelectedSet(Collection<String> aReplaceSet) {
        mSelectSet.clear();
        mSelectSet.addAll(aReplaceSet);
    }

    /**
     * Loads the Wicket websocket client and the panel's own script, which defines the SSM.TaskView
     * setup and the grid update functions the generated scripts call.
     */
    @Override
    public void renderHead(IHeaderResponse response) {
        response.render(JavaScriptHeaderItem.forReference(WicketWebSocketJQueryResourceReference
                .get()));
        response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(
                TaskViewPanel.class, "TaskViewPanel.js")));
    }

    @Override
    public String getCaption() {
        return getLocalizer().getString("taskView.TaskViewPanel.title", this, "Task View");
    }

    /**
     * Puts a task command panel in the east pane; this variant repaints it through the Ajax
     * target.
     */
    @Override
    public void setupOtherPane(AjaxRequestTarget aTarget) {
        PanePanel wcPanel = new TaskCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(wcPanel, aTarget);
    }

    /**
     * Same as the Ajax variant, for setup outside an Ajax request.
     */
    @Override
    public void setupOtherPane() {
        PanePanel wcPanel = new TaskCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(wcPanel);
    }

    /**
     * Returns the selected ids as numbers in a new set, so callers cannot change the selection
     * through it.
     */
    public Set<Long> getSelectedTasks() {
        return mSelectSet.stream().map(s -> Long.parseLong(s)).collect(Collectors.toSet());
    }

    /**
     * Looks up the first id the set yields in the application's task manager, which may return
     * null if the task is gone. With an empty selection it throws instead of returning a value.
     */
    public IStatusFutureTask<?> getDetailBean() {
        if (mSelectSet.size() >= 1) {
            Long taskId = Long.parseLong((mSelectSet.iterator().next()));
            return this.getSSMApp().getTaskManager().getTaskStatus(taskId);
        }
        throw new UnhandledException("mSelectSet must be not Zero!");
    }

    /**
     * Makes the given task the only selected one and records it as shown; callers need this before
     * the detail panel displays it.
     */
    public void setDetailBean(IStatusFutureTask<?> aTask) {
        mAllSet.add(aTask.getTaskId());
        mSelectSet.clear();
        mSelectSet.add(String.valueOf(aTask.getTaskId()));
    }

    /**
     * Drops selected ids whose task is no longer in the freshly loaded list, so the detail panel
     * never points at a vanished task.
     */
    private void updateSelectMap(java.util.List<IStatusFutureTask<?>> aNewList) {
        if (mSelectSet.size() == 0) {
            return;
        }

        // Removing through the iterator is allowed here because the set is a concurrent key set.
        Iterator<String> iter = mSelectSet.iterator();
        while (iter.hasNext()) {
            Long next = Long.parseLong(iter.next());
            if (!containInList(next, aNewList)) {
                iter.remove();
            }
        }
    }

    /**
     * Linear scan, so pruning costs the number of selected ids times the number of tasks.
     */
    private boolean containInList(long aId, java.util.List<IStatusFutureTask<?>> aList) {
        for (IStatusFutureTask<?> sdb : aList) {
            if (aId == sdb.getTaskId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the detail panel when exactly one task is selected, otherwise a no-detail panel
     */
    private PanePanel getDetailPanel() {
        // The task detail panel is created once and reused; it reads the selected id through
        // mTaskIdModel each time it renders.
        if (mcDetailPanel == null) {
            mcDetailPanel =
                    new TaskViewDetailPanel(PaneEnum.DETAIL.getId(), mLayout, mTaskIdModel);
        }
        if (mSelectSet.size() == 1) {
            return mcDetailPanel;
        }
        return new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);
    }

    /**
     * Names the two panes this master panel drives, detail and east.
     */
    @Override
    public PaneEnum[] getShowPane() {
        return new PaneEnum[] {PaneEnum.DETAIL, PaneEnum.EAST};
    }

    /**
     * load all task
     * 
     * @return all task list
     */
    private java.util.List<IStatusFutureTask<?>> loadAll() {
        // The shown-id set is rebuilt from scratch so ids of tasks no longer listed drop out
        // before the new ones are added.
        mAllSet.clear();
        java.util.List<IStatusFutureTask<?>> list = getAsyncTasks().stream()
                .filter(this::isShowOnWicket)
                .map(t -> (IStatusFutureTask<?>) t)
                .collect(Collectors.toList());
        mAllSet.addAll(list.stream().map(i -> i.getTaskId()).collect(Collectors.toList()));
        updateSelectMap(list);
        return list;
    }

    /**
     * Filters on the localized task name from fetchTaskName, so the comparison uses the same text
     * the grid would show.
     */
    private boolean isShowOnWicket(StatusFutureTask<?> task) {
        return excludeFwComplianceTask(fetchTaskName(task));
    }

    /**
     * Refreshing only reloads the task list; repainting is left to the caller's target.
     */
    @Override
    public void refreshPanel(AjaxRequestTarget aTarget) {
        // force reload the data.
        loadAll();
    }

    /**
     * task entity to map
     * 
     * @param task task object
     * @return map
     */
    private Map<String, Object> taskToHashMap(IStatusFutureTask<?> task) {
        // LinkedHashMap keeps keys in insertion order, so each row serializes to JSON with a
        // stable key order.
        Map<String, Object> map = new LinkedHashMap<>();

        // The id is a string so rows and the string selection set use the same form.
        map.put("id", String.valueOf(task.getTaskId()));
        String status = task.getStatus().toString();
        // The status HTML is a div whose CSS class comes from the mapped status enum and whose
        // text is its localized name, shown unescaped by the grid's RawFormatter.
        TaskViewStatusEnum statusEnum = TaskViewStatusEnum.getStatus(status);
        StringBuffer hsStr = new StringBuffer();
        hsStr.append("<div class=\"").append(statusEnum.getCssForIcon()).append("\" >");
        hsStr.append(statusEnum.getI18NText(this));
        hsStr.append("</div>");
        map.put("status", hsStr);
        map.put("progress", task.getPercentage());

        // Three lazy candidate sources for host name and address: a HostBean under "host", or a
        // one-element "selectedHosts" list holding a WebCmdDialogObj (host and IPMI address) or a
        // SsmViewHostdetail.
        Stream<Tuple> f1 =
                Stream.of(task).map(t -> t.getData("host"))
                // Check if the data type is HostBean or not
                        .filter(o -> o != null && (o instanceof HostBean))
                        .map(o -> (HostBean) o)
                        .map(hb -> Tuple.of(hb.getHostName(), hb.getAddress()));

        Stream<Tuple> f2 =
                Stream.of(task)
                        .map(t -> t.getData("selectedHosts"))
                        // Check if the data type is java.util.List or not
                        .filter(o -> (o != null && (o instanceof java.util.List<?>)))
                        .map(o -> (java.util.List<?>) o)
                        .map(list -> {
                            // This side effect runs only if findFirst reaches this stream, so
                            // checkedListSize is written only when the "host" source gave no
                            // result.
                            map.put("checkedListSize", list.size());
                            return list;
                        })
                        .filter(list -> list.size() == 1)
                        .map(list -> list.get(0))
                        // Check if the data type of list item is WebCmdDialogObj or not
                        .filter(o -> o instanceof WebCmdDialogObj)
                        .map(o -> (WebCmdDialogObj) o)
                        .map(wco -> Tuple.of(wco.getHost(), wco.getIpmiAddress()));

        // Reached only when the first two sources gave nothing; it records checkedListSize again
        // for the same list.
        Stream<Tuple> f3 =
                Stream.of(task)
                        .map(t -> t.getData("selectedHosts"))
                        // Check if the data type is java.util.List or not
                        .filter(o -> (o != null && (o instanceof java.util.List<?>)))
                        .map(o -> (java.util.List<?>) o)
                        .map(list -> {
                            map.put("checkedListSize", list.size());
                            return list;
                        })
                        .filter(list -> list.size() == 1)
                        .map(list -> list.get(0))
                        // Check if the data type of list item is SsmViewHostdetail or not
                        .filter(o -> o instanceof SsmViewHostdetail)
                        .map(o -> (SsmViewHostdetail) o)
                        .map(hd -> Tuple.of(hd.getHostName(), hd.getAddress()));

        // Takes the first source that gives a tuple, in the order f1, f2, f3, and later sources
        // are never evaluated. For example, a task with a HostBean never gets checkedListSize.
        Optional<Tuple> tupleOpt = Stream.of(f1, f2, f3).flatMap(f -> f).findFirst();
        // Without any match, hostName and address are empty strings rather than missing keys.
        Tuple tuple = tupleOpt.orElse(Tuple.of("", ""));
        map.put("hostName", tuple.get(0));
        map.put("address", tuple.get(1));

        map.put("taskName", fetchTaskName(task));
        // A missing start time shows "N/A"; otherwise the date is formatted in the page locale and
        // the session's time zone attribute.
        map.put("startTime",
                null == task.getStartTime() ? "N/A" : DateUtil.toDateTimeString(
                        task.getStartTime(),
                        getLocale(),
                        TimeZoneUtils
                                .getTimeZoneAttr(getSession())));
        // Duration is set only for finished tasks, so running rows carry no duration key.
        if (task.isDone()) {
            map.put("duration", DateUtil.duration(task.getDoneTime(), task.getStartTime()));
        }

        // Numeric status index used by the client-side status filter to match the drop-down's
        // option value.
        map.put("taskStatusIndex", TaskViewStatusEnum.getIndex(status));
        // Missing start times sort as 0, so such rows come last under the default newest-first
        // order.
        map.put("startTimeSort", null == task.getStartTime() ? 0L : task.getStartTime().getTime());
        return map;
    }

    /**
     * If a task if created with a meaningful task name, then find the localized name for the task
     * and return.
     * 
     * @param task is the StatusFutureTask whose task name is to be fetched.
     * @return a String containing the task name found.
     */
    private String fetchTaskName(IStatusFutureTask<?> task) {
        // The "command" entry may hold a WebCommandBean, an IWebCommandObject or a String;
        // anything else, or nothing, falls back to the numeric task id.
        Object obj = task.getData("command");
        if (obj == null) {
            return String.valueOf(task.getTaskId());
        } else if (obj instanceof WebCommandBean) {
            // The resource key is the command name trimmed and stripped of spaces, and the raw
            // name is the default. For example, "Power On" looks up "PowerOn" and shows "Power On"
            // if no entry exists.
            String cmd = ((WebCommandBean) obj).getCommandName().trim().replace(" ", "");
            return this.getLocalizer().getString(cmd, this,
                    ((WebCommandBean) obj).getCommandName());
        } else if (obj instanceof IWebCommandObject) {
            String cmd = ((IWebCommandObject) obj).getCommandName().trim().replace(" ", "");
            return this.getLocalizer().getString(cmd, this,
                    ((IWebCommandObject) obj).getCommandName());
        } else if (obj instanceof String) {
            String cmd = obj.toString().trim().replace(" ", "");
            return this.getLocalizer().getString(cmd, this,
                    obj.toString());
        } else {
            return String.valueOf(task.getTaskId());
        }
    }

    /**
     * @return script that updates the progress of the selected tasks in the grid
     */
    private String getJsonSelectedTasks() {
        // Maps the id of every task returned by the interactor, not only the selected ones, to its
        // percentage. Collectors.toMap throws IllegalStateException if two tasks share an id.
        String json1 =
                JsonUtil.toJson(getAsyncTasks()
                        .stream()
                        .collect(
                                Collectors.toMap(IStatusFutureTask::getTaskId,
                                        IStatusFutureTask::getPercentage)));
        // The JSON goes in as a quoted string argument, so the client script must parse it.
        return "updateSelectedTasks('#" + mSlickGrid.getMarkupId() + "'," + "'" + json1 + "');";
    }

    /**
     * @param list the tasks to push to the grid
     * @return script that updates all given tasks in the grid
     */
    private String getJsonTasks(java.util.List<IStatusFutureTask<?>> list) {
        // Progress for every changed task, passed as a quoted JSON string.
        String progress =
                JsonUtil.toJson(list.stream().collect(
                        Collectors.toMap(IStatusFutureTask::getTaskId,
                                IStatusFutureTask::getPercentage)));

        // Tasks in any status other than RUNNING go in as full row maps, so the client can redraw
        // their status, duration and host columns.
        String finished =
                JsonUtil.toJson(list.stream().filter(
                        task -> task.getStatus() != StatusFutureTask.TaskStatus.RUNNING)
                        .map(task -> this.taskToHashMap(task))
                        .collect(Collectors.toList()));

        // Running tasks are sent separately, which lets the client treat in-progress rows apart
        // from finished ones.
        String running =
                JsonUtil.toJson(list.stream().filter(
                        task -> task.getStatus() == StatusFutureTask.TaskStatus.RUNNING)
                        .map(task -> this.taskToHashMap(task))
                        .collect(Collectors.toList()));
        // Builds updateAllTasks('#gridId','progressJson',[finished rows],[running rows]); the two
        // row lists are raw JSON array literals.
        StringBuffer sb = new StringBuffer();
        sb.append("updateAllTasks('#").append(mSlickGrid.getMarkupId()).append("'")
                .append(",");
        sb.append("'").append(progress).append("'").append(",");
        sb.append(finished).append(",");
        sb.append(running).append(");");
        logger.debug("tasks status update:\n{}", sb.toString());
        return sb.toString();
    }

    private java.util.List<StatusFutureTask<?>> getAsyncTasks() {

        // Results come back through the output object the interactor fills.
        GetAsyncTasksOutput output = new GetAsyncTasksOutput();
        try {
            mGetAsyncTasksInteractor.execute(new GetAsyncTasksInput(), output);
        } catch (GetAsyncTasksException e) {
            logger.error("Failed to getAsyncTasks, ", e);
        }
        // If the interactor throws, the error is only logged and the output's list is returned in
        // whatever state the interactor left it.
        return output.getAsyncTaskList();
    }

    /***
     * Some tasks with the same name should not appear on taskview
     */
    private static boolean excludeFwComplianceTask(String taskName) {
        // Returns false for the four named firmware-compliance task names, which keeps those tasks
        // out of the grid; every other name is shown.
        return !"Check for BIOS".equals(taskName) &&
                !"Check for BMC".equals(taskName) &&
                !"Check for MCU Capsule".equals(taskName) &&
                !"Update Firmware By Compliance Result".equals(taskName);
    }
}
