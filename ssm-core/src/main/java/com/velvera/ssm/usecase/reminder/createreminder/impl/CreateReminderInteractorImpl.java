/*
 * Validates a create-reminder request, builds and saves a Reminder, then reports its ID and
 * announces it. execute first runs verifyInput, whose three checks stop at the first failure and
 * surface as InvalidInputException. It then calls saveReminder, which converts the input strings
 * to domain enums and stores the reminder, and finally posts a ReminderCreatedEvent. The
 * conversions in saveReminder rely on validation having run first, so the two steps must stay in
 * that order.
 */
package com.velvera.ssm.usecase.reminder.createreminder.impl;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.reminders.Reminder;
import com.velvera.ssm.domain.reminders.ReminderType;
import com.velvera.ssm.domain.reminders.SeverityEnum;
import com.velvera.ssm.repository.reminders.RemindersRepository;
import com.velvera.ssm.usecase.reminder.ArgumentRequiredException;
import com.velvera.ssm.usecase.reminder.InvalidArgsException;
import com.velvera.ssm.usecase.reminder.InvalidValueFieldException;
import com.velvera.ssm.usecase.reminder.TargetRoleAndTargetUserConflictException;
import com.velvera.ssm.usecase.reminder.TargetRoleOrTargetUserRequiredException;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderException;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderInput;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderInteractor;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderOutput;
import com.velvera.ssm.usecase.reminder.createreminder.InvalidInputException;
import com.velvera.ssm.usecase.reminder.createreminder.ReminderCreatedEvent;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

public class CreateReminderInteractorImpl implements CreateReminderInteractor {

    private static final long serialVersionUID = 1L;

    private final transient RemindersRepository remindersRepository;

    private final transient EventBus eventBus;

    public CreateReminderInteractorImpl(RemindersRepository remindersRepository,
            EventBus eventBus) {
        this.remindersRepository = remindersRepository;
        this.eventBus = eventBus;
    }

    /**
     * Any throwable, checked ones included, rolls back the transaction when the method is called
     * through a Spring transactional proxy. An exception from eventBus.post after the save
     * therefore also undoes the insert.
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void execute(CreateReminderInput input, CreateReminderOutput output)
            throws CreateReminderException {
        verifyInput(input);

        Reminder reminder = saveReminder(input);
        // output must be non-null, because it receives the ID the repository assigned.
        output.setReminderId(reminder.getReminderId());

        // The event is posted before the method returns, so it fires before the transaction
        // commits.
        eventBus.post(new ReminderCreatedEvent(reminder));
    }

    private Reminder saveReminder(CreateReminderInput input) {
        Reminder reminder = new Reminder();
        reminder.setSeverity(SeverityEnum.toSeverityEnum(input.getSeverity()));

        reminder.setReminderType(ReminderType.toReminderType(input.getReminderType()));
        // The reminder time is the moment of creation, not a value taken from the input.
        reminder.setReminderTime(new Date());

        // Verification guarantees that exactly one of target user and target role is set, so only
        // one of these two branches applies.
        if (input.getTargetUser() != null) {
            reminder.setTargetUser(input.getTargetUser());
        }

        if (input.getTargetRole() != null) {
            // The input name is translated before the enum lookup: "Limited Access" becomes
            // "User", while "Operator" passes through unchanged.
            reminder.setTargetRole(RoleEnum.toRoleEnum(transformRole(input.getTargetRole())));
        }

        reminder.setReminderData(
                input.getReminderData() == null ? Collections.emptyMap()
                        : input.getReminderData());

        // The repository returns the generated ID, which is copied onto the reminder so that both
        // the output and the event see it.
        final Integer reminderId = remindersRepository.save(reminder);
        reminder.setReminderId(reminderId);

        return reminder;
    }

    /**
     * Wraps any InvalidArgsException in InvalidInputException, so callers only ever see the
     * create-reminder exception type. The check order decides which error is reported when several
     * fields are bad.
     */
    private void verifyInput(CreateReminderInput input) throws CreateReminderException {
        try {
            checkRequiredFields(input);
            checkUserAndRole(input);
            checkField(input);
        } catch (InvalidArgsException e) {
            throw new InvalidInputException(e);
        }

    }

    /**
     * Only the first missing field is reported: with both severity and type null, the list holds
     * just "Severity".
     */
    private void checkRequiredFields(CreateReminderInput input) throws ArgumentRequiredException {
        if (input.getSeverity() == null) {
            throw new ArgumentRequiredException(Arrays.asList("Severity"));
        }

        if (input.getReminderType() == null) {
            throw new ArgumentRequiredException(Arrays.asList("ReminderType"));
        }
    }

    /**
     * Requires exactly one target: having neither or both fails, and each error lists both field
     * names.
     */
    private void checkUserAndRole(CreateReminderInput input)
            throws TargetRoleOrTargetUserRequiredException, TargetRoleAndTargetUserConflictException {
        if (input.getTargetUser() == null && input.getTargetRole() == null) {
            throw new TargetRoleOrTargetUserRequiredException(
                    Arrays.asList("TargetUser", "TargetRole"));
        }

        if (input.getTargetUser() != null && input.getTargetRole() != null) {
            throw new TargetRoleAndTargetUserConflictException(
                    Arrays.asList("TargetUser", "TargetRole"));
        }
    }

    /**
     * Runs after the null checks, so the converters never receive a null severity or type, and a
     * null result from them marks an unrecognized value. Role names must match one of three
     * strings exactly, so a lowercase "operator" is rejected.
     */
    private void checkField(CreateReminderInput input) throws InvalidValueFieldException {
        if (SeverityEnum.toSeverityEnum(input.getSeverity()) == null) {
            throw new InvalidValueFieldException(Arrays.asList("Severity"));
        }

        if (ReminderType.toReminderType(input.getReminderType()) == null) {
            throw new InvalidValueFieldException(Arrays.asList("ReminderType"));
        }

        final String role = input.getTargetRole();
        if (role != null && !role.equals("Administrator") && !role.equals("Operator")
                && !role.equals("Limited Access")) {
            throw new InvalidValueFieldException(Arrays.asList("TargetRole"));
        }
    }

    // The "Limited Access" role name maps to the internal "User" role.
    private String transformRole(String role) {

        if (role.equals("Limited Access")) {
            return "User";
        }
        return role;
    }

}
