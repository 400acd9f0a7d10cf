/*
 * Backs the contact-group DAO with the server configuration model rather than a database. Each
 * working method fetches the inherited ServerModelContextAdapter and reads or changes contact
 * groups by name in it; for changes, it writes the model back through writeToFile. Beans and model
 * objects pass through the inherited convert methods in both directions, and checked configuration
 * and I/O exceptions are rethrown as UnhandledException. Instance id arguments are ignored.
 * Membership and host or service assignment methods leave the model unchanged, several id-based
 * operations throw InternalErrorException, and lookups by contact, host or service return null or
 * empty collections.
 */
package com.velvera.ssm.dao.internal.contact;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.dao.contact.IContactGroupDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IContactgroupObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every method that touches the model asks for the adapter again instead of keeping it in a field,
 * so the class holds no state of its own.
 */
@SuppressWarnings("deprecation")
public class ContactGroupDaoImpForFile extends AbstractContactDaoImpForFile implements IContactGroupDao {

    /**
     * Returns null, not an empty list, so callers must null-check before iterating;
     * getContactGroup by object id below likewise returns null.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByContact(ContactBean aContact) {
        return null;
    }

    @Override
    public ContactGroupBean getContactGroup(int aObjectId) {
        return null;
    }

    /**
     * Both id lookups return 0 for every argument; no mapping between object ids and group ids is
     * kept here.
     */
    @Override
    public int getContactGroupId(int aObjectId) {
        return 0;
    }

    @Override
    public int getContactGroupObjectId(int aContactGroupId) {
        return 0;
    }

    @Override
    public List<ContactGroupBean> getContactGroupsByHost(HostBean aHost) {
        return null;
    }

    @Override
    public List<ContactGroupBean> getContactGroupsByService(ServiceBean aServiceBean) {
        return null;
    }

    /**
     * Assigning to or removing from a service by bean, like the many overloads further down,
     * returns without calling the adapter, so nothing reaches the file.
     */
    @Override
    public void removeFromService(ContactGroupBean aContactGroup, ServiceBean aServiceBean) {

    }

    @Override
    public void assignToService(ContactGroupBean aContactGroup, ServiceBean aServiceBean) {

    }

    @Override
    public int save(ContactGroupBean aContactGroupBean) {
        // Converts the bean, adds it to the model, then writes the file. Both failures are rethrown
        // unchecked as UnhandledException, so the id below is returned only on success.
        ServerModelContextAdapter mAdapter = getServerContextAdapter();
        try {
            IContactgroupConfig cfg = convert(aContactGroupBean);
            mAdapter.addContactgroup(cfg);
            mAdapter.writeToFile(true, null);
        } catch (ConfigDefinitionException e) {
            throw new UnhandledException(e);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }

        // The id comes from the bean the caller passed in, not from the model, so
        // getContactgroupObjectId() of 7 returns 7 and a null object id returns 0.
        return aContactGroupBean.getContactgroupObjectId() == null ? 0 : aContactGroupBean.getContactgroupObjectId();
    }

    /**
     * Update and the bean-based delete throw at once; a group can be removed only by name through
     * the overload below.
     */
    @Override
    public int update(ContactGroupBean aContactGroup) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public int deleteContactGroup(ContactGroupBean contactGroup) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    /**
     * Deletes by name only. A name absent from the model raises ConfigObjectNotFoundException,
     * which surfaces as UnhandledException, so the return is reached only after removal and the
     * file write, and it is always 0.
     */
    @Override
    public int deleteContactGroup(int aInstanceId, String aContactGroupName) {
        ServerModelContextAdapter mAdapter = getServerContextAdapter();
        try {
            mAdapter.deleteContactgroup(aContactGroupName);
            mAdapter.writeToFile(true, null);
        } catch (IOException e) {
            throw new UnhandledException(e);
        } catch (ConfigObjectNotFoundException e) {
            throw new UnhandledException(e);
        }
        return 0;
    }

    /**
     * Looks the group up by name and converts whatever the adapter returns; the instance id plays
     * no part, and the result for a missing name depends on getContactgroup and convert.
     */
    @Override
    public ContactGroupBean getContactGroup(int aInstanceId, String aContactGroupName) {
        ServerModelContextAdapter mAdapter = getServerContextAdapter();
        IContactgroupObject contactgroupObj = mAdapter.getContactgroup(aContactGroupName);
        return convert(contactgroupObj);
    }

    /**
     * Builds a fresh ArrayList with one bean per model group, in the order getContactgroups
     * returns them; an empty model gives an empty, modifiable list.
     */
    @Override
    public List<ContactGroupBean> getContactGroups(int aInstanceId) {
        ServerModelContextAdapter mAdapter = getServerContextAdapter();
        List<IContactgroupObject> contactgroupObjs = mAdapter.getContactgroups();
        List<ContactGroupBean> contactgroupBeans = new ArrayList<ContactGroupBean>();
        for (IContactgroupObject contactgroupObj : contactgroupObjs) {
            ContactGroupBean contactgroupBean = convert(contactgroupObj);
            contactgroupBeans.add(contactgroupBean);
        }
        return contactgroupBeans;
    }

    /**
     * True exactly when the adapter returns a non-null object for the name, using the same lookup
     * as getContactGroup.
     */
    @Override
    public boolean isNameExit(int aInstanceId, String aContactGroupName) {
        ServerModelContextAdapter mAdapter = getServerContextAdapter();
        IContactgroupObject contactgroupObj = mAdapter.getContactgroup(aContactGroupName);
        return contactgroupObj == null ? false : true;
    }


    /**
     * From here down to the id-based methods, membership, assignment and bulk-delete calls return
     * without reading or writing the adapter.
     */
    @Override
    public void addContact(int instanceId, String contactGroupName, List<ContactBean> contactList) {
        // do nothing

    }

    @Override
    public void addContact(ContactGroupBean contactGroup, List<ContactBean> contactList) {
        // do nothing

    }

    @Override
    public void addContact(int instanceId, String contactGroupName, String... contacts) {
        // do nothing

    }

    @Override
    public void addContact(ContactGroupBean contactGroup, String... contacts) {
        // do nothing

    }

    @Override
    public void deleteContactGroups(int instanceId) {
        // do nothing

    }

    @Override
    public void addContact(int instanceId, String contactGroupName, ContactBean... contacts) {
        // do nothing

    }

    @Override
    public void addContact(ContactGroupBean contactGroup, ContactBean... contacts) {
        // do nothing

    }

    @Override
    public void deleteContact(int instanceId, String contactGroupName, List<ContactBean> contactList) {
        // do nothing

    }

    @Override
    public void deleteContact(ContactGroupBean contactGroup, List<ContactBean> contactList) {
        // do nothing

    }

    @Override
    public void deleteContact(int instanceId, String contactGroupName, String... contacts) {
        // do nothing

    }

    @Override
    public void deleteContact(ContactGroupBean contactGroup, String... contacts) {
        // do nothing

    }

    @Override
    public void deleteContact(int instanceId, String contactGroupName, ContactBean... contacts) {
        // do nothing

    }

    @Override
    public void deleteContact(ContactGroupBean contactGroup, ContactBean... contacts) {
        // do nothing

    }

    public void assignToHost(ContactGroupBean contactGroup, List<HostBean> hostList) {
        // do nothing

    }

    public void assignToHost(ContactGroupBean contactGroup, String... hosts) {
        // do nothing

    }

    public void assignToHost(int instanceId, String contactGroupName, List<HostBean> hostList) {
        // do nothing

    }

    public void assignToHost(int instanceId, String contactGroupName, String... hosts) {
        // do nothing

    }

    public void assignToService(int instanceId, String contactGroupName, List<ServiceBean> serviceList) {
        // do nothing

    }

    public void assignToService(ContactGroupBean contactGroup, List<ServiceBean> serviceList) {
        // do nothing

    }

    @Override
    public void addContacts(int aInstanceId, String aContactGroupName) {
        // do nothing

    }

    @Override
    public void addContacts(ContactGroupBean aContactGroup) {
        // do nothing

    }

    public void assignToHosts(int aInstanceId, String aContactGroupName) {
        // do nothing

    }

    public void assignToHosts(ContactGroupBean aContactGroup) {
        // do nothing

    }

    @Override
    public void assignToHost(ContactGroupBean aContactGroup, HostBean aHostBean) {

    }

    public void assignToService(int aInstanceId, String aContactGroupName, String aHost, String... aServices) {

    }

    public void assignToService(ContactGroupBean aContactGroup, String aHost, String... aServices) {

    }

    public void assignToServices(int aInstanceId, String aContactGroupName, String aHost) {

    }

    public void assignToServices(ContactGroupBean aContactGroup, String aHost) {

    }

    @Override
    public void deleteContacts(int aInstanceId, String aContactGroupName) {

    }

    @Override
    public void deleteContacts(ContactGroupBean aContactGroup) {

    }

    public void removeFromHost(int aInstanceId, String aContactGroupName, List<HostBean> aHostList) {

    }

    public void removeFromHost(ContactGroupBean aContactGroup, List<HostBean> aHostList) {

    }

    public void removeFromHost(int aInstanceId, String aContactGroupName, String... aHosts) {

    }

    public void removeFromHost(ContactGroupBean aContactGroup, String... aHosts) {

    }

    public void removeFromHosts(int aInstanceId, String aContactGroupName) {

    }

    public void removeFromHosts(ContactGroupBean aContactGroup) {

    }

    @Override
    public void removeFromHost(ContactGroupBean aContactGroup, HostBean aHostBean) {

    }

    public void removeFromService(int aInstanceId, String aContactGroupName, List<ServiceBean> aServiceList) {

    }

    public void removeFromService(ContactGroupBean aContactGroup, List<ServiceBean> aServiceList) {

    }

    public void removeFromService(int aInstanceId, String aContactGroupName, String aHost, String... aServices) {

    }

    public void removeFromService(ContactGroupBean aContactGroup, String aHost, String... aServices) {

    }

    public void removeFromServices(int aInstanceId, String aContactGroupName, String aHost) {

    }

    public void removeFromServices(ContactGroupBean aContactGroup, String aHost) {

    }

    /**
     * Query search and assignment or removal by numeric host and service ids throw
     * InternalErrorException with the same message as update.
     */
    @Override
    public List<ContactGroupBean> find(int aInstanceId, String aQueryString) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void assignToHosts(int aInstanceId, ContactGroupBean aContactGroup, int... aHostIds) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void removeFromHosts(int aInstanceId, ContactGroupBean aContactGroup, Integer... aHostIds) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void assignToServices(int aInstanceId, ContactGroupBean aContactGroup, int... aServiceIds) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void removeFromServices(int aInstanceId, ContactGroupBean aContactGroup, Integer... aServiceIds) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    /**
     * Lookups by host or service detail beans return null, like the bean-based lookups above.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByHost(HostDetailBean aHostDetail) {
        return null;
    }

    @Override
    public List<ContactGroupBean> getContactGroupsByService(ServiceDetailBean aServiceDetailBean) {
        return null;
    }

    /**
     * Unlike the null-returning lookups, this one and the two map lookups below return immutable
     * empty collections, so callers can iterate without a null check, but adding to the result
     * throws UnsupportedOperationException.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByHost(int aAinstanceId, int aHostId) {
        return Collections.emptyList();
    }

    /**
     * The service-id lookup, in contrast, returns null.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByService(int aAinstanceId, int aServiceId) {
        return null;
    }

    @Override
    public Map<Integer, List<ContactGroupBean>> getContactGroupIdsByHosts(int aInstanceId, int... aHostIds) {
        return Collections.emptyMap();
    }

    @Override
    public Map<Integer, List<ContactGroupBean>> getContactGroupIdsByServices(int aInstanceId, int... aServiceIds) {
        return Collections.emptyMap();
    }

}
