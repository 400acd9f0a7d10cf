/*
 * Adds duration-based predicates to a shared predicate list, using the root and criteria builder
 * in the context.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.List;

import javax.persistence.criteria.Predicate;

public interface IDurationSearchCriteria<T> {
  void setupDurationSearchCriteria(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext);
}
