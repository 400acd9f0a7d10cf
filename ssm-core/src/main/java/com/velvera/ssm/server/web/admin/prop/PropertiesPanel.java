/*
 * Builds a tabbed view of property tables. Three tab panels are each wrapped in their own
 * container, and the containers are handed to Tabs in the order default, tw, cn. That order is the
 * order the tabs are given.
 */
package com.velvera.ssm.server.web.admin.prop;

import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.enums.PaneEnum;

import org.apache.wicket.markup.html.WebMarkupContainer;

public class PropertiesPanel extends PanePanel {

    private static final long serialVersionUID = 1L;

    /**
     * @param aId markup id
     * @param aLayout a layout page
     */
    public PropertiesPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.MASTER);

        // Each panel is added inside its container rather than directly, because Tabs receives the
        // containers.
        WebMarkupContainer en = new WebMarkupContainer("tab.name.default");
        en.add(new TabPropertiesPanelEn("tabProperties1", aLayout));
        add(en);

        WebMarkupContainer tw = new WebMarkupContainer("tab.name.tw");
        tw.add(new TabPropertiesPanelTw("tabProperties2", aLayout));
        add(tw);

        WebMarkupContainer cn = new WebMarkupContainer("tab.name.cn");
        cn.add(new TabPropertiesPanelCn("tabProperties3", aLayout));
        add(cn);

        Tabs tabs = new Tabs("tabs", en, tw, cn);
        add(tabs);
    }

    @Override
    public String getCaption() {
        // This uses the same caption key as TabPropertiesPanel and falls back to "Properties
        // View".
        return this.getLocalizer().getString("admin.AdminTreePanel.menu.properties", this, "Properties View");
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
    }
}
