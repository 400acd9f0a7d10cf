/*
 * Turns the filter fields inherited from HistoryQuery (date range, notified flag, handler stages,
 * search texts, paging and sort) into a Spring Data JPA Specification and Pageable for
 * CallhomeEventLog rows. createSpec adds one specification for each filter that is set and ANDs
 * them together, or returns an always-true predicate when none is set. Only the first handler
 * stage and the first search text take part. createPageable builds the page request from the
 * paging and sort fields.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.callhome.dao.HistoryQuery;
import com.velvera.ssm.callhome.dao.IHistoryQuery;
import com.velvera.ssm.dao.persistent.po.CallhomeEventLog;
import com.velvera.ssm.dao.util.QueryInfoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.domain.Specifications;

class CallhomeHistoryQuery extends HistoryQuery {

    private static final String SEARCH_COLLUMN = "eventlogSearch";
    private static final String DATETIME_COLLUMN = "datetime";
    private static final String HANDLERSTAGE_COLLUMN = "handlerStage";
    private static final String NOTIFIED_COLLUMN = "isNotified";

    public CallhomeHistoryQuery() {
        super();
    }

    public CallhomeHistoryQuery(HistoryQuery aQuery) {
        super(aQuery);
    }

    public CallhomeHistoryQuery(IHistoryQuery aQuery) {
        // The cast throws ClassCastException when the given IHistoryQuery is not a HistoryQuery.
        this( (HistoryQuery) aQuery );
    }

    private Specification<CallhomeEventLog> setupDurationSpec(Date aStartDate, Date aEndDate) {

        // When the predicate is built, the lambda also writes the bounds back into startDate and
        // endDate as epoch milliseconds, so those fields are reassigned at query time.
        Specification<CallhomeEventLog> spec = (root, query, cb) -> {
            Path<Date> dateParamExpression = QueryInfoUtil.getQueryPath(root, null, DATETIME_COLLUMN);
            // When the start date and end date are all set.
            if (aStartDate != null && aEndDate != null) {
                startDate = aStartDate.getTime();
                endDate = aEndDate.getTime();
                // between is inclusive at both ends, so rows stamped exactly at either bound are
                // returned.
                return cb.between(dateParamExpression, aStartDate, aEndDate);
            }
            // When the start date only is set
            else if (aStartDate != null) {
                startDate = aStartDate.getTime();
                // With only a start date of 1000 ms, the result is datetime >= 1000 ms, with no
                // upper limit.
                return cb.greaterThanOrEqualTo(dateParamExpression, aStartDate);
            }
            // When the end date only is set
            else if (aEndDate != null) {
                endDate = aEndDate.getTime();
                return cb.lessThanOrEqualTo(dateParamExpression, aEndDate);
            }
            // it never reach here
            return cb.disjunction();
        };

        return spec;
    }

    /**
     * For each search value, a String adds a LIKE on every given column, with the keyword
     * lowercased and wrapped in %, and any other value adds an equality test on every column. Each
     * cb.or here wraps a single predicate, so it equals that predicate.
     */
    private Specification<CallhomeEventLog> setupSpecPredicate(Object[] searchingValues, String... dbCollumns) {
        Specification<CallhomeEventLog> spec = (root, query, cb) -> {
            List<Predicate> predicates = new ArrayList<>();

            for (Object value : searchingValues) {
                if (value instanceof String) {
                    String keyword = (String) value;

                    Stream.of(dbCollumns)
                          .map(col -> cb.or(new Predicate[]{ cb.like(root.get(col), "%" + keyword.toLowerCase() + "%") }))
                          .forEach(predicates::add);
                } else {
                    Stream.of(dbCollumns)
                          .map(col -> cb.or(new Predicate[]{ cb.equal(root.get(col), value) }))
                          .forEach(predicates::add);
                }
            }
            // All predicates are ORed, so one match on any column is enough. With no search
            // values, the OR of nothing is false in JPA and matches no rows.
            return cb.or(predicates.toArray(new Predicate[0]));
        };
        return spec;
    }

    public Specification<CallhomeEventLog> createSpec() {
        // wrap all speicifications, they will be combine later
        List<Specification<CallhomeEventLog>> allSpecifications = new ArrayList<>();

        // fn0. add duration
        if(this.startDate != null || this.endDate != null){
            // startDate and endDate hold epoch milliseconds and are turned back into Date objects
            // for the criteria API.
            Date sd = this.startDate != null ?new Date(this.startDate.longValue()) : null;
            Date ed = this.endDate != null ? new Date(this.endDate.longValue()) : null;
            allSpecifications.add(setupDurationSpec(sd, ed));
        }

        // fn1. add notified
        if (isNotified != null) {
            // isNotified is read when the predicate is built, not when this specification is
            // added.
            allSpecifications.add((Specification<CallhomeEventLog>) (root, query, cb) ->
                    cb.equal(root.get(NOTIFIED_COLLUMN), isNotified));
        }

        // fn2. add handlerStage
        if (this.handlerStages != null && this.handlerStages.size() > 0) {
            // Only the first handler stage, as returned by getHanlderStage, is matched, even when
            // more are set.
            final Specification<CallhomeEventLog> spec = (root, query, cb) ->
                    cb.equal(root.get(HANDLERSTAGE_COLLUMN), getHanlderStage());
            allSpecifications.add(spec);
        }

        if (this.containTexts != null && this.containTexts.size() > 0) {
            // only the first text is used
            Specification<CallhomeEventLog> spec = (root, query, cb) ->
                    cb.like(root.get(SEARCH_COLLUMN), getContain());
            // The pattern comes from getContain, already lowercased, escaped and wrapped in %.
            allSpecifications.add(spec);
        }

        if(!allSpecifications.isEmpty()) {
            // The first specification seeds the WHERE clause. The loop skips index 0 so that
            // specification is not ANDed a second time.
            Specifications<CallhomeEventLog> resultSpec = Specifications.where(allSpecifications.get(0));
            for (Specification<CallhomeEventLog> spec : allSpecifications) {
                // skip the first element
                if (allSpecifications.indexOf(spec) == 0)
                    continue;
                resultSpec = resultSpec.and(spec);
            }
            return resultSpec;
        }

        // return all records
        return new Specification<CallhomeEventLog>() {
            @Override
            public Predicate toPredicate(Root<CallhomeEventLog> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                // An empty conjunction is always true, so every record matches when no filter is
                // set.
                return cb.conjunction();
            }
        };
    }

    public Pageable createPageable() {
        // pageIndex and size are narrowed to int by the casts. Spring's page index is zero-based,
        // so pageIndex 2 with size 20 covers rows 40 to 59. sortAsc picks the direction for the
        // single sort property.
        return new PageRequest( (int)pageIndex, (int)size, new Sort((sortAsc ? Sort.Direction.ASC : Sort.Direction.DESC), new String[]{ sort }));
    }

    /**
     * Takes the first search text in the collection's iteration order, lowercases it, escapes LIKE
     * wildcards and wraps it in %. Example: "50%_A" becomes "%50\%\_a%". Backslashes are doubled
     * first so the ones added for % and _ are not doubled again. Returns null when there is no
     * text.
     */
    public String getContain() {
        if (this.containTexts != null && this.containTexts.size() > 0) {
            String text = this.containTexts.toArray(new String[0])[0].toLowerCase();

            // handling the escape characters
            text = text.replace("\\", "\\\\")  // first to escape the char, make sure other part not interrupted
                       .replace("%", "\\%")
                       .replace("_", "\\_");

            return "%" + text + "%";
        }
        return null;
    }

    /**
     * Returns the first stage in the collection's iteration order, or null when no stage is set.
     */
    public String getHanlderStage() {
        if (this.handlerStages != null && this.handlerStages.size() > 0)
            return this.handlerStages.toArray(new String[0])[0];
        return null;
    }

    public Boolean getIsNotified() {
        return this.isNotified;
    }
}
