/*
 * Loads the triggers a device supports from the trigger DAO and turns them into trigger options,
 * combining each level-2 trigger with the level-1 option that shares its key. The device is
 * resolved into a DeviceInfo, holding its host object id and GUID bytes, either by looking up its
 * id in the device DAO or from a supplied bean. The output then receives the device id together
 * with the options. A missing device raises GetSupportedTriggersDeviceNotExistException, and a DAO
 * retrieval error is rethrown as GetSupportedTriggersException.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement.impl;

import com.velvera.ssm.callhome.dao.DeviceInfo;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.ISupportedTriggerDao;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersDeviceNotExistException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class GetSupportedTriggersInteractorImpl implements GetSupportedTriggersInteractor {

    private final ISupportedTriggerDao supportedTriggerDao;
    private final IDeviceDao deviceDao;

    public GetSupportedTriggersInteractorImpl(ISupportedTriggerDao supportedTriggerDao, IDeviceDao deviceDao) {
        this.supportedTriggerDao = supportedTriggerDao;
        this.deviceDao = deviceDao;
    }

    @Override
    public void execute(GetSupportedTriggersInput input, GetSupportedTriggersOutput output) throws GetSupportedTriggersException {
        // getDeviceInfo runs first, so a missing device fails before anything is written to the
        // output.
        DeviceInfo deviceInfo = getDeviceInfo(input);
        // The id is taken from the input or the bean directly, not from the DAO record.
        int deviceId = getDeviceId(input);
        Collection<TriggerOption> options = makeTriggerOptions(deviceInfo);

        output.setDeviceId(deviceId);
        output.setTriggerOptions(new ArrayList<>(options));
    }

    /**
     * Triggers are grouped by level, and only levels 1 and 2 are used; a level with no triggers
     * becomes an empty list. Level-1 options are keyed by trigger key in DAO order, keeping the
     * first on a duplicate key. Example: level 1 A, B and level 2 B, C give A, then the merge of
     * both B options, then C.
     */
    private Collection<TriggerOption> makeTriggerOptions(DeviceInfo deviceInfo) throws GetSupportedTriggersException {
        List<ITrigger> triggersLv1 = null;
        List<ITrigger> triggersLv2 = null;
        try {
            Map<Integer, List<ITrigger>> triggersMap = supportedTriggerDao.getTriggers(deviceInfo)
                    .stream()
                    .collect(Collectors.groupingBy(ITrigger::getLevel));
            triggersLv1 = triggersMap.get(1);
            triggersLv2 = triggersMap.get(2);

            if (triggersLv1 == null)
                triggersLv1 = Collections.emptyList();
            if (triggersLv2 == null)
                triggersLv2 = Collections.emptyList();
        } catch (TriggerRetrieveErrorException ex) {
            throw new GetSupportedTriggersException(ex.getMessage(), ex);
        }
        Map<String, TriggerOption> triggerOptionsL1Map =
                triggersLv1
                        .stream()
                        .map(TriggerConverter::convertToSupportedTriggerOption)
                        .collect(Collectors.toMap(TriggerOption::getKey, Function.identity(), (o1, o2) -> o1, LinkedHashMap::new));
        List<TriggerOption> triggerOptionsLv2 = triggersLv2
                .stream()
                .map(TriggerConverter::convertToSupportedTriggerOption)
                .collect(Collectors.toList());
        // Level 2 options are merged into matching level 1 options, otherwise appended
        triggerOptionsLv2.forEach(opt2 -> {
            if (triggerOptionsL1Map.containsKey(opt2.getKey())) {
                TriggerOption mergeOpt = TriggerConverter.mergeTriggerOption(triggerOptionsL1Map.get(opt2.getKey()), opt2);
                // replace keeps the merged option at the level-1 position of its key. A later
                // level-2 option with the same key merges into this result.
                triggerOptionsL1Map.replace(opt2.getKey(), mergeOpt);
            } else {
                triggerOptionsL1Map.put(opt2.getKey(), opt2);
            }
        });

        // The map's values come back in insertion order, and execute copies them into a new list.
        return triggerOptionsL1Map.values();
    }

    private DeviceInfo setupDeviceInfo(Device device) throws GetSupportedTriggersDeviceNotExistException {
        DeviceInfo deviceInfo = new DeviceInfo();

        // A null lookup result is reported as GetSupportedTriggersDeviceNotExistException.
        if (device == null) {
            throw new GetSupportedTriggersDeviceNotExistException();
        }
        deviceInfo.setHostOid(device.getHostObjectId());
        // A null GUID throws NullPointerException with this message; otherwise the GUID string is
        // stored as its UTF-8 bytes.
        String guid = Objects.requireNonNull(device.getGuid(), String.format("The GUID of Device (HostOID: %d) must be not null.", device.getHostObjectId()));
        deviceInfo.setGuid(guid.getBytes(StandardCharsets.UTF_8));

        return deviceInfo;
    }

    private DeviceInfo setupDeviceInfo(GetSupportedTriggersInput input, DeviceBean bean) throws GetSupportedTriggersDeviceNotExistException {
        DeviceInfo deviceInfo = new DeviceInfo();
        // The bean already holds the GUID as bytes, which are copied as they are with no existence
        // check.
        deviceInfo.setHostOid(bean.getHostObjectId());
        deviceInfo.setGuid(bean.getGuid());
        return deviceInfo;
    }

    private DeviceInfo getDeviceInfo(GetSupportedTriggersInput input) throws GetSupportedTriggersDeviceNotExistException {
        DeviceInfo deviceInfo = null;

        // An id in the input takes precedence over a bean; with neither, Optional.get throws
        // NoSuchElementException.
        if (input.getDeviceId().isPresent()) {
            Device device = deviceDao.getDevice(input.getDeviceId().get());
            deviceInfo = setupDeviceInfo(device);
        } else {
            DeviceBean bean = input.getDeviceBean().get();
            deviceInfo = setupDeviceInfo(input, bean);
        }
        return deviceInfo;
    }

    private int getDeviceId(GetSupportedTriggersInput input) {
        int deviceId = 0;

        if (input.getDeviceId().isPresent()) {
            deviceId = input.getDeviceId().get();
        } else {
            DeviceBean bean = input.getDeviceBean().get();
            deviceId = bean.getDeviceId();
        }
        return deviceId;
    }
}
