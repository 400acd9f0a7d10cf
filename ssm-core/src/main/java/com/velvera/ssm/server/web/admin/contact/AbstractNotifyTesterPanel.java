/*
 * Base panel for a notify checkbox, whose checked state is stored in the contact bean as a named
 * notify command, plus a test button that is usable only while the box is enabled and checked.
 * NotifyType decides whether the checkbox reads and writes host commands or service commands. The
 * command name comes from setCommandName and the enabled state from the model given to
 * setOverWriteModel, so both must be set before the panel is rendered. The test button skips
 * normal form processing, runs its own validation, and calls clickNotifyButton only when that
 * validation leaves no message.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.web.behavior.LabelForLink;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractNotifyTesterPanel extends Panel {
	private static final long serialVersionUID = 1L;

	public enum NotifyType {
		HOST, SERVICE
	};

	protected AjaxButton mSendTestNotify;

	protected AjaxCheckBox mNotifyCheckBox;

	protected IConfigDao mConfigDao;

	protected Label notifyTextFieldLabel;

	private OverWriteModel enabledModel;

	protected IModel<ContactBean> contactModel;

	protected IModel<ContactBean> notifyContactModel;

	private String commandName;

	protected NotifyType notifyType;

	protected FeedbackPanel mFeedbackPanel;

	/**
	 * Holds no value of its own: reads and writes go straight to the host notify commands of the
	 * bean in notifyContactModel, keyed by commandName.
	 */
	private class HostNotifyModel extends Model<Boolean> {
		private static final long serialVersionUID = 1L;

		@Override
		public Boolean getObject() {
			return notifyContactModel.getObject().hasHostNotifyCommand(commandName);
		}

		@Override
		public void setObject(Boolean notify) {
			if (notify) {
				notifyContactModel.getObject().addHostNotifyCommand(commandName);
			} else {
				notifyContactModel.getObject().removeHostNotifyCommand(commandName);
			}
		}
	}

	private class ServiceNotifyModel extends Model<Boolean> {
		private static final long serialVersionUID = 1L;

		@Override
		public Boolean getObject() {
			return notifyContactModel.getObject().hasServiceNotifyCommand(commandName);
		}

		@Override
		public void setObject(Boolean notify) {
			if (notify) {
				notifyContactModel.getObject().addServiceNotifyCommand(commandName);
			} else {
				notifyContactModel.getObject().removeServiceNotifyCommand(commandName);
			}
		}
	}

	protected Logger logger = LoggerFactory.getLogger(AbstractNotifyTesterPanel.class);

	/**
	 * Wraps the beans in plain models, so the panel keeps these same instances rather than
	 * reloading them.
	 */
	public AbstractNotifyTesterPanel(String id, NotifyType aNotifyType, ContactBean aContactBean, ContactBean aNotifyContactBean) {
		this(id, aNotifyType, Model.of(aContactBean), Model.of(aNotifyContactBean));
	}

	public AbstractNotifyTesterPanel(String id, NotifyType aNotifyType, IModel<ContactBean> aContactModel, IModel<ContactBean> aNotifyContactModel) {
		super(id);
		setOutputMarkupId(true);
		notifyType = aNotifyType;
		contactModel = aContactModel;
		notifyContactModel = aNotifyContactModel;

		// notifyType must already be set at this point, because createNotifyCheckBox uses it to
		// choose the checkbox model.
		mNotifyCheckBox = createNotifyCheckBox();
		add(mNotifyCheckBox);

		notifyTextFieldLabel = new Label("notifyTextFieldLabel", new StringResourceModel(getI18nLabelKey()).setDefaultValue("Default Label"));
		notifyTextFieldLabel.setVisible(isLabelVisible());
		notifyTextFieldLabel.add(new LabelForLink(mNotifyCheckBox));
		add(notifyTextFieldLabel);

		mSendTestNotify = new AjaxButton("sendTestNotify", Model.of(getLocalizer().getString(getI18nTestButtonKey(), null, "Test Button"))) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				// Default form processing is turned off below, so nothing else runs this
				// validation; it is called here before the click is handled.
				validate();
				if (hasFeedbackMessage()) {
					// Both branches refresh the feedback component found at that path in the form;
					// only the branch without messages sends the test.
					target.add(getForm().get("admin.contact.ContactPanel.notification").get("feedback"));
				} else {
					target.add(getForm().get("admin.contact.ContactPanel.notification").get("feedback"));
					clickNotifyButton(target);
				}
			}

			@Override
			protected void onError(AjaxRequestTarget target) {
				target.add(getForm().get("admin.contact.ContactPanel.notification").get("feedback"));
			}

			@Override
			public boolean isEnabled() {
				// Evaluated each time it is asked, so the button follows the checkbox without
				// being enabled or disabled explicitly.
				return mNotifyCheckBox.isEnabled() && mNotifyCheckBox.getModelObject();
			}

			@Override
			public void validate() {
				super.validate();
				// Runs the button's own validators first, then the validateTestButton hook with
				// the contact model passed to the constructor.
				validateTestButton(this, aContactModel.getObject());
			}
		};
		mSendTestNotify.setVisible(isTestButtonVisible());
		mSendTestNotify.setOutputMarkupId(true);
		mSendTestNotify.add(new NewButtonStyle());
		mSendTestNotify.setDefaultFormProcessing(false);

		add(mSendTestNotify);
	}

	/**
	 * Empty here, so the test button has no extra checks unless a subclass overrides this hook.
	 */
	void validateTestButton(AjaxButton ajaxButton, ContactBean contact) {

	}

	private AjaxCheckBox createNotifyCheckBox() {
		IModel<Boolean> model = notifyType == NotifyType.HOST ? new HostNotifyModel() : new ServiceNotifyModel();

		AjaxCheckBox notifyCheckBox = new AjaxCheckBox("notifyCheckBox", model) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isEnabled() {
				// enabledModel is null until setOverWriteModel is called, so that call must come
				// before the checkbox is rendered.
				return enabledModel.getModelObject();
			}

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				// Redraws the button so that its enabled state, which is derived from this
				// checkbox, follows the new value; a hidden button is left out.
				if (mSendTestNotify.isVisible()) {
					target.add(mSendTestNotify);
				}
				onCheckBoxUpdate(target, model);
			}
		};
		notifyCheckBox.setOutputMarkupId(true);
		return notifyCheckBox;
	}

	/**
	 * Hook that runs after each checkbox change, once the model has been updated; it does nothing
	 * here.
	 */
	protected void onCheckBoxUpdate(AjaxRequestTarget target, IModel<Boolean> model) {
	}

	abstract String getI18nLabelKey();

	abstract String getI18nTestButtonKey();

	protected boolean isLabelVisible() {
		return true;
	}

	boolean isTestButtonVisible() {
		return true;
	}

	abstract void clickNotifyButton(AjaxRequestTarget target);

	public AjaxButton getSendTestNotify() {
		return mSendTestNotify;
	}

	public void setButtonVisible(boolean visible) {
		mSendTestNotify.setVisible(visible);
	}

	public void setOverWriteModel(OverWriteModel model) {
		enabledModel = model;
	}

	public AjaxCheckBox getNotifyCheckBox() {
		return mNotifyCheckBox;
	}

	public void refreshTextFieldAndButton(AjaxRequestTarget target) {
		target.add(mSendTestNotify);
	}

	protected String getCommandName() {
		return commandName;
	}

	protected void setCommandName(String aCommandName) {
		this.commandName = aCommandName;
	}
}
