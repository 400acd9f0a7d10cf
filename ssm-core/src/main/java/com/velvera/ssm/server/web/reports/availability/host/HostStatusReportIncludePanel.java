/*
 * Builds a Wicket panel that reports host availability for one report period as a grid plus four
 * JFreeChart images. The constructor adds the grid and two chart containers: the first holds a bar
 * and a line chart with up, down and unreachable series, and the second holds the same pair with
 * an extra undetermined series. Every grid row and chart is built inside a
 * LoadableDetachableModel, so it is recomputed from the current bean list each time it loads. Each
 * builder calls setUseUndetermined on the shared beans before reading their percentages, so a
 * bean's flag reflects whichever builder ran last.
 */
package com.velvera.ssm.server.web.reports.availability.host;

import com.velvera.ssm.dao.report.vo.HostAvailabilityBean;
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

public class HostStatusReportIncludePanel 
	extends AbstractStatusReportIncludePanel 
{
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(HostStatusReportIncludePanel.class);

	/**
	 * Holds the same model handed to the superclass, kept with its element type so the grid loader
	 * can read the bean list without a cast.
	 */
	private IModel<List<HostAvailabilityBean>> mModel;

	/**
	 * Defaults the report period to YEAR and delegates to the full constructor.
	 */
	public HostStatusReportIncludePanel(String aId, IModel<List<HostAvailabilityBean>> aModel) {
		this(aId, ReportTimePeriod.YEAR, aModel);
	}

	public HostStatusReportIncludePanel(String aId, ReportTimePeriod aTimePeriod,
			IModel<List<HostAvailabilityBean>> aModel) 
	{
		super(aId, aModel);
		mModel = aModel;
		mTimePeriod = aTimePeriod;
		
		mSlickGrid = createNewDataGrid();
		add(mSlickGrid);
		mReportChartDiv1 = new WebMarkupContainer("reportChartDiv1");
		mReportChartDiv2 = new WebMarkupContainer("reportChartDiv2");
		
		// A width or height that is zero or negative falls back to 1000 by 252 pixels; for example
		// a width of 0 becomes 1000, while 640 is kept.
		mImgWidth = mImgWidth <= 0 ? 1000 : mImgWidth;
		mImgHeight = mImgHeight<=0?252 : mImgHeight;
		// The chart is only built when the image loads and is dropped again when the model
		// detaches, so each render rebuilds it from the current bean list.
		mBarChartImage1 = new JFreeChartImage("barChartImage1", new LoadableDetachableModel<JFreeChart>() {
			private static final long serialVersionUID = 1L;
			
			@Override
			protected JFreeChart load() {
				return fetchBarCharImage();
			}
		}, "barChartMap1", mImgWidth, mImgHeight);
		// The usemap value must be "#" followed by the map name given to JFreeChartImage;
		// otherwise the tooltip areas would not attach to the image.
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
		
		// The first container holds the charts without the undetermined series.
		mReportChartDiv1.add(mBarChartImage1);
		mReportChartDiv1.add(mLineChartImage1);
		
		// The second container holds the variants that include the undetermined series.
		mReportChartDiv2.add(mBarChartImage2);
		mReportChartDiv2.add(mLineChartImage2);
		add(mReportChartDiv1);
		add(mReportChartDiv2);
		
		// Runs only after the grid and both chart containers have been added to the panel.
		updateVisible();
	}
	
	private SlickGrid createNewDataGrid() {
		// Rows are rebuilt on each load by converting the typed bean list into one map per row.
		IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
			private static final long serialVersionUID = 1L;

			@Override
			public List<Map<String, Object>> load() {
				logger.debug("Load host status report list...., size:{}", mModel.getObject().size());
				return convertToDataMap(mModel.getObject());
			}
		};
		// The grid is read-only, with no row clicks or selection, and is sorted ascending by the
		// dateTime field.
		SlickGrid slickGrid = new SlickGrid("slickGrid", model);
		slickGrid.setMultiSelect(false);
		slickGrid.setRowClick(false);
		slickGrid.setSortCol("dateTime");
		slickGrid.setSortAsc(true);
		slickGrid.setEnableSelection(false);
		slickGrid.setAutoHeight(true);
		slickGrid.setResizeType(SlickGrid.ResizeType.width);

		// grid columns
		SlickGridColumn col1 = new SlickGridColumn();
		col1.setId("dateTime");
		// The first column's header depends on the panel's timePeriod property. For YEAR it looks
		// up the resource key "name.year"; the lowercasing uses the English locale, so the key
		// does not change with the user's locale.
		IModel<String> tpModel = new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected String load() {
				String tp = "name." + new PropertyModel<ReportTimePeriod>(HostStatusReportIncludePanel.this, "timePeriod").getObject()
						.toString().toLowerCase(Locale.ENGLISH);
				return new StringResourceModel(tp, HostStatusReportIncludePanel.this, null).getObject();
			}
		};
		col1.setName(tpModel);
		col1.setField("dateTime");
		col1.setWidth(100);
		col1.setSortable(false);
		slickGrid.addColumn(col1);

		// Each column id and field matches a key that convertToDataMap puts into the row map, and
		// each column's CSS class matches its status.
		SlickGridColumn col2 = new SlickGridColumn();
		col2.setId("up");
		col2.setName(new StringResourceModel("status.up", this, null));
		col2.setField("up");
		col2.setWidth(100);
		col2.setSortable(false);
		col2.setCssClass("cell_up");
		slickGrid.addColumn(col2);

		SlickGridColumn col3 = new SlickGridColumn();
		col3.setId("down");
		col3.setName(new StringResourceModel("status.down", this, null));
		col3.setField("down");
		col3.setWidth(100);
		col3.setSortable(false);
		col3.setCssClass("cell_down");
		slickGrid.addColumn(col3);

		SlickGridColumn col4 = new SlickGridColumn();
		col4.setId("unreachable");
		col4.setName(new StringResourceModel("status.unreachable", this, null));
		col4.setField("unreachable");
		col4.setWidth(100);
		col4.setSortable(false);
		col4.setCssClass("cell_unreachable");
		slickGrid.addColumn(col4);

		return slickGrid;
	}
	
	/**
	 * Numbers rows from 1 in iteration order, so three beans give ids 1, 2 and 3; an empty
	 * collection gives an empty list. The undetermined flag is set from isShowUndetermined before
	 * the percentages are read, and every value is stored as a string formatted by mDnf.
	 */
	private List<Map<String, Object>> convertToDataMap(Collection<HostAvailabilityBean> aBean) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		int id = 0;
		for (HostAvailabilityBean bean : aBean) {
			id++;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			
			if (isShowUndetermined()) {
				bean.setUseUndetermined(true);
			}
			else {
				bean.setUseUndetermined(false);
			}
			
			double up = bean.getUnscheduled_up_percent();
			double down = bean.getUnscheduled_down_percent();
			double unreachable = bean.getUnscheduled_unreachable_percent();
			double undetermined = bean.getUnscheduled_undetermined_percent();
			
			map.put("id", id);
			// The time is formatted with getDateFormat regardless of the period, unlike the bar
			// chart's category labels.
			map.put("dateTime", getDateFormat().format(bean.getTime()));
			map.put("up", mDnf.format(up));
			map.put("down", mDnf.format(down));
			map.put("unreachable", mDnf.format(unreachable));
			map.put("undetermined", mDnf.format(undetermined));
			result.add(map);
		}
		return result;
	}

	/**
	 * Reads the list from the panel's default model and builds the three-series stacked bar chart.
	 */
	private JFreeChart fetchBarCharImage() {
		List<HostAvailabilityBean> list = (List<HostAvailabilityBean>) getDefaultModelObject();
		CategoryDataset dataset = createCategoryDataset(list, false);
		return createBarChart(dataset, false);
	}
	
	/**
	 * Builds the three-series line chart from the same default model list.
	 */
	private JFreeChart fetchLineCharImage() {
		List<HostAvailabilityBean> list = (List<HostAvailabilityBean>) getDefaultModelObject();
		XYDataset dataset = createXYDataset(list, false);
		return createLineChart(dataset, false);
	}
	
	/**
	 * The undetermined variant of the bar chart; passing true both adds the fourth series and sets
	 * its colour.
	 */
	private JFreeChart fetchBarCharImageUndetermined() {
		List<HostAvailabilityBean> list = (List<HostAvailabilityBean>) getDefaultModelObject();
		CategoryDataset dataset = createCategoryDataset(list, true);
		return createBarChart(dataset, true);	
	}

	/**
	 * The undetermined variant of the line chart.
	 */
	private JFreeChart fetchLineCharImageUndetermined() {
		List<HostAvailabilityBean> list = (List<HostAvailabilityBean>) getDefaultModelObject();
		XYDataset dataset = createXYDataset(list, true);
		return createLineChart(dataset, true);
	}
	
	/**
	 * Creates one time series per status, plus an undetermined series only when requested, so the
	 * null s4 is never used when the flag is false. Series are added in the order up, down,
	 * unreachable, undetermined, which matches the colour indices 0 to 3 that createLineChart
	 * assigns.
	 */
	private XYDataset createXYDataset(List<HostAvailabilityBean> aList, boolean isUndetermined) {
		TimeSeries s1 = new TimeSeries("Up");
		TimeSeries s2 = new TimeSeries("Down");
		TimeSeries s3 = new TimeSeries("Unreachable");
		TimeSeries s4 = null;
		if (isUndetermined == true) {
			s4 = new TimeSeries("Undetermined");
		}

		for (HostAvailabilityBean haBean : aList) {
			// The flag is set before the getters are called so that the values read follow the
			// chart variant being built.
			haBean.setUseUndetermined(isUndetermined);
			Date d = haBean.getTime();
			double up = haBean.getUnscheduled_up_percent();
			double down = haBean.getUnscheduled_down_percent();
			double unreachable = haBean.getUnscheduled_unreachable_percent();
			double undetermined = haBean.getUnscheduled_undetermined_percent();

			// Each bean adds one point per series at the period derived from its time by
			// mTimePeriod.
			s1.add(mTimePeriod.getTimePeriodDateTime(d), up);
			s2.add(mTimePeriod.getTimePeriodDateTime(d), down);
			s3.add(mTimePeriod.getTimePeriodDateTime(d), unreachable);
			if (isUndetermined == true) {
				s4.add(mTimePeriod.getTimePeriodDateTime(d), undetermined);
			}
		}
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		dataset.addSeries(s1);
		dataset.addSeries(s2);
		dataset.addSeries(s3);
		if (isUndetermined == true) {
			dataset.addSeries(s4);
		}
		return dataset;
	}

	/**
	 * Creates a time series chart with the period name in upper case as the x-axis label, a legend
	 * and tooltips, but no URLs. The range runs from -0.05 to 1.0, so values are plotted as
	 * fractions, and the small negative bound keeps zero values from sitting on the bottom edge.
	 */
	private JFreeChart createLineChart(XYDataset aDataset, boolean isUndetermined) {
		JFreeChart chart = ChartFactory.createTimeSeriesChart("", mTimePeriod.toString()
				.toUpperCase(Locale.ENGLISH), "Availability", aDataset, true, true, false);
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
		plot.getRangeAxis().setUpperBound(1.0);
		plot.getRangeAxis().setLowerBound(-0.05);
		plot.setOutlinePaint(Color.lightGray);
		XYItemRenderer r = plot.getRenderer();
		// The styling below applies only when the factory supplies a line-and-shape renderer.
		if (r instanceof XYLineAndShapeRenderer) {
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) r;
			renderer.setBaseShapesFilled(true);
			renderer.setBaseItemLabelFont(new Font("Arial", Font.PLAIN, 10));
			renderer.setBaseShapesVisible(true);
			renderer.setBaseItemLabelsVisible(true);
			renderer.setUseFillPaint(true);

			renderer.setSeriesFillPaint(0, SSMColor.GREEN.getColor());
			renderer.setSeriesPaint(0, SSMColor.GREEN.getColor());
			renderer.setSeriesFillPaint(1, SSMColor.RED.getColor());
			renderer.setSeriesPaint(1, SSMColor.RED.getColor());
			renderer.setSeriesFillPaint(2, SSMColor.YELLOW.getColor());
			renderer.setSeriesPaint(2, SSMColor.YELLOW.getColor());
			// Index 3 exists only when the undetermined series was added.
			if (isUndetermined == true) {
				renderer.setSeriesFillPaint(3, SSMColor.GRAY.getColor());
			}
			if (isUndetermined == true) {
				renderer.setSeriesPaint(3, SSMColor.GRAY.getColor());
			}
			// The tooltip shows the series name and the y value, formatted by mDnf, with dates
			// formatted by getDateFormat.
			renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{0}:{2}", getDateFormat(),
					mDnf));
		}

		// Casting to DateAxis relies on the time series chart's domain axis. The tick unit comes
		// from the period, and 10% margins are added at each end.
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setDateFormatOverride(getShortDateFormat());
		axis.setLowerMargin(0.1);
		axis.setUpperMargin(0.1);
		axis.setTickUnit(mTimePeriod.getDateTickUnit());
		NumberAxis numberAxis = (NumberAxis) plot.getRangeAxis();
		numberAxis.setNumberFormatOverride(mDnf);
		return chart;
	}

	/**
	 * Each bean adds one column keyed by its formatted date, with one row per status. The DAY
	 * period uses the short date format and every other period uses the full one. Two beans whose
	 * dates format to the same string share one column, and the later value replaces the earlier.
	 */
	private CategoryDataset createCategoryDataset(List<HostAvailabilityBean> aList, boolean isUndetermined) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		DateFormat df = mTimePeriod != ReportTimePeriod.DAY ? getDateFormat() : getShortDateFormat();

		for (HostAvailabilityBean haBean : aList) {
			haBean.setUseUndetermined(isUndetermined);
			String dateString = df.format(haBean.getTime());

			dataset.addValue(haBean.getUnscheduled_up_percent(), "Up", dateString);
			dataset.addValue(haBean.getUnscheduled_down_percent(), "Down", dateString);
			dataset.addValue(haBean.getUnscheduled_unreachable_percent(), "Unreachable", dateString);
			if (isUndetermined == true) {
				dataset.addValue(haBean.getUnscheduled_undetermined_percent(), "Undetermined", dateString);
			}
		}
		return dataset;
	}

	/**
	 * Creates a vertical 3D stacked bar chart with a legend and tooltips. Series colours are
	 * assigned by index in the same order the dataset adds the rows.
	 */
	private JFreeChart createBarChart(CategoryDataset aDataset, boolean isUndetermined) {
		JFreeChart chart = ChartFactory.createStackedBarChart3D(null, mTimePeriod.toString().toUpperCase(
				Locale.ENGLISH), "Availabiltiy", aDataset, PlotOrientation.VERTICAL, true, true, false);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		StackedBarRenderer3D renderer = (StackedBarRenderer3D)plot.getRenderer();
		plot.setBackgroundPaint(Color.white);
		renderer.setSeriesPaint(0, SSMColor.GREEN.getColor());
		renderer.setSeriesPaint(1, SSMColor.RED.getColor());
		renderer.setSeriesPaint(2, SSMColor.YELLOW.getColor());
		if (isUndetermined == true) {
			renderer.setSeriesPaint(3, SSMColor.GRAY.getColor());
		}
		// Drawing as percentages scales each stack to its own total, which is why the range axis
		// is fixed between 0 and 1.
		renderer.setRenderAsPercentages(true);
		// Item labels show the value with mDnf. Tooltips read as "category,series=value", for
		// example the date, then "Up", then the formatted share.
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator("{2}", mDnf));
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("{1},{0}={2}", mDnf));
		plot.getRangeAxis().setUpperBound(1.0);
		plot.getRangeAxis().setLowerBound(0.0);
		CategoryAxis domainAxis = plot.getDomainAxis();
		// Zero domain margins let the first and last bars reach the plot edges.
		domainAxis.setUpperMargin(0.0);
		domainAxis.setLowerMargin(0.0);
		NumberAxis numberAxis = (NumberAxis) plot.getRangeAxis();
		numberAxis.setNumberFormatOverride(mDnf);
		return chart;
	}
}
