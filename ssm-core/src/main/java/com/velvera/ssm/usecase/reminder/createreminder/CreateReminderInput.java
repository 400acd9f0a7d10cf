/*
 * Mutable request for creating a reminder, with every value given as a string. The implementation
 * stores a null reminderData as an empty map.
 */
package com.velvera.ssm.usecase.reminder.createreminder;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CreateReminderInput implements Input {

    private String severity;

    private String reminderType;

    private Map<String, Object> reminderData;

    private String targetRole;

    private String targetUser;

}
