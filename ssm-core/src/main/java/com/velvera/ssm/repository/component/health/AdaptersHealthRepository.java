/*
 * Adapter health rows from ssm_view_adapter_health, keyed by String. Each groupBy query returns
 * one Tuple per distinct value, with the value aliased Group and its row count aliased Count,
 * largest count first.
 */
package com.velvera.ssm.repository.component.health;

import com.velvera.ssm.dao.persistent.po.SsmViewAdapterHealth;

import java.util.List;

import javax.persistence.Tuple;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface AdaptersHealthRepository extends PagingAndSortingRepository<SsmViewAdapterHealth, String>,
        JpaSpecificationExecutor<SsmViewAdapterHealth>{

    @Query(nativeQuery = true, value = "SELECT status_info AS Group, count(*) AS Count FROM public.ssm_view_adapter_health GROUP BY status_info ORDER BY Count DESC")
    public List<Tuple> groupByStatusCount();

    /**
     * Counts rows per product_name, sorted by count descending. This query has no paging, so every
     * distinct name is returned.
     */
    @Query(nativeQuery = true, value = "SELECT product_name AS Group,count(*) AS Count FROM public.ssm_view_adapter_health GROUP BY product_name ORDER BY Count DESC")
    public List<Tuple> groupByProductNameCount();

}
