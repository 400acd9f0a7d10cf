/*
 * Builds the filter form shared by history report panels: dropdowns for history type, provider,
 * state and state type, a begin/end date picker and a query button. The form starts from the
 * panel's HistoryQueryBean. Changing the provider refills the state choices by Ajax. Submitting
 * copies every selection back into the bean, resets table paging and re-renders the components
 * that subclasses return from getRefreshComponents. Choice labels are message keys, and each
 * renderer translates them through the localizer.
 */
package com.velvera.ssm.server.web.reports.history;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.DateTimePanel;
import com.velvera.ssm.server.web.reports.ReportPane;
import com.velvera.ssm.web.util.SelectOption;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HistoryBasePanel extends ReportPane {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(HistoryBasePanel.class);

    /**
     * Data access factory injected by Wicket's Spring integration under the bean name
     * ssmDataModel.
     */
    @SpringBean(name = "ssmDataModel")
    protected IDaoFactory ssmModel;

    /**
     * Holds the current filter values: the constructor reads its defaults and the query button
     * writes the user's choices back.
     */
    protected HistoryQueryBean queryBean = new HistoryQueryBean();

    public HistoryBasePanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);

        FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
        feedbackPanel.setOutputMarkupId(true);

        List<SelectOption> historyTypeList = new ArrayList<SelectOption>();
        historyTypeList.add(new SelectOption("reports.history.HistoryBasePanel.history.dropdown.statehistory",
                "State History"));
        DropDownChoice<SelectOption> historyType = new DropDownChoice("historyType", new Model<SelectOption>(new SelectOption("",
                "State History")), historyTypeList);
        // Takes the option's label property as display text and its value property as the
        // submitted id, then looks the label up as a message key relative to this panel.
        historyType.setChoiceRenderer(new ChoiceRenderer<SelectOption>("label", "value") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(SelectOption aObject) {
                String label =super.getDisplayValue(aObject).toString();
                return getLocalizer().getString(label, HistoryBasePanel.this);
            }
        });

        List<SelectOption> historyStateList = new ArrayList<SelectOption>();
        // queryBean is set by its field initializer and its provider defaults to "99", so this
        // normally calls addHistorySateList(99) and gets only the all-states entry; the else
        // branch with value -1 runs only when the provider is null.
        if (queryBean != null && queryBean.getHistoryProvider() != null) {
            addHistorySateList(Integer.parseInt(queryBean.getHistoryProvider()), historyStateList);
        } else {
            // Default All State
            historyStateList.add(new SelectOption("history.dropdown.allstate", "-1"));
        }
        DropDownChoice<SelectOption> historyState = new DropDownChoice("historyState", new Model<SelectOption>(new SelectOption("",
                queryBean.getHistoryState())), historyStateList);
        historyState.setChoiceRenderer(new ChoiceRenderer<SelectOption>("label", "value") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(SelectOption aObject) {
                String label = super.getDisplayValue(aObject).toString();
                return getLocalizer().getString(label, HistoryBasePanel.this);
            }
        });
        // Needed so the provider's Ajax handler can re-render this dropdown by its markup id.
        historyState.setOutputMarkupId(true);

        List<SelectOption> historyProviderList = new ArrayList<SelectOption>();
        historyProviderList.add(new SelectOption("reports.history.HistoryBasePanel.history.dropdown.all", "99"));
        historyProviderList.add(new SelectOption("reports.history.HistoryBasePanel.history.dropdown.host", "1"));
        historyProviderList.add(new SelectOption("reports.history.HistoryBasePanel.history.dropdown.service", "2"));
        final DropDownChoice<SelectOption> historyProvider = new DropDownChoice("historyProvider", new Model<SelectOption>(
                new SelectOption("", queryBean.getHistoryProvider())), historyProviderList);
        historyProvider.setChoiceRenderer(new ChoiceRenderer<SelectOption>("label", "value") {

            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(SelectOption aObject) {
                String label = super.getDisplayValue(aObject).toString();
                return getLocalizer().getString(label, HistoryBasePanel.this);
            }
        });
        // Every change parses the provider value as an int; the offered values "99", "1" and "2"
        // all parse.
        historyProvider.add(new Behavior[]{new AjaxFormComponentUpdatingBehavior("change") {

            private static final long serialVersionUID = -1810242731162817003L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                String provider = historyProvider.getModelObject().getValue();
                // Refills the same list object that the state dropdown holds, so re-rendering
                // shows the new choices without replacing the dropdown's choices.
                addHistorySateList(Integer.parseInt(provider), historyStateList);
                target.add(historyState);
            }

        }});

        List<SelectOption> historyStateTypeList = new ArrayList<SelectOption>();
        historyStateTypeList.add(new SelectOption("reports.history.HistoryBasePanel.history.dropdown.allstatetype", "99"));
        historyStateTypeList.add(new SelectOption("reports.history.HistoryBasePanel.history.dropdown.soft", "0"));
        historyStateTypeList.add(new SelectOption("reports.history.HistoryBasePanel.history.dropdown.hard", "1"));
        DropDownChoice<SelectOption> historyStateType = new DropDownChoice("historyStateType", new Model<SelectOption>(
                new SelectOption("", queryBean.getHistoryStateType())), historyStateTypeList);
        historyStateType.setChoiceRenderer(new ChoiceRenderer<SelectOption>("label", "value") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(SelectOption aObject) {
                String label = super.getDisplayValue(aObject).toString();
                return getLocalizer().getString(label, HistoryBasePanel.this);
            }
        });

        // On first build these are the bean defaults, with the begin date one day before the time
        // the bean was created.
        logger.debug("queryBean.getBeginDate()={}", queryBean.getBeginDate().toString());
        logger.debug("queryBean.getEndDate()={}", queryBean.getEndDate().toString());
        final DateTimePanel dateTimePanel = new DateTimePanel("dateTimePanel");
        dateTimePanel.setBeginDate(queryBean.getBeginDate());
        dateTimePanel.setEndDate(queryBean.getEndDate());
        dateTimePanel.setLastTimeOption(queryBean.getLastTimeOption());

        Form form = new Form("form");
        AjaxButton query = new AjaxButton("query", form) {

            private static final long serialVersionUID = -6939410681350834869L;

            @Override
            protected void onSubmit(AjaxRequestTarget aTarget) {
                // Each getModelObject() here must return a selected option, because getValue is
                // called on it directly.
                queryBean.setBeginDate(dateTimePanel.getBeginDate());
                queryBean.setEndDate(dateTimePanel.getEndDate());
                queryBean.setLastTimeOption(dateTimePanel.getLastTimeOption());
                queryBean.setHistoryProvider(historyProvider.getModelObject().getValue());
                queryBean.setHistoryState(historyState.getModelObject().getValue());
                queryBean.setHistoryStateType(historyStateType.getModelObject().getValue());
                queryBean.setHistoryType(historyType.getModelObject().getValue());

                // reset paging of table views and refresh the result components
                for(int i = 0 ; i < getRefreshComponents().size(); i++){
                    if(((WebMarkupContainer)getRefreshComponents().get(i)).get("tableView") != null){
                        DataView dd = (DataView)((WebMarkupContainer)getRefreshComponents().get(i)).get("tableView");
                        dd.setCurrentPage(0);
                    }
                    
                    aTarget.add(getRefreshComponents().get(i));
                }
                // The form is re-rendered too, so the feedback panel and dropdowns reflect the
                // submit.
                aTarget.add(getForm());
            }

            @Override
            protected void onError(AjaxRequestTarget aTarget) {
                // On validation failure only the form is re-rendered, letting its feedback panel
                // show the messages.
                aTarget.add(getForm());
            }

        };
        query.add(new NewButtonStyle());
        form.add(historyType);
        form.add(historyProvider);
        form.add(historyState);
        form.add(historyStateType);
        form.add(query);
        form.add(feedbackPanel);
        form.add(dateTimePanel);

        add(form);

    }

    /**
     * Provider 1 gives all, up, down and unreachable; 2 gives all, ok, warning, critical and
     * unknown; any other value, such as 99, gives only all. Each branch clears the list first, so
     * repeated calls never duplicate entries, and each list starts with the all-states value 99.
     */
    private void addHistorySateList(int provider, List<SelectOption> historyStateList) {
        if (provider == 1) {
            historyStateList.clear();
            historyStateList.add(new SelectOption("reports.history.HistoryBasePanel.history.dropdown.allstate", "99"));
            historyStateList.add(new SelectOption("status.up", "0"));
            historyStateList.add(new SelectOption("status.down", "1"));
            historyStateList.add(new SelectOption("status.unreachable", "2"));
        } else if (provider == 2) {
            historyStateList.clear();
            historyStateList.add(new SelectOption("reports.history.HistoryBasePanel.history.dropdown.allstate", "99"));
            historyStateList.add(new SelectOption("status.ok", "0"));
            historyStateList.add(new SelectOption("status.warning", "1"));
            historyStateList.add(new SelectOption("status.critical", "2"));
            historyStateList.add(new SelectOption("status.unknown", "3"));
        } else {
            historyStateList.clear();
            historyStateList.add(new SelectOption("reports.history.HistoryBasePanel.history.dropdown.allstate", "99"));
        }
    }
    /**
     * Components re-rendered after each successful query, in list order.
     */
    protected abstract List<Component> getRefreshComponents() ;
    
    @Override
    public String getCaption() {
        // Falls back to "History Report" when no message exists for the key.
        return getLocalizer().getString("reports.ReportsTreePanel.history.HistoryReportPanel", this, "History Report");
    }
}
