/*
 * Resolves the device, reads the keys of the triggers the device supports, and optionally checks
 * the given options against them. It then builds the full list of triggers to store according to
 * the update policy and writes it in one save call. Any TriggerRetrieveErrorException or
 * RuntimeException along the way surfaces as UpdateDeviceTriggersException, including an
 * unsupported option rejected by validation. execute writes nothing into output.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement.impl;

import com.velvera.ssm.callhome.dao.DeviceInfo;
import com.velvera.ssm.callhome.dao.ISupportedTriggerDao;
import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stores the trigger settings of one device.
 * <ul>
 * <li>SINGLE: the given options are the device's whole setting and replace what was stored.</li>
 * <li>UNION / INTERSECTION (editing several devices at once): only the given options change;
 * stored triggers of other keys are kept, and options the device does not support are skipped.</li>
 * </ul>
 * With validation asked for, an option the device does not support fails the update.
 */
public class UpdateDeviceTriggersInteractorImpl implements UpdateDeviceTriggersInteractor {

    /**
     * supportedTriggerDao lists what the device can raise. triggerDao reads and writes the
     * settings stored for the device.
     */
    private final ISupportedTriggerDao supportedTriggerDao;
    private final ITriggerDao triggerDao;
    private final GetDeviceInteractor getDeviceInteractor;

    public UpdateDeviceTriggersInteractorImpl(ISupportedTriggerDao supportedTriggerDao, ITriggerDao triggerDao,
                                              GetDeviceInteractor getDeviceInteractor) {
        this.supportedTriggerDao = supportedTriggerDao;
        this.triggerDao = triggerDao;
        this.getDeviceInteractor = getDeviceInteractor;
    }

    @Override
    public void execute(UpdateDeviceTriggersInput input, UpdateDeviceTriggersOutput output) throws UpdateDeviceTriggersException {
        // The device is resolved before any trigger DAO call. A failure here throws
        // UpdateDeviceTriggersException straight from getDevice.
        DeviceBean device = getDevice(input);
        // A null option list counts as empty. Under SINGLE an empty list is saved; under the other
        // policies only the kept stored triggers are saved.
        List<TriggerOption> options = input.getTriggerOption() == null ? Collections.emptyList() : input.getTriggerOption();
        // A null policy is treated as SINGLE.
        UpdateDeviceTriggersInput.UpdatePolicy policy =
                input.getUpdatePolicy() == null ? UpdateDeviceTriggersInput.UpdatePolicy.SINGLE : input.getUpdatePolicy();

        try {
            // The supported keys are read on every call, whatever the policy or validation flag. A
            // failure to read them therefore fails the update in all cases.
            Set<String> supportedKeys = getSupportedKeys(device);

            // Validation stops at the first unsupported option. The IllegalArgumentException is a
            // RuntimeException, so the catch below wraps it and nothing is saved.
            if (input.isRunValidation()) {
                for (TriggerOption option : options) {
                    if (!supportedKeys.contains(option.getKey())) {
                        throw new IllegalArgumentException(String.format("The trigger '%s' (key %s) is not supported by the device.",
                                option.getName(), option.getKey()));
                    }
                }
            }

            List<ITrigger> triggers = new ArrayList<>();
            if (policy == UpdateDeviceTriggersInput.UpdatePolicy.SINGLE) {
                // No key filter applies in this branch. Without validation, options the device
                // does not support are turned into triggers as well.
                options.forEach(option -> triggers.addAll(option.createTriggers()));
            } else {
                // Example: supported keys {A, B}, stored triggers of keys A and C, given options A
                // and D. Then applicable is [A] and changedKeys is {A}. The stored C trigger is
                // kept, followed by the new A triggers, and D is dropped without error.
                List<TriggerOption> applicable = options.stream()
                        .filter(option -> supportedKeys.contains(option.getKey()))
                        .collect(Collectors.toList());
                Set<String> changedKeys = applicable.stream().map(TriggerOption::getKey).collect(Collectors.toSet());
                // Each stored trigger is keyed through the setting converter. A stored bean of a
                // type the converter does not know throws IllegalArgumentException, which fails
                // the whole update.
                triggerDao.getTriggers(device).stream()
                        .filter(trigger -> !changedKeys.contains(TriggerConverter.convertToSettingTriggerOption(trigger).getKey()))
                        .forEach(triggers::add);
                // New triggers are appended after the kept stored ones, so kept triggers come
                // first in the saved list.
                applicable.forEach(option -> triggers.addAll(option.createTriggers()));
            }

            // In both branches the list holds every trigger meant for the device: the non-SINGLE
            // branch re-adds the stored triggers it keeps before the new ones.
            triggerDao.save(device.getDeviceId(), triggers);
        } catch (TriggerRetrieveErrorException | RuntimeException ex) {
            // Catching RuntimeException here also wraps the IllegalArgumentException from
            // validation and from TriggerConverter, keeping its message and cause.
            throw new UpdateDeviceTriggersException(ex.getMessage(), ex);
        }
    }

    /**
     * The key set is built from the supported trigger beans, with the device addressed by host
     * object id and guid rather than device id. Duplicate keys collapse, and a bean of an unknown
     * type throws IllegalArgumentException.
     */
    private Set<String> getSupportedKeys(DeviceBean device) throws TriggerRetrieveErrorException {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setHostOid(device.getHostObjectId());
        deviceInfo.setGuid(device.getGuid());
        return supportedTriggerDao.getTriggers(deviceInfo).stream()
                .map(trigger -> TriggerConverter.convertToSupportedTriggerOption(trigger).getKey())
                .collect(Collectors.toSet());
    }

    /**
     * The bean is used when given; otherwise the device is looked up by id.
     */
    private DeviceBean getDevice(UpdateDeviceTriggersInput input) throws UpdateDeviceTriggersException {
        if (input.getDeviceBean().isPresent()) {
            return input.getDeviceBean().get();
        }
        if (!input.getDeviceId().isPresent()) {
            // Neither a bean nor an id was given, so the update fails without a cause.
            throw new UpdateDeviceTriggersException("No device given.", null);
        }

        GetDeviceInput deviceInput = new GetDeviceInput();
        // The numeric id is passed to the get-device use case as text.
        deviceInput.setDeviceId(String.valueOf(input.getDeviceId().get()));
        GetDeviceOutput deviceOutput = new GetDeviceOutput();
        try {
            getDeviceInteractor.execute(deviceInput, deviceOutput);
        } catch (GetDeviceException ex) {
            // A lookup failure keeps the message and cause of the GetDeviceException.
            throw new UpdateDeviceTriggersException(ex.getMessage(), ex);
        }
        // A lookup that finishes without filling a bean is reported as an unknown device.
        if (deviceOutput.getDeviceBean() == null) {
            throw new UpdateDeviceTriggersException("Resource not found (Unknown DeviceID)", null);
        }
        return deviceOutput.getDeviceBean();
    }
}
