/*
 * Shows one host's hard-state changes over a chosen time range, both as a step chart and as a
 * paged table of state changes. The constructor prefills the host selector and date panel from the
 * optional page parameters, then builds the form, the labels, the table and the chart. The table's
 * DataProvider and the query button both call getDataSource and store its result in
 * mSSMReportList. The chart model reads that field through feachChart, so the chart always draws
 * whatever list was loaded last. getDataSource pads the stored history with a synthetic first
 * point at the host's start time and a last point at its last check, then reverses the list so the
 * newest entry comes first.
 */
package com.velvera.ssm.server.web.reports.availability.host;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostStatusBean;
import com.velvera.ssm.dao.report.IStateHistory;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateTimePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.reports.ReportPane;
import com.velvera.ssm.server.web.reports.comp.CustomXYToolTipGenerator;
import com.velvera.ssm.server.web.reports.popup.HostSelectorPanel;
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
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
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

@SuppressWarnings("serial")
public class HostHardStateChangeReportPanel extends ReportPane {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(HostHardStateChangeReportPanel.class);

	/**
	 * The list loaded most recently, newest entry first. The DataProvider and the query button
	 * write it, and the chart model reads it.
	 */
	private List<StateHistoryBean> mSSMReportList;

	private DateTimePanel datePanel;
	/**
	 * The selector is in radio mode, so getHostNames is expected to yield a single host name.
	 */
	HostSelectorPanel hostSelector;

	@SpringBean(name = "stateHistoryDao")
	private IStateHistory mStateHistoryDao;

	@SpringBean(name = "hostDao")
	private IHostDao mHostDao;

	protected Dialog mDialog;

	public HostHardStateChangeReportPanel(String aId, ILayoutPage aLayout) {
		this(aId, aLayout, null);
	}

	/**
	 * The optional parameters are host, a LastTimeEnum constant name under "select", and begin and
	 * end times under "bd" and "ed" as epoch milliseconds. The dates are applied only when
	 * "select" is non-empty.
	 */
	public HostHardStateChangeReportPanel(String aId, ILayoutPage aLayout, PageParameters aParameters) {
		super(aId, aLayout);

		String host = "";
		String select = "";
		String bd = "";
		String ed = "";

		if (null != aParameters) {
			host = aParameters.getNamedKeys().contains("host") ? aParameters.get("host").toString() : "";
			select = aParameters.getNamedKeys().contains("select") ? aParameters.get("select").toString() : "";
			bd = aParameters.getNamedKeys().contains("bd") ? aParameters.get("bd").toString() : "";
			ed = aParameters.getNamedKeys().contains("ed") ? aParameters.get("ed").toString() : "";
		}

		mDialog = new Dialog("dialog");
		add(mDialog);

		datePanel = new DateTimePanel("datePanel", DateTimePanel.LastTimeEnum._7days);
		hostSelector = new HostSelectorPanel("hostSelector", Model.of(host), mLayout, mDialog);
		hostSelector.setSelectType(FindPanel.SelectType.RADIO);

		// When "select" is given, bd and ed must both be numeric. Long.parseLong throws
		// NumberFormatException on an empty or non-numeric string, and valueOf throws
		// IllegalArgumentException on an unknown constant name.
		if (!Strings.isEmpty(select)) {
			DateTimePanel.LastTimeEnum lastTimeEnum = DateTimePanel.LastTimeEnum.valueOf(select);
			// For the _7days option, the begin and end fields are enabled before the parsed dates
			// are set.
			if (lastTimeEnum == DateTimePanel.LastTimeEnum._7days) {
				datePanel.getBeginDateField().setEnabled(true);
				datePanel.getEndDateField().setEnabled(true);
			}
			datePanel.setBeginDate(new Date(Long.parseLong(bd)));
			datePanel.setEndDate(new Date(Long.parseLong(ed)));
			datePanel.setLastTimeOption(lastTimeEnum);
		}

		// Loadable models recompute the text on each render, so these labels follow the latest
		// submitted range and use the session time zone.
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
				// Formats the length of the selected range, end minus begin, through DateUtil.
				return DateUtil.duration(datePanel.getEndDate(), datePanel.getBeginDate());
			}

		});

		WebMarkupContainer webMarkupContainer = new WebMarkupContainer("webMarkupContainer");
		// The markup id lets the Ajax branch of the query button replace this whole container,
		// including the chart, the table and the labels.
		webMarkupContainer.setOutputMarkupId(true);

		Form<Void> form = new Form<Void>("form");
		form.add(hostSelector);
		form.add(datePanel);
		form.add(new FeedbackPanel("feedback"));

		// The rows come from DataProvider, which reloads the history on each request rather than
		// reusing the list set by the query button.
		final DataView<StateHistoryBean> listView = new DataView<StateHistoryBean>("listView", new DataProvider()) {
			private static final long serialVersionUID = 2963450769388437400L;

			@Override
			protected void populateItem(final Item<StateHistoryBean> aItem) {
				StateHistoryBean report = aItem.getModelObject();
				TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
				aItem.add(new Label("stateTime",
						DateUtil.toDateTimeString(report.getStateTime(), getLocale(), timezone)));

				// The CSS class follows the raw state: 0 is green, 1 is red and 2 is gray. Any
				// other value gets no class at all.
				Label stateLabel = new Label("state", StateUtil.getState(1, report.getState()));
				if (report.getState() == 0) {
					stateLabel.add(new AttributeModifier("class", Model.of("greenLight")));
				}

				if (report.getState() == 1) {
					stateLabel.add(new AttributeModifier("class", Model.of("redLight")));
				}

				if (report.getState() == 2) {
					stateLabel.add(new AttributeModifier("class", Model.of("grayLight")));
				}
				aItem.add(stateLabel);
				aItem.add(new Label("output", String.valueOf(report.getOutput())));
			}
		};
		
		// The page size comes from a session attribute, so it can differ from one user to another.
		listView.setItemsPerPage(TimeZoneUtils.getNumPerPageAttr(getSSMSession()));

		// No chart is cached here: each getObject call builds a new chart from the current
		// mSSMReportList.
		IModel<JFreeChart> mChartModel = new IModel<JFreeChart>() {
			private static final long serialVersionUID = 8497026608415139087L;

			@Override
			public JFreeChart getObject() {
				return feachChart(mSSMReportList);
			}
		};

		// define image size
		int width = getSSMSession().getClientInfo().getProperties().getBrowserWidth() - 280;
		// Height is 40% of the browser height, rounded, and the width is the browser width minus
		// 280. If the client reports 0, the width becomes -280 and is replaced by 1000, and the
		// height becomes 0 and is replaced by 252.
		int height = Math.round(getSSMSession().getClientInfo().getProperties().getBrowserHeight() * 0.4f);
		width = width <= 0 ? 1000 : width;
		height = height <= 0 ? 252 : height;

		Image chartImage = new JFreeChartImage("chart", mChartModel, getImageToolTip(), width, height);
		// The usemap attribute ties the image to the map named by getImageToolTip, so the
		// renderer's tooltips appear on hover.
		chartImage.add(new AttributeModifier("usemap", "#" + getImageToolTip()));

		webMarkupContainer.add(chartImage);
		webMarkupContainer.add(listView);
		webMarkupContainer.add(startDatePeriod);
		webMarkupContainer.add(endDatePeriod);
		webMarkupContainer.add(queryDuration);

		add(webMarkupContainer);

		Button query = new AjaxFallbackButton("query", form) {
			private static final long serialVersionUID = -3170593267878070924L;

			@Override
			protected void onSubmit(Optional<AjaxRequestTarget> aTarget) {
				Date bd = datePanel.getBeginDate();
				Date ed = datePanel.getEndDate();

				String hostName = hostSelector.getHostNames();
				// A result of -1 means the host name is not known for this instance. In that case
				// an error naming the host is added to the form feedback.
				int hostObjectId = mHostDao.getHostObjectId(((SSMServerApplication)getApplication()).getSSMInstanceID(), hostName);
				if (hostObjectId == -1) {
					error(new StringResourceModel(
							"reports.availability.host.HostHardStateChangeReportPanel.hostName.error", this)
									.setParameters(hostName).getObject().toString());
					onError(aTarget);
				}

				// State type 1 is passed, as in DataProvider. The table goes back to its first
				// page, because the new result may have fewer pages than the page currently shown.
				mSSMReportList = getDataSource(hostSelector.getHostNames(), bd, ed, 1);
				listView.setCurrentPage(0);

				if (aTarget.isPresent()) {
					// The form is re-rendered along with the container so that its feedback panel
					// shows any error raised above.
					aTarget.get().add(webMarkupContainer);
					aTarget.get().add(getForm());
				}
			}

			@Override
			protected void onError(Optional<AjaxRequestTarget> aTarget) {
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
	 * load also overwrites the shared mSSMReportList, so the chart rendered in the same request
	 * draws the same list as the table.
	 */
	private class DataProvider extends LoadableDetachableDataProvider<StateHistoryBean> {
		private static final long serialVersionUID = -7085940529585153137L;

		public List<StateHistoryBean> load() {
			mSSMReportList = getDataSource(hostSelector.getHostNames(), datePanel.getBeginDate(), datePanel.getEndDate(),
									1);
			return mSSMReportList;
		}
	}

	/**
	 * Returns an empty list in each of these cases: a blank host, an unknown host (-1), an end
	 * date before the start date, no status bean, or a range that does not overlap the host's
	 * startTime to lastCheck span. Otherwise it returns the padded history described above, newest
	 * first.
	 */
	private List<StateHistoryBean> getDataSource(String aHostName, Date aStartDate, Date aEndDate, int aStateType) {
		if (Strings.isEmpty(aHostName)) {
			return new ArrayList<>();
		}

		int insId = getSSMApp().getSSMInstanceID();
		int hostObjectId = mHostDao.getHostObjectId(insId, aHostName);
		logger.debug("Host ObjectId={}", hostObjectId);
		if (hostObjectId == -1) {
			return new ArrayList<>();
		}
		// A zero-length range is allowed, since only a negative difference is rejected.
		if (aEndDate.getTime() - aStartDate.getTime() < 0) {
			return new ArrayList<>();
		}

		HostStatusBean statusBean = mHostDao.getHostStatus(insId, aHostName);
		if (statusBean == null) {
			return new ArrayList<>();
		}
		int currentState = statusBean.getCurrentState();
		Date lastCheck = statusBean.getLastCheck();
		Date startTime = statusBean.getStartTime();
		logger.debug("host current state={}", currentState);

		// 查询时间段与host的起始时间到最后检查时间没有交集,则直接返回
		if (aStartDate.getTime() > lastCheck.getTime() || aEndDate.getTime() < startTime.getTime()) {
			return new ArrayList<>();
		}

		List<StateHistoryBean> list = new ArrayList<>();
		List<StateHistoryBean> list2 = mStateHistoryDao.getStateHistorys(insId, hostObjectId, aStartDate, aEndDate, aStateType).stream().collect(Collectors.toList());
		
		logger.debug("data size={}", list2.size());
		logger.trace("================= insert data ===============");
		// 如果该host没有任何change事件
		if (list2.size() == 0) {
			// Without any recorded change, the host is taken to have held its current state since
			// startTime.
			StateHistoryBean bean0 = new StateHistoryBean();
			bean0.setState(currentState);
			bean0.setLastHardState(currentState);
			bean0.setStateTime(startTime);
			bean0.setOutput("");
			list.add(bean0);
			logger.trace("1. auto insert ==> {}", startTime);
		} else {
			// The first record's lastHardState is the state held before that change. It is plotted
			// at the host's startTime so that the step line begins at the left edge of the data.
			StateHistoryBean bean1 = list2.get(0);
			StateHistoryBean bean0 = new StateHistoryBean();
			bean0.setState(bean1.getLastHardState());
			bean0.setLastHardState(bean1.getLastHardState());
			bean0.setStateTime(startTime);
			bean0.setOutput("");
			list.add(bean0);
			logger.trace("2. auto insert ==> {}", startTime);
		}

		// 把中间部分insert到list
		for (StateHistoryBean stateHistoryBean : list2) {
			logger.trace("real insert ==> {}", stateHistoryBean.getStateTime());
			list.add(stateHistoryBean);
		}

		// The closing point carries the current state and the latest check output. This way the
		// line reaches lastCheck, and the table's top row shows the current status.
		StateHistoryBean bean = new StateHistoryBean();
		bean.setState(currentState);
		bean.setLastHardState(currentState);
		bean.setStateTime(lastCheck);
		bean.setOutput(statusBean.getOutput());
		list.add(bean);
		logger.trace("4. auto insert ==> {}", lastCheck);
		logger.debug("==============================================");

		// 翻转,使最后检查的状态排在最前
		Collections.reverse(list);
		return list;
	}

	/**
	 * Builds a step chart of the host state over the selected range, with tooltips and a bottom
	 * legend.
	 */
	private JFreeChart feachChart(List<StateHistoryBean> aDataList) {

		XYDataset dataset = createDataset(aDataList);

		JFreeChart chart = ChartFactory.createXYStepChart("", // Chart
																								// title
				"", // X-Axis label
				"State", // Y-Axis label
				dataset, PlotOrientation.VERTICAL, true, // show legend
				true, // use tooltips
				false // configure chart to generate URLs?
		);

		chart.setBackgroundPaint(Color.white);

		chart.getLegend().setPosition(RectangleEdge.BOTTOM);
		chart.getLegend().setMargin(2.0, 0.0, 2.0, 0.0);
		chart.getLegend().setPadding(2.0, 2.0, 2.0, 2.0);

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.white);

		plot.setRangeGridlinePaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setAxisOffset(new RectangleInsets(5.0, 0.0, 0.0, 5.0));
		plot.getRangeAxis().setUpperBound(3);
		plot.getRangeAxis().setLowerBound(-1);
		plot.setOutlinePaint(Color.lightGray);

		// The symbol axis labels the y values 0, 1 and 2 as Down, Unreachable and Up, which are
		// the positions produced by transfer.
		SymbolAxis rangeAxis = new SymbolAxis("State", new String[] { "Down", "Unreachable", "Up" });
		rangeAxis.setGridBandsVisible(false);
		plot.setRangeAxis(rangeAxis);

		TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
		DateFormat df = DateUtil.getDateFormat(getLocale());
		df.setTimeZone(timezone);

		XYItemRenderer r = plot.getRenderer();
		if (r instanceof XYLineAndShapeRenderer) {
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) r;
			renderer.setSeriesPaint(0, Color.blue);
			renderer.setSeriesStroke(0, new BasicStroke(2.0f));

			// This map turns the y value of a point back into a state name for the tooltip, where
			// {1} is the time formatted with df in the session zone and {2} is the state.
			Map<Double, String> map = new HashMap<>();
			map.put(0.0D, "Down");
			map.put(1.0D, "Unreachable");
			map.put(2.0D, "Up");

			renderer.setBaseToolTipGenerator(new CustomXYToolTipGenerator("{1} : {2}", df, NumberFormat.getInstance(), map));
		}

		// customise the time axis...
		DateAxis axis = (DateAxis) plot.getDomainAxis();

		long bdt = datePanel.getBeginDate().getTime();
		long edt = datePanel.getEndDate().getTime();
		// The tick unit is chosen from the range length in seconds. 186 days is 16070400 seconds,
		// so the first two branches meet exactly at that threshold. For example, a 7-day range is
		// 604800 seconds, which falls in the 2-to-31-day branch and gets daily ticks. A range of
		// 10 hours, or a negative one, falls to the last branch and gets hourly ticks.
		long duration = (edt - bdt) / 1000;

		if (duration >= 3600 * 24 * 186) {
			SimpleDateFormat sdf = DateUtil.getDateFormat(getLocale(), "year_month");
			sdf.setTimeZone(timezone);
			axis.setTickUnit(new DateTickUnit(DateTickUnitType.MONTH, 1, sdf));
		} else if (duration >= 3600 * 24 * 31 && duration < 16070400) {
			SimpleDateFormat sdf = DateUtil.getDateFormat(getLocale(), "month_day");
			sdf.setTimeZone(timezone);
			axis.setTickUnit(new DateTickUnit(DateTickUnitType.DAY, 7, sdf));
		} else if (duration >= 3600 * 24 * 2 && duration < 3600 * 24 * 31) {
			SimpleDateFormat sdf = DateUtil.getDateFormat(getLocale(), "month_day");
			sdf.setTimeZone(timezone);
			axis.setTickUnit(new DateTickUnit(DateTickUnitType.DAY, 1, sdf));
		} else if (duration >= 3600 * 20 && duration < 3600 * 24 * 2) {
			SimpleDateFormat sdf = DateUtil.getDateFormat(getLocale(), "month_day_hour_min");
			sdf.setTimeZone(timezone);
			axis.setTickUnit(new DateTickUnit(DateTickUnitType.HOUR, 2, sdf));
		} else {
			SimpleDateFormat sdf = DateUtil.getDateFormat(getLocale(), "hour_min");
			sdf.setTimeZone(timezone);
			axis.setTickUnit(new DateTickUnit(DateTickUnitType.HOUR, 1, sdf));
		}

		axis.setTickLabelFont(new Font("Arial", Font.PLAIN, 10));
		axis.setLowerMargin(0.0);
		axis.setAutoRange(true);
		// The axis is bounded by the selected range rather than by the data, so the chart spans
		// the whole period even when the points cover only part of it.
		axis.setLowerBound(bdt);
		axis.setUpperBound(edt);

		return chart;
	}

	/**
	 * Names both the image map and the usemap target. Subclasses can override it.
	 */
	protected String getImageToolTip() {
		return "LineChart";
	}

	/**
	 * Builds one time series from the list. Each time is truncated to its second, and addOrUpdate
	 * keeps one value per second. The list arrives newest first, so if the closing lastCheck point
	 * and a change record share a second, the change record, added later, replaces the closing
	 * point's value. TimeSeries keeps its items sorted by time, so the reversed order does not
	 * change the line itself.
	 */
	private XYDataset createDataset(List<StateHistoryBean> dataList) {
		TimeSeries s1 = new TimeSeries("State (Hard State)");
        for (StateHistoryBean bean : dataList) {
        	Date d = bean.getStateTime();
        	int state = bean.getState();
        	s1.addOrUpdate(new Second(d), transfer(state));
		}

		TimeSeriesCollection dataset = new TimeSeriesCollection();
		dataset.addSeries(s1);
		return dataset;
	}

	// maps a host state to its position on the range axis (Down, Unreachable, Up)
	private static int transfer(int state) {
		// For example, state 1 maps to 0, which is the Down row, and state 0 maps to 2, the Up
		// row. Unknown states map to -1, which is below every labelled row.
		switch (state) {
		case 0:
			return 2;
		case 1:
			return 0;
		case 2:
			return 1;
		default:
			return -1;
		}
	}

	@Override
	public String getCaption() {
		// The caption is read from a resource key, so it follows the session locale.
		return new StringResourceModel("reports.ReportsTreePanel.host.HostHardStateChangeReportPanel", this, null)
				.getString();
	}
}
