/*
 * Restricts a query by a list of path/id string pairs, each id tested against its own attribute
 * path from the root. No pairs adds nothing, one pair adds an equality test, and several pairs
 * each add their own IN test holding that single id.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;
import com.velvera.ssm.server.web.rest.util.RestQueryInfoUtil;

import java.util.List;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageRestObjectIdSearchCriteria<T> implements IObjectIdSearchCriteria<T> {
  protected static Logger logger = LoggerFactory.getLogger(StorageRestObjectIdSearchCriteria.class);
  private List<Pair<String, String>> mSearchIds;

  public StorageRestObjectIdSearchCriteria(List<Pair<String, String>> mSearchIds) {
    this.mSearchIds = mSearchIds;
  }

  @Override
  public void setupObjectIdSearchCriteria(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext) {
    // An empty list leaves the query unrestricted.
    if (mSearchIds.isEmpty()) {
      return;
    }
    // A single pair becomes path = id, compared as a String.
    if (mSearchIds.size() == 1) {
      String path = mSearchIds.get(0).getFirst();
      String id = mSearchIds.get(0).getSecond();
      list.add(specQueryContext.getCriteriaBuilder().equal(
          getQueryPath(specQueryContext.getRoot(), null, path), id));
    } else {
      // Each pair adds a separate predicate to the list, so with several pairs the final AND
      // requires every path to hold its id.
      for (Pair<String, String> idPair : mSearchIds) {
        String path = idPair.getFirst();
        String id = idPair.getSecond();
        Path<?> paramExpression = getQueryPath(specQueryContext.getRoot(), null, path);
        list.add(paramExpression.in(id));
      }
    }

  }

  private Path<?> getQueryPath(Root<T> root, Path<?> path, String paths) {

    return RestQueryInfoUtil.getQueryPath(root, path, paths);
  }
}
