/*
 * Edits service notification settings for one or several contacts inside a dialog, building on
 * AbstractSaveOrUpdateNotificationPanel, which supplies the shared fields used here. Two checks
 * run before saving. The form validator raises errors when notifications are on but no
 * "notifyCheckBox" box or no weekday is chosen. submitEvent asks for confirmation when no box in
 * enabledNotifyComponent is checked, then calls updateSingle or updateMultiple. getNotifyOption
 * builds the four service state checkboxes over mNotifyContactBean, and getNotificationDetail
 * reloads a stored contact and describes its states, schedule and delivery commands as text.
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
import org.apache.wicket.markup.html.form.validation.IFormValidator;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.visit.IVisit;
import org.apache.wicket.util.visit.IVisitor;

/**
 * Panel for update service contact configuration.
 *
 */
public class SaveOrUpdateServiceNotificationPanel extends AbstractSaveOrUpdateNotificationPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Each id is passed as both the first and the third argument of setCheckBox and also to
     * getNotificationString; ServiceNotification.setConfigBean adds the same four strings as
     * config keys.
     */
    private static final String SERVICE_NOTIFY_WARNING_CHECKBOX_ID = "notifyServiceWarning";
    private static final String SERVICE_NOTIFY_RECOVERY_CHECKBOX_ID = "notifyServiceRecovery";
    private static final String SERVICE_NOTIFY_CRITICAL_CHECKBOX_ID = "notifyServiceCritical";
    private static final String SERVICE_NOTIFY_UNKNOWN_CHECKBOX_ID = "notifyServiceUnknown";
    
    /**
     * Constructor.
     * 
     * @param aId an id of this panel.
     * @param aLayout the layout page.
     * @param aContacts contacts to be updated.
     * @param aDialog dialog contain this panel.
     */
    public SaveOrUpdateServiceNotificationPanel(String aId, ILayoutPage aLayout, List<ContactBean> aContacts, Dialog aDialog) {
        super(aId, aLayout, aContacts, aDialog);
    }
    
    /**
     * Create form validator to validate if at least an service notification type is checked.
     * @return the form validator.
     */
    @Override
    protected IFormValidator getFormValidator() {
        // Validation runs only while notifications are enabled, and every error is reported on the
        // mNotificationsEnabled component rather than on the checkbox or weekday field that caused
        // it.
        IFormValidator validator = new AbstractFormValidator() {
            private static final long serialVersionUID = 1L;

            @Override
            public void validate(Form<?> aForm) {
                boolean notificationsEnabled = mNotificationsEnabled.getModelObject().booleanValue();
                if (!notificationsEnabled)
                    return;
                //validation notification option
                List<AjaxCheckBox> checks = new ArrayList<>();
                
                // Collects only checkboxes whose id is "notifyCheckBox" anywhere under
                // mNotificationPropContainer; other AjaxCheckBoxes there are ignored.
                mNotificationPropContainer.visitChildren(AjaxCheckBox.class, new IVisitor<AjaxCheckBox, Void>() {

                    @Override
                    public void component(AjaxCheckBox aObject, IVisit<Void> aVisit) {
                        if (aObject.getId().equals("notifyCheckBox"))
                            checks.add(aObject);
                        
                    }
                });
                
                // In single mode both rules apply unconditionally. allMatch is true on an empty
                // list, so finding no box at all also raises the notify-type error.
                if (mSingleSelected) {
                    // One checkbox at least
                    if (checks.stream().allMatch(cb -> !cb.getModelObject())) 
                        error(mNotificationsEnabled, "admin.contact.ContactPanel.notifyService.validateNotify");
                    //notification weekday
                    if (notifyOnDays.getModelObject().size() == 0)
                        error(mNotificationsEnabled, "admin.contact.ContactPanel.weekday.checkMsg");
                } 
                else if (aForm instanceof AbstractNotificationForm) {
                    // With several contacts, a setting that is not being overwritten is not
                    // validated: isOverwriteNotifyType gates the notify-type rule and
                    // isOverwriteWeek the weekday rule. A form of any other type gets no check at
                    // all.
                    AbstractNotificationForm form = (AbstractNotificationForm) aForm;
                    // One checkbox at least
                    if (form.isOverwriteNotifyType && checks.stream().allMatch(cb -> !cb.getModelObject())) 
                        error(mNotificationsEnabled, "admin.contact.ContactPanel.notifyService.validateNotify");
                    //notification weekday
                    if (form.isOverwriteWeek && notifyOnDays.getModelObject().size() == 0)
                        error(mNotificationsEnabled, "admin.contact.ContactPanel.weekday.checkMsg");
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
    public ServiceNotification getNotifyType() {
        // A new ServiceNotification on each call; it has no instance state, so any instance
        // behaves the same.
        return new ServiceNotification();
    }

    /**
     * Handle submit event before sending update request, show warning
     * if user does not check any notify option but contacts still need be notified.
     * @param aTarget the target.
     */
    @Override
    void submitEvent(AjaxRequestTarget aTarget) {
        // isAnyCheck reads enabledNotifyComponent, not the "notifyCheckBox" boxes that the
        // validator collects.
        boolean isAnyCheck = enabledNotifyComponent.stream().anyMatch(c -> c.getModelObject());
        // When the overwrite option is hidden the settings are always applied, so it counts as
        // set; when visible, its value decides. Example: notifications enabled, nothing checked,
        // overwrite visible but unchecked gives no warning and saves directly.
        boolean isOverride =  overwriteNotifications.isVisible() ? overwriteNotifications.getModelObject() : true;
        if (mNotificationsEnabled.getModelObject() && 
                !isAnyCheck &&
                    isOverride) {

            String title = getLocalizer().getString("status.warning", this, "Warning");
            String message = getLocalizer().getString(
                    "admin.contact.ContactPanel.notifyService.validateWarning",
                            this, "Select at least one option of \"Receive Notification On Service\" or "
                                + "you will not receive any service notifications. Are you sure you want to continue?");

            // The Continue button runs the same update path used below when no warning is needed;
            // only this button leads to the update.
            Dialog.IDialogEventCallback ok = new Dialog.IDialogButtonAutoCloseCallback() {
                private static final long serialVersionUID = 1L;

                @Override
                public void onEvent(AjaxRequestTarget target) {

                    if (mSingleSelected) {
                        updateSingle(target, mContacts.get(0));
                    } else
                        updateMultiple(target);
                }

                @Override
                public String getButtonName() {
                    return "button.continue";
                }
            };
            mLayout.openDumpMessage(message, title, null, aTarget,
                    Integer.valueOf(450), Integer.valueOf(200), ok, Dialog.IDialogNamedCallback.CANCEL_BUTTON);

            // Returning here leaves the update to the Continue callback; without it the contacts
            // would be saved before the user answers.
            return;
        }
        
        // Single mode updates only the first entry of mContacts.
        if (mSingleSelected) {
            updateSingle(aTarget, mContacts.get(0));
        } else
            updateMultiple(aTarget);
    };
    
    @Override
    public List<AjaxCheckBox> getNotifyOption() {
        List<AjaxCheckBox> Components = new ArrayList<AjaxCheckBox>();
        // All four models wrap the same mNotifyContactBean.
        AjaxCheckBox notifyServiceWarning = setCheckBox(SERVICE_NOTIFY_WARNING_CHECKBOX_ID, new Model(mNotifyContactBean), SERVICE_NOTIFY_WARNING_CHECKBOX_ID);
        AjaxCheckBox notifyServiceRecovery = setCheckBox(SERVICE_NOTIFY_RECOVERY_CHECKBOX_ID, new Model(mNotifyContactBean), SERVICE_NOTIFY_RECOVERY_CHECKBOX_ID);
        AjaxCheckBox notifyServiceUnknown = setCheckBox(SERVICE_NOTIFY_UNKNOWN_CHECKBOX_ID, new Model(mNotifyContactBean), SERVICE_NOTIFY_UNKNOWN_CHECKBOX_ID);
        AjaxCheckBox notifyServiceCritical = setCheckBox(SERVICE_NOTIFY_CRITICAL_CHECKBOX_ID, new Model(mNotifyContactBean), SERVICE_NOTIFY_CRITICAL_CHECKBOX_ID);

        // The list order is warning, unknown, recovery, critical, which differs from the creation
        // order above.
        Components.add(notifyServiceWarning);
        Components.add(notifyServiceUnknown);
        Components.add(notifyServiceRecovery);
        Components.add(notifyServiceCritical);
        return Components;
    }

    @Override
    public String getNotificationDetail(ContactBean aContactBean) {
        // The contact is reloaded from mContactDao by its object id, and every later step reads
        // this copy instead of aContactBean.
        ContactBean contact = mContactDao.getContact(aContactBean.getContactObjectId());
        Integer id = contact.getServiceTimeperiodObjectId();
        // The server model for the contact's instance supplies the IContactObject whose service
        // notification commands name custom scripts.
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(contact.getInstanceId());
        IContactObject co = adapter.getContact(contact.getContactName());
        
        // A flag of 0 short-circuits to a one-line message; any other value is treated as enabled.
        if (contact.getServiceNotificationsEnabled() == 0)
            return StringUtil.apendStrings("Contact '", contact.getContactName(), "' will not receive any notifications.");
        
        String notifyType = getNotificationString(contact, 
                SERVICE_NOTIFY_CRITICAL_CHECKBOX_ID, 
                SERVICE_NOTIFY_UNKNOWN_CHECKBOX_ID, 
                SERVICE_NOTIFY_RECOVERY_CHECKBOX_ID, 
                SERVICE_NOTIFY_WARNING_CHECKBOX_ID);
        
        StringBuilder msg = new StringBuilder();
        msg.append("Contact '").append(contact.getContactName());
        msg.append("' will receive " + notifyType + " notifications on services from\n");
         // Without a valid time period id the message uses the default period from
         // newSchedulePeriod(false).
         SchedulePeriod period = newSchedulePeriod(false);

         if (isValidTimePeriodID(id))
             period = mTimePeriodConfigDao.getTimperiodConfig(id.intValue()).toSchedulePeriod();
         
         String time = translateTimeRange(period);
         String date = translateSchedulePeriod(period);
         // The text so far reads "Contact 'ops' will receive <types> notifications on services
         // from\n<time> on <date>\n".
         msg.append(time).append(" on ").append(date).append("\n");
         
         StringBuilder sb = new StringBuilder("");
         
         // The outer loop runs over the enum, so descriptions follow enum order, not the contact's
         // command order. Matching is by prefix, so a command is listed once for each enum command
         // it starts with, and duplicate commands add duplicate descriptions.
         Stream.of(NotifyCommandEnum.serviceValues()).forEach(serviceEnum -> 
             contact.getServiceNotifyCommands().forEach(notifyCmd -> {
                 if (notifyCmd.startsWith(serviceEnum.getCommand())) {
                     if(sb.length() > 0)
                         sb.append(", ");
                     sb.append(serviceEnum.getDescription());
                     // For Custom Script, the file name of each service command whose name
                     // contains "service-notify-by-cs-" is appended; a command line
                     // /opt/s/alert.sh adds "(alert.sh)".
                     if (serviceEnum.getDescription().equals("Custom Script")) {
                         co.getServiceNotificationCommands().forEach(o -> {
                             if (o.getCommandName().contains("service-notify-by-cs-")) {
                                 File f = new File(o.getCommandLine());
                                 sb.append("(" + f.getName() + ")");
                             }
                         });
                     }
                 }
             })
         );
         
         // If no command matched, the message ends with "via " and nothing after it.
         return msg.append("via ").append(sb).toString();
    }
}
