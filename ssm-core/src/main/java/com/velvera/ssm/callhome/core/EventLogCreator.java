/*
 * Builds a history log bean for one callhome run, starting with identity and status fields copied
 * from the request, then the first setup and the device. Triggers from the request are sorted into
 * problem and recover lists by matching each one against the result's problem and recover items.
 * Notification logs, errors, item lists and the run duration are added last. The bean is only
 * built here; saving is left to the caller.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.core.notification.NotificationData;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventLogCreator {

    private EventLogCreator() {   }

    public static EventLogBean create(CallhomeRequest request, CallhomeResult result) {
        EventLogBean log = new EventLogBean();
        log.setEventLogId(request.getEventId());
        // The request's device status and setups must be non-null: status fields are read
        // unconditionally and setups are checked with isEmpty.
        DeviceStatus deviceStatus = request.getDeviceStatus();
        List<SetupDetailBean> setups = request.getSetups();
        DeviceBean device = request.getDevice();
        log.setDatetime(deviceStatus.getDatetime());
        log.setExitCode(deviceStatus.getExitCode());
        log.setIid(deviceStatus.getIid());
        log.setOutput(deviceStatus.getOutput());
        if (!setups.isEmpty()) {
            // Only the first setup in list order is recorded; any others are dropped.
            SetupBean sb = new SetupBean(setups.toArray(new SetupDetailBean[]{})[0]);
            log.setSetup(sb);
        }
        if (device != null) {
            log.setDevice(device);
            log.setHostName(device.getHostName());
            log.setGroupName(device.getGroupName());
            log.setHostObjectId(device.getHostObjectId());

        }
        //Collect the triggers matching the problem and recover items
        List<ITrigger> triggerSetting = request.getTriggerSetting();
        List<ITrigger> newProblemTriggers = new ArrayList<ITrigger>();
        List<ITrigger> newRecoverTriggers = new ArrayList<ITrigger>();
        // Each trigger is tested against both lists independently, so it can end up in both,
        // either or neither.
        for(ITrigger trigger : triggerSetting) {
            if(trigger.match(result.getProblemItems())) {
                newProblemTriggers.add(trigger);
            }
            if(trigger.match(result.getRecoverItems())) {
                newRecoverTriggers.add(trigger);
            }
        }
        log.setProblemTriggers(newProblemTriggers);
        log.setRecoverTriggers(newRecoverTriggers);
        log.setTriggerSetting(triggerSetting);

        //return notified
        log.setNotified(result.isNotified());
        Set<NotificationData> notifications = result.getNotifications();

        if (notifications != null && !notifications.isEmpty()) {
            notifications.forEach(n -> log.addLog(n.createLog()));
        }

        //duration
        if (request.getDuration() > 0) {
            log.setDuration(request.getDuration());
        }
        else {
            log.setDuration(System.currentTimeMillis() - request.getCreateTime());
        }

        //Error result
        List<EventLogBean.ErrorResult> errors = result.getErrorResults();
        if (errors != null && !errors.isEmpty()) {
            errors.forEach(log::addError);
        }

        //Recover/Problem items
        List<DeviceStatus.Item> recoverItems = result.getNativeRecoverItems();
        // A null native list leaves the bean's matching field untouched instead of assigning null.
        if(recoverItems != null) {
            log.setRecoverItems(recoverItems);
        }
        List<DeviceStatus.Item> problemItems = result.getNativeProblemItems();
        if(problemItems != null) {
            log.setProblemItems(result.getProblemItems());
        }

        List<DeviceStatus.Item> totalItems = result.getNativeTotalItems();
        if(totalItems != null) {
            log.setTotalItems(totalItems);
        }

        return log;

    }

}
