/*
 * Loads the properties file at SSMAgentApplication.TMHEALTH_PROP when the page is built and binds
 * a username field and a password field to its ipmi.username and ipmi.password entries. On submit,
 * storeIPMIPassword passes both values to IpmiUtil.setUserPassword. Only an ExitCodeEnum.OK result
 * leads to the whole property set being written back to the same file and mModelObj.newMBObj being
 * called. Any failure is logged and raised as a localized page error, and the submit handler
 * checks for it before adding the success alert.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.web.model.MapModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SetupIPMIPage in config pane
 *
 */
public class SetupIPMIPage extends ConfigPage {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(SetupIPMIPage.class);

    @SpringBean(name="modelObj")
    private IModelObj mModelObj;
    /**
     * Shared by the form models and storeIPMIPassword; it is read from disk once per page
     * instance, so a new page is needed to see changes made to the file elsewhere.
     */
    private Properties mTmHealthProp = null;

    /**
     * Constructor of SetupIPMIPage
     */
    public SetupIPMIPage() {
        // createProperties wraps a missing or unreadable file in a RuntimeException, so
        // construction fails instead of showing empty fields.
        mTmHealthProp = createProperties(SSMAgentApplication.TMHEALTH_PROP);

        Form form = new Form("form") {
            private static final long serialVersionUID = 1L;
            @Override
            protected void onSubmit() {
                storeIPMIPassword();
                // storeIPMIPassword reports failure only through error(), not a return value, so
                // the page's error state is the only way to skip the success alert.
                if (SetupIPMIPage.this.hasErrorMessage()) {
                    return;
                }
                // The behavior writes a JavaScript alert into the page head on the next render;
                // the localizer falls back to the literal text when no ipmiStoreSuccess resource
                // exists.
                add(new Behavior() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void renderHead(final Component component, final IHeaderResponse response) {
                        String message = getLocalizer().getString("ipmiStoreSuccess", SetupIPMIPage.this, "IPMI Password has changed.");
                        response.render(JavaScriptHeaderItem.forScript("alert('" + message + "')", "showAlert"));
                    }
                });
            }
        };

        final TextField ipmiUsername = new TextField("ipmiUsername", new MapModel(mTmHealthProp,"ipmi.username"));
        final PasswordTextField ipmiPassword = new PasswordTextField("ipmiPassword", new MapModel(mTmHealthProp, "ipmi.password"));
        // The password is optional, and turning off reset keeps the stored value in the field
        // after rendering instead of blanking it.
        ipmiPassword.setRequired(false);
        ipmiPassword.setResetPassword(false);
        form.add(ipmiUsername);
        form.add(ipmiPassword);
        
        // Feedback panel
        FeedbackPanel feedback = new FeedbackPanel("feedback");
        feedback.setOutputMarkupId(true);
        form.add(feedback);
        Button saveButton = new Button("save");
        form.add(saveButton);

        add(form);
    }

    /**
     * Set the IPMI password and store it to file
     */
    final void storeIPMIPassword() {
        try {
            IPluginState result = IpmiUtil.setUserPassword(mTmHealthProp.getProperty("ipmi.username"),
                    mTmHealthProp.getProperty("ipmi.password"));
            if (result.getExitCode() == ExitCodeEnum.OK) {
                // The file is rewritten only after the IPMI call succeeds, so a rejected password
                // never reaches disk; the finally closes the stream even if store throws.
                FileOutputStream out = new FileOutputStream(SSMAgentApplication.TMHEALTH_PROP);
                try {
                    mTmHealthProp.store(out, null);
                } finally {
                    out.close();
                }
                // An exception from writing the file jumps to the catch, so newMBObj runs only
                // after a successful write.
                mModelObj.newMBObj();
            } else {
                logger.error("Store IPMI password fail. {}", result.getSummary());
                this.error(getLocalizer().getString("ipmiStoreFail", this));
            }
        } catch (Exception e) {
            logger.error("Store IPMI password fail.", e);
            this.error(getLocalizer().getString("ipmiStoreFail", this));
        }
    }

    /**
     * Load properties from the file at the input path
     * @param path
     * @return properties 
     */
    private Properties createProperties(String path) {
        Properties prop = new Properties();
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                prop.load(in);
            } finally {
                // Closing in finally releases the file handle even when load fails; either failure
                // is rethrown unchecked to the constructor.
                in.close();
            }
        } catch (FileNotFoundException e) {
            logger.error("File not fount:", e);
            throw new RuntimeException(e);
        } catch (IOException e) {
            logger.error("IO exception:", e);
            throw new RuntimeException(e);
        }
        return prop;
    }
}
