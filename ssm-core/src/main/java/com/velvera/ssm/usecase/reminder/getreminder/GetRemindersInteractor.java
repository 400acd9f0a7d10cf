/*
 * Use-case contract for fetching a page of reminders.
 */
package com.velvera.ssm.usecase.reminder.getreminder;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetRemindersInteractor
		extends UseCase<GetRemindersInput, GetRemindersOutput, Exception> {


}
