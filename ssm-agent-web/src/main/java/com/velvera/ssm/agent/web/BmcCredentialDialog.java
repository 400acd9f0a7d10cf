/*
 * Shows a panel with a form that asks for a BMC account and password and hands them to a subclass.
 * The constructor builds two required fields, a feedback panel and an Ajax submit button, all
 * inside one form. A valid submit calls the abstract onSubmit with both values; a failed
 * validation only refreshes the feedback panel. The component ids must match the panel's markup.
 */
package com.velvera.ssm.agent.web;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;

public abstract class BmcCredentialDialog extends Panel {
	private static final long serialVersionUID = 1L;
	private TextField<String> bmcAccount;
	private Model<String> accountModel = new Model<String>();
	private PasswordTextField bmcPassword;
	private Model<String> passwordModel;
	private FeedbackPanel feedbackPanel;

	public BmcCredentialDialog(String id) {
		super(id);
		bmcAccount = new TextField("bmcCredentialAccount", accountModel);
		bmcAccount.setRequired(true);

		passwordModel = new Model<String>();
		bmcPassword = new PasswordTextField("bmcCredentialPassword", passwordModel);
		bmcPassword.setRequired(true);
		// Clears the password field each time it renders, so a re-shown form never carries the
		// typed password back to the browser.
		bmcPassword.setResetPassword(true);

		Form<Void> bmcCredentialForm = new Form<Void>("bmcCredentialForm");
		feedbackPanel = new FeedbackPanel("bmcCredentialFeedback");
		// Needed so the Ajax error handler can re-render this panel by its markup id.
		feedbackPanel.setOutputMarkupId(true);
		AjaxButton bmcCredentialSubmit = new AjaxButton("bmcCredentialSubmit") {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				// Runs only after both required fields pass validation, so account and password
				// are non-empty here.
				BmcCredentialDialog.this.onSubmit(target, bmcAccount.getModelObject(), bmcPassword.getModelObject());
			}

			@Override
			protected void onError(AjaxRequestTarget target) {
				// On validation failure only the feedback messages are redrawn; field values are
				// not sent to onSubmit.
				target.add(feedbackPanel);
			}
		};

		bmcCredentialForm.add(bmcAccount, bmcPassword, feedbackPanel, bmcCredentialSubmit);
		add(bmcCredentialForm);
	}

	protected abstract void onSubmit(AjaxRequestTarget target, String account, String password);

}
