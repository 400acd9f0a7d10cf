/*
 * Turns each field/value-list pair of a QueryRequest into JPA predicates appended to the caller's
 * list. Within one field the values are ORed together. String fields not listed in the
 * disable-like set match by case-insensitive substring with escaped wildcards; every other field
 * matches by equality.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;
import com.velvera.ssm.server.web.rest.util.RestQueryInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

public class QueryRequestSearchCriteria<T> implements IQueryParamSearchCriteria<T> {

  private QueryRequest queryReq;

  public QueryRequestSearchCriteria(QueryRequest req) {
    this.queryReq = req;
  }
  @Override
  public void handleQueryRequestParam(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext) {
    List<Pair<String, Object>> params = queryReq.getQueries();
    for (Pair<String, Object> pair : params) {

        List<Predicate> pList = new ArrayList<>();
        // The pair's second element must be a List; an empty list adds no predicate for that
        // field.
        for (Object queryValue: (List<?>) pair.getSecond()) {
            Path<?> path = RestQueryInfoUtil.getQueryPath(specQueryContext.getRoot(), null, pair.getFirst());
            // The key is lowercased with the English locale before the lookup, so the disable set
            // must hold lowercase keys.
            if (path.getJavaType().equals(String.class)
                && !queryReq.getDisableLikeSearchKey().contains(pair.getFirst().toLowerCase(Locale.ENGLISH))) {
                String value = escapeValue(queryValue);
                pList.add(specQueryContext.getCriteriaBuilder().like(
                    specQueryContext.getCriteriaBuilder().lower((Expression<String>) path), "%" + value + "%", '*'));

            } else {
                pList.add(specQueryContext.getCriteriaBuilder().equal(path, queryValue));
            }
        }

        // Several values become one OR, for example status=a,b gives status like a OR status like
        // b; a single predicate is added as is.
        if (pList.size() > 1) {
            list.add(specQueryContext.getCriteriaBuilder().or(pList.toArray(new Predicate[0])));
        } else {
            list.addAll(pList);
        }


    }

  }

  private String escapeValue(Object queryValue) {
    String value = String.valueOf(queryValue).toLowerCase();
    // '*' is the escape character given to like, so it is doubled first to keep later escapes
    // intact; "50%_a*" becomes "50*%*_a**".
    return value.replace("*", "**").replace("%", "*%").replace("_", "*_");
  }
}
