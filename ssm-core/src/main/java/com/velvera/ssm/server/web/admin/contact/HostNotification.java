/*
 * Host-side strategy behind INotificationType: every method reads or writes only the host fields
 * of a ContactBean (host down/recovery flags, host notify commands, host time period, host enable
 * flag) and tags what it builds as HOST. A caller typically copies a contact into a separate
 * notify bean with setNotifyContactBean, adjusts that bean's command list through the add/remove
 * methods, then writes it back with setNotifyCommand and setConfigBean. setNotificationParam and
 * the tester-panel factories give commands and UI panels the same HOST type that getUpdateType
 * returns.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.server.web.comp.Dialog;

import org.apache.wicket.Component;
import org.apache.wicket.model.StringResourceModel;

public class HostNotification implements INotificationType {

    /**
     * Constants
     */
    private static final String HOST_NOTIFY_BY_SNMPTRAP = "host-notify-by-snmptrap";
    /**
     * Command names added to or removed from the host notify command list; removal matches by this
     * exact string.
     */
    private static final String HOST_NOTIFY_BY_EMAIL = "host-notify-by-email";

    private static final long serialVersionUID = 1L;

    /**
     * Defaults for a new contact: host notifications switched off (0, the same value
     * setNotificationDisabled writes), with both down and recovery alerts on (1).
     */
    @Override
    public void setContactBeans(ContactBean mContactBean) {
        // set default settings
        mContactBean.setHostNotificationsEnabled(0);
        mContactBean.setNotifyHostDown(1);
        mContactBean.setNotifyHostRecovery(1);
    }

    /**
     * Builds a fresh bean carrying only the host down/recovery flags and host commands; every
     * other field keeps the ContactBean default. Commands are added one at a time through
     * addHostNotifyCommand instead of passing the source's list object across.
     */
    @Override
    public ContactBean setNotifyContactBean(final ContactBean aContactBean) {
        final ContactBean mNotifyContactBean = new ContactBean();

        mNotifyContactBean.setNotifyHostDown(aContactBean.getNotifyHostDown());

        mNotifyContactBean.setNotifyHostRecovery(aContactBean.getNotifyHostRecovery());

        aContactBean.getHostNotifyCommands().forEach(cmd -> { mNotifyContactBean.addHostNotifyCommand(cmd); });

        return mNotifyContactBean;
    }

    /**
     * Returns the fixed name "hostNotificationsEnabled", matching the getter and setter this class
     * uses for the host enable flag.
     */
    @Override
    public String getNotificationEnableProperty() {
        return "hostNotificationsEnabled";
    }

    @Override
    public void setNotifyCommand(final ContactBean aContactBean,
            final ContactBean aNotifyContactBean) {
        // Hands the notify bean's current command list to the contact in one call, replacing what
        // the contact held.
        aContactBean.setHostNotifyCommands(aNotifyContactBean.getHostNotifyCommands());
    }

    /**
     * Set NotifyContactBean into ConfigBean. Just override notifyHostDown and notifyHostRecovery
     * into config bean.
     * 
     * @param configBean
     * @param aContactBean
     * @param aNotifyContactBean
     */
    @Override
    public void setConfigBean(final ConfigBean configBean, final ContactBean aContactBean,
            final ContactBean aNotifyContactBean) {
        // Copies the two flags back and records both key names on configBean; no other contact
        // field is written here.
        aContactBean.setNotifyHostDown(aNotifyContactBean.getNotifyHostDown());
        aContactBean.setNotifyHostRecovery(aNotifyContactBean.getNotifyHostRecovery());
        configBean.addKey("notifyHostDown");
        configBean.addKey("notifyHostRecovery");
    }

    @Override
    public void setNotificationsEnabled(ContactBean contact, ContactBean aContactBean) {
        contact.setHostNotificationsEnabled(aContactBean.getHostNotificationsEnabled());
    }

    @Override
    public IContactConfigDao.ContactCommandParam.UpdateType getUpdateType() {
        return IContactConfigDao.ContactCommandParam.UpdateType.HOST;
    }

    @Override
    public void setNotificationDisabled(ContactBean contact) {
        contact.setHostNotificationsEnabled(0);
    }

    /**
     * Acts only when both flags are true; for any other pair the bean is left unchanged. The three
     * add/remove methods below use the same test.
     */
    @Override
    public void removeEmailNotifyCommand(final boolean emailChecked, final boolean emailEmpty,
            final ContactBean aNotifyContactBean) {
        if(emailChecked && emailEmpty) {
            aNotifyContactBean.removeHostNotifyCommand(HOST_NOTIFY_BY_EMAIL);
        }
    }

    @Override
    public void removeSNMPNotifyCommand(final boolean snmpChecked, final boolean snmpEmpty,
            final ContactBean aNotifyContactBean) {
        if(snmpChecked && snmpEmpty) {
            aNotifyContactBean.removeHostNotifyCommand(HOST_NOTIFY_BY_SNMPTRAP);
        }
    }

    @Override
    public void addEmailNotifyCommand(final boolean emailChecked, final boolean emailEmpty,
            final ContactBean aNotifyContactBean) {
        if(emailChecked && emailEmpty) {
            aNotifyContactBean.addHostNotifyCommand(HOST_NOTIFY_BY_EMAIL);
        }
    }

    @Override
    public void addSNMPNotifyCommand(final boolean snmpChecked, final boolean snmpEmpty,
            final ContactBean aNotifyContactBean) {
        if(snmpChecked && snmpEmpty) {
            aNotifyContactBean.addHostNotifyCommand(HOST_NOTIFY_BY_SNMPTRAP);
        }
    }

    @Override
    public String getTitle(Component comp) {
        // Looks up the title under this resource key and falls back to the given English text when
        // the key is missing.
        return new StringResourceModel("AbstractCmdPanel.cmd.hostProperties.ensure",
                comp).setDefaultValue("Update Options of Multiple Hosts").getString();
    }

    @Override
    public boolean hasTimeperiodObject(ContactBean aContactBean) {
        // False when the id is null or not positive: 0 gives false, 5 gives true. The null check
        // must come first, or intValue() would throw.
        return aContactBean.getHostTimeperiodObjectId() != null && aContactBean.getHostTimeperiodObjectId().intValue() > 0;
    }

    @Override
    public Integer getTimePeriodID(final ContactBean contact) {
        // Returns the id as stored, so callers may get null or a non-positive value;
        // hasTimeperiodObject is the check for a usable id.
        return contact.getHostTimeperiodObjectId();
    }

    @Override
    public void setNotificationParam(IContactConfigDao.ContactCommandParam param, SchedulePeriod period, String path,
            String arg) {
        // The setters chain, each returning param, so one statement sets the host schedule,
        // command path, arguments and the HOST update type.
        param.setHostSchedulePeriod(period).setHostNotificationCommandPath(path)
                .setHostNotificationCommandArgs(arg).setUpdateType(getUpdateType());
    }

    @Override
    public NotifyByEmailTesterPanel createNotifyByEmailTesterPanel(ContactBean aContactBean,
            ContactBean aNotifyContactBean) {
        // Each factory uses a fixed Wicket component id, which must match the wicket:id in the
        // parent markup, and passes NotifyType.HOST so the panel tests host notifications.
        return new NotifyByEmailTesterPanel("notifyByEmailTesterPanel", AbstractNotifyTesterPanel.NotifyType.HOST,
                aContactBean, aNotifyContactBean);
    }

    @Override
    public NotifyByLocalloggerTesterPanel createNotifyByLocalloggerTesterPanel(
            ContactBean aContactBean, ContactBean aNotifyContactBean) {
        return new NotifyByLocalloggerTesterPanel("notifyByLocalloggerTesterPanel",
                AbstractNotifyTesterPanel.NotifyType.HOST, aContactBean, aNotifyContactBean);
    }

    @Override
    public NotifyBySnmptrapTesterPanel createNotifyBySnmptrapTesterPanel(ContactBean aContactBean,
            ContactBean aNotifyContactBean) {
        return new NotifyBySnmptrapTesterPanel("notifyBySnmptrapTesterPanel", AbstractNotifyTesterPanel.NotifyType.HOST,
                aContactBean, aNotifyContactBean);
    }

    @Override
    public NotifyByCustomScriptTesterPanel createNotifyByCustomScriptTesterPanel(
            ContactBean aContactBean, ContactBean aNotifyContactBean, Dialog aUploadDialog) {
        return new NotifyByCustomScriptTesterPanel("notifyByCustomScriptTesterPanel",
                AbstractNotifyTesterPanel.NotifyType.HOST, aContactBean, aNotifyContactBean, aUploadDialog);
    }

}
