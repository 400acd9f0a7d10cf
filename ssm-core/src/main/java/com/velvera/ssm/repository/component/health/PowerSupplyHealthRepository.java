/*
 * Paged, sortable and specification-driven reads of SsmViewPowerSupplyHealth rows keyed by String,
 * with no extra query methods.
 */
package com.velvera.ssm.repository.component.health;

import com.velvera.ssm.dao.persistent.po.SsmViewPowerSupplyHealth;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface PowerSupplyHealthRepository extends PagingAndSortingRepository<SsmViewPowerSupplyHealth, String>,
        JpaSpecificationExecutor<SsmViewPowerSupplyHealth>{

}
