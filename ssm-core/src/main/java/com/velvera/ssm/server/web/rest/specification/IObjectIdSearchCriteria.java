/*
 * Adds object-id predicates to a shared predicate list, using the root and criteria builder in the
 * context.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.List;

import javax.persistence.criteria.Predicate;

public interface IObjectIdSearchCriteria<T>  {
  void setupObjectIdSearchCriteria(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext);
}
