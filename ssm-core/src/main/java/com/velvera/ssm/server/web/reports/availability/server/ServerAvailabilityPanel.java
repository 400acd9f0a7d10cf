/*
 * Shows one availability report as a JFreeChart line chart above a lazily loaded SlickGrid table,
 * and both read the List of ServerAvailabilityBean held in the panel's default model. Each bean
 * gives the ratio up/(up+down): createDataset plots it as one daily point, and convertToDataMap
 * formats it as a percentage in a grid row. The year and month fields only choose date patterns.
 * Callers set year, month and the model, then call lazyLoadSlickgrid with an Ajax target so the
 * grid is rebuilt. The chart is rebuilt from the model each time its image model is read.
 */
package com.velvera.ssm.server.web.reports.availability.server;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.dao.report.vo.ServerAvailabilityBean;
import com.velvera.ssm.server.web.SSMWebSession;
import com.velvera.ssm.server.web.behavior.AjaxLoadedEventBehavior;
import com.velvera.ssm.web.comp.JFreeChartImage;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Ellipse2D;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.ajax.markup.html.AjaxLazyLoadPanel;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.RepeatingView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.imagemap.ImageMapUtilities;
import org.jfree.chart.imagemap.ToolTipTagFragmentGenerator;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAvailabilityPanel extends Panel {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ServerAvailabilityPanel.class);
    /**
     * In grid rows and tool tips a null year gives the year-only pattern even when month is set,
     * while the time axis switches to month_day whenever month is non-null.
     */
    private Integer month;
    private Integer year;

    /**
     * Assigned each time the lazy panel builds its grid, so it refers to the most recent grid only
     * once a lazy load has happened.
     */
    private SlickGrid mSlickGrid;

    private WebMarkupContainer container;
    /**
     * Holds at most one lazy-load child, because lazyLoadSlickgrid empties it before adding the
     * next one.
     */
    private RepeatingView blockingRepeater;

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public ServerAvailabilityPanel(String id) {
        super(id);
        // The model keeps no chart of its own: every getObject call reads the current default
        // model and builds a new chart, so a list set later by the caller appears on the next
        // image render.
        IModel<JFreeChart> mChartModel = new IModel<JFreeChart>() {
            private static final long serialVersionUID = 8497026608415139087L;

            @Override
            public JFreeChart getObject() {
                List<ServerAvailabilityBean> dataList=(List<ServerAvailabilityBean>) getDefaultModelObject();
                return feachChart(dataList);
            }
        };

        // The chart follows the browser size: width minus 280 pixels, and 40% of the height,
        // rounded; a 1600x900 browser gives 1320x360.
        int width=((SSMWebSession)getSession()).getClientInfo().getProperties().getBrowserWidth()-280;
        int height=Math.round(((SSMWebSession)getSession()).getClientInfo().getProperties().getBrowserHeight()*0.4f);
        // avoid initial width = 0 error
        width = width <=0?1000:width;
        // The fallbacks equal what a 1280x630 browser would give (1280-280=1000, 630*0.4=252).
        height = height <=0?252:height;

        // The name from getImageToolTip is both the image map name and the usemap target, so the
        // two must match for tool tips to attach to chart points.
        Image chartImage = new JFreeChartImage("chart", mChartModel, getImageToolTip(), width, height,
                new CustomToolTipTagFragmentGenerator());
        chartImage.add(new AttributeModifier("usemap", "#" + getImageToolTip()));
        add(chartImage);

        this.container = new WebMarkupContainer("slickGrid");
        this.container.setOutputMarkupId(true);
        add(this.container);

        blockingRepeater = new RepeatingView("repeater");
        this.container.add(blockingRepeater);

        // The grid is not built in the constructor; it is first created when this behavior's
        // onLoaded callback passes its Ajax target to lazyLoadSlickgrid.
        add(new AjaxLoadedEventBehavior(false) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onLoaded(AjaxRequestTarget aTarget) {
                lazyLoadSlickgrid(aTarget);
            }
        });
    }

    public void lazyLoadSlickgrid(AjaxRequestTarget target) {
        // Emptying the repeater first keeps a single grid, so repeated queries replace the table
        // instead of stacking new ones.
        blockingRepeater.removeAll();
        blockingRepeater.add(new AjaxLazyLoadPanel<SlickGrid>(blockingRepeater.newChildId()) {
            private static final long serialVersionUID = 1L;

            @Override
            public SlickGrid getLazyLoadComponent(String markupId) {
                mSlickGrid = createNewDataGrid(markupId);
                return mSlickGrid;
            }
        });
        // Re-rendering the container needs the output markup id set in the constructor; the lazy
        // panel then calls getLazyLoadComponent in a follow-up Ajax request to build the grid.
        target.add(this.container);
    }

    private SlickGrid createNewDataGrid(String markupId) {
        // Model that converts the panel's report list into grid rows
        IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;

            @Override
            public List<Map<String, Object>> load() {
                // The list is read from the panel's default model at load time and converted again
                // after each detach, so the grid follows whatever list the caller last set; a null
                // list fails at size().
                List<ServerAvailabilityBean> list=(List<ServerAvailabilityBean>) ServerAvailabilityPanel.this.getDefaultModelObject();
                logger.debug("Load server availability report list...., size:{}", list.size());
                return convertToDataMap(list);
            }
        };

        SlickGrid slickGrid = new SlickGrid(markupId, model);

        // Selection and row clicks are off; the initial sort is ascending on the date field, while
        // each column below is set unsortable.
        slickGrid.setMultiSelect(false);
        slickGrid.setRowClick(false);
        slickGrid.setSortAsc(true);
        slickGrid.setSortCol("date");
        slickGrid.setEnableSelection(false);

        // date column
        SlickGridColumn col1 = new SlickGridColumn();
        col1.setId("date");
        // Header text comes from string resources keyed name.*, resolved relative to this panel;
        // each field name must match a key written by convertToDataMap.
        col1.setName(new StringResourceModel("name.date", this, null));
        col1.setField("date");
        col1.setWidth(100);
        col1.setSortable(false);
        slickGrid.addColumn(col1);

        // timeup column
        SlickGridColumn col2 = new SlickGridColumn();
        col2.setId("timeup");
        col2.setName(new StringResourceModel("name.timeup", this, null));
        col2.setField("timeup");
        col2.setWidth(100);
        col2.setSortable(false);
        slickGrid.addColumn(col2);

        // timedown column
        SlickGridColumn col3 = new SlickGridColumn();
        col3.setId("timedown");
        col3.setName(new StringResourceModel("name.timedown", this, null));
        col3.setField("timedown");
        col3.setWidth(100);
        col3.setSortable(false);
        slickGrid.addColumn(col3);

        // availability column
        SlickGridColumn col4 = new SlickGridColumn();
        col4.setId("availability");
        col4.setName(new StringResourceModel("name.availability", this, null));
        col4.setField("availability");
        col4.setWidth(100);
        col4.setSortable(false);
        // The availability cell is drawn by the named client-side formatter, applied to the
        // percentage string.
        col4.setFormatter("Slick.Formatters.LinkFormatter");
        slickGrid.addColumn(col4);

        return slickGrid;

    }

    /**
     * Convert the bean to a Java map.
     *
     * @param aBean
     *            raw data list.
     * @return map list.
     */
    private List<Map<String, Object>> convertToDataMap(Collection<ServerAvailabilityBean> aBean) {
        // Row ids count up from 1 in list order, and an empty collection gives an empty list.
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        int id = 0;
        for (ServerAvailabilityBean bean : aBean) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            long up=bean.getUp();
            long down=bean.getDown();
            // For up=2 and down=1 the ratio is 0.6667 and formats as 66.67%; up=90 and down=10
            // gives 90%. When both are zero the division is 0.0/0, which is NaN.
            double upRateValue=(double)up/(up+down);
            String availabilityStr=new DecimalFormat("0.##%").format(upRateValue);

            // Year and month both set gives year_month_day rows, year alone gives year_month, and
            // no year gives year.
            if(year!=null) {
                if(month!=null) {
                    map.put("date",DateUtil.getDateFormat(getLocale(), "year_month_day").format(bean.getTime()));
                } else {
                    map.put("date",DateUtil.getDateFormat(getLocale(), "year_month").format(bean.getTime()));
                }
            } else {
                map.put("date", DateUtil.getDateFormat(getLocale(), "year").format(bean.getTime()));
            }

            id++;
            map.put("id", id);
            // The raw up and down values go to DateUtil.duration for display, the same values used
            // for the ratio above.
            map.put("timeup", DateUtil.duration(up));
            map.put("timedown", DateUtil.duration(down));
            map.put("availability", availabilityStr);

            result.add(map);
        }

        return result;
    }

    /**
     * An override changes the image map name and its usemap reference together.
     */
    protected String getImageToolTip() {
        return "LineChart";
    }

    protected JFreeChart feachChart(List<ServerAvailabilityBean> aDataList) {
        XYDataset dataset = createDataset(aDataList);

        // The arguments turn on the legend and tool tips and leave URLs off; the empty strings
        // leave the title and time axis label blank.
        JFreeChart chart = ChartFactory.createTimeSeriesChart("", "", "Availability", dataset, true, true, false);

        chart.setBackgroundPaint(Color.white);
        chart.getLegend().setPosition(RectangleEdge.BOTTOM);
        chart.getLegend().setMargin(2, 0, 2, 0);
        chart.getLegend().setPadding(2, 2, 2, 2);

        XYPlot plot = (XYPlot) chart.getPlot();

        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.lightGray);

        plot.setAxisOffset(new RectangleInsets(5, 0, 0, 5));
        plot.setDomainCrosshairVisible(true);
        plot.setRangeCrosshairVisible(true);

        // An upper bound of 1.1 leaves room above 100% points for their item labels.
        plot.getRangeAxis().setUpperBound(1.1);
        // make the 0.0 label would not being cut from bottom.
        plot.getRangeAxis().setLowerBound(-0.05);

        plot.setOutlinePaint(Color.lightGray);

        // setup range marker
        IntervalMarker intervalMarker1 = new IntervalMarker(0.8, 1.1);
        intervalMarker1.setAlpha(0.2f);
        intervalMarker1.setPaint(Color.green);
        plot.addRangeMarker(intervalMarker1);

        IntervalMarker intervalMarker2 = new IntervalMarker(0.6, 0.8);
        intervalMarker2.setAlpha(0.2f);
        intervalMarker2.setPaint(Color.orange);
        plot.addRangeMarker(intervalMarker2);

        IntervalMarker intervalMarker3 = new IntervalMarker(-0.5, 0.6);
        intervalMarker3.setAlpha(0.2f);
        intervalMarker3.setPaint(Color.red);
        plot.addRangeMarker(intervalMarker3);

        // At this point dateType only feeds the item label generator, whose pattern {2} prints the
        // y value alone, so that date format does not appear.
        String dateType="year_month_day";

        XYItemRenderer itemRenderer = plot.getRenderer();
        if (itemRenderer instanceof XYLineAndShapeRenderer) {
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) itemRenderer;
            renderer.setSeriesFillPaint(0, new Color(51, 153, 102));
            renderer.setSeriesPaint(0, new Color(51, 153, 102));
            renderer.setSeriesItemLabelFont(0, new Font("Arial", Font.PLAIN, 11));


            renderer.setUseFillPaint(true);
            renderer.setSeriesShape(0, new Ellipse2D.Double(-3, -3, 6, 6));
            renderer.setSeriesShapesVisible(0, true);
            renderer.setSeriesItemLabelsVisible(0, true);
            renderer.setBaseShapesFilled(true);
            renderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator("{2}",
                    DateUtil.getDateFormat(getLocale(), dateType), new DecimalFormat("0.##%")));
            // tool tips
            if(year!=null) {
                if(month!=null) {
                    dateType="year_month_day";
                } else {
                    dateType="year_month";
                }
            } else {
                dateType="year";
            }
            // The pattern {1} : {2} prints the point's date, then its value as a percentage; a
            // point at 0.9 shows its date, a colon and 90%.
            renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1} : {2}",DateUtil.getDateFormat(getLocale(), dateType),
                    new DecimalFormat("0.##%")));
            renderer.setBaseItemLabelsVisible(true);
        }

        // With month set the axis uses month_day; otherwise it keeps the tool-tip choice, or
        // year_month_day if the renderer was not an XYLineAndShapeRenderer.
        if(month!=null) {
            dateType="month_day";
        }
        DateAxis axis = (DateAxis) plot.getDomainAxis();
        axis.setDateFormatOverride(DateUtil.getDateFormat(getLocale(), dateType));
        axis.setAutoRange(true);
        // setup major grid
        NumberAxis numberAxis=(NumberAxis)plot.getRangeAxis();
        // force tick unit plot 0% --> 100%
        numberAxis.setTickUnit(new NumberTickUnit(0.2,new DecimalFormat("0%")));
        return chart;
    }

    private XYDataset createDataset(List<ServerAvailabilityBean> dataList) {
        // The series name, the product short name plus " Availability", is what the legend shows.
        final TimeSeries series1 = new TimeSeries(SSMRebrandingUtil.getProductShortName() + " Availability");
        // availability=up/(up+down)
        for (ServerAvailabilityBean serverAvailabilityBean : dataList) {
            Date date = serverAvailabilityBean.getTime();
            long up = serverAvailabilityBean.getUp();
            long down =  serverAvailabilityBean.getDown();
            double availability = (double) up / (up + down);
            // Each bean becomes one Day point in the default time zone; TimeSeries rejects a
            // second value for the same day with an exception, so the list may hold at most one
            // bean per calendar day.
            series1.add(new Day(date), availability);
        }

        TimeSeriesCollection dataset = new TimeSeriesCollection();
        dataset.addSeries(series1);
        return dataset;
    }

    /**
     * Default implementation without shape coords.
     */
    private static class CustomToolTipTagFragmentGenerator implements ToolTipTagFragmentGenerator, Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Each image map area gets the HTML-escaped tool tip as its title and an empty alt; the
         * class is Serializable so the image component that holds it can be stored with the page.
         */
        public String generateToolTipFragment(String toolTipText) {
            return " title=\"" + ImageMapUtilities.htmlEscape(toolTipText) + "\" alt=\"\"";
        }
    }
}
