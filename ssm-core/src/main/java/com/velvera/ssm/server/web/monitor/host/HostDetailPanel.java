/*
 * Shows the detail pane for the host selected in the layout's master list. The pane is split into
 * tabs for status, services, system summary, policy events and configured properties. A detachable
 * model re-reads the host detail from the monitor DAO on each request, using the selection held by
 * the master panel. A second detachable model derives the configured host record from it, so both
 * follow the selection. The setupOtherPane hooks refetch the computer summary and retarget the
 * events panel. onConfigure reloads the host's classification list, which several property labels
 * test when deciding their visibility.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.ComputerDetailBean;
import com.velvera.ssm.dao.type.ITypeDao;
import com.velvera.ssm.dao.type.vo.TypeBean;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.admin.log.SystemEventsPanel;
import com.velvera.ssm.server.web.comp.DateLabel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.StatusLabel;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.enums.ServiceStatusEnum;
import com.velvera.ssm.server.web.enums.StateTypeEnum;
import com.velvera.ssm.server.web.monitor.service.ServiceStatusPanel;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractor;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractorInput;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractorOutput;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.systeminfo.ComputerDetailPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostDetailPanel extends PanePanel {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(HostDetailPanel.class);

	@SpringBean(name="monitorInfo")
	private IMonitorInfo monitorInfoDao;

	@SpringBean(name="systemInfo")
	protected ISystemInfo systemInfoDao;

	@SpringBean(name="hostDao")
	protected IHostDao hostDao;

	@SpringBean(name = "TypeDaoImp")
	private ITypeDao mTypeDao;

	@SpringBean
	private GetComputerDetailInteractor getComputerDetailInteractor;

	private WebMarkupContainer mServiceBlock;

	private WebMarkupContainer mHostBlock;

	private WebMarkupContainer mhostEventsBlock;

	private WebMarkupContainer mHostPropertiesBlock;

	private WebMarkupContainer mSystemInfoBlock;

	private SystemEventsPanel systemEventsPanel;

	/**
	 * Holds at most one summary, the one stored by the latest fetchSystemInfo; it is replaced
	 * rather than cleared so that old entries never carry over.
	 */
	private List<ComputerDetailBean> mSystemInfoList = new ArrayList<ComputerDetailBean>();

	/**
	 * Classification types of the current host; set in onConfigure and read by the isVisible
	 * checks of the property labels.
	 */
	private List<TypeBean> mTypeBeanList;


	/**
	 * Returns null when there is no layout, when the master panel is not a HostsViewPanel, or when
	 * nothing is selected. Otherwise it reloads the detail by the selected host's object id
	 * instead of reusing the master panel's bean, so status values are current.
	 */
	private IModel<HostDetailBean> mModel = new LoadableDetachableModel<HostDetailBean>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected HostDetailBean load() {
			if (mLayout == null) {
				return null;
			}
			if (mLayout.getMasterPanel() instanceof HostsViewPanel) {
				HostDetailBean hdb = ((HostsViewPanel)mLayout.getMasterPanel()).getDetailBean();
				if (hdb != null) {
					return  monitorInfoDao.getHostDetail(hdb.getHostObjectId());
				}
			}
			return null;
		}
	};

	/**
	 * Chained to mModel: it loads the host record with the same host object id, or returns null
	 * when no host is selected.
	 */
	private IModel<HostBean> mHostModel = new LoadableDetachableModel<HostBean>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected HostBean load() {
			if (mModel != null) {
				HostDetailBean hdb = mModel.getObject();
				if (hdb != null) {
					return hostDao.getHost(hdb.getHostObjectId());
				}
			}
			return null;
		}
	};

	public HostDetailPanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout, PaneEnum.DETAIL);
		setMarkupId(PaneEnum.DETAIL.getId());
		// CompoundPropertyModel binds each child by its id, so the "host" label shows the bean's
		// host property; the label ids below likewise name HostDetailBean properties.
		setDefaultModel(new CompoundPropertyModel<HostDetailBean>(mModel));

		// Host name title
		add(new Label("host"));

		// Host block
		mHostBlock = new WebMarkupContainer("name.hostStatus");
		mHostBlock.setDefaultModel(new CompoundPropertyModel<HostDetailBean>(mModel));
		mHostBlock.add(new Label("address"));
		mHostBlock.add(new Label("alias"));
		mHostBlock.add(new StatusLabel("status", StatusLabel.HOST_STATUS, true));
		mHostBlock.add(new DateLabel("lastCheck"));
		mHostBlock.add(new Label("output"));
		// Maps the raw state type through StateTypeEnum to localized text, and shows an empty
		// string when no host is selected.
		mHostBlock.add(new Label("stateType", new Model<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getObject() {
				if (mModel.getObject() == null) {
					return "";
				}
				return StateTypeEnum.valueOf(mModel.getObject().getStateType()).getI18NText();
			}
		}));
		mHostBlock.add(new Label("attempt"));
		add(mHostBlock);

		// Service block
		mServiceBlock = new WebMarkupContainer("name.serviceStatus");
		// Not detachable, so each getObject queries the DAO again, keyed by this application's
		// instance id and the host name; it returns an empty list when no host is selected.
		IModel<List<ServiceDetailBean>> servModel = new IModel<List<ServiceDetailBean>>() {
			private static final long serialVersionUID = 1L;

			@Override
			public List<ServiceDetailBean> getObject() {
				if (mModel.getObject() == null) {
					return Collections.<ServiceDetailBean> emptyList();
				}
				return monitorInfoDao.getServicesByHostName(getSSMApp().getSSMInstanceID(), mModel
						.getObject().getHost());
			}
		};

		ListView<ServiceDetailBean> serviceListView = new ListView<ServiceDetailBean>("statusList", servModel) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(final ListItem<ServiceDetailBean> item) {
				final ServiceDetailBean service = item.getModelObject();
				// Adds the status-specific CSS class to the row, separated by a space from any
				// class already present.
				item.add(new AttributeAppender("class", Model.of(ServiceStatusEnum.valueOf(service
						.getStatus()).getCssForBlock()), " "));

				AjaxLink<Void> statusLink = new AjaxLink<Void>("statusLink") {

					private static final long serialVersionUID = 1L;

					@Override
					public void onClick(AjaxRequestTarget target) {
						logger.debug("Open service status: {}({})", service.getService(), (int) service.getId());
						// Reuses the dialog owned by the layout's east panel, which must be a
						// HostWebCommandPanel for the cast to succeed. The dialog is sized (width
						// 580, max height 550, auto height) before its content is replaced with a
						// ServiceStatusPanel for this service id and opened through the AJAX
						// target.
						Dialog dialog = ((HostWebCommandPanel) mLayout.getEastPanel()).getDialog();
						dialog.setResizable(false);
						dialog.setWidth(580);
						dialog.setMaxHeight(550);
						dialog.setAutoHeight(true);
						dialog.setShowCloseButton(false);
						dialog.setTitle(new StringResourceModel("monitor.service.ServiceStatusPage.title", this, null)
								.getString());
						dialog.setContent(
								new ServiceStatusPanel(dialog.getContentId(), (int)service.getId(), dialog),
								target);
						dialog.open(target);
					}
				};
				statusLink.add(new Label("statusLabel", Model.of(service.getService())));
				item.add(statusLink);
			}
		};
		mServiceBlock.add(serviceListView);
		add(mServiceBlock);

		//SystemInfoBlock
		mSystemInfoBlock = new WebMarkupContainer("name.systemSumamry");
		// The property expression "computerSummary" calls getComputerSummary on this panel on
		// every read, so the summary always shows what fetchSystemInfo last stored.
		IModel<ComputerDetailBean> systemInfoModel = new PropertyModel<ComputerDetailBean>(this, "computerSummary");
		ComputerDetailPanel summaryPanel = new ComputerDetailPanel("summaryPanel", systemInfoModel);
		mSystemInfoBlock.add(summaryPanel);
		add(mSystemInfoBlock);

		//Host Events
		mhostEventsBlock = new WebMarkupContainer("name.hostEvents");
		// Restricted to server policy events with a Delete button; the target is whichever host is
		// selected at construction time, possibly null, and fetchSystemInfo retargets it later.
		SystemEventsPanel.Builder builder = new SystemEventsPanel.Builder(getSSMApp().getSSMInstanceID(),
				"hostEventsPanel",
				aLayout);
		builder.setEventTypeList(false, SystemEventEnum.SSM_SERVER_POLICY)
				.setAllSeverityList(false)
				.setResultSize(true)
				.setAllTimeRange(false)
				.setSingleTarget(false, mModel.getObject() != null ? mModel.getObject().getHostObjectId() : null)
				.setButtons(SystemEventsPanel.Builder.ButtonEnum.Delete);
		systemEventsPanel = builder.build();
		mhostEventsBlock.add(systemEventsPanel);
		// The events tab is only shown for hosts whose type includes NM.
		mhostEventsBlock.setVisible(isNM());
		add(mhostEventsBlock);

		// Host properties block
		mHostPropertiesBlock = new WebMarkupContainer("name.hostProperties");
		// Property labels in this block bind to HostBean fields rather than to the monitor detail.
		mHostPropertiesBlock.setDefaultModel(new CompoundPropertyModel<HostBean>(mHostModel));
		mHostPropertiesBlock.add(new Label("location"));
		mHostPropertiesBlock.add(new Label("notes"));
		mHostPropertiesBlock.add(new Label("checkInterval"));
		mHostPropertiesBlock.add(new Label("retryInterval"));
		mHostPropertiesBlock.add(new Label("maxCheckAttempts"));
		mHostPropertiesBlock.add(new Label("nrpeKeypairPort") {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isVisible() {
				// Visible when any classification name of the host contains "agent_managed"; with
				// an empty list the port stays hidden.
				for (TypeBean typeBean : mTypeBeanList) {
					if (typeBean.getClassificationName().contains("agent_managed")) {
						return true;
					};
				}
				return false;
			}
		});
		mHostPropertiesBlock.add(new Label("ipmiAddress") {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isVisible() {
				// Shown only for IPMI, Redfish, CMM_IPMI or CMM_Redfish host types, and hidden
				// when no host is selected.
				if (mModel.getObject() == null) {
					return false;
				}
				return HostTypeUtil
						.checkHostType(mModel.getObject().getHostType(), "IPMI", "Redfish", "CMM_IPMI", "CMM_Redfish");
			}
		});
		mHostPropertiesBlock.add(new Label("ipmiMacAddress") {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isVisible() {
				if (mModel.getObject() == null) {
					return false;
				}
				return HostTypeUtil
						.checkHostType(mModel.getObject().getHostType(), "IPMI", "Redfish", "CMM_IPMI", "CMM_Redfish");
			}
		});
		mHostPropertiesBlock.add(new Label("wolMacAddress"));
		mHostPropertiesBlock.add(new Label("notifyOption", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				// Produces "Down, Recovery" when notifications are enabled and both flags are 1,
				// and "Recovery" alone when only that flag is 1. It produces an empty string when
				// notifications are not enabled (a value other than 1) or when no host is loaded.
				HostBean hb = mHostModel.getObject();
				if (hb == null) {
					return "";
				}
				StringBuffer sb = new StringBuffer();
				if (hb.getNotificationsEnabled() != 1) {
					return "";
				}
				if (hb.getNotifyOnDown() == 1) {
					sb.append("Down");
				}
				if (hb.getNotifyOnRecovery() == 1) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append("Recovery");
				}
				return sb.toString();
			}
		}));
		mHostPropertiesBlock.add(new Label("deratedDcPower") {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isVisible() {
				// "NM".toLowerCase gives "nm", so the label shows when any classification name
				// contains lowercase "nm". Collecting to a set only removes duplicate names before
				// the match.
				Set<String> classificationName = mTypeBeanList.stream().map(tb -> tb.getClassificationName()).collect(Collectors.toSet());
				return classificationName.stream().anyMatch(name -> name.contains("NM".toLowerCase(Locale.ENGLISH)));
			}
		});
		mHostPropertiesBlock.add(new Label("deratedAcPower"));
		mHostPropertiesBlock.add(new Label("maxPsOutput"));
		mHostPropertiesBlock.add(new DeviceBlockColorBehavior("table"));
		add(mHostPropertiesBlock);

		// Tabs
		Tabs tabs = new Tabs("tabs", mHostBlock, mServiceBlock, mSystemInfoBlock, mhostEventsBlock, mHostPropertiesBlock);
		tabs.setAutoHeight(true);
		add(tabs);
	}

	/**
	 * Returns false when no host is selected; otherwise it asks HostTypeUtil whether the host type
	 * string includes NM.
	 */
	private Boolean isNM() {
		if (mModel.getObject() == null) {
			return false;
		}
		String hostTypes = mModel.getObject().getHostType();
		return HostTypeUtil
				.checkHostType(hostTypes, "NM");
	}

	@Override
	public String getCaption() {
		// Falls back to "Detail" when the resource key is missing.
		return getLocalizer().getString("monitor.host.HostDetailPanel.title", this, "Detail");
	}

	public HostDetailBean getHostDetailBean() {
		return mModel.getObject();
	}

	@Override
	protected void setupOtherPane(AjaxRequestTarget aTarget) {
		fetchSystemInfo();
		if(mSystemInfoList.size()>0){
			mSystemInfoBlock.setVisible(true);
		}
		else{
			mSystemInfoBlock.setVisible(false);
		}
	}

	@Override
	protected void setupOtherPane() {
		fetchSystemInfo();
		if(mSystemInfoList.size()>0){
			mSystemInfoBlock.setVisible(true);
		}
		else{
			mSystemInfoBlock.setVisible(false);
		}

	};

	/**
	 * Returns an empty bean instead of null, so the summary panel always has an object to render.
	 */
	public ComputerDetailBean getComputerSummary()
	{
		if(mSystemInfoList.size() > 0 )
		{
			return mSystemInfoList.get(0);
		}
		else
			return new ComputerDetailBean();
	}

	/**
	 * Starts a new list on each call, so a failed or empty fetch leaves no summary from the
	 * previous host.
	 */
	private void fetchSystemInfo() {
		if (mModel.getObject() != null) {
			try {
				mSystemInfoList = new ArrayList<ComputerDetailBean>();
				int hostoid = mModel.getObject().getHostObjectId();

				GetComputerDetailInteractorOutput getComputerDetailInteractorOutput = new GetComputerDetailInteractorOutput();
				// The interactor writes its result into the output object; an empty Optional
				// leaves the list empty.
				getComputerDetailInteractor.execute(new GetComputerDetailInteractorInput(hostoid), getComputerDetailInteractorOutput);
				Optional<ComputerDetailBean> computerDetailBean = getComputerDetailInteractorOutput.getComputerDetailBean();
				if (computerDetailBean.isPresent()) mSystemInfoList.add(computerDetailBean.get());

			} catch (Exception e) {
				// An exception is logged at warn level and swallowed, so the events retargeting
				// below still runs.
				logger.warn("", e);
			}
			systemEventsPanel.setTarget(mModel.getObject().getHostObjectId());
			mhostEventsBlock.setVisible(isNM());
		} else {
			// With no host selected, both the summary and the events tab are cleared.
			mSystemInfoList = new ArrayList<ComputerDetailBean>();
			mhostEventsBlock.setVisible(false);
		}

	}

	@Override
	protected void onConfigure() {
		super.onConfigure();
		// Runs before the children are configured for each render, so the property labels'
		// visibility checks always see a list. That list is empty when no host is loaded;
		// otherwise it holds the classifications for the host's single object id.
		if (mHostModel.getObject() == null) {
			mTypeBeanList = Collections.emptyList();
			return;
		}
		mTypeBeanList = mTypeDao.getClassificationByObjectId(new Integer[] { mHostModel.getObject().getHostObjectId() });
	}
}
