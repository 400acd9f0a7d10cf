/*
 * Renders a Wicket admin page that lists the board's health sensors, storage devices, RAID
 * adapters with their BBUs, and memory, each with a monitored checkbox, a state label and, for
 * fans, voltages and temperatures, editable limit fields. Each list reads from a LoadControlModel
 * that keeps the beans from its first load across Ajax requests, so checkbox and limit edits bound
 * to those beans survive until clearTemp is called. Limit fields are cached per sensor index in
 * maps, so re-rendering reuses the same component with its input and error messages. Save gathers
 * the cached beans and passes them to the health, storage, RAID and memory DAOs, then clears the
 * field maps and model caches so the next render reloads everything. Reset restores default limits
 * the same way, and auto-detect checks IPMI, deletes the config files and restarts the agent on a
 * background thread.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.agent.AgentAdminProvider;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.storage.StorageItemBean;
import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.exception.DefaultErrorHandler;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.web.comp.NumberCompareValidator;
import com.velvera.ssm.web.util.CssAppender;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.ComponentFeedbackPanel;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.IRequestHandler;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.handler.resource.ResourceReferenceRequestHandler;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.convert.converter.DoubleConverter;
import org.apache.wicket.validation.validator.RangeValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wicket's role annotation lets only sessions holding the ADMIN or USER role instantiate this
 * page.
 */
@AuthorizeInstantiation({"ADMIN", "USER"})
public class MonitorItemConfigPage extends ConfigPage {
	private static final long serialVersionUID = 1L;
	
	final static Logger LOGGER = LoggerFactory.getLogger(MonitorItemConfigPage.class);

	@SpringBean(name = "healthDao")
	IMonitorItem mMonitorItem;

	@SpringBean(name = "memoryDao")
	IMemoryInfo mMemoryInfo;

	@SpringBean(name = "storageDao")
	IStorageInfo mStorageInfo;
		
	@SpringBean(name = "raidControlDao")
	IRaidControlDao mRaidDao;
	
	// Adapter beans keyed by adapter id, filled as a side effect of mRaidModel loading; save looks
	// up each RAID row's adapter here by its index, so the RAID model must have loaded in this
	// page instance before save runs.
	Map<Integer, AdapterBean> mAdapterMap = new HashMap<Integer, AdapterBean>();
	
	// Limit fields cached by sensor index, so that when a ListView repopulates its rows it reuses
	// the same TextField, keeping its raw input, validators and feedback messages instead of
	// building a blank one; save and reset clear these maps.
	Map<Integer, ReadingField<Double>> fan_lowMap = new HashMap<Integer, ReadingField<Double>>();
	Map<Integer, ReadingField<Double>> volt_lowMap = new HashMap<Integer, ReadingField<Double>>();
	Map<Integer, ReadingField<Double>> volt_highMap = new HashMap<Integer, ReadingField<Double>>();
	Map<Integer, ReadingField<Double>> temp_highMap = new HashMap<Integer, ReadingField<Double>>();
	// Form-level compare validators for each voltage low/high pair, kept by index so a stale
	// validator can be taken off the form when a new field pair is built for that index.
	Map<Integer, NumberCompareValidator> volt_compareMap = new HashMap<Integer, NumberCompareValidator>();
	
	// Shared reading format, used both to display voltage and temperature readings and, via
	// ReadingField's converter, to parse and print limit input.
	private final NumberFormat df = HealthOutputFormatter.READING_FORMATTER;
	// ComponentFeedbackPanel shows only messages reported by this page itself, such as load errors
	// from the models and the field-failure message from save.
	private FeedbackPanel mcFeedback = new ComponentFeedbackPanel("feedback", this);
	// Bound to the memory checkbox through a PropertyModel by field name, and set from the DAO in
	// the constructor before that checkbox is built.
	boolean memoryCheck;

	/**
	 * Model to load health items and keep the temporary data for 
	 * later usage until {@link #clearTemp()} is called.
	 */
	abstract class LoadControlModel<T> extends LoadableDetachableModel<List<T>> {
		private static final long serialVersionUID = 780567717395526813L;
		
		/**
		 * Once true, load hands back mTempList instead of asking the DAO again; only a successful
		 * load sets it and only clearTemp resets it.
		 */
		private boolean isReturnTemp = false;
		private List<T> mTempList = new ArrayList<T>();
		
		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		protected List<T> load() {
			LOGGER.debug("##load item...{}", isReturnTemp);
			if (isReturnTemp) {
				return mTempList;
			}
			
			LOGGER.debug("load item..." );
			try {
				List<T> list = internalLoad();
				// Only the first element's class is checked, so the list is treated as uniform; a
				// Comparable list is copied before sorting so the list object returned by
				// internalLoad is left in its original order.
				if (list.isEmpty() == false && 
					Comparable.class.isAssignableFrom(list.get(0).getClass()) ) {
					list = new ArrayList<T>(list);
					Collections.sort((List) list);
				}
				
				// keep the loaded item list
				mTempList.clear();
				mTempList.addAll(list);
				isReturnTemp = true;
				return list;
			} catch (Exception ex) {
				LOGGER.error("load item list fail", ex);
				error(ex.getMessage());
				return new ArrayList<T>();
			}
		}
		
		/**
		 * Clearing the flag must come before detach so that the next getObject reaches
		 * internalLoad instead of the cached list.
		 */
		public void clearTemp() {
			isReturnTemp = false;
			detach();	// ensure that the list is reloaded.
		}
		
		/**
		 * Supplies a fresh list from the backing DAO; it may throw, and load turns any exception
		 * into an empty list and a page error.
		 */
		protected abstract List<T> internalLoad();
	}
	
	LoadControlModel<ItemBean> mFanModel = new LoadControlModel<ItemBean>() {
		private static final long serialVersionUID = -6901763322673768306L;

		@Override
		protected List<ItemBean> internalLoad() {
			return mMonitorItem.getFanItems();
		}
	};
	
	LoadControlModel<ItemBean> mVoltageModel = new LoadControlModel<ItemBean>() {
		private static final long serialVersionUID = -7131025460886997168L;

		@Override
		protected List<ItemBean> internalLoad() {
			return mMonitorItem.getVoltageItems();
		}
		
	};
	
	LoadControlModel<ItemBean> mTemperatureModel = new LoadControlModel<ItemBean>() {
		private static final long serialVersionUID = -2945822928034414429L;

		@Override
		protected List<ItemBean> internalLoad() {
			return mMonitorItem.getTemperatureItems();
		}
	};
	
	LoadControlModel<ItemBean> mSwitchModel = new LoadControlModel<ItemBean>() {
		private static final long serialVersionUID = 1078108428501478356L;

		@Override
		protected List<ItemBean> internalLoad() {
			return mMonitorItem.getSwitchItems();
		}
	};
	
	LoadControlModel<ItemBean> mStorageModel = new LoadControlModel<ItemBean>() {
		private static final long serialVersionUID = -1401767775539487597L;

		@Override
		protected List<ItemBean> internalLoad() {
			// Storage rows are later cast to StorageItemBean in mStorageListView, so every bean in
			// this list has to be of that type.
			return mStorageInfo.getStoragesById(0);
		}
	};
	
	LoadControlModel<ItemBean> mRaidModel = new LoadControlModel<ItemBean>() {
		private static final long serialVersionUID = 1078108428501478356L;

		@Override
		protected List<ItemBean> internalLoad() {
			// Each adapter yields two rows, the adapter and its BBU, both indexed by the adapter
			// id and told apart by desc "adapter" or "BBU"; save uses that desc to route the
			// checkbox back to setMonitored or setBBUMonitored. For example, two adapters give
			// four rows.
			try {
				List<AdapterBean> alist = mRaidDao.getAdapters(0);
				List<ItemBean> list = new ArrayList<>();

				for (AdapterBean adapterBean : alist) {
					mAdapterMap.put(adapterBean.getAdapterId(), adapterBean);
					
					ItemBean ib = new ItemBean();
					ib.setName(adapterBean.getProductName() + " Adapter");
					ib.setMonitored(adapterBean.isMonitored());
					ib.setIndex(adapterBean.getAdapterId());
					ib.setDesc("adapter");
					ib.setState(adapterBean.getStatus());
					LOGGER.debug("itemBean.getState={}", ib.getState());
					LOGGER.debug("itemBean.getReading={}", ib.getReading());
					list.add(ib);
					
					ItemBean ibBBU = new ItemBean();
					ibBBU.setName(adapterBean.getProductName() + " BBU");
					ibBBU.setMonitored(adapterBean.isBBUMonitored());
					ibBBU.setIndex(adapterBean.getAdapterId());
					ibBBU.setDesc("BBU");
					ibBBU.setState(adapterBean.getBbuStatus());
					LOGGER.debug("BBU itemBean.getState={}", ibBBU.getState());
					LOGGER.debug("BBU itemBean.getReading={}", ibBBU.getReading());
					list.add(ibBBU);
				}
				return list;
			} catch (Exception ex) {
				LOGGER.error("load storage list fail", ex);
				error(ex.getMessage());
				return new ArrayList<>();
			}
		}
	};
	
	/**
	 * Power items grouped per power supply or battery backup power.
	 */
	LoadControlModel<List<ItemBean>> mPowerModel = new LoadControlModel<List<ItemBean>>() {
		private static final long serialVersionUID = 1078108428501478356L;

		@Override
		protected List<List<ItemBean>> internalLoad() {
			return mMonitorItem.getPowerItems();
		}
	};
	
	
	// One row per fan, with a single editable low limit; the high-limit label is left empty.
	private ListView<ItemBean> mFanListView = new AutoVisibleListView<ItemBean>("fanList", mFanModel) {
		private static final long serialVersionUID = 8559921886988176356L;

		@Override
		protected void populateItem(ListItem<ItemBean> aItem) {
			final ItemBean ib = aItem.getModelObject();
			LOGGER.debug("Fan item: {} ({})", ib, ib.hashCode());
			WebMarkupContainer itemContainer = new WebMarkupContainer("itemContainer");
			aItem.add(itemContainer);
			
			String unit = ib.getUnit();
			Label unitLabel = new Label("unit", unit);
			CheckBox checkBox = new CheckBox("checkbox",
					new PropertyModel<Boolean>(ib, "isMonitored"));
			
			Label name = new Label("name", ib.getName());
			
			Label highLimit = new Label("highLimit", "");
			highLimit.setEscapeModelStrings(false);
			
			double readingVal = ib.getReading();
			// A reading of zero, below zero or above 20000 is shown as NA, so 0 or 25000 displays
			// NA while 3000 is shown with its unit.
			Label reading = new Label("reading", (readingVal == 0 || (readingVal < 0) || (readingVal > 20000) ? "NA" : 
				StringUtil.apendStrings(ib.getReading(), " ", unit)));
			
			// Unmonitored items show NA; an unrestricted sensor whose reading is below its low
			// limit shows "No Limit"; all other items map their numeric state through
			// getStateString.
			String statusStr = null;
			if (!ib.isMonitored()) {
				statusStr = "NA";
			}
			else if (ib.isUnrestrictedSensor() && 
					 (ib.getReading() < ib.getLowLimit())) {
				statusStr = "No Limit";
			}
			else {
				statusStr = getStateString(ib.getState());
			}
			
			Label status = new Label("status", statusStr);
			
			// The raw reading value goes into the tooltip so the exact number can be seen even
			// when the label shows NA.
			reading.add(new AttributeModifier("title", String.valueOf(readingVal)));
			
			itemContainer.add(unitLabel);
			itemContainer.add(checkBox);
			itemContainer.add(name);
			itemContainer.add(highLimit);
			itemContainer.add(reading);
			itemContainer.add(status);
			
			// lo limit field
			ReadingField<Double> lowLimit;
			// Reuse the cached field for this index so input rejected on the last submit is shown
			// again rather than replaced by the bean value.
			if (fan_lowMap.containsKey(ib.getIndex())) {
				lowLimit = fan_lowMap.get(ib.getIndex());
			}
			else {
				lowLimit = new ReadingField<Double>("lowLimit", ib);
				fan_lowMap.put(ib.getIndex(), lowLimit);
				// The fan low limit must be at least 1.0 and has no upper bound, so 0.5 is
				// rejected while 1.0 is accepted.
				lowLimit.add(new RangeValidator<Double>(1.0, null));
			}
			
			WebMarkupContainer red = new WebMarkupContainer("red");
			// The red marker and the "invalidate" CSS class appear only while the field holds an
			// error from the last submit, and the tooltip shows its first message.
			red.setVisible(lowLimit.hasErrorMessage());
			if (lowLimit.hasErrorMessage()) {
				itemContainer.add(new CssAppender("invalidate", true));
				lowLimit.add(new AttributeModifier("title", lowLimit.getFeedbackMessages().first().getMessage()));
				red.add(new AttributeModifier("title", lowLimit.getFeedbackMessages().first().getMessage()));
			}
			itemContainer.add(red);
			itemContainer.add(lowLimit);
		}
	};
	
	private ListView<ItemBean> mVoltListView = new AutoVisibleListView<ItemBean>("voltageList", mVoltageModel) {
		private static final long serialVersionUID = 5181591176842775480L;

		@Override
		protected void populateItem(final ListItem<ItemBean> aItem) {
			final ItemBean ib = aItem.getModelObject();

			WebMarkupContainer itemContainer = new WebMarkupContainer("itemContainer");
			aItem.add(itemContainer);
			
			CheckBox checkBox = new CheckBox("checkbox",
					new PropertyModel<Boolean>(ib, "isMonitored"));
			
			double aReading = ib.getReading();
			
			// theshold unit
			String unit = ib.getUnit();
			Label name = new Label("name", ib.getName());
			Label highUnitLabel = new Label("highUnit", unit);
			Label lowUnitLabel = new Label("lowUnit", unit);
			// Monitored voltages show the reading formatted with df plus the unit; unmonitored
			// ones show NA.
			Label reading = new Label("reading", (ib.isMonitored()? StringUtil.apendStrings(df.format(aReading), " ", unit) : "NA"));
			reading.add(new AttributeModifier("title", String.valueOf(aReading)));
			Label status = new Label("status", (!ib.isMonitored() ? "NA" : getStateString(ib.getState())));
			
			// lo, hi limit fields
			boolean isNewPair = false;
			ReadingField<Double> lowLimit;
			if (volt_lowMap.containsKey(ib.getIndex())) {
				lowLimit = volt_lowMap.get(ib.getIndex());
			}
			else {
				lowLimit = new ReadingField<Double>("lowLimit", ib);
				volt_lowMap.put(ib.getIndex(), lowLimit);
				isNewPair = true;
			}
			itemContainer.add(lowLimit);
			
			ReadingField<Double> highLimit;
			if (volt_highMap.containsKey(ib.getIndex())) {
				highLimit = volt_highMap.get(ib.getIndex());
			}
			else {
				highLimit = new ReadingField<Double>("highLimit", ib);
				volt_highMap.put(ib.getIndex(), highLimit);
				isNewPair = true;
			}
			itemContainer.add(highLimit);
			
			// Compare the two limits on the form. 
			if (isNewPair) {
				NumberCompareValidator oldCompare = volt_compareMap.remove(ib.getIndex());
				if (oldCompare != null) {
					mForm.remove(oldCompare);
				}
				NumberCompareValidator compare = new NumberCompareValidator(lowLimit, highLimit, NumberCompareValidator.CompareType.GREATER);
				volt_compareMap.put(ib.getIndex(), compare);
				mForm.add(compare);
			}
			
			WebMarkupContainer red_high = new WebMarkupContainer("red_high");
			red_high.setVisible(highLimit.hasErrorMessage());
			itemContainer.add(red_high);
			
			WebMarkupContainer red_low = new WebMarkupContainer("red_low");
			red_low.setVisible(lowLimit.hasErrorMessage());
			itemContainer.add(red_low);
			
			if (lowLimit.hasErrorMessage()) {
				itemContainer.add(new CssAppender("invalidate", true));
				lowLimit.add(new AttributeModifier("title", 
						lowLimit.getFeedbackMessages().first().getMessage()));
				
				red_low.add(new AttributeModifier("title", 
						lowLimit.getFeedbackMessages().first().getMessage()));
			}
			
			if (highLimit.hasErrorMessage()) {
				itemContainer.add(new CssAppender("invalidate", true));
				highLimit.add(new AttributeModifier("title", 
						highLimit.getFeedbackMessages().first().getMessage()));
				
				red_high.add(new AttributeModifier("title", 
						highLimit.getFeedbackMessages().first().getMessage()));
			}

			// the lo-threshold is unsupported
			if (!ib.isLowSupportedThreshold()) {
				red_low.add(new AttributeModifier("style", "visibility:hidden;"));
				lowLimit.add(new AttributeModifier("style", "visibility:hidden;"));
				lowUnitLabel.add(new AttributeModifier("style", "visibility:hidden;"));
			}
			
			itemContainer.add(checkBox);
			itemContainer.add(name);
			itemContainer.add(highUnitLabel);
			itemContainer.add(lowUnitLabel);
			itemContainer.add(reading);
			itemContainer.add(status);
		}
	};
	
	// One row per temperature sensor, with only a high limit editable; the low-limit label is an
	// empty placeholder.
	private ListView<ItemBean> mTempListView = new AutoVisibleListView<ItemBean>("temperatureList", mTemperatureModel) {
		private static final long serialVersionUID = -3442740033841785254L;

		@Override
		protected void populateItem(ListItem<ItemBean> aItem) {
			final ItemBean ib = aItem.getModelObject();
			
			WebMarkupContainer itemContainer = new WebMarkupContainer("itemContainer");
			aItem.add(itemContainer);
			
			CheckBox checkBox = new CheckBox("checkbox",
					new PropertyModel<Boolean>(ib, "isMonitored"));
			
			Label name = new Label("name", ib.getName());
			Label lowLimit = new Label("lowLimit", "");
			lowLimit.setEscapeModelStrings(false);
			
			StringBuilder sb = new StringBuilder();
			double readingVal = ib.getReading();
			// Thermal-text sensors show their description; a reading of zero or less, or above
			// 100, shows NA; otherwise Celsius and Fahrenheit are shown, so 40 gives 40 °C and 40
			// × 1.8 + 32 = 104 °F before formatting.
			if (ib.isThermalText()) {
				sb.append(ib.getDesc());
			} else if (readingVal <= 0 || readingVal > 100) {
				sb.append("NA");
			} else {
				sb.append(df.format(readingVal)).append(" \u00b0C").append(" / ")
						.append(df.format((readingVal * 1.8) + 32)).append(" \u00b0F");
			}
			
			Label reading = new Label("reading", sb.toString());
			Label status = new Label("status", (!ib.isMonitored() ? "NA" 
					: getStateString(ib.getState())));
			reading.add(new AttributeModifier("title", String.valueOf(readingVal)));
			
			// hi-limit
			ReadingField<Double> highLimit;
			if (temp_highMap.containsKey(ib.getIndex())) {
				highLimit = temp_highMap.get(ib.getIndex());
			}
			else {
				highLimit = new ReadingField<Double>("highLimit", ib);
				temp_highMap.put(ib.getIndex(), highLimit);
				
				// add range validator
				highLimit.add(new RangeValidator<Double>(0.0, 120.0));
			}
			// setVisible(false) keeps the field out of rendering and out of form processing for
			// thermal-text sensors, which have no numeric limit.
			if (ib.isThermalText()) {
				highLimit.setVisible(false);
			}
			itemContainer.add(highLimit);
			
			WebMarkupContainer red = new WebMarkupContainer("red");
			red.setVisible(highLimit.hasErrorMessage());
			itemContainer.add(red);
			if (highLimit.hasErrorMessage()) {
				itemContainer.add(new CssAppender("invalidate", true));
				highLimit.add(new AttributeModifier("title", 
						highLimit.getFeedbackMessages().first().getMessage()));
				
				red.add(new AttributeModifier("title", 
						highLimit.getFeedbackMessages().first().getMessage()));
			}
			
			itemContainer.add(checkBox);
			itemContainer.add(name);
			itemContainer.add(lowLimit);
			itemContainer.add(reading);
			itemContainer.add(status);
		}
		
	};
	
	private ListView<ItemBean> mSwitchListView = new AutoVisibleListView<ItemBean>("switchList", mSwitchModel) {
		private static final long serialVersionUID = -2638806579081963336L;

		@Override
		protected void populateItem(ListItem<ItemBean> aItem) {
			final ItemBean ib = aItem.getModelObject();
			
			// Switch rows have no limit fields and no inner container; the limit labels are empty
			// placeholders for the row markup.
			CheckBox checkBox = new CheckBox("checkbox",
					new PropertyModel<Boolean>(ib, "isMonitored"));
			
			Label name = new Label("name", ib.getName());
			Label highLimit = new Label("highLimit", "");
			highLimit.setEscapeModelStrings(false);
			
			Label lowLimit = new Label("lowLimit", "");
			lowLimit.setEscapeModelStrings(false);

			// only the watchdog switch shows its description as reading
			Label reading = new Label("reading", 
					ib.getSwitchFunc() == ItemBean.SwitchTypeEnum.WATCHDOG ? ib.getDesc() : "");
			Label status = new Label("status", (!ib.isMonitored() ? "NA" 
					: getStateString(ib.getState())));
			
			aItem.add(checkBox);
			aItem.add(name);
			aItem.add(highLimit);
			aItem.add(lowLimit);
			aItem.add(reading);
			aItem.add(status);
		}
	};
	
	// Checkbox model for a whole power group: it reads true when any item in the group is
	// monitored and writes the new value to every item. With flags [false, true] the box shows
	// checked, and unchecking it sets both items to false.
	private static class PowerItemModel extends Model<Boolean> {
		private static final long serialVersionUID = 1L;

		private List<ItemBean> mPowerItems;
		
		public PowerItemModel(List<ItemBean> aPowerItems) {
			mPowerItems = aPowerItems;
		}
		
		@Override
		public Boolean getObject() {
			return checkPowerEnabled(mPowerItems);
		}
		
		@Override
		public void setObject(Boolean isMonitored) {
			for (ItemBean item : mPowerItems) {
				item.setMonitored(isMonitored);
			}
		}

		@Override
		public boolean equals(Object obj) {
			return super.equals(obj);
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}
	
	// Uses the state of the first item whose sensor type is SWITCH; a group without a switch item
	// is reported as "OK".
	private String getPowerState(List<ItemBean> aPowerItems) {
        for (ItemBean ib : aPowerItems) {
            if (ib.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue()) {
                return getStateString(ib.getState());
            }
        }
        return "OK";
	}
	
	// Static so the static nested PowerItemModel can call it without an enclosing page instance.
	static boolean checkPowerEnabled(List<ItemBean> aPowerItems) {
		for (ItemBean ib : aPowerItems) {
			if (ib.isMonitored()) {
				return true;
			}
		}
		return false;
	}
	
	private int checkPowerSource(List<ItemBean> aPowerItems) {
	
		// source of the first item, 0 if there is none
		for (ItemBean itemBean : aPowerItems) {
			return itemBean.getSource();
		}
		return 0;
	}
	
	private ListView<List<ItemBean>> mPowerListView = new AutoVisibleListView<List<ItemBean>>("powerList", mPowerModel) {
		private static final long serialVersionUID = -2638806579081963336L;

		@Override
		protected void populateItem(ListItem<List<ItemBean>> aItem) {
			List<ItemBean> aPowerItems = aItem.getModelObject();
			// The displayed index comes from the first item's name, parsed as a BBP index for
			// source 2 and as a power-supply index otherwise; an empty group gets an empty index,
			// giving a name such as "Power Supply ".
			final int source = checkPowerSource(aPowerItems);
			// source 2 is battery backup power
			final String index = (aPowerItems.isEmpty()) ? "" : 
						(source == 2) ?
							String.valueOf(SensorNameUtil.getBBPIndex(aPowerItems.get(0).getName())) :
							String.valueOf(SensorNameUtil.getPSIndex(aPowerItems.get(0).getName()));
			final String nameStr = (source == 2) ? 
								"Battery Backup Power (BBP\u2122) " + index : 
								"Power Supply " + index;
			final CheckBox checkBox = new CheckBox("checkbox", new PowerItemModel(aPowerItems));
			final Label name = new Label("name", nameStr);
			// Evaluated from the bean flags while the row is built, so status shows NA when no
			// item in the group is monitored.
			final boolean isEnabled = MonitorItemConfigPage.checkPowerEnabled(aPowerItems);
			aItem.add(checkBox);

			Label status = new Label("status", (isEnabled? String.valueOf(getPowerState(aPowerItems)) : "NA"));
			
			aItem.add(name);
			aItem.add(status);
		}
	};
	
	private ListView<ItemBean> mStorageListView = new AutoVisibleListView<ItemBean>("storageList", mStorageModel) {
		private static final long serialVersionUID = -5909401100932033287L;

		@Override
		protected void populateItem(ListItem<ItemBean> aItem) {
			// Cast relies on the storage DAO returning StorageItemBean instances.
			StorageItemBean sib = (StorageItemBean) aItem.getModelObject();
			CheckBox checkBox = new CheckBox("checkbox",
					new PropertyModel<Boolean>(sib, "isMonitored"));
			
			Label name = new Label("name", sib.getName());
			Label sn = new Label("sn", "(" + sib.getSN() + ")");
			Label status = new Label("status", (!sib.isMonitored() ? "NA" : getStateString(sib.getState())));
			
			aItem.add(checkBox);
			aItem.add(name);
			aItem.add(sn);
			aItem.add(status);
		}
	};
	
	private ListView<ItemBean> mRaidListView = new AutoVisibleListView<ItemBean>("raidList", mRaidModel) {
		private static final long serialVersionUID = 1L;

		@Override
		protected void populateItem(ListItem<ItemBean> aItem) {
			ItemBean ib = (ItemBean) aItem.getModelObject();
			CheckBox checkBox = new CheckBox("checkbox",
					new PropertyModel<Boolean>(ib, "isMonitored"));
			
			Label name = new Label("name", (ib.getName()));
			aItem.add(checkBox);
			aItem.add(name);
			
			// The RAID state is mapped through the same 0/1/2 table as the sensors and is shown
			// only for monitored rows.
			String statusStr = getStateString(ib.getState());
			Label status = new Label("status", (ib.isMonitored() ? statusStr : "NA"));
			aItem.add(status);
		}
	};

	// The voltage list view adds and removes compare validators on this form while rows are
	// populated, which happens at render time, after this field has been initialised.
	Form<List<ItemBean>> mForm = new Form<>("form");
	
	public MonitorItemConfigPage() {
		// Restart-error text with the product full name filled into the localized message.
		Label redectError = new Label("restart.error", new StringResourceModel(
				"message.dialog.restart.error").setParameters(Consts.SD5_FULLNAME));
		add(redectError);

		final Dialog dialog = new Dialog("wicketDialog");
		dialog.setShowCloseButton(true);
		dialog.setResizable(false);

		mForm.add(dialog);

		// Submitting runs form validation first; onSubmit is reached only when every limit field
		// converts and passes its validators.
		AjaxButton saveBtn = new AjaxButton("save", mForm) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onError(AjaxRequestTarget aTarget) {
				getPage().error(getString("ConfigPage.msg.field.fail"));
				aTarget.add(getForm());
				aTarget.appendJavaScript("$.createDegreeF();isMonitorItemValidateError=true;");
			}

			@Override
			protected void onSubmit(AjaxRequestTarget aTarget) {
				// Gathers the fan, voltage, temperature, switch and flattened power beans from the
				// cached models, the same instances the form wrote the edits into, and persists
				// them in one DAO call; storage, RAID and memory are saved through their own DAOs
				// below.
				List<ItemBean> list = new ArrayList<ItemBean>();
				list.addAll(mFanModel.getObject());
				list.addAll(mVoltageModel.getObject());
				list.addAll(mTemperatureModel.getObject());
				list.addAll(mSwitchModel.getObject());
				for (List<ItemBean> psList : mPowerModel.getObject()) {
					list.addAll(psList);
				}
				
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("list size={}", list.size());
					for (ItemBean itemBean : list) {
						LOGGER.debug("[{}]{}({}) {},  hi-limit={},lo-limit={}", 
							itemBean.isMonitored(), itemBean.getName(), itemBean.hashCode(),
							itemBean.isMonitored(), itemBean.getHighLimit(), itemBean.getLowLimit());
					}
				}

				mMonitorItem.saveAllMonitorItems(list);
				
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("list size={}", list.size());
					for (ItemBean itemBean : mStorageModel.getObject()) {
						LOGGER.debug("[{}]{}({}) {},  hi-limit={},lo-limit={}", 
							itemBean.isMonitored(), itemBean.getName(), itemBean.hashCode(),
							itemBean.isMonitored(), itemBean.getHighLimit(), itemBean.getLowLimit());
					}
				}
				mStorageInfo.save(mStorageModel.getObject());
				
				//RAID save
				for (ItemBean raidItem : mRaidModel.getObject()) {
					AdapterBean adapter = mAdapterMap.get(raidItem.getIndex());
					if (raidItem.getDesc().equals("adapter")) {
						adapter.setMonitored(raidItem.isMonitored());
					}
					if (raidItem.getDesc().equals("BBU")) {
						adapter.setBBUMonitored(raidItem.isMonitored());
					}
				}
				mRaidDao.save(new ArrayList<AdapterBean>(mAdapterMap.values()));

				LOGGER.debug("memory isMonitored={}", memoryCheck);
				mMemoryInfo.save(memoryCheck);
				
				// clear temp data
				fan_lowMap.clear();
				volt_lowMap.clear();
				volt_highMap.clear();
				temp_highMap.clear();
				mFanModel.clearTemp();
				mVoltageModel.clearTemp();
				mTemperatureModel.clearTemp();
				mSwitchModel.clearTemp();
				mPowerModel.clearTemp();
				mStorageModel.clearTemp();
				mRaidModel.clearTemp();

				// Shows a result dialog without the loading indicator, then re-renders the form
				// with the reloaded data.
				dialog.setAutoHeight(true);
				dialog.setWidth(300);
				createDialogContent(aTarget, dialog , 
						getString("ConfigPage.msg.saveok"), false, 
						getLocalizer().getString("title.result.dialog", MonitorItemConfigPage.this, "Result"));
				aTarget.add(mForm);
			}
			
			@Override
			protected void updateAjaxAttributes(AjaxRequestAttributes attributes)	{
				super.updateAjaxAttributes(attributes) ;
				AjaxCallListener ajaxCallListener = new AjaxCallListener() {
					private static final long serialVersionUID = 1L;

					@Override
					public CharSequence getPrecondition(Component component) {
						StringBuilder sb = new StringBuilder();
						sb.append("if(!confirm('");
				        sb.append(getString("message.saveItemConfig.confirm"));
				        sb.append("')) return false;");
						return sb.toString();
					} 
					
					public CharSequence getSuccessHandler(Component component) {
						StringBuilder sb = new StringBuilder();
						// Calls createDegreeF only when onError has not flagged a validation
						// failure during this request.
						sb.append("if(!isMonitorItemValidateError){");
						sb.append("$.createDegreeF();");
						sb.append("}");
						return sb.toString();
					}
					
					@Override
					public CharSequence getCompleteHandler(Component component) {
						StringBuffer sb = new StringBuffer();
						// Resets the flag when the request completes so the next click starts
						// clean.
						sb.append("isMonitorItemValidateError=false;");
						return sb.toString();
					}

				} ;
				attributes.getAjaxCallListeners().add(ajaxCallListener);
			}
		};

		AjaxLink<?> resetBtn = new AjaxLink<Void>("reset") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget aTarget) {
				// The DAO restores default limits, then the same field and model clearing as save
				// makes the form show the restored values.
				mMonitorItem.reset2DefaultLimit();
				fan_lowMap.clear();
				volt_lowMap.clear();
				volt_highMap.clear();
				temp_highMap.clear();
				mFanModel.clearTemp();
				mVoltageModel.clearTemp();
				mTemperatureModel.clearTemp();
				mSwitchModel.clearTemp();
				mPowerModel.clearTemp();
				mStorageModel.clearTemp();
				mRaidModel.clearTemp();

				dialog.setAutoHeight(true);
				dialog.setWidth(300);
				createDialogContent(aTarget, dialog, getString("ConfigPage.msg.resetok"), false, 
						getLocalizer().getString("title.result.dialog", MonitorItemConfigPage.this, "Result" ));
				aTarget.add(mForm);
			}
			
			@Override
			protected void updateAjaxAttributes(AjaxRequestAttributes attributes)	{
				super.updateAjaxAttributes(attributes) ;
				AjaxCallListener ajaxCallListener = new AjaxCallListener() {
					private static final long serialVersionUID = 1L;
					
					@Override
					public CharSequence getPrecondition(Component component) {
						StringBuffer sb = new StringBuffer();
						sb.append("if(!confirm('");
						sb.append(getString("message.restConfig.confirm"));
						sb.append("')) return false;");
						return sb.toString();
					}
					// After a successful reset the refreshed markup gets the createDegreeF call as
					// well.
					public CharSequence getSuccessHandler(Component component) {
						StringBuffer sb = new StringBuffer();
						sb.append("$.createDegreeF();");
						return sb.toString();
					}

				} ;
				attributes.getAjaxCallListeners().add(ajaxCallListener);
			}
		};
		
		AjaxLink<?> redetectBtn = new AjaxLink<Void>("auto-detect") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget aTarget) {
				LOGGER.info("Start to remove health config and restart service.");
				boolean canBeRedetected = true;
				final boolean isIPMIAvailableInConfig = HealthInfoConfigHelper.isIPMIAvailable();
				if (isIPMIAvailableInConfig) {
					final SsmIPMI ssmIpmi = new SsmIPMI();
					canBeRedetected = ssmIpmi.isAlive();
				}
				LOGGER.debug("Precheck result for redetecting the sensor: canBeRedetected={}, isIPMIAvailableInConfig={}", 
					canBeRedetected, isIPMIAvailableInConfig);
				final StringBuilder sb = new StringBuilder();
				
				// A rejected request only shows a localized browser alert; no config is removed
				// and no restart is started.
				if (!canBeRedetected) {
					LOGGER.info("Ipmi is not working. Reject the redetect request.");
					sb.append("alert('");
					sb.append(getLocalizer().getString("message.redetect.precheck.ipmireset", null));
					sb.append("');");
					aTarget.appendJavaScript(sb.toString());
				}
				else {
					// Remove health config files
					MBObjectFactory.removeConfig();
					AgentConfigUtil.removeAllConfigFile();
	
					// The restart runs on its own thread so this Ajax response can return and show
					// the waiting dialog; any uncaught exception from the thread goes to
					// DefaultErrorHandler.
					Thread restartThread = new Thread(new Runnable() {
						@Override
						public void run() {
							// restart the agent service
							AgentAdminProvider.getDefaultInstance().restart(5);
						}
					});
					restartThread.setUncaughtExceptionHandler(DefaultErrorHandler.get());

					dialog.setAutoHeight(true);
					dialog.setWidth(530);
					// The close button is hidden so the waiting dialog stays up while the service
					// restarts.
					dialog.setShowCloseButton(false);
					createDialogContent(aTarget, dialog , getString("message.dialog.wait"), true,
								getString("title.autodetect.dialog"));
					aTarget.appendJavaScript("checkDialogClosed();");
					aTarget.appendJavaScript("showRestartAlert();");

					// Restarting takes time; the dialog informs the user meanwhile.
					restartThread.start();
				}
			}
			
			@Override
			protected void updateAjaxAttributes(AjaxRequestAttributes attributes)	{
				super.updateAjaxAttributes(attributes) ;
				AjaxCallListener ajaxCallListener = new AjaxCallListener() {
					private static final long serialVersionUID = 1L;

					@Override
					public CharSequence getPrecondition(Component component) {
						StringBuilder sb = new StringBuilder();
						sb.append("if(!confirm('");
				        String confirmMsg = new StringResourceModel("message.redetect.confirm")
				                .setParameters(Consts.SD5_FULLNAME).getString();
						sb.append(confirmMsg);
				        sb.append("')) return false;");
						return sb.toString();
					} 
					
				} ;
				attributes.getAjaxCallListeners().add(ajaxCallListener);
			}

		};

		mForm.add(redetectBtn);
		mForm.add(resetBtn);
		mForm.add(saveBtn);
		
		mForm.add(mFanListView);
		mForm.add(mVoltListView);
		mForm.add(mTempListView);
		mForm.add(mSwitchListView);
		mForm.add(mPowerListView);
		mForm.add(mStorageListView);
		mForm.add(mRaidListView);

		// Read before the checkbox is bound so it starts with the stored setting; the checkbox is
		// hidden when the DAO reports no memory health items.
		memoryCheck = mMemoryInfo.isMonitored();
		CheckBox memoryCheckBox = new CheckBox("memoryCheck", 
					new PropertyModel<Boolean>(this, "memoryCheck"));
		memoryCheckBox.setVisible(!mMemoryInfo.getMemoryHealthItems().isEmpty());
		
		Label status = new Label("status", new Model<String>() {
			private static final long serialVersionUID = -9207534430312671899L;

			// Recomputed on every render from the DAO: NA when memory is not monitored in stored
			// settings, otherwise OK or Critical from the all-in-one status; an unsaved checkbox
			// change does not affect it.
			@Override
			public String getObject() {
				final boolean allInOneStatus = mMemoryInfo.getAllInOneStatus();
				final String statusStr = (allInOneStatus)? "OK" : "Critical";
				return (!mMemoryInfo.isMonitored() ? "NA" : String.valueOf(statusStr));
			}
		});
		mForm.add(memoryCheckBox);
		mForm.add(status);
		mcFeedback.setOutputMarkupId(true);
		mForm.add(mcFeedback);

		add(mForm);
	}

	// Fills the dialog with a fragment from the "wicketMessage" markup, using fixed markup ids
	// dialogContent and dialogLoading so client script can find them; the message is not escaped,
	// so it may carry HTML, and the loading image points at Wicket's Ajax indicator resource.
	final void createDialogContent(AjaxRequestTarget aTarget, Dialog aDialog, String aMessage, 
							boolean withLoading, String title) {
		Fragment fragment = new Fragment(aDialog.getContentId(), "wicketMessage", this);
		fragment.setOutputMarkupId(true);

		Label message = new Label("message", aMessage);
		message.setMarkupId("dialogContent");
		message.setOutputMarkupId(true);
		message.setEscapeModelStrings(false);
		fragment.add(message);
		
		WebMarkupContainer loading = new WebMarkupContainer("loading");
		loading.setOutputMarkupId(true);
		loading.setMarkupId("dialogLoading");
		loading.setVisible(withLoading);
		fragment.add(loading);
		
		final IRequestHandler handler = new ResourceReferenceRequestHandler(AbstractDefaultAjaxBehavior.INDICATOR);
		Label loadingIcon = new Label("loadingIcon", "<img alt=\"Loading...\" src=\"" + 
				RequestCycle.get().urlFor(handler) + "\"/>");
		loadingIcon.setEscapeModelStrings(false).setOutputMarkupId(true);
		loading.add(loadingIcon);
		aDialog.setTitle(title);
		aDialog.setContent(fragment);
		aDialog.open(aTarget);
	}
	
	// Maps 0 to OK, 1 to Warning and 2 to Critical; any other value, such as 3 or -1, gives
	// "Unknown".
	private String getStateString(int aState) {
		String stateStr = "Unknown";
		switch (aState) {
			case 0:
				stateStr = "OK";
				break;
			case 1:
				stateStr = "Warning";
				break;
			case 2:
				stateStr = "Critical";
				break;
		}
		return stateStr;
	}
	
	// Visibility is decided on the first isVisible call from whether the model list is empty and
	// then kept for the component's lifetime, so a list that first loaded empty stays hidden after
	// later reloads, and a non-empty one stays visible.
	private abstract class AutoVisibleListView<T> extends ListView<T> {
	    private static final long serialVersionUID = 1L;

		private Boolean mIsVisible = null;
		
		public AutoVisibleListView(String aId, IModel<List<T>> aModel) {
			super(aId, aModel);
		}
		
		@Override
		public boolean isVisible() {
			if (mIsVisible == null) {
				mIsVisible = getModelObject().size() != 0;
			}
			return mIsVisible;
		}
	};

	// Required text field bound to the ItemBean property named by its component id, such as
	// "lowLimit" or "highLimit", with its style width appended from the width property and its
	// input converted through the shared reading format.
	private class ReadingField<T> extends TextField<T> {
		private static final long serialVersionUID = 1L;
		
		private Integer mWidth;
		private ItemBean mItem;
		
		public ReadingField(String aId, IModel<T> aModel, Integer aWidth, ItemBean aItemBean) {
			super(aId, aModel);
			mWidth = aWidth;
			add(new AttributeAppender("style", new PropertyModel<String>(this, "width"), ";"));
			setRequired(true);
			
			if (aItemBean != null) {
				mItem = aItemBean;
				// dynamic label only appear in the message bubble;
				// the locale language is set when client submits.
				IModel<String> labelModel = new IModel<String>() {
					private static final long serialVersionUID = 1L;

					@Override
					public String getObject() {
						// Resolved lazily when a message is built, so an item named "CPU1" on a
						// "highLimit" field gets "CPU1 " followed by the localized
						// "name.highLimit" text in the locale of that request.
						return mItem.getName() + " " + getString("name." + getId());
					}
		        };
		        setLabel(labelModel);
			}
		}
		
		public ReadingField(String aId, ItemBean aItemBean) {
			this(aId, new PropertyModel<T>(aItemBean, aId), null, aItemBean);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public <C> IConverter<C> getConverter(Class<C> type) {
			IConverter<C> converter = super.getConverter(type);

			// reading formatter
			if (converter instanceof DoubleConverter) {
				IConverter<?> c = new DoubleConverter() {
					private static final long serialVersionUID = 1L;
					
			        @Override
			        protected NumberFormat newNumberFormat(Locale aLocale) {
			    		return df;
			        }
			    };
				return (IConverter<C>) c;
			}
			return converter;
		}
		
		/**
		 * Read through the PropertyModel named "width" by the style appender added in the
		 * constructor.
		 */
		public Integer getWidth() {
			return mWidth;
		}
		
		public void setWidth(Integer aWidth) {
			this.mWidth = aWidth;
		}
	}
}
