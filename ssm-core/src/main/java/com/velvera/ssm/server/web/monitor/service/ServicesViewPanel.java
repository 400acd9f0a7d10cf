/*
 * Shows the services of one host group in a SlickGrid and keeps the grid current by pushing
 * changes over WebSocket. One shared TimerJob wakes every few seconds, asks each subscribed page
 * for a change set and runs the page's update on a pooled thread, which sends grid and detail-pane
 * scripts down that page's connection. A page first loads every service into mAllMap, then merges
 * change sets fetched for a window that starts 10 seconds before the previous poll time. Row
 * clicks fill mSelectSet and tell the job which ids each page has selected; exactly one selected
 * row shows the service detail pane. Pages subscribe on configure and on WebSocket open and
 * unsubscribe on removal; once the register is empty the job is flagged finished and its static
 * reference cleared, so the next subscribe builds a new job.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.server.web.SSMWebSession;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.behavior.SessionNeverTimeoutBehavior;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.enums.ServiceStatusEnum;
import com.velvera.ssm.server.web.monitor.ChangeSetResult;
import com.velvera.ssm.server.web.monitor.MonitoringBasePanel;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.lambda.IAction;
import com.velvera.ssm.web.util.CssAppender;
import com.velvera.ssm.web.util.SelectOption;
import com.velvera.ssm.web.websocket.SessionPageRegister;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ThreadContext;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicesViewPanel extends MonitoringBasePanel<ServiceDetailBean> {
    /**
     * Seconds taken off the previous poll time to start the next query window, so a change stored
     * just before that poll is seen again; a previous poll at 100 s gives a window starting at 90
     * s.
     */
    private static final int DURATION_FROM_CURRENT_TIMESTAMP = 10;

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(ServicesViewPanel.class);
    /**
     * Seconds the timer job sleeps before each polling round.
     */
    private static int DEFAULT_CHECK_DURATION = 5;

    // store all selected id so that mSelectSet not reset when reload.
    private Set<Long> mSelectSet = ConcurrentHashMap.newKeySet();
    /**
     * Latest bean for each service id, which is the grid's full row set; timer pool threads and
     * request threads both write it, hence the concurrent map.
     */
    private Map<Long, ServiceDetailBean> mAllMap = new ConcurrentHashMap<>();
    /**
     * End of the previous change-set window; loadChangeSet reads it to build the new window and
     * only then moves it to the current time.
     */
    private Date mTimeStamp = new Date();
    /**
     * Created on first need and reused each time exactly one row is selected.
     */
    private PanePanel mcDetailPanel;

    /**
     * True from construction until the first onAfterRender; while true the head scripts also reset
     * the client-side filter variables.
     */
    private boolean mInitFilter = false;

    /**
     * Polls and pushes for every subscribed page. Only the instance held in mTimerJobRef gets new
     * subscribers, and its loop runs until isFinished is set.
     */
    private static class TimerJob extends SSMWebJob {
        /**
         * Static, so (session, page key) to panel entries are shared by every TimerJob instance,
         * including one created after the reference was cleared.
         */
        private static final SessionPageRegister<ServicesViewPanel> mSubscribers = new SessionPageRegister<>();

        private String mAppName;
        /**
         * Set once runJob starts; subscribe asks the application to start the job only while it is
         * still false.
         */
        private AtomicBoolean isRunning = new AtomicBoolean(false);
        /**
         * Session-page key to the ids picked in that page's last row click, read by
         * isRefreshDetail.
         */
        private Map<String, Set<Long>> selectItemMap = new ConcurrentHashMap<>();

        public TimerJob(String appName) {
            mAppName = appName;
        }

        /**
         * Adds the panel and, if the job loop has not started and the application is found, starts
         * the job through the application; with no application the job is not started.
         */
        public void subscribe(String sessionId, IKey key, ServicesViewPanel panel) {
            mSubscribers.subscribe(sessionId, key, panel);
            logger.debug("[subscribe]mSubscribers size={}", mSubscribers.size());

            if (!isRunning.get()) {
                // Start Timer Job
                SSMServerApplication app = getSSMApp(mAppName);
                if (null != app) {
                    app.startJob(this);
                }
            }
        }

        /**
         * Drops one page; when no subscriber is left, the loop ends after its current sleep and
         * the cleared reference makes the next subscribe build a fresh TimerJob.
         */
        public void unsubscribe(String aSessionId, IKey aKey) {
            mSubscribers.remove(aSessionId, aKey);
            logger.debug("[unsubscribe]mSubscribers size={}", mSubscribers.size());
            if (mSubscribers.size() == 0) {
                isFinished = true;
                mTimerJobRef.set(null);
            }
        }

        /**
         * Drops every page of a session, with the same shutdown as above when the register becomes
         * empty.
         */
        public void unsubscribe(String aSessionId) {
            mSubscribers.remove(aSessionId);
            logger.debug("[unsubscribe]mSubscribers size={}", mSubscribers.size());
            if (mSubscribers.size() == 0) {
                isFinished = true;
                mTimerJobRef.set(null);
            }
        }

        /**
         * Stores a copy, so later changes to the caller's list do not change what isRefreshDetail
         * sees.
         */
        public void selectItems(ServicesViewPanel panel, Collection<Long> selects) {
            selectItemMap.put(panel.getSessionPageKey(), new HashSet<Long>(selects));
        }

        @Override
        protected void runJob() {
            isRunning.set(true);

            try {
                // isFinished is set by either unsubscribe method, on this thread or on a pool
                // thread.
                while (!this.isFinished) {
                    // Sleeps before the first round, so the first push comes one check period
                    // after the job starts; an interrupt lands in the outer catch and ends the
                    // loop.
                    Thread.sleep(TimeUnit.SECONDS.toMillis(DEFAULT_CHECK_DURATION));
                    SSMServerApplication app = getSSMApp(mAppName);
                    // Without its application the job cannot reach sessions or connections, so it
                    // returns.
                    if (null == app) {
                        return;
                    }

                    // Each entry gives the (session id, page key) pair and its panel.
                    mSubscribers.forEach(((t, panel) -> {
                        // A page with refresh turned off is skipped this round but stays
                        // subscribed.
                        if (!panel.isRefreshStatus.get()) {
                            return;
                        }
                        String sid = t.getT1();
                        IKey key = t.getT2();

                        SSMWebSession session = app.getSSMWebSession(sid);
                        // An expired session drops all of its pages at once.
                        if (null == session) {
                            this.unsubscribe(sid);
                            return;
                        }

                        // Each page is served on its own pool thread, so a slow page does not hold
                        // up the others; the loop does not wait for these tasks before sleeping
                        // again.
                        executor.execute(() -> {
                            try {
                                IWebSocketConnection conn = getWSConn(mAppName, sid, key);
                                // A missing or closed connection removes only this page's entry.
                                if (conn == null || !conn.isOpen()) {
                                    this.unsubscribe(sid, key);
                                } else {
                                    // The Wicket ThreadContext is set on this pooled thread
                                    // because building the rows and the detail pane and sending
                                    // the message need the page's session and application.
                                    ThreadContext.setSession(session);
                                    ThreadContext.setApplication(app);
                                    WebSocketPushMessage message = new WebSocketPushMessage();
                                    // loadChangeSet is synchronized on the panel, so this call and
                                    // a request thread's updateGrid or model load run one after
                                    // the other.
                                    ChangeSetResult<ServiceDetailBean> changeResult = panel.loadChangeSet();

                                    // No message is sent when the window had no inserts, updates
                                    // or deletes.
                                    if (changeResult.isChange()) {
                                        // updateData gives back the client script that applies the
                                        // updated rows, new rows and deleted ids to the grid.
                                        String updateData = panel.mSlickGrid.updateData(panel.convertToDataMap(changeResult.updateList),
                                                panel.convertToDataMap(changeResult.insertList),
                                                changeResult.deleteList);
                                        message.addScripts(updateData);

                                        // The detail pane is re-sent only when the page has one
                                        // row selected and that row is among the changed ones.
                                        if (isRefreshDetail(panel, changeResult, sid)) {
                                            refreshDetailPane(panel, message);
                                        }
                                        // The script returns early when the resort helper is not
                                        // defined on the client.
                                        message.addScripts("if (typeof $.resortSlickGrid === 'undefined') return; $.resortSlickGrid('#" + panel.mSlickGrid.getMarkupId() + "');");

                                        // Tasks from successive rounds can target the same
                                        // connection at once; locking on it keeps two sends from
                                        // interleaving.
                                        synchronized (conn) {
                                            logger.debug("Send update message = {}", message.toString());
                                            conn.sendMessage(message);
                                        }
                                    }
                                }
                            } catch (Throwable ex) {
                                // Any failure, including in page rendering, is logged and the page
                                // is unsubscribed.
                                logger.error("",ex);
                                // stop pushing updates to this page
                                this.unsubscribe(sid, key);
                            } finally {
                                // Clears the session and application off the pooled thread so the
                                // next task run on it does not inherit them.
                                ThreadContext.detach();
                            }
                        });
                    }));

                }
            } catch (Exception e) {
                logger.warn("", e);
            }
        }

        /**
         * Adds the current detail pane component to the push message and sets it in the layout;
         * failures are only logged at info level.
         */
        private void refreshDetailPane(ServicesViewPanel panel, WebSocketPushMessage message) {
            try {
                PanePanel p = panel.getDetailPanel();
                message.addComps(p);
                panel.mLayout.setDetailPanel(p);
            } catch (Exception e) {
                logger.info("timer job: first set host detail panel", e);
            }
        }

        /**
         * Reads the page's last clicked ids. With selection {42} and updated ids {42, 7} it
         * returns true; with selection {42, 7} it returns false whatever changed, since only a
         * single selection has a detail pane.
         */
        private boolean isRefreshDetail(ServicesViewPanel panel, ChangeSetResult<ServiceDetailBean> changeResult, String sid) {
            logger.debug("page id={} ({})", panel.getWSPageKey().hashCode(), Integer.toHexString(panel.hashCode()));
            if (selectItemMap.containsKey(panel.getSessionPageKey())) {
                Set<Long> selectIds = selectItemMap.get(panel.getSessionPageKey());
                if (selectIds.size() == 1) {
                    // The set has one element here, so index 0 is that id.
                    long selectId = selectIds.toArray(new Long[0])[0];
                    Set<ServiceDetailBean> services = new HashSet<>(changeResult.updateList);
                    services.addAll(changeResult.insertList);

                    Set<Long> ids = services.stream().map(sdb -> sdb.getId()).collect(Collectors.toSet());
                    logger.debug("select service:{}<->{}", selectId, ids);
                    if (ids.contains(selectId)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The job shared by all panels of the JVM; null when no job is active.
     */
    private static final AtomicReference<TimerJob> mTimerJobRef = new AtomicReference<>();
    /**
     * Status option keys with codes 0 to 3, filled once by the static block below.
     */
    private static List<SelectOption> mServiceStatusList = new ArrayList<>();
    /**
     * Cached pool whose threads come from ThreadFactoryBuilder with the serviceView_ prefix; it
     * grows with the number of pages pushed at the same moment.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool(ThreadFactoryBuilder.get("serviceView_").deamon().build());

    static {
        mServiceStatusList.add(new SelectOption("status.ok", "0"));
        mServiceStatusList.add(new SelectOption("status.warning", "1"));
        mServiceStatusList.add(new SelectOption("status.critical", "2"));
        mServiceStatusList.add(new SelectOption("status.unknown", "3"));
    }

    /**
     * Ajax-request path of the same update the timer pushes: it applies the change set to the
     * target and, on any change, resets the detail pane whatever the selection.
     */
    @Override
    public MonitoringBasePanel<ServiceDetailBean> updateGrid(AjaxRequestTarget aTarget) {
        ChangeSetResult<ServiceDetailBean> changeSet = loadChangeSet();
        if (changeSet.isChange()) {
            mSlickGrid.updateData(aTarget, convertToDataMap(changeSet.updateList), convertToDataMap(changeSet.insertList), changeSet.deleteList);
            mLayout.setDetailPanel(getDetailPanel(), aTarget);
        }
        return this;
    }

    /**
     * Row clicks take the write lock while clearing and refilling mSelectSet; getDetailPanel takes
     * the read lock, so it never counts the set in the gap between clear and addAll.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    public ServicesViewPanel(String aId, ILayoutPage aLayout) {
        this(aId, aLayout, null);
    }

    /**
     * The panel takes the master pane's markup id so the layout can find it.
     */
    public ServicesViewPanel(String aId, ILayoutPage aLayout, ValueMap aParams) {
        super(aId, aLayout, aParams);
        setMarkupId(PaneEnum.MASTER.getId());

        add(new CssAppender("noMargin"));

        // Set before the status choice is built so its first head script includes the filter
        // reset.
        mInitFilter = true;
        DropDownChoice<?> serviceStatusChoice = createServiceStatusChoice();
        add(serviceStatusChoice);

        add(new SessionNeverTimeoutBehavior());
        // When the detail and east panes finish their Ajax load, the detail pane is filled from
        // the current selection and the east pane is redrawn.
        add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onLoaded(AjaxRequestTarget aTarget) {
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
                aTarget.add(mLayout.getEastPanel());
            }
        });

        add(new Behavior() {

            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component aComponent, IHeaderResponse aResponse) {
                // Empties the client-side search text on every page load.
                aResponse.render(OnLoadHeaderItem.forScript("$.serviceFindInput=''"));
            }
        });

        // The intersection cast makes the method reference serializable, since it is stored on the
        // component; the page subscribes again each time its WebSocket opens.
        bindWsOpenListener((IAction & Serializable)this::subscribe);
    }


    @Override
    protected void onConfigure() {
        super.onConfigure();

        // Runs on every configure, so a page re-rendered after being dropped is registered again.
        subscribe();
    }

    private void subscribe() {
        logger.info("mTimerJobRef = {}", mTimerJobRef.get());
        // updateAndGet builds a TimerJob only when none is held; under contention the function can
        // run more than once, and the extra jobs, which only store the app name, are thrown away.
        TimerJob job = mTimerJobRef.updateAndGet(j -> j == null ? new TimerJob(this.getAppName()) : j);

        job.subscribe(getSessionId(), getWSPageKey(), this);
    }

    /**
     * Does nothing when no job is active.
     */
    private void unsubscribe() {
        TimerJob job = mTimerJobRef.get();
        if (job != null) {
            job.unsubscribe(getSessionId(), getWSPageKey());
        }
    }

    @Override
    protected void onAfterRender() {
        super.onAfterRender();

        // Later Ajax re-renders keep the user's current client-side filters.
        mInitFilter = false;
    }

    @Override
    protected void onAfterRemovePanel() {
        // Takes the page off the job when the panel leaves the layout.
        unsubscribe();
    }

    //
    // SearchOption
    //

    private DropDownChoice<?> createServiceStatusChoice() {
        // Offers every ServiceStatusEnum value; the renderer below gives each one a localized
        // label and an id.
        DropDownChoice<ServiceStatusEnum> choice = new DropDownChoice<ServiceStatusEnum>("serviceStatusChoice",
                Arrays.asList(ServiceStatusEnum.values())) {
            private static final long serialVersionUID = 1L;


            @Override
            protected String getNullValidKey() {
                // Resource key for the label shown when no status is chosen.
                return "statusChoice.nullValid";
            }
        };
        // Lets the user choose no status filter at all.
        choice.setNullValid(true);
        choice.setChoiceRenderer(new ChoiceRenderer<ServiceStatusEnum>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(ServiceStatusEnum aObject) {
                return aObject.getI18NText(ServicesViewPanel.this);
            }

            @Override
            public String getIdValue(ServiceStatusEnum aObject, int aIndex) {
                // The option id is the enum's own index, not the option's position in the list.
                return String.valueOf(aObject.getIndex());
            }
        });
        choice.add(new Behavior() {

            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component comp, IHeaderResponse response) {
                StringBuffer sb = new StringBuffer();
                if (mInitFilter) {
                    // The client status filter is reset to 0 only on the first render.
                    sb.append("$.serviceStatus = 0;");
                }
                // Passes the choice's and the grid's markup ids to the client-side setup so the
                // choice can filter the grid.
                sb.append("SSM.ServiceView.setupServiceStatusChoice(").append("'#").append(comp.getMarkupId())
                        .append("'");
                sb.append(",'#").append(mSlickGrid.getMarkupId()).append("');\n");

                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });

        return choice;
    }

    @Override
    protected SlickGrid createDataGrid() {
        // The first load fills mAllMap in full and later loads merge a change set; the result of
        // loadChangeSet is ignored here, since only its effect on mAllMap matters, and every load
        // returns all rows.
        IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;
            private boolean first = true;

            @Override
            public List<Map<String, Object>> load() {
                if (first) {
                    ServicesViewPanel.this.loadAll();
                } else {
                    ServicesViewPanel.this.loadChangeSet();
                }
                first = false;
                return ServicesViewPanel.this.convertToDataMap(mAllMap.values());
            }
        };

        SlickGrid slickGrid = new SlickGrid("slickGrid", model) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
                //
                // set service View Panel selected Ids to WebCommandPanel
                //
                logger.debug("select services:{} ({}:{})", aSelect, ServicesViewPanel.this.getWSPageKey().hashCode(),
                        Integer.toHexString(ServicesViewPanel.this.hashCode()));
                // Ids that do not parse as longs are logged and left out.
                List<Long> ids = new ArrayList<>();
                for (String idStr : aSelect) {
                    try {
                        ids.add(Long.parseLong(idStr));
                    } catch (Exception ex) {
                        logger.error("", ex);
                    }
                }

                StringBuilder sb = new StringBuilder();
                List<ServiceDetailBean> selectList = new ArrayList<>();
                // With 1 to 29 ids, each is fetched fresh; ids no longer found get a message and
                // are left out of the selection. Picking 3 rows of which 1 is gone leaves 2
                // selected. With 0 or 30 and more ids, the parsed ids are stored as they are.
                if (aSelect.length > 0 && aSelect.length < 30) {
                    List<Long> list = new ArrayList<>();
                    for (Long id : ids) {
                        // The service lookup takes an int, so the id is narrowed.
                        ServiceDetailBean newBean = mMonitorInfo.getServiceDetail(id.intValue());
                        if (newBean == null) {
                            sb.append("Can't find service ");
                            if (mAllMap.get(id) == null ) {
                                sb.append(", maybe this service has been removed.");
                            } else {
                                sb.append("\"").append(mAllMap.get(id).getService()).append("\", maybe this service has been removed.");
                            }
                            continue;
                        }
                        // Keeps the grid's map in step with the fresh bean so later reads see the
                        // same data.
                        mAllMap.put(newBean.getId(), newBean);
                        selectList.add(newBean);
                        list.add(newBean.getId());
                    }
                    try(AutoCloseableLock autoCloseableLock = new AutoCloseableLock(lock.writeLock()).lock()){
                        //every time selection container reset as what user selected this time
                        mSelectSet.clear();
                        mSelectSet.addAll(list);
                    } catch (Exception e) {
                        logger.error("Fail to add service ids to SelectSet.", e);
                    }
                } else{
                    try(AutoCloseableLock autoCloseableLock = new AutoCloseableLock(lock.writeLock()).lock()){
                        mSelectSet.clear();
                        mSelectSet.addAll(ids);
                    } catch (Exception e) {
                        logger.error("Fail to add service ids to SelectSet.", e);
                    }
                }

                // The job gets the parsed ids, including ones left out of the selection above.
                if (mTimerJobRef.get() != null) {
                    mTimerJobRef.get().selectItems(ServicesViewPanel.this, ids);
                }

                // Missing services are reported through the layout's message box.
                if (sb.length() > 0) {
                    mLayout.openDumpMessage(sb.toString(), aTarget,true);
                }

                // Redraws the detail pane for the new selection and refreshes the east pane.
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
                aTarget.add(mLayout.getEastPanel());

                // Sends the freshly fetched beans back to the grid as updates so the selected rows
                // show current data.
                if(mSlickGrid != null){
                    mSlickGrid.updateData(aTarget, convertToDataMap(selectList),
                            Collections.emptyList(), Collections.emptyList());
                }
            }
        };

        // Several rows can be selected at once.
        slickGrid.setMultiSelect(true);
        // when user select row using click, we need trigger Grid onSelection to
        // let other grid visible.
        slickGrid.setRowClick(true);

        //
        // columns
        //

        SlickGridColumn col1 = new SlickGridColumn();
        col1.setId("status");
        col1.setName(new StringResourceModel("name.serviceStatus", this, null));
        col1.setField("status");
        col1.setWidth(110);
        col1.setSortable(true);
        // Raw formatter because the status cell holds the HTML built in convertToDataMap.
        col1.setFormatter("RawFormatter");
        slickGrid.addColumn(col1);

        SlickGridColumn col2 = new SlickGridColumn();
        col2.setId("service");
        col2.setName(new StringResourceModel("name.service", this, null));
        col2.setField("service");
        col2.setWidth(230);
        col2.setSortable(true);
        slickGrid.addColumn(col2);

        SlickGridColumn col3 = new SlickGridColumn();
        col3.setId("host");
        col3.setName(new StringResourceModel("name.host", this, null));
        col3.setField("host");
        col3.setWidth(230);
        col3.setSortable(true);
        // Client-side IP sorter on host, with service and host as further sort columns.
        col3.setSorter("new Slick.Sorter.IP('host', new Array('service', 'host'))");

        slickGrid.addColumn(col3);

        SlickGridColumn col4 = new SlickGridColumn();
        col4.setId("lastCheckTime");
        col4.setName(new StringResourceModel("name.lastCheck", this, null));
        col4.setField("lastCheckTime");
        col4.setWidth(120);
        col4.setSortable(true);
        // The field holds the last check time in milliseconds, which the formatter renders as
        // elapsed time.
        col4.setFormatter("howlong");
        slickGrid.addColumn(col4);

        SlickGridColumn col5 = new SlickGridColumn();
        col5.setId("duration");
        col5.setName(new StringResourceModel("name.duration", this, null));
        col5.setField("duration");
        col5.setWidth(140);
        col5.setSortable(true);
        slickGrid.addColumn(col5);

        SlickGridColumn col6 = new SlickGridColumn();
        col6.setId("attempt");
        col6.setName(new StringResourceModel("name.attempt", this, null));
        col6.setField("attempt");
        col6.setWidth(80);
        col6.setSortable(true);
        slickGrid.addColumn(col6);

        slickGrid.add(new Behavior() {

            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component comp, IHeaderResponse response) {
                StringBuffer sb = new StringBuffer();
                if (mInitFilter) {
                    // The client host filter is reset only on the first render.
                    sb.append("$.hostFilter = 0;");
                }
                sb.append("SSM.ServiceView.setupFilterField(").append("'#filter'");
                sb.append(",'#").append(comp.getMarkupId()).append("');\n");

                // Sends the selected ids as JSON so the client reselects those rows each time the
                // grid is rendered.
                sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("'").append(",");
                sb.append(JsonUtil.toJson(mSelectSet)).append(");\n");

                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });

        // Default order is by service, then by host, ascending.
        slickGrid.setSortCol("service");
        slickGrid.setSortOtherCols("service","host");
        slickGrid.setSortAsc(true);

        return slickGrid;
    }

    //
    // Render
    //

    @Override
    public void renderHead(IHeaderResponse response) {
        // Loads the client script stored beside this class in the same package.
        response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(
                ServicesViewPanel.class,
                "ServicesViewPanel.js"
        )));
    }

    @Override
    public String getCaption() {
        // Falls back to "Service View" when the resource key is missing.
        return getLocalizer().getString("monitor.service.ServicesViewPanel.title", this, "Service View");
    }

    //
    // Detail and SelectInfo
    //

    @Override
    public void setupOtherPane(AjaxRequestTarget aTarget) {
        // Puts a web command panel in the east pane and adds it to the Ajax target.
        PanePanel wcPanel = new ServiceWebCommandPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(wcPanel, aTarget);
    }

    @Override
    public void setupOtherPane() {
        // Same as above for a full, non-Ajax render.
        PanePanel wcPanel = new ServiceWebCommandPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(wcPanel);
    }

    /**
     * Keys are host and service joined with no separator, so host "web1" with service "http" gives
     * "web1http"; ids missing from mAllMap are skipped, and beans whose joined names match keep
     * only the last one.
     */
    public Map<String, ServiceDetailBean> getSelectedServices() {
        Map<String, ServiceDetailBean> map = new HashMap<>();
        for (long l : mSelectSet) {
            long id = l;
            ServiceDetailBean sdb = mAllMap.get(id);
            if (sdb != null) {
                map.put(sdb.getHost() + sdb.getService(), sdb);
            }
        }
        return map;
    }

    @Override
    public Map<String, ServiceDetailBean> getSelectedItemMap() {
        return getSelectedServices();
    }

    /**
     * Return Selected Node
     *
     * @return the first selected service
     */
    ServiceDetailBean getDetailBean() {
        // The concurrent key set has no set order, so with several ids selected the bean returned
        // may be any of them.
        if (mSelectSet.size() >= 1) {
            return mAllMap.get(mSelectSet.iterator().next());
        }
        throw new UnhandledException("mSelectSet must be not Zero!");
    }

    /**
     * Drops selected ids that are no longer in the new list.
     *
     * @param aNewList
     */
    private void updateSelectMap(List<ServiceDetailBean> aNewList) {
        // Nothing to prune when nothing is selected.
        if (mSelectSet.size() == 0) {
            return;
        }

        // The concurrent key set's iterator supports remove while iterating.
        for (Iterator<Long> iter = mSelectSet.iterator(); iter.hasNext(); ) {
            if (!containInList(iter.next(), aNewList)) {
                iter.remove();
            }
        }
    }

    /**
     * Linear scan, so pruning costs selected count times list size.
     */
    private boolean containInList(long aId, List<ServiceDetailBean> aList) {
        for (ServiceDetailBean sdb : aList) {
            if (aId == sdb.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected PanePanel getDetailPanel() {
        if (mcDetailPanel == null) {
            mcDetailPanel = new ServiceDetailPanel(PaneEnum.DETAIL.getId(), mLayout);
        }
        int size = 0;
        try(AutoCloseableLock autoCloseableLock = new AutoCloseableLock(lock.readLock()).lock()){
            size = mSelectSet.size();
        } catch (Exception e) {
            logger.error("Fail to read SelectSet size.", e);
        }

        logger.debug("mSelectSet size={}", size);

        // Only a single selection gets the reused detail panel; zero or several get a new
        // NoDetailPanel on each call.
        if (size == 1) {
            return mcDetailPanel;
        } else {
            return new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);
        }
    }

    @Override
    public PaneEnum[] getShowPane() {
        // This view uses the detail and east panes.
        return new PaneEnum[]{PaneEnum.DETAIL, PaneEnum.EAST};
    }

    //
    // Inner
    //

    @Override
    synchronized protected List<ServiceDetailBean> loadAll() {
        // Synchronized on the panel with loadChangeSet, so a full reload and a change-set merge
        // never run together.
        long load_begin = System.currentTimeMillis();

        // Without params the map and selection are left as they are.
        if (mParams == null) {
            return new ArrayList<>();
        }

        // Both params must be present and numeric; a missing key gives a NullPointerException and
        // a non-number a NumberFormatException.
        int hostGroupObjectId = Integer.parseInt(mParams.get("hostGroupObjectId").toString());
        int instanceId = Integer.parseInt(mParams.get("instanceId").toString());
        long dao_begin = System.currentTimeMillis();
        List<ServiceDetailBean> list = mMonitorInfo.getServicesByHostGroup(instanceId, hostGroupObjectId);
        long dao_end = System.currentTimeMillis();

        // The map is rebuilt from scratch, so services gone from the group disappear.
        mAllMap.clear();
        for (ServiceDetailBean sdb : list) {
            mAllMap.put(sdb.getId(), sdb);
        }
        // Drops selected ids that are not in the fresh list.
        updateSelectMap(list);
        long load_end = System.currentTimeMillis();

        if (logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("\n....load all hosts").append(list.size());
            if (logger.isTraceEnabled()) {
                // Logs the total, DAO and post-processing times from the four marks.
                tracePerformance(sb, new long[]{load_begin, dao_begin, dao_end, load_end});
            }
            logger.debug("{}", sb.toString());
        }

        return list;
    }

    @Override
    synchronized protected ChangeSetResult<ServiceDetailBean> loadChangeSet() {
        long load_begin = System.currentTimeMillis();
        // Captured before any work because mTimeStamp is replaced at the end of this call.
        Date preTimeStamp = mTimeStamp;
        // Without params nothing is loaded and an empty change set is returned, as in loadAll.
        if (mParams == null) {
            ChangeSetResult<ServiceDetailBean> empty = new ChangeSetResult<>();
            empty.insertList = new ArrayList<>();
            empty.updateList = new ArrayList<>();
            empty.deleteList = new ArrayList<>();
            return empty;
        }
        // With params, both keys must be present.
        int hostGroupObjectId = mParams.getInt("hostGroupObjectId");
        int instanceId = Integer.parseInt(mParams.get("instanceId").toString());
        // Group id -1 is the default "All" group.
        boolean isNotInDefaultAllGroup = hostGroupObjectId != -1;

        Date now = new Date();
        // A previous poll at 100 s and now at 105 s give the window 90 s to 105 s; the 10 s
        // overlap can return a row twice, and the merge counts it as an update.
        Date begin = DateUtils.addSeconds(preTimeStamp, -DURATION_FROM_CURRENT_TIMESTAMP);
        long orgAllSize = mAllMap.size();

        long dao_begin = System.currentTimeMillis();

        List<ServiceDetailBean> changeList = getServicesByHostgroup(instanceId, hostGroupObjectId, begin, now, isNotInDefaultAllGroup);
        List<ServiceDetailBean> insertList = new ArrayList<>();
        List<ServiceDetailBean> updateList = new ArrayList<>();
        // Services deleted in the window; for a group other than "All", services that left the
        // group are added below.
        List<Integer> delList = mMonitorSet.getDeletedServiceObjects(instanceId, begin, now);

        long dao_end = System.currentTimeMillis();

        // A specific group is compared against its full list, while the "All" group only receives
        // rows that changed in the window.
        if (isNotInDefaultAllGroup) {
            processChangeSetDataForNonDefaultGroups(changeList, insertList, updateList, delList, now);
        } else {
            processChangeSetDataForDefaultAllGroup(changeList, insertList, updateList);
        }

        // Keys are Long, so the Integer ids are widened first; removing with an Integer key would
        // not match.
        for (Integer id : delList) {
            mAllMap.remove(id.longValue());
            if (mSelectSet.contains(id.longValue())) {
                mSelectSet.remove(id.longValue());
            }
        }

        long load_end = System.currentTimeMillis();
        // Advanced only after merging, so hasBeenUpdated measured against the previous poll time.
        mTimeStamp = now;

        ChangeSetResult<ServiceDetailBean> result = new ChangeSetResult<>();
        // The delete list holds both deleted services and services that moved out of the group.
        result.insertList = insertList;
        result.updateList = updateList;
        result.deleteList = delList;
        if (logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("i:").append(insertList.size()).append(", ");
            sb.append("m:").append(updateList.size()).append(", ");
            sb.append("d:").append(delList.size()).append(", ");
            sb.append("o:").append(orgAllSize).append(", ");
            sb.append("n:").append(mAllMap.size()).append(", ");
            sb.append("time:").append(System.currentTimeMillis() - load_begin).append("ms");
            if (logger.isTraceEnabled()) {
                tracePerformance(sb, new long[]{load_begin, dao_begin, dao_end, load_end});
            }

            logger.debug("load change set: {}", sb.toString());
        }
        return result;
    }

	/**
	 * Every service in changeList replaces its map entry, but only new ids and those updated in
	 * the window are reported, so untouched rows are not re-sent.
	 */
	private void processChangeSetDataForNonDefaultGroups(
			List<ServiceDetailBean> changeList,
			List<ServiceDetailBean> insertList,
			List<ServiceDetailBean> updateList,
			List<Integer> delList,
			Date now) {
				
				// when groupId != -1, it means which are not in default "All" group.
				// changeList holds all services of the specified group; services
				// already known but missing from it have been moved out of the
				// group and are marked as deleted (added to delList).

                Set<Long> excludeServiceForNonDefaultGroup = new HashSet<>( mAllMap.keySet());
                // Every id still in the group is struck from the exclusion set; whatever remains
                // afterward has left the group.
                for (ServiceDetailBean sdb : changeList) {
                    excludeServiceForNonDefaultGroup.remove(sdb.getId());
                    if (!mAllMap.containsKey(sdb.getId())) {
                        insertList.add(sdb);
                    } else if(hasBeenUpdated(now, sdb)) {
                        updateList.add(sdb);
                    }
                    mAllMap.put(sdb.getId(), sdb);
                }

                // toIntExact throws ArithmeticException for an id outside the int range.
                Set<Integer> removedServices = excludeServiceForNonDefaultGroup.stream().map(Math::toIntExact).collect(Collectors.toSet());
                delList.addAll(removedServices);
    }

    /**
     * With the previous poll at 100 s, a last update at 95 s counts (95 ≥ 90) and one at 80 s does
     * not.
     */
    private boolean hasBeenUpdated(Date now, ServiceDetailBean sdb) {
        // Counts as updated when the last update falls inside this poll's window, which starts 10
        // seconds before the previous poll time (mTimeStamp is not yet advanced here).
        return sdb.getLastUpdate().getTime() >= mTimeStamp.getTime() - TimeUnit.SECONDS.toMillis(DURATION_FROM_CURRENT_TIMESTAMP);
    }

	/**
	 * The query already limited rows to the window, so each row is an update when its id is known
	 * and an insert otherwise.
	 */
	private void processChangeSetDataForDefaultAllGroup(
			List<ServiceDetailBean> changeList,
			List<ServiceDetailBean> insertList,
			List<ServiceDetailBean> updateList) {
				
                for (ServiceDetailBean sdb : changeList) {
                    if(mAllMap.containsKey(sdb.getId())) {
                        updateList.add(sdb);
                    } else {
                        insertList.add(sdb);
                    }
                    
                    mAllMap.put(sdb.getId(), sdb);
                }
    }

	/**
	 * A specific group is read in full from mMonitorInfo; the "All" group reads only services
	 * changed between begin and now from mMonitorSet.
	 */
	private List<ServiceDetailBean> getServicesByHostgroup(
			int instanceId, int hostGroupObjectId, Date begin, Date now,
			boolean isNotInDefaultAllGroup) {
				
            if (isNotInDefaultAllGroup) {
                return mMonitorInfo.getServicesByHostGroup(instanceId, hostGroupObjectId);
            } else {
                return mMonitorSet.getServicesByHostGroup(instanceId, hostGroupObjectId, begin, now);
            }
    }

    /**
     * Reloads mAllMap and prunes the selection; nothing is added to the target here.
     */
    @Override
    public void refreshPanel(AjaxRequestTarget aTarget) {
        loadAll();
    }

    @Override
    protected List<Map<String, Object>> convertToDataMap(Collection<ServiceDetailBean> aServiceDetails) {
        // One "now" for the whole batch so all rows measure elapsed time from the same instant.
        Date now = new Date();
        List<Map<String, Object>> result = new ArrayList<>();
        for (ServiceDetailBean sdb : aServiceDetails) {
            ServiceStatusEnum serviceStatus = ServiceStatusEnum.valueOf(sdb.getStatus());
            StringBuffer ssStr = new StringBuffer();
            // The status cell is an HTML div carrying the status's icon class and localized text.
            ssStr.append("<div class=\"").append(serviceStatus.getCssForIcon()).append("\">");
            ssStr.append(serviceStatus.getI18NText(this));
            ssStr.append("</div>");

            // LinkedHashMap keeps the keys in insertion order.
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", sdb.getId());
            map.put("status", ssStr.toString());
            map.put("service", sdb.getService());
            map.put("host", sdb.getHost());
            // Elapsed time since the last check, passed to DateUtil.duration as milliseconds.
            map.put("lastCheck", DateUtil.duration(now.getTime() - sdb.getLastCheck().getTime(), true));
            map.put("duration", sdb.getDuration());
            map.put("attempt", sdb.getAttempt());
            // Numeric status index kept beside the HTML so the row carries a plain status value.
            map.put("serviceStatusIndex", serviceStatus.getIndex());
            // Raw milliseconds backing the lastCheckTime column's formatter and sorting.
            map.put("lastCheckTime", sdb.getLastCheck().getTime());
            result.add(map);
        }
        return result;
    }
}
