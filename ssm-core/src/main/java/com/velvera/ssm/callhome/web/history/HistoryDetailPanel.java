/*
 * Builds a tabbed detail view of one EventLogBean at one notification level, with tabs for problem
 * items, recover items, setup configuration, device information, trigger settings and errors. The
 * constructor calls the six setup methods, which store their tab containers in fields, and then
 * hands those fields to a Tabs component. Each tab's isVisible re-checks the event bean on every
 * render, so tabs with nothing to show stay hidden. Every model, provider and row mapper reads the
 * shared mEventLogBean and mShowLevel fields. The panel also supplies a dialog with a single close
 * button.
 */
package com.velvera.ssm.callhome.web.history;

import com.velvera.ssm.callhome.core.notification.NotificationLog;
import com.velvera.ssm.callhome.core.notification.SensorItemBean;
import com.velvera.ssm.callhome.dao.vo.ContactBaseBean;
import com.velvera.ssm.callhome.dao.vo.ContactData;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.util.DateUtil;
import com.velvera.ssm.callhome.web.setup.TriggerCombineBean;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.TooltipBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.comp.NameValueView;
import com.velvera.ssm.web.comp.SSMMultiLineLabel;
import com.velvera.ssm.web.lambda.IComponentMapper;
import com.velvera.ssm.web.lambda.IStringMapper;
import com.velvera.ssm.web.util.CssAppender;
import com.velvera.ssm.web.util.LoadableDetachableDataProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.ajax.markup.html.repeater.data.sort.AjaxFallbackOrderByBorder;
import org.apache.wicket.extensions.markup.html.repeater.data.sort.SortOrder;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as a dialog body: it builds all of its components in the constructor and exposes only the
 * form and the dialog button list.
 */
public class HistoryDetailPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(HistoryDetailPanel.class);

	/**
	 * Form holding the Tabs component and every tab block; getForm returns it to callers.
	 */
	private Form<EventLogBean> mForm;

	/**
	 * Only data source for every tab; models and providers read it when they render, not when they
	 * are built.
	 */
	private EventLogBean mEventLogBean;
	/**
	 * Picks which notification log the problem, recover and summary views read. The trigger tab
	 * treats 0 as showing both level columns. The errors tab shows errors whose level equals this
	 * value or is 0.
	 */
	private int mShowLevel;

	/**
	 * Each block field is assigned by its setup method and then read by the constructor to build
	 * the Tabs array.
	 */
	private WebMarkupContainer mProblemItemBlock;
	private WebMarkupContainer mRecoverItemBlock;
	private WebMarkupContainer mSetupConfigBlock;
	private WebMarkupContainer mDeviceInfoBlock;
	private WebMarkupContainer mErrorsInfoBlock;
	private WebMarkupContainer mTriggerSettingBlock;

	/**
	 * The setup methods must run before the Tabs array is built, because the array reads the block
	 * fields that those methods assign; built earlier, the array would hold nulls.
	 */
	public HistoryDetailPanel(final String aId, ILayoutPage aLayout, EventLogBean aEventLogBean, int aShowLevel) {
		super(aId, aLayout);

		mEventLogBean = aEventLogBean;
		mShowLevel = aShowLevel;

		mForm = new Form<EventLogBean>("form");
		mForm.add(setupProblemItemTab());
		mForm.add(setupRecoverItemTab());
		mForm.add(setupSetupConfigurationTab(aId, aLayout));
		mForm.add(setupDeviceInfoTab(aLayout));
		mForm.add(setupTriggerSettingTab());
		mForm.add(setupErrorsInfoTab(aLayout));

		// Array order sets the order in which Tabs receives the blocks.
		Tabs tabs = new Tabs("tabs", new WebMarkupContainer[]{mProblemItemBlock,
				mRecoverItemBlock, mSetupConfigBlock, mDeviceInfoBlock, mTriggerSettingBlock, mErrorsInfoBlock});
		mForm.add(tabs);

		add(mForm);
	}


	// History detail problem item
	private WebMarkupContainer setupProblemItemTab() {
		// isVisible runs on each render, so the tab appears only while the chosen level has a log
		// with at least one problem item.
		mProblemItemBlock = new Tabs.AjaxTab("HistoryDetailPanel.tabs.problemItem") {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isVisible() {
				return mEventLogBean.getNotificationLog(mShowLevel) != null &&
						mEventLogBean.getNotificationLog(mShowLevel).getProblemItems() != null &&
						mEventLogBean.getNotificationLog(mShowLevel).getProblemItems().size() > 0;
			}
		};

		WebMarkupContainer problemItem = new WebMarkupContainer("problemItem");
		problemItem.setOutputMarkupId(true);

		// The log is dereferenced without a null check. This is evaluated only when the label
		// renders, and the tab's visibility limits that to levels that have a log.
		Label summary = new Label("summary", new IModel<String>(){
			private static final long serialVersionUID = 1L;

			@Override
			public String getObject() {
				// getString falls back to "Summary" when the resource key is missing.
				return getString("SensorItemBean.summary", null, "Summary") + " : " +
						mEventLogBean.getNotificationLog(mShowLevel).getProblemSummary();
			}
		});
		problemItem.add(summary);

		// Returns an empty list, not null, when the level has no log or the log has no problem
		// items, so the DataView always gets a list.
		LoadableDetachableDataProvider<SensorItemBean> problemProvider = new LoadableDetachableDataProvider<SensorItemBean>() {

			private static final long serialVersionUID = 1L;

			@Override
			protected List<SensorItemBean> load() {
				logger.debug("Load problem items for device:{}, level:{}", mEventLogBean.getHostName(), mShowLevel);
				if (mEventLogBean.getNotificationLog(mShowLevel) == null) {
					return Collections.emptyList();
				}

				NotificationLog log = mEventLogBean.getNotificationLog(mShowLevel);
				if (log.getProblemItems() == null) {
					return Collections.emptyList();
				} else {
					return log.getProblemItems();
				}
			}
		};

		DataView<SensorItemBean> tableView = new DataView<SensorItemBean>("problemList", problemProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(Item<SensorItemBean> item) {
				SensorItemBean sensorLog = item.getModelObject();
				if (sensorLog != null) {
					// The null guard tests getSeverity, but the text shown comes from
					// getOriginalSeverity.
					item.add(new Label("severity", sensorLog.getSeverity() == null ? "" :
						sensorLog.getOriginalSeverity()));

					// The time is converted to the user's display format, and then a <br/> is put
					// before "UTC". Escaping is turned off so that the break renders; the
					// converted string is not escaped here.
					item.add(new Label("date", sensorLog.getOriginalTime() == null ? "" :
						newLineUTCDate(covertToDisplayDateStr(sensorLog.getOriginalTime())))
						.setEscapeModelStrings(false));

					String name = sensorLog.getSensorType() == null ? "" : sensorLog.getOriginalSensorType();
					item.add(new Label("name", name));

					// The suffix holds the item's time and reading, so time T with reading 45
					// gives " [T, 45]". It is dropped when there is no reading.
					String msg = " [" + sensorLog.getTime() + ", " + sensorLog.getSensorReading() + "]";
					if(sensorLog.getSensorReading() == null) {
						msg = "";
					}
					// The original message is escaped first, so the only live HTML is the span,
					// img and br markup added afterwards. New items get " [NEW]" appended instead
					// of the reading suffix, and replaceMessages turns that into an icon. Old
					// items with a suffix show it on a second line.
					item.add(new Label("message", sensorLog.getMessage() == null ? "" :
						replaceMessages(sensorLog.isNew()? escapeText(sensorLog.getOriginalMessage()) + " [NEW]" :
							escapeText(sensorLog.getOriginalMessage()) + (Strings.isEmpty(msg)? msg : "<br/>" + escapeText(msg))))
						.setEscapeModelStrings(false));

					item.add(new Label("sourceEventId", sensorLog.getSourceEventId() == null ? "" :
						sensorLog.getSourceEventId()));
				}
			}
		};

		// Keys match the class names that replaceMessage puts on its spans, so each highlighted
		// code gets its tooltip text.
		tableView.add(new TooltipBehavior().putMessage("lnr", "Low-Non-Recoverable")
				 .putMessage("lcr", "Low-Critical")
				 .putMessage("lnc", "Low-Non-Critical")
				 .putMessage("hnc", "High-Non-Critical")
				 .putMessage("hcr", "High-Critical")
				 .putMessage("hnr", "High-Non-Recoverable")
		);

		problemItem.add(tableView);

		// Each border sorts problemProvider by the named property. It re-renders problemItem
		// through Ajax, which needs the earlier setOutputMarkupId(true).
		problemItem.add(new AjaxFallbackOrderByBorder<String>("orderBySeverity", "severity", problemProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onAjaxClick(AjaxRequestTarget target) {
				target.add(problemItem);
			}
		});

		problemItem.add(new AjaxFallbackOrderByBorder<String>("orderByDate", "time", problemProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onAjaxClick(AjaxRequestTarget target) {
				target.add(problemItem);
			}
		});

		problemItem.add(new AjaxFallbackOrderByBorder<String>("orderByName", "sensorType", problemProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onAjaxClick(AjaxRequestTarget target) {
				target.add(problemItem);
			}
		});

		// Put on the tab block itself; the same append is repeated on each of the other tab
		// blocks.
		mProblemItemBlock.add(new CssAppender("noMargin"));
		mProblemItemBlock.add(problemItem);
		return mProblemItemBlock;
	}

	/**
	 * The [NEW] marker is replaced first, then each uppercase severity code. The inserted markup
	 * holds only lowercase or mixed-case text, such as class="hcr" and title="High-Critical", so
	 * later code patterns never match inside earlier replacements. For example, "Temp HCR" becomes
	 * "Temp " followed by a span with class hcr wrapping "HCR". Matching is case-sensitive and
	 * also hits codes embedded inside longer words.
	 */
	private String replaceMessages(String msg){
		msg = replaceNew(msg, "\\[NEW\\]");
		msg = replaceMessage(msg, "LNR", "lnr", "Low-Non-Recoverable");
		msg = replaceMessage(msg, "LCR", "lcr", "Low-Critical");
		msg = replaceMessage(msg, "LNC", "lnc", "Low-Non-Critical");
		msg = replaceMessage(msg, "HNC", "hnc", "High-Non-Critical");
		msg = replaceMessage(msg, "HCR", "hcr", "High-Critical");
		msg = replaceMessage(msg, "HNR", "hnr", "High-Non-Recoverable");

		return msg;
	}

	/**
	 * word is used as a regex and replaceMsg goes into the replacement string. The fixed codes and
	 * titles passed in contain no regex metacharacters, no $ and no backslash.
	 */
	private String replaceMessage(String oriMsg, String word, String classname, String replaceMsg){
		return oriMsg.replaceAll(word, "<span style=\"cursor:help;border-bottom: 1px dotted;\" class=\"" + classname + "\" title=\"" + replaceMsg + "\">" + word + "</span>");
	}

	/**
	 * The caller passes an already-escaped pattern, because brackets are regex syntax.
	 */
	private String replaceNew(String oriMsg, String replaceMsg){
		return oriMsg.replaceAll(replaceMsg, "<img src=\"css/imgs/new_icon.gif\" />");
	}

	/**
	 * String.valueOf turns a null input into the text "null" rather than throwing.
	 */
	private String escapeText(String text) {
		return Strings.escapeMarkup(String.valueOf(text)).toString();
	}

	/**
	 * Same structure as the problem tab, with three differences: null items are filtered out,
	 * there is no [NEW] handling, and the default sort is newest first by time.
	 */
	private WebMarkupContainer setupRecoverItemTab() {
		mRecoverItemBlock = new Tabs.AjaxTab("HistoryDetailPanel.tabs.recoverItem") {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isVisible() {
				return mEventLogBean.getNotificationLog(mShowLevel) != null &&
						mEventLogBean.getNotificationLog(mShowLevel).getRecoverItems() != null &&
						mEventLogBean.getNotificationLog(mShowLevel).getRecoverItems().size() > 0;
			}
		};

		WebMarkupContainer recoverItem = new WebMarkupContainer("recoverItem");
		recoverItem.setOutputMarkupId(true);

		Label summary = new Label("summary", new IModel<String>(){
			private static final long serialVersionUID = 1L;

			@Override
			public String getObject() {
				return getString("SensorItemBean.summary", null, "Summary") + " : " +
						mEventLogBean.getNotificationLog(mShowLevel).getRecoverSummary();
			}
		});
		recoverItem.add(summary);

		LoadableDetachableDataProvider<SensorItemBean> recoverProvider = new LoadableDetachableDataProvider<SensorItemBean>() {

			private static final long serialVersionUID = 1L;

			@Override
			protected List<SensorItemBean> load() {
				logger.debug("Load recover items for device:{}, level:{}", mEventLogBean.getHostName(), mShowLevel);
				if (mEventLogBean.getNotificationLog(mShowLevel) == null) {
					return Collections.emptyList();
				}

				NotificationLog log = mEventLogBean.getNotificationLog(mShowLevel);
				if (log.getRecoverItems() == null) {
					return Collections.emptyList();
				} else {
					// Copies into a new list without null entries, so populateItem's null check
					// never sees one from here.
					return log.getRecoverItems().stream().filter((i) -> { return i != null; }).collect(Collectors.toList());
				}
			}
		};

		// Initial order is by the "time" property, descending, until the user clicks a header
		// border.
		recoverProvider.setSort("time", SortOrder.DESCENDING);

		DataView<SensorItemBean> tableView = new DataView<SensorItemBean>("recoverList", recoverProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(Item<SensorItemBean> item) {
				SensorItemBean sensorLog = item.getModelObject();
				if (sensorLog != null) {
					item.add(new Label("severity", sensorLog.getSeverity() == null ? "" :
						sensorLog.getOriginalSeverity()));

					item.add(new Label("date", sensorLog.getOriginalTime() == null ? "" :
						newLineUTCDate(covertToDisplayDateStr(sensorLog.getOriginalTime())))
						.setEscapeModelStrings(false));

					item.add(new Label("name", sensorLog.getSensorType() == null ? "" :
						sensorLog.getOriginalSensorType()));

					String msg = " [" + sensorLog.getTime() + ", " + sensorLog.getSensorReading() + "]";
					if(sensorLog.getSensorReading() == null) {
						msg = "";
					}
					// Recover rows never get the [NEW] marker; otherwise the message is built the
					// same way as problem rows.
					item.add(new Label("message", sensorLog.getMessage() == null ? "" :
						replaceMessages(escapeText(sensorLog.getOriginalMessage()) + (Strings.isEmpty(msg)? msg : "<br/>" + escapeText(msg))))
						.setEscapeModelStrings(false));

					item.add(new Label("sourceEventId", sensorLog.getSourceEventId() == null ? "" :
						sensorLog.getSourceEventId()));
				}
			}
		};

		tableView.add(new TooltipBehavior().putMessage("lnr", "Low-Non-Recoverable")
				 .putMessage("lcr", "Low-Critical")
				 .putMessage("lnc", "Low-Non-Critical")
				 .putMessage("hnc", "High-Non-Critical")
				 .putMessage("hcr", "High-Critical")
				 .putMessage("hnr", "High-Non-Recoverable")
		);

		recoverItem.add(tableView);

		recoverItem.add(new AjaxFallbackOrderByBorder<String>("orderBySeverity", "severity", recoverProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onAjaxClick(AjaxRequestTarget target) {
				target.add(recoverItem);
			}
		});

		recoverItem.add(new AjaxFallbackOrderByBorder<String>("orderByDate", "time", recoverProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onAjaxClick(AjaxRequestTarget target) {
				target.add(recoverItem);
			}
		});

		recoverItem.add(new AjaxFallbackOrderByBorder<String>("orderByName", "sensorType", recoverProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onAjaxClick(AjaxRequestTarget target) {
				target.add(recoverItem);
			}
		});

		mRecoverItemBlock.add(new CssAppender("noMargin"));
		mRecoverItemBlock.add(recoverItem);
		return mRecoverItemBlock;
	}

	/**
	 * Passes the component's locale and session so the display string follows the current user's
	 * settings.
	 */
	private String covertToDisplayDateStr(String dateStr) {
		return DateUtil.covertToDisplayDateStr4WicketUI(dateStr, getLocale(), getSession());

	}

	/**
	 * Only the first "UTC" gets a break before it, so "abc UTC+1" becomes "abc <br/>UTC+1".
	 * Strings without "UTC" come back unchanged.
	 */
	private String newLineUTCDate(String date) {
		if (!date.contains("UTC")) {
			return date;
		}

		int newLineIndex = date.indexOf("UTC");
		StringBuilder newLineUTCDate = new StringBuilder();
		newLineUTCDate.append(date.subSequence(0, newLineIndex)).append("<br/>")
				.append(date.subSequence(newLineIndex, date.length()));
		return newLineUTCDate.toString();
	}

	@SuppressWarnings("unchecked")
	private WebMarkupContainer setupSetupConfigurationTab(final String aId, ILayoutPage aLayout) {
		// Shown only when the event carries a setup.
		mSetupConfigBlock = new Tabs.AjaxTab("HistoryDetailPanel.tabs.setupConfig") {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isVisible() {
				return mEventLogBean.getSetup() != null;
			}
		};
		mSetupConfigBlock.add(new CssAppender("noMargin"));

		final WebMarkupContainer setupConfig = new WebMarkupContainer("setupConfig");
		setupConfig.setOutputMarkupId(true);

		// Plain IModel with no caching, so each row mapper call fetches the setup from the event
		// bean again.
		final IModel<SetupBean> aSetupModel = new IModel<SetupBean>() {
			private static final long serialVersionUID = 1L;

			@Override
			public SetupBean getObject() {
				return mEventLogBean.getSetup();
			}
		};
		@SuppressWarnings("rawtypes")
		NameValueView<SetupBean> setupConfigView = new NameValueView("setupConfigView", aSetupModel, aLayout);
		// The intersection casts make the lambdas Serializable, which Wicket needs to store the
		// page. Each mapper turns a null bean or field into an empty string.
		setupConfigView.addStringRow("SetupBean.setupName", (IStringMapper & Serializable) given -> {
					SetupBean s = (SetupBean) given;
					return (s != null && s.getSetupName() != null) ? s.getSetupName() : "";
				})
				.addStringRow("SaveOrUpdateSetupPanel.hostGroups", (IStringMapper & Serializable) given -> {
					SetupBean s = (SetupBean) given;
					return (s != null && s.getHostGroupNames() != null) ? s.getHostGroupNames() : "";
				})
				.addStringRow("SaveOrUpdateSetupPanel.hosts", (IStringMapper & Serializable) given -> {
					SetupBean s = (SetupBean) given;
					return (s != null && s.getHostNames() != null) ? s.getHostNames() : "";
				})
				.addCompRow("SetupBean.customer", (IComponentMapper & Serializable) given -> {
					SetupBean s = (SetupBean) given;
					return createCustomerView(s);
				});
		// The recipients row is added only for level 1; at any other level the setup tab has no
		// recipients row.
		if (mShowLevel == 1) {
			setupConfigView.addCompRow("SetupBean.recipients", (IComponentMapper & Serializable) given -> {
				SetupBean s = (SetupBean) given;
				return createRecipientView(s);
			});
		}
		// Fixed width of the name column, so the labels line up.
		setupConfigView.setNameWidth("150px");

		setupConfig.add(setupConfigView);
		mSetupConfigBlock.add(setupConfig);

		return mSetupConfigBlock;
	}


	private WebMarkupContainer setupDeviceInfoTab(ILayoutPage aLayout) {
		mDeviceInfoBlock = new Tabs.AjaxTab("HistoryDetailPanel.tabs.deviceInfo") {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isVisible() {
				// Shown only when the event carries a device.
				return mEventLogBean.getDevice() != null;
			}
		};

		final WebMarkupContainer deviceInfo = new WebMarkupContainer("deviceInfo");
		deviceInfo.setOutputMarkupId(true);

		// LoadableDetachableModel loads the device once per request and drops it on detach, unlike
		// the setup tab's uncached model.
		final IModel<DeviceBean> aDeviceModel = new LoadableDetachableModel<DeviceBean>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected DeviceBean load() {
				return mEventLogBean.getDevice();
			}
		};

		@SuppressWarnings("rawtypes")
		NameValueView<DeviceBean> deviceInfoView = new NameValueView("deviceInfoView", aDeviceModel, aLayout);
		deviceInfoView.addStringRow("DeviceBean.hostName", (IStringMapper & Serializable) given -> {
					DeviceBean c = (DeviceBean) given;
					return (c != null && c.getHostName() != null) ? c.getHostName() : "";
				})
				.addStringRow("DeviceBean.assetTag", (IStringMapper & Serializable) given -> {
					DeviceBean c = (DeviceBean) given;
					return (c != null && c.getAssetTag() != null) ? c.getAssetTag() : "";
				})
				.addStringRow("DeviceBean.mbModelNumber", (IStringMapper & Serializable) given -> {
					DeviceBean c = (DeviceBean) given;
					return (c != null && c.getMBModelNumber() != null) ? c.getMBModelNumber() : "";
				})
				.addStringRow("DeviceBean.mbSerialNumber", (IStringMapper & Serializable) given -> {
					DeviceBean c = (DeviceBean) given;
					return (c != null && c.getMBSerialNumber() != null) ? c.getMBSerialNumber() : "";
				})
				.addStringRow("DeviceBean.systemModelNumber", (IStringMapper & Serializable) given -> {
					DeviceBean c = (DeviceBean) given;
					return (c != null && c.getSystemModelNumber() != null) ? c.getSystemModelNumber() : "";
				})
				.addStringRow("DeviceBean.systemSerialNumber", (IStringMapper & Serializable) given -> {
					DeviceBean c = (DeviceBean) given;
					return (c != null && c.getSystemSerialNumber() != null) ? c.getSystemSerialNumber() : "";
				})
				.addStringRow("DeviceBean.ipAddress", (IStringMapper & Serializable) given -> {
					DeviceBean c = (DeviceBean) given;
					return (c != null && c.getIPAddress() != null) ? c.getIPAddress() : "";
				})
				.addStringRow("DeviceBean.groupName", (IStringMapper & Serializable) given -> {
					DeviceBean c = (DeviceBean) given;
					return (c != null && c.getGroupName() != null) ? c.getGroupName() : "";
				})
				.addCompRow("DeviceBean.isEnabled", (IComponentMapper & Serializable) given -> createStatusLabel((DeviceBean) given))
				.addStringRow("DeviceBean.protocol", (IStringMapper & Serializable) given -> {
					DeviceBean c = (DeviceBean) given;
					return (c != null && c.getProtocol() != null) ? c.getProtocol() : "";
				})
				.addStringRow("DeviceBean.productKey", (IStringMapper & Serializable) given -> {
					DeviceBean c = (DeviceBean) given;
					// Formats the product key validity with the session's time zone attribute.
					// Unlike the other rows it has no null guard, so it relies on the tab
					// rendering only when a device exists.
					return c.getPKValidityPeriod(TimeZoneUtils.getTimeZoneAttr(getSession()), false);
				})
				.addCompRow("DeviceBean.site", (IComponentMapper & Serializable) given -> {
					DeviceBean s = (DeviceBean) given;
					return createContractView(s);
				});

		deviceInfoView.setNameWidth("200px");
		deviceInfo.add(deviceInfoView);

		mDeviceInfoBlock.add(new CssAppender("noMargin"));
		mDeviceInfoBlock.add(deviceInfo);

		return mDeviceInfoBlock;
	}

	/**
	 * isVisible re-checks the error list on each render, but the rows are built once here from the
	 * list as it stands at construction.
	 */
	private WebMarkupContainer setupErrorsInfoTab(ILayoutPage aLayout) {
		mErrorsInfoBlock = new Tabs.AjaxTab("HistoryDetailPanel.tabs.errorsInfo") {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isVisible() {
				// The tab shows if any error matches this level or has level 0, the same filter
				// the row loop uses below.
				return mEventLogBean.getErrors().stream()
						.filter(error -> error.getLevel() == mShowLevel || error.getLevel() == 0)
						.count() > 0;
			}

		};

		@SuppressWarnings({"unchecked", "rawtypes"})
		NameValueView<List<EventLogBean.ErrorResult>> errorsInfoView = new NameValueView("errorsTable", aLayout);

		for (EventLogBean.ErrorResult res : mEventLogBean.getErrors()) {
			if (res.getLevel() != mShowLevel && res.getLevel() != 0) {
				continue;
			}
			// The label key and value come from the message when there is one. Otherwise the
			// exception's message is used, so such entries must carry a non-null exception.
			errorsInfoView.addStringRow(res.getMessage() != null?"ErrorInfo.errorMessage":"ErrorInfo.errorException",
										res.getMessage()!= null?res.getMessage():res.getException().getMessage());
		}
		errorsInfoView.setNameWidth("200px");
		// Fixed markup id, so client-side code or Ajax updates can address the table by name.
		errorsInfoView.setMarkupId("errorsTable");
		mErrorsInfoBlock.add(new CssAppender("noMargin"));
		mErrorsInfoBlock.add(errorsInfoView);

		return mErrorsInfoBlock;
	}

	/**
	 * Every component returned for a NameValueView component row uses the CONTENT column id. A
	 * null device yields an empty label, and otherwise the enum's HTML is rendered unescaped.
	 */
	private Component createStatusLabel(DeviceBean aDevice) {
		if (aDevice == null) 	{
			return new Label(NameValueView.ColumnType.CONTENT.getName(), "");
		}

		String model = EnabledEnum.valueOf(aDevice.isEnabled()).toHtml().toString();
		return new Label(NameValueView.ColumnType.CONTENT.getName(), model).setEscapeModelStrings(false);
	}

	private WebMarkupContainer setupTriggerSettingTab() {
		mTriggerSettingBlock = new Tabs.AjaxTab("HistoryDetailPanel.tabs.triggerSetting") {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isVisible() {
				// Shown only when the event has a non-empty trigger setting list.
				return mEventLogBean.getTriggerSetting() != null && mEventLogBean.getTriggerSetting().size() > 0;
			}
		};

		// One helper, built from the bean and level, serves both the provider and the row
		// rendering.
		TriggerHelper helper = new TriggerHelper(mEventLogBean, mShowLevel);

		WebMarkupContainer triggerSetting = new WebMarkupContainer("triggerSetting");
		triggerSetting.setOutputMarkupId(true);

		LoadableDetachableDataProvider<TriggerCombineBean> triggerSettingProvider = new LoadableDetachableDataProvider<TriggerCombineBean>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected List<TriggerCombineBean> load() {
				return helper.loadTriggerCombineBean();
			}
		};

		DataView<TriggerCombineBean> tableView = new DataView<TriggerCombineBean>("triggerList", triggerSettingProvider) {
			private static final long serialVersionUID = 1L;
			@Override
			protected void populateItem(Item<TriggerCombineBean> item) {
				TriggerCombineBean trigger = item.getModelObject();

				// Problem triggers get a red asterisk and recover triggers a green one. In both
				// cases the name is escaped because escaping is turned off for the added markup.
				// Other triggers fall through to a plain escaped label.
				if(helper.isProblemTrigger(trigger.getDeviceTriggerBean(mShowLevel))) {
					item.add(new Label("trigger",
							trigger.getName() == null ? "" :
								escapeText(trigger.getName()) + "<b><span style=\"color:red; font-size:14px;\"> *</span></b>").
							setEscapeModelStrings(false));
				} else if(helper.isRecoverTrigger(trigger.getDeviceTriggerBean(mShowLevel))){
					item.add(new Label("trigger",
							trigger.getName() == null ? "" :
								escapeText(trigger.getName()) + "<b><span style=\"color:#00aa00; font-size:14px;\"> *</span></b>").
							setEscapeModelStrings(false));
				} else {
					// Plain triggers are hidden when neither level has a device trigger bean.
					item.add(new Label("trigger", trigger.getName() == null ? "" : trigger.getName())
							.setVisible((trigger.getDeviceTriggerBean_lv1() != null || trigger.getDeviceTriggerBean_lv2() != null)));
				}
				// Level columns render checkSeverity output as HTML. Level one shows for levels 0
				// and 1, and level two for levels 0 and 2.
				item.add(new Label("levelOne",
						helper.checkSeverity(trigger.getDeviceTriggerBean_lv1())).
						setEscapeModelStrings(false).
						setVisible(mShowLevel == 0 || mShowLevel == 1));
				item.add(new Label("levelTwo",
						helper.checkSeverity(trigger.getDeviceTriggerBean_lv2())).
						setEscapeModelStrings(false).
						setVisible(mShowLevel == 0 || mShowLevel == 2));
			}
		};

		triggerSetting.add(tableView);

		// Sorts by the "name" property and re-renders the trigger table through Ajax.
		triggerSetting.add(new AjaxFallbackOrderByBorder<String>("orderByTriggerItem", "name", triggerSettingProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onAjaxClick(AjaxRequestTarget target) {
				target.add(triggerSetting);
			}
		});

		// Header columns use the same visibility rules as the per-row level labels, so headers and
		// cells stay aligned.
		triggerSetting.add(new WebMarkupContainer("lvOne").setVisible(mShowLevel == 0 || mShowLevel == 1));
		triggerSetting.add(new WebMarkupContainer("lvTwo").setVisible(mShowLevel == 0 || mShowLevel == 2));


		mTriggerSettingBlock.add(new CssAppender("noMargin"));
		mTriggerSettingBlock.add(triggerSetting);
		return mTriggerSettingBlock;
	}

	@SuppressWarnings("rawtypes")
	private Component createCustomerView(final SetupBean aSetupBean) {
		// A missing setup or customer yields an empty CONTENT label, so the row still renders.
		if (aSetupBean == null || aSetupBean.getCustomer() == null) {
			return new Label(NameValueView.ColumnType.CONTENT.getName(), "");
		}
		// Nested view with the CONTENT id, so it fits into the parent's component row. Its model
		// reads the customer each time from the captured setup.
		NameValueView<CustomerBean> customerView = new NameValueView(NameValueView.ColumnType.CONTENT.getName(), new IModel<CustomerBean>() {
			private static final long serialVersionUID = 1L;
			@Override
			public CustomerBean getObject() {
				return aSetupBean.getCustomer();
			}
		}, mLayout);
		// Each row shows the field or an empty string when the bean or field is null.
		customerView.addStringRow("CustomerBean.company", (IStringMapper & Serializable) given -> {
					CustomerBean c = (CustomerBean) given;
					return (c != null && c.getCompany() != null) ? c.getCompany() : "";
				})
				.addStringRow("CustomerBean.address", (IStringMapper & Serializable) given -> {
					CustomerBean c = (CustomerBean) given;
					return (c != null && c.getAddress() != null) ? c.getAddress() : "";
				})
				.addStringRow("CustomerBean.city", (IStringMapper & Serializable) given -> {
					CustomerBean c = (CustomerBean) given;
					return (c != null && c.getCity() != null) ? c.getCity() : "";
				})
				.addStringRow("CustomerBean.state", (IStringMapper & Serializable) given -> {
					CustomerBean c = (CustomerBean) given;
					return (c != null && c.getState() != null) ? c.getState() : "";
				})
				.addStringRow("CustomerBean.zipCode", (IStringMapper & Serializable) given -> {
					CustomerBean c = (CustomerBean) given;
					return (c != null && c.getZipCode() != null) ? c.getZipCode() : "";
				})
				.addStringRow("CustomerBean.country", (IStringMapper & Serializable) given -> {
					CustomerBean c = (CustomerBean) given;
					return (c != null && c.getCountry() != null) ? c.getCountry() : "";
				})
				.addCompRow("CustomerBean.contactPersons", (IComponentMapper & Serializable) given -> {
					ContactBaseBean c = (ContactBaseBean) given;
					return createContactLabel(c);
				});
		customerView.dsiableAltStyle();
		customerView.setNameWidth("150px");
		return customerView;
	}

	/**
	 * Builds the recipients list for the current level. For a missing setup it returns null rather
	 * than an empty label.
	 */
	private Component createRecipientView(final SetupBean aSetupBean) {
		if (aSetupBean == null) {
			return null;
		}
		return new RecipientRefreshingView(NameValueView.ColumnType.CONTENT.getName(), mLayout,
				aSetupBean.getRecipients(), mShowLevel);
	}

	@SuppressWarnings("rawtypes")
	private Component createContractView(final DeviceBean aDevice) {
		// A missing device or contract yields an empty CONTENT label instead of a nested view.
		if (aDevice == null || aDevice.getContract() == null) {
			return new Label(NameValueView.ColumnType.CONTENT.getName(), "");
		}
		// Same layout as the customer view, filled from the device's contract.
		NameValueView<ContractBean> contractView = new NameValueView(NameValueView.ColumnType.CONTENT.getName(), new IModel<ContractBean>() {

			private static final long serialVersionUID = 1L;

			@Override
			public ContractBean getObject() {
				return aDevice.getContract();
			}
		}, mLayout);
		contractView.addStringRow("ContractBean.company", (IStringMapper & Serializable) given -> {
					ContractBean c = (ContractBean) given;
					return (c != null && c.getCompany() != null) ? c.getCompany() : "";
				})
				.addStringRow("ContractBean.address", (IStringMapper & Serializable) given -> {
					ContractBean c = (ContractBean) given;
					return (c != null && c.getAddress() != null) ? c.getAddress() : "";
				})
				.addStringRow("ContractBean.city", (IStringMapper & Serializable) given -> {
					ContractBean c = (ContractBean) given;
					return (c != null && c.getCity() != null) ? c.getCity() : "";
				})
				.addStringRow("ContractBean.state", (IStringMapper & Serializable) given -> {
					ContractBean c = (ContractBean) given;
					return (c != null && c.getState() != null) ? c.getState() : "";
				})
				.addStringRow("ContractBean.zipCode", (IStringMapper & Serializable) given -> {
					ContractBean c = (ContractBean) given;
					return (c != null && c.getZipCode() != null) ? c.getZipCode() : "";
				})
				.addStringRow("ContractBean.country", (IStringMapper & Serializable) given -> {
					ContractBean c = (ContractBean) given;
					return (c != null && c.getCountry() != null) ? c.getCountry() : "";
				})
				.addCompRow("ContractBean.contactPersons", (IComponentMapper & Serializable) given -> {
					ContactBaseBean c = (ContactBaseBean) given;
					return createContactLabel(c);
				});
		contractView.dsiableAltStyle();
		contractView.setNameWidth("150px");
		return contractView;
	}

	/**
	 * A null contact bean yields an empty label; otherwise the contacts are shown one per line.
	 */
	private Component createContactLabel(ContactBaseBean contactBaseBean)	{
		if (contactBaseBean == null)	{
			return new Label(NameValueView.ColumnType.CONTENT.getName(), "");
		}
		return new SSMMultiLineLabel(NameValueView.ColumnType.CONTENT.getName(), appendContactData(contactBaseBean.getContacts()));
	}

	/**
	 * Each contact becomes its non-empty name, email and pager joined by ", ", and contacts are
	 * joined by newlines. For example, name "A", no email and pager "p" give "A, p". A contact
	 * with all three empty gives an empty line.
	 */
	private String appendContactData(List<ContactData> aContactDataList) {
		if (aContactDataList == null || aContactDataList.isEmpty()) {
			return "";
		}

		List<String> contactList =
		aContactDataList.stream()
				.map((c) -> {
					String[] data = new String[]{c.getContactName(), c.getEmailAddress(), c.getPagerAddress()};
					data = Arrays.stream(data).filter(d -> d != null && !d.isEmpty()).toArray(String[]::new);
					return StringUtil.arrayToDelimitedString(data, ", ");
				})
				.collect(Collectors.toList());
				return StringUtil.arrayToDelimitedString(contactList.toArray(new String[]{}), "\n");
	}


	/**
	 * Exposes the panel's form to the caller.
	 */
	public Form<?> getForm() {
		return mForm;
	}

	/**
	 * The dialog gets exactly one button, the standard close button.
	 */
	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent() {
		List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
		list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
		return list;
	}

}
