/*
 * Storage contract for scheduled task settings: save hands back the stored id as a string, delete
 * and findById take the Integer id, and findAll pages through results filtered by a QueryRequest.
 */
package com.velvera.ssm.repository.tasks.scheduler;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.interactor.host.QueryRequest;

import org.springframework.data.domain.Page;

public interface ScheduledTaskSettingRepository {


    String save(
        ScheduledTaskSetting scheduledTask
    );

    void delete(
        Integer id
    );

    ScheduledTaskSetting findById(Integer scheduledTaskId);

    Page<ScheduledTaskSetting> findAll(QueryRequest queryRequest);
}
