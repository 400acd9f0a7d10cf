/*
 * Builds a report panel showing the availability of one service over a chosen year, month or whole
 * history. The constructor creates a dialog, a service selector and a date selector inside a form,
 * a chart-type radio group and an "undetermined" checkbox. An optional ValueMap can preselect the
 * service, year and month and triggers an immediate load. The query button copies the selections
 * into fields and calls fetchData, which refills mDataList. ServiceStatusReportIncludePanel reads
 * that list through a LoadableDetachableModel, so the list is replaced before updateVisible and
 * the Ajax re-render.
 */
package com.velvera.ssm.server.web.reports.availability.service;

import com.velvera.ssm.dao.report.IServiceAvailability;
import com.velvera.ssm.dao.report.vo.ServiceAvailabilityBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateSelectorPanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.reports.AbstractStatusReportIncludePanel;
import com.velvera.ssm.server.web.reports.ReportPane;
import com.velvera.ssm.server.web.reports.comp.ReportTimePeriod;
import com.velvera.ssm.server.web.reports.popup.ServiceSelectorPanel;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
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

public class ServiceStatusReportPanel extends ReportPane {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ServiceStatusReportPanel.class);
    
    @SpringBean(name="serviceAvailabilityDao")
    private IServiceAvailability mServiceAvaiDao;
    
    /**
     * Runs after the super constructor, so getApplication is available; the id is passed as the
     * first argument of every DAO query.
     */
    private int mInstanceId = ((SSMServerApplication) getApplication()).getSSMInstanceID();
    /**
     * Starts empty, so the report model yields an empty list until fetchData runs.
     */
    private List<ServiceAvailabilityBean> mDataList = new ArrayList<>();
    /**
     * Bound to the checkbox through the "undetermined" property, that is isUndetermined and
     * setUndetermined.
     */
    private boolean isUndetermined = false;
    /**
     * Bound to the radio group through the "chartNumber" property; the bar chart is selected at
     * first.
     */
    private int mRadioNum = AbstractStatusReportIncludePanel.SHOW_TYPE_BARCHART;
    
    /**
     * A null year or month means "not chosen"; fetchData picks the query from which of the two are
     * null. mHostName is only read and written by its accessors here.
     */
    private Integer mYear;
    private Integer mMonth;
    private String  mHostName;
    private Integer mServiceObjId;
    private DateSelectorPanel           mDateSelector;
    private ServiceStatusReportIncludePanel    mReportDivPanel;
    private ServiceSelectorPanel        mServiceSelector;
    private Dialog                      mDialog;

    public ServiceStatusReportPanel(String aId, ILayoutPage aLayout) {
        this(aId, aLayout, null);
    }

    public ServiceStatusReportPanel(String aId, ILayoutPage aLayout, ValueMap map) {
        super(aId, aLayout);
        add(new CssAppender("noMargin"));
        mDialog = new Dialog("dialog");
        add(mDialog);

        if (null != map) {
            // A preselected service defaults the period to the current month. Calendar.MONTH is
            // zero-based, so March gives 2 + 1 = 3. Explicit "year" and "month" keys then override
            // these defaults.
            if (map.containsKey("serviceId")) {
                mServiceObjId = map.getInt("serviceId");
                mYear = Calendar.getInstance().get(Calendar.YEAR);
                mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            }

            if (map.containsKey("year")) {
                mYear = map.getInt("year");
            }
            if (map.containsKey("month")) {
                mMonth = map.getInt("month");
            }
        }

        mServiceSelector = new ServiceSelectorPanel("serviceSelector", mServiceObjId, mLayout, mDialog);
        // Limits host selection within the service selector to a single choice.
        mServiceSelector.getHostSelectorPanel().setSelectType(FindPanel.SelectType.RADIO);
        LoadableDetachableModel<List<ServiceAvailabilityBean>> model;
        // load returns whatever list mDataList refers to at that moment, so assigning a new list
        // in fetchData is seen the next time the model loads.
        model = new LoadableDetachableModel<List<ServiceAvailabilityBean>>() {
            private static final long serialVersionUID = 1L;
            @Override
            protected List<ServiceAvailabilityBean> load() {
                return mDataList;
            }
        };
        mReportDivPanel = new ServiceStatusReportIncludePanel("reportDivPanel", model);
        mReportDivPanel.setOutputMarkupId(true);
        add(mReportDivPanel);

        Form<Void> form = new Form<Void>("form");

        mDateSelector = new DateSelectorPanel("dateSelector", form);

        // Seeds the selector with the preselected values, which may be null.
        mDateSelector.setYear(mYear);
        mDateSelector.setMonth(mMonth);

        form.add(mDateSelector);

        Button query = new AjaxFallbackButton("query", form) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(Optional<AjaxRequestTarget> target) {
                // fetchData reads only fields, so the service, year and month must be copied from
                // the selectors first. Adding the form to the target also refreshes its feedback
                // panel.
                mServiceObjId = (int) mServiceSelector.getServiceId();
                mYear = mDateSelector.getYear();
                mMonth = mDateSelector.getMonth();

                fetchData();
                mReportDivPanel.updateVisible();
                if (target.isPresent()) {
                    target.get().add(mReportDivPanel);
                    target.get().add(form);
                }
            }

            @Override
            protected void onError(Optional<AjaxRequestTarget> target) {
                // On validation failure only the form is re-rendered so its messages show; the
                // report keeps its previous data.
                if (target.isPresent()) {
                    target.get().add(form);
                }
            }

        };
        query.add(new NewButtonStyle());
        
        // The property expression resolves to getChartNumber and setChartNumber, which hold
        // mRadioNum.
        final RadioGroup<Integer> radioGroup = new RadioGroup<Integer>("radiogroup", new PropertyModel<Integer>(this, "chartNumber"));
        final Radio<Integer> barRadio = new Radio<Integer>("barRadio", Model.of(Integer.valueOf(AbstractStatusReportIncludePanel.SHOW_TYPE_BARCHART)));
        barRadio.setMarkupId("bar");
        final Radio<Integer> lineRadio = new Radio<Integer>("lineRadio", Model.of(Integer.valueOf(AbstractStatusReportIncludePanel.SHOW_TYPE_LINECHART)));
        lineRadio.setMarkupId("line");
        radioGroup.add(new AjaxFormChoiceComponentUpdatingBehavior() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                
                logger.debug("radioGroup.getModelObject()={}", radioGroup.getModelObject());
                // Each branch stores the chosen type, passes it to the report panel and re-renders
                // it. A value matching neither constant leaves the chart and the page unchanged.
                if ( radioGroup.getModelObject() == AbstractStatusReportIncludePanel.SHOW_TYPE_BARCHART) {
                    setChartNumber(AbstractStatusReportIncludePanel.SHOW_TYPE_BARCHART);
                    logger.trace("radio={}", mRadioNum);
                    mReportDivPanel.setChartType(mRadioNum);
                    mReportDivPanel.updateVisible();
                    aTarget.add(mReportDivPanel);
                } 
                if ( radioGroup.getModelObject() == AbstractStatusReportIncludePanel.SHOW_TYPE_LINECHART) {
                    setChartNumber(AbstractStatusReportIncludePanel.SHOW_TYPE_LINECHART);
                    logger.trace("radio={}", mRadioNum);
                    mReportDivPanel.setChartType(mRadioNum);
                    mReportDivPanel.updateVisible();
                    aTarget.add(mReportDivPanel);
                }
            }
        });
        radioGroup.add(barRadio);
        radioGroup.add(lineRadio);
        
        CheckBox undeterminedCheck = new AjaxCheckBox("undeterminedcheck", new PropertyModel<Boolean>(this, "undetermined")) {
            private static final long serialVersionUID = 1L;
            
            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                // By the time onUpdate runs, the checkbox model has already called
                // setUndetermined, so isUndetermined holds the new state.
                mReportDivPanel.setShowUndetermined(isUndetermined);
                mReportDivPanel.updateVisible();
                aTarget.add(mReportDivPanel);
            }
        };
        undeterminedCheck.setMarkupId("undetermined");
        
        form.add(mServiceSelector);
        form.add(query);
        form.add(new FeedbackPanel("feedback"));
        // The radio group and checkbox sit outside the form and update through their own Ajax
        // behaviors, so a query submit does not post them.
        add(radioGroup);
        add(undeterminedCheck);
        add(form);

        // The first load happens only when a service id arrived in the map. Otherwise the report
        // stays empty until the first query.
        if (mServiceObjId != null) {
            fetchData();
            mReportDivPanel.updateVisible();
        }

    }

    private void fetchData() {

        logger.trace("mServiceObjId={}", mServiceObjId);
        logger.trace("Year={}", mYear);
        logger.trace("Month={}", mMonth);

        // The null pattern picks the DAO overload and the period granularity. With neither value
        // set, all data is shown as a YEAR period. With only a year set, that year's data is shown
        // as a MONTH period. With both set, for example month 5 of a chosen year, the
        // four-argument query runs and the period is DAY. A month without a year matches no
        // branch, so the previous list is kept.
        if ((mYear == null) && (mMonth == null)) {
            mDataList = mServiceAvaiDao.getServiceAvailabilitys(mInstanceId, mServiceObjId);
            mReportDivPanel.setTimePeriod(ReportTimePeriod.YEAR);
        }
        if ((mYear != null) && (mMonth == null)) {
            mDataList = mServiceAvaiDao.getServiceAvailabilitys(mInstanceId, mServiceObjId, mYear);
            mReportDivPanel.setTimePeriod(ReportTimePeriod.MONTH);
        }
        if ((mYear != null) && (mMonth != null)) {
            mDataList = mServiceAvaiDao.getServiceAvailabilitys(mInstanceId, mServiceObjId, mYear, mMonth);
            mReportDivPanel.setTimePeriod(ReportTimePeriod.DAY);
        }
        // Runs on whichever list is current, including one kept from an earlier query.
        removeFutureData();
    }

    /**
     * Compares millisecond timestamps, so a bean stamped exactly at the current instant is kept.
     * Removal goes through the iterator, which alters mDataList in place while it is being walked.
     */
    public void removeFutureData() {
        Date today = new Date();
        for (Iterator<ServiceAvailabilityBean> iter = mDataList.iterator(); iter.hasNext();) {
            ServiceAvailabilityBean haBean = iter.next();
            // need to compare time
            if (haBean.getTime().getTime() > today.getTime()) {
                iter.remove();
            }
        }
    }
    
    public int getChartNumber(){
        return mRadioNum;
    }
    
    public void setChartNumber(int chartNumber) {
        mRadioNum = chartNumber;
    }
    
    public boolean isUndetermined() {
        return isUndetermined;
    }
    
    public void setUndetermined(boolean undetermined) {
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

    public int getServiceObjId() {
        return mServiceObjId;
    }

    public void setServiceObjId(int aServiceObjId) {
        mServiceObjId = aServiceObjId;
    }

    @Override
    public String getCaption() {
        // The caption comes from a resource key looked up relative to this component, with no
        // model for substitutions.
        return new StringResourceModel(
                "reports.ReportsTreePanel.service.ServiceStatusReportPanel",
                this, null).getString();
    }

}
