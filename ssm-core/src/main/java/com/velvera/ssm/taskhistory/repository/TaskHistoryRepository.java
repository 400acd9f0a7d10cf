/*
 * Stores a domain TaskHistory and returns the generated record id.
 */
package com.velvera.ssm.taskhistory.repository;

import com.velvera.ssm.taskhistory.domain.TaskHistory;

public interface TaskHistoryRepository {
    Integer save(TaskHistory task);
}
