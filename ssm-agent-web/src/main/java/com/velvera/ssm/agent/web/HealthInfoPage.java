/*
 * Builds a Wicket page that shows live hardware health: fan, voltage and temperature gauges drawn
 * as JFreeChart images, switch and storage status icons, memory CECC/UECC rows, power supply and
 * battery blocks, and an optional RAID block. Each section pairs a LoadableDetachableModel that
 * fetches items from an injected DAO with a ListView that turns each item's state number into CSS
 * classes. Four self-updating Ajax timers re-render their containers every mInterval seconds and
 * call page JavaScript, so the models reload on each refresh. The constructor also gathers DAO
 * start-up exceptions into one feedback label and wires two dialogs that lead to a smartctl
 * install panel. Chassis intrusion reset keeps a countdown in page fields that the reset button
 * and a form timer share.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.RaidFailException;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.storage.StorageItemBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.ipmi.IpmiConfigInitializationException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.chip.ThermalTextEnum;
import com.velvera.ssm.tmhealth.model.I2CAdapterDriverNotExistException;
import com.velvera.ssm.tmhealth.model.I2CDeviceNotExistException;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.web.comp.JFreeChartImage;
import com.velvera.ssm.web.util.CssAppender;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractAjaxTimerBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.dial.ArcDialFrame;
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialTextAnnotation;
import org.jfree.chart.plot.dial.DialValueIndicator;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialRange;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.ui.GradientPaintTransformType;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.StandardGradientPaintTransformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wicket refuses to instantiate the page unless the session holds the ADMIN or USER role.
 */
@AuthorizeInstantiation({ "ADMIN", "USER" })
public class HealthInfoPage extends AgentTabBasePage {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(HealthInfoPage.class);

	// Source of fan, voltage, temperature, switch and power items, PS model data, start-up
	// exceptions and the chassis reset action.
	@SpringBean(name = "healthDao")
	private IMonitorItem mMonitorItem;

	// Supplies the storage items; the storage model asks it for id 0 and sorts the result by name.
	@SpringBean(name = "storageDao")
	private IStorageInfo mStorageInfo;

	// Supplies memory items as pairs: the first element is shown as CECC and the second as UECC.
	@SpringBean(name = "memoryDao")
	private IMemoryInfo mMemoryInfo;

	// Only its error flag and exception dump are read here, to set the RAID failure feedback.
	@SpringBean(name = "raidControlDao")
	private IRaidControlDao mRaidControlDao;

	// Refresh period in seconds for all four self-updating timers; read from the application when
	// the page instance is created, before the constructor body runs.
	private int mInterval = getApp().getHealthInfoInterval();

	// Single feedback label shared by motherboard, I2C, IPMI and RAID errors; a later error
	// replaces the model set by an earlier one.
	private Label mFeedback;

	// Number of two-second timer ticks the chassis reset button stays in its "Clear..." state, so
	// 15 ticks give about 30 seconds.
	private static int CHECK_TIMER = 15;
	// True from a chassis reset submit until the countdown reaches zero or the chassis reads
	// closed; while true the reset button stays disabled.
	private boolean clearing = false;
	// Remaining countdown ticks; it starts at CHECK_TIMER, the form timer lowers it while clearing
	// and it is restored to CHECK_TIMER when it hits zero or the chassis reads closed.
	private int timer = CHECK_TIMER;
	// Holds the reset button made for the chassis intrusion row; the form timer and the later
	// render checks refer to this field rather than to a local.
	private AjaxButton resetBtn;
	// Kept as a field so the storage refresh timer can recompute its visibility and add it to the
	// Ajax target.
	private AjaxLink<Void> downloadSmartCTLBtn;
	// Kept as a field because its markup id is output for Ajax re-rendering of the storage list.
	private WebMarkupContainer mStorageContainer;
	
	// Shared by every page instance; filled once when the class loads.
	private static String  mMotherboardName="";

	static {
		// The hardware query runs once per class load, not per page view, so a changed board model
		// is seen only after a restart.
		mMotherboardName = HWFactory.getNativeMBModel();
	}
	
	// Wires the page in a fixed order: motherboard label, monitor error feedback, the two smartctl
	// dialogs and download link, RAID error feedback, then the four refreshing containers. The
	// list views it adds are field initialisers, which Java runs before this body, so they already
	// exist here.
	public HealthInfoPage() {
		WebMarkupContainer mbContainer = new WebMarkupContainer("mbContainer");
		Label motherboardName = new Label("motherboard", Model.of(mMotherboardName));
		mbContainer.add(motherboardName);
		add(mbContainer);

		mFeedback = new Label("feedback");
		add(mFeedback);				
		// Every dumped exception is visited and each one replaces the feedback model, so the last
		// recognised exception decides the text shown.
		if (mMonitorItem.isErrorFlag()) {
			// Stays true unless a missing-motherboard exception or an unrecognised exception
			// appears anywhere in the list; once false it is never set back, and it hides the
			// motherboard block.
			boolean dispFound=true;
			List<Exception> errorList = mMonitorItem.dumpExceptions();
			for (final Exception ex : errorList) {
				logger.debug(" is Error Log: "+ex);
				if (ex instanceof MotherboardModelNotExistException) {
					dispFound = false;
					// The model is anonymous so the text is resolved through the localizer at
					// render time; PropertyModel reads the exception's modelName property to fill
					// the message.
					mFeedback.setDefaultModel(new IModel<String>() {
						private static final long serialVersionUID = 1L;
						@Override
						public String getObject() {
							return getLocalizer().getString("message.error.MotherboardModelNotExist", null, new PropertyModel<Exception>(ex, "modelName"));
						}
					});
				} else if (ex instanceof I2CAdapterDriverNotExistException) {
					// Keeps the motherboard block visible; the message is filled from the
					// exception's driverNames property.
					mFeedback.setDefaultModel(new IModel<String>() {
						private static final long serialVersionUID = 1L;
						@Override
						public String getObject() {
							return getLocalizer().getString("message.error.I2CDriverNotExist", null, new PropertyModel<Exception>(ex, "driverNames"));
						}
					});
				} else if (ex instanceof I2CDeviceNotExistException) {
					mFeedback.setDefaultModel(new IModel<String>() {
						private static final long serialVersionUID = 1L;
						@Override
						public String getObject() {
							// Builds the message with two positional parameters, the chip name
							// then the driver name, from the cast exception.
							StringResourceModel msg = new StringResourceModel("message.error.I2CDeviceNotExist", HealthInfoPage.this).setParameters(((I2CDeviceNotExistException) ex).getChipName(), ((I2CDeviceNotExistException) ex).getDriverName());
							return msg.getObject();
						}
					});
				}
				else if ( ex instanceof IpmiConfigInitializationException) {

					// IPMI setup failure also keeps the motherboard block visible; the message
					// takes no parameters.
					mFeedback.setDefaultModel(new IModel<String>() {
						private static final long serialVersionUID = 1L;
						@Override
						public String getObject() {
							return getLocalizer().getString("message.error.initIPMIConfigFailed", null);
						}
					});
								
				} 
				else {
					// Any other exception hides the motherboard block and is logged with its stack
					// trace.
					dispFound=false;
					logger.error("excpetion:", ex);
					mFeedback.setDefaultModel(new IModel<String>() {
						private static final long serialVersionUID = 1L;
						@Override
						public String getObject() {
							// Falls back to toString when the exception carries no message, so the
							// label never renders a null message.
							return (ex.getMessage() != null ? ex.getMessage() : ex.toString());
						}
					});
				}
			}
			// Shown even when no exception matched a branch, in which case the label keeps its
			// empty default model.
			mFeedback.setVisible(true);
			mbContainer.setVisible(dispFound);
		}
		
		// Second dialog in the flow: it only receives its install panel after the license dialog
		// closes without a cancel.
		final Dialog modal3 = new Dialog("modal3");
		add(modal3);
		modal3.setTitle("downloadsmartctl");
		modal3.setResizable(false);
		modal3.setWidth(300);
		modal3.setHeight(80);
		
		// First dialog in the flow: it holds the license panel opened by the download link.
		final Dialog modal2 = new Dialog("modal2");
		add(modal2);
		final GPLLicensePanel aGPLPanel = new GPLLicensePanel(modal2.getContentId(), modal2);
		modal2.setContent(aGPLPanel);		
		modal2.setTitle("downloadsmartctl");
		modal2.setResizable(false);
		// Runs on every close of the license dialog; the panel's isCancel flag tells an accept
		// from a cancel.
		modal2.setWindowClosedCallback(new Dialog.WindowClosedCallback() {
			private static final long serialVersionUID = 1L;
			@Override
			public void onClose(AjaxRequestTarget target) {
				logger.info("GPL Panel is Cancel="+aGPLPanel.isCancel);
				// On accept the flag is set back to true, so the next close counts as a cancel
				// unless the panel clears it again, then a fresh install panel is opened and the
				// page script checkDialogClosed is called.
				if(!aGPLPanel.isCancel){
					aGPLPanel.isCancel=true;
					InstallSmartPanel aPanel = new InstallSmartPanel(modal3.getContentId());
					modal3.setContent(aPanel);
					modal3.open(target);		
					target.appendJavaScript("checkDialogClosed()");
							
				}
			}
		});
		
		// Download link for smartctl; visible only on Windows while smartctl is not ready.
		downloadSmartCTLBtn = new AjaxLink<Void>("downloadSmartctl") {
			private static final long serialVersionUID = 1L;

			public void onClick(AjaxRequestTarget target) {
				// Rechecks readiness at click time: if smartctl became ready since the last
				// render, the user gets an alert and the link hides itself through the Ajax
				// target.
				if(checkSmartVisible() && PlatformUtil.isWindows()){
					target.appendJavaScript("alert('The smartmontools package has been installed.');");
					this.setVisible(false);
					target.add(this);
				}else{
					// close() empties the dialog, so the license panel is set again before each open.
					modal2.setContent(aGPLPanel);
					modal2.open(target);
				}	
			}
			
		};
		// Initial visibility uses the same rule as the click handler and the storage timer:
		// Windows and smartctl not ready.
		downloadSmartCTLBtn.setVisible(!(checkSmartVisible()) && PlatformUtil.isWindows());		
		add(downloadSmartCTLBtn);
		
		// Checked after the monitor errors, so a RAID failure message replaces any earlier
		// feedback text.
		if (mRaidControlDao.isErrorFlag()) {			
			for (Exception ex : mRaidControlDao.dumpExceptions()) {
				logger.debug(" is Error Log: "+ex);
				// Only RaidFailException changes the feedback; other RAID exceptions are logged at
				// debug level and otherwise ignored.
				if ( ex instanceof RaidFailException) {
					mFeedback.setDefaultModel(new IModel<String>() {
						private static final long serialVersionUID = 1L;
						@Override
						public String getObject() {
							// Resolved on each render from the page's resources.
							return getString("message.raid.initfail"); 
						}
					});
					mFeedback.setVisible(true);
				}				
			}
		}
		
		// Holds the fan, voltage and temperature lists; its markup id is output so the timer below
		// can re-render it.
		WebMarkupContainer webMarkupContainer = new WebMarkupContainer("hiddenBlock");
		webMarkupContainer.setOutputMarkupId(true);
		webMarkupContainer.add(mFanListView);
		webMarkupContainer.add(mVoltListView);
		webMarkupContainer.add(mTempListView);
		add(webMarkupContainer);

		logger.info("mInterval="+mInterval);		
		// Each tick re-renders the container, which detaches and reloads the list models, then
		// calls the page script updateContent().
		webMarkupContainer.add(new AjaxSelfUpdatingTimerBehavior(Duration.ofSeconds(mInterval)) {

		private static final long serialVersionUID = 1L;

			@Override
			protected void onPostProcessTarget(AjaxRequestTarget target) {
				target.appendJavaScript("updateContent();");
			}
		});

		// Switch list container refreshed on the same interval, calling updateSwitch() after each
		// update.
		WebMarkupContainer wmcContainer = new WebMarkupContainer("switchContainer");
		wmcContainer.add(mSwitchListView);
		wmcContainer.add(new AjaxSelfUpdatingTimerBehavior(Duration.ofSeconds(mInterval)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onPostProcessTarget(AjaxRequestTarget target) {
				target.appendJavaScript("updateSwitch();");
			}
		});
		add(wmcContainer);

		mStorageContainer = new WebMarkupContainer("storageContainer");
		mStorageContainer.setOutputMarkupId(true);
		mStorageContainer.add(mStorageListView);
		// Besides reloading the storage list, each tick re-evaluates whether the smartctl download
		// link should show and re-renders it.
		mStorageContainer.add(new AjaxSelfUpdatingTimerBehavior(Duration.ofSeconds(mInterval)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onPostProcessTarget(AjaxRequestTarget target) {
				downloadSmartCTLBtn.setVisible(!(checkSmartVisible()) && PlatformUtil.isWindows());
				target.add(downloadSmartCTLBtn);
				target.appendJavaScript("updateSwitch();");
			}
		});
		add(mStorageContainer);

		// Adds the download link into the motherboard block after it was added to the page above.
		mbContainer.add(downloadSmartCTLBtn);

		WebMarkupContainer blockContainer = new WebMarkupContainer("blockContainer");
		blockContainer.add(mMemoryListView);
		blockContainer.add(mPowerListView);
		// RAID block is built always but shown only when the application reports RAID hardware.
		RaidStatusBlock raidPanel = new RaidStatusBlock("raidBlock");
		raidPanel.setVisible(((SSMAgentApplication) getApplication()).hasRAID());
		blockContainer.add(raidPanel);
		// Memory, power and RAID blocks refresh together and then call updateSwitch().
		blockContainer.add(new AjaxSelfUpdatingTimerBehavior(Duration.ofSeconds(mInterval)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onPostProcessTarget(AjaxRequestTarget target) {
				target.appendJavaScript("updateSwitch();");
			}
		});
		add(blockContainer);
	}

	// Creates a new SMART drive helper on each call, so every visibility check asks again whether
	// smartctl is ready; it is called on each click and on every storage refresh.
	private boolean checkSmartVisible() {
		SMARTHardDrive aIStorageHwDev = new SMARTHardDrive();
		boolean ret = aIStorageHwDev.isSmartCtlReady();
		logger.debug("isSmartReady="+ret);
		return ret;
	}
	
	// Dynamic generate health_info item background style
	private void attributeModifier(int state, Component item){
		switch (state) {
			case 0: item.add(new AttributeModifier("class", "healthInfo_item_text cell_ok"));break;
			case 1: item.add(new AttributeModifier("class", "healthInfo_item_text cell_warning")); break;
			case 2: item.add(new AttributeModifier("class", "healthInfo_item_text cell_critical"));break;
			case 3: item.add(new AttributeModifier("class", "healthInfo_item_text cell_unknown"));break;
		}
		
	}

	// Fetches fan items anew after each detach; any exception is logged and an empty list is
	// returned, so the fan list renders no rows instead of failing the page.
	private LoadableDetachableModel<List<ItemBean>> mFanModel = new LoadableDetachableModel<List<ItemBean>>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected List<ItemBean> load() {
			try {
				List<ItemBean> fanItems = mMonitorItem.getFanItems();
				if (logger.isDebugEnabled()) {
					for (ItemBean item : fanItems) {
						logger.debug("load fan item={},{},{}", item.getName(), item.getReading(), item.isMonitored());
					}
				}
				return fanItems;
			} catch (Exception e) {
				logger.error("Fetch fan reading fail:{}", e);
				return new ArrayList<ItemBean>();
			}
		}
	};

	// One row per fan: a name label styled by state and a 110 by 110 dial chart.
	private ListView<ItemBean> mFanListView = new ListView<ItemBean>("fanList", mFanModel) {
		private static final long serialVersionUID = 1L;

		@Override
		protected void populateItem(final ListItem<ItemBean> item) {
			final ItemBean itemBean = item.getModelObject();
			final Label itemName = new Label("itemName", itemBean.getName());

			itemName.setOutputMarkupId(true);
			attributeModifier(itemBean.getState(), itemName);
			// The chart is built lazily when the image renders, from the item captured in this
			// row.
			LoadableDetachableModel<JFreeChart> fanChartModel = new LoadableDetachableModel<JFreeChart>() {
				private static final long serialVersionUID = 1L;

				protected JFreeChart load() {

					double reading = itemBean.getReading();
					JFreeChart fanSpeedChart;
					// To make seek bar show correctly, so when fan speed less then 0 set to 0.
					if (reading < 0) {
						// Negative readings are drawn as 0; for example -1 puts the needle at the
						// start of the dial.
						reading = 0;
					}

					fanSpeedChart = feachFanSpeedChart(reading, itemBean.getHighLimit(), itemBean.getLowLimit());

					return fanSpeedChart;
				}
			};
			
			JFreeChartImage fanChart = new JFreeChartImage("chart", fanChartModel, "", 110, 110);
			fanChart.setOutputMarkupId(true);
			
			// Unmonitored fans still get their components, since Wicket needs them for the row
			// markup, but the row and its contents are hidden.
			if (!itemBean.isMonitored()) {
				fanChart.setVisible(false);
				itemName.setVisible(false);
				item.setVisible(false);
			  }
			item.add(new AttributeModifier("class", "healthInfo_item"));
			item.add(fanChart);
			item.add(itemName);
			item.setOutputMarkupId(true);
		}
	};

	// Same fetch-and-fallback pattern as the fan model, for voltage items.
	private LoadableDetachableModel<List<ItemBean>> mVoltageModel = new LoadableDetachableModel<List<ItemBean>>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected List<ItemBean> load() {
			try {
				List<ItemBean> voltageItems = mMonitorItem.getVoltageItems();
				if (logger.isDebugEnabled()) {
					for (ItemBean item : voltageItems) {
						logger.debug("load voltage item={},{},{}", item.getName(), item.getReading(), item.isMonitored());
					}
				}
				return voltageItems;
			} catch (Exception e) {
				logger.error("Fetch voltage reading fail:{}", e);
				return new ArrayList<ItemBean>();
			}
		}
	};

	// One row per voltage sensor: the state class goes on a background container around the name,
	// and a 120 by 80 arc gauge is drawn from reading and limits.
	private ListView<ItemBean> mVoltListView = new ListView<ItemBean>("voltageList", mVoltageModel) {
		private static final long serialVersionUID = 1L;

		@Override
		protected void populateItem(final ListItem<ItemBean> item) {
			final ItemBean itemBean = item.getModelObject();
			WebMarkupContainer itemBg = new WebMarkupContainer("itemBg");			
			Label itemName = new Label("itemName", itemBean.getName());
			// Dynamic generate health_info item background style
			attributeModifier(itemBean.getState(), itemBg);
			itemBg.add(itemName);
			// Dumps all item fields only at trace level, so normal logging pays nothing.
			if (logger.isTraceEnabled()) {
				logger.trace("voltage name={}", itemBean.getName());
				logger.trace("voltage reading={}", itemBean.getReading());
				logger.trace("voltage high={}", itemBean.getHighLimit());
				logger.trace("voltage low={}", itemBean.getLowLimit());
				logger.trace("voltage state={}\n", itemBean.getState());
				logger.trace("voltage monitored={}\n", itemBean.isMonitored());
			}
			
			// Built at render time; the gauge shows no value when the high limit is not above the
			// low limit.
			LoadableDetachableModel<JFreeChart> voltageChartModel = new LoadableDetachableModel<JFreeChart>() {
				private static final long serialVersionUID = -6718055532821412346L;

				protected JFreeChart load() {
					return feachVoltageChart(itemBean.getReading(), itemBean.getHighLimit(), itemBean.getLowLimit());
				}
			};
			JFreeChartImage voltChart = new JFreeChartImage("chart", voltageChartModel, "", 120, 80);

			// Hides the row of an unmonitored sensor while still adding all components the markup
			// expects.
			if (!itemBean.isMonitored()) {
				voltChart.setVisible(false);
				itemName.setVisible(false);
				item.setVisible(false);
			}
			item.add(new AttributeModifier("class", "healthInfo_item"));
			item.add(voltChart);
			item.add(itemBg);
		}
	};

	// Same fetch-and-fallback pattern, for temperature items.
	private LoadableDetachableModel<List<ItemBean>> mTemperatureModel = new LoadableDetachableModel<List<ItemBean>>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected List<ItemBean> load() {
			try {
				List<ItemBean> temperatureItems = mMonitorItem.getTemperatureItems();
				if (logger.isDebugEnabled()) {
					for (ItemBean item : temperatureItems) {
						logger.debug("load temperature item={},{},{}", item.getName(), item.getReading(), item.isMonitored());
					}
				}
				return temperatureItems;
			} catch (Exception e) {
				logger.error("Fetch temurature reading fail:{}", e);
				return new ArrayList<ItemBean>();
			}
		}
	};

	// One row per temperature sensor with a tall 120 by 250 thermometer image; text-type sensors
	// pass their description to the chart.
	private ListView<ItemBean> mTempListView = new ListView<ItemBean>("temperatureList", mTemperatureModel) {
		private static final long serialVersionUID = 1L;

		@Override
		protected void populateItem(final ListItem<ItemBean> item) {
			final ItemBean itemBean = item.getModelObject();
			WebMarkupContainer itemBg = new WebMarkupContainer("itemBg");			
			Label itemName = new Label("itemName", itemBean.getName());
			// Dynamic generate health_info item background style
			attributeModifier(itemBean.getState(), itemBg);
			itemBg.add(itemName);
		
			// Passes isThermalText and the description so the chart can map a thermal state code
			// to a fixed height instead of a degree value.
			LoadableDetachableModel<JFreeChart> temperatureChartModel = new LoadableDetachableModel<JFreeChart>() {
				private static final long serialVersionUID = 1L;

				protected JFreeChart load() {
					logger.debug("item name={}", itemBean.getName());
					return fetchTemperatureChart(itemBean.getReading(), itemBean.getHighLimit(), itemBean.getLowLimit(), itemBean.isThermalText(), itemBean.getDesc());
				}
			};
			JFreeChartImage tempChart = new JFreeChartImage("chart", temperatureChartModel, "",120, 250);

			if (!itemBean.isMonitored()) {
				tempChart.setVisible(false);
				itemName.setVisible(false);
				item.setVisible(false);
			}

			item.add(new AttributeModifier("class", "healthInfo_item"));
			item.add(tempChart);
			item.add(itemBg);
			
		}
	};

	// Same fetch-and-fallback pattern, for switch items such as chassis intrusion, power, watchdog
	// and battery.
	private LoadableDetachableModel<List<ItemBean>> mSwitchModel = new LoadableDetachableModel<List<ItemBean>>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected List<ItemBean> load() {
			try {
				List<ItemBean> switchItems = mMonitorItem.getSwitchItems();
				if (logger.isDebugEnabled()) {
					for (ItemBean item : switchItems) {
						logger.debug("load switch item={},{}", item.getName(), item.isMonitored());
					}
				}
				return switchItems;

			} catch (Exception e) {
				logger.error("Fetch switch reading fail:{}", e);
				return new ArrayList<ItemBean>();
			}
		}
	};

	// One row per switch: icon class from the switch type and state, name with optional
	// description, and a form that holds a reset button only for chassis intrusion.
	private ListView<ItemBean> mSwitchListView = new ListView<ItemBean>("switchList", mSwitchModel) {
		private static final long serialVersionUID = -4160987859164704292L;

		// Picks the icon class. Chassis: state 0 closed, anything else open. Power: 0 ok, 1
		// warning, anything else critical. Watchdog always ok whatever its state. Battery: 0 to 2
		// ok, warning, critical, anything else unknown. Other types get the bare switchChart
		// class.
		private Behavior getCSSBehavior(ItemBean item) {

			Behavior behavior = null;
			String clazz = null;
			switch (item.getSwitchFunc()) {
			case CHASSIS_INTRU:
				clazz = item.getState() == 0 ? "switchChart chassis_close" : "switchChart chassis_open";
				break;
			case POWER:
				switch (item.getState()) {
				case 0:
					clazz = "switchChart powersupply_ok";
					break;
				case 1:
					clazz = "switchChart powersupply_warning";
					break;
				default:
					clazz = "switchChart powersupply_critical";
					break;
				}
				break;
			case WATCHDOG:
				clazz = "switchChart watchdog_ok";
				break;
			case BATTERY:
				switch (item.getState()) {
				case 0:
					clazz = "switchChart vbat_ok";
					break;
				case 1:
					clazz = "switchChart vbat_warning";
					break;
				case 2:
					clazz = "switchChart vbat_critical";
					break;
				default:
					clazz = "switchChart vbat_unknown";
					break;
				}
				break;
			default:
				clazz = "switchChart";
			}

			behavior = new AttributeModifier("class", clazz);
			return behavior;
		}

		@Override
		protected void populateItem(final ListItem<ItemBean> item) {
			final ItemBean itemBean = item.getModelObject();

			WebMarkupContainer itemBg = new WebMarkupContainer("itemBg");
			String itemName = itemBean.getName();

			// Watchdog and battery names get the description in parentheses; a description longer
			// than 15 characters is moved to a new line with a br tag, for example a 20-character
			// text gives "name<br/>(text)".
			if (itemBean.getSwitchFunc() == ItemBean.SwitchTypeEnum.WATCHDOG || itemBean.getSwitchFunc() == ItemBean.SwitchTypeEnum.BATTERY) {
				itemName = StringUtil.apendStrings(itemBean.getName(), itemBean.getDesc().length() > 15 ? "<br/>(" + itemBean.getDesc() : " (" + itemBean.getDesc(), ")");
			}

			Label psSwitchName = new Label("itemName", itemName);
			// Escaping is turned off so the br tag above renders as a line break rather than
			// literal text.
			psSwitchName.setEscapeModelStrings(false);
			// Dynamic generate health_info item background style
			attributeModifier(itemBean.getState(), itemBg);
			itemBg.add(psSwitchName);
			
			// Icon container; its class comes from getCSSBehavior and its markup id is output.
			final WebMarkupContainer wmc = new WebMarkupContainer("chart");
			wmc.add(getCSSBehavior(itemBean));
			wmc.setOutputMarkupId(true);
			
			// Every row gets a form because the markup expects one; non-chassis rows get a plain
			// button and a hidden form.
			final Form<?> form = new Form<Void>("form");
			
			if (itemBean.getSwitchFunc() == ItemBean.SwitchTypeEnum.CHASSIS_INTRU ) {
				// The label model is reloaded each render: while clearing with ticks left it reads
				// "Clear...(n)", for example "Clear...(12)" after three ticks, otherwise "Reset".
				resetBtn = new AjaxButton("resetChassis", new LoadableDetachableModel<String>() {

					private static final long serialVersionUID = -2783182576560796691L;
					
					@Override
					protected String load() {
						if (clearing && timer > 0) {
							return "Clear...(" + timer + ")"; 
						}
						return "Reset";
					}}) {

					private static final long serialVersionUID = -2471871105961126742L;
					
					@Override
					protected void onSubmit(AjaxRequestTarget target) {
						// Asks the monitor DAO to reset, then starts the countdown: clearing goes
						// true, the button is disabled and re-rendered, and the form's timer is
						// restarted.
						mMonitorItem.reset();
						clearing = true;
						resetBtn.setEnabled(false);
						target.add(this);
						
						// Takes the first timer behavior on this form, which is the one added just
						// below before any submit can occur.
						AbstractAjaxTimerBehavior timer = (AbstractAjaxTimerBehavior) form.getBehaviors(AbstractAjaxTimerBehavior.class).get(0);
						timer.restart(target);
						
					}
				};
				
				// Counts down the reset button while the chassis intrusion is being cleared
				form.add(new AbstractAjaxTimerBehavior(Duration.ofSeconds(2)) {
					private static final long serialVersionUID = -4857520165715042460L;

					@Override
					protected void onTimer(AjaxRequestTarget target) {
						if (clearing == false) stop(target);
						if (clearing && timer > 0) timer--;
						if (timer == 0) {
							clearing = false;
							if (resetBtn.isVisible()) resetBtn.setEnabled(true);
							timer = CHECK_TIMER;
						}
						if (resetBtn.isVisible()) target.add(resetBtn);
					}
					
				});
				form.add(resetBtn);
			} else {
				Button aButton = new Button("resetChassis");
				form.add(aButton);
				form.setVisible(false);
			}
			
			// Keeps the reset button disabled across list re-renders while a clear is still
			// counting down, since each refresh builds a new button.
			if (clearing) resetBtn.setEnabled(false);
			
			if (itemBean.getSwitchFunc() == ItemBean.SwitchTypeEnum.CHASSIS_INTRU) {
				// A closed chassis (state 0) needs no reset: the button is hidden and any
				// countdown is cancelled and rewound to CHECK_TIMER.
				if (itemBean.getState() == 0) {
					resetBtn.setVisible(false);
					clearing = false;
					timer = CHECK_TIMER;
				}
			}
						
			// Hides the icon, name, form and row of an unmonitored switch while keeping the
			// components the markup expects.
			if (!itemBean.isMonitored()) {
				wmc.setVisible(false);
				psSwitchName.setVisible(false);
				form.setVisible(false);
				item.setVisible(false);
			 }
			item.add(new AttributeModifier("class", "healthInfo_item"));
			item.add(wmc);
			item.add(itemBg);
			item.add(form);
		}
	};

	// Loads storage items for id 0 and sorts them in place by name, so rows keep a stable order
	// between refreshes; on failure an empty list is returned.
	private LoadableDetachableModel<List<ItemBean>> mStorageModel = new LoadableDetachableModel<List<ItemBean>>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected List<ItemBean> load() {
			try {
				List<ItemBean> storageItems = mStorageInfo.getStoragesById(0);
				Collections.sort(storageItems, new Comparator<ItemBean>(){
					@Override
					public int compare(ItemBean o1, ItemBean o2) {
						return o1.getName().compareTo(o2.getName());
					}						
				});		
				if (logger.isDebugEnabled()) {					
					for (ItemBean item : storageItems) {			
						logger.debug("load storage item={},{}", item.getName(), item.isMonitored());
					}
				}
				return storageItems;
			} catch (Exception e) {
				logger.error("Fetch storage reading fail:", e);
				return new ArrayList<ItemBean>();
			}
		}
	};

	private ListView<ItemBean> mStorageListView = new ListView<ItemBean>("storageList", mStorageModel) {
		private static final long serialVersionUID = 1L;
		
		// Turns the numeric state into ExitCodeEnum and picks the disk icon; UNKNOWN and any other
		// enum value both get the unknown icon.
		private Behavior getCSSBehavior(ItemBean item) {
			Behavior behavior = null;
			switch(ExitCodeEnum.valueOf(item.getState())) {
			case CRITICAL:
				behavior = new AttributeModifier("class", "switchChart harddisk_critical");
				break;
			case WARNING:
				behavior = new AttributeModifier("class", "switchChart harddisk_warning");
				break;
			case OK:
				behavior = new AttributeModifier("class", "switchChart harddisk_ok");
				break;
			case UNKNOWN:
				behavior = new AttributeModifier("class", "switchChart harddisk_unknown");
				break;
			default:
				behavior = new AttributeModifier("class", "switchChart harddisk_unknown");
				break;
			}
			return  behavior;
		}
		
		@Override
		protected void populateItem(final ListItem<ItemBean> item) {
			// Rows here are cast to StorageItemBean to reach the serial number, so the storage DAO
			// must return that subtype.
			final StorageItemBean storageItem = (StorageItemBean) item.getModelObject();
			WebMarkupContainer itemBg = new WebMarkupContainer("itemBg");
			Label itemLabel = new Label("itemName", storageItem.getName());
			// Serial number is shown in parentheses beside the name, for example "(ABC123)".
			Label snLabel = new Label("itemSN", "(" + storageItem.getSN() + ")");
			
			// Dynamic generate health_info item background style
			attributeModifier(storageItem.getState(), itemBg);
			itemBg.add(itemLabel);
			itemBg.add(snLabel);
			
			WebMarkupContainer wmc = new WebMarkupContainer("chart");
			wmc.add(getCSSBehavior(storageItem));
			wmc.setOutputMarkupId(true);
			
			// Hides everything for an unmonitored disk while keeping the components the markup
			// needs.
			if (!storageItem.isMonitored()) {
				wmc.setVisible(false);
				itemLabel.setVisible(false);
				snLabel.setVisible(false);
				item.setVisible(false);
			}

			item.add(new AttributeModifier("class", "healthInfo_item"));
			item.add(wmc);
			item.add(itemBg);
		}
	};
	
	// Loads memory health as CECC/UECC pairs; on failure an empty list is returned and the block
	// shows no rows.
	private LoadableDetachableModel<List<Pair<ItemBean, ItemBean>>> mMemoryModel = new LoadableDetachableModel<List<Pair<ItemBean, ItemBean>>>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected List<Pair<ItemBean, ItemBean>> load() {
			try {
				List<Pair<ItemBean, ItemBean>> memories = mMemoryInfo.getMemoryHealthItems();
				if (logger.isDebugEnabled()) {
					for (Pair<ItemBean, ItemBean> item : memories) {
						logger.debug("load CECC items={}", item.getFirst());
						logger.debug("load UECC items={}", item.getSecond());
					}
				}
				return memories;
			} catch (Exception e) {
				logger.error("Fetch memory health fail:{}", e);
				return new ArrayList<Pair<ItemBean, ItemBean>>();
			}
		}
	};

	// One row per memory pair: name from the CECC item, two status lines, and classes for
	// alternation and overall health.
	private ListView<Pair<ItemBean, ItemBean>> mMemoryListView = new ListView<Pair<ItemBean, ItemBean>>("memoryItems", mMemoryModel) {
		private static final long serialVersionUID = 1L;
		// Alternation flag carried across rows during one render; only monitored rows use it and
		// flip it, and it is reset after each render.
		private boolean flag = true;

		@Override
		protected void populateItem(final ListItem<Pair<ItemBean, ItemBean>> item) {
			Pair<ItemBean, ItemBean> memoryPair = item.getModelObject();
			ItemBean ceccItem = memoryPair.getFirst();
			ItemBean ueccItem = memoryPair.getSecond();

			Label itemName = new Label("memoryItemName", ceccItem.getName());
			Label ceccState = new Label("memoryItemCECC", "CECC : " + getContentString(ceccItem));
			Label ueccState = new Label("memoryItemUECC", "UECC : " + getContentString(ueccItem));

			// Each status line is critical only when its own state equals CRITICAL; all other
			// states, warning and unknown too, get the ok class.
			if (ceccItem.getState() == ExitCodeEnum.CRITICAL.getValue()) {
				ceccState.add(new CssAppender("cell_critical", true));
			} else {
				ceccState.add(new CssAppender("cell_ok", true));
			}
			
			if (ueccItem.getState() == ExitCodeEnum.CRITICAL.getValue()) {
				ueccState.add(new CssAppender("cell_critical", true));
			} else {
				ueccState.add(new CssAppender("cell_ok", true));
			}

			// With rows monitored, unmonitored, monitored, the first passes true and flips the
			// flag, the second leaves it, and the third passes false.
			if (ceccItem.isMonitored()) {
				item.add(new CssAppender("alt", flag));
				flag = !flag;
			}

			// Row is marked critical when either count is critical, otherwise ok.
			if (ceccItem.getState() == ExitCodeEnum.CRITICAL.getValue() || ueccItem.getState() == ExitCodeEnum.CRITICAL.getValue()) {
				item.add(new CssAppender("critical", true));
			} else {
				item.add(new CssAppender("ok", true));
			}

			item.add(itemName);
			item.add(ceccState);
			item.add(ueccState);

			// Row visibility follows the CECC item alone.
			item.setVisible(ceccItem.isMonitored());
		}

		// Formats "full state name (reading/high limit)" with both numbers truncated to int; for
		// example a reading of 2.9 and a limit of 10 give "(2/10)".
		private String getContentString(ItemBean item) {
			StringBuffer buf = new StringBuffer();
			buf.append(ExitCodeEnum.valueOf(item.getState()).getFullName()).append(" (").append((int) item.getReading()).append("/").append((int) item.getHighLimit()).append(")");
			return buf.toString();
		}

		@Override
		protected void onAfterRender() {
			flag = true;
			super.onAfterRender();
		}

	};

	// Loads power data as a list of groups, one group of sensor items per supply or battery; on
	// failure an empty list is returned.
	private LoadableDetachableModel<List<List<ItemBean>>> mPowerModel = new LoadableDetachableModel<List<List<ItemBean>>>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected List<List<ItemBean>> load() {
			try {
				List<List<ItemBean>> powers = mMonitorItem.getPowerItems();
				if (logger.isDebugEnabled()) {
					for (List<ItemBean> item : powers) {
						logger.debug("load power items={}", item);
					}
				}
				return powers;
			} catch (Exception e) {
				logger.error("Fetch power reading fail:{}", e);
				return new ArrayList<List<ItemBean>>();
			}
		}
	};

	// One fieldset per power group: a legend with name, index, model type, revision and model
	// name, status classes, and a nested list of the group's sensor readings.
	private ListView<List<ItemBean>> mPowerListView = new ListView<List<ItemBean>>("powerList", mPowerModel) {
		private static final long serialVersionUID = 1L;

		@Override
		protected void populateItem(final ListItem<List<ItemBean>> item) {
			final List<ItemBean> items = item.getModelObject();
			// Group kind comes from the first item's source; an empty group yields 0 and is drawn
			// as a power supply.
			int source = checkPowerSource(items);
			// Overall status is taken from the group's switch sensors only; at most one of the
			// three flags is true.
			boolean isHealth = checkPowerStatus(items) == ExitCodeEnum.OK;
			boolean isCritical = checkPowerStatus(items) == ExitCodeEnum.CRITICAL;
			boolean isWarning = checkPowerStatus(items) == ExitCodeEnum.WARNING;
			WebMarkupContainer fieldSet = new WebMarkupContainer("fieldset");
			item.add(fieldSet);

			Label legendTitle;
			String psName;
			String psSN;

			// Source 2 is a smart battery, anything else a power supply
			if (source == 2) {
				psName = getLocalizer().getString("name.smartBattery", this);
				psSN = items.isEmpty() ? "" : String.valueOf(SensorNameUtil.getBBPIndex(items.get(0).getName()));
			} else {
				psName = getLocalizer().getString("name.powerSupply", this);
				psSN = items.isEmpty() ? "" : String.valueOf(SensorNameUtil.getPSIndex(items.get(0).getName()));
			}

			legendTitle = new Label("powerTitle", psName + " " + psSN);

			String type = mMonitorItem.getPSModelType();
			// A non-empty model type is wrapped in parentheses, for example "X" becomes "(X)";
			// null or empty is shown as is.
			if (type != null && !type.isEmpty()) {
				type = StringUtil.apendStrings("(", type, ")");
			}
			Label legendType = new Label("powerType", type);

			// Batteries get battery status classes and a fixed "(FRU)" type label in place of the
			// model type; supplies get only critical and warning classes.
			if (source == 2) {
				fieldSet.add(new CssAppender("battery_ok", isHealth));
				fieldSet.add(new CssAppender("battery_critical", isCritical));
				fieldSet.add(new CssAppender("battery_warning", isWarning));
				legendType = new Label("powerType", "(FRU)");
			} else {
				fieldSet.add(new CssAppender("critical", isCritical));
				fieldSet.add(new CssAppender("warning", isWarning));
			}

			WebMarkupContainer legend = new WebMarkupContainer("powerTitleLegend");
			WebMarkupContainer failMark = new WebMarkupContainer("failText");
			WebMarkupContainer warningMark = new WebMarkupContainer("warnText");
			// The fail and warning marks in the legend follow the same status flags as the
			// fieldset classes.
			failMark.setVisible(isCritical);
			warningMark.setVisible(isWarning);
			legend.add(failMark);
			legend.add(warningMark);
			legend.add(legendTitle);
			legend.add(legendType);

			String psVersion = "";
			// Defaults to the supply model name; a battery switch sensor in the group replaces it
			// with the battery name.
			String PSSN = mMonitorItem.getPSModelName();
			// Works on a copy, so removing switch sensors for display leaves the model's list
			// unchanged.
			List<ItemBean> filterItmes = new ArrayList<ItemBean>(items);
			for (Iterator<ItemBean> iter = filterItmes.iterator(); iter.hasNext();) {
				ItemBean bean = iter.next();
				// Switch sensors are not listed as readings; their slave address is used to read
				// the revision, from source 1 as a supply and from source 2 as a battery. If a
				// group holds several, the last one's values win.
				if (bean.getSource() == 1 && bean.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue()) {
					byte slave = bean.getSlave();
					psVersion = mMonitorItem.getPSModelRevision(slave);
					iter.remove();
				} else if (bean.getSource() == 2 && bean.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue()) {
					byte slave = bean.getSlave();
					psVersion = mMonitorItem.getSBRevision(slave);
					PSSN = mMonitorItem.getSBName(slave);					
					iter.remove();
				}
			}
			
			// Both legend strings pass through convertUniCodeString before display.
			String versionString = SensorNameUtil.convertUniCodeString(psVersion);
			Label version = new Label("powerVersion", versionString);
			legend.add(version);
			
			String nameString = SensorNameUtil.convertUniCodeString(PSSN);
			Label name = new Label("powerName", nameString);
			legend.add(name);

			fieldSet.add(legend);
			// Nested list of the group's remaining sensors; every even index (0, 2, 4) gets the
			// alt class.
			ListView<ItemBean> powerItems = new ListView<ItemBean>("powerItems", filterItmes) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void populateItem(ListItem<ItemBean> item) {
					
					item.add(new CssAppender("alt", item.getIndex()%2 == 0));
							
					final ItemBean powerItem = (ItemBean) item.getModelObject();
					Label itemLabel = new Label("powerItemName", powerItem.getName());
					String unit = powerItem.getUnit();					
					double rawReading = powerItem.getReading();

                    // Default text is the formatted raw reading with the item's own unit.
                    String item_value = HealthOutputFormatter.READING_FORMATTER.format(rawReading) ;
                    if (powerItem.getSensorType() == MonitorItemOperatorEnum.TEMP.getValue()) {

                        NumberFormat formatter = HealthOutputFormatter.READING_FORMATTER;

						// Show "%" when the sensor name contains "energy"
						if (powerItem.getName().toLowerCase(Locale.ENGLISH).contains("energy")) {
							unit = "%";
							item_value = formatter.format(rawReading);
						} else {
							unit = "\u00B0C / \u00B0F";
							// Other temperature sensors show Celsius and Fahrenheit using F = C ×
							// 1.8 + 32, so 40 gives "40 / 104" with the formatter's digits.
							item_value = formatter.format(rawReading) + " / " + formatter.format(rawReading * 1.8 + 32.0);
						}
					}

					Label rawValue = new Label("powerItemValue", item_value);
					Label unitLabel = new Label("powerItemUnit", unit);
					item.add(rawValue).add(itemLabel).add(unitLabel);
					item.setVisible(powerItem.isMonitored());
				}
			};

			fieldSet.add(powerItems);
			// The whole group is hidden when none of its sensors is monitored; this checks the
			// unfiltered list, switch sensors included.
			if (checkMonitored(items)) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
		}

		private boolean checkMonitored(List<ItemBean> items) {
			for (ItemBean item : items) {
				if (item.isMonitored()) {
					return true;
				}
			}
			return false;
		}

		// Returns on the first switch sensor that is critical or warning, so order matters:
		// warning then critical returns WARNING. Non-switch sensors are ignored, and an empty list
		// or all-ok switches give OK.
		private ExitCodeEnum checkPowerStatus(List<ItemBean> items) {
			for (ItemBean item : items) {
				if (item.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue()) {
					if (item.getState() == ExitCodeEnum.CRITICAL.getValue()) {
						return ExitCodeEnum.CRITICAL;
					} else if (item.getState() == ExitCodeEnum.WARNING.getValue()) {
						return ExitCodeEnum.WARNING;
					}
				}

			}
			return ExitCodeEnum.OK;
		}
		
		private int checkPowerSource(List<ItemBean> items) {
			Iterator<ItemBean> iter = items.iterator();
			if (iter.hasNext()) {
				ItemBean item = iter.next();
				return item.getSource();
			}
			return 0;
		}
	};

	// Draws a fan dial from 0 RPM at -120 degrees sweeping 300 degrees clockwise, with a red arc
	// below the low limit and a green arc above it.
	protected JFreeChart feachFanSpeedChart(double aReading, double aHighLimit, double aLowLimit) {

		// a Maximum RPM data point
		int upperBound = 13000;

		// A low limit of 0 or below becomes 1 so the low-limit scale has a non-zero span and the
		// division below has a positive numerator.
		if (aLowLimit <= 0)
			aLowLimit = 1;
		// The top of the dial grows past 13000 when the reading or the low limit is higher: a
		// reading of 14250.7 with low limit 500 gives 14350, and a low limit of 15000 above the
		// reading gives 15100.
		if (aReading > aLowLimit && aReading > upperBound) upperBound = (int)aReading + 100;
		if (aLowLimit > aReading && aLowLimit > upperBound) upperBound = (int)aLowLimit + 100;
		
		DefaultValueDataset ds = new DefaultValueDataset();
		ds.setValue(aReading);

		DialPlot dialPlot = new DialPlot();
		dialPlot.setView(0.0D, 0.0D, 1.0D, 1.0D);
		dialPlot.setDataset(ds);

		StandardDialFrame dialFrame = new StandardDialFrame();
		dialFrame.setBackgroundPaint(Color.LIGHT_GRAY);
		dialFrame.setForegroundPaint(Color.DARK_GRAY);
		dialPlot.setDialFrame(dialFrame);

		// for background color
		GradientPaint gp = new GradientPaint(new Point(), new Color(255, 255, 255), new Point(), new Color(170, 170, 220));
		DialBackground db = new DialBackground(gp);
		db.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.VERTICAL));

		dialPlot.setBackground(db);

		DialTextAnnotation dta = new DialTextAnnotation("RPM");
		dta.setFont(new Font("Dialog", Font.BOLD, 10));
		dta.setRadius(0.20D);
		dta.setPaint(new Color(72, 178, 162));
		dialPlot.addLayer(dta);

		// Low limit is also printed as a whole number in red at the top of the dial, for example
		// 500.
		double doFormatLcl = aLowLimit;
		DialTextAnnotation dta2 = new DialTextAnnotation((String.valueOf((int) doFormatLcl)));
		dta2.setFont(new Font("Dialog", Font.BOLD, 10));
		dta2.setAngle(90.0);
		dta2.setRadius(0.4);
		dta2.setPaint(Color.RED);
		dialPlot.addLayer(dta2);

		// Digital readout of dataset 0, shown as a whole number.
		DialValueIndicator dvi = new DialValueIndicator(0);
		dvi.setOutlinePaint(new Color(255, 255, 255, 0));
		dvi.setBackgroundPaint(new Color(255, 255, 255, 0));
		dvi.setFont(new Font("Dialog", Font.BOLD, 9));
		dvi.setRadius(0.78D);
		dvi.setNumberFormat(new DecimalFormat("0"));
		dvi.setPaint(Color.YELLOW);
		dialPlot.addLayer(dvi);

		if (logger.isDebugEnabled()) {
			logger.debug("aReading={}", aReading);
			logger.debug("aHighLimit={}", aHighLimit);
			logger.debug("aLowLimit={}", aLowLimit);
			logger.debug("upperBound={}", upperBound);
			logger.debug("-1*((aLowLimit*300)/upperBound={}", -1 * ((aLowLimit * 300) / upperBound));
			logger.debug("============================");
		}

		// Setting RPM Min-Warning section
		StandardDialScale sds = new StandardDialScale(0.0D, aLowLimit, -120.0D, -1.0D * ((aLowLimit * 300) / upperBound), aLowLimit, 0);
		sds.setTickLabelsVisible(false);
		sds.setTickRadius(0.88D);
		sds.setTickLabelOffset(0.15D);
		sds.setTickLabelFont(new Font("Dialog", Font.PLAIN, 8));
		sds.setTickLabelFormatter(new DecimalFormat("0"));

		sds.setMajorTickLength(0.00D);
		sds.setMinorTickLength(0.00D);
		sds.setMajorTickPaint(Color.LIGHT_GRAY);
		sds.setMinorTickPaint(Color.LIGHT_GRAY);
		dialPlot.addScale(0, sds);

		// Setting RPM Warning-Max section
		StandardDialScale sds2 = new StandardDialScale(0.0D, upperBound, -120.0D, -300.0D, upperBound, 20);
		sds2.setTickRadius(0.88D);
		sds2.setTickLabelOffset(0.15D);
		sds2.setTickLabelFont(new Font("Dialog", Font.PLAIN, 8));
		sds2.setTickLabelFormatter(new DecimalFormat("0"));
		dialPlot.addScale(1, sds2);

		StandardDialRange sdr = new StandardDialRange(0.0D, aLowLimit, Color.RED);
		sdr.setInnerRadius(0.52);
		sdr.setOuterRadius(0.55);
		dialPlot.addLayer(sdr);

		StandardDialRange sdr2 = new StandardDialRange(aLowLimit, upperBound, Color.GREEN);
		sdr2.setInnerRadius(0.52);
		sdr2.setOuterRadius(0.55);
		dialPlot.addLayer(sdr2);

		// Both coloured arcs are placed against scale 1, the labeled full-range scale.
		sdr.setScaleIndex(1);
		sdr2.setScaleIndex(1);

		dialPlot.addLayer(new org.jfree.chart.plot.dial.DialPointer.Pointer());
		DialCap dc = new DialCap();
		dc.setRadius(0.10D);
		dialPlot.setCap(dc);

		return new JFreeChart(dialPlot);
	}

	// Draws a small arc gauge whose only labeled ticks are the low and high limits, with a pin
	// needle and a digital readout.
	protected JFreeChart feachVoltageChart(double aReading, double aHighLimit, double aLowLimit) {
		double reading = aReading;
		double loV = aLowLimit;
		double hiV = aHighLimit;

		if (logger.isTraceEnabled()) {
			logger.trace("Voltage Reading=" + aReading);
			logger.trace("Voltage HighLimit=" + aHighLimit);
			logger.trace("Voltage LowLimit=" + aLowLimit);
			logger.trace("============================");
		}

		DefaultValueDataset ds = new DefaultValueDataset();
		// The reading is set only when the high limit is above the low limit; otherwise the
		// dataset stays without a value and the no-data message configured below is meant for that
		// case.
		if (hiV - loV > 0.0D) {
			ds.setValue(reading);
		}
		
		DialPlot dialPlot = new DialPlot();
		dialPlot.setNoDataMessage("No Data");
		dialPlot.setNoDataMessageFont(new Font("Verdana", Font.BOLD, 14));
		dialPlot.setNoDataMessagePaint(Color.RED);
		// Crops the view to the upper band of the plot where the arc frame sits.
		dialPlot.setView(0.25D, 0.03D, 0.5D, 0.26D);
		dialPlot.setDataset(ds);

		ArcDialFrame arcDialFrame = new ArcDialFrame(60, 60);
		arcDialFrame.setInnerRadius(0.50);
		arcDialFrame.setOuterRadius(0.90);
		arcDialFrame.setForegroundPaint(Color.DARK_GRAY);
		arcDialFrame.setBackgroundPaint(Color.LIGHT_GRAY);
		dialPlot.setDialFrame(arcDialFrame);

		GradientPaint gp = new GradientPaint(new Point(), new Color(255, 255, 255), new Point(), new Color(240, 240, 240));
		DialBackground db = new DialBackground(gp);
		db.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.VERTICAL));
		dialPlot.addLayer(db);

		// Scale runs from the low limit to the high limit over 110 to 70 degrees.
		StandardDialScale sds = new StandardDialScale(loV, hiV, 110.0D, -40.0D, 10.0D, 8);
		sds.setTickRadius(0.88D);
		sds.setTickLabelOffset(0.10D);
		// One major tick per full span puts labels only at the two limits, for example 11.4 and
		// 12.6 with an increment of 1.2; the guard keeps a zero or negative increment out of the
		// scale.
		if (hiV - loV > 0.0D) {
			sds.setMajorTickIncrement(hiV - loV);
		}
		sds.setTickLabelFormatter(new DecimalFormat("0.##"));
		sds.setTickLabelFont(new Font("Dialog", Font.PLAIN, 8));
		dialPlot.addScale(0, sds);
		DialPointer pointer = new DialPointer.Pin();
		pointer.setRadius(0.82D);
		dialPlot.addLayer(pointer);

		DialTextAnnotation dta = new DialTextAnnotation("Volts");
		dta.setFont(new Font("Dialog", Font.BOLD, 9));
		dta.setRadius(0.58D);
		dta.setAngle(90.0D);
		dta.setPaint(new Color(58, 178, 162));
		dialPlot.addLayer(dta);

		DialValueIndicator dvi = new DialValueIndicator();
		dvi.setNumberFormat(new DecimalFormat("0.##"));
		dvi.setFont(new Font("Dialog", Font.BOLD, 10));
		dvi.setBackgroundPaint(new Color(255, 255, 255, 0));
		dvi.setOutlinePaint(Color.LIGHT_GRAY);
		dvi.setRadius(0.65D);
		dvi.setAngle(90.0D);
		dvi.setInsets(new RectangleInsets(0.0D, 12.0D, 0.0D, 12.0D));
		dialPlot.addLayer(dvi);
		
		return new JFreeChart(dialPlot);
	}

	// Draws a thermometer. Text-type sensors pass a state code in the reading, which is turned
	// into a fixed height and paired with the description; numeric sensors use the reading
	// directly.
	protected JFreeChart fetchTemperatureChart(double aReading, double aHighLimit, double aLowLimit, boolean isText, String desc) {
		String des = null;
		double nReading;
		if (isText) {
			
			// Code mapping: NA 0, LOW and MEDIUM 10, HIGH 50, OVERHEAT 90; with the text bands
			// below these fall in green, yellow and red.
			ThermalTextEnum state = ThermalTextEnum.valueOf((int) aReading);
			switch (state) {
			case NA:
				nReading = 0;
				break;
			case LOW:
				nReading = 10;
				break;
			case MEDIUM:
				nReading = 10;
				break;
			case HIGH:
				nReading = 50;
				break;
			case OVERHEAT:
				nReading = 90;
				break;
			default:
				nReading = 0;
			}
			logger.debug("draw temperature state={}, num={}", state, nReading);
			// Only text-type sensors set the thermal text; numeric sensors pass null.
			des = desc;
		} else {
			nReading = aReading;
		}

		DefaultValueDataset ds = new DefaultValueDataset(new Double(nReading));

		DualThermometerPlot dtp = new DualThermometerPlot();
		dtp.setDataset(ds);
		dtp.setThermalText(des);
		dtp.setInsets(new RectangleInsets(5.0D, 5.0D, 5.0D, 5.0D));
		dtp.setThermometerStroke(new BasicStroke(2.0F));
		dtp.setThermometerPaint(Color.lightGray);
		// The scale tops out at 120 when the high limit exceeds 100, otherwise at 100; for example
		// a limit of 105 gives 0 to 120.
		if (aHighLimit > 100) {
			dtp.setRange(0.0D, 120.0D);
		} else {
			dtp.setRange(0.0D, 100.0D);
		}
		dtp.setValueFont(new Font("Dialog", Font.BOLD, 13));
		dtp.setValuePaint(Color.black);

		if (isText) {
			// Fixed bands for text sensors: green below 25, yellow 25 to 70, red 70 to 120.
			dtp.setSubrange(0, -500.0D, 25.0D);
			dtp.setSubrangePaint(0, Color.green);
			
			dtp.setSubrange(1, 25D, 70D);
			dtp.setSubrangePaint(1, Color.yellow);
			
			dtp.setSubrange(2, 70D, 120D);
			dtp.setSubrangePaint(2, Color.red);
		} else{
			// Numeric bands follow the high limit: with a limit of 85 the mercury is green up to
			// 85 and red from 85 to 120; the white band covers 120 to 900.
			dtp.setSubrange(0, -500.0D, aHighLimit);
			dtp.setSubrangePaint(0, Color.green);
			
			dtp.setSubrange(1, aHighLimit, 120D);
			dtp.setSubrangePaint(1, Color.red);
			
			dtp.setSubrange(2, 120D, 900D);
			dtp.setSubrangePaint(2, Color.white);
		}
		
		dtp.setRightAxisRange();
		return new JFreeChart(dtp);
	}

	// Builds an arc gauge labeled "Amp" with the reading and both limits divided by 1000, for
	// example 12500 becomes 12.5; the value is set only when the scaled high limit exceeds the
	// scaled low limit.
	protected JFreeChart feachCurrentChart(double unit, double aHighLimit, double aLowLimit) {
		double reading = unit / 1000;
		double hiV = aHighLimit / 1000;
		double loV = aLowLimit / 1000;

		DefaultValueDataset ds = new DefaultValueDataset();
		if (hiV - loV > 0.0D) {
			ds.setValue(reading);
		}

		DialPlot dp = new DialPlot();
		dp.setNoDataMessage("No Data");
		dp.setNoDataMessageFont(new Font("Verdana", Font.BOLD, 14));
		dp.setNoDataMessagePaint(Color.RED);
		dp.setView(0.21D, 0.00D, 0.58D, 0.30D);
		dp.setDataset(ds);

		ArcDialFrame arcDialFrame = new ArcDialFrame(60, 60);
		arcDialFrame.setInnerRadius(0.50);
		arcDialFrame.setOuterRadius(0.90);
		arcDialFrame.setForegroundPaint(Color.DARK_GRAY);
		arcDialFrame.setBackgroundPaint(Color.LIGHT_GRAY);
		dp.setDialFrame(arcDialFrame);

		GradientPaint gp = new GradientPaint(new Point(), new Color(255, 255, 255), new Point(), new Color(240, 240, 240));
		DialBackground db = new DialBackground(gp);
		db.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.VERTICAL));
		dp.addLayer(db);

		// Scale from the scaled low to high limit over 115 to 65 degrees; a single major increment
		// equal to the span labels only the two limits.
		StandardDialScale sds = new StandardDialScale(loV, hiV, 115.0D, -50.0D, 10.0D, 8);
		sds.setTickRadius(0.88D);
		sds.setTickLabelOffset(0.10D);
		if (hiV - loV > 0.0D) {
			sds.setMajorTickIncrement(hiV - loV);
		}
		sds.setTickLabelFormatter(new DecimalFormat("0.##"));
		sds.setTickLabelFont(new Font("Dialog", Font.PLAIN, 10));
		dp.addScale(0, sds);
		DialPointer pointer = new DialPointer.Pin();
		pointer.setRadius(0.82D);
		dp.addLayer(pointer);

		DialTextAnnotation dta = new DialTextAnnotation("Amp");
		dta.setFont(new Font("Dialog", Font.BOLD, 10));
		dta.setRadius(0.58D);
		dta.setAngle(90.0D);
		dta.setPaint(new Color(58, 178, 162));
		dp.addLayer(dta);

		DialValueIndicator dvi = new DialValueIndicator();
		dvi.setFont(new Font("Dialog", Font.BOLD, 12));
		dvi.setBackgroundPaint(new Color(255, 255, 255, 0));
		dvi.setOutlinePaint(Color.LIGHT_GRAY);
		dvi.setRadius(0.65D);
		dvi.setAngle(90.0D);
		dvi.setInsets(new RectangleInsets(0.0D, 0.0D, 0.0D, 0.0D));
		dp.addLayer(dvi);

		return new JFreeChart(dp);
	}

	// Same gauge layout as the current chart but labeled "Watt"; reading and limits are divided by
	// 1000, so 450000 shows as 450.
	protected JFreeChart feachWattChart(double reading, double highLimit, double lowLimit) {
		double watt = reading / 1000;
		double hiV = highLimit / 1000;
		double loV = lowLimit / 1000;

		DefaultValueDataset ds = new DefaultValueDataset();
		// The value is left unset when the scaled high limit is not above the scaled low limit.
		if (hiV - loV > 0) {
			ds.setValue(watt);
		}

		DialPlot dp = new DialPlot();
		dp.setNoDataMessage("No Data");
		dp.setNoDataMessageFont(new Font("Verdana", Font.BOLD, 14));
		dp.setNoDataMessagePaint(Color.RED);
		dp.setView(0.21D, 0.00D, 0.58D, 0.30D);
		dp.setDataset(ds);

		ArcDialFrame arcDialFrame = new ArcDialFrame(60, 60);
		arcDialFrame.setInnerRadius(0.50);
		arcDialFrame.setOuterRadius(0.90);
		arcDialFrame.setForegroundPaint(Color.DARK_GRAY);
		arcDialFrame.setBackgroundPaint(Color.LIGHT_GRAY);
		dp.setDialFrame(arcDialFrame);

		GradientPaint gp = new GradientPaint(new Point(), new Color(255, 255, 255), new Point(), new Color(240, 240, 240));
		DialBackground db = new DialBackground(gp);
		db.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.VERTICAL));
		dp.addLayer(db);

		StandardDialScale sds = new StandardDialScale(loV, hiV, 115.0D, -50.0D, 10.0D, 8);
		sds.setTickRadius(0.88D);
		sds.setTickLabelOffset(0.10D);
		// One major tick per full span labels just the two limits; the guard keeps a non-positive
		// increment out of the scale.
		if (hiV - loV > 0.0D) {
			sds.setMajorTickIncrement(hiV - loV);
		}
		sds.setTickLabelFormatter(new DecimalFormat("0.##"));
		sds.setTickLabelFont(new Font("Dialog", Font.PLAIN, 10));
		dp.addScale(0, sds);
		DialPointer pointer = new DialPointer.Pin();
		pointer.setRadius(0.82D);
		dp.addLayer(pointer);

		DialTextAnnotation dta = new DialTextAnnotation("Watt");
		dta.setFont(new Font("Dialog", Font.BOLD, 10));
		dta.setRadius(0.58D);
		dta.setAngle(90.0D);
		dta.setPaint(new Color(58, 178, 162));
		dp.addLayer(dta);

		DialValueIndicator dvi = new DialValueIndicator();
		dvi.setFont(new Font("Dialog", Font.BOLD, 12));
		dvi.setBackgroundPaint(new Color(255, 255, 255, 0));
		dvi.setOutlinePaint(Color.LIGHT_GRAY);
		dvi.setRadius(0.65D);
		dvi.setAngle(90.0D);
		dvi.setInsets(new RectangleInsets(0.0D, 0.0D, 0.0D, 0.0D));
		dp.addLayer(dvi);

		return new JFreeChart(dp);
	}
}
