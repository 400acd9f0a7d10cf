package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.server.web.comp.Dialog;

import org.apache.wicket.Component;
import org.apache.wicket.util.io.IClusterable;

/**
 * INotificationType defines interface about NotificationType.
 *
 */
public interface INotificationType extends IClusterable {

	/**
	 * Set contact default value into ContactBean.
	 * 
	 * @param mContactBean
	 */
	public void setContactBeans(ContactBean mContactBean);
	
	/**
	 * Create a notifyContactBean from contactBean.
	 * 
	 * @param aContactBean
	 * @return
	 */
	public ContactBean setNotifyContactBean(final ContactBean aContactBean);
	
	/**
	 * Get the name of the notification enable property
	 * 
	 * @return
	 */
	public String getNotificationEnableProperty();

	/**
	 * Set notify command into contact bean.
	 * 
	 * @param aContactBean
	 * @param aNotifyContactBean
	 */
	public void setNotifyCommand(final ContactBean aContactBean,
			final ContactBean aNotifyContactBean);
	
	/**
	 * Retrieve whether aContactBean has time period object or not
	 * 
	 * @return
	 */
	public boolean hasTimeperiodObject(ContactBean aContactBean);
	
	/**
	 * Set NotifyContactBean into ConfigBean. Just override notifyHostDown or
	 * NotifyServiceDown into config bean.
	 * 
	 * @param configBean
	 * @param aContactBean
	 * @param aNotifyContactBean
	 */
	public void setConfigBean(final ConfigBean configBean, final ContactBean aContactBean, 
			final ContactBean aNotifyContactBean);
	
	/**
	 * Only the first argument is changed; the enable flag is read from the second.
	 */
	public void setNotificationsEnabled(ContactBean contact, ContactBean aContactBean);
	
	/**
	 * HostNotification returns HOST here and also stamps it into the param in
	 * setNotificationParam.
	 */
	public IContactConfigDao.ContactCommandParam.UpdateType getUpdateType();
	
	/**
	 * In HostNotification only the enable flag is cleared; event flags and commands stay as they
	 * were.
	 */
	public void setNotificationDisabled(ContactBean contact);
	
	/**
	 * Both booleans must be true for anything to change; in any other case the bean is left alone.
	 */
	public void removeEmailNotifyCommand(final boolean emailChecked, final boolean emailEmpty,
			final ContactBean aNotifyContactBean);
	
	public void removeSNMPNotifyCommand(final boolean snmpChecked, final boolean snmpEmpty,
			final ContactBean aNotifyContactBean);
	
	/**
	 * The add methods take the same flags as the remove methods and use the same both-true
	 * condition.
	 */
	public void addEmailNotifyCommand(final boolean emailChecked, final boolean emailEmpty,
		                    final ContactBean aNotifyContactBean);
	
	public void addSNMPNotifyCommand(final boolean snmpChecked, final boolean snmpEmpty,
			final ContactBean aNotifyContactBean);
    
    /**
     * The component is used for the localized resource lookup of the dialog title.
     */
    public String getTitle(Component comp);

    /**
     * Get time period object id from contact, host timePeriod or service timePeriod
     * 
     * @param contact
     * @return
     */
    public Integer getTimePeriodID(final ContactBean contact);
    
    /**
     * Fills the schedule period, command path and args of this type into param, then sets
     * getUpdateType() on it.
     */
    public void setNotificationParam(IContactConfigDao.ContactCommandParam param, SchedulePeriod period,
            String path, String arg);

    /**
     * Create a NotifyByEmailTestPanel for NotifyType.HOST or NotifyType.SERVICE
     * 
     * @param aContactBean
     * @param aNotifyContactBean
     * @return
     */
    public NotifyByEmailTesterPanel createNotifyByEmailTesterPanel(ContactBean aContactBean,
            ContactBean aNotifyContactBean);

    /**
     * Create a NotifyByLocalloggerTestPanel for NotifyType.HOST or NotifyType.SERVICE
     * 
     * @param aContactBean
     * @param aNotifyContactBean
     * @return
     */
    public NotifyByLocalloggerTesterPanel createNotifyByLocalloggerTesterPanel(
            ContactBean aContactBean, ContactBean aNotifyContactBean);

    /**
     * Create a NotifyBySnmptrapTestPanel for NotifyType.HOST or NotifyType.SERVICE
     * 
     * @param aContactBean
     * @param aNotifyContactBean
     * @return
     */
    public NotifyBySnmptrapTesterPanel createNotifyBySnmptrapTesterPanel(ContactBean aContactBean,
            ContactBean aNotifyContactBean);

    /**
     * Create a NotifyByCustomScriptTestPanel for NotifyType.HOST or NotifyType.SERVICE
     * 
     * @param aContactBean
     * @param aNotifyContactBean
     * @param aUploadDialog
     * @return
     */
    public NotifyByCustomScriptTesterPanel createNotifyByCustomScriptTesterPanel(
            ContactBean aContactBean, ContactBean aNotifyContactBean, Dialog aUploadDialog);
    
}
