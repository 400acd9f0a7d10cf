/*
 * Renders a host availability report as a Wicket panel with a form to pick a host, year and month,
 * plus Ajax controls for chart type and whether undetermined time is shown. The query button
 * copies the date selector's values into the panel's fields and calls fetchData. fetchData
 * resolves the host id, loads availability beans at a granularity chosen by which of year and
 * month are set, and drops entries dated after now. The include panel reads the resulting list
 * through a detachable model. The form and controls bind to this panel's getters and setters by
 * the property names "hostName", "chartNumber" and "undetermined".
 */
package com.velvera.ssm.server.web.reports.availability.host;

import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.report.IHostAvailability;
import com.velvera.ssm.dao.report.vo.HostAvailabilityBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateSelectorPanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.reports.AbstractStatusReportIncludePanel;
import com.velvera.ssm.server.web.reports.ReportPane;
import com.velvera.ssm.server.web.reports.comp.ReportTimePeriod;
import com.velvera.ssm.server.web.reports.popup.HostSelectorPanel;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostStatusReportPanel extends ReportPane
{
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(HostStatusReportPanel.class);
	@SpringBean(name = "hostAvailabilityDao")
	private IHostAvailability mHostAvaiDao;
	@SpringBean(name = "hostDao")
	private IHostDao mHostDao;
	
	private int mInstanceId;
	/**
	 * Starts empty; fetchData replaces the whole list rather than filling it, and the include
	 * panel's model returns whatever this field holds when it loads.
	 */
	private List<HostAvailabilityBean> mDataList = new ArrayList<HostAvailabilityBean>();
	
	
	/**
	 * Written by the undetermined checkbox's PropertyModel through setUndetermined before its
	 * onUpdate runs.
	 */
	private boolean isUndetermined = false;
	/**
	 * Holds the selected chart type; the radio group writes it through setChartNumber and the
	 * constructor defaults it to the bar chart.
	 */
	private int mRadioNum;
	/**
	 * A null year or month selects a coarser report in fetchData; the month is 1-based, so January
	 * is 1.
	 */
	private Integer mYear;
	private Integer mMonth;
	private String mHostName;
	
	protected Dialog mDialog;
	
	private HostStatusReportIncludePanel mReportDivPanel;
	
	private HostSelectorPanel mHostSelector;
	private DateSelectorPanel mDateSelector;

	//-------------------------constructor
	public HostStatusReportPanel(String aId, ILayoutPage aLayout) 
	{
		this(aId, aLayout, null);
	}
	
	@SuppressWarnings({ "serial", "unchecked" })
	public HostStatusReportPanel(String aId, ILayoutPage aLayout, ValueMap aMap) 
	{
		super(aId, aLayout);
		mRadioNum = AbstractStatusReportIncludePanel.SHOW_TYPE_BARCHART;
		mInstanceId = ((SSMServerApplication) getApplication()).getSSMInstanceID();
		add(new Behavior[] {new CssAppender("noMargin")});
		// A "hostName" entry defaults the period to the current month, and explicit "year" or
		// "month" entries then override it. Year or month without a host name are stored but
		// trigger no load.
		if(aMap!=null){
			if(aMap.containsKey("hostName")){
				mHostName = aMap.getString("hostName");
				mYear = Calendar.getInstance().get(Calendar.YEAR);
				mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
			}
			if(aMap.containsKey("year")){
				mYear = aMap.getInt("year");
			}
			if(aMap.containsKey("month")){
				mMonth = aMap.getInt("month");
			}
		}
		
		
	
		// load returns the field itself, so a list reassigned by fetchData reaches the include
		// panel on its next load after detach.
		mReportDivPanel = new HostStatusReportIncludePanel("reportDivPanel", new LoadableDetachableModel<List<HostAvailabilityBean>>()
				{
					protected List<HostAvailabilityBean> load ()
					{
						return mDataList;
					}
				});
	
		mReportDivPanel.setOutputMarkupId(true);
		add(mReportDivPanel);

		mDialog = new Dialog("dialog");
		add(mDialog);


		// host and date selection form
		final Form<Void> form = new Form<Void>("form");
		
		// On submit this model writes the chosen host into mHostName via setHostName, which
		// fetchData reads.
		mHostSelector = new HostSelectorPanel("hostSelector",
				new PropertyModel<String>(this, "hostName"),
				mLayout, mDialog);
		mHostSelector.setSelectType(FindPanel.SelectType.RADIO);
		
		//search
		final Button query = new AjaxFallbackButton("query", form)
				{
					@Override
					protected void onSubmit(Optional<AjaxRequestTarget> target)
					{
						// fetchData reads only the fields, so the selector's values must be copied
						// in first.
						mYear = mDateSelector.getYear();
						mMonth = mDateSelector.getMonth();
						
						logger.trace("submit hostName={}", mHostName);
						logger.trace("submit year={}", mYear);
						logger.trace("submit month={}", mMonth);
						fetchData();

						mReportDivPanel.updateVisible();
						// With no Ajax target the request is a normal submit and the whole page
						// renders, so nothing needs adding.
						if(target.isPresent()){
							target.get().add(mReportDivPanel);
							// The form is repainted too so its FeedbackPanel shows any
							// unknown-host error raised by fetchData.
							target.get().add(form);
						}
					}

					protected void onError(Optional<AjaxRequestTarget> target)
					{
						if(target.isPresent()){
						target.get().add(getForm());}
					}
				};
		query.add(new NewButtonStyle());
		
		
		mDateSelector = new DateSelectorPanel("dateSelector", form);
		// Seeds the selector with the period from the ValueMap, which may still be null.
		mDateSelector.setYear(mYear);
		mDateSelector.setMonth(mMonth);

		
		//type bar 、line
		final RadioGroup<Integer> radioGroup = new RadioGroup<Integer>("radiogroup",new PropertyModel<Integer>(this, "chartNumber"));
		
		final Radio<Integer> barRadio = new Radio<Integer>("barRadio", Model.of(AbstractStatusReportIncludePanel.SHOW_TYPE_BARCHART));
		barRadio.setMarkupId("bar");
		final Radio<Integer> lineRadio = new Radio<Integer>("lineRadio", Model.of(AbstractStatusReportIncludePanel.SHOW_TYPE_LINECHART));
		lineRadio.setMarkupId("line");
		radioGroup.add(barRadio);
		radioGroup.add(lineRadio);
		
		
		//undetermined check
		final CheckBox undeterminedCheck = new AjaxCheckBox("undeterminedcheck", new PropertyModel<Boolean>(this, "undetermined"))
			{
				@Override
				protected void onUpdate(AjaxRequestTarget aTarget)
				{
					// The checkbox model has already updated isUndetermined, so the current value
					// is passed straight to the include panel.
					mReportDivPanel.setShowUndetermined(isUndetermined);
					mReportDivPanel.updateVisible();
					aTarget.add(mReportDivPanel);
				}
			};
		undeterminedCheck.setMarkupId("undetermined");
		
		//radio listener
		radioGroup.add(new AjaxFormChoiceComponentUpdatingBehavior()
			{
				protected void onUpdate(AjaxRequestTarget aTarget)
				{	
					logger.debug("radioGroup.getModelObject()={}", radioGroup.getModelObject());
					// The model object unboxes for the comparison. setChartNumber writes the value
					// the group's PropertyModel already stored, and the include panel is then told
					// the new type and redrawn.
					if (radioGroup.getModelObject() == AbstractStatusReportIncludePanel.SHOW_TYPE_BARCHART)
					{
						setChartNumber(AbstractStatusReportIncludePanel.SHOW_TYPE_BARCHART);
						logger.trace("radio={}", mRadioNum);
						mReportDivPanel.setChartType(mRadioNum);
						mReportDivPanel.updateVisible();
						aTarget.add(mReportDivPanel);
					}
					
					if(radioGroup.getModelObject() == AbstractStatusReportIncludePanel.SHOW_TYPE_LINECHART)
					{
						setChartNumber(AbstractStatusReportIncludePanel.SHOW_TYPE_LINECHART);
						logger.trace("radio={}", mRadioNum);
						mReportDivPanel.setChartType(mRadioNum);
						mReportDivPanel.updateVisible();
						aTarget.add(mReportDivPanel);
					}
				}		
			});

		form.add(mHostSelector);
		form.add(mDateSelector);
		form.add(query);
		form.add(new FeedbackPanel("feedback"));
		
		add(radioGroup);
		add(undeterminedCheck);
		add(form);

		// A host name from the ValueMap causes an immediate load so the panel opens with data;
		// otherwise the report stays empty until the first query.
		if(mHostName!=null){
			fetchData();
			mReportDivPanel.updateVisible();
		}
	}

	//-------------------------method
	private void fetchData(){
		logger.trace("Host Name={}", mHostName);
		logger.trace("Year={}", mYear);
		logger.trace("Month={}", mMonth);
		// A result of -1 means the host name was not found for this instance. An error message
		// naming the host is queued, and mDataList keeps its previous contents.
		int hostObjId = mHostDao.getHostObjectId(mInstanceId, mHostName);
		logger.trace("Host id={}", hostObjId);
		if(hostObjId == -1){
			error(new StringResourceModel("reports.availability.host.HostStatusReportPanel.hostName.error", this).setParameters(mHostName).getObject().toString());
		}else{
			// Chooses the granularity. With no year or month, data is loaded per year. With only a
			// year, it is loaded per month. With both, it is loaded per day, e.g. year 2 and month
			// 3 give daily values for that month. A month without a year matches no branch, so the
			// list is left unchanged.
			if(mYear==null && mMonth==null){
				mDataList = mHostAvaiDao.getHostAvailabilitys(mInstanceId, hostObjId);
				mReportDivPanel.setTimePeriod(ReportTimePeriod.YEAR);
			}

			if(mYear!=null && mMonth==null){
				mDataList = mHostAvaiDao.getHostAvailabilitys(mInstanceId, hostObjId, mYear);
				mReportDivPanel.setTimePeriod(ReportTimePeriod.MONTH);
			}

			if(mYear!=null && mMonth!=null){
				mDataList = mHostAvaiDao.getHostAvailabilitys(mInstanceId, hostObjId, mYear, mMonth);
				mReportDivPanel.setTimePeriod(ReportTimePeriod.DAY);
			}
			
			removeFutureData();
		}
	}
	
	/**
	 * Entries timestamped strictly after the current time are removed in place, and an entry equal
	 * to now is kept. The list returned by the DAO must therefore support Iterator.remove.
	 */
	public void removeFutureData(){
		Date today = new Date();

		for(Iterator<HostAvailabilityBean> iter = mDataList.iterator(); iter.hasNext(); ) {
			HostAvailabilityBean haBean = iter.next();
			if (haBean.getTime().getTime() > today.getTime())
				iter.remove();
		}
	}
	
	/**
	 * The getter and setter pairs below exist for the PropertyModels, which resolve them by
	 * property name; renaming them breaks those bindings.
	 */
	public int getChartNumber()
	{
		return mRadioNum;
	}

	public void setChartNumber(int chartNumber)
	{
		mRadioNum = chartNumber;
	}

	public boolean isUndetermined()
	{
		return isUndetermined;
	}

	public void setUndetermined(boolean undetermined)
	{
		isUndetermined = undetermined;
	}
	
	public Integer getYear() {
		return mYear;
	}

	public void setYear(Integer aYear) {
		mYear = aYear;
	}
	
	public Integer getMonth() {
		return mMonth;
	}

	public void setMonth(Integer aMonth) {
		mMonth = aMonth;
	}
	
	public String getHostName() {
		return mHostName;
	}

	public void setHostName(String aHostName) {
		mHostName = aHostName;
	}
	
	@Override
	public String getCaption()
	{
		// The caption is read from the resource bundle with this panel as the lookup component.
		return new StringResourceModel("reports.ReportsTreePanel.host.HostStatusReportPanel", this, null).getString();
	}
}
