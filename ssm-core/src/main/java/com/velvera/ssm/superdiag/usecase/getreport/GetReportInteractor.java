/*
 * Report lookup use case whose checked failure type is GetReportInvalidException.
 */
package com.velvera.ssm.superdiag.usecase.getreport;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetReportInteractor extends UseCase<GetReportInput, GetReportOutput, GetReportInvalidException> {

}
