/*
 * Shows one host group's or instance's hosts in a filterable SlickGrid, with a detail pane driven
 * by row selection and a shared background job that pushes incremental row changes over WebSocket.
 * The grid model fills mAllMap, an id-to-bean cache, through loadAll on first render and through
 * loadByFilter afterwards; both also prune the selection. One TimerJob, held in a static
 * reference, serves every subscribed panel. It wakes every DEFAULT_CHECK_DURATION seconds, asks
 * each panel for loadChangeSet, and sends the resulting grid scripts to that page's open
 * connection. Row clicks replace the selection, report it to the job and swap the detail pane, and
 * removing the last subscriber stops the job and clears the reference.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.interactor.host.Duration;
import com.velvera.ssm.interactor.host.QueryRequest;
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
import com.velvera.ssm.server.web.enums.HostStatusEnum;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.enums.ServiceStatusEnum;
import com.velvera.ssm.server.web.monitor.ChangeSetResult;
import com.velvera.ssm.server.web.monitor.MonitoringBasePanel;
import com.velvera.ssm.usecase.host.gethost.SearchHostDetailsOutput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsException;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInteractor;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.comp.slickgrid.filter.SGFilter;
import com.velvera.ssm.web.comp.slickgrid.filter.SlickGridFilter;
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
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostsViewPanel extends MonitoringBasePanel<HostDetailBean>
{

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(HostsViewPanel.class);

	/**
	 * Seconds the job sleeps between rounds. It is also how far before the previous poll time each
	 * change query window starts, so a window always overlaps the last one by this much.
	 */
	private static int DEFAULT_CHECK_DURATION = 5;

	/**
	 * Object ids of the selected rows. Row clicks replace it under the write lock and
	 * getDetailPanel reads its size under the read lock; loads and delete lists also prune it.
	 */
	private Set<Integer> mSelectSet = ConcurrentHashMap.newKeySet();

	/**
	 * Beans currently shown, keyed by host object id. Full loads clear and refill it, change sets
	 * merge into it, and selected-host lookups read from it.
	 */
	private Map<Integer, HostDetailBean> mAllMap = new ConcurrentHashMap<>();

	/**
	 * Time of the previous loadChangeSet; the next change window starts DEFAULT_CHECK_DURATION
	 * seconds before it.
	 */
	private Date mTimeStamp = new Date();

	/**
	 * Created on first need and returned again while exactly one row stays selected.
	 */
	private PanePanel mcDetailPanel;

	/**
	 * Shared by all panels and null while no job is active, so subscribe can create or reuse a job
	 * atomically.
	 */
	private static final AtomicReference<TimerJob> mTimerJobRef = new AtomicReference<>();

	private static List<SelectOption> mHostStatusList = new ArrayList<>();

	/**
	 * Daemon pool that runs each panel's push as its own task, off the timer thread.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool(ThreadFactoryBuilder.get("hostView_").deamon().build());

	/**
	 * Makes the clear-then-addAll swap of mSelectSet one step as seen by getDetailPanel's read.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Built in the constructor; its current input values feed the queries in updateFilter,
	 * loadByFilter and loadChangeSet.
	 */
	private SlickGridFilter filter;

	@SpringBean(name = "searchHostSysinfoInteractor")
	private SearchHostsInteractor<?> searchHostInteractor;

	static
	{
		mHostStatusList.add(new SelectOption("status.up", "0"));
		mHostStatusList.add(new SelectOption("status.down", "1"));
		mHostStatusList.add(new SelectOption("status.unreachable", "2"));
	}

	/**
	 * Request-side counterpart of the timer push. It applies a change set to the grid through the
	 * Ajax target and resets the detail pane only when something changed. loadChangeSet advances
	 * mTimeStamp, so these calls and the job's rounds consume one shared window.
	 */
	@Override
	public MonitoringBasePanel<HostDetailBean> updateGrid(AjaxRequestTarget aTarget)
	{
		ChangeSetResult<HostDetailBean> changeSet = loadChangeSet();

		if (changeSet.isChange())
		{
			mSlickGrid.updateData(aTarget, convertToDataMap(changeSet.updateList), convertToDataMap(changeSet.insertList), changeSet.deleteList);

			mLayout.setDetailPanel(getDetailPanel(), aTarget);
		}
		return this;
	}

	/**
	 * A single instance serves every HostsViewPanel. mSubscribers maps (session id, page key)
	 * pairs to panels, and selectItemMap keeps each page's last clicked ids so a round can tell
	 * whether its detail pane needs refreshing.
	 */
	private static class TimerJob extends SSMWebJob
	{

		/**
		 * Static, so its entries belong to the class rather than to one job; a new job created
		 * after the reference was cleared sees any entries still present.
		 */
		private static final SessionPageRegister<HostsViewPanel> mSubscribers = new SessionPageRegister<>();

		private String mAppName;

		/**
		 * Set once runJob begins; subscribe asks the application to start this job only while it
		 * is still false.
		 */
		private AtomicBoolean isRunning = new AtomicBoolean(false);

		/**
		 * unsubscribe removes entries by sessionId + ":" + the page key's hash, or by session-id
		 * prefix when a whole session goes.
		 */
		private Map<String, Set<Integer>> selectItemMap = new ConcurrentHashMap<>();

		public TimerJob(String appName)
		{
			mAppName = appName;
		}

		/**
		 * Registers the page. If runJob has not begun, it also hands this job to the application
		 * for mAppName; without that application, nothing is started.
		 */
		public void subscribe(String sessionId, IKey key, HostsViewPanel panel)
		{
			mSubscribers.subscribe(sessionId, key, panel);
			logger.debug("[subscribe]mSubscribers size={}", mSubscribers.size());
			if (isRunning.get() == false)
			{
				SSMServerApplication app = AbstractSSMPanel.getSSMApp(mAppName);
				if (app != null)
				{
					app.startJob(this);
				}
			}
		}

		/**
		 * Drops one page. When that leaves no subscribers, it ends the loop and clears the shared
		 * reference, so the next subscribe builds a fresh job.
		 */
		public void unsubscribe(String aSessionId, IKey aKey)
		{
			mSubscribers.remove(aSessionId, aKey);
			selectItemMap.remove(aSessionId + ":" + aKey.hashCode());

			logger.debug("[unsubscribe]mSubscribers size={}", mSubscribers.size());

			if (mSubscribers.size() == 0)
			{
				isFinished = true;
				mTimerJobRef.set(null);
			}
		}

		/**
		 * Drops every page of a session, for example when the round finds its web session gone.
		 */
		public void unsubscribe(String aSessionId)
		{
			mSubscribers.remove(aSessionId);
			List<String> rmKeys = selectItemMap.keySet().stream().filter(k -> k.startsWith(aSessionId)).collect(Collectors.toList());
			rmKeys.forEach(k -> selectItemMap.remove(k));

			logger.debug("[unsubscribe]mSubscribers size={}", mSubscribers.size());

			if (mSubscribers.size() == 0)
			{
				isFinished = true;
				mTimerJobRef.set(null);
			}
		}

		/**
		 * Stores a copy of the ids, so later changes to the caller's list do not affect
		 * isRefreshDetail.
		 */
		public void selectItems(HostsViewPanel panel, Collection<Integer> selects)
		{
			 selectItemMap.put(panel.getSessionPageKey(), new HashSet<>(selects));
		}

		@Override
		protected void runJob()
		{
			isRunning.set(true);

			try
			{
				// Runs until an unsubscribe leaves no subscribers. Each round sleeps first, so the
				// first push comes DEFAULT_CHECK_DURATION seconds (5 s) after start.
				while (isFinished == false)
				{
					Thread.sleep(TimeUnit.SECONDS.toMillis(DEFAULT_CHECK_DURATION));

					SSMServerApplication app = AbstractSSMPanel.getSSMApp(mAppName);

					// Ends the loop once the application for mAppName can no longer be found.
					if (app == null)
					{
						return;
					}

					mSubscribers.forEach((tuple2, panel) ->
					{
						// A panel with refresh switched off is skipped this round but stays
						// subscribed.
						if (panel.isRefreshStatus.get() == false)
						{
							return;
						}
						String sid = tuple2.getT1();
						IKey key = tuple2.getT2();
						SSMWebSession session = app.getSSMWebSession(sid);

						if (session == null)
						{
							unsubscribe(sid);
							return;
						}

						// The round does not wait for these tasks, so a slow push can still be
						// running in the next round. loadChangeSet is synchronized, so two pushes
						// for the same panel run one after the other.
						executor.execute(() ->
						{
							try
							{
								IWebSocketConnection conn = AbstractSSMPanel.getWSConn(mAppName, sid, key);

								if (conn != null && conn.isOpen())
								{
									// Binds Wicket's thread-locals so panel code such as the
									// localizer works on a pool thread. The finally block detaches
									// them, so the pooled thread carries nothing into its next
									// task.
									ThreadContext.setSession(session);
									ThreadContext.setApplication(app);
									WebSocketPushMessage message = new WebSocketPushMessage();

									// Advances the panel's mTimeStamp; a message goes out only
									// when the change set is non-empty.
									ChangeSetResult<HostDetailBean> changeResult = panel.loadChangeSet();

									if (changeResult.isChange())
									{
										String updateData = panel.mSlickGrid.updateData(
												panel.convertToDataMap(changeResult.updateList),
												panel.convertToDataMap(changeResult.insertList),
												changeResult.deleteList);

										message.addScripts(updateData);

										// The detail pane is re-rendered only when exactly one row
										// is selected and that host is among this round's inserts
										// or updates.
										if (isRefreshDetail(panel, changeResult, sid))
										{
											refreshDetailPane(panel, message);
										}

										// Re-sorts the grid on the client after rows change; the
										// script returns early if $.resortSlickGrid is not
										// defined.
										message.addScripts("if (typeof $.resortSlickGrid === 'undefined') return; $.resortSlickGrid('#"
												+ panel.mSlickGrid.getMarkupId() + "');");

										// Several executor tasks can target one connection, so
										// each send holds the connection's monitor.
										synchronized (conn)
										{
											logger.debug("Send update message = {}", message.toString());
											conn.sendMessage(message);
										}

									}
								}
								else
								{
									// A closed or missing connection removes only this page.
									unsubscribe(sid, key);
								}
							}
							catch (Throwable ex)
							{
								logger.error("", ex);
								unsubscribe(sid, key);
							}
							finally
							{
								ThreadContext.detach();
							}
						});
					});
				}

			}
			catch (Exception e)
			{
				logger.warn("", e);
			}
		}

		private void refreshDetailPane(HostsViewPanel panel, WebSocketPushMessage message)
		{
			try
			{
				// Which panel comes back depends on the selection count. It is added to the push
				// message and also set in the layout without an Ajax target, and failures are only
				// logged.
				PanePanel p = panel.getDetailPanel();
				message.addComps(p);
				panel.mLayout.setDetailPanel(p);
			}
			catch (Exception e)
			{
				logger.info("timer job: first set host detail panel", e);
			}
		}

		/**
		 * For example, if this page selected {42} and the round updated hosts 42 and 7, the ids
		 * are {42, 7} and the result is true. With {42, 43} selected, the result is false whatever
		 * changed.
		 */
		private boolean isRefreshDetail(HostsViewPanel panel, ChangeSetResult<HostDetailBean> changeResult, String sid)
		{
			logger.debug("page id={} ({})", panel.getWSPageKey().hashCode(), Integer.toHexString(panel.hashCode()));

			if (selectItemMap.containsKey(panel.getSessionPageKey()))
			{
				Set<Integer> selectIds = selectItemMap.get(panel.getSessionPageKey());
				if (selectIds.size() == 1)
				{
					int selectId = selectIds.toArray(new Integer[0])[0];
					Set<HostDetailBean> hosts = new HashSet<>(changeResult.updateList);
					hosts.addAll(changeResult.insertList);
					Set<Integer> ids = hosts.stream().map(hdb -> hdb.getHostObjectId()).collect(Collectors.toSet());
					logger.debug("select host:{}<->{}", selectId, ids);
					if (ids.contains(selectId))
					{
						return true;
					}
				}
			}
			return false;
		}
	}

	public HostsViewPanel(ILayoutPage aLayout)
	{
		this(PaneEnum.MASTER.getId(), aLayout);
	}

	public HostsViewPanel(String aId, ILayoutPage aLayout)
	{
		this(aId, aLayout, null);
	}

	/**
	 * Runs the filtered search and replaces every grid row with the result through the Ajax
	 * target. It leaves mAllMap and mSelectSet untouched, and on a search failure it only logs.
	 */
	@Override
	public void updateFilter(AjaxRequestTarget aTarget)
	{

		Map<String, String> map = filter.getInputValue();

		QueryRequest hostReq = new QueryRequest();
		logger.debug("queryMap={}", map);
		hostReq.addQueries(addDefaultParam(map));
		SearchHostsInput input = new SearchHostsInput(hostReq);
		SearchHostDetailsOutput output = new SearchHostDetailsOutput();
		try
		{
			searchHostInteractor.execute(input, output);

			mSlickGrid.refreshData(aTarget, convertToDataMap(output.getResult()));
		}
		catch (SearchHostsException ex)
		{
			logger.error("search hosts fail:", ex);
		}
	}

	public HostsViewPanel(String aId, ILayoutPage aLayout, ValueMap aParams)
	{
		super(aId, aLayout, aParams);

		// The markup id is always the master pane id, whatever aId was passed.
		setMarkupId(PaneEnum.MASTER.getId());
		add(new CssAppender("noMargin"));
		add(new SessionNeverTimeoutBehavior());

		// Once the detail and east panes report loaded, the detail pane is filled from the current
		// selection and the east pane is re-rendered.
		add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST)
		{

			private static final long serialVersionUID = 1L;

			@Override
			protected void onLoaded(AjaxRequestTarget aTarget)
			{
				HostsViewPanel.this.mLayout.setDetailPanel(getDetailPanel(), aTarget);
				aTarget.add(HostsViewPanel.this.mLayout.getEastPanel());
			}
		});

		// Subscribes again whenever the page's WebSocket opens. The intersection cast makes the
		// method reference Serializable, which it must be because the page stores it.
		bindWsOpenListener((IAction & Serializable) this::subscribe);

		// filter type 1: selection, 0: text match
		List<SGFilter> list = Arrays.asList(new SGFilter("name.hostStatus", SGFilter.SELECT, "hostDetail.currentState", HostStatusEnum.class, "statusChoice.nullValid"),
					new SGFilter("name.serviceStatus", SGFilter.SELECT, "hostDetail.serviceCombineState", ServiceStatusEnum.class, "statusChoice.nullValid"),
					new SGFilter("name.host", SGFilter.TEXT, "hostDetail.hostName"),
					new SGFilter("name.hostType", SGFilter.SELECT, "hostDetail.hostType", HostTypeFilterEnum.class, "title.all").setIdExpression("type"),
					new SGFilter("name.ip", SGFilter.TEXT, "hostDetail.address"),
					new SGFilter("name.computer.modelName", SGFilter.TEXT, "computerModel"),
					new SGFilter("name.computer.serialNumber", SGFilter.TEXT, "computerSerialNumber"),
					new SGFilter("name.mb.manufacturer", SGFilter.TEXT, "baseboardManufacturer"),
					new SGFilter("name.mb.modelName", SGFilter.TEXT, "baseboardModel"),
					new SGFilter("name.mb.serialNumber", SGFilter.TEXT, "baseboardSerialNumber")
				);
		// doSearch only re-renders the grid; the model's load then runs loadByFilter, which reads
		// this filter's inputs.
		filter = new SlickGridFilter("slickgridfilter", mSlickGrid, list)
		{
			private static final long serialVersionUID = 1L;
			@Override
			protected void doSearch(AjaxRequestTarget aTarget, Map<String, String> map)
			{
				long t1 = System.currentTimeMillis();
				HostsViewPanel.this.mSlickGrid.refreshData(aTarget);
				long t2 = System.currentTimeMillis();
				logger.info("search spent time: {} ms", t2 - t1);
			}
		};
		add(filter);
	}

	/**
	 * Copies the filter inputs and adds instanceId and hostgroupObjectId from the panel
	 * parameters. For example, {hostDetail.hostName=web} with parameters instanceId=3 and
	 * hostGroupObjectId=-1 becomes {hostDetail.hostName=web, instanceId=3, hostgroupObjectId=-1}.
	 */
	private Map<String,Object> addDefaultParam(Map<String,String> map)
	{
		Map<String,Object> returnMap=new HashMap<String, Object>();
		
		returnMap.putAll(map);
		
		int hostgroupObjectId = mParams.getInt("hostGroupObjectId");

		int instanceId = mParams.getInt("instanceId");
		
		returnMap.put("instanceId", instanceId);
		
		returnMap.put("hostgroupObjectId", hostgroupObjectId);
		logger.debug("returnMap={}", returnMap);
		return returnMap;
	}

	@Override
	protected void onConfigure()
	{
		super.onConfigure();
		// Runs on every configure, so a re-rendered panel is registered with the current job
		// again.
		subscribe();
	}

	private void subscribe()
	{
		logger.info("mTimerJobRef = {}", mTimerJobRef.get());
		// updateAndGet creates a job only when none is set, so all panels share one.
		TimerJob job = mTimerJobRef.updateAndGet(j -> j == null ? new TimerJob(getAppName()) : j);

		job.subscribe(getSessionId(), getWSPageKey(), this);
	}

	private void unsubscribe()
	{
		TimerJob job = mTimerJobRef.get();
		if (job != null)
		{
			job.unsubscribe(getSessionId(), getWSPageKey());
		}
	}

	@Override
	protected void onAfterRemovePanel()
	{
		// Unsubscribes this page; if no job is set, nothing happens.
		unsubscribe();
	}

	@Override
	protected SlickGrid createDataGrid()
	{
		/*
		 * 建立資料來源
		 */
		IModel<List<?>> model = new LoadableDetachableModel<List<?>>()
		{
			private static final long serialVersionUID = 1L;

			private boolean first = true;

			@Override
			public List<Map<String, Object>> load()
			{
				// The first load reads the whole group through loadAll, and later reloads go
				// through loadByFilter. Either way the rows come from mAllMap after it is
				// refilled.
				if (first)
				{
					loadAll();
				}
				else
				{
					loadByFilter();
				}
				first = false;
				return convertToDataMap(mAllMap.values());
			}
		};

		/*
		 * 建立SlickGrid
		 */

		SlickGrid slickGrid = new SlickGrid("slickGrid", model)
		{
			private static final long serialVersionUID = 1L;

			// Parses the clicked ids, logging and skipping entries that are not numbers. For 1 to
			// 29 rows, it refetches those hosts, caches them and makes the found ids the
			// selection. For 0 or 30 or more rows, the selection becomes the parsed ids without a
			// refetch. It then reports the ids to the job, shows any lookup error, resets the
			// detail pane and pushes the refetched rows into the grid.
			@Override
			protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect)
			{
				logger.debug("select hosts size:{} ({}:{})", aSelect.length, getWSPageKey().hashCode(), Integer.toHexString(HostsViewPanel.this.hashCode()));

				StringBuffer sb = new StringBuffer();
				List<Integer> ids = new ArrayList<>();
				for (String idStr : aSelect)
				{
					try
					{
						ids.add(Integer.parseInt(idStr));
					}
					catch (Exception ex)
					{
						logger.error("", ex);
					}
				}

				List<HostDetailBean> selectList = new ArrayList<>();
				// With 3 rows clicked, the beans are fetched. If the lookup fails, selectList
				// stays empty, so the selection becomes empty and a message is shown. With 40 rows
				// clicked, nothing is fetched and the final updateData carries no rows.
				if (aSelect.length > 0 && aSelect.length < 30)
				{
					try
					{
						selectList = mMonitorInfo.getHostDetailWithIds(ids.toArray(new Integer[0]));
					}
					catch (DAOCheckException e)
					{
						e.printStackTrace();
						sb.append("Can't find some hosts").append("\", maybe these hosts have been removed.");
					}

					List<Integer> list = new ArrayList<>();
					for (HostDetailBean newBean : selectList)
					{
						list.add(newBean.getHostObjectId());

						// update to all map
						mAllMap.put(newBean.getHostObjectId(), newBean);
					}

					// Clear and addAll run under one write lock, so getDetailPanel never counts a
					// half-built set.
					try (AutoCloseableLock autoCloseableLock = new AutoCloseableLock(lock.writeLock()).lock())
					{
						mSelectSet.clear();
						mSelectSet.addAll(list);
					}
					catch (Exception e)
					{
						logger.error("Fail to add host object ids to SelectSet.", e);
					}
				}
				else
				{
					try (AutoCloseableLock autoCloseableLock = new AutoCloseableLock(lock.writeLock()).lock())
					{
						mSelectSet.clear();
						mSelectSet.addAll(ids);
					}
					catch (Exception e)
					{
						logger.error("Fail to add host object ids to SelectSet.", e);
					}
				}

				if (mTimerJobRef.get() != null)
				{
					// The job receives the parsed ids, not the subset that was found by the
					// refetch.
					mTimerJobRef.get().selectItems(HostsViewPanel.this, ids);
				}

				if (sb.length() > 0)
				{
					mLayout.openDumpMessage(sb.toString(), aTarget, true);
				}

				mLayout.setDetailPanel(getDetailPanel(), aTarget);
				aTarget.add(mLayout.getEastPanel());

				if (mSlickGrid != null)
				{
					// Refetched beans replace their rows in place, with empty insert and delete
					// lists.
					mSlickGrid.updateData(aTarget, convertToDataMap(selectList), Collections.emptyList(), Collections.emptyList());
				}
			}
		};

		slickGrid.setMultiSelect(true);
		slickGrid.setRowClick(true);
		/*
		 * SlickGridColumn設定
		 */
		SlickGridColumn col1 = new SlickGridColumn();
		col1.setId("hostStatus");
		col1.setName(new StringResourceModel("name.hostStatus", HostsViewPanel.this, null));
		col1.setField("status");
		col1.setWidth(110);
		col1.setSortable(true);
		// The status field holds the HTML div built in convertToDataMap.
		col1.setFormatter("RawFormatter");
		slickGrid.addColumn(col1);

		SlickGridColumn col2 = new SlickGridColumn();
		col2.setId("serviceCombineState");
		col2.setName(new StringResourceModel("name.serviceStatus", HostsViewPanel.this, null));
		col2.setField("serviceCombineState");
		col2.setWidth(100);
		col2.setSortable(true);
		col2.setFormatter("RawFormatter");
		slickGrid.addColumn(col2);

		SlickGridColumn col3 = new SlickGridColumn();
		col3.setId("host");
		col3.setName(new StringResourceModel("name.host", HostsViewPanel.this, null));
		col3.setField("host");
		col3.setWidth(200);
		col3.setSortable(true);
		// The sorter is a client-side expression over the host and address fields.
		col3.setSorter("new Slick.Sorter.IP('host', new Array('host','address'))");
		slickGrid.addColumn(col3);

		SlickGridColumn col4 = new SlickGridColumn();
		col4.setId("hostType");
		col4.setName(new StringResourceModel("name.hostType", HostsViewPanel.this, null));
		col4.setField("hostType");
		col4.setWidth(200);
		col4.setSortable(true);
		slickGrid.addColumn(col4);

		SlickGridColumn col5 = new SlickGridColumn();
		col5.setId("address");
		col5.setName(new StringResourceModel("name.ip", HostsViewPanel.this, null));
		col5.setField("address");
		col5.setWidth(120);
		col5.setSortable(true);
		col5.setSorter("new Slick.Sorter.IP('address', new Array('host','address'))");
		slickGrid.addColumn(col5);

		SlickGridColumn col6 = new SlickGridColumn();
		col6.setId("lastCheckTime");
		col6.setName(new StringResourceModel("name.lastCheck", HostsViewPanel.this, null));
		col6.setField("lastCheckTime");
		col6.setWidth(100);
		col6.setSortable(true);
		// lastCheckTime is epoch milliseconds from convertToDataMap and is formatted on the client
		// by "howlong".
		col6.setFormatter("howlong");
		slickGrid.addColumn(col6);

		SlickGridColumn col7 = new SlickGridColumn();
		col7.setId("duration");
		col7.setName(new StringResourceModel("name.duration", HostsViewPanel.this, null));
		col7.setField("duration");
		col7.setWidth(150);
		col7.setSortable(true);
		slickGrid.addColumn(col7);

		// After each render, the client re-selects the rows in mSelectSet, sent as a JSON array,
		// for example $.selectSlickItem('#id',[42,43]);.
		slickGrid.add(new Behavior()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component comp, IHeaderResponse response)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
				sb.append(JsonUtil.toJson(mSelectSet)).append(");\n");
				response.render(OnLoadHeaderItem.forScript(sb.toString()));
			}
		});

		// The initial order is host ascending, with host and address passed as the other sort
		// fields.
		slickGrid.setSortCol("host");
		slickGrid.setSortOtherCols("host", "address");
		slickGrid.setSortAsc(true);

		return slickGrid;
	}

	@Override
	public void renderHead(IHeaderResponse response)
	{
		// Loads HostsViewPanel.js from this class's package.
		response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(HostsViewPanel.class, "HostsViewPanel.js")));
	}

	@Override
	public String getCaption()
	{
		return getLocalizer().getString("monitor.host.HostViewPanel.title", this, "Host View");
	}

	@Override
	public void setupOtherPane()
	{
		// The east pane gets a HostWebCommandPanel; the overload below does the same through an
		// Ajax target.
		PanePanel wcPanel = new HostWebCommandPanel(PaneEnum.EAST.getId(), mLayout);
		mLayout.setEastPanel(wcPanel);
	}

	@Override
	protected void setupOtherPane(AjaxRequestTarget aTarget)
	{
		PanePanel wcPanel = new HostWebCommandPanel(PaneEnum.EAST.getId(), mLayout);
		mLayout.setEastPanel(wcPanel, aTarget);
	}

	/**
	 * Keyed by host name, so two selected beans with the same host name collapse into one entry.
	 * Beans come from mAllMap.
	 */
	public Map<String, HostDetailBean> getSelectedHosts()
	{
		Map<String, HostDetailBean> map = new HashMap<>();

		for (int id : mSelectSet)
		{
			HostDetailBean hdb = mAllMap.get(id);
			map.put(hdb.getHost(), hdb);
		}

		return map;
	}

	public List<Integer> getSelectedIds(){
		return new ArrayList<>(mSelectSet);
	}

	@Override
	public Map<String, HostDetailBean> getSelectedItemMap()
	{
		return getSelectedHosts();
	}

	/**
	 * Takes the first element in the set's iteration order, not click order. It falls back to
	 * mMonitorInfo when the id is not cached, and returns null when nothing is selected or found.
	 */
	HostDetailBean getDetailBean()
	{
		if (!mSelectSet.isEmpty())
		{
			int oid = mSelectSet.toArray(new Integer[0])[0];
			HostDetailBean hb = mAllMap.get(oid);
			if (hb != null)
			{
				return hb;
			}
			else
			{
				hb = mMonitorInfo.getHostDetail(oid);
				if (hb != null)
				{
					return hb;
				}
			}
		}

		return null;
	}

	/**
	 * Keeps only the selected ids still present in the new list. For example, selection {1, 5}
	 * with new ids {1, 2} becomes {1}; each id is found by a linear scan.
	 */
	private void updateSelectMap(List<HostDetailBean> aNewList)
	{

		if (mSelectSet.size() == 0)
		{
			return;
		}

		Iterator<Integer> iter = mSelectSet.iterator();
		while (iter.hasNext())
		{
			if (!containInList(iter.next(), aNewList))
			{
				iter.remove();
			}
		}
	}

	private boolean containInList(int aId, List<HostDetailBean> aList)
	{
		for (HostDetailBean hdb : aList)
		{
			if (aId == hdb.getHostObjectId())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected PanePanel getDetailPanel()
	{
		// Size 0 gives a fresh NoDetailPanel and size 1 gives the cached HostDetailPanel. Size 2
		// or more creates the cached panel if missing but still returns a NoDetailPanel.
		int size=0;
		try (AutoCloseableLock autoCloseableLock = new AutoCloseableLock(lock.readLock()).lock())
		{
			size = mSelectSet.size();
		}
		catch (Exception e)
		{
			logger.error("Fail to read SelectSet size.", e);
		}
		logger.debug("mSelectSet size={}", size);
		if (size>=1)
		{
			if(mcDetailPanel == null) {
				mcDetailPanel = new HostDetailPanel(PaneEnum.DETAIL.getId(), mLayout);
			}
			if (size==1)
			{
				return mcDetailPanel;
			}
		}
		return new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout);
	}

	@Override
	public PaneEnum[] getShowPane()
	{
		return new PaneEnum[]
		{ PaneEnum.DETAIL, PaneEnum.EAST };
	}

	@Override
	public void refreshPanel(AjaxRequestTarget aTarget)
	{
		// Reloads the group into mAllMap and prunes the selection; it adds nothing to the Ajax
		// target itself.
		loadAll();
	}

	/**
	 * Synchronized on the panel, like loadAll and loadChangeSet, so a reload and a timer poll
	 * never interleave on mAllMap, mSelectSet or mTimeStamp. It returns an empty list when there
	 * are no parameters.
	 */
	protected synchronized List<HostDetailBean> loadByFilter()
	{
		long load_begin = System.currentTimeMillis();

        if (mParams == null)
        {
            return new ArrayList<>();
        }

        long dao_begin = System.currentTimeMillis();
        Map<String,String> map = filter.getInputValue();


		QueryRequest req = new QueryRequest();
		logger.debug("queryMap={}", map);
		req.addQueries(addDefaultParam(map));
		SearchHostsInput input = new SearchHostsInput(req);
		SearchHostDetailsOutput output = new SearchHostDetailsOutput();
		try
		{
			searchHostInteractor.execute(input, output);
		}
		catch (SearchHostsException ex)
		{
			logger.error("search hosts fail:", ex);
		}

        List<HostDetailBean> list = output.getResult();
		logger.info("ouput num = {}", output.getResult().size());
        long dao_end = System.currentTimeMillis();

        // The cache is rebuilt from scratch, so hosts outside the filter leave it, and
        // updateSelectMap then drops their selection.
        mAllMap.clear();

        for (HostDetailBean hdb : list)
        {
            mAllMap.put(hdb.getHostObjectId(), hdb);
        }

        updateSelectMap(list);

        long load_end = System.currentTimeMillis();

        if (logger.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append("\n....load all hosts:").append(list.size());

            if (logger.isTraceEnabled())
            {
                tracePerformance(sb, new long[]
                { load_begin, dao_begin, dao_end, load_end });
            }

            logger.debug("{}", sb.toString());
        }

        return list;
	}

	/**
	 * Reads the group through mMonitorInfo rather than the search interactor, so the filter inputs
	 * play no part here.
	 */
	@Override
	protected synchronized List<HostDetailBean> loadAll()
	{
		long load_begin = System.currentTimeMillis();

		List<HostDetailBean> list = null;

		if (mParams == null)
		{
			return new ArrayList<>();
		}

		int hostGroupObjectId = mParams.getInt("hostGroupObjectId");

		int instanceId =  Integer.parseInt(mParams.get("instanceId").toString());

		long dao_begin = System.currentTimeMillis();

		list = mMonitorInfo.getHostsByHostGroup(instanceId, hostGroupObjectId);

		long dao_end = System.currentTimeMillis();

		mAllMap.clear();

		for (HostDetailBean hdb : list)
		{
			mAllMap.put(hdb.getHostObjectId(), hdb);
		}

		updateSelectMap(list);

		long load_end = System.currentTimeMillis();

		if (logger.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append("\n....load all hosts:").append(list.size());

			if (logger.isTraceEnabled())
			{
				tracePerformance(sb, new long[]
				{ load_begin, dao_begin, dao_end, load_end });
			}
			
			logger.debug("{}", sb.toString());
		}

		return list;
	}

	/**
	 * The window runs from mTimeStamp minus 5 s to now; with mTimeStamp = t and now = t + 5 s, it
	 * spans t − 5 s to t + 5 s. Host-group mode queries the full current membership, while the
	 * other mode asks only for hosts whose lastUpdate falls in the window. Deletions for the
	 * instance in the same window come from mMonitorSet.
	 */
	@Override
	protected synchronized ChangeSetResult<HostDetailBean> loadChangeSet()
	{
		long load_begin = System.currentTimeMillis();
		ChangeSetResult<HostDetailBean> result;

		Date preTimeStamp = mTimeStamp;

		int instanceId = Integer.parseInt(mParams.get("instanceId").toString());

		// A hostGroupObjectId of -1 selects the time-bounded per-host mode.
		boolean isHostGroup = mParams.getInt("hostGroupObjectId") != -1;

		Date now = new Date();

		long orgAllSize = mAllMap.size();

		long dao_begin = System.currentTimeMillis();
		Date queryBegin = DateUtils.addSeconds(preTimeStamp, -DEFAULT_CHECK_DURATION);
		Map<String,String> map = filter.getInputValue();
		QueryRequest req = new QueryRequest();
		if(!isHostGroup)
		{
			Duration duration = new Duration();
			duration.setFieldName("hostDetail.lastUpdate").setSince(queryBegin).setUntil(now);
			req.setDuration(duration);
		}
		logger.debug("queryMap={}", map);
		req.addQueries(addDefaultParam(map));
		SearchHostsInput input = new SearchHostsInput(req);
		SearchHostDetailsOutput output = new SearchHostDetailsOutput();
		try
		{
			searchHostInteractor.execute(input, output);
		}
		catch (SearchHostsException ex)
		{
			logger.error("search hosts fail:", ex);
		}
		List<HostDetailBean> changeList = output.getResult();
		List<Integer> delList = mMonitorSet.getDeletedHostObjects(instanceId, queryBegin, now);

		long dao_end = System.currentTimeMillis();

		List<HostDetailBean> insertList = new ArrayList<>();
		List<HostDetailBean> updateList = new ArrayList<>();

		// Both helpers merge the returned beans into mAllMap; the group helper also appends
		// missing ids to delList.
		if (isHostGroup)
		{
			processChangeSetDataForHostGroup(changeList, insertList, updateList, delList, now);
		}
		else
		{
			processChangeSetDataForHost(changeList, insertList, updateList);
		}

		// Deleted ids leave both the cache and the selection, so getSelectedHosts does not meet
		// them afterwards.
		for (Integer id : delList)
		{
			mAllMap.remove(id);
			if (mSelectSet.contains(id))
			{
				mSelectSet.remove(id);
			}
		}

		// The next call's window starts DEFAULT_CHECK_DURATION seconds before this value.
		mTimeStamp = now;

		result = new ChangeSetResult<>();
		result.insertList = insertList;
		result.updateList = updateList;
		result.deleteList = delList;

		long load_end = System.currentTimeMillis();

		if (logger.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append("i:").append(insertList.size()).append(", ");
			sb.append("m:").append(updateList.size()).append(", ");
			sb.append("d:").append(delList.size()).append(", ");
			sb.append("o:").append(orgAllSize).append(", ");
			sb.append("n:").append(mAllMap.size()).append(", ");
			sb.append("time:").append(System.currentTimeMillis() - load_begin).append("ms");

			if (logger.isTraceEnabled())
			{
				tracePerformance(sb, new long[]
				{ load_begin, dao_begin, dao_end, load_end });
			}
			logger.debug("load change set: {}", sb.toString());
		}

		return result;
	}

	private boolean hasBeenUpdated(Date now, HostDetailBean hdb)
	{
		// Counts as updated when the last update falls inside this poll's window, which starts
		// DEFAULT_CHECK_DURATION seconds before the previous poll time (mTimeStamp is not yet advanced).
		return hdb.getLastUpdate().getTime() >= mTimeStamp.getTime() - TimeUnit.SECONDS.toMillis(DEFAULT_CHECK_DURATION);
	}

	/**
	 * The query was already bounded by lastUpdate, so every returned bean counts: known ids become
	 * updates and unknown ids become inserts.
	 */
	private void processChangeSetDataForHost(List<HostDetailBean> changeList, List<HostDetailBean> insertList, List<HostDetailBean> updateList)
	{
		// 比對上次更新內容和這次變更內容, 來指定要新增或更新的HostDetailBean
		for (HostDetailBean hdb : changeList)
		{
			if (mAllMap.containsKey(hdb.getHostObjectId()))
			{
				updateList.add(hdb);
			}
			else
			{
				insertList.add(hdb);
			}

			mAllMap.put(hdb.getHostObjectId(), hdb);
		}
	}

	/**
	 * For example, with mAllMap {1, 2, 3} and the query returning 2 (last updated long ago) and 4,
	 * host 4 is inserted and host 2 is not reported. Ids 1 and 3 go to delList, and
	 * loadChangeSet's delete loop then removes them from mAllMap.
	 */
	private void processChangeSetDataForHostGroup(List<HostDetailBean> changeList, List<HostDetailBean> insertList, List<HostDetailBean> updateList,
			List<Integer> delList, Date now)
	{
		// 比對上次更新內容和這次變更內容, 來指定要新增或更新的HostDetailBean
		Set<Integer> excludeHostForHostGroup = new HashSet<>(mAllMap.keySet());
		for (HostDetailBean hdb : changeList)
		{
			excludeHostForHostGroup.remove(hdb.getHostObjectId());
			if (!mAllMap.containsKey(hdb.getHostObjectId()))
			{
				insertList.add(hdb);
			}
			else if (hasBeenUpdated(now, hdb))
			{
				updateList.add(hdb);
			}
			mAllMap.put(hdb.getHostObjectId(), hdb);
		}

		delList.addAll(excludeHostForHostGroup);
	}

	/**
	 * Builds one ordered map per bean. The status and service cells are HTML divs with the enum's
	 * icon class and localized text, and the raw indices are kept for sorting or filtering.
	 * duration is measured from lastStateChange to the time of this call, and lastCheckTime is in
	 * epoch milliseconds.
	 */
	@Override
	public List<Map<String, Object>> convertToDataMap(Collection<HostDetailBean> aHostDetails)
	{
		Date now = new Date();
		List<Map<String, Object>> result = new ArrayList<>();
		for (HostDetailBean hdb : aHostDetails)
		{
			HostStatusEnum hostStatus = HostStatusEnum.valueOf(hdb.getStatus());
			StringBuffer hsStr = new StringBuffer();
			hsStr.append("<div class=\"").append(hostStatus.getCssForIcon()).append("\" >");
			hsStr.append(hostStatus.getI18NText(this));
			hsStr.append("</div>");

			ServiceStatusEnum serviceStatus = ServiceStatusEnum.valueOf(hdb.getServiceCombineState());
			StringBuffer ssStr = new StringBuffer();
			ssStr.append("<div class=\"").append(serviceStatus.getCssForIcon()).append("\">");
			ssStr.append(serviceStatus.getI18NText(this));
			ssStr.append("</div>");

			Map<String, Object> map = new LinkedHashMap<>();
			map.put("id", hdb.getId());
			map.put("status", hsStr.toString());
			map.put("serviceCombineState", ssStr.toString());
			map.put("displayName", hdb.getDisplayName());
			map.put("host", hdb.getHost());
			map.put("address", hdb.getAddress());
			map.put("duration", DateUtil.duration(now, hdb.getLastStateChange()));
			map.put("hostType", hdb.getHostType());
			map.put("hostStatusIndex", hostStatus.getIndex());
			map.put("serviceStatusIndex", serviceStatus.getIndex());
			map.put("lastCheckTime", hdb.getLastCheck().getTime());
			result.add(map);
		}
		return result;
	}

	@Override
	public String toString()
	{
		// Appends hashCode() in decimal; the row-click and isRefreshDetail logs print the same
		// value in hex.
		return super.toString() + "|" + hashCode();
	}
}
