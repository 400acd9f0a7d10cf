/*
 * Maps one row of the reminders table and keeps domain values in storable forms: severity as an
 * integer code, type and role as strings, and extra data as JSON text. The no-argument constructor
 * serves the persistence provider and setter-based filling, while the typed constructor converts
 * the domain enums itself.
 */
package com.velvera.ssm.repository.reminders.po;

import com.velvera.ssm.domain.reminders.ReminderType;
import com.velvera.ssm.domain.reminders.SeverityEnum;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "reminders")
public class ReminderPo
{
    /**
     * Generated by the provider on the first save; null marks a row that has not been saved yet.
     */
    @Id
    @GeneratedValue
    @Column(name = "reminder_id")
    private Integer reminderId;

    /**
     * Integer code taken from the severity enum's getValue and read back through its valueOf
     * overload.
     */
    @Column(name = "severity", nullable = false)
    private Integer severity;

    @Column(name = "reminder_time", nullable = false)
    private Date reminderTime;

    /**
     * Holds the ReminderType constant name as written by name().
     */
    @Column(name = "reminder_type", nullable = false)
    private String reminderType;

    /**
     * JSON text of the reminder's data map; null or empty means no data.
     */
    @Column(name = "reminder_data")
    private String reminderData;

    /**
     * Role name from the role enum's getName; queries match a row on this role or on the target
     * user.
     */
    @Column(name = "target_role")
    private String targetRole;

    /**
     * Compared against the requested user value in reminder queries.
     */
    @Column(name = "target_user")
    private String targetUser;

    public ReminderPo()
    {
    }

    public ReminderPo(Integer reminderId, SeverityEnum severity, Date reminderTime,
                      ReminderType reminderType, String reminderData,
                      RoleEnum targetRole, String targetUser)
    {
        this.reminderId = reminderId;
        // Severity and type are dereferenced here, so both must be non-null; only targetRole is
        // checked for null.
        this.severity = severity.getValue();
        this.reminderTime = reminderTime;
        this.reminderType = reminderType.name();
        this.reminderData = reminderData;
        this.targetRole = targetRole != null ? targetRole.getName() : null;
        this.targetUser = targetUser;
    }

    public Integer getReminderId()
    {
        return reminderId;
    }

    public void setReminderId(Integer reminderId)
    {
        this.reminderId = reminderId;
    }

    public Integer getSeverity()
    {
        return severity;
    }

    public void setSeverity(Integer severity)
    {
        this.severity = severity;
    }

    public Date getReminderTime()
    {
        return reminderTime;
    }

    public void setReminderTime(Date reminderTime)
    {
        this.reminderTime = reminderTime;
    }

    public String getReminderType()
    {
        return reminderType;
    }

    public void setReminderType(String reminderType)
    {
        this.reminderType = reminderType;
    }

    public String getReminderData()
    {
        return reminderData;
    }

    public void setReminderData(String reminderData)
    {
        this.reminderData = reminderData;
    }

    public String getTargetRole()
    {
        return targetRole;
    }

    public void setTargetRole(String targetRole)
    {
        this.targetRole = targetRole;
    }

    public String getTargetUser()
    {
        return targetUser;
    }

    public void setTargetUser(String targetUser)
    {
        this.targetUser = targetUser;
    }

    /**
     * The output includes the raw JSON data text.
     */
    @Override
    public String toString()
    {
        return "ReminderPo [reminderId=" + reminderId + ", severity=" + severity
                + ", reminderTime=" + reminderTime + ", reminderType=" + reminderType
                + ", reminderData=" + reminderData + ", targetRole=" + targetRole
                + ", targetUser=" + targetUser + "]";
    }
}
