package com.velvera.ssm.usecase.initscheduletaskjob;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Use-case contract for the schedule-init job, with Exception as its failure type.
 */
public interface InitScheduleTaskJobInteractor extends UseCase<InitScheduleTaskJobInput, InitScheduleTaskJobOutput, Exception> {
}
