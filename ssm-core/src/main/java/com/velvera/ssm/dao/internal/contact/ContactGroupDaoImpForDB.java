/*
 * Stores contact groups through Hibernate and maintains their links to contacts, hosts and
 * services. Each group is two rows: a generic SsmObjects row that holds the instance, the name and
 * the active flag, and an SsmContactgroups row that points back at it through
 * contactgroupObjectId. Most name-based entry points first resolve the group with
 * getContactGroup(instanceId, name) and then pass the bean to a bean-based overload that reads the
 * group's ids. Host and service links are keyed by the group's object id, while contact
 * memberships are keyed by its contactgroupId, so a bean needs both ids set before it is used for
 * changes. Reads rebuild ContactGroupBean values from HQL map projections and attach members; on
 * the by-name path each member also gets addresses and notification commands.
 */
package com.velvera.ssm.dao.internal.contact;

import com.google.common.collect.Lists;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.server.internal.ContactgroupConfigImp;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.contact.IContactGroupDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.DuplicateContactGroupNameException;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.persistent.po.SsmContactAddresses;
import com.velvera.ssm.dao.persistent.po.SsmContactgroupMembers;
import com.velvera.ssm.dao.persistent.po.SsmContactgroups;
import com.velvera.ssm.dao.persistent.po.SsmContacts;
import com.velvera.ssm.dao.persistent.po.SsmHostContactgroups;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmServiceContactgroups;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.StaleStateException;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate5.HibernateOptimisticLockingFailureException;

/**
 * Every query and write goes through getSsmDao() from SSMDaoSupport. The daoFactory must be
 * injected before any by-name read, because loading member notification commands looks up the
 * server model provider through it.
 */
public class ContactGroupDaoImpForDB extends SSMDaoSupport implements
        IContactGroupDao {
    private static Logger logger = LoggerFactory
            .getLogger(ContactGroupDaoImpForDB.class);

    /**
     * These strings are used in three ways: as entity property names in criteria, as
     * named-parameter keys in HQL argument maps, and as keys read back from "select new Map"
     * results. They must stay equal to the mapped property names and to the HQL aliases.
     */
    private static final String INSTANCE_ID = "instanceId";
    private static final String NAME1 = "name1";
    private static final String CONTACTGROUP_ID = "contactgroupId";
    private static final String CONTACTGROUP_OBJECT_ID = "contactgroupObjectId";
    private static final String OBJECTTYPE_ID = "objecttypeId";
    private static final String CONTACT_OBJECT_ID = "contactObjectId";
    private static final String HOST_ID = "hostId";
    private static final String SERVICE_ID = "serviceId";
    private static final String IS_ACTIVE = "isActive";
    private static final String OBJECTID = "objectId";
    private static final String MEMBERS = "members";
    /**
     * Maximum number of service ids put into one IN restriction by getContactGroupIdsByServices,
     * which is its only reader. This is a per-instance field whose default is 20000. It must stay
     * above zero, because Guava's Lists.partition rejects a non-positive size.
     */
    private int QUERY_LIMIT = 20000;
    /**
     * Injected through the setter. It supplies the IServerModelContextAdapterProvider that
     * setupNotifyCommands uses, and the two DAO getters below.
     */
    private IDaoFactory daoFactory;

    public IDaoFactory getDaoFactory() {
        return daoFactory;
    }

    public void setDaoFactory(IDaoFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    /**
     * Resolved from the factory on each call instead of being cached in a field.
     */
    private IConfigDao getConfigDao() {
        return daoFactory.getDaoObject(IConfigDao.class);
    }

    private IChangeLogDao getChangeLogDao() {
        return daoFactory.getDaoObject(IChangeLogDao.class);
    }

    /**
     * Looks up the SsmContactgroups row whose contactgroupObjectId equals the given object id and
     * returns that row's contactgroupId. It is the reverse of getContactGroupObjectId. For
     * example, object id 42 gives the surrogate id that is stored on that group's row.
     */
    @Override
    public int getContactGroupId(int objectId) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmContactgroups.class);
        criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID, objectId));
        return ((SsmContactgroups) getPoObject(criteria)).getContactgroupId();
    }

    /**
     * Maps a contactgroupId back to the SsmObjects id of its group. getContactGroupsByContact
     * needs this because membership rows store only the contactgroupId.
     */
    @Override
    public int getContactGroupObjectId(int contactGroupId) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmContactgroups.class);
        criteria.add(Restrictions.eq(CONTACTGROUP_ID, contactGroupId));
        return ((SsmContactgroups) getPoObject(criteria))
                .getContactgroupObjectId();
    }

    /**
     * Resolves an object id to a full bean in two steps. First it finds the active SsmObjects row,
     * then it reloads by that row's instance and name. An inactive or unknown id returns null, so
     * callers that collect the results can get null entries.
     */
    @Override
    public ContactGroupBean getContactGroup(int objectId) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmObjects.class);
        criteria.add(Restrictions.eq(IS_ACTIVE, 1));
        criteria.add(Restrictions.eq(OBJECTID, objectId));
        SsmObjects obj = (SsmObjects) getPoObject(criteria);
        if (obj == null)
            return null;
        return getContactGroup(obj.getInstanceId(), obj.getName1());
    }

    /**
     * Base projection that pairs each group row with its active object row of type 11, the same
     * type id that saveOrUpdateContactGroup writes for new groups. The aliases become map keys
     * that later fill ContactGroupBean, for example contactgroupId. The trailing space lets the
     * two variants below append further "and" clauses.
     */
    private static String GET_CONTACT_GROUP_HQL = "select new Map(B.name1 as contactGroupName, A.contactgroupId as contactgroupId,"
            + "A.alias as alias,A.parentContactgroupObjectId as parentContactgroupObjectId,A.instanceId as instanceId,"
            + "A.contactgroupObjectId as contactgroupObjectId) from SsmContactgroups A ,SsmObjects B "
            + "where B.objectId=A.contactgroupObjectId and B.objecttypeId=11 and B.isActive=1 ";
    /**
     * Exact match on instance and name. Names are not unique at the database level here, so this
     * query can return several rows, and getContactGroup reads only the first.
     */
    private static String GET_CONTACT_GROUP_HQL_BY_NAME = GET_CONTACT_GROUP_HQL
            + "and B.instanceId=:instanceId and B.name1=:contactGroupName ";
    /**
     * Case-sensitivity follows the database. The same :queryString parameter is matched against
     * both the object name and the group alias, so a hit on either one returns the group.
     */
    private static String GET_CONTACT_GROUP_HQL_BY_LIKE = GET_CONTACT_GROUP_HQL
            + "and B.instanceId=:instanceId and (B.name1 like :queryString or A.alias like :queryString) ";

    /**
     * Loads the contacts that belong to one group. SsmContactgroupMembers is joined by
     * contactObjectId and filtered by the group's contactgroupId, and the contact's object row
     * must be of type 10 in the same instance. This query does not test isActive on the contact
     * objects.
     */
    private static String GET_CONTACT_GROUP_MEMBERS_HQL = "select new Map(B.name1 as contactName, A.contactId as contactId,"
            + "A.alias as  alias,A.configType as configType,A.emailAddress as emailAddress,"
            + "A.pagerAddress as pagerAddress,A.hostNotificationsEnabled as hostNotificationsEnabled,"
            + "A.serviceNotificationsEnabled as serviceNotificationsEnabled,A.notifyHostRecovery as notifyHostRecovery,"
            + "A.notifyHostDown as notifyHostDown,A.notifyHostUnreachable as notifyHostUnreachable,A.notifyHostFlapping as notifyHostFlapping,"
            + "A.notifyHostDowntime as notifyHostDowntime,A.notifyServiceRecovery as notifyServiceRecovery,"
            + "A.notifyServiceWarning as notifyServiceWarning,A.notifyServiceUnknown as notifyServiceUnknown,"
            + "A.notifyServiceCritical as notifyServiceCritical,A.notifyServiceFlapping as notifyServiceFlapping,"
            + "A.notifyServiceDowntime as notifyServiceDowntime,A.instanceId as instanceId,"
            + "A.contactObjectId as contactObjectId) from SsmContacts A ,SsmObjects B ,SsmContactgroupMembers C "
            + "where B.objectId=A.contactObjectId and B.instanceId=:instanceId and C.contactgroupId=:contactgroupId "
            + "and A.contactObjectId=C.contactObjectId and B.objecttypeId=10";

    /**
     * Returns null when no active group has this name in the instance. Otherwise it runs a second
     * query for the members and builds a ContactBean for each one, so the cost grows with the
     * member count.
     */
    @Override
    public ContactGroupBean getContactGroup(int instanceId,
                                            String contactGroupName) {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put(INSTANCE_ID, instanceId);
        args.put("contactGroupName", contactGroupName);
        List<Map<String, Object>> contactGroupList = getSsmDao().find(
                GET_CONTACT_GROUP_HQL_BY_NAME, args);
        if (contactGroupList.size() == 0) {
            return null;
        } else {
            // Only the first contact group with this name in the instance is used.
            Integer contactgroupId = (Integer) contactGroupList.get(0).get(
                    CONTACTGROUP_ID);
            // The member query is scoped by both instance and contactgroupId. A membership row
            // from another instance that carries the same contactgroupId is therefore not
            // included.
            HashMap<String, Object> args2 = new HashMap<String, Object>();
            args2.put(INSTANCE_ID, instanceId);
            args2.put(CONTACTGROUP_ID, contactgroupId);
            List<Map<String, Object>> contactList = getSsmDao().find(
                    GET_CONTACT_GROUP_MEMBERS_HQL, args2);
            ContactGroupBean contactGroupBean = new ContactGroupBean();
            SSMBeanUtils.setSSMBeanProperty(contactGroupBean,
                    contactGroupList.get(0));
            // Each member costs two more lookups, one for its ordered addresses and one through
            // the server model for its notification commands. find() skips both of these through
            // setupMembers.
            for (Map<String, Object> map : contactList) {
                ContactBean contactBean = new ContactBean();
                SSMBeanUtils.setSSMBeanProperty(contactBean, map);
                setupAddress(contactBean);
                setupNotifyCommands(contactBean);
                contactGroupBean.addMember(contactBean);
            }
            return contactGroupBean;
        }
    }

    /**
     * Copies every SsmContactAddresses row of the contact onto the bean in ascending addressNumber
     * order. A contact with no address rows keeps an empty address set.
     */
    private void setupAddress(ContactBean aCb) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmContactAddresses.class);
        criteria.add(Restrictions.eq("contactId", aCb.getContactId()));
        criteria.addOrder(Order.asc("addressNumber"));
        List<SsmContactAddresses> addrs = getSsmDao().findByCriteria(criteria);
        for(SsmContactAddresses ca : addrs) {
            aCb.addAddress(ca.getAddressNumber(), ca.getAddress());
        }
    }

    /**
     * Reads notification commands from the in-memory server model of the contact's instance, not
     * from the database, and looks the contact up by name. When the model has no contact with that
     * name, the bean's command lists stay as they were, with no error.
     */
    private void setupNotifyCommands(ContactBean aCb) {
        ServerModelContextAdapter adapter =
                daoFactory.getDaoObject(
                        IServerModelContextAdapterProvider.class).
                        provide(aCb.getInstanceId());
        IContactObject co = adapter.getContact(aCb.getContactName());
        if(co != null) {
            for(ICommandObject cmd : co.getHostNotificationCommands()) {
                aCb.addHostNotifyCommand(cmd.getCommandName());
            }
            for(ICommandObject cmd : co.getServiceNotificationCommands()) {
                aCb.addServiceNotifyCommand(cmd.getCommandName());
            }
        }
    }

    /**
     * Lists every type-11 object of the instance, active or not, and then reloads each one by
     * name. The by-name query only matches active objects, so inactive groups come back as null
     * and are dropped by the null check.
     */
    @Override
    public List<ContactGroupBean> getContactGroups(int instanceId) {
        List<ContactGroupBean> returnList = new ArrayList<ContactGroupBean>();
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmObjects.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
        criteria.add(Restrictions.eq(OBJECTTYPE_ID, 11));
        List<?> list = getSsmDao().findByCriteria(criteria);
        for (Object obj : list) {
            SsmObjects ssmobjects = (SsmObjects) obj;
            ContactGroupBean cgb = getContactGroup(instanceId,
                    ssmobjects.getName1());
            if (cgb != null) {
                returnList.add(cgb);
            }
        }
        return returnList;
    }

    /**
     * Finds the contact's membership rows within its instance and turns each into a bean. A null
     * contact throws DAOCheckException, and a contact with no memberships yields an empty list.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByContact(ContactBean aContact) {
        if(aContact == null){
            throw new DAOCheckException("The contact does not exist.");
        }
        List<ContactGroupBean> returnList = new ArrayList<ContactGroupBean>();
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmContactgroupMembers.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, aContact.getInstanceId()));
        criteria.add(Restrictions.eq(CONTACT_OBJECT_ID, aContact.getContactObjectId()));
        List<?> list = getSsmDao().findByCriteria(criteria);
        for (Object obj : list) {
            SsmContactgroupMembers member = (SsmContactgroupMembers) obj;
            // Each membership takes two lookups: contactgroupId to object id, then object id to
            // bean. If the group's object is inactive, the added entry is null.
            returnList.add(getContactGroup(
                    getContactGroupObjectId(member.getContactgroupId())));
        }
        return returnList;
    }

    /**
     * The bean overload only checks for null and then delegates to the id-based query with the
     * host's own instance id.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByHost(HostBean aHost) {
        if(aHost == null){
            throw new DAOCheckException("The host does not exist.");
        }
        return getContactGroupsByHost(aHost.getInstanceId(), aHost.getHostId());
    }

    /**
     * save and update share one path. The branch is chosen by whether contactgroupObjectId is
     * null, not by which method was called, so calling update on a bean without that id inserts a
     * new group.
     */
    @Override
    public int save(ContactGroupBean contactGroup) {
        return saveOrUpdateContactGroup(contactGroup);
    }

    @Override
    public int update(ContactGroupBean contactGroup) {
        return saveOrUpdateContactGroup(contactGroup);
    }

    /**
     * Returns the group's object id in both branches. On insert, that id and the new
     * contactgroupId are also written back onto the caller's bean.
     */
    private int saveOrUpdateContactGroup(ContactGroupBean contactGroup) {
        // No object id means a new group. Any existing active group with the same name in the
        // instance is refused before anything is written.
        if (contactGroup.getContactgroupObjectId() == null) {
            ContactGroupBean group = getContactGroup(contactGroup.getInstanceId(),
                    contactGroup.getContactGroupName());
            if (group != null) {
                throw new DuplicateContactGroupNameException(
                        "Duplicate contact group name.");
            }

            // The object row is saved first because the group row needs that row's generated id in
            // contactgroupObjectId. Reversing the two saves would leave the link unset.
            try {
                SsmObjects ssmObj = new SsmObjects();
                ssmObj.setInstanceId(contactGroup.getInstanceId());
                ssmObj.setObjecttypeId(11);
                ssmObj.setName1(contactGroup.getContactGroupName());
                ssmObj.setIsActive(1);
                getSsmDao().save(ssmObj);
                SsmContactgroups newSsmContactgroups = new SsmContactgroups();
                SSMBeanUtils.populate(contactGroup, newSsmContactgroups);
                // This is set after populate so that the id of the object row just saved is the
                // one stored on the group row.
                newSsmContactgroups
                        .setContactgroupObjectId(ssmObj.getObjectId());
                getSsmDao().save(newSsmContactgroups);

                // Writing both generated ids back lets the caller use the same bean right away for
                // linking calls that need contactgroupId or contactgroupObjectId.
                contactGroup
                        .setContactgroupId(newSsmContactgroups.getContactgroupId());
                contactGroup
                        .setContactgroupObjectId(ssmObj.getObjectId());
            } catch (Exception ex) {
                // Any failure during the two saves is logged with its cause and rethrown as
                // DAOCheckException. The duplicate-name check runs before the try, so
                // DuplicateContactGroupNameException reaches the caller unchanged.
                logger.warn("Cannot add host group to config table.", ex);
                throw new DAOCheckException("Cannot add contact group '"
                        + contactGroup.getContactGroupName()
                        + "'. \nThe contact group might have been changed. Please try again.");
            }
        } else {
            // On update, the name may stay as it is or change to a free name. If the group's
            // object id is 42 and the name is held by object 57, the update is refused. If the
            // name is found on object 42 itself, the update goes ahead.
            ContactGroupBean cgb = getContactGroup(contactGroup.getInstanceId(),
                    contactGroup.getContactGroupName());
            if (cgb != null
                    && cgb.getContactgroupObjectId().intValue() != contactGroup
                    .getContactgroupObjectId().intValue()) {
                throw new DuplicateContactGroupNameException(
                        "Duplicate contact group name.");
            }

            // Both rows are loaded by the bean's ids. A bean whose contactgroupId or object id
            // does not match a stored row is rejected before any change is made.
            SsmContactgroups ssmContactgroups = getSsmDao().get(
                    SsmContactgroups.class, contactGroup.getContactgroupId());
            SsmObjects ssmObjects = getSsmDao().get(SsmObjects.class,
                    contactGroup.getContactgroupObjectId());
            if (ssmContactgroups == null || ssmObjects == null) {
                throw new DAOCheckException("The contact group does not exist.");
            }
            try {
                // The name is stored on the SsmObjects row, not the group row, so it is set on the
                // loaded object entity. Only the group row is passed to update.
                SSMBeanUtils.populate(contactGroup, ssmContactgroups);
                ssmObjects.setName1(contactGroup.getContactGroupName());
                getSsmDao().update(ssmContactgroups);
            } catch (Exception ex) {
                // As on insert, any failure is logged with its cause and surfaced as
                // DAOCheckException.
                logger.warn("Cannot add host group to config table.", ex);
                throw new DAOCheckException("Cannot add update group '"
                        + contactGroup.getContactGroupName()
                        + "'. \nThe contact group might have been changed. Please try again.");
            }
        }

        return contactGroup.getContactgroupObjectId();
    }

    /**
     * Requires both ids on the bean. A null bean or a missing id throws DAOCheckException before
     * anything is loaded or deleted.
     */
    @Override
    public int deleteContactGroup(ContactGroupBean contactGroup) {
        if(contactGroup == null){
            throw new DAOCheckException("The contact group does not exist.");
        }
        if (contactGroup.getContactgroupObjectId() == null
                || contactGroup.getContactgroupId() == null)
            throw new DAOCheckException(
                    "ContactgroupObjectId is null or ContactgroupId is null!!");
        SsmObjects ssmObj = getSsmDao().get(SsmObjects.class,
                contactGroup.getContactgroupObjectId());
        SsmContactgroups ssmContactgroups = getSsmDao().get(
                SsmContactgroups.class, contactGroup.getContactgroupId());
        // Host links, service links and contact memberships are removed first. The group row and
        // then its object row are removed after them, which is the reverse of the order in which
        // saveOrUpdateContactGroup creates the two rows.
        deleteContactGroupMembers_Hosts(contactGroup);
        deleteContactGroupMembers_Services(contactGroup);
        deleteContactGroupMembers_Contact(contactGroup);
        getSsmDao().delete(ssmContactgroups);
        getSsmDao().delete(ssmObj);
        return ssmObj.getObjectId();
    }

    /**
     * An unknown or inactive name resolves to null, and the bean overload turns that into a
     * DAOCheckException.
     */
    @Override
    public int deleteContactGroup(int instanceId, String contactGroupName) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        return deleteContactGroup(contactGroup);
    }

    /**
     * Every SsmContactgroups row of the instance is converted to a bean and deleted one at a time,
     * with all of its links. A failure part-way through leaves the groups handled before it
     * already deleted.
     */
    @Override
    public void deleteContactGroups(int instanceId) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmContactgroups.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
        List<ContactGroupBean> list = getVoObjects(criteria,
                ContactGroupBean.class, SsmContactgroups.class);
        for (ContactGroupBean contactGroupBean : list) {
            deleteContactGroup(contactGroupBean);
        }
    }

    /**
     * Precondition: the name must match an active group in the instance, because the bean overload
     * reads ids from the resolved group.
     */
    public void assignToHost(int instanceId, String contactGroupName,
                             List<HostBean> hostList) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        assignToHost(contactGroup, hostList);
    }

    /**
     * Idempotent per host. Before saving a link for a host, it queries for an existing link with
     * the same instance, group object id and host id, and skips that host if one is found.
     */
    public void assignToHost(ContactGroupBean contactGroup,
                             List<HostBean> hostList) {
        for (HostBean hostBean : hostList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmHostContactgroups.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                    contactGroup.getContactgroupObjectId()));
            criteria.add(Restrictions.eq(HOST_ID, hostBean.getHostId()));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            if (objList.size() > 0)
                continue;
            SsmHostContactgroups member = new SsmHostContactgroups();
            member.setHostId(hostBean.getHostId());
            member.setInstanceId(contactGroup.getInstanceId());
            member.setContactgroupObjectId(contactGroup
                    .getContactgroupObjectId());
            getSsmDao().save(member);
        }
    }

    /**
     * Same precondition as the other name-based overloads: the group name must resolve to an
     * active group.
     */
    public void assignToHost(int instanceId, String contactGroupName,
                             String... hosts) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        assignToHost(contactGroup, hosts);
    }

    /**
     * Host names are inlined into the HQL IN list, quoted and with each single quote doubled. For
     * example, O'Brien becomes 'O''Brien', and two names give 'a','b'. Names that match no active
     * host in the instance are ignored without an error.
     */
    public void assignToHost(ContactGroupBean contactGroup, String... hosts) {
        String[] hostAry = new String[hosts.length];
        for (int i = 0; i < hostAry.length; i++) {
            hostAry[i] = "'" + StringUtils.replace(hosts[i], "'", "''") + "'";
        }
        String s = StringUtils.join(hostAry, ",");
        // Host objects are type 1 and are joined to SsmHosts through hostObjectId. Only active
        // hosts of the group's instance are matched.
        String GET_HOST_HQL = "select new Map(A.hostId as hostId) from SsmHosts A ,SsmObjects B where B.objectId=A.hostObjectId and B.instanceId=:instanceId and B.objecttypeId=1"
                + " and B.isActive=1 and B.name1 in (" + s + ")";
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put(INSTANCE_ID, contactGroup.getInstanceId());
        List<Map<String, Object>> hostList = getSsmDao().find(GET_HOST_HQL,
                arg);
        // The same existence check as the list overload keeps repeated calls from creating
        // duplicate host links.
        for (Map<String, Object> map : hostList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmHostContactgroups.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                    contactGroup.getContactgroupObjectId()));
            criteria.add(Restrictions.eq(HOST_ID, (Integer) (map.get(HOST_ID))));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            if (objList.size() > 0)
                continue;
            SsmHostContactgroups member = new SsmHostContactgroups();
            member.setHostId((Integer) (map.get(HOST_ID)));
            member.setInstanceId(contactGroup.getInstanceId());
            member.setContactgroupObjectId(contactGroup
                    .getContactgroupObjectId());
            getSsmDao().save(member);
        }
    }

    public void assignToHosts(int instanceId, String contactGroupName) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        assignToHosts(contactGroup);
    }

    /**
     * Replaces rather than adds. All host links of this group are deleted first, and then one link
     * is saved for every active host in the instance. Because the old links are gone, no duplicate
     * check is needed.
     */
    public void assignToHosts(ContactGroupBean contactGroup) {
        deleteContactGroupMembers_Hosts(contactGroup);
        String GET_HOST_HQL = "select new Map(A.hostId as hostId) from SsmHosts A ,SsmObjects B where B.objectId=A.hostObjectId and B.instanceId=:instanceId and B.objecttypeId=1"
                + " and B.isActive=1";
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put(INSTANCE_ID, contactGroup.getInstanceId());
        List<Map<String, Object>> hostList = getSsmDao().find(GET_HOST_HQL,
                arg);
        for (Map<String, Object> map : hostList) {
            SsmHostContactgroups member = new SsmHostContactgroups();
            member.setHostId((Integer) (map.get(HOST_ID)));
            member.setInstanceId(contactGroup.getInstanceId());
            member.setContactgroupObjectId(contactGroup
                    .getContactgroupObjectId());
            getSsmDao().save(member);
        }
    }

    /**
     * Both arguments are null-checked. The host's instance id, not the group's, goes into the link
     * row.
     */
    @Override
    public void assignToHost(ContactGroupBean aContactGroup,
                             HostBean aHostBean) {
        if (aContactGroup == null) {
            throw new DAOCheckException("The contact group does not exist.");
        }
        if (aHostBean == null) {
            throw new DAOCheckException("The host does not exist.");
        }
        assignToHosts(aHostBean.getInstanceId(), aContactGroup,
                aHostBean.getHostId());

    }

    /**
     * Builds one link per host id and saves them in one saveAll call. Unlike the list and name
     * overloads, it does not check for existing links, so a repeated id produces repeated rows.
     */
    @Override
    public void assignToHosts(int aInstanceId, ContactGroupBean aContactGroup,
                              int... aHostIds) {
        List<SsmHostContactgroups> list = new ArrayList<SsmHostContactgroups>();
        for (int hostId : aHostIds) {
            SsmHostContactgroups member = new SsmHostContactgroups();
            member.setHostId(hostId);
            member.setInstanceId(aInstanceId);
            member.setContactgroupObjectId(aContactGroup
                    .getContactgroupObjectId());
            list.add(member);
        }
        getSsmDao().saveAll(list);
    }

    /**
     * Resolves the group by name and then removes its links to the listed hosts.
     */
    public void removeFromHost(int instanceId, String contactGroupName,
                               List<HostBean> hostList) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        removeFromHost(contactGroup, hostList);
    }

    /**
     * Deletes this group's links to each listed host. A host that has no link matches no rows, and
     * an empty list is passed to deleteAll.
     */
    public void removeFromHost(ContactGroupBean contactGroup,
                               List<HostBean> hostList) {
        for (HostBean hostBean : hostList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmHostContactgroups.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                    contactGroup.getContactgroupObjectId()));
            criteria.add(Restrictions.eq(HOST_ID, hostBean.getHostId()));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            getSsmDao().deleteAll(objList);
        }
    }

    public void removeFromHost(int instanceId, String contactGroupName,
                               String... hosts) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        removeFromHost(contactGroup, hosts);
    }

    /**
     * Uses the same quoting and active-host lookup as assignToHost(ContactGroupBean, String...).
     * For each host found, it deletes only the links that belong to this group.
     */
    public void removeFromHost(ContactGroupBean contactGroup, String... hosts) {
        String[] hostAry = new String[hosts.length];
        for (int i = 0; i < hostAry.length; i++) {
            hostAry[i] = "'" + StringUtils.replace(hosts[i], "'", "''") + "'";
        }
        String s = StringUtils.join(hostAry, ",");
        String GET_HOST_HQL = "select new Map(A.hostId as hostId) from SsmHosts A ,SsmObjects B where B.objectId=A.hostObjectId and B.instanceId=:instanceId and B.objecttypeId=1"
                + " and B.isActive=1 and B.name1 in (" + s + ")";
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put(INSTANCE_ID, contactGroup.getInstanceId());
        List<Map<String, Object>> hostList = getSsmDao().find(GET_HOST_HQL,
                arg);
        for (Map<String, Object> map : hostList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmHostContactgroups.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                    contactGroup.getContactgroupObjectId()));
            criteria.add(Restrictions.eq(HOST_ID, (Integer) (map.get(HOST_ID))));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            getSsmDao().deleteAll(objList);
        }
    }

    /**
     * Clears every host link of the named group. The group's other links and its memberships are
     * left as they are.
     */
    public void removeFromHosts(int instanceId, String contactGroupName) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        deleteContactGroupMembers_Hosts(contactGroup);
    }

    public void removeFromHosts(ContactGroupBean contactGroup) {
        deleteContactGroupMembers_Hosts(contactGroup);
    }

    /**
     * The single host id is autoboxed into a one-element Integer array for the IN restriction of
     * removeFromHosts.
     */
    @Override
    public void removeFromHost(ContactGroupBean aContactGroup,
                               HostBean aHostBean) {
        if (aContactGroup == null) {
            throw new DAOCheckException("The contact group does not exist.");
        }
        if (aHostBean == null) {
            throw new DAOCheckException("The host does not exist.");
        }
        removeFromHosts(aHostBean.getInstanceId(), aContactGroup,
                aHostBean.getHostId());
    }

    /**
     * All listed hosts are matched in one IN query, then the matches are deleted. Ids that are not
     * linked are ignored.
     */
    @Override
    public void removeFromHosts(int aInstanceId,
                                ContactGroupBean aContactGroup, Integer... aHostIds) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmHostContactgroups.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
        criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                aContactGroup.getContactgroupObjectId()));
        criteria.add(Restrictions.in(HOST_ID, aHostIds));
        List<?> objList = getSsmDao().findByCriteria(criteria);
        getSsmDao().deleteAll(objList);
    }

    /**
     * Name-based form of the service list overload below, with the same need for an active group.
     */
    public void assignToService(int instanceId, String contactGroupName,
                                List<ServiceBean> serviceList) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        assignToService(contactGroup, serviceList);
    }

    /**
     * Idempotent per service. It skips a service that is already linked to this group in the same
     * instance, and otherwise saves a new link keyed by the group's object id.
     */
    public void assignToService(ContactGroupBean contactGroup,
                                List<ServiceBean> serviceList) {
        for (ServiceBean serviceBean : serviceList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmServiceContactgroups.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                    contactGroup.getContactgroupObjectId()));
            criteria.add(Restrictions.eq(SERVICE_ID, serviceBean.getServiceId()));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            if (objList.size() > 0)
                continue;
            SsmServiceContactgroups member = new SsmServiceContactgroups();
            member.setServiceId(serviceBean.getServiceId());
            member.setInstanceId(contactGroup.getInstanceId());
            member.setContactgroupObjectId(contactGroup
                    .getContactgroupObjectId());
            getSsmDao().save(member);
        }
    }

    /**
     * Resolves the group, then links it to the named services of one host.
     */
    public void assignToService(int instanceId, String contactGroupName,
                                String host, String... services) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        assignToService(contactGroup, host, services);
    }

    /**
     * A service object (type 2) is named by its host in name1 and its service description in
     * name2. This query therefore matches the given host exactly, and the service names through
     * the quoted IN list, with single quotes doubled as in the host overloads.
     */
    public void assignToService(ContactGroupBean contactGroup, String host,
                                String... services) {
        String[] servicesAry = new String[services.length];
        for (int i = 0; i < servicesAry.length; i++) {
            servicesAry[i] = "'" + StringUtils.replace(services[i], "'", "''") + "'";
        }
        String s = StringUtils.join(servicesAry, ",");
        String GET_SERVICE_HQL = "select new Map(A.serviceId as serviceId) from SsmServices A ,SsmObjects B where B.objectId=A.serviceObjectId and B.instanceId=:instanceId and B.objecttypeId=2"
                + " and B.isActive=1 and B.name1=:host and B.name2 in ("
                + s + ")";
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put(INSTANCE_ID, contactGroup.getInstanceId());
        arg.put("host", host);
        List<Map<String, Object>> serviceList = getSsmDao().find(
                GET_SERVICE_HQL, arg);
        // Existing links are skipped, so calling this again with the same names adds nothing.
        for (Map<String, Object> map : serviceList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmServiceContactgroups.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                    contactGroup.getContactgroupObjectId()));
            criteria.add(Restrictions.eq(SERVICE_ID, (Integer) (map.get(SERVICE_ID))));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            if (objList.size() > 0)
                continue;
            SsmServiceContactgroups member = new SsmServiceContactgroups();
            member.setServiceId((Integer) (map.get(SERVICE_ID)));
            member.setInstanceId(contactGroup.getInstanceId());
            member.setContactgroupObjectId(contactGroup
                    .getContactgroupObjectId());
            getSsmDao().save(member);
        }
    }

    /**
     * Resolves the group by name, then relinks it to every active service on the host.
     */
    public void assignToServices(int instanceId, String contactGroupName,
                                 String host) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        assignToServices(contactGroup, host);
    }

    /**
     * Replaces the group's links for one host. Links to that host's active services are removed
     * first, then one link is saved per active service on the host. Links to services on other
     * hosts are not touched.
     */
    public void assignToServices(ContactGroupBean contactGroup, String host) {
        deleteContactGroupMembers_Services(contactGroup, host);
        String GET_SERVICE_HQL = "select new Map(A.serviceId as serviceId) from SsmServices A ,SsmObjects B where B.objectId=A.serviceObjectId and B.instanceId=:instanceId and B.objecttypeId=2"
                + " and B.isActive=1 and B.name1=:host";
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put(INSTANCE_ID, contactGroup.getInstanceId());
        arg.put("host", host);
        List<Map<String, Object>> serviceList = getSsmDao().find(
                GET_SERVICE_HQL, arg);
        for (Map<String, Object> map : serviceList) {
            SsmServiceContactgroups member = new SsmServiceContactgroups();
            member.setServiceId((Integer) (map.get(SERVICE_ID)));
            member.setInstanceId(contactGroup.getInstanceId());
            member.setContactgroupObjectId(contactGroup
                    .getContactgroupObjectId());
            getSsmDao().save(member);
        }
    }

    /**
     * Service ids below 1, including 0, are rejected. The link uses the service's instance id.
     * This overload does not null-check either argument.
     */
    @Override
    public void assignToService(ContactGroupBean aContactGroup, ServiceBean aServiceBean) {
        int serviceId = aServiceBean.getServiceId();
        if (serviceId < 1) {
            throw new DAOCheckException(
                    "The service id can not be nagitive.");
        }
        assignToServices(aServiceBean.getInstanceId(), aContactGroup, serviceId);
    }

    /**
     * Batch insert with no existence check, like assignToHosts with host ids. A service id that is
     * already linked gets a second row.
     */
    @Override
    public void assignToServices(int aInstanceId,
                                 ContactGroupBean aContactGroup, int... aServiceIds) {
        List<SsmServiceContactgroups> list = new ArrayList<SsmServiceContactgroups>();
        for (int serviceId : aServiceIds) {
            SsmServiceContactgroups member = new SsmServiceContactgroups();
            member.setServiceId(serviceId);
            member.setInstanceId(aInstanceId);
            member.setContactgroupObjectId(aContactGroup
                    .getContactgroupObjectId());
            list.add(member);
        }
        getSsmDao().saveAll(list);
    }

    /**
     * Resolves the group by name, then removes its links to the listed services.
     */
    public void removeFromService(int instanceId, String contactGroupName,
                                  List<ServiceBean> serviceList) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        removeFromService(contactGroup, serviceList);
    }

    /**
     * Removes this group's link to each listed service. Services without a link match nothing.
     */
    public void removeFromService(ContactGroupBean contactGroup,
                                  List<ServiceBean> serviceList) {
        for (ServiceBean serviceBean : serviceList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmServiceContactgroups.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                    contactGroup.getContactgroupObjectId()));
            criteria.add(Restrictions.eq(SERVICE_ID, serviceBean.getServiceId()));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            getSsmDao().deleteAll(objList);
        }
    }

    public void removeFromService(int instanceId, String contactGroupName,
                                  String host, String... services) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        removeFromService(contactGroup, host, services);
    }

    /**
     * Service lookup by host and quoted service names, as in the matching assign overload. For
     * every match found, only this group's links are deleted.
     */
    public void removeFromService(ContactGroupBean contactGroup, String host,
                                  String... services) {
        String[] serviceAry = new String[services.length];
        for (int i = 0; i < serviceAry.length; i++) {
            serviceAry[i] = "'" + StringUtils.replace(services[i], "'", "''") + "'";
        }
        String s = StringUtils.join(serviceAry, ",");
        String GET_SERVICE_HQL = "select new Map(A.serviceId as serviceId) from SsmServices A ,SsmObjects B where B.objectId=A.serviceObjectId and B.instanceId=:instanceId and B.objecttypeId=2"
                + " and B.isActive=1 and B.name1=:host"
                + " and B.name2 in ("
                + s
                + ")";
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put(INSTANCE_ID, contactGroup.getInstanceId());
        arg.put("host", host);
        List<Map<String, Object>> serviceList = getSsmDao().find(
                GET_SERVICE_HQL, arg);
        for (Map<String, Object> map : serviceList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmServiceContactgroups.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                    contactGroup.getContactgroupObjectId()));
            criteria.add(Restrictions.eq(SERVICE_ID, (Integer) (map.get(SERVICE_ID))));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            getSsmDao().deleteAll(objList);
        }
    }

    /**
     * Removes the group's links to every active service on the host, resolving the group by name
     * first.
     */
    public void removeFromServices(int instanceId, String contactGroupName,
                                   String host) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        deleteContactGroupMembers_Services(contactGroup, host);
    }

    public void removeFromServices(ContactGroupBean contactGroup, String host) {
        deleteContactGroupMembers_Services(contactGroup, host);
    }

    /**
     * Null-checks both arguments and applies the same service id bound as assignToService. It then
     * deletes through the Integer-array overload.
     */
    @Override
    public void removeFromService(ContactGroupBean aContactGroup, ServiceBean aServiceBean) {
        if (aContactGroup == null) {
            throw new DAOCheckException("The contact group does not exist.");
        }
        if (aServiceBean == null) {
            throw new DAOCheckException("The service does not exist.");
        }
        int serviceId = aServiceBean.getServiceId();
        if (serviceId < 1) {
            throw new DAOCheckException(
                    "The service id can not be nagitive.");
        }
        removeFromServices(aServiceBean.getInstanceId(), aContactGroup,
                serviceId);
    }

    /**
     * Deletes every link of this group to the given service ids in one IN query.
     */
    @Override
    public void removeFromServices(int aInstanceId,
                                   ContactGroupBean aContactGroup, Integer... aServiceIds) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmServiceContactgroups.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
        criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                aContactGroup.getContactgroupObjectId()));
        criteria.add(Restrictions.in(SERVICE_ID, aServiceIds));
        List<?> objList = getSsmDao().findByCriteria(criteria);
        getSsmDao().deleteAll(objList);
    }

    /**
     * The name must resolve to an active group, because the list overload reads its contactgroupId
     * and instance.
     */
    @Override
    public void addContact(int instanceId, String contactGroupName,
                           List<ContactBean> contactList) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        addContact(contactGroup, contactList);
    }

    /**
     * Memberships are keyed by the group's contactgroupId, not its object id. A contact that is
     * already a member in the same instance is skipped, so the call is idempotent per contact.
     */
    @Override
    public void addContact(ContactGroupBean contactGroup,
                           List<ContactBean> contactList) {
        for (ContactBean contactBean : contactList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmContactgroupMembers.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACT_OBJECT_ID,
                    contactBean.getContactObjectId()));
            criteria.add(Restrictions.eq(CONTACTGROUP_ID,
                    contactGroup.getContactgroupId()));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            if (objList.size() > 0)
                continue;
            SsmContactgroupMembers member = new SsmContactgroupMembers();
            member.setContactgroupId(contactGroup.getContactgroupId());
            member.setInstanceId(contactGroup.getInstanceId());
            member.setContactObjectId(contactBean.getContactObjectId());
            getSsmDao().save(member);
        }
    }

    @Override
    public void addContact(int instanceId, String contactGroupName,
                           String... contacts) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        addContact(contactGroup, contacts);
    }

    /**
     * Contact names are quoted into the IN list like host names. Only active type-10 contacts of
     * the group's instance are matched, and names that match none are ignored.
     */
    @Override
    public void addContact(ContactGroupBean contactGroup, String... contacts) {
        String[] contactAry = new String[contacts.length];
        for (int i = 0; i < contactAry.length; i++) {
            contactAry[i] = "'" + StringUtils.replace(contacts[i], "'", "''") + "'";
        }
        String s = StringUtils.join(contactAry, ",");
        String GET_CONTACT_HQL = "select new Map(A.contactObjectId as contactObjectId) from SsmContacts A ,SsmObjects B where B.objectId=A.contactObjectId and B.instanceId=:instanceId and B.objecttypeId=10"
                + " and B.isActive=1 and B.name1 in (" + s + ")";
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put(INSTANCE_ID, contactGroup.getInstanceId());
        List<Map<String, Object>> contactList = getSsmDao().find(
                GET_CONTACT_HQL, arg);
        // Each matched contact is checked for an existing membership before a new one is saved.
        for (Map<String, Object> map : contactList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmContactgroupMembers.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACT_OBJECT_ID,
                    (Integer) (map.get(CONTACT_OBJECT_ID))));
            criteria.add(Restrictions.eq(CONTACTGROUP_ID,
                    contactGroup.getContactgroupId()));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            if (objList.size() > 0)
                continue;
            SsmContactgroupMembers member = new SsmContactgroupMembers();
            member.setContactgroupId(contactGroup.getContactgroupId());
            member.setInstanceId(contactGroup.getInstanceId());
            member.setContactObjectId((Integer) (map.get(CONTACT_OBJECT_ID)));
            getSsmDao().save(member);
        }
    }

    @Override
    public void addContact(int instanceId, String contactGroupName,
                           ContactBean... contacts) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        addContact(contactGroup, Arrays.asList(contacts));
    }

    /**
     * Wraps the array as a list so that varargs callers share the list overload's duplicate check.
     */
    @Override
    public void addContact(ContactGroupBean contactGroup,
                           ContactBean... contacts) {
        addContact(contactGroup, Arrays.asList(contacts));
    }

    @Override
    public void addContacts(int instanceId, String contactGroupName) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        addContacts(contactGroup);
    }

    /**
     * Replaces all memberships with one per SsmContacts row of the instance. Unlike the name-based
     * lookups, this criteria does not check the contact's active flag.
     */
    @Override
    public void addContacts(ContactGroupBean contactGroup) {
        deleteContactGroupMembers_Contact(contactGroup);
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmContacts.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, contactGroup.getInstanceId()));
        List<?> list = getSsmDao().findByCriteria(criteria);
        for (Object object : list) {
            SsmContacts contact = (SsmContacts) object;
            SsmContactgroupMembers member = new SsmContactgroupMembers();
            member.setContactgroupId(contactGroup.getContactgroupId());
            member.setInstanceId(contactGroup.getInstanceId());
            member.setContactObjectId(contact.getContactObjectId());
            getSsmDao().save(member);
        }
    }

    @Override
    public void deleteContact(int instanceId, String contactGroupName,
                              List<ContactBean> contactList) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        deleteContact(contactGroup, contactList);
    }

    /**
     * Deletes this group's membership for each listed contact, matching by instance, contact
     * object id and contactgroupId.
     */
    @Override
    public void deleteContact(ContactGroupBean contactGroup,
                              List<ContactBean> contactList) {
        for (ContactBean contactBean : contactList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmContactgroupMembers.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACT_OBJECT_ID,
                    contactBean.getContactObjectId()));
            criteria.add(Restrictions.eq(CONTACTGROUP_ID,
                    contactGroup.getContactgroupId()));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            getSsmDao().deleteAll(objList);
        }
    }

    @Override
    public void deleteContact(int instanceId, String contactGroupName,
                              String... contacts) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        deleteContact(contactGroup, contacts);
    }

    /**
     * Resolves the names to active contact object ids with the quoted IN list, then removes only
     * this group's memberships for them.
     */
    @Override
    public void deleteContact(ContactGroupBean contactGroup,
                              String... contacts) {
        String[] contactAry = new String[contacts.length];
        for (int i = 0; i < contactAry.length; i++) {
            contactAry[i] = "'" + StringUtils.replace(contacts[i], "'", "''") + "'";
        }
        String s = StringUtils.join(contactAry, ",");
        String GET_CONTACT_HQL = "select new Map(A.contactObjectId as contactObjectId) from SsmContacts A ,SsmObjects B where B.objectId=A.contactObjectId and B.instanceId=:instanceId and B.objecttypeId=10"
                + " and B.isActive=1 and B.name1 in (" + s + ")";
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put(INSTANCE_ID, contactGroup.getInstanceId());
        List<Map<String, Object>> contactList = getSsmDao().find(
                GET_CONTACT_HQL, arg);
        for (Map<String, Object> map : contactList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmContactgroupMembers.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(CONTACT_OBJECT_ID,
                    (Integer) (map.get(CONTACT_OBJECT_ID))));
            criteria.add(Restrictions.eq(CONTACTGROUP_ID,
                    contactGroup.getContactgroupId()));
            List<?> objList = getSsmDao().findByCriteria(criteria);
            getSsmDao().deleteAll(objList);
        }
    }

    @Override
    public void deleteContact(int instanceId, String contactGroupName,
                              ContactBean... contacts) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        deleteContact(contactGroup, contacts);
    }

    /**
     * Wraps the array as a list so the list overload does the deletions.
     */
    @Override
    public void deleteContact(ContactGroupBean contactGroup,
                              ContactBean... contacts) {
        deleteContact(contactGroup, Arrays.asList(contacts));
    }

    @Override
    public void deleteContacts(int instanceId, String contactGroupName) {
        ContactGroupBean contactGroup = getContactGroup(instanceId,
                contactGroupName);
        deleteContacts(contactGroup);
    }

    /**
     * Removes every membership of the group and leaves its host and service links in place.
     */
    @Override
    public void deleteContacts(ContactGroupBean contactGroup) {
        deleteContactGroupMembers_Contact(contactGroup);
    }

    /**
     * True when any type-11 object in the instance has this name, whether active or not. It can
     * therefore report a name as taken when getContactGroup finds no active group with it.
     */
    @Override
    public boolean isNameExit(int instanceId, String contactGroupName) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmObjects.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
        criteria.add(Restrictions.eq(NAME1, contactGroupName));
        criteria.add(Restrictions.eq(OBJECTTYPE_ID, 11));
        List<?> objList = getSsmDao().findByCriteria(criteria);
        return objList.size() > 0;
    }

    /**
     * Removes every membership of the group, matched by instance and contactgroupId. Any failure
     * while deleting is logged with its cause and surfaced as DAOCheckException.
     */
    private void deleteContactGroupMembers_Contact(
            ContactGroupBean contactGroup) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmContactgroupMembers.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, contactGroup.getInstanceId()));
        criteria.add(Restrictions.eq(CONTACTGROUP_ID, contactGroup.getContactgroupId()));
        List<?> list = getSsmDao().findByCriteria(criteria);
        // All three catch blocks produce the same log entry and the same DAOCheckException. The
        // specific catches lead to the same outcome as the general one.
        try {
            getSsmDao().deleteAll(list);
        } catch (HibernateOptimisticLockingFailureException e) {
            logger.warn("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. The contact group might have been deleted. Please try again.", e);
            throw new DAOCheckException("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. \nThe contact group might have been changed. Please try again.");
        } catch (StaleStateException e) {
            logger.warn("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. The contact group might have been deleted. Please try again.", e);
            throw new DAOCheckException("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. \nThe contact group might have been changed. Please try again.");
        } catch (Exception e) {
            logger.warn("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. The contact group might have been deleted. Please try again.", e);
            throw new DAOCheckException("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. \nThe contact group might have been changed. Please try again.");
        }
    }

    /**
     * Removes every host link of the group, matched by instance and the group's object id.
     * deleteContactGroup and assignToHosts both call it before they go on.
     */
    private void deleteContactGroupMembers_Hosts(ContactGroupBean contactGroup) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmHostContactgroups.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, contactGroup.getInstanceId()));
        criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                contactGroup.getContactgroupObjectId()));
        List<?> list = getSsmDao().findByCriteria(criteria);
        try {
            getSsmDao().deleteAll(list);
        } catch (HibernateOptimisticLockingFailureException e) {
            logger.warn("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. The contact group might have been deleted. Please try again.", e);
            throw new DAOCheckException("Cannot delete contact group "
                    + contactGroup.getContactGroupName()
                    + ". \nThe contact group might have been changed. Please try again.");
        } catch (StaleStateException e) {
            logger.warn("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. The contact group might have been deleted. Please try again.", e);
            throw new DAOCheckException("Cannot delete contact group "
                    + contactGroup.getContactGroupName()
                    + ". \nThe contact group might have been changed. Please try again.");
        } catch (Exception e) {
            logger.warn("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. The contact group might have been deleted. Please try again.", e);
            throw new DAOCheckException("Cannot delete contact group "
                    + contactGroup.getContactGroupName()
                    + "'. \nThe contact group might have been changed. Please try again.");
        }
    }

    /**
     * Removes every service link of the group, whatever the host, matched by instance and object
     * id.
     */
    private void deleteContactGroupMembers_Services(
            ContactGroupBean contactGroup) {
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmServiceContactgroups.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, contactGroup.getInstanceId()));
        criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                contactGroup.getContactgroupObjectId()));
        List<?> list = getSsmDao().findByCriteria(criteria);
        try {
            getSsmDao().deleteAll(list);
        } catch (HibernateOptimisticLockingFailureException e) {
            logger.warn("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. The contact group might have been deleted. Please try again.", e);
            throw new DAOCheckException("Cannot delete contact group "
                    + contactGroup.getContactGroupName()
                    + ". \nThe contact group might have been changed. Please try again.");
        } catch (StaleStateException e) {
            logger.warn("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. The contact group might have been deleted. Please try again.", e);
            throw new DAOCheckException("Cannot delete contact group "
                    + contactGroup.getContactGroupName()
                    + ". \nThe contact group might have been changed. Please try again.");
        } catch (Exception e) {
            logger.warn("Cannot delete contact group '"
                    + contactGroup.getContactGroupName()
                    + "'. The contact group might have been deleted. Please try again.", e);
            throw new DAOCheckException("Cannot delete contact group "
                    + contactGroup.getContactGroupName()
                    + ". \nThe contact group might have been changed. Please try again.");
        }
    }

    /**
     * Limits the removal to services on one host. It first lists that host's active services, then
     * runs one find-and-delete per service for this group's links. Failures here are not wrapped
     * the way they are in the overload above.
     */
    private void deleteContactGroupMembers_Services(
            ContactGroupBean contactGroup, String host) {
        String GET_SERVICE_HQL = "select new Map(A.serviceId as serviceId) from SsmServices A ,SsmObjects B where B.objectId=A.serviceObjectId and B.instanceId=:instanceId and B.objecttypeId=2"
                + " and B.isActive=1 and B.name1=:host";
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put(INSTANCE_ID, contactGroup.getInstanceId());
        arg.put("host", host);
        List<Map<String, Object>> serviceList = getSsmDao().find(
                GET_SERVICE_HQL, arg);
        for (Map<String, Object> map : serviceList) {
            DetachedCriteria criteria = DetachedCriteria
                    .forClass(SsmServiceContactgroups.class);
            criteria.add(Restrictions.eq(INSTANCE_ID,
                    contactGroup.getInstanceId()));
            criteria.add(Restrictions.eq(SERVICE_ID, (Integer) (map.get(SERVICE_ID))));
            criteria.add(Restrictions.eq(CONTACTGROUP_OBJECT_ID,
                    contactGroup.getContactgroupObjectId()));
            List<?> list = getSsmDao().findByCriteria(criteria);
            getSsmDao().deleteAll(list);
        }
    }

    /**
     * For each config key, it maps aKey to a bean property, converts that property to config
     * format, and returns the result once it equals the key. If aKey has no mapped property, it
     * returns null on the first pass.
     */
    private String getMappingConfigVarName(String aKey) {
        String[] configKeys = ContactgroupConfigImp.ALL_PROPERTIES;
        for (String configKey : configKeys) {
            String configProperty = getMappingConfigProperty(aKey);
            if (configProperty == null)
                return null;
            String formatedStr = StringUtil
                    .convertProperyToConfigFormat(configProperty);
            if (configKey.equals(formatedStr))
                return formatedStr;
        }
        return null;
    }

    /**
     * contactGroupName is renamed to contactgroupName. Any other key is returned unchanged when
     * some config key converts to exactly that property name, and null is returned when none does.
     */
    private String getMappingConfigProperty(String aKey) {
        if (aKey.equals("contactGroupName")) {
            return "contactgroupName";
        }
        String[] configKeys = ContactgroupConfigImp.ALL_PROPERTIES;
        for (String configKey : configKeys) {
            String propertyName = StringUtil
                    .convertConfigFormatToProperty(configKey);
            if (propertyName.equals(aKey))
                return aKey;
        }
        return null;
    }

    /**
     * Null-checks the bean, then maps each service link to a bean through its object id. Links to
     * inactive group objects add null entries.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByService(
            ServiceBean aServiceBean) {
        if(aServiceBean == null){
            throw new DAOCheckException("The service does not exist.");
        }
        List<ContactGroupBean> returnList = new ArrayList<ContactGroupBean>();
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmServiceContactgroups.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, aServiceBean.getInstanceId()));
        criteria.add(Restrictions.eq(SERVICE_ID, aServiceBean.getServiceId()));
        List<?> list = getSsmDao().findByCriteria(criteria);
        for (Object obj : list) {
            SsmServiceContactgroups serviceContactgroups = (SsmServiceContactgroups) obj;
            returnList.add(getContactGroup(serviceContactgroups
                    .getContactgroupObjectId()));
        }
        return returnList;
    }

    /**
     * Substring search over names and aliases. For example, "db" becomes "%db%" and matches
     * "prod-db-team". A % or _ inside aQueryString keeps its LIKE wildcard meaning.
     */
    @Override
    public List<ContactGroupBean> find(int aInstanceId, String aQueryString) {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put(INSTANCE_ID, aInstanceId);
        args.put("queryString", "%" + aQueryString + "%");
        List<Map<String, Object>> contactGroupList = getSsmDao().find(
                GET_CONTACT_GROUP_HQL_BY_LIKE, args);
        return convertToValueObjectList(contactGroupList);
    }

    /**
     * Each bean gets its members, but through setupMembers, so those members carry no addresses or
     * notification commands, unlike the by-name lookup.
     */
    private List<ContactGroupBean> convertToValueObjectList(List<Map<String, Object>> list) {
        List<ContactGroupBean> list2 = new ArrayList<ContactGroupBean>();
        for(Map<String, Object> map : list) {
            ContactGroupBean cgb = new ContactGroupBean();
            SSMBeanUtils.setSSMBeanProperty(cgb, map);
            setupMembers(cgb);
            list2.add(cgb);
        }
        return list2;
    }

    /**
     * Runs the same member query as getContactGroup(instanceId, name), scoped by the bean's
     * instance and contactgroupId, and only copies the projected properties.
     */
    private void setupMembers(ContactGroupBean aCgb) {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put(INSTANCE_ID, aCgb.getInstanceId());
        args.put(CONTACTGROUP_ID, aCgb.getContactgroupId());
        List<Map<String, Object>> contactList = getSsmDao().find(
                GET_CONTACT_GROUP_MEMBERS_HQL, args);
        for (Map<String, Object> map : contactList) {
            ContactBean contactBean = new ContactBean();
            SSMBeanUtils.setSSMBeanProperty(contactBean, map);
            aCgb.addMember(contactBean);
        }
    }

    /**
     * Null-checks the detail bean and delegates with its instance and host ids.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByHost(
            HostDetailBean aHostDetail) {
        if(aHostDetail == null){
            throw new DAOCheckException("The host does not exist.");
        }
        return getContactGroupsByHost(aHostDetail.getInstanceId(),
                aHostDetail.getHostId());
    }

    /**
     * Null-checks the detail bean and delegates with its instance and service ids.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByService(
            ServiceDetailBean aServiceDetailBean) {
        if(aServiceDetailBean == null){
            throw new DAOCheckException("The service does not exist.");
        }
        return getContactGroupsByService(aServiceDetailBean.getInstanceId(),
                aServiceDetailBean.getServiceId());
    }

    /**
     * Maps each host link of the instance to a bean through the link's group object id. The result
     * can hold null where the group object is inactive.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByHost(int aInstanceId,
                                                         int aHostId) {
        List<ContactGroupBean> returnList = new ArrayList<ContactGroupBean>();
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmHostContactgroups.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
        criteria.add(Restrictions.eq(HOST_ID, aHostId));
        List<?> list = getSsmDao().findByCriteria(criteria);
        for (Object obj : list) {
            SsmHostContactgroups hostContactgroups = (SsmHostContactgroups) obj;
            returnList.add(getContactGroup(hostContactgroups
                    .getContactgroupObjectId()));
        }
        return returnList;
    }

    /**
     * Maps each service link of the instance to a bean through the link's group object id. The
     * result can hold null where the group object is inactive.
     */
    @Override
    public List<ContactGroupBean> getContactGroupsByService(int aInstanceId,
                                                            int aServiceId) {
        List<ContactGroupBean> returnList = new ArrayList<ContactGroupBean>();
        DetachedCriteria criteria = DetachedCriteria
                .forClass(SsmServiceContactgroups.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
        criteria.add(Restrictions.eq(SERVICE_ID, aServiceId));
        List<?> list = getSsmDao().findByCriteria(criteria);
        for (Object obj : list) {
            SsmServiceContactgroups serviceContactgroups = (SsmServiceContactgroups) obj;
            returnList.add(getContactGroup(serviceContactgroups
                    .getContactgroupObjectId()));
        }
        return returnList;
    }

    /**
     * Builds a map from host id to the beans of its groups. Hosts without any link do not appear
     * as keys.
     */
    @Override
    public Map<Integer, List<ContactGroupBean>> getContactGroupIdsByHosts(
            int aInstanceId, int... aHostIds) {
        Map<Integer, List<ContactGroupBean>> resultMap = new HashMap<Integer, List<ContactGroupBean>>();
        Map<Integer, ContactGroupBean> cache = new HashMap<Integer, ContactGroupBean>();
        DetachedCriteria criteria1 = DetachedCriteria.forClass(SsmHostContactgroups.class);
        // The restriction is built from host ids only. ArrayUtils.toObject boxes the int array so
        // that Restrictions.in accepts it.
        criteria1.add(Restrictions.in(HOST_ID, ArrayUtils.toObject(aHostIds)));

        List<SsmHostContactgroups> list = getSsmDao().findByCriteria(criteria1);
        for (SsmHostContactgroups ssmHostContactgroups : list) {
            int hId = ssmHostContactgroups.getHostId();
            if (!resultMap.containsKey(hId)) {
                resultMap.put(hId, new ArrayList<ContactGroupBean>());
            }
            List<ContactGroupBean> cList = resultMap.get(hId);
            int cOid = ssmHostContactgroups.getContactgroupObjectId();
            // The cache is local to this call. If hosts 5 and 7 both link to group object 42,
            // getContactGroup runs once and both lists hold the same bean instance.
            if (!cache.containsKey(cOid)) {
                cache.put(cOid, getContactGroup(cOid));
            }
            cList.add(cache.get(cOid));
        }
        return resultMap;
    }

    /**
     * Same map shape as the host variant, with service ids as keys, but the id list is first split
     * into chunks so that one IN clause never exceeds the query limit.
     */
    @Override
    public Map<Integer, List<ContactGroupBean>> getContactGroupIdsByServices(
            int aInstanceId, int... aServiceIds) {
        Map<Integer, List<ContactGroupBean>> resultMap = new HashMap<Integer, List<ContactGroupBean>>();
        // With the default limit of 20000, 45000 ids give three queries of 20000, 20000 and 5000.
        // An empty id array gives no chunks, so no query runs and an empty map is returned.
        List<List<Integer>> serviceIds = Lists.partition(
                Arrays.stream(aServiceIds).boxed().collect(Collectors.toList()),
                getQueryLimit());
        Map<Integer, ContactGroupBean> cache = new HashMap<Integer, ContactGroupBean>();
        // Each chunk becomes its own criteria and query, and the rows from all chunks are
        // flattened into one list before grouping.
        List<SsmServiceContactgroups> list = serviceIds.stream()
                .map(ids -> {
                    DetachedCriteria criteria = DetachedCriteria
                            .forClass(SsmServiceContactgroups.class);
                    criteria.add(Restrictions.in(SERVICE_ID, ids));
                    return criteria;
                })
                .map(criteria -> {
                    List<SsmServiceContactgroups> ssms =
                            getSsmDao().findByCriteria(criteria);
                    return ssms;
                })
                .flatMap(beanList -> beanList.stream())
                .collect(Collectors.toList());
        // Groups the rows by service id and resolves each distinct group object id only once
        // through the per-call cache.
        for (SsmServiceContactgroups ssmServiceContactgroups : list) {
            int hId = ssmServiceContactgroups.getServiceId();
            if (!resultMap.containsKey(hId)) {
                resultMap.put(hId, new ArrayList<ContactGroupBean>());
            }
            List<ContactGroupBean> cList = resultMap.get(hId);
            int cOid = ssmServiceContactgroups.getContactgroupObjectId();
            if (!cache.containsKey(cOid)) {
                cache.put(cOid, getContactGroup(cOid));
            }
            cList.add(cache.get(cOid));
        }
        return resultMap;
    }

    public int getQueryLimit() {
        return QUERY_LIMIT;
    }

    /**
     * Changes the chunk size for later getContactGroupIdsByServices calls on this instance. The
     * value must be positive for Lists.partition to accept it.
     */
    public void setQueryLimit(int queryLimit) {
        QUERY_LIMIT = queryLimit;
    }
}
