/*
 * Maps host query properties to predicate builders. Host type, host group name and host group
 * object id each go to the inherited combination-column handler. The host id is split off into its
 * own IN query, and the remaining entries reach the inherited like and equal handlers. The
 * handlers share the caller's query map and the id handler removes its key from it, so the order
 * of the list matters.
 */
package com.velvera.ssm.specification.host;

import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.persistence.criteria.Predicate;

public class HostSpecification<T> extends AbstractSpecification<T> {

    /**
     * Property keys looked up in the query map; the host type key is a dotted path through
     * hostDetail.
     */
    private final static String HOSTDETAIL_HOSTTYPE = "hostDetail.hostType";
    private final static String HOST_GROUP_NAME = "hostgroupName";
    private final static String HOST_GROUP_OBJ_ID = "hostgroupObjId";
    private final static String HOST_OBJ_ID = "id";

    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>>> setupQueryFunctions() {
        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>>> queryFunctions = new ArrayList<>();
        queryFunctions.add(this::handleHostTypeQuery);
        queryFunctions.add(this::handleHostGroupNameQuery);
        queryFunctions.add(this::handleHostGroupObjIdQuery);
        // Kept ahead of the like and equal handlers, so once it removes the id key they no longer
        // find it when they read the same map.
        queryFunctions.add(this::handleHostObjIdInQuery);
        queryFunctions.add(this::handleLikeQuery);
        queryFunctions.add(this::handleEqualQuery);
        return queryFunctions;
    }

    /**
     * Handle host type combination query.
     *
     * @param queries Map<property name, List<values used to query>>
     * @param criteriaCtx Specification query criteria context
     * @return List<Predicate> Predicate result or empty list
     */
    List<Predicate> handleHostTypeQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<T> criteriaCtx) {
        return handleCombinationColumnQuery(HOSTDETAIL_HOSTTYPE, queries, criteriaCtx);
    }

    List<Predicate> handleHostGroupNameQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<T> criteriaCtx) {
        return handleCombinationColumnQuery(HOST_GROUP_NAME, queries, criteriaCtx);
    }

    List<Predicate> handleHostGroupObjIdQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<T> criteriaCtx) {
        return handleCombinationColumnQuery(HOST_GROUP_OBJ_ID, queries, criteriaCtx);
    }

    /*
        Moves the HOST_OBJ_ID values out of the queries and builds an IN query from them.
      */
    List<Predicate> handleHostObjIdInQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<T> criteriaCtx) {
        if (!queries.containsKey(HOST_OBJ_ID)) {
            return Collections.emptyList();
        }

        // handleInQuery is given a map holding only the id entry, so the other properties in
        // queries are not passed to it. For example, {id:[1,2], name:[x]} yields {id:[1,2]} here
        // and leaves queries as {name:[x]}.
        Map<String, List<Object>> hostOidQueries = new HashMap<>();
        hostOidQueries.put(HOST_OBJ_ID, new ArrayList<>());
        queries.entrySet()
                .stream()
                .filter(entry -> entry.getKey().equals(HOST_OBJ_ID))
                .forEach(entry -> entry.getValue().forEach(val -> hostOidQueries.get(HOST_OBJ_ID).add(val)));

        queries.remove(HOST_OBJ_ID);
        return handleInQuery(hostOidQueries, criteriaCtx);
    }
}
