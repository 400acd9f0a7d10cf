package com.velvera.ssm.dao.contact;

import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;

import java.util.List;

/**
 * Data access interface for contact groups attributes.
 *
 */
public interface IContactGroupConfigDao {


    /**
     * Save vo to database
     */
    int save(ContactGroupBean contactGroup,ConfigBean config);

    /**
     * Update vo to database
     */
    int update(ContactGroupBean contactGroup,ConfigBean config);

    /**
     * Delete contact group data and relationship info  from DB.
     */
    int deleteContactGroup(ContactGroupBean contactGroup, ConfigBean config);


    /**
     * Add a contact to the contacts group.
     * @param ssmContactGroup
     * @param contact
     */
    void addContact(ContactGroupBean ssmContactGroup, ContactBean contact, ConfigBean config);


    /**
     * Delete a contact to the contacts group.
     * @param ssmContactGroup
     * @param contact
     */
    void deleteContact(ContactGroupBean ssmContactGroup, ContactBean contact, ConfigBean config);


    /**
     * Remove contact from the contact group.
     * @param contactGroup
     * @param contactList
     */
    void deleteContact(ContactGroupBean contactGroup, List<ContactBean> contactList, ConfigBean config);

    /**
     * Assigns the given contact group to the given host
     *
     * @param ssmContactGroup
     * @param ssmHost
     */
    public void assignToHost(final ContactGroupBean ssmContactGroup, final HostBean ssmHost);

    /**
     * Assigns the given contact group to the given host
     *
     * @param ssmContactGroup
     * @param ssmHost
     */
    public void assignToHost(final ContactGroupBean ssmContactGroup, final HostDetailBean ssmHost);

    /**
     * Removes the given contact group association from the given host
     *
     * @param ssmContactGroup
     * @param ssmHost
     */
    void removeFromHost(ContactGroupBean ssmContactGroup, HostBean ssmHost);

    /**
     * Removes the given contact group association from the given host
     *
     * @param ssmContactGroup
     * @param ssmHost
     */
    void removeFromHost(ContactGroupBean ssmContactGroup, HostDetailBean ssmHost);

    /**
     * Assigns the given contact group to the given service
     *
     * @param ssmContactGroup
     * @param ssmService
     */
    public void assignToService(final ContactGroupBean ssmContactGroup, final ServiceBean ssmService);

    /**
     * Assigns the given contact group to the given service
     *
     * @param ssmContactGroup
     * @param ssmService
     */
    public void assignToService(final ContactGroupBean ssmContactGroup, final ServiceDetailBean ssmService);

    /**
     * Removes the given contact group association from the given service
     *
     * @param ssmContactGroup
     * @param ssmService
     */
    void removeFromService(ContactGroupBean ssmContactGroup, ServiceBean ssmService);

    /**
     * Removes the given contact group association from the given service
     *
     * @param ssmContactGroup
     * @param ssmService
     */
    void removeFromService(ContactGroupBean ssmContactGroup, ServiceDetailBean ssmService);

}
