/*
 * Shows a read-only detail pane for one ContactBean held in mModel. Plain labels take their values
 * through a CompoundPropertyModel keyed by component id, and the address slots use AddressModel
 * with a fixed index. Computed labels list the notification flags that are set, followed by the
 * weekdays and time range of the linked time period, and the descriptions of the enabled notify
 * commands. Each model is read when the labels render, so the pane follows whatever bean mModel
 * returns at that moment. renderHead adds a script that marks the odd rows of the property table.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**<pre>
 * <b>Description: Contact detail panel</b>
 *<pre>
 */
public class ContactDetailPanel extends PanePanel 
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Returned as is, not localized, whenever a notification-enabled flag is 0.
	 */
	private static final String DISABLED = "Disabled";
	
	@SpringBean(name = "contactDao")
	protected IContactDao mContactDao;
	
	@SpringBean(name = "timeperiodConfigDao")
	private ITimePeriodConfigDao mTimePeriodConfigDao;
	
	@SpringBean(name = "ssmDao")
	private ISSMDao mSsmDao;
	
	private IModel<ContactBean> mModel;
	
	/**
	 * Used when there is no period, or when the period has no time range.
	 */
	private String DEFAULT_TIMERANGE = "00:00-23:59";
		
	/** <pre>
	 * <b>Description: constructor</b>
	 * <b>Parameters: </b><br>
	 * @param aId
	 * @param aLayout
	 * @param aModel
	 *<pre>
	 */
	public ContactDetailPanel(String aId, ILayoutPage aLayout, IModel<ContactBean> aModel) 
	{
		super(aId, aLayout);

		mModel = aModel;
		// Labels without their own model read the bean property named by their id; for example,
		// "contactName" shows getContactName().
		setDefaultModel(new CompoundPropertyModel(mModel));
			
		add(new Label("contactName"));
		add(new Label("alias"));
		add(new Label("pagerAddress"));
		add(new Label("emailAddress"));
		// The snmpTrap label shows address slot 1. Slots 2 to 6 are added but hidden, so their
		// markup ids resolve without being rendered.
		add(new Label("snmpTrap",new AddressModel(1)));
		add(new Label("address2",new AddressModel(2)).setVisible(false));
		add(new Label("address3",new AddressModel(3)).setVisible(false));
		add(new Label("address4",new AddressModel(4)).setVisible(false));
		add(new Label("address5",new AddressModel(5)).setVisible(false));
		add(new Label("address6",new AddressModel(6)).setVisible(false));
		
		add(new Label("hostNotificationReceive", new IModel<String>(){
			private static final long serialVersionUID = 1L;
			
			@Override
			public String getObject() {
				ContactBean contact = mModel.getObject();
				// Lists the host flags that equal 1 with their prefix removed. For example, if
				// notifyHostDown is 1 and notifyHostRecovery is 0, the list is just "Down".
				List<String> list = getNotificationString(contact, 
						"notifyHostDown", 
						"notifyHostRecovery");
				String value = StringUtil.arrayToDelimitedString(list.toArray(new String[0]), ", ");
				Integer oid = contact.getHostTimeperiodObjectId();
				if( oid != null && oid > 0){
					// The schedule is loaded only when the id is positive and its SsmObjects row
					// exists. Otherwise the (null, null) call yields all weekdays with the default
					// range.
					if( mSsmDao.get(SsmObjects.class, oid) != null ){
						SchedulePeriod hostSchedulePeriod = mTimePeriodConfigDao.getTimperiodConfig(oid).toSchedulePeriod();
						return StringUtil.apendStrings(value, " ", translateSchedulePeriod(hostSchedulePeriod, oid));
					}
				}
				return StringUtil.apendStrings(value, " ", translateSchedulePeriod(null, null));
			}
		}));
		
		add(new Label("serviceNotificationReceive", new IModel<String>(){
			private static final long serialVersionUID = 1L;

			@Override
			public String getObject() {
				ContactBean contact = mModel.getObject();
				List<String> list = getNotificationString(mModel.getObject(), 
						"notifyServiceWarning", 
						"notifyServiceCritical", 
						"notifyServiceUnknown", 
						"notifyServiceRecovery");
				String value = StringUtil.arrayToDelimitedString(list.toArray(new String[0]), ", ");
				Integer oid = contact.getServiceTimeperiodObjectId();
				if( oid != null && oid > 0){
					if( mSsmDao.get(SsmObjects.class, oid) != null ){
						SchedulePeriod serviceSchedulePeriod = mTimePeriodConfigDao.getTimperiodConfig(oid).toSchedulePeriod();
						return StringUtil.apendStrings(value, " ", translateSchedulePeriod(serviceSchedulePeriod, oid));
					}
				}
				return StringUtil.apendStrings(value, " ", translateSchedulePeriod(null, null));
			}			
		}));
		
		add(new Label("hostNotificationsEnabled", new IModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getObject() {
				ContactBean contact = mModel.getObject();

				// A flag of 0 shows "Disabled". Otherwise, for each hostValues() entry in enum
				// order, every stored command that starts with that entry's command adds its
				// description. The result is an empty string when nothing matches.
				if (contact.getHostNotificationsEnabled() == 0) {
					return DISABLED;
				} else {
					StringBuffer sb = new StringBuffer();
					Stream.of(NotifyCommandEnum.hostValues())
							.forEach(hostEnum -> contact.getHostNotifyCommands().forEach(notifyCmd -> {
								if (notifyCmd.startsWith(hostEnum.getCommand())) {
									if (sb.length() > 0) {
										sb.append(", ");
									}
									sb.append(hostEnum.getDescription());
								}
							}));

					return sb.toString();
				}
			}
		}));
		
		add(new Label("serviceNotificationsEnabled", new IModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getObject() {
				ContactBean contact = mModel.getObject();

				// Same rule as the host label, using the service flag, serviceValues() and the
				// service notify commands.
				if (contact.getServiceNotificationsEnabled() == 0) {
					return DISABLED;
				} else {
					StringBuffer sb = new StringBuffer();
					Stream.of(NotifyCommandEnum.serviceValues())
							.forEach(serviceEnum -> contact.getServiceNotifyCommands().forEach(notifyCmd -> {
								if (notifyCmd.startsWith(serviceEnum.getCommand())) {
									if (sb.length() > 0) {
										sb.append(", ");
									}
									sb.append(serviceEnum.getDescription());
								}
							}));

					return sb.toString();
				}
			}
		}));
	}
	
	/**
	 * Each named property is read by reflection and cast to int, so each must hold a non-null
	 * Integer, or unboxing throws. Only properties equal to 1 are kept.
	 */
	private List<String> getNotificationString(ContactBean object, String... expression){
		List<String> list = new ArrayList<>();
		Stream.of(expression).forEach( exp -> {
			if( 1 == (int) PropertyResolver.getValue(exp, object)){
				// Both prefixes are stripped so one helper serves host and service names; for
				// example, notifyServiceWarning becomes Warning.
				list.add(StringUtils.remove(StringUtils.remove(exp, "notifyHost"), "notifyService"));
			}
		});
		return list;
	}
	
	/**
	 * A null period with a null id gives every weekday. A null period with an id gives no days.
	 * Otherwise the period's weekdays are used, with its time range or the default.
	 */
	private String translateSchedulePeriod(SchedulePeriod period, Integer oid){
		List<WeekdayEnum> daysList = null;
		String days = null;
		String timeRange = null;
		// no period given: use default time range
		if( period == null ){
			// no time period id either: every weekday
			if(oid == null){
				daysList = Arrays.asList(WeekdayEnum.values());
				timeRange = DEFAULT_TIMERANGE;
			}else{
			// time period id given without a period: no days
				daysList = Collections.emptyList();
				timeRange = DEFAULT_TIMERANGE;
			}
		}else{
			daysList = period.getWeekdayList();
			timeRange = period.getTimeRange() == null ? DEFAULT_TIMERANGE:period.getTimeRange().getTimeRange();
		}
		
		days = StringUtil.arrayToDelimitedString(daysList.stream().map( e -> {
			// A day name is looked up as "WeekdayEnum." plus the constant name. The fallback is
			// the long name with its first letter uppercased.
			return getLocalizer().getString(
					"WeekdayEnum." + e.name(), this, 
					e.getLongName().toUpperCase(Locale.ENGLISH).charAt(0) + e.getLongName().substring(1));
		}).collect(Collectors.toList()).toArray(new String[0]), ", ");
		
		// An empty day list returns "", so no parentheses or time range are shown. For example, an
		// id whose period is missing shows only the flag names.
		return daysList.size() == 0 ? "":StringUtil.apendStrings("(", days, ", ", timeRange, ")");
	}
		
	/**<pre>
	 * <b>Description: get caption</b>
	 * <b>Parameters: </b>no parameter<br>
	 * @return
	 *<pre>
	 */
	@Override
	public String getCaption()
	{
		return getLocalizer().getString("admin.contact.ContactDetailPanel.title",this,"Contact Detail");
	}
	
	/**
	 * Reads one fixed address slot of the current contact, returning "" when the model holds no
	 * contact.
	 */
	private class AddressModel implements IModel<String> {
				
		private static final long serialVersionUID = 1L;
		
		private int index = 0;
		
		public AddressModel(int i) {
			index = i;
		}
	
		/* (non-Javadoc)
		 * @see org.apache.wicket.model.IModel#getObject()
		 */
		@Override
		public String getObject() {
			if(mModel.getObject() == null) {
				return "";
			}
			
			return mModel.getObject().getAddress(index);
		}
	}

	@Override
	public void renderHead(IHeaderResponse response) {
		StringBuffer sb = new StringBuffer();			
		// On DOM ready, this adds the class alt to every odd row of #propTable so alternate rows
		// can be styled differently.
		sb.append("$('#propTable tr:odd').each(function(){");
		sb.append("$(this).addClass('alt');");
		sb.append("});");

		response.render(OnDomReadyHeaderItem.forScript(sb.toString()));
	}
	
}
