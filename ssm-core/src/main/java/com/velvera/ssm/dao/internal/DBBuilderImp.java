/*
 * Writes the in-memory server model of one monitoring instance into the database, and later adds
 * single hosts or services to it. The model is held by a ServerModelContextAdapter. build() runs a
 * fixed sequence. It first resolves the instance id and clears or disables that instance's rows.
 * It then writes the instance, web commands, contacts, contact groups, hosts with their services,
 * host groups, types, time periods and policies, and drops the licenses of hosts that are still
 * inactive. Hosts and services are matched to existing rows by name: unmatched ones are inserted,
 * and matched ones are reactivated, updated and, unless retained program state is used, reset to
 * their configured initial state. Generated ids are written back into the adapter's objects, and
 * later steps read them, so the call order inside build() matters.
 */
package com.velvera.ssm.dao.internal;

import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.dao.IDBBuilder;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.command.ICommandDao;
import com.velvera.ssm.dao.command.IWebCommandDao;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.IContactGroupDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.history.IHistoryDao;
import com.velvera.ssm.dao.history.IServerHistoryDao;
import com.velvera.ssm.dao.history.vo.ServerHistoryBean;
import com.velvera.ssm.dao.history.vo.ServerStatusBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.host.vo.HostStatusBean;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.objects.ISsmObjectsDao;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmServices;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.service.vo.ServiceStatusBean;
import com.velvera.ssm.dao.type.ITypeDao;
import com.velvera.ssm.dao.type.vo.TypeBean;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IDBBuilder on top of SSMDaoSupport, which supplies the getPoObjects, getSsmDao and
 * getVoObject helpers called below for direct access to the object and service tables. Every
 * domain DAO is fetched from mDaoFactory at the point of use rather than held in a field.
 */
public class DBBuilderImp extends SSMDaoSupport implements IDBBuilder {
    private static final String HOST_STATUS_BEAN_MUST_BE_NOT_NULL = "The HostStatusBean must be not null.";
    private static final String HOSTGROUP_DAO_MUST_NOT_BE_NULL = "The HostGroupDao must not be null.";
    private static final String SERVICE_DAO_MUST_NOT_BE_NULL = "The ServiceDao must not be null.";
    /**
     * Hibernate property names of SsmObjects used in the criteria queries below; Restrictions.eq
     * matches mapped property names, so these must follow the entity mapping rather than column
     * names.
     */
    private static String INSTANCE_ID = "instanceId";
    private static String OBJECTTYPE_ID = "objecttypeId";

    private static Logger logger = LoggerFactory.getLogger(DBBuilderImp.class);

    /**
     * Source of every DAO used in this class; it must be injected through setDaoFactory before any
     * build method runs.
     */
    private IDaoFactory mDaoFactory;
    /**
     * When false, buildHostAndService and buildService create a new adapter on every call. When
     * true, the first adapter they create is kept for later calls until turnOnReuseAdapter clears
     * it.
     */
    private boolean mIsReuseAdapter = false;
    /**
     * Shared model for all methods. build() reads all of it, and the insert and update paths write
     * the generated database ids back into its host, service, group and instance objects.
     */
    public ServerModelContextAdapter mAdapter;

    public IDaoFactory getDaoFactory() {
        return mDaoFactory;
    }

    public void setDaoFactory(IDaoFactory aDaoFactory) {
        mDaoFactory = aDaoFactory;
    }

    /**
     * Delegates to the IServerModelContextAdapterProvider DAO, which returns an adapter for the
     * given instance id.
     */
    private ServerModelContextAdapter createAdapter(int aInstanceId) {
        return mDaoFactory.getDaoObject(IServerModelContextAdapterProvider.class).provide(aInstanceId);
    }

    @Override
    public void setAdapter(ServerModelContextAdapter aAdapter) {
        mAdapter = aAdapter;
    }

    @Override
    public ServerModelContextAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int build() {
        // Runs first so the old per-instance rows are removed before rewriting. Hosts and services
        // are only disabled, so their existing ids can be found again by name and reactivated
        // further down.
        resetAllData();
        int iid = DBBuilderUtils.initInstanceTable(mAdapter, mDaoFactory);
        // Stores the id on the adapter's first instance object; saveOrUpdateServices later reads
        // it through getInstance().getId().
        initInstanceTable();
        DBBuilderUtils.initWebCommandTable(mAdapter, mDaoFactory);
        // Contacts must be saved before contact groups, because initContactGroup finds each member
        // by name in the contact table.
        initContact();
        initContactGroup();
        // Hosts and services come before host groups, because initHostGroup assigns host members
        // by the ids set on the host objects here.
        initHostAndService();
        initHostGroup();
        DBBuilderUtils.initType(mAdapter, mDaoFactory);
        // Some time periods were already stored by saveTimePeriodSSMObject while contacts, hosts
        // and services were written. initTimeperiod inserts only names still missing for the
        // instance, so no name is stored twice.
        initTimeperiod(iid);
        // Policies run after hosts and host groups exist, since each policy is linked to an object
        // id looked up by host or group name.
        initPolicy();
        // By this point every host in the new configuration has been reactivated. Only hosts
        // missing from it keep isActive 0 after clearTables, and only their licenses are removed.
        removeDisableHostsLicense();

        mDaoFactory.getDaoObject(IConfigDao.class).updateObjectId(iid);
        return iid;
    }

    /**
     * Deletes, through the service DAO, every object row that is inactive and has object type id
     * 2. build() does not call this, so disabled service rows stay in the table unless a caller
     * runs this after a build.
     */
    public void removeDisableServices() {
        IServiceDao serviceDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.service.IServiceDao.class);
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
        criteria.add(Restrictions.eq("isActive", 0));
        criteria.add(Restrictions.eq(OBJECTTYPE_ID, 2));
        List<SsmObjects> ssmObjects = getPoObjects(criteria);
        for (SsmObjects obj : ssmObjects) {
            serviceDao.delete(obj.getObjectId());
        }
    }

    /**
     * Returns the object rows of the host object type whose isActive is 0; in this class that
     * means hosts disabled by clearTables and not reactivated since.
     */
    private List<SsmObjects> getDisabledHosts() {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
        criteria.add(Restrictions.eq("isActive", 0));
        criteria.add(Restrictions.eq(OBJECTTYPE_ID, ObjectTypeEnum.host.getValue()));
        return getPoObjects(criteria);
    }

    /**
     * Removes only the license entries of disabled hosts; the host rows themselves are kept.
     */
    private void removeDisableHostsLicense() {
        List<SsmObjects> ssmObjects = getDisabledHosts();
        ILicenseDao licenseDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.license.ILicenseDao.class);
        for (SsmObjects obj : ssmObjects) {
            licenseDao.deleteByHostId(obj.getObjectId());
        }
    }

    /**
     * Deletes the disabled host rows themselves through the host DAO, unlike
     * removeDisableHostsLicense.
     */
    public void removeDisableHosts() {
        List<SsmObjects> ssmObjects = getDisabledHosts();
        IHostDao hostDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.host.IHostDao.class);
        for (SsmObjects obj : ssmObjects) {
            hostDao.delete(obj.getObjectId());
        }
    }

    /**
     * Returns the object id to store as a notification period, inserting the period row on first
     * use. A null period or the name "24x7" yields 0. For example, the first call for "workhours"
     * saves a row with name1 "workhours", object type 9 and isActive 1, and returns its new id. A
     * second call finds that row and returns the same id. A non-null period must have a config.
     */
    private int saveTimePeriodSSMObject(ITimeperiodObject timeperiodObj, Integer instanceId) {
        if (timeperiodObj != null) {
            if (timeperiodObj.getConfig().getTimeperiodName().equals("24x7")) {
                return 0;
            }
            DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
            criteria.add(Restrictions.eq("name1", timeperiodObj.getConfig().getTimeperiodName()));
            criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
            // The lookup filters only by name1 and instance, not by object type, so any object row
            // of this instance with the same name1 is taken as the match.
            List<SsmObjects> objs = getSsmDao().findByCriteria(criteria);
            if (objs.isEmpty()) {
                SsmObjects tObj = new SsmObjects();
                tObj.setInstanceId(instanceId);
                tObj.setObjecttypeId(9);
                tObj.setName1(timeperiodObj.getConfig().getTimeperiodName());
                // A missing period type is stored as a single space rather than null.
                tObj.setName2(timeperiodObj.getConfig().getTimeperiodType() == null ? " " : timeperiodObj.getConfig().getTimeperiodType());
                tObj.setIsActive(1);
                getSsmDao().save(tObj);
                // Returns the id that save assigned to the new entity; this relies on save filling
                // in the generated key.
                return tObj.getObjectId();
            }
            return objs.get(0).getObjectId();
        }
        return 0;
    }

    /**
     * Saves the host groups in two passes. The first pass stores every group, writes its generated
     * id back and assigns host members. The second pass links nested groups, which needs every
     * group's id already set. For example, if A contains B and A comes first in the list, B has no
     * id until pass one has saved it. Pass two then assigns B's id under A.
     */
    public void initHostGroup() {
        IHostGroupDao hgDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.host.IHostGroupDao.class);
        List<IHostgroupObject> hgList = mAdapter.getHostgroups();
        for (IHostgroupObject hostgroupObj : hgList) {
            HostGroupBean hg = new HostGroupBean();
            hg.setInstanceId(this.getInstanceId());
            hg.setAlias(hostgroupObj.getAlias());
            if (hostgroupObj.getHostgroupType() != null) {
                hg.setHostgroupType(hostgroupObj.getHostgroupType());
            }
            if (hostgroupObj.getGranularity() != null) {
                hg.setGranularity(hostgroupObj.getGranularity().shortValue());
            }
            hg.setHostgroupName(hostgroupObj.getHostgroupName());
            int hgOId = hgDao.save(hg);
            hostgroupObj.setId(hgOId);
            List<IHostObject> hosts = hostgroupObj.getMembers();
            for (IHostObject host : hosts) {
                // Host ids here are the ones set by initHostTable during initHostAndService, which
                // build() runs before this method.
                hgDao.assignHostMember(hg, host.getId());
            }
        }
        for (IHostgroupObject hostgroupObj : hgList) {
            List<IHostgroupObject> hgs = hostgroupObj.getHostgroupMembers();
            // Reloads the saved group by the id written back in pass one, so the member links
            // attach to the stored row.
            HostGroupBean hg = hgDao.getHostGroup(hostgroupObj.getId());
            for (IHostgroupObject hgObj : hgs) {
                hgDao.assignHostGroupMember(hg, hgObj.getId());
            }
        }
    }

    /**
     * Adds one host and its services to the adapter, writes them as in a full build, then links
     * the host to the type classifications named in its config's comma-separated use value. For
     * example, "linux-server, web" is split and trimmed into "linux-server" and "web", and each is
     * looked up for aInstanceId. Names with no classification are skipped. Returns the host object
     * id.
     */
    @Override
    public int buildHostAndService(int aInstanceId, IHostConfig aHostCfg,
                                   List<IServiceConfig> aServices) {

        // A fresh adapter is created unless reuse is on and one is already held. With reuse off,
        // the adapter set by setAdapter or a previous call is replaced here.
        if (!mIsReuseAdapter || null == mAdapter) {
            logger.info("new adapter.........");
            mAdapter = createAdapter(aInstanceId);
        }

        ITypeDao typeDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.type.ITypeDao.class);
        logger.debug("buildHostAndService");

        IHostObject hostObj = null;
        try {
            hostObj = mAdapter.addHost(aHostCfg);
            for (IServiceConfig iServiceConfig : aServices) {
                mAdapter.addService(iServiceConfig);
            }
        } catch (ConfigDefinitionException ex) {
            throw new InternalErrorException(ex);
        } catch (ConfigObjectNotFoundException ex) {
            throw new InternalErrorException(ex);
        }

        // initialize host and service table
        int hostObjId = initHostTable(hostObj);

        logger.debug("initHostTable ok={}", hostObjId);

        // The host's own service list is passed; saveOrUpdateServices still processes only entries
        // whose getHost() is this exact host object.
        saveOrUpdateServices(hostObj, hostObjId, hostObj.getServices());

        logger.debug("hostObj.getUse()={}", hostObj.getUse());

        // Only the host config's use string is handled here; services get their classification
        // links inside saveOrUpdateServices.
        if (null != aHostCfg.getUse()) {

            String[] uses = aHostCfg.getUse().split(",");

            for (String use : uses) {

                use = use.trim();
                logger.debug("use={}", use);
                TypeBean typeBean = typeDao.getClassification(aInstanceId, use);
                if (null != typeBean) {
                    logger.debug("typeBean={}", typeBean.getClassificationName());
                    typeDao.saveConcreteAssociate(typeBean.getClassificationObjectId(), hostObjId);
                }
            }
        }

        return hostObjId;
    }

    @Override
    public int buildService(int aInstanceId, IServiceConfig aServiceConfig) {

        if (!mIsReuseAdapter || null == mAdapter) {
            logger.info("new adapter.........");
            mAdapter = createAdapter(aInstanceId);
        }

        try {
            mAdapter.addService(aServiceConfig);
        } catch (ConfigDefinitionException ex) {
            throw new InternalErrorException(ex);
        } catch (ConfigObjectNotFoundException ex) {
            throw new InternalErrorException(ex);
        }
        IHostObject hostObj = mAdapter.getHost(aServiceConfig.getHostName());
        if (logger.isDebugEnabled()) {
            logger.debug("IHostOBject={}", hostObj);
            logger.debug("IHostOBject.getId={}", hostObj.getId());
            logger.debug("IHostOBject.getHostName={}", hostObj.getHostName());
        }
        // The adapter keys services as host name, a dot, and description; for example, host
        // "web01" with description "HTTP" gives "web01.HTTP".
        IServiceObject serviceObj = mAdapter.getService(hostObj.getHostName() + "." + aServiceConfig.getServiceDescription());
        if (logger.isDebugEnabled()) {
            logger.debug("IServiceOBject={}", serviceObj);
            logger.debug("IServiceOBject.getServiceDescription()={}", serviceObj.getServiceDescription());
        }
        // Uses the id the host object already holds as the host row id; the service is matched or
        // inserted under that id.
        saveOrUpdateServices(hostObj, hostObj.getId(), Arrays.asList(serviceObj));
        // The id was written onto serviceObj by insertServiceTable or updateServiceTable inside
        // saveOrUpdateServices.
        return serviceObj.getId();
    }

    private void resetAllData() {

        if (logger.isDebugEnabled()) {
            logger.info("mAdaptor.getInstances().size = {}",
                    mAdapter.getInstances().size());
            logger.info("mAdaptor.getHosts().size = {}", mAdapter.getHosts().size());
            logger.info("mAdaptor.getContacts().size = {}", mAdapter.getContacts().size());
        }
        int id = DBBuilderUtils.setupAdapterInstanceId(mAdapter, mDaoFactory);
        if (id != -1) {
            this.clearTables(id);
        }
    }

    /**
     * Empties the per-instance change log, commands, web commands, host groups, contact groups,
     * contacts, types, policies and time periods. Because hosts and services are kept,
     * initHostTable and saveOrUpdateServices can find them again by name, reuse their ids and mark
     * them active. Rows left inactive after a build are the ones removeDisableHostsLicense,
     * removeDisableHosts and removeDisableServices act on.
     */
    private void clearTables(int aInstanceId) {
        mDaoFactory.getDaoObject(IChangeLogDao.class).clearAll(aInstanceId);

        mDaoFactory.getDaoObject(ICommandDao.class).deleteAll(aInstanceId);
        mDaoFactory.getDaoObject(IWebCommandDao.class).deleteAll(aInstanceId);
        mDaoFactory.getDaoObject(com.velvera.ssm.dao.host.IHostGroupDao.class).deleteAll(aInstanceId);
        mDaoFactory.getDaoObject(com.velvera.ssm.dao.contact.IContactGroupDao.class).deleteContactGroups(aInstanceId);
        mDaoFactory.getDaoObject(com.velvera.ssm.dao.contact.IContactDao.class).deleteAll(aInstanceId);
        mDaoFactory.getDaoObject(com.velvera.ssm.dao.type.ITypeDao.class).deleteAll(aInstanceId);
        mDaoFactory.getDaoObject(IPolicyDao.class).deleteAll(aInstanceId);
        // hosts and services are only disabled here, not deleted
        mDaoFactory.getDaoObject(com.velvera.ssm.dao.host.IHostDao.class).disableAll(aInstanceId);
        mDaoFactory.getDaoObject(IServiceDao.class).disableAll(aInstanceId);
        mDaoFactory.getDaoObject(ISsmObjectsDao.class).deleteAllTimePeriod(aInstanceId);
    }

    /**
     * Takes only the adapter's first instance object and throws if there is none. It looks the
     * instance up by name, inserts a converted InstanceBean when the lookup returns -1, and writes
     * the resulting id back onto the object.
     */
    private int initInstanceTable() {
        List<IInstanceObject> instanceObjs = mAdapter.getInstances();
        if (instanceObjs.size() <= 0) {
            throw new InternalErrorException(
                    "Adapter not has any instance object.");
        }
        // initialize instance table
        IInstanceObject instanceObj = instanceObjs.get(0);

        IInstanceDao instanceDao = mDaoFactory.getDaoObject(IInstanceDao.class);

        int id = instanceDao.getInstanceId(instanceObj.getInstanceName());
        if (id == -1) {
            InstanceBean instanceBean = ConverterUtils
                    .convertToInstanceBean(instanceObj);
            id = instanceDao.saveOrUpdate(instanceBean);
        }
        instanceObj.setId(id);
        return id;
    }

    private int getInstanceId() {
        // The id is resolved by DBBuilderUtils from the adapter; every lookup below that scopes
        // rows to the current instance goes through here.
        return DBBuilderUtils.getInstanceId(mAdapter);
    }

    private IInstanceObject getInstanceObject() {
        // The first instance object; its getUseRetainedProgramState flag decides whether host and
        // service status rows are reset during updates.
        return mAdapter.getInstances().get(0);
    }

    /**
     * Each policy starts as pending with a fixed message and is saved once for each target it
     * names. A host group name is resolved to the group's object id, and a host name to the host's
     * object id. A policy naming both passes the same bean to save twice, the second time with the
     * host's id. A policy naming neither is not saved.
     */
    private void initPolicy() {
        logger.debug("Total policy size = {} ", mAdapter.getPTPolicies().size());
        for (IPTPolicyObject policyObj : mAdapter.getPTPolicies()) {
            logger.debug("policy name = {} ", policyObj.getPtpolicyName());
            PolicyBean policyBean = ConverterUtils.convertToPolicyBean(policyObj);
            policyBean.setServerReturnCode(ExitCodeEnum.PENDING.getValue());
            policyBean.setServerReturnMsg("It is under processing");

            String hostName = policyObj.getHostName();
            String hostGroupName = policyObj.getHostgroupName();
            Integer objectId = null;

            if (null != hostGroupName) {
                IHostGroupDao hostGroupDao = Objects.requireNonNull(mDaoFactory.getDaoObject(IHostGroupDao.class), HOSTGROUP_DAO_MUST_NOT_BE_NULL);
                // A group name with no stored group for the policy's instance throws
                // NullPointerException with the group name in the message.
                HostGroupBean hostGroupBean = Objects.requireNonNull(hostGroupDao.getHostGroup(policyBean.getInstanceId().intValue(), hostGroupName),
                        String.format("The HostGroup %s must not be null.", hostGroupName));

                objectId = hostGroupBean.getHostgroupObjectId();
                policyBean.setRelatedObjectId(objectId);
                mDaoFactory.getDaoObject(IPolicyDao.class).save(policyBean);
            }

            if (null != hostName) {
                // The host id is taken from getHostObjectId for the policy's instance; this class
                // treats a result of -1 from that call as "not found" elsewhere.
                objectId = mDaoFactory.getDaoObject(IHostDao.class)
                        .getHostObjectId(policyBean.getInstanceId().intValue(), hostName);
                policyBean.setRelatedObjectId(objectId);
                mDaoFactory.getDaoObject(IPolicyDao.class).save(policyBean);
            }
        }
    }

    /**
     * Stores every time period in the adapter whose name is not yet present for the instance, with
     * object type 9 and a blank type when none is set. Unlike saveTimePeriodSSMObject, it does not
     * skip "24x7", so a period with that name in the adapter gets a row here.
     */
    private void initTimeperiod(int aInstanceId) {
        List<ITimeperiodObject> list = mAdapter.getTimeperiods();
        logger.debug("Total Timeperiod size = {} ", list.size());
        for (ITimeperiodObject tpObj : list) {
            DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
            criteria.add(Restrictions.eq("name1", tpObj.getConfig().getTimeperiodName()));
            criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
            List<SsmObjects> objs = getSsmDao().findByCriteria(criteria);
            if (objs.isEmpty()) {
                logger.debug("tpObj.getId() = {} ", tpObj.getId());
                SsmObjects tObj = new SsmObjects();
                tObj.setInstanceId(aInstanceId);
                tObj.setObjecttypeId(9);
                tObj.setName1(tpObj.getConfig().getTimeperiodName());
                tObj.setName2(tpObj.getConfig().getTimeperiodType() == null ? " " : tpObj.getConfig().getTimeperiodType());
                tObj.setIsActive(1);
                getSsmDao().save(tObj);
            }
        }
    }

    /**
     * For each contact, resolves the host and service notification period ids and adds the
     * notification command names, then saves the contact. Command names are copied only when that
     * kind of notification is enabled. For example, host notifications switched off leave the host
     * command list empty even if commands are configured.
     */
    private void initContact() {
        logger.debug("Total contact size = {} ", mAdapter.getContacts().size());
        for (IContactObject contactObj : mAdapter.getContacts()) {
            logger.debug("contact name = {} ", contactObj.getContactName());
            ContactBean contactBean = ConverterUtils
                    .convertToContactBean(contactObj);
            contactBean
                    .setHostTimeperiodObjectId(saveTimePeriodSSMObject(
                            contactObj.getHostNotificationPeriod(), contactBean.getInstanceId()));
            contactBean
                    .setServiceTimeperiodObjectId(saveTimePeriodSSMObject(
                            contactObj.getServiceNotificationPeriod(), contactBean.getInstanceId()));

            if (contactObj.getHostNotificationsEnabled()) {
                for (ICommandObject commandObj : contactObj
                        .getHostNotificationCommands()) {
                    contactBean.addHostNotifyCommand(commandObj
                            .getCommandName());
                }
            }

            if (contactObj.getServiceNotificationsEnabled()) {
                for (ICommandObject commandObj : contactObj
                        .getServiceNotificationCommands()) {
                    contactBean.addServiceNotifyCommand(commandObj
                            .getCommandName());
                }
            }

            mDaoFactory.getDaoObject(com.velvera.ssm.dao.contact.IContactDao.class).save(contactBean);
        }
    }

    /**
     * Saves each contact group, then fetches the group again from the adapter by its key. Each
     * member is looked up in the contact table by name for the current instance and added to the
     * group one at a time. This is why initContact must run first.
     */
    private void initContactGroup() {
        logger.debug("Total contact group size = {} ", mAdapter.getContactgroups().size());
        for (IContactgroupObject contactGroupObj : mAdapter.getContactgroups()) {
            logger.debug("contactgroup name = {} ", contactGroupObj.getContactgroupName());
            ContactGroupBean contactGroupBean = ConverterUtils
                    .convertToContactGroupBean(contactGroupObj);
            IContactGroupDao contactGroupDao = mDaoFactory
                    .getDaoObject(IContactGroupDao.class);
            IContactDao contactDao = mDaoFactory
                    .getDaoObject(com.velvera.ssm.dao.contact.IContactDao.class);
            contactGroupDao.save(contactGroupBean);
            for (IContactObject contactObj : mAdapter.getContactgroup(
                    contactGroupObj.getKey()).getMembers()) {
                logger.debug("contact name = {} ", contactObj.getContactName());
                ContactBean contactBean = contactDao.getContact(
                        this.getInstanceId(), contactObj.getContactName());
                contactGroupDao.addContact(contactGroupBean,
                        Arrays.asList(contactBean));
            }
        }
    }

    /**
     * Each host is inserted or updated first. The adapter's full service list is then passed for
     * that host, and saveOrUpdateServices keeps only the services belonging to it. The loop
     * therefore visits hosts times services entries in all.
     */
    private void initHostAndService() {
        List<IHostObject> hostList = mAdapter.getHosts();
        for (IHostObject hostObject : hostList) {
            //初始化host
            int hostObjId = initHostTable(hostObject);
            //初始化service
            List<IServiceObject> serviceList = mAdapter.getServices();
            saveOrUpdateServices(hostObject, hostObjId, serviceList);
        }
    }

    /**
     * Decides between insert and update by two lookups: the plain host name, and the name with
     * "-INO-" appended and the extra true flag. If both return -1, the host is inserted. If only
     * the plain lookup hits, its id is reused; if only the suffixed lookup hits, that id is
     * reused, and the row is reactivated. If both hit, neither branch sets an id and the object
     * keeps the one it had. Returns the id held by the host object afterwards.
     */
    private int initHostTable(IHostObject hostObject) {
        int hostObjId = mDaoFactory.getDaoObject(IHostDao.class).getHostObjectId(this.getInstanceId(), hostObject.getHostName());
        int hostObjId2 = mDaoFactory.getDaoObject(IHostDao.class).getHostObjectId(this.getInstanceId(), hostObject.getHostName() + "-INO-", true);
        logger.debug("hostObjId = {}", hostObjId);
        logger.debug("hostObjId2 = {}", hostObjId2);
        if (hostObjId == -1 && hostObjId2 == -1) {
            // Sets -1 as the id until insertHostTable stores the host and replaces it with the
            // generated one.
            hostObject.setId(hostObjId);
            //insert host table
            hostObjId = insertHostTable(hostObject);
            logger.debug("insert host table... hostObjId = {}", hostObjId);
        } else {
            if (hostObjId > -1 && hostObjId2 == -1) {
                hostObject.setId(hostObjId);
                hostObject.getConfig().setId(hostObjId);
                logger.debug("update host table... hostObjId = {}", hostObjId);
                this.setObjectActive(hostObjId);
            }
            if (hostObjId == -1 && hostObjId2 > -1) {
                hostObject.setId(hostObjId2);
                hostObject.getConfig().setId(hostObjId2);
                logger.debug("update host table... hostObjId2 = {}", hostObjId2);
                this.setObjectActive(hostObjId2);
            }
            // The current status is read before updateHostTable rewrites it. Its last hard state,
            // last check and last state change carry into the update, and its current state and
            // state type drive the history decision.
            HostStatusBean hostStatusBean = getHostCurrentState(hostObject.getId());
            // A host row with no status row stops the update with a NullPointerException carrying
            // this message.
            Objects.requireNonNull(hostStatusBean, HOST_STATUS_BEAN_MUST_BE_NOT_NULL);
            updateHostTable(hostObject, hostStatusBean.getLastHardState(), hostStatusBean.getLastCheck(), hostStatusBean.getLastStateChange());
            if (!this.getInstanceObject().getUseRetainedProgramState()) {
                insertHostStateTable(hostObject, hostStatusBean.getCurrentState(), hostStatusBean.getStateType(), hostStatusBean.getLastHardState());
            }
        }
        return hostObject.getId();
    }

    /**
     * Converts the host, resolves its notification period id and saves it. The new id is then
     * written onto both the object and its config, and the host is linked to its contacts, contact
     * groups and host groups.
     */
    private int insertHostTable(IHostObject aHostObject) {
        HostBean hostBean = ConverterUtils.convertToHostBean(aHostObject);
        logger.debug("hostBean.iid = {}", hostBean.getInstanceId());
        logger.debug("insert host table... host state = {}", aHostObject.getInitialState().name());
        hostBean.setNotifyTimeperiodObjId(
                saveTimePeriodSSMObject(aHostObject.getNotificationPeriod(), hostBean.getInstanceId()));
        int hostObjId = mDaoFactory.getDaoObject(IHostDao.class).save(hostBean);
        aHostObject.setId(hostObjId);
        aHostObject.getConfig().setId(hostObjId);
        this.assignContactToHost(aHostObject, hostBean);
        this.assignContactGroupToHost(aHostObject, hostBean);
        this.assignHostGroup(aHostObject, hostBean);
        return hostObjId;
    }

    /**
     * Links the host to each of its groups that is found by name for the current instance; groups
     * not yet stored are skipped. During build() host groups are written after hosts, and
     * initHostGroup then assigns members itself.
     */
    private void assignHostGroup(IHostObject aHostObject, HostBean hostBean) {
        IHostGroupDao hostGroupDao = mDaoFactory.getDaoObject(IHostGroupDao.class);
        IHostDao hostDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.host.IHostDao.class);
        for (IHostgroupObject hg : aHostObject.getHostgroups()) {
            HostGroupBean hostgroupBean = hostGroupDao.getHostGroup(this.getInstanceId(), hg.getHostgroupName());
            if (hostgroupBean != null) {
                hostDao.assignToHostGroup(hostBean, hostgroupBean);
            }
        }
    }

    /**
     * Passes the adapter's full service list; as elsewhere, only services whose host is
     * aHostObject are written.
     */
    private void initServiceTable(IHostObject aHostObject,int aHostObjId) {
        List<IServiceObject> serviceList = mAdapter.getServices();
        saveOrUpdateServices(aHostObject, aHostObjId, serviceList);
    }

    /**
     * Mirrors initHostTable for services, matching each one by description under aHostObjId in
     * plain form and with the "-INO-" suffix. Misses are inserted; a hit is reactivated, updated
     * from its current status and, unless retained state is used, may get a history record. Every
     * processed service is then linked to the type classifications named by its use objects.
     */
    private void saveOrUpdateServices(IHostObject aHostObject, int aHostObjId,
                                      List<IServiceObject> serviceList) {
        for (IServiceObject serviceObj : serviceList) {
            // Compares object references, not names, so only services attached to this exact host
            // instance in the adapter are processed.
            if (serviceObj.getHost() != aHostObject) {
                continue;
            }
            int serviceObjId = mDaoFactory.getDaoObject(IServiceDao.class).getServiceObjectId(aHostObjId, serviceObj.getServiceDescription());
            int serviceObjId2 = mDaoFactory.getDaoObject(IServiceDao.class).getServiceObjectId(aHostObjId, serviceObj.getServiceDescription() + "-INO-", true);
            logger.debug("serviceObjId = {}", serviceObjId);
            logger.debug("serviceObjId2 = {}", serviceObjId2);
            if (serviceObjId == -1 && serviceObjId2 == -1) {
                logger.debug("insert service table... serviceObj = {}",
                        serviceObjId);
                serviceObjId = insertServiceTable(aHostObjId, serviceObj);
            } else {
                if (serviceObjId > -1 && serviceObjId2 == -1) {
                    serviceObj.setId(serviceObjId);
                    serviceObj.getConfig().setId(serviceObjId);
                    logger.debug("update service table... serviceObj = {}", serviceObjId);
                    this.setObjectActive(serviceObjId);
                }
                if (serviceObjId == -1 && serviceObjId2 > -1) {
                    serviceObj.setId(serviceObjId2);
                    serviceObj.getConfig().setId(serviceObjId2);
                    logger.debug("update service table... serviceObj2 = {}", serviceObjId2);
                    this.setObjectActive(serviceObjId2);
                }
                // Status is read after the id is set and before updateServiceTable overwrites it,
                // so the previous values feed both the update and the history check.
                ServiceStatusBean srvStatusBean = this.getServiceCurrentState(serviceObj.getId());
                this.updateServiceTable(aHostObjId, serviceObj, srvStatusBean.getLastHardState(), srvStatusBean.getLastCheck(), srvStatusBean.getLastStateChange());
                if (!getInstanceObject().getUseRetainedProgramState()) {
                    insertServiceStateTable(serviceObj, srvStatusBean.getCurrentState(), srvStatusBean.getStateType(), srvStatusBean.getLastHardState());
                }
            }
            ITypeDao typeDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.type.ITypeDao.class);
            IInstanceDao instanceDao = mDaoFactory.getDaoObject(IInstanceDao.class);

            // The instance id comes from the host's instance object, whose id initInstanceTable
            // sets during build().
            int instanceId = aHostObject.getInstance().getId();

            List<IRootObject> uses = serviceObj.getUse();

            logger.debug("uses.szie()={}", uses.size());

            for (IRootObject iRootObject : uses) {

                logger.debug("Key={}", iRootObject.getKey());

                // Use entries with no matching classification for the instance are skipped, so
                // unknown template names never fail the build.
                TypeBean typeBean = typeDao.getClassification(instanceId, iRootObject.getKey());
                if (null != typeBean) {
                    logger.debug("typeBean={}", typeBean.getClassificationName());
                    typeDao.saveConcreteAssociate(typeBean.getClassificationObjectId(), serviceObj.getId());
                }
            }
        }
    }

    public HostStatusBean getHostCurrentState(String aHostName) {
        // Looks up host status by instance and host name, while the overload below uses the host
        // object id directly.
        IHostDao hostDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.host.IHostDao.class);
        return hostDao.getHostStatus(this.getInstanceId(), aHostName);
    }

    public HostStatusBean getHostCurrentState(int aHostObjectId) {
        IHostDao hostDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.host.IHostDao.class);
        return hostDao.getHostStatus(aHostObjectId);
    }

    public ServiceStatusBean getServiceCurrentState(String aHostName, String aServiceDesc) {
        // Resolves the service by instance, host name and description. A missing DAO or service
        // throws NullPointerException naming the host and description. Otherwise the status is
        // read by the service object id.
        IServiceDao serviceDao = Objects.requireNonNull(mDaoFactory.getDaoObject(IServiceDao.class), SERVICE_DAO_MUST_NOT_BE_NULL);
        ServiceBean sb = Objects.requireNonNull(serviceDao.getService(this.getInstanceId(), aHostName, aServiceDesc),
                String.format("The ServiceBean (HostName %s / ServiceDesc %s) must not be null.", aHostName, aServiceDesc));
        return mDaoFactory.getDaoObject(IServiceDao.class).getServiceStatus(sb.getServiceObjectId().intValue());
    }

    public ServiceStatusBean getServiceCurrentState(int aServiceObjectId) {
        return mDaoFactory.getDaoObject(IServiceDao.class).getServiceStatus(aServiceObjectId);
    }

    /**
     * Loads the stored host row by the object's id and overwrites its configuration fields from
     * the model. Alias and display name fall back to the host name when empty, so an alias of ""
     * stores the host name. Unless retained state is used, the current state and the status row
     * are reset to the initial state. Finally the notification period is resolved and contact and
     * contact group links are added again; host group links are not touched here.
     */
    private void updateHostTable(IHostObject aHostObject, int aLastHardState, Date aLastCheck, Date aLastStateChange) {
        HostBean hostBean = mDaoFactory.getDaoObject(com.velvera.ssm.dao.host.IHostDao.class).getHost(aHostObject.getId());
        hostBean.setInstanceId(this.getInstanceId());
        hostBean.setHostName(aHostObject.getHostName());
        hostBean.setWolMacAddress(aHostObject.getWolMacAddress());
        hostBean.setAlias(StringUtils.isNotEmpty(aHostObject.getAlias()) ? aHostObject.getAlias() : aHostObject.getHostName());
        hostBean.setDisplayName(StringUtils.isNotEmpty(aHostObject.getDisplayName()) ? aHostObject.getDisplayName() : aHostObject.getHostName());
        hostBean.setAddress(aHostObject.getAddress());
        hostBean.setIpmiAddress(aHostObject.getIpmiAddress());
        hostBean.setIpmiId(aHostObject.getIpmiId());
        hostBean.setIpmiPassword(aHostObject.getIpmiPassword());
        // The interval getters return boxed numbers that are unboxed here, so they must be set on
        // the model.
        hostBean.setCheckInterval(aHostObject.getCheckInterval().intValue());
        hostBean.setMaxCheckAttempts(aHostObject.getMaxCheckAttempts());
        hostBean.setNotificationsEnabled(
                aHostObject.getNotificationsEnabled() ? 1 : 0);
        hostBean.setNotifyOnDown(
                aHostObject.getNotificationOptions().isDown() ? 1 : 0);
        hostBean.setNotifyOnDowntime(
                aHostObject.getNotificationOptions().isScheduledDowntime() ? 1 : 0);
        hostBean.setNotifyOnFlapping(
                aHostObject.getNotificationOptions().isFlapping() ? 1 : 0);
        hostBean.setNotifyOnRecovery(
                aHostObject.getNotificationOptions().isUp() ? 1 : 0);
        hostBean.setNotifyOnUnreachable(
                aHostObject.getNotificationOptions().isUnreachable() ? 1 : 0);
        hostBean.setNotificationInterval(aHostObject.getNotificationInterval().intValue());
        hostBean.setRetryInterval(aHostObject.getRetryInterval().intValue());
        hostBean.setNotes(aHostObject.getNotes());
        hostBean.setLocation(aHostObject.getLocation());
        hostBean.setMaxPowerLimit(aHostObject.getMaxPowerLimit());
        hostBean.setMinPowerLimit(aHostObject.getMinPowerLimit());
        hostBean.setMaxCorrectionTime(aHostObject.getMaxCorrectionTime());
        hostBean.setMinCorrectionTime(aHostObject.getMinCorrectionTime());
        hostBean.setMaxReportPeriod(aHostObject.getMaxReportPeriod());
        hostBean.setMinReportPeriod(aHostObject.getMinReportPeriod());
        hostBean.setPowerLimitType(aHostObject.getPowerLimitType());
        hostBean.setPowerLimitBase(aHostObject.getPowerLimitBase());
        hostBean.setDeratedAcPower(aHostObject.getDeratedAcPower());
        hostBean.setDeratedDcPower(aHostObject.getDeratedDcPower());
        hostBean.setProcessPerfData(aHostObject.getProcessPerfData() ? 1 : 0);
        hostBean.setContainPerfData(aHostObject.getContainPerfData() ? 1 : 0);
        hostBean.setMaxPsOutput(aHostObject.getMaxPsOutput());
        hostBean.setNrpeKeypairPort(aHostObject.getNrpeKeypairPort());
        hostBean.setIpmiMacAddress(aHostObject.getIpmiMacAddress());
        hostBean.setEventHandlerEnabled(aHostObject.getEventHandlerEnabled() ? 1 : 0);
        if (!this.getInstanceObject().getUseRetainedProgramState()) {
            hostBean.setCurrentState(aHostObject.getInitialState().getValue());
            logger.debug("update host table... host state = {}", aHostObject.getInitialState().name());
            // The status row is fetched by the "-INO-" suffixed name with the true flag and the
            // host's instance id, not by the object id used in getHostCurrentState.
            HostStatusBean hostStatusBean = mDaoFactory.getDaoObject(com.velvera.ssm.dao.host.IHostDao.class).getHostStatus(aHostObject.getInstance().getId(), aHostObject.getHostName() + "-INO-", true);
            Objects.requireNonNull(hostStatusBean, HOST_STATUS_BEAN_MUST_BE_NOT_NULL);
            hostStatusBean.setCurrentState(aHostObject.getInitialState().getValue());
            hostStatusBean.setStateType(StateTypeEnum.HARD.getValue());
            hostStatusBean.setLastCheck(aLastCheck);
            hostStatusBean.setLastStateChange(aLastStateChange);
            // The last hard state is carried over from the previous status row, while the current
            // state is forced to the initial state as HARD with check attempt 1 and empty output.
            hostStatusBean.setLastHardState(aLastHardState);
            hostStatusBean.setCurrentCheckAttempt(1);
            hostStatusBean.setOutput("");
            logger.info("Update Host Status in DB : [instanceId, hostName] = {} , {}",
                    aHostObject.getInstance().getId(), aHostObject.getHostName());
            mDaoFactory.getDaoObject(com.velvera.ssm.dao.host.IHostDao.class).update(hostStatusBean);
        } else {
            logger.debug("update host table... but keep host state.");
        }
        hostBean.setNotifyTimeperiodObjId(
                saveTimePeriodSSMObject(aHostObject.getNotificationPeriod(), hostBean.getInstanceId()));
        mDaoFactory.getDaoObject(IHostDao.class).update(hostBean);
        this.assignContactToHost(aHostObject, hostBean);
        this.assignContactGroupToHost(aHostObject, hostBean);
    }

    /**
     * Skips the history record when the previous state equals the initial state and the previous
     * state type was HARD, since then nothing changes. Otherwise a record is saved with the change
     * flag, the initial state as HARD, the previous state and previous hard state, check attempt
     * 1, empty output and the current time. For example, previous 2 (hard) with initial 0 saves a
     * record with the change flag true. Previous 0 (soft) with initial 0 saves one with the flag
     * false.
     */
    private void insertHostStateTable(IHostObject hostObject, int aLastState, int aLastStateType, int aLastHardState) {
        if (aLastState == hostObject.getInitialState().getValue() &&
                StateTypeEnum.HARD.getValue() == aLastStateType) {
            logger.debug("It's not necessary to insert a record to host state history table.");
            return;
        }
        logger.debug("It's necessary to insert a record to host state history table.");
        mDaoFactory.getDaoObject(IHistoryDao.class).saveStateHistory(
                ConverterUtils.convertToStateHistoryBean(
                        hostObject,
                        hostObject.getInitialState().getValue() != aLastState,
                        hostObject.getInitialState().getValue(),
                        StateTypeEnum.HARD.getValue(),
                        aLastState,
                        aLastHardState,
                        1,
                        "",
                        new Date()
                )
        );
    }

    /**
     * The same rule as insertHostStateTable applied to a service: only an unchanged state that was
     * already HARD skips the history record.
     */
    private void insertServiceStateTable(IServiceObject aServiceObject, int aLastState, int aLastStateType, int aLastHardState) {
        if (aLastState == aServiceObject.getInitialState().getValue() &&
                StateTypeEnum.HARD.getValue() == aLastStateType) {
            logger.debug("It's not necessary to insert a record to service state history table.");
            return;
        }
        logger.debug("It's necessary to insert a record to service state history table.");
        mDaoFactory.getDaoObject(IHistoryDao.class).saveStateHistory(
                ConverterUtils.convertToStateHistoryBean(
                        aServiceObject,
                        aServiceObject.getInitialState().getValue() != aLastState,
                        aServiceObject.getInitialState().getValue(),
                        StateTypeEnum.HARD.getValue(),
                        aLastState,
                        aLastHardState,
                        1,
                        "",
                        new Date()
                )
        );
    }

    /**
     * Each contact is found by name among the stored contacts of the current instance and linked
     * to the host bean.
     */
    private void assignContactToHost(IHostObject aHostObject, HostBean aHostBean) {
        List<IContactObject> contacts = aHostObject.getContacts();
        IContactDao contactDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.contact.IContactDao.class);
        for (IContactObject contactObj : contacts) {
            ContactBean contactBean = contactDao.getContact(this.getInstanceId(), contactObj.getContactName());
            logger.debug("insert (host, contact) = ({},{})", aHostObject.getHostName(), contactObj.getContactName());
            contactDao.assignToHost(contactBean, aHostBean);
        }
    }

    /**
     * Each contact group is found by name for the current instance and linked to the host bean.
     */
    private void assignContactGroupToHost(IHostObject aHostObject, HostBean aHostBean) {
        List<IContactgroupObject> contactGroups = aHostObject.getContactGroups();
        IContactGroupDao contactGroupDao = mDaoFactory.getDaoObject(IContactGroupDao.class);
        for (IContactgroupObject contactGroupObj : contactGroups) {
            ContactGroupBean contactGroupBean = mDaoFactory.getDaoObject(IContactGroupDao.class).getContactGroup(this.getInstanceId(), contactGroupObj.getContactgroupName());
            logger.debug("insert (host, contactgroup) = ({},{})", aHostObject.getHostName(), contactGroupObj.getContactgroupName());
            contactGroupDao.assignToHost(contactGroupBean, aHostBean);
        }
    }

    /**
     * Each contact is found by name for the current instance and linked to the service bean.
     */
    private void assignContactToService(IServiceObject aServiceObject, ServiceBean aServiceBean) {
        List<IContactObject> contacts = aServiceObject.getContacts();
        IContactDao contactDao = mDaoFactory.getDaoObject(com.velvera.ssm.dao.contact.IContactDao.class);
        for (IContactObject contactObj : contacts) {
            ContactBean contactBean = contactDao.getContact(this.getInstanceId(), contactObj.getContactName());
            logger.debug("insert (host, contact) = ({},{})", aServiceObject.getHostName(), contactObj.getContactName());
            contactDao.assignToService(contactBean, aServiceBean);
        }
    }

    /**
     * Converts the service under aHostObjId, resolves its notification period and saves it. It
     * writes the new id onto the object and its config, then links contacts and contact groups.
     * Type classification links are added by the caller, saveOrUpdateServices.
     */
    private int insertServiceTable(int aHostObjId, IServiceObject aServiceObj) {
        ServiceBean serviceBean = ConverterUtils.convertToServiceBean(aHostObjId, aServiceObj);
        logger.debug("insert service table... service state = {}", aServiceObj.getInitialState().name());

        serviceBean.setNotifyTimeperiodObjId(
                saveTimePeriodSSMObject(aServiceObj.getNotificationPeriod(), serviceBean.getInstanceId()));
        int serviceObjId = mDaoFactory.getDaoObject(IServiceDao.class).save(serviceBean);
        if (logger.isTraceEnabled()) {
            logger.trace("Save service into DB returns ({}) {}", serviceObjId, serviceBean.getDisplayName());
        }
        aServiceObj.setId(serviceObjId);
        aServiceObj.getConfig().setId(serviceObjId);
        this.assignContactToService(aServiceObj, serviceBean);
        this.assignContactGroupToService(aServiceObj, serviceBean);
        return serviceObjId;
    }

    /**
     * Checks the fields that updateServiceTable dereferences or unboxes: host name, description,
     * config and several Boolean flags. A missing value throws InternalErrorException naming the
     * host and service, before any row is changed.
     */
    private void validateServiceObject(IServiceObject aServiceObj) {
        if (null == aServiceObj.getHostName()) {
            throw new InternalErrorException("Host name shouldn't be null of the ServiceObject.");
        }
        if (null == aServiceObj.getServiceDescription()) {
            throw new InternalErrorException("Service desc shouldn't be null of the ServiceObject.");
        }
        String hostname = aServiceObj.getHostName();
        String service_desc = aServiceObj.getServiceDescription();
        if (null == aServiceObj.getConfig()) {
            throw new InternalErrorException(String.format("Config shouldn't be null of the ServiceObject. [Host=%s,Service=%s]", hostname, service_desc));
        }
        if (null == aServiceObj.getNotificationsEnabled()) {
            throw new InternalErrorException(String.format("NotificationsEnabled shouldn't be null of the ServiceObject. [Host=%s,Service=%s]", hostname, service_desc));
        }
        if (null == aServiceObj.getNotificationOptions()) {
            throw new InternalErrorException(String.format("NotificationOptions shouldn't be null of the ServiceObject. [Host=%s,Service=%s]", hostname, service_desc));
        }
        if (null == aServiceObj.getContainPerfData()) {
            throw new InternalErrorException(String.format("ContainPerfData shouldn't be null of the ServiceObject. [Host=%s,Service=%s]", hostname, service_desc));
        }
        if (null == aServiceObj.getProcessPerfData()) {
            throw new InternalErrorException(String.format("ProcessPerfData shouldn't be null of the ServiceObject. [Host=%s,Service=%s]", hostname, service_desc));
        }
        if (null == aServiceObj.getEventHandlerEnabled()) {
            throw new InternalErrorException(String.format("EventHandlerEnabled shouldn't be null of the ServiceObject. [Host=%s,Service=%s]", hostname, service_desc));
        }
    }

    private void updateServiceTable(int aHostObjId, IServiceObject aServiceObj, int aLastHardState, Date aLastCheck, Date aLastStateChange) {
        // STEP1：check data is avalid;
        this.validateServiceObject(aServiceObj);
        Map<String, Object> aParameter = new HashMap<String, Object>(); 
        aParameter.put("serviceObjectId", aServiceObj.getId());
        // getVoObject maps the SsmServices row matching serviceObjectId into a ServiceBean; no
        // match throws below.
        ServiceBean serviceBean = this.getVoObject(aParameter, ServiceBean.class, SsmServices.class);
        if (null == serviceBean) {
            throw new InternalErrorException("Service["+aServiceObj.getId()+"] shouldn't be null.");
        }
        serviceBean.setDisplayName(ConverterUtils.getDisplayName(aServiceObj));
        serviceBean.setServiceDescription(aServiceObj.getServiceDescription());
        // Empty check command arguments are stored as a single space rather than empty or null.
        serviceBean.setCheckCommandArgs(StringUtils.isEmpty(aServiceObj.getConfig().getCheckCommandArgs()) ? " " : aServiceObj.getConfig().getCheckCommandArgs());
        serviceBean.setMaxCheckAttempts(aServiceObj.getMaxCheckAttempts());
        serviceBean.setCheckInterval(aServiceObj.getCheckInterval().intValue());
        serviceBean.setRetryInterval(aServiceObj.getRetryInterval().intValue());


        serviceBean.setNotificationsEnabled(aServiceObj.getNotificationsEnabled() ? 1 : 0);
        serviceBean.setNotificationInterval(aServiceObj.getNotificationInterval().intValue());
        serviceBean.setNotifyOnDowntime(aServiceObj.getNotificationOptions().isScheduledDowntime() ? 1 : 0);
        serviceBean.setNotifyOnFlapping(aServiceObj.getNotificationOptions().isFlapping() ? 1 : 0);
        // The recovery notification flag is taken from the OK option of the notification settings.
        serviceBean.setNotifyOnRecovery(aServiceObj.getNotificationOptions().isOk() ? 1 : 0);
        serviceBean.setNotifyOnWarning(aServiceObj.getNotificationOptions().isWarning() ? 1 : 0);
        serviceBean.setNotifyOnCritical(aServiceObj.getNotificationOptions().isCritical() ? 1 : 0);
        serviceBean.setNotifyOnUnknown(aServiceObj.getNotificationOptions().isUnknown() ? 1 : 0);


        serviceBean.setContainPerfData(aServiceObj.getContainPerfData() ? 1 : 0);
        serviceBean.setProcessPerfData(aServiceObj.getProcessPerfData() ? 1 : 0);

        serviceBean.setEventHandlerEnabled(aServiceObj.getEventHandlerEnabled() ? 1 : 0);
        serviceBean.setPassiveChecksEnabled(aServiceObj.getPassiveChecksEnabled() ? 1 : 0);
        if (!this.getInstanceObject().getUseRetainedProgramState()) {
            logger.debug("update service table... service state = {}", aServiceObj.getInitialState().name());
            logger.debug("InstanceId = {}", aServiceObj.getInstance().getId());
            logger.debug("ServiceObj.getId() = {}", aServiceObj.getId());
            // Unlike the host path, the service status row is looked up by the service object id.
            // It is reset to the initial state as HARD with check attempt 1, empty output and the
            // timestamps passed in.
            ServiceStatusBean serviceStatusBean = mDaoFactory.getDaoObject(IServiceDao.class).getServiceStatus(aServiceObj.getId());
            serviceStatusBean.setCurrentState(aServiceObj.getInitialState().getValue());
            serviceStatusBean.setStateType(StateTypeEnum.HARD.getValue());
            serviceStatusBean.setLastCheck(aLastCheck);
            serviceStatusBean.setLastStateChange(aLastStateChange);
            serviceStatusBean.setCurrentCheckAttempt(1);
            serviceStatusBean.setMaxCheckAttempts(aServiceObj.getMaxCheckAttempts());
            serviceStatusBean.setOutput("");
            mDaoFactory.getDaoObject(IServiceDao.class).update(serviceStatusBean);
        } else {
            logger.debug("update service table... but keep service state.");
        }
        serviceBean.setNotifyTimeperiodObjId(
                saveTimePeriodSSMObject(aServiceObj.getNotificationPeriod(), serviceBean.getInstanceId()));

        // Check use option of ServiceObject, and update property "powerConsution".
        serviceBean.setPowerConsution(0);
        // Only use entries with register 0 are checked; a key containing either power consumption
        // name sets the flag to 1. For example, use entries "generic-service" and
        // "ipmi_power_consumption_host", with register 0 on the second, give 1.
        List<IRootObject> objs = aServiceObj.getUse();
        for (IRootObject iRootObject : objs) {
            if (iRootObject.getRegister() == 0) {
                if (iRootObject.getKey().contains("ipmi_power_consumption")
                        || iRootObject.getKey().contains("redfish_power_consumption")) {
                    serviceBean.setPowerConsution(1);
                }
            }
        }

        mDaoFactory.getDaoObject(IServiceDao.class).update(serviceBean);

        if (logger.isTraceEnabled()) {
            logger.trace("Update service into DB returns ({}) {}", serviceBean.getServiceObjectId(), serviceBean.getDisplayName());
        }

        // Any row that passed the lookup above has an id here; this guards the write-back and
        // contact links that follow.
        if (null == serviceBean.getServiceObjectId()) {
            throw new InternalErrorException("ServiceObjectId shouldn't be null of the service bean.");
        }

        aServiceObj.setId(serviceBean.getServiceObjectId());
        this.assignContactToService(aServiceObj, serviceBean);
        this.assignContactGroupToService(aServiceObj, serviceBean);
    }

    /**
     * Each contact group is found by name for the current instance and linked to the service bean,
     * fetching the DAO on each step.
     */
    private void assignContactGroupToService(IServiceObject aServiceObject, ServiceBean aServiceBean) {
        List<IContactgroupObject> contactGroups = aServiceObject.getContactGroups();
        for (IContactgroupObject contactGroupObj : contactGroups) {
            ContactGroupBean contactGroupBean = mDaoFactory.getDaoObject(IContactGroupDao.class).getContactGroup(this.getInstanceId(), contactGroupObj.getContactgroupName());
            logger.debug("insert (host, contactgroup) = ({},{})", aServiceObject.getHostName(), contactGroupObj.getContactgroupName());
            mDaoFactory.getDaoObject(IContactGroupDao.class).assignToService(contactGroupBean, aServiceBean);
        }
    }

    /**
     * Copies the previous program start and end times into a new server history row, then sets
     * every timestamp of the status row to now and blanks both global event handlers. When
     * getServerStateHistory throws DAOCheckException, a new status row with those same values is
     * saved instead.
     */
    private void initServerStatusAndHistoryTable() {
        try {
            ServerStatusBean ssb = mDaoFactory.getDaoObject(IServerHistoryDao.class).getServerStateHistory(this.getInstanceId());
            Calendar cal = Calendar.getInstance();
            ServerHistoryBean shb = new ServerHistoryBean();
            shb.setInstanceId(this.getInstanceId());
            shb.setProgramStartTime(ssb.getProgramStartTime());
            shb.setProgramEndTime(ssb.getProgramEndTime());
            mDaoFactory.getDaoObject(IServerHistoryDao.class).save(shb);
            ssb.setProgramStartTime(cal.getTime());
            ssb.setProgramEndTime(cal.getTime());
            ssb.setStatusUpdateTime(cal.getTime());
            ssb.setLastCommandCheck(cal.getTime());
            ssb.setLastLogRotation(cal.getTime());
            ssb.setGlobalHostEventHandler(" ");
            ssb.setGlobalServiceEventHandler(" ");
            mDaoFactory.getDaoObject(IServerHistoryDao.class).saveOrUpdate(ssb);
        } catch (DAOCheckException ex) {
            Calendar cal = Calendar.getInstance();
            ServerStatusBean ssb = new ServerStatusBean();
            ssb.setInstanceId(this.getInstanceId());
            ssb.setProgramStartTime(cal.getTime());
            ssb.setProgramEndTime(cal.getTime());
            ssb.setStatusUpdateTime(cal.getTime());
            ssb.setLastCommandCheck(cal.getTime());
            ssb.setLastLogRotation(cal.getTime());
            ssb.setGlobalHostEventHandler(" ");
            ssb.setGlobalServiceEventHandler(" ");
            mDaoFactory.getDaoObject(IServerHistoryDao.class).saveOrUpdate(ssb);
        }
    }

    /**
     * Sets isActive back to 1 on the object row, undoing clearTables' disableAll for a host or
     * service that is still in the configuration. The row must exist, since obj is used without a
     * null check.
     */
    private void setObjectActive(int objectId) {
        SsmObjects obj = this.getSsmDao().get(SsmObjects.class, objectId);
        obj.setIsActive(1);
        getSsmDao().update(obj);
    }

    @Override
    public void turnOnReuseAdapter() {
        mIsReuseAdapter = true;
        mAdapter = null;
    }

    @Override
    public void turnOffReuseAdapter() {
        mIsReuseAdapter = false;
    }

    @Override
    public boolean isReuseAdapter() {
        return mIsReuseAdapter;
    }
}
