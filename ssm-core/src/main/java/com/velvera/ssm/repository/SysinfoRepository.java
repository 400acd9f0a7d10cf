/*
 * Shared base contract for system-info repositories. @NoRepositoryBean stops Spring Data from
 * creating a bean for this generic interface, so only its concrete subinterfaces get one. It
 * declares the id-list lookup and the three specification finders that subinterfaces override to
 * add an entity graph.
 */
package com.velvera.ssm.repository;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.PagingAndSortingRepository;

@NoRepositoryBean
public interface SysinfoRepository<T, ID extends Serializable> extends PagingAndSortingRepository<T, ID>, JpaSpecificationExecutor<T> {
    public final static String HOST_DETAIL = "hostDetail";
    List<T> findByIdIn(List<ID> ids);

    List<T> findAll(Specification<T> spec);

    List<T> findAll(Specification<T> spec, Sort sort);

    Page<T> findAll(Specification<T> spec, Pageable pageable);
}
