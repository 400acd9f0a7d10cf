/*
 * Copies an ActionLog domain object into an ActionLogPo and saves it through
 * ActionLogPoRepository, returning the saved row's id. Enum-like fields are stored as their
 * getIndex() codes, and the argument is stored as JSON text from JsonUtil.
 */
package com.velvera.ssm.repository.actionlog.impl;

import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.actionlog.ActionLog;
import com.velvera.ssm.repository.actionlog.ActionLogPoRepository;
import com.velvera.ssm.repository.actionlog.ActionLogRepository;
import com.velvera.ssm.repository.actionlog.po.ActionLogPo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ActionLogRepositoryImpl implements ActionLogRepository {

    private static Logger logger = LoggerFactory.getLogger(ActionLogRepositoryImpl.class);

    @Autowired
    private ActionLogPoRepository actionLogPoRepository;

    @Override
    public Integer save(ActionLog actionLog) {
        ActionLogPo po = new ActionLogPo();
        po.setId(actionLog.getActionLogId());
        po.setCreateTime(actionLog.getCreateTime());
        po.setTargetId(actionLog.getTargetID());
        // targetType, category, eventType and status are used without a null check, so each must
        // be set or save throws NullPointerException. userType, eventSource and role are checked
        // and become a null column when absent.
        po.setTargetType(actionLog.getTargetType().getIndex());
        po.setUserType(actionLog.getUserType() !=null?actionLog.getUserType().getIndex():null);
        po.setEventSource(actionLog.getEventSource() !=null?actionLog.getEventSource().getIndex():null);
        po.setRole(actionLog.getRole() !=null?actionLog.getRole().getIndex():null);
        po.setCategory(actionLog.getCategory().getIndex());
        po.setEventType(actionLog.getEventType().getIndex());
        po.setStatus(actionLog.getStatus().getIndex());
        po.setUsername(actionLog.getUserName());
        po.setTargetName(actionLog.getTargetName());
        po.setHostAddress(actionLog.getHostAddress());
        po.setClientIp(actionLog.getClientIp());
        po.setDescription(actionLog.getDescription());
        po.setArgument(JsonUtil.toJson(actionLog.getArgument()));

        // Reads the id from the entity that save returns, which carries the id assigned when
        // getActionLogId was null.
        return actionLogPoRepository.save(po).getId();
    }

}
