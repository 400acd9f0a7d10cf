/*
 * Builds one OR predicate for the request's "search" parameter across the String fields mapped for
 * the request's REST prefix. Every comma-separated term is tried against every such field with a
 * substring like, after the translation function turns each term into one or more values. A row
 * matches when any value appears in any of those fields; without a "search" parameter or matching
 * fields nothing is added.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;
import com.velvera.ssm.server.web.rest.util.RestQueryInfoUtil;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestTextSearchCriteria<T> implements ITextSearchCriteria<T> {

  private static Logger logger = LoggerFactory.getLogger(RestTextSearchCriteria.class);
  private QueryRequest queryReq;
  /**
   * By default a term is searched as itself; the two-argument constructor replaces this with a
   * function that may yield several values.
   */
  private BiFunction<String, String, Object[]> translateQueryStringBiFunction = (key, value) -> {
    return new Object[] {value};
  };

  public RestTextSearchCriteria(QueryRequest req) {
    this.queryReq = req;
  }

  public RestTextSearchCriteria(QueryRequest req,
      BiFunction<String, String, Object[]> queryTranslateFunction) {
    this.queryReq = req;
    this.translateQueryStringBiFunction = queryTranslateFunction;
  }

  @Override
  public void setupTextSearchCriteria(List<Predicate> list,
      SpecQueryCriteriaContext<T> specQueryContext) {
    HttpServletRequest req = queryReq.getRequest();
    // No "search" parameter means no text restriction at all.
    if (req.getParameter("search") == null) {
      return;
    }

    List<Predicate> predicateList = new ArrayList<>();
    String[] searchStr = req.getParameterValues("search");
    List<String> searcStrList = new ArrayList<>();
    // Repeated parameters and commas are both split into single terms: search=a,b&search=c gives
    // a, b and c.
    for (String strings : searchStr) {
      String[] strs = strings.split(",");
      for (String string : strs) {
        searcStrList.add(string);
      }
    }

    List<String> keyMaplist = new ArrayList<>();
    Map<String, String> restDisplayMap = queryReq.getRestDisplayMap();
    // Only display-map keys starting with the prefix and a dot count; for prefix "vol", "vol.name"
    // matches but "volume.name" does not, and the mapped value is the field path.
    restDisplayMap.keySet().forEach(key -> {
      if (key.startsWith(queryReq.getRestPrefix() + ".")) {
        keyMaplist.add(restDisplayMap.get(key));
      }
    });

    CriteriaBuilder cb = specQueryContext.getCriteriaBuilder();
    for (String searchVal : searcStrList) {
      logger.debug("============debug==================");
      String searchValForLog = LoggerUtil.convertForLogging(searchVal);
      logger.debug("search value={}", searchValForLog);
      for (String dbfield : keyMaplist) {
        @SuppressWarnings("unchecked")
        Expression<String> path =
            (Expression<String>) getQueryPath(specQueryContext.getRoot(), null, dbfield);
        // Fields whose type is not String, or that are in the ignored-key set, are skipped.
        if (path.getJavaType().equals(String.class)) {
          if (!RestQueryInfoUtil.igroneQueryKey.contains(dbfield)) {
            // Each translated value gets its own like; values are not lowercased or escaped here,
            // so % and _ in a term act as wildcards.
            Object[] after_val = this.translateQueryStringBiFunction.apply(dbfield, searchVal);
            for (Object string : after_val) {
              predicateList.add(cb.or(cb.like(path, "%" + string + "%")));
            }
          }
        }
      }

    } // end of for loop
    // Adding nothing when no predicate was built keeps the final AND from containing an empty OR.
    if (predicateList.size() == 0) {
      return;
    } else {
      list.add(cb.or(predicateList.toArray(new Predicate[0])));
    }


  }

  private Path<?> getQueryPath(Root<T> root, Path<?> path, String paths) {

    return RestQueryInfoUtil.getQueryPath(root, path, paths);
  }
}
