package com.velvera.ssm.server.changelog.usecase.impl;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.server.changelog.ChangeLogEventHandlerFactory;
import com.velvera.ssm.server.changelog.usecase.HandleChangeLogInput;
import com.velvera.ssm.server.changelog.usecase.HandleChangeLogInteractor;
import com.velvera.ssm.server.changelog.usecase.HandleChangeLogOutput;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the pending change logs of the instance (the DAO marks them triggered in the same
 * call, so each is taken up once), oldest first, and hands each to the handler of its
 * operation. A log that fails is logged and does not stop the ones after it.
 */
public class HandleChangeLogInteractorImpl implements HandleChangeLogInteractor {

    private static final Logger logger = LoggerFactory.getLogger(HandleChangeLogInteractorImpl.class);

    private final ChangeLogEventHandlerFactory handlerFactory;
    private final IChangeLogDao changeLogDao;

    public HandleChangeLogInteractorImpl(ChangeLogEventHandlerFactory handlerFactory, IChangeLogDao changeLogDao) {
        this.handlerFactory = handlerFactory;
        this.changeLogDao = changeLogDao;
    }

    @Override
    public void execute(HandleChangeLogInput input, HandleChangeLogOutput output) {
        List<ChangeLogBean> changeLogs = changeLogDao.getTriggerChangelogs(input.getInstanceId());
        output.setChangeLogSize(changeLogs.size());

        for (ChangeLogBean changeLog : changeLogs) {
            try {
                ModelOperationEnum operation = ModelOperationEnum.valueOf(changeLog.getOperateType());
                handlerFactory.create(operation).handle(changeLog);
            } catch (Exception e) {
                logger.error("Failed to handle change log {} (type {}, object {}).", changeLog.getChangelogId(),
                        changeLog.getTypeName(), changeLog.getObjectId(), e);
            }
        }
    }
}
