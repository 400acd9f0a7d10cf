/*
 * Spring Data repository for reminder rows keyed by integer id, with paging, sorting,
 * criteria-specification queries and a derived lookup by target user.
 */
package com.velvera.ssm.repository.reminders.impl;

import com.velvera.ssm.repository.reminders.po.ReminderPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface RemindersPoRepository
        extends PagingAndSortingRepository<ReminderPo, Integer>,
        JpaSpecificationExecutor<ReminderPo>
{
    ReminderPo findByTargetUser(String targetUser);
}
