/*
 * Repository over the host-detail view entity keyed by Integer, with lookups by a single host
 * object id or by a list of them.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface HostsRepository extends PagingAndSortingRepository<SsmViewHostdetail, Integer>, JpaSpecificationExecutor<SsmViewHostdetail> {

    SsmViewHostdetail findByHostObjectId(@Param("HostOID")Integer hostOID);

    /**
     * Containing makes hostType a substring match, and it is combined by AND with membership of
     * the host id in the given list.
     */
    List<SsmViewHostdetail> findByHostObjectIdInAndHostTypeContaining(@Param("HostOID")List<Integer> hostOIDs,
                                                                        @Param("hostType") String hostType);
}
