/*
 * Shows the selected directory configuration in the detail pane: a heading with its name and a
 * name/value table of its settings. Each row is a serializable lambda applied to the model object.
 * Rows that only apply to ADConfig or LDAPConfig return null for the other type. Two rows share
 * the bindDn key, one for each type, and the LDAP one also gives null when anonymous access is
 * set.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.EnabledEnum;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.comp.NameValueView;
import com.velvera.ssm.web.lambda.IComponentMapper;
import com.velvera.ssm.web.lambda.IStringMapper;
import com.velvera.ssm.web.ldap.dao.ADConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;

import java.io.Serializable;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapDetailPanel extends PanePanel {
   private static final long serialVersionUID = 1L;
   private static Logger logger = LoggerFactory.getLogger(LdapDetailPanel.class);

   private IModel<ILDAPConfig> mModel;

   public LdapDetailPanel(String aId, final ILayoutPage aLayout, final IModel<ILDAPConfig> aModel) {
      super(aId, aLayout, PaneEnum.DETAIL);
      // The markup id is fixed to the detail pane id rather than generated by Wicket.
      setMarkupId(PaneEnum.DETAIL.getId());

      mModel = aModel;

      // The name is reloaded on each request and becomes empty while no configuration is selected.
      add(new Label("ldapName", new LoadableDetachableModel<String>() {
         private static final long serialVersionUID = 1L;

         @Override
         protected String load() {
            if ( mModel.getObject() == null ) {
               return "";
            } else {
               return mModel.getObject().getName();
            }
         }
      }));

      NameValueView<ILDAPConfig> nameValueView = new NameValueView<ILDAPConfig>("nameValueView", mModel, aLayout);
      nameValueView
         .addStringRow("admin.ldap.ListPanel.searchOrder", (IStringMapper<ILDAPConfig> & Serializable)config -> String.valueOf(config.getIndex()))
         .addStringRow("URL", (IStringMapper<ILDAPConfig> & Serializable) config -> config.getURL())
         .addStringRow("admin.ldap.ConfigurationPanel.domain", (IStringMapper<ILDAPConfig> & Serializable) config -> {
            if ( config instanceof ADConfig) {
               return ((ADConfig) config).getDomain();
            } else {
               return null;
            } })
         .addStringRow("admin.ldap.ConfigurationPanel.security", (IStringMapper<ILDAPConfig> & Serializable) config->config.getSecureType().name())
         .addCompRow("admin.ldap.ListPanel.authentication", (IComponentMapper<ILDAPConfig> & Serializable) config -> createAuthentication(config))
         .addStringRow("admin.ldap.ConfigurationPanel.bindDn", (IStringMapper<ILDAPConfig> & Serializable)config -> {
            if ( config instanceof ADConfig) {
               return ((ADConfig) config).getManagerDn();
            } else {
               return null;
            } })
         .addStringRow("admin.ldap.ConfigurationPanel.bindDn", (IStringMapper<ILDAPConfig> & Serializable)config -> {
            if ( !(config instanceof LDAPConfig) ) {
               return null;
            } else if ( ((LDAPConfig) config).isAnonymousAccess() ) {
               return null ;
            } else {
               return ((LDAPConfig) config).getManagerDn();
            }
         });

      nameValueView.setNameWidth("200px");
      add(nameValueView);
   }

   private Component createAuthentication(ILDAPConfig config ) {
      // The id must be the content column name that NameValueView expects. Escaping is off because
      // toHtml returns markup.
      Label label = new Label(NameValueView.ColumnType.CONTENT.getName(), EnabledEnum.valueOf(config.isEnabled()).toHtml());
      label.setEscapeModelStrings(false);
      return label;
   }

   @Override
   public String getCaption() {
      // Uses the host detail title key, with "Detail" as the fallback when the key is missing.
      return getLocalizer().getString("monitor.host.HostDetailPanel.title", this, "Detail");
   }
}
