/*
 * Builds the trigger list for one device by merging its current trigger settings into the full
 * list of triggers the device supports. The device is named either by id or by bean, and the same
 * choice is passed to both delegated interactors. The settings interactor runs first, then the
 * supported-triggers interactor, and a failure in either is rethrown as GetDeviceTriggersException
 * with the same message and cause. The supported options, keyed by trigger key, receive the
 * setting flags in combine and form the output.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement.impl;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDeviceTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDeviceTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDeviceTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDeviceTriggersOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class GetDeviceTriggersInteractorImpl implements GetDeviceTriggersInteractor {

    private final GetTriggerSettingsInteractor getTriggerSettingsInteractor;
    private final GetSupportedTriggersInteractor getSupportedTriggersInteractor;

    public GetDeviceTriggersInteractorImpl(GetTriggerSettingsInteractor getTriggerSettingsInteractor,
                                           GetSupportedTriggersInteractor getSupportedTriggersInteractor) {
        this.getTriggerSettingsInteractor = getTriggerSettingsInteractor;
        this.getSupportedTriggersInteractor = getSupportedTriggersInteractor;
    }

    @Override
    public void execute(GetDeviceTriggersInput input, GetDeviceTriggersOutput output) throws GetDeviceTriggersException {
        GetTriggerSettingsInput triggerSettingInput = new GetTriggerSettingsInput();
        GetTriggerSettingsOutput triggerSettingOutput = new GetTriggerSettingsOutput();
        GetSupportedTriggersInput supportedTriggerInput = new GetSupportedTriggersInput();
        GetSupportedTriggersOutput supportedTriggerOutput = new GetSupportedTriggersOutput();

        // The id wins when both are present. When neither is present, Optional.get throws
        // NoSuchElementException.
        if (input.getDeviceId().isPresent()) {
            triggerSettingInput.setDeviceId(input.getDeviceId().get());
            supportedTriggerInput.setDeviceId(input.getDeviceId().get());
        } else {
            triggerSettingInput.setDeviceBean(input.getDeviceBean().get());
            supportedTriggerInput.setDeviceBean(input.getDeviceBean().get());
        }

        try {
            getTriggerSettingsInteractor.execute(triggerSettingInput, triggerSettingOutput);
        } catch (GetTriggerSettingsException ex) {
            throw new GetDeviceTriggersException(ex.getMessage(), ex);
        }
        List<TriggerOption> settingTriggers = triggerSettingOutput.getTriggerOptions();

        try {
            getSupportedTriggersInteractor.execute(supportedTriggerInput, supportedTriggerOutput);
        } catch (GetSupportedTriggersException ex) {
            throw new GetDeviceTriggersException(ex.getMessage(), ex);
        }

        // The LinkedHashMap keeps the supported order for the output, and on a duplicate key the
        // first option is kept.
        Map<String, TriggerOption> supportedTriggersMap = supportedTriggerOutput.getTriggerOptions().stream()
                .collect(Collectors.toMap(TriggerOption::getKey, Function.identity(), (o1, o2) -> o1, LinkedHashMap::new));

        List<TriggerOption> combineTriggerOptions = combine(settingTriggers, supportedTriggersMap);

        output.setTriggerOptions(combineTriggerOptions);
    }

    /**
     * Mutates the supported options in place and returns them in supported order. Settings whose
     * key is not supported are skipped, and supported triggers with no setting keep the flags they
     * came with. Example: supported A, B, C and settings B, D give A, B, C, where B now carries
     * the error, critical and warning flags of setting B at levels 1 and 2, and D is dropped.
     */
    private List<TriggerOption> combine(List<TriggerOption> settingTriggers, Map<String, TriggerOption> supportedTriggersMap) {
        settingTriggers.forEach(settingTrigger -> {
            TriggerOption supportedTrigger = supportedTriggersMap.get(settingTrigger.getKey());
            if (supportedTrigger == null) return;

            // Both levels are copied flag by flag, so every flag of a matched supported option
            // reflects the setting, false values included.
            TriggerOption.SeveritySetting supportedSeverityLv1 = supportedTrigger.getSeverity(1);
            TriggerOption.SeveritySetting settingSeverityLv1 = settingTrigger.getSeverity(1);
            supportedSeverityLv1.setError(settingSeverityLv1.isError());
            supportedSeverityLv1.setCritical(settingSeverityLv1.isCritical());
            supportedSeverityLv1.setWarning(settingSeverityLv1.isWarning());

            TriggerOption.SeveritySetting supportedSettingLv2 = supportedTrigger.getSeverity(2);
            TriggerOption.SeveritySetting settingSeverityLv2 = settingTrigger.getSeverity(2);
            supportedSettingLv2.setError(settingSeverityLv2.isError());
            supportedSettingLv2.setCritical(settingSeverityLv2.isCritical());
            supportedSettingLv2.setWarning(settingSeverityLv2.isWarning());
        });

        return new ArrayList<>(supportedTriggersMap.values());
    }
}
