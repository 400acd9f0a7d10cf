/*
 * Fills the generic LDAP command panel's two hooks for Active Directory: the configuration DAO,
 * which Wicket injects from the Spring bean "adConfigDao", and the editor that the shared dialog
 * shows for a chosen configuration.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfigDao;

import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ADCmdPanel extends AbstractLDAPCmdPanel {
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(ADCmdPanel.class);


    @SpringBean(name = "adConfigDao")
    private ILDAPConfigDao mLdapConfigDao;

    @Override
    protected ILDAPConfigDao getDao() {
        return mLdapConfigDao;
    }

    @Override
    protected AbstractSSMPanel createEditPanel(ILDAPConfig aConfig) {
        // mDialog and mLayout come from the base panel, and the editor must be built with the
        // dialog's content id so the dialog can hold it.
        return new ADConfigurationPanel(mDialog.getContentId(), mLayout, mDialog, aConfig);
    }

    public ADCmdPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
    }
}
