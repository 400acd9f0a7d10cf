/*
 * Repository for extended host system-info details built on the shared sysinfo contract. It
 * re-declares the three specification finders so that each one carries an entity graph.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.HostSysinfoExDetail;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.EntityGraph;

public interface HostSysinfoExDetailRepository extends SysinfoRepository<HostSysinfoExDetail, Integer> {
    @Override
    List<HostSysinfoExDetail> findByIdIn(List<Integer> ids);

    /**
     * The entity graph on HOST_DETAIL makes the specification finders load the hostDetail
     * association in the same query instead of lazily, one row at a time.
     */
    @Override
    @EntityGraph(attributePaths = HOST_DETAIL)
    List<HostSysinfoExDetail> findAll(Specification<HostSysinfoExDetail> spec);

    @Override
    @EntityGraph(attributePaths = HOST_DETAIL)
    List<HostSysinfoExDetail> findAll(Specification<HostSysinfoExDetail> spec, Sort sort);

    @Override
    @EntityGraph(attributePaths = HOST_DETAIL)
    Page<HostSysinfoExDetail> findAll(Specification<HostSysinfoExDetail> spec, Pageable pageable);
}
