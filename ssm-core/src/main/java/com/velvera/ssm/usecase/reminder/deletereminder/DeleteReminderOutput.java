/*
 * Stateless output for deletion. The private constructor leaves the shared NO_OUTPUT instance as
 * the only one.
 */
package com.velvera.ssm.usecase.reminder.deletereminder;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteReminderOutput implements Output {

    private static final long serialVersionUID = 1L;

    public static final DeleteReminderOutput NO_OUTPUT = new DeleteReminderOutput();

    private DeleteReminderOutput() {
    }

}
