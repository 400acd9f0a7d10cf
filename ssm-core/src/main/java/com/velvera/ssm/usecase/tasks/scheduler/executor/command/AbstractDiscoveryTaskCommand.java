/*
 * Shared helpers for scheduled discovery commands: the task resource base path and the instance id
 * that tasks are submitted under.
 */
package com.velvera.ssm.usecase.tasks.scheduler.executor.command;

import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.usecase.tasks.scheduler.ScheduledTaskWorkspace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDiscoveryTaskCommand {
    private static Logger logger = LoggerFactory.getLogger(AbstractDiscoveryTaskCommand.class);


    protected String getBasePath() {
        return ScheduledTaskWorkspace.getBasePath();
    }

    protected int getInstanceId(IInstanceDao instanceDao) {
        // Takes the first instance the DAO returns, so at least one instance must exist.
        int instanceId = instanceDao.getInstances().get(0).getInstanceId();
        logger.debug("Instance Id:{}", instanceId);

        return instanceId;
    }



}
