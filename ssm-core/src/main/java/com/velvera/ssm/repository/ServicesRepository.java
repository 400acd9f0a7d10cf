/*
 * Repository over the service-detail view, whose composite id holds the service object id, host
 * object id and display name used by these lookups.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SsmViewServicedetail;
import com.velvera.ssm.dao.persistent.po.SsmViewServicedetailId;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface ServicesRepository extends PagingAndSortingRepository<SsmViewServicedetail, SsmViewServicedetailId>, JpaSpecificationExecutor<SsmViewServicedetail> {

    /**
     * The underscore makes Spring Data step into the embedded id, so this matches
     * id.serviceObjectId and returns a single row.
     */
    SsmViewServicedetail findById_ServiceObjectId(@Param("ServiceOId")Integer serviceOID);

    List<SsmViewServicedetail> findById_HostObjectId(@Param("hostObjectId")Integer hostOID);

    /**
     * Returns the services on any listed host whose display name contains the given text.
     */
    List<SsmViewServicedetail> findById_HostObjectIdInAndId_DisplayNameContaining(@Param("hostObjectId")List<Integer> hostOIDs,
                                                                                  @Param("displayName") String displayName);
}
