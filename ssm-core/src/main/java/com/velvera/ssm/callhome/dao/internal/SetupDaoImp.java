/*
 * Persists call-home setups with Hibernate criteria queries, as one CallhomeSetup row plus three
 * link tables keyed by setup id: recipients, hosts and host groups. Reads assemble a Setup value
 * from the row and the ids found in the link tables (getSetupInternal). save writes the row and
 * then its links (saveRelation). update and delete first remove every link for the setup
 * (deleteRelation), then rewrite or delete the row. The shared findByCriteria helper builds each
 * query by ANDing the criteria it is given. Other methods remove links for a single host or group,
 * or collect ids across setups.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.CallhomeSetup;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrHostgroups;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrHostgroupsId;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrHosts;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrHostsId;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrRecipient;
import com.velvera.ssm.dao.persistent.po.CallhomeSetupTrRecipientId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class SetupDaoImp extends SSMDaoSupport implements ISetupDao {
    private static Logger logger = LoggerFactory.getLogger(SetupDaoImp.class);
    /**
     * Property paths for Hibernate criteria; the "id." prefix targets a field inside a link
     * entity's composite key.
     */
    private static final String SETUP_ID = "setupId";
    private static final String ID_DOT_SETUP_ID = "id.setupId";
    private static final String ID_DOT_HOST_OBJECT_ID = "id.hostObjectId";
    private static final String ID_DOT_HOSTGROUP_OBJECT_ID = "id.hostgroupObjectId";

    /**
     * Returns null when no row has this id; if several match, only the first is used.
     */
    @Override
    @Transactional(readOnly = true)
    public Setup getSetup(int setupId) {
        List<CallhomeSetup> setupList = findByCriteria(CallhomeSetup.class, Restrictions.eq(SETUP_ID, setupId));
        if (setupList.isEmpty()) {
            return null;
        }
        return getSetupInternal(setupList.get(0));
    }

    /**
     * Each row costs three more link-table queries in getSetupInternal, so 10 setups mean 1 + 30
     * queries.
     */
    @Override
    @Transactional(readOnly = true)
    public List<Setup> getSetups() {
        List<CallhomeSetup> setupList = findByCriteria(CallhomeSetup.class);
        return setupList.stream().map(this::getSetupInternal).collect(Collectors.toList());
    }

    /**
     * The setup id comes from the caller rather than being generated here, and lastUpdate is
     * stamped with the current time. The row is handed to save before saveRelation runs its
     * recipient check.
     */
    @Override
    public void save(Setup setup) {
        logger.info("Saving a setup(name: {}, customerId: {}, recipientIds: {}, groupIds: {}, hostIds: {})",
                setup.getSetupName(), setup.getCustomerId(), setup.getRecipientIds(), setup.getHostGroupIds(),
                setup.getHostIds());

        CallhomeSetup callHomeSetup = new CallhomeSetup();
        callHomeSetup.setSetupId(setup.getSetupId());
        callHomeSetup.setSetupName(setup.getSetupName());
        callHomeSetup.setCustomerId(setup.getCustomerId());
        callHomeSetup.setLastUpdate(new Date());
        getSsmDao().save(callHomeSetup);
        saveRelation(setup);
    }

    /**
     * Links are removed before the row, so no link rows for this id remain once the row is gone. A
     * missing setup raises DAOCheckException before anything is deleted.
     */
    @Override
    public void delete(int setupId) {
        Setup setup = getSetup(setupId);
        if (setup == null) {
            throw new DAOCheckException("Cannot delete setup. The setup might have been deleted. Please try again.");
        }
        logger.info("Deleting the setup (id: {}, name: {})", setupId, setup.getSetupName());

        deleteRelation(setup);
        getSsmDao().deleteAll(findByCriteria(CallhomeSetup.class, Restrictions.eq(SETUP_ID, setupId)));
    }

    /**
     * Expects a row with this setup id to exist; get(0) on an empty result throws
     * IndexOutOfBoundsException. Links are replaced rather than merged. Hosts {1,2} becoming {2,3}
     * deletes the links for 1 and 2, then inserts links for 2 and 3.
     */
    @Override
    public void update(Setup setup) {
        List<CallhomeSetup> setupList = findByCriteria(CallhomeSetup.class, Restrictions.eq(SETUP_ID, setup
                .getSetupId()));
        logger.info("Updating the setup(name: {}, customerId: {}, recipientIds: {}, groupIds: {}, hostIds: {})",
                setup.getSetupName(), setup.getCustomerId(), setup.getRecipientIds(), setup.getHostGroupIds(),
                setup.getHostIds());
        deleteRelation(setup);

        CallhomeSetup callhomeSetup = setupList.get(0);
        callhomeSetup.setSetupName(setup.getSetupName());
        callhomeSetup.setCustomerId(setup.getCustomerId());
        callhomeSetup.setLastUpdate(new Date());
        getSsmDao().update(callhomeSetup);
        saveRelation(setup);
    }

    /**
     * Removes this host's links from every setup, leaving the setup rows themselves untouched.
     */
    @Override
    public void removeHostRef(int aHostObjectId) {
        List<CallhomeSetupTrHosts> hostList = findByCriteria(CallhomeSetupTrHosts.class, Restrictions.eq(
                ID_DOT_HOST_OBJECT_ID, aHostObjectId));
        getSsmDao().deleteAll(hostList);
    }

    /**
     * Same as removeHostRef, but for a host group's links in every setup.
     */
    @Override
    public void removeHostGroupRef(int aHostgroupObjectId) {
        List<CallhomeSetupTrHostgroups> hostGroupList = findByCriteria(CallhomeSetupTrHostgroups.class, Restrictions.eq(
                ID_DOT_HOSTGROUP_OBJECT_ID, aHostgroupObjectId));
        getSsmDao().deleteAll(hostGroupList);
    }

    /**
     * Collects host-group ids linked to any setup other than the given one, with duplicates
     * collapsed. For example, if setup 1 has {5} and setup 2 has {5,7}, calling with 1 returns
     * {5,7}.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<Integer> getOtherUsedHostsGroupId(int setupId) {
        List<CallhomeSetupTrHostgroups> hostGroupList = findByCriteria(CallhomeSetupTrHostgroups.class, 
                Restrictions.ne(ID_DOT_SETUP_ID, setupId));
        return hostGroupList.stream().map(o -> o.getId().getHostgroupObjectId()).collect(Collectors.toSet());
    }
    
    /**
     * One setup-id expression is reused for all three link queries. Ids are collected into sets,
     * so duplicate link rows collapse to one id.
     */
    private Setup getSetupInternal(CallhomeSetup callhomeSetup) {
        SimpleExpression setupIdExpression = Restrictions.eq(ID_DOT_SETUP_ID, callhomeSetup.getSetupId());
        List<CallhomeSetupTrRecipient> recipientList = findByCriteria(CallhomeSetupTrRecipient.class,
                setupIdExpression);
        Set<Integer> recipientIds = recipientList.stream().map(rcp -> rcp.getId().getRecipientId()).collect(Collectors
                .toSet());

        List<CallhomeSetupTrHosts> trHostList = findByCriteria(CallhomeSetupTrHosts.class, setupIdExpression);
        Set<Integer> hostIds = trHostList.stream().map(host -> host.getId().getHostObjectId()).collect(Collectors
                .toSet());

        List<CallhomeSetupTrHostgroups> trHostGroupsList = findByCriteria(CallhomeSetupTrHostgroups.class,
                setupIdExpression);
        Set<Integer> hostGroupIds = trHostGroupsList.stream().map(group -> group.getId().getHostgroupObjectId())
                .collect(Collectors.toSet());

        Setup setup = new Setup();
        setup.setSetupId(callhomeSetup.getSetupId());
        setup.setSetupName(callhomeSetup.getSetupName());
        setup.setCustomerId(callhomeSetup.getCustomerId());
        setup.setHostIds(hostIds);
        setup.setHostGroupIds(hostGroupIds);
        setup.setRecipientIds(recipientIds);
        return setup;
    }

    /**
     * The criteria are ANDed, and passing none returns every row of the class. The element type is
     * taken from the caller's target, unchecked, so it must match clazz.
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> findByCriteria(Class<?> clazz, Criterion... criterions) {
        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        Stream.of(criterions).forEach(criterion -> criteria.add(criterion));
        return getSsmDao().findByCriteria(criteria);
    }

    /**
     * Builds one link entity per id, each sharing this setup's id in its composite key. All three
     * kinds are then saved together in one saveAll call: recipients first, then host groups, then
     * hosts.
     */
    private void saveRelation(Setup aSetup) {
        int setupId = aSetup.getSetupId();
        List<CallhomeSetupTrHostgroups> hostgroupList = aSetup.getHostGroupIds().stream()
                .map(oid -> {
                    CallhomeSetupTrHostgroups hostgroups = new CallhomeSetupTrHostgroups();
                    CallhomeSetupTrHostgroupsId id = new CallhomeSetupTrHostgroupsId();
                    id.setSetupId(setupId);
                    id.setHostgroupObjectId(oid);
                    hostgroups.setId(id);
                    return hostgroups;
                })
                .collect(Collectors.toList());

        List<CallhomeSetupTrHosts> hostList = aSetup.getHostIds().stream()
                .map(oid -> {
                    CallhomeSetupTrHosts setupHost = new CallhomeSetupTrHosts();
                    CallhomeSetupTrHostsId id = new CallhomeSetupTrHostsId();
                    id.setSetupId(setupId);
                    id.setHostObjectId(oid);
                    setupHost.setId(id);
                    return setupHost;
                })
                .collect(Collectors.toList());
        // An empty recipient set is rejected before saveAll, so no link rows are written when this
        // check fails.
        if (aSetup.getRecipientIds().size() == 0) {
            throw new DAOCheckException("RecipientIds cannot be null.");
        }
        List<CallhomeSetupTrRecipient> recipientList = aSetup.getRecipientIds().stream()
                .map(rcpId -> {
                    CallhomeSetupTrRecipient setupRecipient = new CallhomeSetupTrRecipient();
                    CallhomeSetupTrRecipientId id = new CallhomeSetupTrRecipientId();
                    id.setSetupId(setupId);
                    id.setRecipientId(rcpId);
                    setupRecipient.setId(id);
                    return setupRecipient;
                })
                .collect(Collectors.toList());
        List<Object> saveList = new ArrayList<>();
        saveList.addAll(recipientList);
        saveList.addAll(hostgroupList);
        saveList.addAll(hostList);
        getSsmDao().saveAll(saveList);
    }

    /**
     * Loads every link row of all three kinds for the setup and removes them all in a single
     * deleteAll call.
     */
    private void deleteRelation(Setup setup) {
        SimpleExpression setupIdExpression = Restrictions.eq(ID_DOT_SETUP_ID, setup.getSetupId());
        List<CallhomeSetupTrRecipient> recipientList = findByCriteria(CallhomeSetupTrRecipient.class,
                setupIdExpression);
        List<CallhomeSetupTrHostgroups> hostgroupList = findByCriteria(CallhomeSetupTrHostgroups.class,
                setupIdExpression);
        List<CallhomeSetupTrHosts> hostList = findByCriteria(CallhomeSetupTrHosts.class, setupIdExpression);

        List<Object> deleteList = new ArrayList<>();
        deleteList.addAll(recipientList);
        deleteList.addAll(hostgroupList);
        deleteList.addAll(hostList);
        getSsmDao().deleteAll(deleteList);
    }
    
    /**
     * Runs a full getSetup for each link row found, which is one row query plus three link queries
     * per match. Results follow the order of the link rows.
     */
    @Override
    public List<Setup> findSetupsByRecipientId(int recipientId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeSetupTrRecipient.class);
        criteria.add(Restrictions.eq("id.recipientId", recipientId));
        List<CallhomeSetupTrRecipient> list = getSsmDao().findByCriteria(criteria);

        return list.isEmpty() ? Collections.emptyList() : list.stream().map(callhomestr -> {
            int setupId = callhomestr.getId().getSetupId();
            return getSetup(setupId);
        }).collect(Collectors.toList());
    }

    /**
     * Returns an empty list when the customer has no setups; otherwise each row is expanded with
     * its three link queries.
     */
    @Override
    public List<Setup> findSetupsByCustomerId(int customerId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(CallhomeSetup.class);
        criteria.add(Restrictions.eq("customerId", customerId));
        List<CallhomeSetup> setupList = getSsmDao().findByCriteria(criteria);
        return setupList.isEmpty() ? Collections.emptyList()
                : setupList.stream().map(this::getSetupInternal).collect(Collectors.toList());
    }
}
