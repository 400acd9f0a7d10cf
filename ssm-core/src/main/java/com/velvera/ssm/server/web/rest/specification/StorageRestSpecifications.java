/*
 * Builds the JPA filter for storage REST queries by adding Predicate objects to one list that
 * every step shares. The overridden setupSearchCriterias passes that list and the query context to
 * four helpers in a fixed order: paired object ids from mSearchIds, then duration, free text and
 * query parameters, the last three read from the inherited queryReq. Each helper makes a new
 * criteria object on each call, so mSearchIds is the only state this class keeps.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.List;

import javax.persistence.criteria.Predicate;

public class StorageRestSpecifications<T> extends SpecificationBase<T> {

    /**
     * Id pairs for the object-id step; set them before setupSearchCriterias runs, since the setter
     * keeps the caller's list itself rather than a copy.
     */
    private List<Pair<String, String>> mSearchIds;

    public List<Pair<String, String>> getSearchIds() {
        return mSearchIds;
    }

    public void setSearchIds(List<Pair<String, String>> mSearchIds) {
        this.mSearchIds = mSearchIds;
    }

    @Override
    protected void setupSearchCriterias(List<Predicate> predicates,
            SpecQueryCriteriaContext<T> specQueryContext) {
        // Predicates land in the list in call order, so the id filters come before the duration,
        // text and query-parameter ones.
        setupPairedObjIdSearchCriteria(predicates, specQueryContext);
        setupDurationSearchCriteria(predicates, specQueryContext);
        setupTextSearchCriteria(predicates, specQueryContext);
        setupQueryParamCriteria(predicates, specQueryContext);

    }

    private void setupPairedObjIdSearchCriteria(List<Predicate> list,
            SpecQueryCriteriaContext<T> specQueryContext) {
        IObjectIdSearchCriteria<T> objectSearchCriteria =
                new StorageRestObjectIdSearchCriteria<>(this.mSearchIds);
        objectSearchCriteria.setupObjectIdSearchCriteria(list, specQueryContext);
    }

    private void setupDurationSearchCriteria(List<Predicate> list,
            SpecQueryCriteriaContext<T> specQueryContext) {
        IDurationSearchCriteria<T> durationSearchCriteria =
                new RestDurationSearchCriteria<>(queryReq.getDuration());
        durationSearchCriteria.setupDurationSearchCriteria(list, specQueryContext);
    }

    private void setupTextSearchCriteria(List<Predicate> list,
            SpecQueryCriteriaContext<T> specQueryContext) {
        ITextSearchCriteria<T> textSearchCriteria = new RestTextSearchCriteria<>(queryReq,
                translateQueryStringBiFunction);
        textSearchCriteria.setupTextSearchCriteria(list, specQueryContext);


    }

    private void setupQueryParamCriteria(List<Predicate> list,
            SpecQueryCriteriaContext<T> specQueryContext) {
        IQueryParamSearchCriteria<T> querySearchCriteria =
                new QueryRequestSearchCriteria<>(queryReq);
        querySearchCriteria.handleQueryRequestParam(list, specQueryContext);
    }

}
