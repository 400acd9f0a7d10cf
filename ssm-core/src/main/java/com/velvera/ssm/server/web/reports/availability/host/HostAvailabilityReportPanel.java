/*
 * Builds a host availability report: the user names hosts directly or through a host group, picks
 * a time range, and submits to fetch per-host percentages that appear in a sortable grid. Host
 * names arriving in the "strings" request parameter lock the form to those hosts and hide the
 * group option. The query button calls getDataSource with the names from fetchHosts and the chosen
 * dates, and stores the result in mSSMReportList. The grid's detachable model reads that list at
 * render time and turns each bean into a row map through convertToDataMap. A first report for the
 * date panel's initial range is loaded during construction.
 */
package com.velvera.ssm.server.web.reports.availability.host;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.report.vo.HostAvailabilityBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateTimePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.reports.ReportPane;
import com.velvera.ssm.server.web.reports.popup.HostGroupSelectorPanel;
import com.velvera.ssm.server.web.reports.popup.HostSelectorPanel;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.usecase.report.host.HostAvailabilityInteractorInput;
import com.velvera.ssm.usecase.report.host.HostAvailabilityInteractorOutput;
import com.velvera.ssm.usecase.report.host.IHostAvailabilityInteractor;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.link.PopupSettings;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.StringValue;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostAvailabilityReportPanel extends ReportPane {
	private static final long serialVersionUID = -7415604495535732274L;
	private static final String SLICK_FORMATTERS = "Slick.Formatters.";
        private static Logger logger = LoggerFactory.getLogger(HostAvailabilityReportPanel.class);

	/**
	 * Injected through Wicket's Spring integration; getDataSource calls it for every query,
	 * including the one run from the constructor.
	 */
	@SpringBean
	public IHostAvailabilityInteractor getHostAvailabilityInteractor;

	/**
	 * Latest query result, replaced as a whole by each query and read only lazily by the grid
	 * model, so the grid shows whatever was last assigned before it renders.
	 */
	private List<HostAvailabilityBean> mSSMReportList;
	private DateTimePanel datePanel;
	private HostSelectorPanel mHostSelector;
	private HostGroupSelectorPanel mHostGroupSelector;
	
	
	/**
	 * Bound to the radio group by the property name "selected" through PropertyModel, so
	 * getSelected and setSelected must keep these names; 1 means choose hosts, 2 means choose a
	 * host group, and it starts at 1.
	 */
	private Integer selected;
	protected Dialog mDialog;
	
	/**
	 * Host names from the "strings" request parameter, or an empty string when the parameter is
	 * absent; a non-empty value fixes the panel to these hosts.
	 */
	private String mHosts;
	private RadioGroup<Integer> radioGroup;
	
	public Integer getSelected() {
		return selected;
	}
	
	private SlickGrid mSlickGrid;
	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public HostAvailabilityReportPanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout);

		mSSMReportList = new ArrayList<HostAvailabilityBean>();
		selected = 1;

		// host names passed in the request
		StringValue val = RequestCycle.get().getRequest().getRequestParameters().getParameterValue("strings");
		mHosts = (val.isEmpty()) ? "" : val.toString();
		
		add(new CssAppender("noMargin"));
		// The grid is built only after mHosts is set, because createNewDataGrid checks mHosts to
		// decide whether the host column gets a link formatter.
		mSlickGrid = createNewDataGrid();
		add(mSlickGrid);
		
		mDialog = new Dialog("dialog");
		add(mDialog);

		Form<Void> form = new Form<Void>("form");

		// radio group
		radioGroup = new RadioGroup<Integer>("group", new PropertyModel<Integer>(this, "selected"));
		radioGroup.add(new Radio<Integer>("1", new Model<Integer>(1)));
		Radio<Integer> radio2 = new Radio<Integer>("2", new Model<Integer>(2));
		radioGroup.add(radio2);
		mHostSelector = new HostSelectorPanel("hostSelector", mLayout, mDialog);
		mHostGroupSelector = new HostGroupSelectorPanel("hostGroupSelector", mLayout, mDialog);
		// Starts out not required because option 1 is selected at first; the AJAX behaviour below
		// swaps the required flags whenever the option changes.
		mHostGroupSelector.getHostGroupNameField().setRequired(false);

		// With hosts given in the request, the host field is filled and locked, its chooser link
		// is hidden, and the group option is removed, so only those hosts can be reported.
		if (!Strings.isEmpty(getHosts())) {
			mHostSelector.getHostNameField().setDefaultModelObject(getHosts());
			mHostSelector.getHostNameField().setEnabled(false);
			mHostSelector.getSelectHostLink().setVisible(false);

			radio2.setVisible(false);
			mHostGroupSelector.setVisible(false);
		}

		radioGroup.add(mHostSelector);
		radioGroup.add(mHostGroupSelector);

		// On each radio change, only the active selector's field is made required, so a submit
		// validates just the chosen way of naming hosts; both selectors are repainted to show the
		// new state. A value other than 1 or 2 leaves the flags unchanged.
		radioGroup.add(new AjaxFormChoiceComponentUpdatingBehavior() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				if (radioGroup.getModelObject() == 1) {
					mHostSelector.getHostNameField().setRequired(true);
					mHostGroupSelector.getHostGroupNameField().setRequired(false);
				} else if (radioGroup.getModelObject() == 2) {
					mHostSelector.getHostNameField().setRequired(false);
					mHostGroupSelector.getHostGroupNameField().setRequired(true);
				}
				target.add(mHostSelector);
				target.add(mHostGroupSelector);
			}
		});
		datePanel = new DateTimePanel("datePanel", DateTimePanel.LastTimeEnum._7days);

		// These labels reload on every render, so once a query repaints the form they show the
		// panel's current range in the session's time zone.
		Label startDatePeriod = new Label("startDatePeriod", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 5424863325131383795L;

			@Override
			protected String load() {
				TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
				return DateUtil.toDateTimeString(datePanel.getBeginDate(), getLocale(), timezone);
			}
		});

		Label endDatePeriod = new Label("endDatePeriod", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = 1053982316053220165L;

			@Override
			protected String load() {
				TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
				return DateUtil.toDateTimeString(datePanel.getEndDate(), getLocale(), timezone);
			}
		});

		Label queryDuration = new Label("queryduration", new LoadableDetachableModel<String>() {
			private static final long serialVersionUID = -4425961703731967038L;

			@Override
			protected String load() {
				// The end date is passed first, then the begin date.
				return DateUtil.duration(datePanel.getEndDate(), datePanel.getBeginDate());
			}

		});

		
		final FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
		feedbackPanel.setOutputMarkupId(true);

		form.add(radioGroup);
		form.add(datePanel);
		form.add(feedbackPanel);

		add(form);

		// onSubmit runs only after the form validates: it replaces the list and repaints both the
		// form (labels, feedback) and the grid, which then reloads its rows. When validation
		// fails, only the feedback panel is repainted.
		AjaxButton query = new AjaxButton("query", form) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				Date bd = datePanel.getBeginDate();
				Date ed = datePanel.getEndDate();

				mSSMReportList = getDataSource(fetchHosts(), bd, ed);
				target.add(form);
				target.add(mSlickGrid);
			}
			
			@Override
			protected void onError(AjaxRequestTarget target) {
				target.add(feedbackPanel);
			}
		};        
		query.add(new NewButtonStyle());  
		form.add(query);

		form.add(startDatePeriod);
		form.add(endDatePeriod);
		form.add(queryDuration);

		// Initial report for the date panel's starting range, using the request's host names,
		// which may be empty.
		mSSMReportList = getDataSource(mHosts, datePanel.getBeginDate(), datePanel.getEndDate());
	}
	
	private SlickGrid createNewDataGrid() {
		// Detachable, so convertToDataMap runs again on each request that renders the grid and
		// picks up the current mSSMReportList.
		IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public List<Map<String, Object>> load() {
				logger.debug("Load host availability list...., size:{}", mSSMReportList.size());

				return convertToDataMap(mSSMReportList);
			}
		};

		SlickGrid slickGrid = new SlickGrid("slickGrid", model);
		slickGrid.setMultiSelect(false);
		slickGrid.setRowClick(false);
		slickGrid.setSortAsc(true);
		slickGrid.setSortCol("host");
		slickGrid.setEnableSelection(false);

		SlickGridColumn col1 = new SlickGridColumn();
		col1.setId("host");
		col1.setName(new StringResourceModel("name.host", this, null));
		col1.setField("host");
		col1.setWidth(100);
		col1.setSortable(true);
		// Hosts given in the request leave the host column as plain text; otherwise the named
		// client-side formatter is applied to it.
		if (Strings.isEmpty(mHosts)) {
			col1.setFormatter(SLICK_FORMATTERS + "HostHardStateChangeLinkLabelFormatter");
		}
		// The sorter strings name client-side sorters; the percentage columns sort on the upSort,
		// downSort, unreachableSort and undeterminedSort fields that convertToDataMap adds, not on
		// the displayed text.
		col1.setSorter("new Slick.Sorter.IP('host')");
		
		slickGrid.addColumn(col1);

		SlickGridColumn col2 = new SlickGridColumn();
		col2.setId("up");
		col2.setName(new StringResourceModel("name.timeup", this, null));
		col2.setField("up");
		col2.setWidth(100);
		col2.setSortable(true);
		col2.setCssClass("cell_up");
		col2.setSorter("new Slick.Sorter.Float('upSort')");
		col2.setFormatter(SLICK_FORMATTERS + "FontWeightFormatter");
		slickGrid.addColumn(col2);

		SlickGridColumn col3 = new SlickGridColumn();
		col3.setId("down");
		col3.setName(new StringResourceModel("name.timedown", this, null));
		col3.setField("down");
		col3.setWidth(100);
		col3.setSortable(true);
		col3.setCssClass("cell_down");
		col3.setSorter("new Slick.Sorter.Float('downSort')");
		col3.setFormatter(SLICK_FORMATTERS + "FontWeightFormatter");
		slickGrid.addColumn(col3);

		SlickGridColumn col4 = new SlickGridColumn();
		col4.setId("unreachable");
		col4.setName(new StringResourceModel("name.timeunreachable", this, null));
		col4.setField("unreachable");
		col4.setWidth(100);
		col4.setSortable(true);
		col4.setCssClass("cell_unreachable");
		col4.setSorter("new Slick.Sorter.Float('unreachableSort')");
		col4.setFormatter(SLICK_FORMATTERS + "FontWeightFormatter");
		slickGrid.addColumn(col4);

		SlickGridColumn col5 = new SlickGridColumn();
		col5.setId("undetermined");
		col5.setName(new StringResourceModel("name.timeundetermined", this, null));
		col5.setField("undetermined");
		col5.setWidth(100);
		col5.setSortable(true);
		col5.setCssClass("cell_undetermined");
		col5.setSorter("new Slick.Sorter.Float('undeterminedSort')");
		col5.setFormatter(SLICK_FORMATTERS + "FontWeightFormatter");
		slickGrid.addColumn(col5);

		return slickGrid;
	}
	
	/**
	 * Turns each bean into one row map keyed by the column fields, plus id, url and popup entries;
	 * an empty collection gives an empty list. The bd, ed and select values are read from
	 * datePanel at the moment this runs.
	 */
	private List<Map<String, Object>> convertToDataMap(Collection<HostAvailabilityBean> aBean) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		
		// The pattern multiplies by 100 and keeps at most two decimals, so 0.5 gives "50%" and
		// 0.123 gives "12.3%".
		final DecimalFormat df = new DecimalFormat("0.##%");//设置保留位数 

		for (HostAvailabilityBean bean : aBean) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();

			final PageParameters param = new PageParameters();
			param.add("host", bean.getName());
			param.add("hostId", String.valueOf(bean.getObjectId()));
			param.add("select", datePanel.getLastTimeOption().name());
			param.add("bd", String.valueOf(datePanel.getBeginDate().getTime()));
			param.add("ed", String.valueOf(datePanel.getEndDate().getTime()));

			PopupSettings pop = new PopupSettings(12);
			int left = 0;
			int top = 0;
			// The browser size comes from the session's client info; width and height are stored
			// together as "width,height" in the popup entry.
			int width = getSSMSession().getClientInfo().getProperties().getBrowserWidth();
			int height = getSSMSession().getClientInfo().getProperties().getBrowserHeight();
			pop.setLeft(left)
			   .setTop(top)
			   .setWidth(width)
			   .setHeight(height - 5)
			   .setWindowName("HostHardStateChange");

			map.put("id", bean.getObjectId());
			map.put("host", bean.getName());
			map.put("url",  mergeUrlParams(param));
			map.put("popup", width + "," + height);
			
			
			// The bean's percentage getters depend on its useUndetermined flag, so each getter
			// must be read after the matching setter call; the first three values use false, the
			// next four use true, and the bean is left with the flag set to true.
			bean.setUseUndetermined(false);
			double up = bean.getUnscheduled_up_percent();
			// get down percent
			double down = bean.getUnscheduled_down_percent();
			// get unreachable percent
			double unreachable = bean.getUnscheduled_unreachable_percent();

			bean.setUseUndetermined(true);
			double up_include_undetermined = bean.getUnscheduled_up_percent();
			double down_include_undetermined = bean.getUnscheduled_down_percent();
			double unreachable_include_undetermined = bean.getUnscheduled_unreachable_percent();
			double undetermined_include_undetermined = bean.getUnscheduled_undetermined_percent();

			if(logger.isTraceEnabled()){
				logger.trace("up=" + up);
				logger.trace("up_include_undetermined=" + up_include_undetermined);
				logger.trace("down=" + down);
				logger.trace("down_include_undetermined=" + down_include_undetermined);
				logger.trace("unreachable=" + unreachable);
				logger.trace("unreachable_include_undetermined=" + unreachable_include_undetermined);
				logger.trace("undetermined=" + bean.getUnscheduled_undetermined_percent());
			}

			// Each cell shows the false reading followed by the true reading in parentheses, so
			// 0.5 and 0.25 give "50% (25%)"; the undetermined cell shows only the true reading.
			String up_str = df.format(up) + " (" + df.format(up_include_undetermined) + ")";
			String down_str = df.format(down) + " (" + df.format(down_include_undetermined) + ")";
			String unreachable_str = df.format(unreachable) + " (" + df.format(unreachable_include_undetermined) + ")";
			String undetermined_str = df.format(undetermined_include_undetermined);

			map.put("up", up_str);
			map.put("down", down_str);
			map.put("unreachable", unreachable_str);
			map.put("undetermined", undetermined_str);
			
			// The sort copies drop the percent signs, so "50% (25%)" becomes "50 (25)".
			up_str = up_str.replaceAll("%", "");
			down_str = down_str.replaceAll("%", "");
			unreachable_str = unreachable_str.replaceAll("%", "");
			undetermined_str = undetermined_str.replaceAll("%", "");
			
			map.put("upSort", up_str);
			map.put("downSort", down_str);
			map.put("unreachableSort", unreachable_str);
			map.put("undeterminedSort", undetermined_str);
			
			result.add(map);
		}
		
		return result;
	}
	
	/**
	 * Returns the names from the selector that matches the radio choice; it gives null when the
	 * choice is neither 1 nor 2 or when that selector is unset.
	 */
	protected String fetchHosts() {
        Integer selected = radioGroup.getModelObject();
        if (selected == 1) {
            if (mHostSelector != null) {
                return mHostSelector.getHostNames();
            }
        } else if (selected == 2) {
            if (mHostGroupSelector != null) {
                return mHostGroupSelector.getHostNames();
            }
        }
        return null;
	}
	
	/**
	 * Builds the interactor input from the application's instance id, the host names and the
	 * range, and fills a fresh output. A thrown exception is logged and shown as a feedback error,
	 * and any per-host errors in the output are shown after it. The output's availability list is
	 * returned in both cases.
	 */
	protected List<HostAvailabilityBean> getDataSource(String aHostNames, Date aStartDate, Date aEndDate) {
		int instanceId = ((SSMServerApplication) getApplication()).getSSMInstanceID();
		
		HostAvailabilityInteractorInput input = new HostAvailabilityInteractorInput();
		input.setInstanceId(instanceId)
			 .setHostNames(aHostNames)
			 .setStartDate(aStartDate)
			 .setEndDate(aEndDate);

		HostAvailabilityInteractorOutput output = new HostAvailabilityInteractorOutput();

		try {
                    long start = System.currentTimeMillis();
                    getHostAvailabilityInteractor.execute(input, output);
                    logger.debug("get host availability report, spent time = {} ms", System.currentTimeMillis() - start);
		} catch (Exception e) {
			logger.error("", e);
			error(e.getMessage());
		}
		// Each error maps a host name to a resource key; the key's message gets the host name as
		// its parameter, and the key itself becomes the text when no resource exists.
		output.getErrors().forEach((hostName, resourceKey) -> {
                    IModel<String> model = new StringResourceModel(resourceKey, this).setDefaultValue(resourceKey).setParameters(hostName);
                    error(model.getObject().toString());
		});

		return output.getHostsAvailability();
	}

	public String getHosts() {
		return mHosts;
	}

	@Override
	public void renderHead(IHeaderResponse response) {
		super.renderHead(response);

		// The path is resolved against this class's package, so it names a script one package up.
		response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(HostAvailabilityReportPanel.class, "../AvailabilityReportPanel.js")));
	}

	@Override
	public String getCaption() {
		StringResourceModel model = new StringResourceModel("reports.ReportsTreePanel.host.HostAvailabilityReport", this, null);
		return model.getString();
	}

	/**
	 * Passes the entries to apendStrings with comma separators in the order ed, bd, select,
	 * hostId, host, so the end date comes before the begin date and the host name comes last.
	 */
	private String mergeUrlParams(final PageParameters param) {     
            return StringUtil.apendStrings(param.get("ed").toString(), ",", 
                 param.get("bd").toString(), ",",
                 param.get("select").toString(), ",",
                 param.get("hostId").toString(), ",",
                 param.get("host").toString());
	}
}
