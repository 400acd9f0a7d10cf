/*
 * Adds predicates from request query parameters to a shared list, using the root and criteria
 * builder in the context.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.List;

import javax.persistence.criteria.Predicate;

public interface IQueryParamSearchCriteria<T> {
  void handleQueryRequestParam(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext);
}
