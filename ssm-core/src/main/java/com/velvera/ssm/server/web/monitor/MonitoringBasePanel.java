/*
 * Abstract master-pane base for monitoring grids. The constructor stores the params, then obtains
 * the grid from the subclass's createDataGrid and adds it. Subclasses supply change sets, full
 * loads, conversion of items to row maps, and the detail panel. updateGrid refreshes the grid and
 * the detail pane together, and enableRefresh and disableRefresh toggle a shared flag.
 */
package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.IMonitorSet;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.ISelectedItems;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MonitoringBasePanel<T> extends PanePanel implements ISelectedItems<T> {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(MonitoringBasePanel.class);

    static final int TIMER_DURATION_FORM = 20;

    @SpringBean(name = "monitorInfo")
    protected IMonitorInfo mMonitorInfo;
    @SpringBean(name = "monitorSet")
    protected IMonitorSet mMonitorSet;

    protected SlickGrid mSlickGrid;
    protected ValueMap mParams;
    /**
     * Starts as true and is switched only through enableRefresh and disableRefresh.
     */
    protected AtomicBoolean isRefreshStatus = new AtomicBoolean(true);

    public MonitoringBasePanel(String aId, ILayoutPage aLayout) {
        // Panels that need no parameters pass null.
        this(aId, aLayout, null);
    }

    public MonitoringBasePanel(String aId, ILayoutPage aLayout, ValueMap aParams) {
        super(aId, aLayout, PaneEnum.MASTER);
        mParams = aParams;
        // createDataGrid runs inside this constructor, so a subclass's own field initialisers have
        // not run yet when it is called; only mParams is already set.
        mSlickGrid = createDataGrid();
        mSlickGrid.setTestForRobot(getSSMApp().isTestForRobot());
        add(mSlickGrid);
    }

    protected abstract SlickGrid createDataGrid();

    public void enableRefresh() {
        isRefreshStatus.set(true);
    }

    public void disableRefresh() {
        isRefreshStatus.set(false);
    }

    public MonitoringBasePanel<T> updateGrid(AjaxRequestTarget aTarget) {
        //Update grid data
        mSlickGrid.refreshData(aTarget);
        //Update detail panel
        mLayout.setDetailPanel(getDetailPanel(), aTarget);
        // Returns this so calls can be chained.
        return this;
    }

    public void updateFilter(AjaxRequestTarget aTarget) {
        // Can to be override
    }

    protected abstract ChangeSetResult<T> loadChangeSet();

    protected abstract List<T> loadAll();

    protected abstract List<Map<String, Object>> convertToDataMap(Collection<T> items);

    protected abstract PanePanel getDetailPanel();

    protected String getSessionPageKey() {
        // Combines the session id with the page key's hash, giving a value like "sessionId:12345".
        return getSessionId() + ":" + getWSPageKey().hashCode();
    }
}
