package com.velvera.ssm.usecase.initscheduletaskjob;

import com.velvera.ssm.domain.usecase.Output;

/**
 * Carries no fields; the interactor writes nothing to it, so NO_OUTPUT suffices.
 */
public class InitScheduleTaskJobOutput implements Output {

    private static final long serialVersionUID = 1L;

    /**
     * Shared instance to use when there is no Output value.
     */
    public static final InitScheduleTaskJobOutput NO_OUTPUT = new InitScheduleTaskJobOutput();

}
