package com.velvera.ssm.usecase.reminder.getreminder;

import com.velvera.ssm.domain.usecase.Input;

import org.springframework.data.domain.Pageable;

/**
 * The page (number, size and sort) of reminders to read.
 */
public class GetRemindersInput implements Input {

    private static final long serialVersionUID = 1L;

    private Pageable pageable;

    public Pageable getPageable() {
        return pageable;
    }

    public void setPageable(Pageable pageable) {
        this.pageable = pageable;
    }
}
