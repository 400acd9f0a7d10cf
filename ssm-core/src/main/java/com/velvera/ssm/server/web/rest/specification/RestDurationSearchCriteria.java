/*
 * Adds at most one predicate to the caller's list, picked by which of the Duration's bounds are
 * set. The date field is resolved from the Duration's field name through RestQueryInfoUtil before
 * the bounds are checked.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.interactor.host.Duration;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;
import com.velvera.ssm.server.web.rest.util.RestQueryInfoUtil;

import java.util.Date;
import java.util.List;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Limits one date field of the root to the request's since/until range.
 */
public class RestDurationSearchCriteria<T> implements IDurationSearchCriteria<T> {
  private static Logger logger = LoggerFactory.getLogger(RestDurationSearchCriteria.class);
  /**
   * May be null, and is kept for the object's lifetime.
   */
  private Duration duration;

  public RestDurationSearchCriteria(Duration duration) {
    this.duration = duration;
  }

  @Override
  public void setupDurationSearchCriteria(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext) {
    // A null duration adds no predicate.
    if (duration == null) return;
    Date since = duration.getSince();
    Date until = duration.getUntil();

    // The named field must resolve to a Date path; this cast is unchecked.
    @SuppressWarnings("unchecked")
    Path<Date> dateParamExpression =
        (Path<Date>) getQueryPath(specQueryContext.getRoot(), null, duration.getFieldName());

    // set the since and until criteria
    if (since != null && until != null) {
      // Both bounds set: between is inclusive, so with since 1 Jan and until 31 Jan, rows dated
      // exactly on either day still match.
      logger.debug("Set between criteria for {} and {}", since, until);
      list.add(
          specQueryContext.getCriteriaBuilder().between(dateParamExpression, since, until));
    } else if (since != null) {
      // Only since is set, so there is no upper limit.
      logger.debug("Set >= criteria for  {}", since);
      list.add(specQueryContext.getCriteriaBuilder().greaterThanOrEqualTo(dateParamExpression, since));
    } else if (until != null) {
      // Only until is set. With neither bound, the path is still resolved but nothing is added.
      logger.debug("Set <= criteria for  {}", until);
      list.add(specQueryContext.getCriteriaBuilder().lessThanOrEqualTo(dateParamExpression, until));
    }
  }
  /**
   * Delegates to RestQueryInfoUtil; the only caller here passes null for path.
   */
  private Path<?> getQueryPath(Root<T> root, Path<?> path, String paths) {
    return RestQueryInfoUtil.getQueryPath(root, path, paths);
  }
}
