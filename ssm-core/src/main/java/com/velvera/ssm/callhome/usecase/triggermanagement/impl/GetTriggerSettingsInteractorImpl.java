package com.velvera.ssm.callhome.usecase.triggermanagement.impl;

import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsDeviceNotExistException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the trigger settings stored for one device and returns them as options, one per key, with
 * the level 1 and level 2 choices of that key together. The device is addressed by id (looked up
 * through the get-device use case) or by a given bean.
 */
public class GetTriggerSettingsInteractorImpl implements GetTriggerSettingsInteractor {

    private final ITriggerDao triggerDao;
    private final GetDeviceInteractor getDeviceInteractor;

    public GetTriggerSettingsInteractorImpl(ITriggerDao triggerDao, GetDeviceInteractor getDeviceInteractor) {
        this.triggerDao = triggerDao;
        this.getDeviceInteractor = getDeviceInteractor;
    }

    @Override
    public void execute(GetTriggerSettingsInput input, GetTriggerSettingsOutput output) throws GetTriggerSettingsException {
        DeviceBean device = getDevice(input);

        List<ITrigger> triggers;
        try {
            triggers = triggerDao.getTriggers(device);
        } catch (TriggerRetrieveErrorException ex) {
            throw new GetTriggerSettingsException(ex.getMessage(), ex);
        }

        // Stored order is kept; a later trigger of a key already seen is merged into that option.
        Map<String, TriggerOption> options = new LinkedHashMap<>();
        if (triggers != null) {
            for (ITrigger trigger : triggers) {
                TriggerOption option = TriggerConverter.convertToSettingTriggerOption(trigger);
                TriggerOption previous = options.get(option.getKey());
                options.put(option.getKey(), previous == null ? option : TriggerConverter.mergeTriggerOption(previous, option));
            }
        }

        output.setTriggerOptions(new ArrayList<>(options.values()));
    }

    /**
     * The id wins over the bean when both are present, as in the other trigger use cases.
     */
    private DeviceBean getDevice(GetTriggerSettingsInput input) throws GetTriggerSettingsException {
        if (!input.getDeviceId().isPresent()) {
            return input.getDeviceBean().orElseThrow(GetTriggerSettingsDeviceNotExistException::new);
        }

        GetDeviceInput deviceInput = new GetDeviceInput();
        deviceInput.setDeviceId(String.valueOf(input.getDeviceId().get()));
        GetDeviceOutput deviceOutput = new GetDeviceOutput();
        try {
            getDeviceInteractor.execute(deviceInput, deviceOutput);
        } catch (GetDeviceException ex) {
            throw new GetTriggerSettingsDeviceNotExistException(ex.getMessage(), ex);
        }
        if (deviceOutput.getDeviceBean() == null) {
            throw new GetTriggerSettingsDeviceNotExistException();
        }
        return deviceOutput.getDeviceBean();
    }
}
