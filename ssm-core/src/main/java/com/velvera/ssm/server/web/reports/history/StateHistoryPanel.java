/*
 * Shows a sortable, paged table of state history records read through the history DAO, filtered by
 * the inherited queryBean. HistoryDataProvider loads the rows and HistoryDataView renders one row
 * per record. The sort links and the pager repaint only dataContainer over Ajax.
 * getRefreshComponents hands that same container to the base panel, so outside refreshes redraw
 * the table. When the record count for the query is above 3000, the provider posts an info message
 * and returns an empty list instead of fetching rows.
 */
package com.velvera.ssm.server.web.reports.history;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.history.IHistoryDao;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.enums.StateTypeEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.util.LoadableDetachableDataProvider;
import com.velvera.ssm.web.util.StateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.navigation.paging.AjaxPagingNavigator;
import org.apache.wicket.extensions.ajax.markup.html.repeater.data.sort.AjaxFallbackOrderByBorder;
import org.apache.wicket.extensions.markup.html.repeater.data.sort.ISortStateLocator;
import org.apache.wicket.extensions.markup.html.repeater.data.sort.SortOrder;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.IDataProvider;
import org.apache.wicket.model.PropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for showing state history.
 * 
 */
public class StateHistoryPanel extends HistoryBasePanel {
    private static final long       serialVersionUID = 1L;

    private static Logger           logger           = LoggerFactory.getLogger(StateHistoryPanel.class);

    /**
     * Wraps the table, the pager and the sort borders. Its markup id is written out so that Ajax
     * handlers can replace it as one unit.
     */
    private WebMarkupContainer      dataContainer;

    public StateHistoryPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
        HistoryDataProvider provider = new HistoryDataProvider();
        // The initial order is by state time, ascending. The sort links below change the sort
        // property on this same provider.
        provider.setSort("stateTime", SortOrder.ASCENDING);

        dataContainer = new WebMarkupContainer("dataContainer");
        dataContainer.setOutputMarkupId(true);

        DataView<StateHistoryBean> tableView = new HistoryDataView("tableView", provider);
        // The page size comes from a per-session attribute, so it can differ between users.
        tableView.setItemsPerPage(TimeZoneUtils.getNumPerPageAttr(getSSMSession()));
        dataContainer.add(tableView);
        dataContainer.add(new AjaxPagingNavigator("pager", tableView) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onAjaxEvent(AjaxRequestTarget aTarget) {
                // Repaints the whole container rather than only the view, so the sort borders and
                // the pager stay in step with the new page.
                aTarget.add(dataContainer);
            }

            @Override
            public boolean isVisible() {
                // Hides the pager when the query yields no rows, including when the over-limit
                // branch returned an empty list.
                return tableView.getDataProvider().size() > 0;
            }
        });
        // Each sort key is a StateHistoryBean property name, matching the properties that the rows
        // display.
        dataContainer.add(newSortLink("orderByHost", "hostName", provider));
        dataContainer.add(newSortLink("orderByService", "serviceDisplayName", provider));
        dataContainer.add(newSortLink("orderByTime", "stateTime", provider));

        add(dataContainer);
    }

    /**
     * Builds a header border that toggles the sort on the given property in the locator and then
     * repaints dataContainer over Ajax.
     */
    private Component newSortLink(final String id, final String sort, ISortStateLocator<String> locator) {
        return new AjaxFallbackOrderByBorder<String>(id, sort, locator) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onAjaxClick(AjaxRequestTarget target) {
                target.add(dataContainer);
            }
        };
    }

    /**
     * Loads every matching row in one list; paging and sorting then work on that list.
     */
    private class HistoryDataProvider extends LoadableDetachableDataProvider<StateHistoryBean> {
        private static final long serialVersionUID = -787142339494518263L;

        @Override
        public List<StateHistoryBean> load() {
            IDaoFactory ssmDataModel = ssmModel;
            // The filters stay null when there is no query bean, and the DAO receives them that
            // way.
            Integer provider = null;
            Integer state = null;
            Integer stateType = null;
            if (queryBean != null) {
                provider = new Integer(queryBean.getHistoryProvider());
                state = new Integer(queryBean.getHistoryState());
                stateType = new Integer(queryBean.getHistoryStateType());

                if (logger.isDebugEnabled()) {
                    logger.debug("provider: {}", provider);
                    logger.debug("state: {}", state);
                    logger.debug("stateType: {}", stateType);
                }
            }
            long records = 0;
            // Counts first, so that an oversized result is never fetched.
            if (ssmDataModel.getDaoObject(IHistoryDao.class) != null) {
                records = ssmDataModel.getDaoObject(IHistoryDao.class).getStateHistorySizeByQueryObject(
                        queryBean.getBeginDate(), queryBean.getEndDate(), provider, state, stateType);
            }
            // With 3000 records the rows load normally. With 3001 the panel shows the localized
            // info message and the table is empty.
            if (records > 3000L) {
                StateHistoryPanel.this.info(getLocalizer().getString("reports.history.StateHistoryPanel.over.records",
                        StateHistoryPanel.this).toString());
                return new ArrayList<StateHistoryBean>();
            } else {
                return ssmDataModel.getDaoObject(IHistoryDao.class).getStateHistoriesByQueryObject(
                        queryBean.getBeginDate(), queryBean.getEndDate(), provider, state, stateType);
            }
        }

    }

    private class HistoryDataView extends DataView<StateHistoryBean> {
        private static final long serialVersionUID = 8293787713339813161L;

        public HistoryDataView(String id, IDataProvider<StateHistoryBean> dataProvider) {
            super(id, dataProvider);
        }

        @Override
        protected void populateItem(Item<StateHistoryBean> item) {
            StateHistoryBean bean = item.getModelObject();
            // Each row formats its state time in the session's time zone, using the page locale.
            final TimeZone timezone = TimeZoneUtils.getTimeZoneAttr(getSSMSession());

            item.add(new Label("host", new PropertyModel(bean, "hostName")));
            item.add(new Label("service", new PropertyModel(bean, "serviceDisplayName")));
            item.add(new Label("stateTime", DateUtil.toDateTimeString(bean.getStateTime(), getLocale(), timezone)));
            // The state text depends on the monitor type as well as the state code.
            item.add(new Label("state", StateUtil.getI18nState(bean.getMonitorType(), bean.getState(), StateHistoryPanel.this)));
            // Maps the stored state type to an enum constant to get its localized text.
            item.add(new Label("stateType", StateTypeEnum.valueOf(bean.getStateType()).getI18NText()));

            // For example, a current attempt of 2 and a maximum of 3 shows as "2/3".
            String checkAttempt = bean.getCurrentCheckAttempt() + "/" + bean.getMaxCheckAttempts();
            item.add(new Label("checkAttempt", checkAttempt));
            item.add(new Label("output", new PropertyModel(bean, "output")));
        }
    }

    /**
     * Gives the base panel the container to redraw when it refreshes.
     */
    @Override
    protected List<Component> getRefreshComponents() {
        List<Component> list = new ArrayList<>();
        list.add(dataContainer);
        return list;
    }
}
