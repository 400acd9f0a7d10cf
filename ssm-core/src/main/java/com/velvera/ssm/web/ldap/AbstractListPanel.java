/*
 * Shows configured LDAP servers in a multi-select grid under a server-setup tab, next to a
 * group-mapping tab that subclasses supply. Subclasses provide the config list and DAO. Row clicks
 * rebuild the shared selection set of config indices. That set chooses the detail pane, is trimmed
 * whenever the grid reloads, and is sent to the browser on each render so the same rows stay
 * selected. A toggle reads and writes the authentication provider's local-account flag directly.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.NoDetailPanel;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.PaneAjaxLoadedEventBehavior;
import com.velvera.ssm.server.web.comp.Tabs;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.comp.Toggle;
import com.velvera.ssm.web.comp.slickgrid.SlickGrid;
import com.velvera.ssm.web.comp.slickgrid.SlickGridColumn;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfigDao;
import com.velvera.ssm.web.ldap.dao.SSMLdapAuthenticationProvider;
import com.velvera.ssm.web.util.CssAppender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractListPanel extends PanePanel {
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(AbstractListPanel.class);

    /**
     * Built once in the constructor and placed inside the server-setup tab; the tabs callback
     * checks its visibility to decide whether the side panes show.
     */
    protected SlickGrid mSlickGrid;

    /**
     * Config indices of the selected rows, not row positions; row clicks, grid reloads, the setter
     * and the render script all read or change this one set.
     */
    protected Set<Integer> mSelectSet = new HashSet<Integer>();

    /**
     * Created lazily on first use and then reused, so one detail panel instance serves every
     * single selection.
     */
    private PanePanel mcDetailPanel;
    private PanePanel mcNoDetailPanel;
    /**
     * Cached by the grid model's load, so it stays null until the grid has loaded at least once.
     */
    private List<ILDAPConfig> mConfigList;

    @SpringBean(name = "ssmLdapAuthentication")
    protected SSMLdapAuthenticationProvider mProvider;

    public AbstractListPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
        // Placeholder shown in the detail pane whenever the selection is not exactly one config.
        mcNoDetailPanel = new NoDetailPanel(PaneEnum.DETAIL.getId(), this.mLayout);
        this.setMarkupId(PaneEnum.MASTER.getId());
        // The model holds no value of its own; each get and set goes straight to the injected
        // provider, so the no-op detach has nothing to release.
        Toggle toggle = new Toggle("toggle", new IModel<Boolean>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Boolean getObject() {
                return mProvider.isUseLocalAccount();
            }

            @Override
            public void setObject(Boolean object) {
                mProvider.setUseLocalAccount(object);
            }

            @Override
            public void detach() {
            }
        });
        // Resource key for the message set as the confirmation when the toggle is switched off.
        toggle.setConfirmOffMessage("admin.ldap.ListPanel.enableLocal.msg");
        add(toggle);

        WebMarkupContainer mServerSetup = new Tabs.AjaxTab("admin.ldap.ListPanel.serverSetup");
        add(mServerSetup);
        mServerSetup.add(new CssAppender("noMargin"));

        WebMarkupContainer mRoleMapping = new Tabs.AjaxTab("admin.ldap.ListPanel.groupMapping") {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                // group mapping is only shown once at least one LDAP server is configured
                return !loadAll().isEmpty();
            }
        };
        add(mRoleMapping);
        mRoleMapping.add(new CssAppender("noMargin"));

        this.add(new CssAppender("noMargin"));

        // The grid is built before the tabs so the tabs callback below can test its visibility.
        mSlickGrid = this.createDataGrid();
        mSlickGrid.setTestForRobot(getSSMApp().isTestForRobot());
        mServerSetup.add(mSlickGrid);

        // The constructor calls setOutputMarkupId on whatever this returns and adds it to the
        // mapping tab.
        PanePanel panel = this.getMappingPanel("mapping", this.mLayout);
        panel.setOutputMarkupId(true);
        mRoleMapping.add(panel);
        Tabs tabs = new Tabs("tabs", mServerSetup, mRoleMapping) {
            private static final long serialVersionUID = 1L;

            @Override
            public void refreshComponents(AjaxRequestTarget aTarget) {
                // Shows the detail and east panes only while the grid is visible and hides them
                // otherwise.
                if (mSlickGrid.isVisible()) {
                    mLayout.showEastView(aTarget);
                    mLayout.showDetailView(aTarget);
                } else {
                    mLayout.hideEastView(aTarget);
                    mLayout.hideDetailView(aTarget);
                }
            }
        };
        tabs.setDefaultPanel(mServerSetup);
        add(tabs);

        // REFRESH AFFECTED PANELS ONLY AFTER DETAIL AND EAST PANELS
        // HAS BEEN LOADED.
        add(new PaneAjaxLoadedEventBehavior(PaneEnum.DETAIL, PaneEnum.EAST) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onLoaded(AjaxRequestTarget aTarget) {
                // Once both side panes report they are loaded, the detail pane is reset to the
                // empty placeholder and the east pane is repainted.
                mLayout.setDetailPanel(new NoDetailPanel(PaneEnum.DETAIL.getId(), mLayout), aTarget);
                aTarget.add(mLayout.getEastPanel());
            }
        });
    }

    /**
     * Returns null here, which the constructor does not guard against, so subclasses that use the
     * mapping tab return their panel from this.
     */
    protected PanePanel getMappingPanel(String id, ILayoutPage aLayout) {
        return null;
    }

    private SlickGrid createDataGrid() {
        IModel<List<?>> qModel = new LoadableDetachableModel<List<?>>() {
            private static final long serialVersionUID = 1L;

            @Override
            public List<Map<String, ?>> load() {
                // Refreshes the cached list that getAllConfigs returns.
                mConfigList = loadAll();

                List<Integer> indexList = mConfigList.stream().map(config -> config.getIndex()).collect(Collectors.toList());
                // Drops selected indices that no longer exist, e.g. selection {1,3} with loaded
                // indices [1,2] leaves {1}.
                mSelectSet.removeIf(index -> !indexList.contains(index));

                List<Map<String, ?>> result = mConfigList.stream().map(item -> convertToDataMap(item)).collect(Collectors
                        .toList());

                return result;
            };
        };
        SlickGrid slickGrid = new SlickGrid("slickGrid", qModel) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onRowClick(AjaxRequestTarget aTarget, String[] aSelect) {
                // Each click replaces the selection rather than adding to it.
                mSelectSet.clear();
                List<Integer> ids = new ArrayList<Integer>();
                for (String idStr : aSelect) {
                    try {
                        ids.add(Integer.parseInt(idStr));
                    } catch (Exception ex) {
                        // An id that is not a number is logged and skipped; the rest still count.
                        logger.error("", ex);
                    }
                }
                StringBuffer sb = new StringBuffer();
                for (Integer id : ids) {
                    ILDAPConfig config = getConfigDao().get(id);
                    // An id with no stored config adds an error line for the user and is left out
                    // of the selection, e.g. clicks "2","x","5" with 5 missing select only {2}.
                    if (config == null) {
                        sb.append(getString("admin.ldap.CmdPanel.msg.get.err"));
                        continue;
                    }
                    mSelectSet.add(id);
                }
                if (sb.length() > 0) {
                    mLayout.openDumpMessage(sb.toString(), aTarget, true);
                }
                // Runs after the selection is rebuilt, because getDetailPanel picks the detail
                // view from the selection size.
                mLayout.setDetailPanel(getDetailPanel(), aTarget);
                aTarget.add(mLayout.getEastPanel());

                // Pushes fresh data for the still-selected rows back to the grid, with empty lists
                // passed for the other two update arguments.
                List<Map<String, ?>> selectedList = mSelectSet.stream().map(id -> getConfigDao().get(id)).map(item -> convertToDataMap(item))
                        .collect(Collectors
                                .toList());
                mSlickGrid.updateData(aTarget, selectedList, Collections.emptyList(), Collections.emptyList());
            }
        };
        slickGrid.setMultiSelect(true);
        slickGrid.setRowClick(true);

        SlickGridColumn indexCol = new SlickGridColumn();
        indexCol.setId("id");
        indexCol.setName(new StringResourceModel("admin.ldap.ListPanel.searchOrder", this, null));
        // Field names match the keys written by convertToDataMap.
        indexCol.setField("id");
        indexCol.setWidth(50);
        indexCol.setSortable(true);

        SlickGridColumn nameCol = new SlickGridColumn();
        nameCol.setId("name");
        nameCol.setName(new StringResourceModel("admin.ldap.ListPanel.name", this, null));
        nameCol.setField("name");
        nameCol.setWidth(100);
        nameCol.setSortable(true);

        SlickGridColumn urlCol = new SlickGridColumn();
        urlCol.setId("url");
        urlCol.setName("URL");
        urlCol.setField("url");
        urlCol.setWidth(240);
        urlCol.setSortable(true);

        SlickGridColumn securityTypeCol = new SlickGridColumn();
        securityTypeCol.setId("security");
        securityTypeCol.setName(new StringResourceModel("admin.ldap.ConfigurationPanel.security", this, null));
        securityTypeCol.setField("security");
        securityTypeCol.setWidth(70);
        securityTypeCol.setSortable(true);

        SlickGridColumn enabledCol = new SlickGridColumn();
        enabledCol.setId("enabled");
        enabledCol.setName(new StringResourceModel("admin.ldap.ListPanel.authentication", this, null));
        enabledCol.setField("enabled");
        enabledCol.setWidth(50);
        enabledCol.setSortable(true);
        // Raw formatting lets the HTML made from EnabledEnum show as markup instead of text.
        enabledCol.setFormatter("RawFormatter");

        slickGrid.addColumn(indexCol);
        slickGrid.addColumn(nameCol);
        slickGrid.addColumn(urlCol);
        slickGrid.addColumn(securityTypeCol);
        slickGrid.addColumn(enabledCol);

        slickGrid.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component comp, IHeaderResponse response) {
                StringBuffer sb = new StringBuffer();
                // Runs on each render, passing the grid's markup id and the selection as JSON to
                // the client selectSlickItem function so the same rows are selected again after a
                // repaint.
                sb.append("$.selectSlickItem('#").append(comp.getMarkupId()).append("',");
                sb.append(JsonUtil.toJson(mSelectSet)).append(");\n");
                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });
        // Initial order is ascending by the config index.
        slickGrid.setSortCol("id");
        slickGrid.setSortAsc(true);
        slickGrid.setHeightOffset(5);

        return slickGrid;
    }

    public Set<Integer> getSelectedLdap() {
        // Collects into a new set, so callers cannot change mSelectSet through the result.
        return mSelectSet.stream().collect(Collectors.toSet());
    }

    public List<ILDAPConfig> getSelectedLdapConfig() {
        // Looks up each selected index through the DAO on every call, so the result reflects
        // stored state rather than the grid cache.
        return mSelectSet.stream().map(id -> this.getConfigDao().get(id)).collect(Collectors.toList());
    }

    public ILDAPConfig[] getAllConfigs() {
        // Before the grid's first load there is no cache, so an empty array is returned.
        if (mConfigList == null) {
            return new ILDAPConfig[] {};
        }
        return mConfigList.stream().toArray(ILDAPConfig[]::new);
    }

    /**
     * Replaces the selection with one index; the grid shows it on its next render through the head
     * script.
     */
    public void setSelectSetIndex(int index) {
        mSelectSet.clear();
        mSelectSet.add(index);
    }

    private PanePanel getDetailPanel() {
        if (mcDetailPanel == null) {
            mcDetailPanel = new LdapDetailPanel(PaneEnum.DETAIL.getId(), this.mLayout, getConfigModel());
        }
        // A detail view is shown only for exactly one selection; zero or several give the
        // placeholder.
        if (this.mSelectSet.size() == 1) {
            return mcDetailPanel;
        } else {
            return mcNoDetailPanel;
        }
    }

    /**
     * The model handed to the detail panel when it is first created; returns null here.
     */
    protected IModel<ILDAPConfig> getConfigModel() {
        return null;
    }

    protected abstract List<ILDAPConfig> loadAll();

    protected abstract ILDAPConfigDao getConfigDao();

    @Override
    public PaneEnum[] getShowPane() {
        return new PaneEnum[] { PaneEnum.DETAIL, PaneEnum.EAST };
    }

    @Override
    public void refreshPanel(AjaxRequestTarget aTarget) {
        // Returns without keeping the loaded list.
        this.loadAll();
    }

    private Map<String, Object> convertToDataMap(ILDAPConfig config) {
        // Insertion order is kept, and the "type" entry has no matching grid column.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("id", config.getIndex());
        map.put("name", config.getName());
        map.put("url", config.getURL());
        map.put("type", config.getType());
        map.put("security", config.getSecureType());
        // The boolean is turned into HTML here, which the enabled column shows unescaped.
        map.put("enabled", EnabledEnum.valueOf(config.isEnabled()).toHtml());
        return map;
    }
}
