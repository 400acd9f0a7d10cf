/*
 * Resolves the configured instance's database id by name and deletes every change log stored for
 * that instance. It then logs how many untriggered change logs remain. An id of -1 counts as not
 * found and raises InternalErrorException instead of clearing anything.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.server.ServerExecutionContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * The builder of pre-init database
 * 
 *
 */
public class PreInitDatabaseBuilder implements ISSMServerBuilder {

    private static Logger logger = LoggerFactory.getLogger(PreInitDatabaseBuilder.class);
    /**
     * The field starts at -1, the same value that the not-found check tests, and it is overwritten
     * on each build call.
     */
    private int mInstanceId = -1;

    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws Exception {

        logger.info("build PreInitDatabaseBuilder");
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
        String instanceName = aSSMServerContext.getInitInstance().getInstanceName();
        IDaoFactory daoFactory = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        mInstanceId = daoFactory.getDaoObject(IInstanceDao.class).getInstanceId(instanceName);
        logger.info("instance name = {}, instance id = {}", instanceName, mInstanceId);

        // Delete all changelogs of this instance
        if (-1 != mInstanceId) {
            daoFactory.getDaoObject(IChangeLogDao.class).clearAll(mInstanceId);
            // The count is read after clearAll, so a non-zero size shows change logs that were
            // left or that arrived in between.
            logger.info("The total size of untriggered changlogs = {}",
                    daoFactory.getDaoObject(IChangeLogDao.class).getNoneTriggerChangelogs(mInstanceId).size());
        }
        else {
            throw new InternalErrorException("Instance id cannot be -1.");
        }
    }
}
