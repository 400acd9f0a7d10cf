/*
 * Looks up the validator for a scheduled task's type ID in a map supplied at construction. The ID
 * string is first resolved to TypeIDEnum. An unknown ID and a known type with no registered
 * validator both end in IllegalArgumentException with the same message; only the first keeps the
 * resolution error as its cause.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import com.velvera.ssm.repository.tasks.scheduler.TypeIDEnum;
import com.velvera.ssm.repository.tasks.scheduler.UnSupportTypeException;

import java.util.EnumMap;
import java.util.Map;

public class ScheduledSettingValidatorFactory implements SettingValidatorFactory {

    private Map<TypeIDEnum, SettingValidator> supportedSettingValidators = new EnumMap<>(TypeIDEnum.class);

    public ScheduledSettingValidatorFactory(
         Map<TypeIDEnum, SettingValidator> supportedSettingValidators) {
        this.supportedSettingValidators = supportedSettingValidators;
    }

    @Override
    public SettingValidator create(String typeId) {
        TypeIDEnum type;
        try {
            type = TypeIDEnum.getByIndex(typeId);
        } catch (UnSupportTypeException e) {
            throw new IllegalArgumentException("The requested '" + typeId + "' is not supported.", e);
        }
        // Returns the registered instance itself, so one validator serves every request for that
        // type.
        final var validator = supportedSettingValidators.get(type);
        if (validator != null) {
            return validator;
        }
        throw new IllegalArgumentException("The requested '" + typeId + "' is not supported.");
    }


}
