/*
 * Spring Data repository for license rows keyed by a String id, with derived lookups by host
 * object id and license name as well as specification queries.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SsmLicense;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface HostLicensesRepository extends PagingAndSortingRepository<SsmLicense, String>, JpaSpecificationExecutor<SsmLicense> {

    SsmLicense findByHostObjectIdAndName(@Param("hostObjectId")Integer hostObjectId, @Param("name")String name);

    /**
     * The In keyword matches every row whose host id appears in the given list and whose name
     * equals the given name.
     */
    List<SsmLicense> findByHostObjectIdInAndName(@Param("hostObjectId")List<Integer> hostObjectId, @Param("name")String name);
}
