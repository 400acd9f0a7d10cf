/*
 * Spring Data repository for CallhomeEventLog rows keyed by a String id, combining paging, sorting
 * and Specification lookups with native SQL over the callhome_eventlogs and
 * callhome_notificationlogs tables. The redeclared finders and deletes use the named entity graph
 * CallhomeEventLog and run under the transaction manager bean named transactionManager. Native
 * reads left-join each event row to its notification rows on event_id. The native bulk deletes
 * remove notification rows before the event rows they point to. Text filtering goes through a LIKE
 * on the eventlog_search column, with the caller supplying the whole pattern.
 */
package com.velvera.ssm.callhome.repository;

import com.velvera.ssm.dao.persistent.po.CallhomeEventLog;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface CallhomeHistoryRepository
        extends PagingAndSortingRepository<CallhomeEventLog, String>,
        JpaSpecificationExecutor<CallhomeEventLog> {

    /**
     * Unpaged, so the whole match set for the specification is loaded into one list at once.
     */
    @Transactional("transactionManager")
    @EntityGraph("CallhomeEventLog")
    List<CallhomeEventLog> findAll(Specification<CallhomeEventLog> spec);
    /**
     * Batch save is redeclared so that all entities in one call share a single transaction on the
     * named manager.
     */
    @Transactional("transactionManager")
    @EntityGraph("CallhomeEventLog")
    <S extends CallhomeEventLog> Iterable<S> save(Iterable<S> entities);
    @Transactional("transactionManager")
    @EntityGraph("CallhomeEventLog")
    void delete(Iterable<? extends CallhomeEventLog> entities);
    /**
     * Overrides the inherited delete by id only to bind it to the named transaction manager and
     * entity graph.
     */
    @Override
    @Transactional("transactionManager")
    @EntityGraph("CallhomeEventLog")
    void delete(String id);
    /**
     * Paged form of the specification query; page size, page number and sort all come from the
     * Pageable.
     */
    @Transactional("transactionManager")
    @EntityGraph("CallhomeEventLog")
    Page<CallhomeEventLog> findAll(Specification<CallhomeEventLog> spec, Pageable pageable);


    @Modifying
    @Transactional("transactionManager")
    void deleteByeventIdIn(List<String> ids);

    /**
     * Returns at most num rows of the event-to-notification left join, so event rows without any
     * notification still appear.
     */
    @Query(
            nativeQuery = true,
            value = "SELECT * FROM callhome_eventlogs LEFT JOIN callhome_notificationlogs "
                    + "ON callhome_eventlogs.event_id=callhome_notificationlogs.event_id "
                    + "limit :num"
    )
    List<CallhomeEventLog> findAll(@Param("num")int num);

    /**
     * Filters event rows by the LIKE pattern before the join, and Spring Data puts the Pageable's
     * sort at the ?#{#pageable} placeholder. The count query counts only matching event rows, so
     * page totals reflect events rather than joined rows.
     */
    @Query(
            nativeQuery = true,
            value = "SELECT *"
                    + "FROM (SELECT * FROM callhome_eventlogs  "
                    + "WHERE callhome_eventlogs.eventlog_search LIKE :conditions  "
                    + ") E LEFT OUTER JOIN callhome_notificationlogs "
                    + "ON E.event_id=callhome_notificationlogs.event_id ORDER BY ?#{#pageable}",
            countQuery = "SELECT count(*) FROM callhome_eventlogs  WHERE callhome_eventlogs.eventlog_search LIKE :conditions "

    )
    Page<CallhomeEventLog> findAll(Pageable pageable, @Param("conditions") String conditions );


    /**
     * Runs two statements in one native string: first the notification rows of matching events,
     * then the events themselves, so no notification row is left for a removed event. A row
     * matches when datetime is no later than startTime and no earlier than endTime, and
     * is_notified, handler_stage and the LIKE pattern also match. For example, startTime 12:00 and
     * endTime 10:00 select 10:00 through 12:00 inclusive.
     */
    @Modifying
    @Transactional("transactionManager")
    @Query(nativeQuery = true, value="DELETE  FROM callhome_notificationlogs WHERE event_id in (SELECT event_id FROM callhome_eventlogs WHERE datetime <= :startTime AND datetime >=  :endTime AND is_notified = :isNotified AND handler_stage = :handlerStage AND eventlog_search like :conditions );"
            + "DELETE  FROM callhome_eventlogs WHERE datetime <= :startTime AND datetime >=  :endTime " +"AND is_notified = :isNotified AND handler_stage = :handlerStage AND eventlog_search like :conditions")
    void deleteNativeWithArg(@Param("startTime") Timestamp startTime, @Param("endTime") Timestamp endTime, @Param("isNotified") boolean isNotified, @Param("handlerStage") String handlerStage, @Param("conditions") String conditions);
    /**
     * Same two-step delete as deleteNativeWithArg, but without the is_notified and handler_stage
     * filters.
     */
    @Modifying
    @Transactional("transactionManager")
    @Query(nativeQuery = true, value="DELETE  FROM callhome_notificationlogs WHERE event_id in (SELECT event_id FROM callhome_eventlogs WHERE datetime <= :startTime AND datetime >=  :endTime AND eventlog_search like :conditions );"
            + "DELETE  FROM callhome_eventlogs WHERE datetime <= :startTime AND datetime >=  :endTime AND eventlog_search like :conditions")
    void deleteNative(@Param("startTime") Timestamp startTime, @Param("endTime") Timestamp endTime,  @Param("conditions") String conditions);
}
