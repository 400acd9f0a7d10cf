/*
 * Builds a Wicket form that sends one test mail through the SMTP settings held in this panel's
 * fields, so those settings can be checked. The caller fills smtp, sender address, account,
 * password, port and encryption through the setters; the form itself only collects the receiver
 * address. On submit the Ajax button copies the fields into a SendMailInput and runs the injected
 * SendMailInteractor. It then turns the resulting plugin state, or a SendMailException, into a
 * browser alert. The optional Dialog is closed on success or by the close link.
 */
package com.velvera.ssm.server.web.admin.user;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.tool.sendmail.usecase.SendMailException;
import com.velvera.ssm.tool.sendmail.usecase.SendMailInput;
import com.velvera.ssm.tool.sendmail.usecase.SendMailInteractor;
import com.velvera.ssm.tool.sendmail.usecase.SendMailOutput;
import com.velvera.ssm.web.util.EmailSenderTool;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.EmailAddressValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestEmailPanel extends Panel
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(TestEmailPanel.class);

	private TextField<String> emailField;
	private String smtp = "";
	private String senderAddress = "";
	private String senderAccount = "";
	private String senderPasswd = "";
	private String port = "";
	/**
	 * Sender settings default to empty strings and no encryption, and they are read only at submit
	 * time, so setters called after construction still take effect.
	 */
	private String encryption = "NONE";

	@SpringBean
	SendMailInteractor sendMailInteractor;

	public TestEmailPanel(String aId, final Dialog aDialog)
	{
		super(aId);

		Form<Void> form = new Form<Void>("form");

		// notice panel
		final FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
		feedbackPanel.setOutputMarkupId(true);
		form.add(feedbackPanel);

		// receiver
		emailField = new TextField<String>("receiver", new Model<String>());
		// Required, at most 50 characters and a valid address; if any check fails Wicket calls
		// onError instead of onSubmit, so no mail is sent.
		emailField.setRequired(true);
		emailField.add(StringValidator.maximumLength(50));
		emailField.add(EmailAddressValidator.getInstance());
		form.add(emailField);

		// send button
		AjaxButton submit = new AjaxButton("submit", form)
		{
			private static final long serialVersionUID = 1L;

			protected void onSubmit(AjaxRequestTarget target)
			{
				final String title = SSMRebrandingUtil.getProductShortName() + " Server SendMail Test";
				final String body = "This is a test mail from " + SSMRebrandingUtil.getProductShortName() + ".";

				SendMailInput input = new SendMailInput();
				SendMailOutput output = new SendMailOutput();
				input.setMailTitle(title);
				input.setMailBody(body);
				input.setSmtp(getSmtp());
				input.setMailFrom(getSenderAddress());
				input.setUserName(getSenderAccount());
				input.setUserPass(getSenderPasswd());
				input.setMailTo(emailField.getModelObject());
				// The port string must parse as a decimal int, such as "587", because parseInt
				// throws NumberFormatException for anything else.
				input.setPort(Integer.parseInt(getPort()));
				input.setEncryption(getEncryption());
				// The body type comes from the EmailSenderTool properties under dest_body_type,
				// not from this panel.
				input.setDestBodyType(EmailSenderTool.get().getProperty("dest_body_type"));
				input.setUseBase64Password(false);

				// Authentication is switched on only when both account and password are non-null
				// and non-empty, so an account with an empty password sends without auth.
				boolean isAuth = getSenderAccount() != null && !getSenderAccount().equals("")
						&& getSenderPasswd() != null && !getSenderPasswd().equals("");
				input.setAuth(isAuth);

				IPluginState state = null;

				try
				{
					sendMailInteractor.execute(input, output);
					state = output.getState();
				}
				catch (SendMailException e)
				{
					// A failed send is folded into a CRITICAL state with the cause message as its
					// summary, so both outcomes go through the same exit-code check below.
					logger.error("send test mail failed: ", e);
					state = new PluginStateImpl();
					state.setExitCode(ExitCodeEnum.CRITICAL);
					state.setSummary(Errors.getCauseMessage(e));
				}

				// Only ExitCodeEnum.OK counts as success; every other exit code takes the failure
				// branch.
				if (state.getExitCode() == ExitCodeEnum.OK)
				{
					String message = new StringResourceModel("admin.contact.ContactPanel.mail.sendmail.msg",
							this).setParameters(emailField.getValue()).getString();
					// Escaping keeps quotes and line breaks in the localized text from ending the
					// single-quoted JavaScript literal built on the next line.
					message = StringEscapeUtils.escapeEcmaScript(message);
					target.appendJavaScript("alert('" + message + "')");
					target.add(feedbackPanel);
					if (null != aDialog)
					{
						aDialog.close(target);
					}
				}
				else
				{
					String message = new StringResourceModel("admin.contact.ContactPanel.mail.sendmail.msg.fail",
							this).setParameters(emailField.getValue()).getString();
					message = StringEscapeUtils.escapeEcmaScript(message);

					String exeResultMsg = state.getOutputData();
					// The prefix is removed so the alert does not repeat it after the localized
					// failure text.
					exeResultMsg = exeResultMsg.replace("Send mail failed: ", "");
					exeResultMsg = StringEscapeUtils.escapeEcmaScript(exeResultMsg);

					// The doubled backslash puts a literal \n into the script, which the
					// JavaScript string turns into a line break between the two parts.
					message = message + "\\n" + exeResultMsg;
					target.add(feedbackPanel);
					target.appendJavaScript("alert('" + message + "')");
				}
			}

			// Reached when validation fails; re-rendering the feedback panel shows the validator
			// messages.
			protected void onError(AjaxRequestTarget target)
			{
				target.add(feedbackPanel);
			}
		};
		form.add(submit);
		form.add(new NewButtonStyle(submit));

		// close
		AjaxLink<Void> close = new AjaxLink<Void>("close")
		{
			private static final long serialVersionUID = 1L;

			public void onClick(AjaxRequestTarget target)
			{
				if(null != aDialog)
				{
					aDialog.close(target);
				}
			}
		};
		form.add(close);
		form.add(new NewButtonStyle(close));

		form.add(new FormBehavior(form));
		this.add(form);
	}

	public String getSmtp()
	{
		return smtp;
	}

	public void setSmtp(String smtp)
	{
		this.smtp = smtp;
	}

	public String getSenderAddress()
	{
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress)
	{
		this.senderAddress = senderAddress;
	}

	public String getSenderAccount()
	{
		return senderAccount;
	}

	public void setSenderAccount(String senderAccount)
	{
		this.senderAccount = senderAccount;
	}

	public String getSenderPasswd()
	{
		return senderPasswd;
	}

	public void setSenderPasswd(String senderPasswd)
	{
		this.senderPasswd = senderPasswd;
	}

	public String getPort()
	{
		return port;
	}

	public void setPort(String port)
	{
		this.port = port;
	}

	public String getEncryption()
	{
		return encryption;
	}

	public void setEncryption(String encryption)
	{
		this.encryption = encryption;
	}
}
