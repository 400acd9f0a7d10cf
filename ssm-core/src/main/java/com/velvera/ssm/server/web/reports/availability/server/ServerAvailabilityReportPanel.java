/*
 * Hosts the server availability report: a form with a date selector and a query button sits above
 * a ServerAvailabilityPanel. The selector's year and month pick one of three DAO queries in
 * getDataSource, and the result is stored in mSSMReportList. The panel's model returns that field
 * on each load. The constructor loads the first data from the selector's starting values. Each
 * submit reloads the data and, under Ajax, re-renders the panel and form and rebuilds the grid.
 */
package com.velvera.ssm.server.web.reports.availability.server;

import com.velvera.ssm.dao.report.IServerAvailability;
import com.velvera.ssm.dao.report.vo.ServerAvailabilityBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateSelectorPanel;
import com.velvera.ssm.server.web.reports.ReportPane;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAvailabilityReportPanel extends ReportPane {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ServerAvailabilityReportPanel.class);

    /**
     * The only source of the shown list: the panel's model reads this field on every load, so
     * replacing it changes what the next render sees.
     */
    private List<ServerAvailabilityBean> mSSMReportList;
    private ServerAvailabilityPanel ssmAvailabilityPanel;

    @SpringBean(name = "serverAvailabilityDao")
    private IServerAvailability mServerAvaiDao;

    public ServerAvailabilityReportPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
        this.add(new CssAppender("noMargin"));

        Form<Void> form = new Form<Void>("form");
        DateSelectorPanel dateSelector = new DateSelectorPanel("dateSelector", form);
        form.add(dateSelector);
        Button query = new AjaxFallbackButton("query", form) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(Optional<AjaxRequestTarget> target) {
                logger.debug("year={}", dateSelector.getYear());
                logger.debug("month={}", dateSelector.getMonth());
                mSSMReportList = getDataSource(dateSelector.getYear(), dateSelector.getMonth());
                // Year and month are pushed to the panel before rendering so its date formats
                // match the new data; setDefaultModelObject also puts the list into the model
                // already attached for this request.
                ssmAvailabilityPanel.setYear(dateSelector.getYear());
                ssmAvailabilityPanel.setMonth(dateSelector.getMonth());
                ssmAvailabilityPanel.setDefaultModelObject(mSSMReportList);
                // Without Ajax the fallback button submits normally, and the full page render
                // picks up the updated field.
                if (target.isPresent()) {
                    target.get().add(ssmAvailabilityPanel);
                    target.get().add(form);
                    // Rebuilding puts a fresh lazy panel in the grid container, so the table
                    // reloads together with the new chart.
                    ssmAvailabilityPanel.lazyLoadSlickgrid(target.get());
                }
            }

            @Override
            protected void onError(Optional<AjaxRequestTarget> target) {
                // Add feedback messages
                if (target.isPresent()) {
                    // Re-rendering the form shows the validation messages in the FeedbackPanel it
                    // contains.
                    target.get().add(this.getForm());
                }
            }

        };
        query.add(new NewButtonStyle());
        form.add(query);

        form.add(new FeedbackPanel("feedback"));
        add(form);

        // Data is loaded before the panel is built, so the first render shows a report without any
        // submit.
        mSSMReportList = getDataSource(dateSelector.getYear(), dateSelector.getMonth());
        ssmAvailabilityPanel = new ServerAvailabilityPanel("printRangePanel");
        ssmAvailabilityPanel.setYear(dateSelector.getYear());
        ssmAvailabilityPanel.setMonth(dateSelector.getMonth());

        ssmAvailabilityPanel.setDefaultModel(new LoadableDetachableModel<List<ServerAvailabilityBean>>() {
            private static final long serialVersionUID = 1L;

            @Override
            protected List<ServerAvailabilityBean> load() {
                return mSSMReportList;
            }
        });
        ssmAvailabilityPanel.setOutputMarkupId(true);
        add(ssmAvailabilityPanel);
    }

    /**
     * Both null queries all data for this instance, year alone queries one year, and both set
     * queries one month; a month without a year returns an empty list, so chart and grid show
     * nothing.
     */
    private List<ServerAvailabilityBean> getDataSource(Integer year, Integer month) {
        SSMServerApplication application = (SSMServerApplication) getApplication();

        if (year == null && month == null) {
            return mServerAvaiDao.getServerAvailabilitys(application.getSSMInstanceID());
        }
        if (month == null && year != null) {
            return mServerAvaiDao.getServerAvailabilitys(application.getSSMInstanceID(), year);
        }
        if (year != null && month != null) {
            return mServerAvaiDao.getServerAvailabilitys(application.getSSMInstanceID(), year, month);
        }
        return new ArrayList<ServerAvailabilityBean>(); // show nothing;
    }

    @Override
    public String getCaption() {
        // The caption is resolved from a string resource relative to this panel.
        return new StringResourceModel("reports.ReportsTreePanel.server.ServerAvailabilityReportPanel", this, null).getString();
    }
}
