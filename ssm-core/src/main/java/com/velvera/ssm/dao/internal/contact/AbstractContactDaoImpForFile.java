/*
 * Converts contacts and contact groups between the model objects read from configuration and the
 * bean form, and builds new config objects from beans. New configs target the built-in contact.cfg
 * under the SSM home directory. They get fixed defaults: the template name, email notification
 * commands and register set to 1. Each also records in getPropertiesInSource the property names it
 * carries. A group's members are converted through the single-contact methods, so both directions
 * share the same field mapping.
 */
package com.velvera.ssm.dao.internal.contact;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.config.server.internal.ContactConfigImp;
import com.velvera.ssm.config.server.internal.ContactgroupConfigImp;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.internal.AbstractConfigDaoForFileSupport;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;

import java.util.List;

public abstract class AbstractContactDaoImpForFile extends AbstractConfigDaoForFileSupport {

    /**
     * Boolean notification flags become 1 or 0, and the six address slots are stored under keys 1
     * to 6.
     */
    protected ContactBean convert(IContactObject contactObj) {
        ContactBean contactBean = new ContactBean();
        contactBean.setContactName(contactObj.getContactName());
        contactBean.setEmailAddress(contactObj.getEmail());
        contactBean.setAlias(contactObj.getAlias());
        contactBean.setHostNotificationsEnabled(contactObj.getHostNotificationsEnabled() ? 1 : 0);
        contactBean.setServiceNotificationsEnabled(contactObj.getServiceNotificationsEnabled() ? 1 : 0);
        contactBean.setPagerAddress(contactObj.getPager());
        contactBean.addAddress(1, contactObj.getAddress1());
        contactBean.addAddress(2, contactObj.getAddress2());
        contactBean.addAddress(3, contactObj.getAddress3());
        contactBean.addAddress(4, contactObj.getAddress4());
        contactBean.addAddress(5, contactObj.getAddress5());
        contactBean.addAddress(6, contactObj.getAddress6());
        return contactBean;
    }

    /**
     * Only name, email, alias and the two notification flags come from the bean; every other
     * property is a fixed value. Each flag turns back into the string "true" only when it equals
     * 1, so a stored 1 gives "true" and 0 or any other number, such as 2, gives "false".
     */
    protected IContactConfig convert(ContactBean contactBean) {
        IContactConfig contactCfg = new ContactConfigImp();
        contactCfg.setAbsolutePath(getContactCfgPath());
        contactCfg.setUse("generic_contact");
        contactCfg.setContactName(contactBean.getContactName());
        contactCfg.setEmail(contactBean.getEmailAddress());
        contactCfg.setAlias(contactBean.getAlias());
        contactCfg.setHostNotificationsEnabled(String.valueOf(contactBean.getHostNotificationsEnabled() == 1));
        contactCfg.setServiceNotificationsEnabled(String.valueOf(contactBean.getServiceNotificationsEnabled() == 1));
        contactCfg.setHostNotificationCommands("host-notify-by-email");
        contactCfg.setServiceNotificationCommands("service-notify-by-email");
        contactCfg.setRegister(1);
        // These names record which properties count as present in the source definition, alongside
        // the values set above.
        contactCfg.getPropertiesInSource().add("use");
        contactCfg.getPropertiesInSource().add("contact_name");
        contactCfg.getPropertiesInSource().add("alias");
        contactCfg.getPropertiesInSource().add("host_notification_commands");
        contactCfg.getPropertiesInSource().add("service_notification_commands");
        contactCfg.getPropertiesInSource().add("host_notifications_enabled");
        contactCfg.getPropertiesInSource().add("service_notifications_enabled");
        contactCfg.getPropertiesInSource().add("email");
        contactCfg.getPropertiesInSource().add("display_name");
        contactCfg.getPropertiesInSource().add("register");

        return contactCfg;
    }

    /**
     * Members are taken from the group's resolved contacts, and each one is converted to a full
     * ContactBean with the contact converter above.
     */
    protected ContactGroupBean convert(IContactgroupObject contactgroupObj) {
        ContactGroupBean cgb = new ContactGroupBean();
        cgb.setContactGroupName(contactgroupObj.getContactgroupName());
        cgb.setAlias(contactgroupObj.getAlias());

        List<IContactObject> contacts = contactgroupObj.getResolvedContacts();
        for (IContactObject contact : contacts) {
            cgb.addMember(convert(contact));
        }
        return cgb;
    }

    /**
     * Group configs go to the same contact.cfg path as contacts and always have register set to 1.
     */
    protected IContactgroupConfig convert(ContactGroupBean contactgroupBean) {
        IContactgroupConfig contactgroupCfg = new ContactgroupConfigImp();
        contactgroupCfg.setAbsolutePath(getContactCfgPath());
        contactgroupCfg.setContactgroupName(contactgroupBean.getContactGroupName());
        contactgroupCfg.setAlias(contactgroupBean.getAlias());
        contactgroupCfg.setRegister(1);
        contactgroupCfg.getPropertiesInSource().add("contactgroup_name");
        contactgroupCfg.getPropertiesInSource().add("alias");
        contactgroupCfg.getPropertiesInSource().add("display_name");
        contactgroupCfg.getPropertiesInSource().add("register");
        contactgroupCfg.getPropertiesInSource().add("members");

        // Joins member names with commas and no spaces, so members alice and bob give "alice,bob",
        // and an empty member list gives "".
        StringBuffer sb = new StringBuffer();
        for (ContactBean cb : contactgroupBean.getMemberList()) {
            if (sb.length() != 0)
                sb.append(",");
            sb.append(cb.getContactName());
        }

        contactgroupCfg.setMembers(sb.toString());
        return contactgroupCfg;
    }

    /**
     * Builds the path by appending the built-in contact.cfg location, with doubled separators, to
     * the SSM home path.
     */
    protected String getContactCfgPath() {
        return SsmHomeUtil.getSsmHomePath() + "//shared//config//builtin//contact.cfg";
    }
}
