package com.velvera.ssm.dao.contact;

import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;

import java.util.List;
import java.util.Map;

/**
 * Data access interface for contact management.
 *
 * Data access interface for object relationships of contact to hosts or
 * services.
 *
 */
public interface IContactDao {

    /**
     * Get all of the configuration contacts and their key properties.
     *
     * @return A List contains all the contact information.
     */
    List<ContactBean> getContacts();

    /**
     * Get all of the configuration contacts and their key properties.
     *
     * @param objectId
     *
     * @return A List contains all the contact information.
     */
    List<ContactBean> getContacts(int objectId);

    /**
     * Get the contact and its key properties which is matched to the
     * specified contact name.
     *
     * @param parentId    Parent object id
     * @param contactName The contact unique key - contact name
     *
     * @return contact information.
     */
    ContactBean getContact(int parentId, String contactName);

    /**
     * Get contact by contactId
     *
     * @param contactId
     * @return
     */
    ContactBean getContact(int contactId);

    /**
     * Get SSMContact for contactIds
     *
     * @param contactIds
     * @return
     */
    List<ContactBean> getContactsByObjId(int... contactIds);

    /**
     * Save the contact properties.
     *
     * @param contact                    entity object
     * @return associate contact id with parent object id
     */
    int save(ContactBean contact);

    /**
     * Delete the contact.
     *
     * @param parentId     Parent object id
     * @param contactName  The name of the contact
     * @return associate contact id with parent object id
     */
    int delete(int parentId, String contactName);

    /**
     * Delete the contact by contact ID
     *
     * @param contactId The ID of the contact
     * @return Number of deleted contact rows
     */
    int deleteContact(int contactId);



    /**
     * Delete all of the configuration contacts.
     */
    void deleteAll(int parentId);

    /**
     * Delete all of the configuration contacts for all dashboard
     */
    void deleteAll();

    /**
     * Update the contact information.<br>
     * the function won't update the 'serviceAssigns' and 'hostAssigns'
     * relationships,<br>
     * they should be updated by the assignContactToService() and
     * assignContactToHosts() method.
     *
     * @param contact
     * @return associate contact id with parent object id
     */
    int update(ContactBean contact);

    /**
     * Update the contact information.<br>
     * the function won't update the 'serviceAssigns' and 'hostAssigns'
     * relationships,<br>
     * they should be updated by the assignContactToService() and
     * assignContactToHosts() method.
     *
     * @param parentId      Parent object id
     * @param contactName   The name of the contact
     * @param contact       The SSMContact entity
     * @return number of updated services
     */
    int update(int parentId, String contactName, ContactBean contact);

    /**
     * Return true if the contact has been exist.
     *
     * @param parentId     Parent object id
     * @param contactName The name of the contact.
     *
     * @return true if the param contact has been exist before.
     */
    boolean isNameExit(int parentId, String contactName);


    /**
     * Assign contact to host.
     *
     * @param parentId     Parent object id
     * @param contactName  Contact identification
     * @param hostName     Host identification
     */
    void assignToHost(int parentId, String contactName, String hostName);

    /**
     * Assigns the given contact to the given host
     *
     * @param contact
     * @param host
     */
    public void assignToHost(final ContactBean contact, final HostBean host);

    /**
     * Adds contact association to hosts.
     *
     * @param parentId
     * @param contact
     * @param hostId
     *
     */
    void assignToHosts(int parentId, ContactBean contact, int... hostId);



    /**
     * Removes the given contact association from the given host
     *
     * @param contact
     * @param host
     */
    void removeFromHost(ContactBean contact, HostBean host);


    /**
     * Removes the given contact association from the given host.<br>
     * Delete the SsmContactHostRel records relative to the given host and contact.
     *
     * @param parentId      Parent object id
     * @param hostName      The name of the host
     * @param contactName   The name of the contact.
     */
    void removeFromHost(int parentId, String hostName, String contactName);

    /**
     * Removes the given contact association from the given host.<br>
     * Delete the SsmContactHostRel records relative to the given host and contact.
     *
     * @param contact      The SSMContact entity
     * @param hostIds
     */
    void removeFromHosts(int objectId, ContactBean contact, Integer... hostIds);



    /**
     * Get all of the hosts that contact associated with.
     *
     * @param contact The SSMContact entity
     *
     * @return A List contains all the hosts which were associated with the contact
     * @note If no host has been found, an empty list will be returned.
     */
    List<HostBean> getHostsByContact(ContactBean contact);

    /**
     * Get all of the hosts that contact associated with.
     *
     * @param parentId Parent object id
     * @param contactName The name of the contact
     *
     * @return A List contains all the hosts which were associated with the contacts.
     * @note If no host has been found, an empty list will be returned.
     */
    List<HostBean> getHostsByContact(int parentId, String contactName);

    /**
     * Get all of the contact which is associated with the host.
     *
     * @param host The SSMHost entity
     *
     * @return A List contains all the contact which were associated with the host.
     */
    List<ContactBean> getContactsByHost(HostBean host);


    /**
     * Get all of the contact which is associated with the host.
     *
     * @param parentId Parent object id
     * @param hostName The name of the host
     *
     * @return A List contains all the contact which were associated with the host.
     */
    List<ContactBean> getContactsByHost(int parentId, String hostName);

    /**
     * Get all of the contact which is associated with the host.
     *
     * @param parentId Parent object id
     * @param hostId   Host id
     *
     * @return A List contains all the contact which were associated with the host.
     */
    List<ContactBean> getContactsByHost(int parentId, int hostId);


    /**
     * Get all of the contacts which is associated with the hosts
     *
     * @param objectId Parent object id
     * @param hostIds   hosts id
     *
     * @return A Map contains all the contacts which were associated with host.
     *          The host id is key.
     */
    Map<Integer, List<ContactBean>> getContactIdsByHosts(int objectId, int...hostIds);


    /**
     * Assign contact to service.
     *
     * @param parentId     Parent object id
     * @param contactName  Contact identification
     * @param hostName     Parent identification
     * @param serviceName  Service identification
     */
    void assignToService(int parentId, String contactName , String hostName,
            String serviceName);

    /**
     * Assigns the given contact to the given service
     *
     * @param contact
     * @param service
     */
    public void assignToService(final ContactBean contact, final ServiceBean service);


    /**
     * Adds contact association to services
     *
     * @param parentId
     * @param contact
     * @param serviceIds
     */
    void assignToServices(int parentId, ContactBean contact, int... serviceIds);


    /**
     * Removes the given contact association from the given service
     *
     * @param contact
     * @param service
     */
    void removeFromService(ContactBean contact, ServiceBean service);

    /**
     * Removes the given contact association from the given service
     *
     * @param parentId      Parent object id
     * @param hostName      The name of the host
     * @param serviceName   The unique name of the service
     * @param contactName   The name of the contact
     */
    void removeFromService(int parentId, String hostName, String serviceName, String contactName);

    /**
     * Removes the given contact association from the given service
     *
     * @param contact
     * @param serviceIds
     */
    void removeFromServices(int parentId, ContactBean contact, Integer... serviceIds);

    /**
     * Get all of the services that contact associated with.
     *
     * @param contact The SSMContact entity
     *
     * @return A List contains all the services which were associated with the contact
     * @note If no service has been found, an empty list will be returned.
     */
    List<ServiceBean> getServicesByContact(ContactBean contact);


    /**
     * Get all of the services that contact associated with.
     *
     * @param parentId Parent object id
     * @param contactName The name of the contact
     *
     * @return A List contains all the services which were associated with the contacts.
     * @note If no service has been found, an empty list will be returned.
     */
    List<ServiceBean> getServicesByContact(int parentId, String contactName);


    /**
     * Get all of the contact which is associated with the service.<br>
     * Get the list of the SsmContactServiceRel entities by SSM_SERVICE.SERVICE_ID and
     * Retrieve the SSM_CONTACT records based on CONTACT_ID key of
     *
     * @param service The SSServiceBean entity
     *
     * @return A List contains all the contact which were associated with the service.
     */
    List<ContactBean> getContactsByService(ServiceBean service);

    /**
     * Get all of the contact which is associated with the service.<br>
     * Get the list of the SsmContactServiceRel entities by SSM_SERVICE.SERVICE_ID and
     * Retrieve the SSMContact records based on CONTACT_ID key of
     *
     * @param parentId (object_id) Parent object id
     * @param hostName      The name of the host
     * @param serviceName   The unique name of the service
     *
     * @return A List contains all the contact which were associated with the service.
     */
    List<ContactBean> getContactsByService(int parentId, String hostName, String serviceName);

    /**
     * Get all of the contact which is associated with the service.<br>
     * Get the list of the SsmContactServiceRel entities by SSM_SERVICE.SERVICE_ID and
     * Retrieve the SSMContact records based on CONTACT_ID key of
     *
     * @param parentId  Parent object id
     * @param serviceId Service id
     *
     * @return A List contains all the contact which were associated with the service.
     */
    List<ContactBean> getContactsByService(int parentId, int serviceId);

    /**
     * Get all of the contacts which is associated with the services
     *
     * @param parentId Parent object id
     * @param hostId  services id
     *
     * @return A Map contains all the contacts which were associated with service.
     *          The service id is key.
     */
    Map<Integer, List<ContactBean>> getContactIdsByServices(int parentId, int...hostId);

    /**
     * Search SSM_Contact records by fuzzy query on CONTACT_NAME.
     *
     * @param parentId Parent object id
     * @param name     The matching keyword that be searched
     *
     * @return A list of matching contacts, all attributes of the contact
     *         are included.
     *
     */
    List<ContactBean> find(int parentId, String name);
}
