/*
 * Builds the sign-in page and its extras: a form that authenticates through the application's
 * session, a dialog showing the agent version, and a link that downloads the user guide PDF.
 * Before any of that, a POST carrying both username and password is signed in directly and
 * redirected home, skipping the form. The page applies a locale from two cookies when both exist,
 * on the direct sign-in path and on a normal render alike. SignInForm binds its fields to a
 * SimpleUser, encrypts the typed password with the same AES-and-Base64 routine the direct path
 * uses, and on failure tells a locked default admin apart from plain bad credentials.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.DBEncryptorUtil;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.web.LocalizableBasePage;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;

import jakarta.servlet.http.Cookie;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.authroles.authorization.strategies.role.Roles;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.http.WebRequest;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.util.file.Folder;
import org.apache.wicket.util.resource.FileResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.string.StringValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Login Page of web-app
 */
public class LoginPage extends LocalizableBasePage {

    /** Serial Version UID */
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(LoginPage.class);
    /**
     * The language and country cookies are applied together: the session locale changes only when
     * both are present. For example, "en" and "US" give en_US.
     */
    private static String COOKIE_LOCALE_LANGUAGE        = "ssm_locale_language";
    private static String COOKIE_LOCALE_COUNTRY         = "ssm_locale_country";

    /**
     * Resolved once in the constructor; the download behavior reads it again on every click.
     */
    private File useGuideFile;

    /**
     * One dialog is reused for every click of the version link; each click replaces its title,
     * size and content before opening it.
     */
    private Dialog versionDialog;

    /**
     * Creates new instance of LoginPage
     * @param aParams params for login page
     */
    public LoginPage(PageParameters aParams) {
        super(aParams);

        // A POST that carries both username and password signs in without rendering the form. Both
        // parameters must be non-empty. The password is posted Base64-encoded, as the agent's
        // fetch_username answers it (the SSM web's Agent Web command), and goes to signIn encrypted
        // as the form's own sign-in sends it.
        StringValue u =
            getRequest().getPostParameters().getParameterValue("username");
        StringValue p =
            getRequest().getPostParameters().getParameterValue("password");
        if (!u.isEmpty() && !p.isEmpty()) {
            String username = u.toString();
            String password = "";
            try {
                // If encryption fails, the password stays empty and signIn is still called with
                // that empty value.
                password = DBEncryptorUtil.encryptByAESAndBase64(EncryptorUtil.decode(p.toString()));
            } catch (GeneralSecurityException e) {
                logger.error("Unable to encrypt the password.", e);
            }
            AuthenticatedWebSession session = (AuthenticatedWebSession) getSession();
            // When sign-in fails, control falls through and the normal login form is built for
            // this same request.
            if (session.signIn(username, password)) {
                Cookie cookie1 = ((WebRequest) getRequestCycle().getRequest()).getCookie(COOKIE_LOCALE_LANGUAGE);
                Cookie cookie2 = ((WebRequest) getRequestCycle().getRequest()).getCookie(COOKIE_LOCALE_COUNTRY);
                if (cookie1 != null && cookie2 != null) {
                    getSession().setLocale(new Locale(cookie1.getValue(), cookie2.getValue()));
                }
                setResponsePage(getApplication().getHomePage());
                // Ends the constructor so no form or links are built for a request that is already
                // redirected.
                return;
            }
        }
        logger.debug("Enter login page...");
        Cookie cookie1 = ((WebRequest) getRequestCycle().getRequest()).getCookie(COOKIE_LOCALE_LANGUAGE);
        Cookie cookie2 = ((WebRequest) getRequestCycle().getRequest()).getCookie(COOKIE_LOCALE_COUNTRY);
        if (cookie1 != null && cookie2 != null) {
            getSession().setLocale(new Locale(cookie1.getValue(), cookie2.getValue()));
        }

       

        // The raw Model wraps a fresh SimpleUser. SignInForm wraps it again in a compound property
        // model so the username and password inputs write to its properties.
        add(new SignInForm<SimpleUser>("loginform", new Model(new SimpleUser())));

       
        // versionDialog is assigned below, before any click can arrive, so onClick always finds it
        // set.
        AjaxLink<Void> dbVersionLink = new AjaxLink<Void>("versionLink") {
            private static final long serialVersionUID = 1L;

            public void onClick(AjaxRequestTarget target) {
                final SSMAgentApplication app = (SSMAgentApplication) getApplication();
            
                Map<String, Object> map = new HashMap<>();
                map.put("agentVersion", app.getAgentVersion());

                versionDialog.setTitle(getLocalizer().getString("title.default.version", null));
                versionDialog.setHeight(110);
                versionDialog.setWidth(520);
                versionDialog.setResizable(false);
                versionDialog.setShowCloseButton(true);
                VersionPanel content = new VersionPanel(versionDialog.getContentId(), map);
                versionDialog.setContent(content);
                versionDialog.open(target);
            }
        };

      
        versionDialog = new Dialog("modal1");
        add(versionDialog);
        add(dbVersionLink);

        //*********************Display UserGuide.pdf************************************
        final String docsPath = Consts.SD5_PATH + File.separatorChar + "docs" + File.separatorChar;
        // Picks the first file in the docs folder whose name contains UserGuide.pdf. If several
        // match, the listing order decides which one wins.
        Folder docFolder = new Folder(docsPath);
        org.apache.wicket.util.file.File[] files = docFolder.getFiles();
        
        // get useguide filename
        for (org.apache.wicket.util.file.File temp : files) {
            if (temp.getName().contains("UserGuide.pdf")) {
                useGuideFile = temp;
                break;
            }
        }
        
        if (useGuideFile == null) {
            // The fallback path is not checked for existence here; it is only opened when the link
            // is clicked.
            useGuideFile = new File(docsPath + "SuperDoctor5_UserGuide.pdf");
        }

        // When the link's Ajax click calls initiate, serves useGuideFile under its own file name.
        final AjaxDownloadBehavior download = new AjaxDownloadBehavior() {
            private static final long serialVersionUID = 1L;

            @Override
            protected IResourceStream getResourceStream() {
                return new FileResourceStream(useGuideFile);
            }

            @Override
            protected String getFileName() {
                return useGuideFile.getName();
            }
        };

        
        AjaxLink<Void> UserGuide = new AjaxLink<Void>("UserGuide") {
            private static final long serialVersionUID = 1L;

            public void onClick(AjaxRequestTarget target) {
                download.initiate(target);
            }
        };

        // The icon is added inside the link, so clicking the image also starts the download.
        Image PDFIcon = new Image("PDFIcon", new ContextRelativeResource("/css/imgs/pdf.gif"));
        UserGuide.add(PDFIcon);
        add(download);
        add(UserGuide);

        //*********************Display UserGuide.pdf************************************

    }

    public final class SignInForm<T> extends Form<T> {

        /** Serial Version UID */
        private static final long serialVersionUID = 2410780109315735203L;

        /**
         * Returns an empty string after logging when decryption fails. isDefaultAdmin rejects
         * empty input, so a failed decryption never counts as the default admin.
         */
        private String decryptPassword(String password) {
            String decryptPassword = "";
            try {
                decryptPassword = DBEncryptorUtil.decryptByAESAndBase64(password);
            } catch (GeneralSecurityException e) {
                logger.error("Unable to decrypt the password.", e);
            }
            return decryptPassword;
        }

        /**
         * Returns an empty string after logging when encryption fails, and signIn then receives
         * that empty value.
         */
        private String encryptPassword(String password) {
            String encryptPassword = "";
            try {
                encryptPassword = DBEncryptorUtil.encryptByAESAndBase64(password);
            } catch (GeneralSecurityException e) {
                logger.error("Unable to encrypt the password.", e);
            }
            return encryptPassword;
        }

        /**
         * The result is cached process-wide in System properties. The first call reads
         * config/agentweb.properties and stores a Boolean; a missing key or an unreadable file
         * stores FALSE. Later calls, from any page, skip the file, so edits take effect only after
         * a restart. A value already set at startup also skips the file.
         */
        private boolean isShowAdminLogin() {
            if (!System.getProperties().containsKey("showAdminLogin")) {
                Properties p = new Properties();
                File f = new File("config/agentweb.properties");

                try (FileInputStream fileInputStream = new FileInputStream(f);) {
                    logger.debug("{}", f.exists());
                    p.load(fileInputStream);
                    System.getProperties().put("showAdminLogin", p.containsKey("showAdminLogin") ? Boolean.TRUE.equals(StringUtil.getBooleanValue(p.getProperty("showAdminLogin"))) : Boolean.FALSE);
                } catch (IOException e) {
                    logger.warn("can't find config/agentweb.properties");
                    System.getProperties().put("showAdminLogin", Boolean.FALSE);
                } 
            } 
            // A String value, as a -DshowAdminLogin startup flag sets it, is parsed like the file's.
            return Boolean.TRUE.equals(StringUtil.getBooleanValue(String.valueOf(System.getProperties().get("showAdminLogin"))));
        }

        /**
         * True only when the typed credentials are the built-in default pair and the configured
         * account, with its password decrypted, is still that same pair. For example, typing
         * admin/admin while the config holds ADMIN and an encrypted ADMIN gives true. It is
         * reached only after signIn fails, to explain why the default account was refused.
         */
        private boolean checkBlockAdmin(String account, String password) {
            // If user tries to input the default account, then we need to check the account
            // against the configured admin account.
            if (isDefaultAdmin(account, password)) {
                SSMAgentApplication app = (SSMAgentApplication) getApplication(); 
                Properties prop = app.getConfigProperties();
                String decodePassword = decryptPassword(prop.get("password").toString());

                // It means the default admin is locked.
                if (isDefaultAdmin(prop.get("username").toString(), decodePassword)) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Case-insensitive match against the built-in default account and password; a null or
         * empty account or password gives false.
         */
        private boolean isDefaultAdmin(String account, String password) {
            String defaultAccount = "ADMIN";
            String defaultPassword = "ADMIN";

            if (account != null && !account.isEmpty() && password != null && !password.isEmpty()) {
                if (account.equalsIgnoreCase(defaultAccount) && password.equalsIgnoreCase(defaultPassword)) {
                    return true;
                }
            }
            return false;
        }
        
        public SignInForm(String id, IModel<T> model) {
            // The compound property model maps each child's id, "username" and "password", to the
            // same-named property of the model object.
            super(id, new CompoundPropertyModel(model));
            add(new FeedbackPanel("feedback"));
            add(new TextField("username").setRequired(true)
                    .setLabel(new StringResourceModel("login.username", LoginPage.this).setDefaultValue("User name")));
            // Trimming is off so leading or trailing spaces stay part of the password that gets
            // encrypted.
            PasswordTextField passwordField = new PasswordTextField("password") {
                /** Serial Version UID */
                private static final long serialVersionUID = 1L;

                @Override
                protected boolean shouldTrimInput() {
                    return false;
                }
            };
            passwordField.setLabel(new StringResourceModel("login.password", LoginPage.this).setDefaultValue("Password"));
            // setResetPassword clears the field whenever the form re-renders, for example after a
            // failed sign-in.
            add(passwordField.setResetPassword(true));
            add(new Button("signIn"));

            // Fills the username and password inputs in the browser and submits the form, so this
            // login goes through the same onSubmit as a typed one.
            AjaxLink<Void> adminLogin = new AjaxLink<Void>("adminLogin") {
                /** Serial Version UID */
                private static final long serialVersionUID = 1L;

               
                @Override
                public void onClick(AjaxRequestTarget target) {
                    target.appendJavaScript("$(\"input[name='username']\").val(\"ADMIN\");");
                    target.appendJavaScript("$(\"input[name='password']\").val(\"ADMIN2\");");
                    target.appendJavaScript("$(\"form\").submit();");
                }
            };
            adminLogin.setOutputMarkupId(true);
            // Hidden unless isShowAdminLogin resolves to true.
            adminLogin.setVisible(isShowAdminLogin());
            add(adminLogin);
        }

        @Override
        protected void onSubmit() {
            AuthenticatedWebSession session =
                (AuthenticatedWebSession) getSession();

            SimpleUser user = (SimpleUser)getModel().getObject();
            String username = user.getUsername();
            // The typed password is encrypted before signIn, matching the direct POST path, while
            // checkBlockAdmin below gets the raw typed value.
            String password = encryptPassword(user.getPassword());
            logger.debug("login url={}", getRequestCycle().getUrlRenderer().renderFullUrl(getRequest().getUrl()));
            if (session.signIn(username, password)) {
                logger.info("User {} sign in.", username);
                Roles roles = session.getRoles();

                if (logger.isDebugEnabled()) {
                    logger.debug("User {} roles: {}", username, roles);
                }
                
                // Unless the rendered URL equals "/", continueToOriginalDestination redirects to a
                // stored earlier destination if there is one; otherwise setResponsePage sends the
                // user home. For "/" no response page is set here.
                if (!getRequestCycle().getUrlRenderer().renderFullUrl(getRequest().getUrl()).equals("/")) {
                    continueToOriginalDestination();
                    setResponsePage(getApplication().getHomePage());
                    logger.info("User '{}' directed to application homepage ({}).", username, getApplication().getHomePage().getName());
                } else {
                    logger.info("User '{}' continues to original destination.", username);
                }
            } else {
              
                // Both error branches put a message on the FeedbackPanel, and the form re-renders
                // with the username kept and the password cleared.
                if (checkBlockAdmin(username, user.getPassword())) {
                    logger.warn("This is ADMIN");
                    error(getLocalizer().getString("login.errors.admin", LoginPage.this));
                } else {
                    logger.warn("Could not authenticate user '{}'. Transferring back to sign-in page.", username);
                    error(getLocalizer().getString("login.errors.invalidCredentials", LoginPage.this));  
                }
            }

        }
    }

    /**
     * Simple POJO for holding attributes to be used in this login page.
     */
    public static class SimpleUser implements Serializable {

        /** Serial Version UID */
        private static final long serialVersionUID = -5617176504597041829L;

        /**
         * Written by the form's compound property model; password holds the raw typed value, which
         * is encrypted only in onSubmit.
         */
        private String username;
        private String password;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
