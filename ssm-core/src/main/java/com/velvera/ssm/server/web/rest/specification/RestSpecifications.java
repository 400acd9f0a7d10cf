/*
 * Builds the full set of query restrictions for a REST request by running four criteria builders
 * in turn. Each builder is created fresh from the QueryRequest stored by createSpec and appends to
 * the same predicate list, which SpecificationBase then combines with AND. The text builder
 * receives the translation function held by the base class, so a function set beforehand changes
 * how search terms are expanded.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.List;

import javax.persistence.criteria.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Build Search Criteria basic on QueryRest parameters.
 * @param <T>  The result object type of the query.
 */
public class RestSpecifications<T> extends SpecificationBase<T> {

  protected static Logger logger = LoggerFactory.getLogger(RestSpecifications.class);

  /**
   * The four steps only append and do not read each other's predicates, so each adds its own
   * restriction to the final AND.
   */
  @Override
  public void setupSearchCriterias(List<Predicate> predicates, SpecQueryCriteriaContext<T> specQueryContext) {
    setupPairedObjIdSearchCriteria(predicates, specQueryContext);
    setupDurationSearchCriteria(predicates, specQueryContext);
    setupTextSearchCriteria(predicates, specQueryContext);
    setupQueryParamCriteria(predicates, specQueryContext);
  }

  private void setupPairedObjIdSearchCriteria(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext) {
    // Uses the request's object-id path and id list; an empty list adds nothing.
    IObjectIdSearchCriteria<T> objectSearchCriteria = new RestObjectIdSearchCriteria<>(queryReq.getObjectIdPath(), queryReq.getObjectIdList());
    objectSearchCriteria.setupObjectIdSearchCriteria(list, specQueryContext);

  }

  private void setupDurationSearchCriteria(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext) {
    // Only the request's duration is passed on; how it becomes a predicate is left to
    // RestDurationSearchCriteria.
    IDurationSearchCriteria<T> durationSearchCriteria = new RestDurationSearchCriteria<>(queryReq.getDuration());
    durationSearchCriteria.setupDurationSearchCriteria(list, specQueryContext);
  }

  private void setupTextSearchCriteria(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext) {
    // Passes the current translation function, so one set through
    // setTranslateQueryStringBiFunction applies here.
    ITextSearchCriteria<T> textSearchCriteria = new RestTextSearchCriteria<>(queryReq, this.translateQueryStringBiFunction);
    textSearchCriteria.setupTextSearchCriteria(list, specQueryContext);
  }

  private void setupQueryParamCriteria(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext) {
    // Handles the per-field query pairs of the request.
    IQueryParamSearchCriteria<T> querySearchCriteria = new QueryRequestSearchCriteria<>(queryReq);
    querySearchCriteria.handleQueryRequestParam(list, specQueryContext);

  }
}
