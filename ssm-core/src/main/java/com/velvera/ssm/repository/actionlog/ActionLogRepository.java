/*
 * Persistence port for ActionLog domain objects; save returns the stored record's Integer id.
 */
package com.velvera.ssm.repository.actionlog;

import com.velvera.ssm.domain.actionlog.ActionLog;

public interface ActionLogRepository {

    Integer save(ActionLog actionLog);

}
