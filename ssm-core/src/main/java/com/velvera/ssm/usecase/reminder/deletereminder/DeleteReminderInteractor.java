/*
 * Contract for the delete-reminder use case, binding its input, output and exception types.
 */
package com.velvera.ssm.usecase.reminder.deletereminder;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteReminderInteractor
        extends UseCase<DeleteReminderInput, DeleteReminderOutput, DeleteReminderException> {

}
