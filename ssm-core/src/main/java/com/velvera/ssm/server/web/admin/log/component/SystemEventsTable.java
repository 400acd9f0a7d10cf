/*
 * A Wicket container that shows system events as a paged, sortable table. A DataView fed by the
 * panel's data provider creates one row per event. Severity and event type codes are shown by enum
 * name, and target ids are shown through the shared id-to-name BidiMap, with unknown ids shown as
 * the server name given to the constructor. Five header links change the provider's sort state and
 * re-render the whole table by Ajax.
 */
package com.velvera.ssm.server.web.admin.log.component;

import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.dao.event.vo.SystemEventsBean;
import com.velvera.ssm.server.web.admin.log.SystemEventsPanel;
import com.velvera.ssm.server.web.behavior.TableRowSelectBehavior;
import com.velvera.ssm.server.web.comp.DateLabel;
import com.velvera.ssm.server.web.util.TimeZoneUtils;

import org.apache.commons.collections.BidiMap;
import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.extensions.ajax.markup.html.repeater.data.sort.AjaxFallbackOrderByBorder;
import org.apache.wicket.extensions.markup.html.repeater.data.sort.ISortStateLocator;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.IDataProvider;
import org.apache.wicket.model.Model;

public class SystemEventsTable extends WebMarkupContainer {
    private static final long serialVersionUID = 2542174787466526543L;

    /**
     * Name shown for any target id that is missing from the map.
     */
    private String SSM_SERVER = null;

    BidiMap targetIdNameMap = null;

    /**
     * The DataView for the view of SystemEventsTable.
     */
    private DataView<SystemEventsBean> dataView;
    /**
     * Needs markup ids matching the list id and the five sort link ids; the map must be keyed by
     * the Integer target id used in getTargetName.
     */
    public SystemEventsTable(String tableId, String listId, SystemEventsPanel.DataProvider dataProvider, BidiMap map, String SSMServer) {
        super(tableId);

        targetIdNameMap = map;
        SSM_SERVER = SSMServer;

        setOutputMarkupId(true);

        // The view result table as DataView.
        dataView = new SystemEventsList(listId, dataProvider);
        // The view is kept in a field so callers can reach it through getSystemEventDataView.
        add(dataView);

        // Sortable HTML links.
        add(newSortLink("orderByDate", "eventTime", dataProvider));
        // The second argument is the property name passed to the provider's sort state when the
        // link is clicked.
        add(newSortLink("orderBySeverity", "severity", dataProvider));
        add(newSortLink("orderByEventType", "eventType", dataProvider));
        add(newSortLink("orderByMessage", "info", dataProvider));
        add(newSortLink("orderByTarget", "targetId", dataProvider));
    }

    public DataView<SystemEventsBean> getSystemEventDataView() {
        return dataView;
    }

    /**
     * Create a sort link (header link of table) so that the log table contents is able to re-sort accordingly.
     * @param id : id string bound to the markup tag.
     * @param sort : name of the property used as the sort key.
     * @param dataProvider : for a sortable dataview.
     * @return the AjaxFallbackOrderByBorder object corresponding to bound markup tag and sorting key.
     */
    private Component newSortLink(String id, String sort, ISortStateLocator<String> dataProvider)
    {
        return new AjaxFallbackOrderByBorder<String>(id, sort, dataProvider)
        {
            private static final long serialVersionUID = 1L;
            @Override
            protected void onAjaxClick(AjaxRequestTarget target)
            {
                // Re-renders the whole container rather than only the list, so the header links,
                // which are inside it, show the new sort order too.
                target.add(SystemEventsTable.this);
            }
        };
    }

    /**
     * The DataView listing the system events.
     */
    private class SystemEventsList extends DataView<SystemEventsBean>
    {
        private static final long serialVersionUID = -7885620504095833491L;

        public SystemEventsList(String id, IDataProvider<SystemEventsBean> dataProvider)
        {
            super(id, dataProvider);
            setOutputMarkupId(true);
            add(new TableRowSelectBehavior(id));
            // The page size is read from the session once, when the view is constructed.
            setItemsPerPage(
                    TimeZoneUtils.getNumPerPageAttr(this.getSession()));
        }

        @Override
        protected void populateItem(Item<SystemEventsBean> item)
        {
            SystemEventsBean event = item.getModelObject();

            // Label ids severity, date, eventType, message and target must match the row markup.
            item.add(new Label("severity", SeverityEnum.valueOf(event.getSeverity()).getName()));
            item.add(new DateLabel("date", Model.of(event.getEventTime())));
            item.add(new Label("eventType", SystemEventEnum.valueOf(event.getEventType()).getName()));
            item.add(new Label("message", event.getInfo()));
            item.add(new Label("target", getTargetName(event.getTargetId())));
        }
    }

    /**
     * The int id is boxed to an Integer so it matches the Integer keys of the map. For example, a
     * map from getTargetIdNameMap resolves -1 to the server name, and an id absent from the map
     * also falls back to SSM_SERVER.
     */
    private String getTargetName(int objectId) {
        String name = (String)targetIdNameMap.get(objectId);
        if (name == null) {
            return SSM_SERVER;
        }
        return name;
    }
}
