/*
 * Lists the directory configurations of type LDAP and supplies the hooks AbstractListPanel calls:
 * the DAO, a model for the selected entry, the east command panel and the group-mapping panel.
 * Loading the list also clears the application's LDAP role mapping when no LDAP configuration
 * remains.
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

public class LdapListPanel extends AbstractListPanel {

    private static final long serialVersionUID = 1L;

    @SpringBean(name = "ldapConfigDao")
    protected ILDAPConfigDao mLdapConfigDao;

    /**
     * Resolves the first element of mSelectSet on every getObject call, so it follows the current
     * selection; Optional.get throws NoSuchElementException when nothing is selected.
     */
    private IModel<ILDAPConfig> mLDAPModel = new IModel<ILDAPConfig>() {
        private static final long serialVersionUID = 1L;

        @Override
        public ILDAPConfig getObject() {
            return mLdapConfigDao.get(mSelectSet.stream().findFirst().get());
        }
    };

    public LdapListPanel(String id, ILayoutPage layout) {
        super(id, layout);
    }

    /**
     * The AJAX variant swaps the east panel within a request; the overload below sets it without a
     * target.
     */
    @Override
    public void setupOtherPane(AjaxRequestTarget target) {
        PanePanel wcPanel = new LdapCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(wcPanel, target);
    }

    @Override
    public void setupOtherPane() {
        PanePanel wcPanel = new LdapCmdPanel(PaneEnum.EAST.getId(), mLayout);
        mLayout.setEastPanel(wcPanel);
    }

    @Override
    public String getCaption() {
        return getLocalizer().getString("admin.AdminTreePanel.menu.ldapSetup", this, "LDAP Setup");
    }

    @Override
    protected IModel<ILDAPConfig> getConfigModel() {
        return mLDAPModel;
    }

    @Override
    protected ILDAPConfigDao getConfigDao() {
        return mLdapConfigDao;
    }

    @Override
    protected List<ILDAPConfig> loadAll() {
        // The DAO can return other directory types, and only entries typed LDAP are kept.
        List<ILDAPConfig> configList = Stream.of(mLdapConfigDao.list())
            .filter(c -> c.getType() == ILDAPConfig.LDAPType.LDAP)
            .collect(Collectors.toList());

        // With no LDAP entries left, the stored LDAP role-mapping properties are cleared as well.
        if (configList.size() == 0) {
            getSSMApp().getRoleMapping().clearProp(ILDAPConfig.LDAPType.LDAP);
        }

        return configList;
    }

    @Override
    protected PanePanel getMappingPanel(String id, ILayoutPage aLayout) {
        return new LdapGroupMappingPanel(id, aLayout);
    }

}
