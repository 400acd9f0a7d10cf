/*
 * Supplies the LDAP parts that AbstractLDAPCmdPanel needs: the injected configuration DAO used for
 * its operations and the edit panel shown when a configuration is opened.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfigDao;

import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapCmdPanel extends AbstractLDAPCmdPanel {
   private static final long serialVersionUID = 1L;
   private static Logger logger = LoggerFactory.getLogger(LdapCmdPanel.class);

   @SpringBean(name = "ldapConfigDao")
   private ILDAPConfigDao mLdapConfigDao;

   @Override
   protected ILDAPConfigDao getDao() {
      return mLdapConfigDao;
   }

   @Override
   protected AbstractSSMPanel createEditPanel(ILDAPConfig aConfig) {
      // The edit panel is placed in the dialog's content slot and receives the dialog itself along
      // with the layout and the configuration being edited.
      return new LdapConfigurationPanel(mDialog.getContentId(), mLayout, mDialog, aConfig);
   }

   public LdapCmdPanel(String aId, ILayoutPage aLayout) {
      super(aId, aLayout);
   }
}
