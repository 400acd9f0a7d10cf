/*
 * Adapts JPA reminder rows to domain reminders behind the domain repository interface. A query
 * turns the request into a pageable (every row in one page when none is given) and a role-or-user
 * specification, then runs both through the Spring Data repository. Each returned row is
 * converted, and its JSON data is parsed into a map. Saving goes the other way: enums are
 * flattened to their stored names or codes and data is serialized to JSON before the Spring Data
 * save.
 */
package com.velvera.ssm.repository.reminders.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.reminders.Reminder;
import com.velvera.ssm.domain.reminders.ReminderType;
import com.velvera.ssm.domain.reminders.SeverityEnum;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.reminders.RemindersRepository;
import com.velvera.ssm.repository.reminders.po.ReminderPo;
import com.velvera.ssm.specification.ISpecification;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;

public class RemindersRepositoryImpl implements RemindersRepository
{

    private final RemindersPoRepository remindersPoRepository;

    /**
     * Message for the unchecked exception thrown when stored reminder data cannot be parsed.
     */
    static final String ERROR_MSG = "Cannot convert JSON for Reminder.";

    public RemindersRepositoryImpl(RemindersPoRepository remindersPoRepository)
    {
        this.remindersPoRepository = remindersPoRepository;
    }

    @Override
    public Page<Reminder> findAll(QueryRequest queryRequest)
    {
        Pageable pageable = processPageable(queryRequest);
        ISpecification<ReminderPo> planSpec = new RemindersPoSpecification();
        // A new specification is built for each call from the request's query map.
        Specification<ReminderPo> spec = planSpec.createSpec(queryRequest);
        Page<ReminderPo> reminderPoPage = remindersPoRepository.findAll(spec, pageable);
        List<Reminder> reminders = reminderPoPage.getContent().stream()
                .map((reminderPo) -> {
                    try
                    {
                        return toReminder(reminderPo);
                    }
                    catch (IOException e)
                    {
                        // The stream lambda cannot throw IOException, so a parse failure aborts
                        // the whole page with an unchecked exception.
                        throw new IllegalStateException(ERROR_MSG);
                    }
                })
                .collect(Collectors.toList());

        // The total comes from the row page, so the paging counts stay correct after the content
        // is remapped.
        return new PageImpl<>(reminders, pageable, reminderPoPage.getTotalElements());
    }

    @Override
    public void delete(Integer id)
    {
        remindersPoRepository.delete(id);
    }

    @Override
    public Reminder findOne(Integer id)
    {
        Reminder reminder = null;

        try
        {
            ReminderPo reminderPo = remindersPoRepository.findOne(id);
            // A missing id yields null rather than an exception.
            if (reminderPo == null)
            {
                return reminder;
            }

            return toReminder(reminderPo);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(ERROR_MSG);
        }
    }

    private Reminder toReminder(ReminderPo reminderPo) throws IOException
    {
        Reminder reminder = new Reminder();
        reminder.setReminderId(reminderPo.getReminderId());
        // The stored integer code goes through the enum's own valueOf overload, which takes an
        // Integer instead of a constant name.
        reminder.setSeverity(SeverityEnum.valueOf(reminderPo.getSeverity()));
        reminder.setReminderType(ReminderType.toReminderType(
                reminderPo.getReminderType()));
        reminder.setReminderTime(reminderPo.getReminderTime());
        reminder.setTargetRole(RoleEnum.toRoleEnum(reminderPo.getTargetRole()));
        reminder.setTargetUser(reminderPo.getTargetUser());

        // Null or empty stored data leaves the reminder's data unset, so no parse is attempted.
        if (!Strings.isNullOrEmpty(reminderPo.getReminderData()))
        {
            // Parses the JSON object into a string-keyed map; a JSON value that is not an object
            // fails with IOException.
            reminder.setReminderData(new ObjectMapper().readValue(
                    reminderPo.getReminderData(), new TypeReference<Map<String,
                    Object>>(){}));
        }

        return reminder;
    }

    private Pageable processPageable(QueryRequest hostReq)
    {
        if (hostReq.getPageable() == null)
        {
            // Without a pageable, page 0 with size Integer.MAX_VALUE returns every matching row in
            // a single page.
            return new PageRequest(0, Integer.MAX_VALUE);
        }

        return hostReq.getPageable();
    }

    @Override
    public Integer save(Reminder reminder)
    {
        // The entity returned by save carries the generated id when the row is new.
        return saveOrUpdatePo(reminder).getReminderId();
    }

    private ReminderPo saveOrUpdatePo(Reminder reminder)
    {
        ReminderPo po = new ReminderPo();
        // A null id lets the provider generate one, so the save inserts; a present id makes the
        // same save update that row.
        if (reminder.getReminderId() != null)
        {
            po.setReminderId(reminder.getReminderId());
        }
        // A null enum is stored as null, but severity, time and type map to non-nullable columns,
        // so they must be set before saving.
        po.setSeverity(reminder.getSeverity() == null ? null : reminder.getSeverity().getValue());
        po.setReminderTime(reminder.getReminderTime());
        po.setReminderType(reminder.getReminderType() == null ? null : reminder.getReminderType().name());
        po.setReminderData(JsonUtil.toJson(reminder.getReminderData()));
        po.setTargetRole(reminder.getTargetRole() == null ? null : reminder.getTargetRole().getName());
        po.setTargetUser(reminder.getTargetUser());
        return remindersPoRepository.save(po);
    }
}
