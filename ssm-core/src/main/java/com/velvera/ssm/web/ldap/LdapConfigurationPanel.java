/*
 * Builds the dialog body that creates a new LDAP directory setting or edits an existing one, tests
 * the connection, shows the server certificate and saves the result through the injected
 * repository. The outer panel holds the inner LdapForm. The form's model is either a fresh config
 * on port 389 or clone() of the config passed in. For tests, getTestConfig builds a throwaway
 * LDAPConfig from the fields' raw request input, while Submit saves the form's model object.
 * createButtonEvent supplies the dialog's buttons. Three feedback panels, filtered by component or
 * container, show errors beside the name, connection and account sections.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.common.net.ssl.CertCheckResult;
import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.common.net.ssl.LDAPConnectionChecker;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.AjaxRadioChoicePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.LdapUniqueNameValidator;
import com.velvera.ssm.usecase.directoryservice.checkconnection.AuthenticationException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckConnectionResult;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionInput;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionInteractor;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionOutput;
import com.velvera.ssm.usecase.directoryservice.checkconnection.DirectoryServiceCheckConnectionStatusEnum;
import com.velvera.ssm.usecase.directoryservice.checkconnection.UncategorizedLdapException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInput;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInteractor;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesOutput;
import com.velvera.ssm.web.cert.CertificateInfoPanel;
import com.velvera.ssm.web.comp.PasswordTextFieldExt;
import com.velvera.ssm.web.ldap.comp.LdapHostValidator;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;
import com.velvera.ssm.web.model.PasswordPropertyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.feedback.ComponentFeedbackMessageFilter;
import org.apache.wicket.feedback.ContainerFeedbackMessageFilter;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as a dialog's content and, through IDialogButtonCreator, also supplies that dialog's
 * buttons. The host Dialog is kept so Submit can close it.
 */
public class LdapConfigurationPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator
{
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(LdapConfigurationPanel.class);
    /**
     * Set once in the constructor to an LdapForm, which is why the Test Connection callback can
     * cast it. getForm hands it to the dialog, and the copy-from handler swaps its model object.
     */
    private Form<ILDAPConfig> mLdapForm;
    /**
     * The dialog hosting this panel. Submit's finally block closes it whether saving succeeded or
     * failed.
     */
    private Dialog mSelfDialog;
    /**
     * Nested modal dialog shared by the view-certificate button and the connection test. Its
     * content is replaced just before each open.
     */
    private Dialog mCertificateDialog;
    /**
     * The three feedback panels are assigned inside the LdapForm constructor, not in the panel
     * constructor. The button callbacks add them to Ajax targets to repaint them.
     */
    private FeedbackPanel mConnectFeedbackPanel;
    private FeedbackPanel mNameFeedbackPanel;
    private FeedbackPanel mAccountFeedbackPanel;
    /**
     * The config being edited, or null in create mode. Whether it is null decides save versus
     * update, the copy-from reset target and the list selection after Submit.
     */
    private ILDAPConfig mLdapConfig;
    /**
     * Looked up by bean name. The repository feeds the copy-from list and the unique-name
     * validator, and it persists the result.
     */
    @SpringBean(name = "ldapDirectoryServiceSettingRepository")
    private DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;
    @SpringBean(name = "trustedCertificateStore")
    private CertificateStore certificateStore;
    /**
     * Probes host and port for certificates directly, and is used only by the view-certificate
     * button.
     */
    @SpringBean(name="ldapConnectionChecker")
    private LDAPConnectionChecker ldapConnectionChecker;
    /**
     * Runs the bind and connection check behind Test Connection and after a certificate install.
     */
    @SpringBean(name="checkLDAPConnectionInteractor")
    private CheckDirectoryServiceConnectionInteractor checkLDAPConnectionInteractor;
    /**
     * Fetches the server's certificates before a TLS connection test and again after an install.
     */
    @SpringBean(name="viewLDAPCertificatesInteractor")
    private ViewCertificatesInteractor viewLDAPCertificatesInteractor;

    /**
     * A null aLdapConfig puts the panel in create mode. Otherwise the form works on a clone of it.
     */
    public LdapConfigurationPanel(String aId, ILayoutPage aLayout, Dialog aDialog, ILDAPConfig aLdapConfig)
    {
        super(aId, aLayout);
        this.mSelfDialog  = aDialog;
        this.mLdapConfig = aLdapConfig;

        if (this.mLdapConfig == null) {
            LDAPConfig newConfig = new LDAPConfig();
            // New entries start on port 389, the standard port for plain LDAP.
            newConfig.setPort(389);
            IModel<ILDAPConfig> model = new CompoundPropertyModel<ILDAPConfig>(newConfig);
            mLdapForm = new LdapForm("ldapForm", model);
        } else {
            // The form edits clone() of the given config. The copy-from handler later clones
            // mLdapConfig again to restore the starting values.
            ILDAPConfig model = aLdapConfig.clone();
            IModel<ILDAPConfig> formModel = new CompoundPropertyModel<ILDAPConfig>(model);
            mLdapForm = new LdapForm("ldapForm", formModel);
        }

        // Fixed-width, non-resizable modal dialog with a localized title and no content until a
        // certificate view or install prompt fills it.
        mCertificateDialog = new Dialog("dialog");
        mCertificateDialog.setResizable(false);
        mCertificateDialog.setModal(true);
        mCertificateDialog.setTitle(getLocalizer().getString("admin.cert.CertificateInfoPanel.cert", this));
        mCertificateDialog.setWidth(450);
        add(mCertificateDialog);

        add(mLdapForm);
    }


    /**
     * Non-static inner form, so it can use the outer panel's beans, dialogs and fields. Its
     * constructor also assigns the outer feedback panels.
     */
    public final class LdapForm extends Form<ILDAPConfig>
    {
        private static final long serialVersionUID = 1L;
        private AjaxCheckBox mAnonymousAccess;
        private TextField<String> mHost;
        private TextField<Integer> mPort;
        private TextField<String> mManagerDn;
        private PasswordTextField mManagerPwd;
        private AjaxRadioChoicePanel<ILDAPConfig.SecureType> mSecureType;
        /**
         * Backing value for the copy-from drop-down, reached through a PropertyModel on the getter
         * and setter below. Null means no source is selected.
         */
        private ILDAPConfig mCopyFrom;

        public ILDAPConfig getCopyFrom()
        {
            return mCopyFrom;
        }

        public void setCopyFrom(ILDAPConfig aCopyFrom)
        {
            this.mCopyFrom = aCopyFrom;
        }

        /**
         * ABORT tells Wicket to skip processing this form when a request arrives with a different
         * HTTP method than the form's.
         */
        @Override
        protected MethodMismatchResponse onMethodMismatch()
        {
            return MethodMismatchResponse.ABORT;
        }

        public LdapForm(String id, IModel<ILDAPConfig> model) {
            super(id, model);
            setOutputMarkupId(true);

            // A single style behavior instance is both added to the view-certificate button and
            // registered as a respond listener when the security type changes.
            final NewButtonStyle buttonStyleBehavior = new NewButtonStyle();
            // Host, port, security type and the view-certificate button go in this container, so
            // the connection feedback panel shows only their messages.
            final WebMarkupContainer connectionContainer = new WebMarkupContainer("connectionContainer");
            add(connectionContainer);

            // The bind DN, bind password and anonymous controls go in this container for the
            // account feedback panel.
            final WebMarkupContainer accountContainer = new WebMarkupContainer("accountContainer");
            add(accountContainer);

            TextField<String> name = new TextField<String>("name");
            name.setLabel(new StringResourceModel("admin.ldap.ConfigurationPanel.name").setDefaultValue("Name"));
            name.setRequired(true);
            name.setOutputMarkupId(true);
            // The validator gets the field and the model's starting name, which is null for a new
            // config. The repository is handed over by setter before the validator is attached.
            LdapUniqueNameValidator validator = new LdapUniqueNameValidator(name,
                    model.getObject().getName(), "admin.ldap.ConfigurationPanel.name.UniqueNameValidator");
            validator.setDirectoryServiceSettingRepository(ldapDirectoryServiceSettingRepository);
            name.add(validator);
            add(name);

            mHost = new TextField<String>("host");
            mHost.setLabel(
                    new StringResourceModel("admin.ldap.ConfigurationPanel.host").setDefaultValue("Host"));
            mHost.setOutputMarkupId(true);
            // Besides the required check, LdapHostValidator receives this form and two message
            // keys, one for host addresses and one for TLS host problems.
            mHost.setRequired(true).add(new LdapHostValidator("admin.ldap.ConfigurationPanel.host.HostaddressValidator",
                    "admin.ldap.ConfigurationPanel.host.TlsHostValidator", this));

            connectionContainer.add(mHost);

            // Typed as Integer so Wicket converts the input. The range 1 to 65535 covers every
            // valid TCP port, and 0 or 70000 would be rejected.
            mPort = new TextField<Integer>("port", Integer.class);
            mPort.setLabel(
                    new StringResourceModel("admin.ldap.ConfigurationPanel.port").setDefaultValue("Port"));
            mPort.setOutputMarkupId(true);
            mPort.setRequired(true);
            mPort.add((IValidator)new RangeValidator<>(1, 65535));

            connectionContainer.add(mPort);
            
            // Shows each entry by name. With no id expression, Wicket's ChoiceRenderer uses the
            // list index as the option id.
            final ChoiceRenderer<ILDAPConfig> renderer = new ChoiceRenderer<ILDAPConfig>() {
                private static final long serialVersionUID = 1175716703709317981L;

                @Override
                public Object getDisplayValue(ILDAPConfig object)
                {
                    return object.getName();
                }
            };

            // Uses its own PasswordPropertyModel rather than the compound model, and getRealObject
            // on that model is how the stored password is read below. isEnabled reads
            // mAnonymousAccess, which is assigned later in this constructor, so it works only once
            // construction is finished.
            mManagerPwd = new PasswordTextFieldExt("managerPassword" , new PasswordPropertyModel(model, "managerPassword")) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isEnabled()
                {
                    if(mAnonymousAccess.getModelObject() == false) {
                        return true;
                    }
                    return false;
                }
            };

            mManagerPwd.add(new PreventSavePasswordBehavior());

            // Lists other LDAP-type settings and drops one whose name equals the model's. For an
            // edit that removes the entry itself. For a new config the name is null, equals(null)
            // is false, and nothing is dropped.
            List<ILDAPConfig> modelList = ldapDirectoryServiceSettingRepository.list().stream()
                    .filter(i->!i.getName().equals(model.getObject().getName()))
                    .filter(i->i.getType() == ILDAPConfig.LDAPType.LDAP)
                    .collect(Collectors.toList());

            // Bound to this form's copyFrom property, not to the config model, so the selection is
            // not part of the saved config. setNullValid lets the user pick the empty entry again.
            DropDownChoice<ILDAPConfig> copyFrom = new DropDownChoice<ILDAPConfig>(
                    "copyFrom",
                    new PropertyModel<ILDAPConfig>(this, "copyFrom"),
                    Model.ofList(modelList));
            copyFrom.setChoiceRenderer(renderer);
            copyFrom.setNullValid(true);
            add(copyFrom);
            // On each change it clears raw input, loads new values into the model, then sets
            // whether a password is required and whether a hidden-password placeholder shows.
            copyFrom.add(new AjaxFormComponentUpdatingBehavior("change") {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target)
                {
                    // Choosing the empty entry resets the form: a blank LDAPConfig in create mode,
                    // or a fresh clone of the edited config in edit mode.
                    if (mCopyFrom == null) {
                        if (mLdapConfig == null) {
                            // clearInput discards posted values. Otherwise the fields would keep
                            // redisplaying the user's earlier input instead of the new model.
                            mLdapForm.clearInput();
                            mLdapForm.setModelObject(new LDAPConfig());
                            mManagerPwd.setRequired(true);
                            mManagerPwd.add(AttributeModifier.remove("placeHolder"));
                        } else {
                            mLdapForm.clearInput();
                            ILDAPConfig ldapConfig = mLdapConfig.clone();
                            mLdapForm.setModelObject(ldapConfig);
                            // A non-empty stored password means the field may be left blank. A
                            // placeholder then hints that a value is hidden.
                            String pwd = (String)((PasswordPropertyModel)mManagerPwd.getModel()).getRealObject();

                            // With anonymous access on, only the placeholder is cleared when no
                            // password is stored, and the required flag is left as it was.
                            if (mAnonymousAccess.getModelObject() == true) {
                                if (Strings.isEmpty(pwd)) {
                                    mManagerPwd.add(AttributeModifier.remove("placeHolder"));
                                }
                            } else {
                                if (Strings.isEmpty(pwd)) {
                                    mManagerPwd.setRequired(true);
                                    mManagerPwd.add(AttributeModifier.remove("placeHolder"));
                                } else {
                                    mManagerPwd.setRequired(false);
                                    mManagerPwd.add(AttributeModifier.replace("placeHolder", getLocalizer().getString("password.placeholder", null, "Hidden Password")));
                                }
                            }
                        }
                    } else {
                        mLdapForm.clearInput();
                        // Calls copyFrom on the current model object instead of setting a new one,
                        // and then applies the same password rules as the reset branch.
                        mLdapForm.getModelObject().copyFrom(mCopyFrom);
                        String pwd = (String)((PasswordPropertyModel)mManagerPwd.getModel()).getRealObject();

                        if (mAnonymousAccess.getModelObject() == true) {
                            if (Strings.isEmpty(pwd)) {
                                mManagerPwd.add(AttributeModifier.remove("placeHolder"));
                            }
                        } else {
                            if (Strings.isEmpty(pwd)) {
                                mManagerPwd.setRequired(true);
                                mManagerPwd.add(AttributeModifier.remove("placeHolder"));
                            } else {
                                mManagerPwd.setRequired(false);
                                mManagerPwd.add(AttributeModifier.replace("placeHolder", getLocalizer().getString("password.placeholder", null, "Hidden Password")));
                            }
                        }
                    }

                    // The whole form is repainted because any field may have changed.
                    target.add(mLdapForm);
                }
            }
            );

            // The bind DN has the same enablement rule as the password: editable only while
            // anonymous access is off.
            mManagerDn = new TextField<String>("managerDn") {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isEnabled()
                {
                    if(mAnonymousAccess.getModelObject() == false) {
                        return true;
                    }
                    return false;
                }
            };

            mManagerDn.setLabel(
                    new StringResourceModel(
                            "admin.ldap.ConfigurationPanel.bindDn").setDefaultValue("Bind DN"));
            mManagerDn.setOutputMarkupId(true);
            // The starting requirement comes from the model's isAnonymousAccess property, read by
            // expression. The checkbox and link handlers change it later.
            mManagerDn.setRequired(!(boolean)PropertyResolver.getValue("isAnonymousAccess", getModelObject()));

            accountContainer.add(mManagerDn);

            mManagerPwd.setLabel(
                    new StringResourceModel(
                            "admin.ldap.ConfigurationPanel.bindPwd").setDefaultValue("Bind Password"));
            mManagerPwd.setOutputMarkupId(true);
            // At first the password is required only when access isn't anonymous and the password
            // model's object is non-null.
            mManagerPwd.setRequired(!(boolean)PropertyResolver.getValue("isAnonymousAccess", getModelObject()) && (mManagerPwd.getModelObject() != null));
            // With reset off, the password field keeps its value across re-renders instead of
            // being cleared, as Wicket's password field does by default.
            mManagerPwd.setResetPassword(false);

            accountContainer.add(mManagerPwd);

            // Enabled only when TLS is chosen. It skips form-wide processing and validates host
            // and port by hand before probing the server.
            AjaxButton viewCertificateButton = new AjaxButton("viewCertificate", this) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isEnabled() {
                    return mSecureType.getModelObject()== ILDAPConfig.SecureType.TLS;
                }

                @Override
                protected void onSubmit(AjaxRequestTarget aTarget) {
                    // Only these two fields are validated. Their errors land in the connection
                    // feedback panel, which is repainted at the end of the handler.
                    mHost.validate();
                    mPort.validate();

                    if (mHost.isValid() && mPort.isValid()) {
                        // getTestConfig parses the raw port input, and port validation has just
                        // passed, so that input converts to an integer.
                        LDAPConfig ldapConfig = getTestConfig();
                        CertCheckResult certs = ldapConnectionChecker.checkLDAP(
                            ldapConfig.getHost(), ldapConfig.getPort());

                        logger.debug("ResultType : {}", certs.getResultType().name());
                        logger.debug("Count certificate : {}", certs.getCertificates().length);

                        // FAILED and an empty certificate array each trigger a localized alert.
                        // Otherwise the certificates are shown in the nested dialog, with false
                        // passed as the panel's last argument.
                        if (certs.getResultType() == CertCheckResult.ResultType.FAILED) {
                            aTarget.appendJavaScript("alert('"
                                    + getLocalizer().getString(
                                            "admin.ldap.ConfigurationPanel.msg.test.connectFailed", LdapConfigurationPanel.this)
                                    + "');");
                        } else if(certs.getCertificates().length == 0) {
                            aTarget.appendJavaScript("alert('"
                                    + getLocalizer().getString(
                                            "admin.ldap.ConfigurationPanel.msg.test.certNotFound", LdapConfigurationPanel.this)
                                    + "');");
                        } else {
                            CertificateInfoPanel panel = new CertificateInfoPanel(
                                mCertificateDialog.getContentId(), certs, mCertificateDialog, false);
                            mCertificateDialog.setContent(panel);
                            mCertificateDialog.open(aTarget);
                        }
                    }

                    // Repainted in every branch so that validation messages from above appear even
                    // when no probe ran.
                    aTarget.add(mConnectFeedbackPanel);
                }

                @Override
                protected void onError(AjaxRequestTarget aTarget) {
                    aTarget.add(mConnectFeedbackPanel);
                }
            };

            // false means the click neither validates nor updates the rest of the form. The
            // button's own handler takes care of host and port.
            viewCertificateButton.setDefaultFormProcessing(false);
            viewCertificateButton.add(buttonStyleBehavior);
            connectionContainer.add( viewCertificateButton);

            // SSL is filtered out of the radio choices, leaving every other SecureType value.
            List<ILDAPConfig.SecureType> securityTypeList = Stream.of(ILDAPConfig.SecureType.values())
                    .filter(s->s!=ILDAPConfig.SecureType.SSL)
                    .collect(Collectors.toList());

            mSecureType = new AjaxRadioChoicePanel<ILDAPConfig.SecureType>("secureType",
                    new PropertyModel<ILDAPConfig.SecureType>(model, "secureType"), securityTypeList) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onChanged(ILDAPConfig.SecureType modelObject, AjaxRequestTarget aTarget)
                {
                    // Re-adding the button lets its enabled state follow the new choice. The
                    // shared style behavior listens to the response so it can restyle the button.
                    aTarget.registerRespondListener(buttonStyleBehavior);
                    aTarget.add(viewCertificateButton);
                }
            };

            mSecureType.setSuffix("");
            connectionContainer.add(mSecureType);

            // Turning anonymous on drops both requirements. Turning it off requires the DN, and
            // requires a password only when none is stored. For example, with a stored password
            // the field stays optional and shows the placeholder; with none it becomes required
            // and the placeholder is removed.
            mAnonymousAccess = new AjaxCheckBox("isAnonymousAccess") {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target)
                {
                    if ((boolean)getModelObject() == true) {
                        mManagerDn.setRequired(false);
                        mManagerPwd.setRequired(false);
                    } else {
                        mManagerDn.setRequired(true);
                        String pwd = (String)((PasswordPropertyModel)mManagerPwd.getModel()).getRealObject();

                        if (Strings.isEmpty(pwd)) {
                            mManagerPwd.add(AttributeModifier.remove("placeHolder"));
                        } else {
                            mManagerPwd.add(AttributeModifier.replace("placeHolder", getLocalizer().getString("password.placeholder", null, "Hidden Password")));
                        }
                        mManagerPwd.setRequired(Strings.isEmpty(pwd));
                    }
                    target.add(mManagerDn, mManagerPwd);
                }
            };

            mAnonymousAccess.setMarkupId("anonymous");
            accountContainer.add(mAnonymousAccess); 

            // A click target outside the checkbox that flips its value on the server and repeats
            // the checkbox's requirement logic.
            final WebMarkupContainer anonymousLink = new WebMarkupContainer("anonymousLink");     
            anonymousLink.add(new AjaxEventBehavior("click") {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onEvent(AjaxRequestTarget target)
                {
                    // Changed on the server, not by a browser click on the checkbox, so the
                    // checkbox is added to the target below to show the new state.
                    mAnonymousAccess.setModelObject(!mAnonymousAccess.getModelObject());

                    if ((boolean)mAnonymousAccess.getModelObject() == true) {
                        mManagerDn.setRequired(false);
                        mManagerPwd.setRequired(false);
                    } else {
                        mManagerDn.setRequired(true);
                        String pwd = (String)((PasswordPropertyModel)mManagerPwd.getModel()).getRealObject();

                        if (Strings.isEmpty(pwd)) {
                            mManagerPwd.add(AttributeModifier.remove("placeHolder"));
                        } else {
                            mManagerPwd.add(AttributeModifier.replace("placeHolder", getLocalizer().getString("password.placeholder", null, "Hidden Password")));
                        }
                        mManagerPwd.setRequired(Strings.isEmpty(pwd));
                    }
                    target.add(mAnonymousAccess);
                    target.add(mManagerDn, mManagerPwd);
                }
            });

            anonymousLink.setOutputMarkupId(true);
            accountContainer.add(anonymousLink);

            // The name feedback panel shows only messages from the name field, while the other two
            // panels take everything from their containers.
            mNameFeedbackPanel = new FeedbackPanel("nameFeedback");
            mNameFeedbackPanel.setOutputMarkupId(true);
            mNameFeedbackPanel.setFilter(new ComponentFeedbackMessageFilter(name));
            add(mNameFeedbackPanel);

            mConnectFeedbackPanel = new FeedbackPanel("connectionFeedback");
            mConnectFeedbackPanel.setOutputMarkupId(true);
            mConnectFeedbackPanel.setFilter(new ContainerFeedbackMessageFilter(connectionContainer));
            add(mConnectFeedbackPanel);

            mAccountFeedbackPanel = new FeedbackPanel("accountFeedback");
            mAccountFeedbackPanel.setOutputMarkupId(true);
            mAccountFeedbackPanel.setFilter(new ContainerFeedbackMessageFilter(accountContainer));
            add(mAccountFeedbackPanel);

            add(new FormBehavior(this));
        }

        /**
         * Builds a config for tests from raw request input, so values typed but not yet saved are
         * tested. Anonymous access and security type come from their components' model objects.
         * The port input must be a decimal integer string for Integer.valueOf.
         */
        public LDAPConfig getTestConfig() {
            LDAPConfig testConfig = new LDAPConfig();
            testConfig.setHost(mHost.getInput());
            testConfig.setPort(Integer.valueOf(mPort.getInput()));
            testConfig.setAnonymousAccess((boolean)mAnonymousAccess.getModelObject());
            testConfig.setManagerDn(mManagerDn.getInput());
            // An empty password input keeps the stored password
            if (mManagerPwd.getInput()!=null && mManagerPwd.getInput().equals("")) {
                testConfig.setManagerPassword((String)((PasswordPropertyModel)mManagerPwd.getModel()).getRealObject());
            } else {
                // A null input, as when the field was not posted, takes this branch and leaves the
                // password null.
                testConfig.setManagerPassword(mManagerPwd.getInput());
            }
            testConfig.setSecureType(mSecureType.getModelObject());

            // Logs every connection field except the password.
            logger.debug("Host=[{}]", testConfig.getHost());
            logger.debug("Port=[{}]", testConfig.getPort());
            logger.debug("AnonymousAccess=[{}]", testConfig.isAnonymousAccess());
            logger.debug("ManagerDn=[{}]", testConfig.getManagerDn());
            logger.debug("SecureType=[{}]", testConfig.getSecureType().name());
            logger.debug("URL=[{}]", testConfig.getURL());
            return testConfig;
        }
    }

    /**
     * For TLS, certificates are fetched first and the bind check runs only when the first result
     * is EXISTING. Otherwise that result's type chooses an alert or the install dialog. Non-TLS
     * goes straight to the bind check. Any exception becomes a localized alert.
     */
    private void testConnection(AjaxRequestTarget aTarget, LDAPConfig config){
        CheckDirectoryServiceConnectionInput input = new CheckDirectoryServiceConnectionInput();
        CheckDirectoryServiceConnectionOutput output = new CheckDirectoryServiceConnectionOutput();
        input.setHost(config.getHost());
        input.setPort(config.getPort());
        input.setSecurityType(config.getSecureType().toString());
        input.setAnonymousAccess(config.isAnonymousAccess());
        input.setBindDn(config.getManagerDn());
        input.setBindPassword(config.getManagerPassword());
        input.setDomainName(config.getDomain());

        // Built on every call but used only on the TLS path.
        ViewCertificatesInput viewCertInput = new ViewCertificatesInput();
        ViewCertificatesOutput viewCertOutput = new ViewCertificatesOutput();
        viewCertInput.setHost(config.getHost());
        viewCertInput.setPort(config.getPort());
        viewCertInput.setDomainName(config.getDomain());

        try {
            CertCheckResult certCheckResult = null;
            if(config.getSecureType() == ILDAPConfig.SecureType.TLS) {
                viewLDAPCertificatesInteractor.execute(viewCertInput, viewCertOutput);
                List<CertCheckResult> certResult = viewCertOutput.getCertCheckResult();
                // Only the first result is examined. An empty list makes get(0) throw, which the
                // outer catch reports as a connection failure.
                certCheckResult = certResult.get(0);
                if(certCheckResult.getResultType() == CertCheckResult.ResultType.EXISTING){
                    checkLDAPConnectionInteractor.execute(input, output);
                    // The helper shows its own alert. Returning here keeps the success alert below
                    // from also appearing.
                    if (isConnectionFailAndConvertMsg(output, config, aTarget)) {
                        return;
                    }
                }
            } else {
                checkLDAPConnectionInteractor.execute(input, output);
                if (isConnectionFailAndConvertMsg(output, config, aTarget)) {
                    return;
                }
            }

            // certCheckResult stays null on the non-TLS path, so reaching this point there means
            // the check passed.
            if(certCheckResult == null || certCheckResult.getResultType() == CertCheckResult.ResultType.EXISTING) {
                aTarget.appendJavaScript("alert('"
                        + getLocalizer().getString(
                                "admin.ldap.ConfigurationPanel.msg.test.success", LdapConfigurationPanel.this)
                        + "');");
            } else if(certCheckResult.getResultType() == CertCheckResult.ResultType.FAILED){
                aTarget.appendJavaScript("alert('"
                        + getLocalizer().getString(
                                "admin.ldap.ConfigurationPanel.msg.test.connectFailed", LdapConfigurationPanel.this)
                        + "');");
            } else if(certCheckResult.getCertificates().length == 0) {
                // Reached when the result is neither EXISTING nor FAILED and the server sent no
                // certificates.
                aTarget.appendJavaScript("alert('"
                        + getLocalizer().getString(
                                "admin.ldap.ConfigurationPanel.msg.test.certNotFound", LdapConfigurationPanel.this)
                        + "');");
            } else if(certCheckResult.getResultType() == CertCheckResult.ResultType.NONEXISTENT){
                // Offer to install the untrusted certificate, then test the connection again
                CertificateInfoPanel panel = new CertificateInfoPanel(mCertificateDialog.getContentId(),
                                                                      certCheckResult,mCertificateDialog) {
                    // Reuses the captured config, so the retry tests exactly what was tested
                    // before the install.
                    private static final long serialVersionUID = 1L;
                    @Override
                    public void installCallback(AjaxRequestTarget target) {
                        try {
                            // These locals shadow the outer method's variables of the same names.
                            ViewCertificatesInput viewCertInput = new ViewCertificatesInput();
                            ViewCertificatesOutput viewCertOutput = new ViewCertificatesOutput();
                            viewCertInput.setHost(config.getHost());
                            viewCertInput.setPort(config.getPort());
                            viewCertInput.setDomainName(config.getDomain());
                            viewLDAPCertificatesInteractor.execute(viewCertInput, viewCertOutput);

                            CheckDirectoryServiceConnectionInput input = new CheckDirectoryServiceConnectionInput();
                            CheckDirectoryServiceConnectionOutput output = new CheckDirectoryServiceConnectionOutput();
                            input.setHost(config.getHost());
                            input.setPort(config.getPort());
                            input.setSecurityType(config.getSecureType().toString());
                            input.setAnonymousAccess(config.isAnonymousAccess());
                            input.setBindDn(config.getManagerDn());
                            input.setBindPassword(config.getManagerPassword());
                            input.setDomainName(config.getDomain());

                            checkLDAPConnectionInteractor.execute(input, output);
                            if (isConnectionFailAndConvertMsg(output, config, target)) {
                                return;
                            }

                            List<CertCheckResult> certResult = viewCertOutput.getCertCheckResult();
                            CertCheckResult certCheckResult = certResult.get(0);
                            // Any result other than EXISTING after an install is reported as an
                            // install error, not as a connection failure.
                            if(certCheckResult.getResultType() != CertCheckResult.ResultType.EXISTING) {
                                target.appendJavaScript("alert('"
                                        + getLocalizer().getString(
                                                "admin.cert.CertificateInfoPanel.msg.install.err", LdapConfigurationPanel.this)
                                        + "');");
                            } else {
                                target.appendJavaScript("alert('"
                                        + getLocalizer().getString(
                                                "admin.ldap.ConfigurationPanel.msg.test.success", LdapConfigurationPanel.this)
                                        + "');");
                            }
                        }catch(Exception e) {
                            // Exceptions from the retry go through the same mapping as the first
                            // attempt.
                            target.appendJavaScript("alert('"
                                    + mapCheckConnectionExceptionToMsg(e, config)
                                    + "');");
                        }
                    }
                };
                // The install prompt reuses the nested certificate dialog.
                mCertificateDialog.setContent(panel);
                mCertificateDialog.open(aTarget);
            }
        }catch(Exception e) {
            // Interactor exceptions and an empty certificate list both end here.
            aTarget.appendJavaScript("alert('"
                    + mapCheckConnectionExceptionToMsg(e, config)
                    + "');");
        }

    }

    /**
     * Returns true when no result has status OK; statuses are compared as enum name strings. Only
     * then does it alert the exception of the first FAILED result. For example, [FAILED, FAILED]
     * returns true and alerts the first one, [OK, FAILED] returns false with no alert, and an
     * empty list returns true with no alert.
     */
    private boolean isConnectionFailAndConvertMsg(CheckDirectoryServiceConnectionOutput output, LDAPConfig config, AjaxRequestTarget aTarget) {
        boolean isConnectionFail = output.getCheckConnectionResult().stream().noneMatch(result -> result.getStatus().equals(DirectoryServiceCheckConnectionStatusEnum.OK.toString()));
        if (isConnectionFail) {
            Optional<CheckConnectionResult> opt = output.getCheckConnectionResult().stream().filter(result -> result.getStatus().equals(DirectoryServiceCheckConnectionStatusEnum.FAILED.toString())).findFirst();
            if(opt.isPresent()) {
                CheckConnectionResult connectionResult = opt.get();
                aTarget.appendJavaScript("alert('" + mapCheckConnectionExceptionToMsg(connectionResult.getException(), config)
                                                                                                        + "');");
            }
        }

        return isConnectionFail;
    }

    /**
     * Maps the exception type to a localized message. AuthenticationException gives bind-failed,
     * UncategorizedLdapException gives the certificate error with the host inserted, and anything
     * else, null included, gives connect-failed.
     */
    private String mapCheckConnectionExceptionToMsg(Exception e, LDAPConfig config) {
        String msg = "";
        if(e instanceof AuthenticationException) {
            logger.debug("", e);
            msg = getLocalizer().getString( "admin.ldap.ConfigurationPanel.msg.test.bindFailed", LdapConfigurationPanel.this);
        } else if (e instanceof UncategorizedLdapException) {
            logger.debug("", e);
            // The host is escaped because it is inserted into a single-quoted alert('...') string.
            StringResourceModel model= new StringResourceModel("admin.ldap.ConfigurationPanel.msg.test.certErr", LdapConfigurationPanel.this)
                                                    .setParameters(new Object[] { escapeJavaScript(config.getHost()) });
            msg = model.getObject();
        } else {
            logger.debug("", e);
            msg =  getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.test.connectFailed", LdapConfigurationPanel.this);
        }
        return msg;
    }

    private static String escapeJavaScript(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Returns three buttons in order: Test Connection, Submit, and the Dialog's shared close
     * button.
     */
    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent()
    {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();

        // Test Connection repaints all three feedback panels and then tests the current raw input.
        // onError repaints the whole form.
        Dialog.IDialogFormCallback test = new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget)
            {
                aTarget.add(mConnectFeedbackPanel);
                aTarget.add(mAccountFeedbackPanel);
                aTarget.add(mNameFeedbackPanel);

                // The cast holds because the constructor only ever assigns an LdapForm.
                testConnection(aTarget, ((LdapForm)mLdapForm).getTestConfig());
            }

            @Override
            public void onError(AjaxRequestTarget aTarget)
            {
                aTarget.add(mLdapForm);
            }

            @Override
            public String getButtonName()
            {
                return "admin.ldap.ConfigurationPanel.button.testConnection";
            }
        };

        list.add(test);

        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget)
            {
                try{
                    // Only LDAPConfig instances are saved. Any other ILDAPConfig skips persistence
                    // but still refreshes the master list.
                    ILDAPConfig config = getForm().getModel().getObject();
                    if (config instanceof LDAPConfig) {

                        LDAPConfig ldapConfig = (LDAPConfig)config;

                        logger.debug("Type=[{}]", ldapConfig.getType());
                        logger.debug("Index=[{}]", ldapConfig.getIndex());
                        logger.debug("Name=[{}]", ldapConfig.getName());
                        logger.debug("Host=[{}]", ldapConfig.getHost());
                        logger.debug("Port=[{}]", ldapConfig.getPort());
                        logger.debug("AnonymousAccess=[{}]", ldapConfig.isAnonymousAccess());
                        logger.debug("ManagerDn=[{}]", ldapConfig.getManagerDn());
                        logger.debug("SecureType=[{}]", ldapConfig.getSecureType().name());
                        logger.debug("URL=[{}]", ldapConfig.getURL());

                        // Create mode saves a new entry and edit mode updates the existing one.
                        if (mLdapConfig == null) {
                            ldapDirectoryServiceSettingRepository.save(ldapConfig);
                        } else {
                            ldapDirectoryServiceSettingRepository.update(ldapConfig);
                        }
                    }

                    // The master list's selection is adjusted only when exactly one entry is
                    // selected. In create mode it moves to list().size() after saving, which is 4
                    // if the save brought three entries to four. In edit mode it keeps the
                    // selected index.
                    Set<Integer> ldapIndexs = ((LdapListPanel)mLayout.getMasterPanel()).getSelectedLdap();
                    if (ldapIndexs.size() == 1) {
                        int index = ldapIndexs.stream().findFirst().get();

                        if (mLayout.getMasterPanel() instanceof LdapListPanel) {
                            if (mLdapConfig == null) {
                                ((LdapListPanel)mLayout.getMasterPanel()).setSelectSetIndex(
                                        ldapDirectoryServiceSettingRepository.list().size());
                            } else {
                                ((LdapListPanel)mLayout.getMasterPanel()).setSelectSetIndex(index);
                            }
                        }
                    }

                    // Repaints the master panel so the saved entry shows there.
                    aTarget.add(mLayout.getMasterPanel());
                } catch (Exception e) {
                    // A failed save shows a localized message through the layout and logs the
                    // exception.
                    String msg = getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.save.err", LdapConfigurationPanel.this);

                    mLayout.openDumpMessage(msg, aTarget, true);
                    logger.error("Save configuration info failed." , e);
                } finally {
                    // Runs after both success and failure, so the dialog closes either way.
                    mSelfDialog.close(aTarget);
                }
            }

            @Override
            public void onError(AjaxRequestTarget aTarget)
            {
                aTarget.add(mLdapForm);
            }

            @Override
            public String getButtonName()
            {
                return "button.submit";
            }
        });


        // The Dialog's shared close button goes last.
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }


    /**
     * The dialog processes this form, and Submit reads the model object through it.
     */
    @Override
    public Form<ILDAPConfig> getForm()
    {
        return mLdapForm;
    }
}
