/*
 * Builds a Wicket report panel that lets the user pick either one host or a host group and a time
 * range, asks the service availability interactor for results, and shows them in a SlickGrid. The
 * constructor reads an optional "strings" request parameter into mHosts, builds the grid and the
 * form, and loads a first result set for that host string and the default range. mSSMReportList is
 * shared state: the constructor and the query button replace it, and the grid's detachable model
 * turns it into row maps each time it loads. A non-empty mHosts locks the host field, hides the
 * group option and changes the host and service column formatters. datePanel is also shared, since
 * both the period labels and each row's link parameters read its current range.
 */
package com.velvera.ssm.server.web.reports.availability.service;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.report.vo.ServiceAvailabilityBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateTimePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.reports.ReportPane;
import com.velvera.ssm.server.web.reports.popup.HostGroupSelectorPanel;
import com.velvera.ssm.server.web.reports.popup.HostSelectorPanel;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.usecase.report.service.IServiceAvailabilityInteractor;
import com.velvera.ssm.usecase.report.service.ServiceAvailabilityInteractorInput;
import com.velvera.ssm.usecase.report.service.ServiceAvailabilityInteractorOutput;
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

public class ServiceAvailabilityReportPanel extends ReportPane
{

  private static final long serialVersionUID = -9109592979984911579L;

  /**
   * Prefix joined with a formatter name to form the JavaScript function name given to the
   * percentage columns.
   */
  private static final String SLICK_FORMATTERS = "Slick.Formatters.";

  private static Logger logger =
      LoggerFactory.getLogger(ServiceAvailabilityReportPanel.class);

  /**
   * Injected by Wicket's Spring support; getDataSource calls execute on it for every load.
   */
  @SpringBean
  public IServiceAvailabilityInteractor getServiceAvailabilityInteractor;

  /**
   * Rows from the last load; the grid model reads this field on each load, so assigning a new list
   * is enough for the next repaint.
   */
  private List<ServiceAvailabilityBean> mSSMReportList = new ArrayList<>();
  private DateTimePanel datePanel;
  private HostSelectorPanel mHostSelector;
  private HostGroupSelectorPanel mHostGroupSelector;
  /**
   * Bound to the radio group by the property name "selected"; 1 picks the single host selector, 2
   * the host group selector, and the default is 1.
   */
  private Integer selected = 1;

  public Integer getSelected()
  {
    return selected;
  }

  public void setSelected(Integer selected)
  {
    this.selected = selected;
  }

  protected Dialog mDialog;
  /**
   * Host names taken from the "strings" request parameter, or empty when it is absent.
   */
  private String mHosts = "";
  private RadioGroup<Integer> radioGroup;
  private SlickGrid mSlickGrid;

  public ServiceAvailabilityReportPanel(String aId, ILayoutPage aLayout)
  {
    super(aId, aLayout);

    // This must run before createNewDataGrid, because the host and service column formatters are
    // chosen from mHosts.
    StringValue val = RequestCycle.get().getRequest()
        .getRequestParameters().getParameterValue("strings");
    mHosts = val.isEmpty() ? "" : val.toString();

    add(new CssAppender("noMargin"));

    mSlickGrid = createNewDataGrid();
    add(mSlickGrid);

    mDialog = new Dialog("dialog"); // NON-NLS
    add(mDialog);

    Form<Void> form = new Form<Void>("form"); // NON-NLS

    radioGroup = new RadioGroup<Integer>("group", // NON-NLS
        new PropertyModel<Integer>(this, "selected"));
    radioGroup.add(new Radio<Integer>("1", new Model<Integer>(1))); // NON-NLS
    Radio<Integer> radio2 =
        new Radio<Integer>("2", new Model<Integer>(2)); // NON-NLS
    radioGroup.add(radio2);

    mHostSelector = new HostSelectorPanel("hostSelector", // NON-NLS
        mLayout, mDialog);

    mHostGroupSelector = new HostGroupSelectorPanel("hostGroupSelector", // NON-NLS
        mLayout, mDialog);

    // The group field starts out optional to match the default choice 1; onUpdate switches the
    // required flags when the choice changes.
    mHostGroupSelector.getHostGroupNameField().setRequired(false);

    // Fixed-host mode: the host field is filled in and locked, its picker link is hidden, and the
    // group option and its panel are removed from view.
    if (!Strings.isEmpty(getHosts())) {
      mHostSelector.getHostNameField().setDefaultModelObject(getHosts());
      mHostSelector.getHostNameField().setEnabled(false);
      mHostSelector.getSelectHostLink().setVisible(false);
      radio2.setVisible(false);
      mHostGroupSelector.setVisible(false);
    }

    radioGroup.add(mHostSelector);
    radioGroup.add(mHostGroupSelector);
    // Runs by Ajax when the radio choice changes, making only the active selector's field
    // required, so validation ignores the hidden choice; both panels are repainted to show the new
    // state.
    radioGroup.add(new AjaxFormChoiceComponentUpdatingBehavior() {
      private static final long serialVersionUID = 1L;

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

    // The range starts as the last seven days.
    datePanel = new DateTimePanel("datePanel", DateTimePanel.LastTimeEnum._7days);

    // These labels recompute on each render from datePanel, so after a query they show the range
    // that was just used, formatted in the session's time zone.
    Label startDatePeriod =
        new Label("startDatePeriod", new LoadableDetachableModel<String>() // NON-NLS
        {
          private static final long serialVersionUID = 5424863325131383795L;

          @Override
          protected String load() {

            TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
            return DateUtil.toDateTimeString(datePanel.getBeginDate(),
                getLocale(), timezone);
          }

        });

    Label endDatePeriod =
        new Label("endDatePeriod", new LoadableDetachableModel<String>() // NON-NLS
        {
          private static final long serialVersionUID = 1053982316053220165L;

          @Override
          protected String load() {
            TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
            return DateUtil.toDateTimeString(datePanel.getEndDate(), getLocale(),
                timezone);
          }

        });

    Label queryDuration =
        new Label("queryduration", new LoadableDetachableModel<String>() // NON-NLS
        {
          private static final long serialVersionUID = -4425961703731967038L;

          @Override
          protected String load() {
            // The label text comes from DateUtil.duration, called with the end date first and the
            // begin date second.
            return DateUtil.duration(datePanel.getEndDate(), datePanel.getBeginDate());
          }

        });

    final FeedbackPanel feedbackPanel = new FeedbackPanel("feedback"); // NON-NLS
    feedbackPanel.setOutputMarkupId(true);

    AjaxButton query = new AjaxButton("query", form) // NON-NLS
    {

      private static final long serialVersionUID = 1L;

      @Override
      protected void onSubmit(AjaxRequestTarget target) {

        // The range is read at submit time, and fetchHosts picks host names from whichever
        // selector is active; the new list is then shown by repainting the form and the grid.
        Date bd = datePanel.getBeginDate();
        Date ed = datePanel.getEndDate();

        mSSMReportList = getDataSource(fetchHosts(), bd, ed);

        target.add(form);
        target.add(mSlickGrid);
      }

      // Runs when form validation fails; it sends a call such as
      // "$.slickGridLayoutResize('#id',true,20);" for a width-and-height grid with a height offset
      // of 20, or "$.slickGridLayoutResize('#id');" for other resize types, then repaints the
      // feedback panel.
      protected void onError(AjaxRequestTarget target) {
        StringBuffer sb = new StringBuffer();
        sb.append("$.slickGridLayoutResize('#" + mSlickGrid.getMarkupId()).append("'");
        if (mSlickGrid.getResizeType() == SlickGrid.ResizeType.widthheight) {
          sb.append(",").append("true");
          if (mSlickGrid.getHeightOffset() > 0) {
            sb.append(",").append(mSlickGrid.getHeightOffset());
          }
        }
        sb.append(");\n");
        target.appendJavaScript(sb.toString());

        target.add(feedbackPanel);
      }

    };

    query.add(new NewButtonStyle());

    form.add(radioGroup);
    form.add(query);
    form.add(datePanel);
    form.add(feedbackPanel);
    add(form);

    form.add(startDatePeriod);
    form.add(endDatePeriod);
    form.add(queryDuration);

    // The first load uses mHosts directly instead of fetchHosts, so without "strings" it queries
    // with an empty host string.
    mSSMReportList = getDataSource(mHosts, datePanel.getBeginDate(), datePanel.getEndDate());
  }

  /**
   * The grid's model converts mSSMReportList afresh on each load, and the grid starts sorted by
   * host ascending with selection and row clicks off; it has seven columns: host, service and five
   * percentage columns.
   */
  private SlickGrid createNewDataGrid() {
    IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {
      private static final long serialVersionUID = 1L;

      @Override
      public List<Map<String, Object>> load() {
        logger.debug("Load service availability list...., size:{}",
            mSSMReportList.size());
        return convertToDataMap(mSSMReportList);
      }
    };

    SlickGrid slickGrid = new SlickGrid("slickGrid", model); // NON-NLS
    slickGrid.setMultiSelect(false);
    slickGrid.setRowClick(false);
    slickGrid.setSortAsc(true);
    slickGrid.setSortCol("host");
    slickGrid.setEnableSelection(false);

    SlickGridColumn col1 = new SlickGridColumn();
    col1.setId("host"); // NON-NLS
    col1.setName(
        new StringResourceModel("name.host", ServiceAvailabilityReportPanel.this, null)); // NON-NLS
    col1.setField("host"); // NON-NLS
    col1.setWidth(100);
    col1.setSortable(true);
    col1.setSorter("new Slick.Sorter.IP('host')"); // NON-NLS
    // Without fixed hosts the host and service cells use the hard-state-change link formatters; in
    // fixed-host mode the host uses GroupValueFormatter and the service has no formatter.
    if (Strings.isEmpty(mHosts)) {
      col1.setFormatter("Slick.Formatters.HostHardStateChangeLinkLabelFormatter"); // NON-NLS
    } else {
      col1.setFormatter("Slick.Formatters.GroupValueFormatter"); // NON-NLS
    }
    slickGrid.addColumn(col1);

    SlickGridColumn col2 = new SlickGridColumn();
    col2.setId("service"); // NON-NLS
    col2.setName(new StringResourceModel("name.service",
        ServiceAvailabilityReportPanel.this, null)); // NON-NLS
    col2.setField("service"); // NON-NLS
    col2.setWidth(100);
    col2.setSortable(true);
    if (Strings.isEmpty(mHosts)) {
      col2.setFormatter("Slick.Formatters.ServiceHardStateChangeLinkLabelFormatter"); // NON-NLS
    }
    slickGrid.addColumn(col2);

    SlickGridColumn col3 = new SlickGridColumn();
    col3.setId("ok"); // NON-NLS
    col3.setName(
        new StringResourceModel("name.timeok", ServiceAvailabilityReportPanel.this, null)); // NON-NLS
    col3.setField("ok"); // NON-NLS
    col3.setWidth(100);
    col3.setSortable(true);
    col3.setCssClass("cell_ok");
    // Each percentage column sorts with a float sorter on its companion "...Sort" field instead of
    // the shown text; convertToDataMap fills those fields.
    col3.setSorter("new Slick.Sorter.Float('okSort')"); // NON-NLS
    col3.setFormatter(SLICK_FORMATTERS + "FontWeightFormatter");
    slickGrid.addColumn(col3);

    SlickGridColumn col4 = new SlickGridColumn();
    col4.setId("warning"); // NON-NLS
    col4.setName(
        new StringResourceModel("name.timewarning", ServiceAvailabilityReportPanel.this, null)); // NON-NLS
    col4.setField("warning"); // NON-NLS
    col4.setWidth(100);
    col4.setSortable(true);
    col4.setCssClass("cell_warning");
    col4.setSorter("new Slick.Sorter.Float('warningSort')"); // NON-NLS
    col4.setFormatter(SLICK_FORMATTERS + "FontWeightFormatter");
    slickGrid.addColumn(col4);

    SlickGridColumn col5 = new SlickGridColumn();
    col5.setId("unknown"); // NON-NLS
    col5.setName(
        new StringResourceModel("name.timeunknown", ServiceAvailabilityReportPanel.this, null)); // NON-NLS
    col5.setField("unknown"); // NON-NLS
    col5.setWidth(100);
    col5.setSortable(true);
    col5.setCssClass("cell_unknown");
    col5.setSorter("new Slick.Sorter.Float('unknownSort')"); // NON-NLS
    col5.setFormatter(SLICK_FORMATTERS + "FontWeightFormatter");
    slickGrid.addColumn(col5);

    SlickGridColumn col6 = new SlickGridColumn();
    col6.setId("critical"); // NON-NLS
    col6.setName(new StringResourceModel("name.timecritical",
        ServiceAvailabilityReportPanel.this, null)); // NON-NLS
    col6.setField("critical"); // NON-NLS
    col6.setWidth(100);
    col6.setSortable(true);
    col6.setCssClass("cell_critical");
    col6.setSorter("new Slick.Sorter.Float('criticalSort')"); // NON-NLS
    col6.setFormatter(SLICK_FORMATTERS + "FontWeightFormatter");
    slickGrid.addColumn(col6);

    SlickGridColumn col7 = new SlickGridColumn();
    col7.setId("undetermined"); // NON-NLS
    col7.setName(new StringResourceModel("name.timeundetermined",
        ServiceAvailabilityReportPanel.this, null)); // NON-NLS
    col7.setField("undetermined"); // NON-NLS
    col7.setWidth(100);
    col7.setSortable(true);
    col7.setCssClass("cell_undetermined"); // NON-NLS
    col7.setSorter("new Slick.Sorter.Float('undeterminedSort')"); // NON-NLS
    col7.setFormatter(SLICK_FORMATTERS + "FontWeightFormatter");
    slickGrid.addColumn(col7);

    return slickGrid;
  }

  /**
   * Each bean becomes one row map. The bean's useUndetermined flag is turned off to read four
   * percentages, then on to read them again plus the undetermined share, so each cell shows both
   * as "plain (with undetermined)". For example, ok values 0.95 and 0.9 give "95% (90%)" and the
   * sort value "95 (90)". After the loop each bean is left with the flag set to true.
   */
  private List<Map<String, Object>> convertToDataMap(
      Collection<ServiceAvailabilityBean> aBean) {
    List<Map<String, Object>> result = new ArrayList<>();
    for (ServiceAvailabilityBean bean : aBean) {
      Map<String, Object> map = new LinkedHashMap<>();

      bean.setUseUndetermined(false);

      // These parameters only feed mergeUrlParams; they carry the host, the service id, the range
      // option and the range bounds as epoch milliseconds from datePanel.
      PageParameters param = new PageParameters();

      param.add("host", bean.getHostName());
      param.add("serviceId", String.valueOf(bean.getObjectId()));
      param.add("select", datePanel.getLastTimeOption().name());
      param.add("bd", String.valueOf(datePanel.getBeginDate().getTime()));
      param.add("ed", String.valueOf(datePanel.getEndDate().getTime()));

      // The browser size comes from the session's client info and is stored as "width,height" in
      // the popup field; it is the same for every row.
      int width = getSSMSession().getClientInfo().getProperties()
          .getBrowserWidth();
      int height = getSSMSession().getClientInfo().getProperties()
          .getBrowserHeight();

      map.put("id", bean.getObjectId()); // NON-NLS
      // The host name is stored twice, under "host_hidden" and under "host", which is the shown
      // column field.
      map.put("host_hidden", bean.getHostName()); // NON-NLS
      map.put("host", bean.getHostName()); // NON-NLS
      map.put("url", mergeUrlParams(param)); // NON-NLS
      map.put("popup", width + "," + height); // NON-NLS
      map.put("service", bean.getName()); // NON-NLS

      double ok = bean.getUnscheduled_ok_percent();
      double warning = bean.getUnscheduled_warning_percent();
      double unknown = bean.getUnscheduled_unknown_percent();
      double critical = bean.getUnscheduled_critical_percent();

      bean.setUseUndetermined(true);

      double ok_include_undetermined = bean.getUnscheduled_ok_percent();
      double warning_include_undetermined = bean.getUnscheduled_warning_percent();
      double unknown_include_undetermined = bean.getUnscheduled_unknown_percent();
      double critical_include_undetermined = bean.getUnscheduled_critical_percent();
      double undetermined_include_undetermined = bean.getUnscheduled_undetermined_percent();

      if (logger.isTraceEnabled()) {
        logger.trace("ok=" + ok);
        logger.trace("ok_include_undetermined=" + ok_include_undetermined);
        logger.trace("warning=" + warning);
        logger.trace("warning_include_undetermined=" + warning_include_undetermined);
        logger.trace("unknown=" + unknown);
        logger.trace("unknown_include_undetermined=" + unknown_include_undetermined);
        logger.trace("critical=" + critical);
        logger.trace("critical_include_undetermined=" + critical_include_undetermined);
        logger.trace("undetermined=" + undetermined_include_undetermined);
      }

      // The "0.##%" pattern multiplies by 100 and keeps at most two decimals, so 0.1234 becomes
      // "12.34%" and 0.5 becomes "50%".
      String ok_str = new DecimalFormat("0.##%").format(ok) + " (" //$NON-NLS-1$ //$NON-NLS-2$
          + new DecimalFormat("0.##%").format(ok_include_undetermined) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
      String warning_str = new DecimalFormat("0.##%").format(warning) + " (" //$NON-NLS-1$ //$NON-NLS-2$
          + new DecimalFormat("0.##%").format(warning_include_undetermined) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
      String unknown_str = new DecimalFormat("0.##%").format(unknown) + " (" //$NON-NLS-1$ //$NON-NLS-2$
          + new DecimalFormat("0.##%").format(unknown_include_undetermined) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
      String critical_str = new DecimalFormat("0.##%").format(critical) + " (" //$NON-NLS-1$ //$NON-NLS-2$
          + new DecimalFormat("0.##%").format(critical_include_undetermined) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
      // The undetermined share is only defined with the flag on, so this cell has a single value
      // and no bracketed part.
      String undetermined_str =
          new DecimalFormat("0.##%").format(undetermined_include_undetermined); //$NON-NLS-1$
      map.put("ok", ok_str); // NON-NLS
      map.put("warning", warning_str); // NON-NLS
      map.put("unknown", unknown_str); // NON-NLS
      map.put("critical", critical_str); // NON-NLS
      map.put("undetermined", undetermined_str); // NON-NLS

      // Removing the percent signs turns a value such as "12.34% (10%)" into "12.34 (10)" for the
      // sort fields; the shown cells keep the signs.
      ok_str = ok_str.replaceAll("%", ""); // NON-NLS
      warning_str = warning_str.replaceAll("%", ""); // NON-NLS
      unknown_str = unknown_str.replaceAll("%", ""); // NON-NLS
      critical_str = critical_str.replaceAll("%", ""); // NON-NLS
      undetermined_str = undetermined_str.replaceAll("%", ""); // NON-NLS

      map.put("okSort", ok_str); // NON-NLS
      map.put("warningSort", warning_str); // NON-NLS
      map.put("unknownSort", unknown_str); // NON-NLS
      map.put("criticalSort", critical_str); // NON-NLS
      map.put("undeterminedSort", undetermined_str); // NON-NLS

      result.add(map);
    }

    return result;
  }

  // Joins the link parameters into a single comma-separated string.
  private String mergeUrlParams(PageParameters param) {
    return StringUtil.apendStrings(param.get("ed").toString(), ",",
        param.get("bd").toString(), ",", param.get("select").toString(), // NON-NLS
        ",", param.get("serviceId").toString(), ",",
        param.get("host").toString());
  }

  /**
   * Returns the names from the selector that matches the radio choice, or null when the choice is
   * neither 1 nor 2 or when that selector is null.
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
   * Builds the interactor input from the application's instance ID, the host names and the range,
   * then runs the interactor. An exception is logged and its message added as a feedback error.
   * Errors in the output are then added too, so the list from output is returned in all of these
   * cases.
   */
  protected List<ServiceAvailabilityBean> getDataSource(String aHostNames,
      Date aStartDate, Date aEndDate) {

    if (logger.isDebugEnabled()) {
      logger.trace("Begin Date={}", DateUtil.toDateTimeString(aStartDate, getLocale()));
      logger.trace("End Date={}", DateUtil.toDateTimeString(aEndDate, getLocale()));
      logger.trace("Host Names={}", aHostNames);
    }

    int insId = (((SSMServerApplication) getApplication())).getSSMInstanceID();

    ServiceAvailabilityInteractorInput input =
        new ServiceAvailabilityInteractorInput();
    input.setInstanceId(insId).setHostNames(aHostNames).setStartDate(aStartDate)
        .setEndDate(aEndDate);
    ServiceAvailabilityInteractorOutput output =
        new ServiceAvailabilityInteractorOutput();
    try {
      long start = System.currentTimeMillis();
      this.getServiceAvailabilityInteractor.execute(input, output);

      logger.debug("get service availability report, spent time = {} ms",
          (System.currentTimeMillis() - start));

    } catch (Exception e) {
      logger.error("", e);
      error(e.getMessage());
    }
    // Each entry maps a name to a resource key; the key's localized text gets the name as its
    // parameter and falls back to the key itself when no text is found.
    output.getErrors().forEach((name, resourceKey) -> {
      IModel<String> model = new StringResourceModel(resourceKey, // NON-NLS
          this).setDefaultValue(resourceKey).setParameters(name);
      error(model.getObject().toString());
    });

    return output.getServiceAvailability();
  }

  public String getHosts() {
    return mHosts;
  }

  @Override
  public void renderHead(IHeaderResponse response) {
    super.renderHead(response);
    response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(
        ServiceAvailabilityReportPanel.class, "../AvailabilityReportPanel.js"))); // NON-NLS
  }

  @Override
  public String getCaption() {
    return new StringResourceModel(
        "reports.ReportsTreePanel.service.ServiceAvailabilityReport", // NON-NLS
        this, null).getString();
  }
}
