/*
 * Declares the domain-level reminder store: paged queries driven by a request, lookup and deletion
 * by integer id, and a save that returns the id.
 */
package com.velvera.ssm.repository.reminders;

import com.velvera.ssm.domain.reminders.Reminder;
import com.velvera.ssm.interactor.host.QueryRequest;

import org.springframework.data.domain.Page;

public interface RemindersRepository
{
    Page<Reminder> findAll(QueryRequest hostReq);

    void delete(Integer id);

    Reminder findOne(Integer id);

    Integer save(Reminder reminder);

}
