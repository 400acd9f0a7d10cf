/*
 * Memory health rows keyed by String. They can be read by specification, paged by host, or
 * summarized as grouped counts from ssm_view_memory_health, one Tuple per value with Group and
 * Count aliases.
 */
package com.velvera.ssm.repository.component.health;

import com.velvera.ssm.dao.persistent.po.SsmViewMemoryHealth;

import java.util.List;

import javax.persistence.Tuple;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface MemoriesHealthRepository extends PagingAndSortingRepository<SsmViewMemoryHealth, String>,
        JpaSpecificationExecutor<SsmViewMemoryHealth>{

    /**
     * Derived query filtering on the hostObjectId property; the Pageable sets page number, size
     * and sort.
     */
    Page<SsmViewMemoryHealth> findByHostObjectId(@Param("hostObjectId") Integer hostObjectId, Pageable pageable);

    @Query(nativeQuery = true, value = "SELECT status_info AS Group, count(*) AS Count FROM public.ssm_view_memory_health GROUP BY status_info ORDER BY Count DESC")
    public List<Tuple> groupByStatusCount();

    /**
     * Counts rows per manufacturer, largest count first, without paging.
     */
    @Query(nativeQuery = true, value = "SELECT manufacturer AS Group, count(*) AS Count FROM public.ssm_view_memory_health GROUP BY manufacturer ORDER BY Count DESC")
    public List<Tuple> groupByManufacturerCount();
}
