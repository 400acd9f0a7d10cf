/*
 * Builds the Wicket dialog panel that creates or edits a power-limit policy for one host or one
 * host group, and saves it through the policy DAOs. The form has three tabbed containers: details,
 * schedule and priorities. The schedule widgets edit the panel's own SchedulePeriod through the
 * "schedulePeriod.*" property paths, so they read and write mSchedulePeriod through the getter and
 * setter. The priority list is loaded lazily into mPPBsList, which the submit callback copies into
 * the policy. The submit callback from createButtonEvent checks the schedule, fills server
 * defaults and config keys, then saves a new policy or updates an existing one if its priority
 * members still match the database, and closes the dialog.
 */
package com.velvera.ssm.server.web.policy;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriodFormatException;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.ExceptionTypeEnum;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.policy.IPolicyConfigDao;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.policy.vo.PolicyPriorityBean;
import com.velvera.ssm.dao.policy.vo.PriorityEnum;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.dao.type.ITypeDao;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FocusBehavior;
import com.velvera.ssm.server.web.comp.AjaxCheckBoxMultipleChoice;
import com.velvera.ssm.server.web.comp.CompareForm;
import com.velvera.ssm.server.web.comp.DateRangeFormValidator;
import com.velvera.ssm.server.web.comp.DateTimeField;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.EnumDropDownChoice;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.model.BooleanConvertModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.extensions.markup.html.form.DateTextField;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.EnumChoiceRenderer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplies the dialog's buttons (submit and close) and, through getForm, the form those buttons
 * submit.
 */
public class PolicyPropertyPanel extends AbstractSSMPanel
		implements Dialog.IDialogButtonCreator
{
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(PolicyPropertyPanel.class);

	/**
	 * The Spring-injected DAOs below are resolved by bean name when the panel is constructed.
	 */
	@SpringBean(name="policyConfigDao")
	private IPolicyConfigDao mPolicyConfigDao;
	
	@SpringBean(name="policyDao")
	private IPolicyDao mPolicyDao;
	
	@SpringBean(name="timeperiodConfigDao")
	private ITimePeriodConfigDao mTimePeriodConfigDao;
	
	@SpringBean(name="TypeDaoImp")
	private ITypeDao mTypeDao;
	
	@SpringBean(name="hostGroupDao")
	private IHostGroupDao mHostgroupDao;

	@SpringBean(name="hostDao")
	private IHostDao mHostDao;
	
	/**
	 * Child ids of the date, hours and minutes fields inside each DateTimeField, used to look them
	 * up and attach labels.
	 */
	private static final String DATE = "date";
	private static final String HOURS = "hours";
	private static final String MINUTES = "minutes";
	/**
	 * Resource keys for the labels of those date and time subfields.
	 */
	private static final String BEGIN_DATE_DATE = "name.BeginDateDate";
	private static final String END_DATE_DATE = "name.EndDateDate";
	private static final String BEGIN_DATE_HOURS = "name.BeginDateHours";
	private static final String END_DATE_HOURS = "name.EndDateHours";
	private static final String BEGIN_DATE_MINUTES = "name.BeginDateMinutes";
	private static final String END_DATE_MINUTES = "name.EndDateMinutes";
	/**
	 * Property path of the threshold on the policy bean.
	 */
	private static final String THRESHOLD = "threshold";

	/**
	 * The constructor treats the panel as host-scoped when mHostBean is set and as group-scoped
	 * otherwise.
	 */
	private HostBean mHostBean = null;
	private HostGroupBean mHostGroupBean = null;
	
	/**
	 * Id of the host or host group; passed to the DAO on save and update.
	 */
	private int mObjectID = 0;
	/**
	 * Given to the CompareForm and filled at submit time with the output path, the use value and
	 * the key list.
	 */
	private ConfigBean mConfgiBean = new ConfigBean();

	// The policy passed in to the panel.
	private PolicyBean mPolicy;
	// Time period period bean
	private SchedulePeriod mSchedulePeriod;

	/**
	 * The dialog hosting this panel, closed when a submit finishes.
	 */
	private Dialog mcSelfDialog;

	// Monitoring Period
	private WebMarkupContainer mcSchedule;
	/**
	 * Bound to the policy's permanent flag; its value switches the whole schedule section and the
	 * weekday check on or off.
	 */
	private AjaxCheckBox mcPermanent;
	// Policy form for entering the schedule data
	private Form<PolicyBean> mcForm;
	private FeedbackPanel mcFeedback;
	private BetweenTime mcBetween;
	private DateTimeField mcBeginDate;
	private DateTimeField mcEndDate;
	private AjaxCheckBox mcUseEndDate;
	private AjaxCheckBox mcUseBetween;
	private AjaxCheckBox mcUseBeginDate;
	/**
	 * Weekday choices bound to the schedule period's weekday list; the form validator requires at
	 * least one unless the policy is permanent.
	 */
	private AjaxCheckBoxMultipleChoice<WeekdayEnum> days;
	private WebMarkupContainer mcDetailContainer;
	private WebMarkupContainer mcScheduleContainer;
	private WebMarkupContainer mcPriorityContainer;

	/**
	 * Host type names; a host qualifies for the priority list only if it has one of these two
	 * types.
	 */
	private static String NM1_5 = "nm_1.5_host";
	private static String NM2_0 = "nm_2.0_host";
	
	/**
	 * Filled only inside the priority model's load(), and written into the policy on submit.
	 */
	private List<PolicyPriorityBean> mPPBsList;
	
	public PolicyPropertyPanel(String aId, PolicyBean aPolicyBean,
			ILayoutPage aLayout, Dialog aDialog, HostBean aHostBean,
			HostGroupBean aHostGroupBean)
	{
		// Wraps a plain bean in a static model and delegates to the model-based constructor.
		this(aId, Model.of(aPolicyBean), aLayout, aDialog, aHostBean, aHostGroupBean);
	}

	public PolicyPropertyPanel(String aId, IModel<PolicyBean> aModel,
			ILayoutPage aLayout, Dialog aDialog, HostBean aHostBean,
			HostGroupBean aHostGroupBean)
	{
		super(aId, aModel, aLayout);
		
		// Instance id used to look up the stored time period of the policy.
		int iid = getSSMApp().getSSMInstanceID();
		
		mPolicy = aModel.getObject();
		// Keep a copy of the calling dialog
		mcSelfDialog = aDialog;
		mHostBean = aHostBean;
		mHostGroupBean = aHostGroupBean;
		
		// When both are given, the host id wins and the group is ignored for mObjectID.
		if (mHostBean != null)
		{
			mObjectID = mHostBean.getHostObjectId();
		  }
	    else
		{
		   mObjectID = mHostGroupBean.getHostgroupObjectId();
		}

		// The compound model binds each child field, such as "ptpolicyName" or "description", to
		// the policy property with the same name as its id.
		CompoundPropertyModel<PolicyBean> model = new CompoundPropertyModel<PolicyBean>(
				aModel);

		// Only a non-permanent policy that is already stored has a time period to load; a null id
		// or -1 means there is none.
		if ((mPolicy.getPermanent() == 0) && (mPolicy.getPolicyObjectId() != null) && (mPolicy.getPolicyObjectId().intValue()!=-1))
		{
			ITimeperiodConfig tpCfg = mTimePeriodConfigDao.getTimperiodConfig(mPolicy.getPolicyObjectId().intValue(),iid);
			mSchedulePeriod=tpCfg.toSchedulePeriod();
		}

		// The form gets the config bean that the submit callback later fills.
		mcForm = new CompareForm<PolicyBean>("form", model, mConfgiBean);

		mcForm.add(new FocusBehavior());
	
		// Without a stored period, the default has no start date, no end date, no time range and
		// all weekdays, so every day starts ticked.
		if (mSchedulePeriod == null)
		{
			try
			{
				// Need to allocate a new one because you can set start date to
				// null but not the weekdays for example
				List<WeekdayEnum> list = new ArrayList<WeekdayEnum>(
						Arrays.asList(WeekdayEnum.values()));
				mSchedulePeriod = new SchedulePeriod(null, null, null, list);
			} catch (SchedulePeriodFormatException e)
			{
				logger.error("",e);
			}
		}
		else
		{
			logger.debug("timerange = {}", mSchedulePeriod.getTimeRange());
		}

		mcDetailContainer = new WebMarkupContainer("name.policy.detail");
		mcScheduleContainer = new WebMarkupContainer("name.policy.schedule");
		mcPriorityContainer = new WebMarkupContainer("name.policy.priority");
		
		// The priority container needs a markup id so Ajax requests can repaint it.
		mcPriorityContainer.setOutputMarkupId(true);
		
		// Tabs switches between the three containers, which are also added to the form so their
		// fields are submitted.
		final Tabs tabs = new Tabs("tabs", mcDetailContainer, mcScheduleContainer, mcPriorityContainer);
		mcForm.add(tabs);

		mcForm.add(mcDetailContainer);
		mcForm.add(mcScheduleContainer);
		mcForm.add(mcPriorityContainer);

		// Priorities are only edited for host groups; a host policy hides the tab's content.
		if(mHostBean != null)
		{
			mcPriorityContainer.setVisible(false);
		}
		
		mcFeedback = new FeedbackPanel("feedback");
		mcFeedback.setOutputMarkupId(true);
		mcForm.add(mcFeedback);

		final TextField<String> ptpolicyName = new TextField<String>("ptpolicyName");
		ptpolicyName.add(StringValidator.maximumLength(128));
		ptpolicyName.setRequired(true);
		mcDetailContainer.add(ptpolicyName);

		final TextField<String> description = new TextField<String>("description");
		mcDetailContainer.add(description);

		// The threshold model reads the bean directly and turns 0 into null, so a new policy with
		// threshold 0 shows an empty box and the required check rejects it; accepted values run
		// from 1 to 32767.
		final TextField<Integer> threshold = new TextField<Integer>("threshold",
				new PropertyModel<Integer>(aModel.getObject(), THRESHOLD)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Integer getObject()
			{
				Integer i = super.getObject();
				if (i == null || i == 0)
				{
					return null;
				}
				return i;
			}
		

		});
		threshold.setRequired(true);
		threshold.add(new RangeValidator<Integer>(1, 32767));
		mcDetailContainer.add(threshold);

		initScheduleComp();
        
		initPriorityComp();
		
		logger.debug("mPolicy.getPolicyType()={}", mPolicy.getPolicyType());
		
		// The reserve budget is shown for group policies or for custom power limit policies; while
		// hidden, Wicket does not process it, so its required flag has no effect then.
		final TextField<Integer> reserveBudget = new TextField<Integer>("reserveBudget"){

			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean isVisible(){
				if(mHostGroupBean != null)
				{
					return true;
				}
				else if(mPolicy.getPolicyType()==PolicyTypeEnum.CUSTOM_POWER_LIMIT.getIndex())
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		};
		reserveBudget.setRequired(true);
		mcDetailContainer.add(reserveBudget);
		
		// Each scope offers one policy type: a host gets only static power limit, and a host group
		// gets only custom power limit. The group check comes second, so it wins if both beans are
		// set.
		PolicyTypeEnum[] policyTypeEnum = null; 
		if(mHostBean != null)
		{
		    policyTypeEnum = new PolicyTypeEnum[]
		    		{ PolicyTypeEnum.STATIC_POWER_LIMIT };
		}
		
		if(mHostGroupBean != null)
		{
			policyTypeEnum = new PolicyTypeEnum[]
		    		{ PolicyTypeEnum.CUSTOM_POWER_LIMIT };
		}
		
		
		DropDownChoice<Integer> policyType = new EnumDropDownChoice(
				"policyType", policyTypeEnum);
		mcDetailContainer.add(policyType);

		// Bound through BooleanConvertModel to the policy, in the same way as the permanent
		// checkbox; the fixed markup id lets page scripts find it.
		CheckBox enabled = new CheckBox("enabled", new BooleanConvertModel(mPolicy));
		enabled.setOutputMarkupId(true);
		enabled.setMarkupId("enabled");
		mcDetailContainer.add(enabled);

		add(mcForm);

		// Form-level check that runs after field validation. Returning null from
		// getDependentFormComponents means no field's validity blocks it.
		mcForm.add(new AbstractFormValidator()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public FormComponent<?>[] getDependentFormComponents()
			{
				return null;
			}

			@Override
			public void validate(Form<?> aForm)
			{
				// A permanent policy has no schedule, so the weekday rule is skipped; otherwise
				// the error is attached to the permanent checkbox.
				boolean permanentEnabled = mcPermanent.getModelObject();
				if (permanentEnabled)
				{
					// 永久有效
					return;
				}

				if (days.getModelObject().isEmpty())
				{
					// There must be at least one day selected
					error(mcPermanent, "PolicyPropertyPanel.weekday.checkMsg");
				}
			}
		});

		
	}

	/**
	 * Builds the priority list of the policy, keeping host groups and only
	 * those hosts that are of the NM 1.5 or NM 2.0 host type.
	 * 
	 * @param isUpdate whether the policy already exists
	 * @param policy
	 * @return policyBean
	 */

	private PolicyBean removeNoNMHost(boolean isUpdate, PolicyBean policy)
	{
		// With isUpdate, the stored priorities are filtered. Otherwise a fresh list is built from
		// the group's members with MEDIUM priority. A new host policy gets an empty list. The
		// result replaces the bean's list, and the same bean is returned.
		List<PolicyPriorityBean> PPBs = new ArrayList<PolicyPriorityBean>();

		if (isUpdate)
		{
			List<PolicyPriorityBean> orgPolicyPrioritys = policy.getPolicyPrioritys();
			for (PolicyPriorityBean policyPriorityBean : orgPolicyPrioritys)
			{
				// Host group entries are kept without any type check.
				if(policyPriorityBean.getType() == ObjectTypeEnum.hostgroup.getValue())
				{
					PPBs.add(policyPriorityBean);
				}
				else
				{
					// Hosts are looked up by name in the current instance; a host that no longer
					// exists, or lacks both types, is dropped.
					HostBean host = mHostDao.getHost(getSSMApp().getSSMInstanceID(), policyPriorityBean.getName());
					if (null != host
						&& (mTypeDao.containHostType(host.getHostObjectId(), NM1_5) 
								|| mTypeDao.containHostType(host.getHostObjectId(), NM2_0)))
					{
						PPBs.add(policyPriorityBean);
					}
				}
			}
		}
		else
		{
			if (mHostGroupBean != null) {
				List<HostBean> hosts = mHostgroupDao.getHostsByHostGroup(mHostGroupBean
						.getHostgroupObjectId());
				List<HostGroupBean> hostGroups = mHostgroupDao.getHostGroupsMembers(mHostGroupBean.getHostgroupObjectId());
				// Member groups are added before member hosts, which fixes the order shown in the
				// priority list.
				for (HostGroupBean hostGroupBean : hostGroups) {
					PPBs.add(new PolicyPriorityBean(ObjectTypeEnum.hostgroup.getValue(), hostGroupBean.getHostgroupName(),PriorityEnum.MEDIUM.getIndex()));
				}
				
				for (HostBean hostBean : hosts) {
					// Only NM 1.5 and NM 2.0 hosts are added
					if (mTypeDao.containHostType(hostBean.getHostObjectId(), NM1_5)
							|| mTypeDao.containHostType(hostBean.getHostObjectId(), NM2_0)) 
					{
						PPBs.add(new PolicyPriorityBean(ObjectTypeEnum.host.getValue(), hostBean.getHostName(),PriorityEnum.MEDIUM.getIndex()));
					}
				}
			}
		}

		policy.setPolicyPrioritys(PPBs);
		return policy;
	}
	
	private void initPriorityComp() 
	{
		// A detachable model reloads on each request after detach, so the list reflects the
		// database rather than a cached copy.
		IModel<List<PolicyPriorityBean>> model = new LoadableDetachableModel<List<PolicyPriorityBean>>()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected List<PolicyPriorityBean> load()
			{
				// A positive id means the policy is stored. mPolicy is then replaced with the
				// freshly loaded and filtered bean.
				if(mPolicy.getPolicyObjectId() != null && mPolicy.getPolicyObjectId() > 0)
				{
					mPolicy = removeNoNMHost(true,mPolicyDao.get(mPolicy.getPolicyObjectId()));
					mPPBsList = mPolicy.getPolicyPrioritys();	
				}
				else
				{
					// A new policy derives its default priorities from the group membership and
					// stores them on the form's bean.
					mPPBsList = removeNoNMHost(false, mPolicy).getPolicyPrioritys();					
				}
				return mPPBsList;
			}
		};
		
		ListView<PolicyPriorityBean> priorityList = new ListView<PolicyPriorityBean>("priorityList", model)
		{
			
			private static final long serialVersionUID = 1L;

			@Override
			protected void populateItem(ListItem<PolicyPriorityBean> aItem)
			{
				PolicyPriorityBean c = aItem.getModelObject();
				String name = c.getName();
				Label childName = new Label("childName", name);
				aItem.add(childName);
				// The dropdown is bound directly to the row bean's priority, so a selection is
				// written into the list element itself.
				IModel<Integer> model = new PropertyModel(c,"priority");
				
				EnumDropDownChoice priority = new EnumDropDownChoice("priority", model, PriorityEnum.class);
				aItem.add(priority);
			}
		};
		
		mcPriorityContainer.add(priorityList);
	}

	private void initScheduleComp()
	{
		// Toggling permanent repaints the schedule container so its enabled state and CSS class
		// follow the new value.
		mcPermanent = new AjaxCheckBox("permanent", new BooleanConvertModel(mPolicy))
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget aTarget)
			{
				aTarget.add(mcSchedule);
			}
		};
		mcPermanent.setMarkupId("permanent");
		mcScheduleContainer.add(mcPermanent);

		// Disabling this container disables every schedule input inside it while the policy is
		// permanent.
		mcSchedule = new WebMarkupContainer("schedule")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isEnabled()
			{
				return !mcPermanent.getModelObject();
			}

		};
		mcSchedule.setOutputMarkupId(true);
		// Adds the "disabled" CSS class while permanent, and an empty class otherwise.
		mcSchedule.add(new AttributeModifier("class", new IModel<String>()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public String getObject()
			{
				if (mcPermanent.getModelObject())
				{
					return "disabled";
				} else
				{
					return "";
				}
			}
		}));
		mcScheduleContainer.add(mcSchedule);

		// The checkbox to enable the begin date part
		mcUseBeginDate = new AjaxCheckBox("useBeginDate", Model.of(mSchedulePeriod.getStartDate() != null))
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget aTarget)
			{
				// If enabled and the begin date is null it needs to get set
				if (getModelObject()
						&& mSchedulePeriod.getStartDate() == null)
				{
					mSchedulePeriod.setStartDate(new Date());
				}

				// If disabled set the date to null
				if (!getModelObject())
				{
					mSchedulePeriod.setStartDate(null);
				}

				aTarget.add(mcBeginDate);
			}
		};
		mcUseBeginDate.setMarkupId("useBeginDate");
		mcSchedule.add(mcUseBeginDate);

		// The begin date part
		mcBeginDate = new DateTimeField("beginDate", new PropertyModel(this, "schedulePeriod.startDate"))
		{

			private static final long serialVersionUID = 1L;

			@Override
			protected DateTextField newDateTextField(String id,
					PropertyModel<Date> dateFieldModel)
			{
				// Dates are entered as year/month/day, and times are shown in 24-hour form in the
				// user's current time zone.
				return new DateTextField(id, dateFieldModel, "yyyy/MM/dd");
			}

			@Override
			public boolean isEnabled()
			{
				return mcUseBeginDate.getModelObject();
			}

			@Override
			protected boolean use12HourFormat()
			{
				return false;
			}
			
			@Override
			protected TimeZone getClientTimeZone()
			{
				return TimeZoneUtils.getCurrentTimeZone();
			}
		};
		mcBeginDate.setEnabled(false);
		mcBeginDate.setOutputMarkupId(true);
		// The required rule only applies while the field is enabled, because Wicket skips disabled
		// inputs during form processing.
		mcBeginDate.setRequired(true);

		// Set the labels
		((TextField<Date>) mcBeginDate.get(DATE)).setLabel(new StringResourceModel(
				BEGIN_DATE_DATE).setParameters(this));
		((TextField<Date>) mcBeginDate.get(HOURS)).setLabel(new StringResourceModel(
				BEGIN_DATE_HOURS).setParameters(this));
		((TextField<Date>) mcBeginDate.get(MINUTES)).setLabel(new StringResourceModel(
				BEGIN_DATE_MINUTES).setParameters(this));

		mcSchedule.add(mcBeginDate);

		// The checkbox to activate the end date part
		mcUseEndDate = new AjaxCheckBox("useEndDate", Model.of(mSchedulePeriod.getEndDate() != null))
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget aTarget)
			{
				// If enabled and the end date is null it needs to get set
				if (getModelObject()
						&& mSchedulePeriod.getEndDate() == null)
				{
					mSchedulePeriod.setEndDate(new Date());
				}

				// If disabled set the date to null
				if (!getModelObject())
				{
					mSchedulePeriod.setEndDate(null);
				}

				aTarget.add(mcEndDate);
			}
		};
		mcUseEndDate.setMarkupId("useEndDate");
		mcSchedule.add(mcUseEndDate);

		// The end date part
		mcEndDate = new DateTimeField("endDate", new PropertyModel(this, "schedulePeriod.endDate"))
		{

			private static final long serialVersionUID = 1L;

			@Override
			protected DateTextField newDateTextField(String id,
					PropertyModel<Date> dateFieldModel)
			{
				return new DateTextField(id, dateFieldModel, "yyyy/MM/dd");
			}

			@Override
			public boolean isEnabled()
			{
				return mcUseEndDate.getModelObject();
			}

			@Override
			protected boolean use12HourFormat()
			{
				return false;
			}
			
			@Override
			protected TimeZone getClientTimeZone()
			{
				return TimeZoneUtils.getCurrentTimeZone();
			}
		};
		mcEndDate.setEnabled(false);
		mcEndDate.setOutputMarkupId(true);
		mcEndDate.setRequired(true);

		// Set the labels
		((TextField<Date>) mcEndDate.get(DATE)).setLabel(new StringResourceModel(END_DATE_DATE).setParameters(this));
		((TextField<Date>) mcEndDate.get(HOURS)).setLabel(new StringResourceModel(
				END_DATE_HOURS).setParameters(this));
		((TextField<Date>) mcEndDate.get(MINUTES)).setLabel(new StringResourceModel(
				END_DATE_MINUTES).setParameters(this));

		mcSchedule.add(mcEndDate);

		// Selector to define the time range within a day (i.e. from time A to time B)
		final boolean isUseBetween = (mSchedulePeriod.getTimeRange() != null);
		
		mcUseBetween = new AjaxCheckBox("useBetween", Model.of(isUseBetween))
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget aTarget)
			{
				// If enabled and the time range is null it needs to get set
				if (getModelObject()
						&& mSchedulePeriod.getTimeRange() == null)
				{
					// Force to get the start and end time set
					mcBetween.reset();
				}

				// If disabled set the time range to null
				if (!getModelObject())
				{
					// The cast selects the String overload of setTimeRange for the null argument.
					mSchedulePeriod.setTimeRange((String)null);
				}

				aTarget.add(mcBetween);
			}
		};
		mcUseBetween.setMarkupId("useBetween");
		mcSchedule.add(mcUseBetween);

		// Set up the time range selector
		logger.debug("timeRange={}", mSchedulePeriod.getTimeRange());
		// Edits the period's time range string; it is enabled only while the between checkbox is
		// ticked.
		mcBetween = new BetweenTime("between",
				new PropertyModel(this, "schedulePeriod.timeRange"))
		{

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isEnabled()
			{
				return mcUseBetween.getModelObject();
			}
			
			@Override
			protected TimeZone getBetweenTimeZone()
			{
				return TimeZoneUtils.getCurrentTimeZone();
			}
		};
		mcSchedule.add(mcBetween);

		// Offers every weekday and keeps the selection in the period's weekday list;
		// EnumChoiceRenderer supplies the display text for each value.
		days = new AjaxCheckBoxMultipleChoice<WeekdayEnum>("days", new PropertyModel(this, "schedulePeriod.weekdayList"), Arrays.asList(WeekdayEnum.values()),
				new EnumChoiceRenderer<WeekdayEnum>())
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isEnabled()
			{
				return !mcPermanent.getModelObject();
			}

		};

		days.setEnabled(!mcPermanent.getModelObject());
		days.setOutputMarkupId(true);
		// An empty suffix puts nothing after each rendered choice.
		days.setSuffix("");
		mcSchedule.add(days);

		// Helper to check if the correct time periods are set for the begin/end
		// date fields
		mcForm.add(new DateRangeFormValidator(mcBeginDate, mcEndDate));
	}

	/**
	 * Read by the "schedulePeriod.*" property models and by the submit callback.
	 */
	public SchedulePeriod getSchedulePeriod()
	{
		return mSchedulePeriod;
	}

	public void setSchedulePeriod(SchedulePeriod aSchedulePeriod)
	{
		mSchedulePeriod = aSchedulePeriod;
	}

	/**
	 * Builds the submit button's callback and adds the dialog's standard close button after it.
	 */
	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent()
	{
		List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
		list.add(new Dialog.IDialogFormCallback()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public String getButtonName()
			{
				return "button.submit";
			}

			@Override
			public void onEvent(AjaxRequestTarget aTarget)
			{
				// Before we validate the rest - in particular the time/date
				// part let's check if the date periods are set to a logical
				// valid state
				SchedulePeriod schedulePeriod = getSchedulePeriod();

				try
				{
					// The period's own date check runs first; on failure, the message goes to the
					// feedback panel and the dialog stays open.
					schedulePeriod.validateDatePeriod();
				} catch (SchedulePeriodFormatException e)
				{
					error(e.getMessage());

					// Update the feedback panel.
					aTarget.add(mcFeedback);
					return;
				}

				// The form model is the policy being edited, with the field values already pushed
				// into it.
				PolicyBean policy = mcForm.getModelObject();
				logger.debug("policy.permenate={}", policy.getPermanent());
				
				// Every submit marks the policy pending for the current instance. The report
				// period and correction time are set to a single space.
				policy.setInstanceId(getSSMApp().getSSMInstanceID());
				policy.setServerReturnCode(ExitCodeEnum.PENDING.getValue());
				policy.setServerReturnMsg(getString("message.underprocessing", null,"It is under processing."));
				policy.setReportPeriod(" ");
				policy.setCorrectionTime(" ");

				// A permanent policy has no schedule period
				if(policy.getPermanent() == 1)
				{
					policy.setSchedulePeriod(null);
					schedulePeriod = null;
				}
				
				if(policy.getPermanent() == 0)
				{
					// A non-permanent policy without a schedule name gets a generated one,
					// "policy_tp_" followed by a unique id.
					if (policy.getSchedulePeriod() == null)
					{
						String timeperiodName = "";
						timeperiodName = "policy_tp_" + UniqueIdUtil.getIntIdByBase62();
						policy.setSchedulePeriod(timeperiodName);
					}
				}

				// A period whose string form is empty has no constraints, so the policy is saved
				// as permanent.
				if (schedulePeriod != null && schedulePeriod.toString().length() == 0)
				{
					// An empty schedule is treated as permanent
					policy.setPermanent(1);
					policy.setSchedulePeriod(null);
					schedulePeriod = null;
				}
				
			    // A new policy's return code is set to OK here, overriding the pending code set
			    // above.
			    if(policy.getPolicyObjectId() == null)
				{
			    	policy.setServerReturnCode(ExitCodeEnum.OK.getValue());
	                policy.setServerReturnMsg("The policy is adding to NM.");
				}
				
				// The priorities sent are the ones from the list model, including any priority
				// edits made in the dropdowns.
				policy.setPolicyPrioritys(mPPBsList);

				mConfgiBean
						.setOutputPath(ConfigUtil.getPtpolicyConfigFilePath());

				// The config use value follows the policy type: static for static power limit,
				// custom for any other type.
				if (policy.getPolicyType() == PolicyTypeEnum.STATIC_POWER_LIMIT.getIndex())
				{
					mConfgiBean.setUse("static_power_limit"); 
				}
				else
				{
					mConfgiBean.setUse("custom_power_limit"); 
				}


				// Names of the policy properties the config bean is to record.
				String[] keys = {"hostgroupName","hostName", "description",
						"policyType", "threshold", "permanent",
						"ptpolicyName", "nmpolicy_id","mediumHostMembers",
								"mediumHostgroupMembers","lowHostMembers",
								"lowHostgroupMembers", "highHostMembers",
								"highHostgroupMembers",
								"criticalHostMembers",
								"criticalHostgroupMembers","reservedBudget" };
				for (String key : keys)
				{
					mConfgiBean.addKey(key);
				}
				if (logger.isDebugEnabled() && schedulePeriod != null)
				{
					logger.debug("schedulePeriod.getStartDate()={}",
							schedulePeriod.getStartDate());
					logger.debug("schedulePeriod.getEndDate()={}",
							schedulePeriod.getEndDate());
					logger.debug("schedulePeriod={}", schedulePeriod);
				}

				logger.debug("policy.permenate={}", policy.getPermanent());

				try
				{
					logger.debug("policy.getPolicyObjectId()={}", policy.getPolicyObjectId());

					// A null id means a new policy, which is saved without any priority
					// comparison.
					if (policy.getPolicyObjectId() == null)
					{

						mPolicyConfigDao.save(mObjectID, policy,
								schedulePeriod,mConfgiBean);
					} else
					{
						
						// The stored policy is filtered in the same way as the displayed list, so
						// both sides are compared alike. For example, if a host joined the group
						// after the dialog opened, the sizes differ, nothing is updated and a
						// message is shown.
						PolicyBean policyFromDB = removeNoNMHost(true, mPolicyDao.get(policy.getPolicyObjectId()));
						List<PolicyPriorityBean> currentPpbs = policyFromDB.getPolicyPrioritys();
						List<PolicyPriorityBean> nowPpbs = policy.getPolicyPrioritys();
						
						boolean isSame = isSamePolicyPriority(currentPpbs,nowPpbs);
						if(isSame)
						{
							mPolicyConfigDao.update(mObjectID,
									policy, schedulePeriod, mConfgiBean);
						}
						else
						{
							String msg = getString("PolicyBean.PriorityUnSync", null,"The policy's priorities are unsyncronized.");
							mLayout.openDumpMessage(msg, aTarget);
						}
					}

				} catch (DAOCheckException ex)
				{
					// A duplicate policy name returns early, keeping the dialog open so the user
					// can change the name.
					if (ex.contains(ConstraintViolationException.class))
					{
						String msg = getString("PolicyBean.ptpolicyName.duplicate", Model
								.of(policy), "Duplicate Policy Name.");
						error(msg);
						aTarget.add(mcFeedback);
						return;

					} else if (ex.getExceptionType() == ExceptionTypeEnum.ObjectNotFound)
					{
						// The policy was deleted elsewhere; the message is shown and the dialog
						// then closes.
						String msg = getString("PolicyBean.ObjectNotFound", Model
								.of(policy), "The Policy has been removed.");
						mLayout.openDumpMessage(msg, aTarget);
					} else
					{
						logger.error("", ex);
						// Only the text before the first semicolon of the exception message is
						// shown.
						String errMsg = ex.getMessage().substring(0,	ex.getMessage().indexOf(";"));
						String msg = getString("name.policy.error", Model.of(policy), errMsg);
						msg += "\n" + errMsg;
						mLayout.openDumpMessage(msg, aTarget);
					}
				}

				// Reached after a save, an update, a priority mismatch message or any
				// non-duplicate DAO error.
				mcSelfDialog.close(aTarget);
			}

			// Called when form validation fails; repainting the feedback panel shows the field
			// errors.
			@Override
			public void onError(AjaxRequestTarget aTarget)
			{
				// Error - update the feedback panel with the error information
				aTarget.add(mcFeedback);

			}
		});

		list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);

		return list;
	}

	/**
	 * Lets the dialog submit and validate this panel's form.
	 */
	@Override
	public Form<?> getForm()
	{
		return mcForm;
	}
	
	/**
	 * True when both lists have the same size (a null new list counts as 0) and every current
	 * entry has a new entry with the same name and type; priorities are not compared. For example,
	 * current [A, B] against new [A, A] gives false, while current [A, A] against new [A, B] gives
	 * true.
	 */
	private boolean isSamePolicyPriority(List<PolicyPriorityBean> currentPpbs,List<PolicyPriorityBean> nowPpbs)
	{
		if(currentPpbs.size() != (nowPpbs == null ? 0 : nowPpbs.size()))
		{
			return false;
		}
		
		
		for (PolicyPriorityBean cpb : currentPpbs) 
		{
			int c = 0;
			for (PolicyPriorityBean npb : nowPpbs) 
			{
				if(cpb.getName().equals(npb.getName()) && cpb.getType() == npb.getType())
				{
					c++;
				}
			}
			
			if(c == 0)
			{
				return false;
			}
		}
		
		return true;
	}
}
