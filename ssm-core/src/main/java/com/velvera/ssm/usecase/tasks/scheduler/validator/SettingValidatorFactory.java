/*
 * Supplies the SettingValidator to use for a given task type ID.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

public
interface SettingValidatorFactory {
    SettingValidator create(String taskTypeId);
}
