/*
 * Supplies the service side of INotificationType: each generic step of the contact notification
 * editor is mapped onto the service fields of ContactBean, the service command names, the SERVICE
 * update type and the service variants of the tester panels. It has no instance state, so one
 * instance can serve any number of contacts. Each method reads or writes only the beans and
 * parameters passed to it.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.server.web.comp.Dialog;

import org.apache.wicket.Component;
import org.apache.wicket.model.StringResourceModel;

/**
 * Object manages the service notification options.
 *
 */
public class ServiceNotification implements INotificationType{
    /**
     * Command names that the email and SNMP trap helpers below add to or remove from the notify
     * bean.
     */
    private static final String SERVICE_NOTIFY_BY_SNMPTRAP = "service-notify-by-snmptrap";
    private static final String SERVICE_NOTIFY_BY_EMAIL = "service-notify-by-email";
    private static final long serialVersionUID = 1L;
    
    @Override
    public void setContactBeans(ContactBean mContactBean) {
        // Resets the bean so service notifications are off overall while all four state flags are
        // 1.
        mContactBean.setServiceNotificationsEnabled(0);
        mContactBean.setNotifyServiceCritical(1);
        mContactBean.setNotifyServiceRecovery(1);
        mContactBean.setNotifyServiceUnknown(1);
        mContactBean.setNotifyServiceWarning(1);
    }

    @Override
    public boolean hasTimeperiodObject(ContactBean aContactBean) {
        // A null id, or any id of zero or below, means there is no time period object.
        return aContactBean.getServiceTimeperiodObjectId() != null 
                && aContactBean.getServiceTimeperiodObjectId().intValue() > 0;
    }

    @Override
    public ContactBean setNotifyContactBean(ContactBean aContactBean) {
        // Fills a new bean with only the four state flags and the service commands; every other
        // field keeps the value a new ContactBean starts with.
        ContactBean mNotifyContactBean = new ContactBean();
        mNotifyContactBean.setNotifyServiceCritical(aContactBean.getNotifyServiceCritical());
        mNotifyContactBean.setNotifyServiceRecovery(aContactBean.getNotifyServiceRecovery());
        mNotifyContactBean.setNotifyServiceUnknown(aContactBean.getNotifyServiceUnknown());
        mNotifyContactBean.setNotifyServiceWarning(aContactBean.getNotifyServiceWarning());
        aContactBean.getServiceNotifyCommands().forEach(cmd -> mNotifyContactBean.addServiceNotifyCommand(cmd));
        return mNotifyContactBean;
    }

    @Override
    public String getNotificationEnableProperty() {
        return "serviceNotificationsEnabled";
    }

    @Override
    public void setNotifyCommand(ContactBean aContactBean, ContactBean aNotifyContactBean) {
        // Replaces the contact's service commands with whatever list the notify bean holds.
        aContactBean.setServiceNotifyCommands(aNotifyContactBean.getServiceNotifyCommands());
    }

    @Override
    public void setConfigBean(ConfigBean configBean, ContactBean aContactBean, ContactBean aNotifyContactBean) {
        // Copies the four flags back to the contact and adds their property names as keys in
        // configBean; the names equal the checkbox ids in SaveOrUpdateServiceNotificationPanel.
        aContactBean.setNotifyServiceCritical(aNotifyContactBean.getNotifyServiceCritical());
        aContactBean.setNotifyServiceRecovery(aNotifyContactBean.getNotifyServiceRecovery());
        aContactBean.setNotifyServiceUnknown(aNotifyContactBean.getNotifyServiceUnknown());
        aContactBean.setNotifyServiceWarning(aNotifyContactBean.getNotifyServiceWarning());
        configBean.addKey("notifyServiceCritical");
        configBean.addKey("notifyServiceRecovery");
        configBean.addKey("notifyServiceUnknown");
        configBean.addKey("notifyServiceWarning");
    }

    @Override
    public void setNotificationsEnabled(ContactBean contact, ContactBean aContactBean) {
        contact.setServiceNotificationsEnabled(aContactBean.getServiceNotificationsEnabled());
    }

    @Override
    public IContactConfigDao.ContactCommandParam.UpdateType getUpdateType() {
        return IContactConfigDao.ContactCommandParam.UpdateType.SERVICE;
    }

    @Override
    public void setNotificationDisabled(ContactBean contact) {
        // Only the overall flag changes; the four state flags and the commands stay as they are.
        contact.setServiceNotificationsEnabled(0);
    }

    @Override
    public void removeEmailNotifyCommand(boolean emailChecked, 
            boolean emailEmpty, 
            ContactBean aNotifyContactBean) {
        // Acts only when emailChecked and emailEmpty are both true; any other combination leaves
        // the bean unchanged. The add method below uses the same condition, so the caller picks
        // the direction by choosing which method to call.
        if (emailChecked && emailEmpty) 
            aNotifyContactBean.removeServiceNotifyCommand(SERVICE_NOTIFY_BY_EMAIL);
    }

    @Override
    public void removeSNMPNotifyCommand(boolean snmpChecked, 
            boolean snmpEmpty,
            ContactBean aNotifyContactBean) {
        // Same rule as the email case, applied to the SNMP trap command.
        if (snmpChecked && snmpEmpty) 
            aNotifyContactBean.removeServiceNotifyCommand(SERVICE_NOTIFY_BY_SNMPTRAP);
    }

    @Override
    public void addEmailNotifyCommand(boolean emailChecked, 
            boolean emailEmpty, 
            ContactBean aNotifyContactBean) {
        if (emailChecked && emailEmpty) 
            aNotifyContactBean.addServiceNotifyCommand(SERVICE_NOTIFY_BY_EMAIL);
    }

    @Override
    public void addSNMPNotifyCommand(boolean snmpChecked,
            boolean snmpEmpty,
            ContactBean aNotifyContactBean) {
        if (snmpChecked && snmpEmpty) {
            aNotifyContactBean.addServiceNotifyCommand(SERVICE_NOTIFY_BY_SNMPTRAP);
        }
        
    }

    @Override
    public String getTitle(Component comp) {
        // Falls back to the English default when the resource key has no localized value.
        return new StringResourceModel("AbstractCmdPanel.cmd.serviceProperties.ensure", comp)
               .setDefaultValue("Update Options of Multiple Service").getString();
    }

    @Override
    public Integer getTimePeriodID(ContactBean contact) {
        return contact.getServiceTimeperiodObjectId();
    }

    @Override
    public void setNotificationParam(IContactConfigDao.ContactCommandParam param, SchedulePeriod period, String path, String arg) {
        // The setters chain on param, and the update type is always SERVICE.
        param.setServiceSchedulePeriod(period)
        .setServiceNotificationCommandPath(path)
        .setServiceNotificationCommandArgs(arg)
        .setUpdateType(getUpdateType());
    }

    @Override
    public NotifyByEmailTesterPanel createNotifyByEmailTesterPanel(
            ContactBean aContactBean, ContactBean aNotifyContactBean) {
        // Each tester panel gets a fixed component id and NotifyType.SERVICE; under Wicket the id
        // has to match the markup that places the panel.
        return new NotifyByEmailTesterPanel("notifyByEmailTesterPanel", AbstractNotifyTesterPanel.NotifyType.SERVICE, aContactBean, aNotifyContactBean);
    }

    @Override
    public NotifyByLocalloggerTesterPanel createNotifyByLocalloggerTesterPanel(
            ContactBean aContactBean, ContactBean aNotifyContactBean) {
        return new NotifyByLocalloggerTesterPanel("notifyByLocalloggerTesterPanel", AbstractNotifyTesterPanel.NotifyType.SERVICE, aContactBean, aNotifyContactBean);
    }

    @Override
    public NotifyBySnmptrapTesterPanel createNotifyBySnmptrapTesterPanel(
            ContactBean aContactBean, ContactBean aNotifyContactBean) {
        return new NotifyBySnmptrapTesterPanel("notifyBySnmptrapTesterPanel", AbstractNotifyTesterPanel.NotifyType.SERVICE, aContactBean, aNotifyContactBean);
    }

    @Override
    public NotifyByCustomScriptTesterPanel createNotifyByCustomScriptTesterPanel(
            ContactBean aContactBean, ContactBean aNotifyContactBean, Dialog aUploadDialog) {
        return new NotifyByCustomScriptTesterPanel("notifyByCustomScriptTesterPanel", AbstractNotifyTesterPanel.NotifyType.SERVICE, aContactBean, aNotifyContactBean, aUploadDialog);
    }
}
