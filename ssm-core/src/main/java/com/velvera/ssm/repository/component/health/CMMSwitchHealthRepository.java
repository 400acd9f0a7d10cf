/*
 * Paged, sortable and specification-driven reads of SsmViewCMMSwitchHealth rows keyed by String,
 * with no extra query methods.
 */
package com.velvera.ssm.repository.component.health;

import com.velvera.ssm.dao.persistent.po.SsmViewCMMSwitchHealth;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface CMMSwitchHealthRepository extends PagingAndSortingRepository<SsmViewCMMSwitchHealth, String>,
        JpaSpecificationExecutor<SsmViewCMMSwitchHealth>{


}
