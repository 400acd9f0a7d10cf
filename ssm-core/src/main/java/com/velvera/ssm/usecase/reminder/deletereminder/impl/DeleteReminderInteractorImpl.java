/*
 * Deletes a reminder after three ordered checks. The ID string must parse as an int, a reminder
 * with that ID must exist, and the current user must be allowed to reach it. Each failure throws a
 * DeleteReminderException subtype and stops before the repository delete. Missing, unparseable and
 * unknown IDs all produce the same not-found message. Because existence is checked before access,
 * an unknown ID yields not-found even for a caller without access.
 */
package com.velvera.ssm.usecase.reminder.deletereminder.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.domain.reminders.Reminder;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.repository.reminders.RemindersRepository;
import com.velvera.ssm.usecase.reminder.deletereminder.DeleteReminderException;
import com.velvera.ssm.usecase.reminder.deletereminder.DeleteReminderInput;
import com.velvera.ssm.usecase.reminder.deletereminder.DeleteReminderInteractor;
import com.velvera.ssm.usecase.reminder.deletereminder.DeleteReminderOutput;
import com.velvera.ssm.usecase.reminder.deletereminder.ReminderAccessDeniedException;
import com.velvera.ssm.usecase.reminder.deletereminder.ReminderNotFoundException;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Set;
import java.util.stream.Collectors;

public class DeleteReminderInteractorImpl implements DeleteReminderInteractor {

    private static final long serialVersionUID = 1L;

    private final RemindersRepository remindersRepository;

    private final CurrentCredentialProvider currentCredentialProvider;

    public DeleteReminderInteractorImpl(RemindersRepository remindersRepository,
            CurrentCredentialProvider currentCredentialProvider) {
        this.remindersRepository = remindersRepository;
        this.currentCredentialProvider = currentCredentialProvider;
    }

    @Override
    public void execute(DeleteReminderInput input, DeleteReminderOutput output)
            throws DeleteReminderException {
        Integer reminderId = verifyInput(input);

        Reminder reminder = checkIfTheReminderExists(reminderId);

        checkIfUserCanAccessTheReminder(reminder);

        remindersRepository.delete(reminderId);
    }

    /**
     * Guava's Ints.tryParse returns null instead of throwing. So "12" yields 12, while "12a" or an
     * out-of-range value such as "99999999999" is reported as not found.
     */
    public Integer verifyInput(DeleteReminderInput input) throws ReminderNotFoundException {
        String userId = input.getReminderId();

        if (userId == null) {
            throw new ReminderNotFoundException("Resource not found (Unknown ReminderID).");
        }

        Integer id = Ints.tryParse(userId);

        if (id == null) {
            throw new ReminderNotFoundException("Resource not found (Unknown ReminderID).");
        }
        return id;
    }

    private Reminder checkIfTheReminderExists(Integer reminderId) throws ReminderNotFoundException {
        Reminder reminder = remindersRepository.findOne(reminderId);

        if (reminder == null) {
            throw new ReminderNotFoundException("Resource not found (Unknown ReminderID).");
        }

        return reminder;
    }

    /**
     * Access is derived from the caller's highest-permission role: the names of that role's
     * lower-permission roles form the set a role-targeted reminder must match. A user-targeted
     * reminder needs an exact, case-sensitive username match. If the reminder has neither target,
     * no exception is thrown.
     */
    private void checkIfUserCanAccessTheReminder(Reminder reminder)
            throws DeleteReminderException {
        Credential credential = currentCredentialProvider.getCurrentCredential();
        RoleEnum roleMaxPermission = RoleEnum.getHighestPermissionRole(credential.getRoles());

        final Set<String> userRoles = roleMaxPermission.getLowerPermissionRoles().stream()
                .map(RoleEnum::getName)
                .collect(Collectors.toSet());

        final String userName = credential.getUsername();
        final RoleEnum targetRole = reminder.getTargetRole();
        final String targetUser = reminder.getTargetUser();

        // The target role takes precedence, and the username is compared only when no role is set.
        if (targetRole != null) {
            if (roleNotMatch(userRoles, targetRole)) {
                throw new ReminderAccessDeniedException();
            }
        } else if (targetUser != null) {
            if (userNotMatch(userName, targetUser)) {
                throw new ReminderAccessDeniedException();
            }
        }
    }

    private boolean userNotMatch(String userName, String targetUser) {
        return !targetUser.equals(userName);
    }


    private boolean roleNotMatch(Set<String> userRoles, RoleEnum targetRole) {
        // The comparison is by role name, so the target role must appear in the set built from the
        // caller's highest role.
        return !userRoles.contains(targetRole.getName());
    }


}
