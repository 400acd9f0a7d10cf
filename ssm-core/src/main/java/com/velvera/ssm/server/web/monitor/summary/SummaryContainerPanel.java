/*
 * Fills the west pane with a fixed stack of six summary panels, shown in the order they are
 * created. The constructor stores the host group, builds the panel list once and hands it to a
 * RefreshingView, where each item wraps one of those panels. When this pane is shown, it reports
 * the east, detail and west-advance panes as hidden.
 */
package com.velvera.ssm.server.web.monitor.summary;

import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.RefreshingView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SummaryContainerPanel extends PanePanel {
    private static final long serialVersionUID = 4694496910323121517L;

    private static Logger logger = LoggerFactory.getLogger(SummaryContainerPanel.class);

    private RefreshingView<ISummaryPanel> mRepeater;

    /**
     * This is null when the panel is built through the two-argument constructor.
     */
    protected HostGroupBean mHostGroupBean;

    public HostGroupBean getHostGroupBean() {
        return mHostGroupBean;
    }

    public void setHostGroupBean(HostGroupBean aHostGroupBean) {
        mHostGroupBean = aHostGroupBean;
    }

    public SummaryContainerPanel(String aId, ILayoutPage aLayout, HostGroupBean aHostGroupBean) {
        super(aId, aLayout, PaneEnum.WEST);

        // It is set before the list is built, so an override of createSummaryClassNameList can
        // already read it.
        mHostGroupBean = aHostGroupBean;

        List<IModel<ISummaryPanel>> list = createSummaryClassNameList();

        // This must run before add(mRepeater), because it is the step that assigns the field.
        createRepeater(aLayout, list);

        add(mRepeater);
    }

    public SummaryContainerPanel(String aId, ILayoutPage aLayout) {
        this(aId, aLayout, null);
    }

    @SuppressWarnings("unchecked")
    protected void createRepeater(ILayoutPage aLayout, List<IModel<ISummaryPanel>> list) {
        mRepeater = new RefreshingView<ISummaryPanel>("repeater") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(Item<ISummaryPanel> aItem) {
                ISummaryPanel panel = aItem.getModelObject();
                // Every panel was created with the id panel, so each item hosts exactly one child
                // under that id.
                aItem.add((Panel) panel);
            }

            @Override
            protected Iterator<IModel<ISummaryPanel>> getItemModels() {
                // The same list is returned every time, so each refresh hands back the same panel
                // instances instead of creating new ones.
                return list.iterator();
            }
        };
    }

    protected List<IModel<ISummaryPanel>> createSummaryClassNameList() {
        List<IModel<ISummaryPanel>> list = new ArrayList<IModel<ISummaryPanel>>();
        // Each panel is constructed here exactly once with the layout inherited from the pane, and
        // the list order is the display order.
        list.add(Model.of(new HostSummaryPanel("panel", mLayout)));
        list.add(Model.of(new OSSummaryPanel("panel", mLayout)));
        list.add(Model.of(new ServiceSummaryPanel("panel", mLayout)));
        list.add(Model.of(new BaseboardSummaryPanel("panel", mLayout)));
        list.add(Model.of(new LicenseSummaryPanel("panel", mLayout)));
        list.add(Model.of(new SystemModelsSummaryPanel("panel", mLayout)));
        return list;
    }

    @Override
    public String getCaption() {
        return getLocalizer().getString("title.monitoring.overview", null, "Monitoring Overview");
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL,PaneEnum.WEST_ADVANCE};
    }

    @Override
    public void renderHead(IHeaderResponse response) {
        super.renderHead(response);
        // The summary stylesheet is added after the parent's header items.
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/summary-style.css"));
    }

}
