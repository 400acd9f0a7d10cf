package com.velvera.ssm.usecase.initscheduletaskjob;

import com.velvera.ssm.domain.usecase.Input;

/**
 * Carries no fields; callers can pass NO_INPUT instead of building one.
 */
public class InitScheduleTaskJobInput implements Input {

    private static final long serialVersionUID = 1L;

    /**
     * Shared instance to use when there is no Input value.
     */
    public static final InitScheduleTaskJobInput NO_INPUT = new InitScheduleTaskJobInput();

}
