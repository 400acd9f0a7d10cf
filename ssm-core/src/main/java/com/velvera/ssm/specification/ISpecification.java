/*
 * Contract for turning a QueryRequest into a Spring Data JPA Specification over T.
 */
package com.velvera.ssm.specification;

import com.velvera.ssm.interactor.host.QueryRequest;

import org.springframework.data.jpa.domain.Specification;

public interface ISpecification<T> {
    public Specification<T> createSpec(QueryRequest queryRequest);
}
