/*
 * Bundles the three objects a JPA Criteria Specification receives, so a query helper can take one
 * argument instead of three. All three are fixed at construction and never replaced.
 */
package com.velvera.ssm.specification;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

/**
 * The root, query and criteria builder of one Specification evaluation, handed together to the
 * query functions.
 */
public class SpecQueryCriteriaContext<T> {

    private final Root<T> root;

    /**
     * A wildcard because the query's result type need not be T.
     */
    private final CriteriaQuery<?> query;

    private final CriteriaBuilder criteriaBuilder;

    public SpecQueryCriteriaContext(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
        this.root = root;
        this.query = query;
        this.criteriaBuilder = criteriaBuilder;
    }

    public Root<T> getRoot() {
        return root;
    }

    public CriteriaQuery<?> getQuery() {
        return query;
    }

    public CriteriaBuilder getCriteriaBuilder() {
        return criteriaBuilder;
    }
}
