/*
 * Binds the report use case to its input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.report;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GenerateCallhomeReportInteractor extends UseCase<GenerateCallhomeReportInput, GenerateCallhomeReportOutput, GenerateCallhomeReportException> {
}
