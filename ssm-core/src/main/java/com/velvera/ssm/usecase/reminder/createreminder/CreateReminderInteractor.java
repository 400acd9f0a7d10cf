/*
 * Contract for the create-reminder use case, binding its input, output and exception types.
 */
package com.velvera.ssm.usecase.reminder.createreminder;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CreateReminderInteractor
        extends UseCase<CreateReminderInput, CreateReminderOutput, CreateReminderException> {

}
