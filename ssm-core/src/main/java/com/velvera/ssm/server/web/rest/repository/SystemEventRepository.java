/*
 * Stores system events keyed by Integer rather than String; they can be paged, sorted and filtered
 * by Specification, with a lookup by event id.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SsmSystemEvents;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SystemEventRepository extends PagingAndSortingRepository<SsmSystemEvents, Integer>, JpaSpecificationExecutor<SsmSystemEvents> {

    /**
     * The query is derived from the eventId property; it returns null when no event matches and an
     * exception when several do.
     */
    SsmSystemEvents findByEventId(@Param("eventId") Integer eventId);
}
