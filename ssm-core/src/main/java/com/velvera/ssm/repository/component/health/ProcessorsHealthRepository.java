/*
 * Processor health rows keyed by String. They can be read by specification, paged by host, or
 * summarized as grouped counts from ssm_view_processor_health. Each count Tuple holds the grouped
 * value under Group and its row count under Count.
 */
package com.velvera.ssm.repository.component.health;

import com.velvera.ssm.dao.persistent.po.SsmViewProcessorHealth;

import java.util.List;

import javax.persistence.Tuple;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface ProcessorsHealthRepository extends PagingAndSortingRepository<SsmViewProcessorHealth, String>,
        JpaSpecificationExecutor<SsmViewProcessorHealth>{

    /**
     * Derived query on the hostObjectId property, returning one page of rows whose size, number
     * and sort come from pageable.
     */
    Page<SsmViewProcessorHealth> findByHostObjectId(@Param("hostObjectId") Integer hostObjectId,
                                                    Pageable pageable);

    /**
     * One Tuple per status_info value, sorted by count descending. Every group is returned, since
     * no paging applies.
     */
    @Query(nativeQuery = true, value = "SELECT status_info AS Group, count(*) AS Count FROM public.ssm_view_processor_health GROUP BY status_info ORDER BY Count DESC")
    public List<Tuple> groupByStatusCount();

    /**
     * The same grouping as the status count, but keyed on manufacturer, so tuple element 0 is a
     * manufacturer value and element 1 its count.
     */
    @Query(nativeQuery = true, value = "SELECT manufacturer AS Group,count(*) AS Count FROM public.ssm_view_processor_health GROUP BY manufacturer ORDER BY Count DESC")
    public List<Tuple> groupByManufacturerCount();

}
