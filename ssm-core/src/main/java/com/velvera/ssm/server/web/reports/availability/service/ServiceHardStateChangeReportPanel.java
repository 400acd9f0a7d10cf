/*
 * Renders a Wicket report of one service's hard state changes over a chosen period, as a step
 * chart above a paged table. The constructor wires a service selector and a date range panel into
 * a form. The form's query button reloads the rows, and the table's data provider reloads them as
 * well on each load. Both store the rows in a shared list field, and the chart model reads that
 * field when the image is drawn, so the chart shows whatever rows were last loaded. Rows come from
 * the state history DAO plus synthetic points at the service's start time and last check, then are
 * reversed so the newest comes first.
 */
package com.velvera.ssm.server.web.reports.availability.service;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.report.IStateHistory;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceStatusBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateTimePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.reports.ReportPane;
import com.velvera.ssm.server.web.reports.comp.CustomXYToolTipGenerator;
import com.velvera.ssm.server.web.reports.popup.ServiceSelectorPanel;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.comp.JFreeChartImage;
import com.velvera.ssm.web.util.LoadableDetachableDataProvider;
import com.velvera.ssm.web.util.StateUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceHardStateChangeReportPanel extends ReportPane {
    
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = LoggerFactory.getLogger(ServiceHardStateChangeReportPanel.class);
    
    /**
     * Rows last loaded, newest first. The query button and the data provider write it and the
     * chart model reads it, so the chart needs a load to have run before it is drawn.
     */
    private List<StateHistoryBean> mSSMReportList;
    
    private DateTimePanel          datePanel;
    
    /**
     * Supplies the service id that both the query button and the data provider pass to
     * getDataSource; the constructor sets its host selection to single choice.
     */
    private ServiceSelectorPanel   serviceSelector;
    
    @SpringBean(name = "stateHistoryDao")
    private IStateHistory          mStateHistoryDao;
    
    @SpringBean(name = "serviceDao")
    private IServiceDao            mServiceDao;
    
    /**
     * One dialog, added to this panel and handed to the service selector.
     */
    private Dialog           mDialog = new Dialog("dialog");
    
    public ServiceHardStateChangeReportPanel(String aId, ILayoutPage aLayout) {
        // Passes no page parameters, so the panel opens on the default last-7-days range with no
        // service selected.
        this(aId, aLayout, null);
    }
    
    public ServiceHardStateChangeReportPanel(String aId, ILayoutPage aLayout, PageParameters aParameters) {
        super(aId, aLayout);
        
        add(mDialog);
        
        // Defaults for absent parameters; a service id of -1 means no service, and getDataSource
        // answers it with an empty list.
        int serviceId = -1;
        String select = "";
        String bd = "";
        String ed = "";
        
        if (null != aParameters) {
            // Each parameter is read only if its key is present. serviceId must parse as an int;
            // bd and ed are epoch milliseconds, parsed further down.
            serviceId = aParameters.getNamedKeys().contains("serviceId") ? aParameters.get("serviceId").toInt() : -1;
            select = aParameters.getNamedKeys().contains("select") ? aParameters.get("select").toString() : "";
            bd = aParameters.getNamedKeys().contains("bd") ? aParameters.get("bd").toString() : "";
            ed = aParameters.getNamedKeys().contains("ed") ? aParameters.get("ed").toString() : "";
        }
        
        datePanel = new DateTimePanel("datePanel", DateTimePanel.LastTimeEnum._7days);
        serviceSelector = new ServiceSelectorPanel("serviceSelector", serviceId, mLayout, mDialog);
        serviceSelector.getHostSelectorPanel().setSelectType(FindPanel.SelectType.RADIO);
        
        // A non-empty select restores a saved range. It must be an exact LastTimeEnum constant
        // name, and bd and ed must then hold millisecond numbers, since valueOf and parseLong
        // throw on anything else, including the empty default.
        if (!Strings.isEmpty(select)) {
            DateTimePanel.LastTimeEnum lastTimeEnum = DateTimePanel.LastTimeEnum.valueOf(select);
            // Only the user-defined option unlocks the date fields; with a preset option they stay
            // as the date panel left them.
            if (lastTimeEnum == DateTimePanel.LastTimeEnum._userDefinded) {
                datePanel.getBeginDateField().setEnabled(true);
                datePanel.getEndDateField().setEnabled(true);
            }
            datePanel.setBeginDate(new Date(Long.parseLong(bd)));
            datePanel.setEndDate(new Date(Long.parseLong(ed)));
            datePanel.setLastTimeOption(lastTimeEnum);
        }
        
        // Loadable detachable models recompute these labels at each render, so they follow the
        // date panel after every query and use the session time zone current at that moment.
        Label startDatePeriod = new Label("startDatePeriod", new LoadableDetachableModel<String>() {
            
            private static final long serialVersionUID = 3567841084056191382L;
            
            @Override
            protected String load() {
                TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
                return DateUtil.toDateTimeString(datePanel.getBeginDate(), getLocale(), timezone);
            }
            
        });
        
        Label endDatePeriod = new Label("endDatePeriod", new LoadableDetachableModel<String>() {
            
            private static final long serialVersionUID = 2941996944682451001L;
            
            @Override
            protected String load() {
                TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
                return DateUtil.toDateTimeString(datePanel.getEndDate(), getLocale(), timezone);
            }
            
        });
        
        Label queryDuration = new Label("queryduration", new LoadableDetachableModel<String>() {
            
            private static final long serialVersionUID = -2682006344353334410L;
            
            @Override
            protected String load() {
                // Length of the selected period, with the end date passed first.
                return DateUtil.duration(datePanel.getEndDate(), datePanel.getBeginDate());
            }
            
        });
        
        final WebMarkupContainer webMarkupContainer = new WebMarkupContainer("webMarkupContainer");
        
        webMarkupContainer.setOutputMarkupId(true);
        
        final Form<?> form = new Form<>("form");
        form.add(serviceSelector);
        form.add(datePanel);
        form.add(new FeedbackPanel("feedback"));
        
        // Table rows come from DataProvider, which re-queries with the selector's service and the
        // panel's dates whenever it loads.
        final DataView<StateHistoryBean> listView = new DataView<StateHistoryBean>("listView", new DataProvider()) {
            
            private static final long serialVersionUID = 2963450769388437400L;
            
            protected void populateItem(Item<StateHistoryBean> aItem) {
                final StateHistoryBean report = aItem.getModelObject();
                TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
                aItem.add(new Label("stateTime", DateUtil.toDateTimeString(report.getStateTime(), getLocale(), timezone)));
                
                // State codes 0 to 3 each get a light CSS class below; any other code shows its
                // text with no class.
                Label stateLabel = new Label("state", StateUtil.getState(2, report.getState()));
                
                if (report.getState() == 0) {
                    stateLabel.add(new AttributeModifier("class", new Model<String>("greenLight")));
                }
                
                if (report.getState() == 1) {
                    stateLabel.add(new AttributeModifier("class", new Model<String>("yellowLight")));
                }
                
                if (report.getState() == 2) {
                    stateLabel.add(new AttributeModifier("class", new Model<String>("redLight")));
                }
                
                if (report.getState() == 3) {
                    stateLabel.add(new AttributeModifier("class", new Model<String>("grayLight")));
                }
                
                aItem.add(stateLabel);
                // String.valueOf turns a null output into the text "null" rather than failing.
                aItem.add(new Label("output", String.valueOf(report.getOutput())));
            }
            
        };
        
        // Page size comes from the session's per-page setting.
        listView.setItemsPerPage(TimeZoneUtils.getNumPerPageAttr(getSSMSession()).intValue());
        
        // set up JFreeChart
        IModel<JFreeChart> mChartModel = new IModel<JFreeChart>() {
            
            private static final long serialVersionUID = 8497026608415139087L;
            
            @Override
            public JFreeChart getObject() {
                // Builds a fresh chart from the shared row list on every call, so a new query
                // shows up the next time the image is drawn.
                return feachChart(mSSMReportList);
            }
            
        };
        
        // Width is the browser width less 280 pixels, and height is two fifths of the browser
        // height. For example, a 1280 by 900 browser gives a 1000 by 360 chart.
        int width = getSSMSession().getClientInfo().getProperties().getBrowserWidth() - 280;
        int height = Math.round(getSSMSession().getClientInfo().getProperties().getBrowserHeight() * (2f / 5));
        
        // When client info yields no positive size, the fallbacks of 1000 and 252 apply.
        width = width <= 0 ? 1000 : width;
        height = height <= 0 ? 252 : height;
        
        // The image gets getImageToolTip() as its map name, and the usemap attribute added below
        // points at the same name, which ties the chart's tooltips to the image.
        Image chartImage = new JFreeChartImage("chart", mChartModel, getImageToolTip(), width, height);
        
        // jfree chart tooltip
        chartImage.add(new AttributeModifier("usemap", "#" + getImageToolTip()));
        
        webMarkupContainer.add(chartImage);
        
        webMarkupContainer.add(listView);
        webMarkupContainer.add(startDatePeriod);
        webMarkupContainer.add(endDatePeriod);
        webMarkupContainer.add(queryDuration);
        
        // The container holds the chart, table and period labels and outputs a markup id, so one
        // Ajax repaint of it refreshes all of them.
        add(webMarkupContainer);
        
        // set up Query Button
        AjaxFallbackButton query = new AjaxFallbackButton("query", form) {
            private static final long serialVersionUID = -3170593267878070924L;
            
            @Override
            protected void onSubmit(final Optional<AjaxRequestTarget> aTarget) {
                // The selector's id is narrowed to int; -1 yields an empty report.
                int objectId = (int) serviceSelector.getServiceId();
                logger.debug("Service ObjectId={}", objectId);
                
                Date bd = datePanel.getBeginDate();
                Date ed = datePanel.getEndDate();
                
                // State type 1 is passed here and in DataProvider, so both paths ask the DAO for
                // the same kind of history.
                mSSMReportList = getDataSource(objectId, bd, ed, 1);
                
                // Returns to the first page, since the new row count may have fewer pages than the
                // page being shown.
                listView.setCurrentPage(0);
                
                // A non-Ajax fallback submit re-renders the whole page, so only the Ajax case
                // needs explicit targets; the form is repainted to refresh its feedback panel.
                if (aTarget.isPresent()) {
                    aTarget.get().add(webMarkupContainer);
                    aTarget.get().add(getForm());
                }
            }
            
            @Override
            protected void onError(final Optional<AjaxRequestTarget> aTarget) {
                // On validation failure only the form is repainted, leaving the old chart and
                // table and showing the errors in the feedback panel.
                if (aTarget.isPresent()) {
                    aTarget.get().add(getForm());
                }
            }
        };
        query.add(new NewButtonStyle());
        
        form.add(query);
        add(form);
        
    }
    
    /**
     * Backs the table; each load overwrites the shared row list, so a chart built after it uses
     * the same rows as the table.
     */
    private class DataProvider extends LoadableDetachableDataProvider<StateHistoryBean> {
        
        private static final long serialVersionUID = -7085940529585153137L;
        
        @Override
        public List<StateHistoryBean> load() {
            mSSMReportList = getDataSource((int) serviceSelector.getServiceId(), datePanel.getBeginDate(), datePanel.getEndDate(), 1);
            return mSSMReportList;
        }
    }
    
    /**
     * Builds the rows for one service and period, newest first, for both the table and the chart.
     * It returns an empty list in any of these cases: no service is chosen, the end precedes the
     * start, the service status has no last check or start time, or the period lies wholly outside
     * the span from start time to last check.
     */
    private List<StateHistoryBean> getDataSource(final int aServiceObjectId,
                                                 final Date aStartDate,
                                                 final Date aEndDate,
                                                 final int aStateType) {
        logger.debug("Begin Date={}", DateUtil.toDateTimeString(aStartDate, getLocale()));
        logger.debug("End Date={}", DateUtil.toDateTimeString(aEndDate, getLocale()));
        logger.debug("Service Object Id={}", aServiceObjectId);
        
        // The instance id scopes the history query; it is read before the early returns but used
        // only by the DAO call.
        int insId = ( (SSMServerApplication) getApplication() ).getSSMInstanceID();
        
        if (aServiceObjectId == -1 || (aEndDate.getTime() - aStartDate.getTime()) < 0) {
            return new ArrayList<StateHistoryBean>();
        }
        
        // A missing status becomes a blank bean so the getters below can be called; the null check
        // on its dates then decides whether there is anything to show.
        ServiceStatusBean statusBean = mServiceDao.getServiceStatus(aServiceObjectId);
        statusBean = statusBean == null ? new ServiceStatusBean() : statusBean;
        
        int currentState = statusBean.getCurrentState();
        Date lastCheck = statusBean.getLastCheck();
        Date startTime = statusBean.getStartTime();
        
        logger.debug("host current state={}", currentState);
        logger.debug("host lastCheck={}", DateUtil.toDateTimeString(lastCheck, getLocale()));
        logger.debug("host startTime={}", DateUtil.toDateTimeString(startTime, getLocale()));
        
        if ((lastCheck == null || startTime == null)) {
            return new ArrayList<StateHistoryBean>();
        }
        
        // the requested period overlaps the service's running period
        if (!(aStartDate.getTime() > lastCheck.getTime() || aEndDate.getTime() < startTime.getTime())) {
            
            // Overlap holds unless the period starts after the last check or ends before the start
            // time. For example, a period from 09:00 to 17:00 passes when the start time is 08:00
            // and the last check is 12:00.
            List<StateHistoryBean> list = new ArrayList<StateHistoryBean>();
            
            // Collecting into a new list keeps the rows in a list separate from the DAO's result,
            // and the synthetic points are added only to list.
            List<StateHistoryBean> histories = mStateHistoryDao.getStateHistorys(insId, aServiceObjectId, aStartDate, aEndDate, aStateType)
                                                               .stream()
                                                               .collect(Collectors.toList());
            
            logger.debug("data size={}", histories.size());
            
            logger.trace("================= insert data ===============");
            
            // With no recorded changes in the period, the current state is assumed to have held
            // since the start time.
            if (histories.size() == 0) { // 1. no history in the period: start with the current state
                StateHistoryBean autoBean = new StateHistoryBean();
                autoBean.setState(currentState);
                autoBean.setLastHardState(currentState);
                autoBean.setStateTime(startTime);
                autoBean.setOutput("");
                list.add(autoBean);
                
                logger.trace("1. auto insert ==> {} ==> {}", startTime, currentState);
                
            } else {
                // Otherwise the first returned row's last hard state stands for the state held
                // before that row's change, and it is placed at the start time so the step begins
                // there.
                StateHistoryBean firstBean = histories.get(0);
                StateHistoryBean autoBean = new StateHistoryBean();
                autoBean.setState(firstBean.getLastHardState());
                autoBean.setLastHardState(firstBean.getLastHardState());
                autoBean.setStateTime(startTime);
                autoBean.setOutput("");
                list.add(autoBean);
                
                logger.trace("2. auto insert ==> {}  ==> {}", startTime, firstBean.getLastHardState());
            }
            
            for (StateHistoryBean stateHistoryBean : histories) {
                logger.trace("real insert ==> {} ==> {}", stateHistoryBean.getStateTime(), stateHistoryBean.getState());
                list.add(stateHistoryBean);
            }
            
            // A closing point at the last check carries the current state and the status output,
            // so the step line runs up to the most recent check.
            StateHistoryBean bean = new StateHistoryBean();
            bean.setState(currentState);
            bean.setLastHardState(currentState);
            bean.setStateTime(lastCheck);
            bean.setOutput(statusBean.getOutput());
            
            list.add(bean);
            
            logger.trace("4. auto insert ==> {} ==> {}", lastCheck, currentState);
            
            logger.debug("==============================================");
            
            // Worked example: start time 08:00, rows at 10:00 (state 2, last hard state 0) and
            // 12:00 (state 0), and last check 14:00 with state 0 give 08:00 OK, 10:00 Critical,
            // 12:00 OK, 14:00 OK. Reversing puts 14:00 first for the table.
            Collections.reverse(list);
            return list;
        } else {
            return new ArrayList<StateHistoryBean>();
        }
    }
    
    /**
     * Builds the hard state step chart.
     * 
     * @return the chart for the selected period
     */
    private JFreeChart feachChart(final List<StateHistoryBean> aDataList) {
        
        // create dataset
        XYDataset dataset = createDataset(aDataList);
        
        // create chart
        JFreeChart chart = ChartFactory.createXYStepChart("", "", "State", dataset, PlotOrientation.VERTICAL,
            true, true, false);
        
        // White chart and plot backgrounds with light gray grid and outline keep the blue step
        // line as the main contrast.
        chart.setBackgroundPaint(Color.white);
        
        chart.getLegend().setPosition(RectangleEdge.BOTTOM);
        chart.getLegend().setMargin(2, 0, 2, 0);
        chart.getLegend().setPadding(2, 2, 2, 2);
        
        // get a reference to the plot for further customization...
        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setBackgroundPaint(Color.white);
        
        plot.setRangeGridlinePaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.lightGray);
        // Axis offset
        plot.setAxisOffset(new RectangleInsets(5.0, 0.0, 0.0, 5.0));
        
        plot.getRangeAxis().setUpperBound(3);
        plot.getRangeAxis().setLowerBound(-1);
        
        plot.setOutlinePaint(Color.lightGray);
        
        // state names on the range axis
        SymbolAxis rangeAxis = new SymbolAxis("State", new String[] {
            "Unknown",
            "Critical",
            "Warning",
            "OK" });
        // Symbol axis values count from 0, so Unknown is 0 and OK is 3, the same order transfer
        // produces; grid bands are turned off.
        rangeAxis.setGridBandsVisible(false);
        plot.setRangeAxis(rangeAxis);
        
        // The session time zone is applied to the tooltip date format and to every tick format
        // below, so chart times match the table's.
        TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
        DateFormat df = DateUtil.getDateFormat(getLocale());
        df.setTimeZone(timezone);
        
        XYItemRenderer baseRenderer = plot.getRenderer();
        // Series styling and tooltips are applied only when the plot's renderer is the
        // line-and-shape type.
        if (baseRenderer instanceof XYLineAndShapeRenderer) {
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) baseRenderer;
            
            renderer.setSeriesPaint(0, Color.blue);
            renderer.setSeriesStroke(0, new BasicStroke(2.0f));
            
            // custom tooltip
            Map<Double, String> map = new HashMap<Double, String>();
            // Tooltip names are keyed by the plotted value that transfer returns, not by the raw
            // state code.
            map.put(0D, "Unknow");
            map.put(1D, "Critical");
            map.put(2D, "Warning");
            map.put(3D, "OK");
            
            // The placeholders follow the JFreeChart XY tooltip convention, with {1} for the x
            // value and {2} for the y value.
            String pattern = "{1} : {2}";
            renderer.setBaseToolTipGenerator(new CustomXYToolTipGenerator(pattern, df, NumberFormat.getInstance(), map));
        }
        
        // AXIS - X
        
        DateAxis axis = (DateAxis) plot.getDomainAxis();
        
        // Tick spacing uses the date panel's current range, the same range that bounds the axis
        // further down.
        long bdt = datePanel.getBeginDate().getTime();
        long edt = datePanel.getEndDate().getTime();
        // The duration is in seconds, and the thresholds are 186 days, 31 days, 2 days and 20
        // hours. The default 7-day range is 604800 seconds, which lands in the daily-tick branch.
        long duration = (edt - bdt) / 1000;
        
        // set axis - X format
        if (duration >= 16070400) { // period 6 month
            SimpleDateFormat sdf = DateUtil.getDateFormat(getLocale(), "year_month");
            sdf.setTimeZone(timezone);
            axis.setTickUnit(new DateTickUnit(DateTickUnitType.MONTH, 1, sdf));
        } else if (duration >= 2678400 && duration < 16070400) { // period 1 month
            SimpleDateFormat sdf = DateUtil.getDateFormat(getLocale(), "month_day");
            sdf.setTimeZone(timezone);
            axis.setTickUnit(new DateTickUnit(DateTickUnitType.DAY, 7, sdf));
        } else if (duration >= 172800 && duration < 2678400) { // period 2 days
            SimpleDateFormat sdf = DateUtil.getDateFormat(getLocale(), "month_day");
            sdf.setTimeZone(timezone);
            axis.setTickUnit(new DateTickUnit(DateTickUnitType.DAY, 1, sdf));
        } else if (duration >= 72000 && duration < 172800) { // period 20 hour
            SimpleDateFormat sdf = DateUtil.getDateFormat(getLocale(), "month_day_hour_min");
            sdf.setTimeZone(timezone);
            axis.setTickUnit(new DateTickUnit(DateTickUnitType.HOUR, 2, sdf));
        } else { // hour and minutes
            SimpleDateFormat sdf = DateUtil.getDateFormat(getLocale(), "hour_min");
            sdf.setTimeZone(timezone);
            axis.setTickUnit(new DateTickUnit(DateTickUnitType.HOUR, 1, sdf));
        }
        
        axis.setTickLabelFont(new Font("Arial", Font.PLAIN, 10));
        
        // No lower margin, so the first step starts at the left edge.
        axis.setLowerMargin(0.0);
        
        // The explicit bounds set next fix the axis to the selected period, so points outside it,
        // such as a start time earlier than the period, are cut off at the edges.
        axis.setAutoRange(true);
        axis.setLowerBound(bdt);
        axis.setUpperBound(edt);
        
        return chart;
    }
    
    /**
     * This name is shared by the chart image's tooltip map and the usemap attribute, so overriding
     * it renames both together.
     */
    protected String getImageToolTip() {
        return "LineChart";
    }
    
    /**
     * Each row becomes one point at second precision. addOrUpdate keeps one value per second, and
     * because rows arrive newest first, the oldest of several rows within the same second is the
     * one kept.
     */
    private XYDataset createDataset(List<StateHistoryBean> dataList) {
        TimeSeries series = new TimeSeries("State (Hard State)");
        
        for (StateHistoryBean bean : dataList) {
            Date d = bean.getStateTime();
            
            int state = bean.getState();
            
            // transfer flips the code so OK plots at the top of the axis.
            series.addOrUpdate(new Second(d), transfer(state));
        }
        
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        dataset.addSeries(series);
        
        return dataset;
    }
    
    // convert real state to range index - UNKNOWN=0 CRITICAL=1 WARNING=2 OK=3, anything else -1
    private static int transfer(int state) {
        // For example, OK code 0 plots at 3, the top symbol, and an unlisted code such as 5 plots
        // at -1, beneath the Unknown row.
        switch (state) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 0;
            default:
                return -1;
        }
    }
    
    @Override
    public String getCaption() {
        
        // The caption text is looked up by resource key relative to this panel.
        return new StringResourceModel("reports.ReportsTreePanel.service.ServiceHardStateChangeReportPanel", this, null).getString();
    }
}
