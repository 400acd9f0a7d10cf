/*
 * Wicket panel that edits the LDAP search settings (base DN, user and group search filters and
 * bases) and the three role-mapping lists, then saves them all through the update interactor. Each
 * configure pass reloads the role-mapping properties into mProp and rebinds the form to fresh
 * search criteria from the repository. Form processing pushes the text areas into mProp and the
 * text fields into the criteria. Apply then combines both into one UpdateLdapGroupMappingInput,
 * and the check-user button hands the same two objects to a dialog. A form-level validator parses
 * the base DN, and two feedback panels split the error messages between the user and group
 * sections.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.FormModificationJSCheckBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingInput;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingInteractor;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingOutput;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;

import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.feedback.ComponentFeedbackMessageFilter;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.lang.Objects;
import org.apache.wicket.validation.validator.PatternValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.core.DefaultDnParserFactory;
import org.springframework.ldap.core.DnParser;
import org.springframework.ldap.core.ParseException;
import org.springframework.ldap.core.TokenMgrError;
import org.springframework.util.StringUtils;

public class LdapGroupMappingPanel extends PanePanel {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(LdapConfigurationPanel.class);
    /**
     * Regex with a negative lookbehind that matches a comma only when no backslash comes before
     * it, so "cn=a\,b,cn=c" splits into "cn=a\,b" and "cn=c"; the backslash stays in the piece.
     */
    private static final String COMMA_NOT_ESCAPED = "(?<!\\\\),";

    /**
     * Role-mapping properties shared by the text-area models, the apply button and the check-user
     * dialog; holds edits written by form processing until apply reads them.
     */
    private Properties mProp;
    /**
     * Shows only messages reported by the group filter field.
     */
    private FeedbackPanel mGroupSearchFeedbackPanel;
    /**
     * Shows messages reported by the user filter field and by the base DN field, so base DN parse
     * errors land here.
     */
    private FeedbackPanel mUserSearchFeedbackPanel;
    /**
     * Kept in a field so the buttons can read its model and onConfigure can attach the
     * modification-check behavior.
     */
    private RoleMappingForm mRoleMappingForm;

    @SpringBean(name = "ldapDirectoryServiceSettingRepository")
    private DirectoryServiceSettingRepository directoryServiceSettingRepository;

    @SpringBean(name = "updateLdapGroupMappingInteractor")
    private UpdateLdapGroupMappingInteractor updateLdapGroupMappingInteractor;

    /**
     * The modification-check behavior is not added here because it needs the enclosing list panel,
     * which findParent can only reach once this panel is in the hierarchy.
     */
    public LdapGroupMappingPanel(String id, ILayoutPage layout) {
        super(id, layout, PaneEnum.MASTER);
        mRoleMappingForm = new RoleMappingForm("roleMappingForm");
        add(mRoleMappingForm);
    }

    @Override
    protected void onConfigure() {
        super.onConfigure();
        // Assumes this panel sits inside an AbstractListPanel that has a child with id "toggle".
        Component toggle = findParent(AbstractListPanel.class).get("toggle");
        // onConfigure runs on every request, so this guard keeps the behavior from being attached
        // more than once.
        if (mRoleMappingForm.getBehaviors(FormModificationJSCheckBehavior.class).isEmpty()) {
            mRoleMappingForm.add(new FormModificationJSCheckBehavior(toggle, mLayout.getDialog()));
        }
    }

    /**
     * Form bound to the search criteria; through the CompoundPropertyModel, each text field id
     * names the criteria property it edits.
     */
    public final class RoleMappingForm extends Form<LDAPConfig.SearchCriteria> {

        private static final long serialVersionUID = 1L;

        @SuppressWarnings("unchecked")
        @Override
        protected void onConfigure() {

            super.onConfigure();

            // Reloaded on each configure pass, so the text areas show what is currently in the
            // properties file.
            mProp = FileUtil.getProperties(SpringPropConst.ROLE_MAPPING_CONFIG);
            // A new criteria object is fetched from the repository on every pass, and the field
            // ids baseDn, userSearchFilter and so on resolve against it.
            IModel<LDAPConfig.SearchCriteria> model = new CompoundPropertyModel(
                directoryServiceSettingRepository.getLDAPSearchCriteria());

            setModel(model);
        }

        public RoleMappingForm(String id) {

            super(id);

            final TextField<String> baseDn = new TextField<>("baseDn");
            // Shared by both DN labels: empty when the stored base DN is null or empty, otherwise
            // the result of StringUtil.apendStrings with a comma and the base DN.
            IModel<String> baseDnModel = new LoadableDetachableModel<String>() {

                private static final long serialVersionUID = 1L;

                @Override
                protected String load() {
                    final String baseDnStr;
                    // Reads the property reflectively from the current form model object, which
                    // onConfigure replaces.
                    Object baseDnObj = PropertyResolver.getValue("baseDn", getModelObject());
                    if (baseDnObj == null || baseDnObj.toString().equals("")) {
                        baseDnStr = "";
                    }
                    else {
                        baseDnStr = StringUtil.apendStrings(",", baseDnObj.toString());
                    }
                    return baseDnStr;
                }
            };

            final Label userDn = new Label("userDn", baseDnModel);
            userDn.setOutputMarkupId(true);
            add(userDn);

            final Label groupDn = new Label("groupDn", baseDnModel);
            groupDn.setOutputMarkupId(true);
            add(groupDn);

            baseDn.setLabel(new StringResourceModel("admin.ldap.GroupMappingPanel.baseDn").setDefaultValue("Base DN"));
            baseDn.setRequired(true);
            baseDn.setOutputMarkupId(true);
            // Refreshes the two labels as the user types, using the raw, unvalidated request value
            // before the form is submitted.
            baseDn.add(new AjaxEventBehavior("inputchange change") {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onEvent(AjaxRequestTarget target) {
                    // Same empty-or-joined rule as baseDnModel.load, but applied to getInput
                    // instead of the saved value.
                    String model = (baseDn.getInput() == null || baseDn.getInput().equals(""))
                            ? "" : StringUtil.apendStrings(",", baseDn.getInput());
                    // Setting the object on the LoadableDetachableModel only lasts until detach;
                    // the next request loads the label text from the form model again.
                    userDn.setDefaultModelObject(model);
                    groupDn.setDefaultModelObject(model);
                    target.add(userDn, groupDn);
                }

                @Override
                protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
                    // disable the loading indicator while this request runs
                    AjaxCallListener myAjaxCallListener = new AjaxCallListener() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public CharSequence getBeforeSendHandler(Component component) {
                            // The complete handler restores the indicator whether the request
                            // succeeds or fails.
                            return "disableLoading();";
                        }

                        @Override
                        public CharSequence getCompleteHandler(Component component) {
                            return "enableLoading();";
                        }

                    };
                    // add your ajax call listener to the attribute
                    attributes.getAjaxCallListeners().add(myAjaxCallListener);
                    super.updateAjaxAttributes(attributes);
                }
            });
            add(baseDn);

            // PatternValidator matches the whole value, so a filter passes only if it contains a
            // literal "{0}"; "uid={0}" passes, "uid=admin" fails. One instance serves both filter
            // fields.
            PatternValidator filterValidator = new PatternValidator(".*\\{0}.*");

            TextField<String> userFilter = new TextField<>("userSearchFilter");
            userFilter.setLabel(
                new StringResourceModel("admin.ldap.GroupMappingPanel.userFilter").setDefaultValue("User Search Filter"));
            userFilter.setRequired(true);
            userFilter.setOutputMarkupId(true);
            userFilter.add(filterValidator);
            add(userFilter);

            // Not required, unlike the filters.
            TextField<String> userBase = new TextField<>("userSearchBase");
            userBase.setOutputMarkupId(true);
            add(userBase);

            TextField<String> groupFilter = new TextField<>("groupSearchFilter");
            groupFilter.setLabel(
                new StringResourceModel("admin.ldap.GroupMappingPanel.groupFilter").setDefaultValue("Group Membership Search Filter"));
            groupFilter.setRequired(true);
            groupFilter.setOutputMarkupId(true);
            groupFilter.add(filterValidator);
            add(groupFilter);

            TextField<String> groupBase = new TextField<>("groupSearchBase");
            groupBase.setOutputMarkupId(true);
            add(groupBase);

            // The three text-area models read from and write to mProp instead of the form model; a
            // null value is stored as "" because Properties rejects null values.
            TextArea<String> adminTextArea = new TextArea<>("adminTextArea",
                new LoadableDetachableModel<String>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    protected String load() {
                        return mProp.getProperty(SpringPropConst.LDAP_MAPPING_ADMIN);
                    }

                    @Override
                    public void setObject(String object) {
                        mProp.setProperty(SpringPropConst.LDAP_MAPPING_ADMIN, object == null ? "" : object);
                    }
                }
            );
            add(adminTextArea);

            TextArea<String> operatorTextArea = new TextArea<>("operatorTextArea",
                new LoadableDetachableModel<String>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    protected String load() {
                        return mProp.getProperty(SpringPropConst.LDAP_MAPPING_OPEARTOR);
                    }

                    @Override
                    public void setObject(String object) {
                        mProp.setProperty(SpringPropConst.LDAP_MAPPING_OPEARTOR, object == null ? "" : object);
                    }
                }
            );
            add(operatorTextArea);

            TextArea<String> userTextArea = new TextArea<>("userTextArea",
                new LoadableDetachableModel<String>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    protected String load() {
                        return mProp.getProperty(SpringPropConst.LDAP_MAPPING_USER);
                    }

                    @Override
                    public void setObject(String object) {
                        mProp.setProperty(SpringPropConst.LDAP_MAPPING_USER, object == null ? "" : object);
                    }
                }
            );
            add(userTextArea);

            mGroupSearchFeedbackPanel = new FeedbackPanel("groupSearchFeedback");
            mGroupSearchFeedbackPanel.setOutputMarkupId(true);
            mGroupSearchFeedbackPanel.setFilter(new ComponentFeedbackMessageFilter(groupFilter));
            add(mGroupSearchFeedbackPanel);

            mUserSearchFeedbackPanel = new FeedbackPanel("userSearchFeedback");
            mUserSearchFeedbackPanel.setOutputMarkupId(true);
            // accept is overridden so that base DN errors, including those from the form validator
            // below, also show in the user section.
            mUserSearchFeedbackPanel.setFilter(new ComponentFeedbackMessageFilter(userFilter) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean accept(FeedbackMessage message) {
                    return Objects.equal(userFilter, message.getReporter()) || Objects.equal(baseDn, message.getReporter());
                }
            });
            add(mUserSearchFeedbackPanel);

            AjaxButton applyMapping = new AjaxButton("applyMapping") {

                private static final long serialVersionUID = 1L;

                @Override
                protected void onSubmit(AjaxRequestTarget target) {
                    try {
                        // By the time onSubmit runs, form processing has already put the validated
                        // input into this criteria object and the text areas into mProp.
                        LDAPConfig.SearchCriteria criteria =
                            mRoleMappingForm.getModel().getObject();

                        if (logger.isDebugEnabled()) {
                            logger.debug("baseDn=[{}]", criteria.getBaseDn());
                            logger.debug("user search filter=[{}]", criteria.getUserSearchFilter());
                            logger.debug("user search base=[{}]", criteria.getUserSearchBase());
                            logger.debug("group search filter=[{}]", criteria.getGroupSearchFilter());
                            logger.debug("group search base=[{}]", criteria.getGroupSearchBase());
                        }

                        final UpdateLdapGroupMappingInput input =
                            generateUpdateGroupMappingInput(criteria, mProp);
                        // Nothing is read back from the interactor; success here means only that
                        // no exception was thrown.
                        updateLdapGroupMappingInteractor.execute(input, UpdateLdapGroupMappingOutput.NO_OUTPUT);

                        String msg = getLocalizer().getString(
                            "admin.ldap.GroupMappingPanel.msg.apply.success", LdapGroupMappingPanel.this);
                        target.appendJavaScript("alert('" + msg + "');");
                        // Runs only on success, so a failed save leaves the client-side changed
                        // state as it was.
                        target.appendJavaScript("$.ajaxBlock.resetChanged();");

                    }
                    catch (Exception e) {
                        // Covers any exception from building the input or from the interactor; the
                        // user sees a generic alert and the details go only to the log.
                        String msg = getLocalizer().getString(
                            "admin.ldap.GroupMappingPanel.msg.apply.err", LdapGroupMappingPanel.this);
                        target.appendJavaScript("alert('" + msg + "');");
                        logger.error("Save LDAP Group info failed:", e);
                    } finally {
                        // The feedback panels are re-rendered on both paths so messages from
                        // earlier attempts are cleared or refreshed.
                        target.add(mGroupSearchFeedbackPanel, mUserSearchFeedbackPanel);
                    }
                    // Logged after both success and failure.
                    logger.info("Update LDAP role mapping. \n{}", mProp);
                }

                @Override
                protected void onError(AjaxRequestTarget target) {
                    // Validation failed, so nothing is saved; only the feedback panels are
                    // refreshed to show the messages.
                    target.add(mGroupSearchFeedbackPanel, mUserSearchFeedbackPanel);
                }

            };
            add(applyMapping);
            add(new NewButtonStyle(applyMapping));

            add(new FormBehavior(this));

            // Wicket runs this only after baseDn passes its own checks, including required, so
            // getInput is non-empty here.
            add(new AbstractFormValidator() {

                private static final long serialVersionUID = 1L;

                @Override
                public FormComponent<?>[] getDependentFormComponents() {
                    return new FormComponent<?>[] { baseDn };
                }

                @Override
                public void validate(Form<?> form) {
                    String dn = baseDn.getInput();
                    // Any whitespace is rejected before parsing, so "dc=example, dc=com" fails
                    // even though it is a well-formed DN.
                    if (Pattern.compile("\\s").matcher(dn).find()) {
                        error(baseDn, "admin.ldap.GroupMappingPanel.baseDn.msg.parse.space.err");
                        return;
                    }
                    // Surrounding quotes are stripped and doubled escapes reduced before the
                    // string reaches the Spring LDAP parser.
                    DnParser parser = DefaultDnParserFactory.createDnParser(unmangleCompositeName(dn));
                    try {
                        // Parses the whole string as a DN. Grammar failures (ParseException) and
                        // tokenizer failures (TokenMgrError) are reported with the same message
                        // key.
                        parser.dn();
                    }
                    catch (ParseException e) {
                        error(baseDn, "admin.ldap.GroupMappingPanel.baseDn.msg.parse.err");
                    }
                    catch (TokenMgrError e) {
                        error(baseDn, "admin.ldap.GroupMappingPanel.baseDn.msg.parse.err");
                    }
                }
            });

            // Submits the form, so validation runs first, then opens a dialog that tests the
            // unsaved criteria and mappings without persisting them.
            AjaxButton checkUser = new AjaxButton("checkUser") {

                private static final long serialVersionUID = 1L;

                @Override
                protected void onError(AjaxRequestTarget target) {
                    target.add(mGroupSearchFeedbackPanel, mUserSearchFeedbackPanel);
                }

                @Override
                protected void onSubmit(AjaxRequestTarget target) {

                    // Refreshed first so messages from an earlier failed submit are cleared when
                    // the dialog opens.
                    target.add(mGroupSearchFeedbackPanel, mUserSearchFeedbackPanel);
                    LDAPConfig.SearchCriteria criteria = mRoleMappingForm
                        .getModel().getObject();

                    Dialog dialog = mLayout.getDialog();
                    CheckUserPanel checkUserPanel = new CheckUserPanel(dialog.getContentId(),
                        criteria, mProp, mLayout);

                    dialog.setTitle(getString("admin.ldap.CheckUserPanel.checkUser", null, "Check User"));
                    dialog.setContent(checkUserPanel);
                    dialog.setWidth(450);
                    dialog.setMaxHeight(250);
                    dialog.setAutoHeight(true);
                    dialog.setMinWidth(450);
                    dialog.setShowCloseButton(true);
                    dialog.setCloseOnEscape(true);
                    dialog.setResizable(true);
                    dialog.open(target);
                }
            };
            add(checkUser);
        }
    }

    /**
     * Example: the input "\"ou=a\\\\\"b\"" as typed loses its outer quotes, and its
     * backslash-backslash-quote becomes backslash-quote, giving ou=a\"b.
     */
    private String unmangleCompositeName(String path) {
        String tempPath;

        if (path.startsWith("\"") && path.endsWith("\"")) {
            tempPath = path.substring(1, path.length() - 1);
        }
        else {
            tempPath = path;
        }

        // Collapses a doubled backslash before a quote into a single escape.
        tempPath = StringUtils.replace(tempPath, "\\\\\"", "\\\"");

        return tempPath;
    }

    /**
     * Copies the five search fields one to one; the role mappings come only from the properties,
     * not from the criteria.
     */
    private UpdateLdapGroupMappingInput generateUpdateGroupMappingInput(
        LDAPConfig.SearchCriteria criteria, Properties roleMappingProps) {

        final UpdateLdapGroupMappingInput input = new UpdateLdapGroupMappingInput();
        // search criteria
        input.setBaseDn(criteria.getBaseDn());
        input.setGroupSearchBase(criteria.getGroupSearchBase());
        input.setGroupSearchFilter(criteria.getGroupSearchFilter());
        input.setUserSearchBase(criteria.getUserSearchBase());
        input.setUserSearchFilter(criteria.getUserSearchFilter());
        // mapping
        input.setRemoteRoleMapping(genRemoteRoleMappings(roleMappingProps));

        return input;
    }

    /**
     * Concatenates the lists in the order administrator, operator, user; a remote entry listed
     * under several roles yields one mapping per role.
     */
    private List<RemoteRoleMapping> genRemoteRoleMappings(Properties roleMappingProps) {

        final String adminRoleMapping = roleMappingProps.getProperty(SpringPropConst.LDAP_MAPPING_ADMIN);
        final String operatorMapping = roleMappingProps.getProperty(SpringPropConst.LDAP_MAPPING_OPEARTOR);
        final String userMapping = roleMappingProps.getProperty(SpringPropConst.LDAP_MAPPING_USER);

        final List<RemoteRoleMapping> adminMappingList =
            getRoleMappings(adminRoleMapping, RoleEnum.ADMINISTRATOR);
        final List<RemoteRoleMapping> operatorMappingList =
            getRoleMappings(operatorMapping, RoleEnum.OPERATOR);
        final List<RemoteRoleMapping> userMappingList =
            getRoleMappings(userMapping, RoleEnum.USER);

        return Stream.of(adminMappingList, operatorMappingList, userMappingList)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
    }

    private List<RemoteRoleMapping> getRoleMappings(String roleMapping,
                                                    RoleEnum roleEnum) {
        // split drops trailing empty strings, and the filter removes the empty pieces left by
        // leading or doubled commas. For example, "a,,b\,c" gives "a" and "b\,c". Entries are not
        // trimmed, so "a, b" keeps the leading space in " b".
        return Stream.of(roleMapping.split(COMMA_NOT_ESCAPED))
            .filter(i -> !i.isEmpty())
            .map(i -> {
                RemoteRoleMapping mapping = new RemoteRoleMapping();
                // The role's display name is stored, not the enum constant.
                mapping.setLocalUserRole(roleEnum.getDisplayName());
                mapping.setRemoteUser(i);

                return mapping;
            })
            .collect(Collectors.toList());
    }

    /**
     * The east and detail panes are hidden while this panel is shown.
     */
    @Override
    public PaneEnum[] getHiddenPane() {
        return new PaneEnum[] {
            PaneEnum.EAST,
            PaneEnum.DETAIL };
    }

}
