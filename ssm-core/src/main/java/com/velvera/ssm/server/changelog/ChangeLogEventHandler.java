package com.velvera.ssm.server.changelog;

import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;

/**
 * Handle the ChangeLogBean generated from the change of a model object.
 * <p>
 * The handler should translate the content of the bean to a proper SyncItem and
 * take corresponding actions according to the {@link ModelOperationEnum} type
 * that it holds.
 * </p>
 */
public interface ChangeLogEventHandler {

    /**
     * Handle the ModelChangeLog generated from the change of a model object.
     *
     * @param changeLog The ChangeLogBean with information about a detected
     *                  model operation.
     */
    void handle(ChangeLogBean changeLog);

}
