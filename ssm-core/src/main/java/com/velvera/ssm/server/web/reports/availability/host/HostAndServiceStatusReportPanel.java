/*
 * Builds a host availability report for a single host over a date range: a bar or pie chart of the
 * host's states, a host grid with a total row, and a grid of per-service availability percentages.
 * The query button reads the dates and host name, asks the DAOs for the host's state breakdown and
 * each service's availability, stores the results in mSSMReportList and mServiceReportList, and
 * repaints the chart and both grids through Ajax. Those two lists are the shared state: the chart
 * model and both grid models read them each time they render. The chartType field, bound to the
 * radio group, picks the chart style. 0 gives a bar chart and any other value gives a pie chart.
 */
package com.velvera.ssm.server.web.reports.availability.host;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.report.IHostAvailability;
import com.velvera.ssm.dao.report.IServiceAvailability;
import com.velvera.ssm.dao.report.vo.HostAvailabilityBean;
import com.velvera.ssm.dao.report.vo.ServiceAvailabilityBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMColor;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateTimePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.reports.ReportPane;
import com.velvera.ssm.server.web.reports.availability.service.ServiceHardStateChangeReportPage;
import com.velvera.ssm.server.web.reports.popup.HostSelectorPanel;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.comp.JFreeChartImage;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;
import com.velvera.ssm.web.util.StateUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.link.PopupSettings;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.util.Rotation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostAndServiceStatusReportPanel extends ReportPane {
    private static final long        serialVersionUID = 1L;

    private static Logger            logger           = LoggerFactory.getLogger(HostAndServiceStatusReportPanel.class);

    /**
     * Injected through Wicket's Spring integration by bean name. It supplies the host's up, down,
     * unreachable and undetermined times and percentages for a range.
     */
    @SpringBean(name = "hostAvailabilityDao")
    private IHostAvailability     mHostAvaiDao;

    /**
     * Gives one availability record per service object id for the chosen range, read once per
     * service of the host.
     */
    @SpringBean(name = "serviceAvailabilityDao")
    private IServiceAvailability  mServiceAvaiDao;

    /**
     * Lists the services that belong to a host name, so the service grid can query each one.
     */
    @SpringBean(name = "monitorInfo")
    private IMonitorInfo          mMonitorInfo;

    /**
     * Resolves a host name to an object id. -1 means the host was not found.
     */
    @SpringBean(name = "hostDao")
    private IHostDao              mHostDao;

    /**
     * Supplies the begin and end dates both for the query and, at render time, for the links built
     * in convertToDataMap2.
     */
    private DateTimePanel            datePanel;
    private HostSelectorPanel        hostSelector;

    /**
     * Either empty or exactly four rows, ordered by state 0 to 3, and replaced on each query. The
     * chart model and the host grid both read it, and the bar chart's series colours depend on
     * this order.
     */
    private List<HostBean>           mSSMReportList   = new ArrayList<HostBean>();
    /**
     * One entry per service of the selected host, replaced on each query and read by the service
     * grid model.
     */
    private List<ServiceAvailabilityBean> mServiceReportList   = new ArrayList<ServiceAvailabilityBean>();

    /**
     * Builds a fresh chart from the current host list on every getObject call, so a repaint is
     * enough to show new data or a new chart style.
     */
    private IModel<JFreeChart>       mChartModel;

    /**
     * Bound by name through a PropertyModel in the constructor, so the getter and setter names
     * must stay as they are.
     */
    private int                      chartType;

    /**
     * Shared with the host selector, which opens its picker in this dialog.
     */
    protected Dialog                 mDialog;

    private Image                    mChartImage;

    private SlickGrid                mHostSlickGrid;
    private SlickGrid                mServiceSlickGrid;

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public HostAndServiceStatusReportPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);

        add(new CssAppender("noMargin"));

        mDialog = new Dialog("dialog");
        add(mDialog);

        // Starts with the last seven days preselected.
        datePanel = new DateTimePanel("datePanel",DateTimePanel.LastTimeEnum._7days);

        hostSelector = new HostSelectorPanel("hostSelector", aLayout, mDialog);
        // The radio select type keeps the choice to one host. The data methods below trim
        // getHostNames and look it up as a single name.
        hostSelector.setSelectType(FindPanel.SelectType.RADIO);

        // Recomputed on every render from the date panel, in the session's time zone and the
        // panel's locale, so it shows the range that was actually queried.
        Label startDatePeriod = new Label("startDatePeriod", new LoadableDetachableModel<String>(){

            private static final long serialVersionUID = 5424863325131383795L;

            @Override
            protected String load() {
                TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
                return DateUtil.toDateTimeString(datePanel.getBeginDate(), HostAndServiceStatusReportPanel.this.getLocale(), timezone);
            }
            
        });
        Label endDatePeriod = new Label("endDatePeriod", new LoadableDetachableModel<String>(){

            private static final long serialVersionUID = 1053982316053220165L;

            @Override
            protected String load() {
                TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
                return DateUtil.toDateTimeString(datePanel.getEndDate(), HostAndServiceStatusReportPanel.this.getLocale(), timezone);
            }
            
        });
        Label queryDuration = new Label("queryduration", new LoadableDetachableModel<String>(){

            private static final long serialVersionUID = -4425961703731967038L;

            @Override
            protected String load() {
                // Argument order is end, then begin, giving the length of the queried range.
                return DateUtil.duration(datePanel.getEndDate(),datePanel.getBeginDate());
            }
            
        });

        // Both grids sit on the panel rather than in the form, so onSubmit must add them to the
        // Ajax target on their own.
        mHostSlickGrid = createNewHostDataGrid();
        add(mHostSlickGrid);

        mServiceSlickGrid = createNewServiceDataGrid();
        add(mServiceSlickGrid);
            
        final FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
        feedbackPanel.setOutputMarkupId(true);

        final Form<Void> form = new Form<Void>("form");

        AjaxButton query = new AjaxButton("query", form) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget target) {

                Date bd = datePanel.getBeginDate();
                Date ed = datePanel.getEndDate();

                // Both lookups resolve the host again. Only the host lookup reports an unknown
                // name, so the error is shown once.
                mSSMReportList = getHostDataSource(hostSelector.getHostNames(), bd, ed);
                mServiceReportList = getServiceDataSource(hostSelector.getHostNames(), bd, ed);

                // Repainting the form also repaints the feedback panel inside it. That is how an
                // error raised in getHostDataSource during a successful submit becomes visible.
                target.add(form);
                target.add(mChartImage);
                target.add(mHostSlickGrid);
                target.add(mServiceSlickGrid);
            }

            @Override
            protected void onError(AjaxRequestTarget target) {
                target.add(feedbackPanel);
            }

        };

        query.add(new NewButtonStyle());

        form.add(hostSelector);
        form.add(query);
        form.add(datePanel);
        form.add(feedbackPanel);

        add(form);

        // Reads chartType when the image renders, so the radio handler only needs to repaint the
        // image to switch styles.
        mChartModel = new IModel<JFreeChart>() {

            private static final long serialVersionUID = -7122795890616178903L;

            @Override
            public JFreeChart getObject() {
                if (getChartType() == 0) {
                    return feachBarChart(mSSMReportList);
                } else {
                    return feachPieChart(mSSMReportList);
                }
            }
        };

        // Sizes the chart to 35% of the browser window, for example 1600 x 900 gives 560 x 315.
        // When the client size is unknown and negative, a value like -1 x 0.35 rounds to 0, which
        // then falls back to 320 x 100.
        long width = Math.round(getSSMSession().getClientInfo().getProperties().getBrowserWidth() * 0.35);
        long height = Math.round(getSSMSession().getClientInfo().getProperties().getBrowserHeight() * 0.35);

        width = width <= 0 ? 320 : width;
        height = height <= 0 ? 100 : height;

        mChartImage = new JFreeChartImage("chart", mChartModel, getImageToolTip(), (int) width, (int) height);
        // Points the image at an HTML image map named by getImageToolTip, the same string passed
        // to the image, so chart tooltips can work. The two must stay equal.
        mChartImage.add(new AttributeModifier("usemap", "#" + getImageToolTip()));
        mChartImage.setOutputMarkupId(true);

        // Writes the selected radio value straight into chartType through the property name.
        final RadioGroup<Integer> radioGroup = new RadioGroup<Integer>("radioGroup", new PropertyModel<Integer>(this,
                "chartType"));

        final Radio<Integer> barchartRadio = new Radio<Integer>("barchart", Model.of(Integer.valueOf(0)));
        final Radio<Integer> piechartRadio = new Radio<Integer>("piechart", Model.of(Integer.valueOf(1)));

        // Repaints only the chart. Values other than 0 and 1 change nothing and trigger no
        // repaint.
        radioGroup.add(new AjaxFormChoiceComponentUpdatingBehavior() {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                logger.debug("radioGroup.getModelObject()={}", (Object) radioGroup.getModelObject());
                if (radioGroup.getModelObject() == 0) {
                    setChartType(0);
                    aTarget.add(mChartImage);
                }

                if (radioGroup.getModelObject() == 1) {
                    setChartType(1);
                    aTarget.add(mChartImage);
                }
            }

        });

        radioGroup.add(barchartRadio);
        radioGroup.add(piechartRadio);
        form.add(radioGroup);

        form.add(startDatePeriod);
        form.add(endDatePeriod);
        form.add(queryDuration);

        
        add(mChartImage);
    }

    /**
     * Host grid with three fixed, unsortable columns and selection turned off. Its rows come from
     * convertToDataMap on every render.
     */
    private SlickGrid createNewHostDataGrid() {
        IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;

            @Override
            public List<Map<String, Object>> load() {
                logger.debug("Load host availability report list...., size:{}", mSSMReportList.size());
                return convertToDataMap(mSSMReportList);
            }
        };

        SlickGrid slickGrid = new SlickGrid("slickGrid1", model);

        slickGrid.setMultiSelect(false);
        slickGrid.setRowClick(false);
        slickGrid.setEnableSelection(false);

        slickGrid.setAutoHeight(true);
        // The row CSS provider colours each row from its "rowcss" value. The total row has no such
        // key and so keeps the default style.
        slickGrid.setMetadataProvider("new Slick.Metadata.RowCssProvider('rowcss')");
        slickGrid.setResizeType(SlickGrid.ResizeType.width);
        
        SlickGridColumn col1 = new SlickGridColumn();
        col1.setId("displayState");
        col1.setName(new StringResourceModel("name.status", this, null));
        col1.setField("displayState");
        col1.setWidth(100);
        col1.setSortable(false);
        slickGrid.addColumn(col1);

        SlickGridColumn col2 = new SlickGridColumn();
        col2.setId("timePeriod");
        col2.setName(new StringResourceModel("name.duration", this, null));
        col2.setField("timePeriod");
        col2.setWidth(100);
        col2.setSortable(false);
        slickGrid.addColumn(col2);

        SlickGridColumn col3 = new SlickGridColumn();
        col3.setId("timeTotal");
        col3.setName(new StringResourceModel("name.percentage", this, null));
        col3.setField("timeTotal");
        col3.setWidth(100);
        col3.setSortable(false);
        slickGrid.addColumn(col3);
        
        return slickGrid;
    }

    /**
     * Turns host rows into grid maps with ids 1..n and appends a total row with id 0, summing
     * durations and percentages. For example, durations 3600 and 1800 seconds with percentages
     * 0.75 and 0.25 give a total of 5400 and "100%". With an empty list, only the total row is
     * produced, with zero duration and "0%".
     */
    private List<Map<String, Object>> convertToDataMap(Collection<HostBean> aBean) {
        long total = 0;
        double totalPercentage = 0;

        List<Map<String, Object>> result = new ArrayList<>();
        int id = 0;
        for (final HostBean bean : aBean) {
            id ++;
            total += bean.getDuration();
            totalPercentage += bean.getPercentage();
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", id);
            map.put("displayState", StateUtil.getI18nState(1, bean.getState(), this));
            map.put("timePeriod", DateUtil.duration(bean.getDuration()));
            // The "0.##%" pattern multiplies by 100 and keeps at most two decimals, so 0.7563
            // becomes "75.63%" and 0.5 becomes "50%".
            map.put("timeTotal", new DecimalFormat("0.##%").format(bean.getPercentage()));
            // The class name is "cell_" plus the lower-cased state name. Locale.ENGLISH keeps the
            // lowercasing independent of the server's default locale, which matters for letters
            // like "I".
            map.put("rowcss", "cell_" + StateUtil.getState(1, bean.getState()).toLowerCase(Locale.ENGLISH));
            result.add(map);
        }

        // Appended last, so the total always shows as the final row.
        Map<String, Object> totalMap = new LinkedHashMap<>();
        totalMap.put("id", 0);
        totalMap.put("displayState", getLocalizer().getString("total", this));
        totalMap.put("timePeriod", DateUtil.duration(total));
        totalMap.put("timeTotal", new DecimalFormat("0.##%").format(totalPercentage));

        result.add(totalMap);
        return result;
    }


    /**
     * Service grid, sorted by name ascending at first. The percentage columns sort on hidden
     * numeric fields, not on the displayed "%" text.
     */
    private SlickGrid createNewServiceDataGrid() {
        IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;

            @Override
            public List<Map<String, Object>> load() {
                logger.debug("Load service availability report list...., size:{}", mServiceReportList.size());
                return convertToDataMap2(mServiceReportList);
            }
        };

        SlickGrid slickGrid = new SlickGrid("slickGrid2", model);

        slickGrid.setMultiSelect(false);
        slickGrid.setRowClick(false);
        slickGrid.setSortCol("name");
        slickGrid.setSortAsc(true);
        slickGrid.setEnableSelection(false);
        slickGrid.setAutoHeight(true);
        slickGrid.setResizeType(SlickGrid.ResizeType.width);
        SlickGridColumn col1 = new SlickGridColumn();
        col1.setId("name");
        col1.setName(new StringResourceModel("name.service", this, null));
        col1.setField("name");
        col1.setWidth(100);
        col1.setSortable(true);
        // Renders the service name as a link. The row maps give it the target in "url_0" and the
        // popup script in "popup_0".
        col1.setFormatter("Slick.Formatters.LinkLabelFormatter");
        slickGrid.addColumn(col1);
        
        SlickGridColumn col2 = new SlickGridColumn();
        col2.setId("ok");
        col2.setName(new StringResourceModel("status.ok", this, null));
        col2.setField("ok");
        col2.setWidth(100);
        col2.setSortable(true);
        col2.setCssClass("cell_ok");
        // Sorts on "okSort", the number without "%", so "9.5%" sorts below "10%" instead of by
        // string order.
        col2.setSorter("new Slick.Sorter.Float('okSort')");
        slickGrid.addColumn(col2);

        SlickGridColumn col3 = new SlickGridColumn();
        col3.setId("warning");
        col3.setName(new StringResourceModel("status.warning", this, null));
        col3.setField("warning");
        col3.setWidth(100);
        col3.setSortable(true);
        col3.setCssClass("cell_warning");
        col3.setSorter("new Slick.Sorter.Float('warningSort')");
        slickGrid.addColumn(col3);
        
        SlickGridColumn col4 = new SlickGridColumn();
        col4.setId("critical");
        col4.setName(new StringResourceModel("status.critical", this, null));
        col4.setField("critical");
        col4.setWidth(100);
        col4.setSortable(true);
        col4.setCssClass("cell_critical");
        col4.setSorter("new Slick.Sorter.Float('criticalSort')");
        slickGrid.addColumn(col4);

        SlickGridColumn col5 = new SlickGridColumn();
        col5.setId("unknown");
        col5.setName(new StringResourceModel("status.unknown", this, null));
        col5.setField("unknown");
        col5.setWidth(100);
        col5.setSortable(true);
        col5.setCssClass("cell_unknown");
        col5.setSorter("new Slick.Sorter.Float('unknownSort')");
        slickGrid.addColumn(col5);

        SlickGridColumn col6 = new SlickGridColumn();
        col6.setId("undetermined");
        col6.setName(new StringResourceModel("status.undetermined", this, null));
        col6.setField("undetermined");
        col6.setWidth(100);
        col6.setSortable(true);
        col6.setCssClass("cell_undetermined");
        col6.setSorter("new Slick.Sorter.Float('undeterminedSort')");
        slickGrid.addColumn(col6);
        
        return slickGrid;
    } 

    /**
     * Builds one grid row per service. Each row carries a link to the hard-state-change report for
     * that service, passing the service id, the selected range option, and the begin and end dates
     * as epoch milliseconds. The dates are read from the date panel when the grid renders.
     */
    private List<Map<String, Object>> convertToDataMap2(Collection<ServiceAvailabilityBean> aBean) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (final ServiceAvailabilityBean bean : aBean) {
            Map<String, Object> map = new LinkedHashMap<>();
            PageParameters param = new PageParameters();
            param.add("serviceId", String.valueOf(bean.getObjectId()));
            param.add("select", datePanel.getLastTimeOption().name());
            param.add("bd", String.valueOf(datePanel.getBeginDate().getTime()));
            param.add("ed", String.valueOf(datePanel.getEndDate().getTime()));

            // Opens the linked report in a popup at the top-left corner, sized to the full browser
            // window. The fixed window name makes later clicks load into the same window.
            PopupSettings pop = new PopupSettings(12);
            int left = 0;
            int top = 0;
            int width = getSSMSession().getClientInfo().getProperties().getBrowserWidth();
            int height = getSSMSession().getClientInfo().getProperties().getBrowserHeight();
            pop.setLeft(left).setTop(top).setWidth(width).setHeight(height).setWindowName("ServiceHardStateChange");

            map.put("id", bean.getObjectId());
            map.put("name", bean.getName());
            map.put("url_0", urlFor(ServiceHardStateChangeReportPage.class, param));
            map.put("popup_0", pop.getPopupJavaScript());

            // Set before any percentage getter is read, in the same way as the host path in
            // getHostDataSource.
            bean.setUseUndetermined(true);
            String ok_str = new DecimalFormat("0.##%").format(bean.getUnscheduled_ok_percent());
            String warning_str = new DecimalFormat("0.##%").format(bean.getUnscheduled_warning_percent());
            String critical_str = new DecimalFormat("0.##%").format(bean.getUnscheduled_critical_percent());
            String unknown_str = new DecimalFormat("0.##%").format(bean.getUnscheduled_unknown_percent());
            String undetermined_str = new DecimalFormat("0.##%").format(bean.getUnscheduled_undetermined_percent());

            map.put("ok", ok_str);
            map.put("warning", warning_str);
            map.put("critical", critical_str);
            map.put("unknown", unknown_str);
            map.put("undetermined", undetermined_str);

            // Strips the percent sign so the Float sorters can parse the value, for example
            // "75.63%" becomes "75.63". A "%" is a literal in a regex, so replaceAll works here.
            ok_str = ok_str.replaceAll("%", "");
            warning_str = warning_str.replaceAll("%", "");
            unknown_str = unknown_str.replaceAll("%", "");
            critical_str = critical_str.replaceAll("%", "");
            undetermined_str = undetermined_str.replaceAll("%", "");
            
            map.put("okSort", ok_str);
            map.put("warningSort", warning_str);
            map.put("unknownSort", unknown_str);
            map.put("criticalSort", critical_str);
            map.put("undeterminedSort", undetermined_str);

            result.add(map);
        }
        return result;
    }

    /**
     * Builds a vertical bar chart with one category, "Host Availability", and one series per state
     * name. Series paints are set by index 0 to 3 (green, red, yellow, gray), and series indexes
     * follow insertion order. That is why the host list must stay in state order.
     */
    protected JFreeChart feachBarChart(List<HostBean> aDataList) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        JFreeChart chart = ChartFactory.createBarChart("", "", "", dataset, PlotOrientation.VERTICAL, false, true, false);
        chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        chart.setBackgroundPaint(Color.white);
        if (chart.getTitle() != null) {
            chart.getTitle().setFont(new Font("SansSerif", Font.PLAIN, 14));
        }
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(new Color(223, 223, 223));
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setOutlinePaint(new Color(223, 223, 223));

        plot.getRenderer().setSeriesPaint(0, SSMColor.GREEN.getColor());
        plot.getRenderer().setSeriesPaint(1, SSMColor.RED.getColor());
        plot.getRenderer().setSeriesPaint(2, SSMColor.YELLOW.getColor());
        plot.getRenderer().setSeriesPaint(3, Color.gray);

        NumberAxis numberAxis = (NumberAxis) plot.getRangeAxis();
        // The range axis runs from 0 to 110% with a tick every 20%. The headroom above 100% leaves
        // space for the item label over a full-height bar.
        numberAxis.setTickUnit(new NumberTickUnit(0.2, new DecimalFormat("0.##%")));
        numberAxis.setUpperBound(1.1);

        plot.getDomainAxis().setTickLabelFont(new Font("Arial", Font.PLAIN, 12));
        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setDrawBarOutline(false);
        // In the tooltip "{0} : {2}", {0} is the series (state) and {2} is its value formatted as
        // a percentage. The item label uses the same fields as "{0} ({2})".
        renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("{0} : {2}", new DecimalFormat("0.##%")));
        renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator("{0} ({2})", new DecimalFormat("0.##%")));
        renderer.setBaseItemLabelsVisible(true);
        renderer.setBaseItemLabelFont(new Font("Arial", Font.PLAIN, 11));

        // The dataset is filled after the chart was built on it. The chart still shows the values
        // because the dataset notifies its plot of each change.
        for (HostBean hsr : aDataList) {
            dataset.addValue(hsr.getPercentage(), StateUtil.getState(1, hsr.getState()), "Host Availability");
        }
        return chart;
    }

    @SuppressWarnings("deprecation")
    protected JFreeChart feachPieChart(List<HostBean> aDataList) {
        DefaultPieDataset dataset = new DefaultPieDataset();
        JFreeChart chart = ChartFactory.createPieChart3D("", dataset, false, true, false);
        chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        chart.setBackgroundPaint(Color.white);

        PiePlot3D piePlot = (PiePlot3D) chart.getPlot();
        piePlot.setBackgroundPaint(Color.white);
        piePlot.setOutlinePaint(Color.white);

        for (int i = 0; i < aDataList.size(); i++) {
            dataset.setValue(StateUtil.getState(1, aDataList.get(i).getState()), aDataList.get(i).getPercentage());
            piePlot.setSectionPaint(StateUtil.getState(1, aDataList.get(i).getState()), getColor(aDataList.get(i).getState()));
        }
        piePlot.setDataset(dataset);
        set3DLabel(piePlot);
        setNoDataMessage(piePlot);
        setNullAndZeroValue(piePlot);
        return chart;
    }

    /**
     * Maps a state index to its colour: 0 green, 1 red, 2 yellow, 3 gray. The state must be 0 to
     * 3, otherwise the array index throws.
     */
    private Color getColor(int i) {
        final SSMColor[] COLOR_CONTENTS = { SSMColor.GREEN, SSMColor.RED, SSMColor.YELLOW, SSMColor.GRAY };
        return COLOR_CONTENTS[i].getColor();
    }

    @SuppressWarnings("deprecation")
    private void set3DLabel(PiePlot pieplot) {
        // Each section is labelled "key (percent)". {2} is the section's share of the pie total,
        // so when the four percentages add up to 1 it equals each state's percentage.
        pieplot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} ({2})", new DecimalFormat("0.##%"), new DecimalFormat("0.##%")));
        pieplot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} : {2}", new DecimalFormat("0.##%"), new DecimalFormat("0.##%")));
        pieplot.setDirection(Rotation.CLOCKWISE);
        pieplot.setForegroundAlpha(0.8f);

        // Use label font to show Chinese
        pieplot.setLabelFont(new Font("AR PL Mingti2L Big5", Font.PLAIN, 11));
    }

    /**
     * A state with a zero or null percentage gets no slice and no label, so a host that was up the
     * whole time shows as a single full slice.
     */
    private void setNullAndZeroValue(PiePlot piePlot) {
        piePlot.setIgnoreNullValues(true);
        piePlot.setIgnoreZeroValues(true);
    }

    @SuppressWarnings("deprecation")
    private void setNoDataMessage(PiePlot pieplot) {
        // Shown when the dataset is empty, for example before the first query or after an unknown
        // host name.
        pieplot.setNoDataMessage("No Data");
        pieplot.setNoDataMessageFont(new Font("Arial", Font.BOLD, 14));
        pieplot.setNoDataMessagePaint(Color.red);
    }

    /**
     * Used both as the image map name and as the "usemap" reference in the constructor.
     */
    protected String getImageToolTip() {
        return "BarChart";
    }


    /**
     * Returns an empty list for a blank name without any message. For an unknown host it queues a
     * localized error with the trimmed name and returns an empty list. Otherwise it returns four
     * rows for states 0 to 3: up, down, unreachable and undetermined.
     */
    private List<HostBean> getHostDataSource(String aHostNames, Date aStartDate, Date aEndDate) {
        
        List<HostBean> list = new ArrayList<HostBean>();
        if (Strings.isEmpty(aHostNames)) return list;
        
        int insId = ((SSMServerApplication) getApplication()).getSSMInstanceID();
        int hostObjectId = mHostDao.getHostObjectId(insId, aHostNames.trim());
        logger.debug("Host ObjectId={}",hostObjectId);
        if (hostObjectId!=-1) {
            HostAvailabilityBean bean = mHostAvaiDao.getHostAvailability(insId, hostObjectId, aStartDate, aEndDate);
            // Set before any getter below is read.
            bean.setUseUndetermined(true);

            HostBean bean0 = new HostBean();
            bean0.setState(0);
            bean0.setDuration(bean.getUnscheduled_up());
            bean0.setPercentage(bean.getUnscheduled_up_percent());

            HostBean bean1 = new HostBean();
            bean1.setState(1);
            bean1.setDuration(bean.getUnscheduled_down());
            bean1.setPercentage(bean.getUnscheduled_down_percent());

            HostBean bean2 = new HostBean();
            bean2.setState(2);
            bean2.setDuration(bean.getUnscheduled_unreachable());
            bean2.setPercentage(bean.getUnscheduled_unreachable_percent());

            HostBean bean3 = new HostBean();
            bean3.setState(3);
            // Undetermined time is the sum of two DAO times, while its percentage comes from a
            // single getter.
            bean3.setDuration(bean.getUndetermined_insufficient_data() + bean.getUndetermined_server_not_running());
            bean3.setPercentage(bean.getUnscheduled_undetermined_percent());

            list.add(bean0);
            list.add(bean1);
            list.add(bean2);
            list.add(bean3);

        } else {
            // The trimmed host name fills the message parameter. error() queues the message for
            // the feedback panel that onSubmit repaints through the form.
            IModel<String> sm = new StringResourceModel("reports.availability.host.HostAndServiceStatusReportPanel.hostName.error",
                    this).setParameters(aHostNames.trim());
            error((Serializable) sm.getObject());
        }
        return list;
    }

    /**
     * Returns an empty list for a blank or unknown host name, and raises no error of its own.
     * Otherwise it makes one availability query per service of the host, in the order the monitor
     * returns them.
     */
    private List<ServiceAvailabilityBean> getServiceDataSource(String aHostNames, Date aStartDate, Date aEndDate) {
        List<ServiceAvailabilityBean> list = new ArrayList<ServiceAvailabilityBean>();
        if (Strings.isEmpty(aHostNames)) return list;
        
        String str = aHostNames.trim();
        int insId = ((SSMServerApplication) getApplication()).getSSMInstanceID();
        int hostObjectId = mHostDao.getHostObjectId(insId, str);
        if (hostObjectId!=-1) {
            List<ServiceDetailBean> sbeanList = mMonitorInfo.getServicesByHostName(insId, str);
            for (ServiceDetailBean sbean : sbeanList) {
                // Narrows the service id from long to int for the availability DAO.
                list.add(mServiceAvaiDao.getServiceAvailability(insId, (int) sbean.getId(), aStartDate, aEndDate));
            }
            

        } 
        return list;
    }

    /**
     * One host state row. State is an index from 0 to 3, used for the state name, the colour and
     * the bar series order. Duration is a time, and percentage is a fraction where 1.0 means 100%.
     */
    private static class HostBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int               state;
        private long              duration;
        private double            percentage;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public double getPercentage() {
            return percentage;
        }

        public void setPercentage(double percentage) {
            this.percentage = percentage;
        }
    }

    /**
     * Looks up the report's localized title from this component's resources.
     */
    @Override
    public String getCaption() {
        return new StringResourceModel("reports.ReportsTreePanel.host.HostAndServiceStatusReportPanel", this, null).getString();
    }

}
