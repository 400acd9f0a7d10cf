/*
 * Repository for host system-info summaries. It inherits the shared sysinfo finders, loads
 * hostDetail eagerly on specification queries, and adds JPQL queries that select the hosts in a
 * given host group or the hosts in no group within an instance. Each JPQL query has two overloads,
 * with and without Sort, and only the Sort form is exported over REST.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.HostSysinfoSummary;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.rest.core.annotation.RestResource;

public interface HostSysinfoRepository extends SysinfoRepository<HostSysinfoSummary, Integer> {

    /**
     * Selects the summaries whose id appears among the member hosts of the group with the given
     * object id. The join on instanceId and hostgroupId ties members to that group, and the fetch
     * join loads hostDetail eagerly.
     */
    String FINDBY_HOSTGROUP_OBJECT_ID = "select a from HostSysinfoSummary as a left outer join fetch a.hostDetail b where a.id in (" +
            "select y.hostObjectId from SsmHostgroups as x, SsmHostgroupMembers as y " +
            "where x.instanceId=y.instanceId and x.hostgroupId=y.hostgroupId and x.hostgroupObjectId=:hostgroup_object_id)";
    /**
     * Selects the summaries in the given instance whose id is absent from every group membership
     * of that instance, which means hosts in no group. The instance_id parameter is bound at both
     * places it appears.
     */
    String FIND_HOSTGROUP_UNDEFINED = "select a from HostSysinfoSummary as a left outer join fetch a.hostDetail b where " +
            "a.instanceId=:instance_id and a.id not in (" +
            "select y.hostObjectId from SsmHostgroupMembers as y where y.instanceId=:instance_id)";

    @Override
    List<HostSysinfoSummary> findByIdIn(List<Integer> ids);

    @Override
    @EntityGraph(attributePaths = HOST_DETAIL)
    List<HostSysinfoSummary> findAll(Specification<HostSysinfoSummary> spec);

    @Override
    @EntityGraph(attributePaths = HOST_DETAIL)
    List<HostSysinfoSummary> findAll(Specification<HostSysinfoSummary> spec, Sort sort);

    @Override
    @EntityGraph(attributePaths = HOST_DETAIL)
    Page<HostSysinfoSummary> findAll(Specification<HostSysinfoSummary> spec, Pageable pageable);

    @RestResource(exported = false) // the REST search takes the overload with Sort (one path per name)
    @Query(HostSysinfoRepository.FINDBY_HOSTGROUP_OBJECT_ID)
    List<HostSysinfoSummary> findAllByHostGroup(@Param("hostgroup_object_id") Integer hostgroupObjectId);

    /**
     * Spring Data applies the Sort to this JPQL, so callers choose the order of group members by
     * summary property.
     */
    @Query(HostSysinfoRepository.FINDBY_HOSTGROUP_OBJECT_ID)
    List<HostSysinfoSummary> findAllByHostGroup(@Param("hostgroup_object_id") Integer hostgroupObjectId, Sort sort);

    @RestResource(exported = false) // the REST search takes the overload with Sort (one path per name)
    @Query(HostSysinfoRepository.FIND_HOSTGROUP_UNDEFINED)
    List<HostSysinfoSummary> findHostGroup_Undefined(@Param("instance_id") Integer instanceId);

    @Query(HostSysinfoRepository.FIND_HOSTGROUP_UNDEFINED)
    List<HostSysinfoSummary> findHostGroup_Undefined(@Param("instance_id") Integer instanceId, Sort sort);
}
