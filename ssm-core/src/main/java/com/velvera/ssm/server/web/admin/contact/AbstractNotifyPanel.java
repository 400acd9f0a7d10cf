/*
 * Base panel for a notification address field with a test button; subclasses supply the text
 * field, the resource keys and which parts are visible. Each edit in the field sends an Ajax event
 * that enables the test button only while the field has input. Clicking the button refreshes the
 * form's feedback and then hands off to clickNotifyButton. The field validates itself only when
 * the form is submitted by the test button or by no button at all.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.IFormSubmitter;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractNotifyPanel extends Panel {
	private static final long serialVersionUID = 1L;
	protected TextField<String> mNotifyTextField;
	protected AjaxButton mSendTestNotify;

	protected class NotifyTextField extends TextField<String> {
		private static final long serialVersionUID = 1L;

		public NotifyTextField(String id, IModel<String> model) {
			super(id, model);
		}

		@Override
		public void validate() {
			// This is null when the form was submitted without a button, and then the field is
			// validated as usual; a submission by any other button skips this field's validation.
			IFormSubmitter source = getForm().findSubmittingButton();
			if (source == null || mSendTestNotify == source) {
				super.validate();
			}
		}
	}

	protected CheckBox mHostNotifyCheckBox;

	protected CheckBox mServiceNotifyCheckBox;

	protected ContactBean mContact;

	protected Logger logger = LoggerFactory.getLogger(AbstractNotifyPanel.class);

	/**
	 * The abstract key, visibility and factory methods are called from this constructor before any
	 * subclass fields are initialised, so overrides must not read those fields.
	 */
	public AbstractNotifyPanel(String id, ContactBean aContact) {
		super(id);
		setOutputMarkupId(true);
		mContact = aContact;

		Label require = new Label("requireMark", "*");
		require.setVisible(isRequireVisible());
		add(require);

		Label notifyTextFieldLabel = new Label("notifyTextFieldLabel",getLocalizer().getString(getI18nLabelKey(), null, "Default Label"));
		notifyTextFieldLabel.setVisible(isLabelVisible());
		add(notifyTextFieldLabel);

		mNotifyTextField = newTextField();
		mNotifyTextField.setVisible(isTextFieldVisible());
		mNotifyTextField.setOutputMarkupId(true);
		// The handler reads mSendTestNotify, which is assigned further down; this works because
		// the handler only runs on a later request.
		mNotifyTextField.add(new AjaxEventBehavior("input propertychange") {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onEvent(AjaxRequestTarget target) {
				// getInput is the raw text from this request, not the model value, so the button
				// follows what the user is typing before the form is submitted.
				if (StringUtil.isEmpty(mNotifyTextField.getInput())) {
					mSendTestNotify.setEnabled(false);
				} else {
					mSendTestNotify.setEnabled(true);
				}

				// Redrawing the button over Ajax relies on the markup id it is given below.
				target.add(mSendTestNotify);
			}

			@Override
			protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
				super.updateAjaxAttributes(attributes);

				/* Turn the loading display off before the request is sent and back on afterwards. */
				AjaxCallListener myAjaxCallListener = new AjaxCallListener() {
					private static final long serialVersionUID = 1L;

					@Override
					public CharSequence getBeforeSendHandler(Component component) {
						return "disableLoading();";
					}

					@Override
					public CharSequence getAfterHandler(Component aComponent) {
						return "enableLoading();";
					}
				};
				attributes.getAjaxCallListeners().add(myAjaxCallListener);
			}
		});

		add(mNotifyTextField);

		Label notifyTextFieldHint = new Label("notifyTextFieldHint",getLocalizer().getString(getI18nHintKey(), null, "Default Hint"));
		notifyTextFieldHint.setVisible(isHintVisible());
		add(notifyTextFieldHint);

		mSendTestNotify = new AjaxButton("sendTestNotify", Model.of(getLocalizer().getString(getI18nTestButtonKey(), null, "Test Button"))) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				// Both handlers expect the form to hold a component with the id feedback.
				target.add(getForm().get("feedback"));
				clickNotifyButton(target);
			}

			@Override
			protected void onError(AjaxRequestTarget target) {
				target.add(getForm().get("feedback"));
			}
		};

		// The initial state follows the same rule as the input handler: enabled only when the
		// model already holds text.
		mSendTestNotify.setEnabled(!StringUtil.isEmpty(mNotifyTextField.getModelObject()));
		mSendTestNotify.setVisible(isTestButtonVisible());
		mSendTestNotify.setOutputMarkupId(true);
		mSendTestNotify.add(new NewButtonStyle());
		add(mSendTestNotify);
	}

	/**
	 * Sets both together, overriding whatever enabled state the input handler last gave the
	 * button.
	 */
	public void setTextFieldAndButtonEnabled(boolean isEnable) {
		mNotifyTextField.setEnabled(isEnable);
		mSendTestNotify.setEnabled(isEnable);
	}

	public boolean isTextFieldEnabled() {
		return mNotifyTextField.isEnabled();
	}

	public void addTextFieldBehavior(Behavior... behaviors) {
		mNotifyTextField.add(behaviors);
	}

	public void removeTextFieldBehavior(Behavior... behaviors) {
		for (Behavior behavior : behaviors) {
			// Behaviours that are not attached to the field are skipped rather than passed to
			// remove.
			if (mNotifyTextField.getBehaviors().contains(behavior)) {
				mNotifyTextField.remove(behavior);
			}
		}
	}

	abstract boolean isRequireVisible();

	abstract TextField<String> newTextField();

	abstract String getI18nLabelKey();

	abstract String getI18nHintKey();

	abstract String getI18nTestButtonKey();

	abstract boolean isLabelVisible();

	abstract boolean isTextFieldVisible();

	abstract boolean isHintVisible();

	abstract boolean isTestButtonVisible();

	abstract void clickNotifyButton(AjaxRequestTarget target);

	/**
	 * Adds both components to the Ajax response so that their current enabled and visible state is
	 * redrawn.
	 */
	public void refreshTextFieldAndButton(AjaxRequestTarget target) {
		target.add(mNotifyTextField);
		target.add(mSendTestNotify);
	}
}
