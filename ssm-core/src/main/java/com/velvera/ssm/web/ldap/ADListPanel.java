/*
 * Adapts the generic configuration list to Active Directory by supplying the "adConfigDao" DAO, a
 * model of the selected configuration, ADCmdPanel for the east pane and ADGroupMappingPanel for
 * role mappings. loadAll keeps only entries typed AD, and when none are left it clears the AD
 * role-mapping properties through the application.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfigDao;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class ADListPanel extends AbstractListPanel {
    private static final long serialVersionUID = 1L;

    @SpringBean(name = "adConfigDao")
    protected ILDAPConfigDao mADConfigDao;


    /**
     * getObject looks up the configuration on every call, so it always follows the current
     * selection.
     */
    private IModel<ILDAPConfig> mADModel = new IModel<ILDAPConfig>() {
        private static final long serialVersionUID = 1L;

        @Override
        public ILDAPConfig getObject() {
            // Requires at least one selected id; with none, Optional.get throws
            // NoSuchElementException. With several ids, the set's iteration order decides which
            // one is used.
            return mADConfigDao.get(mSelectSet.stream().findFirst().get());
        }
    };

    public ADListPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
    }

    @Override
    public void setupOtherPane(AjaxRequestTarget aTarget) {
        // Each call builds a fresh ADCmdPanel under the east pane's id. This overload updates the
        // layout through the Ajax target, and the overload below runs without one.
        PanePanel wcPanel = new ADCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(wcPanel, aTarget);
    }

    @Override
    public void setupOtherPane() {
        PanePanel wcPanel = new ADCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(wcPanel);
    }

    @Override
    public String getCaption() {
        return getLocalizer().getString("admin.AdminTreePanel.menu.adSetup", this, "AD Setup");
    }

    @Override
    protected IModel<ILDAPConfig> getConfigModel() {
        return mADModel;
    }

    @Override
    protected ILDAPConfigDao getConfigDao() {
        return mADConfigDao;
    }

    @Override
    protected List<ILDAPConfig> loadAll() {
        // Keeps only entries whose type is AD, so a DAO list that also holds other directory types
        // does not show them here.
        List<ILDAPConfig> configList = Stream.of(mADConfigDao.list()).filter(c -> c.getType() == ILDAPConfig.LDAPType.AD)
                .collect(Collectors.toList());
        if (configList.size() == 0) {
            // make sure to clear this prop file if there are no AD config instances.
            getSSMApp().getRoleMapping().clearProp(ILDAPConfig.LDAPType.AD);
        }
        return configList;
    }

    @Override
    protected PanePanel getMappingPanel(String id, ILayoutPage aLayout) {
        return new ADGroupMappingPanel(id, aLayout);
    }
}
