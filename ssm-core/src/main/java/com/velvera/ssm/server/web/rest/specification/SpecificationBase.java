/*
 * Holds the QueryRequest and the search-term translation function and turns them into a Spring
 * Data JPA Specification. createSpec stores the request and returns a lambda that, when the
 * repository runs it, has the subclass fill a predicate list and ANDs every entry. Subclasses
 * decide which predicates to add through setupSearchCriterias.
 */
package com.velvera.ssm.server.web.rest.specification;

import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javax.persistence.criteria.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.domain.Specification;

public abstract class SpecificationBase<T> {
  protected static Logger logger = LoggerFactory.getLogger(SpecificationBase.class);
  protected QueryRequest queryReq;
  /**
   * Default translation returns the term unchanged as a single value.
   */
  protected BiFunction<String, String, Object[]> translateQueryStringBiFunction = (key, value) -> {
    return new Object[] {value};
  };

  protected abstract void setupSearchCriterias(List<Predicate> predicates, SpecQueryCriteriaContext<T> specQueryContext);

  /**
   * Must be called before the Specification runs, because the lambda reads the function only at
   * query time.
   */
  public void setTranslateQueryStringBiFunction(BiFunction<String, String, Object[]> translateQueryStringBiFunction) {
    this.translateQueryStringBiFunction = translateQueryStringBiFunction;
  }

  /** Create the Specification with specific query filter.
   * @param queryRequest The query parameter in REST request.
   * @return The Specification for the repository class.
  */
  public Specification<T> createSpec(QueryRequest queryRequest) {
    // The request is stored on the instance and read when the lambda runs, so calling createSpec
    // again on the same object changes what earlier specs see.
    this.queryReq = queryRequest;
    Specification<T> spec = (root, query, cb) -> {

      List<Predicate> list = new ArrayList<Predicate>();
      setupSearchCriterias(list, new SpecQueryCriteriaContext<T>(root, query, cb));

      // With an empty list, and of no restrictions is true, so every row matches.
      return cb.and(list.toArray(new Predicate[0]));
    };
    return spec;
  }
}
