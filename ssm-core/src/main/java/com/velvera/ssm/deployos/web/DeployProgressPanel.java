/*
 * Shows operating-system deployment tasks in four tabs: pending, deploying, finished and failed.
 * Each tab holds a SlickGrid whose rows come from a detachable model; the model asks the deploy
 * task manager for DeployCallable tasks, filters them by status and turns each one into a row map
 * through convertToMap. Tab headers show counts taken from the same list models. Clicking rows
 * fills a selection map and an id set, which the east command pane and the DeploySummaryPanel
 * detail pane read. A single static ProgressUpdater, built on first configure, keeps panels
 * registered by session and WebSocket page key, listens to the task manager while any panel is
 * registered, and pushes deploying-grid updates to each open connection.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.EclipseCheck;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.deployos.DeployCallable;
import com.velvera.ssm.deployos.enums.ScreenshotStatusEnum;
import com.velvera.ssm.ipmi.stunnel.StunnelUtil;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.ServerLayoutPage;
import com.velvera.ssm.server.web.behavior.AjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.behavior.SessionNeverTimeoutBehavior;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.ITaskManagerSubscriber;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.StatusFutureTask.TaskStatus;
import com.velvera.ssm.tasks.TaskManagerEvent;
import com.velvera.ssm.tasks.TaskManagerEvent.EventType;
import com.velvera.ssm.tasks.TaskStatusUtil;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.lambda.IAction;
import com.velvera.ssm.web.lambda.ISerializableBiConsumer;
import com.velvera.ssm.web.util.CssAppender;
import com.velvera.ssm.web.websocket.SessionPageRegister;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.ThreadContext;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.request.Url;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.request.resource.ResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.collections.ConcurrentHashSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Master pane of the layout; it drives the detail and east panes through mLayout depending on the
 * visible tab and the selected rows.
 */
public class DeployProgressPanel extends PanePanel {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(DeployProgressPanel.class);

    private WebMarkupContainer mPendingBlock;
    private WebMarkupContainer mDeployingBlock;
    private WebMarkupContainer mFinishedBlock;
    private WebMarkupContainer mFailedBlock;

    private SlickGrid mPendingGrid;
    private SlickGrid mDeployingGrid;
    private SlickGrid mFinishedGrid;
    private SlickGrid mFailedGrid;

    private PanePanel mcDetailPanel;
    /**
     * Placeholder detail pane, shown when no row, several rows or an unknown task is selected, and
     * after every tab switch.
     */
    private PanePanel mcNoDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);

    @SpringBean(name = "deployTaskManager")
    private ITaskManager mDeployTaskManager;

    /**
     * Id of the single task the detail pane shows; the DeploySummaryPanel model reads it on each
     * access, and it stays -1 until a single row has been chosen.
     */
    private long mSelectTaskId = -1;

    /**
     * Selected task id mapped to a TaskBean carrying the host name; rebuilt on every row click,
     * pruned whenever the pending or deploying list loads, and handed out only as a copy by
     * getSelectTask.
     */
    private Map<Long, TaskBean> mSelectedMap = new HashMap<>();

    /**
     * String ids of the clicked rows that were found; an on-load script writes them back into the
     * grid so the selection survives re-rendering, and all four grids share this one set.
     */
    private Set<String> mSelectSet = new ConcurrentHashSet<>();

    /**
     * One updater shared by every panel in the application, created lazily in onConfigure with
     * double-checked locking, which is why the field is volatile.
     */
    private static volatile ProgressUpdater progressUpdater;

    /**
     * Dialog that asks to install stunnel when it is missing; opened by the loaded-event behavior
     * in the constructor.
     */
    protected StunnelLicenseConfirmDialog mInstallDialog;

    /** DEPLOY_PROGRESS_JS */
    public static final JavaScriptResourceReference DEPLOY_PROGRESS_JS = new JavaScriptResourceReference(DeployProgressPanel.class,
            "DeployProgressPanel.js") {
        private static final long serialVersionUID = 1L;

        // Declared as a dependency so the layout script is loaded before DeployProgressPanel.js.
        List<HeaderItem> list = Arrays.asList(ServerLayoutPage.SSM_LAYOUT_JS_HEADITEM);

        @Override
        public List<HeaderItem> getDependencies() {
            return list;
        }
    };

    /** DEPLOY_PROGRESS_HEADITEM */
    public static final HeaderItem DEPLOY_PROGRESS_HEADITEM = JavaScriptHeaderItem
            .forReference(DeployProgressPanel.DEPLOY_PROGRESS_JS);

    /**
     * Static hook for code that advances a deployment stage: it pushes a MODIFY update for the
     * task to every registered panel. It does nothing until some panel has been configured and
     * created the updater.
     */
    public static void notifyStageChange(long taskId) {
        if (progressUpdater != null) {
            progressUpdater.sendStageMsg(taskId);
        }
    }

    /** pending model */
    private IModel<List<?>> mPendingModel = new LoadableDetachableModel<List<?>>() {
        private static final long serialVersionUID = 1L;

        @Override
        public List<Map<String, Object>> load() {
            List<Map<String, Object>> aResult = new ArrayList<>();
            List<StatusFutureTask<?>> aTasks = mDeployTaskManager.findProgressResult(DeployCallable.class);
            // Ids of tasks still in flight; canceled tasks count too because they stay listed in
            // the deploying tab.
            List<Long> list = aTasks.parallelStream().filter(task -> task.getStatus() == TaskStatus.PENDING
                    || task.getStatus() == TaskStatus.RUNNING || task.getStatus() == TaskStatus.CANCELED)
                    .map(t -> t.getTaskId()).collect(Collectors.toList());
            // Loading this list also prunes the selection to tasks that are still pending, running or canceled.
            // Selections of tasks that moved on are dropped as a side effect of rendering.
            mSelectedMap.entrySet().removeIf(entry -> !list.contains(entry.getKey()));
            // Only PENDING tasks become rows here, judged by getStatus rather than TaskStatusUtil.
            aTasks.forEach(task -> {
                if (task.getStatus() == TaskStatus.PENDING) {
                    aResult.add(convertToMap(task));
                }
            });
            return aResult;
        }
    };

    /** deploying model */
    private IModel<List<?>> mDeployingModel = new LoadableDetachableModel<List<?>>() {
        private static final long serialVersionUID = 1L;

        @Override
        public List<Map<String, Object>> load() {
            List<Map<String, Object>> aResult = new ArrayList<>();
            List<StatusFutureTask<?>> aTasks = mDeployTaskManager.findProgressResult(DeployCallable.class);

            List<Long> list = aTasks.parallelStream().filter(
                    task -> task.getStatus() == TaskStatus.PENDING
                    || task.getStatus() == TaskStatus.RUNNING || task.getStatus() == TaskStatus.CANCELED)
                    .map(t -> t.getTaskId()).collect(Collectors.toList());
            // Keeps only selections whose task is pending, running or canceled. If the pending model
            // also loads in the same request, both prune against the same set.
            mSelectedMap.entrySet().removeIf(entry -> !list.contains(entry.getKey()));

            // RUNNING and CANCELED tasks share the deploying tab; a canceled row gets the
            // canceling flag from convertToMap, so the stage formatter can mark it.
            aTasks.forEach(task -> {
                if (task.getStatus() == TaskStatus.RUNNING || task.getStatus() == TaskStatus.CANCELED) {
                    aResult.add(convertToMap(task));
                }
            });

            return aResult;
        }
    };

    /** finished model */
    private IModel<List<?>> mFinishedModel = new LoadableDetachableModel<List<?>>() {
        private static final long serialVersionUID = 1L;

        @Override
        public List<Map<String, Object>> load() {
            List<Map<String, Object>> aResult = new ArrayList<>();
            List<StatusFutureTask<?>> aTasks = mDeployTaskManager.findProgressResult(DeployCallable.class);
            for (StatusFutureTask<?> aTask : aTasks) {
                // The outcome is judged by TaskStatusUtil.checkTaskStatus, not by getStatus as in
                // the pending and deploying models.
                if (TaskStatusUtil.checkTaskStatus(aTask) == TaskStatus.FINISHED) {
                    aResult.add(convertToMap(aTask));
                }
            }
            return aResult;
        }
    };

    /** failed model */
    private IModel<List<?>> mFailedModel = new LoadableDetachableModel<List<?>>() {
        private static final long serialVersionUID = 1L;

        @Override
        public List<Map<String, Object>> load() {
            List<Map<String, Object>> aResult = new ArrayList<>();
            List<StatusFutureTask<?>> aTasks = mDeployTaskManager.findProgressResult(DeployCallable.class);
            for (StatusFutureTask<?> aTask : aTasks) {
                // Same status check as the finished model, keeping only FAILED tasks; these rows
                // feed the grid that has the screenshot column.
                if (TaskStatusUtil.checkTaskStatus(aTask) == TaskStatus.FAILED) {
                    aResult.add(convertToMap(aTask));
                }
            }
            return aResult;
        }
    };

    /** pending num model */
    private IModel<DeploymentNumber> mPendingNumModel = new LoadableDetachableModel<DeploymentNumber>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected DeploymentNumber load() {
            DeploymentNumber aNum = new DeploymentNumber();
            // getObject loads the pending list if it has not loaded yet in this request, so the
            // count and the grid rows share one load until detach; for example, three pending
            // tasks give num 3.
            aNum.num = mPendingModel.getObject().size();
            return aNum;
        }
    };

    /** deploying num model */
    private IModel<DeploymentNumber> mDeployingNumModel = new LoadableDetachableModel<DeploymentNumber>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected DeploymentNumber load() {
            DeploymentNumber aNum = new DeploymentNumber();
            // Also triggers the deploying model's load, and with it the pruning of mSelectedMap,
            // if that has not run yet.
            aNum.num = mDeployingModel.getObject().size();
            return aNum;
        }
    };

    /** finished num model */
    private IModel<DeploymentNumber> mFinishedNumModel = new LoadableDetachableModel<DeploymentNumber>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected DeploymentNumber load() {
            DeploymentNumber aNum = new DeploymentNumber();
            aNum.num = mFinishedModel.getObject().size();
            return aNum;
        }
    };

    /** failed num model */
    private IModel<DeploymentNumber> mFailedNumModel = new LoadableDetachableModel<DeploymentNumber>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected DeploymentNumber load() {
            DeploymentNumber aNum = new DeploymentNumber();
            aNum.num = mFailedModel.getObject().size();
            return aNum;
        }
    };

    /**
     * The constructor builds the tabs and grids, wires the detail and east panes, and hooks tab
     * switching and WebSocket opening to the shared updater.
     */
    public DeployProgressPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.MASTER);
        mInstallDialog = new StunnelLicenseConfirmDialog("dialog");
        add(mInstallDialog);
        add(new CssAppender("noMargin"));
        add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component aComponent, IHeaderResponse aResponse) {
                aResponse.render(DEPLOY_PROGRESS_HEADITEM);
            }
        });

        // Fixed markup id so that layout scripts can find the master pane by its pane id.
        setMarkupId(PaneEnum.MASTER.getId());

        // The resource key serves as both the tab's component id and its caption key; onSwitchTab
        // compares the switched tab's id against the deploying key.
        mPendingBlock = new Tabs.AjaxTab("name.deployment.pending", mPendingNumModel);
        add(mPendingBlock);
        mPendingBlock.add(new CssAppender("noMargin"));

        mDeployingBlock = new Tabs.AjaxTab("name.deployment.deploying", mDeployingNumModel);
        add(mDeployingBlock);
        mDeployingBlock.add(new CssAppender("noMargin"));

        mFinishedBlock = new Tabs.AjaxTab("name.deployment.finished", mFinishedNumModel);
        mFinishedBlock.add(new CssAppender("noMargin"));
        add(mFinishedBlock);

        mFailedBlock = new Tabs.AjaxTab("name.deployment.failed", mFailedNumModel);
        mFailedBlock.add(new CssAppender("noMargin"));
        add(mFailedBlock);

        // The pending and deploying grids have no end-time column; the finished grid adds one, and
        // the failed grid also adds a screenshot column.
        mPendingGrid = createDataGridWithoutEndTime("pendingGrid", mPendingModel);
        mPendingBlock.add(mPendingGrid);

        mDeployingGrid = createDataGridWithoutEndTime("deployingGrid", mDeployingModel);
        mDeployingBlock.add(mDeployingGrid);

        mFinishedGrid = createDataGrid("finishedGrid", mFinishedModel);
        mFinishedBlock.add(mFinishedGrid);

        mFailedGrid = createDataGridWithScreenshot("failedGrid", mFailedModel);
        mFailedBlock.add(mFailedGrid);

        Tabs aTabs = new Tabs("tabs", mPendingBlock, mDeployingBlock, mFinishedBlock, mFailedBlock) {
            private static final long serialVersionUID = 1L;

            // The east command pane only applies to pending and deploying tasks, so it is shown
            // while either of those grids is visible and hidden otherwise.
            @Override
            public void refreshComponents(AjaxRequestTarget aTarget) {
                if (mDeployingGrid.isVisible() || mPendingGrid.isVisible()) {
                    mLayout.showEastView(aTarget);
                } else {
                    mLayout.hideEastView(aTarget);
                }
            }
        };
        // The intersection cast makes the lambda serializable, so it can be stored with the page.
        aTabs.onSwitchTab((ISerializableBiConsumer<WebMarkupContainer, AjaxRequestTarget> & Serializable) (
                tabPanel, target) -> {
                    logger.info("onSwitchTab -> {}", tabPanel);
                    // Rows from the previous tab no longer apply, so the selection is cleared and
                    // the detail pane goes back to the placeholder.
                    mSelectedMap.clear();
                    mLayout.setDetailPanel(mcNoDetailPanel, target);
                    if (mDeployingGrid.isVisible() || mPendingGrid.isVisible()) {
                        target.add(mLayout.getEastPanel());
                    }
                    // Live pushes only update the deploying grid, so the panel stays registered
                    // only while that tab is open; onConfigure registers it again the next time
                    // the panel is configured.
                    if (tabPanel.getId().equals("name.deployment.deploying")) {
                        progressUpdater.subscribe(this);
                    } else {
                        progressUpdater.unsubscribe(getSessionId(), getWSPageKey());
                    }
                }
        );
        // The deploying tab opens by default, matching the subscription made in onConfigure.
        aTabs.setDefaultPanel(mDeployingBlock);
        add(aTabs);

        add(new SessionNeverTimeoutBehavior());

        // This model fetches the task anew on every getObject using mSelectTaskId, so one summary
        // panel follows whichever task refreshDetail chose last.
        mcDetailPanel = new DeploySummaryPanel(PaneEnum.DETAIL.getId(), mLayout, new IModel<StatusFutureTask<?>>() {
            private static final long serialVersionUID = 1L;

            @Override
            public StatusFutureTask<?> getObject() {
                return mDeployTaskManager.getTaskStatus(mSelectTaskId);
            }
        });

        // The check only runs outside the IDE; hasChecked keeps the install dialog from opening
        // more than once for this behavior instance, even when further loaded events arrive.
        if (!EclipseCheck.isUseEclipse()) {
            add(new AjaxLoadedEventBehavior() {
                private static final long serialVersionUID = 1L;

                private boolean hasChecked = false;
                @Override
                protected void onLoaded(AjaxRequestTarget aTarget) {
                    if (!StunnelUtil.isStunnelInstalled() && !hasChecked) {
                        mInstallDialog.initDialog();
                        mInstallDialog.open(aTarget);
                        hasChecked = true;
                    }
                }
            });
        }

        // Subscribes again once the page's WebSocket opens, because the register entry is keyed by
        // that page's WebSocket key.
        bindWsOpenListener((IAction & Serializable) () -> progressUpdater.subscribe(this));

        // When the detail and east panes finish loading, the placeholder detail is set and the
        // east pane is re-rendered with it.
        add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onLoaded(AjaxRequestTarget aTarget) {
                mLayout.setDetailPanel(mcNoDetailPanel, aTarget);
                aTarget.add(mLayout.getEastPanel());
            }
        });

    }

    @Override
    protected void onConfigure() {
        super.onConfigure();
        // Double-checked locking: the outer test skips the lock once the updater exists, and the
        // inner test stops two threads from both creating it.
        if (progressUpdater == null) {
            synchronized (DeployProgressPanel.class) {
                if (progressUpdater == null) {
                    progressUpdater = new ProgressUpdater(getAppName(), mDeployTaskManager);
                }
            }
        }
        // Registers on every configure; this also restores the registration after a tab switch
        // removed it.
        progressUpdater.subscribe(this);
    }

    @Override
    protected void onAfterRemovePanel() {
        // Leaving the pane stops pushes to it; the updater drops its own task-manager subscription
        // once no panel remains registered.
        progressUpdater.unsubscribe(getSessionId(), getWSPageKey());
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        // The finished and failed tabs have no command pane, so EAST is hidden while either of
        // their grids is visible.
        return (mFinishedGrid.isVisible() || mFailedGrid.isVisible())
                ? new PaneEnum[] { PaneEnum.EAST } : new PaneEnum[0];
    }

    @Override
    public PaneEnum[] getShowPane() {
        // DETAIL is always shown, and EAST is added only for the pending and deploying tabs,
        // mirroring refreshComponents.
        return (mDeployingGrid.isVisible() || mPendingGrid.isVisible())
                ? new PaneEnum[] { PaneEnum.DETAIL, PaneEnum.EAST } : new PaneEnum[] { PaneEnum.DETAIL };
    }

    @Override
    public String getCaption() {
        // Localized caption, with the English text as fallback when the key is missing.
        return getLocalizer().getString("admin.AdminTreePanel.menu.deploy.progress", this, "Deployment Progress");
    }

    /**
     * createDataGridWithoutEndTime
     *
     * @param id
     * @param model
     * @return
     */
    private SlickGrid createDataGridWithoutEndTime(String id, IModel<List<?>> model) {
        // All four grids come from this method, so they share one row-click handler, one detail
        // logic and one selection set.
        SlickGrid aGrid = new SlickGrid(id, model) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
                logger.debug("aSelect id={}", StringUtil.arrayToDelimitedString(aSelect, ","));
                // The selection is rebuilt from scratch on each click, so the map ends up holding
                // exactly the clicked rows that still exist.
                mSelectedMap.clear();
                StringBuffer sb = new StringBuffer();
                List<String> list = new ArrayList<>();
                for (String idStr : aSelect) {
                    // Each id is the row map's id field, which is the task id as a string; a value
                    // that is not a number would throw here.
                    long id = Long.parseLong(idStr);
                    StatusFutureTask<?> task = mDeployTaskManager.getTaskStatus(id);
                    // A task removed since the grid rendered is skipped and reported; the notice
                    // is appended once for each missing id.
                    if (task == null) {
                        sb.append("Can't find deployment task, maybe this task has been removed.");
                        continue;
                    }
                    TaskBean taskBean = new TaskBean();
                    taskBean.setTask(id);
                    // The host name comes from the task's host data and falls back to an empty
                    // string when it is missing.
                    HostBean hb = (HostBean) task.getData("host");
                    taskBean.setHostName((hb == null) ? "" : hb.getHostName());
                    mSelectedMap.put(id, taskBean);
                    list.add(String.valueOf(id));
                }
                mSelectSet.clear();
                // Only the ids that were found go into mSelectSet, so the next render reselects
                // just those rows.
                mSelectSet.addAll(list);
                if (sb.length() > 0) {
                    mLayout.openDumpMessage(sb.toString(), aTarget, true);
                }
                // Re-renders the east pane, which can then read the new selection through
                // getSelectTask.
                aTarget.add(mLayout.getEastPanel());
                // Receives the raw clicked ids, including any that were not found.
                refreshDetail(aSelect, aTarget);
            }

            @Override
            public void refreshDetail(String[] aSelect, AjaxRequestTarget aTarget) {
                // Detail is shown only for exactly one selected row; for example, selecting ids 12
                // and 15 leaves the placeholder in place.
                if (aSelect == null || aSelect.length != 1) {
                    mLayout.setDetailPanel(mcNoDetailPanel, aTarget);
                } else {
                    long taskId = Long.valueOf(aSelect[0]);
                    StatusFutureTask<?> task = mDeployTaskManager.getTaskStatus(taskId);
                    if (task == null) {
                        mLayout.setDetailPanel(mcNoDetailPanel, aTarget);
                        return;
                    }
                    // Stored before the panel is swapped or re-rendered, so the summary model
                    // reads the new task when it renders.
                    mSelectTaskId = task.getTaskId();
                    // The summary panel is swapped in only if it is not already showing; otherwise
                    // it is just re-rendered so its model picks up the new id.
                    if (!(mLayout.getDetailPanel() instanceof DeploySummaryPanel)) {
                        mLayout.setDetailPanel(mcDetailPanel, aTarget);
                    } else {
                        aTarget.add(mLayout.getDetailPanel());
                        return;
                    }
                }
            }
        };
        // Shows a loading overlay over the detail pane while a row click is processed.
        aGrid.setShowLoadingDivs(new String[] {PaneEnum.DETAIL.getId()});
        // Newest tasks come first: the starttime column sorts on starttimeSort, which holds epoch
        // milliseconds.
        aGrid.setSortCol("starttime");
        aGrid.setSortAsc(false);
        aGrid.setRowHeight(35);
        // Several rows can be selected at once; that fills mSelectedMap with several entries but
        // leaves the detail pane on the placeholder.
        aGrid.setMultiSelect(true);
        aGrid.setRowClick(true);
        aGrid.setHeightOffset(5);

        // Every column field must match a key that both convertToMap methods put into the row map,
        // or the cell stays empty.
        SlickGridColumn aId = new SlickGridColumn();
        aId.setId("id");
        aId.setName(new StringResourceModel("name.taskID").setDefaultValue("Task ID"));
        aId.setField("id");
        aId.setWidth(20);
        aId.setSortable(true);
        aGrid.addColumn(aId);

        SlickGridColumn aHost = new SlickGridColumn();
        aHost.setId("host");
        aHost.setName(new StringResourceModel("name.host").setDefaultValue("Host Name"));
        aHost.setField("host");
        aHost.setWidth(60);
        aHost.setSortable(true);
        aGrid.addColumn(aHost);

        SlickGridColumn aIp = new SlickGridColumn();
        aIp.setId("ip");
        aIp.setName(new StringResourceModel("name.ip").setDefaultValue("IP"));
        aIp.setField("ip");
        aIp.setWidth(60);
        aIp.setSortable(true);
        aGrid.addColumn(aIp);

        SlickGridColumn aState = new SlickGridColumn();
        // The id and field keep the spelling statge, which is the key both convertToMap methods
        // use; the formatter receives that nested map of stage name, current stage and optional
        // canceling flag.
        aState.setId("statge");
        aState.setName(new StringResourceModel("name.stage").setDefaultValue("Stage"));
        aState.setField("statge");
        aState.setFormatter("Slick.Formatters.DeployStatusFormatter");
        aState.setWidth(150);
        aState.setSortable(true);
        aGrid.addColumn(aState);

        SlickGridColumn aSelectOS = new SlickGridColumn();
        aSelectOS.setId("selectOS");
        aSelectOS.setName(
                new StringResourceModel("deployos.isochoice", this).setDefaultValue("Installation source"));
        aSelectOS.setField("selectOS");
        aSelectOS.setWidth(150);
        aSelectOS.setSortable(true);
        aGrid.addColumn(aSelectOS);

        SlickGridColumn aStartTime = new SlickGridColumn();
        aStartTime.setId("starttime");
        aStartTime.setName(new StringResourceModel("name.starttime").setDefaultValue("start time"));
        aStartTime.setField("starttime");
        aStartTime.setWidth(100);
        aStartTime.setSortable(true);
        // Sorts on the hidden numeric starttimeSort value instead of the formatted text, so the
        // order does not depend on the locale's date format.
        aStartTime.setSorter("new Slick.Sorter.Default('starttimeSort')");
        aGrid.addColumn(aStartTime);

        aGrid.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component comp, IHeaderResponse response) {
                StringBuffer sb = new StringBuffer();
                // Builds a call that passes the grid's markup id and the JSON of mSelectSet; for
                // example, with ids 12 and 15 selected it passes ["12","15"] in any order.
                sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
                sb.append(JsonUtil.toJson(mSelectSet)).append(");\n");
                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });
        return aGrid;
    }

    /**
     * createDataGrid
     *
     * @param id
     * @param model
     * @return
     */
    private SlickGrid createDataGrid(String id, IModel<List<?>> model) {
        // Extends the base grid with an end-time column that sorts on endtimeSort in the same way
        // as the start time.
        SlickGrid aGrid = createDataGridWithoutEndTime(id, model);

        SlickGridColumn aEndTime = new SlickGridColumn();
        aEndTime.setId("endtime");
        aEndTime.setName(new StringResourceModel("name.endtime").setDefaultValue("End time"));
        aEndTime.setField("endtime");
        aEndTime.setWidth(100);
        aEndTime.setSortable(true);
        aEndTime.setSorter("new Slick.Sorter.Default('endtimeSort')");
        aGrid.addColumn(aEndTime);

        return aGrid;
    }

    /**
     * createDataGridWithScreenshot
     *
     * @param id
     * @param model
     * @return
     */
    private SlickGrid createDataGridWithScreenshot(String id, IModel<List<?>> model) {
        // Used only for the failed tab; the screenshot cell is built from the map that
        // convertToMap puts under the screenshot key.
        SlickGrid aGrid = createDataGrid(id, model);

        SlickGridColumn aScreenShot = new SlickGridColumn();
        aScreenShot.setId("screenshot");
        aScreenShot.setName(
                new StringResourceModel("deployos.screenshot", this).setDefaultValue("Screenshot"));
        aScreenShot.setField("screenshot");
        aScreenShot.setFormatter("Slick.Formatters.ViewPicFormatter");
        aScreenShot.setWidth(100);
        aScreenShot.setSortable(false);
        aGrid.addColumn(aScreenShot);

        return aGrid;
    }

    /**
     * convertToMap
     */
    private Map<String, Object> convertToMap(StatusFutureTask<?> aTask) {
        Map<String, Object> aLine = new HashMap<>();
        // The id is kept as a string so it matches the ids SlickGrid returns to onRowClick and the
        // entries of mSelectSet.
        aLine.put("id", String.valueOf(aTask.getTaskId()));
        // Formatted with this component's locale and the session's time zone, so it needs a
        // request context, unlike the updater's version.
        aLine.put("starttime", DateUtil.toDateTimeString(aTask.getStartTime(), getLocale(),
                TimeZoneUtils.getTimeZoneAttr(getSession())));
        aLine.put("endtime", DateUtil.toDateTimeString(aTask.getDoneTime(), getLocale(),
                TimeZoneUtils.getTimeZoneAttr(getSession())));
        // A missing time sorts as 0; for example, a task with no done time sorts before every
        // finished one in ascending order.
        aLine.put("starttimeSort", null == aTask.getStartTime() ? 0L : aTask.getStartTime().getTime());
        aLine.put("endtimeSort", null == aTask.getDoneTime() ? 0L : aTask.getDoneTime().getTime());

        Map<String, Object> aState = new HashMap<>();
        aState.put("mStateName", aTask.getStage().getStageName());
        aState.put("mCurrentStage", aTask.getStage().getCurrentStage());
        // Only this version adds the canceling flag; rows pushed by the updater lack it.
        if (aTask.isCancelled()) {
            aState.put("canceling", true);
        }
        aLine.put("statge", aState);

        // The total stage count is passed along with the current stage for the stage formatter.
        aLine.put("totalStatgeNum", aTask.getTotalStage().length);
        aLine.put("selectOS", aTask.getData("selectOS"));

        HostBean hb = (HostBean) (aTask.getData("host"));
        aLine.put("host", (hb == null) ? "" : hb.getHostName());
        aLine.put("ip", (hb == null) ? "" : hb.getAddress());

        // Download data is present only on some tasks; without it the row has no screenshot entry
        // at all.
        DeployCallable.IDownloadResult aResultObj = (DeployCallable.IDownloadResult) aTask.getData("download");
        if (aResultObj != null) {
            // The first element of the screenshot result is its status, which becomes the cell
            // title; only SUCCESS adds a link and a size.
            ScreenshotStatusEnum aScreenStatus = aResultObj.getScreenShotResult().getFirst();
            Map<String, Object> aImage = new HashMap<>();
            aImage.put("title", aScreenStatus.getName());
            if (aScreenStatus.equals(ScreenshotStatusEnum.SUCCESS)) {
                String aScreenshotPath = aResultObj.getScreenShotResult().getSecond();
                // Gives 0x0 when the file is missing or cannot be read.
                Dimension aImageSize = getImageWidthAndHeight(new File(aScreenshotPath));

                ResourceReference aResReference = new ImageResourceReference();
                PageParameters aPram = new PageParameters();
                logger.trace("ScreenshotPath = {}", aScreenshotPath);
                // The screenshot's file path is passed as the name page parameter of the image
                // resource URL.
                aPram.set("name", aScreenshotPath);

                Url aUrl = getRequestCycle().mapUrlFor(aResReference, aPram);
                aImage.put("url", aUrl.toString());
                // Dimension returns the width and height as doubles, so the row map holds values
                // such as 800.0.
                aImage.put("width", aImageSize.getWidth());
                aImage.put("height", aImageSize.getHeight());
            }
            aLine.put("screenshot", aImage);
        }
        return aLine;
    }

    /**
     * getSelectTask
     *
     * @return
     */
    public Map<Long, TaskBean> getSelectTask() {
        // Returns a copy, so callers cannot change the panel's selection through it.
        return new HashMap<>(mSelectedMap);
    }

    /**
     * setSelectedBeans
     *
     * @param seletctBeans
     */
    public void setSelectedBeans(TaskBean... seletctBeans) {
        // Replaces the selection keyed by each bean's task id, so for duplicate ids the last bean
        // wins; mSelectSet is not touched here.
        mSelectedMap.clear();
        for (TaskBean bean : seletctBeans) {
            mSelectedMap.put(bean.getTask(), bean);
        }
    }

    /**
     * clearSelectedMap
     */
    public void clearSelectedMap() {
        mSelectedMap.clear();
    }

    /**
     * setupOtherPane
     */
    @Override
    public void setupOtherPane(AjaxRequestTarget aTarget) {
        // Ajax variant: puts a new command panel into the east pane and adds it to the response.
        DeployProgressCmdPanel aSetup = new DeployProgressCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(aSetup, aTarget);
    }

    /** {@inheritDoc} */
    @Override
    protected void setupOtherPane() {
        // Non-Ajax variant, used when the pane is set up outside an Ajax request.
        DeployProgressCmdPanel aSetup = new DeployProgressCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(aSetup);
    }

    /**
     * Reads only the image header through an ImageReader for image index 0, without decoding the
     * pixels.
     */
    private Dimension getImageWidthAndHeight(File aImage) {
        Dimension aResult = new Dimension();

        // A missing file is logged, and the empty 0x0 dimension is returned.
        if (!aImage.exists()) {
            logger.error("ScreenShot image file not found. Path = {}", aImage.getAbsolutePath());
            return aResult;
        }

        // createImageInputStream returns null when no stream provider fits; getImageReaders then
        // throws IllegalArgumentException, which the second catch handles.
        try (ImageInputStream in = ImageIO.createImageInputStream(aImage)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                // Only the first matching reader is tried; if there is none, the result stays 0x0.
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    aResult = new Dimension(reader.getWidth(0), reader.getHeight(0));
                } finally {
                    // Releases the reader even when reading the size fails.
                    reader.dispose();
                }
            }
        } catch (IOException e) {
            logger.error("", e);
        } catch (IllegalArgumentException e) {
            logger.error("", e);
        }
        return aResult;
    }

    /**
     * Serializable holder for a tab count, so the count can live in a detachable model of a
     * serializable page.
     */
    private static class DeploymentNumber implements Serializable {
        private static final long serialVersionUID = 1L;
        int num;
    }

    /**
     * Bridges task-manager events to WebSocket pushes. It holds no page state of its own besides
     * the register of subscribed panels.
     */
    private static class ProgressUpdater implements ITaskManagerSubscriber {
        /**
         * Entries are session id, WebSocket page key and panel; subscribe and unsubscribe change
         * them, and entries with closed connections are dropped while sending.
         */
        private final SessionPageRegister<DeployProgressPanel> register = new SessionPageRegister<>();
        private String mAppName;
        private ITaskManager mTaskManager;

        /**
         *
         * @param aAppName
         */
        public ProgressUpdater(String aAppName, ITaskManager aITaskManager) {
            this.mAppName = aAppName;
            this.mTaskManager = aITaskManager;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void statusChange(TaskManagerEvent aEvent) {
            // Each task in the event is pushed in turn, and each push blocks until every listener
            // has been served.
            logger.info("statusChange = {}", aEvent);
            Stream.of(aEvent.getTasks()).forEach(task -> sendUpdateMessage(task, aEvent.getEventType()));
        }

        /**
         *
         * @param aTask
         * @param aEventType
         */
        public void sendUpdateMessage(IStatusFutureTask<?> aTask, EventType aEventType) {
            // With no registered panel, no job is started.
            if (register.size() == 0) {
                return;
            }
            SSMServerApplication app = AbstractSSMPanel.getSSMApp(mAppName);
            // num records the register size before sending, and count is raised once per message
            // actually sent.
            AtomicInteger num = new AtomicInteger(register.size());
            AtomicInteger count = new AtomicInteger(0);
            // Runs on an application job and waits for it with get, so the caller returns only
            // after every connection has been served.
            Future<?> task = app.startJob(() -> {
                try {
                    // Listeners are served in parallel; each one resolves its own session and
                    // WebSocket connection.
                    register.getListenerStream2().parallel().forEach(tuple3 -> {
                        String sid = tuple3.getT1();
                        IKey key = tuple3.getT2();
                        DeployProgressPanel panel = tuple3.getT3();
                        Session session = app.getSSMWebSession(sid);
                        IWebSocketConnection conn = AbstractSSMPanel.getWSConn(mAppName, sid, key);
                        if (conn != null && conn.isOpen()) {
                            // Locking on the connection keeps two pushes to the same page from
                            // interleaving.
                            synchronized (conn) {
                                WebSocketPushMessage msg = new WebSocketPushMessage();
                                Map<String, Object> map = convertToMap(aTask, session);
                                // REMOVE passes the row as the third list. Because REMOVE is
                                // neither ADD nor MODIFY, it also falls into the last else branch,
                                // which re-renders the whole panel.
                                if (aEventType == EventType.REMOVE) {
                                    String script = panel.mDeployingGrid.updateData(Arrays.asList(), Arrays.asList(), Arrays.asList(map));
                                    msg.addScripts(script);
                                    // Tab index 1 is the deploying tab; re-rendering its header
                                    // text refreshes the count shown there.
                                    Component comp = panel.get("tabs:tabList:1:tabHead:tabText");
                                    if (comp != null) {
                                        msg.addComps(comp);
                                    }
                                }
                                if (aEventType == EventType.ADD) {
                                    // ADD passes the row as the second list and also refreshes the
                                    // deploying tab's count.
                                    String script = panel.mDeployingGrid.updateData(Arrays.asList(), Arrays.asList(map), Arrays.asList());
                                    msg.addScripts(script);
                                    Component comp = panel.get("tabs:tabList:1:tabHead:tabText");
                                    if (comp != null) {
                                        msg.addComps(comp);
                                    }
                                } else if (aEventType == EventType.MODIFY && aTask.getStatus() == TaskStatus.RUNNING) {
                                    String script = panel.mDeployingGrid.updateData(Arrays.asList(map), Arrays.asList(), Arrays.asList());
                                    msg.addScripts(script);
                                } else {
                                    // In every other case, such as REMOVE or a MODIFY of a task
                                    // that is no longer running, the whole panel is re-rendered,
                                    // which reloads all four models.
                                    msg.addComps(panel);
                                }
                                // The job thread has no Wicket context, so the listener's session
                                // and the application are set for the send, and the previous
                                // context is restored afterwards.
                                ThreadContext previous = ThreadContext.detach();
                                try {
                                    ThreadContext.setSession(session);
                                    ThreadContext.setApplication(app);
                                    conn.sendMessage(msg);
                                } finally {
                                    ThreadContext.restore(previous);
                                }
                                count.incrementAndGet();
                            }
                        } else {
                            // A connection that is missing or closed unregisters the page, so
                            // later events skip it.
                            register.remove(sid, key);
                        }
                    });
                } finally {
                    // For example, three registered pages with one closed connection give num=3
                    // and count=2, and that mismatch is printed.
                    if (count.get() != num.get()) {
                        System.err.println("[Send message number error] num=" + num.get() + ", count=" + count.get());
                    }
                }
            });
            try {
                // Blocks until the job ends; an interruption is logged and the thread's interrupt
                // flag is set again.
                task.get();
            } catch (InterruptedException | ExecutionException ex) {
                logger.error("", ex);
                if (ex instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        /**
         * sendStageMsg
         *
         * @param taskId
         */
        public void sendStageMsg(long taskId) {
            // Sent as MODIFY, so a running task gets a row update and any other status triggers a
            // full panel re-render.
            IStatusFutureTask<?> task = mTaskManager.getTaskStatus(taskId);
            sendUpdateMessage(task, EventType.MODIFY);
        }

        /**
         * convertToMap
         *
         * @param aTask
         * @param session
         * @return
         */
        private Map<String, Object> convertToMap(IStatusFutureTask<?> aTask, Session session) {
            // Uses the listener's session locale because the job thread has no component context;
            // unlike the panel's version, this map has no canceling flag and no screenshot.
            Locale locale = session.getLocale();
            Map<String, Object> aLine = new HashMap<>();
            aLine.put("id", String.valueOf(aTask.getTaskId()));
            aLine.put("starttime", DateUtil.toDateTimeString(aTask.getStartTime(), locale,
                    TimeZoneUtils.getTimeZoneAttr(session)));
            aLine.put("endtime", DateUtil.toDateTimeString(aTask.getDoneTime(), locale,
                    TimeZoneUtils.getTimeZoneAttr(session)));
            aLine.put("starttimeSort", null == aTask.getStartTime() ? 0L : aTask.getStartTime().getTime());
            aLine.put("endtimeSort", null == aTask.getDoneTime() ? 0L : aTask.getDoneTime().getTime());

            Map<String, Object> aState = new HashMap<>();
            aState.put("mStateName", aTask.getStage().getStageName());
            aState.put("mCurrentStage", aTask.getStage().getCurrentStage());
            aLine.put("statge", aState);

            aLine.put("totalStatgeNum", aTask.getTotalStage().length);
            aLine.put("selectOS", aTask.getData("selectOS"));

            HostBean hb = (HostBean) (aTask.getData("host"));
            aLine.put("host", (hb == null) ? "" : hb.getHostName());
            aLine.put("ip", (hb == null) ? "" : hb.getAddress());
            return aLine;
        }

        /**
         * The updater subscribes to the task manager while at least one panel is registered.
         */
        public void subscribe(DeployProgressPanel panel) {
            register.add(panel.getSessionId(), panel.getWSPageKey(), panel);
            logger.debug("[subscribe] num ={}", register.size());
            if (register.size() > 0) {
                mTaskManager.subscribe(this);
            }
        }

        public void unsubscribe(String sid, IKey key) {
            register.remove(sid, key);
            logger.debug("[unsubscribe] num ={}", register.size());
            // Once the last panel leaves, the task-manager subscription is dropped, so events stop
            // arriving until a panel subscribes again.
            if (register.size() == 0) {
                mTaskManager.unsubscribe(this);
            }
        }

    }

}
