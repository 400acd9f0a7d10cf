/*
 * A Wicket page that changes the agent's admin username and password held in the agent
 * configuration properties file. The constructor loads that file into one Properties object, binds
 * the username field to its "username" entry and builds a form whose submit handler checks the
 * request, encrypts the new password and writes the file back. The checks run in a fixed order:
 * the ADMIN/ADMIN pair is refused, then the current password must match, then the confirmation
 * must match. After a successful write the properties are handed to the application; if the write
 * fails, the in-memory password is put back.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.DBEncryptorUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.web.model.MapModel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Properties;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.PatternValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetupAdminPwdPage extends ConfigPage {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(SetupAdminPwdPage.class);

    /**
     * Loaded once per page instance in the constructor; onSubmit reads the stored encrypted
     * password from it and writes the new entries into it before saving.
     */
    private Properties ssmagentProp;

    public SetupAdminPwdPage() {
        // If the file cannot be read, createProperties throws UnhandledException and the page is
        // not built.
        ssmagentProp = createProperties(SSMAgentApplication.getConfigFilePath());
        TextField<String> user = new TextField<>("ousername", (IModel) new MapModel(ssmagentProp, "username"));
        user.setRequired(true);
        // Accepts up to 50 letters, digits or underscores; an empty value is still caught by
        // setRequired.
        user.add(new PatternValidator("\\w{0,50}"));
        PasswordTextField opassword = new PasswordTextField("opassword", new Model());
        opassword.setResetPassword(true);

        PasswordTextField password = new PasswordTextField("npassword", new Model());
        password.setResetPassword(true);
        // The negative lookahead refuses any of the listed quote, shell and bracket characters,
        // the \S+ lookahead refuses whitespace, and the length is capped at 50; for example "pa$s"
        // and "a b" both fail.
        password.add(new PatternValidator("^(?!.*[=&;`'\"|*?!~<>^()\\[\\]{}$\\\\])(?=\\S+$).{0,50}$"));

        PasswordTextField cpassword = new PasswordTextField("cpassword", new Model());
        cpassword.setResetPassword(true);
        cpassword.add(new PatternValidator("^(?!.*[=&;`'\"|*?!~<>^()\\[\\]{}$\\\\])(?=\\S+$).{0,50}$"));

        Form<?> form = new Form<Void>("form") {
            private static final long serialVersionUID = 1L;

            // On failure it logs the error and returns an empty string instead of throwing.
            private String decryptPassword(String password) {
                String decryptPassword = "";
                try {
                    decryptPassword = DBEncryptorUtil.decryptByAESAndBase64(password);
                } catch (GeneralSecurityException e) {
                    LOGGER.error("Unable to decrypt the password.", e);
                }
                return decryptPassword;
            }

            // An empty result means encryption failed; onSubmit checks for it before writing
            // anything.
            private String encryptPassword(String password) {
                String encryptPassword = "";
                try {
                    encryptPassword = DBEncryptorUtil.encryptByAESAndBase64(password);
                } catch (GeneralSecurityException e) {
                    LOGGER.error("Unable to encrypt the password.", e);
                }
                return encryptPassword;
            }

            protected void onSubmit() {
                String oldPwd = null;
                // With no stored password, the expected current password is "admin".
                if (null == ssmagentProp.getProperty("password")) {
                    oldPwd = "admin";
                } else {
                    oldPwd = decryptPassword(ssmagentProp.getProperty("password"));
                }
                // For example, username "admin" with new password "Admin" is refused, because both
                // are compared to ADMIN ignoring case.
                if (isDefaultAdmin(user.getModelObject(), password.getModelObject())) {
                    error(getLocalizer().getString("ConfigPage.not.admin", this));
                    return;
                }
                if (!oldPwd.equals(opassword.getModelObject())) {
                    error(getLocalizer().getString("ConfigPage.not.currentPwd", this));
                    return;
                }

                if (!password.getModelObject().equals(cpassword.getModelObject())) {
                    error(getLocalizer().getString("ConfigPage.not.matchPwd", this));
                    return;
                }
                String encryptedPwd = encryptPassword(password.getModelObject());
                if (encryptedPwd.isEmpty()) {
                    error("Unable to encrypt the password.");
                    return;
                }
                // Kept so the in-memory password can be rolled back if the file write fails.
                String previousPwd = ssmagentProp.getProperty("password");
                // Opening the stream truncates the file before store writes the full property set
                // again.
                try (FileOutputStream fileOutputStream = new FileOutputStream(SSMAgentApplication.getConfigFilePath())) {
                    ssmagentProp.setProperty("username", user.getModelObject());
                    ssmagentProp.setProperty("password", encryptedPwd);
                    ssmagentProp.store(fileOutputStream, null);
                    ((SSMAgentApplication)getApplication()).setConfigProperties(ssmagentProp);
                    // The success text goes through error(), so it appears in the feedback panel
                    // at error level.
                    error(getLocalizer().getString("ConfigPage.save.password.success", this));
                } catch (IOException e) {
                    LOGGER.warn("", e);
                    // Without an earlier password the key is removed, so the next submit again
                    // expects "admin" as the current password.
                    if (previousPwd == null) {
                        ssmagentProp.remove("password");
                    } else {
                        ssmagentProp.setProperty("password", previousPwd);
                    }
                    error("Unable to save the configuration file.");
                }
            }
        };

        form.add(user);
        form.add(opassword);
        form.add(password);
        form.add(cpassword);

        FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");  
        // Gives the panel a markup id so it can be targeted by Ajax updates.
        feedbackPanel.setOutputMarkupId(true);  
        form.add(feedbackPanel);

        Button saveButton = new Button("save");
        form.add(saveButton);

        AjaxLink<Void> testLink = new AjaxLink<Void>("test") {
            private static final long serialVersionUID = 1L;

            public void onClick(AjaxRequestTarget target) {
            }
        };
        // The link's click handler does nothing, and the link is added disabled.
        form.add(testLink.setEnabled(false));
        add(form);
    }

    /**
     * Wraps any IOException, including a missing file, in UnhandledException.
     */
    private static Properties createProperties(String path) {
        Properties prop = new Properties();
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            prop.load(fileInputStream);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
        return prop;
    }

    /**
     * Returns true only when both values are non-null, non-empty and equal "ADMIN" ignoring case;
     * null or empty input gives false.
     */
    private static boolean isDefaultAdmin(String account, String password) {
        String defaultAccount = "ADMIN";
        String defaultPassword = "ADMIN";
        if (account != null && !account.isEmpty() && password != null && !password.isEmpty()) {
            if (account.equalsIgnoreCase(defaultAccount) && password.equalsIgnoreCase(defaultPassword)) {
                return true;
            }
        }
        return false;
    }
}
