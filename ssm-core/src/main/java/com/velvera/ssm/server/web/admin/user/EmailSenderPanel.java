/*
 * Admin panel for editing the outgoing-mail (SMTP) settings held in a Properties object taken from
 * EmailSenderTool when the panel is built. Every form field is bound to one key of that object
 * through a MapModel, so form edits change mProp itself. The save and test-email buttons do not
 * act directly: each passes its action as a callback to checkCertificate. When encryption is NONE,
 * checkCertificate runs the callback at once. Otherwise it asks SMTPConnectionChecker about the
 * server's certificate and may open a certificate dialog first. Saving writes mProp through
 * EmailSenderTool, and testing opens a TestEmailPanel filled from the current field values.
 */
package com.velvera.ssm.server.web.admin.user;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.net.ssl.CertCheckResult;
import com.velvera.ssm.common.net.ssl.EncryptionType;
import com.velvera.ssm.common.net.ssl.SMTPConnectionChecker;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.FormModificationJSCheckBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Tooltip;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.cert.CertificateInfoPanel;
import com.velvera.ssm.web.comp.PasswordTextFieldExt;
import com.velvera.ssm.web.lambda.ISerializableBiConsumer;
import com.velvera.ssm.web.model.MapModel;
import com.velvera.ssm.web.model.PasswordBase64MapModel;
import com.velvera.ssm.web.util.EmailSenderTool;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RadioChoice;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.request.resource.ResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.EmailAddressValidator;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shown in the MASTER pane, and reports EAST and DETAIL as panes to hide.
 */
public class EmailSenderPanel extends PanePanel {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(EmailSenderPanel.class);

    /**
     * Script rendered by encryptionField's renderHead; it supplies the bindEventToViewButton
     * function called there on page load.
     */
    private static ResourceReference js = new JavaScriptResourceReference(EmailSenderPanel.class,
            "EmailSenderPanel.js");

    /**
     * Shared backing store for every field model, under the keys auth, username, password, from,
     * smtp, port and encryption; the auth checkbox also removes keys from it directly.
     */
    private Properties mProp = EmailSenderTool.get().getProperties();

    /**
     * Reused for each test-email dialog; openTestEmailDialog resets its options and content on
     * every call.
     */
    private Dialog mDialog = new Dialog("dialog");
    /**
     * Used both by the view-certificate button and by checkCertificate to show certificate
     * details.
     */
    private Dialog mCertificateDialog = null;
    // form
    private Form<Void> mailForm;

    /**
     * Injected by bean name and used for every certificate lookup on this panel, including the
     * re-check after an install.
     */
    @SpringBean(name = "smtpConnectionChecker")
    private SMTPConnectionChecker smtpConnectionChecker;

    public EmailSenderPanel( final String aId, final ILayoutPage aLayout ) {
        super(aId, aLayout, PaneEnum.MASTER);
        add(mDialog);
        mCertificateDialog = new Dialog("certDialog");
        mCertificateDialog.setResizable(false);
        mCertificateDialog.setModal(true);
        mCertificateDialog.setWidth(450);
        add(mCertificateDialog);

        // Built after both dialogs exist, because MailForm's constructor hands mDialog and
        // mCertificateDialog to FormModificationJSCheckBehavior.
        mailForm = new MailForm("emailform");
        add(mailForm);
    }

    // Copy of the settings without the password, for logging
    private Properties loggableProperties() {
        // Works on a copy so that removing the password for the log line leaves the live settings
        // untouched.
        Properties copy = new Properties();
        copy.putAll(mProp);
        copy.remove("password");
        return copy;
    }

    @FunctionalInterface
    public static interface EmailOperationBiConsumer<T, T2> {
        void accept(T t, T2 t2) ;
    }
    /**
     * Inner class, so it reads and writes the outer panel's mProp, dialogs and checker directly.
     */
    public final class MailForm extends Form<Void> {
        private static final long serialVersionUID = -4086651635135723224L;

        private static final String CERT_NOT_FOUND_MSG_KEY = "admin.user.EmailSenderPanel.message.certNotFound";
        private static final String CONNECT_FAIL_MSG_KEY = "admin.user.EmailSenderPanel.message.connectFailed";

        private FeedbackPanel feedbackPanel;

        private TextField<String> mcUserName;
        private PasswordTextFieldExt mcPassword;

        private TextField<String> emailField;
        private TextField<String> smtpField;
        private TextField<Integer> portField;
        private AjaxCheckBox mAuth;
        private AjaxButton submitButton;
        private AjaxButton testButton;

        private RadioChoice<EncryptionType> encryptionField;

        /**
         * ABORT makes Wicket skip form processing when the request's HTTP method differs from the
         * form's method.
         */
        @Override
        protected MethodMismatchResponse onMethodMismatch() {
            return MethodMismatchResponse.ABORT;
        }

        public MailForm( final String id ) {
            super(id);
            setOutputMarkupId(true);

            feedbackPanel = new FeedbackPanel("feedback");
            feedbackPanel.setOutputMarkupId(true);
            add(feedbackPanel);

            NewButtonStyle buttonStyleBehavior = new NewButtonStyle();
            // Unchecking clears the stored username and password so they are not saved, and drops
            // the username requirement; both fields are repainted because their isEnabled result
            // depends on this checkbox.
            mAuth = new AjaxCheckBox("auth", new MapModel(mProp, "auth", Boolean.class)) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate( AjaxRequestTarget aTarget ) {
                    if ( !mAuth.getModelObject() ) {
                        mProp.remove("password");
                        mProp.remove("username");
                        mcUserName.setRequired(false);
                    } else {
                        mcUserName.setRequired(true);
                    }
                    aTarget.add(mcPassword, mcUserName);
                }
            };
            add(mAuth);

            mcUserName = new TextField<String>("username", new MapModel(mProp, "username")) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isEnabled() {
                    // A missing auth key gives a null model object, which is treated as
                    // authentication off.
                    if ( mAuth.getModelObject() == null ) {
                        return false;
                    }
                    return mAuth.getModelObject();
                }
            };
            // Boolean.TRUE.equals keeps a missing or null auth value from failing here and leaves
            // the field optional.
            mcUserName.setRequired(Boolean.TRUE.equals(mAuth.getModelObject()));
            mcUserName.setOutputMarkupId(true);
            mcUserName.add(StringValidator.maximumLength(50));
            // The trailing star lets an empty name pass; otherwise only letters, digits and the
            // characters in the class are accepted.
            mcUserName.add(new PatternValidator("[a-zA-Z0-9!#$%&'*+-/)=?^_`{|}~@.]*"));
            add(mcUserName);

            mcPassword = new PasswordTextFieldExt("password",
                    new PasswordBase64MapModel(mProp, "password")) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isEnabled() {
                    if ( mAuth.getModelObject() == null ) {
                        return false;
                    }
                    return mAuth.getModelObject();
                }
            };
            mcPassword.add(new PreventSavePasswordBehavior());
            mcPassword.add(StringValidator.maximumLength(50));
            mcPassword.setOutputMarkupId(true);
            add(mcPassword);

            emailField = new TextField<String>("email", new MapModel(mProp, "from"));
            emailField.setRequired(true);
            emailField.add(StringValidator.maximumLength(50));
            emailField.add(EmailAddressValidator.getInstance());
            add(emailField);

            smtpField = new TextField<String>("smtp", new MapModel(mProp, "smtp"));
            smtpField.setRequired(true);
            smtpField.add(StringValidator.maximumLength(50));
            add(smtpField);

            // Converted to Integer and limited to 1–65535, so 0 or 70000 fails validation before
            // any connection attempt.
            portField = new TextField<Integer>("port",
                    new MapModel(mProp, "port", Integer.class), Integer.class);
            portField.setRequired(true);
            portField.add(RangeValidator.minimum(1));
            portField.add(RangeValidator.maximum(65535));
            add(portField);

            final Tooltip toolTip = new Tooltip("encryptionInfo",
                    "admin.user.EmailSenderPanel.encryptionInfo");
            toolTip.setMinWidth(300);
            add(toolTip);

            // Reads the raw submitted smtp and port input rather than the models and queries the
            // server only when both fields validated. FAILED is tested before the certificate
            // count, so a failed connection shows the connect-failed alert even with no
            // certificates. The CertificateInfoPanel here gets false as its last argument, unlike
            // the one built in checkCertificate.
            AjaxButton viewCertificateButton = new AjaxButton("viewCertificate", this) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onSubmit( AjaxRequestTarget aTarget ) {
                    if ( smtpField.isValid() && portField.isValid() ) {
                        // Integer.valueOf parses the raw port text; it is only reached after
                        // isValid confirmed the port field passed validation.
                        CertCheckResult certs = smtpConnectionChecker.checkSMTP(smtpField.getInput(),
                                Integer.valueOf(portField.getInput()), encryptionField.getModelObject());

                        logger.debug("ResultType : {}", certs.getResultType().name());
                        logger.debug("Count certificate : {}", certs.getCertificates().length);

                        if ( certs.getResultType() == CertCheckResult.ResultType.FAILED ) {
                            aTarget.appendJavaScript(
                                    "alert('" + getLocalizer().getString(CONNECT_FAIL_MSG_KEY, EmailSenderPanel.this) + "');");
                        } else if ( certs.getCertificates().length == 0 ) {
                            aTarget.appendJavaScript(
                                    "alert('" + getLocalizer().getString(CERT_NOT_FOUND_MSG_KEY, EmailSenderPanel.this) + "');");
                        } else {
                            CertificateInfoPanel panel = new CertificateInfoPanel(
                                    mCertificateDialog.getContentId(), certs, mCertificateDialog, false);

                            mCertificateDialog.setTitle(getLocalizer()
                                    .getString("admin.cert.CertificateInfoPanel.cert", EmailSenderPanel.this));
                            mCertificateDialog.setContent(panel);
                            mCertificateDialog.open(aTarget);
                        }
                    }
                    // The feedback panel is repainted on every path so validation messages appear.
                    aTarget.add(feedbackPanel);
                }

                @Override
                protected void onError( AjaxRequestTarget aTarget ) {
                    aTarget.add(feedbackPanel);
                }

            };
            viewCertificateButton.add(buttonStyleBehavior);
            add(viewCertificateButton);

            encryptionField = new RadioChoice<EncryptionType>("encryption",
                    new MapModel(mProp, "encryption", EncryptionType.class, EncryptionType.NONE),
                    Arrays.asList(EncryptionType.values())) {
                private static final long serialVersionUID = 1L;

                @Override
                protected boolean localizeDisplayValues() {
                    return true;
                }

                @Override
                public void renderHead( IHeaderResponse response ) {
                    response.render(JavaScriptHeaderItem.forReference(js));
                    // getMarkupId creates the button's DOM id if it has none yet, so the script
                    // binds to the id that is actually rendered.
                    String viewCertButtonId = viewCertificateButton.getMarkupId();
                    StringBuilder sb = new StringBuilder();
                    sb.append("bindEventToViewButton('");
                    sb.append(viewCertButtonId);
                    sb.append("');");
                    response.render(OnLoadHeaderItem.forScript(sb.toString()));
                }

            };
            // An empty suffix stops Wicket adding its default markup after each radio option.
            encryptionField.setSuffix("");
            add(encryptionField);

            // submitButton
            submitButton = new AjaxButton("submit", this) {
                private static final long serialVersionUID = -5431042757682629835L;

                @Override
                protected void onSubmit( AjaxRequestTarget aTarget ) {
                    // updateEmailConfig only builds the save callback; it runs inside
                    // checkCertificate once the certificate situation allows it.
                    checkCertificate(updateEmailConfig(), aTarget, getForm());
                }

                @Override
                protected void onError( AjaxRequestTarget aTarget ) {
                    aTarget.add(feedbackPanel);
                }
            };
            add(submitButton);
            add(new NewButtonStyle(submitButton));

            testButton = new AjaxButton("test", this) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onSubmit( AjaxRequestTarget aTarget ) {
                    // Same gate as saving: the test dialog opens only if checkCertificate invokes
                    // the callback.
                    checkCertificate(openTestEmailDialog(), aTarget, getForm());
                }

                @Override
                protected void onError( AjaxRequestTarget aTarget ) {
                    aTarget.add(feedbackPanel);
                }

            };
            add(testButton);
            add(new NewButtonStyle(testButton));

            add(new FormBehavior(this));
            add(new FormModificationJSCheckBehavior(mDialog, mCertificateDialog));
        }

        /**
         * Decides whether to run consumer now, after a certificate install, or not at all. It
         * reads the updated models rather than raw input. NONE runs it without contacting the
         * server. NONEXISTENT opens an install dialog. FAILED and an empty certificate list show
         * an alert and skip the consumer. Any other result runs it immediately.
         */
        private void checkCertificate(final ISerializableBiConsumer<AjaxRequestTarget, Form<?>> consumer,
                AjaxRequestTarget atarget, Form<?> form) {
            if (encryptionField.getModelObject() == EncryptionType.NONE) {
                consumer.accept(atarget, form);
                return;
            }

            final String smptAddr  = smtpField.getModelObject();
            // Auto-unboxed from the Integer model, which the required port field fills.
            final int smtpPort = portField.getModelObject();
            final EncryptionType encType = encryptionField.getModelObject();
            CertCheckResult certs = smtpConnectionChecker.checkSMTP(smptAddr, smtpPort, encType);

            logger.debug("ResultType : {}", certs.getResultType().name());
            logger.debug("Count certificate : {}", certs.getCertificates().length);

            // The captured address, port and encryption type are reused after the install to check
            // again. The consumer then runs only if that re-check returns EXISTING, and it
            // receives mailForm through the getForm override rather than the original form
            // argument.
            if (certs.getResultType() == CertCheckResult.ResultType.NONEXISTENT) {
                CertificateInfoPanel panel =
                        new CertificateInfoPanel(mCertificateDialog.getContentId(), certs, mCertificateDialog) {
                    private static final long serialVersionUID = 7890687288875842853L;

                    @Override
                    public void installCallback(AjaxRequestTarget target) {
                        CertCheckResult c = smtpConnectionChecker.checkSMTP(smptAddr, smtpPort, encType);
                        logger.debug("ResultType : {}", c.getResultType().name());
                        if(c.getResultType() == CertCheckResult.ResultType.EXISTING) {
                            consumer.accept(target, getForm());

                        } else {
                            target.appendJavaScript("alert('" + getLocalizer().getString("admin.cert.CertificateInfoPanel.msg.install.err", EmailSenderPanel.this) + "');");
                        }
                    }

                    @Override
                    public Form<Void> getForm() {
                        return mailForm;
                    }
                };

                mCertificateDialog.setTitle(getLocalizer()
                        .getString("admin.cert.CertificateInfoPanel.cert", EmailSenderPanel.this));
                mCertificateDialog.setContent(panel);
                mCertificateDialog.open(atarget);
            } else if (certs.getResultType() == CertCheckResult.ResultType.FAILED) {
                atarget.appendJavaScript("alert('" + getLocalizer().getString(CONNECT_FAIL_MSG_KEY, EmailSenderPanel.this) + "');");
            } else if (certs.getCertificates().length == 0) {
                atarget.appendJavaScript("alert('" + getLocalizer().getString(CERT_NOT_FOUND_MSG_KEY, EmailSenderPanel.this) + "');");
            } else {
                consumer.accept(atarget, form);
            }
        }

        /**
         * Returns the save action. If EmailSenderTool has no config path or the file is missing,
         * nothing is stored and a not-found message is shown. Otherwise mProp is stored and logged
         * without its password. In both cases the message is alerted and the whole form is
         * repainted.
         */
        private ISerializableBiConsumer<AjaxRequestTarget, Form<?>> updateEmailConfig() {
            return ( target, form) -> {
                String msg;
                Path path = EmailSenderTool.get().getPath();
                if (path == null || !Files.exists(path)) {
                    msg = getString("admin.user.EmailSenderPanel.msg.save.filenotfound");
                    logger.error("Email config file not found: {}", path);
                } else {
                    msg = getString("admin.user.EmailSenderPanel.msg.save.success");
                    EmailSenderTool.get().store(mProp);

                    logger.info("Update email sender setting. \n{}", loggableProperties());
                }
                target.appendJavaScript("alert('" + msg + "');");
                target.add(form);
            };

        }

        /**
         * Returns the test action, which reconfigures mDialog and fills a new TestEmailPanel from
         * the fields' current string values.
         */
        private ISerializableBiConsumer<AjaxRequestTarget, Form<?>> openTestEmailDialog() {
            return ( target, form ) -> {
                mDialog.setResizable(false);
                mDialog.setDialogClass("formDialog");
                mDialog.setTitle(getLocalizer().getString("button.sendTestEmail", EmailSenderPanel.this));
                mDialog.setWidth(450);
                mDialog.setMaxHeight(150);
                mDialog.setAutoHeight(true);
                mDialog.setShowCloseButton(false);
                mDialog.setResizable(false);
                mDialog.setModal(true);
                TestEmailPanel testEP = new TestEmailPanel(mDialog.getContentId(), mDialog);
                testEP.setSmtp(smtpField.getValue());
                testEP.setPort(portField.getValue());

                // Credentials are passed only when authentication is on; without it the test panel
                // gets no account or password.
                if ( mAuth.getModelObject() ) {
                    testEP.setSenderAccount(mcUserName.getValue());
                    // A blank password input means the user did not retype it, so the stored value
                    // is decoded with EncryptorUtil and used instead.
                    if (mcPassword.getInput() == null || mcPassword.getInput().isEmpty()) {
                        testEP.setSenderPasswd(EncryptorUtil.decode(mProp.getProperty("password")));
                    } else {
                        testEP.setSenderPasswd(mcPassword.getInput());
                    }
                }

                testEP.setSenderAddress(emailField.getValue());
                testEP.setEncryption(encryptionField.getModelObject().name());

                mDialog.setContent(testEP);

                mDialog.open(target);
                target.add(feedbackPanel);
            };
        }
    }

    @Override
    protected void onBeforeRender() {
        add(new NewButtonStyle());
        super.onBeforeRender();
 	}

    @Override
    public String getCaption() {
        // Falls back to "Email SMTP Setup" when the resource key is not found.
        return getLocalizer().getString("admin.user.EmailSenderPanel.title", this, "Email SMTP Setup");
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        return new PaneEnum[] {
                PaneEnum.EAST, PaneEnum.DETAIL
        };
    }
}
