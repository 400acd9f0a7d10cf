/*
 * Builds an availability report panel that lists each server run period, with its start, stop and
 * duration, for a date range the user picks in a DateTimePanel. The grid's detachable model asks
 * the availability DAO for this instance's history, using the panel's begin and end dates, and
 * turns each bean into a map keyed by the grid's column fields. Three labels show the chosen
 * period and its length. Submitting the query button updates the date panel, and re-rendering
 * reloads the models with the new range.
 */
package com.velvera.ssm.server.web.reports.availability.server;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.history.vo.ServerHistoryBean;
import com.velvera.ssm.dao.report.IServerAvailability;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateTimePanel;
import com.velvera.ssm.server.web.reports.ReportPane;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerDetailReportPanel extends ReportPane {


    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(ServerDetailReportPanel.class);

    /**
     * Injected by Wicket's Spring integration from the bean named serverAvailabilityDao; the grid
     * model reads history through it.
     */
    @SpringBean(name="serverAvailabilityDao")
    private IServerAvailability mServerAvaiDao;

    /**
     * Holds the selected range that the label and grid models read at load time, so it must be
     * assigned before the first render.
     */
    private DateTimePanel mDatePanel;

    private SlickGrid mSlickGrid;

    public ServerDetailReportPanel(final String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
        add(new CssAppender("noMargin"));

        // ================================== FOR SLICK GRID
        // =============================================

        // Create a grid and add it to the page

        mSlickGrid = createNewDataGrid();
        // The grid is created before mDatePanel is assigned; this works because its model only
        // reads the date panel when it loads.
        add(mSlickGrid);

        // The range defaults to the last 7 days until the user submits another one.
        mDatePanel = new DateTimePanel("datePanel", DateTimePanel.LastTimeEnum._7days);

        // startDatePeriod
        final Label startDatePeriod = new Label("startDatePeriod", new LoadableDetachableModel<String>() {

            private static final long serialVersionUID = -4252850200831430738L;

            @Override
            protected String load() {
                // get TimeZone from session
                TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
                // Uses the session time zone, so the shown time matches the user's zone rather
                // than the server's.
                return DateUtil.toDateTimeString(mDatePanel.getBeginDate(), getLocale(), timezone);
            }
        });

        // end period label
        final Label endDatePeriod = new Label("endDatePeriod", new LoadableDetachableModel<String>() {

            private static final long serialVersionUID = -4204185086441076398L;

            @Override
            protected String load() {
                // get TimeZone from session
                TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());
                return DateUtil.toDateTimeString(mDatePanel.getEndDate(), getLocale(), timezone);
            }
        });

        final Label queryDuration = new Label("queryduration", new LoadableDetachableModel<String>() {

            private static final long serialVersionUID = -770666429471328453L;

            @Override
            protected String load() {
                // End is passed before begin, so the text is the length of the selected period.
                return DateUtil.duration(mDatePanel.getEndDate(), mDatePanel.getBeginDate());
            }

        });
        // ================================================================================================

        // create and add the form, put all components in it, then add the form
        // later
        final Form<?> form = new Form<>("form");

        Button query = new AjaxFallbackButton("query", form) {

            private static final long serialVersionUID = -3170593267878070924L;

            // By now form processing has pushed the new range into mDatePanel. Adding the grid to
            // the target re-renders it, which reloads its model with the new dates; without Ajax
            // the whole page re-renders instead.
            @Override
            protected void onSubmit(Optional<AjaxRequestTarget> aTarget) {
                if (aTarget.isPresent()) {
                    aTarget.get().add(getForm());
                    aTarget.get().add(mSlickGrid);
                }
            }

            // On validation failure only the form is re-rendered, so the feedback panel shows the
            // messages and the grid keeps its previous rows.
            @Override
            protected void onError(Optional<AjaxRequestTarget> aTarget) {
                if (aTarget.isPresent()) {
                    aTarget.get().add(getForm());
                }
            }
        };
        query.add(new NewButtonStyle());

        form.add(query);

        form.add(mDatePanel);

        // Shows the validation messages raised while the form is processed, such as those from the
        // date panel.
        form.add(new FeedbackPanel("feedback"));

        // add the period
        form.add(startDatePeriod);
        // add end date
        form.add(endDatePeriod);
        // add duration
        form.add(queryDuration);

        add(form);

    }

    // create the data source of slick grid list
    private List<ServerHistoryBean> getDataSource(Date startDate, Date endDate) {

        // These debug lines format dates without the session time zone, so they can differ from
        // the times shown in the grid.
        logger.debug("Begin Date={}", DateUtil.toDateTimeString(startDate, getLocale()));
        logger.debug("End Date={}", DateUtil.toDateTimeString(endDate, getLocale()));
        logger.debug("InstanceID={}", ((SSMServerApplication) getApplication()).getSSMInstanceID());

        // The query is limited to the history of this application's SSM instance.
        return mServerAvaiDao.getServerHistorys(getSSMApp().getSSMInstanceID(), startDate,
                endDate);
    }

    @Override
    public String getCaption() {
        // Looks up the localized panel title under this resource key.
        return new StringResourceModel(
                "reports.ReportsTreePanel.server.ServerDetailReportPanel", this, null)
                .getString();
    }

    private SlickGrid createNewDataGrid() {
        // Being detachable, the model queries the DAO at most once per request and drops the rows
        // on detach, so each Ajax refresh reads current data.
        final IModel<List<?>> model = new LoadableDetachableModel<List<?>>() {

            private static final long serialVersionUID = 1L;

            @Override
            public List<Map<String, Object>> load() {

                List<ServerHistoryBean> list = getDataSource(mDatePanel.getBeginDate(),
                        mDatePanel.getEndDate());

                logger.debug("Load history list...., size:{}", list.size());

                List<Map<String, Object>> result = convertToDataMap(list);

                return result;
            }
        };

        // Create grid and configure options
        SlickGrid slickGrid = new SlickGrid("slickGrid", model);
        // The grid is display only: selection and row clicks are turned off.
        slickGrid.setMultiSelect(false);
        slickGrid.setRowClick(false);
        slickGrid.setEnableSelection(false);

        // Configure grid columns
        SlickGridColumn col1 = new SlickGridColumn();
        // Each column field must match a key that convertToDataMap puts in the row map, or that
        // column stays empty.
        col1.setId("startdate");
        col1.setName(new StringResourceModel("name.startDate", this, null));
        col1.setField("startdate");
        col1.setWidth(200);
        col1.setSortable(false);
        slickGrid.addColumn(col1);

        SlickGridColumn col2 = new SlickGridColumn();
        col2.setId("stopdate");
        col2.setName(new StringResourceModel("name.stopDate", this, null));
        col2.setField("stopdate");
        col2.setWidth(200);
        col2.setSortable(false);
        slickGrid.addColumn(col2);

        SlickGridColumn col3 = new SlickGridColumn();
        col3.setId("duration");
        col3.setName(new StringResourceModel("name.duration", this, null));
        col3.setField("duration");
        col3.setWidth(200);
        col3.setSortable(false);
        slickGrid.addColumn(col3);

        return slickGrid;
    }

    /**
     * Turns history beans into grid rows in iteration order; an empty collection gives an empty
     * list.
     */
    private List<Map<String, Object>> convertToDataMap(Collection<ServerHistoryBean> aBean) {

        // get TimeZone from session
        TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());

        List<Map<String, Object>> result = new ArrayList<>();
        int id = 0;

        for (ServerHistoryBean bean : aBean) {
            // Pre-increment numbers the rows 1, 2, 3 and so on, giving each row a unique id.
            ++id;

            // Both times must be non-null, because the duration step calls getTime() on each.
            Date startDate = bean.getProgramStartTime();
            Date stopDate = bean.getProgramEndTime();

            // row fields: "id", "startdate", "stopdate", "duration"
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", id);
            map.put("startdate", DateUtil.toDateTimeString(startDate, getLocale(), timezone));
            map.put("stopdate", DateUtil.toDateTimeString(stopDate, getLocale(), timezone));

            // both timestamps are truncated to whole seconds before the duration is computed
            map.put("duration", DateUtil.duration(
                    (stopDate.getTime() / 1000) * 1000 - (startDate.getTime() / 1000) * 1000));

            // For example, a start at 10:00:00.900 and a stop at 10:00:05.100 become 10:00:00 and
            // 10:00:05, so the duration passed is 5000 ms rather than the raw 4200 ms.
            result.add(map);
        }
        return result;
    }

}
