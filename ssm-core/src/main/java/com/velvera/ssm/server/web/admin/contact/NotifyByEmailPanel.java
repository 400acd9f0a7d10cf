/*
 * Edits a contact's email addresses and sends a test mail. The text field reads and writes the
 * contact bean through EmailAddressModel, which trims the spaces around commas. The test button
 * checks each address against EMAIL_PATTERN, then runs the platform's bundled sendmail script with
 * SMTP settings read once from EmailSenderTool's properties, and reports success or the script
 * output in a browser alert.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.web.comp.MultipleValueValidator;
import com.velvera.ssm.web.util.EmailSenderTool;

import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.validator.StringValidator;

public class NotifyByEmailPanel extends AbstractNotifyPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Used both by the field validator and by the test-send check, so a change here affects saving
     * and testing alike; the anchors force each address to match as a whole.
     */
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z]{2,}){1}$)";
    /**
     * Read once in the constructor; getSendMailArgv takes every SMTP setting from it.
     */
    private Properties mProp;

    public NotifyByEmailPanel(String id, ContactBean aContact, ConfigBean aConfigBean) {
        super(id, aContact);
        this.mProp = EmailSenderTool.get().getProperties();
    }

    @Override
    TextField<String> newTextField() {
        // The 255-character limit applies to the whole comma-separated string, not to each
        // address.
        TextField<String> emailAddress = new AbstractNotifyPanel.NotifyTextField("notifyTextField", new EmailAddressModel() );
        emailAddress.setLabel(new StringResourceModel("notifyTextField.email.required", this).setDefaultValue("'Email Address' is required if email notification is enabled."));
        emailAddress.setRequired(true);
        emailAddress.add(StringValidator.maximumLength(255));
        emailAddress.add(new MultipleValueValidator(EMAIL_PATTERN,2));
        return emailAddress;
    }

    private class EmailAddressModel extends Model<String>{

        private static final long serialVersionUID = 1L;

        public EmailAddressModel() {
        }

        @Override
        public String getObject() {
            return mContact.getEmailAddress();
        }

        @Override
        public void setObject(String aEmailAddress) {
            if(StringUtil.isEmpty(aEmailAddress)){
                mContact.setEmailAddress(aEmailAddress);
            }else{
                List<String> list = Stream.of(aEmailAddress.split(","))
                        .map(v -> v.trim())
                        .collect(Collectors.toList());
                mContact.setEmailAddress(StringUtil.arrayToDelimitedString(list.toArray(new String[] {}), ","));
            }
        }
    };

    @Override
    void clickNotifyButton(AjaxRequestTarget target) {
        // Sends to the field's current text, whether or not it has been saved to the contact.
        sentTestEmail(mNotifyTextField.getValue(),target);
    }

    void sentTestEmail(String input , AjaxRequestTarget target){
        String title = SSMRebrandingUtil.getProductShortName() + " Server SendMail Test";
        String body = "This is a test mail from " + SSMRebrandingUtil.getProductShortName() + ".";
        List<String> list = Stream.of(input.split(","))
                .map(v -> v.trim())
                .collect(Collectors.toList());

        // One bad entry aborts before any process starts. Empty input also fails here, since
        // splitting "" yields one empty string, which the pattern rejects.
        if (list.stream().anyMatch(v -> !v.matches(EMAIL_PATTERN))) {
            String failMsg = new StringResourceModel("admin.contact.ContactPanel.mail.sendmail.msg.fail", this).setParameters(new Object[]{ input }).getString();
            failMsg = StringEscapeUtils.escapeEcmaScript(failMsg);
            target.appendJavaScript("alert('" + failMsg + "')");
            return;
        }

        String arg  = getSendMailArgv(title ,
                                      body ,
                                      StringUtil.arrayToDelimitedString(list.toArray(new String[] {}), ","));
        // The path is quoted so a home directory containing spaces stays one token.
        String mailCmd = "\"" + SsmHomeUtil.getPath((PlatformUtil.isWindows()) ? "shared/tools/sendmail.bat" : "shared/tools/sendmail.sh") + "\"";
        String finalCmd = StringUtil.apendStrings(mailCmd, arg);

        // the full command carries the SMTP password, so only the script path is logged
        logger.debug("Send Test Mail , mailCmd = {}", mailCmd);

        IPluginState state = null;

        try{
           // A launch failure becomes a CRITICAL state with the exception message, so the branch
           // below always has a state.
           state = PluginInvocater.execute(finalCmd , 20 , SsmHomeUtil.getSsmHomePath());

        }catch(PluginExecutionException e){
            state = new PluginStateImpl();
            state.setExitCode(ExitCodeEnum.CRITICAL);
            state.setSummary(e.getMessage());
        }

        String msg = "";

        if(state.getExitCode() == ExitCodeEnum.OK){
            msg = new StringResourceModel("admin.contact.ContactPanel.mail.sendmail.msg", this).setParameters(new Object[]{ input }).getString();
            msg = StringEscapeUtils.escapeEcmaScript(msg);
        }else{
            msg = new StringResourceModel("admin.contact.ContactPanel.mail.sendmail.msg.fail", this).setParameters(new Object[]{ input }).getString();
            msg = StringEscapeUtils.escapeEcmaScript(msg);
            // The script's output, minus its "Send mail failed: " prefix, is escaped and added
            // after a JavaScript newline escape.
            String exeResultMsg = state.getOutputData();
            exeResultMsg = exeResultMsg.replace("Send mail failed: ", "");
            exeResultMsg = StringEscapeUtils.escapeEcmaScript(exeResultMsg);
            msg = msg + "\\n" + exeResultMsg;
        }

        // The message sits in a single-quoted JavaScript string, which is why every part was
        // escaped above.
        target.appendJavaScript("alert('" + msg + "')");
    }

    @Override
    String getI18nLabelKey() {
        return "name.contact.email.address";
    }

    @Override
    String getI18nHintKey() {
        return "admin.contact.ContactPanel.mail.ps";
    }

    @Override
    String getI18nTestButtonKey() {
        return "admin.contact.ContactPanel.mail.sendmail";
    }

    @Override
    boolean isTextFieldVisible() {
        return true;
    }

    @Override
    boolean isLabelVisible() {
        return true;
    }

    @Override
    boolean isTestButtonVisible() {
        return true;
    }

    @Override
    boolean isHintVisible() {
        return true;
    }

    /**
     * Fixed flags come first, then host, port, sender and encryption from mProp. Credentials are
     * added only when "auth" parses as true and both username and password are non-empty, with the
     * stored password passed through EncryptorUtil.decode. "-dbt" is added only when
     * dest_body_type is set.
     */
    private String getSendMailArgv(String title ,String body ,String receiver) {
        String args = StringUtil.apendStrings(" -t ", "\"" , title, "\"" ,
                                              " -b ", "\"" , body , "\"" ,
                                              " -r ", receiver,
                                              " -nl " , "p",
                                              " -nq " , "p",
                                              " -d ", "false",
                                              " -smtp " , this.mProp.getProperty("smtp"),
                                              " -port " , this.mProp.getProperty("port"),
                                              " -s " , this.mProp.getProperty("from"),
                                              " -e " , this.mProp.getProperty("encryption"));

        if (
                (this.mProp.getProperty("auth") != null && Boolean.valueOf(this.mProp.getProperty("auth"))) &&
                (this.mProp.getProperty("username") != null && !this.mProp.getProperty("username").isEmpty()) &&
                (this.mProp.getProperty("password") != null && !this.mProp.getProperty("password").isEmpty()) ) {
            args = StringUtil.apendStrings(args,
                                           " -u ", this.mProp.getProperty("username"),
                                           " -passwd ", EncryptorUtil.decode(this.mProp.getProperty("password")));
        }

        if (this.mProp.getProperty("dest_body_type") != null && !this.mProp.getProperty("dest_body_type").isEmpty()) {
            args = StringUtil.apendStrings(args,
                                           " -dbt ", this.mProp.getProperty("dest_body_type"));
        }
        return args;
    }

    @Override
    boolean isRequireVisible() {
        return true;
    }
}
