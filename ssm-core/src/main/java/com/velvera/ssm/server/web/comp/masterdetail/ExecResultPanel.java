/*
 * Shows a list of objects in a master-detail grid with a check box per row and lets the user
 * submit the checked rows for execution, then shows each object's result status and details. The
 * subclass runs the work in onSubmitEvent and reports back through addResult, setRunning and
 * updateExecResultData. Results and the running flag live in an ExecResultStatus held in a static
 * register keyed by session id and page id, so any panel on the same page sees the same status.
 * Each button decides its enabled state from that flag and those results, and button refreshes go
 * out over a WebSocket push when a connection is open, otherwise through the Ajax target.
 * fetchResultStatus needs the panel to be attached to a page, so the status-backed methods only
 * work after onInitialize.
 */
package com.velvera.ssm.server.web.comp.masterdetail;

import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.SSMWebSession;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.model.ReadOnlyModel;
import com.velvera.ssm.web.websocket.SessionPageRegister;
import com.velvera.ssm.web.websocket.WebSocketConnectionProvider;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.HiddenField;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.registry.PageIdKey;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.resource.IResourceStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ExecResultPanel is to show executions results of objects in a list and a detail view.
 *
 * @param <T>
 *            Element type of the list model
 *            
 */
public abstract class ExecResultPanel<T extends Serializable> extends Panel
{
	/**
	 * Generated serial UID
	 */
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(ExecResultPanel.class);
	
	/**
	 * Created by field initialization before mExportFileBtn, which takes this form in its
	 * initializer; moving this declaration below that button would hand it null.
	 */
	private Form<Void> mForm = new Form("form");
	
	private MasterDetailListPanel<T> mMasterDetailList;
	
	/**
	 * Read through isOnlyRunOnce by the submit button, the grid and the client setup script; when
	 * true, a full set of results disables resubmission.
	 */
	private boolean onlyRunOnce = false;
	
	private boolean isButtonVisible = true;
	
	private IModel<List<T>> mModel;
	
	private Class<T> mClass;
	
	/**
	 * Objects checked at the last submit; they drive the "busy" row status,
	 * getCheckedExecResultCollector and the collection handed to onCancelEvent.
	 */
	private List<T> mCheckedObjs = new ArrayList<T>();

	/**
	 * Last status string shown per row object, so a row whose result was dropped for a rerun keeps
	 * its previous status when no job is running.
	 */
	private Map<Object, String> StatusColumnMap = new HashMap<>();
	
	private String mExecResultKey;
	
	/**
	 * Static and shared by every instance; the entry is keyed only by session id and page id, so
	 * two panels on one page share one status.
	 */
	private static final SessionPageRegister<ExecResultStatus> resultStore = new SessionPageRegister<>();
	
	@Override
	protected void onInitialize() {
		super.onInitialize();
		// The key is the class's simple name plus the page id, and it must be set before the first
		// fetchResultStatus creates the status entry.
		mExecResultKey = ExecResultPanel.class.getSimpleName()+"_"+getPage().getPageId();
		// Drops any results and running state left in this page's entry so the panel starts empty.
		fetchResultStatus().clear();
	}

	private AjaxButton mSubmitBtn = new AjaxButton("submit")
	{
		/**
		 * Generated serial UID
		 */
		private static final long serialVersionUID = 1L;

		@SuppressWarnings("unchecked")
		@Override
		protected void onSubmit(AjaxRequestTarget aTarget)
		{
			String sessionId = getSession() != null ? getSession().getId() : "";
			ActionLogUtil.logAction(sessionId, "Click submit button of dialog [" + getDialogTitle() + "]");

			// The client script posts the checked row ids as one comma-separated parameter; "a,b"
			// becomes {"a","b"}, and a missing or empty value yields no ids.
			String checkedIds = RequestCycle.get().getRequest().getRequestParameters().getParameterValue("checkedIds").toString();
			String[] checkedIdsArr = StringUtils.isEmpty(checkedIds) ? new String[0] : checkedIds.split(",");

			// The old results are read before clear so they can be re-added; with results for A, B
			// and C and only B checked, the collector keeps A and C and B waits for a fresh
			// result.
			IExecResultCollector execResults = fetchResultStatus().getCollector();
			List<IExecResult> orgs = execResults.getResults();
			// The flag is set before the buttons are refreshed so their isEnabled checks already
			// see the job as running.
			setRunning(true);
			mCheckedObjs = getCheckedObjects(checkedIdsArr);
			// keep only the results of objects that are not run again
			execResults.clear();
			orgs.stream()
				.filter(exr -> !mCheckedObjs.contains(exr.getKey()))
				.forEach(exr->execResults.addResult(exr));
			disableButtonsForRunningJobs(aTarget);
			ExecResultPanel.this.onSubmitEvent(aTarget, getForm(), mCheckedObjs);
		}
		
		// Pushes the new button states over the WebSocket when it is open, locking on the
		// connection so this send is not interleaved with other sends that lock it; otherwise the
		// Ajax response carries them.
		private void disableButtonsForRunningJobs(AjaxRequestTarget aTarget) {
			IWebSocketConnection wsConnection = wsConnProvider != null ? wsConnProvider.get() : null;
			if (wsConnection != null && wsConnection.isOpen()) {
				WebSocketPushMessage msg = new WebSocketPushMessage();
				refreshBtn(msg);
				synchronized (wsConnection) {
					if (logger.isTraceEnabled())
						logger.trace("send done message: {}", msg);
					wsConnection.sendMessage(msg);
				}
			} else {
				refreshBtn(aTarget);
			}
		}
		
		@Override
		protected void onBeforeRender() {
			add(new NewButtonStyle());
			super.onBeforeRender();
		}
		
		// While a job runs the button is off. Otherwise it is on when there are no results, or
		// when the result count differs from the row count. With a full set it is off for run-once
		// panels, else on only if some result failed, e.g. 3 rows, 3 results, one failure gives
		// enabled.
		@Override
		public boolean isEnabled() {
			if (isRunning()) {
				return false;
			} else {
				IExecResultCollector execResults = fetchResultStatus().getCollector();

				if (execResults.size() == 0) {
					return true;
				} else if (execResults.size() != mModel.getObject().size()) {
					return true;
				} else if (execResults.size() > 0 && isOnlyRunOnce()) {
					// Each pop up window can only be executed once
					return false;
				} else {
					boolean allOk = execResults.getResults().stream().allMatch(er -> er.isSuccess());

					return !allOk;
				}
			}
		}
		
		@Override
		protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
			// Adds client code that runs before the Ajax request, marking the grid busy and
			// switching buttons on the client right away.
			AjaxCallListener callListener = new AjaxCallListener();
			Component grid = mMasterDetailList.get("slickgrid");
			
			StringBuffer sb = new StringBuffer();
			sb.append("$.showGridStatusBusy('#").append(grid.getMarkupId()).append("'");
			// Only visible buttons are listed; a list of "#s1,#c1" is passed quoted, and an empty
			// list is passed as null, e.g. $.showGridStatusBusy('#grid','#s1,#c1','#bg1').
			String disableBtnStr = getButtonStr(
					mSubmitBtn,
					mCancelBtn,
					mExportFileBtn,
					mResetArgumentBtn);
			sb.append(",");
			if(disableBtnStr.isEmpty()) {
				sb.append("null");
			} else {
				sb.append("'").append(disableBtnStr).append("'");
			}
					
					
			String enableBtnStr = getButtonStr(mBackground);
			sb.append(",");
			if(enableBtnStr.isEmpty()) {
				sb.append("null");
			} else {
				sb.append("'").append(enableBtnStr).append("'");
			}
			
			sb.append(")");
			callListener.onBeforeSend(sb.toString());
			aAttributes.getAjaxCallListeners().add(callListener);
		}

		// Joins the "#markupId" selectors of the visible components with commas, giving an empty
		// string when none are visible.
		private String getButtonStr(Component... comps) {
			String [] ids = Stream.of(comps)
				.filter(comp-> comp.isVisible())
				.map(comp-> "#"+comp.getMarkupId())
				.toArray(String[]::new);
			
			return String.join(",", ids);
		}
	};

	private AjaxLink<?> mCancelBtn = new AjaxLink<Void>("cancel") {
		private static final long serialVersionUID = 1L;

		public void onClick(AjaxRequestTarget aTarget) {
			String sessionId = getSession() != null ? getSession().getId() : "";
			ActionLogUtil.logAction(sessionId, "Click cancel button of dialog [" + getDialogTitle() + "]");
			
			// Clears this page's results and running flag before the subclass closes or resets the
			// dialog.
			fetchResultStatus().clear();
			ExecResultPanel.this.onCancelEvent(aTarget, mCheckedObjs);
		}

		@Override
		protected void onBeforeRender() {
			add(new NewButtonStyle());
			super.onBeforeRender();
		}

		@Override
		public boolean isEnabled() {
			return !isRunning();
		}
	};

	/**
	 * Shown only when the subclass supports background runs and enabled only while a job runs,
	 * letting the user leave the dialog while the job goes on.
	 */
	private AjaxLink<?> mBackground = new AjaxLink<Void>("background") {
		private static final long serialVersionUID = 1L;

		public void onClick(AjaxRequestTarget aTarget) {
			String sessionId = getSession() != null ? getSession().getId() : "";
			ActionLogUtil.logAction(sessionId, "Click background button of dialog [" + getDialogTitle() + "]");
			
			// Clears the page's status like cancel does, then the client shows a notice that the
			// job keeps running.
			fetchResultStatus().clear();
			ExecResultPanel.this.onCancelEvent(aTarget, mCheckedObjs);

			// The text comes from the subclass's resource key, falling back to the built-in
			// English text when the key has no resource.
			String notificationMessage = new StringResourceModel(ExecResultPanel.this.getBackgroundMessageKey())
					.setDefaultValue("Checks of the selected services have been scheduled.").getString();
			String notificationScript = StringUtil.apendStrings(new Object[] {"notifiyAsyncJobIsRunning('" + notificationMessage + "');"});

			aTarget.appendJavaScript(notificationScript);
		}

		@Override
		protected void onBeforeRender() {
			add(new NewButtonStyle());
			super.onBeforeRender();
		}

		@Override
		public boolean isVisible() {
			return isSupportBackground();
		}

		@Override
		public boolean isEnabled() {
			return isRunning();
		}
	};
	
	/**
	 * Hands control to the subclass to go back to the argument step; visibility comes from the
	 * subclass, and the button is off while a job runs.
	 */
	private AjaxLink<?> mResetArgumentBtn = new AjaxLink<Void>("resetArgumemt") {
		private static final long serialVersionUID = 1L;

		public void onClick(AjaxRequestTarget aTarget) {
			String sessionId = getSession() != null ? getSession().getId() : "";
			ActionLogUtil.logAction(sessionId, "Click resetArgumemt button of dialog [" + getDialogTitle() + "]");

			ExecResultPanel.this.onPreviousEvent(aTarget);
		}

		@Override
		public boolean isVisible() {
			return isPreviousButtonVisible();
		}

		@Override
		public boolean isEnabled() {
			return !isRunning();
		}

		@Override
		protected void onBeforeRender() {
			add(new NewButtonStyle());
			super.onBeforeRender();
		}	
	};
	
	/**
	 * Serves the export file; the subclass supplies both the stream and the file name when the
	 * download is initiated.
	 */
	private AjaxDownloadBehavior mDownloadBehavior = new AjaxDownloadBehavior() {
		private static final long serialVersionUID = 1L;
		protected IResourceStream getResourceStream() {
			return ExecResultPanel.this.getExportFileResourceStream();
		}
		
		@Override
		protected String getFileName() {
			return ExecResultPanel.this.getExportFileName();
		}
	};
	
	/**
	 * Attached to mForm and enabled only when no job runs and at least one result exists; clicking
	 * starts the download through mDownloadBehavior.
	 */
	private AjaxButton mExportFileBtn = new AjaxButton("export", Model.of(""), mForm) {
		private static final long serialVersionUID = 1L;

		@Override
		protected void onSubmit(AjaxRequestTarget aTarget) {
			String sessionId = getSession() != null ? getSession().getId() : "";
			ActionLogUtil.logAction(sessionId, "Click export button of dialog [" + getDialogTitle() + "]");

			mDownloadBehavior.initiate(aTarget);
		}
		
		@Override
		public boolean isVisible() {
			return isExportFileButtonVisible();
		}

		@Override
		public boolean isEnabled() {
			return !isRunning() && getResults().size()>0;
		}
		
		@Override
		protected void onBeforeRender() {
			add(new NewButtonStyle());
			super.onBeforeRender();
		}	

		@Override
		public void renderHead(IHeaderResponse aResponse) {
			super.renderHead(aResponse);
			
			// Writes the download callback URL into the hidden field with markup id "hiddenLink"
			// so client script can find it.
			String url = mDownloadBehavior.getCallbackUrl().toString();
			aResponse.render(JavaScriptHeaderItem.forScript("$(\"#hiddenLink\").val(\"" + url + "\");", null));
		}
	};
	
	/**
	 * Set only by the nine-argument constructor; while null, button refreshes fall back to the
	 * Ajax response.
	 */
	private WebSocketConnectionProvider wsConnProvider;
	
	/**
	 * Each shorter constructor fills the missing arguments and chains to the eight-argument one:
	 * visible check column and buttons, no meta id, inferred class and no widths.
	 */
	public ExecResultPanel(String aId, List<T> aList, List<String> aMetaList)
	{
		this(aId, new ReadOnlyModel<List<T>>(aList), aMetaList, null, true, true, null);
	}
	
	public ExecResultPanel(String aId, List<T> aList, List<String> aMetaList, String aMetaId)
	{
		this(aId, new ReadOnlyModel<List<T>>(aList), aMetaList, aMetaId, true, true, null);
	}
	
	public ExecResultPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList)
	{
		this(aId, aModel, aMetaList, null, true, true, null);
	}
	
	public ExecResultPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList, String aMetaId)
	{
		this(aId, aModel, aMetaList, aMetaId, true, true, null);
	}

	public ExecResultPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList, boolean aIsCheckedVisible,
			boolean aIsButtonVisible)
	{
		this(aId, aModel, aMetaList, null, aIsCheckedVisible, aIsButtonVisible, null);
	}

	public ExecResultPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList, String aMetaId,
			boolean aIsCheckedVisible, boolean aIsButtonVisible)
	{
		this(aId, aModel, aMetaList, aMetaId, aIsCheckedVisible, aIsButtonVisible, null);
	}

	public ExecResultPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList, String aMetaId,
			boolean aIsCheckedVisible, boolean aIsButtonVisible, Class<T> aClass)
	{
		this(aId, aModel, aMetaList, aMetaId, aIsCheckedVisible, aIsButtonVisible, aClass, null);
	}

	public ExecResultPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList, String aMetaId,
			boolean aIsCheckedVisible, boolean aIsButtonVisible, Class<T> aClass, Map<String, Integer> aMetaWidth, WebSocketConnectionProvider wsConnProvider)
	{
		// The provider is stored after the chained constructor has built all components.
		this(aId, aModel, aMetaList, aMetaId, aIsCheckedVisible, aIsButtonVisible, aClass, aMetaWidth);
		this.wsConnProvider = wsConnProvider;
	}
	
	@SuppressWarnings("unchecked")
	public ExecResultPanel(String aId, IModel<List<T>> aModel, List<String> aMetaList, String aMetaId,
			boolean aIsCheckedVisible, boolean aIsButtonVisible, Class<T> aClass, Map<String, Integer> aMetaWidth)
	{
		super(aId, aModel);
		mModel = aModel;
		setOutputMarkupId(true);
		
		mClass = aClass;
		mMetaWidth = aMetaWidth;
		// Without an explicit class, T is read from the runtime class's generic superclass, e.g. a
		// subclass of ExecResultPanel<Host> gives Host. If that argument is not a Class, such as a
		// type variable, mClass stays null; the cast needs that superclass to be parameterized.
		if (mClass == null)
		{
			// derive the element type from the subclass's type argument
			Object obj = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			if (obj instanceof Class)
			{
				mClass = (Class<T>) obj;
			}
		}

		isButtonVisible = aIsButtonVisible;
		
		mMasterDetailList = new MasterDetailListPanel<T>("masterDetailList", mModel, aMetaList, aMetaId,
				true, mClass, mMetaWidth)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isOnlyRunOnce() {
				return ExecResultPanel.this.isOnlyRunOnce();
			}

			@Override
			protected List<Pair<String, Object>> getDetailContent(T single)
			{
				IExecResultCollector execResults = fetchResultStatus().getCollector();
				IExecResult er = execResults.getResult(single);
				return ExecResultPanel.this.getDetailContent(single, er);
			}

			// A row with a result shows its mapped status and caches it. A row without one shows
			// "busy" if it was checked and a job runs, else its cached status, else a non-breaking
			// space.
			@Override
			protected String fetchStatus(T aSelectedModel)
			{
				IExecResult result = getExecResult(aSelectedModel);
				if (result == null) {
					if (mCheckedObjs.contains(aSelectedModel) && fetchResultStatus().isRunning()) {
						return "busy";
					}
					if (StatusColumnMap.get(aSelectedModel) == null) {
						return "&nbsp;";
					}
					return StatusColumnMap.get(aSelectedModel);
				}
				// Mapping is checked in order success, warning, unknown, and anything else becomes
				// "failure".
				String restulStr = result.isSuccess() ? "success" : result.isWarning() ? "warning" : result.isUnknown()?"unknown":"failure";
				StatusColumnMap.put(aSelectedModel, restulStr);
				return restulStr;
			}

			@Override
			protected Object formatCellData(String aMeta, Object aRawValue)
			{
				return ExecResultPanel.this.formatCellData(aMeta, aRawValue);
			}
		};
		// Rows get check boxes, the first row starts selected and all rows start checked.
		mMasterDetailList.getMaster().setCheckColumn(SlickGrid.CheckColumn.checkbox);
		mMasterDetailList.getMaster().setSelectionInit(SlickGrid.SelectionInit.first);
		mMasterDetailList.getMaster().setCheckedInit(SlickGrid.SelectionInit.all);
		mMasterDetailList.setMasterContainerHeight(250);
		mMasterDetailList.setDetailContainerHeight(140);

		mForm.setOutputMarkupId(true);
		mForm.add(mMasterDetailList);
		mForm.add(mSubmitBtn);
		mForm.add(mBackground);
		mForm.add(mCancelBtn);
		mCancelBtn.setMarkupId("closeBtn");
		mCancelBtn.setOutputMarkupId(true);
		mResetArgumentBtn.setMarkupId("resetArgBtn");
		mResetArgumentBtn.setOutputMarkupId(true);
		mForm.add(mResetArgumentBtn);
		
		// The download behavior is bound to the form, so its callback URL is available when the
		// export button renders its head.
		mForm.add(mDownloadBehavior);
		mForm.add(mExportFileBtn
				.setMarkupId("exportFileBtn")
				.setEnabled(mDownloadBehavior.isInitiate())
				.setDefaultModel(getExportFileButtonResourceModel()));
		
		// Fixed markup id "hiddenLink" matches the script written by the export button's
		// renderHead.
		HiddenField<String> hiddenField = new HiddenField<String>("hiddenField", new Model<String>(""));
		hiddenField.setOutputMarkupId(true);
		hiddenField.setMarkupId("hiddenLink");
		mForm.add(hiddenField);

		// Only submit, cancel and background follow the flag; reset and export use their own
		// visibility checks.
		mSubmitBtn.setVisible(isButtonVisible);
		mCancelBtn.setVisible(isButtonVisible);
		mBackground.setVisible(isButtonVisible);
		add(mForm);

		// On page load the client script gets the grid and submit button selectors, e.g.
		// initExecResultPanel('#grid','#s1');.
		mMasterDetailList.getMaster().add(new Behavior() {
			private static final long serialVersionUID = 1L;

			@Override
			public void renderHead(Component aComponent, IHeaderResponse aResponse) {
				StringBuffer sb = new StringBuffer();
				
				sb.append("initExecResultPanel(");
				sb.append("'#").append(aComponent.getMarkupId()).append("',");
				sb.append("'#").append(mSubmitBtn.getMarkupId()).append("');\n");
			
				aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
			}
		});
	}
	
	protected SortParam<String> getDefaultSort() 
	{
		return null;
	}
	
	protected abstract String getDialogTitle();
	
	public abstract String getBackgroundMessageKey();
	
	public abstract void onCancelEvent(AjaxRequestTarget aTarget, Collection<T> aCheckedObjs);

	public abstract void onSubmitEvent(AjaxRequestTarget aTarget, Form<?> aForm, Collection<T> aCheckedObjs);

	public abstract void onPreviousEvent(AjaxRequestTarget aTarget);

	public abstract boolean isPreviousButtonVisible();
	
	public abstract boolean isSupportBackground();
	
	public abstract boolean isExportFileButtonVisible();
	
	public abstract IResourceStream getExportFileResourceStream();
	
	public abstract String getExportFileName();
	
	// Subclasses may override to change the export button label
	public IModel<?> getExportFileButtonResourceModel(){
		return new StringResourceModel("ExecResultPanel.export.csvfile", this, null);
	}
	
	/**
	 * Wraps the target, exit code and message in an ExecResult and adds it to the page's shared
	 * collector.
	 */
	public void addResult(Serializable aTarget, ExitCodeEnum state, String message)
	{
		IExecResultCollector execResults = fetchResultStatus().getCollector();
		execResults.addResult(new ExecResult(aTarget, state, message));
	}
	
	public IExecResult getResult(Object aKey)
	{
		IExecResultCollector execResults = fetchResultStatus().getCollector();
		return execResults.getResult(aKey);
	}
	
	public List<IExecResult> getResults()
	{
		IExecResultCollector execResults = fetchResultStatus().getCollector();
		return execResults.getResults();
	}
	
	/**
	 * Creates the page's ExecResultStatus on first use under the current session and page id, so
	 * every later call for that page returns the same object.
	 */
	private ExecResultStatus fetchResultStatus() {
		String sid = getSession().getId();
		int pid = getPage().getPageId();
		if(!resultStore.has(sid, pid)) {
			resultStore.add(sid, new PageIdKey(pid), new ExecResultStatus(mExecResultKey));;
		}
		return resultStore.get(sid, pid);
	}
	
	protected List<Pair<String, Object>> getDetailContent(T aTargetObj, IExecResult aExecResult)
	{
		return convertExecResultToPair(aExecResult);
	}
	
	/**
	 * A null result gives an empty list, so the detail view shows nothing. Otherwise status and
	 * message rows come with localized labels, and anything neither success nor warning shows as
	 * "Fail".
	 */
	private List<Pair<String, Object>> convertExecResultToPair(IExecResult aExecResult)
	{
		List<Pair<String, Object>> list = new ArrayList<>();
		if(aExecResult==null)
		{
			return list;
		}
		
		String status = getLocalizer().getString("IExecResult.status", this, "Status");
		String message = getLocalizer().getString("IExecResult.message", this, "Message");
		Pair<String, Object> pair1 = new Pair<String, Object>(status, aExecResult.isSuccess()?"Success":aExecResult.isWarning()?"Warning":"Fail");
		Pair<String, Object> pair2 = new Pair<String, Object>(message, aExecResult.getMessage());
		list.add(pair1);
		list.add(pair2);
		return list;
	}
	
	/**
	 * Returns the panel so the call can be chained or passed as a component to refresh.
	 */
	public Component setRunning(boolean aIsRunning) {
		fetchResultStatus().setRunning(aIsRunning);
		return this;
	}

	public boolean isRunning() {
		return fetchResultStatus().isRunning();
	}
	
	public String getMasterTitle()
	{
		return mMasterDetailList.getMasterTitle();
	}
	
	public void setMasterTitle(String aMasterTitle)
	{
		mMasterDetailList.setMasterTitle(aMasterTitle);
	}
	
	public String getDetailTitle()
	{
		return mMasterDetailList.getDetailTitle();
	}
	
	public void setDetailTitle(String aDetailTitle)
	{
		mMasterDetailList.setDetailTitle(aDetailTitle);
	}

	public IExecResultCollector getExecResultCollector() {
		return fetchResultStatus().getCollector();
	}

	/**
	 * Builds a new collector holding only the results of the last-checked objects, skipping those
	 * that have none yet.
	 */
	public IExecResultCollector getCheckedExecResultCollector() {
		IExecResultCollector collector = fetchResultStatus().getCollector();
		IExecResultCollector checkedExecResultCollector = new ExecResultCollector();
		mCheckedObjs.stream().map(checkedObj-> collector.getResult(checkedObj))
			.filter(Objects::nonNull)
			.forEach(result-> checkedExecResultCollector.addResult(result));
		
		return checkedExecResultCollector;
	}

	public boolean isOnlyRunOnce() {
		return onlyRunOnce;
	}
	
	/**
	 * Pushes the changed rows to the grid, refreshes the detail only when the selected row is
	 * among them, and re-runs the button setup script.
	 */
	public void updateExecResultData(WebSocketPushMessage aMessage, List<T> aUpdateList) {
		mMasterDetailList.updateMasterData(aMessage, mMasterDetailList.convertToDataMap(aUpdateList));
		
		if(aUpdateList.contains(mMasterDetailList.getSelectedObject())) {
			aMessage.addComps(mMasterDetailList.getDetailContainer());
		}
		aMessage.addScripts(getRunningButtonSetupScript());
		
	}
	
	/**
	 * Only visible components are added, so hidden buttons are left out of the update.
	 */
	private void refreshCompInternal(AjaxRequestTarget aTarget, Component... aComps) {
		for (Component comp : aComps) {
			if(comp.isVisible()) {
				aTarget.add(comp);
			}
		}
	}
	private void refreshCompInternal(WebSocketPushMessage aMessage, Component... aComps) {
		for (Component comp : aComps) {
			if(comp.isVisible()) {
				aMessage.addComps(comp);
			}
		}
	}
	
	public void refreshBtn(AjaxRequestTarget aTarget) {
		refreshCompInternal(aTarget,
				mSubmitBtn, mCancelBtn, mBackground, mExportFileBtn, 
				mResetArgumentBtn);
		aTarget.appendJavaScript(getRunningButtonSetupScript());
	}
	
	public void refreshDetail(WebSocketPushMessage aMessage) {
		aMessage.addComps(mMasterDetailList.getDetailContainer());
	}
	
	public void refreshBtn(WebSocketPushMessage aMessage) {
		refreshCompInternal(aMessage,
				mSubmitBtn, mCancelBtn, mBackground, mExportFileBtn, 
				mResetArgumentBtn);
		aMessage.addScripts(getRunningButtonSetupScript());
	}
	
	/**
	 * Example output: setupRunningButton("#grid","#s1",false), with the last argument taken from
	 * isOnlyRunOnce.
	 */
	private String getRunningButtonSetupScript() {
		String btId = "#"+mSubmitBtn.getMarkupId();
		
		StringBuffer sb = new StringBuffer("setupRunningButton(");
		sb.append("\"#").append(mMasterDetailList.getMaster().getMarkupId()).append("\"");
		sb.append(",").append("\"").append(btId).append("\"");
		sb.append(",").append(isOnlyRunOnce());
		sb.append(")");
		return sb.toString();
	}

	public void setExecResultCollector(IExecResultCollector aExecResultCollector) {
		// Keeps the collector in the session under this panel's key
		((SSMWebSession) getWebSession()).setData(mExecResultKey, aExecResultCollector);
	}
	
	public void setResultContainerHeight(int aResultContainerHeight)
	{
		mMasterDetailList.setMasterContainerHeight(aResultContainerHeight);
	}

	public void setDetailContainerHeight(int aDetailContainerHeight)
	{
		mMasterDetailList.setDetailContainerHeight(aDetailContainerHeight);
	}
	
	/**
	 * A row that is itself an IExecResult serves as its own result; other rows are looked up in
	 * the page's collector.
	 */
	private IExecResult getExecResult(T aObj)
	{
		IExecResultCollector execResults = fetchResultStatus().getCollector();

		if(aObj instanceof IExecResult) 
		{
			return (IExecResult)aObj;
		}

		if(execResults == null)
		{
			logger.error("ExecResult Collector is null.");
			return null;
		}

		// A null row is logged but still passed to the lookup.
		if(aObj == null)
		{
			logger.error("A row model is null.");
		}
		
		return execResults.getResult(aObj);
	}
	
	@Override
	public void renderHead(IHeaderResponse aResponse)
	{
		// Loads the panel's client script, which defines the functions called by the generated
		// snippets.
		aResponse.render(JavaScriptHeaderItem
				.forReference(new PackageResourceReference(ExecResultPanel.class, "ExecResultPanel.js")));
	}
	
	/**
	 * Maps client ids back to row objects through the grid; ids the grid cannot resolve are
	 * skipped, so the list may be shorter than the id array.
	 */
	private List<T> getCheckedObjects(String[] ids) {
		List<T> list = new ArrayList<T>();
		for (String id : ids) {
			T obj = mMasterDetailList.getObjectById(id);
			if(obj != null)
				list.add(obj);
		}
		return list;
	}
	
	protected String getToolTipContent() {
		return "";
	};
	
	/**
	 * The grid calls this for every cell; the default returns the raw value unchanged, and
	 * subclasses may format by column name.
	 */
	protected Object formatCellData(String aMeta, Object aRawValue) {
		return aRawValue;
	};
	
	/**
	 * Assigned in the constructor and passed to the grid as column widths; null leaves the widths
	 * to the grid.
	 */
	private Map<String, Integer> mMetaWidth;
}
