/*
 * A Guava EventBus subscriber that turns a reminder-created event into a
 * ReminderCreatedEventPayload and pushes it to each targeted user through user destinations.
 * Targets are either one named user, when the reminder has no target role, or every user holding a
 * role from the target role's higher-permission set. Deleted events are received but do nothing.
 * AllowConcurrentEvents lets the bus call these handlers on several threads at once, and the
 * handler keeps no mutable state beyond its two dependencies.
 */
package com.velvera.ssm.web.websocket.reminder;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.domain.reminders.Reminder;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.usecase.reminder.createreminder.ReminderCreatedEvent;
import com.velvera.ssm.usecase.reminder.deletereminder.ReminderDeletedEvent;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.messaging.simp.SimpMessagingTemplate;

public class RemindersEventHandler {

	private static final String WS_REMINDERS_EVENT_URL = "/topic/Reminders/Events";
	private SimpMessagingTemplate simpMessagingTemplate;
	private ICredentialRepository credentialRepository;

	public RemindersEventHandler(final SimpMessagingTemplate simpMessagingTemplate, final ICredentialRepository credentialRepository) {
		this.simpMessagingTemplate = simpMessagingTemplate;
		this.credentialRepository = credentialRepository;
	}

	@AllowConcurrentEvents
	@Subscribe
	public void handle(final ReminderCreatedEvent reminderCreatedEvent) {
		final Reminder reminder = reminderCreatedEvent.getReminder();
		// One payload is built and shared by every recipient in the loop below.
		final ReminderCreatedEventPayload payload = new ReminderCreatedEventPayload();
		payload.setReminderWebSocketBean(converter(reminder));
		List<String> users = genUsers(reminder);

		users.stream().forEach(userName -> {
			simpMessagingTemplate.convertAndSendToUser(userName, WS_REMINDERS_EVENT_URL, payload);
		});
	}

	@AllowConcurrentEvents
	@Subscribe
	public void handle(final ReminderDeletedEvent reminderDeletedEvent) {}

	private List<String> genUsers(final Reminder reminder) {
		final RoleEnum targetRole = reminder.getTargetRole();
		// A null target role means the reminder is meant for a single named user.
		final boolean isUser = targetRole == null;
		if (isUser) {
			final String targetUser = reminder.getTargetUser();
			// An unknown user yields an empty list, so nobody is notified.
			final boolean isUserExist = this.credentialRepository.isUserExisted(targetUser);
			if (isUserExist) {
				return Arrays.asList(targetUser);
			} else {
				return Collections.emptyList();
			}
		}

		// The role name is turned back into a RoleEnum by toRoleEnum. Each higher-permission role
		// is then queried for its credentials. No de-duplication is done, so a username returned
		// for two roles appears twice and receives the payload twice.
		final String role = targetRole.getName();
		return RoleEnum.toRoleEnum(role)
			.getHigherPermissionRoles()
			.stream()
			.flatMap(r -> credentialRepository.getCredentialsByRole(r.getName()).stream())
			.map(Credential::getUsername)
			.collect(Collectors.toList());
	}

	private ReminderWebSocketBean converter(final Reminder reminder) {
		final ReminderWebSocketBean bean = new ReminderWebSocketBean();
		// The reminder ID becomes a String for the JSON ReminderID field. The other fields are
		// copied by reference.
		bean.setReminderID(String.valueOf(reminder.getReminderId()));
		bean.setSeverity(reminder.getSeverity());
		bean.setReminderTime(reminder.getReminderTime());
		bean.setReminderType(reminder.getReminderType());
		bean.setReminderData(reminder.getReminderData());
		return bean;
	}
}
