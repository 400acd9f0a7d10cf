package com.velvera.ssm.dao.contact;

import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;

import java.util.List;
import java.util.Map;

/**
 * Data access interface for contact groups attributes.
 *
 */
public interface IContactGroupDao {


    int getContactGroupId(int contactId);

    /**
     * Get object ID of a contact group.
     *
     * @param contactGroupId
     * @return
     */
    int getContactGroupObjectId(int contactGroupId);

    /**
     * Get all of the contact groups.
     *
     * @param objectId
     *
     * @return A List contains all the contact group objects
     */
    List<ContactGroupBean> getContactGroups(int objectId);

    /**
     * Get all of the contact groups according to the given contact attribute.
     *
     * @param contact      The SSMContact entity
     *
     * @return A List contains a group of contact group objects which have the same attribute
     */
    List<ContactGroupBean> getContactGroupsByContact(ContactBean contact);


    /**
     * Get all of the contact groups according to the given host attribute.
     *
     * @param host      The SSMHosts entity
     *
     * @return A List contains a group of contact group objects which have the same attribute
     */
    List<ContactGroupBean> getContactGroupsByHost(HostBean host);


    /**
     * Get all of the contact groups according to the given host attribute.
     *
     * @param host      The SSMHostDetailBean entity
     *
     * @return A List contains a group of contact group objects which have the same attribute
     */
    List<ContactGroupBean> getContactGroupsByHost(HostDetailBean host);


    /**
     * Get all of the contact groups according to the given host attribute.
     *
     * @param parantId    Object Id of configuration data
     * @param hostId      Host id
     *
     * @return A List contains a group of contact group objects which have the same attribute
     */
    List<ContactGroupBean> getContactGroupsByHost(int parantId, int hostId);



    /**
     * Get all of the contact groups according to the given service attribute.
     *
     * @param service      The SSMService entity
     *
     * @return A List contains a group of contact group objects which have the same attribute
     */
    List<ContactGroupBean> getContactGroupsByService(ServiceBean service);


    /**
     * Get all of the contact groups according to the given service attribute.
     *
     * @param serviceDetail      The SSMServiceDetail entity
     *
     * @return A List contains a group of contact group objects which have the same attribute
     */
    List<ContactGroupBean> getContactGroupsByService(ServiceDetailBean serviceDetail);


    /**
     * Get all of the contact groups according to the given service attribute.
     *
     * @param parantId    Object Id of configuration data
     * @param serviceId
     *
     * @return A List contains a group of contact group objects which have the same attribute
     */
    List<ContactGroupBean> getContactGroupsByService(int parantId, int serviceId);


    /**
     * Get all contact groups that relate to the hosts ID
     *
     * @param objectId
     * @param hostIds
     * @return A Map contains a group of contact groups of corresponding host ids (200, 201).
     *          The Host ID is key.
     */
    Map<Integer, List<ContactGroupBean>> getContactGroupIdsByHosts(int objectId, int... hostIds);

    /**
     * Get all contact groups that relate to the services ID
     *
     * @param objectId
     * @param serviceIds
     * @return A Map contains a group of contact groups of corresponding service ids (200, 201).
     *          The Service ID is key.
     */
    Map<Integer, List<ContactGroupBean>> getContactGroupIdsByServices(int objectId, int... serviceIds);

    /**
     * Get the contact group which matching to the given group name
     * and the specific configuration
     * @param objectId - the object ID of the ACS configuration.
     * @param contactGroupName
     * @return
     */
    ContactGroupBean getContactGroup(int objectId, String contactGroupName);

    /**
     * Get the contact group
     *
     * @param contactGroupId     Id of contact group
     * @return
     */
    ContactGroupBean getContactGroup(int contactGroupId);



    /**
     * Save the contact group object with the contact object and the object id
     * of corresponding configuration.
     * @param contactGroup
     */
    int save(ContactGroupBean contactGroup);

    /**
     * Update the contact group.
     *
     * @param contactGroup      A ContactGroupBean object.
     */
    int update(ContactGroupBean contactGroup);

    /**
     * Delete contact group data and relationship info  from DB.
     */
    int deleteContactGroup(ContactGroupBean contactGroup);

    /**
     * Delete the contact group by contact group name
     *
     * @param objectId
     * @param contactGroupName
     */
    int deleteContactGroup(int objectId,String contactGroupName);

    /**
     * Delete all contact groups of the given object
     *
     * @param objectId
     */
    void deleteContactGroups(int objectId);

    /**
     * Check that the contact group name exists.
     *
     * @param objectId          Associated configuration data ID.
     * @param contactGroupName The name of the contact group.
     *
     * @return true if the param contact group name has been exist before
     */
    boolean isNameExit(int objectId, String contactGroupName);


    /**
     * Add a contact to the given contacts group.
     *
     * @param objectId
     * @param contactGroupName
     * @param contactList
     */
    void addContact(int objectId,String contactGroupName,List<ContactBean> contactList);


    /**
     * Add a contact to the given contacts group.
     *
     * @param contactGroup     ContactGroupBean object
     * @param contactList
     */
    void addContact(ContactGroupBean contactGroup,List<ContactBean> contactList);


    /**
     * Add a contact to the given contacts group.
     * @param objectId
     * @param contactGroupName
     * @param contactNames
     */
    void addContact(int objectId, String contactGroupName, String... contactNames);


    /**
     * Add a contact to the given contacts group.
     * @param contactGroup
     * @param contactNames
     */
    void addContact(ContactGroupBean contactGroup,String... contactNames);


    /**
     * Add a contact to the given contacts group.
     * @param objectId
     * @param contactGroupName
     * @param contacts
     */
    void addContact(int objectId,String contactGroupName,ContactBean... contacts);


    /**
     * Add a contact to the given contacts group.
     * @param contactGroup
     * @param contacts
     */
    void addContact(ContactGroupBean contactGroup,ContactBean... contacts);

    /**
     * Add all contacts to the given contact group.
     *
     * @param objectId
     * @param contactGroupName
     */
    void addContacts(int objectId, String contactGroupName);

    /**
     * Add all contacts to the given contact group.
     *
     * @param contactGroup
     */
    void addContacts(ContactGroupBean contactGroup);

    /*
     * delete a contact to the lists of the given contactgroup.
     * Delete the given contacts in DB.
     */
    void deleteContact(int objectId,String contactGroupName,List<ContactBean> contactList);


    /*
     * delete a contact to the lists of the given contactgroup.
     * Delete the given contacts in DB.
     */
    void deleteContact(ContactGroupBean contactGroup,List<ContactBean> contactList);


    /*
    * delete a contact to the lists of the given contactgroup.
    * Delete the given contacts in DB.
    */
    void deleteContact(int objectId, String contactGroupName, String... contactNames);


    /*
    * delete a contact to the lists of the given contactgroup.
    * Delete the given contacts in DB.
    */
    void deleteContact(ContactGroupBean contactGroup,String... contactNames);


    /*
    * delete a contact to the lists of the given contactgroup.
    * Delete the given contacts in DB.
    */
    void deleteContact(int objectId,String contactGroupName,ContactBean... contacts);


    /*
    * delete a contact to the lists of the given contactgroup.
    * Delete the given contacts in DB.
    */
    void deleteContact(ContactGroupBean contactGroup,ContactBean... contacts);

    /*
     * delete one/many contacts from the given contactgroup.
     * Delete the given contacts in DB.
     *
     * @param objectId
     * @param contactGroupName
     */
    void deleteContacts(int objectId,String contactGroupName);


    /*
     * delete one/many contacts from the given contactgroup.
     * Delete the given contacts in DB.
     */
    void deleteContacts(ContactGroupBean contactGroup);

    /**
     * Assigns the given contact group to the given host
     *
     * @param ssmContactGroup
     * @param ssmHost
     */
    public void assignToHost(final ContactGroupBean ssmContactGroup, final HostBean ssmHost);

    /**
     * Assigns the given contact group to the list of given hosts
     *
     * @param ssmContactGroup
     * @param hostsId
     */
    public void assignToHosts(final int objectId, final ContactGroupBean ssmContactGroup, final int... hostsId);

    /**
     * Removes the given contact group association from the given host
     *
     * @param ssmContactGroup
     * @param ssmHost
     */
    void removeFromHost(ContactGroupBean ssmContactGroup, HostBean ssmHost);


    /**
     * Removes the given contact group association from the list of given host
     * @param objectId
     * @param ssmContactGroup
     * @param hostsId
     */
    public void removeFromHosts(final int objectId, final ContactGroupBean ssmContactGroup, final Integer... hostsId);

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
     * @param servicesId
     */
    public void assignToServices(final int objectId, final ContactGroupBean ssmContactGroup, final int... servicesId);


    /**
     * Removes the given contact group association from the given service
     *
     * @param ssmContactGroup
     * @param ssmService
     */
    void removeFromService(ContactGroupBean ssmContactGroup, ServiceBean ssmService);

    /**
     * Removes the given contact group association from the list of given service
     * @param objectId
     * @param ssmContactGroup
     * @param servicesId
     */
    public void removeFromServices(final int objectId, final ContactGroupBean ssmContactGroup, final Integer... servicesId);

    /**
     * Search SSM_CONTACTGROUP records by fuzzy query on CONTACT_GROUP_NAME .
     *
     * @param objectId         Object Id of configuration data
     * @param name            The matching keyword that be searched
     *
     * @return A list of matching contact group, only the CONTACT_GROUP_ID and
     *         CONTACT_GROUP_NAME properties of the contact group are included.
     *
     */
    List<ContactGroupBean> find(int objectId, String name);
}
