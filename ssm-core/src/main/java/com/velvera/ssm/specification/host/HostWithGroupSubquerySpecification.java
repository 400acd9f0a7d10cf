/*
 * Builds host predicates for HostSysinfoSummary, with group membership expressed as JPA
 * subqueries. Hostgroup object ids of zero or more become an IN subquery over hostgroups joined to
 * hostgroup members. A single -2 together with non-negative instance ids becomes NOT IN subqueries
 * that keep hosts outside every group of those instances. Host type filtering is borrowed from
 * HostSpecification, and the inherited like and equal handlers come last, all reading and changing
 * the same query map.
 */
package com.velvera.ssm.specification.host;

import com.velvera.ssm.dao.persistent.po.HostSysinfoSummary;
import com.velvera.ssm.dao.persistent.po.SsmHostgroupMembers;
import com.velvera.ssm.dao.persistent.po.SsmHostgroups;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

/**
 * Host and group subquery specification :
 * 1. handle host group subquery. (e.g. host belong to hostgroup id = 123)
 * 2. handle hostType query.
 */
public class HostWithGroupSubquerySpecification<T> extends AbstractSpecification<HostSysinfoSummary> {
    private static final String ID = "id";
    private static final String HOST_OBJECT_ID = "hostObjectId";
    private static final String HOSTGROUP_ID = "hostgroupId";
    private static final String INSTANCE_ID = "instanceId";
    private static final String HOSTGROUP_OBJECT_ID = "hostgroupObjectId";

    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<HostSysinfoSummary>, List<Predicate>>> setupQueryFunctions() {
        // A new HostSpecification is created on each call only to borrow its package-private
        // handleHostTypeQuery as a method reference.
        final HostSpecification<HostSysinfoSummary> hostSpec = new HostSpecification<>();
        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<HostSysinfoSummary>, List<Predicate>>>
                queryFunctions = new ArrayList<>();
        // Must stay before handleHostGroupSubquery, because that handler removes the
        // hostgroupObjectId key, after which this one would find it missing and return nothing.
        queryFunctions.add(this::handleUndefinedHostGroupSubquery); // handle host group which is undefined.
        queryFunctions.add(this::handleHostGroupSubquery); // handle host group which is defined.
        queryFunctions.add(hostSpec::handleHostTypeQuery);
        queryFunctions.add(this::handleLikeQuery);
        queryFunctions.add(this::handleEqualQuery);
        return queryFunctions;
    }

    private List<Predicate> handleHostGroupSubquery(
            Map<String, List<Object>> queries,
            SpecQueryCriteriaContext<HostSysinfoSummary> criteriaContext) {

        if (!queries.containsKey(HOSTGROUP_OBJECT_ID)) {
            return Collections.emptyList();
        }

        // Negative ids such as the -2 marker are dropped. A request of [-2] therefore leaves an
        // empty list, queryByHostGroupOID returns empty and no predicate is added. A value whose
        // text is not an integer makes Integer.parseInt throw before the key is removed.
        List<Integer> hostGroupIds = queries
                .get(HOSTGROUP_OBJECT_ID)
                .stream()
                .filter(Objects::nonNull)
                .map(val -> Integer.parseInt(val.toString()))
                .filter(id -> id >= 0) // id >= 0 means is defined object id.
                .collect(Collectors.toList());

        Optional<Predicate> opt = queryByHostGroupOID(hostGroupIds, criteriaContext);
        // The key is removed whether or not a predicate was built, so later handlers reading the
        // same map do not see the group object ids.
        queries.remove(HOSTGROUP_OBJECT_ID);
        if (!opt.isPresent()) {
            return Collections.emptyList();
        }
        return Arrays.asList(opt.get());
    }


    private List<Predicate> handleUndefinedHostGroupSubquery(
            Map<String, List<Object>> queries,
            SpecQueryCriteriaContext<HostSysinfoSummary> criteriaContext
    ) {

        if (!queries.containsKey(INSTANCE_ID)) {
            return Collections.emptyList();
        }

        if (!queries.containsKey(HOSTGROUP_OBJECT_ID)) {
            return Collections.emptyList();
        }

        List<Object> instanceIds = queries.get(INSTANCE_ID);
        List<Object> hostGroupObjectIds = queries.get(HOSTGROUP_OBJECT_ID);
        // Any other combination falls through to handleHostGroupSubquery; this handler leaves both
        // keys in the map either way.
        if (! isUndefinedHostGroup(instanceIds, hostGroupObjectIds)) {
            return Collections.emptyList();
        }

        CriteriaQuery<?> query = criteriaContext.getQuery();
        // Each queryByInstanceId call gets its own subquery; one NOT IN predicate is collected
        // per non-null instance id.
        List<Predicate> predicates = new ArrayList<>();
        // For instanceId [3, 5] and hostgroupObjectId [-2], this yields two NOT IN predicates, one
        // per instance. An empty instance list passes the check, because allMatch on an empty
        // stream is true, but adds none.
        queries.get(INSTANCE_ID)
                .stream()
                .filter(Objects::nonNull)
                .map(val -> Integer.parseInt(val.toString()))
                .forEach(val -> {
                    Optional<Predicate> opt = queryByInstanceId(val, query.subquery(HostSysinfoSummary.class), criteriaContext);
                    if (opt.isPresent()) {
                        predicates.add(opt.get());
                    }
                });

        return predicates;
    }

    /**
     * Check is undefined host group OID query. If query target instance_id > -1 and hostGroupObjectId == -2
     * (means is undefined), it's a valid undefined host group OID query.
     */
    private boolean isUndefinedHostGroup(List<Object> instanceIds, List<Object> hostGroupObjectIds) {
        // Values are parsed from their string form; any instance id of -1 or below makes the whole
        // check false.
        boolean isDefinedInstance = instanceIds
                .stream()
                .map(iid -> Integer.parseInt(iid.toString()))
                .allMatch(iid -> iid > -1);

        // Only an exact single-element list is accepted, so [-2, 7] is not treated as undefined
        // even though it contains the marker.
        boolean isSpecificGroupId = hostGroupObjectIds.size() == 1 && Integer.parseInt(hostGroupObjectIds.get(0).toString()) == -2;
        return isDefinedInstance && isSpecificGroupId;
    }

    /**
     * [inner join] host & hostgroupMember & hostgroup by right instance_id & group_id & join by group_object_id.
     *
     * @return IN predicate on the host id, or empty when no group ids are given
     */
    private Optional<Predicate> queryByHostGroupOID(
            List<Integer> hostgroupObjIds,
            SpecQueryCriteriaContext<HostSysinfoSummary> criteriaContext
    ) {
        if (hostgroupObjIds.isEmpty()) {
            return Optional.empty();
        }

        // The subquery lists both entity roots, so the equality conditions on instanceId and
        // hostgroupId act as the join between hostgroups and hostgroup members.
        Subquery<HostSysinfoSummary> hostSysSubquery = criteriaContext.getQuery().subquery(HostSysinfoSummary.class);
        Root<SsmHostgroups> hostGroup = hostSysSubquery.from(SsmHostgroups.class);
        Root<SsmHostgroupMembers> groupMembers = hostSysSubquery.from(SsmHostgroupMembers.class);
        Root<HostSysinfoSummary> root = criteriaContext.getRoot();
        CriteriaBuilder cb = criteriaContext.getCriteriaBuilder();

        hostSysSubquery
                .select(groupMembers.get(HOST_OBJECT_ID)) // inner join host
                .where(
                        cb.and(
                                // inner join hostgroupMembers
                                cb.equal(hostGroup.get(INSTANCE_ID), groupMembers.get(INSTANCE_ID)),
                                // inner join hostGroup
                                cb.equal(hostGroup.get(HOSTGROUP_ID), groupMembers.get(HOSTGROUP_ID)),
                                // equal group_object_id from hostgroup
                                hostGroup.get(HOSTGROUP_OBJECT_ID).in(hostgroupObjIds)
                        )
                );

        // A host matches when its id is among the selected member hostObjectId values; for ids
        // [123], that is each host that is a member of a hostgroup whose hostgroupObjectId is 123.
        return Optional.of(cb.in(root.get(ID)).value(hostSysSubquery));
    }

    /**
     * Not in host group members of the given instance_id.
     * @return NOT IN predicate on the host id
     */
    private Optional<Predicate> queryByInstanceId(
            int instanceId,
            Subquery<HostSysinfoSummary> hostSysSubquery,
            SpecQueryCriteriaContext<HostSysinfoSummary> criteriaContext
    ) {

        Root<SsmHostgroupMembers> groupMembers = hostSysSubquery.from(SsmHostgroupMembers.class);
        Root<HostSysinfoSummary> root = criteriaContext.getRoot();
        CriteriaBuilder cb = criteriaContext.getCriteriaBuilder();

        hostSysSubquery
                .select(groupMembers.get(HOST_OBJECT_ID))
                .where(cb.equal(groupMembers.get(INSTANCE_ID), instanceId));

        // NOT IN keeps hosts whose id appears in no hostgroup membership row for this instance,
        // that is, hosts with no group in it.
        return Optional.of(cb.not(cb.in(root.get(ID)).value(hostSysSubquery)));
    }
}
