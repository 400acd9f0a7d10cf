/*
 * Serves contacts for a file-based configuration through the single adapter returned by
 * getServerContextAdapter. The instance id arguments are ignored, so every call works on that one
 * adapter. save, name-based update and delete convert the bean to a config, change the adapter and
 * persist it with writeToFile(true, null). Lookups by name and the full list convert model objects
 * back into beans. The methods that work by object id, assign, remove or delete all throw
 * InternalErrorException. find returns an empty list and getContactIdsByServices returns an empty
 * map.
 */
package com.velvera.ssm.dao.internal.contact;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IContactObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ContactDaoImpForFile extends AbstractContactDaoImpForFile implements IContactDao {

    @Override
    public int save(ContactBean aContactBean) {

        // The adapter comes from the file-support base class, not from the instance id.
        ServerModelContextAdapter mAdapter = getServerContextAdapter();
        try {
            IContactConfig cfg = convert(aContactBean);
            mAdapter.addContact(cfg);

            // Persists after the in-memory add; if the write throws IOException, the adapter
            // already holds the new contact.
            mAdapter.writeToFile(true, null);
        } catch (ConfigDefinitionException e) {
            // Errors here are wrapped in UnhandledException, so the caller can tell the write failed.
            throw new UnhandledException(e);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
        // Returns the object id already on the bean, or 0 when it is null; nothing here assigns an
        // id.
        return (aContactBean.getContactObjectId() == null)? 0: aContactBean.getContactObjectId().intValue();
    }

    @Override
    public int delete(int aInstanceId, String aContactName) {
        ServerModelContextAdapter mAdapter = getServerContextAdapter();
        try {
            // A missing name raises ConfigObjectNotFoundException, which is wrapped below.
            mAdapter.deleteContact(aContactName);

            mAdapter.writeToFile(true, null);
        } catch (IOException e) {
            // Like save, delete wraps both errors in UnhandledException. On success it always
            // returns 0.
            throw new UnhandledException(e);
        } catch (ConfigObjectNotFoundException e) {
            throw new UnhandledException(e);
        }

        return 0;
    }

    @Override
    public int deleteContact(int aContactObjId) {
        // Every operation keyed by a numeric object id throws InternalErrorException for any
        // input.
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public ContactBean getContact(int aInstanceId, String aContactName) {
        ServerModelContextAdapter mAdapter = getServerContextAdapter();
        // The adapter may return null for an unknown name; isNameExit depends on that.
        IContactObject contactObj = mAdapter.getContact(aContactName);
        return convert(contactObj);
    }

    @Override
    public ContactBean getContact(int aContactObjId) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ContactBean> getContacts(int aInstanceId) {
        // The instance id is ignored, so this returns the same list as getContacts().
        return getContacts();
    }

    @Override
    public List<ContactBean> getContactsByObjId(int... aContactObjctIds) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ContactBean> getContacts() {
        ServerModelContextAdapter mAdapter = getServerContextAdapter();

        // Each model contact is converted separately; an empty model gives an empty list.
        List<IContactObject> contactObjs = mAdapter.getContacts();

        List<ContactBean> contactBeans = new ArrayList<ContactBean>();

        for (IContactObject contactObj : contactObjs) {
            ContactBean contactBean = convert(contactObj);
            contactBeans.add(contactBean);
        }

        return contactBeans;
    }

    @Override
    public int update(ContactBean aContact) {
        // Only the name-keyed update below is supported.
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public int update(int aInstanceId, String aOldContactName, ContactBean aContactBean) {
        ServerModelContextAdapter mAdapter = getServerContextAdapter();
        try {
            IContactConfig cfg = convert(aContactBean);
            // Keyed by the old name, so a rename works: updating "alice" with a bean named
            // "alicia" replaces the "alice" entry with the new config.
            mAdapter.updateContact(aOldContactName, cfg);

            mAdapter.writeToFile(true, null);
        } catch (ConfigDefinitionException e) {
            throw new UnhandledException(e);
        } catch (ConfigObjectNotFoundException e) {
            throw new UnhandledException(e);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }

        // Same return rule as save: the bean's object id, or 0 when it has none.
        return (aContactBean.getContactObjectId() == null)? 0: aContactBean.getContactObjectId().intValue();
    }

    @Override
    public boolean isNameExit(int aInstanceId, String aKey) {
        ServerModelContextAdapter mAdapter = getServerContextAdapter();
        IContactObject contactObj = mAdapter.getContact(aKey);
        // Existence check by name only; the instance id is ignored.
        return (contactObj != null);
    }

    @Override
    public void assignToHost(int aInstanceId, String aContactName, String aHostName) {
        // Linking contacts to hosts or services, and reading those links, is not supported, so
        // each of these overloads throws.
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void assignToHost(ContactBean aContactBean, HostBean aHostBean) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void assignToService(int aInstanceId, String aContactName, String aHostName, String aServiceDesc) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void assignToService(ContactBean aContactBean, ServiceBean aServiceBean) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void removeFromHost(ContactBean aContactBean, HostBean aHostBean) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void removeFromHost(int aInstanceId, String aContactName, String aHostName) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void removeFromService(int aInstanceId, String aContactName, String aHostName, String aServiceDesc) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void removeFromService(ContactBean aContactBean, ServiceBean aServiceBean) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ContactBean> getContactsByHost(HostBean aHost) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ContactBean> getContactsByHost(int aInstanceId, String aHostName) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<HostBean> getHostsByContact(ContactBean aContact) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<HostBean> getHostsByContact(int aInstanceId, String aContactName) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ContactBean> getContactsByService(ServiceBean aService) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ContactBean> getContactsByService(int aInstanceId, String aHostName, String aServiceDesc) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ServiceBean> getServicesByContact(ContactBean aContact) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ServiceBean> getServicesByContact(int aInstanceId, String aContactName) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void deleteAll(int aInstanceId) {
        // Bulk delete is not supported for either overload.
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void deleteAll() {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ContactBean> find(int aInstanceId, String aQueryString) {
        // Ignores the query and always returns a new empty list rather than throwing.
        return new ArrayList<ContactBean>();
    }

    @Override
    public void assignToHosts(int aInstanceId, ContactBean aContactBean, int... aHostId) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void removeFromHosts(int aInstanceId, ContactBean aContactBean, Integer... aHostIds) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void assignToServices(int aInstanceId, ContactBean aContactBean, int... aServiceIds) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public void removeFromServices(int aInstanceId, ContactBean aContactBean, Integer... aServiceIds) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ContactBean> getContactsByHost(int aInstanceId, int aHostId) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public List<ContactBean> getContactsByService(int aInstanceId, int aServiceId) {
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public Map<Integer, List<ContactBean>> getContactIdsByHosts(int aInstanceId, int... aHostIds) {
        // The host variant throws, while the service variant below returns an empty map.
        throw new InternalErrorException("NOT SUPPORT");
    }

    @Override
    public Map<Integer, List<ContactBean>> getContactIdsByServices(int aInstanceId, int... aServiceIds) {
        // Returns the shared immutable empty map from Collections, so callers must not add entries
        // to it.
        return Collections.emptyMap();
    }

}
