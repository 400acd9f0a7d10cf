/*
 * Restricts a query to one or more integer object ids found under a dotted attribute path from the
 * root. No ids adds no predicate, one id adds an equality test, and several ids add one IN test.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.specification.SpecQueryCriteriaContext;
import com.velvera.ssm.server.web.rest.util.RestQueryInfoUtil;

import java.util.List;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestObjectIdSearchCriteria<T> implements IObjectIdSearchCriteria<T> {

  private static Logger logger = LoggerFactory.getLogger(RestObjectIdSearchCriteria.class);
  private List<Integer> objectIdList;
  private String mObjectIdPath;

  public RestObjectIdSearchCriteria(String mObjectIdPath, List<Integer> objectIdList) {
    this.mObjectIdPath = mObjectIdPath;
    this.objectIdList = objectIdList;

  }

  @Override
  public void setupObjectIdSearchCriteria(List<Predicate> list, SpecQueryCriteriaContext<T> specQueryContext) {
    // An empty id list leaves the query unrestricted by id.
    if (objectIdList.isEmpty()) {
      return;
    }
    // With exactly one id, getObjectId returns that id, so equality is used instead of IN.
    if (objectIdList.size() == 1) {
      list.add(specQueryContext.getCriteriaBuilder().equal(
          getQueryPath(specQueryContext.getRoot(), null, mObjectIdPath), getObjectId()));
    } else {
      Path<?> paramExpression = getQueryPath(specQueryContext.getRoot(), null, mObjectIdPath);
      list.add(paramExpression.in(objectIdList));
    }
  }

  /**
   * Returns the first id, or null when the list is empty.
   */
  public Integer getObjectId() {
    if (objectIdList.isEmpty()) {
      return null;
    }
    return objectIdList.get(0);
  }


  private Path<?> getQueryPath(Root<T> root, Path<?> path, String paths) {

    return RestQueryInfoUtil.getQueryPath(root, path, paths);
  }
}
