/*
 * Factory variant that ignores the type ID and hands back a validator whose validate does nothing.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

/**
 *  Creates validators that accept every setting.
 *
 */
public class ScheduledSettingValidatorFactoryInternal implements SettingValidatorFactory {

    @Override
    public SettingValidator create(String typeId) {
        return scheduledTaskSetting -> {
        };
    }

}
