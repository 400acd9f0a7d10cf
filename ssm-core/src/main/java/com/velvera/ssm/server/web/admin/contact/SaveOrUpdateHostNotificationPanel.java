/*
 * Provides the host side of the contact notification editor: the host down and recovery
 * checkboxes, the form validator, the submit flow and a readable summary of a contact's host
 * notifications. getNotifyOption binds both checkboxes to mNotifyContactBean. The validator checks
 * the form before submitEvent runs. submitEvent then either asks the user to confirm or goes
 * straight to updateSingle or updateMultiple. getNotificationDetail reads the stored contact, not
 * the form, to build its text.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.visit.IVisit;
import org.apache.wicket.util.visit.IVisitor;

public class SaveOrUpdateHostNotificationPanel extends AbstractSaveOrUpdateNotificationPanel {
	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/** notification checkbox component ID */
	private static final String HOST_NOTIFY_DOWN_CHECKBOX_ID = "notifyHostDown";
	/**
	 * Each ID is used both as a checkbox component ID and as an argument to getNotificationString
	 * in getNotificationDetail.
	 */
	private static final String HOST_NOTIFY_RECOVERY_CHECKBOX_ID = "notifyHostRecovery";
	
	/**
	 * Constructor
	 * 
	 * @param aId
	 * @param aLayout
	 * @param aContacts
	 * 
	 * @param aDialog
	 * 			This will be opened by dialog. This aDialog is the 
	 * 			reference of the dialog. Cannot pass null.
	 */
	public SaveOrUpdateHostNotificationPanel(String aId, ILayoutPage aLayout, List<ContactBean> aContacts,
			Dialog aDialog) {
		super(aId, aLayout, aContacts, aDialog);
	}

	@Override
	public AbstractFormValidator getFormValidator() {
		AbstractFormValidator validator = new AbstractFormValidator() {
			/** Unique serial version ID. */
			private static final long serialVersionUID = 1L;

			@Override
			public void validate(Form<?> aForm) {
				boolean notificationsEnabled = mNotificationsEnabled.getModelObject();

				// When notifications are switched off, none of the rules below apply, so a contact
				// can be saved with no types or days selected.
				if (!notificationsEnabled) {
					return;
				}

				// Only checkboxes whose component ID is "notifyCheckBox" under
				// mNotificationPropContainer are collected for the rule that at least one type
				// must be ticked.
				List<AjaxCheckBox> checks = new ArrayList<>();
				mNotificationPropContainer.visitChildren(AjaxCheckBox.class, new IVisitor<AjaxCheckBox, Void>() {
					@Override
					public void component(AjaxCheckBox aObject, IVisit<Void> aVisit) {
						if (aObject.getId().equals("notifyCheckBox")) {
							checks.add(aObject);
						}
					}
				});

				// With one contact, both rules always apply. With several contacts, each rule
				// applies only when the form's matching overwrite flag is set, so fields left
				// untouched in a batch edit are not checked. Errors are attached to
				// mNotificationsEnabled.
				if (mSingleSelected) {
					if (checks.stream().allMatch(cb -> !cb.getModelObject())) {
						error(mNotificationsEnabled, "admin.contact.ContactPanel.notifyHost.validateNotify");
					}

					if (notifyOnDays.getModelObject().size() == 0) {
						error(mNotificationsEnabled, "admin.contact.ContactPanel.weekday.checkMsg");
					}
				} else if (aForm instanceof AbstractNotificationForm) {
					AbstractNotificationForm form = (AbstractNotificationForm) aForm;

					if (form.isOverwriteNotifyType) {
						if (checks.stream().allMatch(cb -> !cb.getModelObject())) {
							error(mNotificationsEnabled, "admin.contact.ContactPanel.notifyHost.validateNotify");
						}
					}
					if (form.isOverwriteWeek) {
						if (notifyOnDays.getModelObject().size() == 0) {
							error(mNotificationsEnabled, "admin.contact.ContactPanel.weekday.checkMsg");
						}
					}
				}

			}

			@Override
			public FormComponent<?>[] getDependentFormComponents() {
				return null;
			}
		};
		return validator;
	}
	
	@Override
	public HostNotification getNotifyType() {
		return new HostNotification();
	}
	
	@Override
	void submitEvent(AjaxRequestTarget aTarget){
		boolean isAnyCheck = enabledNotifyComponent.stream().anyMatch(c -> c.getModelObject());
		// When the overwrite checkbox is hidden, isOverride counts as true. For example, with
		// notifications enabled, no type ticked and the overwrite checkbox hidden, the warning
		// dialog opens instead of saving.
		boolean isOverride = overwriteNotifications.isVisible() ? overwriteNotifications.getModelObject() : true;

		if (mNotificationsEnabled.getModelObject() && (!isAnyCheck && isOverride)) {

			String title = getLocalizer().getString("status.warning", this, "Warning");
			String message = getLocalizer().getString("admin.contact.ContactPanel.notifyHost.validateWarning", this,
					"Select at least one option of \"Receive Notification On Host\" "
							+ "or you will not receive any host notifications. Are you sure you want to continue?");

			// Continue runs the same update path as an ordinary submit, so confirming saves a
			// contact that gets no host notification types.
			Dialog.IDialogEventCallback ok = new Dialog.IDialogButtonAutoCloseCallback() {
				private static final long serialVersionUID = 1L;

				@Override
				public void onEvent(AjaxRequestTarget target) {
					if (mSingleSelected) {
						updateSingle(target, mContacts.get(0));
					} else {
						updateMultiple(target);
					}
				}

				@Override
				public String getButtonName() {
					return "button.continue";
				}
			};
			mLayout.openDumpMessage(message, title, null, aTarget, 450, 200, ok,
					Dialog.IDialogNamedCallback.CANCEL_BUTTON);
			// Returning here means the update happens only if the user presses Continue; Cancel
			// leaves nothing saved.
			return;
		}

		if (mSingleSelected) {
			updateSingle(aTarget, mContacts.get(0));
		} else {
			updateMultiple(aTarget);
		}
	}
	
	@Override
	public List<AjaxCheckBox> getNotifyOption() {
		List<AjaxCheckBox> Components = new ArrayList<AjaxCheckBox>();

		AjaxCheckBox notifyHostDown = setCheckBox(HOST_NOTIFY_DOWN_CHECKBOX_ID, new Model<ContactBean>(mNotifyContactBean),
				"notifyHostDown");
		AjaxCheckBox notifyHostRecovery = setCheckBox(HOST_NOTIFY_RECOVERY_CHECKBOX_ID, new Model<ContactBean>(mNotifyContactBean),
				"notifyHostRecovery");

		Components.add(notifyHostDown);
		Components.add(notifyHostRecovery);

		return Components;
	}
	
	@Override
	public String getNotificationDetail(ContactBean aContactBean) {
		// The contact is reloaded by object ID, so the summary shows what is stored rather than
		// unsaved edits. If notifications are disabled, the method returns before it looks up the
		// time period.
		ContactBean contact = this.mContactDao.getContact(aContactBean.getContactObjectId());
		Integer id = contact.getHostTimeperiodObjectId();
		ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(contact.getInstanceId());
		IContactObject co = adapter.getContact(contact.getContactName());
		
		if (contact.getHostNotificationsEnabled() == 0) {
			return StringUtil.apendStrings("Contact '", contact.getContactName(),
					"' will not receive any notifications.");
		}

		String notifyType = getNotificationString(contact, 
				HOST_NOTIFY_DOWN_CHECKBOX_ID, 
				HOST_NOTIFY_RECOVERY_CHECKBOX_ID);

		StringBuilder msg = new StringBuilder();
		msg.append("Contact '").append(contact.getContactName());
		msg.append("' will receive " + notifyType + " notifications on hosts from\n");
		// If the host time period ID is not valid, a default schedule period is used, so the text
		// always has a time range and days.
		SchedulePeriod period = newSchedulePeriod(false);
		if (isValidTimePeriodID(id)) {
			period = this.mTimePeriodConfigDao.getTimperiodConfig(id.intValue()).toSchedulePeriod();
		}
		String time = translateTimeRange(period);
		String date = translateSchedulePeriod(period);
		msg.append(time).append(" on ").append(date).append("\n");

		StringBuilder sb = new StringBuilder("");

		// Each host command enum whose command is a prefix of one of the contact's notify commands
		// adds its description, joined by ", ". For "Custom Script", the file name of each
		// matching command line is appended. For example, "/opt/scripts/page.sh" adds "(page.sh)".
		Stream.of(NotifyCommandEnum.hostValues()).forEach(hostEnum -> {
			contact.getHostNotifyCommands().forEach(notifyCmd -> {
				if (notifyCmd.startsWith(hostEnum.getCommand())) {
					if (sb.length() > 0)
						sb.append(", ");
					sb.append(hostEnum.getDescription());
					if (hostEnum.getDescription().equals("Custom Script")) {
						co.getHostNotificationCommands().forEach(o -> {
							if (o.getCommandName().contains("host-notify-by-cs-")) {
								File f = new File(o.getCommandLine());
								sb.append("(" + f.getName() + ")");
							}
						});
					}
				}
			});
		});

		// If no command matched, the text ends with "via " and nothing after it.
		return msg.append("via ").append(sb).toString();
	}
}
