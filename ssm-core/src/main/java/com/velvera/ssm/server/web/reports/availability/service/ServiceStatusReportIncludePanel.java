/*
 * Builds a Wicket panel that shows service availability per report time period, as a grid and as
 * four JFreeChart images: a stacked 3D bar chart and a time-series line chart, each with and
 * without an undetermined series. The constructor wires every view to a LoadableDetachableModel,
 * so each grid row list and chart is rebuilt from the bean list when it is loaded. Before each
 * builder reads a bean's percentages, it sets that bean's undetermined flag to the mode it needs.
 * Fields such as mTimePeriod, mImgWidth, mImgHeight, mDnf and the chart components come from the
 * superclass.
 */
package com.velvera.ssm.server.web.reports.availability.service;

import com.velvera.ssm.dao.report.vo.ServiceAvailabilityBean;
import com.velvera.ssm.server.web.SSMColor;
import com.velvera.ssm.server.web.reports.AbstractStatusReportIncludePanel;
import com.velvera.ssm.server.web.reports.comp.ReportTimePeriod;
import com.velvera.ssm.web.comp.JFreeChartImage;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceStatusReportIncludePanel extends AbstractStatusReportIncludePanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Used only to log the list size when the grid's rows are loaded.
	 */
	private static Logger logger = LoggerFactory.getLogger(ServiceStatusReportIncludePanel.class);

	/**
	 * The grid reads the list through this reference, while the chart builders read it through
	 * getDefaultModelObject.
	 */
	private IModel<List<ServiceAvailabilityBean>> mModel;

	/**
	 * Convenience constructor that groups the report by year.
	 */
	public ServiceStatusReportIncludePanel(String id, IModel<List<ServiceAvailabilityBean>> aModel) {
		this(id, ReportTimePeriod.YEAR, aModel);
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 * @param timePeriod
	 *            Time period the report is grouped by.
	 * @param aModel
	 *            Service availability data.
	 */
	public ServiceStatusReportIncludePanel(String id, ReportTimePeriod timePeriod, IModel<List<ServiceAvailabilityBean>> aModel) {
		super(id, aModel);
		// Assigned right after super so that the grid header model and the chart loaders, which
		// read it lazily, see the chosen period.
		mTimePeriod = timePeriod;
		mModel = aModel;
		// Add data grid
		mSlickGrid = createNewDataGrid();
		add(mSlickGrid);

		mReportChartDiv1 = new WebMarkupContainer("reportChartDiv1");
		mReportChartDiv2 = new WebMarkupContainer("reportChartDiv2");
		// Falls back to a 1000 by 252 pixel image when the superclass has left either size at zero
		// or below.
		mImgWidth = mImgWidth <= 0 ? 1000 : mImgWidth;
		mImgHeight = mImgHeight <= 0 ? 252 : mImgHeight;

		// The chart is built only when the image is rendered, and LoadableDetachableModel drops it
		// on detach, so every request draws it again from the current list.
		mBarChartImage1 = new JFreeChartImage("barChartImage1", new LoadableDetachableModel<JFreeChart>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected JFreeChart load() {
				return fetchBarCharImage();
			}
		}, "barChartMap1", mImgWidth, mImgHeight);
		// The usemap value must be '#' plus the map name passed to JFreeChartImage, so that the
		// chart's tooltip areas attach to this image.
		mBarChartImage1.add(new AttributeModifier("usemap", "#barChartMap1"));

		mBarChartImage2 = new JFreeChartImage("barChartImage2", new LoadableDetachableModel<JFreeChart>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected JFreeChart load() {
				return fetchBarCharImageUndetermined();
			}
		}, "barChartMap2", mImgWidth, mImgHeight);
		mBarChartImage2.add(new AttributeModifier("usemap", "#barChartMap2"));

		mLineChartImage1 = new JFreeChartImage("lineChartImage1", new LoadableDetachableModel<JFreeChart>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected JFreeChart load() {
				return fetchLineCharImage();
			}
		}, "lineChartMap1", mImgWidth, mImgHeight);
		mLineChartImage1.add(new AttributeModifier("usemap", "#lineChartMap1"));

		mLineChartImage2 = new JFreeChartImage("lineChartImage2", new LoadableDetachableModel<JFreeChart>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected JFreeChart load() {
				return fetchLineCharImageUndetermined();
			}
		}, "lineChartMap2", mImgWidth, mImgHeight);
		mLineChartImage2.add(new AttributeModifier("usemap", "#lineChartMap2"));

		// The first container holds the charts without the undetermined series, and the second
		// holds the charts with it.
		mReportChartDiv1.add(mBarChartImage1);
		mReportChartDiv1.add(mLineChartImage1);

		mReportChartDiv2.add(mBarChartImage2);
		mReportChartDiv2.add(mLineChartImage2);

		add(mReportChartDiv1);
		add(mReportChartDiv2);
		// Runs only after both chart containers have been added, so it can act on each of them.
		updateVisible();
	}

	/**
	 * Creates the SlickGrid object to display the report data in.
	 * 
	 * @return New, initialized SlickGrid object for the UI.
	 */
	private SlickGrid createNewDataGrid() {

		IModel<List<?>> dataModel;

		// Converts the bean list to row maps again on every load, so the grid follows changes in
		// the list model between requests.
		dataModel = new LoadableDetachableModel<List<?>>() {
			private static final long serialVersionUID = 1L;

			@Override
			public List<Map<String, Object>> load() {
				logger.debug("Load service status report list...., size:{}", mModel.getObject().size());
				return convertToDataMap(mModel.getObject());
			}
		};

		// Setup DataGrid
		SlickGrid slickGrid = new SlickGrid("slickGrid", dataModel);

		slickGrid.setMultiSelect(false);
		slickGrid.setRowClick(false);
		// Sets the initial sort to ascending on the formatted dateTime field, although no column
		// lets the user sort.
		slickGrid.setSortCol("dateTime");
		slickGrid.setSortAsc(true);
		slickGrid.setEnableSelection(false);
		slickGrid.setAutoHeight(true);
		slickGrid.setResizeType(SlickGrid.ResizeType.width);

		SlickGridColumn col1 = new SlickGridColumn();
		col1.setId("dateTime");
		// The header text of the period column follows the current time period, not a fixed label.
		final LoadableDetachableModel<String> tpModel = new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			protected String load() {
				// Builds the resource key from the panel's timePeriod property, so for example
				// YEAR gives "name.year". Locale.ENGLISH keeps the lowercasing independent of the
				// server's default locale.
				String tp = "name." + ((ReportTimePeriod) new PropertyModel(ServiceStatusReportIncludePanel.this, "timePeriod").getObject()).toString().toLowerCase(Locale.ENGLISH);
				return new StringResourceModel(
						tp,
						ServiceStatusReportIncludePanel.this, null).getObject();
			}
		};
		col1.setName(tpModel);
		col1.setField("dateTime");
		col1.setWidth(100);
		col1.setSortable(false);
		slickGrid.addColumn(col1);

		SlickGridColumn col2 = new SlickGridColumn();
		col2.setId("ok");
		// Each status column's field must match a key written by convertToDataMap, and its css
		// class colours the cells. The undetermined value is stored in every row map, but no
		// column shows it.
		col2.setName((IModel) new StringResourceModel("status.ok", this, null));
		col2.setField("ok");
		col2.setWidth(100);
		col2.setSortable(false);
		col2.setCssClass("cell_ok");
		slickGrid.addColumn(col2);

		SlickGridColumn col3 = new SlickGridColumn();
		col3.setId("warning");
		col3.setName((IModel) new StringResourceModel("status.warning", this, null));
		col3.setField("warning");
		col3.setWidth(100);
		col3.setSortable(false);
		col3.setCssClass("cell_warning");
		slickGrid.addColumn(col3);

		SlickGridColumn col4 = new SlickGridColumn();
		col4.setId("critical");
		col4.setName((IModel) new StringResourceModel("status.critical", this, null));
		col4.setField("critical");
		col4.setWidth(100);
		col4.setSortable(false);
		col4.setCssClass("cell_critical");
		slickGrid.addColumn(col4);

		SlickGridColumn col5 = new SlickGridColumn();
		col5.setId("unknown");
		col5.setName((IModel) new StringResourceModel("status.unknown", this, null));
		col5.setField("unknown");
		col5.setWidth(100);
		col5.setSortable(false);
		col5.setCssClass("cell_unknown");
		slickGrid.addColumn(col5);

		return slickGrid;
	}

	/**
	 * Converts the report object into a map suitable for the UI.
	 * 
	 * @param aBean
	 *            Service availability data
	 * @return List of Maps containing all data for UI.
	 */
	private List<Map<String, Object>> convertToDataMap(Collection<ServiceAvailabilityBean> aBean) {
		// Row ids are one-based and follow the list order, so three beans give ids 1, 2 and 3.
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		int id = 0;
		for (ServiceAvailabilityBean bean : aBean) {
			id++;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			// The bean's undetermined flag is set from the panel's current mode before any
			// percentage is read. The chart builders set the same flag, so a bean keeps the mode
			// of whichever builder ran last.
			if(isShowUndetermined()){
				bean.setUseUndetermined(true);
			}else{
				bean.setUseUndetermined(false);
			}
			double ok = bean.getUnscheduled_ok_percent();
			double warning = bean.getUnscheduled_warning_percent();
			double critical = bean.getUnscheduled_critical_percent();
			double unknown = bean.getUnscheduled_unknown_percent();
			double undetermined = bean.getUnscheduled_undetermined_percent();
			
			map.put("id", id);
			// The date is formatted with the full date format, and each percentage with mDnf, so
			// the grid receives display strings, not numbers.
			map.put("dateTime", getDateFormat().format(bean.getTime()));
			map.put("ok", mDnf.format(ok));
			map.put("warning", mDnf.format(warning));
			map.put("critical", mDnf.format(critical));
			map.put("unknown", mDnf.format(unknown));
			map.put("undetermined", mDnf.format(undetermined));

			result.add(map);
		}
		return result;
	}

	private JFreeChart fetchBarCharImage() {
		// Unchecked cast: the panel's default model object is assumed to be the list of
		// availability beans.
		List<ServiceAvailabilityBean> aList = (List<ServiceAvailabilityBean>) this.getDefaultModelObject();
		CategoryDataset dataset = createCategoryDataset(aList, false);
		return createBarChart(dataset, false);
	}

	private JFreeChart fetchLineCharImage() {
		List<ServiceAvailabilityBean> aList = (List<ServiceAvailabilityBean>) this.getDefaultModelObject();
		XYDataset dataset = createXYDataset(aList, false);
		return createLineChart(dataset, false);
	}

	private JFreeChart fetchBarCharImageUndetermined() {
		List<ServiceAvailabilityBean> aList = (List<ServiceAvailabilityBean>) this.getDefaultModelObject();
		CategoryDataset dataset = createCategoryDataset(aList, true);
		return createBarChart(dataset, true);
	}

	private JFreeChart fetchLineCharImageUndetermined() {
		List<ServiceAvailabilityBean> aList = (List<ServiceAvailabilityBean>) this.getDefaultModelObject();
		XYDataset dataset = createXYDataset(aList, true);
		return createLineChart(dataset, true);
	}

	/**
	 * The series are added in the order Ok, Warning, Critical, Unknown and then Undetermined, and
	 * createLineChart colours them by these indices 0 to 4. The fifth series exists only in
	 * undetermined mode.
	 */
	private XYDataset createXYDataset(List<ServiceAvailabilityBean> aList, boolean isUndetermined) {
		TimeSeries s1 = new TimeSeries("Ok");
		TimeSeries s2 = new TimeSeries("Warning");
		TimeSeries s3 = new TimeSeries("Critical");
		TimeSeries s4 = new TimeSeries("Unknown");
		TimeSeries s5 = null;
		if(isUndetermined){
			s5 = new TimeSeries("Undetermined");
		}

		for (ServiceAvailabilityBean saBean : aList) {
			// Sets the bean's mode before its getters are read, so the values plotted match this
			// chart's mode.
			saBean.setUseUndetermined(isUndetermined);
			Date d = saBean.getTime();
			double ok = saBean.getUnscheduled_ok_percent();
			double warning = saBean.getUnscheduled_warning_percent();
			double critial = saBean.getUnscheduled_critical_percent();
			double unknown = saBean.getUnscheduled_unknown_percent();
			double undetermined = saBean.getUnscheduled_undetermined_percent();
			
			// Each bean date is mapped to a time period of the report's granularity.
			// TimeSeries.add throws if two beans fall into the same period.
			s1.add(mTimePeriod.getTimePeriodDateTime(d), ok);
			s2.add(mTimePeriod.getTimePeriodDateTime(d), warning);
			s3.add(mTimePeriod.getTimePeriodDateTime(d), critial);
			s4.add(mTimePeriod.getTimePeriodDateTime(d), unknown);
			
			if(isUndetermined){
				s5.add(mTimePeriod.getTimePeriodDateTime(d), undetermined);
			}
		}
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		dataset.addSeries(s1);
		dataset.addSeries(s2);
		dataset.addSeries(s3);
		dataset.addSeries(s4);
		
		if(isUndetermined){
			dataset.addSeries(s5);
		}

		return dataset;
	}

	private JFreeChart createLineChart(XYDataset aDataset, boolean isUndetermined) {
		// Builds a chart with an empty title, the upper-cased period name as the x-axis label, a
		// legend and tooltips, but no URLs.
		JFreeChart chart = ChartFactory.createTimeSeriesChart("", mTimePeriod.toString().toUpperCase(Locale.ENGLISH), "Availability", aDataset, true, true, false);

		chart.setBackgroundPaint(Color.white);

		chart.getLegend().setPosition(RectangleEdge.BOTTOM);
		chart.getLegend().setMargin(0.0, 10.0, 0.0, 0.0);
		chart.getLegend().setPadding(0.0, 5.0, 0.0, 5.0);

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.setAxisOffset(new RectangleInsets(5.0, 0.0, 0.0, 5.0));
		plot.setDomainCrosshairVisible(true);
		plot.setRangeCrosshairVisible(true);
		// The range runs from -0.05 to 1.0, so points at 0 sit just above the bottom edge rather
		// than on it.
		plot.getRangeAxis().setUpperBound(1.0);
		plot.getRangeAxis().setLowerBound(-0.05);

		plot.setOutlinePaint(Color.lightGray);

		XYItemRenderer r = plot.getRenderer();

		// Colours, shapes and tooltips are set only when the factory's renderer is an
		// XYLineAndShapeRenderer.
		if (r instanceof XYLineAndShapeRenderer) {
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) r;

			renderer.setBaseShapesFilled(true);
			renderer.setBaseItemLabelFont(new Font("Arial", Font.PLAIN, 10));
			renderer.setBaseShapesVisible(true);
			renderer.setBaseItemLabelsVisible(true);

			renderer.setUseFillPaint(true);
			renderer.setSeriesFillPaint(0, SSMColor.GREEN.getColor());
			renderer.setSeriesPaint(0, SSMColor.GREEN.getColor());

			renderer.setSeriesFillPaint(1, SSMColor.YELLOW.getColor());
			renderer.setSeriesPaint(1, SSMColor.YELLOW.getColor());

			renderer.setSeriesFillPaint(2, SSMColor.RED.getColor());
			renderer.setSeriesPaint(2, SSMColor.RED.getColor());

			renderer.setSeriesFillPaint(3, SSMColor.ORANGERED.getColor());
			renderer.setSeriesPaint(3, SSMColor.ORANGERED.getColor());
			
			// Series index 4 exists only in undetermined mode, so gray is assigned only then.
			if(isUndetermined){
				renderer.setSeriesFillPaint(4, SSMColor.GRAY.getColor());
			}
			
			if(isUndetermined){
			    renderer.setSeriesPaint(4, SSMColor.GRAY.getColor());
			}
			
			// The tooltip shows the series name and its value, with the x value formatted as a
			// date and the y value formatted by mDnf.
			renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{0}:{2}", getDateFormat(), mDnf));
		}

		// The cast holds because createTimeSeriesChart builds a date axis. The 10% margins on each
		// side keep the first and last points off the plot edges.
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setDateFormatOverride(getShortDateFormat());
		axis.setLowerMargin(0.10);
		axis.setUpperMargin(0.10);

		// Tick spacing follows the report period, so the ticks line up with the plotted periods.
		axis.setTickUnit(mTimePeriod.getDateTickUnit());

		NumberAxis numberAxis = ((NumberAxis) plot.getRangeAxis());
		numberAxis.setNumberFormatOverride(mDnf);
		return chart;
	}

	private CategoryDataset createCategoryDataset(List<ServiceAvailabilityBean> aList, boolean isUndetermined) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		// Day reports label their categories with the short date format, and every other period
		// uses the full one. Beans whose dates format to the same string share one category, and
		// the later value replaces the earlier one.
		DateFormat df = (mTimePeriod != ReportTimePeriod.DAY ? getDateFormat() : getShortDateFormat());
		for (ServiceAvailabilityBean haBean : aList) {
			// The mode is set per bean before its percentages are read, as in createXYDataset.
			haBean.setUseUndetermined(isUndetermined);
			String dateString = df.format(haBean.getTime());
			dataset.addValue(haBean.getUnscheduled_ok_percent(), "Ok", dateString);
			dataset.addValue(haBean.getUnscheduled_warning_percent(), "Warning", dateString);
			dataset.addValue(haBean.getUnscheduled_critical_percent(), "Critical", dateString);
			dataset.addValue(haBean.getUnscheduled_unknown_percent(), "Unknown", dateString);
			
			if(isUndetermined){
				dataset.addValue(haBean.getUnscheduled_undetermined_percent(), "Undetermined", dateString);
			}
		}

		return dataset;
	}

	private JFreeChart createBarChart(CategoryDataset aDataset, boolean isUndetermined) {

		// Builds a vertical stacked 3D bar chart with no title, a legend and tooltips, but no
		// URLs.
		JFreeChart chart = ChartFactory.createStackedBarChart3D(
				null,
				mTimePeriod.toString().toUpperCase(Locale.ENGLISH),
				"Availabiltiy",
				aDataset,
				PlotOrientation.VERTICAL,
				true,
				true,
				false );
		CategoryPlot plot = chart.getCategoryPlot();
		StackedBarRenderer3D renderer = (StackedBarRenderer3D) plot.getRenderer();
		plot.setBackgroundPaint(Color.white);

		// Colours follow the order in which createCategoryDataset adds series: Ok, Warning,
		// Critical, Unknown and, in undetermined mode, Undetermined.
		renderer.setSeriesPaint(0, SSMColor.GREEN.getColor());
		renderer.setSeriesPaint(1, SSMColor.YELLOW.getColor());
		renderer.setSeriesPaint(2, SSMColor.RED.getColor());
		renderer.setSeriesPaint(3, SSMColor.ORANGERED.getColor());

		if(isUndetermined){
			renderer.setSeriesPaint(4, SSMColor.GRAY.getColor());
		}

		// Each bar is drawn as shares of its own total, so it always fills the whole height. For
		// example, values 0.6, 0.1 and 0.1 sum to 0.8 and are drawn as 0.75, 0.125 and 0.125.
		renderer.setRenderAsPercentages(true);

		// Item labels show the value formatted with mDnf. Tooltips read "category,series=value".
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator("{2}", mDnf));
		renderer.setBaseItemLabelsVisible(true);

		renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("{1},{0}={2}", mDnf));

		// The range is fixed from 0 to 1, which matches the percentage rendering, so a full bar
		// reaches the top.
		plot.getRangeAxis().setUpperBound(1.000);
		plot.getRangeAxis().setLowerBound(0.000);

		CategoryAxis domainAxis = plot.getDomainAxis();
		// With zero margins, the first and last bars touch the plot's left and right edges.
		domainAxis.setUpperMargin(0);
		domainAxis.setLowerMargin(0);

		NumberAxis numberAxis = ((NumberAxis) plot.getRangeAxis());
		numberAxis.setNumberFormatOverride(mDnf);

		return chart;
	}

}
