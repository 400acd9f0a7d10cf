/*
 * Reacts to a successful update of the default firewall notification setting by writing one
 * change-log entry for each instance the instance DAO returns. The handler is registered on a
 * Guava event bus through its @Subscribe method. The setting carried by the event is serialized to
 * JSON once, and that same string becomes the content of every entry, so each instance receives an
 * identical copy.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting.impl;

import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.persistent.po.SsmInstances;
import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.UpdateFwNotificationDefaultSettingSuccessfullyEvent;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateFwNotificationSettingEventHandler {
    private static Logger logger = LoggerFactory.getLogger(UpdateFwNotificationSettingEventHandler.class);
    private final IChangeLogDao changeLogDao;
    private final IInstanceDao instanceDao;
    private Gson gson = new Gson();
    
    
    public UpdateFwNotificationSettingEventHandler(final IChangeLogDao changeLogDao, final IInstanceDao instanceDao) {
        this.changeLogDao = changeLogDao;
        this.instanceDao = instanceDao;
    }
    
    @Subscribe
    public void handle(final UpdateFwNotificationDefaultSettingSuccessfullyEvent updateFwNotificationSettingSuccessfullyEvent) {
        logger.debug("Handle {}...", updateFwNotificationSettingSuccessfullyEvent.getClass().getSimpleName());
        FwNotificationSetting fwNotificationSetting = updateFwNotificationSettingSuccessfullyEvent.getfwNotificationSetting();
        // Serialized once outside the loop because the content does not depend on the instance;
        // passing the class makes Gson use FwNotificationSetting's declared type rather than the
        // object's runtime class.
        String jsonString = gson.toJson(fwNotificationSetting, FwNotificationSetting.class);
        
        // If the DAO returns no instances, the loop never runs and no change log is written.
        List<Integer> instanceIds = instanceDao.getInstances().stream().map(SsmInstances::getInstanceId).collect(Collectors.toList());
        for (int instanceId : instanceIds) {
            ChangeLogBean changeLogBean = new ChangeLogBean();
            // Only the instance id and the entry time vary between rows; the trigger flag 0,
            // object id -1 and empty name and type fields are the same fixed values in every row.
            changeLogBean.setIsTrigger(0);
            changeLogBean.setEntryTime(new Date());
            changeLogBean.setInstanceId(instanceId);
            changeLogBean.setOperateType(ModelOperationEnum.UPDATE_FW_NOTIFICATION_SETTING.getValue());
            changeLogBean.setObjectId(-1);
            changeLogBean.setName1("");
            changeLogBean.setName2("");
            changeLogBean.setTypeName("");
            changeLogBean.setContent(jsonString);
            // Each row is saved by its own call inside the loop, so an exception from save ends
            // the loop and later instances get no entry.
            changeLogDao.save(changeLogBean);
            logger.debug("Save changeLog to db for instanceId: {}, due to received event: {}", instanceId, updateFwNotificationSettingSuccessfullyEvent.getClass().getSimpleName());
        }
    }
}
