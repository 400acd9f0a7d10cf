/*
 * Checks whether a username can be found through the enabled directory service configurations of
 * one type, plain LDAP or Active Directory as chosen by mType, and shows the groups and roles it
 * maps to. On submit, the button picks the repository for mType and builds a test authentication
 * provider for each configuration. It stops at the first provider that returns an Authentication
 * and stores it in mAuth. Exceptions from the providers tried are gathered in mErrorCollector and
 * turned into one feedback message. The result, group and role labels read mAuth through their
 * models, so they show the latest check each time the info container is re-rendered.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog.IDialogButtonCreator;
import com.velvera.ssm.server.web.comp.Dialog.IDialogNamedCallback;
import com.velvera.ssm.server.web.comp.Tooltip;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig.LDAPType;
import com.velvera.ssm.web.ldap.dao.ILdapAuthenticationProviderFactory;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig.SearchCriteria;
import com.velvera.ssm.web.ldap.dao.LdapRoleMapping;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.SSLException;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.ldap.CommunicationException;
import org.springframework.ldap.UncategorizedLdapException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class CheckUserPanel extends AbstractSSMPanel implements IDialogButtonCreator {
   private static final long serialVersionUID = 7254592662250697456L;
   // password is not required to check username.
   private static final String TEST_CREDENTIAL = null;
   private static final Logger logger = LoggerFactory.getLogger(CheckUserPanel.class);
   
   @SpringBean(name = "ldapDirectoryServiceSettingRepository")
   private DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;
   
   @SpringBean(name = "adDirectoryServiceSettingRepository")
   private DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;
   
   @SpringBean(name = "ldapAuthenticationProviderFactory")
   private ILdapAuthenticationProviderFactory ldapAuthenticationProviderFactory;

   private Form<?> mForm;
   private String mUsername;
   private WebMarkupContainer mInfoDiv;
   private FeedbackPanel mFeedback;
   private Label mGroups;
   private Label mResultMsg;
   private Label mRoles;
   
   private SearchCriteria mCriteria;
   private Properties mProp;
   /**
    * Result of the latest check, reset to null at the start of each submit; while null the group
    * label is hidden and the result and role texts are empty.
    */
   private Authentication mAuth;
   /**
    * Selects the repository searched in onSubmit, and the tooltip key is picked from it when the
    * panel is built.
    */
   private LDAPType mType = LDAPType.LDAP;
   /**
    * Holds every exception raised by the providers during one submit and is cleared at the start
    * of the next one. If it is empty and nothing authenticated, each configuration was either
    * disabled or its provider returned null.
    */
   private List<Throwable> mErrorCollector = new ArrayList<>();

   public CheckUserPanel(String aId, Properties aProp, ILayoutPage aLayout) {
      // A null criteria makes createProvider use each stored configuration unchanged.
      this(aId, null, aProp, aLayout);
   }

   public CheckUserPanel(String aId, SearchCriteria aCriteria, Properties aProp, ILayoutPage aLayout) {
      super(aId, aLayout);

      mCriteria = aCriteria;
      mProp = aProp;
      mForm = new Form<>("form");
      
      // The property expression "username" goes through getUsername and setUsername, so mUsername
      // holds the submitted text; because the field is required, an empty value goes to onError
      // instead of onSubmit.
      TextField<String> username = new TextField<String>("username", new PropertyModel<String>(this, "username"));
      username.setRequired(true);
      
      add(mForm);
      mForm.add(username);
      
      AjaxButton check = new AjaxButton("check") {
         private static final long serialVersionUID = 1L;

         @Override
         protected void onError(final AjaxRequestTarget aTarget) {
            // A validation failure, such as an empty username, only repaints the feedback and info
            // areas, so mAuth keeps the previous result.
            aTarget.add(mFeedback, mInfoDiv);
         }
         
         // True when at least one stored configuration is enabled, which lets the no-server case
         // get its own message before any provider is built.
         private boolean checkAvailableConfig(DirectoryServiceSettingRepository repo) {
            return repo.list()
                  .stream()
                  .anyMatch(ILDAPConfig::isEnabled);
         }
         
         // Unwraps one level: an InternalAuthenticationServiceException or
         // UncategorizedLdapException is replaced by its cause when it has one. This lets the
         // checks below see, for example, a CommunicationException that was wrapped during the
         // bind.
         private List<Throwable> arrangeException() {
            List<Throwable> retList = mErrorCollector.stream()
                                                     .map(ex -> {
                                                           if (ex instanceof InternalAuthenticationServiceException 
                                                                 || ex instanceof UncategorizedLdapException) {
                                                              return ex.getCause() == null ? ex : ex.getCause();
                                                           }
                                                           return ex;
                                                     })
                                                     .collect(Collectors.toList());
            
            if (logger.isDebugEnabled()) {
               retList.forEach(ex -> logger.debug("{}:{}", ex.getClass(), ex.getMessage()));
            }
            
            return retList;
         }

         @Override
         protected void onSubmit(final AjaxRequestTarget aTarget) {
            DirectoryServiceSettingRepository dao = mType == LDAPType.LDAP ? ldapDirectoryServiceSettingRepository :
                  adDirectoryServiceSettingRepository;

            // Both resets are needed so that a result or errors from the previous check do not
            // leak into this one.
            mAuth = null;
            mErrorCollector.clear();
            
            // no active service
            if ( !checkAvailableConfig(dao) ) {
               error(getMsgString("admin.ldap.CheckUserPanel.error.noEnableServer", mUsername));
               aTarget.add(mFeedback, mInfoDiv);
               return;
            } 
            
            // The stream is lazy. Disabled configurations give a null provider, checkUserExisted
            // turns that into null, and the filter drops it. findFirst then stops at the first
            // configuration that authenticates, so later ones are never contacted.
            Optional<Authentication> opt = dao.list()
                  .stream()
                  .map(cfg -> createProvider(cfg))
                  .map(provider -> checkUserExisted(provider))
                  .filter(Objects::nonNull) 
                  .findFirst();
            
            if (opt.isPresent()) {
               mAuth = opt.get();
            } else if (mErrorCollector.isEmpty()) {
               error(getMsgString("admin.ldap.CheckUserPanel.error.userNotFound", mUsername));
            } else {
               // filter real root exception (bind exception need to dig out inner exception)
               List<Throwable> refineErrorList = arrangeException();
               // The order sets priority: duplicate, then not found, then bad connection, then bad
               // config. For example, one CommunicationException plus one
               // UsernameNotFoundException gives userNotFound. The connection message needs every
               // error to be a connection type, so a single other exception leads to badConfig.
               if (refineErrorList.stream().anyMatch(ex -> ex instanceof IncorrectResultSizeDataAccessException)) {
                  error(getMsgString("admin.ldap.CheckUserPanel.error.duplicateUser", mUsername));                  
               } else if (refineErrorList.stream().anyMatch(ex -> ex instanceof UsernameNotFoundException)) {
                  error(getMsgString("admin.ldap.CheckUserPanel.error.userNotFound", mUsername));
               } else if (refineErrorList.stream().allMatch(ex -> ex instanceof CommunicationException 
                                                               || ex instanceof SSLException
                                                               || ex instanceof SocketException )) {
                  error(getMsgString("admin.ldap.CheckUserPanel.error.badConnection", mUsername));
               } else {
                  error(getMsgString("admin.ldap.CheckUserPanel.error.badConfig", mUsername));
               }
            }
            
            // Repainting mInfoDiv makes the three label models recompute from the new mAuth.
            aTarget.add(mFeedback, mInfoDiv);
         }
      };

      Tooltip toolTip = new Tooltip("info", 
                  mType == LDAPType.LDAP ? "admin.ldap.CheckUserPanel.info.ldap" : "admin.ldap.CheckUserPanel.info.ad");
      toolTip.setMinWidth(300);
      mForm.add(toolTip);
      mForm.add(new NewButtonStyle(check));
      mForm.add(check);
      mFeedback = new FeedbackPanel("feedback");
      mForm.add(mFeedback.setOutputMarkupId(true));
      
      mInfoDiv = new WebMarkupContainer("infoDiv");
      mResultMsg = new Label("resultMsg", new ResultModel());
      mGroups = new GroupLabel("groups", new GroupModel());
      mRoles = new Label("roles", new RoleModel());
      
      mInfoDiv.add(mResultMsg);
      mInfoDiv.add(mGroups);
      mInfoDiv.add(mRoles);

      // The output markup id lets the ajax handlers replace this container.
      add(mInfoDiv.setOutputMarkupId(true));
   }
   
   /**
    * Authenticates mUsername with a null credential through the given provider and returns the
    * result. A null provider yields null. Any exception is recorded in mErrorCollector and turned
    * into null, so the stream in onSubmit moves on to the next configuration.
    */
   private Authentication checkUserExisted(AuthenticationProvider pro) {
      if (pro == null) {
         return null;
      }
      
      UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(mUsername, TEST_CREDENTIAL);

      try {
         Authentication ret = pro.authenticate(token);
         return ret;
      } catch (Exception ex) {
         // User not found exception or bad connection...etc
         mErrorCollector.add(ex);
         if (logger.isTraceEnabled()) {
            logger.trace("", ex);
         }
      }
      
      return null;
   }
   
   /**
    * Returns null for a disabled configuration. Non-LDAP configurations, and any configuration
    * when no criteria was given, go to the factory as they are. Otherwise the five search fields
    * from mCriteria are written onto the LDAPConfig obtained from cfg.cast() before the provider
    * is built.
    */
   private AuthenticationProvider createProvider(ILDAPConfig cfg ) {
      if (!cfg.isEnabled()) {
         return null;
      }
      
      if (cfg.getType() != LDAPType.LDAP || mCriteria == null) {
         return ldapAuthenticationProviderFactory.createForTesting(cfg);
      }
      
      // for ldap with given search criteria, we need to replace its properties with user's input.
      LDAPConfig config = (LDAPConfig) cfg.cast();
      config.setBaseDn(mCriteria.getBaseDn());
      config.setUserSearchFilter(mCriteria.getUserSearchFilter());
      config.setUserSearchBase(mCriteria.getUserSearchBase());
      config.setGroupSearchFilter(mCriteria.getGroupSearchFilter());
      config.setGroupSearchBase(mCriteria.getGroupSearchBase());
      
      return ldapAuthenticationProviderFactory.createForTesting(cfg);
   }

   @Override
   public List<IDialogNamedCallback> createButtonEvent() {
      // The dialog shows only a close button.
      return Arrays.asList(IDialogNamedCallback.CLOSE_BUTTON);
   }

   @Override
   public Form<?> getForm() {
      return mForm;
   }

   public String getUsername() {
      return mUsername;
   }

   public void setUsername(String aUsername) {
      mUsername = aUsername;
   }

   /**
    * Turns the authority strings of mAuth into roles using LdapRoleMapping, built from mProp, for
    * the current mType. Each role is converted by name into the web RoleEnum and the results are
    * joined with ", ". It returns an empty string when there is no result.
    */
   private final class RoleModel implements IModel<String> {
      private static final long serialVersionUID = 1L;

      @Override
      public String getObject() {
         if (mAuth == null) {
            return "";
         }

         IRoleMappingManager roleMapping = new LdapRoleMapping(mProp);
         // map groups to privileges
         String[] groups = mAuth.getAuthorities().stream().map(g -> g.getAuthority())
               .toArray(String[]::new);
         RoleEnum roleArray[] = roleMapping.mapToRoles(mType, groups);
         return Stream.of(roleArray).map(role -> {
            return com.velvera.ssm.server.web.enums.RoleEnum.getValueOf(role.getName()).toString();
         }).collect(Collectors.joining(", "));
      }
   }

   /**
    * Uses the same group-to-role mapping as RoleModel. At least one mapped role gives the
    * userValid message, none gives noPermission, and mAuth is passed as the model for the message
    * text.
    */
   private final class ResultModel implements IModel<String> {
      private static final long serialVersionUID = 1L;

      @Override
      public String getObject() {
         if (mAuth == null) {
            return "";
         }

         IRoleMappingManager roleMapping = new LdapRoleMapping(mProp);
         // map groups to privileges
         String[] groups = mAuth.getAuthorities().stream().map(g -> g.getAuthority())
               .toArray(String[]::new);

         if (roleMapping.mapToRoles(mType, groups).length > 0) {
            return getString("admin.ldap.CheckUserPanel.msg.userValid", Model.of(mAuth));
         } else {
            return getString("admin.ldap.CheckUserPanel.msg.noPermission", Model.of(mAuth));
         }
      }
   }
   
   private final class GroupLabel extends Label {
      private static final long serialVersionUID = 1L;

      private GroupLabel(String aId, IModel<?> aModel) {
         super(aId, aModel);
      }

      @Override
      public boolean isVisible() {
         // Visibility is rechecked on each render, so the group row appears only after a
         // successful check.
         return mAuth != null;
      }
   }

   /**
    * Lists the authority names in ascending string order, separated by ", "; for example staff and
    * admin become "admin, staff".
    */
   private final class GroupModel implements IModel<String> {
      private static final long serialVersionUID = 1L;

      @Override
      public String getObject() {
         if (mAuth == null) {
            return "";
         }

         StringBuffer sb = new StringBuffer();
         mAuth.getAuthorities().stream().map(g -> g.getAuthority()).sorted((s1, s2) -> {
            return s1.compareTo(s2);
         }).forEach(s -> {
            if (sb.length() > 0) {
               sb.append(", ");
            }
            sb.append(s);
         });

         return sb.toString();
      }
   }

   public LDAPType getType() {
      return mType;
   }

   public void setType(LDAPType aType) {
      mType = aType;
   }
}
